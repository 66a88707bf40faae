/*
 * Builds an AWT panel holding a two-column PVTable that edits chart settings: column 0 shows
 * translated labels and column 1 the values, which are either picked from choice lists or typed
 * into masked numeric cells. Rows 0 to 10 map by fixed index to values in GraphManager's settings
 * object and in ChartStyleManager's control and grid styles. loadSettings copies those values into
 * the table, and saveSettings copies them back, orders min and max, then persists them. The static
 * loadPersistentSettings and savePersistentSettings move the same values between the managers and
 * PersistentData without a panel. A language change refreshes labels, lists and shown values, and
 * actionPerformed opens editors and enables or disables the min and max rows when the scaling
 * choice changes.
 */
package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.PVTable;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import multilizer.DictionaryEventObject;
import multilizer.DictionaryListener;
import multilizer.Translator;

import pv.awt.PVCell;
import pv.awt.PVColumn;
import pv.awt.PVMask;
import pv.awt.PVTableActionEvent;

/**
 * Screen for graph settings. This class is not really a dialog, but must be
 * shown in an ordinirary dialog by the caller.
 */
public class ChartSettings extends java.awt.Panel implements ActionListener, DictionaryListener
{
    /**
     * Created by build, which the constructor calls, so every other method may assume it is
     * non-null after construction.
     */
    private PVTable m_table = null;
    private Color m_backgroundColor = ChartDefinitions.DEFAULT_BACKGROUND_COLOR;      // The default background color.
    /**
     * Used as the current-cell colour, the grid line colour and the initial background of rows 3
     * and 4.
     */
    private Color m_panelColor = new Color(169, 204, 217);                            // Greyish blue
    /**
     * Background of the label column and of the min and max value cells while they are not
     * editable.
     */
    private Color m_panelColorSelected = ChartDefinitions.DEFAULT_BACKGROUND_COLOR;
    private Color m_disabledCellColor = new Color(129, 164, 177);                     // Darker greyish blue
    /**
     * Replaced in the constructor by the persisted colour before build uses it for the value
     * column.
     */
    private Color m_enabledCellColor   = ChartDefinitions.DEFAULT_BACKGROUND_COLOR;
    /**
     * The size is 11 scaled by viewSettings.ratio and truncated to int, so a ratio of 1.5 gives
     * 16; build recreates it so the font name follows the current language.
     */
    private Font defaultFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(11*viewSettings.ratio));
    private Translator m_translator = new Translator();

    
    /**
     * Contruct the graph settings panel.
     */
    public ChartSettings()
    {
        setLayout(new BorderLayout());
        setBackground(m_backgroundColor);

        // Paired with the removal in disposeObject; until then, each language change calls
        // languageChanged on this panel.
        LanguageManager.instance().addLanguageChangeListener(this);

        // Colours are stored as "r-g-b" text, so the default here gives Color(123, 198, 222);
        // parseColor returns null for text it rejects.
        m_enabledCellColor = parseColor(PersistentData.getStringValue("TextfieldColorWriteAllowed" , "123-198-222"));
        m_disabledCellColor = parseColor(PersistentData.getStringValue("TextfieldColorWriteNotAllowed" , "192-192-192"));
        // Must run after the colour reads, because build paints the value column with
        // m_enabledCellColor.
        build();
    }

    /**
     * Let object unregister as listener.
     */
    public void disposeObject()
    {
        pv.awt.PVTable table = m_table;
        // Detaches this panel from the table's events before the table's children are removed.
        table.removeActionListener(this);
        table.removeAll();

        LanguageManager.instance().removeLanguageChangeListener(this);
        m_translator.dispose();
    }

    /**
     * Build the  settings panel.
     */
    public void build()
    {
        // Rebuilt here rather than only at field initialisation so the font name matches the
        // language active at build time.
        defaultFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(11*viewSettings.ratio));
        Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(11*viewSettings.ratio));
        // Each call creates a new table and assigns it to m_table, which the later methods read.
        m_table = new PVTable();
        pv.awt.PVTable table = m_table;
        table.reset();

        // A header height of 0 and a row label width of 0 hide both headers, so only the label and
        // value columns show.
        table.setColumnHeaderHeight(0);
        table.setColumnAutoWidth(1);
        table.setRowLabelWidth(0);

        table.setBorderStyle(1);

        // Single-cell selection only; the current cell is marked by colour, not by a border.
        table.setCellRangeSelection(false);
        table.setCurrentCellBorder(0);
        table.setCurrentCellForeground(Color.black);
        table.setCurrentCellColor(m_panelColor);
        table.setSelectionBackground(null);
        table.addActionListener(this);
        table.setVertGridLines(true);
        table.setRowsHeight((int)(20*viewSettings.ratio));
        table.setHorzGridLines(true);
        table.setGridLineColor(m_panelColor);
        table.setBackColor(m_panelColorSelected);

        PVColumn col;

        // Label column
        col = table.m_model.addColumn("");
        col.setAlignment(0);
        col.setFont(boldFont);
        // Widths scale with viewSettings.ratio like the font; at ratio 1.0 the columns are 130 and
        // 70 pixels wide.
        col.setWidth((int)(130*viewSettings.ratio));
        col.setBackground(m_panelColorSelected);
        // The label column is read-only, so only column 1 ever starts an edit.
        col.setEditable(false);

        // Value column
        col = table.m_model.addColumn("");
        col.setFont(defaultFont);
        col.setWidth((int)(70*viewSettings.ratio));
        col.setAlignment(1);
        col.setBackground(m_enabledCellColor);
        // The value column's editor is a PVMask; actionPerformed casts the editor of rows 3 to 5
        // back to PVMask.
        col.setComponent(new PVMask());

        // Labels and choice lists are filled before the per-cell editability below, which uses the
        // same fixed row indices.
        setTableTitles(table);
        setComboElements(table);

        PVCell cell = null;

        // Rows 3 and 4 start editable in the panel colour; loadSettings later enables or disables
        // them from the vertical scaling mode.
        cell = table.getCell(3, 1);
        cell.setEditable(true);
        cell.setBackground(m_panelColor);

        cell = table.getCell(4, 1);
        cell.setEditable(true);
        cell.setBackground(m_panelColor);

        // Row 5 is set editable here, and no method in this class changes that later.
        cell = table.getCell(5, 1);
        cell.setEditable(true);

        m_table.getChoiceComponent().setFont(defaultFont);
        add(m_table);
    }

    /**
     * Writes the translated label of each row into column 0; the row order is the index contract
     * shared with loadSettings, saveSettings and actionPerformed.
     */
    public void setTableTitles(pv.awt.PVTable table)
    {
        table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("History timeinterval"), 0, 0);
        table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Trend refreshrate"), 1, 0);
        table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Vertical scaling"), 2, 0);

        table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Min. datavalue "), 3, 0);
        table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Max. datavalue "), 4, 0);

        table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Min. y-interval"), 5, 0);
        table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Chart points"), 6, 0);
        table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Draw style"), 7, 0);
        table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Grid position"), 8, 0);
        table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Vertical grid"), 9, 0);
        table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Horizontal grid"), 10, 0);
    }

    /**
     * Fills the choice lists of rows 0, 1, 2 and 6 to 10 from the managers' presentation vectors;
     * rows 3 to 5 are never set to type 1, so they keep the mask editor.
     */
    public void setComboElements(pv.awt.PVTable table)
    {
        PVCell cell = null;

        cell = table.getCell(0, 1);
        // Every row that gets a list string below is first given type 1; actionPerformed then
        // expects a Choice editor for these cells.
        cell.setType(1);
        // Cleared first so repeated calls from languageChanged replace the entries instead of
        // appending a second copy.
        cell.removeAllListStrings();
        Vector historyIntervalPresentations = GraphManager.instance().getSettings().getHistoryTimeIntervalPresentations();
        for (int i = 0; i < historyIntervalPresentations.size(); i++)
        {
            String historyInterval = (String)historyIntervalPresentations.get(i);
            // Null entries in the vector are skipped, so the list can be shorter than the vector.
            if (historyInterval != null)
                cell.addListString(historyInterval);
        }

        cell = table.getCell(1, 1);
        cell.setType(1);
        cell.removeAllListStrings();
        Vector trendIntervalPresentations = GraphManager.instance().getSettings().getTrendTimeIntervalPresentations();
        for (int i = 0; i < trendIntervalPresentations.size(); i++)
        {
            String trendInterval = (String)trendIntervalPresentations.get(i);
            if (trendInterval != null)
                cell.addListString(trendInterval);
        }

        cell = table.getCell(2, 1);
        cell.setType(1);
        cell.removeAllListStrings();
        Vector scalingPresentations = GraphManager.instance().getSettings().getVerticalScalingPresentations();
        for (int i = 0; i < scalingPresentations.size(); i++)
        {
            String scaling = (String)scalingPresentations.get(i);
            if (scaling != null)
                cell.addListString(scaling);
        }

        cell = table.getCell(6, 1);
        cell.setType(1);
        cell.removeAllListStrings();
        Vector chartpointsPresentations = GraphManager.instance().getSettings().getChartpointsPresentations();
        for (int i = 0; i < chartpointsPresentations.size(); i++)
        {
            String chartpoint = (String)chartpointsPresentations.get(i);
            if (chartpoint != null)
                cell.addListString(chartpoint);
        }


        cell = table.getCell(7, 1);
        cell.setType(1);
        cell.removeAllListStrings();
        // Draw style and the grid rows come from ChartStyleManager rather than GraphManager, and
        // loading and saving follow the same split.
        Vector drawstylePresentations = ChartStyleManager.instance().getControlStyle().getChartDrawStylePresentations();
        for (int i = 0; i < drawstylePresentations.size(); i++)
        {
            String drawstyle = (String)drawstylePresentations.get(i);
            if (drawstyle != null)
                cell.addListString(drawstyle);
        }

        cell = table.getCell(8, 1);
        cell.setType(1);
        cell.removeAllListStrings();
        Vector gridPositionPresentations = ChartStyleManager.instance().getGridStyle().getGridPositionPresentations();
        for (int i = 0; i < gridPositionPresentations.size(); i++)
        {
            String gridposition = (String)gridPositionPresentations.get(i);
            if (gridposition != null)
                cell.addListString(gridposition);
        }

        cell = table.getCell(9, 1);
        cell.setType(1);
        cell.removeAllListStrings();
        Vector verticalGridPresentations = ChartStyleManager.instance().getGridStyle().getVerticalGridPresentations();
        for (int i = 0; i < verticalGridPresentations.size(); i++)
        {
            String verticalgrid = (String)verticalGridPresentations.get(i);
            if (verticalgrid != null)
                cell.addListString(verticalgrid);
        }

        cell = table.getCell(10, 1);
        cell.setType(1);
        cell.removeAllListStrings();
        Vector horizontalGridPresentations = ChartStyleManager.instance().getGridStyle().getHorizontalGridPresentations();
        for (int i = 0; i < horizontalGridPresentations.size(); i++)
        {
            String horizontalgrid = (String)horizontalGridPresentations.get(i);
            if (horizontalgrid != null)
                cell.addListString(horizontalgrid);
        }
    }

    /**
     * Read current settings and show in each cell.
     */
    public void loadSettings()
    {
        pv.awt.PVTable table = m_table;


        // A value of 1 enables the min and max cells and any other value disables them;
        // actionPerformed makes the same switch from the translated text "Fixed".
        int verticalscaling = GraphManager.instance().getSettings().getVerticalScaling();
        PVCell cell = null;

        if (verticalscaling == 1)
        {
            cell = table.getCell(3, 1);
            cell.setEditable(true);
            cell.setBackground(m_enabledCellColor);
            cell = table.getCell(4, 1);
            cell.setEditable(true);
            cell.setBackground(m_enabledCellColor);
        }
        else
        {
            cell = table.getCell(3, 1);
            cell.setEditable(false);
            cell.setBackground(m_panelColorSelected);
            cell = table.getCell(4, 1);
            cell.setEditable(false);
            cell.setBackground(m_panelColorSelected);
        }

        // Presentation getters are called with false here and with true in savePersistentSettings,
        // so the flag selects which of the two text forms is returned.
        table.setValueAt(GraphManager.instance().getSettings().getHistoryTimeIntervalPresentation(false), 0, 1);
        table.setValueAt(GraphManager.instance().getSettings().getTrendTimeIntervalPresentation(false), 1, 1);
        table.setValueAt(GraphManager.instance().getSettings().getVerticalScalingPresentation(false), 2, 1);
        // Numbers are shown through String.valueOf, so a value of 10 appears as "10.0";
        // saveSettings parses the text back with Double.valueOf.
        table.setValueAt(String.valueOf(GraphManager.instance().getSettings().getFixedMinYValue()), 3, 1);
        table.setValueAt(String.valueOf(GraphManager.instance().getSettings().getFixedMaxYValue()), 4, 1);
        table.setValueAt(String.valueOf(GraphManager.instance().getSettings().getMinYDataInterval()), 5, 1);
        table.setValueAt(GraphManager.instance().getSettings().getChartpointsPresentation(false), 6, 1);
        table.setValueAt(ChartStyleManager.instance().getControlStyle().getChartDrawStylePresentation(false), 7, 1);
        table.setValueAt(ChartStyleManager.instance().getGridStyle().getGridPositionPresentation(false), 8, 1);
        table.setValueAt(ChartStyleManager.instance().getGridStyle().getVerticalGridPresentation(false), 9, 1);
        table.setValueAt(ChartStyleManager.instance().getGridStyle().getHorizontalGridPresentation(false), 10, 1);
    }

    /**
     * Loads previously saved settings from the persistent data.
     */
    public static void loadPersistentSettings()
    {
        // Setters get true here, matching the true-form text that savePersistentSettings writes;
        // the second argument of each getStringValue call is used when nothing is stored.
        GraphManager.instance().getSettings().setHistoryTimeInterval(PersistentData.getStringValue("ChartHistoryInterval", "1 hour"), true);
        GraphManager.instance().getSettings().setTrendTimeInterval(PersistentData.getStringValue("ChartTrendInterval", "10 min."), true);
        GraphManager.instance().getSettings().setVerticalScaling(PersistentData.getStringValue("ChartVerticalScaling", "Automatic"), true);
        // Double.valueOf throws NumberFormatException on stored text that is not a number, and
        // this method does not catch it, leaving the later settings unloaded.
        GraphManager.instance().getSettings().setFixedMinYValue(Double.valueOf(PersistentData.getStringValue("ChartFixedMinYValue", "0")));
        GraphManager.instance().getSettings().setFixedMaxYValue(Double.valueOf(PersistentData.getStringValue("ChartFixedMaxYValue", "10")));

        GraphManager.instance().getSettings().setMinYDataInterval(Double.valueOf(PersistentData.getStringValue("ChartMinYInterval", "0")));
        GraphManager.instance().getSettings().setChartpoints(PersistentData.getStringValue("ChartPoints", "On"), true);
        ChartStyleManager.instance().getControlStyle().setChartDrawStyle(PersistentData.getStringValue("ChartDrawStyle", "No holes"), true);
        ChartStyleManager.instance().getGridStyle().setGridPosition(PersistentData.getStringValue("ChartGridPosition", "In Background"), true);
        ChartStyleManager.instance().getGridStyle().setVerticalGrid(PersistentData.getStringValue("ChartVerticalGrid", "On"), true);
        ChartStyleManager.instance().getGridStyle().setHorizontalGrid(PersistentData.getStringValue("ChartHorizontalGrid", "On"), true);
    }

    /**
     * Saves current settings.
     */
    public static void savePersistentSettings()
    {
        // Stored in the form returned with true, which is the form loadPersistentSettings passes
        // back with true.
        PersistentData.setStringValue("ChartHistoryInterval", GraphManager.instance().getSettings().getHistoryTimeIntervalPresentation(true), false);
        PersistentData.setStringValue("ChartTrendInterval", GraphManager.instance().getSettings().getTrendTimeIntervalPresentation(true), false);
        PersistentData.setStringValue("ChartVerticalScaling", GraphManager.instance().getSettings().getVerticalScalingPresentation(true), false);
        PersistentData.setStringValue("ChartFixedMinYValue", String.valueOf(GraphManager.instance().getSettings().getFixedMinYValue()), false);
        PersistentData.setStringValue("ChartFixedMaxYValue", String.valueOf(GraphManager.instance().getSettings().getFixedMaxYValue()), false);
        PersistentData.setStringValue("ChartMinYInterval", String.valueOf(GraphManager.instance().getSettings().getMinYDataInterval()), false);
        PersistentData.setStringValue("ChartPoints", GraphManager.instance().getSettings().getChartpointsPresentation(true), false);
        PersistentData.setStringValue("ChartDrawStyle", ChartStyleManager.instance().getControlStyle().getChartDrawStylePresentation(true), false);
        PersistentData.setStringValue("ChartGridPosition", ChartStyleManager.instance().getGridStyle().getGridPositionPresentation(true), false);
        PersistentData.setStringValue("ChartVerticalGrid", ChartStyleManager.instance().getGridStyle().getVerticalGridPresentation(true), false);
        // Only this last call passes true; the ten calls above pass false.
        PersistentData.setStringValue("ChartHorizontalGrid", ChartStyleManager.instance().getGridStyle().getHorizontalGridPresentation(true), true);
    }

    /**
     * Read all values in table cells and map these values to the actual GraphSettings.
     *
     * @return false if the fixed min and max values were entered in the wrong order and had to be swapped
     */
    public boolean saveSettings()
    {
        boolean result = true;
        pv.awt.PVTable table = m_table;
        // Commits a value typed but not yet confirmed, so the reads below include it.
        table.endCellEdit(true);

        table.getValueAt(12, 1);

        // Setters get false here because the cells hold the same text form that loadSettings wrote
        // with false.
        GraphManager.instance().getSettings().setHistoryTimeInterval((String)table.getValueAt(0, 1), false);
        GraphManager.instance().getSettings().setTrendTimeInterval((String)table.getValueAt(1, 1), false);
        GraphManager.instance().getSettings().setVerticalScaling((String)table.getValueAt(2, 1), false);
        // Text that is empty or not a number makes Double.valueOf throw, so the exception leaves
        // this method after rows 0 to 2 are applied and before any swap or persisting.
        GraphManager.instance().getSettings().setFixedMinYValue(Double.valueOf((String)table.getValueAt(3, 1)));
        GraphManager.instance().getSettings().setFixedMaxYValue(Double.valueOf((String)table.getValueAt(4, 1)));
        GraphManager.instance().getSettings().setMinYDataInterval(Double.valueOf((String)table.getValueAt(5, 1)));
        GraphManager.instance().getSettings().setChartpoints((String)table.getValueAt(6, 1), false);
        ChartStyleManager.instance().getControlStyle().setChartDrawStyle((String)table.getValueAt(7, 1), false);
        ChartStyleManager.instance().getGridStyle().setGridPosition((String)table.getValueAt(8, 1), false);
        ChartStyleManager.instance().getGridStyle().setVerticalGrid((String)table.getValueAt(9, 1), false);
        ChartStyleManager.instance().getGridStyle().setHorizontalGrid((String)table.getValueAt(10, 1), false);

        // Example: min 10 and max 2 are stored as min 2 and max 10 and the method returns false;
        // equal values are left alone and it returns true.
        if (GraphManager.instance().getSettings().getFixedMinYValue() > GraphManager.instance().getSettings().getFixedMaxYValue())
        {
            // Values are in wrong order. Swap them.
            double max = GraphManager.instance().getSettings().getFixedMaxYValue();
            double min = GraphManager.instance().getSettings().getFixedMinYValue();
            GraphManager.instance().getSettings().setFixedMinYValue(max);
            GraphManager.instance().getSettings().setFixedMaxYValue(min);
            result = false;
        }
        // Persisted after the swap, so stored values are always in order; the table still shows
        // the text as entered until loadSettings runs.
        savePersistentSettings();

        return result;
    }

    /**
     * Languar is changes. Translate texts in dialog.
     */
    public void languageChanged(DictionaryEventObject e)
    {
        // Labels and lists are refreshed before loadSettings, so the shown values use the new
        // language's presentations, which the list entries also use.
        setTableTitles(m_table);
        setComboElements(m_table);

        loadSettings();
    }


    /**
     * Validate that a string contains a valid integer.
     *
     * @param name          The string that should be validated
     * @return              The string interpreted as an integer. -1 if the string cannot be parsed to an integer
     */
    protected int getInteger(String name)
    {
        // -1 is the failure value; parseColor's range check rejects it like any other out-of-range
        // number.
        int result = -1;

        try
        {
            result = Integer.parseInt(name);
        }
        catch (NumberFormatException e)
        {
            // Reported at level 3 and swallowed; the caller sees only the -1.
            ErrorHandler.report(3, "Error in data type", e);
        }
        return result;
    }

    /**
     * Validate if a string contains an color. Return the color conatined in the string. If the string is not valid null is returned.
     * The string MUST have the format: "0-0-0" = Black, "255-255-255" = WHITE.
     *
     * @param String name      The string containing the color
     * @return Color           The parsed color.
     */
    protected Color parseColor(String name)
    {
        // Example: "123-198-222" gives Color(123, 198, 222); "12-34" has two tokens and gives null
        // without a report; "a-1-2" is reported twice (by getInteger and here) and gives null.
        Color result = null;
        int r = -1;
        int g = -1;
        int b = -1;

        try
        {
            name = name.trim();
            // StringTokenizer merges consecutive delimiters, so "1--2-3" still yields three
            // tokens; a minus sign can never reach getInteger as part of a number.
            StringTokenizer tok = new StringTokenizer(name, "-");

            // Any token count other than 3 skips parsing and returns null without reporting
            // anything.
            if (tok.countTokens() == 3)
            {
                for (int i = 0; i < 3; i++)
                {
                    String token = tok.nextToken().trim();

                    switch (i)
                    {
                    case 0:
                        r = getInteger(token);

                        // Throwing here jumps straight to the catch, so a bad red value stops
                        // before green and blue are parsed.
                        if (r < 0 || r > 255)
                            throw new NumberFormatException("Color value is " + r + ". Must be between 0 and 255.");
                        break;
                    case 1:
                       g = getInteger(token);

                       if (g < 0 || g > 255)
                           throw new NumberFormatException("Color value is " + g + ". Must be between 0 and 255.");
                       break;
                    case 2:
                       b = getInteger(token);

                       if (b < 0 || b > 255)
                           throw new NumberFormatException("Color value is " + b + ". Must be between 0 and 255.");
                        break;
                    default:
                        break;
                    }
                }
                // Reached only when all three components are within 0 to 255.
                result =  new Color(r, g, b);
            }
        }
        catch (NumberFormatException e)
        {
            // Reported at level 1; result stays null, which the constructor then stores as the
            // cell colour.
            ErrorHandler.report(1, "Error in data type", e);
        }

        return result;
    }


    /**
     * The codes below is used for handling events on PVTable.
     */
    public void actionPerformed(ActionEvent event)
    {
        PVTableActionEvent e = null;

        // Start editing a value cell that has no editor yet
        if (event.getID() == -16777207)
        {
            // The cast relies on events of this id coming from PVTable as PVTableActionEvent.
            e = (PVTableActionEvent)event;
            pv.awt.PVTable tbl = (pv.awt.PVTable) e.getSource();

            //Handle the mask component
            if (e.col == 1 && tbl.getEditingComponent() == null)
            {
                // Editing starts only in column 1 and only when no editor is open, so a second
                // event on a cell being edited does not restart it.
                tbl.startCellEdit(e.row, e.col);

                // Rows 3 to 5 are the numeric cells; they never get type 1, so their editor is the
                // PVMask set on column 1 in build.
                if (e.row == 3 || e.row == 4 || e.row == 5)
                {
                    // Set appropriate mask
                    PVMask mask = (PVMask) tbl.getEditingComponent();

                    if (mask != null)
                    {
                        // Reapplied on each edit start because build may have recreated
                        // defaultFont for a new language.
                        mask.setFont(defaultFont);
                        mask.setPromptChar(" ");
                    }
                }
            }
        }

        // Apply the item picked in a choice cell
        if (event.getID() == -16777208)
        {
            e = (PVTableActionEvent)event;
            // Only choice editors in the value column are handled; events from mask editors fall
            // through unchanged.
            if (e.getEditingComponent() instanceof Choice && e.col == 1)
            {
                Choice choice = (Choice)e.getEditingComponent();
                String value = choice.getSelectedItem();
                pv.awt.PVTable tbl = (pv.awt.PVTable) e.getSource();
                // Written back at once, so the read of row 2 below already sees the newly picked
                // item.
                tbl.setValueAt(value, e.row, e.col);

                if (e.row == 2 )
                {
                    PVCell cell = null;

                    String svalue = (String)tbl.getValueAt(2, 1);

                    // Compared with the translated text because the list holds presentations in
                    // the current language; any other choice disables the min and max cells.
                    if (svalue.equals(LanguageManager.instance().simpleTranslate("Fixed")))
                    {
                        cell = tbl.getCell(3, 1);
                        cell.setEditable(true);
                        cell.setBackground(m_enabledCellColor);

                        cell = tbl.getCell(4, 1);
                        cell.setEditable(true);
                        cell.setBackground(m_enabledCellColor);
                    }
                    else
                    {
                        cell = tbl.getCell(3, 1);
                        cell.setEditable(false);
                        cell.setBackground(m_panelColorSelected);

                        cell = tbl.getCell(4, 1);
                        cell.setEditable(false);
                        cell.setBackground(m_panelColorSelected);
                    }
                    // Repaint so the changed cell backgrounds show immediately.
                    tbl.repaint();
                }
            }
        }
    }
}
