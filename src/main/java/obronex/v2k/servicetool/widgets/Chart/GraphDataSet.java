package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import java.util.TooManyListenersException;

/**
 * One probe's trend series. Digital sets also keep a second list of extra coordinates, which is
 * trimmed and shifted along with the main list.
 */
public class GraphDataSet 
{

	private int	m_nProbeNumber;
	private String 	m_name;
	private String	m_description;
	private String	m_shortdescription;
	private boolean m_bEnabled;

	private String	m_XUnit;
	private String	m_YUnit;
	
	private ChartDoublePoint m_pointMax;
	private ChartDoublePoint m_pointMin;
	
	private GraphDataSetListener	m_eventListener		= null;
	private Vector			m_DataCoordinates;
	private Vector			m_DigitalDataCoordinates;
	private GraphDataSetStyle 	m_style;
	
	private int			m_graphDataType		= GRAPHDATATYPE_ANALOG;
	
	public	static final int	GRAPHDATATYPE_ALL	= 	-1;
	public	static final int	GRAPHDATATYPE_ANALOG	= 	0;
	public	static final int	GRAPHDATATYPE_DIGITAL	= 	1;
	
	public GraphDataSet( String name, int probenumber, int datatype )
	{
		//Create the data set for the graph
		
		m_graphDataType		= datatype;
		m_nProbeNumber		= probenumber;
		m_name 			= name;
		m_DataCoordinates 	= new Vector();
		m_DigitalDataCoordinates 	= new Vector();
		m_pointMax			= new ChartDoublePoint(0,0);
		m_pointMin 			= new ChartDoublePoint(0,0);
		m_style 			= new GraphDataSetStyle( name );
		// New data sets start disabled until setEnabled(true) is called.
		m_bEnabled		= false;
	}
	
	public int getGraphDataType()
	{
		return m_graphDataType;
	}
	
	public void setGraphDataType( int datatype )
	{
		m_graphDataType = datatype;
	}
	

	public int getProbeNumber()
	{
		// Get the dataset's number
		return this.m_nProbeNumber;
	}
	
	public boolean getEnabled()
	{
		//Get whether or not the dataset is enabled
		return this.m_bEnabled;
	}
	
	public void setEnabled( boolean enable )
	{
		//Sets whether or not the dataset is enabled
		this.m_bEnabled = enable;
	}

		
	public String getName()
	{
		return m_name;
	}
	
	public String getDescription()
	{
		return this.m_description;
	}

	public void  setDescription( String description )
	{
		m_description = description;
	}

	public String getShortDescription()
	{
		return this.m_shortdescription;
	}

	public void  setShortDescription( String description )
	{
		m_shortdescription = description;
	}
	
	public String getXUnit()
	{
		return this.m_XUnit;
	}
	
	public void setXUnit( String unit )
	{
		this.m_XUnit = unit;
	}
	
	public String getYUnit()
	{
		return this.m_YUnit;
	}
	
	public void setYUnit( String unit )
	{
		this.m_YUnit = unit;
	}
	
	
	/**
	 * One trend step: drop the oldest point once the list is over the configured point count, then
	 * move every remaining point one X unit left.
	 */
	public void leftShiftCoordinates() 
	{
		GraphCoordinate tmpcoord;
		GraphCoordinate coord = null;
		try
		{
			// On an empty list, get(0) throws. The catch leaves coord null, so any removal event
			// would carry a null coordinate.
			coord = (GraphCoordinate)m_DataCoordinates.get(0);
		}
		catch( Exception ex )
		{
			
		}
		//first remove the oldest coordinate when over the amount that needs to be shown
		if( m_DataCoordinates.size() > GraphManager.instance().getSettings().getXTrendNumberOfPoints() )
		{
			// The listener is told before the point is removed, while the point is still at index
			// 0.
			if( m_eventListener != null )
			{
				//Ok lets signal the listener
				m_eventListener.graphDataSetCoordinateRemovedEvent( new GraphDataSetListener.GraphDataSetEvent( this, m_name, coord ) );
			}
			
			// For digital sets, the extra points that scrolled out with the oldest point are
			// reported as removed and dropped too.
			while( m_graphDataType == GRAPHDATATYPE_DIGITAL
				&&
				m_DigitalDataCoordinates.size() > 0
				&&
				((GraphCoordinate)m_DigitalDataCoordinates.get(0)).getDataX() <= coord.getDataX()
				)
			{
				GraphCoordinate extracoord = (GraphCoordinate)m_DigitalDataCoordinates.remove(0);
				if( m_eventListener != null )
				{
					// also remove the extra data point
					//Ok lets signal the listener
					m_eventListener.graphDataSetCoordinateRemovedEvent( new GraphDataSetListener.GraphDataSetEvent( this, m_name, extracoord ) );
				}
			}
			
			m_DataCoordinates.remove(0); 			//remove from the data collection
		}
		
		// now decrement the x position by the x-step amount
		for (int i = 0; i < m_DataCoordinates.size(); i++) 
		{
			tmpcoord = (GraphCoordinate)m_DataCoordinates.get(i);
			// X is shifted in steps of 1, so a point at X=5 moves to 4 and the oldest kept point
			// ends up one below its previous X.
			tmpcoord.setDataX(tmpcoord.getDataX()-1);
		}

		// digital handling		
		if (m_graphDataType == GRAPHDATATYPE_DIGITAL	&&	m_DigitalDataCoordinates.size() > 0)
		{
			// now decrement the x position by the x-step amount
			for( int i = 0; i < m_DigitalDataCoordinates.size(); i++) 
			{
				GraphCoordinate tmpcoordex = (GraphCoordinate)m_DigitalDataCoordinates.get(i);
				tmpcoordex.setDataX(tmpcoordex.getDataX()-1);
			}
		}
	}
	
