// Stand-in for the outside AWT widget kit pv.util: image loading helper (own code, written from the callers).
package pv.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;

public class PVImage
{
    /**
     * Loads an image file and waits until it is read. A missing or unreadable file gives null.
     * comp is the component the image is made for (used to wait for the loading).
     */
    public static Image file( Component comp, String path )
    {
        if (path == null || !new File( path ).isFile())
            return null;
        try
        {
            Image img = Toolkit.getDefaultToolkit().createImage( path );
            MediaTracker mt = new MediaTracker( comp != null ? comp : new java.awt.Canvas() );
            mt.addImage( img, 0 );
            mt.waitForID( 0 );
            return mt.isErrorID( 0 ) ? null : img;
        }
        catch (Exception ex)
        {
            return null;
        }
    }
}
