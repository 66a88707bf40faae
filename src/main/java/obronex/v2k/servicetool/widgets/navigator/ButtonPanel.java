/*
 * Shows a horizontal strip of two-image toggle buttons that act as a radio group, drawn over a
 * stretched background image through an off-screen buffer. The static sizes come from
 * viewSettings.ratio and are recomputed by sizeUpdate, which must run before an instance is
 * created for its minimum size to use the current ratio. Each button added gets two listeners: a
 * local one that releases every button and presses the clicked one, and the shared
 * GUIActionListener, which receives the button's action command. The minimum width grows by one
 * button width per addButton and shrinks by one per removeButton, with m_minWidthFloor as the
 * lower bound.
 */
package obronex.v2k.servicetool.widgets.navigator;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.gui.GUIActionListener;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import pv.awt.PVImageButton;

public class ButtonPanel extends Panel implements ActionListener
{
	private Image backgroundImage;
	private Image offScreen;
	/**
	 * Lower bound for the reported width; at ratio 1.0 it is 213 pixels.
	 */
	private int m_minWidthFloor = (int) (213.0*viewSettings.ratio);
	/**
	 * These statics are shared by every instance, are read by CommPanel and Navigator, and are
	 * rewritten by sizeUpdate and by the width and height setters.
	 */
	public static int m_buttonWidth  = (int)(29.0*viewSettings.ratio);
	public static int m_buttonHeight = (int)(21.0*viewSettings.ratio);
	public static int m_buttonSpaceWidth = (int)(3.0*viewSettings.ratio);
	public static int m_buttonSpace = (int) (8.0*viewSettings.ratio);
	public static int m_buttonOffsetY = (int)(4.0*viewSettings.ratio);
	/**
	 * Starts at one button width, so at ratio 1.0 with three buttons the width is 29 + 3*29 = 116.
	 */
	private Dimension m_minSize = new Dimension( m_buttonWidth, m_buttonHeight + m_buttonSpace);
	private int m_selected=-1;
	private FlowLayout m_ButtonLayout = null;
	int m_index=0;

	public ButtonPanel()
	{
		offScreen=null;
		backgroundImage = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator
														+PersistentData.getStringValue("IconsPath",
																"IconsAK2")+File.separator
														+"Servicetool-Radio-Buttons.jpg", this);

		// Left-aligned flow, using the horizontal gap between buttons and the vertical offset from
		// the top edge.
		m_ButtonLayout = new FlowLayout(FlowLayout.LEFT, m_buttonSpaceWidth,m_buttonOffsetY);

