/*
 * Shows an EventList in a vertically scrolling pane with previous and next arrow buttons below it,
 * and forwards button presses to one EventSheetListener. init builds the pane, the list and the
 * buttons, then runs the Translator over the panel. addEvent appends rows to the list and, when
 * validate is true, lays the pane out again through updateScroll. blockScroll hides the pane, so a
 * caller can add a batch of rows with validate false and show them once with updateScroll.
 * disposeObject releases the list, the buttons, the translator and the listener.
 */
package obronex.v2k.servicetool.widgets.Events;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import multilizer.Translator;

import pv.awt.PVImageButton;

public class EventSheet extends Panel implements ActionListener {

    /**
     * The sheet type is handed to the list and put into every sheet event sent from
     * actionPerformed.
     */
    public final static int EVENT_SHEET_TYPE_ACTIVE = 0;

    private final static int ALARM_DEBUG_NO = 20;
    private EventList m_EventList;
    private Color m_buttonColor = new Color(144, 190, 199);
    private ScrollPane scrollPanel;
    /**
     * Only cleared, in disposeObject.
     */
    private Vector m_alarms = new Vector();
    private int m_nEventSheetType = 0;
    private boolean m_smversion = false;
    /**
     * Set by the constructor before init passes it to the list, so a later addEventListener throws
     * unless removeEventListener ran first.
     */
    private EventSheetListener m_eventListener = null;
    private PVImageButton m_prevButton = null;
    private PVImageButton m_nextButton = null;
    private Translator m_translator = new Translator();

    /**
     * Konstruktor
     * @param alarmsheettype int
     * @param listener EventSheetListener
     * @param smversion boolean
     */
    public EventSheet(int alarmsheettype, EventSheetListener listener,
                      boolean smversion) {
        // These fields must be assigned before init, which reads all three.
        m_smversion = smversion;
        m_nEventSheetType = alarmsheettype;
        m_eventListener = listener;
        init();
    }

    public void disposeObject() {
        // Tears down the list before emptying the pane, then detaches the buttons, the translator
        // and the listener.
        m_EventList.disposeObject();
        scrollPanel.removeAll();
        m_alarms.clear();
        if (m_prevButton != null) {
            m_prevButton.removeActionListener(this);
        }
        if (m_nextButton != null) {
            m_nextButton.removeActionListener(this);
        }

        m_translator.dispose();
        m_eventListener = null;
        removeAll();
    }

    /**
     * Initialisieren der Komponenten
     */
    public void init() {
        BorderLayout layout = new BorderLayout();
        setLayout(layout);
        scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        scrollPanel.setBackground(new Color(127, 225, 242));
        // One scroll step moves exactly one row plus the list gap, e.g. 29 + gap on a plain sheet;
        // the unscaled row height is used here.
        Adjustable vadjust = scrollPanel.getVAdjustable();
        if (m_smversion == true) {
            vadjust.setUnitIncrement(EventListItem.getExtendedComponentHeight() +
                                     EventList.getListGap());
        }
        else {
            vadjust.setUnitIncrement(EventListItem.getComponentHeight() +
                                     EventList.getListGap());
        }
        // The list receives the same listener, sheet type and smversion flag as the sheet.
        m_EventList = new EventList(m_eventListener,
                                    m_nEventSheetType, m_smversion);
        scrollPanel.add(m_EventList);

        add(scrollPanel, "Center");
        // Prev goes in grid column 1 and Next in column 2 of the same row, sharing one reused
        // constraints object.
        int gridx = 1;

        // Panel erzeugen und an den unteren Bildschirmrand platzieren
        Panel buttonPanel = new Panel();
        GridBagConstraints buttonconstraints = new GridBagConstraints();
        GridBagLayout buttonlayout = new GridBagLayout();
        buttonPanel.setLayout(buttonlayout);
        buttonconstraints.insets = new Insets(2, 2, 2, 2);

        int buttonwidth = (int) (48 * viewSettings.dialogratio);
        ImageManager im = ImageManager.instance();
        m_prevButton = new PVImageButton();
        // Slots 0 to 2 get the same arrow image and slot 3 the separate "Dis" image.
        m_prevButton.setImageAt(im.getImage(FilenameConverter.convert(
                "/IconsAK2/BtnImgArrowLeft.jpg"), m_prevButton), 0);
        m_prevButton.setImageAt(im.getImage(FilenameConverter.convert(
                "/IconsAK2/BtnImgArrowLeft.jpg"), m_prevButton), 1);
        m_prevButton.setImageAt(im.getImage(FilenameConverter.convert(
                "/IconsAK2/BtnImgArrowLeft.jpg"), m_prevButton), 2);
        m_prevButton.setImageAt(im.getImage(FilenameConverter.convert(
                "/IconsAK2/BtnImgArrowLeftDis.jpg"), m_prevButton), 3);
        // Above a ratio of 1.2 the image is stretched to the scaled size, e.g. 1.5 gives a 72 × 36
        // button instead of 48 × 24.
        if (viewSettings.dialogratio > 1.2) {
            m_prevButton.setStretchedImage(true);
        }
        m_prevButton.setSize( (int) (48 * viewSettings.dialogratio),
                             (int) (24 * viewSettings.dialogratio));
        m_prevButton.setActionCommand("PREV");
        m_prevButton.setBackground(m_buttonColor);
        m_prevButton.addActionListener(this);
        buttonconstraints.gridx = gridx;
        buttonconstraints.gridy = 1;
        buttonlayout.setConstraints(m_prevButton, buttonconstraints);
        buttonPanel.add(m_prevButton);

        gridx++;

        m_nextButton = new PVImageButton();
        m_nextButton.setImageAt(im.getImage(FilenameConverter.convert(
                "/IconsAK2/BtnImgArrowRight.jpg"), m_nextButton), 0);
        m_nextButton.setImageAt(im.getImage(FilenameConverter.convert(
                "/IconsAK2/BtnImgArrowRight.jpg"), m_nextButton), 1);
        m_nextButton.setImageAt(im.getImage(FilenameConverter.convert(
                "/IconsAK2/BtnImgArrowRight.jpg"), m_nextButton), 2);
        m_nextButton.setImageAt(im.getImage(FilenameConverter.convert(
                "/IconsAK2/BtnImgArrowRightDis.jpg"), m_nextButton), 3);
        if (viewSettings.dialogratio > 1.2) {
            m_nextButton.setStretchedImage(true);
        }
        m_nextButton.setSize( (int) (48 * viewSettings.dialogratio),
                             (int) (24 * viewSettings.dialogratio));
        m_nextButton.setActionCommand("NEXT");
        m_nextButton.setBackground(m_buttonColor);
        m_nextButton.addActionListener(this);
        buttonconstraints.gridx = gridx;
        buttonconstraints.gridy = 1;
        buttonlayout.setConstraints(m_nextButton, buttonconstraints);
        buttonPanel.add(m_nextButton);

        add(buttonPanel, "South");

        // An Error thrown by the Translator is swallowed, so the sheet stays usable untranslated.
        try {
            m_translator.setHost(this);
            m_translator.setTranslateTextComponents(true);
            m_translator.translate();
        }
        catch (Error e) {}

        // Starts on the first page, with Prev disabled and Next enabled; callers change this
        // through enablePrev and enableNext.
        m_nextButton.setEnabled(true);
        m_prevButton.setEnabled(false);
    }

