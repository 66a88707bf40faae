package obronex.v2k.servicetool.widgets.Chart;

import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

/**
 * Fixed-size strip of hand-painted image buttons. Trend and history act as a radio pair; export,
 * zoom+ and zoom- are momentary. Hit testing uses rectangles placed at the same offsets the images
 * are drawn at.
 */
public class ChartModeSelector extends Component implements ChartDefinitions,MouseListener  {
	
	//============================<Fields>======================================
	
	//components dimension
	private Dimension m_componentDimension;
	
	//font to draw with
	private Font m_font = null;
	
	//background color
	private Color m_backgroundColor;

	//foreground color
	private Color m_foregroundColor;

	//trend image selected
	private Image m_imgTrendSelected;
	
	//trend image deselected
	private Image m_imgTrendDeselected;
	
	//history image selected
	private Image m_imgHistorySelected;
	
	//history image deselected
	private Image m_imgHistoryDeselected;
	
	//Export image pressed
	private Image m_imgExportPressed;
	
	//Export image released
	private Image m_imgExportReleased;
	
	//Zoom+ image pressed
	private Image m_imgZoomUpPressed;
	
	//Zoom+ image released
	private Image m_imgZoomUpReleased;
	
	//Zoom- image pressed
	private Image m_imgZoomDownPressed;
	
	//Zoom- image released
	private Image m_imgZoomDownReleased;
	
	//flag for holding current display mode (trend or history)
	private boolean m_bTrend=true;

	//rectangle containing trend button
	private Rectangle m_rectTrend;
	
	//rectangle containing history button
	private Rectangle m_rectHistory;
	
	//rectangle containing export button
	private Rectangle m_rectExport;
	
	//rectangle containing Zoom+ button
	private Rectangle m_rectZoomUp;
	
	//rectangle containing Zoom- button
	private Rectangle m_rectZoomDown;
	
	//offset for trend button
	private int m_offsetTrend;
	
	//offset for history button
	private int m_offsetHistory;
	
	//offset for export button
	private int m_offsetExport;
	
	//offset for Zoom+ button
	private int m_offsetZoomUp;
	
	//offset for Zoom- button
	private int m_offsetZoomDown;

	//pressing flag for Zoom+ button
	private boolean m_bZoomupPressed;

	//pressing flag for Zoom- button
	private boolean m_bZoomdownPressed;
	
	//pressing flag for export button
	private boolean m_bExportPressed;
	
	private boolean m_SMversion = false;
	//=========================<Public section>=================================
	public ChartModeSelector(){
		// Listens to itself; disposeObject removes this listener.
		addMouseListener(this);
		// Sets the size and reads the current mode, so the component is usable as soon as it is
		// built.
		init();
	}

	/**
	 * Sets the SMversion flag
	 */
	public void setMode(boolean SMversion){
		m_SMversion = SMversion;	
	}
	
	/**
	 * Removes only the mouse listener added in the constructor; images and flags stay as they are.
	 */
	public void disposeObject(){
		removeMouseListener(this);
	}
	
	/**
	 * Minimum, preferred and maximum are the same object, so a layout manager that honours them
	 * cannot stretch or shrink the strip.
	 */
	@Override
	public Dimension getMaximumSize() {
		return m_componentDimension;
	}

	@Override
	public Dimension getMinimumSize() {
		return m_componentDimension;
	}

	@Override
	public Dimension getPreferredSize() {
		return m_componentDimension;
	}

	//========================<Private section>=================================
	/**
	 * Initialize fields and do required initialization actions 
	 */
	private void init(){
		
		m_bZoomupPressed = false;
		m_bZoomdownPressed = false;
		m_bExportPressed = false;
		
		//set font for text
		m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.BOLD,9);

		//set background color of the buttons
		m_backgroundColor = DEFAULT_BACKGROUND_COLOR;

		//set foreground color of the buttons
		m_foregroundColor = new Color(0,0,0);
		
