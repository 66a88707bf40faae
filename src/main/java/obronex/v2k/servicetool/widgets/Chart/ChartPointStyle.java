/*
 * Holds the colors and shape type for chart points and builds their polygons: a small one for
 * drawing and a larger one for mouse hit tests, both centered on the given screen position.
 * Defaults are a diamond in green with a black highlight.
 */
package obronex.v2k.servicetool.widgets.Chart;

import java.awt.Color;
import java.awt.Polygon;

public class ChartPointStyle {

	//=======================<Fields>========================
	private Color m_ShapeColor;

	//shape type:
	//1=diamond
	//2=four corners
	//otherwise a single point
	private int m_shapeType;
	private Color m_HighliteColor;
	// ===================<Public Section>====================
	public ChartPointStyle(){
		m_shapeType = 1;
		m_ShapeColor = new Color(0,255,0);
		m_HighliteColor = new Color(0,0,0);				
	}
	
	public void setColor(Color newcolor){
		m_ShapeColor = newcolor;
	}
	
	public Color getColor(){
		return m_ShapeColor;
	}

	public void setHighliteColor(Color newcolor){
		m_HighliteColor = newcolor;
	}

	/**
	 * With highlight false the shape color comes back, so the outline blends with the fill.
	 */
	public Color getHighliteColor(boolean highlite){
		if (highlite){
			return m_HighliteColor;
		}
		return m_ShapeColor;
	}

	public void setShapeType(int type){
		m_shapeType = type;
	}
	
	/**
	 * Creates Shape to draw for this point at coordinates ox,oy
	 */
	public Polygon createShape(double ox,double oy){
		Polygon shape = new Polygon();
		// Vertices lie 3 pixels from the center: ox=10, oy=20 gives (7,20), (10,17), (13,20),
		// (10,23).
		if (m_shapeType==1){
			shape.addPoint((int)ox-3, (int)oy);
			shape.addPoint((int)ox, (int)oy-3);
			shape.addPoint((int)ox+3, (int)oy);
			shape.addPoint((int)ox, (int)oy+3);
		}else
		if (m_shapeType==2){
			// Corners of a 6-pixel square, added in the order bottom-left, bottom-right, top-left,
			// top-right.
			shape.addPoint((int)ox-3, (int)oy+3);
			shape.addPoint((int)ox+3, (int)oy+3);
			shape.addPoint((int)ox-3, (int)oy-3);
			shape.addPoint((int)ox+3, (int)oy-3);
		}
		else{
			// Any other type gives a single vertex, which encloses no area.
			shape.addPoint((int)ox, (int)oy);
		}
		return shape;
	}
	
	/**
	 * Creates shape slightly bigger for this point, to make it "sensible" to mouse events
	 */
	public Polygon createSensibleShape(double ox,double oy){
		Polygon shape = new Polygon();
		// The same shapes with a 10-pixel reach, giving a larger mouse target than the 3-pixel
		// drawing.
		if (m_shapeType==1){
			shape.addPoint((int)ox-10, (int)oy);
			shape.addPoint((int)ox, (int)oy-10);
			shape.addPoint((int)ox+10, (int)oy);
			shape.addPoint((int)ox, (int)oy+10);
		}else
		if (m_shapeType==2){
			shape.addPoint((int)ox-10, (int)oy+10);
			shape.addPoint((int)ox+10, (int)oy+10);
			shape.addPoint((int)ox-10, (int)oy-10);
			shape.addPoint((int)ox+10, (int)oy-10);
		}
		else{
			shape.addPoint((int)ox, (int)oy);
		}
		return shape;
	}


}
