package GaldeVan;

import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.EscapeHandler;
import BraviVan.Prefs;

import javax.swing.GroupLayout;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

/**
 * Picks a week by year and week number. The caller puts the current date in
 * firstDayOfSelectedWeek before showing the dialog; OK replaces it with the first day of the
 * chosen week (by the startOfWeek preference), Cancel leaves it with dated = false. Week numbers
 * are those of DateType.calculateWeekNumber, as DatePicker shows them.
 */
public class SelectWeekNumber extends javax.swing.JDialog {
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonOK;
	private javax.swing.JLabel jLabelWeek;
	private javax.swing.JLabel jLabelWeekDates;
	private javax.swing.JLabel jLabelYear;
	private JSpinner jSpinnerWeek;
	private JSpinner jSpinnerYear;
	/**
	 * Set only by OK, so dispose can tell OK from every other way out.
	 */
	private boolean weekChosen = false;
	public static DateType firstDayOfSelectedWeek = null;

	public SelectWeekNumber(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		getRootPane().setDefaultButton(jButtonOK);
	}

	/**
	 * Returns the first day of week number week in year, or null when that year has no such week.
	 * A week is numbered by its middle day, so a week starting in late December can be week 1 of
	 * the next year and one ending in early January the previous year's last week.
	 */
	static DateType findFirstDayOfWeek(int year, int week) {
		DateType weekStart = new DateType(year, 1, 1);
		// Moves back to the start of the week holding 1 January, then one week more, so the scan
		// covers every week whose middle day can fall in year. If 1 January is 2 days past the
		// startOfWeek day, the date moves back 9 days.
		weekStart.adjustDateByDays(-7 - ((weekStart.getDayOfWeek() - Prefs.getInt(Prefs.i_startOfWeek) + 7) % 7));
		// 55 steps cover the leading week, up to 53 numbered weeks and a trailing week.
		for (int ix = 0; ix < 55; ix++) {
			DateType middle = (DateType) weekStart.clone();
			// The middle day, start plus 3, decides the week number and its year.
			middle.adjustDateByDays(3);
			int weekNumber = middle.calculateWeekNumber();
			// A number alone is ambiguous: week 1 can come up in January and again for a
			// late-December week that belongs to the next year.
			if (weekNumber == week && yearOfWeek(middle, weekNumber) == year) {
				return (DateType) weekStart.clone();
			}
			// A false return from adjustDateByDays ends the scan with null.
			if (!weekStart.adjustDateByDays(7)) {
				break;
			}
		}
		return null;
	}

	/** In January a week 52 or 53 belongs to the previous year, in December a week 1 to the next. */
	private static int yearOfWeek(DateType middle, int weekNumber) {
		// For example, a middle day of 2 January in week 53 counts for the previous year.
		if (weekNumber >= 52 && middle.month == 1) {
			return middle.year - 1;
		}
		if (weekNumber == 1 && middle.month == 12) {
			return middle.year + 1;
		}
		return middle.year;
	}

