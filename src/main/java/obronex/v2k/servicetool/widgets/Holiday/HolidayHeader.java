package obronex.v2k.servicetool.widgets.Holiday;

import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import multilizer.DictionaryEventObject;
import multilizer.DictionaryListener;

/**
 * The component draws the header of the holiday list: a translated label followed by the checkbox header picture.
 */
public class HolidayHeader extends java.awt.Component implements HolidayDefinitions, DictionaryListener
{
    private final static int HOLIDAY_DEBUG_NO = 20;

    private String m_Text;
    private int m_widthText;
    private int m_widthImage;
    private int m_heightText;
    private int m_heightImage;

    private int m_offsetXLeft;
    private int m_offsetXRight;
    private int m_offsetYText;
    private int m_offsetYImage;
    private int m_gapX;

    private int m_componentwidth;
    private int m_componentheight;
    private Dimension m_componentDimension;

    private Font m_font = null;
    private Color m_backgroundColor;
    private Color m_foregroundColor;

    private java.awt.Image m_imgHeader;

    /**
     * Constructor, which defines the text of the header.
     *
     * @param text - the text of the header.
     */
    public HolidayHeader(String text)
    {
        // The text is stored untranslated. drawLabel translates it each time it draws.
        m_Text = text;
        init();
    }

    /**
     * This method sets the text.
     *
     * @param text - the text.
     */
    public void setText(String text)
    {
        m_Text = text;
    }

    /**
     * This method returns the maximum size of the header.
     */
    public java.awt.Dimension getMaximumSize()
    {
        // All three size getters return this one Dimension instance. CalculateSizes changes its
        // fields in place, so they follow the last paint.
        return m_componentDimension;
    }

    /**
     * This method returns the minimum size of the header.
     */
    public java.awt.Dimension getMinimumSize()
    {
        return m_componentDimension;
    }

    /**
     * This method returns the preferred size of the header.
     */
    public java.awt.Dimension getPreferredSize()
    {
        return m_componentDimension;
    }

    /**
     * This method initiates the header.
     */
    private void init()
    {
        // The font grows only when the view ratio is above 1.2. For example, ratio 1.5 gives
        // (int)(10 * 1.5) = 15 points, while any ratio up to 1.2 keeps 10 points.
        if (viewSettings.ratio > 1.2)
            m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), java.awt.Font.PLAIN, (int) (10 * viewSettings.ratio));
        else
            m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), java.awt.Font.PLAIN, 10);
        m_backgroundColor = new java.awt.Color(255, 255, 255);
        m_foregroundColor = new java.awt.Color(0, 0, 0);

        // Load the header pictures.
        m_imgHeader = ImageManager.instance().getImage(System.getProperty("user.dir") + java.io.File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") +
                                                       java.io.File.separator + "checkbox_header.gif", this);
        // This uses the same 1.2 threshold as the font, so the picture and the initial size scale
        // together. Ratio 1.5 turns 131 x 22 into 196 x 33.
        if (viewSettings.ratio > 1.2)
        {
            m_imgHeader = m_imgHeader.getScaledInstance((int) (m_imgHeader.getWidth(null) * viewSettings.ratio), (int) (m_imgHeader.getHeight(null) * viewSettings.ratio),
                    java.awt.Image.SCALE_FAST);
            m_componentDimension = new Dimension((int) (131 * viewSettings.ratio), (int) (22 * viewSettings.ratio));
        } else
        {
            m_componentDimension = new Dimension(131, 22);
        }

        // Register the class for the language change events.
        LanguageManager.instance().addLanguageChangeListener(this);
    }

    /**
     * This method calculates the sizes of all items in the header.
     *
     * @param g - graphics object passed from the container.
     */
    private void CalculateSizes(Graphics g)
    {
        g.setFont(m_font);
        java.awt.FontMetrics metricsPeriodText = g.getFontMetrics(m_font);

        // Sizes are recomputed on every paint so they follow the current font and text.
        m_widthText = metricsPeriodText.stringWidth(LanguageManager.instance().simpleTranslate(m_Text));
        m_heightText = metricsPeriodText.getHeight();
        m_widthImage = 19;
        m_heightImage = 19;

        m_gapX = 0;
        m_offsetXRight = 20;
        m_offsetXLeft = 2;
        m_offsetYText = 2;
        m_offsetYImage = 3;

        // With a 100 px text, the width is 2 + 100 + 0 + 19 + 20 = 141. The height is always 19 +
        // 2 * 3 = 25 before scaling.
        m_componentwidth = m_offsetXLeft + m_widthText + m_gapX + m_widthImage + m_offsetXRight;
        m_componentheight = m_heightImage + 2 * m_offsetYImage;

        if (viewSettings.ratio > 1.2)
        {
            m_componentDimension.height = (int) (m_componentheight * viewSettings.ratio);
            m_componentDimension.width = (int) (m_componentwidth * viewSettings.ratio);
        } else
        {
            m_componentDimension.height = m_componentheight;
            m_componentDimension.width = m_componentwidth;
        }

        // This resizes the component from inside paint. Layout managers see the new size through
        // the shared Dimension.
        setSize(m_componentDimension);
    }

    /*****************************************************************************************************************************************************************************************
     * DictionaryListener
     ****************************************************************************************************************************************************************************************/
    /**
     * This method is implementation of the Dictionary Listener interface. It is to activate the repainting of the header.
     *
     * @param e - the event object.
     */
    public void languageChanged(DictionaryEventObject e)
    {
        // A repaint is enough, because the label is translated at draw time in drawLabel.
        repaint();
    }

    /**
     * This method overrides the component painting. It first calculates the sizes, then draws the label and the header picture.
     *
     * @param g - graphics object passed from the container.
     */
    public void paint(Graphics g)
    {
        super.paint(g);

        // This must run before drawing. drawHeaderPicture takes its x position from m_widthText,
        // which is set here.
        CalculateSizes(g);
        drawLabel(g);
        drawHeaderPicture(g);
    }

    /**
     * This method draws the text of the header.
     *
     * @param g - the header's graphics object.
     */
    private void drawLabel(Graphics g)
    {
        g.setColor(m_foregroundColor);
        g.setFont(m_font);
        // drawString takes the text baseline as y, so the font height is added to the top offset.
        // The text is indented 4 px beyond m_offsetXLeft.
        g.drawString(LanguageManager.instance().simpleTranslate(m_Text), m_offsetXLeft + 4, m_offsetYText + m_heightText);
    }

    /**
     * This method draws the header picture to the right of the label.
     *
     * @param g - the header's graphics object.
     */
    private void drawHeaderPicture(Graphics g)
    {
        int x, y;
        // The same 4 px indent as the label keeps the picture directly after the text, with no gap
        // while m_gapX is 0.
        x = m_offsetXLeft + m_widthText + m_gapX + 4;
        y = m_offsetYImage;
        g.drawImage(m_imgHeader, x, y, this);
    }
}
