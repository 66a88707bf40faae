/*
 * Shared chart defaults: colours, a component height and a Serif-based font whose name is resolved
 * through LanguageManager when the interface initialises; ChartControlStyle implements it to use
 * them unqualified.
 */
package obronex.v2k.servicetool.widgets.Chart;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

public interface ChartDefinitions
{
    // Constants
    static final Color DEFAULT_TEXT_COLOR = new Color(52, 61, 64);
    static final Color DEFAULT_TEXTFRAME_COLOR = new Color(127, 149, 172);
    static final Color DEFAULT_BACKGROUND_COLOR = new Color(206, 242, 252);
    static final int COMP_HEIGHT = 33;
    static final Font DEFAULT_FONT = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Serif"), Font.PLAIN, 12);
}
