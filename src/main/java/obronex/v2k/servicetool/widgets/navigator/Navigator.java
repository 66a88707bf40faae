/*
 * Shows the navigation bar, placing a ButtonPanel in the left grid cell and a CommPanel to its
 * right, and passes button, selection, size and alarm calls on to them. The constructor calls
 * ButtonPanel.sizeUpdate before creating either child, so both pick up the current ratio. The size
 * setters multiply by the ratio before passing the value on. invalidate drops this panel's buffer
 * and cascades to both children, so all three rebuild their buffers on the next paint.
 * disposeObject removes the children and then disposes each one.
 */
package obronex.v2k.servicetool.widgets.navigator;

import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.CommInfo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class Navigator extends Panel implements ActionListener
{
	private Image backgroundImage;
	private Image offScreen;
	/**
	 * This initializer runs before sizeUpdate; the constructor replaces its value.
	 */
	private Dimension m_minSize = new Dimension(ButtonPanel.m_buttonWidth, ButtonPanel.m_buttonHeight + ButtonPanel.m_buttonSpace);
	private int m_selected=-1;
	private ButtonPanel m_ButtonPanel;
	private CommPanel m_CommPanel;
	private GridBagLayout m_Layout = null;
	private GridBagConstraints m_con = new GridBagConstraints();
	private CommInfo m_comm = null;
	private boolean m_enableCommIndicator = true;
	int m_index=0;

	public Navigator()
	{
		offScreen = null;
		backgroundImage = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator
																	+PersistentData.getStringValue("IconsPath",
																			"IconsAK2")+File.separator
																	+"Servicetool-Radio-Buttons.jpg", this);

		m_Layout = new GridBagLayout();
		setLayout(m_Layout);

		// Must precede the creation of both children, since their size fields read these statics
		// when they are initialized.
		ButtonPanel.sizeUpdate();

		m_minSize = new Dimension( ButtonPanel.m_buttonWidth, ButtonPanel.m_buttonHeight + ButtonPanel.m_buttonSpace);

		m_ButtonPanel = new ButtonPanel();
		m_CommPanel   = new CommPanel();

		// The button strip stretches to fill its cell in both directions.
		m_con.fill = GridBagConstraints.BOTH;
		m_con.anchor = GridBagConstraints.WEST;
		m_con.gridy = 1;
		m_con.gridx = 1;
		m_con.gridwidth = 1;
		m_Layout.setConstraints(m_ButtonPanel,	m_con);
		add(m_ButtonPanel);

		// The comm panel keeps its own size and sits at the west edge of the second column.
		m_con.fill = GridBagConstraints.NONE;
		m_con.gridy = 1;
		m_con.gridx = 2;
		m_con.gridwidth = 1;
		m_con.anchor = GridBagConstraints.WEST;
		m_Layout.setConstraints(m_CommPanel,	m_con);
		add(m_CommPanel);
		// The minimum width becomes the full view width, while the height stays at button height
		// plus spacing.
		m_minSize.width = (int)viewSettings.width;
	}

	public void disposeObject()
	{
		// Children are detached first, then each is disposed through the references kept here.
		removeAll();

		if(offScreen != null)
		{
			offScreen.flush();
		}

		if(m_ButtonPanel != null)
		{
			m_ButtonPanel.disposeObject();
		}

		if(m_CommPanel != null)
		{
			m_CommPanel.disposeObject();
		}

		if(m_comm != null)
		{
			m_comm.disposeObject();
		}
	}

	public void addButton(String imgup, String imgdown, String action)
	{
		m_ButtonPanel.addButton(imgup, imgdown, action);
	}

	public Dimension getMinimumSize()
	{
		return m_minSize;
	}

	public void removeButton(int index)
	{
		m_ButtonPanel.removeButton(index);
	}

	public void setSelected(int index)
	{
		m_ButtonPanel.setSelected(index);
	}

	public void setAlarm(boolean flag)
	{
		m_CommPanel.setAlarm(flag);
	}

	public int getSelected()
	{
		return m_ButtonPanel.getSelected();
	}

	public void setButtonWidth(int width)
	{
		// The value is scaled here, so at ratio 1.5 a width of 30 reaches ButtonPanel as 45.
		m_ButtonPanel.setButtonWidth((int) (width*viewSettings.ratio));
	}

	public int getButtonWidth()
	{
		return m_ButtonPanel.getButtonWidth();
	}

	public void setButtonHeight(int height)
	{
		// Scaled the same way as the width, with the fraction truncated by the int cast.
		m_ButtonPanel.setButtonHeight((int)(height*viewSettings.ratio));
	}

	public int getButtonHeight()
	{
		return m_ButtonPanel.getButtonHeight();
	}

	public void setButtonSpace(int space)
	{
		m_ButtonPanel.setButtonSpace((int) (space*viewSettings.ratio));
	}

	public int getButtonSpace()
	{
		return m_ButtonPanel.getButtonSpace();
	}

	public void enableCommIndicator(boolean enable)
	{
		m_CommPanel.enableCommIndicator(enable);
	}

	public boolean getCommIndicator()
	{
		return m_CommPanel.getCommIndicator();
	}


	public void actionPerformed(ActionEvent ev)
	{
	}

	public void invalidate()
	{
		// Cascades to both children so their buffers are also rebuilt at their new sizes.
		offScreen=null;
		super.invalidate();
		m_ButtonPanel.invalidate();
		m_CommPanel.invalidate();
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		// Same buffering as the children: the background and the child panels are drawn into the
		// buffer, which is then copied to the screen at once.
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
}
