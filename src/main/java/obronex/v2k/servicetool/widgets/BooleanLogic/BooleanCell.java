package obronex.v2k.servicetool.widgets.BooleanLogic;

/**
 * One cell of a boolean logic grid, or one I/O object of the logic. A cell is placed by grid,
 * row and column (or by its cell number within the grid) and holds an object: the icon type
 * (0 empty, 1 input, 2 constant, 3 and 5 variables, 4 output, 0x14 delay block, others function
 * blocks), the icon number (the object number; for a delay block the delay), the subtype (unit
 * or subcode) and the actual value read from the controller. Input, output, constant and
 * variable objects carry their properties in Properties.
 */
public class BooleanCell
{
	/** BooleanMprop (type 1), BooleanCprop (2), BooleanVprop (3, 5) or BooleanSprop (4); null otherwise */
	public BooleanProp Properties = null;

	private byte m_grid = 0;
	private int m_row = 0;
	private int m_col = 0;
	private int m_iconType = 0;
	private int m_iconNumber = 0;
	private byte m_subType = 0;
	private float m_actualValue = 0.0f;
	private int m_cellnumber = 0;

	/** An empty cell */
	public BooleanCell()
	{
	}

	public BooleanCell(byte grid, int row, int col, int iconType, int iconNumber, byte subType)
	{
		m_grid = grid;
		m_row = row;
		m_col = col;
		m_iconType = iconType;
		m_iconNumber = iconNumber;
		m_subType = subType;
	}

	public byte getGrid() { return m_grid; }
	public int getRow() { return m_row; }
	public int getCol() { return m_col; }

	public int getIconType() { return m_iconType; }
	public void setIconType(int iconType) { m_iconType = iconType; }

	public int getIconNumber() { return m_iconNumber; }
	public void setIconNumber(int iconNumber) { m_iconNumber = iconNumber; }

	/**
	 * The cell's parameter as the controller stores it in the object number: the object
	 * referenced, or the delay of a delay block.
	 */
	public int getParameter() { return m_iconNumber; }

	public byte getSubType() { return m_subType; }
	public void setSubType(byte subType) { m_subType = subType; }

	public float getActualValue() { return m_actualValue; }
	public void setActualValue(float value) { m_actualValue = value; }

	/** Number of the cell within its grid, as stored in a boolean backup file */
	public int getCellnumber() { return m_cellnumber; }
	/** Sets the cell number (the name keeps the spelling of its caller, the backup parser) */
	public void setCellbumber(int cellnumber) { m_cellnumber = cellnumber; }
}
