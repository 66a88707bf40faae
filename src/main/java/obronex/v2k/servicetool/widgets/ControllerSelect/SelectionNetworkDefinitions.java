package obronex.v2k.servicetool.widgets.ControllerSelect;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

/**
 * This interface defines drawing attributes for SelectionNetworkSheet
 */
public interface SelectionNetworkDefinitions {
	//Some Default desktop colors
	public static final Color DEFAULT_NW_BACKGROUND_COLOR = new Color (227, 250, 255);
	
	/**
	 * Created once, when the interface is first initialized, so the font follows the language
	 * active at that moment.
	 */
	public static final Font DEFAULT_FONT = new Font (LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 12);
}
