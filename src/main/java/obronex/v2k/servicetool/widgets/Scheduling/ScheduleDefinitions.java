/*
 * Holds shared default colors and a default font as interface constants, which classes read
 * directly without creating any instance.
 */
package obronex.v2k.servicetool.widgets.Scheduling;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

public interface ScheduleDefinitions {
	public final static Color DEFAULT_TEXT_COLOR = new Color(52,61,64);
	public final static Color DEFAULT_TEXTFRAME_COLOR = new Color(127, 149, 172);
	public final static Color DEFAULT_GRIDHOUR_COLOR = new Color(169, 204, 217);
	public final static Color DEFAULT_GRIDHALFHOUR_COLOR = new Color(212, 234, 238);
	public final static Color DEFAULT_BOXLEFTTOP_COLOR = new Color(188, 231, 247);
	public final static Color DEFAULT_BOXRIGHTBOTTOM_COLOR = new Color(160, 180, 200);
	public final static Color DEFAULT_DAYNIHGHTBAR_COLOR =  new Color(127, 149, 172);
	public final static Color DEFAULT_BACKGROUND_COLOR = new Color(206, 242, 252);
	
	/**
	 * The family name is looked up through LanguageManager only once, when the interface is
	 * initialized, so a later language change does not alter this plain 12-point font.
	 */
	public final static Font DEFAULT_FONT = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Serif"), Font.PLAIN,12);
}
