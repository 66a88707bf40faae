/*
 * Shows an AWT dialog, modal if requested, that edits one plant's eleven settings in a two-column
 * PVTable, with translated labels in column 0 and values in column 1. setPlant copies each setting
 * from PlantData into its row. A click on a value cell goes either to a PlantEditDialog for the
 * text rows or to an in-place list edit for the COM port and baud rows. savePlantData writes every
 * row back under the same keys. OK, Cancel, Enter, Escape and closing the window all hide the
 * dialog and leave m_OK as the result that getOK reports; row numbers tie build, setPlant,
 * savePlantData and getPlantEditDialog together, so a new setting means changing all four.
 */
package obronex.v2k.servicetool.widgets.PlantSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.PVTable;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

import pv.awt.PVCell;
import pv.awt.PVColumn;
import pv.awt.PVTableActionEvent;

/**
 * Listens to its own buttons and table for both action and key events, so one actionPerformed and
 * one keyPressed serve all of them.
 */
public class PlantDialog extends Dialog implements ActionListener, KeyListener
{
	
	private Frame m_frame=null;
	private Label m_headerLabel=null;
	private DnButton m_okButton=null;
	private DnButton m_cancelButton=null;
	private Translator m_translator=new Translator();
	private PVTable m_table=null;
	private Vector m_result=null;
	private Color m_backgroundColor= new Color(127, 225, 242);
	private Color m_panelColor=new Color(127,225,242);
	private Color m_panelColorSelected=new Color(212,234,238);
	private Color m_buttonColor=new Color(144, 190, 199);
	/**
	 * Result read through getOK after the dialog hides; only OK or Enter set it to true, while
	 * Cancel, Escape and closing the window set it to false.
	 */
	private boolean m_OK=false;
	private boolean m_edit=false;
	/**
	 * Plant whose stored values prefill PlantEditDialog; setPlant, setPlantIndex and removePlant
	 * change it.
	 */
	private int m_plantindex=0;
	/**
	 * Constructor
	 */
	public PlantDialog(Frame owner, String title, boolean modal,boolean edit)
	{	
		super(owner, title, modal);
		
		m_edit=edit;
		// The same dialog is passed as both owner and target, so closing the window clears this
		// dialog's m_OK and hides this dialog.
		WindowListener l = new PlantDialogAdapter(this,this);
		addWindowListener(l);
		
		m_frame=owner;
		
		// The host is set before build because build already calls m_translator.translate(String)
		// for the header and row labels; the no-argument translate() runs only after all
		// components are added.
		m_translator.setHost(this);
		
		setBackground(m_backgroundColor);
		setForeground(owner.getForeground());
		setFont(owner.getFont());
		
		build();
		m_translator.translate();
		
	}
	
