package BraviVan;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IcalIOTest {

	/** RRULE:FREQ=WEEKLY;COUNT=3 with no BYDAY, read after DTSTART as the importer reads a VEVENT. */
	@Test
	void aWeeklyRuleWithoutBydayRepeatsOnTheStartsWeekday() {
		Prefs.setupAllPreferenceDefaults();
		CALrec calRec = new CALrec();
		calRec.apptStartDateTime = new DateType(2020, 12, 17, 17, 0, 0);	// a Thursday
		calRec.apptEndDateTime = new DateType(2020, 12, 17, 18, 0, 0);
		calRec.repeat = new RepeatItem();
		IcalIO.getiCalendarRepeatSpecification(calRec, "FREQ=WEEKLY;COUNT=3");
		assertEquals(1 << 4, calRec.repeat.repeatDaysOfWeek);
		assertEquals("2020-12-31", calRec.repeat.repeatEndDate.year + "-" + calRec.repeat.repeatEndDate.month + "-" + calRec.repeat.repeatEndDate.day);
		assertTrue(GoogleCalendarIO.recurrenceRule(calRec).contains("BYDAY=TH;"));
	}
}
