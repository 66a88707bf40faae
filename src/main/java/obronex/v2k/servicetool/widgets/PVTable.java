/*
 * Draws table cells that hold an image itself and leaves every other cell to the inherited
 * painting. The image is filled over the cell background, clipped to the cell, placed by the
 * column alignment and centred vertically, and then the grid lines are drawn. setBackground pushes
 * one color to the component, the table back color and the scroll bar color. The field m_img is
 * shared: paintCell overwrites it on every image cell, and disposeObject flushes whichever image
 * was painted last, then calls getCell for each row and column of the model.
 */
package obronex.v2k.servicetool.widgets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import pv.awt.PVColumn;
import pv.awt.PVRow;

public class PVTable extends pv.awt.PVTable
{

	/**
	 * Image of the most recently painted image cell; it is replaced on each paintCell call that
	 * finds an image.
	 */
	private transient Image m_img				= null;

	public void setBackground(Color c)
	{
		super.setBackground(c);
		super.setBackColor(c);
		m_scrollColor = c; // scroll bar color
	}

	public void disposeObject()
	{
		if (m_img != null)
			m_img.flush();
		// visit every cell of the model
		int rowcount = m_model.getRowCount();
		int colcount = m_model.getColumnCount();
		for (int i = 0; i < rowcount; i++)
			for (int j = 0; j < colcount; j++)
				getCell(i, j);
	}

	protected void paintCell(Graphics g, Rectangle r, int iRow, int iCol)
	{
		try
		{

			if (!isCellVisible(iRow, iCol))
				return;

			PVColumn col = m_model.getColumn(iCol);
			PVRow row = m_model.getRow(iRow);
			if (row == null || col == null)
				return;

			// check view content
			m_img = getCell(iRow, iCol).getImage();
			if (m_img != null)
			{
				int imageH = m_img.getHeight(null);
				int imageW = m_img.getWidth(null);

				// Keeps the draw area at least one pixel. Example: a cell 20 high with an image 12
				// high gives a y offset of (20 - 12) / 2 = 4.
				int drawH = Math.max(1, r.height);
				int drawW = Math.max(1, r.width);

				g.setColor(getBackground());
				g.fillRect(r.x, r.y, r.width, r.height);

				// The clip is narrowed to the cell so a larger image cannot spill into neighbours;
				// it is restored afterwards so later cells paint normally.
				Rectangle old = g.getClipBounds();
				g.setClip(r);

				switch (col.getAlignment())
				{
					case 2 : // right
						// Example: r.x = 10, width 50, image 20 wide gives x = 10 + 50 - 20 = 40,
						// so the image ends flush with the right edge.
						g.drawImage(m_img, r.x + drawW - imageW, r.y + (drawH - imageH) / 2, null, null);
						break;
					case 1 : // center
						g.drawImage(m_img, r.x + (drawW / 2 - imageW / 2), r.y + (drawH - imageH) / 2, null, null);
						break;
					case 0 : // left
						g.drawImage(m_img, r.x, r.y + (drawH - imageH) / 2, null, null);
						break;
					default : // other alignments draw left
						g.drawImage(m_img, r.x, r.y + (drawH - imageH) / 2, null);
						break;
				}

				g.setClip(old);

				g.setColor(getGridLineColor());

				// The cell is shrunk by one pixel so the border falls inside it. Example: x 10 and
				// width 50 put the right line at x 59.
				if (getVertGridLines())
					r.width--;
				if (getHorzGridLines())
					r.height--;

				int iW = r.x + r.width;
				int iH = r.y + r.height;
				// draw right cell border line
				if (getVertGridLines())
					g.drawLine(iW, r.y, iW, iH);

				// draw bottom cell border line
				if (getHorzGridLines())
					g.drawLine(r.x, iH, iW, iH);

			}
			else
			{
				// call old painting code if the cell has no image
				super.paintCell(g, r, iRow, iCol);
			}
		}
		catch (Exception e)
		{
		}

	}
}
