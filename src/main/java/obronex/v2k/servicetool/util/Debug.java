/*
 * Static, level-filtered debug printing to System.err, which setDebugFile can redirect to a file.
 * A message prints only when debugging is on and its level is no higher than debugLevel and lies
 * inside the start and stop filter range. out and println print a line, print writes without a
 * newline, and outwithstamp adds a time stamp before calling out.
 */
package obronex.v2k.servicetool.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class Debug 
{
    /**
     * Defaults are level 1 and filter range 0 to 99, with output off, so nothing prints until
     * setDebugOn(true) is called.
     */
    static int  debugLevel 	 	  = 1;
    static int  debugStartFilter  = 0;
    static int  debugStopFilter   = 99;
    static boolean debugOn        = false;
    static String debugFilename   = null;
    
    public static void out(int level, String debugMsg)
    {
        // Example: with debugLevel 4 and the range 0 to 99, level 3 prints; after
        // setDebugLevel(2), level 3 is suppressed because 3 > 2.
        if (debugOn && level <= debugLevel && level >= debugStartFilter && level <= debugStopFilter) 
        {
            System.err.println(debugMsg);
        }
    }
    
    public static void print(int level, String debugMsg)
    {
        if (debugOn && level <= debugLevel && level >= debugStartFilter && level <= debugStopFilter) 
        {
            System.err.print(debugMsg);
        }
    }
    
    public static void outwithstamp(int level, String debugMsg)
    {
        // The time stamp is built before the level check in out, so it is computed even when the
        // message is then suppressed.
        debugMsg    = new StringBuffer().append(debugMsg).append(" Time : ").
                        append(TimeFormatter.instance().getDebugTimeStamp()).toString();
        Debug.out(level, debugMsg);
    }
    
    
    public static void println(int level, String debugMsg)
    {
        if (debugOn && level <= debugLevel && level >= debugStartFilter && level <= debugStopFilter) 
        {
            System.err.println(debugMsg);
        }
    }
    
    public static void setDebugOn(boolean onOff)
    {
        debugOn = onOff;
    }
    public static void setDebugLevel(int level)
    {
        debugLevel = level;
    }
    public static void setDebugFilterStartLevel(int level)
    {
        debugStartFilter = level;
    }
    public static void setDebugFilterStopLevel(int level)
    {
        debugStopFilter = level;
    }
    
    public static boolean isDebugOn()
    {
        return debugOn;
    }
    
    // Redirects System.err to the given debug file
    public static void setDebugFile(String path, String fileName)
    {
        // fileName must not be null, because length() is called on it. An empty name leaves
        // System.err unchanged.
        if (fileName.length() > 0) 
        {
            // The name is recorded before the open attempt, so it is kept even when opening fails.
            debugFilename = fileName;
            try 
            {
                String              filepath = new StringBuffer().append(path).append(File.separator).append(fileName).toString();
                // Opened without append, so an existing file of this name is truncated.
                FileOutputStream    f        = new FileOutputStream(filepath);
                PrintStream         p        = new PrintStream(f, /* autoFlush */ true);
                // From here on, every System.err write in the process goes to the file, flushed on
                // each println.
                System.setErr(p);
            } 
            catch (FileNotFoundException a_e) 
            {
                System.out.println("Could not find the debug file.");
            }
        }
    }
    
    /**
     * Demo run: the first message prints because 3 <= 4, the second is filtered out because 3 > 2,
     * and the third is dropped because output is off.
     */
    public static void main(String[] args) 
    {
        setDebugFile("d:\\temp", "debugout.txt");
        setDebugOn(true);
        setDebugLevel(4);
        Debug.out(3, "3 Some message, should be displayed");
        setDebugLevel(2);
        Debug.out(3, "3 Some message, should not be displayed");
        setDebugOn(false);
        Debug.out(1, "1 Some message, should not be displayed");
        
    }
}
