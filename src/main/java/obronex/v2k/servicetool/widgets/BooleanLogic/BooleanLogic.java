/*
 * Shows a grid of boolean function blocks in an AWT table and edits it through the DnRac link for
 * the current DnDid, using grid number m_grid. The constructor reads the grid size into m_config
 * and builds the table; getData then loads the flat icon array m_data, and addIcons fills both the
 * table and the cell list grid from it. A right-click popup opens insert, delete, property and
 * value dialogs, and each of these writes its result back through DnRac and redraws the cell.
 * Before an insert, FindValidBlocks checks the four neighbouring cells to decide which block types
 * may go into the chosen cell. RepaintThread delays repaints and popups off the event thread.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.widgets.PVTable;
import obronex.v2k.servicetool.widgets.WaitIndicator;
import obronex.v2k.servicetool.widgets.navigator.Navigator;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import multilizer.Translator;

import pv.awt.PVColumn;
import pv.awt.PVTableActionEvent;


/**
 * Panel that owns the table, the popup menu and every DnRac call for one grid; the cell under edit
 * is kept in m_cell between the popup handlers and the dialogs they open.
 */
public class BooleanLogic extends Panel implements ActionListener, MouseListener
{
	/**
	 * Direction codes passed to setAllowed to choose which neighbour flag array gets written.
	 */
	public static final int WEST = 1;
	public static final int EAST = 2;
	public static final int NORTH = 3;
	public static final int SOUTH = 4;

	
	private Translator m_translator = new Translator();
	private BooleanLogic m_dlg = null;
	private ScrollPane scrollPanel;


	Frame m_frame = null;
	private boolean m_closeble = true;

	private Image m_screenBuffer= null;
	private Graphics m_bufferG = null;

	/**
	 * Cell the popup acts on, with x as the row and y as the column, because every use passes it
	 * as getIcon(m_cell.x, m_cell.y).
	 */
	private Point m_cell = null;

	/**
	 * Items are added in a fixed order: 0 enable, 1 disable, 2 separator, 3 insert, 4 delete, 5
	 * separator, 6 properties, 7 value. processMouse and ShowPopup enable them by these indexes,
	 * so reordering the add calls breaks them.
	 */
	PopupMenu m_menu = new PopupMenu();

	private MenuItem m_enable = new MenuItem(LanguageManager.instance().simpleTranslateJAVA("Enable grid"));
	private MenuItem m_disable = new MenuItem(LanguageManager.instance().simpleTranslateJAVA("Disable grid"));
	
	private MenuItem m_ins = new MenuItem(LanguageManager.instance().simpleTranslateJAVA("Insert"));
	private MenuItem m_del = new MenuItem(LanguageManager.instance().simpleTranslateJAVA("Delete"));
	private MenuItem m_prop = new MenuItem(LanguageManager.instance().simpleTranslateJAVA("Properties"));
	private MenuItem m_val = new MenuItem(LanguageManager.instance().simpleTranslateJAVA("Value"));

	private PVTable m_table = new PVTable();

	private Color m_panelColor = new Color(0x7f,0xe1,0xf2);
	private Color m_panelColorSelected = new Color(212,234,238);
	private Color m_buttonColor = new Color(0x90,0xbe,0xc7);

	private Label m_headerLabel = null;

	private Navigator m_navigator = null;

	/**
	 * Set after the first initpopup call, because each call registers a new set of listeners and
	 * the handlers would otherwise run more than once per click.
	 */
	private boolean m_initpopup = false;
	

	/**
	 * One BooleanCell per grid position, stored row-major at index no_of_cols*row+col; getIcon,
	 * updateCell and getCell all read it.
	 */
	private Vector grid = new Vector();
	/**
	 * Each array is indexed by block slot 1..24, which getIconFunctionNumber turns into an icon
	 * type. The four direction arrays hold what each neighbour permits, and m_allowedFunction
	 * holds the merged result that is handed to BooleanDialog.
	 */
	boolean m_allowedFunction[] = new boolean[25];
	boolean m_allowedFunctionWest[] = new boolean[25];
	boolean m_allowedFunctionEast[] = new boolean[25];
	boolean m_allowedFunctionNorth[] = new boolean[25];
	boolean m_allowedFunctionSouth[] = new boolean[25];
	
	/**
	 * Passed unchanged to BooleanPropDialog every time properties are edited.
	 */
	private String m_filter = "";

	/**
	 * Cached grid enable state; it is always re-read from the link after a write instead of being
	 * set from the requested value.
	 */
	boolean m_enabled = false;
	/**
	 * Icon type of every cell, row-major; it stays null until getData runs, and most drawing and
	 * selection code indexes it directly.
	 */
	private  int m_data[] = null;
	/**
	 * Parameter per cell for icon types 1, 2, 3 and 5, or -1 otherwise, used to choose a
	 * parameter-specific image; it stays null unless getData was called with showprop 1.
	 */
	private int m_data_ref[] = null;
	private BooleanConfig m_config = new BooleanConfig();

	/**
	 * Grid number sent with every DnRac call; it is still 0 while the constructor reads the
	 * configuration.
	 */
	byte m_grid = 0;


	/**
	 * Column of the selected table cell, or -1 before the first selection; m_selectedy holds the
	 * row.
	 */
	private int m_selectedx=-1;

	private int m_selectedy=-1;



	/**
	 * Reads the enable state and the grid configuration, clears all allowed-block flags and builds
	 * the empty table. The title and modal arguments are not used. Cells and images come later,
	 * from getData and addIcons.
	 */
	public BooleanLogic(String title, boolean modal) {

		m_translator.setHost(this);

		m_enabled = getenableGrid();

		addMouseListener(this);

		DnRac rac = DnComManager.instance().getRac();
		// Fills m_config, which supplies no_of_rows and no_of_cols for every later index
		// calculation, so it has to run before any grid or m_data access.
		rac.racGetBLData(DnDid.getCurrentDid(), m_grid, m_config);

		m_bufferG = getGraphics();

		m_translator.translate();

		for (int i=0; i < 25; i++) 
		{
			m_allowedFunction[i] = false;
			m_allowedFunctionWest[i] = false;
			m_allowedFunctionEast[i] = false;
			m_allowedFunctionNorth[i] = false;
			m_allowedFunctionSouth[i] = false;
		}
		// Only builds the table and scroll pane; no columns exist yet, because addIcons adds them.
		drawGrid();
	}

