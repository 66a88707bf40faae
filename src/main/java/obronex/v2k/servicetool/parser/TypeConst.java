package obronex.v2k.servicetool.parser;

/**
 * Element and attribute names of the types file (types.zip), read by TypesParser.
 * <pre>
 * &lt;deftype&gt;
 *   &lt;simpletype name="OnOff" id="100" base="enum"&gt;
 *     &lt;enumeration value="0" text="Off"/&gt;
 *   &lt;/simpletype&gt;
 * &lt;/deftype&gt;
 * </pre>
 * A simpletype whose base is ENUM opens an enumeration type; any other base is a basic type.
 */
public interface TypeConst
{
	/** Document element */
	public static final String DEFTYPE = "deftype";
	/** One type, child of DEFTYPE */
	public static final String SIMPLETYPE = "simpletype";
	/** One value of an enumeration type, child of SIMPLETYPE */
	public static final String ENUMERATION = "enumeration";

	/** simpletype attributes */
	public static final String TYPE_NAME = "name";
	public static final String TYPE_ID = "id";
	public static final String TYPE_BASE = "base";
	/** Value of TYPE_BASE that marks an enumeration type */
	public static final String BASE_ENUM = "enum";

	/** enumeration attributes */
	public static final String ENUM_VALUE = "value";
	public static final String ENUM_TEXT = "text";
}
