/*
 * Watches a start and an end data object, both read as unsigned 32-bit values, and reports to one
 * listener when the pair becomes complete, changes or is cleared. An entry is complete only when
 * both values are non-zero. A private flag records this, so the first complete pair yields
 * COMPLETED. Later updates yield START_UPDATED or END_UPDATED, depending on which object fired, or
 * DELETED once either value drops to zero.
 */
package obronex.v2k.servicetool.bom.holiday;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger32;

public class DnHoliday implements DnDataObjectEventListener {
	private int m_holidayIndex = -1;
	private DnDataObject m_start = null;
	private DnDataObject m_end = null;
	private DnHolidayListener m_Listener = null;
	/**
	 * Flips to true on completion and back to false on deletion; decides which branch an update
	 * takes.
	 */
	private boolean m_dataCompleted = false;
	
	public DnHoliday(int Index, DnDataObject start, DnDataObject end) {
		m_holidayIndex = Index;
		m_start = start;
		m_end = end;
	}

	public int getIndex() {
		return m_holidayIndex;
	}
	
	public DnDataObject getStartDataObject() {
		return m_start;
	}
	
	public DnDataObject getEndDataObject() {
		return m_end;
	}
	
	/**
	 * Only changes which source is matched and read by dataObjectEvent; nothing here registers or
	 * removes a listener on the objects.
	 */
	public void setEndDataObject(DnDataObject end) {
		m_end = end;
	}

	public void dataObjectEvent(DnDataObjectEvent e){
		DnDataObject dataObject = null;
		// A data object that is not DnDataObjectUnsignedInteger32 makes the casts throw, and the
		// catch below drops the event without notifying.
		try {
			// event type 1: data object updated; holiday event status 0 = start updated, 1 = end updated, 3 = completed, 4 = deleted
			if (e.getEventType()==1) {
				if(e.getSource().equals(m_start)){
					if(!m_dataCompleted){
						// Both values must be non-zero. For example, start 10 with end 0 leaves
						// the entry incomplete and silent until end changes to a non-zero value,
						// which then fires COMPLETED.
						if(m_end.isValid()){
							if((((DnDataObjectUnsignedInteger32)m_end.getDataObject()).getLValue() != 0) && (((DnDataObjectUnsignedInteger32)m_start.getDataObject()).getLValue() != 0)){
								m_dataCompleted = true;
								if(m_Listener != null)
									m_Listener.holidayCompletedEvent(new DnHolidayEvent(this, DnHolidayEvent.COMPLETED));
							}				
						}
					} 
					else {
						if(m_start.isValid() && m_end.isValid()) {
							if ((((DnDataObjectUnsignedInteger32)m_end.getDataObject()).getLValue() != 0) && (((DnDataObjectUnsignedInteger32)m_start.getDataObject()).getLValue() != 0)) {
								m_dataCompleted = true;
								if(m_Listener != null)
									m_Listener.holidayUpdatedEvent(new DnHolidayEvent(this, DnHolidayEvent.START_UPDATED));								
							} else {
								m_dataCompleted = false;
								if(m_Listener != null)
									m_Listener.holidayDeletedEvent(new DnHolidayEvent(this, DnHolidayEvent.DELETED));								
							}
						}
					}
				}
				// Not an else: if the same object were passed as start and end, one event would
				// run both blocks.
				if(e.getSource().equals(m_end)){
					if(!m_dataCompleted){
						if(m_start.isValid()){
							if((((DnDataObjectUnsignedInteger32)m_end.getDataObject()).getLValue() != 0) && (((DnDataObjectUnsignedInteger32)m_start.getDataObject()).getLValue() != 0)){
								m_dataCompleted = true;
								if(m_Listener != null)
									m_Listener.holidayCompletedEvent(new DnHolidayEvent(this, DnHolidayEvent.COMPLETED));
							}				
						}
					} 
					else {
						if(m_start.isValid() && m_end.isValid()) {
							if ((((DnDataObjectUnsignedInteger32)m_end.getDataObject()).getLValue() != 0) && (((DnDataObjectUnsignedInteger32)m_start.getDataObject()).getLValue() != 0)) {
								m_dataCompleted = true;
								if(m_Listener != null)
									m_Listener.holidayUpdatedEvent(new DnHolidayEvent(this, DnHolidayEvent.END_UPDATED));								
							} else {
								m_dataCompleted = false;
								if(m_Listener != null)
									m_Listener.holidayDeletedEvent(new DnHolidayEvent(this, DnHolidayEvent.DELETED));								
							}
						}
					}
				}
			}                    
			
		}catch (Exception ex) {
		}
	}


	public void addEventListener(DnHolidayListener listener) {
		m_Listener = listener;	
	}

	public void removeEventListener(DnHolidayListener listener) {
		m_Listener = null;	
	}

}
