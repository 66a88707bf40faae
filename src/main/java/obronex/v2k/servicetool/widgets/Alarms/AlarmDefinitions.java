/*
 * Shared constants for the alarm widgets: text, frame and background colours, two row heights and
 * a default font, all read as static fields of the interface.
 */
package obronex.v2k.servicetool.widgets.Alarms;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

public interface AlarmDefinitions {
    public static final Color DEFAULT_TEXT_COLOR = new Color(52, 61, 64);
    public static final Color DEFAULT_ALARMLISTITEM_BACKGROUND_COLOR = new Color(206,242,252);
    public static final Color DEFAULT_ALARMLIST_BACKGROUND_COLOR = new Color(227,250,255);
    public static final Color DEFAULT_TEXTFRAME_COLOR = new Color(127, 149, 172);
    public static final Color DEFAULT_BACKGROUND_COLOR = new Color(206,242,252);
    public static final int COMP_HEIGHT = 33;
    /**
     * The extended row is 12 pixels taller than the base row: 33 + 12 = 45.
     */
    public static final int COMP_EXTENDED_HEIGHT = COMP_HEIGHT + 12;
    /**
     * The font family is resolved through LanguageManager once, when the interface is first
     * initialised; later language changes do not alter it.
     */
    public static final Font DEFAULT_FONT = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN,12);
}
