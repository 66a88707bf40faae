package obronex.v2k.servicetool.bom.holiday;

import obronex.v2k.servicetool.bom.group.DnGroupEvent;

/**
 * Event of a DnHoliday. It has the status codes of DnGroupEvent: START_UPDATED, END_UPDATED,
 * COMPLETED and DELETED.
 */
public class DnHolidayEvent extends DnGroupEvent {

	public DnHolidayEvent(Object src, int status) {
		super(src, status);
	}
}
