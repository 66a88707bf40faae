package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.DnTimeStamp;

/**
 * Graph coordinate with x,y data and timestamp for non-polar graphs
 *
 */
public class
GraphCoordinate
{
    // X-axis data
    private double                                      m_X;
    // Y-axis data
    private double                                      m_Y;
    // TimeStamp
    private DnTimeStamp                                 m_TimeStamp;
    // Flag to identify invalid points due to loss of communication during reading for example
    private boolean                                     m_bInvalid;
    // Parent point of this point (if graphstyle allows for it)
    private Object                                      m_ParentPoint;
    // The unit of this data
    private String                                      m_unit;
    // Parent lines of this point (if graphstyle allows for it)
    private Vector                                      m_ParentLines       = new Vector();

    /**
     * Constructor
     *
     * @param dataX double to set x data
     * @param dataY double to set y data
     * @param timestamp timestamp of coordinate
     * @param invalid if this point is invalid
     */
    public
    GraphCoordinate(double dataX, double dataY, DnTimeStamp timestamp, boolean invalid)
    {
        // Unit stays null with this constructor; getUnitY then returns null.
        m_bInvalid = invalid;
        m_X = dataX;
        m_Y = dataY;
        m_TimeStamp = timestamp;
    }

    /**
     * Constructor
     *
     * @param dataX double to set x data
     * @param dataY double to set y data
     * @param timestamp timestamp of coordinate
     * @param unit unit of y coordinate
     * @param invalid if this point is invalid
     */
    public
    GraphCoordinate(double dataX, double dataY, DnTimeStamp timestamp, String unit, boolean invalid)
    {
        m_bInvalid = invalid;
        m_X = dataX;
        m_Y = dataY;
        m_TimeStamp = timestamp;
        m_unit = unit;
    }

    /**
     * Get the parent point of this point (if graphstyle allows for it)
     */
    public Object
    getParentPoint()
    {
        return m_ParentPoint;
    }

    /**
     * Set the parent point of this point (if graphstyle allows for it)
     */
    public void
    setParentPoint(Object point)
    {
        m_ParentPoint = point;
    }

    /**
     * Add a parent line to this point (if graphstyle allows for it)
     */
    public void
    addParentLine(Object line)
    {
        // Duplicates are not checked; the same line added twice is listed twice.
        m_ParentLines.add(line);
    }

    /**
     * Get the parent lines of this point (if graphstyle allows for it)
     */
    public Vector
    getParentLines()
    {
        // Returns the live Vector, so callers that change it change this point.
        return m_ParentLines;
    }

    /**
     * Get the data value of the x-axis
     *
     * @return double data value of the x-axis
     */
    public double
    getDataX()
    {
        return m_X;
    }

    /**
     * Set the data value of the x-axis
     */
    public void
    setDataX(double x)
    {
        // Screen values are not cached; getScreenX/getScreenY convert from the current data on
        // every call.
        m_X = x;
    }

    /**
     * Set the data value of the y-axis
     */
    public void
    setDataY(double y)
    {
        m_Y = y;
    }

    /**
     * Get the data value of the y-axis
     *
     * @return double data value of the y-axis
     */
    public double
    getDataY()
    {
        return m_Y;
    }

    /**
     * Get the unit of the y-axis
     *
     * @return string the unit of the y-axis
     */
    public String
    getUnitY()
    {
        return m_unit;
    }

    /**
     * Get the screen value of the x-axis
     *
     * @param crdmgr the coordinate manager associated with this point
     * @return double screen value of the x-axis
     */
    public double
    getScreenX(ChartCoordinateManager crdmgr)
    {
        return crdmgr.convertDataToScreen("X", m_X);
    }

    /**
     * Get the screen value of the y-axis
     *
     * @param crdmgr the coordinate manager associated with this point
     * @return double screen value of the y-axis
     */
    public double
    getScreenY(ChartCoordinateManager crdmgr)
    {
        return crdmgr.convertDataToScreen("Y", m_Y);
    }
    /**
     * Get the TimeStamp of the coordinate
     *
     * @return the TimeStamp as a DnTimeStamp object
     */
    public DnTimeStamp
    getTimeStamp()
    {
        // Returned as stored by the constructor; the point holds no timestamp of its own beyond
        // that reference.
        return m_TimeStamp;
    }

    /**
     * Check if this point is invalid
     *
     * @return true if this point is invalid, else false
     */
    public boolean
    isInvalid()
    {
        // Invalid points still keep their x/y data and can be measured by getDistance.
        return m_bInvalid;
    }

    /**
     * Get the distance from this point to a certain location
     *
     * @param x     x value of location in screen coordinates
     * @param y     y value of location in screen coordinates
     * @param crdmgr        Coordinate manager for calculation on the right coordinatesystems/transformations
     *
     * @return  the distance between the point and the location in screen coordinates
     */
    public double
    getDistance(double x, double y, ChartCoordinateManager crdmgr)
    {
        double  sqrdist;

        // Both positions are in screen pixels, so the distance depends on the current scaling of
        // the coordinate manager.
        double  x1 = getScreenX(crdmgr);
        double  y1 = getScreenY(crdmgr);

        // Square distance
        sqrdist = Math.pow((x1 - x), 2.0) + Math.pow((y1 - y), 2.0);
        // Return distance
        return Math.sqrt(sqrdist);
    }

}
