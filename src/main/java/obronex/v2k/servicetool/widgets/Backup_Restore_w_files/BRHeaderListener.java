/*
 * Defines a listener for three column header events, inhibit, reset and clicked, each delivered
 * through its own method. Each event is a separate subclass of one EventObject type that carries
 * only its source.
 */
package obronex.v2k.servicetool.widgets.Backup_Restore_w_files;

import java.util.EventListener;
import java.util.EventObject;

/***
 * Alarm column header listener interface
 * 
 * 
 ****************************************************************************/
public interface  BRHeaderListener
    extends EventListener {

    /**
     * This listener interface contains empty methods to implement.
     */

    public void alarmHeaderInhibitEvent( AlarmHeaderInhibitEvent event );
    public void alarmHeaderResetEvent( AlarmHeaderResetEvent event );
    public void alarmHeaderClickedEvent( AlarmHeaderClickedEvent event );

    
    /***
     * Class for event
     */
    class AlarmHeaderEvent
        extends EventObject {
        
        /**
         * Nested classes of an interface are public and static, but these constructors have
         * package access, so only code in this package can create the events.
         */
        AlarmHeaderEvent( Object src ) {
            super( src );
        }
    }

    
    /***
     * Event definitions for different events
     */
    class AlarmHeaderClickedEvent
        extends AlarmHeaderEvent {

        AlarmHeaderClickedEvent( Object src ) {
            super( src );
        }
    }

   class AlarmHeaderInhibitEvent
        extends AlarmHeaderEvent {
        
        AlarmHeaderInhibitEvent( Object src ) {
            super( src );
        }
    }

   class AlarmHeaderResetEvent
        extends AlarmHeaderEvent {
        
        AlarmHeaderResetEvent( Object src ) {
            super( src );
        }
    }

}
