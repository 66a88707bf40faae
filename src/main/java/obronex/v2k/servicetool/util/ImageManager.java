/*
 * Loads AWT images from disk and keeps them for reuse, behind one lazily created shared instance.
 * Each named getter builds its path from the separator, the "IconsPath" setting of PersistentData
 * (default "IconsAK2") and a fixed file name, passes it through FilenameConverter, asks the
 * default Toolkit for the image and blocks on a MediaTracker bound to the caller's component until
 * loading ends. Results are kept in one field per image, in m_imageMap keyed by path for getImage,
 * or in m_scaledMap keyed by kind and size; getRestartSplashScreen alone loads anew on every call.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.HashMap;

import obronex.v2k.servicetool.conversion.FilenameConverter;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;

/**
 * This ImageManager loads and caches AWT images
 */

public class ImageManager
{
    // AlarmSeverity image
    private Image m_imgAlarmSeverity = null;

    //AlarmAcknowledged image
    private Image m_imgAlarmAcknowledgedOn = null;
    /**
     * Loaded from "Checkbox.jpg", the same file as m_imgUnchecked, but held as a separate Image.
     */
    private Image m_imgAlarmAcknowledgedOff = null;

    // Alarm image
    private Image m_imgAlarm = null;

    // Cleared image
    private Image m_imgAlarmCleared = null;

    // checked and unchecked Checkbox images
    private Image m_imgChecked = null;
    /**
     * Each of these fields is filled on its getter's first call and then returned as is, so later
     * changes to the IconsPath setting do not reach it.
     */
    private Image m_imgUnchecked = null;

    // Splash screen image
    private Image m_imgSplashScreen = null;

    /**
     * Keys are the exact path strings given to getImage, so two spellings of one file are loaded
     * and cached twice.
     */
    private HashMap m_imageMap = null;              // map: string - image
    /**
     * Holds scaled checkbox images apart from the unscaled fields, one entry per kind and size,
     * e.g. "Checked:16".
     */
    private HashMap m_scaledMap = new HashMap();    // map: "Checked:"/"Unchecked:" + size - scaled image

    // instance
    private static ImageManager m_instance = null;  // instance of the Imagemanager

    // protected constructor (singleton pattern)
    protected ImageManager()
    {
        m_imageMap = new HashMap();
    }

    // returns the instance of the imagemanager
    public static ImageManager instance()
    {
        // Created on the first call and shared by all later callers.
        if (m_instance == null)
            m_instance = new ImageManager();
        return m_instance;
    }

    // -------- neutral picture ----------------------------------------------------------------------------

    public Image getImage(String imgpath, Component comp)
    {
        // A hit returns the stored image without touching the toolkit or a tracker.
        Image img = (Image)m_imageMap.get(imgpath);

        if (img == null)
        {
            // Toolkit.getImage starts an asynchronous load, so the MediaTracker below waits for it
            // to end before the image is handed out.
            img = Toolkit.getDefaultToolkit().getImage(imgpath);

            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(img, 1);
            try
            {
                // An interrupt ends the wait early; the image is still returned and cached,
                // possibly only partly loaded.
                tracker.waitForAll();
            }
            catch (InterruptedException ie)
            {
            }

            // Whatever Image the toolkit returned is stored, so later calls with this path reuse
            // it and never reload the file.
            if (img != null)
                m_imageMap.put(imgpath, img);
        }

        return img;
    }

    // -------- splash screen ------------------------------------------------------------------------------

    public Image getSplashScreen(Component comp)
    {
        if (m_imgSplashScreen == null)
        {
            // With IconsPath unset and "/" as separator, the path before conversion is
            // "/IconsAK2/SplashScreen.gif".
            String imgPath = FilenameConverter.convert(       File.separator +
                                                              PersistentData.getStringValue("IconsPath", "IconsAK2")
                                                              + File.separator
                                                              + "SplashScreen.gif");
            m_imgSplashScreen = Toolkit.getDefaultToolkit().getImage(imgPath);

            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgSplashScreen, 1);
            try
            {
                tracker.waitForAll();
            }
            catch (InterruptedException ie)
            {
            }
        }

