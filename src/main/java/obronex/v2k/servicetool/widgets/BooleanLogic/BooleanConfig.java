package obronex.v2k.servicetool.widgets.BooleanLogic;

/**
 * Layout of the controller's boolean logic, as DnRac.racGetBLData reads it: the format version,
 * the number of grids, rows and columns of a grid, and how many inputs, outputs, constants and
 * variables the logic has. All counts are 0 until filled.
 */
public class BooleanConfig
{
	public int version = 0;
	public int no_of_grids = 0;
	public int no_of_rows = 0;
	public int no_of_cols = 0;
	public int no_of_inputs = 0;
	public int no_of_outputs = 0;
	public int no_of_constants = 0;
	public int no_of_variables = 0;

	public BooleanConfig()
	{
	}
}
