package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * Used for maintaining a collection of windows in the application, all windows
 * can be accessed from this class. Windows are parsed on demand through
 * getWindow.
 *
 */
public class GUIWindowHandler extends Thread implements DnUserEventListener {
    private static GUIWindowHandler m_instance = null;
    private HashMap m_windows = null;
    private GUIContainer m_currentWindow = null;
    private boolean m_gotMainWindow = false;
    private Frame m_masterFrame = null;
    private GUIMemoryManager m_memManager = null;
    private String m_currentwindowname = null;

    protected GUIWindowHandler() {
        m_windows = new HashMap();
        // This frame is never shown by this class and is handed out through getMasterFrame.
        m_masterFrame = new Frame();
        int stacksize;
        // SimpleUserMode forces a stack size of 12 and ignores GuiMMStackSize. Otherwise
        // GuiMMStackSize is used, with a default of 5, and a non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        if (Boolean.valueOf(PersistentData.getStringValue("SimpleUserMode", "false")).booleanValue()) {
            stacksize = 12;
        } else {
            stacksize =
                    Integer.valueOf(PersistentData.getStringValue("GuiMMStackSize", "5")).intValue();
        }
        m_memManager = new GUIMemoryManager(this, stacksize);
    }

    /**
     * Returns the only instance of this singleton class.
     *
     * @return The only instance of this singleton
     */
    public static GUIWindowHandler instance() {
        // The instance is created lazily on the first call.
        if (m_instance == null) {
            m_instance = new GUIWindowHandler();
        }
        return m_instance;
    }

    /**
     * Resets the flag that tracks whether the main window has been added.
     */
    public void cleanUp() {
        // Clearing the flag drops a pending main window notification that addWindow would
        // otherwise send.
        m_gotMainWindow = false;
    }

    /**
     * Repaint all the windows in the collection.
     */
    public synchronized void update() {
        GUIContainer container;
        container = null;
        Collection collection = m_windows.values();
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            try {
                container = (GUIContainer) it.next();
                if (container != null && container instanceof GUIContainer) {
                    container.update();
                }
            } catch (Exception ex) {
                System.out.println("Problem with size of collection");
            }
        }
    }

    /**
     * Request a repaint of the current window.
     */
    public synchronized void updateCurrentWindow() {
        m_currentWindow.update();
    }

    /**
     * Refresh the current window.
     */
    public synchronized void refreshCurrentWindow() {
        m_currentWindow.refresh(true);
    }

    /**
     * Add a new window to the window collection
     *
     * @param name The unique key for the window
     * @param c The windows itself
     */
    public synchronized void addWindow(String name, GUIContainer c) {
        m_memManager.addWindow(name);
        m_windows.put(name, c);
        // The main window's notification fires on the next addWindow call after it, not on the
        // call that adds it. So Application.mainWindowIsReady runs only once another window has
        // been registered, and clearing the flag makes it fire once per main window.
        if (m_gotMainWindow) {
            Application.instance().mainWindowIsReady();
            m_gotMainWindow = false;
        }
        if (!Boolean.valueOf(PersistentData.getStringValue("CreateLanguageStrings", "false")).booleanValue()) {
            System.out.println(" add window : " + name);
        }
        // The main window key is "main2" when SimpleUserMode is true and "main" otherwise. Any
        // other name leaves the flag as it is.
        if ((name.equals("main2") && Boolean.valueOf(PersistentData.getStringValue("SimpleUserMode", "false")).booleanValue())
                || (name.equals("main") && !Boolean.valueOf(PersistentData.getStringValue("SimpleUserMode", "false")).booleanValue())) {
            m_gotMainWindow = true;
        }
    }

    /**
     * Remove a window from the collection of windows.
     *
     * @param name The key for the window to remove
     */
    public synchronized void removeWindow(String name) {
        // Dialogs register here too, but a dialog stands in its window's file: it is parsed and
        // disposed with that window, so it is kept. Otherwise the value is a GUIFrame or null.
        if (m_windows.get(name) instanceof GUIDialog) {
            return;
        }
        GUIFrame f = (GUIFrame) m_windows.get(name);
        if (f != null) {
            f.disposeObject();
        }
        m_windows.remove(name);
        // Both calls ask the JVM to reclaim the disposed window and run pending finalizers.
        System.gc();
        System.runFinalization();
    }

    /**
     * Returns the pointer to the current visible window
     *
     * @return Pointer to the current visible window
     */
    public GUIContainer getCurrentWindow() {
        return m_currentWindow;
    }

    /**
     * Returns the pointer to the hidden master frame.
     *
     * @return Pointer to the master frame
     */
    public Frame getMasterFrame() {
        return m_masterFrame;
    }

    /**
     * Returns the window with the given key, parsing it first if it has not
     * been created yet.
     *
     * @param name They key for the window to return
     * @return Pointer to the named window
     */
    public synchronized GUIContainer getWindow(String name) {
        // Recorded before any lookup, so getCurrentWindowName returns the last requested name even
        // when this call returns null.
        m_currentwindowname = name;
        GUIContainer c = (GUIContainer) m_windows.get(name);
        String javavendor = System.getProperty("java.vendor");
        boolean maximized = false;
        // This runs only on JVMs whose java.vendor starts with "Sun " and only when a window is
        // current. The current frame's position and size are copied to viewSettings so the
        // requested window opens in the same place. The casts require the current window to be a
        // GUIFrame.
        if (javavendor.startsWith("Sun ") && (getCurrentWindow() instanceof GUIFrame)) {
            viewSettings.position_x = (int) ((GUIFrame) getCurrentWindow()).getFrame().getLocation().getX();
            viewSettings.position_y = (int) ((GUIFrame) getCurrentWindow()).getFrame().getLocation().getY();

            // The size has changed, so all windows are rebuilt
            if ((viewSettings.width != ((GUIFrame) getCurrentWindow()).getFrame().getWidth())
                    || (viewSettings.height != ((GUIFrame) getCurrentWindow()).getFrame().getHeight())) {
                // removeAllWindow empties the map, so the lookup is repeated. It now yields null,
                // and the window is parsed again below at the new size.
                removeAllWindow();
                c = (GUIContainer) m_windows.get(name);
            }
            // Stored after the comparison, so the next call compares against this frame's size.
            viewSettings.setSize(((GUIFrame) getCurrentWindow()).getFrame().getWidth(),
                    ((GUIFrame) getCurrentWindow()).getFrame().getHeight());
            if (c != null) {
                c.getComponent().setLocation((int) viewSettings.position_x, (int) viewSettings.position_y);
                c.getComponent().setSize((int) viewSettings.width, (int) viewSettings.height);
            }
        }

        if (c == null || c instanceof GUIFrame) {
            if (c == null) {
                // The parse is expected to register the window through addWindow under the same
                // name. The map is read again afterwards, and c stays null if nothing was
                // registered.
                WaitIndicator.CreateEx(2);
                GUIPreParser.instance().parsefile(name,
                        Application.instance().getGUIParser(),
                        Application.instance().getViewStreamReader(name + ".xml"));
                System.gc();
                c = (GUIContainer) m_windows.get(name);
                WaitIndicator.Destroy();
            } else if (!((GUIFrame) c).isWindowReady()) {
                ErrorHandler.report(1,
                        "The window is not yet ready, please wait a moment and try again",
                        "The presentations file is being parsed", false);
                // A frame that is still being parsed yields null here. showWindow checks for this
                // before using the result.
                return null;
            }
        }

        return c;
    }

    /**
     * Return a Collection with all windows and dialogs that has been created
     * up to the point when the window collection has been accessed
     *
     * @return Collections of windows and dialogs
     */
    public synchronized Collection getAllWindows() {
        // Returns the map's live values view, not a copy, so callers see later additions and
        // removals.
        return m_windows.values();
    }

    /**
     * Disposes and removes all the windows in the current collection of
     * windows and clears the window stack of the memory manager.
     */
    public synchronized void removeAllWindow() {
        GUIFrame f = null;
        GUIDialog d = null;
        Object o = null;
        Collection c = getAllWindows();
        Iterator i = c.iterator();
        while (i.hasNext()) {
            o = i.next();
            // Get hold on all Frames and make sure all windows are disposed
            if (o != null && o instanceof GUIFrame) {
                try {
                    f = (GUIFrame) o;
                    f.disposeObject();
                } catch (Exception ex) {
                    System.out.println("Dispose error!!");
                }
                // Get hold on all Dialogs and make sure all are disposed
            } else if (o != null && o instanceof GUIDialog) {
                d = (GUIDialog) o;
                d.getDialog().dispose();
            }
        }
        // The current window is disposed after the loop whether or not it is still in the map.
        // This step needs a current window to exist.
        m_currentWindow.disposeObject();
        m_windows.clear();

        // Clearing the stack stops the memory manager from tracking names that are no longer in
        // the map.
        m_memManager.clearStack();

        System.out.println(" Remove all windows - done !! ");
        System.gc();
        System.runFinalization();
    }

    /**
     * Clears the map without disposing any window. Only the memory manager's stack clearing
     * receives the name.
     */
    public synchronized void removeAllWindow(String name) {
        m_windows.clear();

        m_memManager.clearStack(name);
        System.gc();
        System.runFinalization();
    }

    public synchronized void ShowAllWindows() {
        GUIFrame f = null;
        GUIDialog d = null;
        Object o = null;
        Collection c = getAllWindows();
        Iterator i = c.iterator();
        while (i.hasNext()) {
            o = i.next();
            // Show all Frames
            if (o != null && o instanceof GUIFrame) {
                f = (GUIFrame) o;
                f.getFrame().show();
                // Show all Dialogs
            } else if (o != null && o instanceof GUIDialog) {
                d = (GUIDialog) o;
                d.getDialog().show();
            }
        }
    }

    /**
     * Only frames are hidden and disposed here, and dialogs are left as they are. The splash
     * screen is disposed as well.
     */
    public synchronized void HideAllWindows() {
        GUIFrame f = null;
        GUIDialog d = null;
        Object o = null;
        Collection c = getAllWindows();
        Iterator i = c.iterator();
        while (i.hasNext()) {
            o = i.next();
            // Hide and dispose all Frames
            if (o != null && o instanceof GUIFrame) {
                f = (GUIFrame) o;
                f.getFrame().hide();
                f.getFrame().dispose();
            }
        }
        Application.instance().m_splashScreen.dispose();
    }

    /**
     * Show the named window by bringing it to front if the window is already
     * showing, or hide the current window and display the new window from the
     * window collection. If the named window is a dialog the window is checked
     * if the current visible window is its owner and is brought to front if
     * that is the case.
     *
     * @param name The key for the container that should be displayed
     */
    public synchronized void showWindow(String name) {
        WaitIndicator.Create();
        // The memory manager learns of the activation before getWindow, which may parse and add
        // the window.
        m_memManager.activateWindow(name);

        Object o = getWindow(name);
        if (o != null) {
            GUIContainer c = (GUIContainer) o;
            Object window = c.getContainer();
            // Showing the current window again only raises it. No refresh or undoRefresh happens.
            if (c.equals(m_currentWindow)) {
                ((Window) window).show();
                ((Window) window).toFront();
                WaitIndicator.Destroy();
                return;
            } else if (!c.isReadAllowed()) {
                ErrorHandler.report(
                        1,
                        "Access restricted",
                        "The current user is not authorized to view this window",
                        false);
                return;
            } else if (window instanceof Dialog && c instanceof GUIDialog) {
                if (m_currentWindow == null) {
                    ErrorHandler.report(
                            1,
                            "Cannot show dialog",
                            "Parent window is non-existing",
                            false);
                    return;
                }
                Window owner = ((GUIDialog) c).getOwner();
                Object currentWindow = m_currentWindow.getContainer();
                if (!owner.equals((Window) currentWindow)) {
                    ErrorHandler.report(
                            1,
                            "Cannot show dialog",
                            "The window is not the parent window for the dialog",
                            false);
                    return;
                } else {
                    // The old window stops refreshing before the new one starts. It is not hidden,
                    // so it stays visible as the dialog's parent.
                    m_currentWindow.refresh(false);
                    DnBomManager.instance().undoRefresh();
                    m_currentWindow = c;
                    m_currentWindow.refresh(true);
                    ((Dialog) window).show();
                }
            } else if (window instanceof Window) {
                selectWindow((Window) window, c);

            }
        }
        WaitIndicator.Destroy();
        // Print information for monitoring memory usage
        System.out.println("Java memory in use : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1000 + " kB");
    }

    /**
     * The new window is shown and raised before the old one is hidden, so a window stays visible
     * throughout the switch. setPriority acts on this handler's own thread, not on the caller's.
     * MAX_PRIORITY - 4 is 6, and the priority is set back to NORM_PRIORITY, which is 5, whatever
     * it was before.
     */
    private void selectWindow(Window window, GUIContainer c) {
        WaitIndicator.Create();
        DnBomManager.instance().undoRefresh();

        // Raise the priority while switching windows
        setPriority(Thread.MAX_PRIORITY - 4);
        window.show();
        window.toFront();
        if (m_currentWindow != null) {
            Object currentWindow = m_currentWindow.getContainer();
            if (currentWindow instanceof Window) {
                ((Window) currentWindow).hide();
            }
            m_currentWindow.refresh(false);
        }
        m_currentWindow = c;
        m_currentWindow.refresh(true);
        m_currentWindow.update();
        setPriority(Thread.NORM_PRIORITY);
    }

    /**
     * Unsynchronized variant for printing. After loading, it polls DnBomCommandManager once a
     * second and calls PRINTrefresh only when the queue is free, so the caller blocks for as long
     * as commands stay queued. sleep is the static Thread.sleep and pauses the calling thread. An
     * interrupt is logged and polling goes on.
     */
    public void PRINTgetWindow(String name) {
        m_memManager.PRINTactivateWindow(name);
        GUIContainer c = (GUIContainer) m_windows.get(name);

        if (c == null || c instanceof GUIFrame) {
            if (c == null) {
                WaitIndicator.CreateEx(2);
                GUIPreParser.instance().parsefile(name,
                        Application.instance().getGUIParser(),
                        Application.instance().getViewStreamReader(name + ".xml"));
                System.gc();
                c = (GUIContainer) m_windows.get(name);
                if (c == null) {
                    WaitIndicator.Destroy();
                    return;
                }
                c.refresh(true);
                WaitIndicator.Destroy();
            } else if (!((GUIFrame) c).isWindowReady()) {
                ErrorHandler.report(1,
                        "The window is not yet ready, please wait a moment and try again",
                        "The presentations file is being parsed", false);
            }
            // Wait until the command queue is empty before refreshing for print
            DnBomCommandManager commandManager = DnBomCommandManager.instance();
            boolean queueFree = false;
            while (queueFree == false) {
                try {
                    this.sleep(1000);
                    queueFree = commandManager.QueueFree();
                } catch (InterruptedException e) {
                    System.out.println(" TIMING ERROR ");
                }
            } // while
            c.PRINTrefresh(true);
        }
    }

    /**
     * Only event type 1 repaints all windows. Other types are ignored.
     */
    public void userEvent(DnUserEvent ev) {
        if (ev.getEventType() == 1) {
            update();
        }
    }

    public String getCurrentWindowName() {
        return m_currentwindowname;
    }
}
