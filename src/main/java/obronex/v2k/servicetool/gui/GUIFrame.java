/*
 * Builds the application's top-level AWT Frame and acts as the root container for the other GUI
 * components. createObject must run first: it creates the frame, sets its icon from the configured
 * icons folder, attaches the translator when languages are enabled, installs a GridBagLayout and
 * makes closing the window exit the application. Attribute handling registers the frame with
 * GUIWindowHandler under its id, and the content text becomes the title. disposeObject later
 * releases the translator, the close listener and the frame itself.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import multilizer.Translator;

public class GUIFrame extends GUIContainer
{
	/**
	 * Created only when multilanguage is enabled and stays null otherwise, so each use is guarded
	 * by m_use_language.
	 */
	private Translator m_translator = null;
	/**
	 * Readiness flag that callers set and read through setWindowReady and isWindowReady; no code
	 * in this class changes it.
	 */
	private boolean m_WindowIsReady = false;
	private boolean m_use_language = false;
	private WindowListener windowListener;

	public GUIFrame()
	{
		super();

		// get info from pdata if multilanguage is disabled
		if(!Boolean.valueOf(PersistentData.getStringValue("LanguageDisabled","false")))
		{
			// Reached whenever the stored value is not "true", ignoring case, so a missing key or
			// a value such as "yes" enables translation.
			m_translator = new Translator();
			m_use_language = true;
		}
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIObject#
	 *     disposeObject()
	 */
	public void disposeObject()
	{
		// Superclass cleanup runs first, then the resources owned by the frame are released.
		super.disposeObject();

		// getFrame is null when createObject never ran, so there is no translator host, listener
		// or window to release.
		if(getFrame() != null)
		{
			if (m_use_language) {
				m_translator.dispose();
			}
						
			// Teardown errors are only printed, so disposeObject itself never throws to its
			// caller.
			try
			{
				// Detaching the close handler before dispose keeps exitApp from being tied to a
				// frame that is being torn down.
				getFrame().removeWindowListener(windowListener);
				windowListener = null;
				getFrame().removeAll();
				getFrame().dispose();
			}
			catch(Exception ex)
			{
				System.out.println("Dispose error");
			}
		}
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIObject#
	 *     createObject(obronex.v2k.servicetool.gui.
	 *                  GUIObject)
	 */
	public boolean createObject(GUIObject parent)
	{
		// The frame has to exist first because getFrame below casts m_object, and the translator
		// and layout are attached to it.
		m_object = new Frame();
		Toolkit toolkit = Toolkit.getDefaultToolkit();

		// The path is separator, IconsPath (default "IconsAK2"), separator, "ServiceTool.gif",
		// giving for example "/IconsAK2/ServiceTool.gif" on Unix before FilenameConverter adjusts
		// it.
		StringBuffer file = new StringBuffer();
		file.append(File.separator);
		file.append(PersistentData.getStringValue("IconsPath","IconsAK2"));
		file.append(File.separator);
		file.append("ServiceTool.gif");
		String path = FilenameConverter.convert(file.toString());
		Image image = ImageManager.instance().getImage(path,getComponent());
		((Frame)m_object).setIconImage(image);

		// The translator is hosted on the finished frame and translates it once, here at creation.
		if (m_use_language) {
			m_translator.setHost(getFrame());
			m_translator.translate();
		}
		getFrame().setLayout(new GridBagLayout());

		// Closing this window ends the whole application through ActionManager, not just this
		// frame.
		windowListener = new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					ActionManager.instance().exitApp();
				}
			};
		getFrame().addWindowListener(windowListener);
		// Always true at this point, because m_object was assigned a new Frame above.
		return m_object != null;
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIComponent#
	 *     refresh(boolean)
	 */
	public void refresh(boolean state)
	{
		super.refresh(state);
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIContainer#
	 *     update()
	 */
	public void update()
	{
		super.update();
	}

	public Window getFrame()
	{
		return (Window)m_object;
	}

	/**
	 * @param flag
	 */
	public void setWindowReady(boolean flag)
	{
		m_WindowIsReady = flag;
	}

	public boolean isWindowReady()
	{
		return m_WindowIsReady;
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIComponent#
	 *     handleAttributes()
	 */
	public boolean handleAttributes()
	{
		String value = null;
		// The id registration and the refresh default are only applied when the superclass
		// accepted the attributes.
		boolean result = super.handleAttributes();
		if(result)
		{
			// store frame in WindowHandler if there is an id
			value = getAttributeValue("id");
			if(value != null)
			{
				// Registering under the id lets other code find this window later through
				// GUIWindowHandler.
				GUIWindowHandler.instance().addWindow(value,this);
			}
			// set refresh rate to 0 when no refresh rate is given
			if(getRefreshRate() == RefreshDefinitions.REFRESH_UNDEFINED) setRefreshRate(RefreshDefinitions.REFRESH_NEVER);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIComponent#
	 *     handleContent()
	 */
	public boolean handleContent()
	{
		// The title is set only when content text exists and the window really is a Frame; the
		// method reports success either way.
		if(getContent() != null && getFrame() instanceof Frame)
		{
			((Frame)getFrame()).setTitle(getContent());
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIContainer#
	 *     addComponent(obronex.v2k.servicetool.gui.GUIComponent)
	 */
	public void addComponent(GUIComponent component)
	{
		// Dialogs are skipped completely: they are neither placed in the frame nor passed to
		// super.addComponent.
		if(component instanceof GUIDialog)
		{
			// dialogs are not added to the frame
		}
		else
		{
			// The cast relies on the GridBagLayout installed in createObject; constraints are set
			// before add so the layout places the child where it asks.
			GridBagLayout layout = (GridBagLayout)getContainer().getLayout();
			GridBagConstraints constraints = component.getGridBagConstraints();
			if(layout != null && constraints != null)
			{
				layout.setConstraints(component.getComponent(),
					constraints);
			}
			getContainer().add(component.getComponent());

			// The superclass records the child only after the AWT component has been added to the
			// frame.
			super.addComponent(component);
		}
	}
}
