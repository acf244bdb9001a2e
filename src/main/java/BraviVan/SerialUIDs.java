/*
 * Holds the serialVersionUID values of the serializable classes in one place; changing a value
 * stops earlier serialized objects of that class from deserializing.
 */
package BraviVan;

public class SerialUIDs {

// Serial version UIDs of the serializable classes
	
public static final long calRecUID = 116223195L;
public static final long dateTypeUID =  116223196L;
public static final long advanceTypeUID = 116223197L;
public static final long floatTypeUID = 116223198L;
public static final long linkTypeUID = 116223199L;
public static final long meetingTypeUID = 116223200L;
public static final long repeatItemUID = 116223201L;
public static final long uniqueIDTypeUID = 116223202L;
public static final long customAlarmTypeUID = 116223203L;
public static final long categoryTypeUID = 116223204L;
public static final long filterUID = 116223205L;
public static final long importedCalendarTypeUID = 116223206L;
public static final long dstDateUID = 116223207L;
public static final long fontUID = 116223208L;
public static final long pendingSnoozeAlarmUID = 116223209L;
/**
 * These two values do not follow the sequence of the others; they must stay as they are for data
 * already written with them to read back.
 */
public static final long tabSlotTypeUID = 264847143406408940L;
public static final long timeZoneTypeUID = 9139996558372116392L;
public static final long DialogSizeTypeUID = 116223212L;
public static final long JDimensionUID = 116223213L;
public static final long IndexedIconUID = 116223214L;

}
