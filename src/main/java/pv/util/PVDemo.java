package pv.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.util.Vector;

public class PVDemo extends Window
{
	static Font m_f[] = { new Font( "Courier", Font.BOLD|Font.ITALIC, 50   ),				/* bold italic 50-point fixed */
								new Font( "SansSerif", Font.BOLD, 13 ),								/* bold 13-point variable */
								new Font( "Courier", Font.PLAIN, 12 ),								/* 12-point fixed */
							  };
	static Vector	m_list;
	static int		m_iCount;
	int				m_w = 453;
	int				m_h = 380;
	int				m_clr;
	Image			m_im;
	String			m_name;
	String			m_s = "Examplesoft ";

	void draw( Graphics g )
	{
		int f, hf;
		int x, y, i, j, k;
		int b, bk;
		int w, h;

		f = hf = -1;
		w = m_w;
		h = m_h;

		Color clr[] = new Color [4];
		// At m_clr 0 the grays are 0, 128, 192 and 255. At 192 they are all 192, the background
		// gray, so the text and box fade out.
		i = m_clr;
		clr[0] = new Color ( (i<<16) | (i<<8) | i );
		i = 128 + i/3;
		clr[1] = new Color ( (i<<16) | (i<<8) | i );
		clr[2] = Color.lightGray;
		i = 255 - m_clr/3;
		if (i < 192)
			i = 192;
		clr[3] = new Color ( (i<<16) | (i<<8) | i );

		g.setColor( clr[2] );																		/* background */
		g.fillRect( 0, 0, w, h );

		// Runs until both the big title and the text are drawn. Below 165 the title is drawn first
		// and the text covers it. From 165 on it is drawn second, on top.
		while (f + hf < 0)															/* big title goes under the text once it fades */
		{
			if (f < 0 && (m_clr < 165 || hf == 0))
			{
				f = 0;
				k = 192 + m_clr/5;
				g.setFont( m_f[0] );
				g.setColor( new Color( (k<<16) | (k<<8) | k ) );								/* highlight */
				g.drawString( m_s, 20, 200 );
				k = 192 - m_clr/4;
				g.setColor( new Color( (k<<16) | (k<<8) | k ) );								/* shadow */
				g.drawString( m_s, 24, 204 );
				g.setColor( clr[2] );																/* face */
				g.drawString( m_s, 22, 202 );
			}
			if (hf < 0)
			{
				hf = 0;
				g.setColor( clr[3] );
				g.setFont( m_f[1] );
				String s = m_s + m_name + " Demonstration Version";
				x = (w - 10 - g.getFontMetrics().stringWidth( s )) / 2;						/* center title */
				g.drawString( s, x, 40 );
				g.drawRect( 135, m_h - 70, 200, 28 );
				g.drawString( "I Accept These Terms", 166, m_h - 50 );
				g.setColor( clr[0] );															/* clear text color */
				g.drawString( s, x + 1, 41 );
				g.drawRect( 134, m_h - 71, 201, 29 );
				g.setColor( clr[1] );
				g.drawRect( 134, m_h - 71, 200, 28 );
				g.setColor( clr[0] );
				g.drawString( "I Accept These Terms", 165, m_h - 51 );

				y = 55;
				g.setFont( m_f[2] );
				g.drawString( "Thank you for trying the Examplesoft " + m_name + ".", 40, y += 16 );
				g.drawString( "This is a fully functional unlicensed copy of the", 40, y += 16 );
				g.drawString( m_name + " for evaluation use only.", 40, y += 16 );
				g.drawString( "I understand that I may use it only for evaluation.", 40, y += 26 );
				g.drawString( "Any other use requires purchase of a licensed copy.", 40, y += 16 );
				g.drawString( "To order a registered version of " + m_name, 40, y += 26 );
				g.drawString( "Phone:    800-555-0100 or 609-555-0101", 80, y += 16 );
				g.drawString( "Fax:      609-555-0102", 80, y += 16 );
				g.drawString( "Internet: http://www.examplesoft.example", 80, y += 16 );
				g.drawString( "          sales@examplesoft.example", 80, y += 16 );
				g.drawString( "In England", 40, y += 16 );
				g.drawString( "Phone:    0190-555-0103", 80, y += 16 );
				g.drawString( "Fax:      0190-555-0104", 80, y += 16 );
			}
		}

		g.setColor( clr[1] );															/* shadow on right and bottom edges */
		// The 12-pixel shadow strips sit inside the window. The bevel below then works within the
		// reduced width and height.
		w -= 12;
		h -= 12;
		g.fillRect( w, 12, 12, h );
		g.fillRect( 12, h, w, 12 );

		x = 1;
		y = 0;
		bk = 0x6DA440;
		b = 0x2936D0;
      // Two bevels of seven one-pixel rings each. Every ring takes the next 3-bit shift of b and
      // bk and uses its low 2 bits to index clr.
      for (j = 0; j < 2; j++)
         {
         for (i = 7; --i >= 0; )
            {
            g.setColor( clr[(b>>=3)&3] );
            y++;																// move right and bottom edges for shadow
            h--;
            g.drawLine( x, y, x, h );
            w--;
            g.drawLine( x, y, w, y );
            g.setColor( clr[(bk>>=3)&3] );
            g.drawLine( x++, h, w, h );
            g.drawLine( w, y, w, h );
            }
											// colour patterns for the second bevel
         bk = 0x4D9090;
         b = 0x053408;
         }
		}

