/*
 * Wraps a data object that may not exist yet, standing in for it until the BOM supplies one
 * through setDataObject. Until then getters return neutral defaults ("" , 0, null or false), and
 * getValue, getRawValue and getDoubleValue also queue an asynchronous read at priority 2 on the
 * DnBomCommandManager. Unit, min and max set early are kept in the temp fields and applied to the
 * wrapped object when it arrives, after which listeners get event type 1. Writes go through the
 * wrapped object, run a write command at once, then queue a read-back.
 */
package obronex.v2k.servicetool.bom;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandReadValue;
import obronex.v2k.servicetool.bom.commands.DnCommandWriteValue;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.util.TooManyListenersException;

/**
 * A decorator for DnDataObject.
 */
public class DnDataObjectDecorator implements DnDataObject,DnDataObjectNotify {
	
	/**
	 * The wrapped object; null until setDataObject succeeds, and every delegating method checks it
	 * first.
	 */
	private DnDataObjectType dnData=null;
	private Vector eventListeners=null;	
	private String variableIdentifier;
	/**
	 * Nonzero while this object writes its own value; setDataObject ignores incoming objects while
	 * it is set.
	 */
	private int iDecLock=0;
	/**
	 * Kept for setDataObject, which always applies it, so a unit never set here reaches the
	 * wrapped object as 0.
	 */
	private int temp_unit=0;
	/**
	 * May be another decorator; it is unwrapped to its inner object whenever it is applied.
	 */
	private DnDataObjectType temp_min=null;
	private DnDataObjectType temp_max=null;


	// There must be no public constructor
	protected DnDataObjectDecorator(String variableRef) {
		// Constructed with no data object, so every getter starts on its fallback branch.
		variableIdentifier = variableRef;		
		eventListeners = new Vector();
	}
			
	public String getValue() {		
		if (getDataObject()==null) {
			// Tell the BOM to read the value async.
			DnBomCommandManager.instance().queue(new DnCommandReadValue(2,this));	
			return "";
		} else 
			return getDataObject().getValue();
	}
	
	public String getRawValue() {		
		if (getDataObject()==null) {
			// Tell the BOM to read the value async.
			DnBomCommandManager.instance().queue(new DnCommandReadValue(2,this));	
			return "";
		} else 
			return getDataObject().getRawValue();
	}
	
	/**
	 * Unlike getValue, it queues no read when nothing is wrapped; when an object is wrapped it
	 * returns that object's getValue.
	 */
	public String getTableValue() {		
		if (getDataObject()==null) {
			// A refresh must be initiated outside this object
			return "";
		} else 
			return getDataObject().getValue();
	}
	
	public String getStringEncodedTableValue() {		
		if (getDataObject()==null) {
			// A refresh must be initiated outside this object
			return "";
		} else 
			return getDataObject().getStringEncodedTableValue();
	}
	
	/**
	 * Returns 0 while nothing is wrapped, which cannot be told apart from a real zero reading.
	 */
	public double getDoubleValue() {
		if (getDataObject()==null) {
			// Tell the BOM to read the value async.
			DnBomCommandManager.instance().queue(new DnCommandReadValue(2,this));
			return 0;
		} else 
			return getDataObject().getDoubleValue();
	}
	
	/**
	 * Does nothing, with no exception, while no data object is wrapped.
	 */
	public void setValue(String value) throws ValueAboveMaxException, ValueBelowMinException, ParseException {
		if (getDataObject()==null) {
			return;
		}
		// Holding the lock means any setDataObject call made while the write command runs is
		// ignored rather than replacing the object being written.
		iDecLock=1; // The value is always being set by this object.
		try {
			getDataObject().setValue(value);
			// Runs synchronously; the read-back below is queued only after the write has returned.
			new DnCommandWriteValue(1,this).execute();
		} finally {
			iDecLock=0;
		}
		
		//Force reading.
		DnBomCommandManager.instance().queue(new DnCommandReadValue(2,this));
	}
	
	/**
	 * Same sequence as setValue, but the lock is reset only if neither call throws.
	 */
	public void setRawValue(String value) {
		if (getDataObject()==null) {
			return;
		}
		iDecLock=1; // The value is always being set by this object.
		getDataObject().setRawValue(value);
		new DnCommandWriteValue(1,this).execute();
		iDecLock=0;
		
		//Force reading.
		DnBomCommandManager.instance().queue(new DnCommandReadValue(2,this));
	}
		
	/**
	 * The value is stored even when something is wrapped, so a later setDataObject applies it
	 * again.
	 */
	public void setMinAttribute(DnDataObjectType min) {
		temp_min=min;
		if (getDataObject()!=null) {
			// A decorator whose own data object is still null passes null here, leaving the
			// minimum undefined.
			if (temp_min instanceof DnDataObjectDecorator)
				getDataObject().setMinAttribute(((DnDataObjectDecorator)temp_min).getDataObject());
			else	
				getDataObject().setMinAttribute(temp_min);
		}
	}
	
	public DnDataObjectType getMinAttribute() {
		if (getDataObject()==null)
			return null;
		else 
			return getDataObject().getMinAttribute();
	}
	
	public void setMaxAttribute(DnDataObjectType max) {
		temp_max=max;
		if (getDataObject()!=null) {
			if (temp_max instanceof DnDataObjectDecorator)
				getDataObject().setMaxAttribute(((DnDataObjectDecorator)temp_max).getDataObject());
			else
				getDataObject().setMaxAttribute(temp_max);
		}
	}
	
