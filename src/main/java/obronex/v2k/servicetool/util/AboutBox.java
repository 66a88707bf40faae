/*
 * Builds and shows a modal, fixed-size AWT About dialog entirely from the constructor: product and
 * build details come from PersistentData, the license text from a file, and the dialog stacks a
 * logo-and-details panel, a read-only license area and an OK button. The nested ImagePanel reads
 * the outer instance's fields when painting, so those fields must be set before the dialog becomes
 * visible. Because the dialog is modal, the constructor returns only after the dialog closes, and
 * then disposes the hidden owner frame.
 */
package obronex.v2k.servicetool.util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import multilizer.Translator;

public class AboutBox  {

    Dialog dialog = null;
    Button close ;

    /**
     * Dialog size in pixels; the constructor centers the dialog on screen with it and ImagePanel
     * centers the logo using m_width.
     */
    private int m_width = 200;
    private int m_heigth = 280;
    private Color m_backgroundColor = new Color(206, 242, 255);

    private String titleName = "About";
    // Adds info about the Product.
    private String productName = "Service Tool";
    private String versionsType = "";
    private String versionsNo = "1.0";
    private String BuildInfo = "";
    private String BuildDate = "";

    /**
     * Replaced in the constructor before ImagePanel loads the image from it.
     */
    private String fileName = "D:\\Work\\Example\\Splash Screen\\Logo.jpg";
    /**
     * Shown as is only if the license file cannot be opened; once it opens, the text is rebuilt
     * from the file.
     */
    private String licenceAgreament = "Licence agreament \n ..And then the little pig said to the big bad wolf 'You shoul not copy me, 'caus then my huge brother will then come and hunt you till he gets you'. The wolf looked at the pig with a suspicious look. Then he said'...";

