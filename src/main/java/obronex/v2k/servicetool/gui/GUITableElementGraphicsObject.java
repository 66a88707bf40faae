/*
 * Puts a graphics object wrapper into a table cell, picks it from the class attribute during
 * handleAttributes, and forwards refresh, update and handleParameters to it. Two class values are
 * recognised: one makes a status-icon wrapper and the other an AssignTable wrapper. Any other
 * value is reported and leaves no wrapper. The wrapper's object becomes this element's m_object.
 * Without a wrapper the forwarding methods do nothing, toString gives an empty string and
 * handleParameters returns false.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ErrorHandler;

import java.awt.event.ActionEvent;

import pv.awt.PVTableActionEvent;

/**
 * Table element that delegates to a graphics object wrapper chosen
 * by the "class" attribute.
 */
public class GUITableElementGraphicsObject extends GUITableElement
{
    /**
     * Set only in handleAttributes; stays null when the class attribute is missing or not
     * supported.
     */
    GUIGraphicsObjectWrapper m_wrapper = null;
	
//******************************************************************************
//*   createObject
//******************************************************************************
	public boolean createObject( GUIObject parent )
	{
	    return true;
	}

//******************************************************************************
//*   disposeObject
//******************************************************************************
    public void disposeObject()
    {
    }

//******************************************************************************
//*   refresh
//******************************************************************************
    public void refresh( boolean state )
    {
        if( m_wrapper != null )
            m_wrapper.refresh( state );
    }

//******************************************************************************
//*   update
//******************************************************************************
	public void update()
	{
        if( m_wrapper != null )
            m_wrapper.update();
	}

//******************************************************************************
//*   toString
//******************************************************************************
	public String toString()
	{
		if( m_wrapper != null )
		{
			// An AssignTable wrapper supplies its value as the cell text; any other wrapper gives
			// its own toString.
			if( m_wrapper instanceof GUIAssignTableWrapper )
			{
				return ((GUIAssignTableWrapper)m_wrapper).getValue();
			}
			else 
			{
				return m_wrapper.toString();
			}
		}
		return "";
	}

//******************************************************************************
//*   handleParameters
//******************************************************************************
	public boolean handleParameters()
    {
	    // Without a wrapper the parameters count as not handled.
	    if( m_wrapper == null ) return false; 
        return m_wrapper.handleParameters();
	}

//******************************************************************************
//*   handleAttributes
//******************************************************************************
	public boolean handleAttributes()
    {
        String value = null, classid = null;
		boolean result = super.handleAttributes();
		// The class attribute is read only after the base attribute handling succeeds; the
		// returned result is the base result even when the class is not supported.
		if( result )
		{
			value = getAttributeValue( "class" );
			// A missing class attribute leaves m_wrapper null without any report.
			if( value != null )
			{
				classid = value;
				if( classid.equals("status-icon") )
				{
					m_wrapper = new GUITableElementStatusIconWrapper( this );
				}
				else if( classid.equals("AssignTable") ) {
					m_wrapper = new GUIAssignTableWrapper( this );
				} else {
					// error: other classes aren't supported
					ErrorHandler.report( 3, 
										 "Error in XML file", 
										 "Object "+classid+" is not supported in table structure" );
				}
				
				// set object
				if( m_wrapper != null )
					m_object = m_wrapper.getObject();
			} // end (we have a class id)
		} // end (result )
		return result;
	}

//******************************************************************************
//*   configure
//******************************************************************************
	public void configure()
	{
		
	}

//******************************************************************************
//*   actionPermormed
//******************************************************************************
    public void actionPerformed( ActionEvent ae )
    {
        super.actionPerformed( ae );

        if( ae instanceof PVTableActionEvent )
        {
            PVTableActionEvent e = (PVTableActionEvent)ae;

            // Table events on a cell without both read and write access are cancelled.
            if( !isWriteAllowed() || !isReadAllowed())
            {
                e.setCancel( true );
                return;
            }

            
            // read info
            int iCol = e.col;
            int iRow = e.row;
            
            switch( e.getID() )
            {
                // This event is always allowed, and the wrapper takes no part in it.
                case -16777209:
                    e.setCancel( false );
                    break;

                // This event is always cancelled.
                case -16777208:
                    e.setCancel( true );
                    break;


                case -16777207:
                    
                    // Only for this cell with an AssignTable wrapper does this event confirm the
                    // wrapper through OnOk and then collapse the table's rows; with a status-icon
                    // wrapper it does nothing.
                    if( iCol==m_col && iRow==m_row && m_wrapper instanceof GUIAssignTableWrapper)
                    {
                        ((GUIAssignTableWrapper)m_wrapper).OnOk();
                        m_table.collapseRows(true);
                    }
                    break;
            }
        }
    }    
}
