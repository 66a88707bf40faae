// Stand-in for the outside AWT widget kit pv.awt: image/text push button (own code, written from the callers).
package pv.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import pv.util.PVImage;

/**
 * A button that draws an image, a text or both. Image slots: 0 up, 1 pressed, 2 up while the mouse
 * is over it, 3 disabled; a missing slot falls back to slot 0. As a check box it toggles its pressed
 * state on each click. A click sends an ActionEvent with the action command (the text when no
 * command is set).
 */
public class PVImageButton extends PVCanvas
{
    protected Image   m_images[] = new Image[4];
    protected String  m_text = "";
    protected int     m_text3D = 1;             // 0 = flat text, else engraved by m_text3DDepth pixels
    protected int     m_text3DDepth = 1;
    protected int     m_borderStyle = 1;        // 0 = no border, else 3D frame
    protected boolean m_stretched = false;
    protected boolean m_checkBox = false;
    protected boolean m_pressed = false;        // pressed state (check box, or set by setPressed)
    protected boolean m_mouseDown = false;      // mouse button held on the button
    protected boolean m_mouseInside = false;
    protected boolean m_enableMouse = true;

    public PVImageButton()
    {
        enableEvents( java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK );
    }

    public PVImageButton( String label )
    {
        this();
        setText( label );
    }

    public void setImageAt( Image img, int slot )
    {
        if (slot >= 0 && slot < m_images.length)
        {
            m_images[slot] = img;
            repaint();
        }
    }

    /** Loads the image file into the slot; false when the file cannot be read. */
    public boolean setFileImageAt( String path, int slot )
    {
        Image img = PVImage.file( this, path );
        setImageAt( img, slot );
        return img != null;
    }

    public void setText( String text )
    {
        m_text = text == null ? "" : text;
        repaint();
    }

    public void setText3D( int style, int depth )
    {
        m_text3D = style;
        m_text3DDepth = depth > 0 ? depth : 1;
        repaint();
    }

    public void setStretchedImage( boolean b )
    {
        m_stretched = b;
        repaint();
    }

    public void setBorderStyle( int style )
    {
        m_borderStyle = style;
        repaint();
    }

    public void setCheckBox( boolean b )
    {
        m_checkBox = b;
    }

    public void setPressed( boolean b )
    {
        m_pressed = b;
        repaint();
    }

    /** false: the button ignores the mouse (a selected radio button in a button bar). */
    public void setEnableMouse( boolean b )
    {
        m_enableMouse = b;
        if (!b)
            m_mouseDown = false;
        repaint();
    }

    public String getActionCommand()
    {
        return m_command != null ? m_command : m_text;
    }

    protected void processMouseEvent( MouseEvent e )
    {
        if (m_enableMouse && isEnabled())
        {
            switch (e.getID())
            {
                case MouseEvent.MOUSE_PRESSED:
                    if (e.getButton() == MouseEvent.BUTTON1)
                    {
                        m_mouseDown = true;
                        repaint();
                    }
                    break;
                case MouseEvent.MOUSE_RELEASED:
                    if (m_mouseDown)
                    {
                        m_mouseDown = false;
                        if (contains( e.getX(), e.getY() ))
                        {
                            if (m_checkBox)
                                m_pressed = !m_pressed;
                            postAction( ActionEvent.ACTION_PERFORMED, e.getModifiers() );
                        }
                        repaint();
                    }
                    break;
                case MouseEvent.MOUSE_ENTERED:
                case MouseEvent.MOUSE_EXITED:
                    m_mouseInside = e.getID() == MouseEvent.MOUSE_ENTERED;
                    repaint();
                    break;
            }
        }
        super.processMouseEvent( e );
    }

    protected void processMouseMotionEvent( MouseEvent e )
    {
        boolean inside = contains( e.getX(), e.getY() );
        if (m_mouseDown && inside != m_mouseInside)
        {
            m_mouseInside = inside;
            repaint();
        }
        super.processMouseMotionEvent( e );
    }

    protected Dimension getContentSize()
    {
        int w = 16, h = 16, b = m_borderStyle != 0 ? 4 : 0;
        Image img = m_images[0];
        if (img != null && img.getWidth( this ) > 0)
        {
            w = img.getWidth( this ) + b;
            h = img.getHeight( this ) + b;
        }
        Font f = getFont();
        if (m_text.length() > 0 && f != null)
        {
            FontMetrics fm = getFontMetrics( f );
            w = Math.max( w, fm.stringWidth( m_text ) + 16 );
            h = img != null ? h + fm.getHeight() : Math.max( h, fm.getHeight() + 8 );
        }
        return new Dimension( w, h );
    }

    public void paint( Graphics g )
    {
        Dimension d = getSize();
        boolean down = m_pressed || (m_mouseDown && m_mouseInside);
        Image img = null;
        if (!isEnabled())
            img = m_images[3];
        else if (down)
            img = m_images[1];
        else if (m_mouseInside && m_enableMouse)
            img = m_images[2];
        // a pressed button without its own image shows the up image moved by one pixel
        int off = (down && img == null) ? 1 : 0;
        if (img == null)
            img = m_images[0];

        Color back = getBack();
        g.setColor( back );
        g.fillRect( 0, 0, d.width, d.height );
        int b = m_borderStyle != 0 ? 2 : 0;

        FontMetrics fm = null;
        int textH = 0;
        if (m_text.length() > 0 && getFont() != null)
        {
            g.setFont( getFont() );
            fm = g.getFontMetrics();
            textH = fm.getHeight();
        }
        if (img != null)
        {
            if (m_stretched)
                g.drawImage( img, b + off, b + off, d.width - 2 * b, d.height - 2 * b, this );
            else
            {
                int iw = img.getWidth( this ), ih = img.getHeight( this );
                // with a text the image is centred in the part above the text line
                int areaH = d.height - (fm != null ? textH : 0);
                if (iw > 0 && ih > 0)
                    g.drawImage( img, (d.width - iw) / 2 + off, (areaH - ih) / 2 + off, this );
            }
        }
        if (fm != null)
        {
            int x = (d.width - fm.stringWidth( m_text )) / 2 + off;
            int y = img != null ? d.height - b - fm.getDescent() - 1 + off
                                : (d.height - textH) / 2 + fm.getAscent() + off;
            if (m_text3D != 0)
            {
                g.setColor( Color.white );
                g.drawString( m_text, x + m_text3DDepth, y + m_text3DDepth );
            }
            Color fore = getForeground();
            g.setColor( !isEnabled() ? Color.gray : fore != null ? fore : Color.black );
            g.drawString( m_text, x, y );
        }
        if (b != 0)
            drawBevel( g, 0, 0, d.width, d.height, back, !down );
    }
}
