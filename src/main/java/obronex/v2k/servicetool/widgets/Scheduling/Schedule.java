package obronex.v2k.servicetool.widgets.Scheduling;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;

import multilizer.DictionaryEventObject;
import multilizer.DictionaryListener;

/**
 * Acts as its own mouse, user-event and language listener; the constructor registers all three and
 * disposeObject removes them again.
 */
public class Schedule extends Component implements MouseListener, DnUserEventListener
                              ,ScheduleDefinitions
                              			,DictionaryListener{

   /**
    * Channel number passed to Debug.println for every trace message of this class.
    */
   private static final int SCHEDULE_DEBUG_NO = 20;
   /**
    * ScheduleDay entries in the order they were added; index i is the i-th row from the top, and
    * names are unique because both addDay methods reject duplicates.
    */
   private Vector m_days = new Vector();
   /**
    * Maps a day name to the full-width strip around its bar; drawDayNightIndications fills it in
    * and repaintDay uses it as the clip, so a day that was never painted has no entry.
    */
   private HashMap m_daysRect = new HashMap();
   /**
    * Label strings for the even hours, rebuilt by labelCalculations on every label draw; index j
    * belongs to the grid line at hour 2*j.
    */
   private Vector m_gridDevitionsList = new Vector();
   private int m_width, m_height;
   private boolean m_drawGridDivisionLabel = false;
   private boolean m_drawStatusDisplay = false;

   Font m_fontDayBox = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), 
			       Font.PLAIN, 10);   
   FontMetrics m_metrics;
   private int m_maxAscent, m_maxDecent;
   /**
    * Day names are cut or padded to this many characters by setStingDayLength.
    */
   private int m_noOfCharInText = 3;
   Font m_fontGridDivisionLabel = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), 
			       Font.PLAIN, 10);
   Font m_fontStatusDisplay = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), 
      Font.PLAIN, 10);   
   Color m_colorText = DEFAULT_TEXT_COLOR;
   Color m_colotTextFrame = DEFAULT_TEXTFRAME_COLOR;
   Color m_colorBar = DEFAULT_DAYNIHGHTBAR_COLOR;
   Color m_colorGridHour = DEFAULT_GRIDHOUR_COLOR;
   Color m_colorGridHalfHour = DEFAULT_GRIDHALFHOUR_COLOR;
   Color m_colorBoxLeftTop = DEFAULT_BOXLEFTTOP_COLOR;
   Color m_colorBoxRightBottom = DEFAULT_BOXRIGHTBOTTOM_COLOR;
   /**
    * m_noOfDays is copied from m_days at the start of each paint; the draw loops and the hit test
    * run up to this copy, not up to m_days.size().
    */
   private int m_noOfDays, m_xTextEnd, m_yTextHeight;
   /**
    * m_gridOffSetY is the height reserved above the rows for the status line and grid labels;
    * m_xBoxWidth is the name box width set by drawDayName; m_dayNameBoxYPos is the row height from
    * updateSettings.
    */
   private int m_offSetX, m_gridOffSetY, m_xBoxWidth, 
     m_dayNameBoxYPos, m_statusDisplayHeight = 0, m_gridDivisionHeight = 0;
   /**
    * The hour spacing divides the free width into 25 columns (this value minus one), grid lines
    * are drawn at hours 0 through 24 and the bar spans 24 columns (this value minus two), so one
    * column is one hour.
    */
   private int m_noOfGridDivisions = 26;
   /**
    * Both hold whole-pixel values because they come from integer divisions; m_singleGridWidth is
    * the pixel width of one hour, refreshed by gridDivisionWidth.
    */
   private float m_gridDivisionWidth, m_singleGridWidth;
   /**
    * When the component is narrower than this, the grid is laid out for this width instead and
    * runs past the right edge.
    */
   private int m_widthMin = 200;
   /**
    * Step through m_gridDevitionsList when drawing labels: 1 draws every label (one every two
    * hours), 2 draws every second one, and so on.
    */
   private int m_divisionLabelTabelIndex = 1;
   private String m_statusDisplayStringLeft = "";
   private String m_statusDisplayStringRight = "";
   private String m_currentDay = "";
   /**
    * Minutes since midnight at which the arrow is drawn, at one hour per m_singleGridWidth pixels.
    */
   private int m_minutesInCurrentDay = 0;
   /**
    * Triangle last drawn for the time indicator, kept so that repaintTimeIndicator can restore the
    * screen under it from the buffer before it draws a new one.
    */
   private Polygon m_ArrowPoly = null;
   private boolean m_bOnlyArrow = false;
   /**
    * Copied from the current user; labelCalculations uses labels from 0 to 24 when this is 0 or 2,
    * and labels that run 0 to 12 twice otherwise.
    */
   private int 		m_unit = 0;   
   
   /**
    * Off-screen image holding everything but the arrow; it is null until the first paint and again
    * after languageChanged, and the partial repaint methods do nothing while it is null.
    */
   private Image  m_screenBuffer = null;		
   /**
    * Graphics of m_screenBuffer, disposed and replaced together with it in paint.
    */
   private Graphics  m_bufferG = null;
   
   /**
    * The only listener allowed by addEventListener; while it is null, presses on a day box are
    * ignored.
    */
   private ScheduleDayListener eventListener = null;
  
   /**
    * Handles only events of type 1: the unit is read again from the current user, and the grid
    * labels and status line are redrawn straight onto the screen with that unit, without touching
    * the buffer.
    */
   public void userEvent( DnUserEvent ev ) {
		
	   	if( ev.getEventType() == 1 ) {
	   		
	   		DnUser user = (DnBomManager.instance().getCurrentUser() );
			 m_unit = user.getUnit(); 
			 
			 // getGraphics returns null while the component is not displayable; then only the unit
			 // is stored and the next paint uses it.
			 Graphics g = getGraphics();
			 if (g != null) {
				 if (m_drawGridDivisionLabel)
					 drawGridDivisionLabel(g);
				 if (m_drawStatusDisplay)
		         	drawStatusDisplay(g);
			 }			 			 
	   	}
  	}
   
   public Schedule(){
	  
	   addMouseListener(this);
	   try {
		   // An exception from registering with the current user is ignored here; the unit read
		   // below is outside this try.
		   DnBomManager.instance().getCurrentUser().addEventListener(this);
	   }
	   catch( Exception e ) {
	   }
	   m_unit = DnBomManager.instance().getCurrentUser().getUnit(); 
	   LanguageManager.instance().addLanguageChangeListener(this);
   }
   
   /**
    * Undoes the three registrations from the constructor, drops the click listener and all day
    * data, and releases the off-screen image and its Graphics.
    */
   public void disposeObject() {
	    removeMouseListener(this);
	    DnBomManager.instance().getCurrentUser().removeEventListener(this);		
	    LanguageManager.instance().removeLanguageChangeListener(this);		

	    eventListener = null;
	    m_days.clear();
	    m_daysRect.clear();
	    m_gridDevitionsList.clear();
	    if (m_screenBuffer != null)
	    	m_screenBuffer.flush();
	    if (m_bufferG != null)
	    	m_bufferG.dispose();
   }
   //---------------------------------------------------------------------------------------------------------------
   // Language changed
   //---------------------------------------------------------------------------------------------------------------
   public void languageChanged( DictionaryEventObject e) {
	   // Nulling the buffer makes the next paint build a fresh image, so day names and status
	   // strings are translated again; until then the partial repaint methods do nothing.
	   m_screenBuffer = null; 
	   repaint();
   }
   //---------------------------------------------------------------------------------------------------------------
   // Input and Output methodes, throwing ScheduleExceptions
   //---------------------------------------------------------------------------------------------------------------
   public void addDay(String day) throws ScheduleException{
      
      /** creates a new ScheduleDay objekt*/
      ScheduleDay Newday = new ScheduleDay(day, 0, 0);
      // A day added this way has start and end both 0, which drawDayNightIndications draws as the
      // equal case: a thick night bar across all 24 hours.
      ScheduleDay t = null;
      
      /** check if the day all ready exists*/
      for (int i = 0; i < m_days.size(); i++){
         
         // Names are compared with equals, so the check is case-sensitive and runs over every
         // existing row; a new day is appended and becomes the bottom row on the next paint.
         t = (ScheduleDay)m_days.get(i);
         
         /** test if the day all ready exists*/
         if (Newday.day.equals(t.day) == true){
            
            throw new ScheduleException("The day: " + Newday.day + ", all ready exist!" +
            	" Called from: addDay(day)");
         }
      }
      
      /** add newday*/
      m_days.add(Newday);
      Debug.println(SCHEDULE_DEBUG_NO, "Day added");
   }   
   
   /**adds a new day*/
   public void addDay(String day, int start, int end) 
		   throws ScheduleException{

	  // creates a new ScheduleDay objekt
      ScheduleDay Newday = new ScheduleDay(day, start, end);
      // Start and end are minutes since midnight, and each must lie in 0..1440 with 1440 itself
      // accepted. The ScheduleDay is created before the checks but stored only after they and the
      // duplicate test pass.
      ScheduleDay t = null;
      
      /** Check if the newday works*/
      if (start > 1440){
         
         throw new ScheduleException("The Start time: " + start 
            					+ ", must be les than 1440 minutes (24 houers)");
      }
      
      else if (start < 0){
         
         throw new ScheduleException("The Start Time: " + start 
            										+ ", must not be negative");
      }
      
      else if (end > 1440){
         
         throw new ScheduleException("The End time: " + end 
           					+ ", must be les than 1440 minutes (24 houers)");
      }
      
      else if (end < 0){
         
         throw new ScheduleException("The End Time: " + end 
					+ ", must not be negative");
      }         
      
      
      /** check if the day all ready exists*/
      for (int i = 0; i < m_days.size(); i++){
         
         t = (ScheduleDay)m_days.get(i);
         
         /** test if the day all ready exists*/
         if (Newday.day.equals(t.day) == true){
            
            throw new ScheduleException("The day: " + Newday.day + ", all ready exist!" +
            	" Called from: addDay(day)");
         }
      }
         
      /**add newday*/
      m_days.add(Newday);
      // Nothing is repainted here; the new row appears at the next paint or update.
      Debug.println(SCHEDULE_DEBUG_NO, "Day added");
   }
   
   
   /**removes an old day*/
   public void removeDay(String day) throws ScheduleException{
      ScheduleDay t = null;
      // Removes only the first entry with an equal name and leaves that day's entry in m_daysRect;
      // the display changes at the next full paint.
      for (int i = 0; i < m_days.size(); i++){
         
         t = (ScheduleDay)m_days.get(i);
         
         /** test if the day exist*/
         if (day.equals(t.day) == true){
            
            m_days.remove(t); 
            Debug.println(SCHEDULE_DEBUG_NO, "Day removed");
            return;   
         }
      }
      
      throw new ScheduleException("The day: " + day + ", does not exists!" +
      			" Called from: removeDay(day)");
   }
   /**
    * When the day really changes, repaintDay redraws the old row, and the repaintTimeIndicator
    * call inside drawDayNightIndications then draws the arrow in the new day's row. At first
    * m_currentDay is empty and has no m_daysRect entry, so the first change repaints without a
    * clip.
    */
   public void setCurrentDay(String day){
	   String oldday = m_currentDay;
	   m_currentDay = day;
	   
	   if (!oldday.equals(m_currentDay)) {
		   // repaint areas
		   this.repaintDay(oldday);
	   }
   }
   /**
    * Only stores the value; the arrow moves on the next repaintTimeIndicator, repaintDay of the
    * current day, or paint.
    */
   public void setMinutesInCurrentDay(int minutes){
	   m_minutesInCurrentDay = minutes;
   }
   
   /**
    * The range 0..1440 is checked before the lookup, so an out-of-range value fails even for an
    * unknown day. Nothing is repainted; repaintDay(day) shows the new bar.
    */
   public void setStart(String day, int start) throws ScheduleException{
      ScheduleDay t = null;
      
      if (start > 1440){
         
         throw new ScheduleException("The Start time: " + start 
					+ ", must be les than 1440 minutes (24 houers)");
      }
      
      else if (start < 0){
         
         throw new ScheduleException("The Start Time: " + start 
					+ ", must not be negative");
      } 
      
      
      for (int i = 0; i < m_days.size(); i++){
         
         t = (ScheduleDay)m_days.get(i);
         
         /**test if the day exist*/
         if (day.equals(t.day) == true){
            
            /** add the start value*/
            t.start = start;
            Debug.println(SCHEDULE_DEBUG_NO, "Start value added");
            return;
         }
      } 
      
      throw new ScheduleException("The day: " + day + ", does not exists!" +
      			" Called from: setStart(day)");
   }
   
   /**
    * Same checks, in the same order, as setStart, applied to the end minute.
    */
   public void setEnd(String day, int end) throws ScheduleException{
      ScheduleDay t = null;
      
      if (end > 1440){   
         
         throw new ScheduleException("The End time: " + end 
					+ ", must be les than 1440 minutes (24 houers)");
      }
      
      else if (end < 0){
         
         throw new ScheduleException("The End Time: " + end 
					+ ", must not be negative");
      } 
      
      
      for (int i = 0; i < m_days.size(); i++){
         
         t = (ScheduleDay)m_days.get(i);
         
         /**test if the day exist*/
         if (day.equals(t.day) == true){
            /** add the end value*/
            t.end = end;
            Debug.println(SCHEDULE_DEBUG_NO, "End value added");
            return;
         }
      }
      
      throw new ScheduleException("The day: " + day + ", does not exists!" +
      			" Called from: setEnd(day)");
   }
   
   /**
    * Linear search by name; an unknown day throws ScheduleException instead of returning a
    * default.
    */
   public int getStart(String day) throws ScheduleException{
      ScheduleDay t = null;
      for (int i = 0; i < m_days.size(); i++){
         
         t = (ScheduleDay)m_days.get(i);
         
         /** test if the day exist*/
         if (day.equals(t.day) == true){
            
            Debug.println(SCHEDULE_DEBUG_NO, "Start value returned");
            return t.start;
         }
      } 
      
      throw new ScheduleException("The day: " + day + ", does not exists!" +
      			" Called from: getStart(day)");
   }
   
   public int getEnd(String day) throws ScheduleException{
      ScheduleDay t = null;
      for (int i = 0; i < m_days.size(); i++){
         
         t = (ScheduleDay)m_days.get(i);
         
         /**test if the day exist*/
         if (day.equals(t.day) == true){
            
            Debug.println(SCHEDULE_DEBUG_NO, "End value returned");
            return t.end;
         }
      } 
      
      throw new ScheduleException("The day: " + day + ", does not exists!" +
      			" Called from: getEnd(day)");  
   }
   
   /**
    * Takes effect on the next paint, where updateSettings reserves label height above the rows
    * only while this is set; userEvent also redraws the labels only then.
    */
   public void drawGridDivisionLabel(boolean drawLabel){
      m_drawGridDivisionLabel = drawLabel;
   }
   
   /**
    * Same pattern for the status strip: its height is reserved from the next paint on, and
    * userEvent redraws the status line only while this is set.
    */
   public void drawStatusDisplay(boolean drawDisplay){
      m_drawStatusDisplay = drawDisplay;
   }
   
   /**
    * From the next paint on, this font also sets the text row height m_yTextHeight and the name
    * box width, and the hit test measures names with its metrics.
    */
   public void setFontDayBox(Font font){
      m_fontDayBox = font;  
   }
   
   /**
    * An equal string returns early, so unchanged status text causes no redraw; otherwise only the
    * status strip is repainted.
    */
   public void setStatusDisplayStringLeft(String StatusDisplayStringLeft){
      if (m_statusDisplayStringLeft.equals(StatusDisplayStringLeft))
    	  return;
      m_statusDisplayStringLeft = StatusDisplayStringLeft;
      this.repaintStatusDisplay();
   }
   
   public void setStatusDisplayStringRight(String StatusDisplayStringRight){
      if (m_statusDisplayStringRight.equals(StatusDisplayStringRight))
    	  return;
	  m_statusDisplayStringRight = StatusDisplayStringRight;
	  this.repaintStatusDisplay();
   }
   
   /**
    * Fonts and colours given to the setters from here on are used from the next paint; nothing is
    * redrawn at once.
    */
   public void setFontStatusDisplay(Font font){
      m_fontStatusDisplay = font;
   }
   
   public void setFontGridDivisionLabel(Font font){
      m_fontGridDivisionLabel = font;
   }
   
   public void setColorText(Color color){
      m_colorText = color;
   }
   
   public void setColorGridHour(Color color){
      m_colorGridHour = color;
   }
   
   public void setColorGridHalfHour(Color color){
      m_colorGridHalfHour = color;
   }
   
   public void setColorScheduleBar(Color color){
      m_colorBar = color;
   }
   
   public void setColorTextFrame(Color color){
      m_colotTextFrame = color;
   }
   
   public void setColorBoxTopLeft(Color color){
      m_colorBoxLeftTop = color;
   }
   
   public void setColorBoxRightBottom(Color color){
      m_colorBoxRightBottom = color;
   }
   //---------------------------------------------------------------------------------------------------------------
   //  Private methodes
   //---------------------------------------------------------------------------------------------------------------
   private void initializeVariables(Graphics g){
       
       Point p = getLocation();
       m_offSetX = 3;
       Dimension d = getSize();
       m_width = d.width;  // compnent coord
       m_height = d.height;
       m_noOfDays = m_days.size();
       // m_metrics is kept for drawDayName and the mouse hit test, so both measure names with the
       // font of the latest paint.
       m_metrics = g.getFontMetrics(m_fontDayBox);
       m_maxAscent = m_metrics.getMaxAscent();
       m_maxDecent = m_metrics.getMaxDescent();
       int doubleLineSurroundingBox = 4;
       // The text row height is the font's ascent plus descent plus 4 pixels for the double line
       // around the box; for example, ascent 10 and descent 3 give 17.
       m_yTextHeight = m_maxAscent + m_maxDecent + doubleLineSurroundingBox;
   }
   
   /**
    * Sizes the top area and the row height. m_gridOffSetY is the label height plus the status
    * height, each 0 when its flag is off, and each row gets an equal share of the rest less one
    * pixel: height 200, both heights 13 and 7 days give (200 - 26) / 7 - 1 = 23. At least one day
    * is needed; with m_noOfDays 0 the division throws ArithmeticException, while repaintDay checks
    * for zero first.
    */
   private void updateSettings(Graphics g) {
   	int statusDisplayMaxAscent;
   	int statusDisplayMaxDescent;
   	
   	if (m_drawGridDivisionLabel == true){
           g.setFont(m_fontGridDivisionLabel);
           FontMetrics metricsGridDivision = g.getFontMetrics(m_fontGridDivisionLabel); 				
           statusDisplayMaxAscent = metricsGridDivision.getMaxAscent();
           statusDisplayMaxDescent = metricsGridDivision.getMaxDescent();	
           m_gridDivisionHeight = statusDisplayMaxAscent + statusDisplayMaxDescent;
       }
       else{
           m_gridDivisionHeight = 0;
       }
       
       if (m_drawStatusDisplay == true){
           g.setFont(m_fontStatusDisplay);
           FontMetrics metricsStatusDisplay = g.getFontMetrics(m_fontStatusDisplay); 				
           statusDisplayMaxAscent = metricsStatusDisplay.getMaxAscent();
           statusDisplayMaxDescent = metricsStatusDisplay.getMaxDescent();	
           m_statusDisplayHeight = statusDisplayMaxAscent + statusDisplayMaxDescent;
       }
       else{
           m_statusDisplayHeight = 0;
       }         
       
       m_gridOffSetY = m_statusDisplayHeight + m_gridDivisionHeight;
       
       int xGridPos = m_offSetX + m_xBoxWidth + 2;
       m_dayNameBoxYPos = (m_height - m_gridOffSetY)/ m_noOfDays - 1;
       
   }
   
   /**
    * Draws each row's name box on the left. The first loop finds the widest truncated name so that
    * all boxes share one width, m_xBoxWidth, which the grid, bar, arrow and label code use for
    * their left edge; paint therefore calls this before them.
    */
   private void drawDayName(Graphics g){ 
   //days names in box
	       int stringWidthConst = 0, offSetY = 0;
	       for( int i = 0; i < m_noOfDays; i++){
	           
	           ScheduleDay s = (ScheduleDay)m_days.get(i);
	           
	           int stringWidth = m_metrics.stringWidth(setStingDayLength(s.day));
	           if ( stringWidth > stringWidthConst){
	               stringWidthConst = stringWidth;
	           }  
	       } 
	       
	       for( int i = 0; i < m_noOfDays; i++){
	           
	           ScheduleDay t = (ScheduleDay)m_days.get(i);
	           
	           int stringWidth = m_metrics.stringWidth(setStingDayLength(t.day));
	           // Centres each name in the shared width using integer halves; for example, widest
	           // 24 and this name 18 give 12 - 9 = 3 pixels of indent.
	           float textPlacement = stringWidthConst / 2 - stringWidth / 2;
	           // offSetY is the text baseline at the bottom of row i; when rows are shorter than
	           // the text, they are spaced by the text height instead and may run below the
	           // component.
	           if (m_dayNameBoxYPos < m_yTextHeight){
	               offSetY = m_yTextHeight * i + m_yTextHeight + m_gridOffSetY;  
	           }
	           else{
	               offSetY = m_dayNameBoxYPos * i + m_dayNameBoxYPos + m_gridOffSetY;
	           }
	          
	           m_xBoxWidth = stringWidthConst + 3;
	           
	           g.setColor( m_colotTextFrame );
	           // clear a rectangle around the day and frame it
	           g.clearRect( m_offSetX - 2, offSetY - m_maxAscent,
		   		m_xBoxWidth, m_yTextHeight - 4 );
	           g.drawRect( m_offSetX - 2, offSetY - m_maxAscent,
		   		m_xBoxWidth, m_yTextHeight - 4 );
	           
	           // top and left lines of a frame in different color for effect
	           g.setColor( m_colorBoxLeftTop );
	           // The bevel lines sit 2 pixels outside the frame on the left and top and span
	           // m_yTextHeight vertically.
	           g.drawLine( m_offSetX - 4, offSetY - m_maxAscent - 2, 
		   		m_offSetX + m_xBoxWidth, offSetY - m_maxAscent - 2);
	           g.drawLine( m_offSetX - 4, offSetY - m_maxAscent - 2, 
		   		m_offSetX - 4, offSetY - m_maxAscent - 2 + m_yTextHeight);
	           
	           // draw bottom and right line in different color than top and left color
	           g.setColor( m_colorBoxRightBottom );
	           g.drawLine( m_offSetX - 4, offSetY - m_maxAscent - 2 + 
		   		m_yTextHeight, m_offSetX + m_xBoxWidth, 
		   		offSetY - m_maxAscent - 2 + m_yTextHeight);

	           g.drawLine( m_offSetX + m_xBoxWidth, offSetY - m_maxAscent - 2, 
		   		m_offSetX + m_xBoxWidth, 
		   		offSetY - m_maxAscent - 2 + m_yTextHeight);
	           
	           // draw the day in the middle of the rectangle
	           g.setColor( m_colorText );   
	           g.setFont(m_fontDayBox);
	       
	           g.drawString(setStingDayLength(t.day), m_offSetX + (int)textPlacement, offSetY);
	       } 
     
   }
   
   /**
    * Returns the translated name cut to m_noOfCharInText characters; setLength pads a shorter
    * result with '\0' characters, which are then turned into spaces, so a two-letter result gains
    * one trailing space.
    */
   private String setStingDayLength(String day){
       StringBuffer strBufDay = new StringBuffer(LanguageManager.instance().simpleTranslate(day));
       strBufDay.setLength(m_noOfCharInText);
       String returnDay = strBufDay.toString();
       returnDay = returnDay.replace('\0', ' ');
       return returnDay;
   }
   
   // Synchronized: paint runs on the event thread while repaintDay and update run on the wrapper's
   // data and timer threads, and m_gridDivisionWidth is shared (two grids drawn at once would give slanted lines).
   private synchronized void drawGrid(Graphics g){
   // make the grid lines within the boxes
      int offSetY=0; 
      // xGridPosHour is the grid's left edge, 2 pixels right of the name box; the bar, arrow and
      // label code compute the same edge.
      int xGridPosHour = m_offSetX + m_xBoxWidth + 2;
      float minPrPixel = (float)60 / m_singleGridWidth;
      for( int i = 0; i < m_noOfDays; i++)
      {
   			
          ScheduleDay t = (ScheduleDay)m_days.get(i);
          
          if (m_dayNameBoxYPos < m_yTextHeight)
              {
              offSetY = m_yTextHeight * i + m_gridOffSetY;
              // The row height is raised to the text height in the field itself. Later drawing in
              // the same paint then takes the else branch; repaintDay recomputes it first.
              m_dayNameBoxYPos = m_yTextHeight;
              }
          else
              offSetY = m_dayNameBoxYPos * i + m_gridOffSetY;
          
          // make the hour line in standard surroundings color
          g.setColor( m_colorGridHour );
          
          // draw the first line
          g.drawLine(xGridPosHour, offSetY + 2, 
   				xGridPosHour, offSetY + 2 + m_dayNameBoxYPos);
          
          // Lines for j = 1..24 sit j hour columns from the left edge. The column width is (width
          // - left edge) / 25 in integer arithmetic, using the real width or m_widthMin, whichever
          // gives more; only the assignment depends on the if, and the drawing runs for every j.
          // With width 400 and left edge 30, 370 / 25 = 14, so hour 6 lies at 30 + 84 = 114.
          for(int j = 1; j < m_noOfGridDivisions - 1; j++)
          {
              // draw the hour grid lines
              if (((m_width - xGridPosHour) / (m_noOfGridDivisions  - 1) * j)
              	> ((m_widthMin - xGridPosHour) / (m_noOfGridDivisions - 1)* j))
                  m_gridDivisionWidth = (float)((m_width - xGridPosHour) / (m_noOfGridDivisions  - 1) * j);
              else
                  m_gridDivisionWidth = (float)((m_widthMin - xGridPosHour) / (m_noOfGridDivisions  - 1) * j);
                  g.setColor( m_colorGridHour );
                  g.drawLine(xGridPosHour + (int)m_gridDivisionWidth, offSetY + 2, 
	   			xGridPosHour + (int)m_gridDivisionWidth, offSetY + 2 + m_dayNameBoxYPos);
                  
                  // Refreshes m_singleGridWidth before the half-hour line uses it; that line sits
                  // half a column left of each hour line, so in the example above 23 + 84 = 107.
                  gridDivisionWidth();
                  
                  // draw the half hour grid
                  float xGridPosHalfHour = xGridPosHour - m_singleGridWidth / 2;
                  g.setColor( m_colorGridHalfHour );
                  g.drawLine((int)(xGridPosHalfHour + m_gridDivisionWidth), offSetY + 2, 
                  	(int)(xGridPosHalfHour + m_gridDivisionWidth), offSetY + 2 + m_dayNameBoxYPos);                    
          }	
      }
  }	
   /**
    * Draws the arrow only in the row whose name equals m_currentDay; if no row matches, nothing is
    * drawn and m_ArrowPoly keeps its old triangle. The x offset is minutes divided by
    * minutes-per-pixel, that is minutes * column / 60: with a 15-pixel column and 90 minutes, 90 /
    * 4 = 22.5, cut to 22 pixels right of the grid's left edge.
    */
   private void drawTimeIndicator(Graphics g){
       int offSetY=0; 
       gridDivisionWidth();
       
       int xGridPosHour = m_offSetX + m_xBoxWidth + 2;
       float minPrPixel = (float)60 / m_singleGridWidth;
       // draw the arrow below the current day
       for( int i = 0; i < m_noOfDays; i++){
   			
           ScheduleDay t = (ScheduleDay)m_days.get(i);
           if ( t.day.equals(m_currentDay) != true){
               continue;
           }
           
           if (m_dayNameBoxYPos < m_yTextHeight)
               {
               offSetY = m_yTextHeight * i + m_gridOffSetY;
               m_dayNameBoxYPos = m_yTextHeight;
               }
           else
               offSetY = m_dayNameBoxYPos * i + m_gridOffSetY;
           
           int xArrowPos = (int)((float)m_minutesInCurrentDay / minPrPixel);
           
           // The tip is at mid-row height, and the base, one column wide, lies on the row's bottom
           // line and is centred on the time.
           m_ArrowPoly = new Polygon();
           m_ArrowPoly.addPoint( xGridPosHour + xArrowPos, offSetY + 2 + m_dayNameBoxYPos / 2);
           m_ArrowPoly.addPoint( (int)(xGridPosHour + xArrowPos - m_singleGridWidth * 0.5), 
           		offSetY + 2 + m_dayNameBoxYPos);
           m_ArrowPoly.addPoint( (int)(xGridPosHour + xArrowPos + m_singleGridWidth * 0.5), 
           		offSetY + 2 + m_dayNameBoxYPos);
           
           // The arrow is always black; none of the colour setters affect it.
           Color color = new Color(0, 0, 0);
           g.setColor(color);
           g.fillPolygon(m_ArrowPoly);               

           break;            
       } 
   }
   
   /**
    * Computes the pixel width of one hour column as (width - grid left edge) / 25 in integer
    * division, using m_widthMin instead of the real width when that gives more. The drawing steps
    * that need the hour width call it first, so the value follows the latest size and box width.
    */
   private void gridDivisionWidth(){
       int xGridPos = m_offSetX + m_xBoxWidth + 2;
       if ((m_width - xGridPos) / (m_noOfGridDivisions - 1) > 
       	(m_widthMin - xGridPos) / (m_noOfGridDivisions - 1))
           m_singleGridWidth = (m_width - xGridPos) / (m_noOfGridDivisions - 1);
       else
           m_singleGridWidth  = (m_widthMin - xGridPos) / (m_noOfGridDivisions - 1);   
   }
   
   /**
    * Clears the strip just above the rows and writes hour labels there with the baseline on its
    * bottom edge. Label j is centred on the grid line at hour 2*j: with a 15-pixel column, label 3
    * sits at left edge + 90 minus half its text width. A step m_divisionLabelTabelIndex greater
    * than 1 skips labels.
    */
   private void drawGridDivisionLabel(Graphics g){
       
   //****************makes the indications under the main grid****************************************************    
       g.setFont(m_fontGridDivisionLabel);
       g.setColor( m_colorText ); 
       
       FontMetrics metricsGridDivision = g.getFontMetrics(m_fontGridDivisionLabel);
       Rectangle r = new Rectangle();
       r.height = metricsGridDivision.getHeight();
       
       int xGridPos = m_offSetX + m_xBoxWidth + 2;
       r.x = xGridPos;
       r.y = m_gridOffSetY - r.height;
       r.width = getBounds().width; 
       g.clearRect(r.x, r.y + 2, r.width, r.height - 2);
       
       labelCalculations(g);
       
       for(int j = 0; j < m_noOfGridDivisions / 2; j += m_divisionLabelTabelIndex){ 
           int stringWidth = metricsGridDivision.stringWidth((String)m_gridDevitionsList.get(j));
           int labelPlace = (int)m_singleGridWidth * (j * 2) + xGridPos;
           int labelPosition = labelPlace - (stringWidth / 2);
           
           g.drawString((String)m_gridDevitionsList.get(j), labelPosition, m_gridOffSetY);
       }
   }
   
   private void labelCalculations(Graphics g){
       // calculates the labels under the main grid
       g.setFont(m_fontGridDivisionLabel);
       FontMetrics metricsGridDivision = g.getFontMetrics(m_fontGridDivisionLabel);
       
       m_gridDevitionsList.clear();
       if ((m_unit != 0) && (m_unit != 2)){
           // labels run 0..12 twice
	       for( int i = 0; i < 7; i++){
	           m_gridDevitionsList.add(i, Integer.toString(i * 2));
	       }
	       // Inserting at index i instead of appending puts each value right after the earlier
	       // ones, so the list becomes 0,2,...,12 followed by 2,...,12: 13 strings, one for each
	       // label from hour 0 to 24.
	       for( int i = 1; i < 7; i++){
	           m_gridDevitionsList.add(i,Integer.toString(i * 2));
	       }
       }
       else{
       	   // labels run 0..24
	       for( int i = 0; i < 13; i++){
	           m_gridDevitionsList.add(i, Integer.toString(i * 2));
	       }
       }
       
       int maxStringWidthInTabel = 0;
       for(int j = 0; j < m_noOfGridDivisions / 2; j++){ 
           // finds the widest string in the label tabel
           if (maxStringWidthInTabel < metricsGridDivision.stringWidth((String)m_gridDevitionsList.get(j)))
               maxStringWidthInTabel = metricsGridDivision.stringWidth((String)m_gridDevitionsList.get(j));
       }
       
       gridDivisionWidth();
       m_divisionLabelTabelIndex = 1;
       int noOfGrids = 2;
       // Grows the step until the space between drawn labels, (column - 1) * noOfGrids pixels
       // (plus one after the first pass), reaches the widest label. With column 5 and widest label
       // 14, 4 * 2 = 8 < 14 gives step 2, then 4 * 4 + 1 = 17 stops the loop, so every second
       // label is drawn.
       for (int k = ((int)m_singleGridWidth - 1) * noOfGrids; k < maxStringWidthInTabel; 
	   		k = ((int)m_singleGridWidth - 1) * noOfGrids + 1){
          // skips labels until they fit under the grid 
          m_divisionLabelTabelIndex++; 
          noOfGrids += 2;      
       }
   }
   
   /**
    * For each row, converts start and end minutes to pixels (minutes * column / 60), records the
    * row's strip in m_daysRect, clears the 24-column bar area and draws the bar. With a 15-pixel
    * column, start 360 and end 1200 give 90 and 300: a thick bar from 0 to 90, a thin line over
    * all 360 pixels, and a thick bar again from 300 to 360.
    */
   private void drawDayNightIndications(Graphics g){
   //********Makes the Grey bar that indicates day or night***********************************************************
       float dayStart;
       float dayEnd;
       int dayrectwidth;
       
       
       gridDivisionWidth();
       float minPrPixel = (float)60 / m_singleGridWidth;  	
       int xGridPos = m_offSetX + m_xBoxWidth + 2;
       	
       for( int i = 0; i < m_noOfDays; i++){
           
           ScheduleDay t = (ScheduleDay)m_days.get(i);
           dayStart = (float)t.start / minPrPixel;  
           dayEnd = (float)t.end / minPrPixel; 
           dayrectwidth = (int)m_singleGridWidth * (m_noOfGridDivisions - 2);
           
           // Bar thickness follows the row height, 30% for night and 10% for day; a 23-pixel row
           // gives 6 and 2 pixels.
           int nightLineWidth = (int)(0.3 * (double)m_dayNameBoxYPos);
           int dayLineWidth = (int)(0.1 * (double)m_dayNameBoxYPos);
           int offSetY;
           if (m_dayNameBoxYPos < m_yTextHeight){
               offSetY = m_yTextHeight * i + m_gridOffSetY;
           }
           else{
               // In the normal layout the bar is raised by a quarter of the text height.
               offSetY = m_dayNameBoxYPos * i + m_gridOffSetY - m_yTextHeight / 4;
           }
           
           
           // The strip covers the full component width and the night bar plus 4 pixels, so
           // repaintDay redraws only this band.
           Rectangle dayrect = new Rectangle();
           dayrect.x = 0;
           dayrect.y = offSetY + 2 + m_dayNameBoxYPos - nightLineWidth;
           dayrect.width = getBounds().width;
           dayrect.height = nightLineWidth + 1 + 3;
           
           m_daysRect.put(t.day, dayrect);
           
           g.setColor( getBackground() );
           g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - nightLineWidth, dayrectwidth, nightLineWidth);
           
           g.setColor( m_colorBar );
           
           // start < end means night before start and after end; end < start draws only the thin
           // day line; equal values, including the 0/0 default from addDay(day), give night across
           // all 24 hours.
           if( dayStart < dayEnd ){                     // if night on box then if
               
               g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - nightLineWidth, (int)dayStart, nightLineWidth);
               
               g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - dayLineWidth, dayrectwidth, dayLineWidth);
               
               g.fillRect(xGridPos + (int)dayEnd, offSetY + 2 + m_dayNameBoxYPos - nightLineWidth, dayrectwidth - (int)dayEnd, nightLineWidth);
               
           } 
           else if( dayEnd < dayStart )                                 // if night off box then else if
           {
               g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - dayLineWidth, dayrectwidth, dayLineWidth);
           } 
           else  // else = night off and on box
           { 
               g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - nightLineWidth, dayrectwidth, nightLineWidth);
           }
       }
       
       // Redraws the arrow on screen after the bars, because clearing the bar area in the
       // repaintDay path can wipe the arrow at the bottom of the current row.
       repaintTimeIndicator();
   }
   	
   /**
    * Clears the top strip, then draws the translated left string at the left and the right string
    * right-aligned 3 pixels from the right edge, both with their baseline at
    * m_statusDisplayHeight.
    */
   private void drawStatusDisplay(Graphics g){
       
       // clear the new status before repainting
       g.setColor(getBackground());
       g.fillRect( m_offSetX, 0,
   	getBounds().width, m_statusDisplayHeight + 2);
       
       g.setColor( m_colorText );
       g.setFont(m_fontStatusDisplay);
       
       FontMetrics metricsStatusDivision = g.getFontMetrics(m_fontStatusDisplay);  
       
       // draw left and right status display strings
       g.drawString(LanguageManager.instance().simpleTranslate(m_statusDisplayStringLeft), m_offSetX, m_statusDisplayHeight);
       String displayRightString = LanguageManager.instance().simpleTranslate(m_statusDisplayStringRight);
       int displayRightStringWidth= metricsStatusDivision.stringWidth(displayRightString);
       g.drawString(displayRightString,
           m_width - displayRightStringWidth - 3, m_statusDisplayHeight);
   }
   
   //---------------------------------------------------------------------------------------------------------------
   // Re-paint methodes
   //---------------------------------------------------------------------------------------------------------------   

   public void repaintTimeIndicator(){

	   	// A null buffer means nothing has been painted yet, so there is nothing to restore.
	   	if( m_screenBuffer == null )
	   		return;
	   	
	   	Graphics g = null;
	   	try {
	   		g = getGraphics();
	   	
	   		// Copying the buffer clipped to the old triangle's bounds erases the old arrow,
	   		// because paint draws the arrow only on screen and never into the buffer.
	   		if( m_ArrowPoly != null ) {
	   			// restore the area under the old arrow from the buffer
	   			Rectangle cliprect = (Rectangle)  g.getClip();
	   			Rectangle r = m_ArrowPoly.getBounds();
	   			g.setClip( r );
	   			g.drawImage( m_screenBuffer, 0, 0, null );
	   			g.setClip( cliprect );
	   		}
	   		
	   	}
	   	catch( Exception ex ) {
	   		// Any exception here, such as a null Graphics while the component is not displayable,
	   		// ends the call without drawing a new arrow.
	   		if( g != null )
	   			g.dispose();
	   		return;
	   	}
       if( g != null )
       {
           drawTimeIndicator( g );
           g.dispose();
       }
   }
   
   /**
    * Restores the status strip from the buffer and draws the strings again on screen, since the
    * buffer still holds the strings of the last paint.
    */
   public void repaintStatusDisplay()
 	{
	   	if( m_screenBuffer == null )
	   		return;
	   	
   		Graphics g = getGraphics();
   		
   		if ( g != null ) {
   	   		Rectangle cliprect = (Rectangle)  g.getClip();
   	   		Rectangle r = new Rectangle();
   	   		r.x = m_offSetX;
   	   		r.y = 0;
   	   		r.width = getBounds().width;
   	   		r.height = m_statusDisplayHeight + 2;
   	   		
   	   		g.setClip( r );
   	   		g.drawImage( m_screenBuffer, 0, 0, null );
   	   		g.setClip( cliprect );
   			
	 		drawStatusDisplay( g );
	 		g.dispose();
   		}
 	}
   
   /**
    * A no-argument redraw that calls paint at once with a fresh Graphics instead of queuing
    * repaint; it does not override Component.update(Graphics).
    */
   public void update()
 	{
 		Graphics g = getGraphics();
  		if( g != null )
  		{
  			paint( g );
  			g.dispose();
  		}
 	}
   
   /**
    * Redraws one row's bar, the grid and, for the current day, the arrow straight onto the screen,
    * clipped to the row's strip from m_daysRect; the buffer is not updated. An unknown day gives a
    * null clip, which removes clipping. The row height is recomputed first because drawGrid and
    * drawTimeIndicator may have raised it to the text height.
    */
   public void repaintDay( String day ) 
   {
     	Graphics g = getGraphics();
 				
 		if( g != null )
 		{
 			Rectangle oldClipRec = (Rectangle)  g.getClip();
 			
 			Rectangle r = (Rectangle)m_daysRect.get( day );
 			g.setClip( r );
 			if( m_noOfDays > 0 )
 				m_dayNameBoxYPos = (m_height - m_gridOffSetY)/ m_noOfDays - 1;
 			
 			drawDayNightIndications( g );
 			drawGrid( g );
 			
 			if( day.equals( m_currentDay ) )
 				drawTimeIndicator( g );
 			
 			g.setClip( oldClipRec );
 		}
   }
   
   //---------------------------------------------------------------------------------------------------------------
   // paint methode
   //---------------------------------------------------------------------------------------------------------------
   /** This method paint the completed Schedule object */
   public void paint(Graphics g){

	   	// The buffer is rebuilt only when it is missing or the component size has changed;
	   	// createImage returns null while the component is not displayable, and then the previous
	   	// buffer Graphics stays in use.
	   	int w = getBounds().width;
	   	int h = getBounds().height;
	   	
	   // get image connected to the component	
	    if( m_screenBuffer == null || 
	    		m_screenBuffer.getWidth( null ) != w  ||
	    		m_screenBuffer.getHeight( null ) != h ) {
		    m_screenBuffer = createImage(w, h);
		    
		    if( m_screenBuffer != null ) {
			    if( m_bufferG != null )
			    	m_bufferG.dispose();
	
			    m_bufferG = m_screenBuffer.getGraphics();
		    }
	    }

	   // The order matters: initializeVariables sets the size and metrics, updateSettings uses
	   // them for the row height, and drawDayName sets m_xBoxWidth, from which the bar, grid and
	   // labels start.
	   initializeVariables(m_bufferG);
	   updateSettings(m_bufferG);
	 	   
	   if( m_drawStatusDisplay == true)
		   	drawStatusDisplay(m_bufferG);
       drawDayName(m_bufferG);
       drawDayNightIndications(m_bufferG);

       drawGrid(m_bufferG);
	   	if( m_drawGridDivisionLabel == true)
		   	drawGridDivisionLabel(m_bufferG);

	   g.drawImage( m_screenBuffer, 0, 0, null );
	   	
       // The arrow goes only to the screen, so the buffer stays free of it for
       // repaintTimeIndicator.
       drawTimeIndicator(g);
   }
   //---------------------------------------------------------------------------------------
   // eventhandler for click day
   //---------------------------------------------------------------------------------------   
   
   private void onClickEventHandler(MouseEvent e){
       
       // Repeats drawDayName's width and baseline math with the metrics and row height of the last
       // paint, so the hit box matches the drawn box; before any paint m_noOfDays is 0 and no day
       // matches.
       int stringWidthConst = 0,  offSetY = 0;
       for( int i = 0; i < m_noOfDays; i++)
	   {
           ScheduleDay s = (ScheduleDay)m_days.get(i);
           int stringWidth = m_metrics.stringWidth(setStingDayLength(s.day));
           if ( stringWidth > stringWidthConst){
               stringWidthConst = stringWidth;
           }  
       } 
       
       // point from mouse click
       int clickX = e.getX();
       int clickY = e.getY();
       
       for( int i = 0; i < m_noOfDays; i++){
           // get next day from vector 
           ScheduleDay t = (ScheduleDay)m_days.get(i);
           
           if (m_dayNameBoxYPos < m_yTextHeight){
               // if sceen too smale for day name box than place it in other system
               offSetY = m_yTextHeight * i + m_yTextHeight + m_gridOffSetY;  
           }
           else{
               offSetY = m_dayNameBoxYPos * i + m_dayNameBoxYPos + m_gridOffSetY;
           }
           
           int rectX0 = m_offSetX - 2; 
           int rectY0 = offSetY - m_maxAscent;
           int rectX1 = rectX0 + stringWidthConst + 3;
           int rectY1 = rectY0 + m_yTextHeight;
           // The bounds are exclusive: the box runs from 2 pixels left of m_offSetX to the widest
           // name plus 3, and from the top of the text down by m_yTextHeight; the first matching
           // row wins.
           if (clickX > rectX0 && clickX < rectX1 && clickY > rectY0 && clickY < rectY1){
           		postEvent( new ScheduleDayEventObject( this, t.day ) );
               return;
           } 
       	}                 
   } 
   public void mouseClicked(MouseEvent e){
   }
   /**
    * A day is selected on the press; mouseClicked and the other callbacks do nothing.
    */
   public void mousePressed(MouseEvent e) {
       onClickEventHandler(e);
   }
   public void mouseReleased(MouseEvent e) {
   }
   public void mouseEntered(MouseEvent e) {
   }
   public void mouseExited(MouseEvent e) {
   }
   
   /**
    * Delivers the event synchronously on the calling thread, which for mouse presses is the AWT
    * event thread.
    */
   private void  postEvent( ScheduleDayEventObject e ) {
	   if( eventListener == null )
		   return;
		eventListener.scheduleEvent( e );
   }
   
   /**
    * Only one listener is allowed; a second registration throws TooManyListenersException until
    * removeEventListener is called.
    */
   public void addEventListener( ScheduleDayListener listener )
								throws TooManyListenersException 
   {
	if( eventListener != null )
   		throw new TooManyListenersException();
		
	eventListener = listener;
   }
   
   public void removeEventListener( ScheduleDayListener listener )
   {
	// Clears the listener whatever the argument is, even if it is not the registered one.
	eventListener = null;
   }
   
}
