package obronex.v2k.servicetool.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanLogic;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanMprop;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;
import org.xml.sax.helpers.AttributesImpl;

/**
 * BooleanCells as BooleanLogic uses them, against the stand-in controller's logic (4 x 4 grid 0:
 * input 1 "Main switch" on Control.MainSwitch in cell 0, constant 1 "Limit" = 5 in cell 1, a delay
 * block of 30 with subtype 1 in cell 4, variable 1 in cell 5, output 1 in cell 8).
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class GUIBooleanLogicWrapperTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::start);

	@Test
	public void wrapperGridHoldsTheControllersCellTypes() throws Exception
	{
		// <object class="BooleanLogic"> with its parameters, as GUIParser builds it.
		GUIGraphicsObject delegator = new GUIGraphicsObject();
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "class", "class", "CDATA", "BooleanLogic");
		delegator.addAttributes(atts);
		delegator.addParameter("grid", "0");
		delegator.addParameter("Showprop", "version1");
		assertTrue(delegator.buildObject(null));
		assertTrue(delegator.handleParameters());
		BooleanLogic logic = (BooleanLogic) delegator.getComponent();

		int[] types = { 1, 2, 0, 0, 20, 3, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0 };
		for (int n = 0; n < types.length; n++)
		{
			BooleanCell cell = logic.getCell(n);
			assertEquals(types[n] + " 0 " + (n / 4) + " " + (n % 4),
				cell.getIconType() + " " + cell.getGrid() + " " + cell.getRow() + " " + cell.getCol(), "cell " + n);
		}
	}

	@Test
	public void cellPropertiesReadWrittenAndReadBack() throws Exception
	{
		DnRac rac = DnComManager.instance().getRac();
		DnDid did = DnDid.getCurrentDid();
		BooleanConfig config = new BooleanConfig();
		// As BooleanLogic's constructor reads it (the result is not used there: it is always false).
		rac.racGetBLData(did, 0, config);
		assertEquals("4 4", config.no_of_rows + " " + config.no_of_cols);

		// getBooleanPropDialog: the cell at row 1, column 0 is the delay block; its parameter is
		// the delay, which the delay branch writes back changed. Row and column place the cell as
		// the boolean backup numbers it (BoolCmdConfigVariables: cols * row + col - 1).
		BooleanCell delay = rac.racGetCellProp(did, (byte) 0, config.no_of_cols * 1 + 0, config);
		assertEquals("20 30 1 0 4", delay.getIconType() + " " + delay.getParameter() + " " + delay.getSubType()
			+ " " + delay.getGrid() + " " + (config.no_of_cols * delay.getRow() + delay.getCol() - 1));
		rac.racWriteCellProp(did, delay.getGrid(), 4, delay.getIconType(), 45, delay.getSubType());
		assertEquals(45, rac.racGetCellProp(did, (byte) 0, 4, config).getParameter());

		// The input's cell carries the value it reads and its properties.
		BooleanCell input = rac.racGetCellProp(did, (byte) 0, 0, config);
		assertEquals(1.0f, input.getActualValue());
		BooleanMprop in = (BooleanMprop) input.Properties;
		assertEquals("Main switch 1 1 10 1",
			in.getObjectName() + " " + in.getcid() + " " + in.getvid() + " " + in.getRefreshRate() + " " + in.getInUse());
		BooleanCprop limit = (BooleanCprop) rac.racGetCellProp(did, (byte) 0, 1, config).Properties;
		assertEquals("Limit 5.0 1", limit.getObjectName() + " " + limit.getValue() + " " + limit.getInuse());

		// getBooleanDialog: a new input 1 takes the object's properties from the controller and
		// writes them back under its default name; the controller keeps the rest unchanged.
		BooleanCell fresh = new BooleanCell((byte) 0, 0, 0, (byte) 1, 1, (byte) 0);
		fresh = rac.racGetCellObjectProp(did, fresh);
		assertEquals("Main switch", fresh.Properties.getObjectName());
		rac.racSetCellObjectProp(did, fresh, true);
		in = (BooleanMprop) rac.racGetCellProp(did, (byte) 0, 0, config).Properties;
		assertEquals("Object1 0 1 1 10", in.getObjectName() + " " + in.getDiD() + " " + in.getcid() + " " + in.getvid()
			+ " " + in.getRefreshRate());
	}
}
