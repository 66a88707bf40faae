package obronex.v2k.servicetool.parser;

/**
 * This interface should be used to reference the constants defined in the
 * Parser process, this interface should be used to access attribute values
 * in the Page properties.
 *
 */

public interface AttributeConst
{
	/** Java class name for the element to create */
	public static final String CLASSID = "class";
	/** Element is read allowed if user has the mask specified in the string */
	public static final String READ = "ak2:read";
	/**
	 * Element is write allowed if user has the mask specified in the string.
	 */
	public static final String WRITE = "ak2:write";
	/**
	 * Element is enabled when the user has a write lock.
	 */
	public static final String LOCKENABLE = "ak2:lock";
	
	/**
	 * Element is disabled, this is evaluated by the parameter specified in
	 * the attribute.
	 */
	public static final String DISABLED = "dis";	
	/**
	 * These values are attribute names matched as exact strings, so the "ak2:" prefix is part of
	 * the name and an attribute written without it does not match. Being compile-time constants,
	 * they are copied into the classes that use them, so changing a value means recompiling those
	 * classes.
	 */
	public static final String LOCKFIELD = "lockfield";
	public static final String UPDATE = "update";
	/**
	 * Indicates if frames can be collapsed within the application window.
	 */
	public static final String COLLAPSE = "ak2:clps";
	/**
	 * Indicates the pixel location in the window of the top left of the element
	 */
	public static final String X = "x";
	
	/**
	 * Indicates the pixel location in the window of the top left of the element
	 */
	public static final String Y = "y";
	
	/**
	 * Indicates the parameters to read when entering frames (this covers normal
	 * frames and dialogs)
	 */
	public static final String REFRESH = "ak2:refresh";
	
	/**
	 * Indicates the unit of the element
	 */
	public static final String UNIT = "ak2:unit";
	
	/**
	 * The minimum and maximum values of the element.
	 */
	public static final String MIN = "ak2:min";
	/**
	 * Counterpart of MIN, covered by the comment above it.
	 */
	public static final String MAX = "ak2:max";	
	
	/**
	 * The constant is named DBDID while the attribute string is "ak2:dbid". Matching goes by the
	 * string.
	 */
	public static final String DBDID = "ak2:dbid";

	//=====================================================================
	// the next ones are for the configware items
    // is the item shown
	public static final String CFGITSHOW = "ak2:pmshow";
    // does this item read the pointmanager when shown
    public static final String CFGITREAD = "ak2:pmrd";
    // what is the access object for this item
    public static final String CFGITSHOWWA = "ak2:pmshowwa";
    /**
     * Carries the same "wa" suffix as CFGITSHOWWA, added to the "ak2:pmrd" name of CFGITREAD.
     */
    public static final String CFGITREADWA = "ak2:pmrdwa";
    //the writeaccess object
    public static final String CFGITREADWRITE = "ak2:pmwr";
    
    /**
     * The (static) address of the element
     */	
	public static final String ADDRESS = "ak2:address";
	/**
	 * Not the same attribute as VALUE, which is the unprefixed "value". VALUE and INITIAL_VALUE
	 * share that string, so they name one and the same attribute.
	 */
	public static final String SHOWVALUE = "ak2:showvalue";
	/**
	 * Indicates if the element shows information about the unit
	 */
	
	public static final String SHOWUNIT = "ak2:showunit";
	/**
	 * Indicate where in the GridBagLayout to place the element.
	 */
	public static final String GRIDX = "ak2:gridx";
	/**
	 * Counterpart of GRIDX, covered by the comment above it.
	 */
	public static final String GRIDY = "ak2:gridy";
	/**
	 * Indicate how many cells of the GridBagLayout the element spans.
	 */
	public static final String GRIDWIDTH = "ak2:gridwidth";
	/**
	 * Counterpart of GRIDWIDTH, covered by the comment above it.
	 */
	public static final String GRIDHEIGHT = "ak2:gridheight";
	/**
	 * Layout properties of the element
	 */
	public static final String ANCHOR = "ak2:anchor";
	/**
	 * WIDTH and HEIGHT here are "ak2:" names. They are distinct from BUTTONWIDTH and BUTTONHEIGHT,
	 * which are unprefixed.
	 */
	public static final String WIDTH = "ak2:width";
	public static final String HEIGHT = "ak2:height";
	public static final String INSETS = "ak2:insets";
	public static final String FONT = "ak2:font";
	public static final String BACKGROUND = "ak2:background";
	public static final String FOREGROUND = "ak2:foreground";
	public static final String WEIGHTX= "ak2:weightx";
	public static final String WEIGHTY= "ak2:weighty";
	public static final String FILL= "ak2:fill";
	public static final String IPADX= "ak2:ipadx";
	public static final String IPADY= "ak2:ipady";
	public static final String DEPENDANT= "ak2:dependant";
	
	/**
	 * To be used as an identifier for each element.
	 */
	public static final String ID = "id";	
	
	//field for holding the icon element description on the upper button panel
	//in the mainwindow. value to be used in the GUIParser
	public static final String IMGUP = "imgup";	
	//field for holding the icon element description on the down button panel
	//in the mainwindow. value to be used in the GUIParser
	public static final String IMGDOWN = "imgdown";	
  // for defining a checkbox
  public static final String CHECKBOX = "checkbox";

