package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.PVTable;
import obronex.v2k.servicetool.widgets.SelectList.SelectionHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import pv.awt.PVColumn;
import pv.awt.PVDataModel;
import pv.awt.PVRow;
import pv.awt.PVTableActionEvent;

/**
 * Contains code for creating and updating a table
 * Extends GUIContainer so it can contain GUIComponents.
 */
public class GUITable extends GUIContainer implements ActionListener {
  
  /**
   * Both cursors start at -1: addRowCount moves the row to 0 and resets the column to -1, and
   * addElementCount then moves the column to 0, so the first element lands at (0,0).
   */
  private int m_currRow = -1;
  private int m_currCol = -1;
  private boolean m_headerCreated = false;
  
  protected boolean m_selectlist = false;
  private boolean m_bUsecollapsingRows;
  private boolean m_bAllDataObjectsUpdated = false;
  
  /**
   * Static, so every GUITable shares one scroll position; refreshFast stores it and refresh
   * scrolls back to it.
   */
  private static int FirstVisibleRowIndex = 0;   // Current visible row index in the table
 
  // Support for filter lists.
  protected static SelectionHandler m_handler;

  /**
   * Collapsing is on when UseCollapsingRows parses to a positive number, and on by default. A
   * non-numeric setting makes this constructor throw NumberFormatException.
   */
  public GUITable() {
    m_bUsecollapsingRows = (0 < Integer.parseInt(
        PersistentData.getStringValue("UseCollapsingRows", "1")));
  }



  public boolean createObject(GUIObject parent) {
    m_object = new PVTable();
    
    pv.awt.PVTable t = (pv.awt.PVTable)m_object;
    t.getDataModel();
    t.reset();
    // The header stays hidden at height 0 until addHeaderElementCount raises it to 20.
    t.setColumnHeaderHeight(0);
    t.setColumnAutoWidth(1);
    t.setRowLabelWidth(0);
    t.setBorderStyle(0);
    t.setCellRangeSelection(false);
    t.setCurrentCellBorder(0);
    t.setCurrentCellForeground(Color.black);
    // The select-list background is set later in handleAttributes when ak2:selectlist is "true".
    t.setSelectionBackground(null);

    t.addActionListener(this);

    return m_object != null;
  }

  public void disposeObject() {
    // The listener is detached first so no action event reaches a cell while the cells are being
    // disposed.
    getTable().removeActionListener(this);

    PVTable t = (PVTable)getTable();

    // Remove all references to this table from each GUITableElement cell
    PVDataModel model = t.getDataModel();
    // Rows and cells that are null, or are not GUITableElement, are skipped.
    Vector v = model.m_data;

    for (int nRow = 0; nRow < v.size(); nRow++)
    {
      Object o = v.elementAt(nRow);
      if(o != null && o instanceof Vector) {
        // Get number of columns
        for(int nCol=0; nCol < ((Vector)o).size(); nCol++) {
            Object CellElement = ((Vector)o).elementAt(nCol);
            if(CellElement != null && CellElement instanceof GUITableElement) {
              ((GUITableElement)CellElement).disposeObject();
            }
        }
      }
    }

    // Reset the handlers.
    if (m_handler != null && m_selectlist) {
      // The handler is static, so disposing any select-list table clears the shared selection and
      // resets it to row 0.
      m_handler.clear();
      m_handler.SetSelectedRow(0);
    }

    t.removeAll();
    t.disposeObject();

    super.disposeObject();
  }

  // Used when asking refresh to return the cell texts
  // instead of using the standard refresh method.