    // Text fonts
    Font m_textFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 10);
    Font m_textBoxFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 10);

    // OK button font
    Font m_okButtonFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 9);

    private Translator m_translator = new Translator();

    /**
     * Static nested panel holding its AboutBox so paint can read the outer fields; the image is
     * requested once at construction and Toolkit.getImage loads it asynchronously, with this panel
     * passed as observer so it repaints as data arrives.
     */
    static class ImagePanel extends Panel {
        Image image;
        private final AboutBox aboutBox;

        public ImagePanel(AboutBox aboutBox) {
            this.aboutBox = aboutBox;
            Toolkit currentTK = Toolkit.getDefaultToolkit();
            image = currentTK.getImage(aboutBox.fileName);

        }

        public void paint(Graphics g) {
            // Logo centered horizontally
            g.drawImage(image, aboutBox.m_width / 2 - image.getWidth(null) / 2, 4, this);

            g.setFont(aboutBox.m_textFont);
            // First line is 58
            g.drawString(LanguageManager.instance().simpleTranslate("Product Name : " ) + aboutBox.productName, 10, 58);
            // Second line is 72
            g.drawString(LanguageManager.instance().simpleTranslate("Product Type : ") + aboutBox.versionsType, 10, 72);
            // Third line is 86
            g.drawString(LanguageManager.instance().simpleTranslate("Version No. : ") + aboutBox.versionsNo, 10, 86);
            // Fourth line is 100 ( setting the build no and build date ).
            g.drawString(LanguageManager.instance().simpleTranslate("Build : ") + aboutBox.BuildInfo + " " + aboutBox.BuildDate, 10, 100);

        }
    }

    public AboutBox() {

        // Where the build info is taken from, for the About dialogue box to appear
        BuildInfo =  PersistentData.getStringValue("BuildNo", "90.2041");
        BuildDate = PersistentData.getStringValue("BuildDate", "29th March 2006");
        productName = PersistentData.getStringValue("ProductName", "Service Tool");
        versionsNo = PersistentData.getStringValue("VersionNo", "1.73");
        versionsType = PersistentData.getStringValue("VersionType", "AK2-ST101A");

        // Logo and license paths both resolve against the working directory, using the IconsPath
        // and DataPath settings, each defaulting to IconsAK2.
        fileName = 	System.getProperty("user.dir") + File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "idsign_small[1].gif";

        String fileNameLicense = System.getProperty("user.dir") + File.separator + PersistentData.getStringValue("DataPath", "IconsAK2") + File.separator + "license.txt";

        try {
            FileReader fr = new FileReader(fileNameLicense);
            BufferedReader br = new BufferedReader(fr);
            // Cleared only after the reader opens, so a missing file keeps the placeholder text;
            // each line read is appended followed by a newline.
            licenceAgreament = "";
            String s;

            while((s = br.readLine()) != null) {
                licenceAgreament += s;
                licenceAgreament += "\n";
            }
            br.close();

        }
 		catch (IOException e)  {
 			// A failure is reported and the dialog is still built, with the placeholder or partly
 			// read license text.
 			ErrorHandler.report(3, "Could not find the license file", e );
 		 }

		// The new Frame is an invisible owner that exists only for this dialog and is disposed at
		// the end of the constructor.
		dialog = new Dialog (new Frame(), LanguageManager.instance().simpleTranslate(titleName) + " " + productName);

		m_translator.setHost(dialog);
		m_translator.setTranslateTextComponents(true);
        dialog.getGraphics();

        // Makes sure that the Java Dialouge always appears centered independent of the resolution
        Dimension d = dialog.getToolkit().getScreenSize();
        // Centers on screen: on a 1024 by 768 screen x is (1024 - 200) / 2 = 412 and y is (768 -
        // 280) / 2 = 244.
        dialog.setBounds((d.width-m_width)/2, (d.height-m_heigth)/2,m_width,m_heigth);

        dialog.setBackground(  m_backgroundColor );
        dialog.setResizable (false) ;
        // Being modal makes setVisible(true) below block until the dialog is closed.
        dialog.setModal(true) ;

		WindowListener l = new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					// Closing from the window frame hides then disposes; the OK button only
					// disposes, and either way the blocked setVisible call returns.
					dialog.setVisible(false) ; // hide the Dialog
					dialog.dispose() ; // tell window to free its resources
				}
			};
		dialog.addWindowListener(l) ;

		imagePanel = new ImagePanel(this) ;
        Panel TextArear = createTextAreaPanel() ;


        Panel buttonPanel = new Panel();
        buttonPanel.setFont(m_okButtonFont) ;
        buttonPanel.add(close = new Button ("  OK  "));
        close.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent event){
                            dialog.dispose() ;
                        }});


        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout gridbag = new GridBagLayout();
        c.fill = GridBagConstraints.BOTH;

        // All three panels share column 1 and fill their cells in both directions; rows 1 to 3
        // stack them top to bottom.
        c.gridx = 1;
        dialog.setLayout(gridbag);

        // Extra vertical space is shared in the ratio 800 to 5 to 1, so nearly all of it goes to
        // the image panel and the button row stays near its preferred height.
        c.weighty = 800;

        c.gridy = 1;
        gridbag.setConstraints(imagePanel, c);
        dialog.add(imagePanel);

        c.gridy = 2;
        c.weighty = 5;
        gridbag.setConstraints(TextArear, c);
        dialog.add(TextArear);

        c.gridy = 3;
        c.weighty = 1;
        gridbag.setConstraints(buttonPanel, c);
        dialog.add(buttonPanel);

        dialog.setVisible(true);
        // Runs only after the modal dialog closes, releasing the owner frame created above.
        dialog.getOwner().dispose();
    }


    private Panel createTextAreaPanel()
    {
        Panel TextAreaPanel = new Panel();
        // 6 rows by 27 columns.
        TextArea ta = new TextArea( licenceAgreament, 6, 27, TextArea.SCROLLBARS_VERTICAL_ONLY);
        // Uses the same color as m_backgroundColor so the license area blends with the dialog.
        ta.setBackground(new Color(206, 242, 255));
        ta.setFont(m_textBoxFont);
        ta.setEditable( false);

        TextAreaPanel.add(ta);
        return TextAreaPanel;
    }
    /**
     * Standalone entry point: constructing the box shows it and returns once it is closed.
     */
    public static void main( String [] arg)
	{

		new AboutBox();
	}

    private ImagePanel imagePanel;
}