		//set offsets
		m_offsetTrend = 0;
		// Offsets scale only above a ratio of 1.2. At or below it, the unscaled pixel offsets are
		// used. E.g. ratio 1.5 gives history 34, export 72, zoom+ 124, zoom- 162, since the casts
		// truncate 34.5 and 124.5.
		if (viewSettings.dialogratio > 1.2)
		{
			m_offsetHistory = (int)(23 * viewSettings.dialogratio);
			m_offsetExport = (int)(48 * viewSettings.dialogratio);
			m_offsetZoomUp = (int)(83 * viewSettings.dialogratio);
			m_offsetZoomDown = (int)(108 * viewSettings.dialogratio);				
		} else {
			m_offsetHistory = 23;
			m_offsetExport = 48;
			m_offsetZoomUp = 83;
			m_offsetZoomDown = 108;
		}

		//load images
		m_imgTrendSelected = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"rbtnTrendDn.gif", this);
		m_imgTrendDeselected = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"rbtnTrendUp.gif", this);
		m_imgHistorySelected = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"rbtnHistoryDn.gif", this);
		m_imgHistoryDeselected = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"rbtnHistoryUp.gif", this);
		m_imgExportPressed = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"btnPrintDn.gif", this);
		m_imgExportReleased = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"btnPrintUp.gif", this);
		m_imgZoomUpPressed = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"btnZoomPlusDn.gif", this);
		m_imgZoomUpReleased = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"btnZoomPlusUp.gif", this);
		m_imgZoomDownPressed = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"btnZoomMinusDn.gif", this);
		m_imgZoomDownReleased = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"btnZoomMinusUp.gif", this);
		
		//get scale to fit new resolution
		if (viewSettings.dialogratio > 1.2)
		{
			// All ten images are scaled to the trend-selected image's size, so they are assumed to
			// share it. Image.getWidth returns -1 while the width is not yet known, so the images
			// must be loaded by this point.
			int w = (int)(m_imgTrendSelected.getWidth(null) * viewSettings.dialogratio);
			int h = (int)(m_imgTrendSelected.getHeight(null) * viewSettings.dialogratio);

			m_imgTrendSelected = m_imgTrendSelected.getScaledInstance(w,h,
                    Image.SCALE_FAST);
			m_imgTrendDeselected = m_imgTrendDeselected.getScaledInstance(w,h,
                    Image.SCALE_FAST);
			m_imgHistorySelected = m_imgHistorySelected.getScaledInstance(w,h,
                    Image.SCALE_FAST);
			m_imgHistoryDeselected = m_imgHistoryDeselected.getScaledInstance(w,h,
                    Image.SCALE_FAST);
			m_imgExportPressed = m_imgExportPressed.getScaledInstance(w,h,
                    Image.SCALE_FAST);
			m_imgExportReleased = m_imgExportReleased.getScaledInstance(w,h,
                    Image.SCALE_FAST);
			m_imgZoomUpPressed = m_imgZoomUpPressed.getScaledInstance(w,h,
                    Image.SCALE_FAST);
			m_imgZoomUpReleased = m_imgZoomUpReleased.getScaledInstance(w,h,
                    Image.SCALE_FAST);
			m_imgZoomDownPressed = m_imgZoomDownPressed.getScaledInstance(w,h,
                    Image.SCALE_FAST);
			m_imgZoomDownReleased = m_imgZoomDownReleased.getScaledInstance(w,h,
                    Image.SCALE_FAST);			
		}
		
		//init rectangles for mouse hooks
		m_rectTrend = new Rectangle(m_offsetTrend,0,m_imgTrendSelected.getWidth(this),m_imgTrendSelected.getHeight(this));
		// Export and zoom rectangles start at y=2 to match where draw() paints them. The widths
		// may still be -1 for scaled images that are not produced yet, which is why draw()
		// re-sizes the rectangles.
		m_rectHistory = new Rectangle(m_offsetHistory,0,m_imgHistoryDeselected.getWidth(this),m_imgHistoryDeselected.getHeight(this));
		m_rectExport = new Rectangle(m_offsetExport,2,m_imgExportPressed.getWidth(this),m_imgExportPressed.getHeight(this));
		m_rectZoomUp = new Rectangle(m_offsetZoomUp,2,m_imgZoomUpPressed.getWidth(this),m_imgZoomUpPressed.getHeight(this));
		m_rectZoomDown = new Rectangle(m_offsetZoomDown,2,m_imgZoomDownPressed.getWidth(this),m_imgZoomDownPressed.getHeight(this));
	
		//set component dimension
		if (viewSettings.dialogratio > 1.2)
		{
			// Same scaling as the offsets, e.g. ratio 1.5 gives 210x45 instead of 140x30.
			m_componentDimension = new Dimension((int)(140 * viewSettings.dialogratio),(int)(30 * viewSettings.dialogratio));		 	
		} else {
			m_componentDimension = new Dimension(140,30);
		}
		setBackground(m_backgroundColor);
		
		// Gives the component a size even when no layout manager sets one.
		setSize(m_componentDimension);
		
		//show current mode from GraphManager
		m_bTrend = GraphManager.instance().InTrendMode();
	}
	
	/**
	 * draw() fills the whole area itself, so update goes straight to paint without clearing first.
	 */
	@Override
	public void update( Graphics g )
	{
		// call paint
		paint(g);
	} // update
	
	@Override
	public void paint( Graphics g )
	{
		// draw
		draw(g);
	} // paint

	/**
	 * Fills the background, then draws every button in its current state. The hit rectangles are
	 * re-sized on every paint so they follow the real image sizes once they are known.
	 */
	private void draw( Graphics g )
		{
			Image imgTrend;
			Image imgHistory;
			
			//change buttons images depending on active mode
			if (m_bTrend)
			{
				imgTrend = m_imgTrendSelected;
				imgHistory = m_imgHistoryDeselected;						
			} else {
				imgTrend = m_imgTrendDeselected;
				imgHistory = m_imgHistorySelected;
			}		
			// get size of window
			Rectangle rect = new Rectangle(getSize());

			// set background color
			g.setColor( m_backgroundColor );
			g.fillRect(rect.x, rect.y, rect.width, rect.height);

			//draw trend button
			int picX = m_offsetTrend;
			g.drawImage(imgTrend,picX,0,this);

			//draw history button
			picX = m_offsetHistory;
			g.drawImage(imgHistory,picX,0,this);

			//draw Export button
			picX = m_offsetExport;
			if (m_bExportPressed)
			{
				g.drawImage(m_imgExportPressed,picX,2,this);	
			} else {
				g.drawImage(m_imgExportReleased,picX,2,this);	
			}
			
			//draw Zoom+ button
			picX = m_offsetZoomUp;
			if (m_bZoomupPressed)
			{
				g.drawImage(m_imgZoomUpPressed,picX,2,this);	
			} else {
				g.drawImage(m_imgZoomUpReleased,picX,2,this);	
			}
			
			//draw Zoom- button
			picX = m_offsetZoomDown;
			if (m_bZoomdownPressed)
			{
				g.drawImage(m_imgZoomDownPressed,picX,2,this);	
			} else {
				g.drawImage(m_imgZoomDownReleased,picX,2,this);	
			}
			
			//update mouse hook for trend
			m_rectTrend.setSize(imgTrend.getWidth(this),imgTrend.getHeight(this));
			
			//update mouse hook for history
			m_rectHistory.setSize(imgTrend.getWidth(this),imgTrend.getHeight(this));
			
			//update mouse hook for export
			m_rectExport.setSize(m_imgExportPressed.getWidth(this),m_imgExportPressed.getHeight(this));
			
			//update mouse hook for Zoom+
			m_rectZoomUp.setSize(m_imgZoomUpPressed.getWidth(this),m_imgZoomUpPressed.getHeight(this));
			
			//update mouse hook for Zoom-
			m_rectZoomDown.setSize(m_imgZoomDownPressed.getWidth(this),m_imgZoomDownPressed.getHeight(this));
		} //draw

	/**
	 * Paints at once through a fresh graphics context and releases that context afterwards.
	 */
	private void paintNow(){
		Graphics g = getGraphics();
		try {
			paint(g);
		} finally {
			if (g != null) g.dispose();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {		
		// Acts on press, not click. Only the first rectangle containing the point is handled.
		// Pressing the mode that is already active does nothing.
		if (m_rectTrend.contains(e.getPoint()))
		{
			if (!m_bTrend)
			{
				// The button is repainted before GraphManager switches, so the new state shows
				// while the switch runs.
				m_bTrend = !m_bTrend;
			
				//do immediate redraw
				paintNow();
			    
				//update on GraphManager
				GraphManager.instance().setTrendMode(m_bTrend);
			}
		} else
		{
			if (m_rectHistory.contains(e.getPoint()))
			{				
				if (m_bTrend)
				{
					m_bTrend = !m_bTrend;
				
					//do immediate redraw
					paintNow();
				    				
					//update on GraphManager
					GraphManager.instance().setTrendMode(m_bTrend);
				}
			} else
			{				
				if (m_rectExport.contains(e.getPoint()))
				{
					// Built from the working directory plus the ExportPath setting (default
					// "Export"), with a trailing separator.
					String exportpath = System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("ExportPath","Export")+File.separator;
				
					//show Export Dialog
					m_bExportPressed = true;
					// The pressed image is painted before the dialog opens. The flag is cleared
					// and the button repainted only after the dialog call returns.
					paintNow();
					
					//get parent as Frame
					Frame f = (Frame)GUIWindowHandler.instance().getCurrentWindow().getContainer();
			
					ChartExportDialog dialog = new ChartExportDialog(f,"Export",exportpath,true);
					dialog.setVisible(true);
					
					// On cancel nothing is exported or printed; only the button is released.
					if (dialog.getOK())
					{
						String path = dialog.getpath();
						String filename = dialog.getfilename();
						
						// Printing ignores the chosen path and file name.
						if (dialog.getPrint())
						{
							//print
							GraphManager.instance().printChart();							
						} else {
							//export
							if (GraphManager.instance().InTrendMode())
							{
								WaitIndicator.Create();
								boolean result = GraphManager.instance().exportAKMTrend(path,filename);
								WaitIndicator.Destroy();
								//report status
								if (result){
									// Only success is reported here; a false result produces no
									// message in this method.
									ErrorHandler.report( 0, "Trend export succeded", "Exported to:\n"+path );
								}								
							} else {
								WaitIndicator.Create();
								boolean result = GraphManager.instance().exportAKMHistory(path,filename);
								WaitIndicator.Destroy();
								//report status
								if (result){
									ErrorHandler.report( 0, "History export succeded", "Exported to:\n"+path );
								}								
							}
						}						
					}
					
					//set pressed flag to false
					m_bExportPressed = false;
					
					//repaint buttons
					paintNow();		
				} else{
					if (m_rectZoomUp.contains(e.getPoint()))
					{
						// In trend mode the button still flashes pressed, but only a message is
						// shown and no zoom is requested.
						if (GraphManager.instance().InTrendMode())
						{
							//set pressed flag to true
							m_bZoomupPressed = true;
							
							//refresh
							paintNow();
							
							// report trend mode
							ErrorHandler.report(2,"Zoom is only available in history mode","");
							
							//set pressed flag back to false
							m_bZoomupPressed = false;
							
							//refresh
							paintNow();
						} else {					
							//set pressed flag to true
							m_bZoomupPressed = true;
							
							//refresh
							paintNow();
							
							// Zoom is requested only in history mode.
							GraphManager.instance().zoomUp();
							
							//set pressed flag back to false
							m_bZoomupPressed = false;
							
							//refresh
							paintNow();
						}
					} else {
						if (m_rectZoomDown.contains(e.getPoint()))
						{
							if (GraphManager.instance().InTrendMode())
							{
								//set pressed flag to true
								m_bZoomdownPressed = true;
								
								//refresh
								paintNow();
								
								// report trend mode
								ErrorHandler.report(2,"Zoom is only available in history mode","");
								
								//set pressed flag back to false
								m_bZoomdownPressed = false;
								
								//refresh
								paintNow();
							} else {
								//set pressed flag to true
								m_bZoomdownPressed = true;
								
								//refresh
								paintNow();
								
								GraphManager.instance().zoomDown();
							
								//set pressed flag back to false
								m_bZoomdownPressed = false;
								
								//refresh
								paintNow();
							}
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Only presses are handled; clicks, releases, enter and exit are ignored.
	 */
	@Override
	public void mouseClicked(MouseEvent e) { }

	@Override
	public void mouseEntered(MouseEvent e) { }

	@Override
	public void mouseExited(MouseEvent e) { }

	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
