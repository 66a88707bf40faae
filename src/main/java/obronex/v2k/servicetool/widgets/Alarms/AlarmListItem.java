/*
 * Draws one row of an alarm list as a custom AWT component and reports presses on it to a single
 * listener. Setters store the alarm number, text, device ID, times and the acknowledged and
 * cleared flags, and repaint only when their validate flag is true. Each paint recomputes the
 * layout from viewSettings, resizes the component and draws images and strings at offsets derived
 * from font metrics. The acknowledge image's position is recorded during paint, and mousePressed
 * reuses it to tell an acknowledge click from a row selection. The constructor registers the item
 * for its own mouse events and for LanguageManager language changes, and disposeObject undoes both
 * registrations.
 */
package obronex.v2k.servicetool.widgets.Alarms;

import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;

import multilizer.DictionaryEventObject;
import multilizer.DictionaryListener;

/**
 * The row has a fixed height and leaves its width to the layout. m_smversion selects a taller form
 * that adds a device ID line.
 */
public class AlarmListItem
		extends Component
		implements MouseListener, AlarmDefinitions, DictionaryListener

{

	private static final int AlARM_DEBUG_NO = 20;
	/**
	 * Subtracted from both base heights and from the vertical text and image offsets, so the whole
	 * layout moves up by 4 pixels. The static height getters use it too, and it is shared by all
	 * items.
	 */
	private static int WEIRD_ADJUST = 4;

	/**
	 * Holds the single listener. addEventListener refuses a second one, and presses send nothing
	 * while this is null.
	 */
	private AlarmListItemListener eventListener = null;

	/**
	 * Row 0 alone draws the "Ack." header, and this value is sent with every press event.
	 */
	private int m_ItemIndex;
	/**
	 * Stored for callers only; nothing in this class reads it.
	 */
	private long m_DataIndex;

	private Image m_imgSeverity;
	private Image m_imgAcknowledgedOn;
	private Image m_imgAcknowledgedOff;
	private Image m_imgAlarm;
	private Image m_imgCleared;

	private boolean m_bAcknowledged;
	private boolean m_bCleared;

	private String m_AcknowledgeHeader;
	private String m_AlarmNumber;
	private String m_AlarmText;
	private String m_DeviceID;
	private String m_AlarmTime;
	private String m_AlarmFullTime;
	private String m_ClearedTime;

	private int m_offsetXLeft;
	private int m_offsetXRight;
	private int m_offsetXLeftSection2;
	private int m_offsetXLeftAckheader;
	private int m_offsetYAlarmtext;
	private int m_offsetYSeverityimage;
	private int m_offsetYAckheader;
	private int m_gapYAlarmimage;
	private int m_gapYAlarmtime;
	private int m_gapXAlarmtime;
	private int m_gapXAckimage;
	private int m_gapXClearedimage;
	private int m_widthAlarmimage;
	private int m_widthAcknowledgeimage;
	private int m_widthSeverityimage;
	private int m_widthClearedimage;
	private int m_componentwidth;
	private int m_componentheight;
	/**
	 * Passed unchanged into every press event.
	 */
	private int m_nAlarmSheetType;

	/**
	 * Chosen at construction. It selects the taller height, the lower image row and the device ID
	 * line.
	 */
	private boolean m_smversion = false;

	/**
	 * Set by drawAcknowledgedImage on each paint. Until the first paint it is empty and contains
	 * no point, so every press counts as a selection.
	 */
	private Rectangle m_rectAckcheckbox;

	private Font m_fontAlarmtext = null;
	private Font m_fontAlarmnumber = null;
	private Font m_fontAlarmtime = null;
	private Font m_fontAckheader = null;

	private Color m_backgroundColor;
	private Color m_textColor;

	public AlarmListItem (int index, int alarmsheettype, boolean smversion)
	{
		// The strings start empty so the draw methods, which skip empty values, draw nothing until
		// a setter fills them. init then replaces the header with "Ack.".
		m_AcknowledgeHeader = "";
		m_AlarmNumber = "";
		m_AlarmText = "";
		m_DeviceID = "";
		m_AlarmTime = "";
		m_AlarmFullTime = "";
		m_ClearedTime = "";

		m_nAlarmSheetType = alarmsheettype;
		m_smversion = smversion;

		// Init class
		m_rectAckcheckbox = new Rectangle(0, 0, 0, 0);
		m_ItemIndex = index;
		// mousePressed is the only handler that does anything.
		addMouseListener(this);
		// Register to language change to be able to repaint the text
		LanguageManager.instance().addLanguageChangeListener(this);
		// init must run after m_smversion is stored, because it picks the height from it.
		init();

	}

	/**
	 * Undoes both registrations made by the constructor. The listener set by addEventListener is
	 * left in place.
	 */
	public void disposeObject ()
	{
		removeMouseListener(this);
		LanguageManager.instance().removeLanguageChangeListener(this);
	}

	// Language has been changed, paint text again
	public void languageChanged (DictionaryEventObject e)
	{
		// The fonts are rebuilt because initFonts asks LanguageManager for a font name that suits
		// the current language. repaint then redraws the header and the alarm text through
		// simpleTranslate.
		initFonts();
		repaint();
	}

	public static int getComponentHeight ()
	{
		// The height without dialogratio scaling: 33 - 4 = 29. getExtendedComponentHeight gives 45
		// - 4 = 41, the same value init uses for the smversion row.
		return 33 - WEIRD_ADJUST;
	}

	public static int getExtendedComponentHeight ()
	{
		return 45 - WEIRD_ADJUST;
	}

	public void setAlarmNumber (int number, boolean validate)
	{
		// The number gets a trailing dot, so 7 becomes "7.". With validate false, the change shows
		// only at the next paint.
		m_AlarmNumber = String.valueOf(number);

		m_AlarmNumber = m_AlarmNumber + ".";
		if (validate == true)
			repaint();
	}

	public void setDeviceID (String text, boolean validate)
	{
		m_DeviceID = text;
		if (validate == true)
			repaint();
	}

	public void setAlarmText (String text, boolean validate)
	{
		m_AlarmText = text;
		if (validate == true)
			repaint();
	}

	public void setAlarmTime (long time, boolean validate)
	{
		// Formats the same time twice: selector 2 goes into m_AlarmTime and selector 0 into
		// m_AlarmFullTime. drawAlarmTime shows the first for cleared alarms and the second
		// otherwise.
		m_AlarmTime = TimeFormatter.instance()
				.controllerUserspecificDateTimeFormat(time, 2);
		m_AlarmFullTime = TimeFormatter.instance()
				.controllerUserspecificDateTimeFormat(time, 0);
		if (validate == true)
			repaint();
	}

	private String getString (int value)
	{
		// Pads values below 10 with one leading zero, so 5 gives "05" and 12 gives "12".
		String tmp = "";

		if (value < 10)
		{
			tmp = "0";
		}
		tmp = tmp + String.valueOf(value);
		return tmp;
	}

	public void setClearedTime (long time, boolean validate)
	{
		// Uses the same selector 2 as m_AlarmTime. The value is drawn only while the item is
		// cleared.
		m_ClearedTime = TimeFormatter.instance()
				.controllerUserspecificDateTimeFormat(time, 2);
		if (validate == true)
			repaint();
	}

	public void setCleared (boolean cleared, boolean validate)
	{
		// Setting cleared switches the alarm time from the full form to the short form and adds
		// the cleared image and the cleared time.
		m_bCleared = cleared;
		if (validate == true)
			repaint();
	}

	public void setAcknowledged (boolean ack, boolean validate)
	{
		// Chooses which acknowledge image is drawn. It also decides whether a press on that image
		// sends an event, since an acknowledged item ignores presses there.
		m_bAcknowledged = ack;
		if (validate == true)
			repaint();
	}

	public void setDataIndex (long index)
	{
		m_DataIndex = index;

	}

	public long getDataIndex ()
	{
		return m_DataIndex;
	}

	public int getItemIndex ()
	{
		return m_ItemIndex;
	}

	public void setItemIndex (int index)
	{
		m_ItemIndex = index;
	}

	public Dimension getMaximumSize ()
	{
		// All three sizes use width 0 and the current m_componentheight. The height is set in init
		// and recomputed on every paint.
		return new Dimension(0, m_componentheight);
	}

	public Dimension getMinimumSize ()
	{
		return new Dimension(0, m_componentheight);
	}

	public Dimension getPreferredSize ()
	{
		return new Dimension(0, m_componentheight);
	}

	public Color getBackground ()
	{
		// Returns the field rather than the AWT background. init sets both to the same color.
		return m_backgroundColor;
	}


	/**
	 * Chooses the fonts for the current language, at init and again on a language change.
	 */
	private void initFonts ()
	{
		// Above a ratio of 1.2 the sizes are scaled and truncated: ratio 1.5 gives 15 for the
		// 10-point fonts and 13 for the 9-point time font. At exactly 1.2 or below, the fixed
		// sizes 10 and 9 apply.
		if (viewSettings.dialogratio > 1.2)
		{
			m_fontAlarmtext = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,
					(int) (10.0 * viewSettings.dialogratio));
			m_fontAlarmnumber = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,
					(int) (10.0 * viewSettings.dialogratio));
			m_fontAlarmtime = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,
					(int) (9.0 * viewSettings.dialogratio));
			m_fontAckheader = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD,
					(int) (10.0 * viewSettings.dialogratio));
		}
		else
		{
			m_fontAlarmtext = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
			m_fontAlarmnumber = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,
					10);
			m_fontAlarmtime = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 9);
			m_fontAckheader = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 10);
		}
	}

	private void init ()
	{
		m_AcknowledgeHeader = "Ack.";

		m_bAcknowledged = false;
		m_bCleared = false;

		initFonts();
		m_backgroundColor = DEFAULT_ALARMLISTITEM_BACKGROUND_COLOR;
		// Keeps the AWT background in step with the field that getBackground returns.
		setBackground(m_backgroundColor);

		m_textColor = DEFAULT_TEXT_COLOR;

		// CalculateSizes replaces this width with viewSettings.width on each paint.
		m_componentwidth = 160;
		if (m_smversion)
		{
			m_componentheight = 45 - WEIRD_ADJUST;
		}
		else
		{
			m_componentheight = 33 - WEIRD_ADJUST;
		}
		// Uses the same rule as initFonts: 29 at ratio 1.5 becomes 43 (43.5 truncated).
		if (viewSettings.dialogratio > 1.2)
		{
			m_componentheight = (int) (m_componentheight * viewSettings.dialogratio);

		}

	}

	private void CalculateSizes (Graphics g)
	{
		// All four image widths are taken as 20 pixels.
		m_widthAcknowledgeimage = 20;
		m_widthSeverityimage = 20;
		m_widthAlarmimage = 20;
		m_widthClearedimage = 20;

		m_offsetXLeft = 2;
		m_offsetXRight = 10;
		m_gapXAckimage = 2;
		// The header starts 16 pixels to the right of the left edge, at x 18. The text column
		// computed next starts at 2 + 20 + 2 + 20 + 20 = 64, past the severity and acknowledge
		// images.
		m_offsetXLeftAckheader = m_offsetXLeft + 16; // Align with AckImage


		// Calculate X values
		m_offsetXLeftSection2 = m_offsetXLeft + m_widthSeverityimage + m_gapXAckimage + 20 + m_widthAcknowledgeimage;


		// Calculate Y values
		m_offsetYAlarmtext = 1 - WEIRD_ADJUST;
		// After the 4-pixel shift the text origin is -3 and the header origin is -4, so their
		// baselines sit at font height minus 3 or minus 4. The severity and acknowledge images sit
		// at y 20 in the tall form and y 13 otherwise.
		if (m_smversion)
		{
			m_offsetYSeverityimage = 24 - WEIRD_ADJUST;
		}
		else
		{
			m_offsetYSeverityimage = 17 - WEIRD_ADJUST;

		}
		m_offsetYAckheader = 0 - WEIRD_ADJUST;
		m_gapYAlarmimage = 2;
		m_gapYAlarmtime = 1;
		m_gapXAlarmtime = 2;
		m_gapXClearedimage = 14;

		m_componentwidth = (int) viewSettings.width;


		// -----------------------------------------------------------
		// --- Calculate moved values based on viewSettings.dialogratio
		// -----------------------------------------------------------
		if (m_smversion)
		{
			m_componentheight = 45 - WEIRD_ADJUST;
		}
		else
		{
			m_componentheight = 33 - WEIRD_ADJUST;
		}
		// Only the height and the text column are scaled; the images, the header and the
		// acknowledge hit area keep their unscaled positions. At ratio 1.5 the text column moves
		// from 64 to 96. setSize then applies viewSettings.width and this height.
		if (viewSettings.dialogratio > 1.2)
		{
			m_componentheight = (int) (m_componentheight * viewSettings.dialogratio);
			m_offsetXLeftSection2 = (int) (m_offsetXLeftSection2 * viewSettings.dialogratio);
		}

		// Make sure current AlarmlistItem size is update
		setSize(m_componentwidth, m_componentheight);
	}

	// Paint Methode
	//-------------------------------------------------------------------
	public void paint (Graphics g)
	{
		// Perform standard drawing task
		super.paint(g);

		// Calculate the size of item components
		CalculateSizes(g);

		// Change background color
		g.setColor(m_backgroundColor);
		// The bounds are read after CalculateSizes has resized the component, so the fill covers
		// the new size. It must come first because every later step draws over it.
		Rectangle rect = getBounds();
		g.fillRect(0, 0, rect.width, rect.height);

		// Severity image
		drawSeverityImage(g);

		// Acknowledgeing check boxes
		drawAcknowledgedImage(g);
		drawAcknowledgedHeader(g);

		// AlarmNumber
		drawAlarmNumber(g);

		// AlarmText
		drawAlarmText(g);

		// AlarmImage
		drawAlarmImage(g);

		// Device ID
		drawDeviceID(g);

		// Alarm time
		drawAlarmTime(g);

		// Cleared image
		drawClearedImage(g);

		// Cleared time
		drawClearedTime(g);

	}

	// Paint severity image
	//-------------------------------------------------------------------

	private void drawSeverityImage (Graphics g)
	{
		// The image comes from ImageManager, with this item as its observer. Its position is x 2
		// at the severity Y offset.
		int picX = m_offsetXLeft;
		int picY = m_offsetYSeverityimage;
		g.drawImage(ImageManager.instance().getImageAlarmSeverity(this), picX, picY, this);
	}

	// Paint acknowledge image
	//-------------------------------------------------------------------
	private void drawAcknowledgedImage (Graphics g)
	{
		// x = 2 + 20 + 2 = 24. The acknowledge width stands in for the severity image's width,
		// since both are 20.
		int picX = m_offsetXLeft + m_widthAcknowledgeimage + m_gapXAckimage;
		int picY = m_offsetYSeverityimage;
		// Records the hit area for mousePressed, for example (24, 13, 20, 20) in the default form.
		// It does not follow dialogratio scaling.
		m_rectAckcheckbox.setBounds(picX, picY, m_widthAcknowledgeimage, m_widthAcknowledgeimage);

		// Get current acknowledge image from image manager
		if (m_bAcknowledged == true)
		{
			g.drawImage(ImageManager.instance().getImageAlarmAcknowledgedOn(this), picX, picY, this);
		}
		else
		{
			g.drawImage(ImageManager.instance().getImageAlarmAcknowledgedOff(this), picX, picY, this);
		}
	}

	// Paint acknowledge header
	//-------------------------------------------------------------------
	private void drawAcknowledgedHeader (Graphics g)
	{
		// Only row 0 draws the header, so it acts as a title above the column of checkboxes.
		if (m_ItemIndex == 0)
		{
			if (m_AcknowledgeHeader.length() > 0)
			{
				g.setColor(m_textColor);
				g.setFont(m_fontAckheader);
				FontMetrics metrics = g.getFontMetrics(m_fontAckheader);
				// The baseline is the header offset plus the font height: -4 + 13 = 9 for a font
				// 13 pixels high.
				g.drawString(LanguageManager.instance().simpleTranslate(m_AcknowledgeHeader), m_offsetXLeftAckheader,
						m_offsetYAckheader + metrics.getHeight());
			}
		}
	}

	// Paint alarm number
	//-------------------------------------------------------------------
	private void drawAlarmNumber (Graphics g)
	{
		if (m_AlarmNumber.length() > 0)
		{
			g.setColor(m_textColor);
			g.setFont(m_fontAlarmnumber);
			FontMetrics metrics = g.getFontMetrics(m_fontAlarmnumber);
			FontMetrics metricsack = g.getFontMetrics(m_fontAckheader);
			// X comes from the width of the translated "Ack." in the bold header font plus 4.
			// Numbers therefore line up in every row, although only row 0 draws the header.
			g.drawString(m_AlarmNumber, m_offsetXLeftAckheader + metricsack.stringWidth(LanguageManager.instance().simpleTranslate(m_AcknowledgeHeader)) + 4,
					m_offsetYAlarmtext + metrics.getHeight());
		}
	}

	// Paint alarm text
	//-------------------------------------------------------------------
	private void drawAlarmText (Graphics g)
	{
		if (m_AlarmText.length() > 0)
		{
			g.setColor(m_textColor);
			g.setFont(m_fontAlarmtext);
			FontMetrics metrics = g.getFontMetrics(m_fontAlarmtext);
			// The text passes through simpleTranslate, so it is used as a translation key and
			// follows language changes.
			g.drawString(LanguageManager.instance().simpleTranslate(m_AlarmText), m_offsetXLeftSection2,
					m_offsetYAlarmtext + metrics.getHeight());
		}
	}

	// Paint alarm image
	//-------------------------------------------------------------------
	private void drawAlarmImage (Graphics g)
	{
		FontMetrics metrics = g.getFontMetrics(m_fontAlarmtext);

		int picX = m_offsetXLeftSection2;
		// Drawn 2 pixels below the alarm text baseline, whether or not any text is set.
		int picY = m_offsetYAlarmtext + metrics.getHeight() + m_gapYAlarmimage;

		g.drawImage(ImageManager.instance().getImageAlarm(this), picX, picY, this);
	}

	// Paint device ID
	//-------------------------------------------------------------------
	private void drawDeviceID (Graphics g)
	{
		// Drawn only in the tall form, in the alarm text font, one text line below the alarm time.
		if ((m_DeviceID.length() > 0) && (m_smversion))
		{
			g.setColor(m_textColor);
			g.setFont(m_fontAlarmtext);
			g.getFontMetrics(m_fontAlarmtext);
			FontMetrics metricstime = g.getFontMetrics(m_fontAlarmtime);
			FontMetrics metricstext = g.getFontMetrics(m_fontAlarmtext);

			// Calculate X & Y
			int x = m_offsetXLeftSection2 +  m_widthAlarmimage + m_gapXAlarmtime;
			// With a text height of 13 and a time height of 12, y = -3 + 26 + 1 + 12 = 36.
			int y = m_offsetYAlarmtext + metricstext.getHeight() * 2 + m_gapYAlarmtime + metricstime.getHeight();

			g.drawString(m_DeviceID, x, y);
		}
	}

	// Paint alarm time
	//-------------------------------------------------------------------
	private void drawAlarmTime (Graphics g)
	{
		// Only the short string is checked, but setAlarmTime always sets both strings together.
		if (m_AlarmTime.length() > 0)
		{
			g.setColor(m_textColor);
			g.setFont(m_fontAlarmtime);
			FontMetrics metricstime = g.getFontMetrics(m_fontAlarmtime);
			FontMetrics metricstext = g.getFontMetrics(m_fontAlarmtext);

			// Calculate X & Y
			int x = m_offsetXLeftSection2 + m_widthAlarmimage + m_gapXAlarmtime;
			// x = text column + 20 + 2, to the right of the alarm image. The baseline sits one
			// time line below the text row: -3 + 13 + 1 + 12 = 23.
			int y = m_offsetYAlarmtext + metricstext.getHeight() + m_gapYAlarmtime + metricstime.getHeight();

			if (m_bCleared)
			{
				g.drawString(m_AlarmTime, x, y);
			}
			else
			{
				g.drawString(m_AlarmFullTime, x, y);
			}
		}
	}

	// Paint cleared image
	//-------------------------------------------------------------------
	private void drawClearedImage (Graphics g)
	{
		// "HH:MM" is measured in the time font as a fixed width, so the image's x does not depend
		// on the actual time text. A further 14 pixels separate the two.
		if (m_bCleared)
		{
			FontMetrics metricsy = g.getFontMetrics(m_fontAlarmtext);
			FontMetrics metricsx = g.getFontMetrics(m_fontAlarmtime);

			// Calculate X & Y
			int picX = m_offsetXLeftSection2 + m_widthAlarmimage + m_gapXAlarmtime + metricsx.stringWidth("HH:MM") + m_gapXClearedimage;
			int picY = m_offsetYAlarmtext + metricsy.getHeight() + m_gapYAlarmimage;

			g.drawImage(ImageManager.instance().getImageAlarmCleared(this), picX, picY, this);
		}
	}

	// Paint cleared time
	//-------------------------------------------------------------------
	private void drawClearedTime (Graphics g)
	{
		if ((m_bCleared) && (m_ClearedTime.length() > 0))
		{
			g.setColor(m_textColor);
			g.setFont(m_fontAlarmtime);
			FontMetrics metricstime = g.getFontMetrics(m_fontAlarmtime);
			FontMetrics metricstext = g.getFontMetrics(m_fontAlarmtext);
			// The cleared time starts 20 - 2 = 18 pixels to the right of the cleared image's x, on
			// the alarm time baseline.
			g.drawString(m_ClearedTime, m_offsetXLeftSection2 + m_widthAlarmimage + m_gapXAlarmtime + metricstime.stringWidth("HH:MM") + m_gapXClearedimage + m_widthClearedimage - 2, m_offsetYAlarmtext + metricstext.getHeight() + m_gapYAlarmtime + metricstime.getHeight());
		}

	}

	// MouseListener
	//-------------------------------------------------------------------
	public void mouseClicked (MouseEvent e)
	{
	}

	/**
	 * These empty handlers exist only to satisfy MouseListener.
	 */
	public void mouseReleased (MouseEvent e)
	{
	}

	public void mouseEntered (MouseEvent e)
	{
	}

	public void mouseExited (MouseEvent e)
	{
	}

	public void mousePressed (MouseEvent e)
	{
		// Check if the acknowledge check box has been hit
		if (m_rectAckcheckbox.contains(e.getPoint()))
		{
			// A press on the box of an already acknowledged item sends nothing at all: no
			// acknowledge event and no selection event.
			if (m_bAcknowledged == false)
			{
				// Only notify for true case
				AlarmListItemListener.AlarmItemEvent eventack = new AlarmListItemListener.AlarmItemEvent(this, m_ItemIndex, m_bCleared, m_nAlarmSheetType);
				if (eventListener != null)
				{
					eventListener.alarmItemAcknowledgedEvent(eventack);
				}
			}
		}
		else
		{
			// Any press outside the box selects the row. The event carries the row index, the
			// cleared flag and the sheet type.
			AlarmListItemListener.AlarmItemEvent event = new AlarmListItemListener.AlarmItemEvent(this, m_ItemIndex, m_bCleared, m_nAlarmSheetType);
			if (eventListener != null)
			{
				eventListener.alarmItemSelectedEvent(event);
			}
		}
	}


	/**
	 * Only one listener is allowed. A second call throws, even if it passes the same listener
	 * again.
	 */
	public void addEventListener (AlarmListItemListener listener) throws 
			TooManyListenersException
	{
		if (eventListener != null)
		{
			throw new TooManyListenersException();
		}
		else
		{
			eventListener = listener;
		}
	}

	public void removeEventListener (AlarmListItemListener listener)
	{
		// Ignores its argument and clears whatever listener is set.
		eventListener = null;
	}

}
