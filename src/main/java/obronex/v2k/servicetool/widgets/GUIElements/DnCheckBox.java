package obronex.v2k.servicetool.widgets.GUIElements;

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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

/**
 * Draws the text label followed by a checkbox image and flips the selection on each mouse press;
 * the size is recomputed from the font on every paint.
 */
public class DnCheckBox extends Component implements MouseListener
{
	/**
	 * Constants and Variables
	 */
	// constants for debug printing of this class
	private static final int DNCHECKBOX_DEBUG_NO = 20;

	private String m_Text; // Text of the checkbox

	private int m_widthText; // width, in pixels, of Text
	private int m_widthImage; // width, in pixels, of the Checkbox image
	private int m_heightText; // height, in pixels, of Text
	private int m_heightImage; // height, in pixels, of the Checkbox image
	private int m_offsetXLeft; // offset to the left border
	private int m_offsetXRight; // offset to the right border
	private int m_offsetYText; // offset to the top border of the Text
	private int m_offsetYImage; // offset to the top border of the Checkbox image
	private int m_gapX; // horizontal gap between Text and Image
	private int m_componentwidth; // width of component
	private int m_componentheight; // height of component
	private Dimension m_componentDimension;
	private Font m_font = null; // Font to paint text with

	private Color m_backgroundColor; // ex.: (200,200,200) light gray
	private Color m_foregroundColor;

	private Image m_imgOn;
	private Image m_imgOff;

	private boolean m_bSelected; // if true, display component as marked
	private boolean m_bEnabled; // if true, display component as enabled
	private int m_offset = 0;

	/**
	 * Constructor
	 */

	public DnCheckBox(String text, int offset)
	{
		// A nonzero offset switches to the compact layout: the image is drawn at x 0, the text
		// starts at x offset, and the image counts as only 3 pixels wide.
		m_offset = offset;
		m_Text = text;
		m_bSelected = false;
		m_bEnabled = true;

		addMouseListener(this);

		init();
	}

	/**
	 * The given Dimension object is kept, not copied, and CalculateSizes writes into it on every
	 * paint, so the caller's object changes too.
	 */
	public DnCheckBox(String text, Dimension size)
	{
		m_Text = text;
		m_bSelected = false;
		m_bEnabled = true;

		addMouseListener(this);
		m_componentDimension = size;

		init2();
	}

	/*
	 * Dispose this object
	 */
	public void disposeObject()
	{
		// After this, presses no longer toggle the selection.
		removeMouseListener(this);
	}

	public DnCheckBox(String text, boolean selected, boolean enabled)
	{
		m_Text = text;
		m_bSelected = selected;
		m_bEnabled = enabled;

		addMouseListener(this);

		init();
	}

	/**
	 * Set the text of the checkbox
	 * 
	 * @param text
	 *            text of the checkbox
	 */

	public void setText(String text)
	{
		m_Text = text;
		repaint();
	}


	public String getText()
	{
		return m_Text;
	}


	public boolean getSelected()
	{
		return m_bSelected;
	}


	public void setSelected(boolean selected)
	{
		m_bSelected = selected;
		repaint();
	}


	public boolean getEnabled()
	{
		return m_bEnabled;
	}


	public void setEnabled(boolean enabled)
	{
		m_bEnabled = enabled;
		repaint();
	}


	/**
	 * Colors and font take effect only at the next paint; these setters do not repaint.
	 */
	public void setBackgroundColor(Color newcolor)
	{
		m_backgroundColor = newcolor;
	}


	public void setForegroundColor(Color newcolor)
	{
		m_foregroundColor = newcolor;
	}


	/*
	 * Set a new font which the painter paints with
	 */

	public void setFont(Font newfont)
	{
		m_font = newfont; // set the new font
	}


	public Dimension getMaximumSize()
	{
		return m_componentDimension;
	}


	public Dimension getMinimumSize()
	{
		return m_componentDimension;
	}


	public Dimension getPreferredSize()
	{
		return m_componentDimension;
	}


