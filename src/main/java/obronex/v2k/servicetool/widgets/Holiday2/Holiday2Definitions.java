/*
 * Shared default colours and a default font for the holiday widgets; classes that implement this
 * interface, such as the header and the settings panel, can use these constants without
 * qualification.
 */
package obronex.v2k.servicetool.widgets.Holiday2;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

public interface Holiday2Definitions
{
  public static final Color      DEFAULT_TEXT_COLOR = new Color(52, 61, 64);
  public static final Color  DEFAULT_TEXTFRAME_COLOR = new Color(127, 149, 172);

  public static final Color DEFAULT_GRIDHOUR_COLOR = new Color(169, 204, 217);
  public static final Color DEFAULT_GRIDHALFHOUR_COLOR = new Color(212, 234, 238);

  public static final Color DEFAULT_BOXLEFTTOP_COLOR = new Color(188, 231, 247);
  public static final Color DEFAULT_BOXRIGHTBOTTOM_COLOR = new Color(160, 180, 200);

  public static final Color DEFAULT_DAYNIHGHTBAR_COLOR = new Color(127, 149, 172);

  public static final Color DEFAULT_BACKGROUND_COLOR = new Color(206, 242, 252);

  /**
   * The font is built once, when the interface is initialised, from whatever font name the
   * language manager maps from Serif at that moment.
   */
  public static final Font DEFAULT_FONT = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Serif"),Font.PLAIN,12);
}
