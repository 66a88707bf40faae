/*
 * Holds one holiday period as start and end times with a caller-assigned index, and renders it as
 * text for a check-list row. getYearly flags the period when both bounds are nonzero and lie
 * before the start of 1971. getPeriodPresentation divides each bound by 1000 before passing it to
 * TimeFormatter. It then prints day, month and a two-digit year (or YY when the period is yearly
 * or falls in 1970), ordering day and month by the current user's unit, and joins the two dates
 * with an arrow. Only dates appear in the result, with no time of day.
 */
package obronex.v2k.servicetool.widgets.Holiday2;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.util.Date;

public class Holiday2Period
{

  /**
   * Holds milliseconds: Holiday2Settings multiplies incoming seconds by 1000, and
   * getPeriodPresentation divides by 1000 again before formatting.
   */
  public long start;

  public long end;

  /**
   * This is the identifier matched against a check-list row's data value in Holiday2Settings;
   * removing other periods does not change it.
   */
  private int m_index;

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  Holiday2Period(int index, long start, long end)
  {
    this.start = start;
    this.end = end;
    m_index = index;
  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  public int getIndex()
  {
    return m_index;
  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  public void setStart(long start)
  {
    this.start = start;
  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  public void setEnd(long end)
  {
    this.end = end;
  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  public boolean getYearly()
  {
    // periods lying entirely before 1971 are treated as yearly events
    boolean yearly = false;
    // Month 0 matches the zero-based months the formatter returns, which getPeriodPresentation
    // shifts by 1. Because zero bounds are excluded, a period with an unset start or end is not
    // yearly.
    long yearly_max = TimeFormatter.instance().createDateTime(1971, 0, 1, 0, 0);
    if (start < yearly_max && end < yearly_max && start != 0 && end != 0)
      yearly = true;
    else
      yearly = false;
    return yearly;
  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  public String getPeriodPresentation()
  {
    String tmp = ""; // string representation of the period
    String tmpYear = ""; // year representation in string because the range is
    // 0-99 -> 00-99
    String tmpAM = ""; // is it before the noon or after
    Date datestart = TimeFormatter.instance().LocalDate(start/1000);
    Date dateend = TimeFormatter.instance().LocalDate(end/1000);

    int year = TimeFormatter.instance().getYearFromDateTime(datestart);
    int day = TimeFormatter.instance().getDateFromDateTime(datestart);
    int month = TimeFormatter.instance().getMonthFromDateTime(datestart) + 1;
    int hours = TimeFormatter.instance().getHoursFromDateTime(datestart);
    int UShours = TimeFormatter.instance().getUSHoursFromDateTime(datestart);
    int minutes = TimeFormatter.instance().getMinutesFromDateTime(datestart);

    // Example: a non-yearly start in 2024 gives "2024", and its last two characters "24" are
    // shown; a yearly period or a 1970 date shows "YY" instead.
    if (getYearly() == false && year != 1970)
    {
      tmpYear = getString(year);
      tmpYear = tmpYear.substring(tmpYear.length() - 2, tmpYear.length());
    }
    else
    {
      tmpYear = "YY";
    }

    if (TimeFormatter.instance().getAMFromDateTime(datestart))
    {
      tmpAM = "a";
    }
    else
    {
      tmpAM = "p";
    }

    // month-first (MM.DD.YY) or day-first (DD.MM.YY), depending on the user's unit
    if (DnBomManager.instance().getCurrentUser().getUnit() != 0 && DnBomManager.instance().getCurrentUser().getUnit() != 2)
      tmp = getString(month) + "." + getString(day) + "."+tmpYear;
    else
      tmp = getString(day) + "." + getString(month) + "."+tmpYear;
    
      // The fixed arrow separates the two dates, giving for example 24.12.YY ---> 26.12.YY for a
      // yearly period in day-first order.
      tmp = tmp + "        --->        ";

    // The end date is formatted the same way and appended after the arrow.
    year = TimeFormatter.instance().getYearFromDateTime(dateend);
    day = TimeFormatter.instance().getDateFromDateTime(dateend);
    month = TimeFormatter.instance().getMonthFromDateTime(dateend) + 1;
    hours = TimeFormatter.instance().getHoursFromDateTime(dateend);
    UShours = TimeFormatter.instance().getUSHoursFromDateTime(dateend);
    minutes = TimeFormatter.instance().getMinutesFromDateTime(dateend);

    if (getYearly() == false && year != 1970)
    {
      tmpYear = getString(year);
      tmpYear = tmpYear.substring(tmpYear.length() - 2, tmpYear.length());
    }
    else
    {
      tmpYear = "YY";
    }

    if (TimeFormatter.instance().getAMFromDateTime(dateend))
    {
      tmpAM = "a";
    }
    else
    {
      tmpAM = "p";
    }

    // month-first (MM.DD.YY) or day-first (DD.MM.YY), depending on the user's unit
    if (DnBomManager.instance().getCurrentUser().getUnit() != 0 && DnBomManager.instance().getCurrentUser().getUnit() != 2)
      tmp = tmp + getString(month) + "." + getString(day) + "."+tmpYear;
    else
      tmp = tmp + getString(day) + "." + getString(month) + "."+tmpYear;
    
    return tmp;
  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  private String getString(int value)
  {
    // 2 symbol representation of two digit integers
    String tmp = "";
    // Only a leading zero is added: 5 becomes "05", while 12 stays "12".
    if (value < 10)
    {
      tmp = "0";
    }
    tmp = tmp + String.valueOf(value);
    return tmp;
  }

}
