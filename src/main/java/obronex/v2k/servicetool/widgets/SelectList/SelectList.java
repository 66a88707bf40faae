/*
 * Provides a panel of New, Change and Delete buttons that act on the shared selection handler
 * returned by GUITable.gethandler(), whose calls match those of SelectionHandler. New takes the
 * first component whose dependant value is "0", runs its href through ActionManager and sets the
 * value to "1". Change runs the selected component's href and then drops the selection. Delete
 * asks for confirmation, sets the value to "0" and puts the component back on the handler's OFF
 * list. Delete also subscribes this panel to the dependant object, so dataObjectEvent refreshes
 * the table once the change arrives and then detaches. update keeps New and Change enabled only
 * when the handler has something to act on.
 */
package obronex.v2k.servicetool.widgets.SelectList;

import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.gui.GUIComponent;
import obronex.v2k.servicetool.gui.GUITable;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.HrefFormatter;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.util.TooManyListenersException;

import multilizer.Translator;

public class SelectList extends Panel implements MouseListener, ActionListener, DnDataObjectEventListener
{

    private String selected = "";
    private Button btnNew;
    private Button btnChange;
    private Button btnDelete;
    private Translator m_translator = new Translator();
    /**
     * Component picked by the last New or Delete. dataObjectEvent detaches from whatever this
     * field holds when the event fires.
     */
    private GUIComponent m_guicomponent;

    public SelectList()
    {
	    // Construction and disposal both empty the shared handler, so components registered by an
	    // earlier list are unhooked before this one starts.
	    if(GUITable.gethandler()!=null)
	    	GUITable.gethandler().clear();
        m_translator.setHost( this );
        addMouseListener(this);
        init();
        m_translator.translate();
    }

    public void disposeObject()
    {
        m_translator.dispose();
        removeMouseListener(this);
        btnNew.removeActionListener(this);
        btnChange.removeActionListener(this);
        btnDelete.removeActionListener(this);
        removeAll();
        if(GUITable.gethandler()!=null)
	    	GUITable.gethandler().clear();
    }

    public void init()
    {
        setLayout(new BorderLayout());
        
        Font btnFont;

    	// The font scales only above a ratio of 1.2. For example, 1.5 gives (int)(10.0*1.5) = 15
    	// points; at 1.2 or below the size stays 10.
    	if(viewSettings.dialogratio > 1.2)
    		btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(10.0*viewSettings.dialogratio));
    	else
    		btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
        
        Panel buttonPanel = new Panel();
        
        btnNew = new Button("New");
        btnNew.setFont(btnFont);
        btnNew.setBackground(new Color(134, 200, 221));
        btnNew.setActionCommand("New");
        btnNew.addActionListener(this);
        btnNew.setEnabled(true);   
        
        btnChange = new Button("Change");
        btnChange.setFont(btnFont);
        btnChange.setBackground(new Color(134, 200, 221));
        btnChange.setActionCommand("Change");
        btnChange.addActionListener(this);
        btnChange.setEnabled(true);    
        
        btnDelete = new Button("Delete");
        btnDelete.setFont(btnFont);
        btnDelete.setBackground(new Color(134, 200, 221));
        btnDelete.setActionCommand("Delete");
        btnDelete.addActionListener(this);
        btnDelete.setEnabled(true);    

