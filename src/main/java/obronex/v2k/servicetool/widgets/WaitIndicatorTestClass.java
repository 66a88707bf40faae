/*
 * Opens a small frame for trying the wait indicator by hand. Three buttons show it in the NORMAL,
 * PARSECACHE and PARSEFILE styles through CreateEx, and a fourth hides it through Destroy. Clicks
 * reach actionPerformed, which matches the action command strings set in the constructor, and
 * closing the frame exits the process.
 */
package obronex.v2k.servicetool.widgets;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class WaitIndicatorTestClass implements ActionListener 
{
    private Frame f;
    private Button m_button;
    private Button m_button2;
    private Button m_button3;
    private Button m_buttonCncl;

    public static int Width = 240;
    public static int Heigth = 320;


    public WaitIndicatorTestClass()
    {
        try
        {
            f = new Frame();
            f.setLayout(new FlowLayout());
            f.setSize(200, 60);
            f.setTitle("IndicatorTest");

            // actionPerformed matches the action command, not the label; the Cancel button's
            // command is "CANCEL".
            m_button = new Button ("OK");
            m_button.setActionCommand("OK");
            m_button.addActionListener (this);

            m_button2 = new Button ("OK2");
            m_button2.setActionCommand("OK2");
            m_button2.addActionListener (this);

            m_button3 = new Button ("OK3");
            m_button3.setActionCommand("OK3");
            m_button3.addActionListener (this);

            m_buttonCncl = new Button ("Cancel");
            m_buttonCncl.setActionCommand("CANCEL");
            m_buttonCncl.addActionListener (this);

            f.add( m_button );
            f.add( m_button2 );
            f.add( m_button3 );
            f.add( m_buttonCncl );

            // Closing the frame ends the JVM with status 0, which also stops any indicator thread.
            WindowListener l = new WindowAdapter() 
            { 
                public void windowClosing(WindowEvent e) 
                { System.exit(0); } 
            };
            f.addWindowListener(l);
        }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * The commands are distinct strings, so only one branch runs per click; clicking the style
     * already shown only restarts the animation thread.
     */
    public void actionPerformed(ActionEvent e)
    {
        if(e.getActionCommand().equals("OK"))
        { WaitIndicator.CreateEx( WaitIndicator.NORMAL); }
        if(e.getActionCommand().equals("OK2"))
        { WaitIndicator.CreateEx( WaitIndicator.PARSECACHE); }
        if(e.getActionCommand().equals("OK3"))
        { WaitIndicator.CreateEx( WaitIndicator.PARSEFILE); }
        if(e.getActionCommand().equals("CANCEL"))
        { WaitIndicator.Destroy(); }
    }

    public static void main(String args[]) 
    {
        WaitIndicatorTestClass app = new WaitIndicatorTestClass();
        // show is the older AWT call for setVisible(true); toFront then raises the frame above
        // other windows.
        app.f.show();
        app.f.toFront();
    }
}
