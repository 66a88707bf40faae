/*
 * Draws one record row as an AWT component: a severity image, an acknowledge checkbox image, an
 * "Ack." header (on the first row only), the number, the translated text, an alarm image, the time
 * and, for cleared entries, a cleared image and cleared time. Every paint first recomputes all
 * offsets in CalculateSizes, and the draw methods then place text from those offsets and from font
 * metrics. Paint also records where the checkbox was drawn, and mousePressed uses that rectangle
 * to choose between sending an acknowledge event and a select event to the single registered
 * listener. The item registers itself with the LanguageManager singleton when constructed, and
 * disposeObject undoes that registration.
 */
package obronex.v2k.servicetool.widgets.Backup_Restore_w_files;

import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;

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
 * Component for one item in the alarm list.
 */
public class BRListItem extends Component implements MouseListener, BRDefinitions, DictionaryListener {

    /** For debug */
    private static final int AlARM_DEBUG_NO = 20;

    /**
     * Subtracted from the height 33 and from every vertical offset, which shifts the whole drawing
     * up by 4 pixels. For example, the row is 29 high and the severity image sits at y 13.
     */
    private static int WEIRD_ADJUST = 4;

    /** Registered event listener */
    private BRListItemListener eventListener = null;

    /** Alarm item has his own index number. */
    private int m_ItemIndex;

    /** Also it contains index to cell array */
    private long m_DataIndex;

    /** Alarm item severity image. */
    private Image m_imgSeverity;

    /** Alarm item Acknowledged image ON. */
    private Image m_imgAcknowledgedOn;

    /** Alarm item Acknowledged image OFF. */
    private Image m_imgAcknowledgedOff;

    /** Alarm item Alarm image. */
    private Image m_imgAlarm;

    /** Alarm item Cleared Alarm image. */
    private Image m_imgCleared;

     /** Acknowledged mark visible/not visible */
    private boolean m_bAcknowledged;

    /** Cleared Alarm mark visible/not visible */
    private boolean m_bCleared;

    /** Static text 'Ack.' is visible in the first item only */
    private String m_AcknowledgeHeader;

    /** Alarm number shown before the alarm text */
    private String m_AlarmNumber;

    /** Alarm item's alarm text. */
    private String m_AlarmText;

    /** Alarm item's short time. */
    private String m_AlarmTime;

    /** Alarm item's full time. */
    private String m_AlarmFullTime;

    /** Alarm item's time of cleared alarm.*/
    private String m_ClearedTime;

    /** Coordinates and gaps */
    private int m_offsetXLeft, m_offsetXRight;
    private int m_offsetXLeftSection2, m_offsetXLeftAckheader;
    private int m_offsetYAlarmtext, m_offsetYSeverityimage, m_offsetYAckheader;
    private int m_gapYAlarmimage, m_gapYAlarmtime;
    private int m_gapXAlarmtime, m_gapXAckimage, m_gapXClearedimage;
    private int m_widthAlarmimage, m_widthAcknowledgeimage, m_widthSeverityimage, m_widthClearedimage;
    /**
     * The width starts at 160 in init and becomes 266 in CalculateSizes. The height is 29 in both.
     */
    private int m_componentwidth, m_componentheight;

    /** Alarm sheet type passed on in events */
    private int m_nAlarmSheetType;

    /** For recognising when the acknowledge image has been clicked */
    private Rectangle m_rectAckcheckbox;

    /** Fonts used */
    private Font m_fontAlarmtext = null;
    /**
     * All four fonts are replaced by initFonts at construction and again on every language change.
     */
    private Font m_fontAlarmnumber = null;
    private Font m_fontAlarmtime = null;
    private Font m_fontAckheader = null;

    /** background color for the component */
    private Color m_backgroundColor;
    /** text color for line of text. */
    private Color m_textColor;

