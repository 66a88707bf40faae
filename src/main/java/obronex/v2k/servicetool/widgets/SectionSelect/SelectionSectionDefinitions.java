/*
 * Shared constants for the section selection widgets: the light table background and a plain
 * 12-point font whose name is chosen through the language manager.
 */
package obronex.v2k.servicetool.widgets.SectionSelect;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

public interface SelectionSectionDefinitions
{

    public static final Color DEFAULT_NW_BACKGROUND_COLOR = new Color(227, 250, 255);
    public static final Font DEFAULT_FONT = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 12);

}
