/*
 * Shows a startup window with an image, build details, an optional connection summary and a
 * progress bar, all drawn by the nested ImagePanel from this frame's fields. The constructor takes
 * its size and position from viewSettings and reads the product and build text from
 * PersistentData. It then sizes the progress rectangle from that size and shows itself. Callers
 * report progress through setProgress, which repaints only the bar's rectangle, and status text
 * through setProgressText, which redraws the panel at once. The size, colour, font and restart
 * setters only store values; they neither resize nor repaint the window.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.conversion.FilenameConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowListener;
import java.io.File;

public class SplashScreen extends Frame 
{
  Dimension         screen  	   = Toolkit.getDefaultToolkit().getScreenSize();
  /**
   * These four are defaults only; getViewSettings replaces all of them in the constructor.
   */
  private int       m_Height       = 295;
  private int       m_Width        = 240;
  private int       m_posx         = 295;
  private int       m_posy         = 240;
  private int       m_positionBuildX = 10;
  /**
   * Recomputed as m_Height - 77 on every paint, so this starting value is never drawn with.
   */
  private int       m_positionBuildY = 217;
  /**
   * Percentage shown by the bar; values outside 0..100 are clamped when drawn, not when stored.
   */
  private int       m_progressBarValue = 0;
  private boolean   m_progressBarVisible = true;
  private boolean m_update = false;
  /**
   * Outline of the progress bar and also the area that setProgress repaints; it is fixed in the
   * constructor from the size at that time.
   */
  private Rectangle m_progressRect = new Rectangle();
  
  // Splash screen in restart mode
  private boolean     m_restartmode = false;
  private String      m_addr = "";
  private String      m_devicename = "";
  private String	  m_controllertype = "";
  
  private ImagePanel m_imageCanvas;

  private Color     m_backgroundColor   = new Color( 218, 245, 254 );
  /**
   * Version, ProductName, BuildInfo and BuildDate are replaced from PersistentData in the
   * constructor.
   */
  private String    Version = "v 1.20";
  private String    ProductName = "ServiceTool";
  private String    BuildInfo = "";
  private String    BuildDate = "";
  private String    ProgressTxt = "Initialize";
  /**
   * Controls whether the build text is drawn, and the restart details are drawn only when it is
   * set too.
   */
  private boolean   m_bUseBuildInfo = false;
  Font              m_textFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 11);
  Font              m_textVersionFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 10);
  Font              m_textBuildFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 9);
  /**
   * Holds the metrics last taken by getTextHeight or getBuildTextHeight.
   */
  FontMetrics       metrics;

  public SplashScreen()
  {

    // Must run before the progress rectangle and bounds are set, since both use these values.
    getViewSettings();
    // With height 295 and width 240, the outline is at (5, 250) and is 223 wide and 15 high.
    m_progressRect.setBounds(5, m_Height - 45, m_Width - 17, 15);

    setResizable(true); 

    // Build info
    ProductName = PersistentData.getStringValue("ProductName", "Service Tool");
    Version = PersistentData.getStringValue("VersionNo", "1.73");
    BuildInfo = PersistentData.getStringValue("BuildNo", "90.2041");
    BuildDate = PersistentData.getStringValue("BuildDate", "29th March 2006");
    // Any value above 0 turns build info on; text that is not an integer throws
    // NumberFormatException out of the constructor.
    m_bUseBuildInfo = 0 < Integer.parseInt(PersistentData.getStringValue("UseBuildInfo", "1"));

	// The icon path starts at the separator, adds IconsPath and the file name, and goes through
	// FilenameConverter before loading.
	String path = FilenameConverter.convert(File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator +"ServiceTool.gif");
    Image  image   = getToolkit().getImage(path); 
    setIconImage(image); 
    setTitle(ProductName);

    getToolkit().getScreenSize();
    setBounds(m_posx, m_posy, m_Width, m_Height);
    setBackground(m_backgroundColor);
    
    // The panel reads its paint values from this frame, so it is created after they are loaded.
    m_imageCanvas = new ImagePanel(this);
    add("Center", m_imageCanvas);
    
    // Closing the splash screen exits the application
    WindowListener l = new SplashScreenWindowListener(this);
    addWindowListener(l);
    
    setVisible(true); 
    toFront();
  }

  public void getViewSettings()
  {
	  // Fractional view settings are truncated by the int casts.
	  m_Height				= (int)viewSettings.height;
	  m_Width				= (int)viewSettings.width;
	  m_posx				= (int)viewSettings.position_x;
	  m_posy				= (int)viewSettings.position_y;
  }

  /**
   * paint forwards to update, which never clears the panel first; only the build area is filled
   * with the background colour before its text is drawn.
   */
  static class ImagePanel extends Panel
  {
	  Image   image;
	  FontMetrics   metrics;
	  boolean       imageReady;
      private final SplashScreen owner;

      public ImagePanel(SplashScreen owner)
      {
          this.owner = owner;
          imageReady       = false;
          image            = ImageManager.instance().getSplashScreen(this);
      }

      public void paint(Graphics g)
      {
      	update(g);
      }
  
      public void update(Graphics g)
      {
    	  // Example: width 400 and height 500 place the image at ((400 - 200) / 2, (500 - 300) /
    	  // 2) = (100, 100); a window up to 250 wide or 350 high gets the image at the corner.
    	  if( ( owner.m_Height > 350 ) && ( owner.m_Width > 250 ) ) 
    		  g.drawImage(image, (owner.m_Width - 200) / 2,  (owner.m_Height - 300) / 2,  this); 
    	  else
    		  g.drawImage(image, 0,  0,  this);
    	  
    	  if( owner.m_bUseBuildInfo == true )
    	  {
    		  // With height 295 the build text starts at y 218, and the fill covers from there
    		  // down to the bottom.
    		  owner.m_positionBuildY = owner.m_Height  - 77;
    		  g.setColor(owner.m_backgroundColor);
    		  g.fillRect(0, owner.m_positionBuildY, owner.m_Width,  owner.m_Height);
    		  g.setColor(new Color( 0, 0, 0 ));
    		  g.setFont(owner.m_textBuildFont);
    		  g.drawString("Version No. : " + owner.Version + "  Build : " + owner.BuildInfo, owner.m_positionBuildX, owner.m_positionBuildY);
    		  // The date sits one build-font line (max ascent plus max descent) below the version
    		  // line.
    		  g.drawString(owner.BuildDate, owner.m_positionBuildX, owner.m_positionBuildY + owner.getBuildTextHeight(g));
    		  // The progress text goes at x 80 (eight times the build x of 10), 9 pixels below the
    		  // date line.
    		  g.drawString(owner.ProgressTxt , owner.m_positionBuildX  * 8, owner.m_positionBuildY + owner.getBuildTextHeight(g) + 9);
    	  }
    	  // Splash screen in restart mode
    	  if( owner.m_restartmode == true && owner.m_bUseBuildInfo == true )
    	  {
    		  // Restart details also need build info on, and they are drawn at fixed positions
    		  // near the top.
    		  g.setFont(new Font( LanguageManager.instance().getLanguageCompatibleFontName("Helvetica"), Font.BOLD, 12)); 
    	      g.drawString("Connecting to:", 19, 65);
    	      
    		  g.setFont(owner.m_textBuildFont);
    	      g.drawString("Addr : " + owner.m_addr, 40, 80);
    	      g.drawString("Devicename : " + owner.m_devicename, 40, 95);
    	      g.drawString("Controllertype : " + owner.m_controllertype, 40, 110);
    	  }
          if(owner.m_progressBarVisible)
          {           
            ProgressBarPanel(g, owner.m_progressBarValue);
          }
          else
          {
              getToolkit().getScreenSize();
              // Without the bar, the panel takes the frame's stored position and size as its own
              // bounds.
              setBounds(owner.m_posx, owner.m_posy, owner.m_Width, owner.m_Height);
          }
      } 

      private void ProgressBarPanel(Graphics g, int ProgressValue)
      {      
          // With height 295 and width 240, top is 240, the labels sit at baseline 247, and the
          // fill starts at y 250, the top of the outline.
          int  top = owner.m_Height - 55;
          int  nWidth  = owner.m_Width - 7;
          
          int ProgressPerc = ProgressValue;
          g.drawRect(owner.m_progressRect.x, owner.m_progressRect.y, owner.m_progressRect.width, owner.m_progressRect.height);
          g.setFont(new Font( LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 12));
          g.drawString("0", 5, top + 7);
          g.drawString("100", nWidth - 25 , top + 7);
          
          // Clamping affects only the fill: a value of 150 draws a full bar and -5 draws none.
          if(ProgressValue < 0)
          {
            ProgressPerc = 0;
          }
          if(ProgressValue > 100)
          {
            ProgressPerc = 100;
          }
          // At 100% the fill spans nWidth - 10 = m_Width - 17 pixels, the outline's width; at
          // width 240 and 50% that is 223 / 100 * 50 = 111.5, drawn as 111.
          nWidth  -= 10;
          float fWith = nWidth / 100.0f * ProgressPerc;
          
          g.fillRect(5, top + 10, (int)fWith, 15);      
      }
  }

  
  /**
   * Line height of m_textFont as max ascent plus max descent; it also sets that font on g and
   * stores the metrics.
   */
  private int getTextHeight(Graphics g)
  {
    g.setFont(m_textFont);
    metrics = g.getFontMetrics(m_textFont);
    int maxAscent = metrics.getMaxAscent();
    int maxDecent = metrics.getMaxDescent();
    return maxAscent + maxDecent;
  }
  
  /**
   * Same measure for the build font, which paint uses as the line spacing for the date and
   * progress text.
   */
  private int getBuildTextHeight(Graphics g)
  {
	  g.setFont(m_textBuildFont);
	  metrics = g.getFontMetrics(m_textBuildFont);
	  int maxAscent = metrics.getMaxAscent();
	  int maxDecent = metrics.getMaxDescent();
	  return maxAscent + maxDecent;
  }
  
  /**
   * Overrides Component.setFont without passing the font on, so only m_textFont changes and the
   * frame's own font stays as it was.
   */
  public void setFont( Font font )
  {
    m_textFont = font;
  }
    
  /**
   * Affects the build-area fill on the next paint; the frame background set in the constructor
   * stays as it was.
   */
  public void setBGColor( Color color )
  {
    m_backgroundColor = color;
  }
  
  /**
   * Changes paint positions only; the window bounds and the progress outline keep their size.
   */
  public void setHeight( int height )
  {
    m_Height = height;
  }
  
  public void setWidth( int width )
  {
    m_Width = width;
  }

  public void setProgressText( String szTxt )
  {
    ProgressTxt = szTxt;
    // Draws at once through the panel's graphics instead of waiting for a repaint, then releases
    // that graphics object.
    Graphics g = m_imageCanvas.getGraphics();
    m_imageCanvas.update(g);
    g.dispose();
  }
  
  public void setRestartMode( boolean restart ) {
	  m_restartmode = restart;
  }
  
  public void setRestartAddr( String addr ) {
	  m_addr = addr;
  }
  
  public void setRestartDevicename( String devicename ) {
	  m_devicename = devicename;
  }
  
  public void setControllertype( String controllertype ) {
	  m_controllertype = controllertype;
  }
  
  public void setProgress(int progress, boolean visible)
  {
    m_progressBarValue = progress;
    m_progressBarVisible = visible;

    // Only the outline's area is asked to repaint, so the image and status text outside it are
    // left as drawn.
    m_imageCanvas.repaint(m_progressRect.x, m_progressRect.y, m_progressRect.width, m_progressRect.height );
  }

  /**
   * Demo: shows the splash, steps the bar through 30, 50, 70 and 100 with printing loops between
   * the steps, switches the bar off, then hides the window.
   */
  public static void main( String[] arg ) 
  {
    SplashScreen Sp = new SplashScreen();
    Sp.setVisible(true);

    Sp.setProgress( 30 , true );
    for( int i = 0; i < 50; i++ )
     System.out.println( i );
    Sp.setProgress( 50 , true );
    for( int i = 0; i < 50; i++ )
     System.out.println( i );
    Sp.setProgress( 70 , true );
    for( int i = 0; i < 50; i++ )
     System.out.println( i );
    Sp.setProgress( 100 , true );
    for( int i = 0; i < 50; i++ )
     System.out.println( i );
    Sp.setProgress( 100 , false );
    for( int i = 0; i < 50; i++ )
     System.out.println( i );
     
    Sp.setVisible(false); 
  }
}