    /** Constructor for list item. */
    public BRListItem( int index, int alarmsheettype ) {

        // The strings start empty, so the draw methods that check length draw nothing for unset
        // values. init then sets the header text.
        m_AcknowledgeHeader = "";
        m_AlarmNumber = "";
        m_AlarmText = "";
        m_AlarmTime = "";
        m_AlarmFullTime = "";
        m_ClearedTime = "";
        m_nAlarmSheetType = alarmsheettype;

        // Before the first paint this rectangle is empty, and an empty Rectangle contains no
        // point, so any press is handled as a selection.
        m_rectAckcheckbox = new Rectangle(0,0,0,0);

        m_ItemIndex = index;
        addMouseListener(this);
        // The LanguageManager singleton keeps this item registered until disposeObject removes it.
        LanguageManager.instance().addLanguageChangeListener(this);
        init();
    }

    public void disposeObject() {

        // Only the mouse and language listeners are removed here. eventListener is cleared
        // separately by removeEventListener, which BRList calls first.
        removeMouseListener(this);
        LanguageManager.instance().removeLanguageChangeListener(this);
     }

    public void languageChanged(DictionaryEventObject e) {
        // Fonts are chosen again for the new language; translations are looked up while drawing.
        initFonts();
        repaint();
    }

    /**
     * Static, so callers can get the row height (33 - 4 = 29) without an instance. The value
     * matches what init and CalculateSizes use.
     */
    public static int getComponentHeight() {
        return (33 - WEIRD_ADJUST);
    }

    /** Set alarmitem alarm number. */
    public void setAlarmNumber(int number, boolean validate) {

        // The number is stored as text with a trailing period, so 14 becomes "14.". With validate
        // false the value is only stored.
        m_AlarmNumber = String.valueOf(number);
        m_AlarmNumber = m_AlarmNumber + ".";

        if (validate == true) {
            repaint();
        }
    }

    public void setAlarmText(String text, boolean validate) {
        m_AlarmText = text;
        if (validate == true) {
            repaint();
        }
    }

    public void setAlarmTime(long time, boolean validate) {
        // Both renderings of the same time are kept, so paint can pick one by the cleared state
        // without formatting again.
        m_AlarmTime = TimeFormatter.instance().controllerUserspecificDateTimeFormat(time, 2);
        m_AlarmFullTime = TimeFormatter.instance().controllerUserspecificDateTimeFormat(time, 0);
        if (validate == true) {
            repaint();
        }
    }

    private String getString(int value) {

        String tmp = "";

        if (value < 10) {
            tmp = "0";
        }
        tmp = tmp + String.valueOf(value);

        return tmp;
    }

    public void setClearedTime(long time, boolean validate) {
        // Only the short rendering is kept for the cleared time, drawn after the cleared image.
        m_ClearedTime = TimeFormatter.instance().controllerUserspecificDateTimeFormat(time, 2);
        if (validate == true) {
            repaint();
        }
    }

    public void setCleared(boolean cleared, boolean validate) {
        m_bCleared = cleared;
        if (validate == true) {
            repaint();
        }
    }

    public void setAcknowledged(boolean ack, boolean validate) {
        m_bAcknowledged = ack;
        if (validate == true) {
            repaint();
        }
    }

    public void setDataIndex(long index) {
        m_DataIndex = index;
    }

    public long getDataIndex() {
        return m_DataIndex;
    }

    public int getItemIndex() {
        return m_ItemIndex;
    }

    public void setItemIndex(int index) {
        m_ItemIndex = index;
    }

    /**
     * A width of 0 leaves the horizontal size to the container. The height stays fixed at 29.
     */
    public Dimension getMaximumSize() {
        return new Dimension(0, m_componentheight);
    }

    public Dimension getMinimumSize() {
        return new Dimension(0, m_componentheight);
    }

    public Dimension getPreferredSize() {
        return new Dimension(0, m_componentheight);
    }

