/*
 * Shared default text, grid, box, bar and background colors and a default font for the schedule
 * components. As interface fields they are implicitly public static final, and any implementing
 * class can use them unqualified.
 */
package obronex.v2k.servicetool.widgets.SMScheduling;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

/**
 * Default colors and font of the schedule components.
 */
 
public interface SMScheduleDefinitions
{  
   Color DEFAULT_TEXT_COLOR               = new Color(52, 61, 64);
   Color DEFAULT_TEXTFRAME_COLOR          = new Color(127, 149, 172);
   Color DEFAULT_GRIDHOUR_COLOR           = new Color(169, 204, 217);
   
   Color DEFAULT_GRIDHALFHOUR_COLOR       = new Color(212, 234, 238);

   Color DEFAULT_BOXLEFTTOP_COLOR         = new Color(188, 231, 247);
   Color DEFAULT_BOXRIGHTBOTTOM_COLOR     = new Color(160, 180, 200);
   Color DEFAULT_DAYNIHGHTBAR_COLOR       = new Color(127, 149, 172);
   
   Color DEFAULT_BACKGROUND_COLOR         = new Color(206, 242, 252);

	/**
	 * The font name comes from LanguageManager when the interface is initialized, so it reflects
	 * the language settings at that moment.
	 */
	Font DEFAULT_FONT                      =  new Font (LanguageManager.instance().getLanguageCompatibleFontName("Serif"),Font.PLAIN,12);
	
}
