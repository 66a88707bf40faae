package obronex.v2k.servicetool.widgets.Backup_Restore_w_files;

/**
 * Exception class for errors in backup and restore datamodel layer
 * 
 * 
 ***********/
public class BRException
    extends Exception {

    /**
     * Without a message, getMessage returns null.
     */
    public BRException() {
        super();
    }

    /**
     * msg becomes the text returned by getMessage.
     */
    public BRException( String msg ) {
        super( msg );
    }
}
