/*
 * Shows a dialog that lets the user pick one string from a collection, where a byte code at the
 * same position decides how each string is listed: codes 2, 3 and 4 plainly, code 0 wrapped in
 * asterisks, and any other code not at all. Two vectors run in step with the choice, holding the
 * unmarked string and the code for each listed position, so the selected index maps back to both.
 * build must run before getConflictString, which fills the choice, shows the dialog and returns
 * m_result. Clicking OK on a code-0 entry records it but leaves the dialog open, while Enter
 * accepts any entry and closes.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class SelectConflictStringListDialog extends SelectStringDialog
{
	protected Label	m_variableName;
	private byte[] conflictarray;

	private Font resizingFont = null;

	/**
	 * Each instance builds, fills and reads its own choice.
	 */
	private Choice m_choice;
	private Vector m_nativeValues = new Vector();
	private Vector m_listedCodes = new Vector();

	public SelectConflictStringListDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	public void build()
	{
		GridBagConstraints constraints	= new GridBagConstraints();
		GridBagLayout layout			= new GridBagLayout();
		setLayout(layout);
		// The font is enlarged only above a ratio of 1.2, e.g. 1.5 gives 18 points; otherwise it
		// stays null and the components keep their default font.
		if(viewSettings.dialogratio > 1.2)
		{
			resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int) (12*viewSettings.dialogratio));
	 	}

		m_variableName = new Label("");
		constraints.gridx		= 1;
		constraints.gridy		= 1;
		constraints.gridwidth	= 2;
		constraints.fill		= GridBagConstraints.NONE;
		layout.setConstraints(m_variableName, constraints);
		add(m_variableName);

		m_choice       = new Choice();
		m_choice.setFont(resizingFont);
		m_choice.setBackground(Color.white);
		constraints.gridx		= 1;
		constraints.gridy		= 2;
		constraints.gridwidth	= 2;
		constraints.fill		= GridBagConstraints.BOTH;
		constraints.insets		= new Insets( 0, 5, 0, 0 );
		layout.setConstraints(m_choice, constraints);

		// Enter accepts the selection and closes; Escape closes and leaves m_result at the null
		// set by getConflictString.
		m_choice.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					OnOK();
					exitDlg();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					exitDlg();
			}

		} );
		add(m_choice);

		m_unitLabel = new Label("",Label.RIGHT);
		constraints.gridx		= 3;
		constraints.gridy		= 2;
		constraints.gridwidth	= 1;
		constraints.fill		= GridBagConstraints.NONE;
		layout.setConstraints(m_unitLabel, constraints);
		add(m_unitLabel);

		m_okButton = new Button(LanguageManager.instance().simpleTranslateJAVA("Ok"));
		m_okButton.setFont(resizingFont);
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		constraints.gridx		= 1;
		constraints.gridy		= 3;
		constraints.gridwidth	= 1;
		constraints.fill		= GridBagConstraints.NONE;
		constraints.insets		= new Insets( 5, 5, 5, 5 );

		layout.setConstraints(m_okButton, constraints);

		// On the OK button, any key other than Enter closes without accepting.
		m_okButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					OnOK();
					exitDlg();
				}
				else
					exitDlg();
			}

		} );
		add(m_okButton);


		m_cancelButton = new Button(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
		m_cancelButton.setFont(resizingFont);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		constraints.gridx		= 2;
		constraints.gridy		= 3;
		constraints.gridwidth	= 1;
		constraints.fill		= GridBagConstraints.NONE;
		constraints.insets		= new Insets( 5, 5, 5, 5 );
		layout.setConstraints(m_cancelButton, constraints);

		// Any key pressed on the Cancel button closes the dialog.
		m_cancelButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				exitDlg();
			}
		} );
		add(m_cancelButton);
	}

	/**
	 * values and arr are matched by position; if arr is shorter, the index error is caught below
	 * and the list stays partly filled.
	 */
	public String getConflictString(Collection values, byte[] arr, String title)
	{
		conflictarray = new byte[arr.length];
		conflictarray = arr;
		int counter = 0;
		String nativeTxt = "";
		String StringTxt = "";

		m_variableName.setText(title);
		m_result = null;

		// An empty collection returns null without showing the dialog.
		if (values.size() < 1)
			return m_result;

		try
		{
			// Clearing first keeps positions from an earlier call from mixing with the new list.
			m_nativeValues.removeAllElements();
			m_listedCodes.removeAllElements();
			m_choice.removeAll();
		}catch (Exception ex){}

		try
		{
			Iterator it = values.iterator();
			while (it.hasNext())
			{
				if ( (conflictarray[counter] == 2) || (conflictarray[counter] == 3) || (conflictarray[counter] == 4) )
				{
					nativeTxt = (String)it.next();
					StringTxt = nativeTxt;
					m_nativeValues.add(nativeTxt);
					m_listedCodes.add(new Byte(conflictarray[counter]));
					m_choice.add(StringTxt);
				}
				else if (conflictarray[counter] == 0)
				{
					// Conflicting entries are shown marked with asterisks
					nativeTxt = (String)it.next();
					StringTxt = "**"+nativeTxt+"**";
					m_nativeValues.add(nativeTxt);
					m_listedCodes.add(new Byte(conflictarray[counter]));
					m_choice.addItem(StringTxt);
				}
				else
				{
					// Unlisted entries still consume the iterator so that counter stays aligned
					// with arr.
					nativeTxt = (String)it.next();
					StringTxt = nativeTxt;
				}
				counter++;
			}
		} catch (Exception ex){}
		m_unitLabel.setText("");

		translate();
		// When the dialog is modal this call blocks until it is hidden, so m_result holds the
		// user's choice.
		setVisible(true);

		return m_result;
	}

	public void translate()
	{
		m_translator.translate();
	}

	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getActionCommand().equals("OK"))
		{
			// The selected position indexes both vectors, so the stored string is the one without
			// asterisks.
			m_result = (String)m_nativeValues.get( m_choice.getSelectedIndex());
			if (((Byte)m_listedCodes.get(m_choice.getSelectedIndex())).byteValue() != 0)
				exitDlg();
		}
		else
		{
			m_result = null;
			exitDlg();
		}
	}

	/**
	 * Called on Enter; unlike the OK click, it closes the dialog even for code-0 entries.
	 */
	final void OnOK()
	{
		m_result = (String)m_nativeValues.get(m_choice.getSelectedIndex());
		exitDlg();
	}

}
