/*
 * Shows a scrollable checklist of chart data sets with a Remove button, and keeps it in step with
 * GraphManager and the SM log manager's probe list. loadSettings and reloadSettings first call
 * InitializeDataSets, which registers a GraphDataSet and colour styles for each named log probe of
 * the selected table row (or row 0). They then fill the checklist from GraphManager's available
 * data sets. Picking an item toggles its data set's enabled flag unless the list is MODIFY_TYPE,
 * and Remove deletes the chosen probe's log and data set, then reloads. SetListType must run
 * before init, because init reads the list type to decide whether the button is shown.
 */
package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.gui.GUITable;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListException;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItem;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemListener;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemSelectedEvent;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListScheduleSM;
import obronex.v2k.servicetool.widgets.GUIElements.DnProbeCheckListSM;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to its own checklist for item selections and to the Remove button for actions, so all
 * user input arrives through checklistItemSelectedEvent and actionPerformed.
 */
public class ChartListSM extends Panel implements DnCheckListItemListener, ActionListener
{
    
   /*********************Constants**********************************************/    
    private final static int CHARTLIST_DEBUG_NO=20;

    /**
     * In this mode init leaves the Remove button off the panel, although the button is still built
     * and wired.
     */
    private final static int VIEW_TYPE = 1;
    /**
     * In this mode checklistItemSelectedEvent returns at once, so picking an item never enables or
     * disables a data set.
     */
    private final static int MODIFY_TYPE = 2;
    /**
     * Starts at 0, which matches neither constant, so unless SetListType is called the Remove
     * button is shown and item toggling works.
     */
    private int m_listtype;
    private Vector m_charts = new Vector();
    private DnProbeCheckListSM m_ChartList;
    private int m_width,m_height;
    private ScrollPane scrollPanel;
    private int m_row=0;
    /**
     * Holds the getDid value seen at the last rebuild, starting at 0, so InitializeDataSets can
     * skip a rebuild while it stays the same.
     */
    private int m_did=0;
    /**
     * Zero-based form of the selected item's data value, kept from the last Remove press.
     */
    private int m_item=0;
    /**
     * When false, Remove only reports a message and changes nothing; set through updateWrite.
     */
    private boolean m_writeallowed=true;
    
    /**
     * Needs init to have run first, since scrollPanel is only created there.
     */
    public void disposeObject()
    {
        scrollPanel.removeAll();
        m_charts.clear();
        this.removeAll();
    }
    /**********************************************************************/
    /**                 Public Methodes                                  **/    
    /*********************************************************************/
    public void init() 
    {
    		DnButton tmpButton;
    		
            setLayout(new BorderLayout());
            scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
            Panel buttonPanel = new Panel();
            scrollPanel.setBackground(ChartDefinitions.DEFAULT_BACKGROUND_COLOR);
            m_ChartList = new DnProbeCheckListSM(this,DnProbeCheckListSM.ITEMS_LEFT_ALIGNED,DnProbeCheckListSM.ITEM_STYLE_NORMAL);
                        
			// One arrow-click on the vertical scrollbar moves by one item height plus the list
			// gap, so the list scrolls one row at a time.
			Adjustable vadjust = scrollPanel.getVAdjustable();
            vadjust.setUnitIncrement(DnCheckListItem.DNCHECKLISTITEM_HEIGHT+DnCheckListScheduleSM.getListGap());
            // Add scrollpanel as component
            scrollPanel.add(m_ChartList);
            // Above a ratio of 1.1 the button and font are scaled; for example, a ratio of 1.5
            // gives a 105 by 30 button with an 18 point font.
            if (viewSettings.dialogratio > 1.1 ) {
                tmpButton = new DnButton( LanguageManager.instance().simpleTranslate("Remove"), (int)(70.0 * viewSettings.dialogratio), (int)(20.0 * viewSettings.dialogratio) );
                tmpButton.setFont( new Font( LanguageManager.instance().getLanguageCompatibleFontName( "Verdana" ), Font.PLAIN,(int)(12.0 * viewSettings.dialogratio )) );
            } else {
                tmpButton = new DnButton( LanguageManager.instance().simpleTranslate("Remove"), 70, 20 );
                tmpButton.setFont( new Font( LanguageManager.instance().getLanguageCompatibleFontName( "Verdana" ), Font.PLAIN, 12 ) );
            }
            
            // actionPerformed matches on this command string.
            tmpButton.setActionCommand("REMOVE");
            tmpButton.addActionListener(this);
            // The listener is registered even when the button is not added, so VIEW_TYPE only
            // hides the button.
            if(m_listtype!=VIEW_TYPE)
            {
                buttonPanel.add(tmpButton);
            }
            this.add(buttonPanel,BorderLayout.SOUTH);
            this.add(scrollPanel,BorderLayout.CENTER);
           
            validate();
    }
    /**
     * Hides the list while many items are added; updateScroll makes it visible again.
     */
    public void blockScroll()
    {
    	scrollPanel.setVisible(false);
    }
    public void updateScroll()
    {
    	scrollPanel.validate();
    	scrollPanel.setVisible(true);
    	// After a refill the view goes back to the first item.
    	scrollPanel.setScrollPosition(0,0);
    	
    }
    public void updateWrite(boolean write)
    {
    	m_writeallowed=write;    		
    	
    }
    public void SetListType(int type)
    {
    	m_listtype=type;
    }
    
    
    /**********************************************************************/
    /**        Method, addChart(int,String,boolean,boolean)              **/
    /** Use to add a new item to the chart list                         **/
    /**********************************************************************/
    private void addChart(int probenumber,String datasetname, boolean enabled ,boolean validate)
    {	
    	
    	DnCheckListItem citem=m_ChartList.addListItem(datasetname,enabled,probenumber,validate,datasetname);
        citem.setBackground(ChartDefinitions.DEFAULT_BACKGROUND_COLOR);
        scrollPanel.validate();
    }

