/*
 * Callbacks for graph manager events: changes to a data set, carried in a GraphManagerEvent, plus
 * trend start and stop, print and zoom requests, and a timestamp when new trend data arrives.
 */
package obronex.v2k.servicetool.widgets.Chart;

import obronex.v2k.servicetool.util.DnTimeStamp;

import java.util.EventListener;
import java.util.EventObject;

public interface GraphManagerListener extends EventListener{

	//Events
	public void graphManagerGraphSetCoordinateRemovedEvent( GraphManagerEvent event );
	public void graphManagerGraphSetEnabledEvent(    	    GraphManagerEvent event );
	public void graphManagerGraphSetDisabledEvent(  	    GraphManagerEvent event );
	public void graphManagerStartTrend(); 
	public void graphManagerStopTrend();
	public void graphManagerPrint();
	public void graphManagerZoom();
	public void graphManagerNewTrendData( DnTimeStamp timeStamp );

	
	/**
	 * Same shape as GraphDataSetEvent: the source, the data set name and the coordinate typed as
	 * Object, so a listener must cast it to use it.
	 */
	public static class GraphManagerEvent extends EventObject {
		
		private Object 	m_Coordinate;
		private String 	m_GraphDataSetName;
		
		//Constructor
		public GraphManagerEvent( Object src, String setname, Object coordinate )
		{
			super( src );
			this.m_GraphDataSetName = setname;
			this.m_Coordinate 		= coordinate;
		}
		
		public String getName()
		{
			return this.m_GraphDataSetName;
		}
		
		public Object getCoordinate()
		{
			return this.m_Coordinate;
		}
	}
	
}
