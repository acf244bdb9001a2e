package BraviVan;

import java.awt.Font;

public class InstanceDisplay
{
    public int instanceIndex;

    public DateType instanceStartDateTime;
    public DateType instanceEndDateTime;
    public DateType unadjustedInstanceStartDateTime;
    public DateType unadjustedInstanceEndDateTime;
    public String instanceDescription = "";
    public String instanceTimeString = "";
    public boolean isAdvance = false;
    public boolean instanceFlag;  // for day view where day is defined with an asterisk
    public Font instanceFont;
    public int dayOffsetFromTimezone; // day offset of this instance relative to the current timezone
}
