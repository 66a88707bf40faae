package obronex.v2k.servicetool.widgets.groups;

import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import multilizer.DictionaryEventObject;
import multilizer.DictionaryListener;

/*****************************************************************************
 *
 * DESCRIPTION:       AWT component used for the header of the section calendar
 *                    it's presented with a checkbox surrounded for a summary
 *                    of everything within.
 *
 ****************************************************************************/

public class GroupHeader
        extends Component
        implements GroupDefinitions, DictionaryListener {
    private final static int GROUP_DEBUG_NO = 20;

    //Text which is showed in the headline of the suammary checkbox
    private String m_Text;

    //Sizes varaibles of the different elements
    private int m_widthText;
    private int m_widthImage;
    private int m_heightText;
    private int m_heightImage;
    private int m_offsetXLeft;
    private int m_offsetXRight;
    private int m_offsetYText;
    private int m_offsetYImage;
    private int m_gapX;

    //General sizes of the whole compoent
    private int m_componentwidth;
    private int m_componentheight;
    private Dimension m_componentDimension;

    //General Font and Colors
    private Font m_font = null;
    private Color m_backgroundColor;
    private Color m_foregroundColor;

    //Image for the summary checkbox
    private Image m_imgHeader;

    /**
    *Constructor, where text is set and the init method is called
    * 
    */
    public GroupHeader(String text) {
        m_Text = text;
        init();
    }

    /**
    *Method for setting a new text in the headerline of the summary
    * 
    */
    public void setText(String text) {
        m_Text = text;
    }

    /**
     * Returns the component's maximum size.
     */
    public Dimension getMaximumSize() {
        // Returns the shared m_componentDimension instance, which CalculateSizes changes in place
        // on every paint. Callers keeping it will see later sizes.
        return m_componentDimension;
    }

    /**
     * Returns the component's minimum size.
     */
    public Dimension getMinimumSize() {
        return m_componentDimension;
    }

    /**
     * Returns the component's preferred size.
     */
    public Dimension getPreferredSize() {
        return m_componentDimension;
    }

    /**
    *Method which initializes different variables
    * 
    */
    private void init() {
        m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
        m_backgroundColor = new Color(255, 255, 255);
        m_foregroundColor = new Color(0, 0, 0);
        // Path is the working directory, then the IconsPath setting (default "IconsAK2"), then the
        // file name.
        m_imgHeader = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator +
                                                       PersistentData.
                                                       getStringValue("IconsPath",
                "IconsAK2") + File.separator + "checkbox_header.gif", this);
        // Initial 131x22 size is reported until the first paint. After that CalculateSizes
        // overwrites both fields.
        m_componentDimension = new Dimension(131, 22);
        // Registered so languageChanged repaints the label with the newly translated text.
        LanguageManager.instance().addLanguageChangeListener(this);
    }

    /**
    *Method for calulating all sizes of the components etc.
    * 
    */
    private void CalculateSizes(Graphics g) {

        g.setFont(m_font);
        FontMetrics metricsPeriodText = g.getFontMetrics(m_font);
        // Width is measured from the translation that drawLabel draws.
        m_widthText = metricsPeriodText.stringWidth(LanguageManager.instance().simpleTranslate(m_Text));
        m_heightText = metricsPeriodText.getHeight();

        m_widthImage = 19;
        m_heightImage = 19;
        m_gapX = 0;
        m_offsetXRight = 20;
        m_offsetXLeft = 2;
        m_offsetYText = 2;
        m_offsetYImage = 3;
        // Example: text width 60 gives 2 + 60 + 0 + 19 + 20 = 101 wide. Height is always 19 + 2*3
        // = 25.
        m_componentwidth = m_offsetXLeft + m_widthText + m_gapX + m_widthImage +
                           m_offsetXRight;

        m_componentheight = m_heightImage + 2 * m_offsetYImage;

        m_componentDimension.height = m_componentheight;
        m_componentDimension.width = m_componentwidth;
        // Runs on every paint, so the size follows text or font changes only after a repaint.
        setSize(m_componentDimension);
    }

    /**
     * Called when a new language has been chosen
     * @param e language change object
     */
    public void languageChanged(DictionaryEventObject e) {
        repaint();
    }

    /**
    * All draw and paint methods are called 
    * 
    */
    public void paint(Graphics g) {
        // Sizes must be calculated before drawing, because both draw methods read the fields set
        // by CalculateSizes.
        super.paint(g);

        //Necessary to calulate all sizes first
        CalculateSizes(g);
        //Draw everything
        drawLabel(g);
        drawHeaderPicture(g);
    }

    private void drawLabel(Graphics g) {
        g.setColor(m_foregroundColor);
        g.setFont(m_font);
        // Text starts at x = 2 + 4. The baseline sits one font height below the top offset.
        g.drawString(LanguageManager.instance().simpleTranslate(m_Text),
                     m_offsetXLeft + 4, m_offsetYText + m_heightText);
    }

    private void drawHeaderPicture(Graphics g) {
        // The +4 matches the label's x shift, so the image begins right where the measured text
        // ends.
        int picX = m_offsetXLeft + m_widthText + m_gapX + 4;
        int picY = m_offsetYImage;
        g.drawImage(m_imgHeader, picX, picY, this);
    }

}
