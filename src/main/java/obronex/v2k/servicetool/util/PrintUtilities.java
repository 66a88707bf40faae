/*
 * Queues string tables and prints them through an AWT print job: a title page, then the tables as
 * ruled rows of cells, with a framed footer at the bottom of each page. setdata only queues; print
 * does the layout, and every call to print empties the queue whether or not a print job was
 * obtained. The queue is static, so tables added through any instance are printed by the next
 * print call on any instance. Device name, product id, software version and user name are read
 * once, when the instance is created.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.gui.GUIComponent;
import obronex.v2k.servicetool.gui.GUIWindowHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;

import multilizer.Translator;

public class PrintUtilities
{
	private PrintJob pj = null;
	private GUIComponent guic = GUIWindowHandler.instance().getCurrentWindow();

	/**
	 * Entries are String[][] tables or null; a null entry marks the start of a bold section.
	 */
	private static Vector m_data = new Vector();
	private String	temp[];
	private String	temp1[][];

    private Translator m_translator = new Translator();

	private	Graphics g 		= null;
	private Dimension dim	= null;

	private int m_pagenumber = 1;
	private int m_rowheight = 0;
	/**
	 * These initialisers run at construction, so a current device and a current user must already
	 * exist.
	 */
	private String m_devicename = DnBomManager.instance().getCurrentDevice().getName();
	private String m_pruductid = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId();
	private String m_swversion = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
	private String m_currentuser = DnBomManager.instance().getCurrentUser().getUserName();

	public void setdata(String[][] data)
	{
		m_data.add(data);
	}

	public void print(Frame m_frame)
	{
		// The Toolkit returns null when the user cancels the print dialog; the else branch still
		// clears the queue.
		pj = m_frame.getToolkit().getPrintJob(m_frame, "ServiceTool - Settings printout", null);

		if(pj != null)
		{
			dim = pj.getPageDimension();
			g = pj.getGraphics();

			// The title page ends inside SetFrontPage, so the tables begin on the next sheet,
			// which is numbered 1 in its footer.
			SetFrontPage();

			g.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 8));
			g.setColor(new Color(0,0,0));
			// With the 8-point font, each row is 18 units high.
			m_rowheight = g.getFont().getSize()+10;

			int nRow=0;
			int nCol=0;
			int nOldRow=0;
			int nOldCol=0;

			for (int b=0; b < m_data.size(); b++)
			{
				temp1 = (String[][])m_data.get(b);

				if(temp1 != null)
				{
					nOldRow = nRow;
					// Rules off the top of a table one row above its first row; with nRow 0 this
					// is at y = 27.
					g.drawLine(25, 45 + (nRow-1)*m_rowheight, dim.width-25, 45 + (nRow-1)*m_rowheight);
	  	  			for (int i=0; i < temp1.length; i++)
					{
						// Rows whose first cell is null are skipped and do not advance nRow.
						if(temp1[i][0]!= null)
						{
				  			g.drawLine(25, 45 + nRow*m_rowheight, dim.width-25, 45 + nRow*m_rowheight);
	  	  					for (int j=0; j < temp1[i].length; j++)
							{
								// Null and "-" cells take no column, so later cells in the row
								// move left; columns sit 150 units apart from x = 30.
								if((temp1[i][j]!= null)&&(temp1[i][j].compareTo("-") != 0))
								{
		  	  						g.drawString(temp1[i][j], 30 + 150*nCol, 40 + nRow*m_rowheight);
								 	// After the first drawn cell the font returns to plain, so a
								 	// bold section start affects only that first string.
								 	g.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 8));
									if(nOldCol < ++nCol)
										nOldCol = nCol;
								}
	  	  					}
							nCol=0;
							nRow++;
							// With a page height of 792, the limit is 692; row 37 gives 40 + 37*18
							// = 706, so a new page starts at row 0.
							if(isPageFull(40 + nRow*m_rowheight ))
								nRow=0;
						}
					}
				}
				else
				{
					// A null entry starts a new section printed in bold
					nRow++;
					// Leaves a gap of two rows before the section start.
					nRow++;
  		  			g.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 8));
				}
				if(isPageFull(40 + nRow*m_rowheight ))
					nRow=0;
			}

			// Draws the footer of the last page before the graphics are released and the job is
			// ended.
			SetPageFooter();
			m_data.removeAllElements();
			g.dispose();
			pj.end();
		}
		else
			m_data.removeAllElements();
	}

	private void SetFrontPage()
	{
  		g.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.BOLD, 56));
		g.drawString("Northwind", 150, 150);
	 	g.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.PLAIN, 16));
		g.drawString("Printout of Bords and points", 150, 300);
		CreateNewPage();
	}

	private void SetPageHeader()
	{
	}

	private void SetPageFooter()
	{
		g.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 8));

		g.drawRect(25, dim.height-80, dim.width - 50, 40);

		g.drawLine(25, dim.height-60, dim.width-25, dim.height-60);
		g.drawLine(dim.width/2, dim.height-80, dim.width/2, dim.height-60);

		DnTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice().getCurrentTime();
		String datetimepresentation = m_translator.translate("Printout date/time : ");
		String productstamp = m_devicename +"  "+ m_pruductid +"  "+ m_swversion;
		// The controller time is in seconds and is converted to milliseconds for the formatter.
		datetimepresentation = datetimepresentation + TimeFormatter.instance().controllerUserspecificDateTimeFormat(timeStamp.getControllerTimeStampSec() * 1000L,  TimeFormatter.FORMAT_DATETIME);

		g.drawString(datetimepresentation, 40, dim.height-67);
		g.drawString(productstamp, 40 + dim.width/2, dim.height-67);

		g.drawString("User name: " +m_currentuser,  40, dim.height - 47);
		g.drawString(" Page: " +Integer.toString(m_pagenumber),  150 + dim.width/2, dim.height - 47);
	}

	private void MakeCross(int x, int y, int nRows, int nCols, int RowSize, int ColSize)
	{
		for (int nRow = 0; nRow < RowSize; nRow++)
	  	  g.drawLine(x, y+(nRow*RowSize), x + (nCols*ColSize), y+(nRow*RowSize));
	}

	/**
	 * index is a baseline y coordinate; the page is full once it passes 100 units above the bottom
	 * edge.
	 */
	private boolean isPageFull(int index)
	{
		if(index > dim.height-100)
		{
			SetPageFooter();
			m_pagenumber = m_pagenumber +1;
			CreateNewPage();
			return true;
		}
		else
			return false;
	}

	private void CreateNewPage()
	{
			// Disposing the graphics sends the current page; the next getGraphics draws on a fresh
			// page, so font and colour must be set again.
			g.dispose();
			g = pj.getGraphics();
  	  		g.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 8));
			g.setColor(new Color(0,0,0));
	}

}
