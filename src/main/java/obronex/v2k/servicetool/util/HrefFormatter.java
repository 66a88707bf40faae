package obronex.v2k.servicetool.util;

/**
 * Prepares the href of a hyperlink for ActionManager.action.
 */
public class HrefFormatter
{
    private HrefFormatter()
    {
    }

    /**
     * Removes the leading '#' (the "hatch") of an in-document link, so "#AlarmWindow" gives the
     * window id or command "AlarmWindow". A '#' further on stays, e.g. the filter in
     * "DeviceSelection#filter". An href without a leading '#' and null are returned unchanged.
     */
    public static String RemoveHatch(String href)
    {
        if ((href != null) && href.startsWith("#"))
        {
            return href.substring(1);
        }
        return href;
    }
}
