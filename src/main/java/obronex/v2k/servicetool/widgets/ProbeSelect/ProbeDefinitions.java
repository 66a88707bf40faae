/*
 * Shared look constants for the probe selection widgets: colors, a row height and a default font,
 * which implementing classes such as the list and its items use without qualification.
 */
package obronex.v2k.servicetool.widgets.ProbeSelect;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

public interface ProbeDefinitions {

  public static final Color DEFAULT_TEXT_COLOR = new Color(52, 61, 64);
  public static final Color DEFAULT_ALARMLISTITEM_BACKGROUND_COLOR = new Color(206, 242, 252);
  public static final Color DEFAULT_ALARMLIST_BACKGROUND_COLOR = new Color(227, 250, 255);
  public static final Color DEFAULT_TEXTFRAME_COLOR = new Color(127, 149, 172);
  public static final Color DEFAULT_BACKGROUND_COLOR = new Color(206, 242, 252);
  public static final int COMP_HEIGHT = 33;
  /**
   * The font family comes from LanguageManager, so it is resolved once, when the interface is
   * initialized.
   */
  final static Font DEFAULT_FONT = new Font(LanguageManager
		  .instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 12);

}