	/**
	 * Resolves the frame from the current GUI window the first time, then builds the menu; once
	 * m_frame is set, later calls do nothing.
	 */
	public void initpopup()
	{
		Object  container = null;

		if (m_frame == null)
		{

			container  = GUIWindowHandler.instance().getCurrentWindow().getContainer();

			if (container instanceof Frame)
			{
				m_frame = (Frame) container;
			}
			initpopup(m_frame);
		}
	}
	/**
	 * Rebuilds the menu in the index order that the enable logic relies on and attaches it to
	 * m_frame, not to the frame argument. It then wires one listener per item.
	 */
	public void initpopup(Frame frame)
	{
		m_menu.removeAll();

		m_menu.add(m_enable);
		m_menu.add(m_disable);
		m_menu.add(new MenuItem("-"));
		m_menu.add(m_ins);
		m_menu.add(m_del);
		m_menu.add(new MenuItem("-"));
		m_menu.add(m_prop);
		m_menu.add(m_val);

		m_frame.add(m_menu);

		addMouseListener(
			new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{	
					int x,y;
					// On a popup trigger the click position is shifted by the scroll offset so the
					// menu opens where the user clicked in the scrolled content; other clicks go
					// to processMouse.
					if (e.isPopupTrigger())
					{
						x = (int)scrollPanel.getScrollPosition().getX()+e.getX();
						y = (int)scrollPanel.getScrollPosition().getY()+e.getY();
						// A shown popup menu closes itself on a click outside it.
						m_menu.show(m_frame,x,y);
					}
					else
					{
						processMouse(e);
					}
				}
			}
		);
    
