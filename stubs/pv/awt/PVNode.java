// Stand-in for the outside AWT widget kit pv.awt: tree node handle (own code, written from the callers).
package pv.awt;

/** A node of a PVTree: its text and the image-list indexes for the normal and selected look. */
public class PVNode
{
    protected String m_text;
    protected int    m_image;
    protected int    m_selectedImage;

    protected PVNode( String text, int image, int selectedImage )
    {
        m_text = text == null ? "" : text;
        m_image = image;
        m_selectedImage = selectedImage;
    }
}
