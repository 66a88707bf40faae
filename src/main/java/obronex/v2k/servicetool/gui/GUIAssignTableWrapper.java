/*
 * Binds a table cell to a selection data object whose numeric value is an index into an array of
 * choice texts. handleParameters creates the main data object from the "ak2:address" attribute and
 * paired numbered address and dependant objects from parameters. It registers as listener on each
 * at high refresh and counts them in m_counter, which also sets the size of choicearray. Each
 * type-1 data event lowers the counter, and once it reaches zero the texts of the numbered objects
 * fill choicearray and the edit field shows the selected entry. OnOk writes a chosen index back,
 * and disposeObject unregisters everything.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.InputHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.StringTokenizer;

import pv.awt.PVEdit;

public class GUIAssignTableWrapper extends GUIGraphicsObjectWrapper implements
        DnDataObjectEventListener, ActionListener {
    private String m_value = null;

    private String m_type = null;

    private DnDataObject m_dataObject = null;

    private DnDataObject m_tempdataObject = null;


    /**
     * Numbered objects in creation order, so slot i of choicearray is filled from the i-th one
     * created.
     */
    private Vector m_dataObjects = new Vector();

    /**
     * Dependants in creation order; the i-th one gates whether slot i is filled, and the pairing
     * with m_dataObjects holds only while every creation in handleParameters succeeds.
     */
    private Vector m_dependants = new Vector();

    /**
     * Number of data objects registered in handleParameters, counted down by type-1 events; once
     * at zero it stays there, so every later type-1 event refills choicearray.
     */
    private int m_counter = 0;

    /**
     * Indexed by the main object's value, with length m_counter; for example, main plus two
     * addresses and two dependants gives five slots, of which only slots 0 and 1 are ever filled.
     */
    private String[] choicearray;

    /**
     * Reused by OnOk for the list of non-null choices.
     */
    private Vector values = new Vector();

    /**
     * Last resolved choice text, returned by getValue.
     */
    private String value = "";

    private Color m_colorWriteNotAllowed = Color.lightGray;

    private Color m_colorWriteAllowed = Color.blue;

    /**
     * Edit field that update places into the cell and that shows the selected choice.
     */
    PVEdit m_choice = new PVEdit();

    public GUIAssignTableWrapper(GUIComponent delegator) {
        super(delegator);

        // Colors come from persistent settings as "r-g-b" strings; an invalid setting makes
        // parseColor return null.
        m_colorWriteAllowed = parseColor(PersistentData.getStringValue(
                "TextfieldColorWriteAllowed", "123-198-222"));
        m_colorWriteNotAllowed = parseColor(PersistentData.getStringValue(
                "TextfieldColorWriteNotAllowed", "192-192-192"));
        m_choice.addActionListener(this);
    }

    /**
     * Unregisters from every numbered address and dependant object and sets its refresh rate to 0.
     * The main m_dataObject is handled the same way.
     */
    public void disposeObject() {
        if (m_dataObject != null) {
            m_dataObject.removeEventListener(this);
            DnBomManager.instance().setRefresh(m_dataObject, RefreshDefinitions.REFRESH_NEVER);
        }
        if (m_dataObjects != null) {
            for (int i = 0; i < m_dataObjects.size(); i++) {
                ((DnDataObject) m_dataObjects.get(i))
                        .removeEventListener(this);
                DnBomManager.instance().setRefresh(
                        (DnDataObject) m_dataObjects.get(i),
                        RefreshDefinitions.REFRESH_NEVER);
            }
        }

        if (m_dependants != null) {
            for (int i = 0; i < m_dependants.size(); i++) {
                ((DnDataObject) m_dependants.get(i)).removeEventListener(this);
                DnBomManager.instance()
                        .setRefresh((DnDataObject) m_dependants.get(i),
                                RefreshDefinitions.REFRESH_NEVER);
            }
        }

    }

    public void refresh(boolean state) {
        if (m_dataObject != null) {
            // The main value is used as an index into choicearray; a non-numeric or out-of-range
            // value leaves both the field and value unchanged.
            if (m_dataObject.getValue() != "") {
                try {
                    m_choice.setText(choicearray[Integer.parseInt(m_dataObject
                            .getValue())]);
                    value = choicearray[Integer.parseInt(m_dataObject
                            .getValue())];
                } catch (ArrayIndexOutOfBoundsException ex) {

                } catch (NumberFormatException ex) {

                }
            }
        }
    }

    public void update() {
        try {
            // Nothing happens until the delegator has a cell, and any exception in this method is
            // swallowed.
            if (((GUITableElement) m_delegator).getCell() != null) {
                // Read permission decides whether the edit field is installed and the cell is
                // editable.
                if (((GUITableElement) m_delegator).isReadAllowed()) {
                    ((GUITableElement) m_delegator).getCell().setComponent(
                            m_choice);
                    ((GUITableElement) m_delegator).getCell()
                            .setEditable(true);
                } else {
                    ((GUITableElement) m_delegator).getCell()
                            .setEditable(false);
                }
                // Without write permission the cell gets the fixed color 206-242-255 instead of
                // the configured colors.
                if (isWriteAllowed()) {
                    ((GUITableElement) m_delegator).getCell().setBackground(
                            m_colorWriteAllowed);
                } else {
                    ((GUITableElement) m_delegator).getCell().setBackground(
                            new Color(206, 242, 255));
                }

                // A non-numeric or out-of-range value throws here. It is ignored, and the cell is
                // still painted.
                try {
                    String temp = choicearray[Integer.parseInt(m_dataObject
                            .getValue())];
                    // Only a filled slot replaces value, so an unfilled index keeps the previous
                    // text.
                    if (temp != null)
                        value = temp;
                } catch (RuntimeException ex) {
                }

                ((GUITableElement) m_delegator).paintCell();
            }
        } catch (Exception ex) {

        }
    }

    public void dataObjectEvent(DnDataObjectEvent e) {
        // Only event type 1 is handled; all others are ignored.
        if (e.getEventType() == 1) {

            // An event from a numbered or dependant object sets that object's refresh to never,
            // while main-object events repaint and re-resolve the choice text.
            if (!e.getSource().equals(m_dataObject)) {
                DnBomManager.instance().setRefresh((DnDataObject) e.getSource(),
                        RefreshDefinitions.REFRESH_NEVER);
            } else {
                update();
                try {
                    value = choicearray[Integer.parseInt(m_dataObject.getValue())];
                } catch (ArrayIndexOutOfBoundsException ex) {
                } catch (NumberFormatException ex) {
                }
            }

            if (m_counter > 0)
                m_counter--;
            if (m_counter == 0) {

                for (int i = 0; i < m_dataObjects.size(); i++) {
                    // A slot is filled only when its dependant has a value that is neither empty
                    // nor "0"; dependant "1" copies the address text into slot i, and dependant
                    // "0" leaves the slot unchanged.
                    if ((i < m_dependants.size()) && (m_dependants.get(i) != null)
                            && !"".equals(((DnDataObject) m_dependants.get(i)).getValue())
                            && (((DnDataObject) m_dependants.get(i)).getValue()
                                    .compareTo("0") != 0))

                        choicearray[i] = ((DnDataObject) m_dataObjects.get(i))
                                .getValue();

                }
                try {
                    // Shows the selected text once the slots are filled, then repaints the cell.
                    m_choice.setText(choicearray[Integer
                            .parseInt(m_dataObject.getValue())]);
                } catch (ArrayIndexOutOfBoundsException ex) {

                } catch (NumberFormatException ex) {

                }

                update();
            }
        }
    }

    public boolean handleParameters() {
        String value = null;

        // The main address is an attribute, while all other settings here are parameters; a failed
        // creation is reported at level 3 and is not counted.
        value = m_delegator.getAttributeValue("ak2:address");
        if (value != null) {
            try {
                m_dataObject = DnBomManager.instance().create(value);
                if (m_dataObject == null)
                    throw new Exception("Data object is null");
                m_dataObject.addEventListener(this);
                DnBomManager.instance().setRefresh(m_dataObject,
                        RefreshDefinitions.REFRESH_HIGH);
                m_counter++;
            } catch (Exception e) {
                ErrorHandler.report(3,
                        "Data access problem", e);
            }
        }

        value = m_delegator.getParameterValue("type");
        if (value != null) {
            m_type = value;
        }

        // These set the delegator's read, write and show configuration items.
        value = m_delegator.getParameterValue("ak2:pmrd");
        if (value != null) {
            m_delegator.m_userchoice.m_szCfgItRd = value;
        }

        value = m_delegator.getParameterValue("ak2:pmwr");
        if (value != null) {
            m_delegator.m_userchoice.m_szCfgItWr = value;
        }

        value = m_delegator
                .getParameterValue("ak2:pmshow");
        if (value != null) {
            m_delegator.m_userchoice.m_szCfgItShow = value;
        }

        // Scans ak2:address1, ak2:address2 and so on, stopping at the first missing number.
        int i = 1;
        value = "";
        while (value != null) {
            value = m_delegator.getParameterValue("ak2:address"
                    + Integer.toString(i));
            if (value != null) {
                try {
                    DnDataObject dataObject = DnBomManager.instance().create(
                            value);
                    if (dataObject == null)
                        throw new Exception("Data object is null");
                    dataObject.addEventListener(this);
                    DnBomManager.instance().setRefresh(dataObject,
                            RefreshDefinitions.REFRESH_HIGH);
                    m_counter++;
                    m_dataObjects.add(dataObject);
                } catch (Exception e) {
                    ErrorHandler.report(3,
                            "Data access problem", e);
                }

                // value is reused, so a missing dependantN ends the loop; addressN without
                // dependantN is the last address read.
                value = m_delegator
                        .getParameterValue("ak2:dependant"
                                + Integer.toString(i));
                if (value != null) {
                    try {
                        DnDataObject dataObject = DnBomManager.instance()
                                .create(value);
                        if (dataObject == null)
                            throw new Exception("Data object is null");
                        dataObject.addEventListener(this);
                        DnBomManager.instance().setRefresh(dataObject,
                                RefreshDefinitions.REFRESH_HIGH);
                        m_counter++;
                        m_dependants.add(dataObject);
                    } catch (Exception e) {
                        ErrorHandler.report(3,
                                "Data access problem", e);
                    }

                }
            }
            i++;
        }

        // Sized after all creations, so failed objects do not add slots.
        choicearray = new String[m_counter];

        return true;
    }

    public Object getObject() {
        return (Object) m_delegator;
    }

    public String getValue() {
        return value;
    }

    public boolean isWriteAllowed() {
        return ((GUITableElement) m_delegator).isWriteAllowed();
    }

    public boolean isReadAllowed() {
        return ((GUITableElement) m_delegator).isReadAllowed();
    }

    /**
     * Parses "r-g-b" with exactly three components in 0..255; any other count or a bad component
     * returns null.
     */
    protected Color parseColor(String name) {
        Color result = null;
        int r = -1;
        int g = -1;
        int b = -1;

        try {
            String token;
            name.trim();
            // Each token is trimmed, so spaces around the dashes are accepted.
            StringTokenizer tok = new StringTokenizer(name, "-");
            if (tok.countTokens() == 3) {
                for (int i = 0; i < 3; i++) {
                    token = tok.nextToken().trim();
                    switch (i) {
                    case 0:
                        try {
                            // A non-numeric component is reported at level 3 and stays -1, which
                            // then fails the range check and is reported at level 1; for example,
                            // "123-x-222" returns null.
                            r = Integer.parseInt(token);
                        } catch (NumberFormatException e) {
                            ErrorHandler.report(3,
                                    "Error in data type", e);
                        }
                        if (r < 0 || r > 255) {
                            throw new java.lang.NumberFormatException(
                                    "Color value is " + r
                                            + ". Must be between 0 and 255.");
                        }
                        break;
                    case 1:
                        try {
                            g = Integer.parseInt(token);
                        } catch (NumberFormatException e) {
                            ErrorHandler.report(3,
                                    "Error in data type", e);
                        }
                        if (g < 0 || g > 255) {
                            throw new java.lang.NumberFormatException(
                                    "Color value is " + g
                                            + ". Must be between 0 and 255.");
                        }
                        break;
                    case 2:
                        try {
                            b = Integer.parseInt(token);
                        } catch (NumberFormatException e) {
                            ErrorHandler.report(3,
                                    "Error in data type", e);
                        }
                        if (b < 0 || b > 255) {
                            throw new java.lang.NumberFormatException(
                                    "Color value is " + b
                                            + ". Must be between 0 and 255.");
                        }
                        break;
                    }
                }
                result = new Color(r, g, b);
                return result;
            }
        } catch (NumberFormatException e) {
            ErrorHandler.report(1,
                    "Error in data type", e);
        }
        return result;

    }

    public void actionPerformed(ActionEvent event) {
        // Only prints the event id.
        System.out.println("qq" + event.getID());
    }

    public void OnOk() {
        // Collects non-null choices in slot order for InputHandler.
        values.clear();
        for (int i = 0; i < choicearray.length; i++) {
            if (choicearray[i] != null) {
                values.add(choicearray[i]);
            }
        }

        String result = InputHandler.instance().getString(values,
                m_choice.getText(), "");
        // A null result writes nothing.
        if (result == null)
            return;

        // Finds the first slot whose text equals the result, so duplicate texts resolve to the
        // lower index.
        int i = 0;
        while (choicearray[i] == null
                || choicearray[i].compareTo(result) != 0) {
            i++;
        }

        // The index is written as decimal text; a result matching slot 1 writes "1".
        String newValue = Integer.toString(i);
        try {
            // The data object is written only when the product-model manager accepts the value,
            // and range or parse exceptions drop the change silently.
            if (m_delegator.m_pmMgr
                    .setCurrentValueStr(newValue, false,
                            m_delegator.m_userchoice))

            {
                m_dataObject.setValue(newValue);
            }
        } catch (ValueAboveMaxException ex) {
        } catch (ValueBelowMinException ex) {
        } catch (ParseException e) {
        }
    }
}
