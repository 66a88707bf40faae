/*
 * Builds an AWT GUI tree from XML parser callbacks. m_objects has 50 slots, one per nesting depth,
 * each holding the object most recently opened at that depth. Table rows and cells hold bare
 * Object placeholders, which getParent skips, so cell components attach to their GUITable.
 * Components are made by reflection from a class name or from a numeric id; stored styles are
 * applied first, then the element's own attributes, then the object is built against its parent.
 * Closing an element runs handleParameters, text content is handed to the object (dropdown options
 * are attached to their box at that point), and startWindow/endWindow mark the top-level frame as
 * not ready and then ready.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.util.ErrorHandler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Denne klasse skaber GUI'en ud fra de parametre,
 * der får til rådighed fra parseren.
 */
public class GUIFactoryAWTImpl implements GUIFactory, GUIObjectConst {

	/**
	 * Depths must stay below this, because m_objects holds exactly this many slots and set only
	 * replaces existing slots.
	 */
	private final int m_maxDepth 		= 50; 
    private Vector m_objects			= null;
	/**
	 * Maps a style's class id to a copy of its attributes; createGUIObject applies them when an
	 * element's "class" attribute matches.
	 */
	private HashMap m_style				= null;
	/**
	 * The last component created without a parent; startWindow checks whether it is a frame.
	 */
	private GUIComponent m_currentComponent = null;
	private GUIFrame m_currentWindow		= null;

    public GUIFactoryAWTImpl() {
        m_objects = new Vector();
		for(int i = 0; i < m_maxDepth; ++i) {
            m_objects.add(null);
		}
		m_style = new HashMap();
    }
	/**
	 * Fjerne evt. GUI-objecter og styles,
	 * så der kan indlæses et nyt web.
	 */
	public void clearObjects() {
		// Refilling with nulls keeps all 50 slots, so later set calls at any depth below 50 still
		// work.
		m_objects.clear();
		for(int i = 0; i < m_maxDepth; ++i) {
            m_objects.add(null);
		}
		m_style.clear();
		m_currentComponent = null;
		m_currentWindow = null;
	}
	/**
	 * Indlæser en komponet (f.eks. knapper)
	 */
	public void addComponent(int depth, Attributes atts, String className) {
		// A null parent makes a top-level component. Table parents receive a configured element,
		// containers a component, and dropdown boxes an option that is attached later in
		// dataContent. Any other parent type is reported as a hierarchy error.
		Object parent = getParent(depth);
			
		if(parent == null) {
			m_currentComponent = (GUIComponent)createGUIObject(className, atts, parent);
			m_objects.set(depth, m_currentComponent);
		} else if (parent instanceof GUITable) {
			GUITableElement elem = (GUITableElement)createGUIObject(className, atts, parent);
			GUITable t = (GUITable)parent;
			t.addElement(elem);
			elem.configure();
			m_objects.set(depth, elem);
		} else if(parent instanceof GUIContainer) {
			GUIComponent c = (GUIComponent)createGUIObject(className, atts, parent);
			GUIContainer con = (GUIContainer)parent;
			con.addComponent(c);
			m_objects.set(depth, c);
		} else if(parent instanceof GUIDropdownBox || parent instanceof GUITableElementDropdownBox) {
			GUIDropdownBoxOption option = (GUIDropdownBoxOption)createGUIObject(className, atts, parent);
			m_objects.set(depth, option);
		} else {
			ErrorHandler.report(3, "Unsupported tag in XML file", "Cannot build " + className +". Error in XML tag hierarchy. Parent object with classname '" + parent.getClass().getName()+"' is wrong.");
		}
	}
	
	/**
	 * Indlæser en komponet (f.eks. knapper)
	 */
	public void addComponent(int depth, Attributes atts, int classNameId) {
		// Same placement rules as the class-name overload, but the object comes from the id
		// switch.
		Object parent = getParent(depth);
			
		if(parent == null) {
			m_currentComponent = (GUIComponent)createGUIObject(classNameId, atts, parent);
			m_objects.set(depth, m_currentComponent);
		} else if (parent instanceof GUITable) {
			GUITableElement elem = (GUITableElement)createGUIObject(classNameId, atts, parent);
			GUITable t = (GUITable)parent;
			t.addElement(elem);
			elem.configure();
			m_objects.set(depth, elem);
		} else if(parent instanceof GUIContainer) {
			GUIComponent c = (GUIComponent)createGUIObject(classNameId, atts, parent);
			GUIContainer con = (GUIContainer)parent;
			con.addComponent(c);
			m_objects.set(depth, c);
		} else if(parent instanceof GUIDropdownBox || parent instanceof GUITableElementDropdownBox) {
			GUIDropdownBoxOption option = (GUIDropdownBoxOption)createGUIObject(classNameId, atts, parent);
			m_objects.set(depth, option);
		} else {
			ErrorHandler.report(3, "Unsupported tag in XML file", "Cannot build " + classNameId +". Error in XML tag hierarchy. Parent object with classname '" + parent.getClass().getName()+"' is wrong.");
		}
	}
	
