/*
 * Holds the colour a chart line is drawn with, pure blue (0,0,255) unless changed, and an integer
 * line type starting at 1.
 */
package obronex.v2k.servicetool.widgets.Chart;

import java.awt.Color;

public class ChartLineStyle
{
  public ChartLineStyle()
  {
    m_lineColor = new Color(0,0,255);
  }

  public void setColor(Color newcolor)
  {
    m_lineColor = newcolor;
  }

  public Color getColor()
  {
    return m_lineColor;
  }

  public void setLineType(int type)
  {
    m_lineType = type;
  }

  private Color m_lineColor;
  private int m_lineType = 1;
}