	private void initComponents() {
		jLabelYear = new javax.swing.JLabel();
		// Years run 1900-2099; formWindowOpened clamps the year it sets to the same range.
		jSpinnerYear = new JSpinner(new SpinnerNumberModel(2000, 1900, 2099, 1));
		jLabelWeek = new javax.swing.JLabel();
		jSpinnerWeek = new JSpinner(new SpinnerNumberModel(1, 1, 53, 1));
		jLabelWeekDates = new javax.swing.JLabel();
		jButtonOK = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Select Week Number");
		setName("SelectWeekNumber"); // NOI18N
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowOpened(java.awt.event.WindowEvent evt) {
				formWindowOpened(evt);
			}
		});
		jLabelYear.setText("Year:");
		// The "#" format shows the year without a grouping separator, as 2024 rather than 2,024.
		jSpinnerYear.setEditor(new JSpinner.NumberEditor(jSpinnerYear, "#"));
		jSpinnerYear.setName("jSpinnerYear"); // NOI18N
		jLabelWeek.setText("Week:");
		jSpinnerWeek.setName("jSpinnerWeek"); // NOI18N
		jLabelWeekDates.setText(" ");
		jLabelWeekDates.setName("jLabelWeekDates"); // NOI18N
		javax.swing.event.ChangeListener showDates = new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				showWeekDates();
			}
		};
		jSpinnerYear.addChangeListener(showDates);
		jSpinnerWeek.addChangeListener(showDates);
		jButtonOK.setText("OK");
		jButtonOK.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonOK.setName("jButtonOK"); // NOI18N
		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOKActionPerformed(evt);
			}
		});
		jButtonCancel.setText("Cancel");
		jButtonCancel.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonCancel.setName("jButtonCancel"); // NOI18N
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dispose();
			}
		});
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jLabelYear)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jSpinnerYear, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18)
						.addComponent(jLabelWeek)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jSpinnerWeek, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
					.addComponent(jLabelWeekDates, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jButtonOK)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonCancel)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelYear)
					.addComponent(jSpinnerYear, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelWeek)
					.addComponent(jSpinnerWeek, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jLabelWeekDates)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButtonOK)
					.addComponent(jButtonCancel))
				.addContainerGap())
		);
		pack();
	}

	/**
	 * The caller sets firstDayOfSelectedWeek after constructing the dialog, so the spinners are
	 * set here to the week holding that date.
	 */
	private void formWindowOpened(java.awt.event.WindowEvent evt) {
		// A null or undated date falls back to today.
		DateType middle = (firstDayOfSelectedWeek != null && firstDayOfSelectedWeek.dated)
				? (DateType) firstDayOfSelectedWeek.clone() : DateType.getDateRightNow();
		// Same start-of-week offset as findFirstDayOfWeek, plus 3 to reach the middle day the week
		// is numbered by.
		middle.adjustDateByDays(3 - ((middle.getDayOfWeek() - Prefs.getInt(Prefs.i_startOfWeek) + 7) % 7));
		int week = middle.calculateWeekNumber();
		jSpinnerYear.setValue(Math.max(1900, Math.min(2099, yearOfWeek(middle, week))));
		jSpinnerWeek.setValue(week);
		showWeekDates();
	}

	private void showWeekDates() {
		// Runs on every spinner change, including the two values formWindowOpened sets.
		DateType start = findFirstDayOfWeek((Integer) jSpinnerYear.getValue(), (Integer) jSpinnerWeek.getValue());
		// For instance, week 53 in a year whose last week is 52.
		if (start == null) {
			jLabelWeekDates.setText("(no such week in this year)");
			return;
		}
		DateType end = (DateType) start.clone();
		end.adjustDateByDays(6);
		jLabelWeekDates.setText(start.mediumDateString() + "  -  " + end.mediumDateString());
	}

	private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
		int year = (Integer) jSpinnerYear.getValue();
		int week = (Integer) jSpinnerWeek.getValue();
		DateType start = findFirstDayOfWeek(year, week);
		if (start == null) {
			DMB.displayMsgBox(this, "Week " + week + " does not exist in " + year, "No Such Week", 2);
			return;
		}
		// An existing object is updated in place, so references the caller holds see the new date.
		if (firstDayOfSelectedWeek == null) {
			firstDayOfSelectedWeek = start;
		} else {
			firstDayOfSelectedWeek.copyDateOnly(start);
		}
		// Set explicitly because the caller's date may have been undated on entry.
		firstDayOfSelectedWeek.dated = true;
		weekChosen = true;
		dispose();
	}

	/**
	 * Closing without OK (Cancel, Escape or the window's close box) marks the date undated, so
	 * the caller keeps its own date.
	 */
	@Override
	public void dispose() {
		if (!weekChosen && firstDayOfSelectedWeek != null) {
			firstDayOfSelectedWeek.dated = false;
		}
		super.dispose();
	}
}