    /**
     * Reads the item at the index, writes it back with the new state, then turns the data set of
     * the same name on or off in GraphManager. A checklist failure is only reported and not
     * rethrown.
     */
    public void enableChart(int index,boolean enable) 
    {  
        try
        {
           
            DnCheckListItem citem=m_ChartList.getListItem(index);
            // Prints the current state and text to standard output before the change.
            System.out.println(citem.getDataState()+citem.getDataText());
            m_ChartList.updateListItemByIndex(citem.getDataText(),enable,index);
            GraphManager.instance().enableGraphDataSet(citem.getDataText(),enable);
                    
        }catch(DnCheckListException ex)
        {
            ErrorHandler.report(2,"Error",ex);  
        }
        
    }

    /**
     * Unlike loadSettings, this empties the checklist before repopulating it, so repeated calls
     * don't pile up items. InitializeDataSets(false) only rebuilds data sets when the row or
     * device id has changed.
     */
    public void reloadSettings() 
    {    	
    	InitializeDataSets(false);
        if(GUITable.gethandler()!=null)
        {
        	m_row=GUITable.gethandler().GetSelectedRow();
        }
    	// Both removeAll and clear are called so the list has no components and no stored items
    	// before the refill.
    	m_ChartList.removeAll();
        m_ChartList.clear();
        Collection datasets=GraphManager.instance().getAvailableGraphDataSets();
        Iterator datasetiterator=datasets.iterator();
    	blockScroll();
    	while(datasetiterator.hasNext())
    	{
            GraphDataSet dataset=(GraphDataSet)datasetiterator.next();
    		// Null entries in the data set collection are skipped.
    		if (dataset!=null)
    		{
    			addChart(dataset.getProbeNumber(),dataset.getName(),dataset.getEnabled(),false);
    		}
    	}
    	
    	updateScroll();
    	
    }

    /**
     * The checklist is not emptied first, so items are appended to any already present.
     */
    public void loadSettings() 
    {
        InitializeDataSets(true);
        Collection datasets=GraphManager.instance().getAvailableGraphDataSets();
        Iterator datasetiterator=datasets.iterator();
    	blockScroll();
    	while(datasetiterator.hasNext())
    	{
            GraphDataSet dataset=(GraphDataSet)datasetiterator.next();
    		if (dataset!=null)
    		{
    			addChart(dataset.getProbeNumber(),dataset.getName(),dataset.getEnabled(),false);
    		}
    	}
    	updateScroll();
    	
    }