	public String[][] Jrefresh(boolean state) {
		// The container is always refreshed with true here.
		super.refresh(true);

		com.sun.java.util.collections.Vector files = new com.sun.java.util.collections.Vector();
		String[][] cellTexts = null;
		String test = "";
		boolean show = true;

		pv.awt.PVTable tabl = getTable();
		tabl.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("SansSerif"),
		                       Font.PLAIN, 12));
		tabl.setRedraw(false);

		// Returns null when collapsing is off, when the model has no data, or when the first row
		// is null.
		if (m_bUsecollapsingRows) {

			// Make sure highlighting information is up to date
			DnBomManager.instance().refresh_n_AllHigh();

			int nZeroSizeElements = 0; // Number of zero size elements
			int nRow = 0; // Row index
			int nCol = 0; // Column index
			int nTableHeight = 0;

			// Get number of rows
			PVDataModel model = tabl.getDataModel();

			Vector v = model.m_data;

			if (v != null) {

				// Get number of rows
				nTableHeight = v.size();
				int size = v.size();
				Vector o = size > 0 ? (Vector) v.elementAt(nRow) : null;
				if (o != null) {
					// Sized from the first row's cell count, e.g. 5 rows of 3 cells gives
					// String[5][3]. Rows that are not returned keep null entries.
					cellTexts = new String[size][o.size()];
				}

				for (nRow = 0; nRow < v.size(); nRow++) {
					show = true;
					o = (Vector) v.elementAt(nRow);
					if (o != null) {

						// Get number of columns
						for (nCol = 0; nCol < o.size(); nCol++) {
							Object CellElement = o.elementAt(nCol);
							if (CellElement != null) {
								// Count elements that may not be read
								if (((GUITableElement) CellElement).isPMReadAllowed() == false) {
									nZeroSizeElements++;
								}
								// One non-writable cell is enough to leave the whole row out of
								// the result.
								if (((GUITableElement) CellElement).isWriteAllowed() == false) {
									show = false;
								}
							} else if (CellElement == null) {
								nZeroSizeElements++;
							}
						}

						// nZeroSizeElements equals nColCount means
						// the current row is empty and is not returned
						PVRow row = tabl.getRow(nRow);
						if (row != null) {
							// The count is compared with the table's column count, not the row
							// vector's size. Rows that are empty or hidden stay null.
							if (nZeroSizeElements == tabl.m_colCount || !show ) {
								
							}

							else {
								for (nCol = 0; nCol < o.size(); nCol++) {
									test = tabl.getCellText(nRow, nCol);

									cellTexts[nRow][nCol] = tabl.getCellText(nRow, nCol);

								}
							}

						}

						// The counter is per row and must be reset before the next row.
						nZeroSizeElements = 0;
					}
				}
				return cellTexts;
			}
		}
		return cellTexts;
	}
  
  /** PRINTrefresh the table and its elements. */
  public void PRINTrefresh(boolean state) {

    super.refresh(state);

   
  }
  
  
  /** Update the table and its elements. */
  public void refresh(boolean state) {
    // Elements are refreshed before the table's rows are measured.
    super.refresh(state);
    
    // Support for filter lists.
    if (m_handler != null && m_selectlist) {
      // The shared handler is rebuilt with this table before the per-row components are added back
      // below.
      m_handler.clear();
      m_handler.AddTable(this);
    }
    
    pv.awt.PVTable tabl = getTable();      
    tabl.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("SansSerif"), 
                          Font.PLAIN, (int)(12 * viewSettings.ratio)));
    tabl.setRedraw(false);
    
    // Clear any selection and the current cell
    if(getTable() != null){
    	// Selection and current cell are cleared on every refresh, even when state is false.
    	getTable().clearSelection();
   		getTable().setCurrentCell(-1,-1);
    }
    
    // Row collapsing and filter registration happen only when state is true.
    if (m_bUsecollapsingRows && state) {
      
      // Make sure highlighting information is up to date
      DnBomManager.instance().refresh_n_AllHigh();

      int nZeroSizeElements = 0;          // Number of zero size elements
      int nRow = 0;                       // Row index
      int nCol = 0;                       // Column index
      int nTableHeight = 0;

      // Get number of rows
      PVDataModel model = tabl.getDataModel();

      Vector v = model.m_data;

      if (v != null)
      {

        // Get number of rows
        nTableHeight = v.size();
        int size = v.size();

        for (nRow = 0; nRow < v.size(); nRow++)
        {
          Vector o = (Vector)v.elementAt(nRow);
          if (o != null)
          {
            
            // Get number of columns
            for(nCol=0; nCol < o.size(); nCol++)
            {
                Object CellElement = o.elementAt(nCol);
                if(CellElement != null) {
                  // Count elements that may not be read
                  if (!((GUITableElement)CellElement).isReadAllowed()) {
                    nZeroSizeElements++;
                  }
                  
                  // Support for filter lists.
                  if (m_handler != null) {
                    // Only cells that have a dependant object and a non-empty m_sref are
                    // registered, each with its row index.
                    if ((GUITableElement)CellElement != null && 
                      ((GUITableElement)CellElement).m_dependantObject != null) { 
                        if (!"".equals(((GUITableElement)CellElement).m_sref)) {
                          m_handler.AddComponent((GUITableElement)CellElement, nRow);
                        }
                      }
                    }
                  
                }
                else if(CellElement == null) {
                  nZeroSizeElements++;
                }
            }

            // nZeroSizeElements equals nColCount means
            // the current row should be removed because
            // this row is empty
            PVRow row = tabl.getRow(nRow);
            if(row != null) {
              // A row in which every column is null or unreadable gets height 0, which collapses
              // it. Every other row is set to -1.
              if (nZeroSizeElements == tabl.m_colCount) {            

                  row.setHeight(0);
                  nTableHeight++;
                  
              }

              else
                row.setHeight(-1);
            }
           
            nZeroSizeElements = 0;
          }
        }
        // The table scrolls to the end before redraw and layout, then back to
        // FirstVisibleRowIndex, the position last saved by refreshFast.
        tabl.setFirstVisibleRowIndex(size);  // Scroll to end of table
      }

      tabl.setRedraw(true);
      tabl.doLayout();
      tabl.setFirstVisibleRowIndex(FirstVisibleRowIndex); // Scroll to current visible row
      
      // Ensure that the covered data objects are initialized
      if (!m_bAllDataObjectsUpdated) {
          // The flag is set before the call, so refresh_n_AllCollInit runs at most once per
          // GUITable.
          m_bAllDataObjectsUpdated = true; // Used to make sure that all data objects are initialized
          DnBomManager.instance().refresh_n_AllCollInit();
      }

    }

  }

  /** Update the table and its elements, omitting certain checks. */
  public void refreshFast(boolean state) {
    // Like refresh, but with no per-cell checks, no filter registration and no row-height changes.
    super.refresh(state);
    pv.awt.PVTable tabl = getTable();
    tabl.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("SansSerif"), 
      Font.PLAIN, (int)(12 * viewSettings.ratio)));
    tabl.setRedraw(false);

    if (m_bUsecollapsingRows && state) {
      // Make sure highlighting information is up to date
      DnBomManager.instance().refresh_n_AllHigh();

      int nZeroSizeElements = 0;          // Number of zero size elements
      int nRow = 0;                       // Row index
      int nCol = 0;                       // Column index
      int nTableHeight = 0;

      // Get number of rows
      PVDataModel model = tabl.getDataModel();

      Vector v = model.m_data;

      if (v != null)
      {
        // Get number of rows
        int size = v.size();

        // The current scroll position is saved in the shared static before scrolling, so a later
        // refresh can restore it.
        FirstVisibleRowIndex = tabl.getFirstVisibleRowIndex();
        tabl.setFirstVisibleRowIndex(size);  // Scroll to end of table
      }

      tabl.setRedraw(true);
      tabl.doLayout();
      tabl.setFirstVisibleRowIndex(FirstVisibleRowIndex); // Scroll to current visible row
    }
  }

  /** Shrink empty rows */
  public void collapseRows(boolean state) {
    // This does not call super.refresh. It only recomputes row heights and the showMeAnyWay flags
    // of the cells.
    boolean foldout = false;
    boolean show = false;
    int HACK=0;
    pv.awt.PVTable tabl = getTable();
    tabl.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("SansSerif"), 
      Font.PLAIN, (int)(12 * viewSettings.ratio)));
    tabl.setRedraw(false);

    if (m_bUsecollapsingRows && state) {
      int nZeroSizeElements = 0;          // Number of zero size elements
      int nRow = 0;                       // Row index
      int nCol = 0;                       // Column index
      int nTableHeight = 0;

      // Get number of rows
      PVDataModel model = tabl.getDataModel();

      Vector v = model.m_data;

      if (v != null)
      {
        // Get number of rows
        nTableHeight = v.size();
        int size = v.size();

        for (nRow = 0; nRow < v.size(); nRow++)
        {
          Vector o = (Vector)v.elementAt(nRow);
          if (o != null)
          {
            // Get number of columns
            for (nCol = 0; nCol < o.size(); nCol++) {
              Object CellElement = o.elementAt(nCol);
              if (CellElement != null) {
              	if (((GUITableElement)CellElement).isReadAllowed() == false) {
                  nZeroSizeElements++;
                }
              } else if (CellElement == null) {
                nZeroSizeElements++;
              }
            }

            // nZeroSizeElements equals nColCount means
            // the current row should be removed because
            // this row is empty
            PVRow row = tabl.getRow(nRow);
            if (row != null)
            {
              // This is the table's own m_userchoice. While its showMeAnyWay is set, no row is
              // collapsed.
              if (nZeroSizeElements == tabl.m_colCount && !m_userchoice.showMeAnyWay)
              {
                row.setHeight(0);
                nTableHeight++;
                foldout = true; 
                // we do an explicit reset here
                for (nCol = 0; nCol < o.size(); nCol++) {
                  // A collapsed row clears showMeAnyWay on each of its cells.
                  Object CellElement = o.elementAt(nCol);
                  if (CellElement != null) {
                   ((GUITableElement) CellElement).m_userchoice.showMeAnyWay = false;
                  } 
                }
              }
              
              else {
                row.setHeight(-1);
                // we need to check each cell
                for (nCol = 0; nCol < o.size(); nCol++) {
                  Object CellElement = o.elementAt(nCol);
                  if (CellElement != null) { 
                   // A row is forced visible when any cell has showMeAnyWay set, a nonzero
                   // iCurrentchoice and collapse() returning false.
                   if (((GUITableElement)CellElement).m_userchoice.showMeAnyWay && ((GUITableElement)CellElement).m_userchoice.iCurrentchoice != 0 && ((GUITableElement)CellElement).collapse() != true)
                    {
                    
                      show = true;
                     
                    }
                  }
                }
                  
                if (show) {
                  // unhide everyting
                  for (nCol = 0; nCol < o.size(); nCol++) {
                    Object CellElement = o.elementAt(nCol);
                    if (CellElement != null) {
                    ((GUITableElement)CellElement).m_userchoice.showMeAnyWay = true;
                     // Redraw is switched on only around each paintCell, so the rest of the pass
                     // runs with redraw off.
                     tabl.setRedraw(true);
                     tabl.paintCell(nRow,nCol);
                     tabl.setRedraw(false);
                    }
                  }
                }
                else {
                   for (nCol = 0; nCol < o.size(); nCol++) {
                    Object CellElement = o.elementAt(nCol);
                    if (CellElement != null) { 
                    ((GUITableElement)CellElement).m_userchoice.showMeAnyWay = false;
                    }
                   }    
                 
                }
          
              }
            }
            HACK=nZeroSizeElements;
            nZeroSizeElements = 0;
            // show is reset so one row's result does not carry into the next.
            show = false;
          }
        }
      }
    }
    // Redraw is always switched back on, even when collapsing is off or state is false.
    tabl.setRedraw(true);
  }    

  /** Update the table and its elements */
  public void update() {
    super.update();
  }

  /** access to the PVTable */
  public pv.awt.PVTable getTable() {
    return (pv.awt.PVTable)m_object;
  }

  /** Forward table action events to the element of the cell */
  public void actionPerformed(ActionEvent ae) {
    if (ae instanceof PVTableActionEvent) {

      PVTableActionEvent e = (PVTableActionEvent)ae;

      pv.awt.PVTable tbl = (pv.awt.PVTable)e.getSource();
      int iRow = e.row;
      int iCol = e.col;
      // Cells that do not hold a GUITableElement get their event cancelled and their current-cell
      // colour set to the background, so they show no highlight.
      Object o = tbl.getValueAt(iRow, iCol);

      if (o instanceof GUITableElement) {
        GUITableElement elm = (GUITableElement)o;
        elm.actionPerformed(ae);
      } else {
        tbl.setCurrentCellColor (tbl.getBackground());
        e.setCancel(true);
      }


    }
  }

  // Support for filter lists.
  public static SelectionHandler gethandler() {
    return m_handler;
  }
  
  public boolean handleAttributes() {
    String value = null;
    int rows = 0;
    int cols = 0;

    pv.awt.PVTable t = getTable();
    PVDataModel m = t.getDataModel();

    // Table attributes are applied only when the common attributes succeed.
    boolean result = super.handleAttributes();

    if (result) {

      // Support for filter lists.
      value = getAttributeValue("ak2:selectlist");
      if (value != null) {
        if (value.equals("true")) {
          t.setSelectionForeground(Color.black);
          t.setSelectionBackground(parseColor(
            PersistentData.getStringValue("TextfieldColorSelect", "93-158-212")));
          m_selectlist = true;
          // A new static handler replaces any handler set up by another select-list table.
          m_handler = new SelectionHandler();
          m_handler.AddTable(this);
          m_selectlist = true;
        } else {
          m_selectlist = false;
        }
      }
      
      if ((value = getAttributeValue("ak2:cols")) != null) {
        // A non-numeric ak2:cols throws NumberFormatException.
        cols = Integer.valueOf(value).intValue();
      } 

      // create columns if required
      for (int i = 0; i < cols; i++) {
        // New columns are centred; 1 is the value setColAlignment uses for "C".
        PVColumn col = m.addColumn("");
        col.setAlignment(1);
      }

      value = getAttributeValue("ak2:vgrid");
      if (value != null) {
        if (value.equals("false"))
          t.setVertGridLines(false);
        else
          t.setVertGridLines(true);
      }

      value = getAttributeValue("ak2:rowheight");
      if (value != null) {
        // The height is scaled and truncated, e.g. 20 with ratio 1.5 gives 30.
        t.setRowsHeight((int)(getInteger(value) * viewSettings.ratio));
      }

      value = getAttributeValue("ak2:hgrid");
      if (value != null) {
        if (value.equals("false"))
          t.setHorzGridLines(false);
        else
          t.setHorzGridLines(true);
      }

      // ak2:colwidths and ak2:colalignment must come after column creation, because both check
      // their token count against the model's column count.
      value = getAttributeValue("ak2:colwidths");
      if (value != null) {
        setColWidths(value);
      }

      value = getAttributeValue("ak2:colalignment");
      if (value != null) {
        setColAlignment(value);
      }

      // Set the color of the grid lines
      value = getAttributeValue("ak2:gridcolor");
      if (value != null) {
        Color color = parseColor(value);
        if (color!= null)
          t.setGridLineColor(color);
      }

      // Set background color
      value = getAttributeValue("ak2:background");	  
      if (value != null) {
        Color color = parseColor(value);
        if (color!= null) {
         t.setBackColor(color);
	  }      	
      }


    }
    return result;
  }

  /** Set the width of each column of the table */
  public void setColWidths(String value) {
    // The format is "(w1 ... wn)" with exactly one token per column, e.g. "(50 120 80)" for 3
    // columns. Each width is scaled by viewSettings.ratio.
    int requiredSize = getTable().getDataModel().getColumnCount();
    value = value.trim();

    if (value.startsWith("(") && value.endsWith(")")) {
      StringTokenizer tok = new StringTokenizer(
        value.substring(1, value.indexOf(")")), " ");
      int countTokens = tok.countTokens();
      // When the count does not match, an error is reported and no width is changed. A single bad
      // token is reported and skipped, and the other widths are still applied.
      if (countTokens == requiredSize) {
        for (int i = 0; i < countTokens; i++) {
          String token = tok.nextToken().trim();
          try {
            int width = Integer.parseInt(token);
            getTable().getColumn(i).setWidth((int)(width * viewSettings.ratio));
          } catch (NumberFormatException e) {
            ErrorHandler.report(1, "Cannot set column widths for table", e);
          }
        }
      } else {
        ErrorHandler.report(1, "Cannot set column widths for table",
          "Required number is '" + requiredSize +
          "'. Got '" + tok.countTokens() + "'");
      }
    } else {
      ErrorHandler.report(1, "Cannot set column widths for table",
        "Format is (w1 w2 w3 ... wn)");
    }
  }

  /** Set the allignment of the columns in the table */
  public void setColAlignment(String value) {
    // L, C and R map to 0, 1 and 2. Any other token leaves that column as it is.
    int requiredSize = getTable().getDataModel().getColumnCount();
    value = value.trim();

    if (value.startsWith("(") && value.endsWith(")")) {
      StringTokenizer tok = new StringTokenizer(
        value.substring(1, value.indexOf(")")), " ");
      int countTokens = tok.countTokens();
      if (countTokens == requiredSize) {
        for (int i = 0; i < countTokens; i++) {
          String token = tok.nextToken().trim();
          try {
            if (token.equals("L"))
              getTable().getColumn(i).setAlignment(0);
            else if (token.equals("C"))
              getTable().getColumn(i).setAlignment(1);
            else if (token.equals("R"))
              getTable().getColumn(i).setAlignment(2);

          } catch (NumberFormatException e) {
            ErrorHandler.report(1, "Cannot set column alignment for table", e);
          }
        }
      } else {
        ErrorHandler.report(1, "Cannot set column alignment for table",
          "Required number is '" + requiredSize +
          "'. Got '" + tok.countTokens() + "'");
      }
    } else {
      ErrorHandler.report(1, "Cannot set column alignment for table",
        "Format is (a1 a2 a3 ... an)");
    }
  }

  /** Add specified GUITableElement. */
  public void addElement(GUITableElement element) {
    // The element takes the current cursor position. Call addRowCount and addElementCount first,
    // or it is linked at (-1,-1) and is not stored in the table.
    element.setTableData(this, m_currRow, m_currCol);
    super.addComponent(element); 
  }

  /** Increase row count */
  public void addRowCount() { m_currRow++; m_currCol = -1; }

  /** Increase col count */
  public void addElementCount() { m_currCol++; }

  /** Increase header count */
  public void addHeaderElementCount() {
    // Header elements must be in row 0. The first header call moves the row back to -1, so header
    // elements are not stored as cells and the next addRowCount gives data row 0.
    m_currCol++;
    if (!m_headerCreated) {
      if (m_currRow != 0) {
        ErrorHandler.report(3,
          "Table header element must be in first row",
          "Current table row is '" + m_currRow + "'. Should be 0");
      }
      pv.awt.PVTable t = (pv.awt.PVTable)m_object;
      t.setColumnHeaderHeight(20);
      // Dont count the header as a row
      m_currRow--;
      m_headerCreated = true;
    }
  }
}
