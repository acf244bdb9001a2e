package MiviVio;

import static org.junit.jupiter.api.Assertions.*;

import BraviVan.CONrec;
import BraviVan.Prefs;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalContactsDialogTest {
	@TempDir
	Path userDir;

	@BeforeEach
	void setUp() {
		Prefs.setupAllPreferenceDefaults();
		Prefs.userPath = userDir.toString() + File.separator;
		LocalContactsDialog.contactsCacheArray = null;
		LocalContactsDialog.includeDeletedContactRecords = false;
		LocalContactsDialog.additionalContactCategories = new java.util.ArrayList<String>();
	}

	private static CONrec contact(String first, String last, String company, String category) {
		CONrec conRec = new CONrec();
		conRec.firstName = first;
		conRec.lastName = last;
		conRec.company = company;
		conRec.category = category;
		return conRec;
	}

	@Test
	void contactWrittenToContactsDatIsFoundThroughTheLinkDialogLookup() {
		CONrec ann = contact("Ann", "Smith", "Acme", "Work,Golf");
		ann.phone1 = "555-0101";
		ann.phoneLabel1 = "Home";
		ann.phone2 = "555-0199";
		ann.phoneLabel2 = "Work";
		ann.preferredLabel = "Work";
		ann.birthday = new Date(946684800000L);
		ann.birthdayAlarmAdv = 3;
		ann.secret = true;
		LocalContactsDialog.saveContactToArray(ann, -1, false);
		LocalContactsDialog.saveContactToArray(contact("Bob", "Jones", "", "Unfiled"), -1, true);
		assertTrue(ann.uniqueID.length() > 0);

		LocalContactsDialog.readLocalContactsFile();
		assertEquals(2, LocalContactsDialog.contactsCacheArray.length);
		LocalContactsDialog.findStringMatches("SMITH");
		assertEquals(1, LocalContactsDialog.contactIndicesArray.size());
		CONrec found = LocalContactsDialog.setupConRecFromArray(LocalContactsDialog.contactsCacheArray,
				LocalContactsDialog.contactIndicesArray.get(0));
		assertEquals(ann.uniqueID, found.uniqueID);
		assertFalse(CONrec.contactsDiffer(ann, found));

		CONrec byID = LocalContactsDialog.setupConRecFromID(ann.uniqueID);
		assertEquals(3, byID.birthdayAlarmAdv);
		assertNull(LocalContactsDialog.setupConRecFromID("unknown"));
		assertEquals("Work: 555-0199", LocalContactsDialog.getPrimaryContact(byID));
		LocalContactsDialog.companyNameOrder = 4;
		assertEquals("Smith, Ann", LocalContactsDialog.formatName(byID.firstName, byID.middleName, byID.lastName));
		LocalContactsDialog.companyNameOrder = 0;
		assertEquals("Ann Smith", LocalContactsDialog.formatName(byID.firstName, byID.middleName, byID.lastName));

		LocalContactsDialog.findCategory("golf");
		assertEquals(1, LocalContactsDialog.contactIndicesArray.size());
		LocalContactsDialog.setupContactsCategoryTable();
		assertArrayEquals(new String[] {"Unfiled", "Golf", "Work"}, LocalContactsDialog.contactsCategoryNames);

		// the template functions
		assertEquals("Acme", LocalContactsDialog.getContactsFieldString(byID, "Companyorname", 0, "<"));
		assertEquals("555-0101", LocalContactsDialog.getContactsFieldString(byID, "Phone_1", 0, "<"));
		assertTrue(LocalContactsDialog.contactFieldIsBlank(byID, "ifNote"));
		assertFalse(LocalContactsDialog.contactFieldIsBlank(byID, "~ifNote"));
		assertFalse(LocalContactsDialog.contactFieldIsBlank(byID, "ifAnyPhone"));
	}
}
