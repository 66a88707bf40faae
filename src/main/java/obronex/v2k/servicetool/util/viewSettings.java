/*
 * Holds the window position, size and UI scale factors as shared static state; setSize clamps the
 * size to at least 240 by minHeight and derives ratio from it.
 */
package obronex.v2k.servicetool.util;

public class viewSettings
{
	public static double minHeight = 295.0;

    public static double position_x = 0.0;	// Window pos    
	public static double position_y = 0.0;
    public static double width =240.0;        	// Window width
    public static double height = 295.0;       	// Window height
	public static double ratio = 1.0;         	// scaling ratio
	public static double dialogratio = 1.0;    // scaling ratio
    
	public static void setPosition(double x ,double y){
		position_x = x;
		position_y = y;
	}
	
    public static void setSize(double x ,double y){
		if( x <  240.0)width = 240.0; else width = x;
		if( y <  minHeight)height = minHeight; else height = y;


		// Ratio is the smaller of the two axis scales, capped at 3; e.g. 480x400 gives min(2.0,
		// 1.36)=1.36, so dialogratio 0.81 rises to 1.0.
		ratio = width / 240.0;
		if ((height / 295.0 ) < ratio) ratio = height / 295.0; 
		if (ratio > 3.0)ratio = 3.0; 

		dialogratio = ratio * 0.6;
		if (dialogratio < 1.0)dialogratio = 1.0; 
	}

    public static void setSize(double x ,double y,boolean maximized){
    	if (maximized==false){
    		if( x <  240.0)width = 240.0; else width = x;
    		if( y <  minHeight)height = minHeight; else height = y;
    	}
		// Uses the raw x and y, not the clamped size, and dialogratio here has no floor of 1.0.
		ratio = x / 240.0;
		if ((y / 295.0) < ratio) ratio = y / 295.0; 
		if (ratio > 3.0)ratio = 3.0; 
		dialogratio = ratio / 2;
	}
    
    public static void setRatio(double value)	{
		ratio = value;
		dialogratio = ratio / 2;
    }
    
}