	/**
	 * No limit is applied here. The list only shrinks in leftShiftCoordinates or clearCoordinates.
	 */
	public void addCoordinate( GraphCoordinate coord )
	{
		m_DataCoordinates.add( coord );		
	}				

	public void addDigitalExtraCoordinate( GraphCoordinate coord )
	{
		m_DigitalDataCoordinates.add( coord );		
	}				

	/**
	 * Returns the live vector, not a copy. For digital sets, each stored Y is first truncated to
	 * int and masked to its lowest bit, so 3 becomes 1 and 2.7 becomes 0.
	 */
	public Vector getCoordinates()
	{
		if( m_graphDataType == GRAPHDATATYPE_DIGITAL )
		{
			int 			y;
			GraphCoordinate tmpcoord;

			// keep only the lowest bit of each digital value
			for (int i=0; i<m_DataCoordinates.size(); i++) 
			{
				tmpcoord = (GraphCoordinate)m_DataCoordinates.get(i);
				y = (int) tmpcoord.getDataY();
				y = y & 0x0001;
				tmpcoord.setDataY( y );
			}
			return m_DataCoordinates;
		}		
		return m_DataCoordinates;
	}

	/**
	 * Empties both lists without notifying the listener.
	 */
	public void clearCoordinates()
	{
		m_DataCoordinates.removeAllElements();
		m_DigitalDataCoordinates.removeAllElements();
	}
	
	public GraphDataSetStyle getGraphDataSetStyle()
	{				
		return m_style;
	}		
	
 
	/**
	 * The X and Y minima are tracked separately, so the result need not be an actual point. If no
	 * point qualifies, the result is the no-argument ChartDoublePoint.
	 */
	public ChartDoublePoint getMin( boolean includeinvalids )
	{
		//Returns the minumum point
		//Min will indicate the minimum point for both the x and y axis
		ChartDoublePoint minpt = new ChartDoublePoint();
		
		GraphCoordinate tmpcoord;
		int pointcount = 0;
		
		for( int i = 0; i < m_DataCoordinates.size(); i++ )
		{
			tmpcoord = (GraphCoordinate)m_DataCoordinates.get(i);
			if( !tmpcoord.isInvalid() 	||	includeinvalids )
			{
				if( pointcount == 0)
				{
					minpt.setLocation( tmpcoord.getDataX(), tmpcoord.getDataY());
				}
				else
				{
					if ( tmpcoord.getDataX() < minpt.getX() )
						minpt.setLocation( tmpcoord.getDataX(), minpt.getY() );
					
					if ( tmpcoord.getDataY() < minpt.getY() )
						minpt.setLocation( minpt.getX(), tmpcoord.getDataY());
					
				}
				pointcount++;
			}
		}
		
		
		return minpt;
	}
	/**
	 * The X and Y maxima are tracked separately. If no point qualifies, the result is the
	 * no-argument ChartDoublePoint.
	 */
	public ChartDoublePoint getMax( boolean includeinvalids )
	{
		//Returns the max point
		//Max will indicate the maximum point for both the x and y axis
		ChartDoublePoint maxpt = new ChartDoublePoint();
		
		GraphCoordinate tmpcoord;
		int pointcount = 0;
		
		for( int i = 0; i < m_DataCoordinates.size(); i++ )
		{
			tmpcoord = (GraphCoordinate)m_DataCoordinates.get(i);
			if( !tmpcoord.isInvalid() 	||	includeinvalids )
			{
				if( pointcount == 0)
				{
					maxpt.setLocation( tmpcoord.getDataX(), tmpcoord.getDataY());
				}
				else
				{
					if ( tmpcoord.getDataX() > maxpt.getX() )
						maxpt.setLocation( tmpcoord.getDataX(), maxpt.getY() );
					
					if ( tmpcoord.getDataY() > maxpt.getY() )
						maxpt.setLocation( maxpt.getX(), tmpcoord.getDataY());
					
				}
				pointcount++;
			}
		}
		
		
		return maxpt;
	}				

	
	/**
	 * Only one listener is held. A second call throws, even for the same listener, until
	 * removeEventListener is called.
	 */
	public void addEventListener( GraphDataSetListener listener) throws TooManyListenersException
	{
		if( m_eventListener != null )
			throw new TooManyListenersException();
		
		m_eventListener = listener;
	}
	
	/**
	 * The argument is ignored: whatever listener is registered is cleared.
	 */
	public void removeEventListener( GraphDataSetListener listener )
	{
		m_eventListener = null;
	}
	

}
