/*
 * Shows a small square busy window whose disc lights one thin slice that moves clockwise each
 * tick. One shared static instance is created on the first show and is only hidden afterwards.
 * Create, CreateEx and Destroy are the entry points: showing picks one of three colour sets,
 * restarts the animation thread and makes the window visible, while hiding stops the thread. The
 * nested Indicator paints the static frame and disc into an off-screen image, and an
 * IndicatorTimer thread calls its updateTimeIndicator every 25 ms to copy that image to screen and
 * draw the current slice. paint, resetBuffer and updateTimeIndicator all synchronize on the
 * Indicator, so the tick thread and the AWT thread never run them at the same time.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;

public class WaitIndicator extends Window 
{
    /**
     * The single shared window; null until the first showIndicator call, and kept (only hidden)
     * after Destroy.
     */
    private static WaitIndicator m_IndicatorWnd = null;
	private static final int DEBUG_LEVEL = 70;

    //==================================
    // class IndicatorTimer
    //==================================
	
    protected static class IndicatorTimer extends Thread
    {
        private long m_delay = 0;
        /**
         * Milliseconds waited between ticks; every Indicator passes 25.
         */
        private long m_timeupdatedelay = 0;
        private Indicator m_indicator = null;
        private final WaitIndicator waitIndicator;

        protected IndicatorTimer (WaitIndicator waitIndicator1, Indicator indicator, long timeupdatedelay)
        {
            super();
            waitIndicator = waitIndicator1;
            setName ("WaitIndicator thread");
            m_indicator = indicator;
            m_timeupdatedelay = timeupdatedelay;
        }

        /**
         * Waits on this thread object's own monitor, held through the synchronized modifier; it
         * returns after the delay or earlier, and throws InterruptedException if the thread is
         * interrupted before or during the wait.
         */
        private synchronized void Sleep (long delay) throws InterruptedException
        {
            this.wait(delay);
        }

        /**
         * An interrupt that lands while updateTimeIndicator is running leaves the flag set, so the
         * next wait throws at once and the thread ends instead of sleeping another 25 ms.
         */
        public void run()
        {
            while (!isInterrupted())
            {
                try
                {
                    m_indicator.updateTimeIndicator();
                    Sleep (m_timeupdatedelay);
                } 
                catch (InterruptedException ex)
                {
                    // Renames the thread so a stopped one is recognisable in thread dumps, then
                    // ends it.
                    setName ("WaitIndicator - interrupted");
                    return;
                }
                catch (IllegalMonitorStateException ie)
                {
					// A monitor error ends the whole program with exit status 1, not just this
					// thread.
					ErrorHandler.report(3,"WaitIndicator: IllegalMonitorStateException ",ie);
					System.exit(1);
				}
                catch (Exception ex)
                {
                    // Any other failure in a tick is reported and the loop goes on, so one bad
                    // frame does not stop the animation.
                    ErrorHandler.report(3, "Internal error in indicator component: " + ex.getMessage(), ex);
                }
            }
        }

        /**
         * Only interrupts; a caller that needs the thread gone must also join it, as stopTimer
         * does.
         */
        protected synchronized void cancel()
        {
            try{interrupt();}
            catch (Exception ex)
            {
                ErrorHandler.report(3, "Internal error in indicator component: " + ex.getMessage(), ex);
            }
        }
    }


    //==================================
    // class Indicator
    //==================================

    protected static class Indicator extends Component 
    {
        /**
         * Index of the lit slice; it is not reset when the timer restarts, so the animation
         * resumes where it stopped.
         */
        private int counter = 0;
        private IndicatorTimer m_timer = null;
        /**
         * Off-screen image holding the static frame and disc; null until the first paint and again
         * after resetBuffer, which makes the next tick rebuild it in the current colours.
         */
        private Image m_screenBuffer = null;
        private Graphics m_bufferG = null;
        /**
         * 64 ticks per turn; with the 25 ms wait one turn takes roughly 1.6 s.
         */
        private final int SLIZECOUNT = 64;
        private final WaitIndicator waitIndicator;

        public Indicator(WaitIndicator waitIndicator1) 
        {
            super();
            waitIndicator = waitIndicator1;
            // A tick thread runs from construction, before any style has set the colours;
            // showIndicator later replaces it through startTimer.
            m_timer = new IndicatorTimer (waitIndicator, this, 25);
            m_timer.start();
        }

        public synchronized void paint(Graphics g) 
        {
            int w = getBounds().width;
            int h = getBounds().height;
            // Returns before any image is made when either side is zero.
            if ((w == 0) | (h == 0)) { return; }

            //make buffer
            if (m_screenBuffer != null && m_screenBuffer.getWidth(null) == w && m_screenBuffer.getHeight(null) == h)
            { m_bufferG = m_screenBuffer.getGraphics(); }
            else
            {
                // createImage returns null while the component is not yet displayable, and the
                // copy to screen below is then skipped.
                m_screenBuffer = createImage(w, h);
                if (m_screenBuffer != null)
                {
                    if (m_bufferG != null) {m_bufferG.dispose(); }
                    m_bufferG = m_screenBuffer.getGraphics();
                }
            }
            //draw indicator
            try
            {
                if (m_bufferG != null)
                {
                    //frame and background rect
                    m_bufferG.setColor(waitIndicator.m_frameColor);
                    // The frame colour fills the whole area as a raised 3D rectangle; the disc is
                    // then inset by 10% and sized at 80% of each side, e.g. 3 px in and 24 px
                    // across for a 30x30 component.
                    m_bufferG.fill3DRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height, true);
                    //background arc
                    m_bufferG.setColor(waitIndicator.m_backgroundArcFillColor);
                    m_bufferG.fillArc(getBounds().x + (int)(getBounds().width * 0.1),
                                        getBounds().y + (int)(getBounds().height * 0.1),
                                        (int)(getBounds().width * 0.8),
                                        (int)(getBounds().height * 0.8),
                                        0, 360);		
                    //background arc contour
                    m_bufferG.setColor(waitIndicator.m_backgroundArcLineColor);
                    m_bufferG.drawArc(getBounds().x + (int)(getBounds().width * 0.1),
                                        getBounds().y + (int)(getBounds().height * 0.1),
                                        (int)(getBounds().width * 0.8),
                                        (int)(getBounds().height * 0.8),
                                        0, 360);		

                    // The buffer's graphics is released after each paint; the reuse branch above
                    // fetches a fresh one on the next call.
                    m_bufferG.dispose();
                }		

                //draw on screen
                if (g != null && m_screenBuffer != null)
                { g.drawImage (m_screenBuffer, getBounds().x, getBounds().y, null);}
            } 
            catch (NullPointerException ex)
            {
            }
        }
        
        /**
         * Waits at most 100 ms for the thread to end, then drops the reference either way, so a
         * thread still running past that limit is no longer tracked.
         */
        public void stopTimer()
        {
            if (m_timer != null)
            {
                m_timer.cancel();
                try
                {
                    if (m_timer != null)
                    { m_timer.join(100); }
                }
                catch (InterruptedException ex)
                {
                    // An interrupt of the calling thread during join is reported at level 2, and
                    // the timer reference is still cleared.
                    ErrorHandler.report (2, "WaitIndicator.stopTimer()", ex);
                }
                m_timer = null;
            }
        }
        
        /**
         * Stops any running timer first so only one tick thread per Indicator is tracked; a fresh
         * thread is needed each time because a Thread cannot be started twice.
         */
        public void startTimer()
        {
            stopTimer();
            m_timer = new IndicatorTimer (waitIndicator, this, 25);
            m_timer.start();
        }
        
        /**
         * Discards the cached image so the next tick, finding it null, calls paint and rebuilds
         * it; this is needed after a style change because the image still holds the old colours.
         */
        public synchronized void resetBuffer()
        {
            if (m_screenBuffer != null)
            {
                m_screenBuffer.flush();
                m_screenBuffer = null;
            }
        }

        public synchronized void updateTimeIndicator() 
        {
            int oldcounter =counter;
            counter++;
            // Wraps from 63 back to 0, so counter stays within 0..63.
            if (counter > SLIZECOUNT - 1) {
                counter = 0;
            }
            //draw arcs on screen
            Graphics g = getGraphics();
            // getGraphics returns null while the component is not displayable; the tick then draws
            // nothing but counter still advances.
            if (g != null)
            {
                //draw old buffer
                if (m_screenBuffer == null) { paint (g); }
                else { g.drawImage (m_screenBuffer, getBounds().x, getBounds().y, null); }

                // The lit slice is drawn first and the 355-degree background fill below covers the
                // rest of the disc, ending exactly where the slice begins, so only the slice stays
                // lit. Start angles step by 5 or 6 degrees because the product is truncated: 0,
                // -5, -11, -16 for counters 0 to 3.
                g.setColor( waitIndicator.m_foregroundArcFillColor );
                // The start is counter * 360 / SLIZECOUNT rounded toward zero and the extent is
                // 360 / SLIZECOUNT, giving 5. The last two arguments are start angle and extent in
                // degrees, and a negative extent runs clockwise; for counter 2 this call gets
                // start -11 and extent -5.
                g.fillArc(getBounds().x + (int)(getBounds().width * 0.1),
                            getBounds().y + (int)(getBounds().height * 0.1),
                            (int)(getBounds().width * 0.8),
                            (int)(getBounds().height * 0.8),
                            -counter * 360 / SLIZECOUNT, -(360 / SLIZECOUNT));
                //draw back segment contour
                g.setColor(waitIndicator.m_backgroundArcLineColor);
                g.drawArc(getBounds().x + (int)(getBounds().width * 0.1),
                            getBounds().y + (int)(getBounds().height * 0.1),
                            (int)(getBounds().width * 0.8),
                            (int)(getBounds().height * 0.8),
                            -counter * 360 / SLIZECOUNT, -(360 / SLIZECOUNT));
                
                //undraw segment
                g.setColor(waitIndicator.m_backgroundArcFillColor);
                // For counter 2 this call gets start 349 and extent 355.
                g.fillArc(getBounds().x + (int)(getBounds().width * 0.1),
                            getBounds().y + (int)(getBounds().height * 0.1),
                            (int)(getBounds().width * 0.8),
                            (int)(getBounds().height * 0.8),
                            360 - counter * 360 / SLIZECOUNT, 360 - (360 / SLIZECOUNT));
                //undraw segment contour
                g.setColor(waitIndicator.m_backgroundArcLineColor);
                g.drawArc(getBounds().x + (int)(getBounds().width * 0.1),
                            getBounds().y + (int)(getBounds().height * 0.1),
                            (int)(getBounds().width * 0.8),
                            (int)(getBounds().height * 0.8),
                            360 - counter * 360 / SLIZECOUNT, 360 - (360 / SLIZECOUNT));
                // Releases the screen graphics that getGraphics created for this tick.
                g.dispose();
            }
        }
    }// end class Indicator

    //==================================
    // class WaitIndicator
    //==================================

    private Indicator m_IndicatorCmp = null;
    /**
     * Style codes accepted by CreateEx and setStyle, each selecting one of the colour sets below.
     */
    public static final int NORMAL = 0;
    public static final int PARSECACHE = 1;
    public static final int PARSEFILE = 2;
    private int m_style = NORMAL;

    /**
     * Sets 1 and 3 hold identical values; set 2 differs only in the green channel of the frame,
     * disc fill and contour colours.
     */
    private static  Color FRAME_COLOR1			= new Color(169, 204, 217);
    private static  Color BCKGARC_FILLCOLOR1	= new Color(127, 149, 172);
    private static  Color BCKGARC_LINECOLOR1	= new Color( 52,  61,  64);
    private static  Color FRGRARC_FILLCOLOR1	= new Color(212, 234, 238);
    private static  Color FRAME_COLOR2			= new Color(169, 234, 217);
    private static  Color BCKGARC_FILLCOLOR2	= new Color(127, 179, 172);
    private static  Color BCKGARC_LINECOLOR2	= new Color( 52,  91,  64);
    private static  Color FRGRARC_FILLCOLOR2	= new Color(212, 234, 238);
    private static  Color FRAME_COLOR3			= new Color(169, 204, 217);
    private static  Color BCKGARC_FILLCOLOR3	= new Color(127, 149, 172);
    private static  Color BCKGARC_LINECOLOR3	= new Color( 52,  61,  64);
    private static  Color FRGRARC_FILLCOLOR3	= new Color(212, 234, 238);

    /**
     * Current colour set, read by Indicator while drawing; all null until setStyle runs.
     */
    private Color m_frameColor;
    private Color m_backgroundArcFillColor;
    private Color m_backgroundArcLineColor;
    private Color m_foregroundArcFillColor;


    protected WaitIndicator(Frame owner)
    {
        super(owner);
        // wait indicator has size 30x30 px
        setSize(30,30);
		// set position of indicator to center of main window
		Toolkit.getDefaultToolkit().getScreenSize();
		this.getBounds();
		// Places the window's top-left corner, not its centre, at the midpoint of the main-window
		// rectangle kept in viewSettings; e.g. x 100 and width 801 give 100 + 400.5, truncated to
		// 500.
		this.setLocation((int)( viewSettings.position_x + viewSettings.width/2.0), (int)(viewSettings.position_y + viewSettings.height/2.0));

        // m_frameColor is still null here because no style has been set yet; showIndicator sets
        // the background again after setStyle.
        setBackground (m_frameColor);
        // Creating the Indicator already starts its tick thread.
        m_IndicatorCmp = new Indicator (this);
        add (m_IndicatorCmp);
        setVisible (true);
        toFront();
        if (m_IndicatorWnd != null) { m_IndicatorWnd.toFront(); }
    }

    private int getStyle () { return m_style; }

    /**
     * An unknown style is stored in m_style but leaves the colours as they were.
     */
    private void setStyle (int style)
    {
        m_style = style;

        switch (style)
        {
            case NORMAL:
                m_frameColor = FRAME_COLOR1;
                m_backgroundArcFillColor = BCKGARC_FILLCOLOR1;
                m_backgroundArcLineColor = BCKGARC_LINECOLOR1;
                m_foregroundArcFillColor = FRGRARC_FILLCOLOR1;
                break;
            case PARSECACHE:
                m_frameColor = FRAME_COLOR2;
                m_backgroundArcFillColor = BCKGARC_FILLCOLOR2;
                m_backgroundArcLineColor = BCKGARC_LINECOLOR2;
                m_foregroundArcFillColor = FRGRARC_FILLCOLOR2;
                break;
            case PARSEFILE:
                m_frameColor = FRAME_COLOR3;
                m_backgroundArcFillColor = BCKGARC_FILLCOLOR3;
                m_backgroundArcLineColor = BCKGARC_LINECOLOR3;
                m_foregroundArcFillColor = FRGRARC_FILLCOLOR3;
                break;
        }
    }

    /**
     * Delegates to the Indicator so that the next tick rebuilds the cached image in the current
     * colours.
     */
    public void resetBuffer()
    { m_IndicatorCmp.resetBuffer(); }

    private void startUpdate()
    { m_IndicatorCmp.startTimer(); }

    private void stopUpdate()
    { m_IndicatorCmp.stopTimer(); }

    public void setVisible (boolean visible)
    { super.setVisible(visible); }

    
    /**
     * Shows the NORMAL style unless the persisted UseOPCMode value reads "true"; Boolean.valueOf
     * ignores case, so any other text, including the "false" default, shows it.
     */
    public static void Create()
    { 
      	boolean mode =
        (Boolean.valueOf (PersistentData.getStringValue ("UseOPCMode","false"))).booleanValue();
        
            if (mode != true)
            {
        WaitIndicator.showIndicator(WaitIndicator.NORMAL);
            }    
        
    }

    /**
     * Shows the given style without checking UseOPCMode.
     */
    public static void CreateEx(int wc)
    { 
        
        showIndicator(wc);
    
    }

    /**
     * Hides the window and stops its thread but keeps the instance, so the next show reuses it.
     */
    public static void Destroy()
    { 
        hideIndicator(); 
    }

    /**
     * Builds the window on first use, owned by the master frame, and on later calls recolours only
     * when the style differs. Either way the tick thread is restarted and the window shown, so
     * calling it while the window is visible restarts the thread at the same slice.
     */
    private static void showIndicator(int style)
    {
        if (m_IndicatorWnd == null)
        {
            Frame f = GUIWindowHandler.instance().getMasterFrame();
            m_IndicatorWnd = new WaitIndicator(f);
            m_IndicatorWnd.setStyle(style);
            // The background is set again here because the constructor ran before any colours
            // existed.
            m_IndicatorWnd.setBackground(m_IndicatorWnd.m_frameColor);
            m_IndicatorWnd.resetBuffer();
        }
        else
        {
            if (m_IndicatorWnd.getStyle() != style)
            {
                m_IndicatorWnd.setStyle(style);
                // Makes the next tick repaint the frame and disc in the new colours instead of
                // copying the old image.
                m_IndicatorWnd.resetBuffer();
            }
        }
        m_IndicatorWnd.startUpdate();
        m_IndicatorWnd.setVisible(true);
    }

    private static void hideIndicator()
    {
        // Does nothing before the first show.
        if (m_IndicatorWnd != null)
        {
            m_IndicatorWnd.stopUpdate();
            m_IndicatorWnd.setVisible(false);
        }
    }

}