	/**
	 * Indlæser en ny koompnent liste.
	 */
	public void addTableRow(int depth, Attributes atts) {
		// A row needs its table directly one level up. Its placeholder fills the slot so that
		// children skip past it to the table.
		Object parent = m_objects.get(depth-1);
		if( parent instanceof GUITable) {
			GUITable t = (GUITable)parent;
			t.addRowCount();
			m_objects.set(depth, new Object());
		} else {
			ErrorHandler.report(3, "Error in XML file", "Error in XML tag hierarchy. Parent class should be 'GUITable' but is '"+parent.getClass().getName()+"'.");
		}
	}
	/**
	 * Indlæser næste element, i en liste.
	 */
	public void addTableElement(int depth, Attributes atts) {
		// Two levels up because depth-1 holds the row placeholder; for example, a table at depth 3
		// and a row at 4 give a cell at 5, and 5 - 2 = 3.
		Object parent = m_objects.get(depth-2);
		if(parent instanceof GUITable) {
			GUITable t = (GUITable)parent;
			t.addElementCount();
			m_objects.set(depth, new Object());
		} else {
			ErrorHandler.report(3, "Error in XML file", "Error in XML tag hierarchy. Parent class should be 'GUITable' but is '"+parent.getClass().getName()+"'.");
		}
	}
	
	/**
	 * Inlæser en ny header-kolonne i listens navnelinie.
	 */
	public void addTableHeaderElement(int depth, Attributes atts) {
		Object parent = m_objects.get(depth-2);
		if(parent instanceof GUITable) {
			GUITable t = (GUITable)parent;
			t.addHeaderElementCount();
			m_objects.set(depth, new Object());
		} else {
			ErrorHandler.report(3, "Error in XML file", "Error in XML tag hierarchy. Parent class should be 'GUITable' but is '"+parent.getClass().getName()+"'.");
		}
	}
	/**
	 * Tilføjer en parameter til en GUI-objekt
	 */
	public void addParameter(int depth, Attributes atts) {
		// The parameter goes to the nearest real object above this depth; an "ak2:address"
		// attribute is copied as an extra parameter.
		Object parent = getParent(depth);
		if( parent != null && parent instanceof GUIObject) {
			GUIObject object = (GUIObject)parent;
			object.addParameter( atts.getValue("name"), atts.getValue("value") );
			String address = atts.getValue("ak2:address");
			if(address != null) {
				object.addParameter("ak2:address", address);
			}
		}
	}
	
	/**
	 * Tilføjer en parameter til appilkationen
	 * F.eks. controllername
	 */
	public void addApplication(Attributes atts) {
		// Each attribute becomes an application property under its qualified name.
		for( int i = 0; i < atts.getLength(); i+=1) {
			Application.instance().setProperty( atts.getQName(i), atts.getValue(i));
		}
	}
	
	/**
	 * Afslutter indlæsning å et GUI-objection
	 */
	public void endObjectElement(int depth) {
		// Placeholders and empty slots fail the GUIObject check, so closing a row or cell does
		// nothing.
		Object object = m_objects.get(depth);
		if(object != null && object instanceof GUIObject) {
			((GUIObject)object).handleParameters();
		}
	}

	/**
	 * Kalder en GUI-objection med data'en, som er grundlaget for GUI-objection.
	 */
	public void dataContent(int depth, String content, String className) {
		try {
			// Content of the servicetool element becomes the controllername property and is not
			// stored in any slot.
			if(className.equals("ak2:servicetool")){
				Application.instance().setProperty("controllername", content);
				return;
			}
			
			if( m_objects.size() <= depth ) {
				return;
			}
		
			Object object = m_objects.get(depth);
			
			if(object != null && object instanceof GUIObject) {
				((GUIObject)object).setContent(content);
				((GUIObject)object).handleContent();
				
				// The option is attached only now, after its content is set, so the box receives
				// it with its text.
				if(object instanceof GUIDropdownBoxOption) {
					handleDropdownBoxOption(depth, (GUIDropdownBoxOption)object);
				}
			}
		} catch (Exception ex) {
			ErrorHandler.report(3, "Error in XML file" , ex);
		}
		
	}
	
	/**
	 * Tilføjer et style til en candidate- eller komponen.
	 */
	public void addStyle(String classid, Attributes atts) {
		// A copy, because a SAX Attributes object is only valid during the callback that passed
		// it.
		m_style.put(classid, new AttributesImpl(atts));
	}

	/**
	 * Opretter et GUI-objekt ud fra klassenavnet classname
	 * og tilknytter de parametre, der er givet med navnet atts.
	 * parent udgør det element, som dette GUI-objekt er tilknyttet.
	 * Med andre ord, knyttes et GUI-objekt til en container
	 */
	private GUIObject createGUIObject(String classname, Attributes atts, Object parent) {
		// Loads and instantiates the class by name, applies the matching style and then the
		// element's own attributes (later values can override the style), and finally builds the
		// object against its parent.
		Class c = null;
		GUIObject o = null;
		String classid = null; 
		Attributes styleAtts = null;
		
		try {
			c = Class.forName(classname);
		} catch(ClassNotFoundException e) {
			ErrorHandler.report(3, "Cannot construct GUI", e);
		}

		try {
			o = (GUIObject)c.newInstance();
		} catch(Throwable e) {
			ErrorHandler.report(3, "Cannot construct GUI", e);
		}
		 
		classid = atts.getValue("class");
		if( classid != null) {
			styleAtts = (Attributes)m_style.get(classid);
			if(styleAtts != null) {
				o.addAttributes(styleAtts); // Style-attributter tilføjes før objektets egne
			}
		}
		o.addAttributes(atts);
		o.buildObject((GUIObject)parent);
		
		return o;
	}

