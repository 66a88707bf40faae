package obronex.v2k.servicetool.widgets.Chart;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

/**
 * Style for the chart controls' global tooltips
 */
public class
ChartTooltipStyle
{
    // Tooltip coordinate offset when displaying a tooltip
    private Point                                       m_TooltipOffsetCoordinate                   = new Point(10,-10);
    // Tooltip font
    private Font                                        m_TooltipFont                               = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 9);
    // Tooltip background color
    private Color                                       m_backgroundColorTooltip                    = new Color(229, 249, 235);
    // Tooltip frame color
    private Color                                       m_frameColorTooltip                         = new Color(0, 0, 0);
    // Tootip text color
    private Color                                       m_textColorTooltip                          = new Color(0, 0, 0);

    /**
     * Constructor
     */
    public
    ChartTooltipStyle()
    {
    }

    /**
     * Get the tooltip coordinate offset
     *
     * @return  tooltip coordinate offset
     */
    public Point
    getTooltipOffsetCoordinates()
    {
        // Returns the stored Point itself; Point is mutable, so changing it changes this style.
        // The default (10, -10) places the tooltip right of and above the location, since screen y
        // grows downward.
        return m_TooltipOffsetCoordinate;
    }

    /**
     * Set the tooltip coordinate offset
     *
     * @param offset new tooltip coordinate offset
     */
    public void
    setTooltipOffsetCoordinates(Point offset)
    {
        // Stored as given, with no null check; the other setters behave the same.
        m_TooltipOffsetCoordinate = offset;
    }

    /**
     * Get the tooltip font
     *
     * @return  tooltip font
     */
    public Font
    getTooltipFont()
    {
        // The default is 9 pt, using the font name that LanguageManager maps Verdana to when the
        // style is created.
        return m_TooltipFont;
    }

    /**
     * Set the tooltip font
     *
     * @param newfont new tooltip font
     */
    public void
    setTooltipFont(Font newfont)
    {
        m_TooltipFont = newfont;
    }

    /**
     * Get the tooltip background color
     *
     * @return  tooltip background color
     */
    public Color
    getTooltipBackgroundColor()
    {
        return m_backgroundColorTooltip;
    }

    /**
     * Set the tooltip background color
     *
     * @param newcolor new tooltip background color
     */
    public void
    setTooltipBackgroundColor(Color newcolor)
    {
        m_backgroundColorTooltip = newcolor;
    }

    /**
     * Get the tooltip frame color
     *
     * @return  tooltip frame color
     */
    public Color
    getTooltipFrameColor()
    {
        return m_frameColorTooltip;
    }

    /**
     * Set the tooltip frame color
     *
     * @param newcolor new tooltip frame color
     */
    public void
    setTooltipFrameColor(Color newcolor)
    {
        m_frameColorTooltip = newcolor;
    }

    /**
     * Get the tooltip text color
     *
     * @return  tooltip text color
     */
    public Color
    getTooltipTextColor()
    {
        return m_textColorTooltip;
    }

    /**
     * Set the tooltip text color
     *
     * @param newcolor new tooltip text color
     */
    public void
    setTooltipTextColor(Color newcolor)
    {
        m_textColorTooltip = newcolor;
    }

}
