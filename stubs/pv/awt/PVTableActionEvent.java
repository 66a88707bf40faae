// Stand-in for the outside AWT widget kit pv.awt: the action event of the table (own code, written from the callers).
package pv.awt;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Event a PVTable sends to its action listeners. The source is the table, row and col name the
 * cell concerned and getID() tells what happened (the ID constants below). A listener may veto
 * what the table would do next with setCancel(true), and for EDIT_START it may hand in the editor
 * the table is to use with setEditingComponent.
 */
public class PVTableActionEvent extends ActionEvent
{
    /** Base of the table's event IDs (and of the hitTest codes), 0xFF000000. */
    public static final int BASE           = 0xFF000000;
    /** The current cell was left for another one (row/col name the cell left). */
    public static final int CELL_LEFT      = BASE + 6;
    /** A cell editor is about to open; cancel to refuse, setEditingComponent to choose it. */
    public static final int EDIT_START     = BASE + 7;
    /** A cell editor is being closed with commit; cancel to keep the editor value out of the model. */
    public static final int EDIT_END       = BASE + 8;
    /** A cell was clicked; cancel to keep the table from toggling a check box cell. */
    public static final int CELL_CLICKED   = BASE + 9;
    /** The selection of a list editor (a Choice) changed; the edit is committed right after. */
    public static final int EDITOR_CHANGED = BASE + 14;

    /** Row of the cell the event is about, -1 for none. */
    public int row = -1;
    /** Column of the cell the event is about, -1 for none. */
    public int col = -1;

    private boolean   m_cancel = false;
    private Component m_editingComponent = null;

    public PVTableActionEvent( Object source, int id, int row, int col, Component editingComponent )
    {
        super( source, id, null );
        this.row = row;
        this.col = col;
        m_editingComponent = editingComponent;
    }

    /** Vetoes (true) or allows (false) what the table does after the listeners have run. */
    public void setCancel( boolean cancel )
    {
        m_cancel = cancel;
    }

    public boolean getCancel()
    {
        return m_cancel;
    }

    /** The cell editor the event is about, or null. */
    public Component getEditingComponent()
    {
        return m_editingComponent;
    }

    /** For EDIT_START: the component the table is to open as the cell's editor. */
    public void setEditingComponent( Component c )
    {
        m_editingComponent = c;
    }
}