	public DnDataObjectType getMaxAttribute() {
		if (getDataObject()==null)
			return null;
		else 
			return getDataObject().getMaxAttribute();
	}

	public String getUnitAsShortString() {
		if (getDataObject()==null)
			return "";
		else 
			return getDataObject().getUnitAsShortString();
	}
	
	public String getUnitAsLongString(){
		if (getDataObject()==null)
			return "";
		else 
			return getDataObject().getUnitAsLongString();
	}	
	
	public int getUnit() {
		if (getDataObject()==null)
			return 0;
		else 
			return getDataObject().getUnit();
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for non-numeric text before anything is
	 * stored.
	 */
	public void setUnit(String unit) {
		setUnit(Integer.parseInt(unit));
	}
	
	public void setUnit(int unit) {
		temp_unit=unit;
		if (getDataObject()!=null)
			getDataObject().setUnit(unit);
	}
	
	public int getType() {
		if (getDataObject()==null)
			return 0;
		else 
			return getDataObject().getType();
	}
	
	public int getStorageType(){
		if (getDataObject()==null)
			return 0;
		else 
			return getDataObject().getStorageType();
	}
	
	/**
	 * Lets outside code hold or release the lock that guards setDataObject.
	 */
	public void setILock(int iLock) {
		iDecLock=iLock;			
	}
	
	public boolean isValid() {
		if (getDataObject()==null)
			return false;
		else 
			return getDataObject().isValid();
	}

	/**
	 * Null is ignored; a listener added twice is stored twice and so called twice per event.
	 */
	public void addEventListener(DnDataObjectEventListener event) throws TooManyListenersException {
		try {
			if (event!=null) {			
				eventListeners.addElement(event);
			}
		} catch (Exception d) {
			// Any failure while adding is reported as this checked exception, and the original
			// cause is dropped.
			throw new TooManyListenersException();
		}		
	}

	public void removeEventListener(DnDataObjectEventListener event) {
		if (event!=null)
			eventListeners.removeElement(event);									
	}

	/**
	 * Builds one event object with this decorator as source and passes it to every listener in
	 * registration order.
	 */
	public void notifyEventListeners(int eventType) {
		if (eventListeners.size()==0) // no listeners registered
			return; 
		DnDataObjectEvent event = new DnDataObjectEvent(this,eventType);
		DnDataObjectEventListener eventReceiver=null;
		for (int i=0;i<eventListeners.size();i++) {
			eventReceiver = ((DnDataObjectEventListener)eventListeners.elementAt(i));
			eventReceiver.dataObjectEvent(event);
		}
	}
	
		
	/**
	 * Requires a non-null object: the stored unit, minimum and maximum are applied to it at once.
	 */
	public void setDataObject(DnDataObjectType object) {
		if (iDecLock==0) {
			dnData=object;
			// Apply the attributes stored while no data object was set
			dnData.setUnit(temp_unit);
			
			if (temp_min instanceof DnDataObjectDecorator)
				dnData.setMinAttribute(((DnDataObjectDecorator)temp_min).getDataObject());
			else	
				dnData.setMinAttribute(temp_min);
				
			if (temp_max instanceof DnDataObjectDecorator)
				dnData.setMaxAttribute(((DnDataObjectDecorator)temp_max).getDataObject());
			else
				dnData.setMaxAttribute(temp_max);
			
			// Event type 1 tells listeners a data object is now available; the test listener below
			// reacts only to this type.
			notifyEventListeners(1);
		}
	}
		
	public DnDataObjectType getDataObject() {
		return dnData;
	}	
	
	public void setIdentifier(String variableIdentifier) {
		this.variableIdentifier = variableIdentifier;	
	}
	
	public String getIdentifier() {
		return this.variableIdentifier;
	}
	
	
	//
	// Object lifecycle
	// 	
	private void writeObject(ObjectOutputStream out) throws IOException {
	    // A null data object is written when none is set, so readObject can always read two objects.
	    // Listeners, the lock and the stored attributes are never serialized.
	    out.writeObject(dnData);
	    // Written in the same order readObject reads them back.
	    out.writeObject(variableIdentifier);
	}

	private void readObject(ObjectInputStream in)  throws IOException, ClassNotFoundException {
		dnData = (DnDataObjectType)in.readObject();
		variableIdentifier = (String)in.readObject();
		// Deserialization runs neither the constructor nor field initializers, so without this
		// line the listener list would be null.
		eventListeners = new Vector();
	}
	
	//-----------------------------------
	//- Test Method
	//-----------------------------------
	static void main(String[] args) {
        try {
			// Dummy event listener	
			final class test implements DnDataObjectEventListener {
				public void dataObjectEvent(DnDataObjectEvent ev) {
					if (ev.getEventType()==1) {
						DnDataObject d = (DnDataObject)ev.getSource();
						System.out.print("EVENT!! ");
						System.out.println(d.getValue());
					}	
				}
			}
			test t = new test();
			
            System.out.println("Test Decorator");
            // The created object is expected to be a decorator that starts with no data object, so
            // the first reads fall back and queue fetches.
            DnDataObject d=DnBomManager.instance().create("0.1.2.value.RD/WD",0);
            d.addEventListener(t);
            
            d.setValue("66");
            System.out.println(d.getValue());
            
            d.setValue("99");
            System.out.println(d.getValue());
            d.setValue("69");
            System.out.println(d.getValue());
    	} catch (Exception e) {
    		ErrorHandler.report(3,"",e);
		}                    	
	}
	
}