    /**
     * Returns the field rather than the value stored by Component.setBackground. Both are set
     * together in init.
     */
    public Color getBackground() {
        return m_backgroundColor;
    }

    /**
     * Chooses the fonts for the current language, at init and again on a language change.
     */
    private void initFonts() {
        // Font names are resolved by LanguageManager for the current language. The sizes are 10,
        // 10, 9 and bold 10.
        m_fontAlarmtext = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,     10);
        m_fontAlarmnumber = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,   10); // PLAIN
        m_fontAlarmtime = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),  Font.PLAIN,    9);
        m_fontAckheader = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),  Font.BOLD,     10);
    }

    private void init() {

        m_AcknowledgeHeader = "Ack.";
        m_bAcknowledged = false;
        m_bCleared = false;

        initFonts();

        m_backgroundColor = DEFAULT_ALARMLISTITEM_BACKGROUND_COLOR;
        setBackground(m_backgroundColor);

        m_textColor = DEFAULT_TEXT_COLOR;

        // This is a provisional width used until the first paint runs CalculateSizes.
        m_componentwidth = 160;
        m_componentheight = 33 - WEIRD_ADJUST;
    }

    /**
     * Recomputes every offset on each paint. Worked values: section 2 starts at x = 2 + 20 + 2 +
     * 20 + 20 = 64, the width is 2 + 64 + 190 + 10 = 266, and the text offset is y = 1 - 4 = -3.
     */
    private void CalculateSizes(Graphics g) {

        m_widthAcknowledgeimage = 20;
        m_widthSeverityimage = 20;
        m_widthAlarmimage = 20;
        m_widthClearedimage = 20;

        m_offsetXLeft = 2;
        m_offsetXRight = 10;

        m_gapXAckimage = 2;

        m_offsetXLeftAckheader = m_offsetXLeft + 16;
        m_offsetXLeftSection2 = m_offsetXLeft + m_widthSeverityimage + m_gapXAckimage + 20 + m_widthAcknowledgeimage;
        m_offsetYAlarmtext = 1 - WEIRD_ADJUST;
        m_offsetYSeverityimage = 17 - WEIRD_ADJUST;
        m_offsetYAckheader = 0 - WEIRD_ADJUST;

        m_gapYAlarmimage = 2;
        m_gapYAlarmtime = 1;
        m_gapXAlarmtime = 2;

        m_gapXClearedimage = 14;

        m_componentwidth = (m_offsetXLeft + (m_offsetXLeftSection2) + 190 + m_offsetXRight);
        m_componentheight = 33 - WEIRD_ADJUST;

        setSize(m_componentwidth, m_componentheight);
    }
    /** The graphics paint-method. Draws the alarm item. */
    public void paint(Graphics g) {
        super.paint(g);

        // Must run before the draw methods, because all of them read the offsets set here.
        CalculateSizes(g);

        /* Paint background */
        g.setColor(m_backgroundColor);
        Rectangle rect = getBounds();
        // The background is filled from 0,0 over the bounds' width and height. Later draws overlay
        // it in call order.
        g.fillRect(0, 0, rect.width, rect.height);

        drawSeverityImage(g);
        drawAcknowledgedImage(g);
        drawAcknowledgedHeader(g);
        drawAlarmNumber(g);
        drawAlarmText(g);
        drawAlarmImage(g);
        drawAlarmTime(g);
        drawClearedImage(g);
        drawClearedTime(g);
    }

    private void drawSeverityImage(Graphics g) {

        int picX = m_offsetXLeft;
        int picY = m_offsetYSeverityimage;

        g.drawImage(ImageManager.instance().getImageAlarmSeverity(this), picX, picY, this);
    }

    private void drawAcknowledgedImage(Graphics g) {

        // The checkbox sits one image width plus the 2-pixel gap right of the left offset: x = 2 +
        // 20 + 2 = 24, y = 13.
        int picX = m_offsetXLeft + m_widthAcknowledgeimage + m_gapXAckimage;
        int picY = m_offsetYSeverityimage;

        // The hit rectangle is refreshed on every paint to where the image is drawn, giving (24,
        // 13, 20, 20), so mousePressed follows the layout.
        m_rectAckcheckbox.setBounds( picX, picY, m_widthAcknowledgeimage, m_widthAcknowledgeimage);

        if (m_bAcknowledged == true) {
            g.drawImage(ImageManager.instance().getImageAlarmAcknowledgedOn(this), picX, picY, this);
        }
        else
        {
            g.drawImage(ImageManager.instance().getImageAlarmAcknowledgedOff(this), picX, picY, this);
        }
    }

    private void drawAcknowledgedHeader(Graphics g) {

        // Draw only for first item in alarm sheet item list
        if (m_ItemIndex == 0) {
            if (m_AcknowledgeHeader.length() > 0) {
                g.setColor(m_textColor);
                g.setFont(m_fontAckheader);
                FontMetrics metrics = g.getFontMetrics(m_fontAckheader);
                // The header text is translated, and the alarm number is placed using the width of
                // the translated header.
                g.drawString(LanguageManager.instance().simpleTranslate(m_AcknowledgeHeader), m_offsetXLeftAckheader, m_offsetYAckheader + metrics.getHeight());
            }
        }
    }

    private void drawAlarmNumber(Graphics g) {

        // Draw the column text
        if (m_AlarmNumber.length() > 0) {
            g.setColor(m_textColor);
            g.setFont(m_fontAlarmnumber);
            FontMetrics metrics = g.getFontMetrics(m_fontAlarmnumber);
            FontMetrics metricsack = g.getFontMetrics(m_fontAckheader);

            // x = 18 + the bold width of the translated header + 4. Every row computes this, not
            // just row 0 where the header is drawn, so the numbers line up in all rows.
            g.drawString(m_AlarmNumber, (m_offsetXLeftAckheader + metricsack.stringWidth(LanguageManager.instance().simpleTranslate(m_AcknowledgeHeader))) + 4, m_offsetYAlarmtext + metrics.getHeight());
        }
    }

    private void drawAlarmText(Graphics g) {

        // Draw the column text
        if (m_AlarmText.length() > 0) {
            g.setColor(m_textColor);
            g.setFont(m_fontAlarmtext);
            FontMetrics metrics = g.getFontMetrics(m_fontAlarmtext);

            // Text starts at the section-2 x of 64. The baseline is -3 plus the text font's
            // height.
            g.drawString(LanguageManager.instance().simpleTranslate(m_AlarmText), m_offsetXLeftSection2, m_offsetYAlarmtext + metrics.getHeight());
        }
    }

    private void drawAlarmImage(Graphics g) {
        FontMetrics metrics = g.getFontMetrics(m_fontAlarmtext);

        int picX = m_offsetXLeftSection2;
        // The image sits just under the text line: y = -3 + text font height + 2.
        int picY = m_offsetYAlarmtext + metrics.getHeight() + m_gapYAlarmimage;

        g.drawImage(ImageManager.instance().getImageAlarm(this), picX, picY, this);
    }

    private void drawAlarmTime(Graphics g) {
        if (m_AlarmTime.length() > 0) {
            g.setColor(m_textColor);
            g.setFont(m_fontAlarmtime);
            FontMetrics metricstime = g.getFontMetrics(m_fontAlarmtime);
            FontMetrics metricstext = g.getFontMetrics(m_fontAlarmtext);
            // x = 64 + 20 + 2 = 86, right of the alarm image. The baseline is 1 pixel below the
            // text line plus the time font's height.
            int x = m_offsetXLeftSection2 + m_widthAlarmimage + m_gapXAlarmtime;
            int y = m_offsetYAlarmtext + metricstext.getHeight() + m_gapYAlarmtime + metricstime.getHeight();

            if ( m_bCleared == true ) {
                // short time, the cleared time follows it
                g.drawString(m_AlarmTime, x, y);
            }
            else {
                // full date and time
                g.drawString(m_AlarmFullTime, x, y);
            }
        }
    }

    private void drawClearedImage(Graphics g) {

        if (m_bCleared == true) {

            FontMetrics metricsy = g.getFontMetrics(m_fontAlarmtext);
            FontMetrics metricsx = g.getFontMetrics(m_fontAlarmtime);
            // The width of "HH:MM" in the time font reserves room for the short time. With W that
            // width, the image x is 100 + W.
            int picX = m_offsetXLeftSection2 + m_widthAlarmimage + m_gapXAlarmtime + metricsx.stringWidth("HH:MM") + m_gapXClearedimage;
            int picY = m_offsetYAlarmtext + metricsy.getHeight() + m_gapYAlarmimage;

            g.drawImage(ImageManager.instance().getImageAlarmCleared(this), picX, picY, this);
        }
    }

    private void drawClearedTime(Graphics g) {

        // Draw the column text
        if (m_bCleared == true) {
            if (m_ClearedTime.length() > 0) {
                g.setColor(m_textColor);
                g.setFont(m_fontAlarmtime);
                FontMetrics metricstime = g.getFontMetrics(m_fontAlarmtime);
                FontMetrics metricstext = g.getFontMetrics(m_fontAlarmtext);
                // x = 118 + W, which is 18 pixels past the cleared image's left edge. The baseline
                // is the same as the alarm time's.
                g.drawString(m_ClearedTime, m_offsetXLeftSection2 + m_widthAlarmimage + m_gapXAlarmtime + metricstime.stringWidth("HH:MM") + m_gapXClearedimage + m_widthClearedimage - 2,
                        m_offsetYAlarmtext + metricstext.getHeight() + m_gapYAlarmtime + metricstime.getHeight());
            }
        }
    }

    /** Issued by the mouse */
    public void mousePressed(MouseEvent e) {

        // A press inside the checkbox takes the acknowledge path, and any other point selects the
        // row.
        if ( m_rectAckcheckbox.contains(e.getPoint()) ) {
            if (m_bAcknowledged == false) { // Do not accept when already in acknowledged state
                // Create and send acknowledge event
                BRListItemListener.AlarmItemEvent eventack = new BRListItemListener.AlarmItemEvent(this, m_ItemIndex, m_bCleared, m_nAlarmSheetType);
                if (eventListener != null) {
                    eventListener.alarmItemAcknowledgedEvent(eventack);
                }
            }
        }
        else {
            // Create and send selected-event
            BRListItemListener.AlarmItemEvent event = new BRListItemListener.AlarmItemEvent(this, m_ItemIndex, m_bCleared, m_nAlarmSheetType);
            // With no listener registered, the press has no effect.
            if (eventListener != null) {
                eventListener.alarmItemSelectedEvent(event);
            }
        }
    }

    /** Needed for mouse listener interface. */
    public void mouseClicked(MouseEvent e) {
    }

    /** Needed for mouse listener interface. */
    public void mouseReleased(MouseEvent e) {
    }

    /** Needed for mouse listener interface. */
    public void mouseEntered(MouseEvent e) {
    }

    /** Needed for mouse listener interface. */
    public void mouseExited(MouseEvent e) {
    }

    /** Registers selected listener, only one listener allowed. */
    public void addEventListener(BRListItemListener listener) throws java.util.TooManyListenersException {
        // Only one listener is allowed. A second registration throws until removeEventListener
        // clears the slot.
        if (eventListener != null) {
            throw new TooManyListenersException();
        }
        eventListener = listener;
    }

    /** Removes selected listener. */
    public void removeEventListener(BRListItemListener listener) {
        // Clears the slot whatever listener is passed.
        eventListener = null;
    }
}
