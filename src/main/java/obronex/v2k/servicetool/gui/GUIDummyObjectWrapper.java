/*
 * Stands in for an object class the tool cannot display: a colored panel holds a translated
 * "Unsupported Object" label and an "i" button. Pressing the button reports, through ErrorHandler
 * at level 0, which class id is not supported. refresh, update and handleParameters do nothing.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GUIDummyObjectWrapper extends GUIGraphicsObjectWrapper implements ActionListener
{
    /**
     * Class id named in the report message; only actionPerformed reads it.
     */
    private String m_classid = "";
	private Button m_infobutton;
	
    public GUIDummyObjectWrapper(GUIGraphicsObject delegator, String classid)
    {
        super(delegator);
        m_classid = classid;
        m_object = new Panel();

		Color m_color = new Color(160, 205, 207);

		m_infobutton = new Button("i");
        m_infobutton.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 14));
		m_infobutton.setBackground(m_color);
        m_infobutton.setActionCommand("INFO");
        m_infobutton.addActionListener(this);

		Label m_label = new Label(LanguageManager.instance().simpleTranslateJAVA("Unsupported Object"));
 		m_label.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12));
		m_label.setBackground(m_color);
 		m_label.setForeground(Color.black);

		((Panel)m_object).setBackground(m_color);
		((Panel)m_object).add(m_label);
		((Panel)m_object).add(m_infobutton);
    }
	
	/**
	 * Only the button listener is removed; the panel and label carry no listeners.
	 */
	public void disposeObject()
    {
		m_infobutton.removeActionListener(this);		
    }

    public boolean handleParameters()
    {
        return true;
    }

    public Object getObject()
    {
        return m_object;
    }
    
    public void refresh(boolean dopi) 
    {
    }

    public void update()
    {
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // The command string set in the constructor identifies the info button.
        if(e.getActionCommand().equals("INFO"))
		{
			ErrorHandler.report(0, "Object " + m_classid + " is not supported", "The requested feature is not supported in this version of Service Tool");
		}
    }
}