	/**
	 * Maps GUIObjectConst ids to constructors, then applies attributes in the same order as the
	 * class-name variant.
	 */
	private GUIObject createGUIObject(int classnameid, Attributes atts, Object parent) {
		
		GUIObject		o = null;
		
		switch(classnameid) {
		case CLASSID_GUITable:
			o = new GUITable();
			break;
		case CLASSID_GUIHyperlink:
			o = new GUIHyperlink();
			break;
		case CLASSID_GUITableElementHyperlink:
			o = new GUITableElementHyperlink();
			break;
		case CLASSID_GUIDropdownBox:
			o = new GUIDropdownBox();
			break;
		case CLASSID_GUITableElementDropdownBox:
			o = new GUITableElementDropdownBox();
			break;
		case CLASSID_GUIDropdownBoxOption:
			o = new GUIDropdownBoxOption();
			break;
		case CLASSID_GUIGraphicsObject:
			o = new GUIGraphicsObject();
			break;
		case CLASSID_GUITableElementGraphicsObject:
			o = new GUITableElementGraphicsObject();
			break;
		case CLASSID_GUIPanel:
			o = new GUIPanel();
			break;
		case CLASSID_GUIDialog:
			o = new GUIDialog();
			break;
		case CLASSID_GUIButton:
			o = new GUIButton();
			break;
		case CLASSID_GUITableElementButton:
			o = new GUITableElementButton();
			break;
		case CLASSID_GUITextField:
			o = new GUITextField();
			break;
		case CLASSID_GUITableElementTextField:
			o = new GUITableElementTextField();
			break;
		case CLASSID_GUILabel:
			o = new GUILabel();
			break;
		case CLASSID_GUITableElementLabel:
			o = new GUITableElementLabel();
			break;
		case CLASSID_GUITableElementLabelHeader:
			o = new GUITableElementLabelHeader();
			break;
		case CLASSID_GUIImage:
			o = new GUIImage();
			break;
		case CLASSID_GUITableElementImage:
			o = new GUITableElementImage();
			break;
		case CLASSID_GUIFrame:
			o = new GUIFrame();
			break;
		default:
			break;
		}
		
		String classid = atts.getValue("class");
		if( classid != null) {
			Attributes styleAtts = (Attributes)m_style.get(classid);
			if(styleAtts != null) {
				o.addAttributes(styleAtts);
			}
		}
		o.addAttributes(atts);
		o.buildObject((GUIObject)parent);
		
		return o;
	}

	private void handleDropdownBoxOption(int depth, GUIDropdownBoxOption option) {
		try {
			// The option's box must be directly one level up; other parent types leave the option
			// unattached.
			Object parent = m_objects.get(depth-1);
			if(parent instanceof GUIDropdownBox) {
				GUIDropdownBox box = (GUIDropdownBox)parent;
				box.addOption(option);
			} else if(parent instanceof GUITableElementDropdownBox) {
				GUITableElementDropdownBox box = (GUITableElementDropdownBox)parent;
				box.addOption(option);
			}
		} catch(Exception ex) {
			ErrorHandler.report(3, "Error in XML file" , ex);
		}
		
	}

	/**
	 * Går baglæns i dybde og returnerer det nærmeste objekt,
	 * som hverken er null eller en ren java.lang.Object-pladsholder.
	 */
	private Object getParent(int d) {
        // Walks down from d-1 while the slot is null or a bare placeholder. For example, with a
        // table at 2, a row at 3 and a cell at 4, getParent(5) reads slots 4, 3 and 2 and returns
        // the table. It returns null when d-1 is outside the slots or nothing is found.
        Object parent = null;
		
		for(int i = d-1; m_objects.size() > i && 0 <= i && (parent == null || parent.getClass().getName().equals("java.lang.Object")); --i) {
			parent = m_objects.get(i);
		}
		return parent;
	}

	/**
	 * Indikerer at der oprettes et vindue.
	 * Vinduet er ikke klar, indtil "endWindow" kaldes.
	 */
	public void startWindow() {
		
		// Only a top-level GUIFrame becomes the current window; any other component leaves
		// m_currentWindow unchanged.
		if(m_currentComponent instanceof GUIFrame) {
			m_currentWindow = (GUIFrame)m_currentComponent;
			m_currentWindow.setWindowReady(false);
		}
	}
	
	/**
	 * Indikerer at vinduet er færdigbygget og klar.
	 */
	public void endWindow() {
		// Requires a preceding startWindow that found a GUIFrame, because m_currentWindow is set
		// only there.
		m_currentWindow.setWindowReady(true);
	}
}
