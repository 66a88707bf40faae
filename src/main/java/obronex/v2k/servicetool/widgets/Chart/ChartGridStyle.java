/*
 * Holds a chart's grid settings: whether the grid is drawn in front of or behind the data, whether
 * horizontal and vertical grid lines are shown, and the colour of each. Each boolean setting can
 * also be read and written as a display string, either the fixed English text or its translation
 * through LanguageManager, so option lists can show and store them. By default the grid sits in
 * the background and both directions are on.
 */
package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;

public class ChartGridStyle
{
  public ChartGridStyle()
  {
    m_bGridInFront = false; 
    m_bEnableHorizontalGrid = true;
    m_bEnableVerticalGrid = true;
  }

  public void setVerticalGridColor(Color clr)
  {
    m_foregroundColorVerticalGrid = clr;
  }

  public Color getVerticalGridColor()
  {
    return m_foregroundColorVerticalGrid;
  }

  public void setHorizontalGridColor(Color clr)
  {
    m_foregroundColorHorizontalGrid = clr;
  }

  public Color getHorizontalGridColor()
  {
    return m_foregroundColorHorizontalGrid;
  }

  public void setVerticalGrid(boolean enable)
  {
    m_bEnableVerticalGrid = enable;
  }

  public boolean getVerticalGrid()
  {
    return m_bEnableVerticalGrid;
  }

  public void setHorizontalGrid(boolean enable)
  {
    m_bEnableHorizontalGrid = enable;
  }

  public boolean getHorizontalGrid()
  {
    return m_bEnableHorizontalGrid;
  }

  public void setGridInFront(boolean infront)
  {
    m_bGridInFront = infront;
  }

  public boolean getGridInFront()
  {
    return m_bGridInFront;
  }

  // SET/GET PRESENTATIONS
  public static final boolean eGridPositionInFront = true;
  public static final boolean eGridPositionInBackground = false;
  /**
   * The English presentation texts also serve as translation keys; callers that are not native see
   * LanguageManager's translations and pass those back.
   */
  public static final String eGridPositionInFrontPresentation = "In Front";
  public static final String eGridPositionInBackgroundPresentation = "In Background";

  /**
   * Builds a new translated list on each call, in the order front then background, so index 0
   * matches true and index 1 matches false.
   */
  public Vector getGridPositionPresentations()
  {
    Vector presentations = new Vector();
    presentations.add(LanguageManager.instance().simpleTranslate(eGridPositionInFrontPresentation));
    presentations.add(LanguageManager.instance().simpleTranslate(eGridPositionInBackgroundPresentation));
    return presentations;
  }

  /**
   * The two branches cover both values of the flag, so the empty initial result is never returned.
   * bnative true returns the English constant, such as "In Front"; false returns its translation.
   */
  public String getGridPositionPresentation(boolean bnative)
  {
    String result = "";
    
    if(m_bGridInFront != false) 
    {
      result = eGridPositionInFrontPresentation;
    } 
    else if(m_bGridInFront == false) 
    {
      result = eGridPositionInBackgroundPresentation;
    }

    if(bnative)
    {
      return result;
    }
    else
    { 
      return LanguageManager.instance().simpleTranslate(result);
    }
  }

  /**
   * Compares the text with the native or the translated constant, depending on bnative. A string
   * that matches neither leaves the flag unchanged, and a null string throws NullPointerException
   * from equals. The translation is looked up again for each comparison.
   */
  public void setGridPosition(String gridPresentation, boolean bnative)
  {
    if(gridPresentation.equals((bnative == true) ? eGridPositionInFrontPresentation : LanguageManager.instance().simpleTranslate(eGridPositionInFrontPresentation)) != false)
    {
      m_bGridInFront = true;
    } 
    else if(gridPresentation.equals((bnative == true) ? eGridPositionInBackgroundPresentation : LanguageManager.instance().simpleTranslate(eGridPositionInBackgroundPresentation)) != false)
    {
      m_bGridInFront = false;
    }
  }

