package obronex.v2k.servicetool.widgets.SMScheduling;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.WaitIndicator;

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

public class SMSchedule extends Component implements MouseListener, DnUserEventListener, SMScheduleDefinitions,DictionaryListener {

    private static final int SCHEDULE_DEBUG_NO = 20;

    private Vector m_days = new Vector(20, 4);
    private HashMap m_daysRect = new HashMap();
    
    

    // Paint utilties
    private Vector m_gridDevitionsList = new Vector();
    private int m_width, m_height;
    private boolean m_drawGridDivisionLabel = false;
    private boolean m_drawStatusDisplay = false;
    Font m_fontDayBox = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN,10);
    FontMetrics m_metrics;
    private int m_maxAscent, m_maxDecent;
    private int m_noOfCharInText = 3;
    Font m_fontGridDivisionLabel = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
    Font m_fontStatusDisplay = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
    Color m_colorText = DEFAULT_TEXT_COLOR;
    Color m_colotTextFrame = DEFAULT_TEXTFRAME_COLOR;
    Color m_colorBar = DEFAULT_DAYNIHGHTBAR_COLOR;
    Color m_colorGridHour = DEFAULT_GRIDHOUR_COLOR;
    Color m_colorGridHalfHour = DEFAULT_GRIDHALFHOUR_COLOR;
    Color m_colorBoxLeftTop = DEFAULT_BOXLEFTTOP_COLOR;
    Color m_colorBoxRightBottom = DEFAULT_BOXRIGHTBOTTOM_COLOR;
    private int m_noOfDays, m_noOfDaysPer;
    private int m_xTextEnd;
    private int m_yTextHeight;
    private int m_offSetX; // pos of the first char <,=,>,...+
    private int m_gridOffSetY;
    private int m_xBoxWidth;
    private int m_dayNameBoxYPos;
    private int m_statusDisplayHeight = 0;
    private int m_gridDivisionHeight = 0;
    private int m_noOfGridDivisions = 26;// one extra division on each side
    private float m_gridDivisionWidth, m_singleGridWidth;
    private int m_widthMin = 200;
    private int m_divisionLabelTabelIndex = 1;
    private String m_statusDisplayStringLeft = "";
    private String m_statusDisplayStringRight = "";

    private String m_currentDay = "";
    private int m_minutesInCurrentDay = 0;
    private Polygon m_ArrowPoly = null;
    private boolean m_bOnlyArrow = false;

    private int m_unit = 0;

    // Double buffering
    private Image m_screenBuffer = null;
    private Graphics m_bufferG = null;

    // Events
    private SMScheduleDayListener eventListener = null;

    private boolean Inverted = false; // Added for checking invertness.
    private boolean Oneshot = false;
    private int iNoOfPeriods;// For handling more than two schedule entries.



    public void userEvent(DnUserEvent ev){
            if (ev.getEventType()==1){
                    DnUser user = DnBomManager.instance().getCurrentUser();
                    m_unit=user.getUnit();

                    Graphics g=getGraphics();
                    if(g!=null){
                            // Update grid
                            if (m_drawGridDivisionLabel) drawGridDivisionLabel(g);
                            if (m_drawStatusDisplay) drawStatusDisplay(g);
                            drawTimeIndicator(g);
                    }
            }
    }

    public SMSchedule() {
        WaitIndicator.Create();
        addMouseListener(this);
        
        try {
			DnBomManager.instance().getCurrentUser().addEventListener(this);
		} catch (Exception e) {
		}
        m_unit = DnBomManager.instance().getCurrentUser().getUnit();
        LanguageManager.instance().addLanguageChangeListener(this);        
        WaitIndicator.Destroy();
    }
    
    public void disposeObject() {    	
		
		removeMouseListener(this);
		DnBomManager.instance().getCurrentUser().removeEventListener(this);
		LanguageManager.instance().removeLanguageChangeListener(this);
		eventListener = null;
		m_days.clear();
		m_daysRect.clear();
		m_gridDevitionsList.clear();
		if(m_screenBuffer != null)
			m_screenBuffer.flush();
		if(m_bufferG != null)
			m_bufferG.dispose();
		
		
    }
    
    public void languageChanged(DictionaryEventObject e){
    	m_screenBuffer = null;    	
    	repaint();
    }






    /////////////////////////////////////////////////////////////////////////////////
    // Public functions:
    /////////////////////////////////////////////////////////////////////////////////

    public void addDay(int day, int period) throws SMScheduleException{
        SMScheduleDay Newday = new SMScheduleDay(day, period, 0, 0);
        m_days.add(Newday);
    }

    public void addDay(int day, int period, int start, int end) throws SMScheduleException{
        SMScheduleDay Newday = new SMScheduleDay(day, period, start, end);
        if(start > 1440) {
            throw new SMScheduleException("The Start time: " + start + ", must be les than 1440 minutes (24 houers)");    // 1440 min = 24 hour
        } else if (start < 0) {
            throw new SMScheduleException("The Start Time: " + start + ", must not be negative");
        } else if (end > 1440) {
            throw new SMScheduleException("The End time: " + end + ", must be les than 1440 minutes (24 houers)");    // 1440 min = 24 hour
        } else if (end < 0) {
            throw new SMScheduleException("The End Time: " + end + ", must not be negative");
        }
        else {
            m_days.add(Newday);
            Debug.println(SCHEDULE_DEBUG_NO, "SMDay added");
        }
    }

    public void removeDay(String day) throws SMScheduleException {
        SMScheduleDay t = null;
        for (int i = 0; i < m_days.size(); i++) {
            t = (SMScheduleDay) m_days.get(i);
            if (day.equals(t.day)) {
                m_days.remove(t);
                Debug.println(SCHEDULE_DEBUG_NO, "Day removed");
                return;
            }
        }
        throw new SMScheduleException("The day: " + day + ", does not exists! Called from: removeDay(day)");
    }

    public void setCurrentDay(String day) {
        String oldday = m_currentDay;
        m_currentDay = day;
        if(!oldday.equals(m_currentDay)) {
            repaintDay(oldday);
        }
    }

    public void setMinutesInCurrentDay(int minutes) {
        m_minutesInCurrentDay = minutes;
    }

    public void setStart(int iday, int iperiod, int start) throws SMScheduleException{
        SMScheduleDay t = null;
        if (start > 1440) {
            throw new SMScheduleException("The Start time: " + start + ", must be les than 1440 minutes (24 houers)");    // 1440 min = 24 hour
        } else if (start < 0) {
            throw new SMScheduleException("The Start Time: " + start + ", must not be negative");
        } else {
            for (int i = 0; i < m_days.size(); i++) {
                t = (SMScheduleDay) m_days.get(i);
                if (iday == t.iday) {
                    if (iperiod == t.iperiod) {
                        t.iday = iday;
                        t.iperiod = iperiod;
                        t.start = start;
                        Debug.println(SCHEDULE_DEBUG_NO, "Start value added");
                        return;
                    }
                }
            }
        }
        throw new SMScheduleException("The day: " + iday + "+ period"+iperiod+", does not exists! Called from: setStart(day)");
    }

    public void setEnd(int iday, int iperiod, int end) throws SMScheduleException {
        SMScheduleDay t = null;
        if (end > 1440) {
            throw new SMScheduleException("The End time: " + end + ", must be les than 1440 minutes (24 houers)");    // 1440 min = 24 hour
        } else if (end < 0) {
            throw new SMScheduleException("The End Time: " + end + ", must not be negative");
        } else {
            for (int i = 0; i < m_days.size(); i++) {
                t = (SMScheduleDay) m_days.get(i);
                if (iday == t.iday) {
                    if (iperiod == t.iperiod) {
                        t.iday = iday;
                        t.iperiod = iperiod;
                        t.end = end;
                        Debug.println(SCHEDULE_DEBUG_NO, "End value added");
                        return;
                    }
                }
            }
        }
        throw new SMScheduleException("The day +" + iday + " iperiod "+iperiod+" , does not exists! Called from: setEnd(day)");
    }

    public int getStart(int iday, int iperiod) throws SMScheduleException {
        SMScheduleDay t = null;
        for (int i = 0; i < m_days.size(); i++) {
            t = (SMScheduleDay) m_days.get(i);
            if (iday == t.iday) {
                if (iperiod == t.iperiod) {
                    Debug.println(SCHEDULE_DEBUG_NO, "Start value returned");
                    return t.start;
                }
            }
        }
        update();
        throw new SMScheduleException("The day: " + iday + ", does not exists! Called from: getStart(day)");
    }

    public int getEnd(int iday, int iperiod) throws SMScheduleException {
        SMScheduleDay t = null;
        for (int i = 0; i < m_days.size(); i++) {
            t = (SMScheduleDay) m_days.get(i);
            if (iday == t.iday) {
                if (iperiod == t.iperiod) {
                    Debug.println(SCHEDULE_DEBUG_NO, "End value returned");
                    return t.end;
                }
            }
        }
        throw new SMScheduleException("The day: " + iday + ", does not exists! Called from: getEnd(day)");
    }

    public void drawGridDivisionLabel(boolean drawLabel) {
        this.m_drawGridDivisionLabel = drawLabel;
    }

    public void drawStatusDisplay(boolean drawDisplay) {
        this.m_drawStatusDisplay = drawDisplay;
    }

    public void setFontDayBox(Font font) {
        this.m_fontDayBox = font;
    }

    public void handleInverted(boolean inverted) {
        Inverted = inverted;
    }

    public boolean getInverted(){
        return Inverted;
    }

    public void handleOneshot(boolean oneshot) {
        Oneshot = oneshot;
    }


    public void handleperiods(int iPer) {
        iNoOfPeriods = iPer;
    }

    public int getPeriods(){
        return iNoOfPeriods;
    }


    public boolean getOneshot(){
        return Oneshot;
    }


    public void setStatusDisplayStringLeft(String StatusDisplayStringLeft) {
        if(this.m_statusDisplayStringLeft.equals(StatusDisplayStringLeft)) {
            return;
        }
        else {
            this.m_statusDisplayStringLeft = StatusDisplayStringLeft;
            repaintStatusDisplay();
        }
    }

    public void setStatusDisplayStringRight(String StatusDisplayStringRight) {
        if(this.m_statusDisplayStringRight.equals(StatusDisplayStringRight)) {
            return;
        }
        else {
            this.m_statusDisplayStringRight = StatusDisplayStringRight;
            repaintStatusDisplay();
        }
    }

    public void setFontStatusDisplay(Font font) {
        this.m_fontStatusDisplay = font;

    }

    public void setFontGridDivisionLabel(Font font) {
        this.m_fontGridDivisionLabel = font;
    }

    public void setColorText(Color color) {
        this.m_colorText = color;
    }

    public void setColorGridHour(Color color) {
        this.m_colorGridHour = color;
    }

    public void setColorGridHalfHour(Color color) {
        this.m_colorGridHalfHour = color;
    }

    public void setColorScheduleBar(Color color) {
        this.m_colorBar = color;
    }

    public void setColorTextFrame(Color color) {
        this.m_colotTextFrame = color;
    }

    public void setColorBoxTopLeft(Color color) {
        this.m_colorBoxLeftTop = color;
    }

    public void setColorBoxRightBottom(Color color) {
        this.m_colorBoxRightBottom = color;
    }

    private void initializeVariables(Graphics g) {    
            
        Point p = getLocation();
        m_offSetX = 3;// 3 is for shift the first char <,=,> ,...+
        Dimension d = getSize();
        m_width = d.width;
        m_height = d.height;
        m_noOfDays = 8;
        m_noOfDaysPer = m_days.size();
        m_metrics = g.getFontMetrics(m_fontDayBox);
        m_maxAscent = m_metrics.getMaxAscent();
        m_maxDecent = m_metrics.getMaxDescent();
        int doubleLineSurroundingBox = 4;
        m_yTextHeight = m_maxAscent + m_maxDecent + doubleLineSurroundingBox;
    }

    private void updateSettings(Graphics g) {
        FontMetrics metricsGridDivision;
        FontMetrics metricsStatusDisplay;
        int maxAscent, maxDecent;
        if (m_drawGridDivisionLabel == true) {
            g.setFont(this.m_fontGridDivisionLabel);
            metricsGridDivision = g.getFontMetrics(m_fontGridDivisionLabel);
            maxAscent = metricsGridDivision.getMaxAscent();
            maxDecent = metricsGridDivision.getMaxDescent();
            m_gridDivisionHeight = maxAscent + maxDecent;
        }
        else {
            m_gridDivisionHeight = 0;
        }

        if (m_drawStatusDisplay == true) {
            g.setFont(this.m_fontStatusDisplay);
            metricsStatusDisplay = g.getFontMetrics(m_fontStatusDisplay);
            maxAscent = metricsStatusDisplay.getMaxAscent();
            maxDecent = metricsStatusDisplay.getMaxDescent();
            m_statusDisplayHeight = maxAscent + maxDecent;
        }
        else {
            m_statusDisplayHeight = 0;
        }
        m_gridOffSetY = m_statusDisplayHeight + m_gridDivisionHeight;
        int xGridPos = m_offSetX + m_xBoxWidth + 2;
        m_dayNameBoxYPos = (m_height - m_gridOffSetY) / m_noOfDays - 1;
    }

    private void drawDayName(Graphics g) {
        int stringWidthConst = 0;
        int offSetY = 0;
        for (int i = 0; i < m_noOfDaysPer; i++) {
            SMScheduleDay s = (SMScheduleDay) m_days.get(i);
            int stringWidth = m_metrics.stringWidth(setStingDayLength(s.day));
            if (stringWidth > stringWidthConst)
                stringWidthConst = stringWidth;
        }
        for (int i = 0, k = 0; k < m_noOfDaysPer; k++) { // k is iday from incomming data, i is only incrimented in one iday not period.
            SMScheduleDay t = (SMScheduleDay) m_days.get(k);
            int stringWidth = m_metrics.stringWidth(setStingDayLength(t.day));
            float textPlacement = stringWidthConst / 2 - stringWidth / 2; // This controls the position where the day is printed in a box
            if (m_dayNameBoxYPos < m_yTextHeight) {
                offSetY = m_yTextHeight * i + m_yTextHeight + m_gridOffSetY;
            }
            else {
                offSetY = m_dayNameBoxYPos * i + m_dayNameBoxYPos + m_gridOffSetY;
            }
            m_xBoxWidth = stringWidthConst + 3;
            // Set box with back ground box with colour
            g.setColor(m_colotTextFrame);
            g.clearRect(m_offSetX - 2, offSetY - m_maxAscent, m_xBoxWidth, m_yTextHeight - 4);// First orientation is diferent.
            g.drawRect(m_offSetX - 2, offSetY - m_maxAscent, m_xBoxWidth, m_yTextHeight - 4);// two extra lines on each side of orientation
            g.setColor(m_colorBoxLeftTop);
            g.drawLine(m_offSetX - 4, offSetY - m_maxAscent - 2, m_offSetX + m_xBoxWidth, offSetY - m_maxAscent - 2);
            g.drawLine(m_offSetX - 4, offSetY - m_maxAscent - 2, m_offSetX - 4, offSetY - m_maxAscent - 2 + m_yTextHeight);
            g.setColor(m_colorBoxRightBottom);
            g.drawLine(m_offSetX - 4, offSetY - m_maxAscent - 2 + m_yTextHeight, m_offSetX + m_xBoxWidth, offSetY - m_maxAscent - 2 + m_yTextHeight);
            g.drawLine(m_offSetX + m_xBoxWidth, offSetY - m_maxAscent - 2, m_offSetX + m_xBoxWidth, offSetY - m_maxAscent - 2 + m_yTextHeight);
            g.setColor(this.m_colorText);
            g.setFont(m_fontDayBox);
            g.drawString(setStingDayLength(t.day), m_offSetX + (int) textPlacement, offSetY);
            while(k+1 < m_noOfDaysPer && t.iday == ((SMScheduleDay)m_days.get(k+1)).iday) {
               k++;
            }
            i++;
        }
    }

    private String setStingDayLength(String day) {
        StringBuffer strBufDay = new StringBuffer(LanguageManager.instance().simpleTranslate(day));
        strBufDay.setLength(m_noOfCharInText);
        String returnDay = strBufDay.toString();
        returnDay = returnDay.replace('\u0000', ' ');//If string is shorte than  m_noOfCharInText
        return returnDay;
    }

    // Synchronized: paint runs on the event thread while repaintDay and update run on the wrapper's
    // data and timer threads, and m_gridDivisionWidth is shared (two grids drawn at once would give slanted lines).
    private synchronized void drawGrid(Graphics g) {
        int offSetY = 0;
        int xGridPosHour = m_offSetX + m_xBoxWidth + 2;
        float minPrPixel = 60 / m_singleGridWidth;
        for (int i = 0; i < m_noOfDays; i++) {
            SMScheduleDay t = (SMScheduleDay) m_days.get(i);
            if (m_dayNameBoxYPos < m_yTextHeight) {
                offSetY = m_yTextHeight * i + m_gridOffSetY;
                m_dayNameBoxYPos = m_yTextHeight;
            }
            else {
                offSetY = m_dayNameBoxYPos * i + m_gridOffSetY;
            }

            // First gridlines - 24 hour
            g.setColor(m_colorGridHour);
            g.drawLine(xGridPosHour, offSetY + 2, xGridPosHour, offSetY + 2 + m_dayNameBoxYPos);
            for (int j = 1; j < m_noOfGridDivisions - 1; j++) {
                if (((m_width - xGridPosHour) / (m_noOfGridDivisions - 1)) * j > ((m_widthMin - xGridPosHour) / (m_noOfGridDivisions - 1)) * j) {
                    m_gridDivisionWidth = ((m_width - xGridPosHour) / (m_noOfGridDivisions - 1)) * j;
                }
                else {
                    m_gridDivisionWidth = ((m_widthMin - xGridPosHour) / (m_noOfGridDivisions - 1)) * j;
                }
                g.setColor(m_colorGridHour);
                g.drawLine(xGridPosHour + (int) m_gridDivisionWidth, offSetY + 2, xGridPosHour + (int) m_gridDivisionWidth, offSetY + 2 + m_dayNameBoxYPos);
                this.gridDivisionWidth();
                // Second gridlines - 30 min
                float xGridPosHalfHour = xGridPosHour - m_singleGridWidth / 2;
                g.setColor(m_colorGridHalfHour);
                g.drawLine((int) (xGridPosHalfHour + m_gridDivisionWidth), offSetY + 2, (int) (xGridPosHalfHour + m_gridDivisionWidth), offSetY + 2 + m_dayNameBoxYPos);
            }
        }
    }

    private void drawTimeIndicator(Graphics g){
        int offSetY = 0;
        gridDivisionWidth();

        int xGridPosHour = m_offSetX + m_xBoxWidth + 2;
        float minPrPixel = 60 / m_singleGridWidth;

        for(int k = 0; k < m_noOfDaysPer; k++) {
            SMScheduleDay t = (SMScheduleDay) m_days
                .get(k);
            if (t.day.equals(m_currentDay)) {

                if (m_dayNameBoxYPos < m_yTextHeight) {
                    offSetY = m_yTextHeight * t.iday + m_gridOffSetY;
                    m_dayNameBoxYPos = m_yTextHeight;
                } else {
                    offSetY = m_dayNameBoxYPos * t.iday + m_gridOffSetY;
                }
                int xArrowPos = (int) (m_minutesInCurrentDay / minPrPixel);
                m_ArrowPoly = new Polygon();
                m_ArrowPoly.addPoint(xGridPosHour + xArrowPos, offSetY + 2 + m_dayNameBoxYPos / 2);
                m_ArrowPoly.addPoint((int) (xGridPosHour + xArrowPos - (m_singleGridWidth * 0.5)), offSetY + 2 + m_dayNameBoxYPos);
                m_ArrowPoly.addPoint((int) (xGridPosHour + xArrowPos + (m_singleGridWidth * 0.5)), offSetY + 2 + m_dayNameBoxYPos);
                g.setColor(new Color(0, 0, 0));
                g.fillPolygon(m_ArrowPoly);
                break;
            }
        }

    }

    private void gridDivisionWidth() {
        int xGridPos = m_offSetX + m_xBoxWidth + 2;
        if ((m_width - xGridPos) / (m_noOfGridDivisions - 1) > (m_widthMin - xGridPos) / (m_noOfGridDivisions - 1))
            m_singleGridWidth = ((m_width - xGridPos) / (m_noOfGridDivisions - 1));
        else
            m_singleGridWidth = ((m_widthMin - xGridPos) / (m_noOfGridDivisions - 1));
    }

    private void drawGridDivisionLabel(Graphics g) {
        g.setFont(this.m_fontGridDivisionLabel);
        g.setColor(m_colorText);
        FontMetrics metricsGridDivision = g.getFontMetrics(m_fontGridDivisionLabel);
        Rectangle r = new Rectangle();
        r.height = metricsGridDivision.getHeight();
        int xGridPos = m_offSetX + m_xBoxWidth + 2;
        r.x = xGridPos;
        r.y = m_gridOffSetY - r.height;
        r.width = getBounds().width;
        g.clearRect(r.x, r.y + 2, r.width, r.height - 2);
        labelCalculations(g);
        for (int j = 0; j < m_noOfGridDivisions / 2; j += m_divisionLabelTabelIndex) { // Drawes grid lables
            int stringWidth = metricsGridDivision.stringWidth((String) m_gridDevitionsList.get(j));
            int labelPlace = (int) m_singleGridWidth * (j * 2) + xGridPos; // Calculates where to draw
            int labelPosition = labelPlace - stringWidth / 2;// Positionize number center above grid
            g.drawString((String) m_gridDevitionsList.get(j), labelPosition, m_gridOffSetY);
        }
    }

    private void labelCalculations(Graphics g) {
        g.setFont(this.m_fontGridDivisionLabel);
        FontMetrics metricsGridDivision = g.getFontMetrics(m_fontGridDivisionLabel);
        m_gridDevitionsList.clear();
        if (m_unit == 0 || m_unit == 2) {
            for (int i = 0; i < 13; i++) { // Why 13 because we have 12 labels and one starts is 0
                m_gridDevitionsList.add(i, Integer.toString((i * 2)));
            }
        }
        else {
            for (int i = 0; i < 7; i++) {
                m_gridDevitionsList.add(i, Integer.toString((i * 2)));
            }
            for (int i = 1; i < 7; i++) {
                m_gridDevitionsList.add(i, Integer.toString((i * 2)));
            }
        }
        int maxStringWidthInTabel = 0;
        for (int j = 0; j < m_noOfGridDivisions / 2; j++) {
            if (maxStringWidthInTabel < metricsGridDivision.stringWidth((String) m_gridDevitionsList.get(j)))
                maxStringWidthInTabel = metricsGridDivision.stringWidth((String) m_gridDevitionsList.get(j));
        }
        int noOfGrids = 2;
        gridDivisionWidth();
        m_divisionLabelTabelIndex = 1;
        for (int k = ((int) m_singleGridWidth - 1) * noOfGrids; k < maxStringWidthInTabel; k = ((int) m_singleGridWidth - 1) * noOfGrids, k++) {
            m_divisionLabelTabelIndex += 1;
            noOfGrids = noOfGrids + 2;
        }
    }

    private void drawDayNightIndications(Graphics g) {
        
        
        gridDivisionWidth();
        int size = (int)viewSettings.ratio;
        int[] xpoly = new int[3];
        int[] ypoly = new int[3];
        float minPrPixel = 60 / m_singleGridWidth;
        int xGridPos = m_offSetX + m_xBoxWidth + 2;
        for (int i = 0, k = 0; k < m_noOfDaysPer; k++) {
            SMScheduleDay t = (SMScheduleDay) m_days.get(k);
            float dayStart = t.start / minPrPixel;
            float dayEnd = t.end / minPrPixel;
            int gridWidth = (int) m_singleGridWidth * (m_noOfGridDivisions - 2);
            int thickLine = (int) (0.3 * m_dayNameBoxYPos);
            int thinLine = (int) (0.1 * m_dayNameBoxYPos);
            int offSetY;
            if (m_dayNameBoxYPos < m_yTextHeight) {
                offSetY = m_yTextHeight * i + m_gridOffSetY;
            }
            else {
                offSetY = m_dayNameBoxYPos * i + m_gridOffSetY - m_yTextHeight / 4;
            }
            
            // Drawing the day light indications in pieces!
            // Single line cleared:
            g.setColor(getBackground());
            g.fillRect(xGridPos, offSetY + 2+ m_dayNameBoxYPos-thickLine, gridWidth, thickLine);
            g.setColor(m_colorBar);
            Polygon m_oneshots;
            
            if (Oneshot) { // Oneshot is selected.
				// Draw a line from the day to the stard point
				g.setColor(Color.black);
				g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - thinLine, gridWidth, thinLine);
				if (k==0 || (k!=0 && dayStart>0))
				{
					// Draw the triangle
					xpoly[0] = xGridPos + (int) dayStart - (3 * size);
					xpoly[1] = xGridPos + (int) dayStart + (3 * size);
					xpoly[2] = xGridPos + (int) dayStart + 0;
					ypoly[0] = offSetY + 2 + m_dayNameBoxYPos - (9 * size);
					ypoly[1] = offSetY + 2 + m_dayNameBoxYPos - (9 * size);
					ypoly[2] = offSetY + 2 + m_dayNameBoxYPos + 0;
					m_oneshots = new Polygon(xpoly, ypoly, 3);
					g.fillPolygon(m_oneshots);
				}
				
				g.setColor(m_colorBar);

            }
            else if (Inverted) { // Drawing Inverted

                if (dayStart < dayEnd) {
                    g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos-thickLine, (int)dayStart, thickLine);
                    g.fillRect(xGridPos + (int) dayStart, offSetY + 2 + m_dayNameBoxYPos - thinLine, (int)(dayEnd-dayStart), thinLine);
                    g.fillRect(xGridPos + (int) dayEnd, offSetY + 2 + m_dayNameBoxYPos - thickLine, gridWidth - (int) dayEnd, thickLine);
                }
                else if(dayEnd<dayStart) {
                    g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos-thinLine, (int)dayEnd, thinLine);
                    g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos-thickLine, gridWidth, thickLine);
                    g.fillRect(xGridPos + (int)dayStart, offSetY + 2 + m_dayNameBoxYPos - thinLine, gridWidth-(int)dayStart, thinLine);
                }
            }

            else { // Drawing Non-Inverted
                if (dayStart < dayEnd) {
                    g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - thinLine, (int) dayStart, thinLine);
                    g.fillRect(xGridPos + (int) dayStart, offSetY + 2 + m_dayNameBoxYPos - thickLine, (int) (dayEnd - dayStart), thickLine);
                    g.fillRect(xGridPos + (int) dayEnd, offSetY + 2 + m_dayNameBoxYPos - thinLine, gridWidth - (int) dayEnd, thinLine);
                }
                else if (dayEnd < dayStart) {
                    g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - thickLine, (int) dayEnd, thickLine);
                    g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - thinLine, gridWidth, thinLine);

                    g.fillRect(xGridPos + (int) dayStart, offSetY + 2 + m_dayNameBoxYPos - thickLine, gridWidth - (int) dayStart, thickLine);
                }
                else {
                    g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - thinLine, gridWidth, thinLine);
                }
            }
            while (k + 1 < m_noOfDaysPer && t.iday == ((SMScheduleDay) m_days.get(k + 1)).iday) {
                t = (SMScheduleDay) m_days.get(++k);
                dayStart = t.start / minPrPixel;
                dayEnd = t.end / minPrPixel;
                
                if (Oneshot) { // Oneshot is selected.
					// Draw a line from the day to the stard point
					g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - thinLine, gridWidth, thinLine);
					if (dayStart > 0) {
						g.setColor(Color.black);
						// Draw the triangle
						xpoly[0] = xGridPos + (int) dayStart - (3 * size);
						xpoly[1] = xGridPos + (int) dayStart + (3 * size);
						xpoly[2] = xGridPos + (int) dayStart + 0;
						ypoly[0] = offSetY + 2 + m_dayNameBoxYPos - (9 * size);
						ypoly[1] = offSetY + 2 + m_dayNameBoxYPos - (9 * size);
						ypoly[2] = offSetY + 2 + m_dayNameBoxYPos + 0;
						m_oneshots = new Polygon(xpoly, ypoly, 3);
						g.fillPolygon(m_oneshots);
						g.setColor(m_colorBar);
					}

            } else if (Inverted) { // Drawing Inverted
                    g.setColor(getBackground());
                    g.fillRect(xGridPos + (int) dayStart, offSetY + 2 + m_dayNameBoxYPos-thickLine, (int)(dayEnd - dayStart), thickLine);
                    g.setColor(m_colorBar);
                    if (dayStart < dayEnd) {
                        g.fillRect(xGridPos + (int) dayStart, offSetY + 2 + m_dayNameBoxYPos-thinLine, (int)(dayEnd - dayStart), thinLine);
                    }
                    else if(dayEnd<dayStart) {
                        g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos-thinLine, (int)dayEnd, thinLine);
                        g.fillRect(xGridPos + (int) dayStart, offSetY + 2 + m_dayNameBoxYPos-thinLine, gridWidth - (int) dayStart, thinLine);
                    }

                }
                else { // Drawing Non-Inverted
                    if (dayStart < dayEnd) {
                        g.fillRect(xGridPos + (int) dayStart, offSetY + 2 + m_dayNameBoxYPos - thickLine, (int) (dayEnd - dayStart), thickLine);
                    }
                    else if (dayEnd < dayStart) {
                        g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - thickLine, (int) dayEnd, thickLine);
                        g.fillRect(xGridPos + (int) dayStart, offSetY + 2 + m_dayNameBoxYPos - thickLine, gridWidth - (int) dayStart, thickLine);
                    }
                }
            }
            
            Rectangle dayrect = new Rectangle();
            dayrect.x=0;
            dayrect.y = offSetY + 2 + m_dayNameBoxYPos - thickLine;
            dayrect.width=getBounds().width;
            dayrect.height=thickLine+1+3;
            
            i++;
        }
        
        repaintTimeIndicator();
    }

    private void drawStatusDisplay(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(m_offSetX,0,getBounds().width,m_statusDisplayHeight+2);
        g.setColor(m_colorText);
        g.setFont(m_fontStatusDisplay);
        FontMetrics metricsStatusDivision = g.getFontMetrics(m_fontStatusDisplay);
        g.drawString(LanguageManager.instance().simpleTranslate(m_statusDisplayStringLeft), m_offSetX, m_statusDisplayHeight);
        String displayRightString = LanguageManager.instance().simpleTranslate(m_statusDisplayStringRight);
        int displayRightStringWidth = metricsStatusDivision.stringWidth(displayRightString);
        g.drawString(displayRightString,
         m_width - displayRightStringWidth-3, m_statusDisplayHeight);
    }

    public void repaintTimeIndicator() {
     if(m_screenBuffer == null)
        return;
     Graphics g=null;
       try {
         g = getGraphics();
         if(m_ArrowPoly != null) {
            Rectangle cliprect=(Rectangle)g.getClip();
            Rectangle r = m_ArrowPoly.getBounds();
            g.setClip(r);
            g.drawImage(m_screenBuffer, 0,0,null);
            g.setClip(cliprect);
         }
       }
       catch (Exception ex) {
           return;
       }
        if(g != null) {
            this.drawTimeIndicator(g);
        }

    }
    public void repaintStatusDisplay() {

      if(m_screenBuffer == null)
         return;
      Graphics g = getGraphics();
        if(g != null) {
            Rectangle cliprect=(Rectangle)g.getClip();
            Rectangle r = new Rectangle();
            r.x=m_offSetX;
            r.y=0;
            r.width=getBounds().width;
            r.height=m_statusDisplayHeight+2;
            g.setClip(r);
            g.drawImage(m_screenBuffer, 0,0,null);
            g.setClip(cliprect);

            this.drawStatusDisplay(g);
        }
    }




    public void update() {
        Graphics g = getGraphics();
        if(g != null)
            this.paint(g);
    }

    public void repaintDay(String day) {
        Graphics g=getGraphics();
        if(g!=null){
            Rectangle oldClipRec=(Rectangle)g.getClip();
            Rectangle r=(Rectangle)m_daysRect.get(day);
            g.setClip(r);
            m_dayNameBoxYPos = (m_height - m_gridOffSetY) / m_noOfDays - 1;
            this.drawDayNightIndications(g);this.drawGrid(g);if(day.equals(m_currentDay)) this.drawTimeIndicator(g);
            g.setClip(oldClipRec);
        }
    }



    public void paint(Graphics g) {

        // Always paint in the background
        int w = getBounds().width, h = getBounds().height;
        if(m_screenBuffer == null || m_screenBuffer.getWidth(null) != w || m_screenBuffer.getHeight(null) != h) {
            m_screenBuffer = createImage(w, h);
            if(m_screenBuffer != null) {
                if(m_bufferG != null) m_bufferG.dispose();
                m_bufferG = m_screenBuffer.getGraphics();
            }
        }

        // Always update screen buffer
        initializeVariables(m_bufferG);
        updateSettings(m_bufferG);
        if (this.m_drawStatusDisplay == true )
            this.drawStatusDisplay(m_bufferG);
        this.drawDayName(m_bufferG);
        this.drawDayNightIndications(m_bufferG);
        this.drawGrid(m_bufferG);
		if (this.m_drawGridDivisionLabel == true)
			this.drawGridDivisionLabel(m_bufferG);

        // Draw right now
        g.drawImage(m_screenBuffer, 0,0,null);
        this.drawTimeIndicator(g);
    }

    private void onClickEventHandler(MouseEvent e) {
        int stringWidthConst = 0;
        int offSetY = 0;
        for (int i = 0; i < m_noOfDaysPer; i++) {
            SMScheduleDay s = (SMScheduleDay) m_days.get(i);
            int stringWidth = m_metrics.stringWidth(setStingDayLength(s.day));
            if (stringWidth > stringWidthConst)
                stringWidthConst = stringWidth;
        }

        int clickX = e.getX();
        int clickY = e.getY();
        for (int i = 0, k = 0; k < m_noOfDaysPer; k++) { // k is iday from incomming data, i is only incrimented in one iday not period.
            SMScheduleDay t = (SMScheduleDay) m_days.get(k);
            if (m_dayNameBoxYPos < m_yTextHeight) {
                offSetY = m_yTextHeight * i + m_yTextHeight + m_gridOffSetY;
            }
            else {
                offSetY = m_dayNameBoxYPos * i + m_dayNameBoxYPos + m_gridOffSetY;
            }
            int rectX0 = m_offSetX - 2;
            int rectY0 = offSetY - m_maxAscent;
            int rectX1 = rectX0 + stringWidthConst + 3;
            int rectY1 = rectY0 + m_yTextHeight;
            if(clickX > rectX0 && clickX < rectX1) {
                if(clickY > rectY0 && clickY < rectY1) {
                    this.postEvent(new SMScheduleDayEventObject(this,t.day));
                    break;
                }
            }

            while(k + 1 < m_noOfDaysPer && t.iday == ((SMScheduleDay)m_days.get(k + 1)).iday) {
                k++;
            }
            i++;
        }

    }


    public void mouseClicked(MouseEvent e) {}

    public void mousePressed(MouseEvent e) {
        onClickEventHandler(e);
    }

    public void mouseReleased(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    private void postEvent(SMScheduleDayEventObject e) {
        if(eventListener == null)
            return;
        eventListener.SMScheduleEvent(e);
    }

    public void addEventListener(SMScheduleDayListener listener) throws TooManyListenersException {
        if(this.eventListener != null)
            throw new TooManyListenersException();
        else {
            this.eventListener = listener;
        }
    }

    public void removeEventListener(SMScheduleDayListener listener) {
        this.eventListener = null;
    }

}
