/*
 * Represents one segment of a chart series between two coordinates and draws it in its style's
 * colour. The constructor registers the segment with both endpoint coordinates through
 * addParentLine. The owning data set is kept only as an Object.
 */
package obronex.v2k.servicetool.widgets.Chart;

import java.awt.Color;
import java.awt.Graphics;

public class ChartLine
{
  public ChartLine(final ChartControl parent, ChartLineStyle style, GraphCoordinate previouscoordinate, GraphCoordinate coordinate, Object parentdataset)
  {
    m_ParentDataSet = parentdataset;
    m_Parent = parent;
    m_ChartLineStyle = style;
    m_PreviousDataCoordinate = previouscoordinate;
    m_PreviousDataCoordinate.addParentLine(this);

    m_DataCoordinate = coordinate;
    m_DataCoordinate.addParentLine(this);
  }

  public Object getParentDataSet()
  {
    return m_ParentDataSet;
 }

  /**
   * Skips the segment when either endpoint is marked invalid or has a negative data X. Otherwise
   * both points are mapped to pixels through the parent chart's coordinate manager and cast to
   * int, so a screen X of 12.9 draws at 12.
   */
  public void paint(Graphics g) 
  {
    if((false == m_PreviousDataCoordinate.isInvalid()) &&
       (false == m_DataCoordinate.isInvalid()) && 
       ((m_PreviousDataCoordinate.getDataX() >= 0.0) && (m_DataCoordinate.getDataX() >= 0.0)))
    {
      g.setColor(m_ChartLineStyle.getColor());
      g.drawLine((int) m_PreviousDataCoordinate.getScreenX(m_Parent.getCoordinateManager()),
                  (int) m_PreviousDataCoordinate.getScreenY(m_Parent.getCoordinateManager()),
                  (int) m_DataCoordinate.getScreenX(m_Parent.getCoordinateManager()),
                  (int) m_DataCoordinate.getScreenY(m_Parent.getCoordinateManager()));
    }
  }
  private GraphCoordinate m_DataCoordinate;
  private GraphCoordinate m_PreviousDataCoordinate;
  private Color m_lineColor;
  private int m_lineStyle;
  private ChartControl m_Parent;
  private ChartLineStyle m_ChartLineStyle;
  private Object m_ParentDataSet;
}
