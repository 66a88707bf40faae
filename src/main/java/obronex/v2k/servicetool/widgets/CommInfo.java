/*
 * Shows the connection state as a small traffic-light icon drawn at the component's top-left
 * corner. The constructor loads three icons from the IconsPath directory under the working
 * directory, scales the green one, and registers with the protocol of DnComManager. protocolEvent
 * then maps event types to RED, YELLOW or GREEN through setState, which swaps and rescales the
 * icon and repaints. disposeObject takes the listener off the protocol again. A click reports the
 * current state as a message.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnProtocolEvent;
import obronex.v2k.servicetool.com.DnProtocolEventListener;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

public class CommInfo extends Component implements DnProtocolEventListener
  {
  	public static final int RED = 0;
  	public static final int YELLOW = 1;
  	public static final int GREEN = 2;

  	/**
  	 * Serves as the minimum, maximum and preferred size alike, and setMinimumSize only ever
  	 * enlarges it.
  	 */
  	protected java.awt.Dimension minSize = new java.awt.Dimension(20,20);
  	protected Image green, yellow, red;
  	protected Image currentLight;
    protected int currentCommState = GREEN;

  	protected static boolean DataReceived = false;

  	public CommInfo()
  	{
  		super();
  		initComponents();

  		green = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator+"gron2.gif", this);
  		yellow = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator+"gulrod2.gif", this);
  		red = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator+"rod2.gif", this);
      this.currentLight = this.green;
      // The initial scaling is done here because setState(GREEN) below finds the state already
      // GREEN and does nothing.
      double ratio = 1.0;
      if(viewSettings.ratio > 1.8)
        ratio = 1.8;
      else
        ratio = viewSettings.ratio;
      this.currentLight = this.currentLight.getScaledInstance((int) (ratio * this.currentLight.getWidth(null)), (int) (ratio * this.currentLight.getHeight(null)), Image.SCALE_FAST);
      
      try
      {
        // If the protocol cannot be reached, the error is reported at level 3 and the widget keeps
        // showing green without being registered.
        DnComManager.instance().getProtocol().addEventListener(this);
  			this.setState(GREEN);
      }
      catch (Exception e)
      {
  			ErrorHandler.report(3, "Error", e);
      }
  	}

    public void disposeObject()
    {
      DnComManager.instance().getProtocol().removeEventListener(this);
    }

  	private void initComponents()
    {
      setSize(this.minSize);
      this.addMouseListener(new MouseAdapter()
        {
          public void mouseClicked(MouseEvent evt)
          {
            OnMouseClick(evt);
          }
        }
      );
    }

  	public java.awt.Dimension getMinimumSize()
  	{
  		return this.minSize;
  	}

  	public java.awt.Dimension getMaximumSize()
  	{
  		return this.minSize;
  	}

  	public java.awt.Dimension getPreferredSize()
  	{
  		return this.getMinimumSize();
  	}

  	/**
  	 * Grows each side separately and never shrinks it: starting from 20x20, a request for 30x10
  	 * gives 30x20.
  	 */
  	public void setMinimumSize(java.awt.Dimension min)
  	{
  		if( minSize.height < min.height )
  			minSize.height = min.height;
  		if( minSize.width < min.width )
  			minSize.width = min.width;
  	}

    protected void OnMouseClick(MouseEvent evt)
    {
      switch(currentCommState)
      {
        case RED:
          ErrorHandler.report(0, "Disconnected.", "");
          break;

        case YELLOW:
          ErrorHandler.report(0, "Requesting data from server.", "");
          break;

        case GREEN:
          ErrorHandler.report(0, "Connected.", "");
          break;
      }
    }

    /**
     * Repeating the current state does nothing, so the icon is neither swapped nor rescaled.
     */
    public void setState(int state)
    {
      if(state != currentCommState)
      {
        switch(state)
        {
          case RED:
            currentLight = red;
            break;

          case YELLOW:
            currentLight = yellow;
            break;

          case GREEN:
            currentLight = green;
            break;
        }
      // The ratio is capped at 1.8 as in the constructor, and scaling starts from the unscaled
      // icon that was just picked.
      double ratio = 1.0;
      if(viewSettings.ratio > 1.8)
        ratio = 1.8;
      else
        ratio = viewSettings.ratio;
      this.currentLight = this.currentLight.getScaledInstance((int) (ratio * this.currentLight.getWidth(null)), (int) (ratio * this.currentLight.getHeight(null)), Image.SCALE_FAST);
        this.repaint();
        currentCommState = state;
      }
    }

  	public void paint(Graphics g)
  	{
  		// Any exception while drawing is dropped, so a failed paint leaves the area blank instead
  		// of breaking the repaint.
  		try{
  			super.paint(g);
  			g.drawImage(this.currentLight,0,0,this);

  		} catch (Exception ex) {
  		}
  	}

		/**
		 * Event types 1 and 3 both give GREEN, 2 gives RED and 4 gives YELLOW; any other type
		 * leaves the light as it is.
		 */
		public void protocolEvent(DnProtocolEvent ev)
		{
			try
			{
        switch(ev.getEventType())
        {
          case 1:
            setState(GREEN);
            break;

          case 2:
            setState(RED);
            break;

          case 3:
            setState(GREEN);
            break;

          case 4:
            setState(YELLOW);
            break;
        }
			}
			catch (IllegalMonitorStateException ie)
			{
			  ErrorHandler.report(3, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie);
			}
			catch (Exception e)
			{
			  ErrorHandler.report(3, "EXCEPTION_MESSAGE_1", e);
			}
		}
  }
