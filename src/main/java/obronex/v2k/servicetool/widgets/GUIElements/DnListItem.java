package obronex.v2k.servicetool.widgets.GUIElements;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.TooManyListenersException;

/**
 * One row of a DnList: a check list item without the check box. It shows either one text
 * (translated when drawn) or, in multi-text mode, a list of already translated texts as columns
 * that line up with the column headers above the list (PlantHeader, UserHeader). The data
 * value, index and selection are those of the check list item; a press is reported to one
 * DnListItemListener.
 */
public class DnListItem extends DnCheckListItem
{
	/** Row height, the same as a check list row. */
	public static final int DNLISTITEM_HEIGHT = DNCHECKLISTITEM_HEIGHT;

	private DnListItemListener m_listListener = null;
	private boolean m_multiText = false;
	private Vector m_dataList = new Vector();
	private Font m_font = null;
	// the colours of a normal style check list item
	private Color m_backgroundColor = new Color(206, 242, 252);
	private Color m_backgroundColorSelected = new Color(156, 192, 202);
	private Color m_foregroundColor = new Color(0, 0, 0);
	private Color m_foregroundColorSelected = new Color(255, 255, 255);

	/**
	 * @param index zero based index of the row
	 * @param fontsize size of the text font
	 */
	public DnListItem(int index, int fontsize)
	{
		super(index, DnCheckList.ITEMS_LEFT_ALIGNED, DnCheckList.ITEM_STYLE_NORMAL);
		m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, fontsize);
	}

	/** True: draw the texts given by setDataList as columns; false: draw the text of setDataText. */
	public void setMultiText(boolean multitext)
	{
		m_multiText = multitext;
	}

	public void setDataText(String text)
	{
		setDataText(text == null ? "" : text, false);
		repaint();
	}

	public void setDataList(Vector textlist)
	{
		m_dataList = (textlist == null) ? new Vector() : textlist;
		repaint();
	}

	public void setSelected(boolean selected)
	{
		if (selected != getSelected())
		{
			setSelected(selected, false);
			repaint();
		}
	}

	public void paint(Graphics g)
	{
		Rectangle bounds = getBounds();
		boolean selected = getSelected();
		g.setColor(selected ? m_backgroundColorSelected : m_backgroundColor);
		g.fillRect(0, 0, bounds.width, bounds.height);

		g.setColor(selected ? m_foregroundColorSelected : m_foregroundColor);
		g.setFont(m_font);
		FontMetrics metrics = g.getFontMetrics(m_font);
		// baseline of a text centred in the row
		int y = (bounds.height + metrics.getAscent() - metrics.getDescent()) / 2;
		int left = 2;
		if (m_multiText)
		{
			int count = m_dataList.size();
			if (count == 0)
				return;
			// Same column steps as the header: one column width less 2 pixels for each text.
			int x = left - bounds.width / count;
			for (int i = 0; i < count; i++)
			{
				x += bounds.width / count - 2;
				Object text = m_dataList.get(i);
				if (text != null)
					g.drawString(text.toString(), x, y);
			}
		}
		else
		{
			g.drawString(LanguageManager.instance().simpleTranslate(getDataText()), left + 4, y);
		}
	}

	/**
	 * Reports the press to the listener, which selects this row.
	 */
	public void mousePressed(MouseEvent e)
	{
		if (m_listListener != null)
			m_listListener.listItemSelectedEvent(new DnListItemSelectedEvent(this, getItemIndex()));
	}

	/**
	 * Only one listener is held; a second add throws until removeEventListener clears it.
	 */
	public void addEventListener(DnListItemListener listener) throws TooManyListenersException
	{
		if (m_listListener != null)
			throw new TooManyListenersException();
		m_listListener = listener;
	}

	/**
	 * Clears the listener whatever argument is given.
	 */
	public void removeEventListener(DnListItemListener listener)
	{
		m_listListener = null;
	}
}