  /**
   * The vertical and horizontal settings use the same On and Off texts, so one translated list
   * fits both.
   */
  public static final boolean eVerticalGridOn = true;
  public static final boolean eVerticalGridOff = false;
  public static final String eVerticalGridOnPresentation = "On";
  public static final String eVerticalGridOffPresentation = "Off";

  public Vector getVerticalGridPresentations()
  {
    Vector presentations = new Vector();
    presentations.add(LanguageManager.instance().simpleTranslate(eVerticalGridOnPresentation));
    presentations.add(LanguageManager.instance().simpleTranslate(eVerticalGridOffPresentation));
    return presentations;
  }

  public String getVerticalGridPresentation(boolean bnative)
  {
    String result = "";
    
    if(m_bEnableVerticalGrid != false) 
    {
      result = eVerticalGridOnPresentation;
    } 
    else if(m_bEnableVerticalGrid == false) 
    {
      result = eVerticalGridOffPresentation;
    }

    if(bnative)
    {
      return result;
    }
    else
    { 
      return LanguageManager.instance().simpleTranslate(result);
    }
  }

  /**
   * Same matching rules as setGridPosition: unknown text is ignored and the flag keeps its value.
   */
  public void setVerticalGrid(String verticalPresentation, boolean bnative)
  {
    if(verticalPresentation.equals((bnative == true) ? eVerticalGridOnPresentation : LanguageManager.instance().simpleTranslate(eVerticalGridOnPresentation)) != false)
    {
      m_bEnableVerticalGrid = true;
    } 
    else if(verticalPresentation.equals((bnative == true) ? eVerticalGridOffPresentation : LanguageManager.instance().simpleTranslate(eVerticalGridOffPresentation)) != false)
    {
      m_bEnableVerticalGrid = false;
    }
  }

  public static final boolean eHorizontalGridOn = true;
  public static final boolean eHorizontalGridOff = false;
  public static final String eHorizontalGridOnPresentation = "On";
  public static final String eHorizontalGridOffPresentation = "Off";

  public Vector getHorizontalGridPresentations()
  {
    Vector presentations = new Vector();
    presentations.add(LanguageManager.instance().simpleTranslate(eHorizontalGridOnPresentation));
    presentations.add(LanguageManager.instance().simpleTranslate(eHorizontalGridOffPresentation));
    return presentations;
  }

  public String getHorizontalGridPresentation(boolean bnative)
  {
    String result = "";
    
    if(m_bEnableHorizontalGrid != false) 
    {
      result = eHorizontalGridOnPresentation;
    } 
    else if(m_bEnableHorizontalGrid == false) 
    {
      result = eHorizontalGridOffPresentation;
    }

    if(bnative)
    {
      return result;
    }
    else
    { 
      return LanguageManager.instance().simpleTranslate(result);
    }
  }

  /**
   * Because these texts equal the vertical ones, a string taken from either On/Off list sets the
   * horizontal flag the same way.
   */
  public void setHorizontalGrid(String horizontalPresentation, boolean bnative)
  {
    if(horizontalPresentation.equals((bnative == true) ? eHorizontalGridOnPresentation : LanguageManager.instance().simpleTranslate(eHorizontalGridOnPresentation)) != false)
    {
      m_bEnableHorizontalGrid = true;
    } 
    else if(horizontalPresentation.equals((bnative == true) ? eHorizontalGridOffPresentation : LanguageManager.instance().simpleTranslate(eHorizontalGridOffPresentation)) != false)
    {
      m_bEnableHorizontalGrid = false;
    }
  }

  private boolean m_bGridInFront;
  private boolean m_bEnableHorizontalGrid;
  private boolean m_bEnableVerticalGrid;
  /**
   * Both grid directions start with the same RGB value and can be coloured separately through
   * their setters.
   */
  private Color m_foregroundColorVerticalGrid = new Color(169,204,217);
  private Color m_foregroundColorHorizontalGrid = new Color(169,204,217);
}