    /**
     * Has two paths. With no table handler and load true, it adds every named probe of row 0
     * without clearing anything. With a handler, it clears and rebuilds only when the selected row
     * or device id has changed. Every other case returns with no change.
     */
    private void InitializeDataSets(boolean load)
    {
        try
        {
            // Multiplier for the row in the probe number; for example, probe no 3 in row 2 becomes
            // data set number 23.
            int MAX_PROBE_NUM=10;
            Vector m_logprobenames;
            int i;
            String logprobename=null;
            int logprobenumber=0;
            Vector precolors=new Vector();
            //RGB
            precolors.add(new Color(200,60,135));
            precolors.add(new Color(0,0,255));
            precolors.add(new Color(0,150,85));
            precolors.add(new Color(250,168,25));
            precolors.add(new Color(255,0,0));
            precolors.add(new Color(90,111,155));
            precolors.add(new Color(0,0,0));
            precolors.add(new Color(250,168,25));
            // Walks the palette so that neighbouring probes get shifted colour pairs. Worked
            // trace: at i=0 and index 0, point colour 1 and line colour 0, then index 1; at i=1,
            // point colour 1 and line colour 2, then index 2. The reset when index+1 reaches the
            // palette size keeps index+1 inside the eight colours.
            int colorindex=0;
            m_logprobenames=new Vector();
            int number=0;
            // The probe list comes from the selected row, or from row 0 when no table handler
            // exists.
            if(GUITable.gethandler()!=null)
            {
            	m_logprobenames=GraphManager.instance().getSMLogManager().getLogProbeListNames(GUITable.gethandler().GetSelectedRow());
            }else
            {
            	m_logprobenames=GraphManager.instance().getSMLogManager().getLogProbeListNames(0);
            }
            // A null probe list leaves the existing data sets and checklist untouched.
            if(m_logprobenames==null)
            {
                
                return;
            }
            if(GUITable.gethandler()==null && load)
            {
            	for (i=0;i<m_logprobenames.size();i++)
                {

                    logprobename=((DnSMLogManager.probe)m_logprobenames.get(i)).name;
                    number=((DnSMLogManager.probe)m_logprobenames.get(i)).no;
                    

                    if (logprobename!=null)
                    {
                        // The storage-type lookup uses the probe's position in the list, not its
                        // no field.
                        logprobenumber=i;
                        int storagetype=GraphManager.instance().getSMLogManager().getProbeStorageType(0, logprobenumber);
                        int graphDataType;
                        // Storage type 8 maps to graph data type 1; any other value maps to 0.
                        if(storagetype==8)
                        {
                            graphDataType = 1;
                        }
                        else
                        {
                            graphDataType = 0;
                        }
                        // On this path the number is the probe's own no, with no row offset.
                        GraphManager.instance().addGraphDataSet(new GraphDataSet(logprobename,number,graphDataType ));
                        ChartPointStyle pointstyle=new ChartPointStyle();
                        ChartTooltipStyle tooltipstyle=new ChartTooltipStyle();
                        ChartLineStyle linestyle=new ChartLineStyle();

                        if(i%2==0)
                        {
                            pointstyle.setShapeType(2);
                            pointstyle.setColor((Color)precolors.get(colorindex+1));
                            pointstyle.setHighliteColor((Color)precolors.get(colorindex));
                            linestyle.setColor((Color)precolors.get(colorindex));
                            colorindex++;
                            if((colorindex+1)>=precolors.size())
                            {
                                colorindex=0;
                            }
                            
                        }else
                        {
                            pointstyle.setColor((Color)precolors.get(colorindex));
                            pointstyle.setHighliteColor((Color)precolors.get(colorindex+1));
                            linestyle.setColor((Color)precolors.get(colorindex+1));
                            colorindex++;
                            if((colorindex+1)>=precolors.size())
                            {
                                colorindex=1;
                            }
                            
                        }

                        ChartStyleManager.instance().addChartPointStyle(logprobename,pointstyle );
                        ChartStyleManager.instance().addChartLineStyle(logprobename,linestyle );
                        ChartStyleManager.instance().addChartTooltipStyle(logprobename,tooltipstyle );

                    }

                }
            	// The handler path below is not reached after a load without a handler.
            	return;
            }
            if(GUITable.gethandler()!=null)
            {
                // Rebuilds when the checklist reports that the selected row is not its current
                // row, or when the log manager's getDid differs from the stored one.
                if(m_ChartList.currentRow(GUITable.gethandler().GetSelectedRow())==false || m_did!=GraphManager.instance().getSMLogManager().getDid())
                {
                	// Storing the new id lets the next call with the same row and id skip the
                	// rebuild.
                	m_did=GraphManager.instance().getSMLogManager().getDid();
                    System.out.println(GraphManager.instance().getSMLogManager().getDid());
                    // All data sets and checklist items are dropped before the current row's
                    // probes are added.
                    GraphManager.instance().removeAllDataSet();
                    m_ChartList.removeAll();

                }else
                {
                    return;
                }
            }else
            {
                return;
            }

            for (i=0;i<m_logprobenames.size();i++)
            {
                
                logprobename=((DnSMLogManager.probe)m_logprobenames.get(i)).name;
                number=((DnSMLogManager.probe)m_logprobenames.get(i)).no;
                
                if (logprobename!=null)
                {
                    logprobenumber=i;
                    int storagetype=GraphManager.instance().getSMLogManager().getProbeStorageType(GUITable.gethandler().GetSelectedRow(), logprobenumber);
                    int graphDataType;
	                if(storagetype==8)
	                {
	                	graphDataType = 1;
	                }
	                else
	                {
	                	graphDataType = 0;
	                }
	                // Offsets the number by the row, so data sets from different rows get
	                // different numbers.
	                GraphManager.instance().addGraphDataSet(new GraphDataSet(logprobename,number+(MAX_PROBE_NUM*GUITable.gethandler().GetSelectedRow()),graphDataType ));
                    ChartPointStyle pointstyle=new ChartPointStyle();
                    ChartTooltipStyle tooltipstyle=new ChartTooltipStyle();
                    ChartLineStyle linestyle=new ChartLineStyle();

                    if(i%2==0)
                    {
                        pointstyle.setShapeType(2);
                        pointstyle.setColor((Color)precolors.get(colorindex+1));
                        pointstyle.setHighliteColor((Color)precolors.get(colorindex));
                        linestyle.setColor((Color)precolors.get(colorindex));
                        colorindex++;
                        if((colorindex+1)>=precolors.size())
                        {
                            colorindex=0;
                        }
                        
                    }else
                    {
                        pointstyle.setColor((Color)precolors.get(colorindex));
                        pointstyle.setHighliteColor((Color)precolors.get(colorindex+1));
                        linestyle.setColor((Color)precolors.get(colorindex+1));
                        colorindex++;
                        if((colorindex+1)>=precolors.size())
                        {
                            colorindex=1;
                        }
                       
                    }

                    ChartStyleManager.instance().addChartPointStyle(logprobename,pointstyle );
                    ChartStyleManager.instance().addChartLineStyle(logprobename,linestyle );
                    ChartStyleManager.instance().addChartTooltipStyle(logprobename,tooltipstyle );

                }

            }
        }catch(Exception ex)
        {
               // Any exception is only reported, so data sets added before the failure stay
               // registered.
               ErrorHandler.report(2,"Failed to retrieve probe list",ex);
        }
        
    }
    public void actionPerformed(ActionEvent event)
    {       
        // Handles two commands: REMOVE deletes the selected probe, and UPDATE reloads the list.
        String actioncmd=event.getActionCommand();
        boolean found=false;
        if(actioncmd!=null)
        {
            if(actioncmd.equals("REMOVE"))  
            {

                if(m_writeallowed==false)
                {
                	ErrorHandler.report(0,"The loggroup needs to be stopped before logprobes can be removed","");
                	return;
                }
                    //remove the selected item from the list
                try
                {
                	int item;
                    String name;
                    String itemname="";
                    // The data value is reduced by one before decoding; for example, data value 23
                    // gives m_item 22, so probe index 2 in group 2.
                    m_item=m_ChartList.getSelectedListItem().getDataValue()-1;
                    
                    // the data value encodes group and probe index, 10 probes per group
                    item=m_item%10;
                    int group=m_item/10;
                    name=m_ChartList.getSelectedListItem().getDataText();
                    
                    // A null data text counts as no selection and ends the removal; if a re-read
                    // gives a name, removal goes on without the confirmation dialog.
                    if(name==null)
                    {
                        name=GraphManager.instance().getSMLogManager().getLogName(group, item);
                        name=m_ChartList.getSelectedListItem().getDataText();
                    	if(name==null)
                    	{
                    		ErrorHandler.report(0,"No items has been selected","");
                    		return;	
                    	}
                    }else
                    {
                        // Names longer than 25 characters are replaced in the prompt by a generic
                        // phrase.
                        if(name.length()>25)
                        {
                            itemname="the selected item";
                        }else
                        {
                            itemname=name;
                        }
                        // A false result means the user cancelled, so nothing is removed.
                        if(OkCancelDialog.open(LanguageManager.instance().simpleTranslateJAVA("Delete Item"),LanguageManager.instance().simpleTranslate("Delete")+" "+itemname+" ?",true)==false)
                        {
                            return;
                        }
                    }
                    
                    // The log is removed first, then the data set by name, and reloadSettings
                    // rebuilds the list from what remains.
                    GraphManager.instance().getSMLogManager().removeLog(group, item);	
                    GraphManager.instance().removeDataSet(name);	
                    reloadSettings();
               
               }catch(Exception ex)
               {
                  ErrorHandler.report(2,"Failed to remove the selected item",ex);
                  
               }
            }else if(actioncmd.equals("UPDATE"))
            {
                // UPDATE only refreshes the list from GraphManager.
                reloadSettings();
            }

            
        }
        
    }
    /**
     * A null name, or one containing "unknown", flips the item's current state; any other name
     * forces the chart off. Checklist errors are reported, not rethrown.
     */
    public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent e) 
    {
        if(m_listtype==MODIFY_TYPE)
        {
            
            return;
        }
        int index=e.getItemIndex();
        try
        {
            DnCheckListItem item=m_ChartList.getListItem(index);
            String name=item.getName();
            System.out.println(name);
            if(name==null)
            {
                enableChart(index,!(item.getDataState()));
            }else if(name!=null && name.indexOf("unknown")!=-1)
            {
                enableChart(index,!(item.getDataState()));
            }else
            {
               enableChart(index,false); 
            }
            
        }catch(DnCheckListException ex)
        {
            ErrorHandler.report(2,"Failed to get information about the selected list item",ex);
        }


        
    }

    
}