	private void init()
	{
		// Set Font
		m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), 0, 10);

		// Set Colors
		m_backgroundColor = new Color(255, 255, 255);
		m_foregroundColor = new Color(0, 0, 0);

		// Load picture files
		m_imgOn = ImageManager.instance().getImage(
			System.getProperty("user.dir")
				+ File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator
				+ "Checkbox marked.jpg", this);
		m_imgOff = ImageManager.instance().getImage(
			System.getProperty("user.dir") + File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2")
				+ File.separator + "Checkbox.jpg", this);

		// Placeholder size used only until the first paint measures the text.
		m_componentDimension = new Dimension(131, 22);
	}


	/**
	 * Unlike init, this keeps the caller-supplied size instead of setting a default.
	 */
	private void init2()
	{
		// Set Font
		m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), 0, 10);

		// Set Colors
		m_backgroundColor = new Color(255, 255, 255);
		m_foregroundColor = new Color(0, 0, 0);

		// Load picture files
		m_imgOn = ImageManager.instance().getImage(
			System.getProperty("user.dir")
				+ File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator
				+ "Checkbox marked.jpg", this);
		m_imgOff = ImageManager.instance().getImage(
			System.getProperty("user.dir")
				+ File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator
				+ "Checkbox.jpg", this);

	}


	/**
	 * Calculate all size-variables of the component
	 */
	private void CalculateSizes(Graphics g)
	{
		// calculate text size-variables
		g.setFont(m_font); // set font
		FontMetrics metricsPeriodText = g.getFontMetrics(m_font); // get font metrics object

		m_widthText = metricsPeriodText.stringWidth(m_Text); // get Text width
		m_heightText = metricsPeriodText.getHeight(); // get Text height

		// calc total size of the component respecting the selected font
		if (m_offset != 0)
		{
			m_widthImage = 3; // width of the Checkbox image
		}
		else
		{
			m_widthImage = 19; // width of the Checkbox image
		}

		m_heightImage = 19; // height of the Checkbox image
		m_gapX = 5; // gap between Text and Image
		m_offsetXRight = 20; // offset on the right side
		m_offsetXLeft = 2; // offset on the left side
		m_offsetYText = 2; // offset between top and Text
		m_offsetYImage = 3; // offset between top and Image top

		// Example with 60-pixel-wide text: width = 2 + 60 + 5 + 19 + 20 = 106, and height = 19 + 2
		// * 3 = 25, which replaces the 22 set by init.
		m_componentwidth = m_offsetXLeft + m_widthText + m_gapX + m_widthImage + m_offsetXRight;
		m_componentheight = m_heightImage + 2 * m_offsetYImage;

		m_componentDimension.height = m_componentheight;
		m_componentDimension.width = m_componentwidth;

		// The size can only be known once a Graphics supplies font metrics, so it is set from
		// inside paint.
		setSize(m_componentDimension);
	}


	/*
	 * Paint the content of the component
	 */
	public void paint(Graphics g)
	{
		super.paint(g);

		// Must run before drawing, because drawCheckbox places the image using m_widthText.
		CalculateSizes(g); // calculate the component size-variables
		drawCheckbox(g); // draw the Checkbox
		drawLabel(g); // draw the label text
	}


	/**
	 * Draw label on the checkbox
	 */
	private void drawLabel(Graphics g)
	{
		g.setColor(m_foregroundColor);
		g.setFont(m_font);
		if (m_offset != 0)
		{
			// drawString takes the baseline, so y = 2 + font height keeps the whole text line
			// below the top border.
			g.drawString(m_Text, m_offset, m_offsetYText + m_heightText);
		}
		else
		{
			g.drawString(m_Text, m_offsetXLeft, m_offsetYText + m_heightText);
		}
	}


	/**
	 * Draw Checkbox
	 */
	private void drawCheckbox(Graphics g)
	{
		int picX = m_offsetXLeft + m_widthText + m_gapX;
		int picY = m_offsetYImage;

		if (m_offset != 0)
		{
			if (m_bSelected)
			{
				g.drawImage(m_imgOn, 0, picY, this);
			}
			else
			{
				g.drawImage(m_imgOff, 0, picY, this);
			}
		}
		else
		{
			if (m_bSelected)
			{
				g.drawImage(m_imgOn, picX, picY, this);
			}
			else
			{
				g.drawImage(m_imgOff, picX, picY, this);
			}
		}
	}


	/*
	 * Handle mouse events
	 */
	public void mouseClicked(MouseEvent e)
	{
	}


	public void mousePressed(MouseEvent e)
	{
		// Toggles on press rather than click, so every press flips the state exactly once.
		setSelected(!m_bSelected);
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
}
