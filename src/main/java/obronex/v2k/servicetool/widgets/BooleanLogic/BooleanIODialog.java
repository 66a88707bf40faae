package obronex.v2k.servicetool.widgets.BooleanLogic;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnLabel;
import obronex.v2k.servicetool.widgets.PVTable;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

import pv.awt.PVColumn;
import pv.awt.PVMask;

/**
 * Dialog with a two-column table (toggle cell, then parameter text) above OK and Cancel buttons.
 * Closing the window only hides it.
 */
public class BooleanIODialog extends Dialog implements ActionListener {
	
	/**
	 * Reference to Frame.
	 */
	private Frame       m_frame = null;

	/**
	 * Alarm number.
	 */
	private int         m_nalarmNumber = -1;
	
	/**
	 * Master version number..
	 */
	private String         m_smversion =  "";

	/**
	 * Translator reference.
	 */
	private Translator m_translator = new Translator();

	/**
	 * Background color of dialog.
	 */
	private Color       m_backgroundColor = new Color(206, 242, 252);

	/**
	 * Static label.
	 */
	private DnLabel     m_alarmText = null;
	
	/**
	 * Static label.
	 */
	private DnLabel     m_alarmnumberLabel = null;
	
	/**
	 * Static label.
	 */
	private DnLabel     m_alarmnumber = null;
	
	/**
	 * Static label.
	 */
	private DnLabel     m_Did = null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_priorityLabel = null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_priority = null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_activeLabel = null;

	/**
	 * Static label
	 */
	private DnLabel     m_active = null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_acknowledgedTimeLabel = null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_acknowledgedTime = null;

	/**
	 * Static label
	 */
	private DnLabel     m_acknowledgedByLabel = null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_acknowledgedBy = null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_cancelledLabel = null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_cancelled = null;

	/**
	 * Static label
	 */
	private DnLabel     m_durationLabel = null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_duration = null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_valueLabel = null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_value =  null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_minvalueLabel = null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_minvalue =  null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_maxvalueLabel = null;
	
	/**
	 * Static label
	 */
	private DnLabel     m_maxvalue =  null;

	/**
	 * Parameter texts shown in the table.
	 */
	private Vector m_parameters = null;
	
	/**
	 * Checkbox array
	 */
	private boolean[]  m_checkboxarray = null;
	
    /**
     * Datatable which includes parameter list 
     */
    private PVTable    m_table = null;
	
	/**
	 * Panel color.
	 */
	private Color       m_panelColor = new Color(127, 225, 242); 
	
	/**
	 * Panel color.
	 */
	private Color       m_panelColorSelected = new Color(212, 234, 238);
	
	/**
	 * Panel color.
	 */
	private Color       m_buttonColor = new Color(144, 190, 199);
		
	/**
	 * OK button.
	 */
	private DnButton     m_okButton = null;	

	/**
	 * Cancel button.
	 */
	private DnButton     m_cancelButton = null;
	
