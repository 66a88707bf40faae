/*
 * Paints either one translated text, or a row of translated texts spread across its width, in a
 * plain 10-point font in black. The constructor chosen sets the mode for good: the setters only
 * swap the text or list, and they trigger no repaint. Each paint first measures the font against
 * the current Graphics in CalculateSizes, then draws with drawLabel.
 */
package obronex.v2k.servicetool.widgets.PlantSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Header component drawing a single translated text or a row of translated column texts
 */
public class PlantHeader extends Component {
	private String m_Text = "";
	private Vector m_TextList = new Vector();
	private boolean m_multiText = false;
	private int m_widthText = 0;
	private int m_heightText = 0;
	private int m_offsetXLeft, m_offsetXRight;
	private int m_offsetYText = 0;
	private int m_gapX = 0;
	private int m_componentwidth, m_componentheight;
	private Dimension m_componentDimension;
	private Font m_font = null;
	private Color m_backgroundColor, m_foregroundColor;
	private static final int USERSETTINGS_DEBUG_NO = 20;
	public PlantHeader(String text) {

		super();
		m_multiText = false;
		m_Text = text;
		init();
	}

	public PlantHeader(Vector textlist) {

		super();
		m_multiText = true;
		m_TextList = textlist;
		init();
	}

	public void setText(String text) {
		m_Text = text;
	}

	public void setTextList(Vector textlist) {
		m_TextList = textlist;
	}

	/**
	 * All three size methods report width 0 and the fixed height of 20 set in init, so the
	 * container's layout decides the width.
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

	private void init() {

		m_font = new Font(LanguageManager.instance()
				.getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
		m_backgroundColor = new Color(255, 255, 255);
		m_foregroundColor = new Color(0, 0, 0);

		// Calc the component size including a margin
		m_componentheight = 20;
	}

	/**
	 * Calculate the location of the text.<br>
	 * @param g The <code>Graphics</code> context of the component.
	 */
	private void CalculateSizes(Graphics g) {
		g.setFont(m_font);

		FontMetrics metricsPeriodText = g.getFontMetrics(m_font);

		m_widthText = metricsPeriodText.stringWidth(m_Text);
		// The font's full line height is used as the baseline offset in drawLabel, so text sits
		// below the 2-pixel top offset.
		m_heightText = metricsPeriodText.getHeight();

		m_gapX = 0;
		m_offsetXRight = 30;
		m_offsetXLeft = 2;

		m_offsetYText = 2;

		setBackground(new Color(255, 0, 0));
	}

	/**
	 * Draw the header text.<br>
	 * @param g The <code>Graphics</code> context of the component.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		CalculateSizes(g); // Text sizes depend on the graphics context
		drawLabel(g);
	}

	private void drawLabel(Graphics g) {
		g.setColor(m_foregroundColor);
		int textwidth = 0;
		g.setFont(m_font);
		if (m_multiText) {
			int count = m_TextList.size();
			// x starts one column step left of the margin so the first loop step lands near the
			// left edge; e.g. width 300 with 3 texts gives a step of 98 and x values 0, 98 and
			// 196.
			int x = m_offsetXLeft - getBounds().width / count;
			for (int i = 0; i < m_TextList.size(); i++) {
				String dataText = (String) (m_TextList.get(i));
				x += getBounds().width / count - 2;
				 g.drawString(
				 LanguageManager.instance().simpleTranslate(dataText), x,
				 m_offsetYText + m_heightText);

			}
			return;
		}
		// Single text is drawn at x 6 (left offset 2 plus 4), on the same baseline as the
		// multi-text row.
		g.drawString(LanguageManager.instance().simpleTranslate(m_Text),
				m_offsetXLeft + 4, m_offsetYText + m_heightText);
	}
}