    public void enablePrev(boolean enable) {
        m_prevButton.setEnabled(enable);
    }

    public void enableNext(boolean enable) {
        m_nextButton.setEnabled(enable);
    }

    public void addEvent(String eventtext, String username, String did,
                         int alarmstep, long alarmtime, boolean validate) {
        // With validate false the pane is not laid out again, so rows appear only after a later
        // updateScroll.
        m_EventList.addListItem(eventtext, username, did, alarmstep, alarmtime,
                                validate);
        if (validate) {
            updateScroll();
        }
    }
    public void blockScroll() {
        scrollPanel.setVisible(false);
    }
    /**
     * updateScroll - Errechnet die neue ScrollBar-Position
     * und setzt diese erst dann wieder auf sichtbar, nachdem
     * die Berechnungen durchgeführt wurden.
     */
    public void updateScroll() {
        // Layout runs while the pane is still hidden, so it becomes visible already sized for the
        // new rows.
        scrollPanel.validate();
        scrollPanel.setVisible(true);
        // A window shown again while the list was hidden (refresh(false) hides it) was laid out
        // without the list; showing the list invalidated it, so it is laid out again up to the window.
        revalidate();
    }

    public void clear() {
        // Only validates; a pane hidden by blockScroll stays hidden until updateScroll.
        m_EventList.removeAllItems();
        scrollPanel.validate();
    }

    public void actionPerformed(ActionEvent event) {
        // Null or unknown commands are ignored; each known command needs a registered listener, or
        // the call throws NullPointerException.
        String actioncmd = event.getActionCommand();
        if (actioncmd != null && actioncmd.equals("UPDATE")) {
            m_eventListener.eventSheetUpdate(new EventSheetListener.EventSheetEvent(
                    this, null, m_nEventSheetType, 0));
        }
        else if (actioncmd != null && actioncmd.equals("PREV")) {
            m_eventListener.eventSheetPrev(new EventSheetListener.EventSheetEvent(
                    this, null, m_nEventSheetType, 0));
        }
        else if (actioncmd != null && actioncmd.equals("NEXT")) {
            m_eventListener.eventSheetNext(new EventSheetListener.EventSheetEvent(
                    this, null, m_nEventSheetType, 0));
        }
    }

    /**
     * addListener - registriere neuen Listener
     * @param listener EventListener
     * @throws TooManyListenersException wenn bereits ein listener registriert ist
     */
    public void addEventListener(EventSheetListener listener) throws
            TooManyListenersException {
        // Same single-listener rule as in EventListItem.
        if (m_eventListener != null) {
            throw new TooManyListenersException();
        }
        m_eventListener = listener;
    }

    /**
     * removeListener - entferne den laufenden Listener
     * @param listener EventListener
     */
    public void removeEventListener(EventSheetListener listener) {
        m_eventListener = null;
    }

}
