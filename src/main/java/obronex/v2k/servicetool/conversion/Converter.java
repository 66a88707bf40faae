package obronex.v2k.servicetool.conversion;

/**
 * Converts a value between the controller's unit and the unit the user chose
 * (UnitConverter.unit: 0 = SI, 1 = US, 2 = DSI).
 */
public interface Converter {

	/**
	 * Controller value to the user's unit.
	 */
	public double encode(double value);

	/**
	 * User's unit back to the controller value.
	 */
	public double decode(double value);

	/**
	 * @return the name of the user's unit, e.g. "°C"
	 */
	public String getUnit();
}
