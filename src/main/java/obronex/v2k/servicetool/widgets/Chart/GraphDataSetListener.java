/*
 * Lets one listener hear when a graph data set drops a coordinate;
 * GraphDataSet.leftShiftCoordinates fires it once for the oldest point and, for digital sets, once
 * per extra point scrolled out with it.
 */
package obronex.v2k.servicetool.widgets.Chart;

import java.util.EventListener;
import java.util.EventObject;

public interface GraphDataSetListener extends EventListener {
	
	public void graphDataSetCoordinateRemovedEvent( GraphDataSetEvent event );
	
	public static class GraphDataSetEvent extends EventObject {
		
		private Object 	m_Coordinate;
		private String 	m_GraphDataSetName;
		
		//Constructor
		public GraphDataSetEvent( Object src, String setname, Object coordinate )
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
