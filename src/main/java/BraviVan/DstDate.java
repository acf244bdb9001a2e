package BraviVan;

import java.io.Serializable;

public class DstDate implements Serializable{
	private static final long serialVersionUID = 116223207L;
/**
 * Rule fields: dayOfWeek and month locate the switch date within the month.
 */
public int dayOfWeek;           /* day of week                           */
    public int weekOfMonth;         /* week of month. Can be 1,2,3,4, or 5  */
    								/*   (5 is always considered last week)  */
    public int month;
    /**
     * Null means the rule has no start date limit.
     */
    public DateType effectiveDate;  /* date from which the rule applies      */
}
