// Stand-in for the multilizer localisation library: SelectLanguageDialog, a dialog that lists
// the languages of the translator's dictionary by their native names and lets the user pick
// one. getLanguage() gives the chosen language index, or -1 when the dialog was cancelled.
package multilizer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class SelectLanguageDialog extends Dialog implements ActionListener
{
    private Translator m_translator;
    private List m_list = new List();
    private Button m_ok = new Button("OK");
    private Button m_cancel = new Button("Cancel");
    private int m_language = -1;

    public SelectLanguageDialog(Frame owner, Translator translator, boolean modal)
    {
        super(owner, "Select language", modal);
        m_translator = translator;

        Dictionary dict = translator.getDictionary();
        int current = -1;
        if (dict != null && dict.isOpen())
        {
            for (int i = 0; i < dict.getLanguageCount(); i++)
                m_list.add(dict.getLanguageData(i).nativeName);
            current = dict.getLanguage();
        }
        if (current >= 0 && current < m_list.getItemCount())
            m_list.select(current);

        Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(m_ok);
        buttons.add(m_cancel);
        setLayout(new BorderLayout());
        add(m_list, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);

        m_ok.addActionListener(this);
        m_cancel.addActionListener(this);
        m_list.addActionListener(this);      // double click = OK
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { close(-1); }
        });

        m_translator.setHost(this);
        m_translator.translate();
        pack();
    }

    /** Shows the dialog; when it is modal this returns after the user has chosen or cancelled. */
    public void showModal()
    {
        m_language = -1;
        setVisible(true);
    }

    /** The chosen language index, or -1 if none was chosen. */
    public int getLanguage()
    {
        return m_language;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == m_cancel)
            close(-1);
        else
            close(m_list.getSelectedIndex());
    }

    private void close(int language)
    {
        m_language = language;
        setVisible(false);
        m_translator.dispose();
        dispose();
    }
}
