/*
 * Wraps a BooleanLogic widget and configures it from the grid, Showprop and ParameterFilter
 * parameters.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanLogic;

public class GUIBooleanLogicWrapper extends GUIGraphicsObjectWrapper {

    private boolean m_cellupdate = true;

    private int m_showprop = 0;

    public GUIBooleanLogicWrapper(GUIGraphicsObject delegator) {
        super(delegator);

        boolean b = false;
        System.out.println("Update boolean - Send the RAC commande");
        m_object = new BooleanLogic("Boolean", true);

    }

    public void disposeObject() {
        System.out.println("Dispose (boolean)");
    }

    public boolean handleParameters() {
        String value;
        byte grid = 0;
        value = m_delegator.getParameterValue("grid");
        System.out.println("In wrapper -> Grid " + value + " found");
        // A non-numeric grid throws NumberFormatException out of handleParameters.
        if (value != null) {
            ((BooleanLogic) m_object).setGrid(Byte.parseByte(value));
        }

        // version1 maps to 1, version2 to 2, and anything else leaves 0; grid defaults to 1 only
        // when neither Showprop nor grid is given. The data, icons and grid are then built in that
        // order.
        value = m_delegator.getParameterValue("Showprop");

        if (value != null) {
            if (value.compareTo("version1") == 0) {
                m_showprop = 1;
            }
            if (value.compareTo("version2") == 0) {
                m_showprop = 2;
            }
        }

        else if (m_delegator.getParameterValue("grid") == null) {
            ((BooleanLogic) m_object).setGrid((byte) 1);
        }
        ((BooleanLogic) m_object).getData(m_showprop);
        ((BooleanLogic) m_object).addIcons();
        ((BooleanLogic) m_object).updateGrid();
        m_cellupdate = false;

        // The filter is applied after the grid has been built.
        value = m_delegator.getParameterValue("ParameterFilter");
        if (value != null) {
            ((BooleanLogic) m_object).SetFilter(value);
        }
        return true;

    }

    public Object getObject() {

        return m_object;

    }

    public void update() {
        super.update();



    }

}
