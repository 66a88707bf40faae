/*
 * Draws one row of an event list as a lightweight AWT component and reports mouse presses on it.
 * Callers fill the row through the set methods, and each of them repaints only when its validate
 * flag is true. Every paint first runs CalculateSizes, which resets the pixel offsets and resizes
 * the component to the view width and a height of 29 or 41 pixels, scaled when
 * viewSettings.dialogratio exceeds 1.2. Paint then fills the background and draws the user,
 * number, text, device ID, time and a severity image. A press builds an EventItemEvent from the
 * row index, the cleared flag and the sheet type, and hands it to the single registered
 * EventListItemListener.
 */
package obronex.v2k.servicetool.widgets.Events;

import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.Alarms.AlarmDefinitions;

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

public class EventListItem extends Component
    implements MouseListener, DictionaryListener {

    private static final int AlARM_DEBUG_NO = 20;
    /**
     * Subtracted from both row heights and from the two vertical text offsets, so changing it
     * moves the text and resizes rows together; being static and not final, it is shared by every
     * item.
     */
    private static int WEIRD_ADJUST = 4;

    /**
     * At most one listener is held; addEventListener throws while this is non-null.
     */
    private EventListItemListener eventListener = null;

    /**
     * Position in the display list, sent with every press event; m_DataIndex below is only stored
     * and returned.
     */
    private int m_ItemIndex;
    private long m_DataIndex;
    private Image m_imgSeverity;
    private Image m_imgAcknowledgedOn;
    private Image m_imgAcknowledgedOff;
    private Image m_imgAlarm;
    private Image m_imgCleared;
    /**
     * Both flags start false in init; m_bCleared chooses the short or the full time string in
     * drawEventTime and is passed in each press event.
     */
    private boolean m_bAcknowledged;
    private boolean m_bCleared;
    private String m_EventNumber;
    private String m_EventText;
    private String m_DeviceID;
    private String m_User;
    private String m_EventTime;
    private String m_EventFullTime;
    /**
     * Pixel offsets recomputed at every paint by CalculateSizes; for example, section 2 starts at
     * x = 2 + 67 = 69 and the user name at x = 22.
     */
    private int m_offsetXLeft;
    private int m_offsetXRight;
    private int m_offsetXLeftSection2;
    private int m_offsetXLeftUsername;
    private int m_offsetYEventtext;
    private int m_offsetYAckheader;
    private int m_gapYEventtime;
    private int m_gapXEventtime;
    /**
     * Width starts at 160 in init, but CalculateSizes replaces it with viewSettings.width; the
     * height is what the three size getters report.
     */
    private int m_componentwidth;
    private int m_componentheight;
    private int m_nEventSheetType;

    /**
     * When true, selects the taller row of 45 - WEIRD_ADJUST = 41 pixels instead of 29.
     */
    private boolean m_smversion = false;

    private Font m_fontEventtext = null;
    private Font m_fontAlarmnumber = null;
    private Font m_fontAlarmtime = null;
    private Font m_fontAckheader = null;

    private Color m_backgroundColor;
    private Color m_textColor;

    /**
     * Konstruktor
     * @param index int
     */
    public EventListItem(int index, int eventsheettype, boolean smversion) {
        m_EventNumber = "";
        m_User = "";
        m_DeviceID = "";
        m_EventText = "";
        m_EventTime = "";
        m_EventFullTime = "";

        m_nEventSheetType = eventsheettype;
        m_smversion = smversion;
        m_ItemIndex = index;
        addMouseListener(this);
        LanguageManager.instance().addLanguageChangeListener(this);

        init();
    }

    public void disposeObject() {
        removeMouseListener(this);
        LanguageManager.instance().removeLanguageChangeListener(this);
    }

    /**
     * A repaint is enough because drawEventText translates the stored text at paint time; fonts
     * chosen in init are not rebuilt.
     */
    public void languageChanged(DictionaryEventObject e) {
        repaint();
    }

    /**
     * Gibt die Höhe eines Listitems zurück
     * @return int
     */
    public static int getComponentHeight() {
        // Unscaled row height, 33 - 4 = 29; unlike m_componentheight it is not multiplied by
        // dialogratio, and EventSheet adds the list gap to it for its scroll step.
        return 33 - WEIRD_ADJUST;
    }

    /**
     * Unscaled height of the taller row, 45 - 4 = 41.
     */
    public static int getExtendedComponentHeight() {
        return 45 - WEIRD_ADJUST;
    }

    /**
     * Setzt die Alarmnummer
     * @param number int
     * @param validate boolean
     */
    public void setEventNumber(int number, boolean validate) {

        // The number gets a trailing dot, e.g. 7 is shown as "7.".
        m_EventNumber = String.valueOf(number );
        m_EventNumber = m_EventNumber+".";
        if (validate) {
            repaint();
        }

    }

    public void setEventText(String text, boolean validate) {
        int indexcnt = 0;
        m_EventText = "";

        // Searches for three commas in a row, each search starting after the last hit: "a,b,c,d"
        // finds commas at 1, 3 and 5 and is replaced, while "a,b,c" fails the third search and is
        // kept. A first comma at index 0 yields 0, which fails the > 0 test, so such text is kept;
        // a null text throws NullPointerException here.
        indexcnt = text.indexOf(",",0);

        // Texte mit drei Kommas werden als Parameteraenderung angezeigt
        if(indexcnt>0) {
            indexcnt = text.indexOf(",", indexcnt + 1);
            if(indexcnt>0) {
                indexcnt = text.indexOf(",", indexcnt + 1);
                if(indexcnt>0 ) {
                    text = "Parameter has been changed";
                }

            }
        }
        m_EventText = text;
        if (validate) {
            repaint();
        }
    }

    public void setDeviceID(String text, boolean validate) {
        m_DeviceID = text;
        if (validate) {
            repaint();
        }
    }

    public void setUserName(String text, boolean validate) {
        m_User = text;
        if (validate) {
            repaint();
        }
    }

    /**
     * Setzt Datum&Uhrzeit
     * @param time long
     * @param validate boolean
     */
    public void setEventTime(long time, boolean validate) {
        // Both forms are formatted once here with format codes 2 and 0; drawEventTime shows the
        // first when the item is cleared and the second otherwise.
        m_EventTime = TimeFormatter.instance().controllerUserspecificDateTimeFormat(time, 2);
        m_EventFullTime = TimeFormatter.instance().controllerUserspecificDateTimeFormat(time, 0);

        if (validate) {
            repaint();
        }
    }

    /**
     * Hilfsfunktion: Ergänzt einstellige Integerzahlen um eine führende 0
     * @param value int
     * @return String
     */
    private String getString(int value) {
        // Pads single digits with a leading zero, e.g. 5 becomes "05" and 12 stays "12".
        String tmp = "";
        if (value < 10) {
            tmp = "0";
        }
        tmp = tmp + String.valueOf(value);
        return tmp;
    }

    /**
     * Setze den Index des Items in seinem Datenobjekt
     * @param index long
     */
    public void setDataIndex(long index) {
        m_DataIndex = index;
    }

    /**
     * Gib den Index des Items in seinem Datenobjekt zurück
     * @return long
     */
    public long getDataIndex() {
        return m_DataIndex;
    }

    /**
     * Gib den Index des Items in der Anzeigeliste zurück
     * @return int
     */
    public int getItemIndex() {
        return m_ItemIndex;
    }

    public void setItemIndex(int index) {
        m_ItemIndex = index;
    }

    /**
     * Bestimme die Maximale Größe der Komponente
     * @return Dimension
     */
    public Dimension getMaximumSize() {
        // Width 0 leaves the width to the layout; the height comes from init and is refreshed at
        // every paint.
        return new Dimension(0, m_componentheight);
    }

    /**
     * Bestimme die minimale Größe der Komponente
     * @return Dimension
     */
    public Dimension getMinimumSize() {
        return new Dimension(0, m_componentheight);
    }

    /**
     * Bestimme die bevorzugte Größe der Komponente
     * @return Dimension
     */
    public Dimension getPreferredSize() {
        return new Dimension(0, m_componentheight);
    }

    /**
     * Returns the stored color set in init rather than the one Component keeps.
     */
    public Color getBackground() {
        return m_backgroundColor;
    }

    /**
     * Initialisiere die Komponente
     */
    private void init() {
        m_bAcknowledged = false;
        m_bCleared = false;

        // Fonts are scaled only above a ratio of 1.2, e.g. 1.5 gives 15-point text and 13-point
        // time (9 × 1.5 = 13.5, truncated by the int cast).
        if (viewSettings.dialogratio > 1.2) {

            m_fontEventtext = new Font(LanguageManager.instance().
                                       getLanguageCompatibleFontName("Verdana"),
                                       Font.PLAIN,
                                       (int) (10 * viewSettings.dialogratio));
            m_fontAlarmnumber = new Font(LanguageManager.instance().
                                         getLanguageCompatibleFontName(
                                                 "Verdana"),
                                         Font.PLAIN,
                                         (int) (10 * viewSettings.dialogratio));
            m_fontAlarmtime = new Font(LanguageManager.instance().
                                       getLanguageCompatibleFontName("Verdana"),
                                       Font.PLAIN,
                                       (int) (9 * viewSettings.dialogratio));
            m_fontAckheader = new Font(LanguageManager.instance().
                                       getLanguageCompatibleFontName("Verdana"),
                                       Font.BOLD,
                                       (int) (10 * viewSettings.dialogratio));
        }
        else {
            m_fontEventtext = new Font(LanguageManager.instance().
                                       getLanguageCompatibleFontName("Verdana"),
                                       Font.PLAIN, 10);
            m_fontAlarmnumber = new Font(LanguageManager.instance().
                                         getLanguageCompatibleFontName(
                                                 "Verdana"),
                                         Font.PLAIN, 10);
            m_fontAlarmtime = new Font(LanguageManager.instance().
                                       getLanguageCompatibleFontName("Verdana"),
                                       Font.PLAIN, 9);
            m_fontAckheader = new Font(LanguageManager.instance().
                                       getLanguageCompatibleFontName("Verdana"),
                                       Font.BOLD, 10);

        }

        m_backgroundColor = AlarmDefinitions.
                            DEFAULT_ALARMLISTITEM_BACKGROUND_COLOR;
        // Keeps Component's own background in step with the stored color that getBackground
        // returns.
        setBackground(m_backgroundColor);
        m_textColor = AlarmDefinitions.DEFAULT_TEXT_COLOR;

        m_componentwidth = 160;

        if (m_smversion == true) {
            m_componentheight = 45 - WEIRD_ADJUST;
        }
        else {
            m_componentheight = 33 - WEIRD_ADJUST;
        }

        // Same scaling as the fonts, e.g. ratio 1.5 on a plain row gives (int)(29 × 1.5) = 43
        // pixels.
        if (viewSettings.dialogratio > 1.2) {

            m_componentheight = (int) (m_componentheight *
                                       viewSettings.dialogratio);
        }

    }

    /**
     * The Graphics argument is not used; the sizes are recomputed here on every paint, so the row
     * follows later changes of viewSettings.width and dialogratio.
     */
    private void CalculateSizes(Graphics g) {
        m_offsetXLeft = 2;
        m_offsetXRight = 10;
        m_offsetXLeftUsername = m_offsetXLeft + 20;
        m_offsetXLeftSection2 = m_offsetXLeft + 67;
        // These offsets are negative (-3 and -4) because each draw method adds a font height to
        // get its baseline, so the first line sits a few pixels higher than the font height alone
        // would place it.
        m_offsetYEventtext = 1 - WEIRD_ADJUST;
        m_offsetYAckheader = 0 - WEIRD_ADJUST;
        m_gapYEventtime = 1;
        m_gapXEventtime = 2;

        m_componentwidth = (int) viewSettings.width;
        if (m_smversion == true) {
            m_componentheight = 45 - WEIRD_ADJUST;
        }
        else {
            m_componentheight = 33 - WEIRD_ADJUST;
        }

        if (viewSettings.dialogratio > 1.2) {

            m_componentheight = (int) (m_componentheight *
                                       viewSettings.dialogratio);
        }
        setSize(m_componentwidth, m_componentheight);
    }

    public void paint(Graphics g) {
        super.paint(g);
        // Runs before the fill so that getBounds below already reflects the size set by setSize.
        CalculateSizes(g);

        // Hintergrund zeichnen
        g.setColor(m_backgroundColor);
        Rectangle rect = getBounds();
        g.fillRect(0, 0, rect.width, rect.height);

        // Angemeldeten User zeichnen
        drawUserName(g);

        //id number
        drawEventNumber(g);

        //alarmtext nach der nummer
        drawEventText(g);

        //device-id
        drawDeviceID(g);

        //datum/uhrzeit
        drawEventTime(g);

        //u.U grobes bild
        drawSeverityImage(g);
    }

    /**
     * Zeichne das Severity-Bild
     * @param g Graphics
     */
    private void drawSeverityImage(Graphics g) {
        int picX = m_offsetXLeftUsername;
        // With WEIRD_ADJUST at 4, the image goes at (22, 16), below the user name; it is fetched
        // from ImageManager on each paint.
        int picY = m_offsetYAckheader + 20;

        g.drawImage(ImageManager.instance().getImageAlarmSeverity(this), picX,
                    picY, this);
    }

    /**
     * Zeige angemeldeten User an
     * @param g Graphics
     */

    private void drawUserName(Graphics g) {

        if (m_User.length() > 0) {
            g.setColor(m_textColor);
            g.setFont(m_fontAckheader);
            FontMetrics metrics = g.getFontMetrics(m_fontAckheader);

            // Baseline is the header offset plus the height of the bold header font, i.e. the top
            // line of the row.
            g.drawString(m_User, m_offsetXLeftUsername,
                         m_offsetYAckheader + metrics.getHeight());

        }

    }

    /**
     * Zeige Alarmnummer an
     * @param g Graphics
     */
    private void drawEventNumber(Graphics g) {

        if (m_EventNumber.length() > 0) {
            g.setColor(m_textColor);
            g.setFont(m_fontAlarmnumber );
            FontMetrics metrics = g.getFontMetrics(m_fontAlarmnumber );

            FontMetrics metricsheader = g.getFontMetrics(m_fontAckheader);
            // Number and event text share this baseline, with the number at x 2 and the text at x
            // 69.
            int y = m_offsetYEventtext + metrics.getHeight();

            g.drawString(m_EventNumber, m_offsetXLeft, y);

        }

    }

    /**
     * Zeige Alarmtext an
     * @param g Graphics
     */
    private void drawEventText(Graphics g) {

        if (m_EventText.length() > 0) {
            g.setColor(m_textColor);
            g.setFont(m_fontEventtext);
            FontMetrics metrics = g.getFontMetrics(m_fontEventtext);
                int x = m_offsetXLeftSection2;
                // The stored text stays untranslated and is translated at every draw, so a
                // language change shows after the repaint in languageChanged.
                g.drawString(LanguageManager.instance().
                             simpleTranslate(m_EventText), x,
                     m_offsetYEventtext + metrics.getHeight());

        }
    }

    /**
     * Zeige Device-ID an
     * @param g Graphics
     */
    private void drawDeviceID(Graphics g) {

        if (m_DeviceID.length() > 0) {
            g.setColor(m_textColor);
            g.setFont(m_fontEventtext);
            FontMetrics metrics = g.getFontMetrics(m_fontEventtext);
            FontMetrics metricstime = g.getFontMetrics(m_fontAlarmtime);
            FontMetrics metricstext = g.getFontMetrics(m_fontEventtext);

            // Third line: one text height below the time line, whose baseline is offset + text
            // height + gap + time height.
            int y = m_offsetYEventtext + metricstext.getHeight() * 2 +
                    m_gapYEventtime
                    + metricstime.getHeight();
            g.drawString(m_DeviceID, m_offsetXLeftSection2, y);
        }
    }

    /**
     * Zeige Datum&Uhrzeit an
     * @param g Graphics
     */
    private void drawEventTime(Graphics g) {

        if (m_EventTime.length() > 0) {
            g.setColor(m_textColor);
            g.setFont(m_fontAlarmtime);
            FontMetrics metricstime = g.getFontMetrics(m_fontAlarmtime);
            FontMetrics metricstext = g.getFontMetrics(m_fontEventtext);

            int x = m_offsetXLeftSection2;
            // Second line: under the event text, separated by m_gapYEventtime and one time-font
            // height.
            int y = m_offsetYEventtext + metricstext.getHeight() +
                    m_gapYEventtime
                    + metricstime.getHeight();

            // Cleared items show the short time string; all others show the full one.
            if (m_bCleared) {
                g.drawString(m_EventTime, x, y);
            }
            else {
                g.drawString(m_EventFullTime, x, y);
            }
        }

    }

    /**
     * Reagiere auf Mausklicks
     * @param e - Die zugrundeliegende MouseEvent
     */
    public void mousePressed(MouseEvent e) {
        // The event is built on every press but delivered only when a listener is registered.
        EventListItemListener.EventItemEvent event =
                new EventListItemListener.
                EventItemEvent(this, m_ItemIndex, m_bCleared,
                               m_nEventSheetType);
        if (eventListener != null) {
            eventListener.eventItemSelectedEvent(event);
        }
    }

    public void mouseClicked(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    /**
     * addListener - registriere neuen Listener
     * @param listener EventListener
     * @throws TooManyListenersException wenn bereits ein listener registriert ist
     */
    public void addEventListener(EventListItemListener listener) throws
            TooManyListenersException {
        // To replace a listener, removeEventListener must be called first.
        if (eventListener != null) {
            throw new TooManyListenersException();
        }
        eventListener = listener;
    }

    /**
     * removeListener - entferne den laufenden Listener
     * @param listener EventListener
     */
    public void removeEventListener(EventListItemListener listener) {
        // The argument is not compared; any call clears the current listener.
        eventListener = null;
    }
}
