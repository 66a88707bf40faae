/*
 * Draws one numbered row of a check list as an AWT component: a one based item number, the
 * translated text and a checked or unchecked image. Setters change the text, the check state and
 * the selection, and can repaint the text and box areas recorded by the last paint. On each paint
 * the sizes are recomputed from the font and viewSettings.ratio, and then the field with its
 * number and text and the state box are drawn, which updates those areas. A press on the item
 * whose index was entered last reaches the single registered listener as a
 * DnCheckListItemSelectedEvent.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;

//
//Composant de gestion d'un "Item" de CheckList
//
public class DnCheckListItem2 extends Component implements MouseListener {
    private String  m_dataText;
    /**
     * Check state, which picks the checked or unchecked image when painting.
     */
    protected boolean m_dataState;
    private int m_dataValue;

    /**
     * Fixed row height; the size methods return it unscaled, while the image side is multiplied by
     * viewSettings.ratio.
     */
    public static final int DNCHECKLISTITEM_HEIGHT=19;

    private static final int DNCHECKLISTITEM_DEBUG_NO=20;
    /**
     * Static and shared by every DnCheckListItem2, but separate from the field of the same name in
     * DnCheckListItem.
     */
    private static int stcEnteredIndex=-1; //index of the item the mouse last entered
     
    /**
     * At most one listener; addEventListener throws if the slot is already taken.
     */
    private DnCheckListItemListener	eventListener = null;
	private int 				m_ItemIndex; // zero based index
	private int					m_widthText;
	private int					m_widthImage;
	private int					m_heightText;
	private int					m_heightImage;
	private int					m_offsetXLeft;
	private int					m_offsetXRight;
	private int					m_offsetYText;
	private int					m_offsetYImage;
	private int					m_gapX;
	/**
	 * A value of 1 places the box at the right edge; any other value places it at the left, before
	 * the text.
	 */
	private int					m_alignment;
	/**
	 * Style 0 gives an inset sunken fill and the smaller font; any other value gives a flat
	 * full-width fill and shifts the number and text 10 pixels right.
	 */
	private int         		m_style;
	private double				m_componentwidth;
	private double				m_componentheight;
	private Font				m_fontPeriod=null;
	private Color				m_backgroundColorSelected;
	private Color				m_backgroundColor;
	private Color				m_foregroundColorSelected;
	private Color				m_foregroundColor;
	private boolean				m_bSelected;
	/**
	 * Filled in by each paint and used by the setters as repaint areas; they stay at zero size
	 * until the first paint.
	 */
	private Rectangle			m_TextRect;
	private Rectangle			m_StateRect;

    /**
     * Listens to its own mouse events; init supplies colours, font and height, so only index,
     * alignment and style come from the arguments.
     */
    public DnCheckListItem2(int index,int alignment,int style) {
	    m_style=style;
	    m_alignment=alignment;
	    m_ItemIndex=index;
	    addMouseListener(this);
        m_TextRect=new Rectangle();
        m_StateRect=new Rectangle();
        m_dataText = new String("");
        init();
    }

	public void setDataText(String text,boolean repaint) {
		// Nothing is repainted if the text is unchanged; passing null throws NullPointerException
		// from compareTo.
		if(text.compareTo(m_dataText)!=0){
	        m_dataText = text;
	        if(repaint){
	        	repaint(m_TextRect.x,m_TextRect.y,m_TextRect.width,m_TextRect.height);
	        	repaint(m_StateRect.x,m_StateRect.y,m_StateRect.width,m_StateRect.height);
	        }
		}
	}

	public String getDataText() {
		return m_dataText;
	}

	public void setDataState(boolean state,boolean repaint) {
		// Changing the state repaints both areas, because the box image depends on it.
		if(state!=m_dataState){
	        m_dataState = state;
	        if(repaint){
	        	repaint(m_TextRect.x,m_TextRect.y,m_TextRect.width,m_TextRect.height);
	        	repaint(m_StateRect.x,m_StateRect.y,m_StateRect.width,m_StateRect.height);
	        }
		}
	}

	public boolean getDataState() {
		return m_dataState;
	}

	public void setDataValue(int value) {
		m_dataValue=value;
	}

	public int getDataValue() {
		return m_dataValue;
	}

	public int getItemIndex() {
		return m_ItemIndex;
	}

	public void setItemIndex(int index) {
		m_ItemIndex=index;
	}

	public boolean getSelected() {
		return m_bSelected;
	}

	/**
	 * Selection swaps both the background and the foreground colour, so the text area has to be
	 * redrawn as well.
	 */
	public void setSelected(boolean selected,boolean repaint) {
		if(selected!=m_bSelected){
			m_bSelected=selected;
			if(repaint){
	        	repaint(m_TextRect.x,m_TextRect.y,m_TextRect.width,m_TextRect.height);
	        	repaint(m_StateRect.x,m_StateRect.y,m_StateRect.width,m_StateRect.height);
			}
		}
	}

	/**
	 * Width 0 lets the layout choose the width; the height is always 19.
	 */
	public Dimension getMaximumSize() {
		return new Dimension(0,(int)m_componentheight);
	}

	public Dimension getMinimumSize() {
		return new Dimension(0,(int)m_componentheight);
	}

	public Dimension getPreferredSize() {
		return new Dimension(0,(int)m_componentheight);
	}

	public void setBackgroundColorSelected(Color newcolor) {
		m_backgroundColorSelected=newcolor;
	}

	public void setBackgroundColor(Color newcolor) {
		m_backgroundColor=newcolor;
	}

	public void setForegroundColorSelected(Color newcolor) {
		m_foregroundColorSelected=newcolor;
	}

	public void setForegroundColor(Color newcolor) {
		m_foregroundColor=newcolor;
	}

	/**
	 * Fonts are 9 or 10 points times viewSettings.ratio, truncated to an int, e.g. 10*1.5 = 15 for
	 * styles other than 0.
	 */
	private void init() {
        m_bSelected=false;
        m_foregroundColorSelected=new Color(255,255,255);
        m_foregroundColor=new Color(0,0,0);
		if(m_style==0){
	        m_fontPeriod=new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(9*viewSettings.ratio));
	        m_backgroundColorSelected=new Color(78,165,200);;
	        m_backgroundColor=new Color(144,240,255);
		}
		else{
	        m_fontPeriod=new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(10*viewSettings.ratio));
	        m_backgroundColorSelected=new Color(156,192,202);
	        m_backgroundColor=new Color(206,242,252);
		}
		m_componentwidth=100;
		m_componentheight=DNCHECKLISTITEM_HEIGHT;
    }

	/**
	 * Recomputed on every paint, so the image size always matches the current ratio; e.g. ratio 2
	 * gives 38 pixels.
	 */
	private void CalculateSizes(Graphics g) {
		g.setFont(m_fontPeriod);
		FontMetrics metricsPeriodText=g.getFontMetrics(m_fontPeriod);
	    m_widthText=metricsPeriodText.stringWidth("YY.MM.DD--->YY.MM.DD");
	    m_heightText=metricsPeriodText.getHeight();
	    m_widthImage=(int)(DNCHECKLISTITEM_HEIGHT*viewSettings.ratio);
	    m_heightImage=(int)(DNCHECKLISTITEM_HEIGHT*viewSettings.ratio);
	    m_gapX=-DNCHECKLISTITEM_HEIGHT;
	    m_offsetXRight=0;
	    m_offsetXLeft=3;
	    m_offsetYText=4;
	    m_offsetYImage=1;
	}

	/**
	 * The order matters, because both draw methods depend on the sizes set by CalculateSizes.
	 */
	public void paint(Graphics g) {
		super.paint(g);
	    CalculateSizes(g);
        drawTextField(g);
        drawStateBox(g);
	}

    private void drawTextField(Graphics g) {
        int x,y,width,height;
        if(m_bSelected)
        	g.setColor(m_backgroundColorSelected);
        else
			g.setColor(m_backgroundColor);
        // Alignment 1 puts the text at the left and the box at the right edge. Any other value
        // puts the box first, so the text starts at 3 + image width, e.g. 3+19 = 22.
        if(m_alignment==1){
	        x=m_offsetXLeft;
	    }
	    else{
	        x=m_offsetXLeft+m_widthImage+m_offsetXRight;
	    }
	    y=m_offsetYText;
	    // Width is the same for both alignments, e.g. 200-3-19 = 178 for a 200 pixel item at ratio
	    // 1.
	    width=getBounds().width-m_offsetXLeft-m_widthImage-m_offsetXRight;
	    height=m_heightText;
        m_TextRect.x=x;
        m_TextRect.y=y;
        m_TextRect.width=width;
        m_TextRect.height=(int)(height*viewSettings.ratio);
        // Style 0 narrows the sunken fill: with the box first at ratio 1, x = 22, so the fill
        // spans 35 to 196 (width 178-17 = 161) and leaves the number outside it.
        if(m_style==0) 
        	g.fill3DRect(x+13,y,width-17,height,false);
        else{
        	g.fillRect(x,y,width,height);
        	// The fill is already drawn, so this shift moves only the number and the text.
        	x+=10;
        }
        if(m_bSelected)
        	g.setColor(m_foregroundColorSelected);
        else
			g.setColor(m_foregroundColor);
		
        g.setFont(m_fontPeriod);

        // one based item number in front of the text
        Integer mIndex = new Integer(m_ItemIndex+1);
        g.drawString(mIndex.toString(), x+1 ,m_offsetYText+m_heightText-3);
        
        // Both strings share the baseline 4 + font height - 3, e.g. 13 for a 12 pixel font.
        g.drawString(LanguageManager.instance().simpleTranslate(m_dataText),x+16,m_offsetYText+m_heightText-3);
    }

    private void drawStateBox(Graphics g) {
        int	picX,picY;
        if(m_alignment==1){
	        // With the box at the right in a 200 pixel item at ratio 1, picX = 181.
	        picX=getBounds().width-m_widthImage-m_offsetXRight;
	    }
	    else{
	        picX=m_offsetXLeft;
	    }
        picY=m_offsetYImage;
        m_StateRect.x=picX;
        m_StateRect.y=picY;
        m_StateRect.width=m_widthImage;
        m_StateRect.height=m_heightImage;
	    // The image is chosen by m_dataState, and m_StateRect records the box at the scaled
	    // m_widthImage size.
	    if(m_dataState)
	    	g.drawImage(ImageManager.instance().getImageChecked(this),picX,picY,this);
	    else
	        g.drawImage(ImageManager.instance().getImageUnchecked(this),picX,picY,this);
    }

	public void mousePressed(MouseEvent e) {
		Debug.out(80,"mousePressed "+String.valueOf(m_ItemIndex));
	    // A press counts only on the item whose index was recorded by the last mouseEntered; with
	    // no listener it is only logged.
	    if(stcEnteredIndex==m_ItemIndex){ // only react when the mouse last entered this item
            DnCheckListItemSelectedEvent event=new DnCheckListItemSelectedEvent(this,m_ItemIndex);
            if(eventListener!=null){
		        eventListener.checklistItemSelectedEvent(event);
		    }
	    }
	}

	public void mouseClicked(MouseEvent e) {
		Debug.out(80,"mouseClicked "+String.valueOf(m_ItemIndex));
	}

	public void mouseReleased(MouseEvent e) {
		Debug.out(80,"mouseReleased "+String.valueOf(m_ItemIndex));
	}

	public void mouseEntered(MouseEvent e) {
		Debug.out(80,"mouseEntered "+String.valueOf(m_ItemIndex));
		// Stores this index for the mousePressed check on any instance of this class.
		stcEnteredIndex=m_ItemIndex;
		String vendorcheck = PersistentData.getStringValue("PerformVendorCheck", "true");
		if (vendorcheck.equals("true"))
		{
			System.getProperty("java.vendor");
		}
	}

	public void mouseExited(MouseEvent e) {
		Debug.out(80,"mouseExited "+String.valueOf(m_ItemIndex));
	}

	/**
	 * Single listener; a second registration throws TooManyListenersException until
	 * removeEventListener runs.
	 */
	public void addEventListener(DnCheckListItemListener listener) throws TooManyListenersException{
		if (eventListener != null)
			throw new TooManyListenersException();
		eventListener = listener;
	}

	/**
	 * Resets the single listener slot, after which addEventListener accepts a listener again.
	 */
	public void removeEventListener(DnCheckListItemListener listener){
		eventListener = null;
	}
}
