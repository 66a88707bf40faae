/*
 * AWT button that reports one fixed width and height as its minimum, maximum and preferred size,
 * so layouts that honour these sizes keep it fixed.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import java.awt.Button;
import java.awt.Dimension;

public class DnButton extends Button {

	/**
	 * The only constructor overwrites these defaults with its arguments.
	 */
	public int m_width = 70;
	public int m_height = 20;

	public DnButton(String text, int width, int height) {
		super(text);

		m_width = width;
		m_height = height;
	}

	public Dimension getMinimumSize() {
		return new Dimension(m_width, m_height);
	}

	public Dimension getMaximumSize() {
		return new Dimension(m_width, m_height);
	}

	public Dimension getPreferredSize() {
		return new Dimension(m_width, m_height);
	}
}
