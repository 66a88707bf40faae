/*
 * Shows an AWT dialog, modal unless a constructor is told otherwise, that lets the user walk
 * folders and drives in a tree and pick either a folder or a file whose name ends with a given
 * suffix. The constructor normalizes its arguments and calls build, which lays out a path label,
 * an optional file-name field, the tree and OK/Cancel buttons, then fills the tree through
 * addNodes. Tree clicks reach actionPerformed, which rebuilds the tree for the parent or chosen
 * folder, with m_devicefilepath tracking the folder shown. Callers read the outcome through
 * getpath or getname; Cancel and window closing leave m_filepath null.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.conversion.FilenameConverter;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import multilizer.Translator;

import pv.awt.PVExplorer;
import pv.awt.PVNode;
import pv.awt.PVTree;
import pv.util.PVImage;

public class ExplorerDialog
    extends Dialog
    implements ActionListener
{

    // ----------- members declaration ------------------------------------------------------------------------

    private Frame m_frame = null;                          // parent frame

    private Label m_filepathLabel = null;                  // label for the folderpath

    private Translator m_translator = new Translator();    // translator

    private Color m_buttonColor = new Color(144, 190, 199);

    public PVExplorer m_ex;

    Image[] m_images;

    private PVTree tree;                                   // tree

    private Panel m_buttonPanel = null;                    // the panel containing the buttons

    private Panel m_TextfieldPanel = null;                 // the panel containing the inputtextField

    public Button m_ok = null;                             // OK button

    public Button m_cancel = null;                         // cancel button

    protected TextField m_txt = null;                      // input TextField

    /**
     * Holds the default path with one trailing separator removed, or "" when none was given; ""
     * makes build list drives instead of a folder.
     */
    private String m_defaultpath;                          // last visited path

    /**
     * Never null after construction; a non-empty value switches the dialog into file mode, where
     * the name field is shown and OnOk validates the typed name.
     */
    private String m_defaultfile = null;                   // last visited or chosen file

    /**
     * Set at the end of each addNodes call; addNodes("", true) makes it "".
     */
    private String m_devicefilepath;                       // current path

    /**
     * Result for getpath: set to m_devicefilepath on an accepted OK, and set to null by Cancel or
     * window closing.
     */
    private String m_filepath;                             // return path

    /**
     * Result for getname: only set when OK accepts a typed file name, so it stays null in folder
     * mode.
     */
    private String m_filename = null;                      // return filename

    private String m_title;                                // dialog title

    /**
     * Matched with endsWith against file names, both when listing and on OK; the empty string
     * matches every name.
     */
    private String m_filefilter;                           // filter string

    private PVNode rootNode;                               // node of the filesystem tree

    private PVNode nodes[];                                // node array to the filesystem tree

    private static Choice m_choice = null;

    private Vector m_foldernames = new Vector();           // vector with folders

    private String m_fileseparator = File.separator;       // os fileseparator

    /**
     * When true, OnOk also requires the first dot of the typed name to sit at index 1 to 8.
     */
    private boolean m_dosformat;                           // 8.3 format

    // ----------- implementation -----------------------------------------------------------------------------

    public ExplorerDialog(Frame owner, String title, String filter, String defaultpath, String defaultfilename,
                          boolean dosformat)
    {
        // Delegates to the full constructor with a modal dialog.
        this(owner, title, filter, defaultpath, defaultfilename, true, true, dosformat);
    }

    public ExplorerDialog(Frame owner, String title, String filter, String defaultpath, String defaultfilename,
                          boolean max, boolean dosformat)
    {
        this(owner, title, filter, defaultpath, defaultfilename, true, max, dosformat);
    }

    public ExplorerDialog(Frame owner, String title, String filter, String defaultpath, String defaultfilename,
                          boolean modal, boolean max, boolean dosformat)
    {
        // The title is translated before the Dialog is created, so the caption is in the current
        // language. owner must not be null, since its colors and font are read below.
        super(owner, LanguageManager.instance().simpleTranslate(title), modal);

        // window close handling
        WindowListener l = new ExplorerDialogAdapter(this, this);
        // Closing the window takes the same route as Cancel: m_filepath becomes null and the
        // dialog is disposed.
        addWindowListener(l);

        // if the path ends with a slash then remove it
        if (defaultpath != null && defaultpath.endsWith(m_fileseparator))
        {
            // Removing the trailing separator keeps lastIndexOf in the "../" handling at the
            // parent boundary; with "\" as separator, "C:\Data\" becomes "C:\Data", so going up
            // yields "C:".
            defaultpath = defaultpath.substring(0, defaultpath.length() - 1);
        }

        // dosformat
        m_dosformat = dosformat;

        // defaultpath
        if (defaultpath != null)
        {
            m_defaultpath = defaultpath;
        } else
        {
            m_defaultpath = "";
        }

        // defaultfilename
        if (defaultfilename != null)
        {
            m_defaultfile = defaultfilename;
        } else
        {
            m_defaultfile = "";
        }

        // filefilter
        if (filter != null)
        {
            m_filefilter = filter;
        } else
        {
            m_filefilter = "";
        }

        // frame
        m_frame = owner;

        // translator
        m_translator.setHost(this);
        m_translator.setTranslateTextComponents(true);

        // colors
        setBackground(owner.getBackground());
        setForeground(owner.getForeground());
        // Copying the owner's background, foreground and font makes the dialog match the frame
        // that opened it.
        setFont(owner.getFont());

        // build dialog
        build();
    }

    /**
     * For a modal dialog, setVisible(true) blocks until OK, Cancel or window closing hides it, so
     * the returned value is the user's result; with false the dialog is hidden and the current
     * value returned.
     */
    public String getpath(boolean showDlg)
    {
        setVisible(showDlg);
        return m_filepath;
    }

    /**
     * Same pattern as getpath, but returns the accepted file name, which is null unless OK
     * succeeded in file mode.
     */
    public String getname(boolean showDlg)
    {
        setVisible(showDlg);
        return m_filename;
    }

    // ---------------------------------------------------------------------------------------------------------

    // ----------- dialog setup -------------------------------------------------------------------------------

    // building the dialog
    private void build()
    {
        // setup the grid bag layout with constraints
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        Font defaultFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
                                    Font.PLAIN, 10);
        Font titlefont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

        // set layout
        setLayout(layout);

        // label for folderpath
        m_filepathLabel = new Label();
        m_filepathLabel.setFont(defaultFont);
        // Grid rows 2 to 5 order the components top to bottom as path label, name field, tree and
        // buttons, whatever order they are added in.
        constraints.gridx = 0;
        constraints.gridy = 2;
        layout.setConstraints(m_filepathLabel, constraints);
        CreatePathLabel(m_defaultpath);
        add(m_filepathLabel);

        // create explorer tree
        m_ex = new PVExplorer();
        m_ex.setBackground(new Color(0xc0f0f0));
        tree = m_ex.m_tree;
        tree.addActionListener(this);
        constraints.gridx = 0;
        constraints.gridy = 4;
        layout.setConstraints(tree, constraints);

        // An empty default path shows the drive list; otherwise addNodes lists that folder,
        // switching to drives if FindFiles gives null for it.
        if (m_defaultpath.compareTo("") == 0)
            addNodes(m_defaultpath, true);
        else
            addNodes(m_defaultpath, false);

        tree.setSize(200, 145);
        tree.endLabelEdit(true);
        tree.setNodeEditing(false);
        add(tree);

        // create panel for inputtextfield
        m_TextfieldPanel = new Panel();
        constraints.gridx = 0;
        constraints.gridy = 3;
        layout.setConstraints(m_TextfieldPanel, constraints);
        add(m_TextfieldPanel);

        // create inputtextfield +label
        m_txt = new TextField();
        m_txt.setColumns(14);
        m_txt.setText(m_defaultfile);
        // The name field only joins the panel when a default file name was given; in folder mode
        // the panel stays empty and OnOk returns just the folder.
        if (m_defaultfile.length() != 0)
        {
            m_TextfieldPanel.add(new Label("File name:"));
            m_TextfieldPanel.add(m_txt);
        }

        // create Ok-Cancel button panel
        m_buttonPanel = new Panel();
        constraints.gridx = 0;
        constraints.gridy = 5;
        layout.setConstraints(m_buttonPanel, constraints);
        add(m_buttonPanel);

        // Ok button
        m_ok = new Button(LanguageManager.instance().simpleTranslateJAVA("Ok"));
        m_ok.setBackground(m_buttonColor);
        m_ok.setActionCommand("Ok");
        m_ok.addActionListener(this);
        m_buttonPanel.add(m_ok);

        // Cancel button
        m_cancel = new Button(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
        m_cancel.setBackground(m_buttonColor);
        m_cancel.setActionCommand("Cancel");
        m_cancel.addActionListener(this);
        m_buttonPanel.add(m_cancel);

        // translate dialog
        m_translator.translate();
    }

    // build label text
    private void CreatePathLabel(String path)
    {
        // Paths shorter than 30 characters are shown as is. Longer ones keep the first segment,
        // then each middle folder as its separator plus two characters and "..", and the last
        // segment whole: with "\", "C:\Programs\Service\Devices\Config" (34 characters) becomes
        // "C:\Pr..\Se..\De..\Config".
        if (path.length() >= 30)
        {
            try
            {
                // With no separator after index 0, i is -1, substring throws
                // IndexOutOfBoundsException and the catch leaves the label text unchanged.
                int i = path.indexOf(m_fileseparator, 1);
                String label = path.substring(0, i);
                path = path.substring(i);
                // Each pass cuts path just after the separator and two characters taken, so the
                // rest of that folder name is skipped when j moves to the next separator; the loop
                // ends once none is left.
                for (int j = 0; j != -1; j = path.indexOf(m_fileseparator))
                {
                    if (path.substring(path.indexOf(m_fileseparator)).length() > 3)
                    {
                        label = label.concat(path.substring(j, j + 3));
                        path = path.substring(j + 3);
                    }
                    else
                    {
                        label = label.concat(path.substring(j));
                        path = "";
                    }
                    // The dots are only added while another separator follows, so the last segment
                    // gets none.
                    if (path.indexOf(m_fileseparator) != -1)
                        label = label.concat("..");
                }
                // Appends what remains after the last taken chunk, the rest of the final segment,
                // in full.
                label = label+path;
                m_filepathLabel.setText(label);
            }
            catch (IndexOutOfBoundsException iobe)
            {
            }
        }
        else {
            m_filepathLabel.setText(path);
        }
    }

    // fill the tree with nodes
    private void addNodes(String devicefilepath, boolean root)
    {

        // The "../" node comes first in every listing, the drive list included, so upward
        // navigation is always offered.
        rootNode = tree.addRootNode("../", 0, 0);
        String m_files[] = null;

        // if no folder is found, then fill with root
        if (DnFileManager.FindFiles(devicefilepath) == null)
            root = true;

        // When FindFiles gives null for the requested path, the drive list is shown instead.
        if (root)
            m_files = DnFileManager.listDrives();
        else
            m_files = DnFileManager.FindFiles(devicefilepath);

        // One slot per listed name; slots for names that are neither folders nor files matching
        // the filter stay null.
        nodes = new PVNode[m_files.length];

        if (root)
        {
            for (int i = 0; i < m_files.length; i++)
            {
                nodes[i] = tree.addSiblingNode(nodes[i], m_files[i], 3, 3);
            }
        }
        else
        {
            // Folders are added in a first pass and files in a second, so in each folder listing
            // folders come before files.
            for (int i = 0; i < m_files.length; i++)
            {
                if (DnFileManager.isFolder(devicefilepath + m_fileseparator + m_files[i]))
                    nodes[i] = tree.addSiblingNode(nodes[i], m_files[i], 0, 0);
            }

            for (int i = 0; i < m_files.length; i++)
            {
                if (DnFileManager.isFile(devicefilepath + m_fileseparator + m_files[i]))
                {
                    if (m_files[i].endsWith(m_filefilter))
                        nodes[i] = tree.addSiblingNode(nodes[i], m_files[i], 2, 2);
                }
            }
        }

        tree.addImage(null);    // for empty nodes (empty nodes have no picture)
        tree.addImage(null);    // for empty nodes (empty nodes have no picture)

        String picpath = FilenameConverter.convert("/Icons/file.gif");
        tree.addImage(PVImage.file(this, picpath));

        picpath = FilenameConverter.convert("/Icons/drive.gif");
        tree.addImage(PVImage.file(this, picpath));

        // Recording the path here lets the "../" and selection handling build paths relative to
        // the listing just made.
        m_devicefilepath = devicefilepath;
    }

    // ---------------------------------------------------------------------------------------------------------

    // ----------- event-handling -----------------------------------------------------------------------------

    // when shown, the dialog is packed and centered in its parent frame
    public void setVisible(boolean showDlg)
    {

        // Packing first gives the dialog its preferred size, which the centering below reads.
        if (true == showDlg)
        {
            pack();
            // center this dialog in frame
            try
            {
                if (null != m_frame)
                {
                    Rectangle bounds = m_frame.getBounds();
                    Rectangle abounds = this.getBounds();
                    // For a frame at x 100 with width 800 and a dialog 300 wide, x becomes 100 +
                    // (800 - 300) / 2 = 350; y is worked out the same way.
                    this.setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
                }
            }
            catch (Exception ex)
            {
            }
        }
        super.setVisible(showDlg);
    }

    // action handling, when something happens in the dialog
    public void actionPerformed(ActionEvent event)
    {
        String actioncmd = event.getActionCommand();

        // Events with ID 59 are taken as tree actions; button clicks are told apart by their
        // action command below.
        if (event.getID() == 59)
        {
            // tree action

            // retrieves the selected string from tree element
            String selection = tree.getSelectedText();

            // "../" is a navigation element to a superfolder
            if (selection.compareTo("../") == 0)
            {
                int index = m_devicefilepath.lastIndexOf(m_fileseparator);

                // At the drive list the path is "" and "../" does nothing.
                if (m_devicefilepath.compareTo("") != 0)
                {
                    // A path with no separator goes up to the drive list, labelled "root".
                    if (index == -1)
                    {
                        tree.reset();
                        CreatePathLabel("root");
                        addNodes("", true);
                    }
                    else
                    {

                        // Cutting at the last separator moves one level up, e.g. "C:\Data\Logs"
                        // becomes "C:\Data".
                        m_devicefilepath = m_devicefilepath.substring(0, index);

                        tree.reset();
                        CreatePathLabel(m_devicefilepath);
                        addNodes(m_devicefilepath, false);
                    }
                }
            }
            else
            // something other than "../" has been selected
            {
                String selected;

                // At the drive list the selected name is used as the whole path; elsewhere it is
                // joined to the current folder.
                if (m_devicefilepath.compareTo("") != 0)
                    selected = m_devicefilepath + m_fileseparator + selection;
                else
                    selected = selection;

                // if a file has been selected then it gets copied into the inputtextfield
                if (DnFileManager.isFile(selected))
                {
                    // Only the bare name goes into the field; the folder part is returned through
                    // m_filepath on OK.
                    m_txt.setText(selection);
                }
                else
                {
                    // it is a folder then the folder gets opened
                    tree.reset();
                    // Anything that is not a file is opened as a folder, after the tree is reset
                    // so the new listing starts empty.
                    CreatePathLabel(selected);
                    addNodes(selected, false);
                }
            }
        }

        // Ok button action
        if ((null != actioncmd) && (actioncmd.equals("Ok")))
        {
            OnOk();
        }

        // Cancel button action
        if ((null != actioncmd) && (actioncmd.equals("Cancel")))
        {
            // Clearing the path result makes getpath return null.
            m_filepath = null;
            exitDlg();
        }

    }

    // set dialog invisible and dispose
    private void exitDlg()
    {
        // Hiding first ends a blocking modal setVisible(true) in getpath or getname, then dispose
        // releases the dialog.
        setVisible(false);
        dispose();
    }

    // dispose dialog
    public void dispose()
    {
        // The translator has this dialog as its host, so it is disposed together with it.
        m_translator.dispose();
        super.dispose();
    }

    // on Ok
    private void OnOk()
    {
        // In folder mode no name is checked and the folder shown is returned.
        if (m_defaultfile.length() != 0)
        {
            int extlength = 0;
            int index = m_txt.getText().indexOf(".");
            // Since && binds tighter than ||, a name passes when it ends with the filter and
            // either its first dot is at index 1 to 8 or DOS format is off. With filter ".cfg" and
            // DOS format on, "unit.cfg" (dot at 4) passes, while "configuration.cfg" (dot at 13)
            // and ".cfg" (dot at 0) fail.
            if ((m_txt.getText().endsWith(m_filefilter))
                    && ((0 < index) && (index <= 8) || (m_dosformat != true)))
            {
                m_filename = m_txt.getText();
                m_filepath = m_devicefilepath;
                exitDlg();
            }
            else
            {
                // On rejection the dialog stays open so the name can be corrected.
                ErrorHandler.report(2, "Wrong fileformat", "Fileformat must be "+m_filefilter);
            }
        }
        else
        {
            m_filepath = m_devicefilepath;
            exitDlg();
        }

        // translate dialog
        m_translator.translate();
    }

    // ---------------------------------------------------------------------------------------------------------

    static class ExplorerDialogAdapter
        extends WindowAdapter
    {
        private ExplorerDialog m_dlg;
        private final ExplorerDialog m_owner;

        /**
         * The constructor passes the dialog as both arguments, so the cleared result and the
         * closed dialog belong to one object.
         */
        public ExplorerDialogAdapter(ExplorerDialog owner, ExplorerDialog dialog)
        {
            m_owner = owner;
            m_dlg = null;
            m_dlg = dialog;
        }

        /**
         * Matches Cancel: the path result is cleared before the dialog is hidden and disposed.
         */
        public void windowClosing(WindowEvent e)
        {
            m_owner.m_filepath = null;
            m_dlg.exitDlg();
        }
    }

}
