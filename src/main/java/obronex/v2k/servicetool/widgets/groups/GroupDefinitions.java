package obronex.v2k.servicetool.widgets.groups;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

/*****************************************************************************
 *
 * DESCRIPTION.:      Interface for all variables for the group elements
 *                    colors, fonts etc.
 *
 ****************************************************************************/

public interface GroupDefinitions {
	
	//Default color of the whole object
	public static final Color DEFAULT_TEXT_COLOR = new Color(52,61,64);
	/**
	 * Same RGB as DEFAULT_DAYNIHGHTBAR_COLOR below, but a separate constant, so changing one
	 * leaves the other as it is.
	 */
	public static final Color DEFAULT_TEXTFRAME_COLOR = new Color(127, 149, 172);
	
	//Color of the Grid for the calendar
	public static final Color DEFAULT_GRIDHOUR_COLOR = new Color(169, 204, 217);
	public static final Color DEFAULT_GRIDHALFHOUR_COLOR = new Color(212, 234, 238);
	
	/**
	 * Light and dark edge pair for boxes. Like every constant here, both are built once, when the
	 * interface is first loaded.
	 */
	public static final Color DEFAULT_BOXLEFTTOP_COLOR = new Color(188, 231, 247);
	public static final Color DEFAULT_BOXRIGHTBOTTOM_COLOR = new Color(160, 180, 200);
	
	//Color for the daylight saving bar
	public static final Color DEFAULT_DAYNIHGHTBAR_COLOR = new Color(127, 149, 172);

	//Color of the whole object
	public static final Color DEFAULT_BACKGROUND_COLOR = new Color(206, 242, 252);
	
	//Default Font of the whole object
	public static final Font  DEFAULT_FONT = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Serif"), Font.PLAIN, 12);
}
