package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.PersistentData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pv.awt.PVCell;
import pv.awt.PVColumn;
import pv.awt.PVTable;
import pv.awt.PVTableActionEvent;

/**
 * Contains code for creating and updating a table element
 * Extends GUIComponent so we can set it as the data element of a table.
 *
 * This class is abstract; subclasses implement the concrete table elements.
 */
public abstract class GUITableElement extends GUIComponent
  implements ActionListener {

  /**
   * Becomes true in setTableData whether or not the element was stored in the table. Until then
   * paintCell does nothing and getCell and getColumn return null.
   */
  private boolean m_objectConstructed = false;

  // Position info
  protected int m_row = -1;
  protected int m_col = -1;

  // Parent
  protected GUITable m_table = null;
  
  public void disposeObject() {
  }

  public abstract void configure();  

  public void actionPerformed(ActionEvent ae) {   
    if (ae instanceof PVTableActionEvent) {
      // Support for filter lists.
      if (m_table.m_selectlist == true) {
       
        // In a select-list table the current cell uses TextfieldColorSelect, with default
        // "93-158-212".
        m_table.getTable().setCurrentCellColor (parseColor(
          PersistentData.getStringValue("TextfieldColorSelect", "93-158-212")));
        
        
        // Only elements with a non-empty m_sref and a dependant object update the shared handler
        // and collapse the rows again.
        if (!"".equals(m_sref) && m_dependantObject != null) {

          GUITable.m_handler.AddSelectedComponent(this, m_row);    
          GUITable.m_handler.AddSelectedItemname(m_table.getTable().getCellText(m_row, 1));
          m_table.collapseRows(true);
        }
       
        // Select the row of this element
        m_table.getTable().setSelectedRow(m_row);
        
        // If the table did not take the row as its selection, the selection is cleared.
        if (m_row != m_table.getTable().getSelectedRow()) {
          m_table.getTable().clearSelection();
        }
             
      } else {
          m_table.getTable().setCurrentCellColor (getCell().getBackground());
      }

      
      PVTableActionEvent e = (PVTableActionEvent)ae;

      // Cancel the event if writing is not allowed
      switch (e.getID()) {
        case -16777209:
          // For this event ID the edit is cancelled unless writing is allowed.
          if (!isWriteAllowed()) {
            e.setCancel(true);
          }
          break;

      }


    }
  }

  /** Configure a table element with common atributes */
  public boolean handleAttributes() {
    String value = null;

    boolean result = super.handleAttributes();

    return result;
  }

  /** Set a link to the table in which this element resides */
  public void setTableData(GUITable table, int row, int col) {
    m_table = table;
    m_row = row;
    m_col = col;

    PVTable t = null;

    // Only non-negative positions are stored in the table. Header elements at row -1 are linked
    // but not placed.
    if (m_table != null && m_row >= 0 && m_col >= 0) {
      t = m_table.getTable();
      t.setValueAt(this, row, col);
    }


    m_objectConstructed = true;
  }

  /**
   * Sub classes should call this method whenever they change "something" that will
   * reflect on the visual representation of the table cell.
   */
  public void paintCell() {
    if (m_objectConstructed) {
      m_table.getTable().paintCell(m_row, m_col);
    }
  }

  /** Retrive a reference to the table cell */
  public PVCell getCell() {
    if (m_objectConstructed) {
      return m_table.getTable().getCell(m_row, m_col);
    } else {
      return null;
    }
  }

  /** Retrive a reference to the table column */
  public PVColumn getColumn() {
    if (m_objectConstructed) {
      return m_table.getTable().getColumn(m_col);
    } else {
      return null;
    }
  }

  /** check if GUI Object
   *  is constructed.
   */
   public boolean isObjectConstructed() { 
    return m_objectConstructed; 
  }
}
