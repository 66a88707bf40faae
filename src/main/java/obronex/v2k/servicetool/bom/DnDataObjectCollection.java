package obronex.v2k.servicetool.bom;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandReadAttribValues;
import obronex.v2k.servicetool.bom.commands.DnCommandReadValues;
import obronex.v2k.servicetool.bom.commands.DnCommandWriteValues;

import java.util.TooManyListenersException;

/**
 * A collection list of DnDataObjects.
 * These are grouped together in order to obtain the same refresh
 * rate and key into an GUI object. Number columns and height between the objects 
 * no encapsualtion except the collection vector
 *
 */

public class DnDataObjectCollection
{
    /**
     * Keeps the order of adding and allows duplicates. getCollection hands out this same vector.
     */
    Vector  lnkDataObjects;

    /**
     * Instanciare collection - populate
     */
    public DnDataObjectCollection()
    {
        lnkDataObjects   = new Vector();
    }
    /**
     * Add a data object to collection.
     * @param object the data object to add.
     */
    public void add(DnDataObject object)
    {
        lnkDataObjects.add(object);
    }
    /**
     * Remove the data object from the collection.
     * @param object the data object to remove.
     */
    public void remove(DnDataObject object)
    {
        lnkDataObjects.remove(object);
    }
    /**
     * Synchronus read of all attributes in the collection.
     * @return boolean, true if all reading where successful false
     *         in case of error (does not indicate which error).
     */
    public synchronized boolean readAttribSync()
    {
        // Synchronized, so two synchronous reads on one collection run one after the other;
        // readAsync queues instead.
        return new DnCommandReadAttribValues(2,this).execute();
    }
    /**
     * Synchronus read of all values in the collection.
     * @return boolean, true if all reading where successful false
     *         in case of error (does not indicate which error).
     */
    public synchronized boolean readSync() 
    {
        return new DnCommandReadValues(2,this).execute();
    }
    /**
     * asynchronus read of values in the collection.
     * The operation is completed by a dataobjectChangedEvent from the collection
     * object.
     */
    public void readAsync() 
    {
        DnBomCommandManager.instance().queue(new DnCommandReadValues(2,this));
    }
    /**
     * synchronus write of all values in the collection.
     * @return as for reads.
     */
    public boolean writeSync() 
    {
        return new DnCommandWriteValues(2,this).execute();
    }
    /**
     * asynchronus write of values in the collection.
     */
    public void writeAsync() 
    {
        DnBomCommandManager.instance().queue(new DnCommandWriteValues(2,this));
    }
    /**
     * Get the collection.
     * @return Vector containing the data objects in the collection
     */
    public Vector getCollection()
    {
        // This is the internal vector itself, so a caller's changes alter the collection.
        return lnkDataObjects;
    }
    /**
     * Add the eventListener.
     * this can listen for the following events;
     * <OL>
     * <li>The collection (vector) of objects is read
     * </OL>
     */
    public void addEventListener(  DnDataObjectEventListener event ) throws TooManyListenersException
    {
        try {
            // Any failure while adding is rethrown as TooManyListenersException without its cause.
            eventListeners.addElement( event );
        }
        catch (Exception  d)
        {
            throw new TooManyListenersException();
        }
    }
    /**
     * Remove eventListener.
     */
     public void removeEventListener( DnDataObjectEventListener event )
     {
        eventListeners.removeElement( event );
     }
     /**
      * Broadcast event to eventlisteners.
      * used internally. No need to use this externally as the db is notified when
      * a value change has completed.
      */
   public void notifyEventListeners(  )
    {
        // No event is built when nobody listens.
        if(eventListeners.size() == 0){
            return;
        }

        // One event of type 2, with the collection as source, goes to every listener. Listeners
        // are called in the order added, on the calling thread.
        DnDataObjectEvent      event          = new DnDataObjectEvent(this,2);
        DnDataObjectEventListener eventReceiver = null;

        for (int i=0; i < eventListeners.size(); i++)
        {
            eventReceiver = (DnDataObjectEventListener) eventListeners.elementAt(i);
            eventReceiver.dataObjectEvent(event);
        }
    }
    private Vector eventListeners = new Vector();
}
