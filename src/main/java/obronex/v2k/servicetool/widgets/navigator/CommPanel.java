/*
 * Shows a right-aligned panel that holds a single CommAlarmInfo indicator over the same background
 * image, using the same off-screen buffering as ButtonPanel. Its size is fixed: the width comes
 * from the indicator's minimum width at construction, and the height from ButtonPanel's static
 * button height plus spacing. setAlarm is passed on to the indicator, while the comm-indicator
 * flag is only stored and returned.
 */
package obronex.v2k.servicetool.widgets.navigator;

import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.CommAlarmInfo;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class CommPanel extends Panel implements ActionListener
{
	private Image backgroundImage;
	private Image offScreen;
	/**
	 * Reads ButtonPanel's statics at construction, so the height reflects whatever sizeUpdate last
	 * set.
	 */
	private Dimension m_minSize = new Dimension( 25, ButtonPanel.m_buttonHeight + ButtonPanel.m_buttonSpace);
	private int m_selected=-1;
	private CommAlarmInfo m_comm = null;
	private FlowLayout m_Layout ;
	private boolean m_enableCommIndicator = true;
	int m_index=0;

	public CommPanel()
	{
		offScreen=null;
		backgroundImage = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator
		+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator
		+"Servicetool-Radio-Buttons.jpg", this);
		
		m_Layout = new FlowLayout(FlowLayout.RIGHT, 0, 5);
		setLayout( m_Layout );
		m_comm = new CommAlarmInfo();
		// Replaces the placeholder width of 25 with the indicator's own minimum width.
		m_minSize.width = m_comm.getMinimumSize().width;
		add(m_comm);
	}

	public void disposeObject()
	{
		if(offScreen != null)
		{
			offScreen.flush();
		}


		// Disposes the indicator before removing it from the panel.
		m_comm.disposeObject();

		removeAll();
	}

	public Dimension getMinimumSize()
	{
		return m_minSize;
	}

	public Dimension getMaximumSize()
	{
		return m_minSize;
	}

	public Dimension getPreferredSize() 
	{
		return getMinimumSize();
	}

	public void setSelected(int index)
	{
		// The index is stored even when getComponent then throws for an out-of-range value.
		m_selected=index;

		if( getComponent(index) instanceof CommAlarmInfo)
		{
			return;
		}
	}

	public void setAlarm(boolean flag)
	{
		m_comm.setAlarmState(flag);
	}

	public void enableCommIndicator(boolean enable)
	{
		m_enableCommIndicator = enable;
	}

	public boolean getCommIndicator()
	{
		return m_enableCommIndicator;
	}

	public void actionPerformed(ActionEvent ev)
	{
	}

	public void invalidate()
	{
		offScreen=null;
		super.invalidate();
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		// An IllegalArgumentException raised while painting is swallowed, so that frame is simply
		// not drawn.
		try
		{
			Dimension d= getSize();

			if(offScreen==null)
			{
				offScreen = createImage(d.width, d.height);
			}

			Graphics offG=offScreen.getGraphics();
			offG.setClip(0, 0, d.width, d.height);
			offG.drawImage(backgroundImage, 0, 0, d.width, d.height, this);
			super.paint(offG);
			g.drawImage(offScreen, 0, 0, null);
			offG.dispose();
		}
		catch(IllegalArgumentException x)
		{}

	}
}
