/*
 * Draws a header label: the translated text followed by a checkbox image, on a component whose
 * size tracks that text. The constructor's init() picks a font and loads the image, scaling both
 * when viewSettings.ratio exceeds 1.2, and registers for language changes. Each paint first calls
 * CalculateSizes, which measures the translated text and rewrites the shared m_componentDimension
 * returned by the three size getters. It then draws the label and the image at the offsets set
 * there. A language change only triggers a repaint, so the width is measured again for the new
 * translation on the next paint.
 */
package obronex.v2k.servicetool.widgets.Holiday2;

import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import multilizer.DictionaryEventObject;
import multilizer.DictionaryListener;

public class Holiday2Header extends Component implements Holiday2Definitions, DictionaryListener
{

  private static final int HOLIDAY_DEBUG_NO = 20;

  private String m_Text;

  private int m_widthText;

  private int m_widthImage;

  private int m_heightText;

  private int m_heightImage;

  private int m_offsetXLeft;

  private int m_offsetXRight;

  private int m_offsetYText;

  private int m_offsetYImage;

  private int m_gapX;

  private int m_componentwidth;

  private int m_componentheight;

  private Dimension m_componentDimension;

  private Font m_font = null;

  private Color m_backgroundColor;

  private Color m_foregroundColor;

  private Image m_imgHeader;

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  public Holiday2Header(String text)
  {
    m_Text = text;
    init();
  }

  public void setText(String text)
  {
    m_Text = text;
  }

  /**
   * All three size getters return the same Dimension object that CalculateSizes mutates, so
   * callers holding it see later size changes.
   */
  public java.awt.Dimension getMaximumSize()
  {
    return m_componentDimension;
  }

  public java.awt.Dimension getMinimumSize()
  {
    return m_componentDimension;
  }

  public java.awt.Dimension getPreferredSize()
  {
    return m_componentDimension;
  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  private void init()
  {

    // Scaling starts only above a ratio of 1.2: at 1.5 the font is (int)(10*1.5) = 15 point, while
    // at 1.2 or below it stays at 10.
    if (viewSettings.ratio > 1.2)
    {
      m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN, (int)(10.0*viewSettings.ratio));
    }
    else
    {
      m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
    }
    m_backgroundColor = new Color(255, 255, 255);
    m_foregroundColor = new Color(0, 0, 0);

    m_imgHeader = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath", "IconsAK2")+File.separator+"checkbox_header.gif", this);

    if (viewSettings.ratio > 1.2)
    {
      m_imgHeader = m_imgHeader.getScaledInstance((int) (m_imgHeader.getWidth(null) * viewSettings.ratio), (int) (m_imgHeader.getHeight(null) * viewSettings.ratio), Image.SCALE_FAST);
      // This is the size before the first paint; CalculateSizes replaces it with a measured size
      // once the component is drawn.
      m_componentDimension = new Dimension((int) (131.0 * viewSettings.ratio), (int) (22.0 * viewSettings.ratio));
    }
    else
    {
      m_componentDimension = new Dimension(131, 22);
    }
    LanguageManager.instance().addLanguageChangeListener(this);
  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  private void CalculateSizes(Graphics g)
  {

    g.setFont(m_font);
    FontMetrics metricsPeriodText = g.getFontMetrics(m_font);

    // The width is measured on the translated text, the same string drawLabel draws, so the layout
    // matches what is shown.
    m_widthText = metricsPeriodText.stringWidth(LanguageManager.instance().simpleTranslate(m_Text));
    m_heightText = metricsPeriodText.getHeight();

    m_widthImage = 19;
    m_heightImage = 19;

    m_gapX = 0;
    m_offsetXRight = 20;
    m_offsetXLeft = 2;
    m_offsetYText = 2;
    m_offsetYImage = 3;

    // Example: translated text 60 px wide gives a width of 2+60+0+19+20 = 101; the height is 19 +
    // 2*3 = 25, whatever the font.
    m_componentwidth = m_offsetXLeft + m_widthText + m_gapX + m_widthImage + m_offsetXRight;
    m_componentheight = m_heightImage + 2 * m_offsetYImage;

    // Overwrite the allocated space for this widget
    m_componentDimension.height = m_componentheight;
    m_componentDimension.width = m_componentwidth;
    // Above ratio 1.2 the measured size is scaled, and each compound multiply truncates back to
    // int: 101 x 25 at ratio 1.5 becomes 151 x 37.
    if (viewSettings.ratio > 1.2)
    {
      m_componentDimension.height *= viewSettings.ratio;
      m_componentDimension.width *= viewSettings.ratio;
    }
    else
    {
      m_componentDimension.height = m_componentheight;
      m_componentDimension.width = m_componentwidth;
    }

    // Because this runs inside paint, the component is resized each time it is drawn.
    setSize(m_componentDimension);

  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  public void languageChanged(DictionaryEventObject e)
  {
    // A repaint is enough here because paint translates and measures the text again.
    repaint();
  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  public void paint(Graphics g)
  {
    super.paint(g);
    // Sizes must be computed before drawing, since drawLabel and drawHeaderPicture read the
    // offsets and the text width set there.
    CalculateSizes(g);
    drawLabel(g);
    drawHeaderPicture(g);

  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  private void drawLabel(Graphics g)
  {
    g.setColor(m_foregroundColor);
    // The baseline sits at m_offsetYText plus the font height, and the text starts 4 px right of
    // the left offset, at x = 6.
    g.setFont(m_font);
    // get translation for header label.
    g.drawString(LanguageManager.instance().simpleTranslate(m_Text), m_offsetXLeft + 4, m_offsetYText + m_heightText);
  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  private void drawHeaderPicture(Graphics g)
  {

    // The image follows the text with the same 4 px shift: for 60 px of text it is drawn at x =
    // 66, y = 3, and these offsets are not multiplied by the ratio.
    int picX = m_offsetXLeft + m_widthText + m_gapX + 4;
    int picY = m_offsetYImage;

    g.drawImage(m_imgHeader, picX, picY, this);
  }

}