		m_enable.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setenableGrid(true);
				}
			}
		);
    
		m_disable.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setenableGrid(false);
				}
			}
		);

		m_ins.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The grid is switched off before inserting, so the block is not changed while
					// it runs.
					setenableGrid(false);
					getBooleanDialog();					
				}
			}
		);

	    		m_del.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setenableGrid(false);
					// The message shows the cell 1-based, with m_cell.y as the column and m_cell.x
					// as the row; for example, m_cell (2,4) reads "col = 5 and row = 3".
					if(OkCancelDialog.open(LanguageManager.instance().simpleTranslateJAVA("Delete Function Block"), 
										LanguageManager.instance().simpleTranslateJAVA(" on col = ")+(m_cell.y+1)+LanguageManager.instance().simpleTranslateJAVA(" and on row = ")+(m_cell.x+1)+" ?", true))
					{
						// Shows the highlighted empty image at once, then updateCell writes icon
						// type 0 with property 0 to the link and to m_data.
						Image im = getBooleanSetImage(0); 
						m_table.getCell(m_cell.x,m_cell.y).setImage(im,true);
						updateCell(m_cell.x, m_cell.y,0,0,(byte)0);
					}
				}
			}
		);
 
		m_prop.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					getBooleanPropDialog();
				}
			}
		);

		m_val.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					getBooleanValDialog();
				}
			}
		);
	}

	/**
	 * Writing 1 is always sent when enabling, but writing 0 is sent only when the cached state
	 * says the grid is currently on. After each write the state is read back from the link.
	 */
	public void setenableGrid(boolean enable)
	{
		boolean b;
		DnRac rac = DnComManager.instance().getRac();
		if (enable)
		{
			b = rac.racWriteGridProp(DnDid.getCurrentDid(), m_grid, (byte)1);
			m_enabled = getenableGrid();
		}
		else if (m_enabled)
		{
			b = rac.racWriteGridProp(DnDid.getCurrentDid(), m_grid, (byte)0);
			m_enabled = getenableGrid();
		}
	}
	
	public boolean getenableGrid()
	{
		DnRac rac = DnComManager.instance().getRac();
		return  rac.racReadGridProp(DnDid.getCurrentDid(), m_grid);
	}

	
	/**
	 * Computes the blocks allowed at m_cell first. If none fit, an error is reported and no dialog
	 * opens. Otherwise the chosen function and property are written as an object property and then
	 * as the cell itself, and a repaint follows whether or not OK was pressed.
	 */
	public void getBooleanDialog()
	{

		if (FindValidBlocks())
		{
			ErrorHandler.report(0, "No valid block can be inserted in this position !", "Select another cell !");
		}
		else
		{
		
			BooleanDialog dialog = new BooleanDialog(m_frame, LanguageManager.instance().simpleTranslateJAVA("Boolean Function Blok"), this, m_allowedFunction, true, true,m_config);
			dialog.setVisible(true);

			if (dialog.getOK())
			{
				DnRac rac = DnComManager.instance().getRac();
			
				// The new cell starts with grid, row and column all 0; only its function and
				// property come from the dialog before the link fills in the rest.
				BooleanCell bcell = new BooleanCell((byte)0,0, 0,(byte)dialog.getBooleanFunction(), dialog.getProperty(), (byte)0);

				bcell = rac.racGetCellObjectProp(DnDid.getCurrentDid(), bcell);

				rac.racSetCellObjectProp(DnDid.getCurrentDid(), bcell,true);
				updateCell(m_cell.x, m_cell.y,dialog.getBooleanFunction(), dialog.getProperty(), (byte)0);
			}
    			RepaintThread m_thread = new RepaintThread(this);
			m_thread.startRepaintThread(false);
			m_thread = null;

			
		}
	}
	
	public void getBooleanPropDialog()
	{
		DnRac rac = DnComManager.instance().getRac();
		// Flat cell number is no_of_cols*row+col; for example, with 10 columns, row 2 and column 3
		// give 23.
		BooleanCell bcell = rac.racGetCellProp(DnDid.getCurrentDid(), m_grid, m_config.no_of_cols*m_cell.x+m_cell.y, m_config);
		// Icon types 1 to 5 use the full property dialog, type 0x14 edits the delay parameter, and
		// every other type edits the unit or subcode byte.
		if (bcell.getIconType() == 0x01 || bcell.getIconType() == 0x02 || bcell.getIconType() == 0x03 || bcell.getIconType() == 0x04 || bcell.getIconType() == 0x05)
		{
			bcell = rac.racGetCellObjectProp(DnDid.getCurrentDid(), bcell);

			BooleanPropDialog dialog = new BooleanPropDialog(m_frame, "Boolean Properties", bcell,  m_filter, true, true);
			dialog.setVisible(true);

			if (dialog.getOK())
			{
				// Accepting properties turns the grid off for every type in this branch except
				// type 2.
				if (bcell.getIconType() != 0x02)
				{
					setenableGrid(false);			
				}
				bcell = dialog.getBooleanCellProp();
				rac.racSetCellObjectProp(DnDid.getCurrentDid(), bcell,false);
			}
		}
		else if (bcell.getIconType() ==  0x0014)
		{
			BooleanParDialog dialogp = new BooleanParDialog(m_frame, "Delay Parameter", ""+bcell.getParameter(), true, false);
			dialogp.setVisible(true);

			if (dialogp.getOK())
			{
				// Integer.parseInt throws NumberFormatException if the dialog text is not a whole
				// number. Only the parameter changes; icon type and subtype are written back as
				// they were read.
				int delaypar = Integer.parseInt(dialogp.getData());
				rac.racWriteCellProp(DnDid.getCurrentDid(), bcell.getGrid(), m_config.no_of_cols*m_cell.x+m_cell.y, bcell.getIconType(), delaypar, bcell.getSubType());
				m_data[m_config.no_of_cols*m_cell.x+m_cell.y] = bcell.getIconType();
			}
		}
		else 
		{
			BooleanParDialog dialogp = new BooleanParDialog(m_frame, "Unit / Subcode Parameter", ""+bcell.getSubType(), true, false);
			dialogp.setVisible(true);

			if (dialogp.getOK())
			{
				setenableGrid(false);			
				// The cast keeps only the low 8 bits, so an entry of 300 is written as 44.
				byte unit = (byte)Integer.parseInt(dialogp.getData());
				rac.racWriteCellProp(DnDid.getCurrentDid(), bcell.getGrid(), m_config.no_of_cols*m_cell.x+m_cell.y, bcell.getIconType(), bcell.getParameter(),unit);
				m_data[m_config.no_of_cols*m_cell.x+m_cell.y] = bcell.getIconType();
			}
		}
	}
	/**
	 * Reads the cell's current output value from the link and shows it in a BooleanParDialog.
	 */
	public void getBooleanValDialog()
	{
		DnRac rac = DnComManager.instance().getRac();
		BooleanCell bcell = rac.racGetCellProp(DnDid.getCurrentDid(), m_grid, m_config.no_of_cols*m_cell.x+m_cell.y, m_config);
		BooleanParDialog dialogp = new BooleanParDialog(m_frame, "Output Value", ""+bcell.getActualValue(), true, true);
		dialogp.setVisible(true);

		if (dialogp.getOK())
		{
		}
	}
	

	public void disposeObject()
	{
		m_translator.dispose();
	}

	/**
	 * Creates a new scroll pane each call and puts the table in it, with no headers or row labels
	 * and with 40-pixel rows. Cell clicks arrive through actionPerformed and popup triggers
	 * through the adapter below.
	 */
	public void drawGrid()
	{

		setLayout(new BorderLayout());

		scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

		scrollPanel.setBackground(new Color(0x7f,0xe1,0xf2));
		scrollPanel.getVAdjustable();


		m_table.reset();
	
		m_table.setColumnHeaderHeight(0);
		m_table.setRowLabelWidth(0);
		m_table.setBorderStyle(0);
		m_table.setCellRangeSelection(false);
		m_table.setCurrentCellBorder(0);
		m_table.setCurrentCellForeground(Color.black);
		m_table.setCurrentCellColor(m_buttonColor);
		m_table.addActionListener(this);
		m_table.setVertGridLines(true);
		m_table.setRowsHeight(40);
		m_table.setRowResizing(true);
		m_table.setHorzGridLines(true);
		m_table.setGridLineColor(m_panelColor);
		m_table.setBackColor(m_panelColorSelected);
		m_table.removeNotify();
		m_table.setEditable(false);
		
		m_table.addMouseListener(this);
		// The popup trigger is checked on both press and release because AWT platforms raise it on
		// different ones; nothing opens until a cell has been selected.
		m_table.addMouseListener(
			new MouseAdapter() 
			{
				public void mousePressed(MouseEvent e) { if (e.isPopupTrigger() && m_selectedx != -1) ShowPopup(m_selectedx, m_selectedy); }
				public void mouseReleased(MouseEvent e) { if (e.isPopupTrigger() && m_selectedx != -1) ShowPopup(m_selectedx, m_selectedy); }
		    	
		    	}
		);
		scrollPanel.add(m_table);
		
		add(scrollPanel,BorderLayout.CENTER);
  	}

	/**
	 * Rebuilds every grid entry and table image from m_data. It replaces entries by index, so grid
	 * must already hold an entry at every index, which addIcons provides.
	 */
	public void updateGrid(){
		
		for(int c=0;c<m_config.no_of_cols; c++)
		{
			for (int r= 0; r<m_config.no_of_rows; r++)
			{
				BooleanCell cell = new BooleanCell(m_grid, r, c,m_data[m_config.no_of_cols*r+c], 1, (byte)0);
				grid.set(m_config.no_of_cols*r+c,cell);

				// A cell with a stored parameter gets the image named boolic<type>_<param>.gif
				// instead of boolic<type>.gif.
				if (m_data_ref != null && m_data_ref[m_config.no_of_cols*r+c] != -1)
				{
					m_table.getCell(cell.getRow(),cell.getCol()).setImage(getBooleanImage(cell.getIconType(), m_data_ref[m_config.no_of_cols*r+c]),true);
				}
				else
				{
					m_table.getCell(cell.getRow(),cell.getCol()).setImage(getBooleanImage(cell.getIconType()),true);
				}
			}
		}
		// 40 pixels per cell plus one spare cell each way; 8 columns and 6 rows give 360 by 280.
		m_table.setSize(40*(m_config.no_of_cols+1),40*(m_config.no_of_rows+1));
		// With wait set, the thread shows WaitIndicator across two repaints about one second
		// apart.
		RepaintThread m_thread = new RepaintThread(this);
		m_thread.startRepaintThread(true);
		m_thread = null;
	}

	public void SetFilter(String filter)
	{
		m_filter = filter;
	}

	/**
	 * Empties grid completely, after which updateGrid, clearGrid and getIcon have no entries to
	 * work on until addIcons runs again.
	 */
	public void clearProgram()
	{
		grid.clear();
	}
	
	/**
	 * Resets every grid entry and table image to icon type 0 locally only; nothing is written
	 * through the link.
	 */
	public void clearGrid()
	{
		DnRac rac = DnComManager.instance().getRac();
		
		for(int c=0;c<m_config.no_of_cols; c++)
		{
			for (int r= 0; r<m_config.no_of_rows; r++)
			{
				BooleanCell cell = new BooleanCell(m_grid, r, c,0, 1, (byte)0);
				grid.set(m_config.no_of_cols*r+c,cell);
				m_table.getCell(cell.getRow(),cell.getCol()).setImage(getBooleanImage(0),true);
			}
		}
	}
	
	public void setVisible(boolean showDlg)
	{
		super.setVisible(showDlg);
	}	
	
	public void updateScroll()
	{
		scrollPanel.validate();
		scrollPanel.setVisible(true);
	}

	public void clear(){
		
		scrollPanel.validate();
	
	}
	/**
	 * Keeps an offscreen image the size of the panel, recreating it and its Graphics when the size
	 * changes, and draws that image onto g.
	 */
	public void paint(Graphics g)
	{
		
		int w = getBounds().width;
		int h = getBounds().height;

		if(m_screenBuffer == null || 
		  m_screenBuffer.getWidth(null) != w || m_screenBuffer.getHeight(null) != h)
		{
			m_screenBuffer = createImage(w, h);
			
			if (m_screenBuffer != null)
			{
				if (m_bufferG != null)
				{
					m_bufferG.dispose();
				}
				m_bufferG = m_screenBuffer.getGraphics();
			}
		}

	    	g.drawImage(m_screenBuffer,0,0,null);
	}

	/**
	 * Returns true when no block type fits the cell at m_cell. Each side is checked against the
	 * neighbour, or against a fixed edge rule on a border row or column, and only the types that
	 * all four sides allow survive mergeAllowed.
	 */
	private boolean FindValidBlocks()
	{
		for (int i=0; i < 25; i++) 
		{
			m_allowedFunctionWest[i] = false;
			m_allowedFunctionEast[i] = false;
			m_allowedFunctionNorth[i] = false;
			m_allowedFunctionSouth[i] = false;
		}

		// Row 0 has no cell above it, so the edge rule is used instead of reading row -1.
		if(m_cell.x!=0)
		{
			updateNorthAllowed();
		}
		else
		{
			updateNorth0Allowed();
		}


		if(m_cell.y!=0)
		{
			updateWestAllowed();
		}
		else
		{
			updateWest0Allowed();
		}

		// The last column and last row likewise use edge rules, so no index outside the grid is
		// read.
		if(m_cell.y + 1 != m_config.no_of_cols)
		{
			updateEastAllowed();
		}
		else
		{
			updateEast0Allowed();
		}

		if(m_cell.x + 1 != m_config.no_of_rows)
		{
			updateSouthAllowed();
		}
		else
		{
			updateSouth0Allowed();
		}
		return mergeAllowed();
	}
	
	/**
	 * Checks the current cell against the cell to its left. Each branch needs the current cell to
	 * be in group 0 and adds a set of groups that depends on the left neighbour's group; if no
	 * branch matches, nothing is added for the west side.
	 */
	private void updateWestAllowed()
	{
		if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0 && (findIconGroup(getIcon(m_cell.x,m_cell.y-1)) == 1 || findIconGroup(getIcon(m_cell.x,m_cell.y-1)) == 3 || findIconGroup(getIcon(m_cell.x,m_cell.y-1)) == 4 || findIconGroup(getIcon(m_cell.x,m_cell.y-1)) == 8 || findIconGroup(getIcon(m_cell.x,m_cell.y-1)) == 9))
		{
			setAllowed(WEST,2);
			setAllowed(WEST,4);
			setAllowed(WEST,6);
			setAllowed(WEST,7);
			setAllowed(WEST,8);
		}
		else if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0 && findIconGroup(getIcon(m_cell.x,m_cell.y-1)) == 7)
		{
			setAllowed(WEST,3);
		}
		else if  (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0 && findIconGroup(getIcon(m_cell.x,m_cell.y-1)) == 0)
		{
			setAllowed(WEST,1);
			setAllowed(WEST,2);
			setAllowed(WEST,3);
			setAllowed(WEST,4);
			setAllowed(WEST,5);
			setAllowed(WEST,6);
			setAllowed(WEST,7);
			setAllowed(WEST,8);
			setAllowed(WEST,9);
		}
		else if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0 && (findIconGroup(getIcon(m_cell.x,m_cell.y-1)) == 2 || findIconGroup(getIcon(m_cell.x,m_cell.y-1)) == 5  || findIconGroup(getIcon(m_cell.x,m_cell.y-1)) == 6))
		{
			setAllowed(WEST,1);
			setAllowed(WEST,5);
			setAllowed(WEST,9);
		}
	}
	
	/**
	 * First column: an empty cell allows only groups 1, 5 and 9 from the west side.
	 */
	private void updateWest0Allowed()
	{
		if(findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0)
		{
			setAllowed(WEST,1);
			setAllowed(WEST,5);
			setAllowed(WEST,9);
		}
	}

	/**
	 * Compares with the cell to the right. The third test uses ||, so it matches when either the
	 * current cell is in group 7 or the right cell is in group 3, even if the current cell is not
	 * empty.
	 */
	private void updateEastAllowed()
	{
		if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0 && (findIconGroup(getIcon(m_cell.x,m_cell.y+1)) == 2 || findIconGroup(getIcon(m_cell.x,m_cell.y+1)) == 4  || findIconGroup(getIcon(m_cell.x,m_cell.y+1)) == 6 || findIconGroup(getIcon(m_cell.x,m_cell.y+1)) == 7 || findIconGroup(getIcon(m_cell.x,m_cell.y+1)) == 8))
		{
			setAllowed(EAST,1);
			setAllowed(EAST,3);
			setAllowed(EAST,4);
			setAllowed(EAST,8);
			setAllowed(EAST,9);
		}
		else if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0 && (findIconGroup(getIcon(m_cell.x,m_cell.y+1)) == 1 || findIconGroup(getIcon(m_cell.x,m_cell.y+1)) == 5  || findIconGroup(getIcon(m_cell.x,m_cell.y+1)) == 9))
		{
			setAllowed(EAST,2);
			setAllowed(EAST,5);
			setAllowed(EAST,6);
		}
		else if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 7 || findIconGroup(getIcon(m_cell.x,m_cell.y+1)) == 3)
		{
			setAllowed(EAST,7);
		}
		else if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0 && findIconGroup(getIcon(m_cell.x,m_cell.y+1)) == 0)
		{
			setAllowed(EAST,1);
			setAllowed(EAST,2);
			setAllowed(EAST,3);
			setAllowed(EAST,4);
			setAllowed(EAST,5);
			setAllowed(EAST,6);
			setAllowed(EAST,7);
			setAllowed(EAST,8);
			setAllowed(EAST,9);
		}
	}

	/**
	 * Last column: an empty cell allows only group 2 from the east side.
	 */
	private void updateEast0Allowed()
	{
		if(findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0)
		{
			setAllowed(EAST,2);
		}
	}

	/**
	 * Compares with the cell above. In the third test && binds tighter than ||, so only the group
	 * 1 case requires the current cell to be empty, and the other neighbour groups match on their
	 * own.
	 */
	private void updateNorthAllowed()
	{
		if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0 && (findIconGroup(getIcon(m_cell.x-1,m_cell.y)) == 5 || findIconGroup(getIcon(m_cell.x-1,m_cell.y)) == 6  || findIconGroup(getIcon(m_cell.x-1,m_cell.y)) == 8))
		{
			setAllowed(NORTH,5);
			setAllowed(NORTH,7);
			setAllowed(NORTH,9);
		}
		else if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0 && findIconGroup(getIcon(m_cell.x-1,m_cell.y)) == 0)
		{
			setAllowed(NORTH,1);
			setAllowed(NORTH,2);
			setAllowed(NORTH,3);
			setAllowed(NORTH,4);
			setAllowed(NORTH,5);
			setAllowed(NORTH,6);
			setAllowed(NORTH,7);
			setAllowed(NORTH,8);
			setAllowed(NORTH,9);
		}
		else if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0 && findIconGroup(getIcon(m_cell.x-1,m_cell.y)) == 1 || findIconGroup(getIcon(m_cell.x-1,m_cell.y)) == 2 || findIconGroup(getIcon(m_cell.x-1,m_cell.y)) == 3 || findIconGroup(getIcon(m_cell.x-1,m_cell.y)) == 4 || findIconGroup(getIcon(m_cell.x-1,m_cell.y)) == 7 || findIconGroup(getIcon(m_cell.x-1,m_cell.y)) == 9)
		{
			setAllowed(NORTH,1);
			setAllowed(NORTH,2);
			setAllowed(NORTH,3);
			setAllowed(NORTH,4);
			setAllowed(NORTH,6);
			setAllowed(NORTH,8);
		}
	}

	/**
	 * Top row: an empty cell allows groups 1, 2, 3, 4, 6 and 8 from the north side.
	 */
	private void updateNorth0Allowed()
	{
		if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0)
		{
			setAllowed(NORTH,1);
			setAllowed(NORTH,2);
			setAllowed(NORTH,3);
			setAllowed(NORTH,4);
			setAllowed(NORTH,6);
			setAllowed(NORTH,8);
		}
	}

	/**
	 * Compares with the cell below; every branch needs the current cell to be in group 0.
	 */
	private void updateSouthAllowed()
	{
		if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0 && (findIconGroup(getIcon(m_cell.x+1,m_cell.y)) == 5  || findIconGroup(getIcon(m_cell.x+1,m_cell.y)) == 7  || findIconGroup(getIcon(m_cell.x+1,m_cell.y)) == 9))
		{
			setAllowed(SOUTH,5);
			setAllowed(SOUTH,6);
			setAllowed(SOUTH,8);
		}
		else if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0 && findIconGroup(getIcon(m_cell.x+1,m_cell.y)) == 0)
		{
			setAllowed(SOUTH,1);
			setAllowed(SOUTH,2);
			setAllowed(SOUTH,3);
			setAllowed(SOUTH,4);
			setAllowed(SOUTH,5);
			setAllowed(SOUTH,6);
			setAllowed(SOUTH,7);
			setAllowed(SOUTH,8);
			setAllowed(SOUTH,9);
		}
		else if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0 && (findIconGroup(getIcon(m_cell.x+1,m_cell.y)) == 1 || findIconGroup(getIcon(m_cell.x+1,m_cell.y)) == 2 || findIconGroup(getIcon(m_cell.x+1,m_cell.y)) == 3 || findIconGroup(getIcon(m_cell.x+1,m_cell.y)) == 4 || findIconGroup(getIcon(m_cell.x+1,m_cell.y)) == 6 || findIconGroup(getIcon(m_cell.x+1,m_cell.y)) == 8))
		{
			setAllowed(SOUTH,1);
			setAllowed(SOUTH,2);
			setAllowed(SOUTH,3);
			setAllowed(SOUTH,4);
			setAllowed(SOUTH,7);
			setAllowed(SOUTH,9);
		}
	}

	/**
	 * Bottom row: an empty cell allows groups 1, 2, 3, 4, 7 and 9 from the south side.
	 */
	private void updateSouth0Allowed()
	{
		if (findIconGroup(getIcon(m_cell.x,m_cell.y)) == 0)
		{
			setAllowed(SOUTH,1);
			setAllowed(SOUTH,2);
			setAllowed(SOUTH,3);
			setAllowed(SOUTH,4);
			setAllowed(SOUTH,7);
			setAllowed(SOUTH,9);
		}
	}

	/**
	 * Reads grid row-major; with 10 columns, row 1 and column 4 read entry 14.
	 */
	private int getIcon(int row, int col)
	{
		BooleanCell cell = (BooleanCell)grid.get(col + row * m_config.no_of_cols);
		return cell.getIconType();
	}

	/**
	 * Maps block slots to icon types: 1 to 5 map to themselves, 6 to 15 map to 11 to 20, 16 to 21
	 * map to 0xFF down to 0xFA, 22 maps to 22, 23 to 21, 24 to 23, and anything else to 0.
	 */
	private int getIconFunctionNumber(int iconrow) /** Returns the icon function number for an icon row **/
	{
		int icon=0;
		
		switch (iconrow)
		{
			case 0x01:
				icon = 1;
				break;
			case 0x02:
				icon = 2;
				break;
			case 0x03:
				icon = 3;
				break;
			case 0x04:
				icon = 4;
				break;
			case 0x05:
				icon = 5;
				break;
			case 0x06:
				icon = 11;
				break;
			case 0x07:
				icon = 12;
				break;
			case 0x08:
				icon = 13;
				break;
			case 0x09:
				icon = 14;
				break;
			case 0x0A:
				icon = 15;
				break;
			case 0x0B:
				icon = 16;
				break;
			case 0x0C:
				icon = 17;
				break;
			case 0x0D:
				icon = 18;
				break;
			case 0x0E:
				icon = 19;
				break;
			case 0x0F:
				icon = 20;
				break;
			case 0x10:
				icon = 0xFF;
				break;
			case 0x11:
				icon = 0xFE;
				break;
			case 0x12:
				icon = 0xFD;
				break;
			case 0x13:
				icon = 0xFC;
				break;
			case 0x14:
				icon = 0xFB;
				break;
			case 0x15:
				icon = 0xFA;
				break;
			case 0x16:
				icon = 22;
				break;
			case 0x17:
				icon = 21;
				break;
			case 0x18:
				icon = 23;
				break;
			default:
				icon = 0;
				break;
		}

		return icon;
	}

	/**
	 * Marks every slot 1..24 whose icon type falls in the given group. For example, group 2 covers
	 * types 4 and 5, which come from slots 4 and 5, so setAllowed(WEST,2) sets West[4] and
	 * West[5]. Slot 0 is never set here.
	 */
	private void setAllowed(int dir, int group)
	{
		for (int i=1; i < 25; i++)
		{
			if (group == findIconGroup(getIconFunctionNumber(i)))
			{
				switch (dir)
				{
					case WEST:
					{
						m_allowedFunctionWest[i] = true;
						break;
					}
					case EAST:
					{
						m_allowedFunctionEast[i] = true;
						break;
					}
					case NORTH:
					{
						m_allowedFunctionNorth[i] = true;
						break;
					}
					case SOUTH:
					{
						m_allowedFunctionSouth[i] = true;
						break;
					}
					default:
					break;

				} 
			}
		}
	}

	/**
	 * A slot is allowed only if all four sides allowed it. The direction flags are cleared
	 * afterwards for the next check, and because slot 0 is never set, m_allowedFunction[0] always
	 * ends false.
	 */
	private boolean mergeAllowed()
	{
		boolean noneallowed=true;

		for (int i=0; i < 25; i++)
		{
			if (m_allowedFunctionWest[i] && m_allowedFunctionEast[i] && m_allowedFunctionNorth[i] && m_allowedFunctionSouth[i])
			{
				m_allowedFunction[i] = true;
				noneallowed = false;
			}
			else
			{
				m_allowedFunction[i] = false;
			}
			m_allowedFunctionWest[i] = false;
			m_allowedFunctionEast[i] = false;
			m_allowedFunctionNorth[i] = false;
			m_allowedFunctionSouth[i] = false;
		}
		return noneallowed;
	}

	public BooleanCell getCell(int number)
	{
		return (BooleanCell)grid.get(number);
	}

	/**
	 * Sorts icon types into groups 0 to 9; any type not listed, including 0 for an empty cell, is
	 * group 0.
	 */
	public int findIconGroup(int icon)
	{
		switch (icon)
		{
			case 0x01:
			case 0x02:
			case 0x03:
				return 1;
			case 0x04:
			case 0x05:
				return 2;
			case 0x0B:
			case 0x0C:
			case 0x0D:
			case 0x0E:
			case 0x0F:
			case 0x10:
			case 0x11:
			case 0x12:
			case 0x15:
			case 0x16:
			case 0x17:
				return 3;
			case 0x13:
			case 0x14:
			case 0xFF:
				return 4;
			case 0xFE:
				return 5;
			case 0xFD:
				return 6;
			case 0xFC:
				return 7;
			case 0xFB:
				return 8;
			case 0xFA:
				return 9;
			default:
				return 0;
		}
	}
	/**
	 * Allocates m_data as rows*cols and lets the link fill it. With showprop 1, it also asks for
	 * each cell's parameter, one link call per cell of type 1, 2, 3 or 5, and stores -1 for the
	 * rest.
	 */
	public void getData(int showprop)
	{
		DnRac rac = DnComManager.instance().getRac();
		m_data = new int[m_config.no_of_rows*m_config.no_of_cols];
		rac.racGetGridData(DnDid.getCurrentDid(), m_grid,m_data);
		if (showprop == 1)
		{
			m_data_ref = new int[m_config.no_of_rows*m_config.no_of_cols];
			for (int i= 0; i<m_config.no_of_rows*m_config.no_of_cols; i++)
			{
				if ((m_data[i] > 0 && m_data[i] < 4) || (m_data[i] > 4 && m_data[i] < 6))
				{
					BooleanCell cell = new BooleanCell();
					cell = rac.racGetCellProp(DnDid.getCurrentDid(), m_grid, i, m_config);
					m_data_ref[i] = cell.getParameter();
				}
				else
				{
					m_data_ref[i] = -1;
				}
			}
		}	
	}
	
	/**
	 * Adds one 40-pixel column per grid column and, for every cell, the table image for its icon
	 * type plus a new grid entry. m_data must already be loaded by getData.
	 */
	public void addIcons()
	{
		for(int c=0;c<m_config.no_of_cols; c++)
		{
			PVColumn col = m_table.m_model.addColumn("");
			col.setWidth(40);
			col.setBackground(m_panelColorSelected);

			for (int r= 0; r<m_config.no_of_rows; r++)
			{
				// Walks the columns in the outer loop, so each cell is inserted into grid at its
				// row-major position.
				BooleanCell cell = new BooleanCell(m_grid, r, c,m_data[m_config.no_of_cols*r+c], 1, (byte)0);
				Image m_imgIcon = getBooleanSetImage(cell.getIconNumber());
				setIconData(getBooleanImage(cell.getIconType()), r, c);
				grid.add((c+1)*r+c, cell);
			}
		}
	}
	
	/**
	 * Despite the names, col is the table row and row is the table column: the cell whose getRow
	 * equals col and getCol equals row is updated in grid, written through the link at flat index
	 * no_of_cols*col+row, and recorded in m_data.
	 */
	private void updateCell(int col, int row, int icontype, int property, byte unittype)
	{
		BooleanCell cell = null;

		for (int i=0; i<grid.size(); i++)
		{
			cell = (BooleanCell)grid.get(i);
			if (cell.getCol() == row && cell.getRow() == col)
			{
				cell.setIconType(icontype);
				cell.setIconNumber(property);
				
				grid.set(i,cell);
				DnRac rac = DnComManager.instance().getRac();
				rac.racWriteCellProp(DnDid.getCurrentDid(), m_grid, m_config.no_of_cols*col+row, icontype, property, unittype);
				m_data[m_config.no_of_cols*col+row] =icontype;  
   				
   							Image m_imgIcon = getBooleanImage(icontype);

		 			// For types 1, 2, 3 and 5 the property is also stored in m_data_ref, so later
		 			// redraws choose the parameter-specific image.
		 			if (m_data_ref != null && ((icontype > 0 && icontype < 4) || (icontype > 4 && icontype < 6)))
	    				{
						m_data_ref[m_config.no_of_cols*col+row] = property;
    
             					m_table.getCell(col,row).setImage(getBooleanImage(icontype),true);

	    				}
					else
					{
			         		m_table.getCell(col,row).setImage(getBooleanImage(icontype),true);
            				}		
				updateScroll();
			}
		}
	}

	
	/**
	 * Clears the cell text so only the image shows, then paints the cell immediately.
	 */
	private void setIconData(Image img, int col, int row)
	{
		m_table.m_model.setTextAt("",col,row);
		m_table.getCell(col,row).setImage(img,true);
		m_table.paintCell(col, row);
	}

	
	/**
	 * The path is built with the platform separator and passed through FilenameConverter.
	 * Toolkit.createImage loads the image lazily, so a missing file shows up as an empty cell
	 * rather than an exception here.
	 */
	private Image getBooleanImage(int IconNumber)
	{
              String imgPath = FilenameConverter.convert(File.separator+"IconsBool"+File.separator+"boolic"+IconNumber+".gif");

			return Toolkit.getDefaultToolkit().createImage(imgPath);
	}


	/**
	 * A prop of -1 means no parameter and falls back to the plain image name.
	 */
	private Image getBooleanImage(int IconNumber, int prop)
	{
			String imgPath = "";
		if (prop != -1)
			imgPath = FilenameConverter.convert(File.separator+"IconsBool"+File.separator+"boolic"+IconNumber+"_"+prop+".gif");
		else
              			imgPath = FilenameConverter.convert(File.separator+"IconsBool"+File.separator+"boolic"+IconNumber+".gif");
			return Toolkit.getDefaultToolkit().createImage(imgPath);
	}

	/**
	 * The boolicx<N>.gif images are used for the highlighted selected cell and for the cell just
	 * cleared by a delete.
	 */
	private Image getBooleanSetImage(int IconNumber)
	{
              String imgPath = FilenameConverter.convert(File.separator+"IconsBool"+File.separator+"boolicx"+IconNumber+".gif");

			return Toolkit.getDefaultToolkit().createImage(imgPath);
	}

	private String getBooleanImagepath(int IconNumber)
	{
			Image m_imgIcon =null;
			String imgPath = FilenameConverter.convert(File.separator+"IconsBool"+File.separator+"boolic"+IconNumber+".gif");

			return imgPath;
	}
	
	public void setGrid(byte grid)	{	m_grid = grid;		}

	public byte getGrid()	{	return m_grid; 			}


	public void mousePressed(MouseEvent	e)
	{
		
	}

	public void mouseEntered(MouseEvent e)
	{
	}
  
	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)	{	}


	public void mouseReleased(MouseEvent e)	{	}
	
	public void keyTyped(KeyEvent keyEvent) {}

	public void keyPressed(KeyEvent keyEvent) {}

	public void keyReleased(KeyEvent keyEvent) {}

	/**
	 * Handles the two table action event IDs below; all other events are ignored.
	 */
	public void actionPerformed(ActionEvent event)
	{

        PVTableActionEvent e = null;

		// Selection change: the previous cell gets its normal image back, the new cell from the
		// event becomes the selection and gets its highlighted image, and a repaint thread opens
		// the popup for it about one second later.
		if(event.getID() == -16777207)
		{
			e = (PVTableActionEvent)event;
			
			// With no earlier selection, cell (0,0) is repainted plainly instead.
			if (m_selectedx != -1 && m_selectedy != -1)
			{
			
				if (m_data_ref != null && m_data_ref[m_config.no_of_cols*m_selectedy+m_selectedx] != -1)
				{
					m_table.getCell(m_selectedy, m_selectedx).setImage(getBooleanImage(m_data[m_config.no_of_cols*(m_selectedy)+(m_selectedx)], m_data_ref[m_config.no_of_cols*m_selectedy+m_selectedx]),true);
				}
				else
				{
					m_table.getCell(m_selectedy, m_selectedx).setImage(getBooleanImage(m_data[m_config.no_of_cols*(m_selectedy)+(m_selectedx)]),true);		
				}
			}
			else
			{
				m_table.getCell(0, 0).setImage(getBooleanImage(m_data[m_config.no_of_cols*(0)+(0)]),true);
			}

			m_selectedx = e.col;
			m_selectedy = e.row;
			System.out.println("ACTION  "+m_selectedx+"  "+m_selectedy);
		 	// Table cells are addressed as (row, column), so m_selectedy comes first.
		 	m_table.getCell(m_selectedy,m_selectedx).setImage(getBooleanSetImage(m_data[m_config.no_of_cols*(m_selectedy)+(m_selectedx)]),true);
    			RepaintThread m_thread = new RepaintThread(this);
			m_thread.startRepaintThread(m_selectedx, m_selectedy, false, true);
   		}

		// When the editor is a Choice, its selected text is copied into the table model at the
		// edited cell.
		if(event.getID() == -16777208)
		{
			e = (PVTableActionEvent)event;

			if (e.getEditingComponent() instanceof Choice)
			{
				Choice choice = (Choice)e.getEditingComponent();

				String value = choice.getSelectedItem();

				m_table.setValueAt(value,e.row,e.col);
			}
		}
		
    	}

	/**
	 * m_cell is replaced before the hit test so the test can fill in the clicked cell. Only clicks
	 * on the table are handled, and on the cell hit code the menu items are set up as in ShowPopup
	 * and the menu opens at the click point.
	 */
	void processMouse(MouseEvent e)
	{
		Point cell = new Point(0,0);

		m_cell = cell;

		m_table.setCurrentCellColor(Color.black);

		if (!(e.getSource() instanceof PVTable))
		{
	       	    return;
		}

		switch(m_table.hitTest(e.getX(), e.getY(), cell))
		{
			case -16777207:
				m_table.setBorderColor(Color.black);	
				if (!m_initpopup )
				{
					initpopup();
					m_initpopup = true;
                		}  	
				// An empty cell can only be inserted into; an occupied cell can be deleted, edited
				// or read.
				if(getIcon(cell.x,cell.y) == 0)
				{
					m_menu.getItem(3).setEnabled(true);
					m_menu.getItem(4).setEnabled(false);
                  			m_menu.getItem(6).setEnabled(false);
                   			m_menu.getItem(7).setEnabled(false);
				}
              			else
                   		{
					m_menu.getItem(3).setEnabled(false);
               	             		m_menu.getItem(4).setEnabled(true);
                   			m_menu.getItem(6).setEnabled(true);
                   			m_menu.getItem(7).setEnabled(true);
				}
				// Only the enable or disable item that would change the current state is active.
				if(m_enabled)
				{
					m_menu.getItem(0).setEnabled(false);
                   			m_menu.getItem(1).setEnabled(true);
				}
				else
				{
					m_menu.getItem(0).setEnabled(true);
					m_menu.getItem(1).setEnabled(false);
				}
				m_menu.show(m_frame, e.getX(), e.getY());
				m_table.setRedraw(true);

				break;
		    	default:
                  		break;
		}

			m_table.setRedraw(true);
	}

	/**
	 * x is the column and y the row, so m_cell is built as (row, column) to match getIcon. The
	 * menu items are enabled from the cell's contents and the grid state before the menu is shown.
	 */
	void ShowPopup(int x, int y)
	{
		Point cell = new Point(y,x);

		m_cell = cell;

			if (!m_initpopup )
			{
				initpopup();
				m_initpopup = true;
        	        	}  	
			if(getIcon(y,x) == 0)
			{
				m_menu.getItem(3).setEnabled(true);
   				m_menu.getItem(4).setEnabled(false);
    				m_menu.getItem(6).setEnabled(false);
    				m_menu.getItem(7).setEnabled(false);
			}
              		else
            		{
				m_menu.getItem(3).setEnabled(false);
            	                m_menu.getItem(4).setEnabled(true);
                        	m_menu.getItem(6).setEnabled(true);
                        	m_menu.getItem(7).setEnabled(true);
			}
			if(m_enabled)
			{
				m_menu.getItem(0).setEnabled(false);
                   		m_menu.getItem(1).setEnabled(true);
			}
			else
			{
				m_menu.getItem(0).setEnabled(true);
				m_menu.getItem(1).setEnabled(false);
			}

			int xx=0,yy=0;

                                    // Placement is computed only when the java.vendor property
                                    // starts with "Sun "; on other VMs the menu opens at the
                                    // frame's top-left corner.
                                    String javavendor = System.getProperty("java.vendor");

                                     if (javavendor.startsWith("Sun "))
                                    {
			// Sun VMs: place the popup next to the cell, corrected for the scroll position
			xx = x*40+60-(int)scrollPanel.getScrollPosition().getX();	
			// Negative results are clamped to 0; for example, column 3 and row 1 with no scrolling
			// give 180 and -40, so the menu opens at (180, 0).
			yy = y*40-80-(int)scrollPanel.getScrollPosition().getY();

			if (xx < 0)
				xx = 0;

			if (yy < 0)
				yy = 0;	
                                    }
			m_menu.show(m_frame, xx, yy);

	}
	
	public void exitDlg()
	{
		if (m_closeble)
		{
			setVisible(false);
		}
	}

	/**
	 * Runs delayed repaints on its own inner thread th, which uses this object as its Runnable.
	 * Each instance can be started only once, because Thread.start throws
	 * IllegalThreadStateException on a second call, so callers create a new one each time.
	 */
	public static class RepaintThread extends Thread implements Runnable
	{
		private Thread th;
		boolean wait;
		boolean popup;
		int m_x;
		int m_y;
		private final BooleanLogic owner;
  
		public RepaintThread(BooleanLogic owner)
		{
			this.owner = owner;
			th=null;
			wait=false;
			popup = false;
			m_x = 0;
			m_y = 0;
			th = new Thread(this);
			th.setName("repaint thread");
		}
      
		public void stopRepaintThread()
		{
			if(th != null)
			{
				th.stop();
			}
		}
	
		/**
		 * Only sets the wait mode; popup mode stays off, so run takes either the wait branch or
		 * the plain half-second delay.
		 */
		public void startRepaintThread(boolean wait)
		{
			this.wait=wait;	

			if(th != null)
			{
				th.start();
			}
		}
		
		public void startRepaintThread(int x, int y, boolean wait, boolean popup)
		{
			this.wait=wait;
			this.popup = popup;
			m_x = x;
			m_y = y;
	
			if(th != null)
			{
				th.start();
			}
		}

		/**
		 * Repaints at once, then takes one path. Wait mode shows WaitIndicator over two one-second
		 * sleeps, popup mode repaints the selected 40-pixel cell and opens the popup after about
		 * one second, and otherwise it just sleeps. An interrupt skips the rest of that path.
		 */
		public void run()
		{
			try
			{
      
				owner.m_table.repaint();
  	              
            	  		if (wait)
               			{
                    			WaitIndicator.Create();
					th.sleep(1000);
					owner.m_table.repaint();
					th.sleep(1000);
					WaitIndicator.Destroy();
              			}
				else if (popup)
				{
					// The x/y fields are column and row, so the repaint rectangle starts at
					// column*40, row*40.
					th.sleep(500);
					owner.m_table.repaint(m_x*40, m_y*40, 40, 40);
					th.sleep(500);
					owner.ShowPopup(m_x, m_y);
				}
				else
				{    
					th.sleep(500);
				}
			}
			catch(InterruptedException ex)
			{	
			}

			// The final repaint and WaitIndicator.Destroy run after every path, including the
			// interrupted one.
			owner.m_table.repaint();
			stopRepaintThread();
			th = null;
			WaitIndicator.Destroy();
		}	
	}
}