	public void  build()
	{
		// The outer grid stacks the header (row 0), the table panel (rows 1-2) and the buttons
		// (row 4); the add indices 0, 1 and 2 set container order, while screen position comes
		// from gridy.
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		Font normalFont=new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN,12);
		Font boldFont=new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.BOLD,12);

		setLayout(layout);
		
		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);
	             
		m_okButton=new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"),60,20);
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.addKeyListener(this);
		m_okButton.setBackground(m_buttonColor);
		// OK sits in grid column 1 with 8 pixels to its right, and the same constraints object is
		// then reused for Cancel in column 2, which keeps that inset and anchor.
		buttonconstraints.gridx=1;
		buttonconstraints.gridy=1;
		buttonconstraints.insets=new Insets(0,0,0,8);
		buttonconstraints.anchor=GridBagConstraints.CENTER;
		buttonlayout.setConstraints(m_okButton, buttonconstraints);
		buttonPanel.add(m_okButton,0);
		
		m_cancelButton=new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"),60,20);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.addKeyListener(this);
		m_cancelButton.setBackground(m_buttonColor);	
		buttonconstraints.gridx=2;
		buttonconstraints.gridy=1;
		buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
		buttonPanel.add(m_cancelButton,1);

		constraints.gridy=4;
		constraints.gridheight=1;
		constraints.insets=new Insets(5,5,5,5);
		layout.setConstraints(buttonPanel, constraints);
		this.add(buttonPanel, 0);
		

		Panel headerPanel = new Panel();
		GridBagConstraints headerconstraints = new GridBagConstraints();
		GridBagLayout headerlayout = new GridBagLayout();
		headerPanel.setLayout(headerlayout);
	
				
		m_headerLabel=new Label(m_translator.translate("Plant settings"));
		m_headerLabel.setFont(boldFont);
		headerconstraints.gridx=1;
		headerconstraints.anchor=GridBagConstraints.WEST;
		headerconstraints.insets=new Insets(0,0,0,110);
		headerconstraints.gridy=0;
		headerlayout.setConstraints(m_headerLabel,headerconstraints);
		headerPanel.add(m_headerLabel,0);

		constraints.gridy=0;
		constraints.gridheight=1;
		layout.setConstraints(headerPanel, constraints);
		this.add(headerPanel, 1);
		

		Panel settingsPanel = new Panel();
		GridBagConstraints settingsconstraints = new GridBagConstraints();
		GridBagLayout settingslayout = new GridBagLayout();
		settingsPanel.setLayout(settingslayout);
						
		m_table=new PVTable();
		m_table.reset();
		// The starting 220x170 fits two columns of 95+115=210 pixels; setVisible later shrinks the
		// table.
		m_table.setSize(220,170);
		m_table.setColumnHeaderHeight(0);
		m_table.setColumnAutoWidth(0);
		m_table.setRowLabelWidth(0);
		m_table.setBorderStyle(0);
		
		m_table.setCellRangeSelection(false);
		m_table.setCurrentCellBorder(0);
		m_table.setCurrentCellForeground(Color.black);
		m_table.setCurrentCellColor(m_buttonColor);
		m_table.setSelectionBackground(null);
		
		m_table.addActionListener(this);
		m_table.addKeyListener(this);
				
		m_table.setVertGridLines(true);
		m_table.setRowsHeight(20);
		m_table.setHorzGridLines(true);
		m_table.setGridLineColor(m_panelColor);
		m_table.setBackColor(m_panelColorSelected); 
		
		// Column 0 holds the read-only labels and column 1 the values; every row index set below
		// is shared with setPlant, savePlantData and getPlantEditDialog.
		PVColumn col=m_table.m_model.addColumn("");
		col.setAlignment(0);
		col.setWidth(95);
		col.setBackground(m_panelColorSelected); 
		col.setEditable(false);
		
		col=m_table.m_model.addColumn("");
		col.setWidth(115);
		col.setAlignment(1);
		col.setBackground(m_panelColorSelected); 
		
		PVCell cellcomb=null;
		
		m_table.m_model.setValueAt(m_translator.translate("PlantName"),0,0); 
		m_table.m_model.setValueAt(m_translator.translate("PlantPlace"),1,0);
		m_table.m_model.setValueAt(m_translator.translate("PlantType"),2,0);
		m_table.m_model.setValueAt(m_translator.translate("ModemType"),3,0);//Modem type
		m_table.m_model.setValueAt(m_translator.translate("PhoneNumber"),4,0);
		m_table.m_model.setValueAt(m_translator.translate("LocalName"),5,0);
		
		// Row 0 is made editable here, but the loop below turns editing off again for all eleven
		// value cells.
		cellcomb=m_table.getCell(0, 1);
		cellcomb.setType(0);
		cellcomb.setEditable(true);
		
		m_table.m_model.setValueAt(m_translator.translate("ComPort"),6,0);
		cellcomb=m_table.getCell(6, 1);
		// list cell
		cellcomb.setType(1);
		cellcomb.addListString("COM1");
    	cellcomb.addListString("COM2");
    	cellcomb.addListString("COM3");
    	cellcomb.addListString("COM4");
    	cellcomb.addListString("COM5");
    	cellcomb.addListString("COM6");
    	cellcomb.addListString("COM7");
    	cellcomb.addListString("COM8");
    	
    	m_table.m_model.setValueAt(m_translator.translate("Baud"),7,0);
		cellcomb=m_table.getCell(7, 1);
		cellcomb.setType(1);
		cellcomb.addListString("1200");
    	cellcomb.addListString("2400");
    	cellcomb.addListString("4800");
    	cellcomb.addListString("9600");
    	cellcomb.addListString("19200");
    	cellcomb.addListString("38400");
    	cellcomb.addListString("57600");
    	cellcomb.addListString("115200");
    	
    	m_table.m_model.setValueAt(m_translator.translate("At1Command"),8,0);
    	m_table.m_model.setValueAt(m_translator.translate("At2Command"),9,0);
    	m_table.m_model.setValueAt(m_translator.translate("LinkPassword"),10,0);  
    	
    	// After this loop only the list cells in rows 6 and 7 can be edited in place; the text
    	// rows change only through PlantEditDialog, opened from actionPerformed.
    	for(int i=0;i<11;i++)
    	{
    		cellcomb=m_table.getCell(i, 1);
    		cellcomb.setEditable(false);
    	}
    	cellcomb=m_table.getCell(6, 1);
		cellcomb.setEditable(true);
		cellcomb=m_table.getCell(7, 1);
		cellcomb.setEditable(true);
		
	
    	settingsPanel.add(m_table,0);
    	
		constraints.gridy=1;
		constraints.gridheight=2;
		layout.setConstraints(settingsPanel, constraints);
		this.add(settingsPanel, 2);

	}
	
	/**
	 * Only records which plant getPlantEditDialog reads from; the table keeps showing whatever
	 * setPlant last loaded.
	 */
	public void setPlantIndex(int index)
	{
		m_plantindex=index;	
	}
	
	public void addPlant()
	{
		
	}
	/**
	 * Moves the index to the previous plant, so removing plant 3 leaves 2 and removing 0 leaves
	 * -1; the table is not reloaded.
	 */
	public void removePlant(int plantindex)
	{
		m_plantindex=plantindex-1;
	}
	/**
	 * Loads each setting of the given plant into column 1 of its fixed row, from 0 PlantName to 10
	 * LinkPassword.
	 */
	public void setPlant(int plantindex)
	{
		m_plantindex = plantindex;
		setPlantData(0,PlantData.getStringValue(m_plantindex, "PlantName"));
		setPlantData(1,PlantData.getStringValue(m_plantindex, "PlantPlace"));
		setPlantData(2,PlantData.getStringValue(m_plantindex, "PlantType"));
		setPlantData(3,PlantData.getStringValue(m_plantindex, "ModemType"));
		setPlantData(4,PlantData.getStringValue(m_plantindex, "PhoneNumber"));
		setPlantData(5,PlantData.getStringValue(m_plantindex, "LocalName"));
		setPlantData(6,PlantData.getStringValue(m_plantindex, "ComPort"));
		setPlantData(7,PlantData.getStringValue(m_plantindex, "Baud"));
		setPlantData(8,PlantData.getStringValue(m_plantindex, "At1Command"));
		setPlantData(9,PlantData.getStringValue(m_plantindex, "At2Command"));
		setPlantData(10,PlantData.getStringValue(m_plantindex, "LinkPassword"));
	}
	
	/**
	 * Anything in the cell that isn't a String, null included, comes back as an empty string, so
	 * savePlantData always passes a non-null value.
	 */
	private String getPlantDataVal(int index)
	{
		Object value=null;
		value= m_table.getValueAt(index, 1);
		if(value instanceof String)
			return (String)value;
		else 
			return "";
	}
	 
	
	private void setPlantData(int index,String text)
	{
		m_table.setValueAt(text, index, 1);
	}
	
	/**
	 * When showing, packs the dialog and centres it on the owner frame: an owner at x=100 with
	 * width 800 and a dialog of width 300 gives x=100+(800-300)/2=350. Any exception while
	 * centring is swallowed and the packed position stays.
	 */
	public void setVisible(boolean showDlg)
	{
		if (true==showDlg)
		{
			pack();
			
			try {
				if(null!=m_frame)
				{
					Rectangle bounds  = m_frame.getBounds();
					Rectangle abounds = getBounds();
					setLocation(bounds.x+(bounds.width -abounds.width )/2,bounds.y+(bounds.height-abounds.height)/2);
				}
				
			
			} catch (Exception e) {}
		}
		// These widths and the 210x150 size are applied on every call, hiding included, and after
		// pack, so they don't change the packed dialog size.
		m_table.getColumn(0).setWidth(85);
		m_table.getColumn(1).setWidth(105);
		m_table.setSize(210, 150);
		super.setVisible(showDlg);
	}
	
	
	public boolean getOK()
	{
		return m_OK;
	}
	
	/**
	 * Sets the result before ending any in-cell edit and hiding, so a caller blocked in a modal
	 * setVisible reads true from getOK.
	 */
	private void handleOKButtom()
	{
		m_OK=true;
		m_table.endCellEdit(true);
		exitDlg();
	}
	
	/**
	 * Takes the same steps as the OK path but clears the result; the pending cell edit is still
	 * ended with the same argument.
	 */
	private void handleCANCELButtom()
	{
		m_OK=false;
		m_table.endCellEdit(true);
		exitDlg();
	
	}
	
	/**
	 * Writes all eleven value cells back to PlantData under the keys setPlant reads, at the index
	 * passed here rather than m_plantindex.
	 */
	public void savePlantData(int plantindex)
	{
		PlantData.setStringValue(plantindex,"PlantName", getPlantDataVal(0),true);
		PlantData.setStringValue(plantindex,"PlantPlace", getPlantDataVal(1),true);
		PlantData.setStringValue(plantindex,"PlantType", getPlantDataVal(2),true);
		PlantData.setStringValue(plantindex,"ModemType", getPlantDataVal(3),true);
		PlantData.setStringValue(plantindex,"PhoneNumber", getPlantDataVal(4),true);
		PlantData.setStringValue(plantindex,"LocalName", getPlantDataVal(5),true);
		PlantData.setStringValue(plantindex,"ComPort", getPlantDataVal(6),true);
		PlantData.setStringValue(plantindex,"Baud", getPlantDataVal(7),true);
		PlantData.setStringValue(plantindex,"At1Command", getPlantDataVal(8),true);
		PlantData.setStringValue(plantindex,"At2Command", getPlantDataVal(9),true);
		PlantData.setStringValue(plantindex,"LinkPassword", getPlantDataVal(10),true);	
		
	}
	
	
	// For processing action events
	public void actionPerformed(ActionEvent event)
	{	
		// Button commands are checked first; the event ID tests below still run for every event,
		// including button events.
		String actioncmd = event.getActionCommand();	
		if((actioncmd!=null)&&(actioncmd.equals("OK")))
		{				
			handleOKButtom();
		}	
		if((actioncmd!=null)&&(actioncmd.equals("CANCEL")))
		{	
			handleCANCELButtom();
		}
		PVTableActionEvent e=null;
		Choice choice=null;
		String value=null;
		
		// table cell activated
		if(event.getID()==-16777207)
		{
			e=(PVTableActionEvent)event;
			pv.awt.PVTable tbl=(pv.awt.PVTable)e.getSource();
			if(e.col==1 && tbl.getEditingComponent()==null)
			{
				getPlantEditDialog(e.row);	
			}
		}	
		// cell editing finished
		if(event.getID()==-16777208)
		{
			e=(PVTableActionEvent)event;
			if(e.getEditingComponent() instanceof Choice)
			{
				if(e.col==1 && e.row ==6)
				{
					choice=(Choice)e.getEditingComponent();
					value=choice.getSelectedItem();
					pv.awt.PVTable tbl=(pv.awt.PVTable)e.getSource();
					tbl.setValueAt(value,6,1);
				}
				else if(e.col==1 && e.row ==7)
				{
					choice=(Choice)e.getEditingComponent();
					value=choice.getSelectedItem();
					pv.awt.PVTable tbl=(pv.awt.PVTable)e.getSource();
					tbl.setValueAt(value,7,1);
				}
			}
			
		}
	}
	
	
	/**
	 * Maps a row to its PlantData key and stored value, then edits rows 6 and 7 in place and every
	 * other row from 0 to 10 through a PlantEditDialog; any other row does nothing. The prefill
	 * comes from PlantData at m_plantindex, not from the current cell text.
	 */
	public void getPlantEditDialog(int row)
	{
		String sparm=null;
		String sdata =null;
		switch(row)
		{
		case 0:
			sparm="PlantName";
			sdata = PlantData.getStringValue(m_plantindex, "PlantName");
			break;
		case 1:
			sparm="PlantPlace";
			sdata = PlantData.getStringValue(m_plantindex, "PlantPlace");
			break;
		case 2:
			sparm="PlantType";
			sdata = PlantData.getStringValue(m_plantindex, "PlantType");
			break;
		case 3:
			sparm="ModemType";
			sdata = PlantData.getStringValue(m_plantindex, "ModemType");
			break;
		case 4:
			sparm="PhoneNumber";
			sdata = PlantData.getStringValue(m_plantindex, "PhoneNumber");
			break;
		case 5:
			sparm="LocalName";
			sdata = PlantData.getStringValue(m_plantindex, "LocalName");
			break;
		case 6:
			sparm="ComPort";
			sdata =PlantData.getStringValue(m_plantindex, "ComPort");
			break;
		case 7:
			sparm="Baud";
			sdata =PlantData.getStringValue(m_plantindex, "Baud");
			break;
		case 8:
			sparm="At1Command";
			sdata =PlantData.getStringValue(m_plantindex, "At1Command");
			break;
		case 9:
			sparm="At2Command";
			sdata =PlantData.getStringValue(m_plantindex, "At2Command");
			break;
		case 10:
			sparm="LinkPassword";
			sdata =PlantData.getStringValue(m_plantindex, "LinkPassword");
			break;
		default:
			sparm=null;
			break;
		
		}
		
		if(sparm!=null)
		{
			// Identity comparison holds here because sparm was assigned from these same literals
			// in the switch, and Java interns string literals.
			if(sparm=="ComPort" || sparm=="Baud")
			{
				PVCell cellcomb=null;
				m_table.startCellEdit(row, 1);
			}
			else
			{
				// The cell changes only when the edit dialog's getOK reports true; PlantData
				// itself is written only by savePlantData.
				PlantEditDialog dialog= new PlantEditDialog(m_frame,"Plant Parameter",sparm,sdata,true);
				dialog.setVisible(true);
				if(dialog.getOK())
					setPlantData(row, dialog.getData());
			}	
		}
	}
	public void exitDlg()
	{
		setVisible(false);
	}
	
	/**
	 * Static nested adapter, so it holds the dialog explicitly; being nested in PlantDialog lets
	 * it set the private m_OK.
	 */
	static class PlantDialogAdapter extends WindowAdapter
	{
		private PlantDialog m_dlg=null;//dialog closed when the window is closed
		private final PlantDialog m_owner;
		public PlantDialogAdapter(PlantDialog owner, PlantDialog dialog) 
		{
			super();
			m_owner=owner;
			m_dlg=null;
			m_dlg=dialog;
		}
		
		public void windowClosing(WindowEvent e)
		{	
			m_owner.m_OK=false;
			m_dlg.exitDlg();
		}	
	};
	
	/**
	 * Releases the translator bound in the constructor before the dialog itself is disposed.
	 */
	public void dispose()
	{
		m_translator.dispose();
	    super.dispose();
	}

	public void keyTyped(KeyEvent e) {
		
	}
	
	/**
	 * Enter and Escape on either button or on the table confirm or cancel the whole dialog, even
	 * while a table cell has focus.
	 */
	public void keyPressed(KeyEvent key) {
		if (key.getKeyCode() == KeyEvent.VK_ENTER) {
			handleOKButtom();
		}
		else if (key.getKeyCode() == KeyEvent.VK_ESCAPE) {
			handleCANCELButtom();
		}
			
	}
			
	public void keyReleased(KeyEvent key) {
				
		
	}
}
