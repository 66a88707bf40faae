/*
 * Synchronized FIFO of messages: putMessage appends and wakes one waiter, while popMessage waits
 * once for up to timeOut milliseconds (0 waits until notified) and returns the oldest message, or
 * null if none arrived.
 */
package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;

public class DnMessageQueue {
  Vector m_messages = new Vector();
  DnMessage m_message = null;

  public synchronized void putMessage(DnMessage msg) {
    m_messages.add(msg);
    notify();
  }

  public synchronized DnMessage popMessage(int timeOut)
    throws InterruptedException {
    if (m_messages.size() == 0) {
      wait(timeOut);
    }
    DnMessage temp = null;
    try {
      temp = (DnMessage)m_messages.firstElement();
      if (temp != null)
        m_messages.remove(0);
    } catch (Exception e) {
      // queue still empty after the timeout: return null
    }
    return temp;
  }
  public synchronized void clear() {
    m_messages.clear();
  }

}
