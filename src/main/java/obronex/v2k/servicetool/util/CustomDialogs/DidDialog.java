/*
 * Shows an AWT dialog for entering a DID as a two-digit network number and a device number of up
 * to four digits, encoded as network × 1024 + device. Each constructor takes a start value, either
 * from a data object's string value or from a plain int, then calls build. build lays out a masked
 * text field and Ok and Cancel buttons, and fills the field by splitting that value. Ok, from a
 * click (actionPerformed) or from Enter (OnOK), parses the field back, checks the range, stores
 * the result for getString and hides the dialog. Cancel, Escape or closing the window only hides
 * it, without setting a result.
 */
package obronex.v2k.servicetool.util.CustomDialogs;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

import pv.awt.PVMask;

public class DidDialog extends Dialog implements ActionListener, AdjustmentListener {
    // Global objects

    protected Frame m_frame;
    // Input
    protected PVMask m_txt;
    protected Label m_unitLabel;
    protected Label m_varLabel;
    protected Label m_minLabel;
    protected Label m_maxLabel;
    protected Label m_curLabel;
    protected Panel m_valuePanel;
    // Command
    protected DnButton m_okButton;
    protected DnButton m_cancelButton;
    // Multilizer
    protected Translator m_translator;
    /**
     * Accepted DID as a decimal string, read through getString; it stays null until a valid entry
     * is accepted, and OnOK resets it to null when the field is empty.
     */
    protected String m_result;
    /**
     * Start value used by build only when no data object was passed.
     */
    private int m_value;
    private DnDataObject m_dataobject;
    private int m_storagetype;
    private int m_factor;
    private double m_step;
    private double m_step2;
    private double m_dmax;
    private double m_dmin;
    private Color m_Background;
    private static final int MAX_SCROLL_RANGE = 32767;

    /**
     * The data object is stored before build runs at the end, because build parses its value to
     * fill the field.
     */
    public DidDialog(Frame frame, String title, DnDataObject dataobject, boolean modal) {
        super(frame, title, modal);
        m_frame = null;
        m_txt = null;
        m_unitLabel = null;
        m_varLabel = null;
        m_minLabel = null;
        m_maxLabel = null;
        m_curLabel = null;
        m_valuePanel = null;
        m_okButton = null;
        m_cancelButton = null;
        m_translator = new Translator();
        m_result = null;
        m_value = 0;
        m_dataobject = null; 

        m_dmax = -1.0D;
        m_dmin = -1.0D;
        m_Background = new Color(127, 225, 242);
        setResizable(false);
        // Closing the window goes through the adapter, which hides the dialog instead of disposing
        // it.
        WindowListener wl = new DidDialogAdapter(this, this);
        addWindowListener(wl);
        m_dataobject = dataobject;
        m_frame = frame;
        m_translator.setHost(this);
        m_translator.setTranslateTextComponents(true);
        setBackground(m_Background);
        setForeground(frame.getForeground());
        build();
    }

    /**
     * Same setup as the other constructor, but the start value is given directly as an int.
     */
    public DidDialog(Frame frame, String title, int value, boolean modal) {
        super(frame, title, modal);
        m_frame = null;
        m_txt = null;
        m_unitLabel = null;
        m_varLabel = null;
        m_minLabel = null;
        m_maxLabel = null;
        m_curLabel = null;
        m_valuePanel = null;
        m_okButton = null;
        m_cancelButton = null;
        m_translator = new Translator();
        m_result = null;
        m_value = 0;
        m_dataobject = null; 

        m_dmax = -1.0D;
        m_dmin = -1.0D;
        m_Background = new Color(127, 225, 242);
        setResizable(false);
        WindowListener wl = new DidDialogAdapter(this, this);
        addWindowListener(wl);
        m_value = value;
        m_frame = frame;
        m_translator.setHost(this);
        m_translator.setTranslateTextComponents(true);
        setBackground(m_Background);
        setForeground(frame.getForeground());
        build();
    }

