package obronex.v2k.servicetool.widgets;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.network.DnNetworkEvent;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;

/**
 * Panel that draws a used-space bar, where value is a percentage of the panel width.
 */
public class FreeMemory extends Panel
{

  private java.awt.Dimension minSize;                               // Minimum size Panel
  private boolean m_done = false;
  private java.awt.Label  m_usedspacelabel;
  private java.awt.Graphics m_g = getGraphics();
  private int currentState = 0;
  /** the last value set, -1 before the first */
  private double m_value = -1;
  
  public  FreeMemory(Dimension dim ){
    super();
    m_g = getGraphics();

    m_usedspacelabel = new Label ("Used space: -%");
    m_usedspacelabel.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("SansSerif"), Font.PLAIN, (int) (10 * viewSettings.ratio)));

    // The passed Dimension is kept and changed in place, so the caller's object receives the new
    // height and width.
    minSize = dim;
    // The height follows the display ratio, for example 21 x 1.5 = 31 pixels, and the width spans
    // the whole view.
    minSize.height = (int) (21 * viewSettings.ratio);
    minSize.width = (int) viewSettings.width;
    initComponents();
  }

  public void refresh1(boolean update){
  }

	public void add(SMNetworkRecord record){
	}

  /**
   * Keeps the value and draws it straight onto the component's Graphics; paint draws the kept
   * value again the same way. Nothing is drawn while getGraphics returns null, which happens
   * before the panel is displayable.
   */
  public void setvalue(double value){
    m_value = value;
    if (m_g != null) m_g.dispose();
    m_g = getGraphics();
    int height = minSize.height;
    // The bar is at most 15 pixels high and starts 7 pixels above the middle. For example, a
    // height of 31 puts its top at y = 8.
    if (height > 15)
      height = 15;
    if(m_g != null){
        m_g.setColor(Color.green.darker());
        // The used part is value percent of the width. For example, 50 on a 240-pixel panel fills
        // 120 pixels.
        m_g.fillRect(0,minSize.height/2-7,(int)(value*minSize.width)/100,height);
        if(value >90){
            m_g.setColor(Color.red.darker());

        }m_g.fillRect(90*minSize.width/100,minSize.height/2-7,(int)(value*minSize.width)/100,height);
        m_g.setColor(Color.lightGray);
        // The grey part starts where the used part ends.
        m_g.fillRect((int)(value*minSize.width)/100, minSize.height/2-7, minSize.width, height);
        m_g.setColor(Color.black);
        m_g.drawString(LanguageManager.instance().simpleTranslate("Used space:") + " " + value + " %",10, minSize.height/2 + 3);
     }
  }

  /** Draws the last value again, as the panel shows it only after the value came. */
  public void paint(Graphics g){
    if (m_value >= 0)
      setvalue(m_value);
  }

  /** Frees the Graphics taken by setvalue; called when the widget is dropped. */
  public void disposeObject(){
    if (m_g != null) m_g.dispose();
    m_g = null;
  }

  public void networkEvent(DnNetworkEvent  ev){
  }

  public Vector getNetworkList(){
  	return null;
  }


  private void compareandload(boolean b){
  }

  private void initComponents()
  {
    this.setLayout(new BorderLayout());
    Panel Panel1h = new Panel(new BorderLayout());
    this.validate();
  }

  public Dimension getMinimumSize()
  {
    return minSize;
  }

  public Dimension getMaximumSize()
  {
    return minSize;
  }

  public Dimension getPreferredSize()
  {
    return minSize;
  }

  
  public void itemStateChanged(ItemEvent e)
  {
  }

}