        buttonPanel.add(btnNew);
        buttonPanel.add(btnChange);
        buttonPanel.add(btnDelete);
        add(buttonPanel, "South");
        validate();
        m_translator.translate();
    }

    /**
     * New depends on the handler having at least one component in its OFF list, and Change on a
     * selected sref being set. Without a handler both buttons keep their current state.
     */
    public void update(){
      if(GUITable.gethandler()!=null){
      	btnNew.setEnabled(GUITable.gethandler().ContainsDependant());
        btnChange.setEnabled(GUITable.gethandler().ContainsSelectedSref());
      }
    	
    }
    
    public void actionPerformed(ActionEvent e)
    {
        if(e.getActionCommand().equals("New")){
            try {
            	// The handler removes the returned component from its OFF list, so a repeated New
            	// picks the next one. A null result means none are left.
            	m_guicomponent = GUITable.gethandler().GetAvailableComponent();
            	if(m_guicomponent!=null){
            		ActionManager.instance().action(HrefFormatter.RemoveHatch(m_guicomponent.gethref()));
                    // The value is set only after the action has run, so a failure reported below
                    // at level 2 leaves the action already done.
                    m_guicomponent.getDependantObject().setValue("1");
            	}
            	else{
            		ErrorHandler.report(0,"No items are available","");
            	}
            }
            catch ( ValueAboveMaxException ex )
            {
            	ErrorHandler.report(2,"Could not set value to 1 ",ex.getMessage());
            }
            catch ( ValueBelowMinException ex )
            {
            	ErrorHandler.report(2,"Could not set value to 1 ",ex.getMessage());
            }
            catch ( ParseException ex )
            {
            	ErrorHandler.report(2,"Parserexception",ex.getMessage());
            }
        }
        else if(e.getActionCommand().equals("Change")){
            try {
                // A missing handler or an empty selection makes this throw on the null component.
                // That case is reported the same way as an empty href.
                selected = GUITable.gethandler().GetSelectedComponent().gethref();
            } catch (Exception ex) {
            	ErrorHandler.report(0,"No items are selected","");
            	return;
            }
            if(selected == null || selected.equals("")){
            	ErrorHandler.report(0,"No items are selected","");
            	return;
            }
            ActionManager.instance().action(HrefFormatter.RemoveHatch(selected));
            // The selection is dropped after running the href, so the next Change fails with "No
            // items are selected" until a new row is chosen.
            GUITable.gethandler().RemoveSelectedComponent();
        }
        else if(e.getActionCommand().equals("Delete")){
            try {
            	m_guicomponent = GUITable.gethandler().GetSelectedComponent();
            	
            }  catch (Exception ex){
            	ErrorHandler.report(0,"No items are selected","");
            	return;
            }    
            if(m_guicomponent!=null){
                // The prompt is the translated word "Delete" followed by the handler's selected
                // item name. Nothing changes unless the user confirms.
                if (OkCancelDialog.open(LanguageManager.instance().simpleTranslateJAVA("Delete Item"),
                		LanguageManager.instance().simpleTranslate("Delete") + " " + 
                		GUITable.gethandler().GetSelectedItemname() + " ?", true)) {
	                try {
	                    // The panel subscribes before the value is changed so that the resulting
	                    // event reaches dataObjectEvent. If a listener is already registered, the
	                    // exception skips the rest of this block.
	                    m_guicomponent.getDependantObject().addEventListener(this);
	                    m_guicomponent.getDependantObject().setValue("0");
	                    // Putting the component back on the OFF list makes it available to the
	                    // next New, which is why New is enabled right after.
	                    GUITable.gethandler().AddComponentOFF(m_guicomponent);
	                    selected = "";
	                    btnNew.setEnabled(true);
	                    GUITable.gethandler().RemoveSelectedComponent();
	                }
	                catch ( TooManyListenersException ex )
	                {
	                	ErrorHandler.report(2,"Too many listeners",ex.getMessage());
	                }
	                catch ( ValueAboveMaxException ex )
	                {
	                	ErrorHandler.report(2,"Could not set value to 0 ",ex.getMessage());
	                }
	                catch ( ValueBelowMinException ex )
	                {
	                	ErrorHandler.report(2,"Could not set value to 0 ",ex.getMessage());
	                }
	                catch ( ParseException ex )
	                {
                    ErrorHandler.report(2,"Parserexception", ex.getMessage());
	                }
                }
            }
            else{
            	ErrorHandler.report(0,"No items are selected","");
            	return;
            }
        }
    }
    
    /**
     * Runs for the value change that Delete started. It refreshes the table held statically by
     * SelectionHandler, then unsubscribes from the stored component so later changes are no longer
     * received.
     */
    public void dataObjectEvent(DnDataObjectEvent event){
		    GUITable.gethandler();
		    SelectionHandler.GetTable().refreshFast(true);
    		if(m_guicomponent != null)
    			m_guicomponent.getDependantObject().removeEventListener(this);  
    }

    public void keyReleased(KeyEvent key)
    {
    }

    public void keyPressed(KeyEvent key)
    {
    }

    public void keyTyped(KeyEvent key)
    {
    }
    
    private void onClickEventHandler(MouseEvent e)
    {

    }

    public void mouseClicked(MouseEvent e)
    {
       
    }

    public void mousePressed(MouseEvent e)
    {
       onClickEventHandler(e);
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

}