    /**
     * The buttons and the value panel get their constraints before being added to the dialog in
     * the last three lines, so this order must be kept.
     */
    public void build() {
        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout gb = new GridBagLayout();
        setLayout(gb);
        // ok & cancel button
        m_okButton = new DnButton("Ok", 70, 20);
        m_okButton.setActionCommand("OK");
        m_okButton.addActionListener(this);
        m_okButton.setBackground(new Color(144, 190, 199));
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        c.fill = 0;
        c.insets = new Insets(0, 5, 0, 0);
        gb.setConstraints(m_okButton, c);
        m_okButton.addKeyListener(new KeyAdapter() {
            @SuppressWarnings("synthetic-access")
            public void keyPressed(KeyEvent key) {
                // OnOK closes the dialog on success; an empty field is
                // closed here. An invalid DID keeps the dialog open.
                if (key.getKeyCode() == KeyEvent.VK_ENTER) {
                    DidDialog.this.OnOK();
                    if (m_txt.getText().equals("")) DidDialog.this.exitDlg();
                }
            }

        });
        m_cancelButton = new DnButton("Cancel", 70, 20);
        m_cancelButton.setActionCommand("CANCEL");
        m_cancelButton.addActionListener(this);
        m_cancelButton.setBackground(new Color(144, 190, 199));
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 1;
        c.fill = 0;
        c.insets = new Insets(5, 5, 5, 5);
        gb.setConstraints(m_cancelButton, c);
        m_cancelButton.addKeyListener(new KeyAdapter() {
            @SuppressWarnings("synthetic-access")
            public void keyPressed(KeyEvent key) {
                // Any key pressed while Cancel has focus closes the dialog, not only Enter.
                DidDialog.this.exitDlg();
            }

        });
        GridBagLayout gb2 = new GridBagLayout();
        GridBagConstraints cc = new GridBagConstraints();
        m_valuePanel = new Panel();
        m_valuePanel.setBackground(m_Background);
        m_valuePanel.setLayout(gb2);
        m_txt = new PVMask();
        m_txt.setColumns(15);
        cc.gridx = 1;
        cc.gridy = 2;
        cc.gridheight = 1;
        cc.gridwidth = 2;
        cc.insets = new Insets(10, 10, 10, 10);
        gb2.setConstraints(m_txt, cc);
        // The mask leaves six editable positions: two digits for the network number and four for
        // the device number.
        m_txt.setMask("##:####");

        try {
            int temp = 0;
            // without a data object the value passed to the constructor is shown
            if (m_dataobject != null) {
                temp = Integer.parseInt(m_dataobject.getValue());
            } else {
                temp = m_value;
            }
            String value = "";

            // The start value is split back into its parts, e.g. 5132 gives 5132 / 1024 = 5 and
            // 5132 % 1024 = 12, so the editable text is "05" + "0012", shown as 05:0012.
            value = padZero(2, Integer.toString(temp / 1024));
            value += padZero(4, Integer.toString(temp % 1024));
            m_txt.setEditablePartOfText(value);
        } catch (NumberFormatException exception) {
            ;
        }

        m_txt.addKeyListener(new KeyAdapter() { // key handler
            public void keyPressed(KeyEvent key) {
                if (key.getKeyCode() == KeyEvent.VK_ENTER) {
                    OnOK();
                    if (m_txt.getText().equals("")) exitDlg();
                } else if (key.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    exitDlg();
                }
            }

        });
        m_txt.setSize(150, 20);
        m_valuePanel.add(m_txt);
        // The value panel spans three columns and two rows at the top, above the buttons in row 3.
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 2;
        c.gridwidth = 3;
        c.fill = 1;
        c.insets = new Insets(0, 0, 0, 0);
        gb.setConstraints(m_valuePanel, c);
        add(m_valuePanel);
        add(m_okButton);
        add(m_cancelButton);
    }

    /**
     * Left-pads with zeros up to the given width, e.g. padZero(4, "5") returns "0005"; a string
     * already that long or longer is returned unchanged.
     */
    public String padZero(int digits, String myStr) {
        while (myStr.length() < digits) {
            myStr = "0" + myStr;
        }
        return myStr;
    }

    public void setVisible(boolean show) {
        if (true == show) {
            // Packing first gives the dialog its real size, which the centering below needs.
            pack();
            try {
                if (null != m_frame) {
                    Rectangle rfm = m_frame.getBounds();
                    Rectangle rme = getBounds();
                    // Centers the dialog over the frame, e.g. a frame at x = 100 with width 800
                    // and a dialog 200 wide gives x = 100 + (800 - 200) / 2 = 400.
                    setLocation(rfm.x + (rfm.width - rme.width) / 2, rfm.y + (rfm.height - rme.height) / 2);
                }
            } catch (Exception exceptione) {
                ;
            }
        }
        super.setVisible(show);
    }

