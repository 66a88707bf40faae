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
 *
 * <p>Description:
 * 		Schedule widget showing, for each day, the day and night
 * 		periods over 24 hours, optionally shifted by relative
 * 		start and end values.
 * </p>
 *
 */
public class RelativeSchedule extends Component
									   	 implements
									   	 		MouseListener,
									   	 			DnUserEventListener,
									   	 			ScheduleDefinitions,
									   	 			DictionaryListener
{
	 private static final int SCHEDULE_DEBUG_NO = 20;

	private Vector m_days = new Vector();
	private HashMap m_daysRect = new HashMap();
	private Vector m_gridDevitionsList = new Vector();

	private int m_width;
	private int m_height;

	private boolean m_drawGridDivisionLabel=false;
	private boolean m_drawStatusDisplay=false;

	Font m_fontDayBox = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
	FontMetrics m_metrics;

	private int m_maxAscent;
	private int m_maxDecent;

	private int m_noOfCharInText=3;

    Font m_fontGridDivisionLabel = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);

    Font m_fontStatusDisplay = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);

	Color m_colorText = DEFAULT_TEXT_COLOR;
	Color m_colotTextFrame = DEFAULT_TEXTFRAME_COLOR;
	Color m_colorBar = DEFAULT_DAYNIHGHTBAR_COLOR;
	Color m_colorGridHour = DEFAULT_GRIDHOUR_COLOR;
	Color m_colorGridHalfHour = DEFAULT_GRIDHALFHOUR_COLOR;
	Color m_colorBoxLeftTop = DEFAULT_BOXLEFTTOP_COLOR;
	Color m_colorBoxRightBottom = DEFAULT_BOXRIGHTBOTTOM_COLOR;

	private int m_noOfDays;
	private int m_xTextEnd;
	private int m_yTextHeight;
	private int m_offSetX;
	private int m_gridOffSetY;
	private int m_xBoxWidth;
	private int m_dayNameBoxYPos;
	private int m_statusDisplayHeight = 0;
	private int m_gridDivisionHeight = 0;

	private int m_noOfGridDivisions =26;
	private float m_gridDivisionWidth;
	private float m_singleGridWidth;

	private int m_widthMin = 200;

	private int m_divisionLabelTabelIndex =1;
	private String m_statusDisplayStringLeft  ="";
	private String m_statusDisplayStringRight  ="";
	private String m_currentDay = "";
	private int m_minutesInCurrentDay = 0;

	private Polygon m_ArrowPoly = null;
	private boolean m_bOnlyArrow = false;
	private int m_unit = 0;
	private Image m_screenBuffer = null;
	private Graphics m_bufferG = null;

	private boolean m_isrelative = false;


	public void userEvent(DnUserEvent ev)
	{
		if(ev.getEventType() == 1)
		{
			DnUser user = DnBomManager.instance().getCurrentUser();
			m_unit = user.getUnit();
			Graphics g = getGraphics();

			if(g != null)
			{
				if(m_drawGridDivisionLabel)
					drawGridDivisionLabel(g);
				if(m_drawStatusDisplay)
					drawStatusDisplay(g);
			}
		}
	}

	/**
	 * create and initializes all variables.
	 */
	public RelativeSchedule()
	{
		// servies the mouse click
		addMouseListener(this);

		// set the default unit.
	    try
	    {
			DnBomManager.instance().getCurrentUser().addEventListener(this);
	    }
	    catch(Exception e)
	    {
		    // ignore that we did not get the unit CHANGED
			// event.
	    }

		m_unit= DnBomManager.instance().getCurrentUser().getUnit();

		LanguageManager.instance().addLanguageChangeListener(this);
	}


	/**
	 * clean up objects on dispose
	 */
	public void disposeObject()
	{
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


	public void languageChanged(DictionaryEventObject e)
	{
		m_screenBuffer = null;
		repaint();
	}


	/**
	 * Add a new day to the schedule.
	 *
	 * @param day User specified desired name
	 *
	 * @exception ScheduleException if occurred
	 */
	public void addDay(String day) throws ScheduleException
	{
		RelativeScheduleDay Newday = new RelativeScheduleDay(day,0,0,0,0);
		RelativeScheduleDay t = null;

		for (int i = 0; i < m_days.size(); i++)
		{
			t = (RelativeScheduleDay) m_days.get(i);
			if (Newday.day.equals(t.day))
			{
				throw new ScheduleException("The day: " + Newday.day +
											", all ready exist! Called from: addDay(day)");
			}
		}
		m_days.add(Newday);
		Debug.println(SCHEDULE_DEBUG_NO , "Day added");
	}


	/**
	 * Add a new day to the schedule.
	 *
	 * @param day User specified desired name
	 * @param start User specified Start value of the day max 24 hours
	 * @param end User specified End value of the day max 24 hours
	 *
	 * @exception ScheduleException if occurred
	 */
	public void addDay(String day, int start, int end) throws ScheduleException
	{
		RelativeScheduleDay Newday = new RelativeScheduleDay(day,start,end,0,0);
		RelativeScheduleDay t = null;

		if (start > 1440)
		{
			throw new ScheduleException("The Start time: " + start +
										", must be les than 1440 minutes (24 houers)");
		}
		if (start < 0)
		{
			throw new ScheduleException("The Start Time: " + start +
										", must not be negative");
		}
		if (end > 1440)
		{
			throw new ScheduleException("The End time: " + end +
										", must be les than 1440 minutes (24 houers)");
		}
		if (end < 0)
		{
			throw new ScheduleException("The End Time: " + end +
										", must not be negative");
		}
		for (int i = 0; i < m_days.size(); i++)
		{
			t = (RelativeScheduleDay) m_days.get(i);
			if (Newday.day.equals(t.day))
			{
				throw new ScheduleException("The day: " + Newday.day +
											", all ready exist! Called from: addDay(day)");
			}
		}
		m_days.add(Newday);
		Debug.println(SCHEDULE_DEBUG_NO , "Day added");
	}


	/**
	 * Removes a day from the schedule.
	 *
	 * @param day User specified desired name
	 *
	 * @exception ScheduleException if occurred
	 */
	public void removeDay(String day) throws ScheduleException
	{
		RelativeScheduleDay t = null;
		for (int i = 0; i < m_days.size(); i++)
		{
			t = (RelativeScheduleDay) m_days.get(i);
			if (day.equals(t.day))
			{
				m_days.remove(t);
				Debug.println(SCHEDULE_DEBUG_NO , "Day removed");
				return;
			}
		}

		throw new ScheduleException("The day: " + day +
			", does not exists! Called from: removeDay(day)");
	}


	/**
	 * sets the current given day on the schedule.
	 *
	 * @param day given day
	 */
	public void setCurrentDay(String day)
	{
		String oldday = m_currentDay;
		// store the given day
		m_currentDay = day;

		if(!oldday.equals(m_currentDay))
			repaintDay(oldday);
	}


	/**
	 * sets the current minutes within the day by start of day.
	 *
	 * @param minutes given number of minutes
	 */
	public void setMinutesInCurrentDay(int minutes)
	{
		// store the given minute.
		m_minutesInCurrentDay = minutes;
	}


	/**
	 * Set The Start name value for a user specified day.
	 *
	 * @param day User specified desired name
	 * @param start The value to be set
	 *
	 * @exception ScheduleException if occurred
	 */
	public void setStart(String day, int start) throws ScheduleException
	{
		RelativeScheduleDay t = null;
		if (start > 1440)
		{
			throw new ScheduleException("The Start time: " + start +
										", must be les than 1440 minutes (24 houers)");
		}
		if (start < -720)
		{
			throw new ScheduleException("The Start Time: " + start +
										", must not be negative");
		}
		for (int i = 0; i < m_days.size(); i++)
		{
			t = (RelativeScheduleDay) m_days.get(i);
			if (day.equals(t.day))
			{
				t.start = start;
				// if relative start day has occured
				if(t.start + t.relativestart < 0)
				{
					// set the previous carry next to carry next hours if any
					if (i > 0)
					{
						((RelativeScheduleDay)m_days.get(i - 1)).carrynext = t.start + t.relativestart;
					}
					// If it is the first day, the previous day is the last one
					else if(i == 0)
					{
						((RelativeScheduleDay)m_days.get(6)).carrynext = t.start + t.relativestart;
					}
				}
				// if relative start day has not occured
				else
				{
					// set the previous carry next to 0
					if (i > 0)
						((RelativeScheduleDay)m_days.get(i - 1)).carrynext = 0;
					// If it is the first day, the previous day is the last one
					else if(i == 0)
					{
						((RelativeScheduleDay)m_days.get(6)).carrynext = 0;
					}
				}
				Debug.println(SCHEDULE_DEBUG_NO , "Start value added");
				return;
			}
		}
		throw new ScheduleException("The day: " + day +
									", does not exists! Called from: setStart(day)");
	}


	/**
	 * Set The end value for a user specified day.
	 *
	 * @param day User specified desired name
	 * @param end The value to be set
	 *
	 * @exception ScheduleException if occurred
	 */
	public void setEnd(String day, int end) throws ScheduleException
	{
		RelativeScheduleDay t = null;

		if (end > 1440)
		{
			throw new ScheduleException("The End time: " + end +
										", must be les than 1440 minutes (24 houers)");
		}
		if (end < -720)
		{
			throw new ScheduleException("The End Time: " + end +
										", must not be negative");
		}

		for (int i = 0; i < m_days.size(); i++)
		{
			t = (RelativeScheduleDay) m_days.get(i);
			if (day.equals(t.day))
			{
				t.end = end;
				// if relative end day has occured
				if(t.end + t.relativeend > 1440)
				{
					// set the next day's carry prev to the overflow
					if (i < 6)
					{
						((RelativeScheduleDay)m_days.get(i + 1)).carryprev = t.end + t.relativeend - 1440;
					}
					// If it is the last day, the next day is the first one
					else if (i == 6)
					{
						((RelativeScheduleDay)m_days.get(0)).carryprev = t.end + t.relativeend - 1440;
					}
				}
				// if relative end day has not occured
				else
				{
					// reset the next day's carry prev
					if (i < 6)
						((RelativeScheduleDay)m_days.get(i + 1)).carryprev = 0;
					// If it is the last day, the next day is the first one
					else if(i == 6)
					{
						((RelativeScheduleDay)m_days.get(0)).carryprev = 0;
					}
				}
				Debug.println(SCHEDULE_DEBUG_NO , "End value added");
				return;
			}
		}
		throw new ScheduleException("The day: " + day +
									", does not exists! Called from: setEnd(day)");
	}


	public void setRelative(boolean relative)
	{
		m_isrelative = relative;
	}


	public void setRelativeStart(String day,int start) throws ScheduleException
	{
		RelativeScheduleDay t = null;

		if (start > 1440)
		{
			throw new ScheduleException("The Start time: " + start +
										", must be les than 1440 minutes (24 houers)");
		}
		if (start < 0)
		{
			throw new ScheduleException("The Start Time: " + start +
										", must not be negative");
		}

		for (int i = 0; i < m_days.size(); i++)
		{
			t = (RelativeScheduleDay) m_days.get(i);
			if (day.equals(t.day))
			{
				t.relativestart = start;
				Debug.println(SCHEDULE_DEBUG_NO , "Start value added");
				return;
			}
		}
		throw new ScheduleException("The day: " + day +
									", does not exists! Called from: setStart(day)");
	}


	public void setRelativeEnd(String day,int end) throws ScheduleException
	{
		RelativeScheduleDay t = null;

		if (end > 1440)
		{
			throw new ScheduleException("The End time: " + end +
										", must be les than 1440 minutes (24 houers)");
		}
		if (end < 0)
		{
			throw new ScheduleException("The End Time: " + end +
										", must not be negative");
		}

		for (int i = 0; i < m_days.size(); i++)
		{
			t = (RelativeScheduleDay) m_days.get(i);
			if (day.equals(t.day))
			{
				t.relativeend = end;
				Debug.println(SCHEDULE_DEBUG_NO , "End value added");
				return;
			}
		}
		throw new ScheduleException("The day: " + day +
									", does not exists! Called from: setEnd(day)");
	}


	/**
	 * get the start value for the given day
	 *
	 * @param day given day
	 *
	 * @exception ScheduleException if occurred
	 **/
	public int getStart(String day) throws ScheduleException
	{
		RelativeScheduleDay t = null;

		for (int i = 0; i < m_days.size(); i++)
		{
			t = (RelativeScheduleDay) m_days.get(i);
			if (day.equals(t.day))
			{
				Debug.println(SCHEDULE_DEBUG_NO, "Start value returned");
				return t.start;
			}
		}
		throw new ScheduleException("The day: " + day +
									", does not exists! Called from: getStart(day)");
	}


	/**
	 * get the end value for the given day
	 *
	 * @param day given day
	 *
	 * @exception ScheduleException if occurred
	 **/
	public int getEnd(String day) throws ScheduleException
	{
		RelativeScheduleDay t = null;

		for (int i = 0; i < m_days.size(); i++)
		{
			t = (RelativeScheduleDay) m_days.get(i);
			if (day.equals(t.day))
			{
				Debug.println(SCHEDULE_DEBUG_NO , "End value returned");
				return t.end;
			}
		}
		throw new ScheduleException("The day: " + day +
									", does not exists! Called from: getEnd(day)");
	}


	/**
	 * sets the variable for drawing or unvisable Grid Division Label.
	 *
	 * @param drawLabel
	 */
	public void drawGridDivisionLabel(boolean drawLabel)
	{
		m_drawGridDivisionLabel = drawLabel;
	}


	/**
	 * sets the variable for drawing or unvisable Status Display Label.
	 *
	 * @param drawDisplay
	 */
	public void drawStatusDisplay(boolean drawDisplay)
	{
		m_drawStatusDisplay = drawDisplay;
	}


	/**
	 * A new font for Day Box (Weeks day traditional box)
	 *
	 * @param font
	 */
	public void setFontDayBox(Font font)
	{
		// Set user specified Font
		m_fontDayBox = font;
	}


	/**
	 * A new text for Left Status Display
	 *
	 * @param StatusDisplayStringLeft
	 */
	public void setStatusDisplayStringLeft(String StatusDisplayStringLeft)
	{
		if(m_statusDisplayStringLeft.equals(StatusDisplayStringLeft))
			return;
		// Set user specified string to be displayed on Left Status Display
		m_statusDisplayStringLeft = StatusDisplayStringLeft;

		repaintStatusDisplay();
	}


	/**
	 * A new text for Right Status Display
	 *
	 * @param StatusDisplayStringRight
	 */
	public void setStatusDisplayStringRight(String StatusDisplayStringRight)
	{
		if(m_statusDisplayStringRight.equals(StatusDisplayStringRight))
			return;
		// Set user specified string to be displayed on Right Status Display
		m_statusDisplayStringRight = StatusDisplayStringRight;

		repaintStatusDisplay();

	}


	/**
	 * A new font for Status Display
	 *
	 * @param font
	 */
	public void setFontStatusDisplay(Font font)
	{
	    // Set user specified Font
	    m_fontStatusDisplay = font;
	}


	/**
	 * A new font for Grid Division Label
	 *
	 * @param font
	 */
	public void setFontGridDivisionLabel(Font font)
	{
		// Set user specified Font
		m_fontGridDivisionLabel = font;
	}


	/**
	 * Changes the default color on Text Color on Schedule.
	 *
	 * @param color new Color
	 */
	public void setColorText(Color color)
	{
		// Set user specified Text Color
		m_colorText = color;
	}


	/**
	 * Changes the default color on Schedule Grid Hour.
	 *
	 * @param color new Color
	 */
	public void setColorGridHour(Color color)
	{
		// Set user specified Grid Hour Color
		m_colorGridHour = color;
	}


	/**
	 * Changes the default color on Schedule Grid Half Hour.
	 *
	 * @param color new Color
	 */
	public void setColorGridHalfHour(Color color)
	{
		// Set user specified Grid Half Hour Color
		m_colorGridHalfHour = color;
	}


	/**
	 * Changes the default Schedule Bar Color on Schedule.
	 *
	 * @param color new Color
	 */
	public void setColorScheduleBar(Color color)
	{
		// Set user specified Schedule Bar Color
		m_colorBar = color;
	}


	/**
	 * Changes the default Text Frame Color on Schedule.
	 *
	 * @param color new Color
	 */
	public void setColorTextFrame(Color color)
	{
		// Set user specified Text Frame Color
		m_colotTextFrame = color;
	}


	/**
	 * Changes the default Top Left color of the darw box on Schedule.
	 *
	 * @param color new Color
	 */
	public void setColorBoxTopLeft(Color color)
	{
		// Set user specified Top Left Box Color
		m_colorBoxLeftTop = color;
	}


	/**
	 * Changes the default Right Bottom color of the darw box on Schedule.
	 *
	 * @param color new Color
	 */
	public void setColorBoxRightBottom(Color color)
	{
		// Set user specified Right Bottom Box Color
		m_colorBoxRightBottom = color;
	}


   /**
	 * Initializes the variables used for drawing the schedule.
 	 *
     * @param g graphic object
     */
	private void initializeVariables(Graphics g)
	{
		/// offset of the schedule within its own drawing area
		Point p = getLocation();
		m_offSetX = 3;

		/// get the size of the full schedule
	    Dimension d = getSize();
	    m_width = d.width;
	    m_height = d.height;

		m_noOfDays = m_days.size();

		m_metrics = g.getFontMetrics(m_fontDayBox);

		// Get the bearing for grid day number spacing
		m_maxAscent = m_metrics.getMaxAscent();
		m_maxDecent = m_metrics.getMaxDescent();

		// y-space is the box is based on the height of the text + a predefined value
		// The predefined value represents the "height" of the text box
		int doubleLineSurroundingBox = 4;
		m_yTextHeight = m_maxAscent + m_maxDecent + doubleLineSurroundingBox;
	}

   /**
    * Set the grid size and height of day grid related
	 * to the height of any active widgets.
	 *
     * @param g graphic object
     */
	private void updateSettings(Graphics g)
	{
		if(m_drawGridDivisionLabel)
		{
            g.setFont(m_fontGridDivisionLabel);

			FontMetrics metricsGridDivision = g.getFontMetrics(m_fontGridDivisionLabel);

			int maxAscent = metricsGridDivision.getMaxAscent();
			int maxDecent = metricsGridDivision.getMaxDescent();
			m_gridDivisionHeight = maxAscent + maxDecent;
		}
		else
			m_gridDivisionHeight = 0;

		if(m_drawStatusDisplay)
		{
	        g.setFont(m_fontStatusDisplay);

			FontMetrics metricsStatusDisplay = g.getFontMetrics(m_fontStatusDisplay);

			int maxAscent = metricsStatusDisplay.getMaxAscent();
			int maxDecent = metricsStatusDisplay.getMaxDescent();
			m_statusDisplayHeight = maxAscent + maxDecent;
		}
		else
			m_statusDisplayHeight = 0;

		m_gridOffSetY = m_statusDisplayHeight + m_gridDivisionHeight;

		int xGridPos = m_offSetX+m_xBoxWidth + 2;

		m_dayNameBoxYPos = (m_height - m_gridOffSetY)/ m_noOfDays-1;
	}

   /**
 	* Draw each day name and the 3D box surrounding it.
 	*
 	* @param g graphic object
 	*/
	private void drawDayName(Graphics g)
	{
		// A string wide enough for taking the text are always
		// kept up to date
		int stringWidthConst = 0;
		int offSetY = 0;

		// The Metrics are used to calculate the stringwidth for
		// used later to write string in center in box

		// Loop filtrating the highest day name width
		for (int i = 0; i < m_noOfDays; i++)
		{
			RelativeScheduleDay s = (RelativeScheduleDay) m_days.get(i);

			int stringWidth = m_metrics.stringWidth(setStingDayLength(s.day));
			if (stringWidth > stringWidthConst)
				stringWidthConst = stringWidth;
		}

		// draw day boxes using 3D style
		for (int i = 0; i < m_noOfDays; i++)
		{
			RelativeScheduleDay t = (RelativeScheduleDay) m_days.get(i);

			// Calculate the placement of the text in the middle of color box

			int stringWidth = m_metrics.stringWidth(setStingDayLength(t.day));
			float textPlacement = stringWidthConst / 2 - stringWidth / 2;
			// y-offset is calculated based on how many days grids there is
			if (m_dayNameBoxYPos < m_yTextHeight)
				offSetY = m_yTextHeight * i + m_yTextHeight + m_gridOffSetY;
			else
				offSetY = m_dayNameBoxYPos * i + m_dayNameBoxYPos + m_gridOffSetY;

			m_xBoxWidth = stringWidthConst + 3;


			g.setColor(m_colotTextFrame);
			g.clearRect(m_offSetX - 2, offSetY - m_maxAscent, m_xBoxWidth, m_yTextHeight - 4);
			g.drawRect(m_offSetX - 2, offSetY - m_maxAscent, m_xBoxWidth, m_yTextHeight - 4);

			// draws Top and back 3D line
			g.setColor(m_colorBoxLeftTop);
			g.drawLine(m_offSetX - 4, offSetY - m_maxAscent - 2, m_offSetX + m_xBoxWidth, offSetY - m_maxAscent - 2);
			g.drawLine(m_offSetX - 4, offSetY - m_maxAscent - 2, m_offSetX - 4, offSetY - m_maxAscent - 2 + m_yTextHeight);

			// draws Bottom and Right 3D line
			g.setColor(m_colorBoxRightBottom);
			g.drawLine(m_offSetX - 4, offSetY - m_maxAscent - 2 + m_yTextHeight, m_offSetX + m_xBoxWidth, offSetY - m_maxAscent - 2 + m_yTextHeight);
			g.drawLine(m_offSetX + m_xBoxWidth, offSetY - m_maxAscent - 2, m_offSetX + m_xBoxWidth, offSetY - m_maxAscent - 2 + m_yTextHeight);

			g.setColor(m_colorText);
			g.setFont(m_fontDayBox);
			g.drawString(setStingDayLength(t.day), m_offSetX + (int)textPlacement, offSetY);
		}
	}


   /**
    * Cut length on the string - used for day name length handling.
	* Replaces the 0 characters padded by setLength with spaces.
    *
    * @param day - the string to be changed
    */
	private String setStingDayLength(String day)
	{
		String returnDay;
		StringBuffer strBufDay = new StringBuffer(LanguageManager.instance().simpleTranslate(day));
		strBufDay.setLength(m_noOfCharInText);
		returnDay = strBufDay.toString();
		returnDay = returnDay.replace('\u0000', ' ');
		return returnDay;
	}


   /**
    * Draw the grid picture that represent the days and 24 hours.
    *
    * @param g graphic object
    */
	// Synchronized: paint runs on the event thread while repaintDay and update run on the wrapper's
	// data and timer threads, and m_gridDivisionWidth is shared (two grids drawn at once would give slanted lines).
	private synchronized void drawGrid(Graphics g)
	{
		int offSetY = 0;
		int xGridPosHour = m_offSetX+m_xBoxWidth+2;
		float minPrPixel  = 60.0f/ m_singleGridWidth;


		for (int i = 0; i < m_noOfDays; i++)
		{
			RelativeScheduleDay t = (RelativeScheduleDay) m_days.get(i);

			if (m_dayNameBoxYPos < m_yTextHeight)
			{
				offSetY = m_yTextHeight * i + m_gridOffSetY;
				m_dayNameBoxYPos = m_yTextHeight;
			}
			else
				offSetY = m_dayNameBoxYPos * i +  m_gridOffSetY;

			// draw one long hour line for dated day
			g.setColor(m_colorGridHour);
			g.drawLine(xGridPosHour, offSetY + 2, xGridPosHour, offSetY + 2 + m_dayNameBoxYPos);

			// draw the small half hour strip
			for(int j = 1; j < m_noOfGridDivisions-1; j++)
			{
				// generate the final gridDivisionWidth
				if(((m_width - xGridPosHour)/ (m_noOfGridDivisions-1))* j > ((m_widthMin - xGridPosHour)/ (m_noOfGridDivisions-1))* j)
					m_gridDivisionWidth = ((m_width - xGridPosHour)/ (m_noOfGridDivisions-1))* j;
				else
					m_gridDivisionWidth = ((m_widthMin - xGridPosHour)/ (m_noOfGridDivisions-1)) * j;

				//draw one hour line for every 2 hours
				g.setColor(m_colorGridHour);
				g.drawLine(xGridPosHour + (int)m_gridDivisionWidth, offSetY + 2, xGridPosHour + (int)m_gridDivisionWidth, offSetY + 2 + m_dayNameBoxYPos);
				gridDivisionWidth();

				// draw one half hour line for every hour
				float xGridPosHalfHour = xGridPosHour-m_singleGridWidth/2;
				g.setColor(m_colorGridHalfHour);
				g.drawLine((int)(xGridPosHalfHour  + m_gridDivisionWidth), offSetY + 2, (int)(xGridPosHalfHour  + m_gridDivisionWidth), offSetY + 2 + m_dayNameBoxYPos);
			}
		}
	}


   /**
    * Draws a Arrow indicating the time in the current day.
    */
	private void drawTimeIndicator(Graphics g)
	{
		int offSetY = 0;
		gridDivisionWidth();
		int xGridPosHour = m_offSetX+m_xBoxWidth+2;
		float minPrPixel  = 60.0f/ m_singleGridWidth;

		for (int i = 0; i < m_noOfDays; i++)
		{
			RelativeScheduleDay t = (RelativeScheduleDay) m_days.get(i);

			if (t.day.equals(m_currentDay))
			{
				if (m_dayNameBoxYPos < m_yTextHeight)
				{
					offSetY = m_yTextHeight * i + m_gridOffSetY;
					m_dayNameBoxYPos = m_yTextHeight;
				}
				else
					offSetY = m_dayNameBoxYPos * i +  m_gridOffSetY;

				// draw and update the arrow in the time indicator
				int xArrowPos = (int)(m_minutesInCurrentDay/minPrPixel);

				//Creates polygon
				m_ArrowPoly = new Polygon();
				m_ArrowPoly.addPoint(xGridPosHour+xArrowPos,offSetY + 2 + m_dayNameBoxYPos /2);
				m_ArrowPoly.addPoint((int)(xGridPosHour+xArrowPos-m_singleGridWidth*0.5), offSetY + 2 + m_dayNameBoxYPos);
				m_ArrowPoly.addPoint((int)(xGridPosHour+xArrowPos+m_singleGridWidth*0.5), offSetY + 2 + m_dayNameBoxYPos);

				g.setColor(new Color(0,0,0));
				g.fillPolygon(m_ArrowPoly);
				break;
			}
    	}
	}


   /**
    * handles the grid Division Width
    * set the gridDivision with in the schedule
    * used in several places for mutaually variables
    */
	private void gridDivisionWidth()
	{
		/// offset for the day name + the frame for it
		int xGridPos = m_offSetX+m_xBoxWidth+2;

		// handle the gridDivision width when window expands and reduce it the grid lines too
		if((m_width - xGridPos)/ (m_noOfGridDivisions-1)> (m_widthMin - xGridPos)/ (m_noOfGridDivisions-1))
			m_singleGridWidth = ((m_width - xGridPos)/ (m_noOfGridDivisions-1));
		else
			m_singleGridWidth = ((m_widthMin - xGridPos)/ (m_noOfGridDivisions-1));
	}


   /**
    * This step draw the hour numbers above the grid every two hour
    * get the offset step from the labelcalculation()
    *
    * @param g graphic object
    */
	private void drawGridDivisionLabel(Graphics g)
	{
		g.setFont(m_fontGridDivisionLabel);
		g.setColor(m_colorText);

        FontMetrics metricsGridDivision = g.getFontMetrics(m_fontGridDivisionLabel);
		Rectangle r = new Rectangle();
		r.height = metricsGridDivision.getHeight();

		int xGridPos = m_offSetX+m_xBoxWidth+2;
		r.x = xGridPos;
		r.y = m_gridOffSetY - r.height;
		r.width = getBounds().width;
		g.clearRect(r.x, r.y + 2, r.width, r.height + -2);

		labelCalculations(g);

		for(int j = 0; j< m_noOfGridDivisions/2; j+=m_divisionLabelTabelIndex)
		{
			int stringWidth = metricsGridDivision.stringWidth((String)m_gridDevitionsList.get(j));

			int labelPlace = (int)m_singleGridWidth * (j*2) + xGridPos;
			int labelPosition = labelPlace - stringWidth/2;

			g.drawString((String)m_gridDevitionsList.get(j),labelPosition, m_gridOffSetY);
		}
	}


   /**
    * Loads the gridDevition Width with in window, make the devitionsList and caluculates the
	* Devition to ensure that long hour labels are not overlapping.
	*
	* Populates the m_gridDevitionsList with the hour labels for the given unit.
    *
    * @param g graphic object
    */
	private void labelCalculations(Graphics g)
	{
		g.setFont(m_fontGridDivisionLabel);
        FontMetrics metricsGridDivision = g.getFontMetrics(m_fontGridDivisionLabel);

		m_gridDevitionsList.clear();

		// tabel of hour labels depends on the unit

		if(m_unit==0 ||  m_unit==2)
		{
			// hours 0 to 24 in steps of 2
			for(int i = 0; i<13;i++)
				m_gridDevitionsList.add(i,Integer.toString(i*2));

		}
		else
		{
			// hours 0 to 12 in steps of 2, followed by 2 to 12 again
			for(int i = 0; i<7;i++)
				m_gridDevitionsList.add(i,Integer.toString(i*2));

			for(int i = 1; i<7;i++)
				m_gridDevitionsList.add(i,Integer.toString(i*2));
		}

		// make calculation on the new string
		int maxStringWidthInTabel = 0;
		for (int j = 0; j< m_noOfGridDivisions/2; j++)
		{
			if(maxStringWidthInTabel < metricsGridDivision.stringWidth((String)m_gridDevitionsList.get(j)))
				maxStringWidthInTabel = metricsGridDivision.stringWidth((String)m_gridDevitionsList.get(j));
		 }

        gridDivisionWidth();

		m_divisionLabelTabelIndex=1;
		for(int noOfGrids = 2,k =((int)m_singleGridWidth -1)*noOfGrids; k < maxStringWidthInTabel;k=((int)m_singleGridWidth-1)*noOfGrids,k++)
		{
			m_divisionLabelTabelIndex++;
			noOfGrids+=2;
		}
	}


   /**
    * Display the time of day either as a night (dark) or day (bright) strip,
    * for each weeks day.
    * Let the m_noOfGridDivisions-2 specify # pixels for offset otherwise
    * one is missing
    *
    * @param g graphic object
    */
	private void drawDayNightIndications(Graphics g)
	{
		gridDivisionWidth();
		// What needs are calculated one time for the hours only
		float minPrPixel  = 60.0f/ m_singleGridWidth;
		int xGridPos = m_offSetX+m_xBoxWidth+2;

		for (int i = 0; i < m_noOfDays; i++)
		{
			RelativeScheduleDay t = (RelativeScheduleDay) m_days.get(i);

			float dayStart;
			float dayEnd;

			if(m_isrelative)
			{
				dayStart = (t.start + t.relativestart)/minPrPixel;
				dayEnd = (t.end + t.relativeend)/minPrPixel;
			}
			else
			{
				dayStart = t.start/minPrPixel;
				dayEnd = t.end/minPrPixel;
			}

			int gridWidth = (int)m_singleGridWidth *  (m_noOfGridDivisions-2);
			int thickLine = (int)(0.3*m_dayNameBoxYPos);
			int thinLine  = (int)(0.1*m_dayNameBoxYPos);

			int offSetY;

			if (m_dayNameBoxYPos < m_yTextHeight)
			{
				offSetY = m_yTextHeight * i + m_gridOffSetY;
			}
			else
				offSetY = m_dayNameBoxYPos * i +  m_gridOffSetY - m_yTextHeight/4;

			// register the clip rectangle (used when a single day needs to be repainted)
			Rectangle dayrect = new Rectangle();

			dayrect.x = 0;
			dayrect.y = offSetY + 2 + m_dayNameBoxYPos-thickLine;
			dayrect.width = getBounds().width;
			dayrect.height = thickLine + 1 + 3;
			m_daysRect.put(t.day, dayrect);

			g.setColor(getBackground());
			g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos-thickLine, gridWidth, thickLine);

			// draw bar with color according to day
			g.setColor(m_colorBar);
			if(dayStart < dayEnd)
			{
				g.fillRect(xGridPos+ (int)(((RelativeScheduleDay)m_days.get(i)).carryprev/minPrPixel),
						offSetY + 2 + m_dayNameBoxYPos-thickLine, (int)(dayStart) - (int)(((RelativeScheduleDay)m_days.get(i)).carryprev/minPrPixel) , thickLine);
				g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos-thinLine, gridWidth, thinLine);
				g.fillRect(xGridPos + (int)(dayEnd),offSetY + 2 + m_dayNameBoxYPos-thickLine, gridWidth - (int)(dayEnd) + (int)(((RelativeScheduleDay)m_days.get(i)).carrynext/minPrPixel)  , thickLine);
			}
			else if(dayEnd<dayStart)
			{
				g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos-thinLine, (int)(dayEnd), thinLine);
				g.fillRect(xGridPos + (int)(dayEnd), offSetY + 2 + m_dayNameBoxYPos-thickLine, (int)(dayStart-dayEnd), thickLine);
				g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos-thinLine, gridWidth, thinLine);
			}
			else
			{
				g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos-thickLine, gridWidth, thickLine);
			}
    	}
	}


   /**
    * Draws the text Status display on top of the schedule.
    * Clears the old text of StatusDisplay as well.
    *
    * @param g graphic object
    */
	private void drawStatusDisplay(Graphics g)
	{
		// clear the old pixels
		g.setColor(getBackground());
		g.fillRect(m_offSetX, 0, getBounds().width, m_statusDisplayHeight +2);

		// Paint text for status display
		g.setColor(m_colorText);
		g.setFont(m_fontStatusDisplay);

        FontMetrics metricsStatusDivision = g.getFontMetrics(m_fontStatusDisplay);

 		// draw left string
		g.drawString(LanguageManager.instance().simpleTranslate(m_statusDisplayStringLeft),m_offSetX, m_statusDisplayHeight);

		// draw right string, aligned to the right edge
		String displayRightString = LanguageManager.instance().simpleTranslate(m_statusDisplayStringRight);
		int displayRightStringWidth = metricsStatusDivision.stringWidth(displayRightString);

		g.drawString(displayRightString , m_width - displayRightStringWidth-3,
				m_statusDisplayHeight);
	}


	/**
	 * Updates the old local time indicator (clears the old arrow) and
	 * draws the new arrow.
	 */
	public void repaintTimeIndicator()
	{
		if (m_screenBuffer == null)
			return;

		// restore the area under the old arrow from the screen buffer
		Graphics g = getGraphics();
		if (g != null && m_ArrowPoly != null)
		{
			Rectangle r;
			Rectangle cliprect = (Rectangle)g.getClip();

			r = m_ArrowPoly.getBounds();
			g.setClip(r);
			g.drawImage(m_screenBuffer, 0, 0,  null);
			g.setClip(cliprect);
		}
		if (g != null)
		{
			drawTimeIndicator(g);
			g.dispose();
		}
	}


	/**
	 * Updates the Status Display text.
	 */
	public void repaintStatusDisplay()
	{
		if (m_screenBuffer == null)
			return;

		Graphics g = getGraphics();
		if (g != null)
		{
			Rectangle r;
			Rectangle cliprect = (Rectangle)g.getClip();
			r = new Rectangle();
			r.x = m_offSetX;
			r.y = 0;
			r.width = getBounds().width;
			r.height = m_statusDisplayHeight + 2;

			g.setClip(r);
			g.drawImage(m_screenBuffer, 0, 0, null);
			g.setClip(cliprect);
			drawStatusDisplay(g);
			g.dispose();
		}
	}

    public void update()
    {
        Graphics g = getGraphics();
        if (g != null)
        {
            paint(g);
            g.dispose();
        }
    }


	/**
	 * Updates a single day on the schedule.
	 */
	public void repaintDay(String day)
	{
		Graphics g = getGraphics();

		if (g != null)
		{
			Rectangle oldClipRec = (Rectangle)g.getClip();
			Rectangle r = (Rectangle)m_daysRect.get(day);
			g.setClip(r);
			m_dayNameBoxYPos = (m_height - m_gridOffSetY)/ m_noOfDays-1;

			drawDayNightIndications(g);
			drawGrid(g);
			if(day.equals(m_currentDay))
				drawTimeIndicator(g);

			g.setClip(oldClipRec);
			g.dispose();
		}
	}


   /**
    * This method paints the complete schedule.
    * This method gets invoked as needed.
    *
    * @param g graphic object
    */
	public void paint(Graphics g)
	{
		int w = getBounds().width;
		int h = getBounds().height;
		// create the screen buffer
		if (m_screenBuffer == null
		|| m_screenBuffer.getWidth(null) != w
		|| m_screenBuffer.getHeight(null) != h)
		{
			m_screenBuffer = createImage(w, h);
			if (m_screenBuffer != null)
			{
				if (m_bufferG != null)
					m_bufferG.dispose();
				m_bufferG = m_screenBuffer.getGraphics();
			}
		}
		initializeVariables(m_bufferG);
		updateSettings(m_bufferG);

		if(m_drawStatusDisplay)
			drawStatusDisplay(m_bufferG);

   		drawDayName(m_bufferG);;
		drawDayNightIndications(m_bufferG);
		drawGrid(m_bufferG);

		if(m_drawGridDivisionLabel)
			drawGridDivisionLabel(m_bufferG);

		// display the screen buffer on the screen.
		g.drawImage(m_screenBuffer, 0, 0,  null);
		drawTimeIndicator(g);
	}


	/**
	 * This method handles which day on the schedule has been clicked
	 */
	private void onClickEventHandler(MouseEvent e)
	{
		int stringWidthConst = 0;
		int offSetY = 0;

		// The Metrics are used to calculate the stringwidth for
		// used later to find the day box bounds

		// Loop filtrating the highest day name width
		for (int i = 0; i < m_noOfDays; i++)
		{
			RelativeScheduleDay s = (RelativeScheduleDay) m_days.get(i);

			int stringWidth = m_metrics.stringWidth(setStingDayLength(s.day));
			if (stringWidth > stringWidthConst)
				stringWidthConst = stringWidth;
		}

		int clickX = e.getX();
		int clickY = e.getY();

		for (int i = 0; i < m_noOfDays; i++)
		{
			RelativeScheduleDay t = (RelativeScheduleDay) m_days.get(i);


			// y-offset is calculated based on how many days grids there is
			if (m_dayNameBoxYPos < m_yTextHeight)
				offSetY = m_yTextHeight * i + m_yTextHeight + m_gridOffSetY;
			else
				offSetY = m_dayNameBoxYPos * i + m_dayNameBoxYPos + m_gridOffSetY;

			int  rectX0 = m_offSetX - 2;
			int  rectY0 = offSetY - m_maxAscent;
			int	rectX1 = rectX0 + stringWidthConst + 3;
			int	rectY1 = rectY0 + m_yTextHeight;

			if (clickX > rectX0 && clickX < rectX1 &&
				clickY > rectY0 && clickY < rectY1)
			{
				postEvent(new ScheduleDayEventObject(this, t.day));
				break;
			}
		}
	}


    public void mouseClicked(MouseEvent e)
    {
    }


    public void mousePressed(MouseEvent e)
    {
		onClickEventHandler(e);
    }


    public void mouseReleased(MouseEvent e)
    {
    }


    public void mouseEntered(MouseEvent e)
    {
    }


    public void mouseExited(MouseEvent e)
    {
    }


	/***************************************************************
	 *
	 *	Implementation of eventer.
	 *
	 ***************************************************************/
	private ScheduleDayListener eventListener = null;


   	/**
     * Post event.
     *
     * @param e event ebject
     */
   private void postEvent(ScheduleDayEventObject e)
   {
		if(eventListener == null)
			return;

		eventListener.scheduleEvent(e);
   }


   public void addEventListener(ScheduleDayListener listener)
   	   throws TooManyListenersException
   {
		if(eventListener != null)
			throw new TooManyListenersException();

		 eventListener = listener;
   }


   public void removeEventListener(ScheduleDayListener listener)
   {
		eventListener = null;
   }
}