	public void paint( Graphics g )
	{
		boolean b;

		b = (g != null ? false : true);
		// Called with null, the window fetches and later disposes its own Graphics.
		if (b && (g = getGraphics()) == null )										/* get graphics */
			return;																	/* cant */
		// The offscreen image is made only before the animation starts.
		if (m_clr == 0 && m_im == null)												/* if not animating and no image yet */
		{
			try			{ m_im = createImage( m_w, m_h ); }
			catch( Exception ex) { }
		}
		Graphics off = m_im == null ? g : m_im.getGraphics();						/* use offscreen image if we have one */
		try
			{ draw( off ); }
		catch ( Exception ex)
			{ }
		if (m_im != null)															/* if we have offscreen image */
		{
			g.drawImage( m_im, 0, 0, this );										/* draw image */
			off.dispose();															/* discard off screen graphics */
		}
		if (b)
			g.dispose();															/* get rid of graphics */
	}

	public static Frame getFrame( Component comp )
	{
		// Returns null when no parent is a Frame.
		for (; comp != null && !(comp instanceof Frame); comp = comp.getParent())
			;
		return (Frame)comp;
	}

	public PVDemo( Frame frm, Object obj )
	{
		// A hidden Frame is made as owner when none is given.
		super( frm == null ? new Frame() : frm );
		m_iCount++;																	/* one more window open */
		m_name = doIt( obj, false );

		setBackground( Color.lightGray );

		show();																		/* show with no size set */
		reshape( 0, 0, m_w, m_h );													/* set final size */
		hide();
		show();																		/* force repaint */
		m_clr = 0;																	/* start clr wheel */
	}

	public boolean handleEvent( Event evt )
	{
		int i, j;

	 	if (    (evt.id == Event.KEY_PRESS && evt.key <= 32 )						/* cr, space or backspace */
	 		 || (evt.id == Event.MOUSE_DOWN && evt.y > m_h - 72						/* mouse down near button */
	 		 			 && evt.x > 130 && evt.x < 340 )
	 		)
		{
			try																		/* sleep interrupted */
			{
				// Each step is (225 - m_clr)/8, aiming past 192, so steps never drop below 4 and
				// the clamp ends the loop. From 0 the values run 28, 52, 73 and so on.
				while (m_clr < 192)													/* animate clr wheel to 192 */
				{
					i = 225 - m_clr;												/* modify speed */
					j = i/8;													/* by distance to 225 */
					if ((m_clr += j) > 192)
						m_clr = 192;
					paint( null );													/* draw into offscreen image and/or screen */
					Thread.sleep( m_clr == 192 ? 750 : 110 );						/* slow down at end */
				}
			}
			catch( Exception ex )	{ }
			// Every event is consumed, not only the closing key or click.
			dispose();													/* get rid of ourselves */
		}
		return true;
	}

   public static String doIt( Object obj, boolean bUnique )
   {
		String s;
		int i, j;
		char c;

		// The constructor counts the window before calling here, so a unique name is refused as
		// soon as a second window exists.
		if (m_iCount > 1 && bUnique)												/* if more than one window and unique names required */
			return( null );

		if (obj == null)															/* no object specified?? */
			obj = "PVClass";														/* kludge */
		s = (obj instanceof String ? (String)obj : obj.getClass().toString());		/* get class/string name */
		i = j = s.length();
		// Walks back from the end to the character after the last '.', and j ends at the first '$'
		// after that dot. For example "class pkg.Outer$Inner" gives "Outer", and "PVClass" gives
		// "PVClass". The character at index 0 is never examined.
		while (--i > 0 && ((c = s.charAt( i )) != '.' || ++i == 0))					/* backup to beginning of name */
			if (c == '$')															/* if found what looks like part of extension */
				j = i;																/* save position */
		s = s.substring( i, j );													/* get java class/string of interest */

		if (m_list == null)															/* if no classes yet */
			m_list = new Vector();													/* allocate list */

		i = m_list.size();															/* get how many classes in list */
		// A name already in the list is returned as-is, unless unique names are required.
		while (--i >= 0)															/* while there are classes left to dupl check */
			if (s.compareTo( (String)m_list.elementAt( i )) == 0)					/* if have duplicate class */
				return( bUnique ? null : s );										/* duplicate rejected when unique names required */
		if (i < 0)
			m_list.addElement( s );													/* if not dupl, add class to list */
		return( s );
   }

}