    public void translate() {
        m_translator.translate();
    }

    public String getString() {
        return m_result;
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        ;
    }

    /**
     * Handles clicks on Ok and Cancel; Ok repeats the parsing done in OnOK, but here a network or
     * device number of zero is accepted and only a device number above 1023 is rejected.
     */
    public void actionPerformed(ActionEvent e) {
        String tempstr = "";
        if (e.getActionCommand().equals("OK")) {
            String tmp = null;
            int Nw = 0;
            int Dev = 0;

            try {
                tmp = m_txt.getEditablePartOfText();
                Nw = Integer.parseInt(tmp.substring(0, 2));
            } catch (NumberFormatException exception) {
                // A non-numeric network part leaves Nw at 0.
                ;
            }
            // Unfilled mask positions come back as spaces, so the first space after index 2 ends
            // the device digits; e.g. "0512  " has a space at index 4, giving "12" and a result of
            // 5 * 1024 + 12 = 5132.
            if (tmp.charAt(3) == ' ') {
                tempstr = tmp.substring(2, 3);
            } else if (tmp.charAt(4) == ' ') {
                tempstr = tmp.substring(2, 4);
            } else if (tmp.charAt(5) == ' ') {
                tempstr = tmp.substring(2, 5);
            } else {
                tempstr = tmp.substring(2, 6);
            }
            try {
                Dev = Integer.parseInt(tempstr);
            } catch (NumberFormatException exception) {
                ;
            }
            // Device numbers must fit in 0 to 1023, since the encoding reserves 1024 values per
            // network.
            if (Dev > 1023) {
                ErrorHandler.report(0, "The DID is invalid", "");
            } else {
                try {
                    m_result = Integer.toString(Nw * 1024 + Dev);
                    exitDlg();
                } catch (NumberFormatException exception) {
                    exitDlg();
                }
            }
        } else if (e.getActionCommand().equals("CANCEL")) {
            exitDlg();
        }
    }

    /**
     * Called on Enter from the text field or the Ok button. On success it stores the result and
     * hides the dialog; on an invalid DID it reports an error and leaves the dialog open.
     */
    final void OnOK() {
        String tempstr = "";
        // An empty field clears the result; the key handlers then close the dialog themselves.
        if (m_txt.getText().equals("")) {
            m_result = null;
        } else {
            String tmp = m_txt.getEditablePartOfText();
            int Nw = Integer.parseInt(tmp.substring(0, 2));
            if (tmp.charAt(3) == ' ') {
                tempstr = tmp.substring(2, 3);
            } else if (tmp.charAt(4) == ' ') {
                tempstr = tmp.substring(2, 4);
            } else if (tmp.charAt(5) == ' ') {
                tempstr = tmp.substring(2, 5);
            } else {
                tempstr = tmp.substring(2, 6);
            }
            int Dev = Integer.parseInt(tempstr);
            // Here a zero network or zero device number also counts as invalid, so 00:0005 and
            // 05:0000 are rejected.
            if (Nw == 0 || Dev == 0 || Dev > 1023) {
                ErrorHandler.report(0, "The DID is invalid", "");
            } else {
                try {
                    m_result = Integer.toString(Nw * 1024 + Dev);
                    exitDlg();
                } catch (NumberFormatException exception) {
                    exitDlg();
                }
            }
        }
    }

    /**
     * Only hides the dialog, so the caller can still read getString afterwards; releasing
     * resources is left to dispose.
     */
    public void exitDlg() {
        this.setVisible(false);
    }

    public void dispose() {
        // The translator hosted by this dialog is released before the window itself.
        m_translator.dispose();
        super.dispose();
    }

    /**
     * Routes the window-close button to exitDlg of the dialog passed as the second argument.
     */
    static class DidDialogAdapter extends WindowAdapter {
        private DidDialog m_dlg;
        // Eventhandler class
        private final DidDialog owner;

        public DidDialogAdapter(DidDialog Owner, DidDialog d) {
            owner = Owner;
            m_dlg = null;
            m_dlg = d;
        }

        public void windowClosing(WindowEvent e) {
            m_dlg.exitDlg();
        }

    }

}
