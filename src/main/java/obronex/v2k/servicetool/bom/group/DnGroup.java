/*
 * Tracks up to three data objects as one indexed entry and turns their update events into
 * completed, updated and deleted notifications for a single group listener. The instance detaches
 * itself from all three objects through RemoveEventListeners. Only the first two objects take part
 * in the decision. A private flag remembers whether the entry currently counts as completed, so a
 * first non-"0" value produces COMPLETED and later changes produce START_UPDATED, END_UPDATED or
 * DELETED.
 */
package obronex.v2k.servicetool.bom.group;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;

public class DnGroup implements DnDataObjectEventListener {
	private int m_Index = -1;
	private DnDataObject m_first = null;
	private DnDataObject m_second = null;
	private DnDataObject m_third = null;
	/**
	 * Holds one listener only; addEventListener replaces any earlier one and removeEventListener
	 * clears it whatever argument is passed.
	 */
	private DnGroupListener m_Listener = null;
	/**
	 * True while the entry counts as filled in; chooses between the completing path and the
	 * updated/deleted path below.
	 */
	private boolean m_dataCompleted = false;
	
	

	public DnGroup(int Index, DnDataObject first, DnDataObject second, DnDataObject third) {
		m_Index = Index;
		m_first = first;
		m_second = second;
		m_third = third;
	}

	public int getIndex() {
		return m_Index;
	}
	
	public DnDataObject getFirstDataObject() {
		return m_first;
	}
	
	/**
	 * Returns the second object, the one whose changes yield END_UPDATED.
	 */
	public DnDataObject getEndDataObject() {
		return m_second;
	}
	
	public DnDataObject getThirdDataObject() {
		return m_third;
	}
	
	public void RemoveEventListeners() {
		if(m_first != null) m_first.removeEventListener(this);
		if(m_second != null) m_second.removeEventListener(this);
		if(m_third != null) m_third.removeEventListener(this);
			
	}
	
	
	public void dataObjectEvent(DnDataObjectEvent e){
		DnDataObject dataObject = null;
		try {
			// event type 1: data object updated
			if (e.getEventType()==1) {
				if(m_second != null && m_first != null){

					// Before completion only the other object's validity is checked, and one
					// non-"0" value in the pair is enough; e.g. first "5" and second "0" completes
					// the entry.
					if(e.getSource().equals(m_first)){
						if(!m_dataCompleted){
							if(m_second.isValid()){

								if((!(m_second.getDataObject().getValue().compareTo("0")==0)) || (!(m_first.getDataObject().getValue().compareTo("0")==0))){
									m_dataCompleted = true;
									if(m_Listener != null)
										m_Listener.itemCompletedEvent(new DnGroupEvent(this, DnGroupEvent.COMPLETED));
								}				
							}
						} 
						else {
							// Once completed, both values back at "0" reverts the entry and
							// reports DELETED; any other combination keeps it completed and
							// reports START_UPDATED.
							if(m_first.isValid() && m_second.isValid()) {
								if ((m_second.getDataObject().getValue().compareTo("0")==0) && (m_first.getDataObject().getValue().compareTo("0")==0)) {
									m_dataCompleted = false;
									if(m_Listener != null)
										m_Listener.itemDeletedEvent(new DnGroupEvent(this, DnGroupEvent.DELETED));								
								} else {
									m_dataCompleted = true;
									if(m_Listener != null)
										m_Listener.itemUpdatedEvent(new DnGroupEvent(this, DnGroupEvent.START_UPDATED));								
								}
							}
						}
					}
					if(e.getSource().equals(m_second)){
						if(!m_dataCompleted){

							if(m_first.isValid()){
								if( (!(m_second.getDataObject().getValue().compareTo("0")==0)) || (!(m_first.getDataObject().getValue().compareTo("0")==0))){
									m_dataCompleted = true;
									if(m_Listener != null)
										m_Listener.itemCompletedEvent(new DnGroupEvent(this, DnGroupEvent.COMPLETED));
								}				
							}
						} 
						else {
							if(m_first.isValid() && m_second.isValid()) {
								if ((m_second.getDataObject().getValue().compareTo("0")==0) && (m_first.getDataObject().getValue().compareTo("0")==0)) {
									m_dataCompleted = false;
									if(m_Listener != null)
										m_Listener.itemDeletedEvent(new DnGroupEvent(this, DnGroupEvent.DELETED));								
								} else {
									m_dataCompleted = true;
									if(m_Listener != null)
										m_Listener.itemUpdatedEvent(new DnGroupEvent(this, DnGroupEvent.END_UPDATED));								
								}
							}
						}
					}
				}
				// With no second object the first decides alone: a non-"0" value reports
				// START_UPDATED then COMPLETED on every update, even when already completed, while
				// a "0" value reports DELETED only if the object is valid.
				if (m_second == null && m_first != null && e.getSource().equals(m_first)){
					if((!(m_first.getDataObject().getValue().compareTo("0")==0)) ){
						m_dataCompleted = true;
						if(m_Listener != null) { 
							m_Listener.itemUpdatedEvent(new DnGroupEvent(this, DnGroupEvent.START_UPDATED));
							m_Listener.itemCompletedEvent(new DnGroupEvent(this, DnGroupEvent.COMPLETED));
						}
					} else if(m_first.isValid()){
						m_dataCompleted = false;
						if(m_Listener != null) { 
							m_Listener.itemDeletedEvent(new DnGroupEvent(this, DnGroupEvent.DELETED));
						}
					}
				}
				
			}                    
			
		}catch (Exception ex) {
		}
	}


	public void addEventListener(DnGroupListener listener) {
		m_Listener = listener;	
	}

	public void removeEventListener(DnGroupListener listener) {
		m_Listener = null;
	}

}
