// Stand-in for the outside AWT widget kit pv.awt: plain text push button (own code, written from the callers).
package pv.awt;

/**
 * A push button that shows a text. The callers only declare fields of this type, so it is the
 * image button used without images.
 */
public class PVButton extends PVImageButton
{
    public PVButton()
    {
        super();
    }

    public PVButton( String label )
    {
        super( label );
    }
}
