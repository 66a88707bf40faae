package obronex.v2k.servicetool.widgets.Holiday;

import obronex.v2k.servicetool.widgets.Holiday2.Holiday2Definitions;

/**
 * Default colours and font for the Holiday widgets: the same as those of the Holiday2 widgets.
 */
public interface HolidayDefinitions extends Holiday2Definitions
{
}
