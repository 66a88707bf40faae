package obronex.v2k.servicetool.bom.holiday;

import java.util.EventListener;

/**
 * Listener of a DnHoliday (a DnHoliday keeps one listener).
 */
public interface DnHolidayListener extends EventListener {

	/**
	 * The values of the holiday have been read and the holiday is set (status COMPLETED).
	 */
	public void holidayCompletedEvent(DnHolidayEvent e);

	/**
	 * The start or end of the holiday was read (status START_UPDATED or END_UPDATED).
	 */
	public void holidayUpdatedEvent(DnHolidayEvent e);

	/**
	 * The values of the holiday were read back as 0, i.e. the holiday was deleted (status DELETED).
	 */
	public void holidayDeletedEvent(DnHolidayEvent e);
}
