/*
 * A drop-down of network device names whose selection switches the application to another device.
 * It listens to its own item events. Choosing a name other than the current one looks up the
 * device id. If that device answers, the application is restarted on it; otherwise the previous
 * name is selected again.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Choice;
import java.awt.Dimension;

public class DeviceList extends Choice implements java.awt.event.ItemListener
  {
    private Dimension minSize = new Dimension((int) (119 * viewSettings.ratio), (int) (21 * viewSettings.ratio));
    private String m_CurrentDevice = "";
    private DnNetworkList m_NetworkList = null;
 		private int currentState = 0;
    
  	public DeviceList()
  	{
  		super();
      // The list always starts with an empty entry at index 0.
      insert("", 0);
  		initComponents();
  	}

  	public void addDevice(String networkdevice)
  	{
  		if(networkdevice != null)
  		{
  			this.add(networkdevice);

        // The current device name is looked up for each added entry, and the entry is selected
        // when it matches that name.
        m_CurrentDevice = m_NetworkList.instance().getDeviceName(DnDid.getCurrentDid());
        if(m_CurrentDevice!=null && m_CurrentDevice.length()>0 && networkdevice.compareTo(m_CurrentDevice)== 0)
          this.select(m_CurrentDevice);
      }
  	}

    public void disposeObject()
    {
      this.removeItemListener(this);
    }

  	private void initComponents()
    {
      this.addItemListener(this);
    }

		public Dimension getMinimumSize()
		{
      // Width stays at the scaled 119 while height follows the current size. The same Dimension
      // object is changed and returned on every call.
      minSize.height = this.getSize().height;
			return minSize;
		}

  	public Dimension getMaximumSize()
  	{
      minSize.height = this.getSize().height;
  		return minSize;
  	}

  	public java.awt.Dimension getPreferredSize()
  	{
      minSize.height = this.getSize().height;
  		return minSize;
  	}

    public void itemStateChanged(java.awt.event.ItemEvent e)
    {
      String device = null;
      device = this.getSelectedItem();

          if(device != null && !device.equals(m_CurrentDevice))
          {
           m_NetworkList = DnBomManager.instance().getNetworkList();
           DnDid newDeviceDid = m_NetworkList.instance().getDeviceDid(device);

            if(newDeviceDid != null)
            {
				// The wait indicator is created before the liveness check and destroyed on both
				// branches.
				WaitIndicator.Create();
				
              if(DnComManager.instance().getRac().racIsDeviceAlive(newDeviceDid))
              {
                  m_CurrentDevice = device;
				  Application.instance().notifyRestart(newDeviceDid);

				  WaitIndicator.Destroy();
              }
			  else
			  {
				  WaitIndicator.Destroy();
				  ErrorHandler.report(0,"Can't connect device: " + device, "");
				  // Puts back the previous name. AWT raises no item event for select, so this does
				  // not start another switch.
				  this.select(m_CurrentDevice);
			  }
            }
          }
    }
  }