  /**
   * parent ID is used if the parser/Pre-parser can not detect a given parent
   * type, this might as example be useful for the Icon elements in the
   * applications main window
   */
  public static final String PARENTID = "parentid";

	/**
	 * To be used as an identifier for elements such as JButton, the text is
	 * used as the media for the button.
	 */
	public static final String NAME = "name";	
	/**
	 * 	Value of the element
	 */
	public static final String VALUE = "value";
	/**
	 * This is used to mark the selected list option in combos and selectlists.
	 */
	public static final String SELECTED = "selected";
	/**
	 * This is in used to declare a reference to another window in the 
	 * application. The system needs to do lazy window loading, so only parse 
	 * the refered window when needed.
	 */
	public static final String HREF = "href";
	/**
	 * Differs from HREF only by the "ak2:" prefix, so the two are separate attributes.
	 */
	public static final String SREF = "ak2:href";
	public static final String COLS = "ak2:cols";
	/**
	 * This is in used to declare the dim of vertical grids.
	 */
	public static final String VGRID = "ak2:vgrid";
	/**
	 * This is in used to declare the row heights in IP Network List
	 */
	public static final String ROWHEIGHT = "ak2:rowheight";
	/**
	 * This is in used to declare the dim of horizontal grids in a custom chart.
	 */
	public static final String HGRID = "ak2:hgrid";

	public static final String COLWIDTHS = "ak2:colwidths";
	public static final String COLALIGNMENT = "ak2:colalignment";
	public static final String GRIDCOLOR = "ak2:gridcolor";
	
	/**
	 * Unprefixed, like ID, NAME and IMAGE, so it is written without "ak2:" in the element.
	 */
	public static final String SRC = "src";
	/**
	 * Image of the element
	 */
	public static final String IMAGE = "image";	
	
	/**
	 * Used primarily by selectcontrollers, the initial value is set to the
	 * attribute value at parsing.
	 */
	public static final String INITIAL_VALUE = "value";
	/**
	 * Used to declare the type for on combos and select list, this can be 
	 * one of the following values:
	 *  "state" or "select"
	 */

	public static final String TYPE = "type";
	/**
	 * The presence of this attribute means that the current window is a dialog
	 */
	public static final String DIALOG = "ak2:dialog";	
	// Content of address attribute for Gridshow.xml
	public static final String CTRL_DEVICEID = "ak2:DeviceIdentifications";
	/**
	 * Number of buttons to draw in hotbutton grid panel
	 */
	public static final String BUTTON = "buttons";	
	/**
	 * Width of each button in the hotbutton panel
	 */
	public static final String BUTTONWIDTH = "buttonwidth";	
	/**
	 * Height of each button in the hotbutton panel
	 */
	public static final String BUTTONHEIGHT = "buttonheight";	
	/**
	 * Space between each button in the hotbutton panel
	 */
	public static final String BUTTONSPACE = "buttonspace";	
	/**
	 * Specifies the global text font to use, until a new text font is specified
	 */
	public static final String TEXTFONT = "textfont";	
	/**
	 * Specifies the label font to use
	 */
	public static final String LABELFONT = "labelfont";	
	/**
	 * Specifies the font used to display text, icons, statuses
	 * of different kind in any Status Display
	 */
	public static final String STATUSDISPLAYFONT = "statusdisplayfont";	
	/**
	 * Specifies the global text color to use, until a new text color is specified
	 */
	public static final String TEXTCOLOR = "textcolor";	
	/**
	 * Specifies the text frame color to use
	 */
	public static final String TEXTFRAMECOLOR = "textframecolor";	
	/**
	 * Specifies the grid hour color to use
	 */
	public static final String GRIDHOURCOLOR = "gridhourcolor";
	/**
	 * Specifies the grid half hour color to use
	 */
	public static final String GRIDHALFHOURCOLOR = "gridhalfhourcolor";
	/**
	 * Specifies the grid true state box color to use
	 */
	public static final String BOXLEFTTOPCOLOR = "boxlefttopcolor";
	/**
	 * Specifies the grid true state box border color to use
	 */
	public static final String BOXRIGHTBOTTOMCOLOR = "boxrightbottomcolor";
	/**
	 * Defines if grid labels should be drawn or not
	 */
	public static final String DRAWGRIDLABELS = "drawgridlabels";
	/**
	 * Defines if the status display should be drawn or not
	 */
	public static final String DRAWSTATUSDISPLAY = "drawstatusdisplay";
	/**
	 * SelectList for selection programs / channels / weeks etc.
	 */
	public static final String AK2SELECTLIST = "ak2:selectlist";
	/**
	 * Holiday Setup in the SmartSchedule
	 */
	public static final String HOLIDAYSETUP = "holidaysetup";
	/**
	 * Holiday 'From'	
	 */
	public static final String FROMLABEL = "fromlabel";
	/**
	 * Holiday 'To'	
	 */
	public static final String TOLABEL = "tolabel";
	/**
	 * Holiday 'Open after'	
	 */
	public static final String OPENLABEL = "openlabel";
	/**
	 * 	Holiday 'Close after'
	 */
	public static final String CLOSELABEL = "closelabel";
	/**
	 * Day Setup in the SmartSchedule
	 */
	public static final String DAYSETUP = "daysetup";
	
}
