/*
 * Abstract base for a GUI component that takes its layout, look, access levels, refresh rate and
 * product-model keys from attributes, then decides whether its AWT component is shown.
 * handleAttributes reads the attributes in a fixed order and calls handleConfigitAttributes at the
 * end. It uses getComponent, so m_object must already hold a Component when size, location, font
 * or colour attributes are present. Visibility comes from three things: the current user's read
 * and write levels compared with m_read and m_write, the product-model keys kept in m_userchoice,
 * and an optional dependant data object whose value "0" hides the component through
 * dataObjectEvent.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.parser.AttributeConst;
import obronex.v2k.servicetool.parser.AttributeValueConst;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import pv.awt.PVImageButton;
import pv.awt.PVStaticText;
import pv.awt.PVTable;

/**
 * GUIComponent is build upon the basic GUI object. A GUIComponent also has attributes that can be
 * read and written and also attributes common to all GUI components
 */
public abstract class GUIComponent extends GUIObject implements
		AttributeConst, AttributeValueConst, DnDataObjectEventListener
{
	/**
	 * Minimum user read level needed to see this component; 0 until ak2:read sets it, and the
	 * permission checks compare it with the current user's read level.
	 */
	private int m_read = 0;
	/**
	 * Minimum user write level for isWriteAllowed; 0 until ak2:write sets it.
	 */
	private int m_write = 0;
	/**
	 * Starts true; the lock values "dis", "lockfield" and "update" each clear it, and
	 * getLockEnable exposes it.
	 */
	private boolean m_lockfieldenable = true;
	private boolean m_lockcontrollerenable = false;
	private boolean m_controllerlockfield = false;
	/**
	 * Set only by the lock value "update" and exposed by getUpdateStatus.
	 */
	private boolean m_updatefield = false;
	/**
	 * Stays true unless ak2:clps is exactly "f".
	 */
	private boolean m_collapse = true;	

	// display refresh rate.
	private int m_refreshRate = RefreshDefinitions.REFRESH_UNDEFINED;
	//---------------------------------------------
	// dependency variables
	protected DnDataObject m_dependantObject = null;
	/**
	 * Every check except isWriteAllowed returns false while this is false. handleAttributes clears
	 * it when ak2:dependant is given, so the component stays hidden until the dependant object
	 * reports a value other than "0".
	 */
	protected boolean m_dependantVisibility = true;

   /** 
   * we use this class to consume all events of this component
   */
  public static class ConsumeEventsListener extends KeyAdapter {
      private final GUIComponent owner;

      public ConsumeEventsListener(GUIComponent owner) {
          this.owner = owner;
      }

      /**
       * Only key-pressed events are consumed; keyReleased and keyTyped keep KeyAdapter's empty
       * defaults.
       */
      public void keyPressed(KeyEvent e) {
        e.consume();
      }
  }
  // the instance of ConsumeEventsListener
  private ConsumeEventsListener m_consumeEventsListener = null;

	
	/**
	 * One instance per component. getGridBagConstraints changes it in place, so any attribute that
	 * is absent keeps whatever value the field already had.
	 */
	protected GridBagConstraints m_gridBagConstraints = new GridBagConstraints();

	/**
	 * Holds the keys returned by the product model manager. An empty string means that check is
	 * skipped, and showMeAnyWay lets isReadAllowed ignore a failed show or read check.
	 */
	public class UserChoice{
		public int iCurrentchoice=-1;
		public int nLastFailedValue=-1;
		public String m_szCfgItShow="";
		public String m_szCfgItRd="";
		public String m_szCfgItWr="";
		public String m_szCfgItShowWa="";
		public String m_szCfgItRdWa="";
		public boolean showMeAnyWay=false;

	}
	/**
	 * Created in the constructor and passed to setNewPmWrite in handleConfigitAttributes.
	 */
	protected UserChoice m_userchoice;
	/**
	 * Taken from ak2:href and returned by gethref; stays empty when the attribute is absent.
	 */
	protected String m_sref = "";
	// set when the visibility of a dependant component has changed
	public static boolean refresh = false;
	protected DnProductModelManager m_pmMgr=DnProductModelManager.instance();
	public GUIComponent()
	{
		m_userchoice = new UserChoice();
		m_consumeEventsListener = new ConsumeEventsListener(this);
	}

	/**
	 * dispose object
	 */
	public void disposeObject()
	{
		// The parent is disposed first. The dependant object's rate is then set to REFRESH_NEVER
		// and this listener is removed, so that object sends no more dataObjectEvent calls to this
		// component.
		super.disposeObject();
		if (m_dependantObject != null)
		{
			DnBomManager.instance().setRefresh(m_dependantObject, RefreshDefinitions.REFRESH_NEVER);
			// remove as listener..
			m_dependantObject.removeEventListener(this);
		}	
	}

	// return if read from DnBoMObject is allowed by the product model
    public boolean isPMReadAllowed(){
        // This is the strict form of isReadAllowed: a failed show or read check returns false even
        // when showMeAnyWay is set. Otherwise the read levels decide; for example, a user level of
        // 2 against m_read 3 gives false.
        if (m_dependantVisibility==false)
          return false;
        else if(m_userchoice.m_szCfgItShow!=""&&!m_pmMgr.isShowAllowed(m_userchoice.m_szCfgItShow))
          return false;
        else if(m_userchoice.m_szCfgItRd!=""&&!m_pmMgr.isReadAllowed(m_userchoice.m_szCfgItRd) )
          return false;
        int readLevel=DnBomManager.instance().getCurrentUser().getReadLevel();  	
        if(readLevel>=getRead())
          return true;
        else
         return false;
    }

	// return if read from DnBoMObject is allowed
	public boolean isReadAllowed() {
		// A failed show check, or a failed read check, falls through to the level test only when
		// showMeAnyWay is true. Because of the else-if, the read key is not tested when the show
		// key is set and fails.
		if (m_dependantVisibility==false)
			return false;
		else if(m_userchoice.m_szCfgItShow!=""&&!m_pmMgr.isShowAllowed(m_userchoice.m_szCfgItShow))
		{
			if(m_userchoice.showMeAnyWay==false)
				return false;
		}
		else if(m_userchoice.m_szCfgItRd!=""&&!m_pmMgr.isReadAllowed(m_userchoice.m_szCfgItRd) )
		{
			if(m_userchoice.showMeAnyWay==false)
				return false;
		}
		int readLevel=DnBomManager.instance().getCurrentUser().getReadLevel();		
		if(readLevel>=getRead())
		{
		return true;
		}else{
		return false;
		}
	}
	/**
	 * Get dependant data object
	 */
	public DnDataObject getDependantObject()
	{
		return m_dependantObject;
	}
	public String gethref(){
		return m_sref;	
	}
	// return if updating the value is allowed
	public boolean isUpdateValueAllowed()
	{
		// Skips all product-model checks and compares the user's read level with m_read, so it
		// follows the dependant flag and the read level only.
		if (m_dependantVisibility==false)
			return false;
		
		int readLevel=DnBomManager.instance().getCurrentUser().getReadLevel();  	
		if(readLevel>=getRead()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * False only when ak2:clps was "f".
	 */
	public boolean collapse(){
	  return m_collapse;
	}
	// return if write to DnBoMObject is allowed
  public boolean isWriteAllowed()	{
  	 	// Ignores m_dependantVisibility and uses only the write-area keys (ShowWa, RdWa). Then,
  	 	// for example, a user write level of 1 against m_write 0 gives true.
  	 	if(m_userchoice.m_szCfgItShowWa!=""&&!m_pmMgr.isShowAllowed(m_userchoice.m_szCfgItShowWa)){
			return false;
  	 	}
		else if(m_userchoice.m_szCfgItRdWa!=""&&!m_pmMgr.isReadAllowed(m_userchoice.m_szCfgItRdWa)){
			return false;
		}
	  int writeLevel=DnBomManager.instance().getCurrentUser().getWriteLevel();

	  if(writeLevel>=getWrite()){
	  	return true; 
	  }else{
	  	return false;
	}
  }
	
	/**
	 * refresh values from data object.
	 * 
	 * this is only done for a spacific refresh instruction.
	 */
	public void refresh(boolean state)
	{
	}
  /**
   * Empty by default; GUIContainer overrides it to walk its children.
   */
  public void PRINTrefresh(boolean state)
  {
  }	
	
	/**
	 * Does nothing unless m_object is a Component. Otherwise the component is shown exactly when
	 * the dependant flag is true and isReadAllowed passes.
	 */
	public void update()
	{
      // just to be safe that the component exists
		if ((m_object != null) && (m_object instanceof Component))
		{
		   // check for visibility..
		   if (m_dependantVisibility == false)
		   {
		      ((Component)m_object).setVisible(false);
		   }
		   else
		   {
		      if(isReadAllowed())
			  {
			      ((Component)m_object).setVisible(true);
		      }
			  else
			  {
			      ((Component)m_object).setVisible(false);
			  }
		   }
     	}
	}
	
	/**
	 * update the visibility depending on the dependant object
	 * and the read access.
	 */
	public void updateDependant()
	{
		// just to be safe that the component exists
		if ((m_object != null) && (m_object instanceof Component))
		{
		   // check for visibility..
		   if (m_dependantVisibility == false)
		   {
		      ((Component)m_object).setVisible(false);
		   }
		   else
		   {
		      // dataObjectEvent calls this right after changing m_dependantVisibility, so the new
		      // flag reaches the AWT component at once.
		      if(isReadAllowed())
			  {
			      ((Component)m_object).setVisible(true);
		      }
			  else
			  {
			      ((Component)m_object).setVisible(false);
			  }
		   }
     	}
	}
	
	//----------------------------------------
	// methods for dependant data object
	// data values have changed..
	public void dataObjectEvent(DnDataObjectEvent e)
  {
  	// is it an update event
    if (e.getEventType() == 1)
    {
      // if it is for the dependant object.
      if ((m_dependantObject != null) && e.getSource().equals(m_dependantObject))
      {
         // its visible or not
         if (m_dependantObject.getValue().equals("0"))
         {
         	// refresh is set only on a real change: a flag of true plus a value of "0" sets
         	// refresh and clears the flag, while a flag that is already false leaves refresh
         	// alone.
         	if (m_dependantVisibility)
         	{
         		refresh = true;
         	}
            m_dependantVisibility = false;
         }
         else
         {
         	// Any value other than "0", such as "1" or an empty string, counts as visible.
         	if (m_dependantVisibility == false)
         	{
         		refresh = true;
            }
            m_dependantVisibility = true;
         }

         // After each update it handles, the dependant object's rate drops from the REFRESH_MED
         // set in handleAttributes to REFRESH_NEVER.
         DnBomManager.instance().setRefresh(m_dependantObject, RefreshDefinitions.REFRESH_NEVER);
         updateDependant();
      }
    }
  }
  //----------------------------------------

	public boolean handleAttributes()
	{
		// Attributes are read in a fixed order, so later ones override earlier effects; for
		// example, x and y replace any location set by the size block.
		String value = null;
		
		// The -1 values are only placeholders; size and location are applied only when both
		// attributes of the pair were found.
		int w = -1;
		int h = -1;
		int x = -1;
		int y = -1;
		
		boolean sizeValues = true;
		boolean locationValues = true;
										  
		value = getAttributeValue("ak2:href");
		if (value != null)
			m_sref = value;
		
		boolean result = true;
		
		// Sizing needs both width and height; if either one is missing, the whole size block is
		// skipped.
		value = getAttributeValue("ak2:width");
		if (value != null)
		   w = getInteger(value);
		else
		   sizeValues = false;
		
		value = getAttributeValue("ak2:height");
		if (value != null)
		   h = getInteger(value);
		else
		   sizeValues = false;
			
		if (sizeValues)
		{
			// get the screen size...
		    Dimension d = getComponent().getToolkit().getScreenSize();
		    // Scaling happens only when all four view settings differ from -1; otherwise the
		    // component is centred on the screen at its raw size.
		    if ((viewSettings.position_x != -1) && (viewSettings.position_y != -1) && (viewSettings.width != -1) && (viewSettings.height != -1))
		    {
		    	getComponent().setLocation((int)viewSettings.position_x, (int)viewSettings.position_y);
    		    // scale the size to the view settings.
		    	
		    	if (getComponent() instanceof PVImageButton)
		    	{
		    		// Image buttons are scaled by the ratio only when it exceeds 1.2. For example,
		    		// a ratio of 1.5 turns w 40 into 60, while a ratio of 1.1 leaves 40.
		    		if (viewSettings.ratio > 1.2)
		    		{
		    			w = (int)(w * viewSettings.ratio);
		    			h = (int)(h * viewSettings.ratio);
		    		}
		    	}
		    	else
		    	{
        		    // Each side scales with the view size and is truncated by the cast. For
        		    // example, w 120 with viewSettings.width 480 gives 120*480/240.0 = 240, and h
        		    // 59 with height 590 gives 118.
        		    w = (int)(w * viewSettings.width / 240.0);
        		    h = (int)(h * viewSettings.height / 295.0);
                }
		    	getComponent().setSize(w, h);
        		    
	        } 
	        else
	        {
	        	 // Centres on the screen; for example, a 1024x768 screen with w 200 and h 100 puts
	        	 // the component at (412, 334).
	        	 getComponent().setLocation((d.width - w)/2, (d.height - h)/2);
     		     getComponent().setSize(w, h);
	        }
			
			//------------------------------------------
			// fix the preferred and minimum size of
			// images, tables and static texts.
			//------------------------------------------
			if (getComponent() instanceof PVImageButton)
			{
            	((PVImageButton) getComponent()).setPreferredSize(new Dimension(w, h));
            	((PVImageButton) getComponent()).setMinimumSize(new Dimension(w, h));
			}
			if (getComponent() instanceof PVTable)
			{
            	((PVTable) getComponent()).setPreferredSize(new Dimension(w, h));
            	((PVTable) getComponent()).setMinimumSize(new Dimension(w, h));
			}
			if (getComponent() instanceof PVStaticText)
			{
            	((PVStaticText) getComponent()).setPreferredSize(new Dimension(w, h));
            	((PVStaticText) getComponent()).setMinimumSize(new Dimension(w, h));
			}
		}
		
		// x and y must both be present, and then they replace the location set by the size block.
		value = getAttributeValue("x");
		if (value != null)
		   x = getInteger(value);
		else
		   locationValues = false;
		
		value = getAttributeValue("y");
		if (value != null)
		   y = getInteger(value);
		else
		   locationValues = false;
			
		if (locationValues)
		{
		    getComponent().setLocation(x, y);
		}		
		
		value = getAttributeValue("ak2:read");
		if (value != null)
		   m_read = getInteger(value);
		
		value = getAttributeValue("ak2:write");
		if (value != null)
		   m_write = getInteger(value);
		
		// An unrecognised lock value leaves all lock flags unchanged.
		value = getAttributeValue("ak2:lock");
		if (value != null)
		{
			if (value.equals("dis"))
			{
				m_lockfieldenable = false;
			}
			else if (value.equals("lockfield"))
			{
				m_lockfieldenable = false;
				m_controllerlockfield = true;
			}
			else if (value.equals("update"))
			{
				m_lockfieldenable = false;
				m_updatefield = true;
			}						
		}
		
		//patch the collapse feature to component
		value = getAttributeValue("ak2:clps");
		if (value != null)
		{
			if (value.equals("f"))  
			{
				m_collapse = false;
			}
		}
		
		// parseFont expects "name-STYLE-size" and returns null when the text is malformed, so the
		// current font is kept.
		value = getAttributeValue("ak2:font");
		if (value != null)
		{
			Font f = parseFont(value);
			if (f != null)
			    getComponent().setFont(f);
		}
		
		// Colours are written as "r-g-b"; when parseColor returns null, the current colour is
		// kept.
		value = getAttributeValue("ak2:background");
		if (value != null)
		{
			Color color = parseColor(value);
			if (color != null)
				getComponent().setBackground(color);
		}
		
		value = getAttributeValue("ak2:foreground");
		if (value != null)
		{
			Color color = parseColor(value);
			if (color != null)
				getComponent().setForeground(color);
		}
		
		// An unrecognised name leaves the rate unchanged, so it can stay REFRESH_UNDEFINED, and
		// GUIContainer.addComponent then copies the container's rate.
		value = getAttributeValue("ak2:refresh");
		if (value != null)
		{
			if (value.equals("NEVER"))
			{
				m_refreshRate = RefreshDefinitions.REFRESH_NEVER;
			}
			else if (value.equals("VERY_LOW"))
			{
				m_refreshRate = RefreshDefinitions.REFRESH_VERY_LOW;
			}
			else if (value.equals("LOW"))
			{
				m_refreshRate = RefreshDefinitions.REFRESH_LOW;
			}
			else if (value.equals("MEDIUM"))
			{
				m_refreshRate = RefreshDefinitions.REFRESH_MED;
			}
			else if (value.equals("HIGH"))
			{
				m_refreshRate = RefreshDefinitions.REFRESH_HIGH;
			}
			else if (value.equals("VERY_HIGH"))
			{
				m_refreshRate = RefreshDefinitions.REFRESH_VERY_HIGH;
			}							
		}	
		
	    //---------------------------------------------------------
	    // dependency information.
	    // we get the dependency object.. and check that it exists.
	    value = getAttributeValue("ak2:dependant");
	    if (value != null)
	    {
		  try
		  {
			  // If create returns null, the flag is already false and m_dependantObject is null.
			  // dataObjectEvent then never matches, and the component stays hidden. If create
			  // itself throws, the flag keeps its old value.
			  m_dependantObject = DnBomManager.instance().create(value); 
		      m_dependantVisibility =  false;
		      
		      // do we have the object.. then add this as a listener. 
		      if (m_dependantObject == null)
		         throw new Exception("Data object is null");
		      m_dependantObject.addEventListener(this);
		      // Registers the listener before setting the MED rate on the object.
		      DnBomManager.instance().setRefresh(m_dependantObject, RefreshDefinitions.REFRESH_MED);
		  }
		  catch(Exception e)
		  {
			  ErrorHandler.report(3, "Data access problem", e);
		  }
	    }
	    //---------------------------------------------------------
	   handleConfigitAttributes();
		// result is never changed after it is set, so this returns true.
		return result;
	}
	/**
	 * Each non-empty attribute is handed to the product model manager, and the returned key is
	 * stored. An absent or empty attribute leaves the key empty, which turns that check off.
	 */
	protected void  handleConfigitAttributes(){
		String svalue=getAttributeValue("ak2:pmshow");
		if(svalue!=null&&svalue.length()>0){
			m_userchoice.m_szCfgItShow=m_pmMgr.setNewPmShow(svalue);
		}
		
		String value=getAttributeValue("ak2:pmrd");
		if(value!=null&&value.length()>0){
			m_userchoice.m_szCfgItRd=m_pmMgr.setNewPmRead(value);
		}
		
		value=getAttributeValue("ak2:pmshowwa");
		if(value!=null&&value.length()>0){
			m_userchoice.m_szCfgItShowWa=m_pmMgr.setNewPmShow(value);
		}
		
		value=getAttributeValue("ak2:pmrdwa");
		if(value!=null&&value.length()>0){
			m_userchoice.m_szCfgItRdWa=m_pmMgr.setNewPmRead(value);
		}
		
		value=getAttributeValue("ak2:pmwr");
		if(value!=null&&value.length()>0){
			m_userchoice.m_szCfgItWr=m_pmMgr.setNewPmWrite(value,m_userchoice);
		}
	}

	/**
	 * Reads the attributes on every call into the shared m_gridBagConstraints. Weights are parsed
	 * with getInteger and default to 1.0 when absent.
	 */
	public GridBagConstraints getGridBagConstraints()
	{
		
		String value = null;
		
		value = getAttributeValue("ak2:gridx");
		if (value != null)
		{
			// The keyword "RELATIVE" maps to the AWT constant; any other text is parsed as an
			// integer.
			if (value.equals("RELATIVE"))
			   m_gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
			else
			   m_gridBagConstraints.gridx = getInteger(value);
		}
		
		value = getAttributeValue("ak2:gridy");
		if (value != null)
		{
			if (value.equals("RELATIVE"))
			   m_gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
			else
			   m_gridBagConstraints.gridy = getInteger(value);
		}
		
		value = getAttributeValue("ak2:weightx");
		if (value != null)
		{
			m_gridBagConstraints.weightx = getInteger(value);
		}
		else
			m_gridBagConstraints.weightx = 1.0;
		
		value = getAttributeValue("ak2:weighty");
		if (value != null)
		{
			m_gridBagConstraints.weighty = getInteger(value);
		}
		else
			m_gridBagConstraints.weighty = 1.0;		
		
		value = getAttributeValue("ak2:gridwidth");
		if (value != null)
		{
			if (value.equals("RELATIVE"))
			   m_gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
			else if (value.equals("REMAINDER"))
			   m_gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			else
			   m_gridBagConstraints.gridwidth = getInteger(value);
		}
		
		value = getAttributeValue("ak2:gridheight");
		if (value != null)
		{
			if (value.equals("RELATIVE"))
			   m_gridBagConstraints.gridheight = GridBagConstraints.RELATIVE;
			else if (value.equals("REMAINDER"))
			   m_gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
			else			
			   m_gridBagConstraints.gridheight = getInteger(value);
		}
		
		value = getAttributeValue("ak2:insets");
		if (value != null)
		{
			m_gridBagConstraints.insets = getInsets(value);
		}
		
		// An unrecognised fill or anchor keyword leaves the field's current value.
		value = getAttributeValue("ak2:fill");
		if (value != null)
		{
			if (value.equals("NONE"))
			   m_gridBagConstraints.fill = GridBagConstraints.NONE;
			else if (value.equals("HORIZONTAL"))
			   m_gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			else if (value.equals("VERTICAL"))
			   m_gridBagConstraints.fill = GridBagConstraints.VERTICAL;
			else if (value.equals("BOTH"))
			   m_gridBagConstraints.fill = GridBagConstraints.BOTH;			   
		}
		
		value = getAttributeValue("ak2:anchor");
		if (value != null)
		{
			if (value.equals("CENTER"))
			   m_gridBagConstraints.anchor = GridBagConstraints.CENTER;
			else if (value.equals("NORTH"))
			   m_gridBagConstraints.anchor = GridBagConstraints.NORTH;
			else if (value.equals("NORTHEAST"))
			   m_gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
			else if (value.equals("EAST"))
			   m_gridBagConstraints.anchor = GridBagConstraints.EAST;
			else if (value.equals("SOUTHEAST"))
			   m_gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
			else if (value.equals("SOUTH"))
			   m_gridBagConstraints.anchor = GridBagConstraints.SOUTH;
			else if (value.equals("SOUTHWEST"))
			   m_gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
			else if (value.equals("WEST"))
			   m_gridBagConstraints.anchor = GridBagConstraints.WEST;
			else if (value.equals("NORTHWEST"))
			   m_gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		}					
		
		value = getAttributeValue("ak2:ipadx");
		if (value != null)
			m_gridBagConstraints.ipadx = getInteger(value);
		value = getAttributeValue("ak2:ipady");
		if (value != null)
			m_gridBagConstraints.ipady = getInteger(value);		
		
		return m_gridBagConstraints;
	}
	
	/**
	 * The cast throws ClassCastException if m_object holds something that is not a Component.
	 */
	public Component getComponent()
	{
		return (Component)m_object;
	}
	
	/**
	 * A no-op for leaf components; GUIContainer overrides it to collect children.
	 */
	public void addComponent(GUIComponent component)
	{
        // do nothing...
	}
	
	public int getRead()
	{
		return m_read;
	}
	public int getWrite()
	{
		return m_write;
	}
	public boolean getLockEnable()
	{
			return m_lockfieldenable;
	}
	
	public boolean getUpdateStatus()
	{
			return m_updatefield;
	}
	
	/**
	 * Needs exactly three '-'-separated tokens. For example, "Arial-BOLD-12" with a ratio of 1.5
	 * gives Arial, BOLD, size 18. A font name that contains '-' changes the token count, and null
	 * is returned without a report.
	 */
	protected Font parseFont(String name)
	{
	    Font result = null;
	    String fontname = null;
	    int fontstyle = -1;
	    int fontsize = -1;
	    try
	    {
	   	   name.trim();
	   	   StringTokenizer tok = new StringTokenizer(name, "-");
	   	   if (tok.countTokens() == 3)
	   	   {
	   		   for (int i = 0; i < 3; i++)
	   		   {
	   			   String token = tok.nextToken().trim();
	   			   switch(i)
	   			   {
	   			      case 0:
	   			    	  fontname = token;
	   			    	  break;
	   			      case 1:
	   			    	  // Any style token other than the three keywords becomes PLAIN.
	   			    	  if (token.equals("BOLD"))
	   			    		  fontstyle = Font.BOLD;
	   			    	  else if (token.equals("ITALIC"))
	   			    		  fontstyle = Font.ITALIC;
	   			    	  else if (token.equals("TRUETYPE_FONT"))
	   			    		  fontstyle = Font.TRUETYPE_FONT;
	   			    	  else
		   			    	  fontstyle = Font.PLAIN;
	   			    	  break;
	   			      case 2:
	   			    	  // A non-numeric size throws NumberFormatException, which is reported
	   			    	  // below, and null is returned.
	   			    	  fontsize = Integer.parseInt(token);
	   			    	  break;
	   			   }
	   		   }
	   		   // The font name passes through LanguageManager, and the size is multiplied by
	   		   // viewSettings.ratio, then truncated.
	   		   result = new Font(LanguageManager.instance().getLanguageCompatibleFontName(fontname), fontstyle, (int)(fontsize * viewSettings.ratio));
	   	     }
		     }
	       catch(NumberFormatException e)
	       {
	    	  ErrorHandler.report(1, "Error in data type", e); 
	       }
	    
	    return result;
	}
	
	/**
	 * For example, "255-128-0" gives Color(255,128,0). Any part outside 0..255 throws
	 * NumberFormatException, which is caught and reported, and null is returned. A wrong token
	 * count returns null without a report.
	 */
	protected Color parseColor(String name)
	{
		Color result = null;
		int r = -1;
		int g = -1;
		int b = -1;
		try
		{
		   name.trim();
		   StringTokenizer tok = new StringTokenizer(name, "-");
		   if (tok.countTokens() == 3)
		   {
			   for (int i = 0; i < 3; i++)
			   {
				   String token = tok.nextToken().trim();
			       switch(i)
		           {
		              case 0:
		            	 r = getInteger(token);
		            	 if ((r >= 0) && (r <= 255))
		            	 {   	    		  
		            	 }
		            	 else
		            		throw new NumberFormatException("Color value is " + r + ". Must be between 0 and 255.");	    
		                 break;
		              case 1:
		            	 g = getInteger(token);
		            	 if ((g >= 0) && (g <= 255))
		            	 {   	    		  
		            	 }
		            	 else
		            		throw new NumberFormatException("Color value is " + g + ". Must be between 0 and 255.");	
		    	         break;
		              case 2:
		            	 b = getInteger(token);
		            	 if ((b >= 0) && (b <= 255))
		            	 {   	    		  
		            	 }
		            	 else
		            		throw new NumberFormatException("Color value is " + b + ". Must be between 0 and 255."); 
				    	  break;
			       }
			   }  		
			   // Only reached after all three parts passed the range checks.
			   result = new Color(r, g, b);
		   }
		
		}
        catch(NumberFormatException e)
        {
         	  ErrorHandler.report(1, "Error in data type", e); 
        }
		return result;
	}
	
	/**
	 * handle the content of the tag.
	 * @return always true
	 */
	public boolean handleContent()
	{
		// defalt method does nothing.
		return true;
	}
	
	/**
	 * The same instance is created once in the constructor for callers to register.
	 */
	public ConsumeEventsListener getConsumeEventsListener() {
		return m_consumeEventsListener;
	}   
	
	   
	/**
	 * get the refresh rate for this component
	 * @return the refresh rate
	 */
	public int getRefreshRate()
	{
		// Stays REFRESH_UNDEFINED until ak2:refresh or setRefreshRate changes it.
		return m_refreshRate;
	
	}
	
	/**
	 * set the refresh rate for this component
	 */
	public void setRefreshRate(int rate)
	{
		// GUIContainer.addComponent calls this to pass its own rate to a child that still has
		// REFRESH_UNDEFINED.
		m_refreshRate = rate;
	}	      
}