		setLayout(m_ButtonLayout);
	}

	public void disposeObject()
	{
		if(offScreen != null)
		{
			offScreen.flush();
		}

		int count= getComponentCount();
		PVImageButton btn;
		for(int i= 0;i < count;i++)
		{
			// The cast relies on every child having come from addButton.
			btn= (PVImageButton)getComponent(i);
			btn.removeActionListener(GUIActionListener.instance());
		}

		removeAll();
	}

	public static void sizeUpdate()
	{
		m_buttonWidth  = (int)(29.0*viewSettings.ratio);
		m_buttonHeight = (int)(21.0*viewSettings.ratio);
		m_buttonSpace  = (int)(8.0*viewSettings.ratio);
		m_buttonOffsetY = (int)(4.0*viewSettings.ratio);
		m_buttonSpaceWidth = (int)(3.0*viewSettings.ratio);
	}

	public void addButton(String imgup, String imgdown, String action)
	{
		PVImageButton button = new PVImageButton();

		// Above ratio 1.1, the button images are stretched to the button size.
		if(viewSettings.ratio>1.1)
		{
			button.setStretchedImage(true);
		}

		button.setImageAt(ImageManager.instance().getImage(FilenameConverter.convert(imgup), button), 0);
		button.setImageAt(ImageManager.instance().getImage(FilenameConverter.convert(imgdown), button), 1);
		button.setCheckBox(true);
		button.setSize((int) (m_buttonWidth*viewSettings.ratio), (int) (m_buttonHeight*viewSettings.ratio));
		button.setActionCommand(action);
		// radio behaviour: release all buttons, then press the clicked one
		button.addActionListener(
								  new ActionListener(   )
		  {
			public void actionPerformed(ActionEvent ev)
			{
				// Releases every button before pressing the event source, so only one stays
				// pressed. This listener does not update m_selected, so getSelected changes only
				// through setSelected.
				for(int i=0; i<getComponentCount(); i++)
				{
					if(getComponent(i) instanceof PVImageButton)
					{
						((PVImageButton) getComponent(i)).setPressed(false);
						((PVImageButton) getComponent(i)).setEnableMouse(true);
					}
				}

				if(ev.getSource() instanceof PVImageButton)
				{
					((PVImageButton) ev.getSource()).setPressed(true);
					((PVImageButton) ev.getSource()).setEnableMouse(true);
				}

			}
	  });
		// The shared listener is attached here and detached again in removeButton and
		// disposeObject.
		button.addActionListener(GUIActionListener.instance());
		add(button);
		m_minSize.width += m_buttonWidth;
	}

	public Dimension getMinimumSize()
	{
		// Example: 116 is below the floor of 213, so the result is 213 wide with the stored
		// height; once the stored width passes the floor, the stored object itself is returned.
		if(m_minWidthFloor >= m_minSize.width)
		{
			return new Dimension( m_minWidthFloor, m_minSize.height);
		}
		else
		{
			return m_minSize;
		}
	}

	public Dimension getMaximumSize()
	{
		return m_minSize;
	}

	public Dimension getPreferredSize() 
	{
		return getMinimumSize();
	}

	public void removeButton(int index)
	{
		// An index at or beyond the child count is ignored.
		if(index >= getComponentCount())
		{
			return;
		}

		if(getComponent(index) instanceof PVImageButton)
		{
			((PVImageButton) getComponent(index)).
					removeActionListener(GUIActionListener.instance());
		}

		remove(index);
		// Keeps the minimum width in step with the one-width-per-button growth in addButton.
		m_minSize.width -= m_buttonWidth;
	}

	public void setSelected(int index)
	{
		if(index >= getComponentCount())
		{
			return;
		}

		// Unlike a click, which leaves mouse input enabled, this disables mouse input on the
		// chosen button and re-enables it on all the others.
		m_selected=index;

		for(int i=0; i<getComponentCount(); i++)
		{
			if(getComponent(i) instanceof PVImageButton)
			{
				((PVImageButton) getComponent(i)).setPressed(false);
				((PVImageButton) getComponent(i)).setEnableMouse(true);
			}
		}

		((PVImageButton) getComponent(index)).setPressed(true);
		((PVImageButton) getComponent(index)).setEnableMouse(false);
	}

	public int getSelected()
	{
		return m_selected;
	}

	public void setButtonWidth(int width)
	{
		m_buttonWidth = width;
		// Rebuilds the width as one base width plus one per button; for example, width 30 with 4
		// buttons gives 150.
		m_minSize.width = m_buttonWidth * (getComponentCount() + 1);
		for(int i=0; i<getComponentCount(); i++)
		{
			getComponent(i).setSize((int)(m_buttonWidth*viewSettings.ratio),
			(int)(m_buttonHeight*viewSettings.ratio));
		}
	}

	public int getButtonWidth()
	{
		return m_buttonWidth;
	}

	public void setButtonHeight(int height)
	{
		m_buttonHeight = height;
		for(int i=0; i<getComponentCount(); i++)
		{
			getComponent(i).setSize(m_buttonWidth, m_buttonHeight);
		}
	}

	public int getButtonHeight()
	{
		return m_buttonHeight;
	}

	public void setButtonSpace(int space)
	{
	}

	public int getButtonSpace()
	{
		return m_buttonSpace;
	}

	public void actionPerformed(ActionEvent ev)
	{
	}

	public void invalidate()
	{
		// Dropping the buffer makes the next paint create one at the new size.
		offScreen=null;
		super.invalidate();
	}

	public void update(Graphics g)
	{
		// Calls paint directly, skipping the default update, which clears the area first.
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension d= getSize();

		if(offScreen==null)
		{
			// The buffer is created lazily at the current size and reused until invalidate clears
			// it.
			offScreen = createImage(d.width, d.height);
		}

		Graphics offG=offScreen.getGraphics();
		offG.setClip(0, 0, d.width, d.height);
		// Draws the background stretched to the whole panel, paints the children onto it, and then
		// copies the result to the screen in a single draw.
		offG.drawImage(backgroundImage, 0, 0, d.width, d.height, this);
		super.paint(offG);
		g.drawImage(offScreen, 0, 0, null);
		offG.dispose();
	}
}
