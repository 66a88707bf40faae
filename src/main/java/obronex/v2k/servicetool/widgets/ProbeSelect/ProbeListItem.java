/*
 * Paints one list row: it fills its bounds with the item background and draws its text, translated
 * at paint time, at a fixed left offset. It keeps an item index (its position in the owning list),
 * a separate data index, acknowledged and cleared flags, and at most one ProbeListItemListener. A
 * mouse press becomes an acknowledge event when it falls in m_rectAckcheckbox and the item is not
 * yet acknowledged; otherwise it becomes a select event. The item registers with LanguageManager
 * when built and repaints on each language change, and disposeObject is the only place that
 * unregisters it.
 */
package obronex.v2k.servicetool.widgets.ProbeSelect;

import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;

import multilizer.DictionaryEventObject;
import multilizer.DictionaryListener;

public class ProbeListItem
  extends Component
  implements MouseListener, ProbeDefinitions, DictionaryListener
{
  /**
   * Subtracted from COMP_HEIGHT and from both y offsets; 33 - 4 gives a 29 pixel row.
   */
  private static int WEIRD_ADJUST = 4;

  private ProbeListItemListener eventListener = null;
  private int                   m_ItemIndex;

  private long             m_DataIndex;

  private boolean               m_bAcknowledged;
  private boolean               m_bCleared;

  private String                m_AcknowledgeHeader;

  private String                m_Text;

  private int                   m_offsetXLeft;
  private int                   m_offsetXRight;

  private int                   m_offsetXLeftSection2;
  private int                   m_offsetXLeftAckheader;
  private int                   m_offsetYtext;
  private int                   m_offsetYSeverityimage;
  private int                   m_gapXAckimage;
  private int                   m_gapXClearedimage;
  private int                   m_widthAcknowledgeimage;
  private int                   m_widthSeverityimage;
  private int                   m_widthClearedimage;
  private int                   m_componentwidth;
  private int                   m_componentheight;

  private int                   m_nSheetType = 0;
  private boolean							  m_resizeversion = false;

  private Rectangle             m_rectAckcheckbox;

  private Font                  m_Itemfont           = null;
  private Font                  m_fontAckheader      = null;
  private Color                 m_backgroundColor;
  private Color                 m_textColor;

  public ProbeListItem(int index, int sheettype, boolean resizeversion)
  {
    m_AcknowledgeHeader = "";
    m_Text = "";
    m_nSheetType = sheettype;
    m_resizeversion = resizeversion;

    // The rectangle stays empty in this code, and an empty Rectangle contains no point, so every
    // press takes the select branch.
    m_rectAckcheckbox = new Rectangle(0, 0, 0, 0);
    m_ItemIndex = index;
    addMouseListener(this);
    LanguageManager.instance().addLanguageChangeListener(this);
    init();
  }

  /**
   * Does not clear eventListener; ProbeList removes itself before calling this.
   */
  public void disposeObject()
  {
    removeMouseListener(this);
    LanguageManager.instance().removeLanguageChangeListener(this);
  }

  public void languageChanged(DictionaryEventObject e)
  {
    repaint();
  }

  /**
   * The base height of 29 pixels, without the dialog-ratio scaling that init and CalculateSizes
   * apply.
   */
  public static int getComponentHeight()
  {
    return (COMP_HEIGHT - WEIRD_ADJUST);
  }

  public void setItemText(String text, boolean validate)
  {
    m_Text = text;
    if(validate)
    {
      repaint();
    }
  }
  /**
   * Left-pads values below 10 with one zero; for example, 7 gives "07" and 12 gives "12".
   */
  private String getString(int value)
  {
    String tmp = "";
    if (value < 10)
    {
     tmp = "0";
    }
    tmp = tmp + String.valueOf(value);
    return tmp;
  }

  public void setCleared(boolean cleared, boolean validate)
  {
    m_bCleared = cleared;
    if (validate)
    {
      repaint();
    }
  }

  public void setAcknowledged(boolean ack, boolean validate)
  {
    // Once set, presses inside the acknowledge area no longer send acknowledge events.
    m_bAcknowledged = ack;
    if (validate)
    {
      repaint();
    }
  }

  public void setDataIndex(long index)
  {
    m_DataIndex = index;
  }

  public long getDataIndex()
  {
    return m_DataIndex;
  }

  public int getItemIndex()
  {
    return m_ItemIndex;
  }
  public void setItemIndex(int index)
  {
    m_ItemIndex = index;
  }

  /**
   * All three sizes have width 0, so the width comes from the layout; GridLayout, for example,
   * stretches every cell to the panel width.
   */
  public Dimension getMaximumSize()
  {
    return new Dimension(0, m_componentheight);
  }

  public Dimension getMinimumSize()
  {
    return new Dimension(0, m_componentheight);
  }

  public Dimension getPreferredSize()
  {
    return new Dimension(0, m_componentheight);
  }

  /**
   * Returns the field rather than Component's own background setting.
   */
  public Color getBackground()
  {
    return m_backgroundColor;
  }

  private void init()
  {
    m_AcknowledgeHeader = "Ack.";
    m_bAcknowledged = false;
    m_bCleared = false;
    // The font scales only when dialogratio exceeds 1.2 and the list is the resize version; for
    // example, a ratio of 1.5 gives size 15, while 1.2 exactly keeps size 10.
    if(viewSettings.dialogratio>1.2 && m_resizeversion == true)
      m_Itemfont = new Font(LanguageManager  		
      				.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int) (10.0*viewSettings.dialogratio));
    else
      m_Itemfont = new Font(LanguageManager  		
      				.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
    m_backgroundColor = ProbeDefinitions.DEFAULT_ALARMLISTITEM_BACKGROUND_COLOR;
    setBackground(m_backgroundColor);
    m_textColor = ProbeDefinitions.DEFAULT_TEXT_COLOR;
    m_componentwidth = 160;
    m_componentheight = COMP_HEIGHT - WEIRD_ADJUST;
    // For example, 29 * 1.5 = 43.5 truncates to a height of 43.
    if(viewSettings.dialogratio>1.2 && m_resizeversion == true)
      m_componentheight = (int)((double)m_componentheight * viewSettings.dialogratio);
  }

  /**
   * Runs on every paint and ignores its Graphics argument. The text x offset works out to 2 + 20 +
   * 2 + 20 + 20 = 64, and the width follows viewSettings.width at each paint.
   */
  private void CalculateSizes(Graphics g)
  {
      m_widthAcknowledgeimage = 20;
      m_widthSeverityimage = 20;
      m_offsetXLeft = 2;
      m_offsetXRight = 10;
      m_gapXAckimage = 2;
      m_offsetXLeftAckheader = m_offsetXLeft + 16;
      m_offsetXLeftSection2  = m_offsetXLeft + m_widthSeverityimage +
                               m_gapXAckimage + 20 +
                               m_widthAcknowledgeimage;
      m_offsetYtext = 1-WEIRD_ADJUST;
      m_offsetYSeverityimage = 17-WEIRD_ADJUST;
      m_gapXClearedimage = 14;
      m_componentwidth = (int)viewSettings.width;
      m_componentheight = COMP_HEIGHT - WEIRD_ADJUST;
      if(viewSettings.dialogratio>1.2 && m_resizeversion == true)
        m_componentheight = (int)((double)m_componentheight * viewSettings.dialogratio);
      // setSize inside paint resizes the item to viewSettings.width by the row height, replacing
      // the size the layout set until the next layout pass.
      setSize(m_componentwidth, m_componentheight);
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    // Must run before drawGroupText, whose offsets stay zero until it has run once.
    CalculateSizes(g);
    g.setColor(m_backgroundColor);
    Rectangle rect = getBounds();
    g.fillRect(0, 0, rect.width, rect.height);

    drawGroupText(g);
  }

  private void drawGroupText(Graphics g)
  {
    if (m_Text != null)
    {
      if (m_Text.length() > 0)
      {
        g.setColor(m_textColor);
        g.setFont(m_Itemfont);
        FontMetrics metrics = g.getFontMetrics(m_Itemfont);

		  // The baseline y is -3 plus the font height; a font height of 13 gives 10. Because the
		  // text is translated at each draw, languageChanged only needs to repaint.
		  g.drawString(LanguageManager.instance().simpleTranslate(m_Text), m_offsetXLeftSection2, m_offsetYtext + metrics.getHeight());        
      }
    }
  }
  
  public void mousePressed(MouseEvent e)
  {
  	if (m_rectAckcheckbox.contains(e.getPoint()))
    {
      if (!m_bAcknowledged)
      {
        // The event carries this item's index, its cleared flag and its sheet type.
        ProbeListItemListener.ProbeItemEvent eventack = new ProbeListItemListener.ProbeItemEvent(this, m_ItemIndex, m_bCleared, m_nSheetType);
        if(eventListener != null)
        {
          eventListener.probeItemAcknowledgedEvent(eventack);
        }
      }
    }
  	else
    {
    	ProbeListItemListener.ProbeItemEvent event = new ProbeListItemListener.ProbeItemEvent(this, m_ItemIndex, m_bCleared, m_nSheetType);
      if(eventListener != null)
      {
       	eventListener.probeItemSelectedEvent(event);
      }
    }
  }
  public void mouseClicked(MouseEvent e)
  {
  }
  public void mouseReleased(MouseEvent e) 
  {}
  public void mouseEntered(MouseEvent e)
  {
  }
  public void mouseExited(MouseEvent e)
  {
  }
  /**
   * Only one listener is allowed; a second registration throws until removeEventListener clears
   * the first.
   */
  public void addEventListener(ProbeListItemListener listener) throws
      TooManyListenersException
  {
    if(eventListener != null)
    {
      throw new TooManyListenersException();
    }
    eventListener = listener;
  }

  /**
   * The argument is ignored; whatever listener is registered gets cleared.
   */
  public void removeEventListener(ProbeListItemListener listener)
  {
    eventListener = null;
  }


}
