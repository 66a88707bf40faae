package obronex.v2k.servicetool.widgets.Alarms;

import obronex.v2k.servicetool.widgets.Backup_Restore_w_files.BRSheetListener;

/**
 * Receives button and item events from an AlarmSheet: prev, next, reset and update from the
 * buttons, acknowledge and select from the list items.
 * <p>
 * The methods and the event class AlarmSheetEvent (record ids, sheet type, list index) are the
 * ones of BRSheetListener, the listener of the backup/restore clone of this sheet, so one
 * listener object can serve both sheets.
 */
public interface AlarmSheetListener extends BRSheetListener
{
}
