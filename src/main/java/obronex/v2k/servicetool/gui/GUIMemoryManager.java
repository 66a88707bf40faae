package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.LinkedList;

/**
 * Keeps window ids in most-recently-activated order, newest first. When the list is full,
 * activating a new id closes the oldest window through the window handler.
 */
public class GUIMemoryManager
{
    private GUIWindowHandler m_wndHandler;
    private int m_stackSize;
	private LinkedList m_memoryStack;
    private boolean m_useMemManager = true;
    private static  boolean bFirstTime = true; //cleared the first time the stack grows beyond its size
    private static final int MIN_STACK_SIZE = 3; //minimum 3 windows are to be stored in the stack

    public GUIMemoryManager(GUIWindowHandler wndhandler, int stacksize)
    {
        // A size of 0 disables the manager, so every method returns at once. Any other size below
        // 3, including a negative one, is raised to 3.
        m_stackSize = 0;
    	m_wndHandler = wndhandler;
        m_stackSize = stacksize;
        if(m_stackSize == 0)
        {
            m_useMemManager=false;
        }
        else
        {
        	if (m_stackSize<MIN_STACK_SIZE)
        		{
        		m_stackSize = MIN_STACK_SIZE;
        		}
            m_memoryStack = new LinkedList();
        }
    }

    /**
     *  To add the window to the stack
     *
     *@param  windowid The unique id of the window
     */
    public void addWindow(String windowid)
    {
        if(!m_useMemManager)
        {
            return;
        }

        // Duplicate ids are ignored, so each window appears at most once.
        if (!m_memoryStack.contains(windowid))
        {
            m_memoryStack.add(windowid);
        }

        // addWindow never evicts. Instead the capacity grows to the current size, so later
        // activations evict only beyond that larger limit. bFirstTime is static and shared by all
        // instances.
        if (m_memoryStack.size() > m_stackSize)
        {
            m_stackSize = m_memoryStack.size();
            if(bFirstTime)
            {
                bFirstTime = false;
            }
        }

    }


    /**
     *  To activate a window - by removing it from the stack and making the window first
     *
     *@param  windowid Window ID
     */

    public void activateWindow(String windowid)
    {
        if(!m_useMemManager)
        {
            return;
        }

        // An id already present moves to the front with no eviction. A new id evicts the oldest
        // entry first when the list is full.
        if(m_memoryStack.contains(windowid))
        {
            m_memoryStack.remove(windowid);
        }
        else if (m_memoryStack.size() >= m_stackSize)
        {
        	String oldid = (String)m_memoryStack.removeLast();

        	m_wndHandler.removeWindow(oldid);
        }

        m_memoryStack.addFirst(windowid);

    }

    /**
     * To clear the stack of windows
     */
    public void clearStack()
    {
        if(!m_useMemManager)
        {
            return;
        }
		String oldid;

        // Closes the windows from oldest to newest.
        while (m_memoryStack.size()>0)
        {
            oldid = (String)m_memoryStack.removeLast();
            System.out.println(" Remove window - "+oldid);
        	m_wndHandler.removeWindow(oldid);
        }
    }
    public void clearStack(String  name)
    {
        if(!m_useMemManager)
        {
            return;
        }
		String oldid;

        while (m_memoryStack.size()>0)
        {
            oldid = (String)m_memoryStack.removeLast();
            // The named window stays open but is still removed from the list.
            if (!oldid.equals(name))
            {
            	m_wndHandler.removeWindow(oldid);
            }
        }
    }


   /**
     *  To activate a window - by removing it from the stack
     *
     *@param  windowid Window ID
     */

    public void PRINTactivateWindow(String windowid)
    {
        if(!m_useMemManager)
        {
            return;
        }

        // Same eviction as activateWindow, but the id is not put back at the front, so it leaves
        // the list.
        if(m_memoryStack.contains(windowid))
        {
            m_memoryStack.remove(windowid);
        }
        else if (m_memoryStack.size() >= m_stackSize)
        {
        	String oldid = (String)m_memoryStack.removeLast();

        	m_wndHandler.removeWindow(oldid);
        }

    }
}
