/*
 * Holds shared appearance constants for the backup and restore windows: colours for text, frames,
 * backgrounds and list items, a component height and one font.
 */
package obronex.v2k.servicetool.widgets.Backup_Restore_w_files;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

/***
* Common definitions for backup and restore windows
* 
* 
***********/
public interface BRDefinitions {

    public static final Color   DEFAULT_TEXT_COLOR              = new Color (0x34, 0x3D, 0x40);     // 52, 61, 64
    public static final Color   DEFAULT_ALARMLISTITEM_BACKGROUND_COLOR = new Color(0xCE, 0xF2, 0xFC);  // 206, 242, 252
    public static final Color   DEFAULT_ALARMLIST_BACKGROUND_COLOR = new Color(0xE3, 0xFA, 0xFF);  // 227, 250, 255
    public static final Color   DEFAULT_TEXTFRAME_COLOR         = new Color (0x7F, 0x95, 0xAC);     // 127, 149, 172
    public static final Color   DEFAULT_BACKGROUND_COLOR        = new Color (0xCE, 0xF2, 0xFC);     // 206, 242, 252
    public static final int COMP_HEIGHT	= 33;
    /**
     * Built once when the interface is initialized, so the font name the language manager resolves
     * at that moment is kept for every later use of this constant.
     */
    public static final Font DEFAULT_FONT                       = new Font( LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 12 );

}
