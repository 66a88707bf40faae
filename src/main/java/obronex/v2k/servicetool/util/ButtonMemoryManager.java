package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;

import java.util.TooManyListenersException;

/**
 * The buttons on the display to be remembered can
 * be received and administrated by the 
 * Button Memory Manager object.
 */
public class ButtonMemoryManager implements DnDataObjectEventListener{

	/**
	 * The singleton object is referenced by this attribute
	 */
	private static ButtonMemoryManager m_instance = null;
	private boolean m_bAboutBox = false;
    private boolean m_Ready = true;
	private String m_command = "";
	private DnDataObject m_object = null;
	private Vector m_buttons = new Vector(); 
    private Vector m_hrefs = new Vector();
	private boolean m_bufferready;
	private int m_hreindex = 0;


	/**
	 * A remembered button holds a data object, the command to run, and whether it reacts to rising
	 * values. An m_value of -1 means no value has been taken yet.
	 */
	public class ButtonSettings{
	  public ButtonSettings(DnDataObject dataobject, String command, boolean increase, boolean skip){
		m_dataobject = dataobject;
		m_command = command;
		m_increase = increase;
		m_skip = skip;
	  }

	  public DnDataObject m_dataobject = null;
	  public String m_command = "";
	  public boolean m_increase = true;
	  public boolean m_skip = true;
	  public int m_value= -1;

	}

/**
 * Protected constructor of the singleton object
 */
protected ButtonMemoryManager() {// empty body
}
/**
 * The purpose of this method is to instansiate on the first call
 * the singleton object and return it.
 */
public static ButtonMemoryManager instance() {
	if (m_instance == null) {
		m_instance = new ButtonMemoryManager();
	}
	return m_instance;
}
/**
 * Returns the ready flag.
 * @return boolean
 */
public boolean isActionManagerReady(){
	return m_Ready;
  }
/**
 * Adds a button to be activated in a loop
 * @param object the data object whose changes trigger the action
 * @param action the command passed to the ActionManager
 * @param increase whether the button reacts on increasing values
 * @param skip whether the first change is acted upon
 */
public void add(DnDataObject object, String action, boolean increase, boolean skip) {

	for (int i = 0 ; i < m_hrefs.size(); i++){

		if (increase == false || ((Comparable)action).compareTo(m_hrefs.get(i)) == 0){
			m_bufferready = true;
			m_hreindex = m_hrefs.size();
			}else{

			m_hrefs.add(action);
			}

    }

  m_command = action;
  try{
	object.addEventListener(this);
	// Refresh is set to 4 here and back to 0 in remove.
	DnBomManager.instance().setRefresh(object,4);
	ButtonSettings button = new ButtonSettings(object,action, increase, skip );
	boolean addit = true;

	// At most one entry exists per identifier and direction. A repeated add only replaces the
	// command and skip flag of the existing entry.
	for (int i = 0; i < m_buttons.size(); i++){
	  if (((ButtonSettings)(m_buttons.get(i))).m_dataobject.getIdentifier().compareTo(button.m_dataobject.getIdentifier()) == 0 && ((ButtonSettings)(m_buttons.get(i))).m_increase == button.m_increase){
		addit = false;
		((ButtonSettings)(m_buttons.get(i))).m_command = action;
		((ButtonSettings)(m_buttons.get(i))).m_skip = skip;
	   }

	}

	if(addit){
	  m_buttons.add(button);
	}
  }
  catch(TooManyListenersException e){
  }
}
/**
 * Resets the refresh and detaches this listener for the first matching entry. The entry stays in
 * m_buttons.
 */
public void remove(DnDataObject object, boolean increase) 
{

	int i = 0;

	while(i < m_buttons.size() && (((ButtonSettings)(m_buttons.get(i))).m_dataobject.getIdentifier().compareTo(object.getIdentifier()) != 0 || ((ButtonSettings)(m_buttons.get(i))).m_increase != increase)){
	  i++;
	}    
	if (i >= m_buttons.size()){
	  return;
	}
    
	DnBomManager.instance().setRefresh(((ButtonSettings)(m_buttons.get(i))).m_dataobject,0);
	((ButtonSettings)(m_buttons.get(i))).m_dataobject.removeEventListener(this);

}
public void changeLanguage() {
}
public void dataObjectEvent(DnDataObjectEvent e) {

  for (int i = 0; i < m_buttons.size(); i++){

	// An entry still at -1 for the object that raised this event takes its start value from it.
	if (((ButtonSettings)(m_buttons.get(i))).m_value == -1 && e.getSource().equals(((ButtonSettings)(m_buttons.get(i))).m_dataobject)){
	  ((ButtonSettings)(m_buttons.get(i))).m_value = (int)((DnDataObject)e.getSource()).getDoubleValue();
	
	}
	// Only entries for the event's own object are checked. Rising values act on entries with
	// m_increase true, falling values on the others.
	if (e.getSource().equals(((ButtonSettings)(m_buttons.get(i))).m_dataobject)){

		if (((ButtonSettings)(m_buttons.get(i))).m_increase && ((ButtonSettings)(m_buttons.get(i))).m_value < (int)((ButtonSettings)(m_buttons.get(i))).m_dataobject.getDoubleValue()){

			// m_value never lags more than 3 behind. For a value of 10 and an m_value of 2,
			// m_value becomes 7 before the step below.
			if (((ButtonSettings)(m_buttons.get(i))).m_value < (int)((ButtonSettings)(m_buttons.get(i))).m_dataobject.getDoubleValue() - 3){

				((ButtonSettings)(m_buttons.get(i))).m_value = (int)((ButtonSettings)(m_buttons.get(i))).m_dataobject.getDoubleValue() - 3;
			}



			// With m_skip false, the first change only moves m_value one step and sets m_skip, so
			// no command runs. After that, every event with a higher value runs the command, and
			// m_value moves one step.
			if (((ButtonSettings)(m_buttons.get(i))).m_skip != true){
			
				((ButtonSettings)(m_buttons.get(i))).m_value++;
				((ButtonSettings)(m_buttons.get(i))).m_skip = true;
			}

			else {
				// The command runs synchronously inside this listener call, so a dialog it opens
				// holds up the remaining entries.
				ActionManager.instance().action(((ButtonSettings)(m_buttons.get(i))).m_command);
				((ButtonSettings)(m_buttons.get(i))).m_value++;
			}

		}else if(!((ButtonSettings)(m_buttons.get(i))).m_increase && ((ButtonSettings)(m_buttons.get(i))).m_value > (int)((ButtonSettings)(m_buttons.get(i))).m_dataobject.getDoubleValue()){


			// This mirrors the rising case: m_value stays at most 3 above the value. For a value
			// of 4 and an m_value of 12, m_value becomes 7.
			if (((ButtonSettings)(m_buttons.get(i))).m_value > (int)((ButtonSettings)(m_buttons.get(i))).m_dataobject.getDoubleValue() + 3){
				
				((ButtonSettings)(m_buttons.get(i))).m_value = (int)((ButtonSettings)(m_buttons.get(i))).m_dataobject.getDoubleValue() + 3;

			}
			if (((ButtonSettings)(m_buttons.get(i))).m_skip != true){
				((ButtonSettings)(m_buttons.get(i))).m_value--;
				((ButtonSettings)(m_buttons.get(i))).m_skip = true;
			}
			else {
				ActionManager.instance().action(((ButtonSettings)(m_buttons.get(i))).m_command);
				((ButtonSettings)(m_buttons.get(i))).m_value--;
			}

		}

	}

  }
}
}