	/**
	 * Standard constructor.
	 *
	 * @param   owner dialog owner
	 * @param   title dialog title
	 * @param   modal is modal
	 */
	public BooleanIODialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);

		// Only this constructor sets the alarm number.
		m_nalarmNumber = 10;

		// Must exist before build() runs, because gettable() reads its size. Since it starts
		// empty, the first build always shows the placeholder row.
		m_parameters = new Vector(10);
	
		// The close box goes through exitDlg(), so closing hides the dialog; dispose() is left to
		// the caller.
		WindowListener  listener = new BooleanIODialogAdapter(this, this);
		addWindowListener(listener);

		m_frame = owner;
		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);
		setBackground(m_backgroundColor);
		// owner must not be null; its colours and font are read here.
		setForeground(owner.getForeground());
		setFont(owner.getFont());
		// Runs last, so the translator host and the parameter list are already set up.
		build(true);
	}
	
	/**
	 * Builds current dialog.
	 *
	 * @param nclear boolean to clear values
	 */
	private void build(boolean nclear) {
		GridBagConstraints constraints = new GridBagConstraints();
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);    // set the layout manager for the dialog

		Font alarmfontcontent = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
		Font alarmfonttitle = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

	

		// gettable() also assigns m_table itself; the returned reference is the same object.
		m_table = gettable();
        
        m_okButton = new DnButton(LanguageManager.instance().simpleTranslate("OK"), 60, 20);
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground(m_buttonColor);

		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslate("Cancel"), 60, 20);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.setBackground(m_buttonColor);
	

		constraints.gridx = 1;
	    constraints.gridy = 1;
	    constraints.gridwidth = 2;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    layout.setConstraints(m_table, constraints);
	    add(m_table);
	
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(m_okButton, constraints);
		add(m_okButton);
	
		constraints.gridx = 2;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(m_cancelButton, constraints);
		add(m_cancelButton);

		// Runs after every component is added, so the table and both buttons are translated too.
		m_translator.translate();

	}
	
	/**
	 * Returns a data table to the dialog.
	 */
	private PVTable gettable(){
			// Each call replaces the table, dropping any toggle state held by the previous one.
			m_table = new PVTable();
			String textstring = "";

			pv.awt.PVTable table = m_table;
			table.reset();

			table.setSize(220, 100);
			// Zero header height and zero row label width leave only the two data columns visible.
			table.setColumnHeaderHeight(0);
			table.setColumnAutoWidth(1);
			table.setRowLabelWidth(0);
			table.setBorderStyle(0);
			table.setCellRangeSelection(false);
			table.setCurrentCellBorder(0);
			table.setCurrentCellForeground(Color.black);
			table.setCurrentCellColor(m_panelColorSelected);
			table.setSelectionBackground(null);
			table.setToggleOnlyFocusCell(false);

			table.addActionListener(this);

	        table.setEditable(false);
	        
		    table.requestFocus();
		    table.setVertGridLines(true);
	        table.setRowsHeight(20);
	        table.setHorzGridLines(true);
	        table.setGridLineColor(m_panelColor);
		    table.setBackColor(m_panelColorSelected); 
			table.setCellIncrement(1);
		    table.setIncrementOnEscape(true);
		    // Arrow movement steps one cell. Escape also advances.
		    table.shiftCell(true, false);
		    

		    // first column holds the toggle cells, second the parameter texts
		    PVColumn col = table.m_model.addColumn("");
			col.setAlignment(0);
			// Widths 30 + 180 = 210 fit inside the 220-pixel table width.
			col.setWidth(30);
			col.setBackground(m_panelColorSelected);
			col.setEditable(false);
			col = table.m_model.addColumn("");
			col.setWidth(180);
			col.setAlignment(1);
			col.setBackground(m_panelColorSelected);
			col.setComponent(new PVMask());
			col.setEditable(true);
			
			// A null entry skips its row, so that row stays blank and gets no toggle cell. Row i
			// still matches entry i.
			if (m_parameters.size() != 0) {
	            for (int i = 0; i < m_parameters.size(); i++) {
					textstring = (String)m_parameters.elementAt(i);
					if (textstring != null)
					{
						table.m_model.setValueAt(textstring, i, 1);
						table.getCell(i, 0).setType(4);
					}
				}
			} else {
				// With no parameters there is a single text row at row 0, and no cell type is set
				// in column 0.
				table.m_model.setValueAt("There is no parameters to log", 0, 1);
			}

		return m_table;	
	}

	private void setData() {
	}


	/**
	 * Controls visibility of dialog.
	 *
	 * @param flag visibility flag
	 */
	public void setVisible(boolean flag) {
		if(true == flag) {
			// Packs first, so getBounds() returns the final size used for centring.
			pack();
			
			try {
				if(null != m_frame) {
					Rectangle   bframe = m_frame.getBounds();
					Rectangle   bthis = getBounds();
					
					// Centres on the owner. Example: frame x=100, width 800 and dialog width 200
					// give x = 100 + (800 - 200) / 2 = 400.
					setLocation(bframe.x + (bframe.width - bthis.width) / 2, bframe.y + (bframe.height - bthis.height) / 2);
				}
			}
			catch(Exception exception) {
			}
		}
		
		// Hiding skips packing and positioning.
		super.setVisible(flag);
	}

	/**
	 * JAVA interface implementation.
	 *
	 * @param   event event object
	 */
	public void actionPerformed(ActionEvent event) {
		// The buttons and the table all report here. The event is only printed.
		System.out.println("action");

	}

	/**
	 * Exit code for dialog. Cleans references.
	 */
	public void exitDlg() {
		// Hides without disposing, so the dialog can be shown again.
		setVisible(false);
	}
	
	/**
	 * Cleans all GUI elements. Necessary to prevent memory leaks.
	 */
	public void dispose() {
		m_translator.dispose();
		// The translator is released before the window's native resources.
		super.dispose();
	}
	
	/**
	 * Extensions of adapter for local needs, for example, dialog exit by window closing event
     */
	static class BooleanIODialogAdapter extends WindowAdapter {
		public BooleanIODialogAdapter(BooleanIODialog owner, BooleanIODialog dlg) {
			this.owner = owner;
			m_dlg = null;
			m_dlg = dlg;
		}

		public void windowClosing(WindowEvent event) {
			// Window close hides the dialog through the same path as exitDlg().
			m_dlg.exitDlg();
		}
		
		private BooleanIODialog   m_dlg;
        private final BooleanIODialog owner;
	};
	
}
