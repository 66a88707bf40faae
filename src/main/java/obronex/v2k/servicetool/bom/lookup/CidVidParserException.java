package obronex.v2k.servicetool.bom.lookup;

/**
 * Thrown by ParseVariableRef when a variable reference cannot be parsed.
 */
public class CidVidParserException extends Exception {

	public CidVidParserException(String msg) {
		super(msg);
	}
}