        return m_imgSplashScreen;
    }

    // -------- restart splash screen ----------------------------------------------------------------------

    public Image getRestartSplashScreen(Component comp)
    {
        // No field holds this image, so every call reads the file and waits for it again.
        String imgPath = FilenameConverter.convert(File.separator+
                                                          PersistentData.getStringValue("IconsPath", "IconsAK2")
                                                          + File.separator
                                                          + "RestartSplashScreen.gif");
        Image img = Toolkit.getDefaultToolkit().getImage(imgPath);

        MediaTracker tracker = new MediaTracker(comp);
        tracker.addImage(img, 1);
        try
        {
            tracker.waitForAll();
        }
        catch (InterruptedException ie)
        {
        }

        return img;
    }

    // -------- Alarm Severity picture ---------------------------------------------------------------------

    public Image getImageAlarmSeverity(Component comp)
    {
        // Loaded and waited for only on the first call; the stored image is returned from then on.
        if (m_imgAlarmSeverity == null)
        {
            String imgPath = FilenameConverter.convert(       File.separator +
                                                              PersistentData.getStringValue("IconsPath", "IconsAK2")
                                                              + File.separator
                                                              + "btnInfo2.jpg");
            m_imgAlarmSeverity = Toolkit.getDefaultToolkit().getImage(imgPath);

            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgAlarmSeverity, 1);
            try
            {
                tracker.waitForAll();
            }
            catch (InterruptedException ie)
            {
            }
        }
        return m_imgAlarmSeverity;
    }

    // -------- AlarmAcknowledged picture ------------------------------------------------------------------

    public Image getImageAlarmAcknowledgedOn(Component comp)
    {
        if (m_imgAlarmAcknowledgedOn == null)
        {
            // Loads the same file as getImageChecked, but into its own field, so the two methods
            // return separate Image objects.
            String imgPath = FilenameConverter.convert(       File.separator +
                                                              PersistentData.getStringValue("IconsPath", "IconsAK2")
                                                              + File.separator
                                                              + "Checkbox marked.jpg");

            m_imgAlarmAcknowledgedOn = Toolkit.getDefaultToolkit().getImage(imgPath);

            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgAlarmAcknowledgedOn, 1);
            try
            {
                tracker.waitForAll();
            }
            catch (InterruptedException ie)
            {
            }
        }
        return m_imgAlarmAcknowledgedOn;
    }

    public Image getImageAlarmAcknowledgedOff(Component comp)
    {
        if (m_imgAlarmAcknowledgedOff == null)
        {
            // Loads the same file as getImageUnchecked into a separate field and Image.
            String imgPath = FilenameConverter.convert(       File.separator +
                                                              PersistentData.getStringValue("IconsPath", "IconsAK2")
                                                              + File.separator
                                                              + "Checkbox.jpg");

            m_imgAlarmAcknowledgedOff = Toolkit.getDefaultToolkit().getImage(imgPath);

            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgAlarmAcknowledgedOff, 1);
            try
            {
                tracker.waitForAll();
            }
            catch (InterruptedException ie)
            {
            }
        }
        return m_imgAlarmAcknowledgedOff;
    }

    // -------- alarm picture ------------------------------------------------------------------------------

    public Image getImageAlarm(Component comp)
    {
        if (m_imgAlarm == null)
        {
            // Same lazy load as the other single-image getters, with its own file name.
            String imgPath = FilenameConverter.convert(File.separator +
                                                              PersistentData.getStringValue("IconsPath", "IconsAK2")
                                                              + File.separator
                                                              + "RedSlantBellOnBlue1.gif"
                                                              );
            m_imgAlarm = Toolkit.getDefaultToolkit().getImage(imgPath);

            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgAlarm, 1);
            try
            {
                tracker.waitForAll();
            }
            catch (InterruptedException ie)
            {
            }
        }
        return m_imgAlarm;
    }

    // -------- cleared picture ---------------------------------------------------------------------------

    public Image getImageAlarmCleared(Component comp)
    {
        if (m_imgAlarmCleared == null)
        {
            String imgPath = FilenameConverter.convert(File.separator +
                                                              PersistentData.getStringValue("IconsPath", "IconsAK2")
                                                              + File.separator
                                                              + "alarm klokke m kryds blaa baggrund.gif");

            m_imgAlarmCleared = Toolkit.getDefaultToolkit().getImage(imgPath);

            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgAlarmCleared, 1);
            try
            {
                tracker.waitForAll();
            }
            catch (InterruptedException ie)
            {
            }
        }

        return m_imgAlarmCleared;
    }

    // -------- Checkbox pictures --------------------------------------------------------------------------

    public Image getImageChecked(Component comp)
    {
        if (m_imgChecked == null)
        {
            // Shares its file with getImageAlarmAcknowledgedOn; this unscaled image is kept apart
            // from the sized variants of the overload below.
            String imgPath = FilenameConverter.convert(       File.separator +
                                                              PersistentData.getStringValue("IconsPath", "IconsAK2")
                                                              + File.separator
                                                              + "Checkbox marked.jpg");
            m_imgChecked = Toolkit.getDefaultToolkit().getImage(imgPath);

            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgChecked, 1);
            try
            {
                tracker.waitForAll();
            }
            catch (InterruptedException ie)
            {
            }
        }
        return m_imgChecked;
    }

    /**
     * Scaled images are cached per size, apart from the unscaled m_imgChecked of
     * getImageChecked(Component).
     */
    public Image getImageChecked(Component comp, int size)
    {
        // The key combines kind and size, so each size is loaded and scaled once; size 16 is
        // stored under "Checked:16".
        String key = "Checked:" + size;
        Image img = (Image)m_scaledMap.get(key);
        if (img == null)
        {
            String imgPath = FilenameConverter.convert(       File.separator +
                                                              PersistentData.getStringValue("IconsPath", "IconsAK2")
                                                              + File.separator
                                                              + "Checkbox marked.jpg");
            img = Toolkit.getDefaultToolkit().getImage(imgPath);
            // getScaledInstance gives a new square image of size by size pixels; SCALE_FAST
            // favours speed over smoothness.
            img = img.getScaledInstance(size, size, Image.SCALE_FAST);

            // Tracking the scaled image makes the wait cover loading the file as well as producing
            // the scaled pixels.
            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(img, 1);
            try
            {
                tracker.waitForAll();
            }
            catch (InterruptedException ie)
            {
            }
            // Stored even if the wait was interrupted, so that size is not loaded again.
            m_scaledMap.put(key, img);
        }
        return img;
    }

    public Image getImageUnchecked(Component comp)
    {
        if (m_imgUnchecked == null)
        {
            String imgPath = FilenameConverter.convert(        File.separator +
                                                               PersistentData.getStringValue("IconsPath", "IconsAK2")
                                                               + File.separator
                                                               + "Checkbox.jpg");
            // Loads "Checkbox.jpg", the same file as getImageAlarmAcknowledgedOff, into its own
            // field.
            m_imgUnchecked = Toolkit.getDefaultToolkit().getImage(imgPath);

            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgUnchecked, 1);
            try
            {
                tracker.waitForAll();
            }
            catch (InterruptedException ie)
            {
            }
        }
        return m_imgUnchecked;
    }

    /**
     * Scaled images are cached per size, apart from the unscaled m_imgUnchecked of
     * getImageUnchecked(Component).
     */
    public Image getImageUnchecked(Component comp, int size)
    {
        // Same keying as the checked overload, with the "Unchecked:" prefix so both kinds share
        // m_scaledMap without clashing.
        String key = "Unchecked:" + size;
        Image img = (Image)m_scaledMap.get(key);
        if (img == null)
        {
            String imgPath = FilenameConverter.convert(        File.separator +
                                                               PersistentData.getStringValue("IconsPath", "IconsAK2")
                                                               + File.separator
                                                               + "Checkbox.jpg");
            img = Toolkit.getDefaultToolkit().getImage(imgPath);
            // Scaled to size by size with SCALE_FAST, as in the checked variant, so both boxes
            // have the same dimensions for a given size.
            img = img.getScaledInstance(size, size,Image.SCALE_FAST );

            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(img, 1);
            try
            {
                tracker.waitForAll();
            }
            catch (InterruptedException ie)
            {
            }
            // Cached under its key after the wait, as with the checked variant.
            m_scaledMap.put(key, img);
        }
        return img;
    }
}
