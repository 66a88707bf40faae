/*
 * A lightweight AWT component that draws either one text or a row of texts, each passed through
 * LanguageManager.simpleTranslate when painted. The constructor used fixes which mode applies.
 * init sets the font and a height scaled by viewSettings.ratio, and each paint measures the font
 * before drawing.
 */
package obronex.v2k.servicetool.widgets.UserSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class UserHeader extends Component
{
  /**
   * Unscaled height; at a ratio of 1.5 init makes it 30.
   */
  private final static int HEADER_HEIGHT = 20;
  
  private String m_Text = new String("");
  private Vector m_TextList = new Vector();
  /**
   * Set only by the constructors; setText and setTextList do not switch the mode.
   */
  private boolean m_multiText = false;

  private int   m_widthText = 0;
  private int   m_heightText = 0;

  private int   m_offsetXLeft;
  private int   m_offsetXRight;

  private int   m_offsetYText = 0;
  private int   m_gapX = 0;
 
  private int   m_componentwidth;
  private int   m_componentheight;
  private Dimension     m_componentDimension;

  private Font unboldFont = null;
  private Color m_backgroundColor;
  private Color m_foregroundColor;


  public UserHeader( String text)
  {
    m_multiText = false;
    m_Text = text;
    init();
  }

  public UserHeader(Vector textlist)
  {
	m_multiText = true;
    m_TextList = textlist;
    init(); 
  }
  
  /**
   * Does not repaint, so new text shows on the next paint, and only in single-text mode.
   */
  public void setText(String text)
  {
    m_Text = text;
  }

  public void setTextList(Vector textlist)
  {
    m_TextList = textlist;
  }

  // Override sizes
  public Dimension getMaximumSize()
  {
    // Width 0 in all three sizes leaves the width to the layout, while the height stays the scaled
    // value.
    return new Dimension(0,m_componentheight);
  }
  
  public Dimension getMinimumSize()
  {
    return new Dimension(0,m_componentheight);
  }
  
  public Dimension getPreferredSize()
  {
    return new Dimension(0,m_componentheight);
  }
  
  private void init()
  {
    // The size is truncated to int: a ratio of 1.25 gives 12.
    unboldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int) (10.0*viewSettings.ratio));
    m_backgroundColor = new Color(255,255,255);
    m_foregroundColor = new Color(0,0,0);
    
    m_componentheight = (int) (HEADER_HEIGHT*viewSettings.ratio);
  }
  
  /**
   * Measures the font with the given Graphics; the text height plus the 2-pixel top offset becomes
   * the baseline used by drawLabel.
   */
  private void CalculateSizes(Graphics g)
  {
    
    g.setFont(unboldFont);
    FontMetrics metricsPeriodText = g.getFontMetrics(unboldFont);
    m_widthText = metricsPeriodText.stringWidth(m_Text);
    m_heightText = metricsPeriodText.getHeight();

    m_gapX = 0;
    m_offsetXRight = 30;
    m_offsetXLeft = 2;
    m_offsetYText = 2;      
    
    setBackground(new java.awt.Color(255,0,0));
  }

  public void paint(Graphics g ) 
  {
    super.paint(g);
    // Sizes are recalculated on every paint because the font metrics come from the Graphics passed
    // in.
    CalculateSizes(g);
    drawLabel(g);
  }

  private void drawLabel(Graphics g )
  {
    g.setColor(m_foregroundColor);    
    g.setFont(unboldFont);
    
    if(m_multiText)
    {
      int textwidth = 0;
      int count = m_TextList.size();
      // The width is split into one equal slot per entry, so the list must hold at least one.
      // Starting one slot to the left, each step adds the slot minus 2: width 300 and 3 texts give
      // slot 100 and x values 0, 98 and 196.
      int x = m_offsetXLeft - (getBounds().width/count);
      for(int i = 0; i < m_TextList.size(); i++)
      {
        String dataText = (String)m_TextList.get(i);
        x += (getBounds().width/count) -2;
          g.drawString(LanguageManager.instance().simpleTranslate(dataText), x, m_offsetYText + m_heightText);
      }
    }
    else
    {
      // A single text is drawn at x = 2 + 4 = 6.
      g.drawString(LanguageManager.instance().simpleTranslate(m_Text), m_offsetXLeft + 4, m_offsetYText + m_heightText);
    }
  }
}
