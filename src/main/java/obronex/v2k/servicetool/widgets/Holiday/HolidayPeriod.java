package obronex.v2k.servicetool.widgets.Holiday;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.util.Date;

/**
 * HolidayPeriod class is used by the HolidaySetting class to hold and manipulate the data of specific holiday period.
 */
public class HolidayPeriod
{
    /**
     * start and end are held in milliseconds, and 0 means unset. addHoliday multiplies the
     * incoming seconds by 1000.
     */
    public long start; //start of the holiday
    public long end; //end of the holiday
    private int m_index; //index of the period

    /**
     * Constructor. It assigns the index, the start and the end to the period.
     *
     * @param index - the index of the period that is going to be created.
     * @param start - start of the period in milliseconds.
     * @param end - end of the period in milliseconds.
     */
    HolidayPeriod(int index, long start, long end)
    {
        this.start = start;
        this.end = end;
        m_index = index;
    }

    /**
     * This creates the getter for obtaining the index of the period.
     *
     * @return int - the index of the period.
     */
    public int getIndex()
    {
        return m_index;
    }

    /**
     * This creates the setter for setting the start of the Holiday period.
     *
     * @param start - long start time
     */
    public void setStart(long start)
    {
        this.start = start;
    }

    /**
     * This creates the setter for setting the end of the Holiday period.
     *
     * @param end - long end time
     */
    public void setEnd(long end)
    {
        this.end = end;
    }

    /**
     * This function resolves whether the holiday period is yearly period or not.
     * The threshold year for checking the periodicity is 1971. If the year of both, the start and the end of the period is smaller than 1971, and none of them is 0, the period is yearly.
     *
     * @return boolean - true if the holiday period is yearly period. Otherwise false (that is the default as well).
     */
    public boolean getYearly()
    {
        boolean yearly = false;
        long yearly_max = TimeFormatter.instance().createDateTime(1971, 0, 1, 0, 0);

        // Both ends must lie before the start of 1971 and both must be non-zero. Because of the
        // zero check, an unset period is never reported as yearly.
        if (this.start < yearly_max && this.end < yearly_max && this.start != 0 && this.end != 0) yearly = true;
        else yearly = false;
        return yearly;
    }

    /**
     * This method returns the presentation of the period. It is organized as "DD.MM.YY/hh:mm-DD.MM.YY/hh:mm", or as "MM.DD.YY/hh:mma-MM.DD.YY/hh:mmp" for the other units.
     * If the period is a yearly period, the year is shown as "YY".
     *
     * @return String - the presentation of the period.
     */
    public String getPeriodPresentation()
    {
        // For unit 0 or 2 the result looks like "05.03.06/08:30-12.03.06/17:00". Any other unit
        // gives month first in 12-hour time, for example "03.05.06/08:30a-03.12.06/05:00p".
        String tmp = "";
        String tmpYear = "";
        String tmpAM = "";
        Date datestart;
        Date dateend;
        int year, month, day, hours, minutes, UShours;

        // LocalDate is given seconds, so the millisecond fields are divided by 1000.
        datestart = TimeFormatter.instance().LocalDate(this.start / 1000);
        dateend = TimeFormatter.instance().LocalDate(this.end / 1000);

        year = TimeFormatter.instance().getYearFromDateTime(datestart);
        day = TimeFormatter.instance().getDateFromDateTime(datestart);
        // The month comes back zero-based, and +1 gives 1 to 12.
        month = TimeFormatter.instance().getMonthFromDateTime(datestart) + 1;
        hours = TimeFormatter.instance().getHoursFromDateTime(datestart);
        UShours = TimeFormatter.instance().getUSHoursFromDateTime(datestart);
        minutes = TimeFormatter.instance().getMinutesFromDateTime(datestart);

//setting 1: if yearly event or year is 1970, showing YY
        if (this.getYearly() || year == 1970) tmpYear = "YY";
        else
        {
            tmpYear = getString(year);
            // This keeps the last two digits, so 2006 becomes "06".
            tmpYear = tmpYear.substring(tmpYear.length() - 2, tmpYear.length());
        }
//setting 2: the AM/PM suffix is "a" or "p"

        if ((TimeFormatter.instance()).getAMFromDateTime(datestart)) tmpAM = "a";
        else tmpAM = "p";

//setting 3: when unit 0 or 2, the format will be dd.mm.yy
//           otherwise the format will be mm.dd.yy with 12-hour time
        if (DnBomManager.instance().getCurrentUser().getUnit() == 0 || DnBomManager.instance().getCurrentUser().getUnit() == 2)
        {
            //"dd.mm.yy"
            tmp = getString(day) + "." + getString(month) + "." + tmpYear + "/" + getString(hours) + ":" + getString(minutes);
        } else
        {
            //"mm.dd.yy"
            tmp = getString(month) + "." + getString(day) + "." + tmpYear + "/" + getString(UShours) + ":" + getString(minutes) + tmpAM;
        }

        // The hyphen separates the start half from the end half. The end half is built below with
        // the same rules.
        tmp = tmp + "-";

        // Every field is overwritten from the end date before the end half is formatted.
        year = TimeFormatter.instance().getYearFromDateTime(dateend);
        day = TimeFormatter.instance().getDateFromDateTime(dateend);
        month = TimeFormatter.instance().getMonthFromDateTime(dateend) + 1;
        hours = TimeFormatter.instance().getHoursFromDateTime(dateend);
        UShours = TimeFormatter.instance().getUSHoursFromDateTime(dateend);
        minutes = TimeFormatter.instance().getMinutesFromDateTime(dateend);

//setting 1: if yearly event or year is 1970, showing YY
        if (this.getYearly() || year == 1970) tmpYear = "YY";
        else
        {
            tmpYear = getString(year);
            tmpYear = tmpYear.substring(tmpYear.length() - 2, tmpYear.length());
        }

//setting 2: the AM/PM suffix is "a" or "p"

        if ((TimeFormatter.instance()).getAMFromDateTime(dateend)) tmpAM = "a";
        else tmpAM = "p";

//setting 3: when unit 0 or 2, the format will be dd.mm.yy
//           otherwise the format will be mm.dd.yy with 12-hour time
        if (DnBomManager.instance().getCurrentUser().getUnit() == 0 || DnBomManager.instance().getCurrentUser().getUnit() == 2)
        {
            //"dd.mm.yy"
            tmp += getString(day) + "." + getString(month) + "." + tmpYear + "/" + getString(hours) + ":" + getString(minutes);
        } else
        {
            //"mm.dd.yy"
            tmp += getString(month) + "." + getString(day) + "." + tmpYear + "/" + getString(UShours) + ":" + getString(minutes) + tmpAM;
        }

        return tmp;
    }

    /**
     * Pads single-digit values with a leading zero, so 7 gives "07" and 12 stays "12".
     */
    private String getString(int value)
    {
        String tmp = "";
        if (value < 10)
        {
            tmp = "0";
        }
        tmp += String.valueOf(value);
        return tmp;
    }
}
