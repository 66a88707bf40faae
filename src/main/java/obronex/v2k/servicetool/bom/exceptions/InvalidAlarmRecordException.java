package obronex.v2k.servicetool.bom.exceptions;

/**
 * Declared by the streamIn methods of alarm and event records for a record that cannot be read.
 */
public class InvalidAlarmRecordException extends Exception {

	public InvalidAlarmRecordException(String msg) {
		super(msg);
	}
}
