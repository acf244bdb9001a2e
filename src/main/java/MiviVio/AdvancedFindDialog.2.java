package MiviVio;
import RaldeNor.PimlicalApp;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.layout.GroupLayout;

// Advanced find dialog; initComponents builds the find tabs, their layouts and their event wiring.
// Layout alignments and gap types are the swing-layout integer codes.
public class AdvancedFindDialog extends JDialog implements KeyListener, DocumentListener 
{
	
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup10;
    private ButtonGroup buttonGroup11;
    private ButtonGroup buttonGroup12;
    private ButtonGroup buttonGroup13;
    private ButtonGroup buttonGroup14;
    private ButtonGroup buttonGroup15;
    private ButtonGroup buttonGroup16;
    private ButtonGroup buttonGroup17;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private ButtonGroup buttonGroup4;
    private ButtonGroup buttonGroup5;
    private ButtonGroup buttonGroup6;
    private ButtonGroup buttonGroup7;
    private ButtonGroup buttonGroup8;
    private ButtonGroup buttonGroup9;
    private JButton jButton1;
    private JButton jButtonChangeDirection;
    private JButton jButtonClear;
    private JButton jButtonCopyAll;
    private JButton jButtonDone;
    private JButton jButtonFilterAttributes;
    private JButton jButtonFind;
    private JButton jButtonHelp;
    private JButton jButtonMoveDown;
    private JButton jButtonMoveUp;
    private JButton jButtonRepeatRule;
    private JButton jButtonSave;
    private JButton jButtonView;
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBoxAbsent;
    private JCheckBox jCheckBoxAlwaysStartOnWeek;
    private JCheckBox jCheckBoxBusy;
    private JCheckBox jCheckBoxCanceled;
    private JCheckBox jCheckBoxCompleted;
    private JCheckBox jCheckBoxDaily;
    private JCheckBox jCheckBoxDeferred;
    private JCheckBox jCheckBoxDeleted;
    private JCheckBox jCheckBoxExcludeCategories;
    private JCheckBox jCheckBoxFloat;
    private JCheckBox jCheckBoxFloatAbsent;
    private JCheckBox jCheckBoxFloatBusy;
    private JCheckBox jCheckBoxFloatCanceled;
    private JCheckBox jCheckBoxFloatCompleted;
    private JCheckBox jCheckBoxFloatDaily;
    private JCheckBox jCheckBoxFloatDeferred;
    private JCheckBox jCheckBoxFloatDueToday;
    private JCheckBox jCheckBoxFloatFree;
    private JCheckBox jCheckBoxFloatHasSeparateSettings;
    private JCheckBox jCheckBoxFloatMasterOnly;
    private JCheckBox jCheckBoxFloatMonthly;
    private JCheckBox jCheckBoxFloatNoDueDate;
    private JCheckBox jCheckBoxFloatNoRepeat;
    private JCheckBox jCheckBoxFloatNormal;
    private JCheckBox jCheckBoxFloatOtherDay;
    private JCheckBox jCheckBoxFloatOutOfOffice;
    private JCheckBox jCheckBoxFloatTentative;
    private JCheckBox jCheckBoxFloatTimed;
    private JCheckBox jCheckBoxFloatUntimed;
    private JCheckBox jCheckBoxFloatWeekly;
    private JCheckBox jCheckBoxFloatYearly;
    private JCheckBox jCheckBoxFree;
    private JCheckBox jCheckBoxFutureEventsOnly;
    private JCheckBox jCheckBoxHasAdvance;
    private JCheckBox jCheckBoxHasAlarm;
    private JCheckBox jCheckBoxMaster1;
    private JCheckBox jCheckBoxMasterOnly;
    private JCheckBox jCheckBoxMatchCase;
    private JCheckBox jCheckBoxMonthly;
    private JCheckBox jCheckBoxNoAdvance;
    private JCheckBox jCheckBoxNoAlarm;
    private JCheckBox jCheckBoxNoRepeat;
    private JCheckBox jCheckBoxNormal;
    private JCheckBox jCheckBoxOnlyShowNext;
    private JCheckBox jCheckBoxOutOfOffice;
    private JCheckBox jCheckBoxProtected;
    private JCheckBox jCheckBoxRegular;
    private JCheckBox jCheckBoxSavePreferences;
    private JCheckBox jCheckBoxSubordinate1;
    private JCheckBox jCheckBoxTask;
    private JCheckBox jCheckBoxTaskAbsent;
    private JCheckBox jCheckBoxTaskBusy;
    private JCheckBox jCheckBoxTaskCanceled;
    private JCheckBox jCheckBoxTaskCompleted;
    private JCheckBox jCheckBoxTaskDaily;
    private JCheckBox jCheckBoxTaskDeferred;
    private JCheckBox jCheckBoxTaskDueToday;
    private JCheckBox jCheckBoxTaskFree;
    private JCheckBox jCheckBoxTaskHasSeparateSettings;
    private JCheckBox jCheckBoxTaskMasterOnly;
    private JCheckBox jCheckBoxTaskMonthly;
    private JCheckBox jCheckBoxTaskNoDueDate;
    private JCheckBox jCheckBoxTaskNoRepeat;

			/**
			 * Creates, configures and lays out every component of the dialog, then sizes it with
			 * pack. All fields are assigned in the opening block before any is configured, so no
			 * configuration or layout step further down can meet a null field, whatever order
			 * those steps are in. Call it once per dialog. Each call builds fresh components,
			 * replaces the content pane's layout and registers another window listener, so a
			 * second call would make every window handler run twice.
			 */
			private void initComponents() 
			{

					buttonGroup1 = new ButtonGroup();
					buttonGroup2 = new ButtonGroup();
					buttonGroup3 = new ButtonGroup();
					buttonGroup4 = new ButtonGroup();
					buttonGroup5 = new ButtonGroup();
					buttonGroup6 = new ButtonGroup();
					buttonGroup7 = new ButtonGroup();
					buttonGroup8 = new ButtonGroup();
					buttonGroup9 = new ButtonGroup();
					buttonGroup10 = new ButtonGroup();
					buttonGroup11 = new ButtonGroup();
					buttonGroup12 = new ButtonGroup();
					buttonGroup13 = new ButtonGroup();
					buttonGroup14 = new ButtonGroup();
					buttonGroup15 = new ButtonGroup();
					jButton1 = new JButton();
					jScrollPane5 = new JScrollPane();
					jTextArea1 = new JTextArea();
					buttonGroup16 = new ButtonGroup();
					buttonGroup17 = new ButtonGroup();
					jCheckBox1 = new JCheckBox();
					jCheckBoxSubordinate1 = new JCheckBox();
					jCheckBoxMaster1 = new JCheckBox();
					jButtonDone = new JButton();
					jButtonFind = new JButton();
					jButtonView = new JButton();
					jButtonClear = new JButton();
					jTabbedPaneFind = new JTabbedPane();
					jPanel12 = new JPanel();
					jCheckBoxRegular = new JCheckBox();
					jCheckBoxNormal = new JCheckBox();
					jCheckBoxDeferred = new JCheckBox();
					jCheckBoxCompleted = new JCheckBox();
					jCheckBoxCanceled = new JCheckBox();
					jCheckBoxNoRepeat = new JCheckBox();
					jCheckBoxDaily = new JCheckBox();
					jCheckBoxWeekly = new JCheckBox();
					jCheckBoxMonthly = new JCheckBox();
					jCheckBoxYearly = new JCheckBox();
					jCheckBoxFree = new JCheckBox();
					jCheckBoxTentative = new JCheckBox();
					jCheckBoxBusy = new JCheckBox();
					jCheckBoxOutOfOffice = new JCheckBox();
					jPanelPriorityUrgency = new JPanel();
					jComboBoxUrgency = new JComboBox<>();
					jComboBoxPriority = new JComboBox<>();
					jRadioButtonPriorityLE = new JRadioButton();
					jRadioButtonUrgencyLE = new JRadioButton();
					jRadioButtonPriorityEQ = new JRadioButton();
					jRadioButtonUrgencyEQ = new JRadioButton();
					jRadioButtonPriorityGE = new JRadioButton();
					jRadioButtonUrgencyGE = new JRadioButton();
					jLabel6 = new JLabel();
					jLabel7 = new JLabel();
					jLabel29 = new JLabel();
					jLabel44 = new JLabel();
					jLabelMaster = new JLabel();
					jCheckBoxMasterOnly = new JCheckBox();
					jLabel5 = new JLabel();
					jLabel9 = new JLabel();
					jLabel26 = new JLabel();
					jLabel12 = new JLabel();
					jCheckBoxTimed = new JCheckBox();
					jCheckBoxUntimed = new JCheckBox();
					jLabel48 = new JLabel();
					jLabel49 = new JLabel();
					jCheckBoxAbsent = new JCheckBox();
					jPanel14 = new JPanel();
					jCheckBoxFloatHasSeparateSettings = new JCheckBox();
					jCheckBoxFloatNormal = new JCheckBox();
					jCheckBoxFloatDeferred = new JCheckBox();
					jCheckBoxFloatCompleted = new JCheckBox();
					jCheckBoxFloatCanceled = new JCheckBox();
					jCheckBoxFloatNoRepeat = new JCheckBox();
					jCheckBoxFloatDaily = new JCheckBox();
					jCheckBoxFloatWeekly = new JCheckBox();
					jCheckBoxFloatMonthly = new JCheckBox();
					jCheckBoxFloatYearly = new JCheckBox();
					jLabel62 = new JLabel();
					jCheckBoxFloatFree = new JCheckBox();
					jCheckBoxFloatTentative = new JCheckBox();
					jCheckBoxFloatBusy = new JCheckBox();
					jCheckBoxFloatOutOfOffice = new JCheckBox();
					jPanel5 = new JPanel();
					jComboBoxFloatUrgency = new JComboBox<>();
					jComboBoxFloatPriority = new JComboBox<>();
					jRadioButtonFloatPriorityLE = new JRadioButton();
					jRadioButtonFloatUrgencyLE = new JRadioButton();
					jRadioButtonFloatPriorityEQ = new JRadioButton();
					jRadioButtonFloatUrgencyEQ = new JRadioButton();
					jRadioButtonFloatPriorityGE = new JRadioButton();
					jRadioButtonFloatUrgencyGE = new JRadioButton();
					jLabel2 = new JLabel();
					jLabel16 = new JLabel();
					jLabel28 = new JLabel();
					jLabel43 = new JLabel();
					jLabelFloatMasterOnly = new JLabel();
					jCheckBoxFloatMasterOnly = new JCheckBox();
					jLabel13 = new JLabel();
					jLabel14 = new JLabel();
					jCheckBoxFloatDueToday = new JCheckBox();
					jCheckBoxFloatOtherDay = new JCheckBox();
					jLabel22 = new JLabel();
					jCheckBoxFloatNoDueDate = new JCheckBox();
					jLabel11 = new JLabel();
					jCheckBoxFloatTimed = new JCheckBox();
					jCheckBoxFloatUntimed = new JCheckBox();
					jCheckBoxFloat = new JCheckBox();
					jCheckBoxFloatAbsent = new JCheckBox();
					jPanel15 = new JPanel();
					jLabelEventType2 = new JLabel();
					jCheckBoxTaskHasSeparateSettings = new JCheckBox();
					jCheckBoxTaskNormal = new JCheckBox();
					jCheckBoxTaskDeferred = new JCheckBox();
					jCheckBoxTaskCompleted = new JCheckBox();
					jCheckBoxTaskCanceled = new JCheckBox();
					jCheckBoxTaskNoRepeat = new JCheckBox();
					jCheckBoxTaskDaily = new JCheckBox();
					jCheckBoxTaskWeekly = new JCheckBox();
					jCheckBoxTaskMonthly = new JCheckBox();
					jCheckBoxTaskYearly = new JCheckBox();
					jLabel63 = new JLabel();
					jCheckBoxTaskFree = new JCheckBox();
					jCheckBoxTaskTentative = new JCheckBox();
					jCheckBoxTaskBusy = new JCheckBox();
					jCheckBoxTaskOutOfOffice = new JCheckBox();
					jPanel6 = new JPanel();
					jComboBoxTaskUrgency = new JComboBox<>();
					jComboBoxTaskPriority = new JComboBox<>();
					jRadioButtonTaskPriorityLE = new JRadioButton();
					jRadioButtonTaskUrgencyLE = new JRadioButton();
					jRadioButtonTaskPriorityEQ = new JRadioButton();
					jRadioButtonTaskUrgencyEQ = new JRadioButton();
					jRadioButtonTaskPriorityGE = new JRadioButton();
					jRadioButtonTaskUrgencyGE = new JRadioButton();
					jLabel35 = new JLabel();
					jLabel36 = new JLabel();
					jLabel37 = new JLabel();
					jLabel41 = new JLabel();
					jLabelTaskMasterOnly = new JLabel();
					jCheckBoxTaskMasterOnly = new JCheckBox();
					jLabel38 = new JLabel();
					jLabel39 = new JLabel();
					jCheckBoxTaskDueToday = new JCheckBox();
					jCheckBoxTaskOtherDay = new JCheckBox();
					jLabel40 = new JLabel();
					jCheckBoxTaskNoDueDate = new JCheckBox();
					jLabel42 = new JLabel();
					jCheckBoxTaskTimed = new JCheckBox();
					jCheckBoxTaskUntimed = new JCheckBox();
					jCheckBoxTask = new JCheckBox();
					jCheckBoxTaskAbsent = new JCheckBox();
					jPanel9 = new JPanel();
					jRadioButtonOr = new JRadioButton();
					jRadioButtonAnd = new JRadioButton();
					jTextFieldLocation = new JTextField();
					jTextFieldNote = new JTextField();
					jTextFieldDescription = new JTextField();
					jCheckBoxMatchCase = new JCheckBox();
					jLabel1 = new JLabel();
					jLabel15 = new JLabel();
					jLabel17 = new JLabel();
					jTextFieldDontFind = new JTextField();
					jLabel20 = new JLabel();
					jTextFieldGroupKey = new JTextField();
					jLabel27 = new JLabel();
					jLabel23 = new JLabel();
					jTextFieldCustom1 = new JTextField();
					jLabel45 = new JLabel();
					jTextFieldCustom2 = new JTextField();
					jLabel46 = new JLabel();
					jTextFieldCustom3 = new JTextField();
					jLabel47 = new JLabel();
					jTextFieldCustom4 = new JTextField();
					jButtonCopyAll = new JButton();
					jPanel11 = new JPanel();
					jTextFieldStartDate = new JTextField();
					jLabel3 = new JLabel();
					jTextFieldEndDate = new JTextField();
					jLabelDuration = new JLabel();
					jTextFieldDuration = new JTextField();
					jRadioButtonDurationLE = new JRadioButton();
					jRadioButtonDurationEQ = new JRadioButton();
					jRadioButtonDurationGE = new JRadioButton();
					jCheckBoxHasAlarm = new JCheckBox();
					jCheckBoxNoAlarm = new JCheckBox();
					jCheckBoxHasAdvance = new JCheckBox();
					jCheckBoxNoAdvance = new JCheckBox();
					jLabel4 = new JLabel();
					jLabel10 = new JLabel();
					jLabel8 = new JLabel();
					jPanel4 = new JPanel();
					jRadioButtonIgnore = new JRadioButton();
					jRadioButtonFixed = new JRadioButton();
					jRadioButtonByDay = new JRadioButton();
					jTextFieldDays = new JTextField();
					jTextFieldMonths = new JTextField();
					jScrollPane2 = new JScrollPane();
					jTextAreaDateDescription = new JTextArea();
					jRadioButtonByMonth = new JRadioButton();
					jComboBox1 = new JComboBox<>();
					jLabelTimezone = new JLabel();
					jPanel10 = new JPanel();
					jScrollPane3 = new JScrollPane();
					jListSortAttributes = new JList<>();
					jButtonMoveUp = new JButton();
					jButtonMoveDown = new JButton();
					jButtonChangeDirection = new JButton();
					jPanel13 = new JPanel();
					jPanel7 = new JPanel();
					jRadioButtonAnyCategory = new JRadioButton();
					jRadioButtonAllCategories = new JRadioButton();
					jScrollPane4 = new JScrollPane();
					jTextAreaCategories = new JTextArea();
					jCheckBoxExcludeCategories = new JCheckBox();
					jTextFieldCategoriesExcluded = new JTextField();
					jPanel8 = new JPanel();
					jRadioButtonAnyIcons = new JRadioButton();
					jRadioButtonAllIcons = new JRadioButton();
					jLabelIcon4 = new IconLabel();
					jLabelIcon3 = new IconLabel();
					jLabelIcon2 = new IconLabel();
					jLabelIcon1 = new IconLabel();
					jRadioButtonWithout = new JRadioButton();
					jCheckBoxWithNone = new JCheckBox();
					jPanel2 = new JPanel();
					jPanel3 = new JPanel();
					jScrollPane1 = new JScrollPane();
					jTextAreaRepeatDescription = new JTextArea();
					jLabel18 = new JLabel();
					jTextFieldRepeatStartDate = new JTextField();
					jLabel19 = new JLabel();
					jTextFieldRepeatEndDate = new JTextField();
					jTextFieldStartTime = new JTextField();
					jTextFieldEndTime = new JTextField();
					jLabel21 = new JLabel();
					jComboBoxView = new JComboBox<>();
					jButtonRepeatRule = new JButton();
					jLabel24 = new JLabel();
					jCheckBoxSavePreferences = new JCheckBox();
					jComboBoxDaysInMultiDayView = new JComboBox<>();
					jComboBoxMonthsInMultiMonthView = new JComboBox<>();
					jLabel30 = new JLabel();
					jLabel31 = new JLabel();
					jLabel32 = new JLabel();
					jComboBoxListView = new JComboBox<>();
					jComboBoxFunctionKey = new JComboBox<>();
					jLabel33 = new JLabel();
					jComboBoxWeeksInWeekView = new JComboBox<>();
					jLabel34 = new JLabel();
					jCheckBoxAlwaysStartOnWeek = new JCheckBox();
					jCheckBoxOnlyShowNext = new JCheckBox();
					jCheckBoxFutureEventsOnly = new JCheckBox();
					jCheckBoxDeleted = new JCheckBox();
					jComboBoxSecretRecords = new JComboBox<>();
					jCheckBoxProtected = new JCheckBox();
					jButtonSave = new JButton();
					jButtonHelp = new JButton();
					jButtonFilterAttributes = new JButton();
				
					// Every text, font, colour and icon below is looked up in this class's
					// resource map by a plain string key, mostly "<component name>.<property>".
					// Renaming a field or a setName value does not rename its keys, so both have
					// to be changed together.
					ResourceMap resourceMap = ((PimlicalApp) Application.getInstance(PimlicalApp.class)).getContext().getResourceMap(AdvancedFindDialog.class);
					jButton1.setText(resourceMap.getString("jButton1.text")); // NOI18N
					jButton1.setName("jButton1"); // NOI18N
					
					jScrollPane5.setName("jScrollPane5"); // NOI18N
					
					jTextArea1.setColumns(20);
					jTextArea1.setRows(5);
					jTextArea1.setName("jTextArea1"); // NOI18N
					jScrollPane5.setViewportView(jTextArea1);
					
					jCheckBox1.setText(resourceMap.getString("jCheckBox1.text")); // NOI18N
					jCheckBox1.setName("jCheckBox1"); // NOI18N
					
					jCheckBoxSubordinate1.setText(resourceMap.getString("jCheckBoxSubordinate1.text")); // NOI18N
					jCheckBoxSubordinate1.setName("jCheckBoxSubordinate1"); // NOI18N
					
					jCheckBoxMaster1.setText(resourceMap.getString("jCheckBoxMaster1.text")); // NOI18N
					jCheckBoxMaster1.setName("jCheckBoxMaster1"); // NOI18N
					
					// With DISPOSE_ON_CLOSE, the close box disposes the dialog, and windowClosed
					// is delivered only after disposal. formWindowClosed therefore runs both for
					// the close box and for any explicit dispose(). windowOpened fires only the
					// first time the dialog becomes visible, not each time it is shown again.
					setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
					setTitle(resourceMap.getString("AdvancedFind.title")); // NOI18N
					setBackground(resourceMap.getColor("AdvancedFind.background")); // NOI18N
					setName("AdvancedFind"); // NOI18N
					// This listener is added inside initComponents, so it exists once per call. A
					// second call would deliver each open and close event to formWindowOpened and
					// formWindowClosed twice.
					addWindowListener(new WindowAdapter() {
						public void windowClosed(WindowEvent evt) {
							formWindowClosed(evt);
						}

						public void windowOpened(WindowEvent evt) {
							formWindowOpened(evt);
						}
					});
			
					jButtonDone.setMnemonic('D');
					jButtonDone.setText(resourceMap.getString("jButtonDone.text")); // NOI18N
					jButtonDone.setMargin(new Insets(2, 12, 2, 12));
					jButtonDone.setMinimumSize(new Dimension(0, 0));
					jButtonDone.setName("jButtonDone"); // NOI18N
					jButtonDone.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonDoneActionPerformed(evt);
						}
					});
			
					jButtonFind.setMnemonic('F');
					jButtonFind.setText(resourceMap.getString("jButtonFind.text")); // NOI18N
					jButtonFind.setMargin(new Insets(2, 12, 2, 12));
					jButtonFind.setMinimumSize(new Dimension(0, 0));
					jButtonFind.setName("jButtonFind"); // NOI18N
					// A mouse click on Find runs jButtonFindMouseReleased, and also
					// jButtonFindActionPerformed when the button is released over itself. Alt+F
					// and keyboard activation run only the action handler. mouseReleased is
					// delivered to the component where the press began even after the pointer has
					// left it. In that case the mouse handler runs while no action fires.
					jButtonFind.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jButtonFindMouseReleased(evt);
						}
					});
					jButtonFind.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonFindActionPerformed(evt);
						}
					});
					
					jButtonView.setFont(resourceMap.getFont("jButtonView.font")); // NOI18N
					jButtonView.setMnemonic('V');
					jButtonView.setText(resourceMap.getString("jButtonView.text")); // NOI18N
					jButtonView.setMargin(new Insets(2, 12, 2, 12));
					jButtonView.setMinimumSize(new Dimension(0, 0));
					jButtonView.setName("jButtonView"); // NOI18N
					jButtonView.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonViewActionPerformed(evt);
						}
					});
			
					jButtonClear.setMnemonic('C');
					jButtonClear.setText(resourceMap.getString("jButtonClear.text")); // NOI18N
					jButtonClear.setMargin(new Insets(2, 12, 2, 12));
					jButtonClear.setName("jButtonClear"); // NOI18N
					jButtonClear.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonClearActionPerformed(evt);
						}
					});

					jTabbedPaneFind.setToolTipText(resourceMap.getString("jTabbedPaneFind.toolTipText")); // NOI18N
					jTabbedPaneFind.setFont(resourceMap.getFont("jTabbedPaneFind.font")); // NOI18N
					// The zero minimum matters only horizontally. The content layout uses the tab
					// pane's own minimum for width but pins its height at the preferred size.
					jTabbedPaneFind.setMinimumSize(new Dimension(0, 0));
					jTabbedPaneFind.setName("jTabbedPaneFind"); // NOI18N
					// The tab pane's mousePressed handler fires for presses on the tab strip. It
					// also fires for presses inside a tab wherever the component under the pointer
					// has no mouse listener of its own, for example empty panel space or plain
					// labels. The handler therefore cannot assume that a tab header was hit.
					jTabbedPaneFind.addMouseListener(new MouseAdapter() {
						public void mousePressed(MouseEvent evt) {
							jTabbedPaneFindMousePressed(evt);
						}
					});

					jPanel12.setFont(resourceMap.getFont("jPanel12.font")); // NOI18N
					jPanel12.setName("jPanel12"); // NOI18N
          
					// Check boxes fire their action handler on user clicks and doClick, but not on
					// setSelected. Restoring a saved state with setSelected therefore does not run
					// jCheckBoxRegularActionPerformed or any of the check box handlers registered
					// below.
					jCheckBoxRegular.setText(resourceMap.getString("jCheckBoxRegular.text")); // NOI18N
					jCheckBoxRegular.setName("jCheckBoxRegular"); // NOI18N
					jCheckBoxRegular.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxRegularActionPerformed(evt);
						}
					});
			
					jCheckBoxNormal.setText(resourceMap.getString("jCheckBoxNormal.text")); // NOI18N
					jCheckBoxNormal.setName("jCheckBoxNormal"); // NOI18N
					jCheckBoxNormal.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxNormalActionPerformed(evt);
						}
					});
			
					jCheckBoxDeferred.setText(resourceMap.getString("jCheckBoxDeferred.text")); // NOI18N
					jCheckBoxDeferred.setName("jCheckBoxDeferred"); // NOI18N
					jCheckBoxDeferred.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxDeferredActionPerformed(evt);
						}
					});
			
					jCheckBoxCompleted.setText(resourceMap.getString("jCheckBoxCompleted.text")); // NOI18N
					jCheckBoxCompleted.setName("jCheckBoxCompleted"); // NOI18N
					jCheckBoxCompleted.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxCompletedActionPerformed(evt);
						}
					});
			
					jCheckBoxCanceled.setText(resourceMap.getString("jCheckBoxCanceled.text")); // NOI18N
					// Passing null clears any explicitly set size, so the look and feel computes
					// the box's size again. The layout then pins it at that preferred size, so it
					// always shows at its natural size.
					jCheckBoxCanceled.setMaximumSize(null);
					jCheckBoxCanceled.setMinimumSize(null);
					jCheckBoxCanceled.setName("jCheckBoxCanceled"); // NOI18N
					jCheckBoxCanceled.setPreferredSize(null);
					jCheckBoxCanceled.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxCanceledActionPerformed(evt);
						}
					});
			
					jCheckBoxNoRepeat.setText(resourceMap.getString("jCheckBoxNoRepeat.text")); // NOI18N
					jCheckBoxNoRepeat.setName("jCheckBoxNoRepeat"); // NOI18N
					jCheckBoxNoRepeat.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxNoRepeatActionPerformed(evt);
						}
					});
			
					jCheckBoxDaily.setText(resourceMap.getString("jCheckBoxDaily.text")); // NOI18N
					jCheckBoxDaily.setName("jCheckBoxDaily"); // NOI18N
					jCheckBoxDaily.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxDailyActionPerformed(evt);
						}
					});
			
					jCheckBoxWeekly.setText(resourceMap.getString("jCheckBoxWeekly.text")); // NOI18N
					jCheckBoxWeekly.setName("jCheckBoxWeekly"); // NOI18N
					jCheckBoxWeekly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxWeeklyActionPerformed(evt);
						}
					});
			
					jCheckBoxMonthly.setText(resourceMap.getString("jCheckBoxMonthly.text")); // NOI18N
					jCheckBoxMonthly.setName("jCheckBoxMonthly"); // NOI18N
					jCheckBoxMonthly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxMonthlyActionPerformed(evt);
						}
					});
			
					jCheckBoxYearly.setText(resourceMap.getString("jCheckBoxYearly.text")); // NOI18N
					jCheckBoxYearly.setName("jCheckBoxYearly"); // NOI18N
					jCheckBoxYearly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxYearlyActionPerformed(evt);
						}
					});
			
					jCheckBoxFree.setText(resourceMap.getString("jCheckBoxFree.text")); // NOI18N
					jCheckBoxFree.setName("jCheckBoxFree"); // NOI18N
					jCheckBoxFree.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFreeActionPerformed(evt);
						}
					});
			
					jCheckBoxTentative.setText(resourceMap.getString("jCheckBoxTentative.text")); // NOI18N
					jCheckBoxTentative.setName("jCheckBoxTentative"); // NOI18N
					jCheckBoxTentative.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTentativeActionPerformed(evt);
						}
					});
			
					jCheckBoxBusy.setText(resourceMap.getString("jCheckBoxBusy.text")); // NOI18N
					jCheckBoxBusy.setName("jCheckBoxBusy"); // NOI18N
					jCheckBoxBusy.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxBusyActionPerformed(evt);
						}
					});
			
					jCheckBoxOutOfOffice.setText(resourceMap.getString("jCheckBoxOutOfOffice.text")); // NOI18N
					jCheckBoxOutOfOffice.setName("jCheckBoxOutOfOffice"); // NOI18N
					jCheckBoxOutOfOffice.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxOutOfOfficeActionPerformed(evt);
						}
					});

					// The title comes from the resource map, so this panel and jPanel6 change with
					// the resource file.
					jPanelPriorityUrgency.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanelPriorityUrgency.border.title"))); // NOI18N
					jPanelPriorityUrgency.setName("jPanelPriorityUrgency"); // NOI18N
			
					// The model is installed before the action listener is attached. A JComboBox
					// fires actionPerformed on programmatic selection changes as well as user
					// ones, so this order keeps jComboBoxUrgencyActionPerformed from running
					// during construction. Any later setSelectedIndex or setSelectedItem on this
					// box will run it. Index 0 is "None" and indexes 1 to 4 are "A" to "D", so
					// index 2 means "B".
					jComboBoxUrgency.setModel(new DefaultComboBoxModel<>(new String[] { "None", "A", "B", "C", "D" }));
					jComboBoxUrgency.setName("jComboBoxUrgency"); // NOI18N
					jComboBoxUrgency.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxUrgencyActionPerformed(evt);
						}
					});
			
					// Index and priority coincide: index 0 is "None" and index n shows "n" for n
					// from 1 to 9, so index 3 is priority "3". As with the urgency box, the model
					// is set before the listener, so building the model never reaches the handler.
					jComboBoxPriority.setModel(new DefaultComboBoxModel<>(new String[] { "None", "1", "2", "3", "4", "5", "6", "7", "8", "9" }));
					jComboBoxPriority.setName("jComboBoxPriority"); // NOI18N
					jComboBoxPriority.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxPriorityActionPerformed(evt);
						}
					});
			
					// buttonGroup10 holds the three priority relations and buttonGroup11 the three
					// urgency relations. The add calls alternate between the groups, but
					// membership depends only on which group each button is added to, never on the
					// order. LE starts selected in both groups. A ButtonGroup cannot be emptied by
					// clicking, so the user can never leave either group without a relation.
					buttonGroup10.add(jRadioButtonPriorityLE);
					// setSelected does not fire an ActionEvent, and the listener is attached
					// afterwards anyway. Preselecting LE therefore never runs
					// jRadioButtonPriorityLEActionPerformed.
					jRadioButtonPriorityLE.setSelected(true);
					jRadioButtonPriorityLE.setText(resourceMap.getString("jRadioButtonPriorityLE.text")); // NOI18N
					jRadioButtonPriorityLE.setName("jRadioButtonPriorityLE"); // NOI18N
					jRadioButtonPriorityLE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonPriorityLEActionPerformed(evt);
						}
					});
			
					buttonGroup11.add(jRadioButtonUrgencyLE);
					jRadioButtonUrgencyLE.setSelected(true);
					jRadioButtonUrgencyLE.setText(resourceMap.getString("jRadioButtonUrgencyLE.text")); // NOI18N
					jRadioButtonUrgencyLE.setName("jRadioButtonUrgencyLE"); // NOI18N
					jRadioButtonUrgencyLE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonUrgencyLEActionPerformed(evt);
						}
					});
			
					buttonGroup10.add(jRadioButtonPriorityEQ);
					jRadioButtonPriorityEQ.setText(resourceMap.getString("jRadioButtonPriorityEQ.text")); // NOI18N
					jRadioButtonPriorityEQ.setName("jRadioButtonPriorityEQ"); // NOI18N
					jRadioButtonPriorityEQ.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonPriorityEQActionPerformed(evt);
						}
					});
			
					buttonGroup11.add(jRadioButtonUrgencyEQ);
					jRadioButtonUrgencyEQ.setText(resourceMap.getString("jRadioButtonUrgencyEQ.text")); // NOI18N
					jRadioButtonUrgencyEQ.setName("jRadioButtonUrgencyEQ"); // NOI18N
					jRadioButtonUrgencyEQ.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonUrgencyEQActionPerformed(evt);
						}
					});
			
					buttonGroup10.add(jRadioButtonPriorityGE);
					jRadioButtonPriorityGE.setText(resourceMap.getString("jRadioButtonPriorityGE.text")); // NOI18N
					jRadioButtonPriorityGE.setName("jRadioButtonPriorityGE"); // NOI18N
					jRadioButtonPriorityGE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonPriorityGEActionPerformed(evt);
						}
					});
			
					buttonGroup11.add(jRadioButtonUrgencyGE);
					jRadioButtonUrgencyGE.setText(resourceMap.getString("jRadioButtonUrgencyGE.text")); // NOI18N
					jRadioButtonUrgencyGE.setName("jRadioButtonUrgencyGE"); // NOI18N
					jRadioButtonUrgencyGE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonUrgencyGEActionPerformed(evt);
						}
					});
			
					jLabel6.setFont(resourceMap.getFont("jLabel6.font")); // NOI18N
					jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
					jLabel6.setName("jLabel6"); // NOI18N
			
					jLabel7.setFont(resourceMap.getFont("jLabel7.font")); // NOI18N
					jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
					jLabel7.setName("jLabel7"); // NOI18N
			
					jLabel29.setForeground(resourceMap.getColor("jLabel29.foreground")); // NOI18N
					jLabel29.setText(resourceMap.getString("jLabel29.text")); // NOI18N
					jLabel29.setName("jLabel29"); // NOI18N
			
					// jLabel44 takes its colour from the jLabel29.foreground key, so the two note
					// lines always share one colour. Editing that resource entry changes both
					// labels.
					jLabel44.setForeground(resourceMap.getColor("jLabel29.foreground")); // NOI18N
					jLabel44.setText(resourceMap.getString("jLabel44.text")); // NOI18N
					jLabel44.setName("jLabel44"); // NOI18N
			
					jLabelMaster.setFont(resourceMap.getFont("jLabelMaster.font")); // NOI18N
					jLabelMaster.setText(resourceMap.getString("jLabelMaster.text")); // NOI18N
					jLabelMaster.setName("jLabelMaster"); // NOI18N
			
					jCheckBoxMasterOnly.setText(resourceMap.getString("jCheckBoxMasterOnly.text")); // NOI18N
					jCheckBoxMasterOnly.setName("jCheckBoxMasterOnly"); // NOI18N
					jCheckBoxMasterOnly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxMasterOnlyActionPerformed(evt);
						}
					});
			
					// Every component handed to a GroupLayout has to appear in both its horizontal
					// and its vertical group. A component placed on only one axis makes the panel
					// throw an IllegalStateException the first time it is laid out. Adding or
					// removing a widget therefore means editing both setHorizontalGroup and
					// setVerticalGroup.
					GroupLayout jPanelPriorityUrgencyLayout = new GroupLayout(jPanelPriorityUrgency);
					jPanelPriorityUrgency.setLayout(jPanelPriorityUrgencyLayout);
					// In the layout calls below, createParallelGroup(1) aligns children on their
					// leading edge, 2 on the trailing edge, 3 on the text baseline and 4 on the
					// centre. addPreferredGap(0) is a related-size gap and addPreferredGap(1) an
					// unrelated one. add(n, n, n) is a fixed gap of n pixels. A component added
					// with PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE is pinned to its own
					// preferred size. One added with DEFAULT_SIZE, n, Short.MAX_VALUE prefers n
					// pixels and takes any extra space.
					jPanelPriorityUrgencyLayout.setHorizontalGroup(
							jPanelPriorityUrgencyLayout.createParallelGroup(1)
							.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
									.add(jPanelPriorityUrgencyLayout.createParallelGroup(1)
											.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
													.add(jPanelPriorityUrgencyLayout.createParallelGroup(1)
															.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
																	.add(15, 15, 15)
																	.add(jLabel6))
															.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
																	.addContainerGap()
																	.add(jLabel7)))
													.addPreferredGap(0)
													.add(jPanelPriorityUrgencyLayout.createParallelGroup(1)
															.add(jComboBoxUrgency, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.add(jComboBoxPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
													.addPreferredGap(0)
													.add(jPanelPriorityUrgencyLayout.createParallelGroup(1)
															.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
																	.add(jRadioButtonUrgencyLE)
																	.addPreferredGap(0)
																	.add(jRadioButtonUrgencyEQ)
																	.addPreferredGap(0)
																	.add(jRadioButtonUrgencyGE))
															.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
																	.add(jRadioButtonPriorityLE)
																	.addPreferredGap(0)
																	.add(jRadioButtonPriorityEQ)
																	.addPreferredGap(0)
																	.add(jRadioButtonPriorityGE))))
											.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
													.addContainerGap()
													.add(jLabel29, GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE))
											.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
													.addContainerGap()
													.add(jLabel44, GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE))
											.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
													.addContainerGap()
													.add(jLabelMaster)
													.add(18, 18, 18)
													.add(jCheckBoxMasterOnly)))
									.addContainerGap())
							);
					// The priority and urgency rows are centred on their combo boxes with a fixed
					// 11 pixels between them. The two note labels touch with no gap. The bottom
					// container gap prefers 53 pixels and grows, so extra height collects under
					// the master-only row.
					jPanelPriorityUrgencyLayout.setVerticalGroup(
							jPanelPriorityUrgencyLayout.createParallelGroup(1)
							.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
									.add(jPanelPriorityUrgencyLayout.createParallelGroup(4)
											.add(jComboBoxPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonPriorityLE)
											.add(jRadioButtonPriorityEQ)
											.add(jRadioButtonPriorityGE)
											.add(jLabel6))
									.add(11, 11, 11)
									.add(jPanelPriorityUrgencyLayout.createParallelGroup(4)
											.add(jComboBoxUrgency, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonUrgencyEQ)
											.add(jRadioButtonUrgencyGE)
											.add(jRadioButtonUrgencyLE)
											.add(jLabel7))
									.addPreferredGap(1)
									.add(jLabel29)
									.add(0, 0, 0)
									.add(jLabel44)
									.addPreferredGap(1)
									.add(jPanelPriorityUrgencyLayout.createParallelGroup(3)
											.add(jLabelMaster)
											.add(jCheckBoxMasterOnly))
									.addContainerGap(53, Short.MAX_VALUE))
							);
			
					jLabel5.setFont(resourceMap.getFont("jLabel5.font")); // NOI18N
					jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
					jLabel5.setName("jLabel5"); // NOI18N
			
					jLabel9.setFont(resourceMap.getFont("jLabel9.font")); // NOI18N
					jLabel9.setText(resourceMap.getString("jLabel9.text")); // NOI18N
					jLabel9.setName("jLabel9"); // NOI18N
			
					jLabel26.setFont(resourceMap.getFont("jLabel26.font")); // NOI18N
					jLabel26.setText(resourceMap.getString("jLabel26.text")); // NOI18N
					jLabel26.setName("jLabel26"); // NOI18N
			
					jLabel12.setFont(resourceMap.getFont("jLabel12.font")); // NOI18N
					jLabel12.setText(resourceMap.getString("jLabel12.text")); // NOI18N
					jLabel12.setName("jLabel12"); // NOI18N
			
					jCheckBoxTimed.setText(resourceMap.getString("jCheckBoxTimed.text")); // NOI18N
					jCheckBoxTimed.setName("jCheckBoxTimed"); // NOI18N
					jCheckBoxTimed.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTimedActionPerformed(evt);
						}
					});
			
					jCheckBoxUntimed.setText(resourceMap.getString("jCheckBoxUntimed.text")); // NOI18N
					jCheckBoxUntimed.setName("jCheckBoxUntimed"); // NOI18N
					jCheckBoxUntimed.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxUntimedActionPerformed(evt);
						}
					});
			
					jLabel48.setForeground(resourceMap.getColor("jLabel48.foreground")); // NOI18N
					jLabel48.setText(resourceMap.getString("jLabel48.text")); // NOI18N
					jLabel48.setName("jLabel48"); // NOI18N
			
					jLabel49.setForeground(resourceMap.getColor("jLabel49.foreground")); // NOI18N
					jLabel49.setText(resourceMap.getString("jLabel49.text")); // NOI18N
					jLabel49.setName("jLabel49"); // NOI18N
			
					jCheckBoxAbsent.setText(resourceMap.getString("jCheckBoxAbsent.text")); // NOI18N
					jCheckBoxAbsent.setName("jCheckBoxAbsent"); // NOI18N
					jCheckBoxAbsent.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxAbsentActionPerformed(evt);
						}
					});
			
					// Horizontally the row labels are trailing-aligned so they end at one x.
					// Columns of check boxes follow, with a fixed 9 pixels before the third
					// column. Absent and Yearly form a last column after a fixed 18 pixels. The
					// priority panel and the note labels span the full width.
					GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
					jPanel12.setLayout(jPanel12Layout);
					jPanel12Layout.setHorizontalGroup(
							jPanel12Layout.createParallelGroup(1)
							.add(jPanel12Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel12Layout.createParallelGroup(1)
											.add(jPanelPriorityUrgency, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
											.add(jPanel12Layout.createSequentialGroup()
													.add(jPanel12Layout.createParallelGroup(1)
															.add(2, jLabel12)
															.add(2, jLabel26)
															.add(2, jLabel5)
															.add(2, jLabel9))
													.addPreferredGap(0)
													.add(jPanel12Layout.createParallelGroup(1)
															.add(jCheckBoxFree)
															.add(jCheckBoxNormal)
															.add(jCheckBoxNoRepeat)
															.add(jCheckBoxTimed))
													.addPreferredGap(0)
													.add(jPanel12Layout.createParallelGroup(1)
															.add(jCheckBoxDeferred)
															.add(jCheckBoxTentative)
															.add(jCheckBoxDaily)
															.add(jCheckBoxUntimed))
													.add(9, 9, 9)
													.add(jPanel12Layout.createParallelGroup(1)
															.add(jCheckBoxWeekly)
															.add(jCheckBoxCompleted)
															.add(jCheckBoxBusy))
													.addPreferredGap(0)
													.add(jPanel12Layout.createParallelGroup(1)
															.add(jCheckBoxOutOfOffice)
															.add(jPanel12Layout.createSequentialGroup()
																	.add(jPanel12Layout.createParallelGroup(1)
																			.add(jCheckBoxMonthly)
																			.add(jCheckBoxCanceled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																	.add(18, 18, 18)
																	.add(jPanel12Layout.createParallelGroup(1)
																			.add(jCheckBoxAbsent)
																			.add(jCheckBoxYearly)))))
											.add(jCheckBoxRegular)
											.add(jLabel48)
											.add(jLabel49))
									.addContainerGap())
							);
					// Vertically, the repeat and status rows align on the text baseline, while the
					// availability and timed rows are centred. The priority panel at the bottom
					// takes all extra height. The jLabel48 and jLabel49 lines are stacked with no
					// gap.
					jPanel12Layout.setVerticalGroup(
							jPanel12Layout.createParallelGroup(1)
							.add(jPanel12Layout.createSequentialGroup()
									.addContainerGap()
									.add(jCheckBoxRegular)
									.addPreferredGap(1)
									.add(jLabel48)
									.add(0, 0, 0)
									.add(jLabel49)
									.addPreferredGap(1)
									.add(jPanel12Layout.createParallelGroup(3)
											.add(jCheckBoxNoRepeat)
											.add(jCheckBoxDaily)
											.add(jCheckBoxWeekly)
											.add(jCheckBoxMonthly)
											.add(jLabel9)
											.add(jCheckBoxYearly))
									.addPreferredGap(0)
									.add(jPanel12Layout.createParallelGroup(3)
											.add(jCheckBoxNormal)
											.add(jCheckBoxCompleted)
											.add(jCheckBoxCanceled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jLabel5)
											.add(jCheckBoxDeferred)
											.add(jCheckBoxAbsent))
									.addPreferredGap(0)
									.add(jPanel12Layout.createParallelGroup(4)
											.add(jLabel26)
											.add(jCheckBoxFree)
											.add(jCheckBoxTentative)
											.add(jCheckBoxBusy)
											.add(jCheckBoxOutOfOffice))
									.addPreferredGap(1)
									.add(jPanel12Layout.createParallelGroup(4)
											.add(jCheckBoxUntimed)
											.add(jCheckBoxTimed)
											.add(jLabel12))
									.addPreferredGap(1)
									.add(jPanelPriorityUrgency, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addContainerGap())
							);
			
					// Tab indices follow the order of the addTab calls: 0 is this panel, 1 is
					// jPanel14, 2 is jPanel15, 3 is jPanel9, 4 is jPanel11, 5 is jPanel10, 6 is
					// jPanel13 and 7 is jPanel2. Any code that selects a tab by index, or reads
					// getSelectedIndex, depends on this order, and moving one addTab shifts every
					// index after it.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel12.TabConstraints.tabTitle"), jPanel12); // NOI18N
			
					jPanel14.setName("jPanel14"); // NOI18N

					jCheckBoxFloatHasSeparateSettings.setText(resourceMap.getString("jCheckBoxFloatHasSeparateSettings.text")); // NOI18N
					jCheckBoxFloatHasSeparateSettings.setToolTipText(resourceMap.getString("jCheckBoxFloatHasSeparateSettings.toolTipText")); // NOI18N
					jCheckBoxFloatHasSeparateSettings.setName("jCheckBoxFloatHasSeparateSettings"); // NOI18N
					jCheckBoxFloatHasSeparateSettings.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatHasSeparateSettingsActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatNormal.setText(resourceMap.getString("jCheckBoxFloatNormal.text")); // NOI18N
					jCheckBoxFloatNormal.setName("jCheckBoxFloatNormal"); // NOI18N
					jCheckBoxFloatNormal.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatNormalActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatDeferred.setText(resourceMap.getString("jCheckBoxFloatDeferred.text")); // NOI18N
					jCheckBoxFloatDeferred.setName("jCheckBoxFloatDeferred"); // NOI18N
					jCheckBoxFloatDeferred.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatDeferredActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatCompleted.setText(resourceMap.getString("jCheckBoxFloatCompleted.text")); // NOI18N
					jCheckBoxFloatCompleted.setName("jCheckBoxFloatCompleted"); // NOI18N
					jCheckBoxFloatCompleted.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatCompletedActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatCanceled.setText(resourceMap.getString("jCheckBoxFloatCanceled.text")); // NOI18N
					// The floating tab's Canceled box gets the same reset as on the first tab:
					// computed sizes, then pinned at preferred size by jPanel14Layout.
					jCheckBoxFloatCanceled.setMaximumSize(null);
					jCheckBoxFloatCanceled.setMinimumSize(null);
					jCheckBoxFloatCanceled.setName("jCheckBoxFloatCanceled"); // NOI18N
					jCheckBoxFloatCanceled.setPreferredSize(null);
					jCheckBoxFloatCanceled.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatCanceledActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatNoRepeat.setText(resourceMap.getString("jCheckBoxFloatNoRepeat.text")); // NOI18N
					jCheckBoxFloatNoRepeat.setName("jCheckBoxFloatNoRepeat"); // NOI18N
					jCheckBoxFloatNoRepeat.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatNoRepeatActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatDaily.setText(resourceMap.getString("jCheckBoxFloatDaily.text")); // NOI18N
					jCheckBoxFloatDaily.setName("jCheckBoxFloatDaily"); // NOI18N
					jCheckBoxFloatDaily.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatDailyActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatWeekly.setText(resourceMap.getString("jCheckBoxFloatWeekly.text")); // NOI18N
					jCheckBoxFloatWeekly.setName("jCheckBoxFloatWeekly"); // NOI18N
					jCheckBoxFloatWeekly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatWeeklyActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatMonthly.setText(resourceMap.getString("jCheckBoxFloatMonthly.text")); // NOI18N
					jCheckBoxFloatMonthly.setName("jCheckBoxFloatMonthly"); // NOI18N
					jCheckBoxFloatMonthly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatMonthlyActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatYearly.setText(resourceMap.getString("jCheckBoxFloatYearly.text")); // NOI18N
					jCheckBoxFloatYearly.setName("jCheckBoxFloatYearly"); // NOI18N
					jCheckBoxFloatYearly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatYearlyActionPerformed(evt);
						}
					});
			
					jLabel62.setFont(resourceMap.getFont("jLabel62.font")); // NOI18N
					jLabel62.setText(resourceMap.getString("jLabel62.text")); // NOI18N
					jLabel62.setName("jLabel62"); // NOI18N
			
					jCheckBoxFloatFree.setText(resourceMap.getString("jCheckBoxFloatFree.text")); // NOI18N
					jCheckBoxFloatFree.setName("jCheckBoxFloatFree"); // NOI18N
					jCheckBoxFloatFree.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatFreeActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatTentative.setText(resourceMap.getString("jCheckBoxFloatTentative.text")); // NOI18N
					jCheckBoxFloatTentative.setName("jCheckBoxFloatTentative"); // NOI18N
					jCheckBoxFloatTentative.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatTentativeActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatBusy.setText(resourceMap.getString("jCheckBoxFloatBusy.text")); // NOI18N
					jCheckBoxFloatBusy.setName("jCheckBoxFloatBusy"); // NOI18N
					jCheckBoxFloatBusy.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatBusyActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatOutOfOffice.setText(resourceMap.getString("jCheckBoxFloatOutOfOffice.text")); // NOI18N
					jCheckBoxFloatOutOfOffice.setName("jCheckBoxFloatOutOfOffice"); // NOI18N
					jCheckBoxFloatOutOfOffice.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatOutOfOfficeActionPerformed(evt);
						}
					});
			
					// Unlike the matching panels on the first and third tabs, this border title is
					// a literal and not a resource lookup. It stays the same whatever resource
					// file is loaded.
					jPanel5.setBorder(BorderFactory.createTitledBorder("Priority & Urgency")); // NOI18N
					jPanel5.setName("jPanel5"); // NOI18N
			
					// This box has the same items and index meaning as jComboBoxUrgency: index 0
					// is "None" and 1 to 4 are "A" to "D". The model is set before the listener.
					jComboBoxFloatUrgency.setModel(new DefaultComboBoxModel<>(new String[] { "None", "A", "B", "C", "D" }));
					jComboBoxFloatUrgency.setName("jComboBoxFloatUrgency"); // NOI18N
					jComboBoxFloatUrgency.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxFloatUrgencyActionPerformed(evt);
						}
					});
			
					// Priority index n is priority n for 1 to 9, and index 0 is "None".
					jComboBoxFloatPriority.setModel(new DefaultComboBoxModel<>(new String[] { "None", "1", "2", "3", "4", "5", "6", "7", "8", "9" }));
					jComboBoxFloatPriority.setName("jComboBoxFloatPriority"); // NOI18N
					jComboBoxFloatPriority.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxFloatPriorityActionPerformed(evt);
						}
					});
			
					// The floating tab uses buttonGroup13 for priority and buttonGroup14 for
					// urgency, with LE preselected in each. Its relations are independent of the
					// first tab's groups.
					buttonGroup13.add(jRadioButtonFloatPriorityLE);
					jRadioButtonFloatPriorityLE.setSelected(true);
					jRadioButtonFloatPriorityLE.setText(resourceMap.getString("jRadioButtonFloatPriorityLE.text")); // NOI18N
					jRadioButtonFloatPriorityLE.setName("jRadioButtonFloatPriorityLE"); // NOI18N
					jRadioButtonFloatPriorityLE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonFloatPriorityLEActionPerformed(evt);
						}
					});
			
					buttonGroup14.add(jRadioButtonFloatUrgencyLE);
					jRadioButtonFloatUrgencyLE.setSelected(true);
					jRadioButtonFloatUrgencyLE.setText(resourceMap.getString("jRadioButtonFloatUrgencyLE.text")); // NOI18N
					jRadioButtonFloatUrgencyLE.setName("jRadioButtonFloatUrgencyLE"); // NOI18N
					jRadioButtonFloatUrgencyLE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonFloatUrgencyLEActionPerformed(evt);
						}
					});
			
					buttonGroup13.add(jRadioButtonFloatPriorityEQ);
					jRadioButtonFloatPriorityEQ.setText(resourceMap.getString("jRadioButtonFloatPriorityEQ.text")); // NOI18N
					jRadioButtonFloatPriorityEQ.setName("jRadioButtonFloatPriorityEQ"); // NOI18N
					jRadioButtonFloatPriorityEQ.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonFloatPriorityEQActionPerformed(evt);
						}
					});
			
					buttonGroup14.add(jRadioButtonFloatUrgencyEQ);
					jRadioButtonFloatUrgencyEQ.setText(resourceMap.getString("jRadioButtonFloatUrgencyEQ.text")); // NOI18N
					jRadioButtonFloatUrgencyEQ.setName("jRadioButtonFloatUrgencyEQ"); // NOI18N
					jRadioButtonFloatUrgencyEQ.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonFloatUrgencyEQActionPerformed(evt);
						}
					});
			
					buttonGroup13.add(jRadioButtonFloatPriorityGE);
					jRadioButtonFloatPriorityGE.setText(resourceMap.getString("jRadioButtonFloatPriorityGE.text")); // NOI18N
					jRadioButtonFloatPriorityGE.setName("jRadioButtonFloatPriorityGE"); // NOI18N
					jRadioButtonFloatPriorityGE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonFloatPriorityGEActionPerformed(evt);
						}
					});
			
					buttonGroup14.add(jRadioButtonFloatUrgencyGE);
					jRadioButtonFloatUrgencyGE.setText(resourceMap.getString("jRadioButtonFloatUrgencyGE.text")); // NOI18N
					jRadioButtonFloatUrgencyGE.setName("jRadioButtonFloatUrgencyGE"); // NOI18N
					jRadioButtonFloatUrgencyGE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonFloatUrgencyGEActionPerformed(evt);
						}
					});
			
					jLabel2.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
					jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
					jLabel2.setName("jLabel2"); // NOI18N
			
					jLabel16.setFont(resourceMap.getFont("jLabel16.font")); // NOI18N
					jLabel16.setText(resourceMap.getString("jLabel16.text")); // NOI18N
					jLabel16.setName("jLabel16"); // NOI18N
			
					// jLabel28 reads the jLabel43.foreground key, so it always matches jLabel43.
					// The two lines are stacked with no gap, so they read as one note.
					jLabel28.setForeground(resourceMap.getColor("jLabel43.foreground")); // NOI18N
					jLabel28.setText(resourceMap.getString("jLabel28.text")); // NOI18N
					jLabel28.setName("jLabel28"); // NOI18N
			
					jLabel43.setForeground(resourceMap.getColor("jLabel43.foreground")); // NOI18N
					jLabel43.setText(resourceMap.getString("jLabel43.text")); // NOI18N
					jLabel43.setName("jLabel43");
					
					jLabelFloatMasterOnly.setFont(resourceMap.getFont("jLabelFloatMasterOnly.font")); // NOI18N
					jLabelFloatMasterOnly.setText(resourceMap.getString("jLabelFloatMasterOnly.text")); // NOI18N
					jLabelFloatMasterOnly.setName("jLabelFloatMasterOnly"); // NOI18N
	
					jCheckBoxFloatMasterOnly.setText(resourceMap.getString("jCheckBoxFloatMasterOnly.text")); // NOI18N
					jCheckBoxFloatMasterOnly.setName("jCheckBoxFloatMasterOnly"); // NOI18N
					jCheckBoxFloatMasterOnly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatMasterOnlyActionPerformed(evt);
						}
					});
					
					GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
					jPanel5.setLayout(jPanel5Layout);
					// The priority label is indented by the trailing alignment of its column. The
					// master-only box sits a fixed 21 pixels into the next column, and a fixed 177
					// pixels closes the first row. The notes prefer 476 pixels and grow. jLabel43
					// starts a fixed 10 pixels in, while jLabel28 starts at the container gap.
					jPanel5Layout.setHorizontalGroup(
							jPanel5Layout.createParallelGroup(1)
							.add(jPanel5Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel5Layout.createParallelGroup(1)
											.add(2, jLabelFloatMasterOnly)
											.add(2, jLabel2)
											.add(2, jLabel16))
									.add(jPanel5Layout.createParallelGroup(1)
											.add(jPanel5Layout.createSequentialGroup()
													.addPreferredGap(0)
													.add(jPanel5Layout.createParallelGroup(1)
															.add(jComboBoxFloatUrgency, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.add(jComboBoxFloatPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
													.addPreferredGap(0)
													.add(jPanel5Layout.createParallelGroup(1)
															.add(jPanel5Layout.createSequentialGroup()
																	.add(jRadioButtonFloatUrgencyLE)
																	.addPreferredGap(0)
																	.add(jRadioButtonFloatUrgencyEQ)
																	.addPreferredGap(0)
																	.add(jRadioButtonFloatUrgencyGE))
															.add(jPanel5Layout.createSequentialGroup()
																	.add(jRadioButtonFloatPriorityLE)
																	.addPreferredGap(0)
																	.add(jRadioButtonFloatPriorityEQ)
																	.addPreferredGap(0)
																	.add(jRadioButtonFloatPriorityGE))))
											.add(jPanel5Layout.createSequentialGroup()
													.add(21, 21, 21)
													.add(jCheckBoxFloatMasterOnly)))
									.add(177, 177, 177))
							.add(jPanel5Layout.createSequentialGroup()
									.add(10, 10, 10)
									.add(jLabel43, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)
									.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
							.add(jPanel5Layout.createSequentialGroup()
									.addContainerGap()
									.add(jLabel28, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)
									.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
							);
					// The two combo rows are centred with a fixed 11 pixels between them. The
					// notes touch, and a fixed 6 pixels separates them from the master-only row.
					jPanel5Layout.setVerticalGroup(
							jPanel5Layout.createParallelGroup(1)
							.add(jPanel5Layout.createSequentialGroup()
									.add(jPanel5Layout.createParallelGroup(4)
											.add(jComboBoxFloatPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonFloatPriorityLE)
											.add(jRadioButtonFloatPriorityEQ)
											.add(jRadioButtonFloatPriorityGE)
											.add(jLabel16))
									.add(11, 11, 11)
									.add(jPanel5Layout.createParallelGroup(4)
											.add(jComboBoxFloatUrgency, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonFloatUrgencyEQ)
											.add(jRadioButtonFloatUrgencyGE)
											.add(jRadioButtonFloatUrgencyLE)
											.add(jLabel2))
									.addPreferredGap(1)
									.add(jLabel28)
									.add(0, 0, 0)
									.add(jLabel43)
									.add(6, 6, 6)
									.add(jPanel5Layout.createParallelGroup(3)
											.add(jLabelFloatMasterOnly)
											.add(jCheckBoxFloatMasterOnly))
									.addContainerGap())
							);
					
					jLabel13.setFont(resourceMap.getFont("jLabel13.font")); // NOI18N
					jLabel13.setText(resourceMap.getString("jLabel13.text")); // NOI18N
					jLabel13.setName("jLabel13"); // NOI18N
	
					// jLabel14 uses the jLabel13.font key, so the two row labels on the floating
					// tab always share one font.
					jLabel14.setFont(resourceMap.getFont("jLabel13.font")); // NOI18N
					jLabel14.setText(resourceMap.getString("jLabel14.text")); // NOI18N
					jLabel14.setName("jLabel14"); // NOI18N
			
					jCheckBoxFloatDueToday.setText(resourceMap.getString("jCheckBoxFloatDueToday.text")); // NOI18N
					jCheckBoxFloatDueToday.setName("jCheckBoxFloatDueToday"); // NOI18N
					jCheckBoxFloatDueToday.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatDueTodayActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatOtherDay.setText(resourceMap.getString("jCheckBoxFloatOtherDay.text")); // NOI18N
					jCheckBoxFloatOtherDay.setName("jCheckBoxFloatOtherDay"); // NOI18N
					jCheckBoxFloatOtherDay.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatOtherDayActionPerformed(evt);
						}
					});
			
					jLabel22.setFont(resourceMap.getFont("jLabel22.font")); // NOI18N
					jLabel22.setText(resourceMap.getString("jLabel22.text")); // NOI18N
					jLabel22.setName("jLabel22"); // NOI18N
			
					jCheckBoxFloatNoDueDate.setText(resourceMap.getString("jCheckBoxFloatNoDueDate.text")); // NOI18N
					jCheckBoxFloatNoDueDate.setName("jCheckBoxFloatNoDueDate"); // NOI18N
					jCheckBoxFloatNoDueDate.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatNoDueDateActionPerformed(evt);
						}
					});
			
					jLabel11.setFont(resourceMap.getFont("jLabel11.font")); // NOI18N
					jLabel11.setText(resourceMap.getString("jLabel11.text")); // NOI18N
					jLabel11.setName("jLabel11"); // NOI18N
			
					jCheckBoxFloatTimed.setText(resourceMap.getString("jCheckBoxFloatTimed.text")); // NOI18N
					jCheckBoxFloatTimed.setName("jCheckBoxFloatTimed"); // NOI18N
					jCheckBoxFloatTimed.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatTimedActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatUntimed.setText(resourceMap.getString("jCheckBoxFloatUntimed.text")); // NOI18N
					jCheckBoxFloatUntimed.setName("jCheckBoxFloatUntimed"); // NOI18N
					jCheckBoxFloatUntimed.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatUntimedActionPerformed(evt);
						}
					});
			
					jCheckBoxFloat.setText(resourceMap.getString("jCheckBoxFloat.text")); // NOI18N
					jCheckBoxFloat.setName("jCheckBoxFloat"); // NOI18N
					jCheckBoxFloat.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatAbsent.setText(resourceMap.getString("jCheckBoxFloatAbsent.text")); // NOI18N
					jCheckBoxFloatAbsent.setName("jCheckBoxFloatAbsent"); // NOI18N
					jCheckBoxFloatAbsent.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatAbsentActionPerformed(evt);
						}
					});

					GroupLayout jPanel14Layout = new GroupLayout(jPanel14);
					jPanel14.setLayout(jPanel14Layout);
					// Float and HasSeparateSettings sit on their own rows, with trailing gaps of
					// 303 and 179 that may grow. jPanel5 is indented a fixed 8 pixels and
					// stretches. NoDueDate is placed a fixed 205 pixels from the panel's left
					// edge, not in a column, so it does not follow changes in label or column
					// widths.
					jPanel14Layout.setHorizontalGroup(
							jPanel14Layout.createParallelGroup(1)
							.add(jPanel14Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel14Layout.createParallelGroup(1)
											.add(2, jLabel14)
											.add(2, jLabel13)
											.add(2, jLabel62)
											.add(2, jLabel22)
											.add(2, jLabel11))
									.addPreferredGap(0)
									.add(jPanel14Layout.createParallelGroup(1)
											.add(jCheckBoxFloatFree)
											.add(jCheckBoxFloatNormal)
											.add(jCheckBoxFloatNoRepeat)
											.add(jCheckBoxFloatDueToday)
											.add(jCheckBoxFloatTimed))
									.add(4, 4, 4)
									.add(jPanel14Layout.createParallelGroup(1)
											.add(jCheckBoxFloatUntimed)
											.add(jCheckBoxFloatOtherDay)
											.add(jCheckBoxFloatTentative)
											.add(jCheckBoxFloatDeferred)
											.add(jCheckBoxFloatDaily))
									.addPreferredGap(0)
									.add(jPanel14Layout.createParallelGroup(1)
											.add(jCheckBoxFloatBusy)
											.add(jCheckBoxFloatCompleted)
											.add(jCheckBoxFloatWeekly))
									.addPreferredGap(1)
									.add(jPanel14Layout.createParallelGroup(1)
											.add(jCheckBoxFloatMonthly)
											.add(jCheckBoxFloatCanceled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jCheckBoxFloatOutOfOffice))
									.addPreferredGap(0)
									.add(jPanel14Layout.createParallelGroup(1)
											.add(jCheckBoxFloatAbsent)
											.add(jCheckBoxFloatYearly))
									.add(14, 14, 14))
                            .add(jPanel14Layout.createSequentialGroup()
                        		.addContainerGap()
                        		.add(jCheckBoxFloat)
                        		.addContainerGap(303, Short.MAX_VALUE))
                        	.add(jPanel14Layout.createSequentialGroup()
                        		.addContainerGap()
                        		.add(jCheckBoxFloatHasSeparateSettings)
                        		.addContainerGap(179, Short.MAX_VALUE))
                            .add(jPanel14Layout.createSequentialGroup()
                            	.add(8, 8, 8)
                            	.add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            	.addContainerGap())
                            .add(jPanel14Layout.createSequentialGroup()
                            	.add(205, 205, 205)
                            	.add(jCheckBoxFloatNoDueDate)
                            	.addContainerGap(154, Short.MAX_VALUE))
                    );
					// The right-hand stack of Monthly to OutOfOffice and the left grid are
					// trailing-aligned, so their bottom rows line up whichever is taller. jPanel5
					// prefers 194 pixels of height and takes any extra.
					jPanel14Layout.setVerticalGroup(
							jPanel14Layout.createParallelGroup(1)
							.add(jPanel14Layout.createSequentialGroup()
									.addContainerGap()
									.add(jCheckBoxFloat)
									.addPreferredGap(0)
									.add(jCheckBoxFloatHasSeparateSettings)
									.add(12, 12, 12)
									.add(jPanel14Layout.createParallelGroup(2)
											.add(jPanel14Layout.createSequentialGroup()
													.add(jPanel14Layout.createParallelGroup(3)
															.add(jCheckBoxFloatMonthly)
															.add(jCheckBoxFloatYearly))
													.addPreferredGap(0)
													.add(jPanel14Layout.createParallelGroup(3)
															.add(jCheckBoxFloatCanceled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.add(jCheckBoxFloatAbsent))
													.addPreferredGap(0)
													.add(jCheckBoxFloatOutOfOffice))
											.add(jPanel14Layout.createParallelGroup(1)
													.add(jPanel14Layout.createSequentialGroup()
															.add(jPanel14Layout.createParallelGroup(3)
																	.add(jCheckBoxFloatNoRepeat)
																	.add(jLabel14))
															.addPreferredGap(0)
															.add(jPanel14Layout.createParallelGroup(3)
																	.add(jCheckBoxFloatNormal)
																	.add(jLabel13))
															.addPreferredGap(0)
															.add(jPanel14Layout.createParallelGroup(3)
																	.add(jLabel62)
																	.add(jCheckBoxFloatFree)))
													.add(jPanel14Layout.createSequentialGroup()
															.add(jCheckBoxFloatWeekly)
															.addPreferredGap(0)
															.add(jCheckBoxFloatCompleted)
															.addPreferredGap(0)
															.add(jCheckBoxFloatBusy))
													.add(jPanel14Layout.createSequentialGroup()
															.add(jCheckBoxFloatDaily)
															.addPreferredGap(0)
															.add(jCheckBoxFloatDeferred)
															.addPreferredGap(0)
															.add(jCheckBoxFloatTentative))))
									.addPreferredGap(0)
									.add(jPanel14Layout.createParallelGroup(4)
											.add(jLabel22)
											.add(jCheckBoxFloatDueToday)
											.add(jCheckBoxFloatOtherDay)
											.add(jCheckBoxFloatNoDueDate))
									.addPreferredGap(0)
									.add(jPanel14Layout.createParallelGroup(4)
											.add(jCheckBoxFloatUntimed)
											.add(jCheckBoxFloatTimed)
											.add(jLabel11))
									.addPreferredGap(0)
									.add(jPanel5, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
									.addContainerGap())
							);
					
					// This is tab index 1. Moving this addTab shifts the indices of every tab
					// added after it.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel14.TabConstraints.tabTitle"), jPanel14); // NOI18N
					
					jPanel15.setName("jPanel15"); 

					jLabelEventType2.setFont(resourceMap.getFont("jLabelEventType2.font")); // NOI18N
					jLabelEventType2.setText(resourceMap.getString("jLabelEventType2.text")); // NOI18N
					jLabelEventType2.setToolTipText(resourceMap.getString("jLabelEventType2.toolTipText")); // NOI18N
					jLabelEventType2.setName("jLabelEventType2"); // NOI18N
			
					jCheckBoxTaskHasSeparateSettings.setText(resourceMap.getString("jCheckBoxTaskHasSeparateSettings.text")); // NOI18N
					jCheckBoxTaskHasSeparateSettings.setToolTipText(resourceMap.getString("jCheckBoxTaskHasSeparateSettings.toolTipText")); // NOI18N
					jCheckBoxTaskHasSeparateSettings.setName("jCheckBoxTaskHasSeparateSettings"); // NOI18N
					jCheckBoxTaskHasSeparateSettings.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskHasSeparateSettingsActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskNormal.setText(resourceMap.getString("jCheckBoxTaskNormal.text")); // NOI18N
					jCheckBoxTaskNormal.setName("jCheckBoxTaskNormal"); // NOI18N
					jCheckBoxTaskNormal.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskNormalActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskDeferred.setText(resourceMap.getString("jCheckBoxTaskDeferred.text")); // NOI18N
					jCheckBoxTaskDeferred.setName("jCheckBoxTaskDeferred"); // NOI18N
					jCheckBoxTaskDeferred.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskDeferredActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskCompleted.setText(resourceMap.getString("jCheckBoxTaskCompleted.text")); // NOI18N
					jCheckBoxTaskCompleted.setName("jCheckBoxTaskCompleted"); // NOI18N
					jCheckBoxTaskCompleted.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskCompletedActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskCanceled.setText(resourceMap.getString("jCheckBoxTaskCanceled.text")); // NOI18N
					// The task tab's Canceled box gets the same treatment: sizes computed by the
					// look and feel and pinned at preferred size in jPanel15Layout.
					jCheckBoxTaskCanceled.setMaximumSize(null);
					jCheckBoxTaskCanceled.setMinimumSize(null);
					jCheckBoxTaskCanceled.setName("jCheckBoxTaskCanceled"); // NOI18N
					jCheckBoxTaskCanceled.setPreferredSize(null);
					jCheckBoxTaskCanceled.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskCanceledActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskNoRepeat.setText(resourceMap.getString("jCheckBoxTaskNoRepeat.text")); // NOI18N
					jCheckBoxTaskNoRepeat.setName("jCheckBoxTaskNoRepeat"); // NOI18N
					jCheckBoxTaskNoRepeat.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskNoRepeatActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskDaily.setText(resourceMap.getString("jCheckBoxTaskDaily.text")); // NOI18N
					jCheckBoxTaskDaily.setName("jCheckBoxTaskDaily"); // NOI18N
					jCheckBoxTaskDaily.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskDailyActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskWeekly.setText(resourceMap.getString("jCheckBoxTaskWeekly.text")); // NOI18N
					jCheckBoxTaskWeekly.setName("jCheckBoxTaskWeekly"); // NOI18N
					jCheckBoxTaskWeekly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskWeeklyActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskMonthly.setText(resourceMap.getString("jCheckBoxTaskMonthly.text")); // NOI18N
					jCheckBoxTaskMonthly.setName("jCheckBoxTaskMonthly"); // NOI18N
					jCheckBoxTaskMonthly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskMonthlyActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskYearly.setText(resourceMap.getString("jCheckBoxTaskYearly.text")); // NOI18N
					jCheckBoxTaskYearly.setName("jCheckBoxTaskYearly"); // NOI18N
					jCheckBoxTaskYearly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskYearlyActionPerformed(evt);
						}
					});
			
					jLabel63.setFont(resourceMap.getFont("jLabel63.font")); // NOI18N
					jLabel63.setText(resourceMap.getString("jLabel63.text")); // NOI18N
					jLabel63.setName("jLabel63"); // NOI18N
			
					jCheckBoxTaskFree.setText(resourceMap.getString("jCheckBoxTaskFree.text")); // NOI18N
					jCheckBoxTaskFree.setName("jCheckBoxTaskFree"); // NOI18N
					jCheckBoxTaskFree.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskFreeActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskTentative.setText(resourceMap.getString("jCheckBoxTaskTentative.text")); // NOI18N
					jCheckBoxTaskTentative.setName("jCheckBoxTaskTentative"); // NOI18N
					jCheckBoxTaskTentative.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskTentativeActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskBusy.setText(resourceMap.getString("jCheckBoxTaskBusy.text")); // NOI18N
					jCheckBoxTaskBusy.setName("jCheckBoxTaskBusy"); // NOI18N
					jCheckBoxTaskBusy.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskBusyActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskOutOfOffice.setText(resourceMap.getString("jCheckBoxTaskOutOfOffice.text")); // NOI18N
					jCheckBoxTaskOutOfOffice.setName("jCheckBoxTaskOutOfOffice"); // NOI18N
					jCheckBoxTaskOutOfOffice.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskOutOfOfficeActionPerformed(evt);
						}
					});
			
					jPanel6.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel6.border.title"))); // NOI18N
					jPanel6.setName("jPanel6"); // NOI18N
			
					// The task urgency box uses the same mapping: index 0 is "None" and indexes 1
					// to 4 are "A" to "D".
					jComboBoxTaskUrgency.setModel(new DefaultComboBoxModel<>(new String[] { "None", "A", "B", "C", "D" }));
					jComboBoxTaskUrgency.setName("jComboBoxTaskUrgency"); // NOI18N
					jComboBoxTaskUrgency.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxTaskUrgencyActionPerformed(evt);
						}
					});
			
					// The task priority box uses the same mapping: index 0 is "None" and index n
					// means priority n.
					jComboBoxTaskPriority.setModel(new DefaultComboBoxModel<>(new String[] { "None", "1", "2", "3", "4", "5", "6", "7", "8", "9" }));
					jComboBoxTaskPriority.setName("jComboBoxTaskPriority"); // NOI18N
					jComboBoxTaskPriority.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxTaskPriorityActionPerformed(evt);
						}
					});
			
					// The task tab uses buttonGroup16 and buttonGroup17, again with LE
					// preselected. They are separate from the groups on the other two tabs.
					buttonGroup16.add(jRadioButtonTaskPriorityLE);
					jRadioButtonTaskPriorityLE.setSelected(true);
					jRadioButtonTaskPriorityLE.setText(resourceMap.getString("jRadioButtonTaskPriorityLE.text")); // NOI18N
					jRadioButtonTaskPriorityLE.setName("jRadioButtonTaskPriorityLE"); // NOI18N
					jRadioButtonTaskPriorityLE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonTaskPriorityLEActionPerformed(evt);
						}
					});
			
					buttonGroup17.add(jRadioButtonTaskUrgencyLE);
					jRadioButtonTaskUrgencyLE.setSelected(true);
					jRadioButtonTaskUrgencyLE.setText(resourceMap.getString("jRadioButtonTaskUrgencyLE.text")); // NOI18N
					jRadioButtonTaskUrgencyLE.setName("jRadioButtonTaskUrgencyLE"); // NOI18N
					jRadioButtonTaskUrgencyLE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonTaskUrgencyLEActionPerformed(evt);
						}
					});
			
					buttonGroup16.add(jRadioButtonTaskPriorityEQ);
					jRadioButtonTaskPriorityEQ.setText(resourceMap.getString("jRadioButtonTaskPriorityEQ.text")); // NOI18N
					jRadioButtonTaskPriorityEQ.setName("jRadioButtonTaskPriorityEQ"); // NOI18N
					jRadioButtonTaskPriorityEQ.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonTaskPriorityEQActionPerformed(evt);
						}
					});
			
					buttonGroup17.add(jRadioButtonTaskUrgencyEQ);
					jRadioButtonTaskUrgencyEQ.setText(resourceMap.getString("jRadioButtonTaskUrgencyEQ.text")); // NOI18N
					jRadioButtonTaskUrgencyEQ.setName("jRadioButtonTaskUrgencyEQ"); // NOI18N
					jRadioButtonTaskUrgencyEQ.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonTaskUrgencyEQActionPerformed(evt);
						}
					});
			
					buttonGroup16.add(jRadioButtonTaskPriorityGE);
					jRadioButtonTaskPriorityGE.setText(resourceMap.getString("jRadioButtonTaskPriorityGE.text")); // NOI18N
					jRadioButtonTaskPriorityGE.setName("jRadioButtonTaskPriorityGE"); // NOI18N
					jRadioButtonTaskPriorityGE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonTaskPriorityGEActionPerformed(evt);
						}
					});
			
					buttonGroup17.add(jRadioButtonTaskUrgencyGE);
					jRadioButtonTaskUrgencyGE.setText(resourceMap.getString("jRadioButtonTaskUrgencyGE.text")); // NOI18N
					jRadioButtonTaskUrgencyGE.setName("jRadioButtonTaskUrgencyGE"); // NOI18N
					jRadioButtonTaskUrgencyGE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonTaskUrgencyGEActionPerformed(evt);
						}
					});
			
					jLabel35.setFont(resourceMap.getFont("jLabel35.font")); // NOI18N
					jLabel35.setText(resourceMap.getString("jLabel35.text")); // NOI18N
					jLabel35.setName("jLabel35"); // NOI18N
			
					jLabel36.setFont(resourceMap.getFont("jLabel36.font")); // NOI18N
					jLabel36.setText(resourceMap.getString("jLabel36.text")); // NOI18N
					jLabel36.setName("jLabel36"); // NOI18N
			
					jLabel37.setForeground(resourceMap.getColor("jLabel37.foreground")); // NOI18N
					jLabel37.setText(resourceMap.getString("jLabel37.text")); // NOI18N
					jLabel37.setName("jLabel37"); // NOI18N
			
					// jLabel41 reuses the jLabel37.foreground key. Changing that entry recolours
					// both task notes together.
					jLabel41.setForeground(resourceMap.getColor("jLabel37.foreground")); // NOI18N
					jLabel41.setText(resourceMap.getString("jLabel41.text")); // NOI18N
					jLabel41.setName("jLabel41"); // NOI18N
			
					jLabelTaskMasterOnly.setFont(resourceMap.getFont("jLabelTaskMasterOnly.font")); // NOI18N
					jLabelTaskMasterOnly.setText(resourceMap.getString("jLabelTaskMasterOnly.text")); // NOI18N
					jLabelTaskMasterOnly.setName("jLabelTaskMasterOnly"); // NOI18N
	
					jCheckBoxTaskMasterOnly.setText(resourceMap.getString("jCheckBoxTaskMasterOnly.text")); // NOI18N
					jCheckBoxTaskMasterOnly.setName("jCheckBoxTaskMasterOnly"); // NOI18N
					jCheckBoxTaskMasterOnly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskMasterOnlyActionPerformed(evt);
						}
					});
					
					GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
					jPanel6.setLayout(jPanel6Layout);
					// The relation radios are laid out exactly as on the other two tabs. The
					// master-only box is indented a fixed 20 pixels in the second column. The
					// container gap on the right prefers 44 pixels and grows.
					jPanel6Layout.setHorizontalGroup(
							jPanel6Layout.createParallelGroup(1)
							.add(jPanel6Layout.createSequentialGroup()
									.add(jPanel6Layout.createParallelGroup(1)
											.add(jPanel6Layout.createSequentialGroup()
													.addContainerGap()
													.add(jPanel6Layout.createParallelGroup(1)
															.add(2, jLabel36)
															.add(2, jLabel35)
															.add(2, jLabelTaskMasterOnly))
													.add(jPanel6Layout.createParallelGroup(1)
															.add(jPanel6Layout.createSequentialGroup()
																	.addPreferredGap(0)
																	.add(jPanel6Layout.createParallelGroup(1)
																			.add(jComboBoxTaskUrgency, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																			.add(jComboBoxTaskPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																	.addPreferredGap(0)
																	.add(jPanel6Layout.createParallelGroup(1)
																			.add(jPanel6Layout.createSequentialGroup()
																					.add(jRadioButtonTaskUrgencyLE)
																					.addPreferredGap(0)
																					.add(jRadioButtonTaskUrgencyEQ)
																					.addPreferredGap(0)
																					.add(jRadioButtonTaskUrgencyGE))
																			.add(jPanel6Layout.createSequentialGroup()
																					.add(jRadioButtonTaskPriorityLE)
																					.addPreferredGap(0)
																					.add(jRadioButtonTaskPriorityEQ)
																					.addPreferredGap(0)
																					.add(jRadioButtonTaskPriorityGE))))
															.add(jPanel6Layout.createSequentialGroup()
																	.add(20, 20, 20)
																	.add(jCheckBoxTaskMasterOnly))))
											.add(jPanel6Layout.createSequentialGroup()
													.add(10, 10, 10)
													.add(jLabel41))
											.add(jPanel6Layout.createSequentialGroup()
													.addContainerGap()
													.add(jLabel37)))
									.addContainerGap(44, Short.MAX_VALUE))
							);
					
					// The two combo rows are centred with a fixed 11 pixels between them, followed
					// by a fixed 13 pixels before the notes, which touch. The bottom gap prefers
					// 53 pixels and grows.
					jPanel6Layout.setVerticalGroup(
							jPanel6Layout.createParallelGroup(1)
							.add(jPanel6Layout.createSequentialGroup()
									.add(jPanel6Layout.createParallelGroup(4)
											.add(jComboBoxTaskPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonTaskPriorityLE)
											.add(jRadioButtonTaskPriorityEQ)
											.add(jRadioButtonTaskPriorityGE)
											.add(jLabel36))
									.add(11, 11, 11)
									.add(jPanel6Layout.createParallelGroup(4)
											.add(jComboBoxTaskUrgency, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonTaskUrgencyEQ)
											.add(jRadioButtonTaskUrgencyGE)
											.add(jRadioButtonTaskUrgencyLE)
											.add(jLabel35))
									.add(13, 13, 13)
									.add(jLabel37)
									.add(0, 0, 0)
									.add(jLabel41)
									.addPreferredGap(1)
									.add(jPanel6Layout.createParallelGroup(3)
											.add(jLabelTaskMasterOnly)
											.add(jCheckBoxTaskMasterOnly))
									.addContainerGap(53, Short.MAX_VALUE))
							);
					
					jLabel38.setFont(resourceMap.getFont("jLabel38.font")); // NOI18N
					jLabel38.setText(resourceMap.getString("jLabel38.text")); // NOI18N
					jLabel38.setName("jLabel38"); // NOI18N
			
					jLabel39.setFont(resourceMap.getFont("jLabel39.font")); // NOI18N
					jLabel39.setText(resourceMap.getString("jLabel39.text")); // NOI18N
					jLabel39.setName("jLabel39"); // NOI18N
			
					jCheckBoxTaskDueToday.setText(resourceMap.getString("jCheckBoxTaskDueToday.text")); // NOI18N
					jCheckBoxTaskDueToday.setName("jCheckBoxTaskDueToday"); // NOI18N
					jCheckBoxTaskDueToday.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskDueTodayActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskOtherDay.setText(resourceMap.getString("jCheckBoxTaskOtherDay.text")); // NOI18N
					jCheckBoxTaskOtherDay.setName("jCheckBoxTaskOtherDay"); // NOI18N
					jCheckBoxTaskOtherDay.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskOtherDayActionPerformed(evt);
						}
					});
			
					jLabel40.setFont(resourceMap.getFont("jLabel40.font")); // NOI18N
					jLabel40.setText(resourceMap.getString("jLabel40.text")); // NOI18N
					jLabel40.setName("jLabel40"); // NOI18N
			
					jCheckBoxTaskNoDueDate.setText(resourceMap.getString("jCheckBoxTaskNoDueDate.text")); // NOI18N
					jCheckBoxTaskNoDueDate.setName("jCheckBoxTaskNoDueDate"); // NOI18N
					jCheckBoxTaskNoDueDate.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskNoDueDateActionPerformed(evt);
						}
					});
			
					jLabel42.setFont(resourceMap.getFont("jLabel42.font")); // NOI18N
					jLabel42.setText(resourceMap.getString("jLabel42.text")); // NOI18N
					jLabel42.setName("jLabel42"); // NOI18N
			
					jCheckBoxTaskTimed.setText(resourceMap.getString("jCheckBoxTaskTimed.text")); // NOI18N
					jCheckBoxTaskTimed.setName("jCheckBoxTaskTimed"); // NOI18N
					jCheckBoxTaskTimed.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskTimedActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskUntimed.setText(resourceMap.getString("jCheckBoxTaskUntimed.text")); // NOI18N
					jCheckBoxTaskUntimed.setName("jCheckBoxTaskUntimed"); // NOI18N
					jCheckBoxTaskUntimed.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskUntimedActionPerformed(evt);
						}
					});
			
					jCheckBoxTask.setText(resourceMap.getString("jCheckBoxTask.text")); // NOI18N
					jCheckBoxTask.setName("jCheckBoxTask"); // NOI18N
					jCheckBoxTask.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskAbsent.setText(resourceMap.getString("jCheckBoxTaskAbsent.text")); // NOI18N
					jCheckBoxTaskAbsent.setName("jCheckBoxTaskAbsent"); // NOI18N
					jCheckBoxTaskAbsent.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskAbsentActionPerformed(evt);
						}
					});
				
					GroupLayout jPanel15Layout = new GroupLayout(jPanel15);
					jPanel15.setLayout(jPanel15Layout);
					// The heading label is pinned between fixed gaps of 35 and 394 pixels, so the
					// panel is never narrower than 429 pixels plus the label. Normal, Free and
					// NoRepeat sit a fixed 63 pixels after the container gap, and NoDueDate sits
					// 189 pixels after it. Unlike on the floating tab, they do not move when label
					// widths change.
					jPanel15Layout.setHorizontalGroup(
							jPanel15Layout.createParallelGroup(1)
							.add(jPanel15Layout.createSequentialGroup()
									.add(35, 35, 35)
									.add(jLabelEventType2)
									.add(394, 394, 394))
							.add(jPanel15Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel15Layout.createParallelGroup(1)
											.add(jCheckBoxTaskHasSeparateSettings)
											.add(jCheckBoxTask))
									.addContainerGap(210, Short.MAX_VALUE))
							.add(jPanel15Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel15Layout.createParallelGroup(1)
											.add(jPanel15Layout.createSequentialGroup()
													.add(jPanel15Layout.createParallelGroup(1)
															.add(2, jLabel42)
															.add(2, jLabel40)
															.add(2, jLabel63)
															.add(2, jLabel38)
															.add(2, jLabel39))
													.addPreferredGap(0)
													.add(jPanel15Layout.createParallelGroup(1)
															.add(jCheckBoxTaskTimed)
															.add(jCheckBoxTaskDueToday))
													.add(2, 2, 2)
													.add(jPanel15Layout.createParallelGroup(1)
															.add(jCheckBoxTaskUntimed)
															.add(jCheckBoxTaskOtherDay)
															.add(jCheckBoxTaskTentative)
															.add(jCheckBoxTaskDeferred)
															.add(jCheckBoxTaskDaily))
													.addPreferredGap(0)
													.add(jPanel15Layout.createParallelGroup(1)
															.add(jCheckBoxTaskBusy)
															.add(jCheckBoxTaskCompleted)
															.add(jCheckBoxTaskWeekly))
													.addPreferredGap(1)
													.add(jPanel15Layout.createParallelGroup(1)
															.add(jCheckBoxTaskMonthly)
															.add(jCheckBoxTaskCanceled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.add(jCheckBoxTaskOutOfOffice))
													.addPreferredGap(0)
													.add(jPanel15Layout.createParallelGroup(1)
															.add(jCheckBoxTaskAbsent)
															.add(jCheckBoxTaskYearly)))
											.add(jPanel15Layout.createSequentialGroup()
													.add(63, 63, 63)
													.add(jCheckBoxTaskNormal))
											.add(jPanel15Layout.createSequentialGroup()
													.add(63, 63, 63)
													.add(jCheckBoxTaskFree))
											.add(jPanel15Layout.createSequentialGroup()
													.add(63, 63, 63)
													.add(jCheckBoxTaskNoRepeat))
											.add(jPanel15Layout.createSequentialGroup()
													.add(189, 189, 189)
													.add(jCheckBoxTaskNoDueDate)))
									.add(27, 27, 27))
							.add(jPanel15Layout.createSequentialGroup()
									.add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addContainerGap())
							);
					// This is the same structure as the floating tab: the right stack and the left
					// grid are trailing-aligned, and jPanel6 at the bottom takes all extra height.
					jPanel15Layout.setVerticalGroup(
							jPanel15Layout.createParallelGroup(1)
							.add(jPanel15Layout.createSequentialGroup()
									.add(jLabelEventType2)
									.addPreferredGap(0)
									.add(jCheckBoxTask)
									.addPreferredGap(0)
									.add(jCheckBoxTaskHasSeparateSettings)
									.addPreferredGap(1)
									.add(jPanel15Layout.createParallelGroup(2)
											.add(jPanel15Layout.createSequentialGroup()
													.add(jPanel15Layout.createParallelGroup(3)
															.add(jCheckBoxTaskMonthly)
															.add(jCheckBoxTaskYearly))
													.addPreferredGap(0)
													.add(jPanel15Layout.createParallelGroup(3)
															.add(jCheckBoxTaskCanceled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.add(jCheckBoxTaskAbsent))
													.addPreferredGap(0)
													.add(jCheckBoxTaskOutOfOffice))
											.add(jPanel15Layout.createParallelGroup(1)
													.add(jPanel15Layout.createSequentialGroup()
															.add(jPanel15Layout.createParallelGroup(3)
																	.add(jCheckBoxTaskNoRepeat)
																	.add(jLabel39))
															.addPreferredGap(0)
															.add(jPanel15Layout.createParallelGroup(3)
																	.add(jCheckBoxTaskNormal)
																	.add(jLabel38))
															.addPreferredGap(0)
															.add(jPanel15Layout.createParallelGroup(3)
																	.add(jLabel63)
																	.add(jCheckBoxTaskFree)))
													.add(jPanel15Layout.createSequentialGroup()
															.add(jCheckBoxTaskWeekly)
															.addPreferredGap(0)
															.add(jCheckBoxTaskCompleted)
															.addPreferredGap(0)
															.add(jCheckBoxTaskBusy))
													.add(jPanel15Layout.createSequentialGroup()
															.add(jCheckBoxTaskDaily)
															.addPreferredGap(0)
															.add(jCheckBoxTaskDeferred)
															.addPreferredGap(0)
															.add(jCheckBoxTaskTentative))))
									.addPreferredGap(0)
									.add(jPanel15Layout.createParallelGroup(4)
											.add(jLabel40)
											.add(jCheckBoxTaskDueToday)
											.add(jCheckBoxTaskOtherDay)
											.add(jCheckBoxTaskNoDueDate))
									.addPreferredGap(0)
									.add(jPanel15Layout.createParallelGroup(4)
											.add(jCheckBoxTaskUntimed)
											.add(jCheckBoxTaskTimed)
											.add(jLabel42))
									.addPreferredGap(0)
									.add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addContainerGap())
							);
					
					// This is tab index 2.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel15.TabConstraints.tabTitle"), jPanel15); // NOI18N
			
					jPanel9.setName("jPanel9"); // NOI18N
			
					// Or starts selected, and buttonGroup5 makes Or and And exclusive. As with the
					// other presets, setSelected here does not run jRadioButtonOrActionPerformed.
					buttonGroup5.add(jRadioButtonOr);
					jRadioButtonOr.setFont(resourceMap.getFont("jRadioButtonOr.font")); // NOI18N
					jRadioButtonOr.setSelected(true);
					jRadioButtonOr.setText(resourceMap.getString("jRadioButtonOr.text")); // NOI18N
					jRadioButtonOr.setName("jRadioButtonOr"); // NOI18N
					jRadioButtonOr.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonOrActionPerformed(evt);
						}
					});
			
					buttonGroup5.add(jRadioButtonAnd);
					jRadioButtonAnd.setText(resourceMap.getString("jRadioButtonAnd.text")); // NOI18N
					jRadioButtonAnd.setName("jRadioButtonAnd"); // NOI18N
					jRadioButtonAnd.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonAndActionPerformed(evt);
						}
					});
			
					jTextFieldLocation.setName("jTextFieldLocation"); // NOI18N
					
					jTextFieldNote.setName("jTextFieldNote"); // NOI18N
					// Only the height of this 303 by 19 size takes effect. jPanel9Layout gives the
					// field a preferred width of 325 that may grow, and pins its height at exactly
					// 19 pixels.
					jTextFieldNote.setPreferredSize(new Dimension(303, 19));
			
					jTextFieldDescription.setName("jTextFieldDescription"); // NOI18N
					
					// This box's resource key and component name both use jCheckBoxMatchCase2, not
					// the field name. A lookup by component name or resource key has to use that
					// spelling.
					jCheckBoxMatchCase.setText(resourceMap.getString("jCheckBoxMatchCase2.text")); // NOI18N
					jCheckBoxMatchCase.setName("jCheckBoxMatchCase2"); // NOI18N
					jCheckBoxMatchCase.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxMatchCaseActionPerformed(evt);
						}
					});
			
					jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
					jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
					jLabel1.setName("jLabel1"); // NOI18N
			
					jLabel15.setFont(resourceMap.getFont("jLabel15.font")); // NOI18N
					jLabel15.setText(resourceMap.getString("jLabel15.text")); // NOI18N
					jLabel15.setName("jLabel15"); // NOI18N
			
					// jLabel17 reuses the jLabel15.font key. A font change for the note label also
					// changes the location label.
					jLabel17.setFont(resourceMap.getFont("jLabel15.font")); // NOI18N
					jLabel17.setText(resourceMap.getString("jLabel17.text")); // NOI18N
					jLabel17.setName("jLabel17"); // NOI18N
			
					jTextFieldDontFind.setText(resourceMap.getString("jTextFieldDontFind.text")); // NOI18N
					jTextFieldDontFind.setName("jTextFieldDontFind"); // NOI18N
			
					jLabel20.setFont(resourceMap.getFont("jLabel20.font")); // NOI18N
					jLabel20.setText(resourceMap.getString("jLabel20.text")); // NOI18N
					jLabel20.setName("jLabel20"); // NOI18N
			
					// The group key cannot be typed. The only user path into it is a mouse
					// release, which reaches jTextFieldGroupKeyMouseReleased.
					jTextFieldGroupKey.setEditable(false);
					jTextFieldGroupKey.setText(resourceMap.getString("jTextFieldGroupKey.text")); // NOI18N
					jTextFieldGroupKey.setBorder(BorderFactory.createBevelBorder(0));
					jTextFieldGroupKey.setName("jTextFieldGroupKey"); // NOI18N
					jTextFieldGroupKey.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jTextFieldGroupKeyMouseReleased(evt);
						}
					});
			
					jLabel27.setFont(resourceMap.getFont("jLabel27.font")); // NOI18N
					jLabel27.setText(resourceMap.getString("jLabel27.text")); // NOI18N
					jLabel27.setName("jLabel27"); // NOI18N
					
					jLabel23.setFont(resourceMap.getFont("jLabel23.font")); // NOI18N
					jLabel23.setText(resourceMap.getString("jLabel23.text")); // NOI18N
					jLabel23.setName("jLabel23"); // NOI18N
			
					jTextFieldCustom1.setText(resourceMap.getString("jTextFieldCustom1.text")); // NOI18N
					jTextFieldCustom1.setName("jTextFieldCustom1"); // NOI18N
			
					jLabel45.setFont(resourceMap.getFont("jLabel45.font")); // NOI18N
					jLabel45.setText(resourceMap.getString("jLabel45.text")); // NOI18N
					jLabel45.setName("jLabel45"); // NOI18N
			
					jTextFieldCustom2.setText(resourceMap.getString("jTextFieldCustom2.text")); // NOI18N
					jTextFieldCustom2.setName("jTextFieldCustom2"); // NOI18N
			
					jLabel46.setFont(resourceMap.getFont("jLabel46.font")); // NOI18N
					jLabel46.setText(resourceMap.getString("jLabel46.text")); // NOI18N
					jLabel46.setName("jLabel46"); // NOI18N
			
					jTextFieldCustom3.setText(resourceMap.getString("jTextFieldCustom3.text")); // NOI18N
					jTextFieldCustom3.setName("jTextFieldCustom3"); // NOI18N
			
					jLabel47.setFont(resourceMap.getFont("jLabel47.font")); // NOI18N
					jLabel47.setText(resourceMap.getString("jLabel47.text")); // NOI18N
					jLabel47.setName("jLabel47"); // NOI18N
			
					jTextFieldCustom4.setText(resourceMap.getString("jTextFieldCustom4.text")); // NOI18N
					jTextFieldCustom4.setName("jTextFieldCustom4"); // NOI18N
			
					jButtonCopyAll.setText(resourceMap.getString("jButtonCopyAll.text")); // NOI18N
					jButtonCopyAll.setName("jButtonCopyAll"); // NOI18N
					jButtonCopyAll.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonCopyAllActionPerformed(evt);
						}
					});
			
					GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
					jPanel9.setLayout(jPanel9Layout);
					// The labels are trailing-aligned so each ends next to its field. The text
					// fields prefer 325 pixels and grow, except the don't-find field, which is
					// pinned at 325. Description prefers 276 pixels and shares its row with Copy
					// All. A fixed 131 pixels closes each row on the right.
					jPanel9Layout.setHorizontalGroup(
							jPanel9Layout.createParallelGroup(1)
							.add(jPanel9Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel9Layout.createParallelGroup(1)
											.add(jPanel9Layout.createSequentialGroup()
													.add(jPanel9Layout.createParallelGroup(2)
															.add(jLabel47)
															.add(jLabel46)
															.add(jLabel45)
															.add(jLabel23)
															.add(jLabel17)
															.add(jLabel15)
															.add(jLabel1)
															.add(jLabel27)
															.add(jLabel20))
													.addPreferredGap(0)
													.add(jPanel9Layout.createParallelGroup(1)
															.add(jPanel9Layout.createParallelGroup(1)
																	.add(jTextFieldGroupKey, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
																	.add(jTextFieldNote, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
																	.add(jTextFieldLocation, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
																	.add(jTextFieldCustom2, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
																	.add(jTextFieldCustom1, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
																	.add(jTextFieldCustom3, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
																	.add(jTextFieldCustom4, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
																	.add(2, jPanel9Layout.createSequentialGroup()
																			.add(jTextFieldDescription, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
																			.addPreferredGap(0)
																			.add(jButtonCopyAll)))
															.add(jTextFieldDontFind, GroupLayout.PREFERRED_SIZE, 325, GroupLayout.PREFERRED_SIZE)))
											.add(jPanel9Layout.createSequentialGroup()
													.add(73, 73, 73)
													.add(jRadioButtonOr)
													.add(18, 18, 18)
													.add(jRadioButtonAnd)
													.add(18, 18, 18)
													.add(jCheckBoxMatchCase)))
									.add(131, 131, 131))
							);
					// The first row is centred on the description field and Copy All. The note
					// field's height is pinned at 19 pixels. Fixed 8-pixel gaps follow the first
					// and third custom rows, and a fixed 92 pixels closes the panel.
					jPanel9Layout.setVerticalGroup(
							jPanel9Layout.createParallelGroup(1)
							.add(jPanel9Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel9Layout.createParallelGroup(4)
											.add(jLabel1)
											.add(jTextFieldDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jButtonCopyAll))
									.addPreferredGap(0)
									.add(jPanel9Layout.createParallelGroup(3)
											.add(jLabel15)
											.add(jTextFieldNote, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(0)
									.add(jPanel9Layout.createParallelGroup(3)
											.add(jLabel17)
											.add(jTextFieldLocation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(1)
									.add(jPanel9Layout.createParallelGroup(4)
											.add(jLabel23)
											.add(jTextFieldCustom1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.add(8, 8, 8)
									.add(jPanel9Layout.createParallelGroup(4)
											.add(jLabel45)
											.add(jTextFieldCustom2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(0)
									.add(jPanel9Layout.createParallelGroup(4)
											.add(jLabel46)
											.add(jTextFieldCustom3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.add(8, 8, 8)
									.add(jPanel9Layout.createParallelGroup(4)
											.add(jLabel47)
											.add(jTextFieldCustom4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(1)
									.add(jPanel9Layout.createParallelGroup(3)
											.add(jLabel27)
											.add(jTextFieldGroupKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(1)
									.add(jPanel9Layout.createParallelGroup(3)
											.add(jRadioButtonOr)
											.add(jRadioButtonAnd)
											.add(jCheckBoxMatchCase))
									.add(18, 18, 18)
									.add(jPanel9Layout.createParallelGroup(3)
											.add(jLabel20)
											.add(jTextFieldDontFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.add(92, 92, 92))
							);
					
					// This is tab index 3.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel9.TabConstraints.tabTitle"), jPanel9); // NOI18N
			
					jPanel11.setName("jPanel11"); // NOI18N
					
					// The start date's background comes from the jTextFieldEndDate.background key.
					// Changing that entry recolours both date fields.
					jTextFieldStartDate.setBackground(resourceMap.getColor("jTextFieldEndDate.background")); // NOI18N
					jTextFieldStartDate.setEditable(false);
					jTextFieldStartDate.setFont(resourceMap.getFont("jTextFieldStartDate.font")); // NOI18N
					jTextFieldStartDate.setBorder(BorderFactory.createBevelBorder(0));
					jTextFieldStartDate.setName("jTextFieldStartDate"); // NOI18N
					// The layout replaces the 205-pixel width with a preferred 330 that may grow.
					// The 19-pixel height stays because the vertical group uses the field's own
					// preferred size.
					jTextFieldStartDate.setPreferredSize(new Dimension(205, 19));
					// One click runs jTextFieldStartDateMousePressed and then
					// jTextFieldStartDateMouseReleased. The field is not editable, so typing
					// cannot change it, and the user can affect it only through these handlers.
					jTextFieldStartDate.addMouseListener(new MouseAdapter() {
						public void mousePressed(MouseEvent evt) {
							jTextFieldStartDateMousePressed(evt);
						}
						public void mouseReleased(MouseEvent evt) {
							jTextFieldStartDateMouseReleased(evt);
						}
					});
					
					// jLabel3 uses the jLabelDuration.font key, so the end-date label and the
					// duration label always share one font.
					jLabel3.setFont(resourceMap.getFont("jLabelDuration.font")); // NOI18N
					jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
					jLabel3.setName("jLabel3"); // NOI18N

					jTextFieldEndDate.setBackground(resourceMap.getColor("jTextFieldEndDate.background")); // NOI18N
					jTextFieldEndDate.setEditable(false);
					jTextFieldEndDate.setFont(resourceMap.getFont("jTextFieldEndDate.font")); // NOI18N
					jTextFieldEndDate.setBorder(BorderFactory.createBevelBorder(0));
					jTextFieldEndDate.setName("jTextFieldEndDate"); // NOI18N
					// The same applies as for the start date: the layout uses a 330-pixel
					// preferred width, and only the 19-pixel height comes from this call.
					jTextFieldEndDate.setPreferredSize(new Dimension(205, 19));
					// This pairs with the start date: pressing and releasing run two separate
					// handlers, and the field cannot be typed into.
					jTextFieldEndDate.addMouseListener(new MouseAdapter() {
						public void mousePressed(MouseEvent evt) {
							jTextFieldEndDateMousePressed(evt);
						}
						public void mouseReleased(MouseEvent evt) {
							jTextFieldEndDateMouseReleased(evt);
						}
					});

					jLabelDuration.setFont(resourceMap.getFont("jLabelDuration.font")); // NOI18N
					jLabelDuration.setText(resourceMap.getString("jLabelDuration.text")); // NOI18N
					jLabelDuration.setName("jLabelDuration"); // NOI18N

					jTextFieldDuration.setBackground(resourceMap.getColor("jTextFieldDuration.background")); // NOI18N
					// The duration field is read-only, so changes from the user side arrive only
					// through jTextFieldDurationMouseReleased.
					jTextFieldDuration.setEditable(false);
					jTextFieldDuration.setText(resourceMap.getString("jTextFieldDuration.text")); // NOI18N
					jTextFieldDuration.setBorder(BorderFactory.createBevelBorder(0));
					jTextFieldDuration.setName("jTextFieldDuration"); // NOI18N
					jTextFieldDuration.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jTextFieldDurationMouseReleased(evt);
						}
					});
					
					// Unlike the priority and urgency groups, none of the three duration relations
					// is preselected. buttonGroup12 reports no selection until the user clicks one
					// of them or code selects one.
					buttonGroup12.add(jRadioButtonDurationLE);
					jRadioButtonDurationLE.setText(resourceMap.getString("jRadioButtonDurationLE.text")); // NOI18N
					jRadioButtonDurationLE.setName("jRadioButtonDurationLE"); // NOI18N
					jRadioButtonDurationLE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonDurationLEActionPerformed(evt);
						}
					});
			
					buttonGroup12.add(jRadioButtonDurationEQ);
					jRadioButtonDurationEQ.setText(resourceMap.getString("jRadioButtonDurationEQ.text")); // NOI18N
					jRadioButtonDurationEQ.setName("jRadioButtonDurationEQ"); // NOI18N
					jRadioButtonDurationEQ.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonDurationEQActionPerformed(evt);
						}
					});
			
					buttonGroup12.add(jRadioButtonDurationGE);
					jRadioButtonDurationGE.setText(resourceMap.getString("jRadioButtonDurationGE.text")); // NOI18N
					jRadioButtonDurationGE.setName("jRadioButtonDurationGE"); // NOI18N
					jRadioButtonDurationGE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonDurationGEActionPerformed(evt);
						}
					});
			
					jCheckBoxHasAlarm.setText(resourceMap.getString("jCheckBoxHasAlarm.text")); // NOI18N
					jCheckBoxHasAlarm.setName("jCheckBoxHasAlarm"); // NOI18N
					jCheckBoxHasAlarm.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxHasAlarmActionPerformed(evt);
						}
					});

					jCheckBoxNoAlarm.setText(resourceMap.getString("jCheckBoxNoAlarm.text")); // NOI18N
					jCheckBoxNoAlarm.setName("jCheckBoxNoAlarm"); // NOI18N
					jCheckBoxNoAlarm.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxNoAlarmActionPerformed(evt);
						}
					});
					
					jCheckBoxHasAdvance.setText(resourceMap.getString("jCheckBoxHasAdvance.text")); // NOI18N
					jCheckBoxHasAdvance.setName("jCheckBoxHasAdvance"); // NOI18N
					jCheckBoxHasAdvance.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxHasAdvanceActionPerformed(evt);
						}
					});
			
					jCheckBoxNoAdvance.setText(resourceMap.getString("jCheckBoxNoAdvance.text")); // NOI18N
					jCheckBoxNoAdvance.setName("jCheckBoxNoAdvance"); // NOI18N
					jCheckBoxNoAdvance.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxNoAdvanceActionPerformed(evt);
						}
					});
			
					jLabel4.setFont(resourceMap.getFont("jLabel4.font")); // NOI18N
					jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
					jLabel4.setName("jLabel4"); // NOI18N
			
					jLabel10.setFont(resourceMap.getFont("jLabel10.font")); // NOI18N
					jLabel10.setText(resourceMap.getString("jLabel10.text")); // NOI18N
					jLabel10.setName("jLabel10"); // NOI18N
			
					jLabel8.setFont(resourceMap.getFont("jLabel8.font")); // NOI18N
					jLabel8.setText(resourceMap.getString("jLabel8.text")); // NOI18N
					jLabel8.setName("jLabel8"); // NOI18N
			
					jPanel4.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resourceMap.getString("jPanel4.border.title"))); // NOI18N
					jPanel4.setName("jPanel4"); // NOI18N
			
					// Ignore, Fixed, By Day and By Month all join buttonGroup15, even though By
					// Month is created further down. The four options are therefore mutually
					// exclusive. None starts selected, so the group is empty until one is chosen.
					buttonGroup15.add(jRadioButtonIgnore);
					jRadioButtonIgnore.setText(resourceMap.getString("jRadioButtonIgnore.text")); // NOI18N
					jRadioButtonIgnore.setName("jRadioButtonIgnore"); // NOI18N
					jRadioButtonIgnore.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonIgnoreActionPerformed(evt);
						}
					});
			
					buttonGroup15.add(jRadioButtonFixed);
					jRadioButtonFixed.setText(resourceMap.getString("jRadioButtonFixed.text")); // NOI18N
					jRadioButtonFixed.setName("jRadioButtonFixed"); // NOI18N
					jRadioButtonFixed.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonFixedActionPerformed(evt);
						}
					});
			
					buttonGroup15.add(jRadioButtonByDay);
					jRadioButtonByDay.setText(resourceMap.getString("jRadioButtonByDay.text")); // NOI18N
					jRadioButtonByDay.setName("jRadioButtonByDay"); // NOI18N
					jRadioButtonByDay.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonByDayActionPerformed(evt);
						}
					});
			
					// This field stays editable. mouseClicked fires only when press and release
					// happen at the same spot, so a click that drags, such as a text selection,
					// never reaches jTextFieldDaysMouseClicked.
					jTextFieldDays.setText(resourceMap.getString("jTextFieldDays.text")); // NOI18N
					jTextFieldDays.setName("jTextFieldDays"); // NOI18N
					jTextFieldDays.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jTextFieldDaysMouseClicked(evt);
						}
					});
			
					jTextFieldMonths.setText(resourceMap.getString("jTextFieldMonths.text")); // NOI18N
					jTextFieldMonths.setName("jTextFieldMonths"); // NOI18N
					// The months field follows the same rule as the days field: it is editable,
					// and a drag inside it does not count as a click.
					jTextFieldMonths.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jTextFieldMonthsMouseClicked(evt);
						}
					});
			
					jScrollPane2.setName("jScrollPane2"); // NOI18N
					
					jTextAreaDateDescription.setBackground(resourceMap.getColor("jTextAreaDateDescription.background")); // NOI18N
					// The text wraps at word boundaries. The 20 columns and 2 rows set only the
					// area's own preferred size, while the scroll pane's size is set by
					// jPanel4Layout.
					jTextAreaDateDescription.setColumns(20);
					jTextAreaDateDescription.setEditable(false);
					jTextAreaDateDescription.setFont(resourceMap.getFont("jTextAreaDateDescription.font")); // NOI18N
					jTextAreaDateDescription.setLineWrap(true);
					jTextAreaDateDescription.setRows(2);
					jTextAreaDateDescription.setText(resourceMap.getString("jTextAreaDateDescription.text")); // NOI18N
					jTextAreaDateDescription.setWrapStyleWord(true);
					jTextAreaDateDescription.setName("jTextAreaDateDescription"); // NOI18N
					jScrollPane2.setViewportView(jTextAreaDateDescription);
			
					// This is the fourth member of buttonGroup15. Selecting it clears Ignore,
					// Fixed or By Day, even though it sits on a different row from Ignore and
					// Fixed.
					buttonGroup15.add(jRadioButtonByMonth);
					jRadioButtonByMonth.setText(resourceMap.getString("jRadioButtonByMonth.text")); // NOI18N
					jRadioButtonByMonth.setName("jRadioButtonByMonth"); // NOI18N
					jRadioButtonByMonth.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonByMonthActionPerformed(evt);	
						}
					});

					GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
					jPanel4.setLayout(jPanel4Layout);
					// By Day and By Month share a column, and their fields are trailing-aligned
					// and pinned at 48 pixels wide. A fixed 10 pixels leads each row and a fixed
					// 45 pixels ends it. The description scroll pane prefers 206 pixels and grows.
					jPanel4Layout.setHorizontalGroup(
							jPanel4Layout.createParallelGroup(1)
							.add(jPanel4Layout.createSequentialGroup()
									.add(10, 10, 10)
									.add(jPanel4Layout.createParallelGroup(1)
											.add(jPanel4Layout.createSequentialGroup()
													.add(jPanel4Layout.createParallelGroup(1)
															.add(jRadioButtonByDay)
															.add(jRadioButtonByMonth))
													.addPreferredGap(0)
													.add(jPanel4Layout.createParallelGroup(2)
															.add(jTextFieldDays, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
															.add(jTextFieldMonths, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)))
											.add(jPanel4Layout.createSequentialGroup()
													.add(jRadioButtonIgnore)
													.add(18, 18, 18)
													.add(jRadioButtonFixed)))
									.add(45, 45, 45))
							.add(jPanel4Layout.createSequentialGroup()
									.addContainerGap()
									.add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
									.addContainerGap())
							);
					// The scroll pane prefers 70 pixels of height and takes any extra. The option
					// rows above keep their natural heights.
					jPanel4Layout.setVerticalGroup(
							jPanel4Layout.createParallelGroup(1)
							.add(jPanel4Layout.createSequentialGroup()
									.add(jPanel4Layout.createParallelGroup(3)
											.add(jRadioButtonIgnore)
											.add(jRadioButtonFixed))
									.addPreferredGap(1)
									.add(jPanel4Layout.createParallelGroup(4)
											.add(jTextFieldDays, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonByDay))
									.addPreferredGap(0)
									.add(jPanel4Layout.createParallelGroup(4)
											.add(jRadioButtonByMonth)
											.add(jTextFieldMonths, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(1)
									.add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)
									.addContainerGap())
							);
					
					jComboBox1.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
					jComboBox1.setName("jComboBox1"); // NOI18N
					
					jLabelTimezone.setText(resourceMap.getString("jLabelTimezone.text")); // NOI18N
					jLabelTimezone.setName("jLabelTimezone"); // NOI18N

					GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
					jPanel11.setLayout(jPanel11Layout);
					// The column beside jPanel4 is a non-resizable group as wide as its widest
					// row. The duration field is indented a fixed 56 pixels inside it. The date
					// fields prefer 330 pixels and grow. A fixed 51 pixels follows the duration
					// block, and the timezone combo is pinned at 204 pixels.
					jPanel11Layout.setHorizontalGroup(
						jPanel11Layout.createParallelGroup(1)
						.add(jPanel11Layout.createSequentialGroup()
								.addContainerGap()
								.add(jPanel11Layout.createParallelGroup(1)
										.add(jPanel11Layout.createSequentialGroup()
												.add(jPanel11Layout.createParallelGroup(1)
														.add(jPanel11Layout.createSequentialGroup()
																.add(jPanel11Layout.createParallelGroup(1)
																		.add(jLabel3)
																		.add(jLabel10))
																.addPreferredGap(0)
																.add(jPanel11Layout.createParallelGroup(1)
																	.add(jTextFieldStartDate, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
																	.add(jTextFieldEndDate, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)))
														.add(jPanel11Layout.createSequentialGroup()
																.add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(1)
																.add(jPanel11Layout.createParallelGroup(1, false)
																		.add(jPanel11Layout.createSequentialGroup()
																				.add(jLabelDuration)
																				.addPreferredGap(0)
																				.add(jPanel11Layout.createParallelGroup(1)
																						.add(jRadioButtonDurationLE)
																						.add(jRadioButtonDurationEQ)
																						.add(jRadioButtonDurationGE)))
																		.add(jPanel11Layout.createSequentialGroup()
																				.add(jPanel11Layout.createParallelGroup(2)
																						.add(jLabel8)
																						.add(jLabel4))
																				.addPreferredGap(0)
																				.add(jPanel11Layout.createParallelGroup(1)
																						.add(jCheckBoxHasAdvance)
																						.add(jCheckBoxHasAlarm)
																						.add(jCheckBoxNoAdvance)
																						.add(jCheckBoxNoAlarm)))
																		.add(jPanel11Layout.createSequentialGroup()
																			.add(56, 56, 56)
																			.add(jTextFieldDuration)))))
												.add(51, 51, 51))
										.add(jPanel11Layout.createSequentialGroup()
												.add(jLabelTimezone)
												.add(18, 18, 18)
												.add(jComboBox1, GroupLayout.PREFERRED_SIZE, 204, GroupLayout.PREFERRED_SIZE)))
								.addContainerGap())
								);
					// jPanel4 stretches to the height of the duration, advance and alarm stack
					// beside it. That stack starts a fixed 25 pixels down, HasAdvance is pinned at
					// 20 pixels high, and a fixed 3 pixels follows it. A fixed 111 pixels at the
					// bottom adds to the tab's preferred height.
					jPanel11Layout.setVerticalGroup(
						jPanel11Layout.createParallelGroup(1)
						.add(jPanel11Layout.createSequentialGroup()
								.addContainerGap()
								.add(jPanel11Layout.createParallelGroup(4)
										.add(jLabel10)
										.add(jTextFieldStartDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(0)
								.add(jPanel11Layout.createParallelGroup(4)
										.add(jLabel3)
										.add(jTextFieldEndDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(1)
								.add(jPanel11Layout.createParallelGroup(1)
										.add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.add(jPanel11Layout.createSequentialGroup()
												.add(jPanel11Layout.createParallelGroup(1)
														.add(jPanel11Layout.createSequentialGroup()
																.add(25, 25, 25)
																.add(jRadioButtonDurationLE)
																.addPreferredGap(0)
																.add(jRadioButtonDurationEQ)
																.addPreferredGap(0)
																.add(jRadioButtonDurationGE)
																.addPreferredGap(1)
																.add(jPanel11Layout.createParallelGroup(3)
																		.add(jCheckBoxHasAdvance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
																		.add(jLabel4))
																.add(3, 3, 3)
																.add(jCheckBoxNoAdvance)
																.addPreferredGap(0)
																.add(jPanel11Layout.createParallelGroup(3)
																		.add(jLabel8)
																		.add(jCheckBoxHasAlarm))
																.addPreferredGap(0)
																.add(jCheckBoxNoAlarm))
														.add(jPanel11Layout.createParallelGroup(3)
																.add(jLabelDuration)
																.add(jTextFieldDuration, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
												.addPreferredGap(0)))
								.add(jPanel11Layout.createParallelGroup(3)
									.add(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.add(jLabelTimezone))
								.add(111, 111, 111))
								);
					
					// This is tab index 4.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel11.TabConstraints.tabTitle"), jPanel11); // NOI18N
	
					jPanel10.setName("jPanel10"); // NOI18N

					jScrollPane3.setName("jScrollPane3"); // NOI18N
					
					jListSortAttributes.setFont(resourceMap.getFont("jListSortAttributes.font")); // NOI18N
					// The list entries are a fixed array inside an anonymous model that has no
					// setters and fires no change events. getSize is always 13. Code that reorders
					// entries or flips their direction has to install another model for the list
					// to show the change. Each entry carries its direction as part of its text.
					jListSortAttributes.setModel(new AbstractListModel() {
						String[] strings = { "Class (Appt, Todo, Float) - Ascending", "Due Date - Ascending", "Category Name - Ascending", "Urgency - Ascending", "Priority - Ascending", "Alphanumeric - Ascending", "Location - Ascending", "Status - Ascending", "Type - Ascending", "Date (Find Only) - Ascending", "Icon - Ascending", "Group - Ascending", "Modification Date - Ascending" };
						public int getSize() { return strings.length; }
						public Object getElementAt(int i) { return strings[i]; }
					});
					// At most one entry can be selected, so the move and direction buttons act on
					// a single index. getSelectedIndex returns -1 when nothing is selected.
					jListSortAttributes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					jListSortAttributes.setName("jListSortAttributes"); // NOI18N
					jScrollPane3.setViewportView(jListSortAttributes);

					jButtonMoveUp.setIcon(resourceMap.getIcon("jButtonMoveUp.icon")); // NOI18N
					jButtonMoveUp.setText(resourceMap.getString("jButtonMoveUp.text")); // NOI18N
					jButtonMoveUp.setMargin(new Insets(2, 6, 2, 6));
					jButtonMoveUp.setName("jButtonMoveUp"); // NOI18N
					jButtonMoveUp.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonMoveUpActionPerformed(evt);
						}
					});
					
					jButtonMoveDown.setIcon(resourceMap.getIcon("jButtonMoveDown.icon")); // NOI18N
					jButtonMoveDown.setText(resourceMap.getString("text")); // NOI18N
					jButtonMoveDown.setMargin(new Insets(2, 6, 2, 6));
					jButtonMoveDown.setName(""); // NOI18N
					jButtonMoveDown.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonMoveDownActionPerformed(evt);
						}
					});
					
					// setMnemonic(char) turns a lowercase letter into the uppercase key, so 'h'
					// means Alt+H like the other mnemonics. The dialog already uses D, F, V, C, S,
					// E and H. A new mnemonic should avoid these letters.
					jButtonChangeDirection.setMnemonic('h');
					jButtonChangeDirection.setText(resourceMap.getString("jButtonChangeDirection.text")); // NOI18N
					jButtonChangeDirection.setAutoscrolls(true);
					jButtonChangeDirection.setMargin(new Insets(2, 8, 2, 8));
					jButtonChangeDirection.setName("jButtonChangeDirection"); // NOI18N
					jButtonChangeDirection.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonChangeDirectionActionPerformed(evt);
						}
					});
					
					GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
					jPanel10.setLayout(jPanel10Layout);
					// The three buttons are centred on each other in one column. A fixed 18 pixels
					// follows, then the list, which prefers 285 pixels and takes all extra width.
					jPanel10Layout.setHorizontalGroup(
							jPanel10Layout.createParallelGroup(1)
							.add(jPanel10Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel10Layout.createParallelGroup(4)
											.add(jButtonChangeDirection)
											.add(jButtonMoveDown)
											.add(jButtonMoveUp))
									.add(18, 18, 18)
									.add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)
									.addContainerGap())
					);
					// The buttons start a fixed 76 pixels down and the list 57, so the first
					// button sits 19 pixels below the list's top. The list height is pinned at 219
					// pixels, and the bottom gap prefers 111 and grows.
					jPanel10Layout.setVerticalGroup(
							jPanel10Layout.createParallelGroup(1)
							.add(jPanel10Layout.createSequentialGroup()
									.add(jPanel10Layout.createParallelGroup(1)
											.add(jPanel10Layout.createSequentialGroup()
													.add(76, 76, 76)
													.add(jButtonMoveUp)
													.addPreferredGap(0)
													.add(jButtonMoveDown)
													.addPreferredGap(0)
													.add(jButtonChangeDirection))
											.add(jPanel10Layout.createSequentialGroup()
													.add(57, 57, 57)
													.add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE)))
									.addContainerGap(111, Short.MAX_VALUE))
					);
					
					// This is tab index 5.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel10.TabConstraints.tabTitle"), jPanel10); // NOI18N
			
					jPanel13.setName("jPanel13"); // NOI18N
					
					jPanel7.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel7.border.title"))); // NOI18N
					jPanel7.setName("jPanel7"); // NOI18N
					
					// Any starts selected, and buttonGroup6 keeps Any and All exclusive, so one of
					// them is always chosen.
					buttonGroup6.add(jRadioButtonAnyCategory);
					jRadioButtonAnyCategory.setSelected(true);
					jRadioButtonAnyCategory.setText(resourceMap.getString("jRadioButtonAnyCategory.text")); // NOI18N
					jRadioButtonAnyCategory.setName("jRadioButtonAnyCategory"); // NOI18N
					jRadioButtonAnyCategory.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonAnyCategoryActionPerformed(evt);
						}
					});
					
					buttonGroup6.add(jRadioButtonAllCategories);
					jRadioButtonAllCategories.setText(resourceMap.getString("jRadioButtonAllCategories.text")); // NOI18N
					jRadioButtonAllCategories.setName("jRadioButtonAllCategories"); // NOI18N
					jRadioButtonAllCategories.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonAllCategoriesActionPerformed(evt);
						}
					});
					
					jScrollPane4.setName("jScrollPane4"); // NOI18N
					
					jTextAreaCategories.setBackground(resourceMap.getColor("jTextAreaCategories.background")); // NOI18N
					jTextAreaCategories.setColumns(20);
					jTextAreaCategories.setEditable(false);
					jTextAreaCategories.setFont(resourceMap.getFont("jTextAreaCategories.font")); // NOI18N
					jTextAreaCategories.setLineWrap(true);
					jTextAreaCategories.setRows(3);
					jTextAreaCategories.setWrapStyleWord(true);
					jTextAreaCategories.setBorder(BorderFactory.createBevelBorder(0));
					jTextAreaCategories.setName("jTextAreaCategories"); // NOI18N
					// The categories area is read-only. A mouse release on it, not typing, drives
					// jTextAreaCategoriesMouseReleased.
					jTextAreaCategories.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jTextAreaCategoriesMouseReleased(evt);
						}
					});
					
					jScrollPane4.setViewportView(jTextAreaCategories);
					
					jCheckBoxExcludeCategories.setText(resourceMap.getString("jCheckBoxExcludeCategories.text")); // NOI18N
					jCheckBoxExcludeCategories.setName("jCheckBoxExcludeCategories"); // NOI18N
					jCheckBoxExcludeCategories.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxExcludeCategoriesActionPerformed(evt);
						}
					});
					
					jTextFieldCategoriesExcluded.setBackground(resourceMap.getColor("jTextFieldCategoriesExcluded.background")); // NOI18N
					jTextFieldCategoriesExcluded.setEditable(false);
					jTextFieldCategoriesExcluded.setText(resourceMap.getString("jTextFieldCategoriesExcluded.text")); // NOI18N
					jTextFieldCategoriesExcluded.setBorder(BorderFactory.createBevelBorder(0));
					jTextFieldCategoriesExcluded.setName("jTextFieldCategoriesExcluded"); // NOI18N
					// The excluded categories field is read-only like the categories area. The
					// user reaches it only through a mouse release.
					jTextFieldCategoriesExcluded.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jTextFieldCategoriesExcludedMouseReleased(evt);
						}
					});
					
					GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
					jPanel7.setLayout(jPanel7Layout);
					// The excluded-categories field prefers 306 pixels and the categories scroll
					// pane 387, and both grow. The Any and All radios form a trailing-aligned row
					// ending in a fixed 24 pixels.
					jPanel7Layout.setHorizontalGroup(
							jPanel7Layout.createParallelGroup(1)
							.add(jPanel7Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel7Layout.createParallelGroup(1)
											.add(jPanel7Layout.createSequentialGroup()
													.add(jCheckBoxExcludeCategories)
													.addPreferredGap(1)
													.add(jTextFieldCategoriesExcluded, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE)
													.addContainerGap())
											.add(jPanel7Layout.createSequentialGroup()
													.add(jScrollPane4, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
													.addContainerGap())
											.add(2, jPanel7Layout.createSequentialGroup()
													.add(jRadioButtonAnyCategory)
													.add(18, 18, 18)
													.add(jRadioButtonAllCategories)
													.add(24, 24, 24)))
											));
					// The categories scroll pane prefers 184 pixels of height and takes any extra.
					// The excluded field is pinned at 21 pixels, with a fixed 11 pixels above its
					// row.
					jPanel7Layout.setVerticalGroup(
							jPanel7Layout.createParallelGroup(1)
							.add(jPanel7Layout.createSequentialGroup()
									.add(jPanel7Layout.createParallelGroup(4)
											.add(jRadioButtonAllCategories)
											.add(jRadioButtonAnyCategory))
									.addPreferredGap(0)
									.add(jScrollPane4, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
									.add(11, 11, 11)
									.add(jPanel7Layout.createParallelGroup(4)
											.add(jCheckBoxExcludeCategories)
											.add(jTextFieldCategoriesExcluded, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
									.addContainerGap())
									);
					
					jPanel8.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel8.border.title"))); // NOI18N
					jPanel8.setName("jPanel8"); // NOI18N
					
					// Any, All and Without form one exclusive group, and none of them starts
					// selected. jCheckBoxWithNone is outside buttonGroup8, so it can be on
					// together with any of the three.
					buttonGroup8.add(jRadioButtonAnyIcons);
					jRadioButtonAnyIcons.setText(resourceMap.getString("jRadioButtonAnyIcons.text")); // NOI18N
					jRadioButtonAnyIcons.setName("jRadioButtonAnyIcons"); // NOI18N
					jRadioButtonAnyIcons.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonAnyIconsActionPerformed(evt);
						}
					});
					
					buttonGroup8.add(jRadioButtonAllIcons);
					jRadioButtonAllIcons.setFont(resourceMap.getFont("jRadioButtonAllIcons.font")); // NOI18N
					jRadioButtonAllIcons.setText(resourceMap.getString("jRadioButtonAllIcons.text")); // NOI18N
					jRadioButtonAllIcons.setName("jRadioButtonAllIcons"); // NOI18N
					jRadioButtonAllIcons.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonAllIconsActionPerformed(evt);
						}
					});
					
					jLabelIcon4.setBackground(resourceMap.getColor("jLabelIcon4.background")); // NOI18N
					jLabelIcon4.setBorder(BorderFactory.createBevelBorder(0));
					jLabelIcon4.setName("jLabelIcon4"); // NOI18N
					// The icon slots are added to the layout at their preferred size, so each is
					// always exactly 32 by 32 pixels.
					jLabelIcon4.setPreferredSize(new Dimension(32, 32));
					jLabelIcon4.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jLabelIcon4MouseReleased(evt);
						}
					});
					
					jLabelIcon3.setBackground(resourceMap.getColor("jLabelIcon3.background")); // NOI18N
					jLabelIcon3.setBorder(BorderFactory.createBevelBorder(0));
					jLabelIcon3.setName("jLabelIcon3"); // NOI18N
					jLabelIcon3.setPreferredSize(new Dimension(32, 32));
					jLabelIcon3.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jLabelIcon3MouseReleased(evt);
						}
					});
					
					jLabelIcon2.setBackground(resourceMap.getColor("jLabelIcon2.background")); // NOI18N
					jLabelIcon2.setBorder(BorderFactory.createBevelBorder(0));
					jLabelIcon2.setName("jLabelIcon2"); // NOI18N
					jLabelIcon2.setPreferredSize(new Dimension(32, 32));
					jLabelIcon2.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jLabelIcon2MouseReleased(evt);
						}
					});
					
					jLabelIcon1.setBackground(resourceMap.getColor("jLabelIcon1.background")); // NOI18N
					jLabelIcon1.setFont(resourceMap.getFont("jLabelIcon1.font")); // NOI18N
					jLabelIcon1.setForeground(resourceMap.getColor("jLabelIcon1.foreground")); // NOI18N
					jLabelIcon1.setBorder(BorderFactory.createBevelBorder(0));
					jLabelIcon1.setName("jLabelIcon1"); // NOI18N
					jLabelIcon1.setPreferredSize(new Dimension(32, 32));
					jLabelIcon1.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jLabelIcon1MouseReleased(evt);
						}
					});
					
					buttonGroup8.add(jRadioButtonWithout);
					jRadioButtonWithout.setText(resourceMap.getString("jRadioButtonWithout.text")); // NOI18N
					jRadioButtonWithout.setName("jRadioButtonWithout"); // NOI18N
					jRadioButtonWithout.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonWithoutActionPerformed(evt);
						}
					});
					
					jCheckBoxWithNone.setText(resourceMap.getString("jCheckBoxWithNone.text")); // NOI18N
					jCheckBoxWithNone.setName("jCheckBoxWithNone"); // NOI18N
					
					GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
					jPanel8.setLayout(jPanel8Layout);
					// The icon row is trailing-aligned. Its leading container gap prefers 87
					// pixels and grows, so the slots keep a fixed 34, 34 and 32 pixels between
					// them and a fixed 92 pixels after the last one.
					jPanel8Layout.setHorizontalGroup(
							jPanel8Layout.createParallelGroup(1)
							.add(jPanel8Layout.createSequentialGroup()
									.addContainerGap()
									.add(jRadioButtonAnyIcons)
									.addPreferredGap(0)
									.add(jRadioButtonAllIcons)
									.addPreferredGap(1)
									.add(jRadioButtonWithout)
									.addPreferredGap(1)
									.add(jCheckBoxWithNone)
									.addContainerGap(101, Short.MAX_VALUE))
							.add(2, jPanel8Layout.createSequentialGroup()
									.addContainerGap(87, Short.MAX_VALUE)
									.add(jLabelIcon1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.add(34, 34, 34)
									.add(jLabelIcon2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.add(34, 34, 34)
									.add(jLabelIcon3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.add(32, 32, 32)
									.add(jLabelIcon4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.add(92, 92, 92)));
					// The Any radio is pinned at 25 pixels high. The related gap before the icons
					// prefers 9 pixels and grows, and there is no gap under the icons.
					jPanel8Layout.setVerticalGroup(
							jPanel8Layout.createParallelGroup(1)
							.add(jPanel8Layout.createSequentialGroup()
									.add(jPanel8Layout.createParallelGroup(3)
											.add(jRadioButtonAnyIcons, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonAllIcons)
											.add(jRadioButtonWithout)
											.add(jCheckBoxWithNone))
									.addPreferredGap(0, 9, Short.MAX_VALUE)
									.add(jPanel8Layout.createParallelGroup(3)
											.add(jLabelIcon1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jLabelIcon4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jLabelIcon2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jLabelIcon3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
					
					GroupLayout jPanel13Layout = new GroupLayout(jPanel13);
					jPanel13.setLayout(jPanel13Layout);
					// jPanel8 keeps its preferred width, while jPanel7 stretches to the tab's
					// width.
					jPanel13Layout.setHorizontalGroup(
							jPanel13Layout.createParallelGroup(1)
							.add(jPanel13Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel13Layout.createParallelGroup(1)
											.add(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
									.addContainerGap())
									);
					// jPanel7 takes all extra height, and jPanel8 stays at its preferred height at
					// the bottom.
					jPanel13Layout.setVerticalGroup(
							jPanel13Layout.createParallelGroup(1)
							.add(2, jPanel13Layout.createSequentialGroup()
									.add(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addPreferredGap(1)
									.add(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addContainerGap())
									);
					
					// This is tab index 6.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel13.TabConstraints.tabTitle"), jPanel13); // NOI18N
			
					jPanel2.setName("jPanel2"); // NOI18N
			
					jPanel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resourceMap.getString("jPanel3.border.title"))); // NOI18N
					jPanel3.setName("jPanel3"); // NOI18N
					
					jScrollPane1.setName("jScrollPane1"); // NOI18N
					
					jTextAreaRepeatDescription.setBackground(resourceMap.getColor("jTextAreaRepeatDescription.background")); // NOI18N
					jTextAreaRepeatDescription.setColumns(20);
					jTextAreaRepeatDescription.setEditable(false);
					jTextAreaRepeatDescription.setFont(resourceMap.getFont("jTextAreaRepeatDescription.font")); // NOI18N
					jTextAreaRepeatDescription.setLineWrap(true);
					jTextAreaRepeatDescription.setRows(3);
					jTextAreaRepeatDescription.setText(resourceMap.getString("jTextAreaRepeatDescription.text")); // NOI18N
					jTextAreaRepeatDescription.setWrapStyleWord(true);
					jTextAreaRepeatDescription.setName("jTextAreaRepeatDescription"); // NOI18N
					// The description area is read-only and works as a click target. Only a click
					// without a drag reaches jTextAreaRepeatDescriptionMouseClicked.
					jTextAreaRepeatDescription.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jTextAreaRepeatDescriptionMouseClicked(evt);
						}
					});
					
					jScrollPane1.setViewportView(jTextAreaRepeatDescription);
					
					jLabel18.setText(resourceMap.getString("jLabel18.text")); // NOI18N
					jLabel18.setName("jLabel18"); // NOI18N
					
					// The repeat dates and times below are read-only. Each reacts to a click
					// through its own handler, and none accepts typed input.
					jTextFieldRepeatStartDate.setEditable(false);
					jTextFieldRepeatStartDate.setText(resourceMap.getString("jTextFieldRepeatStartDate.text")); // NOI18N
					jTextFieldRepeatStartDate.setName("jTextFieldRepeatStartDate"); // NOI18N
					jTextFieldRepeatStartDate.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jTextFieldRepeatStartDateMouseClicked(evt);
						}
					});
					
					jLabel19.setText(resourceMap.getString("jLabel19.text")); // NOI18N
					jLabel19.setName("jLabel19"); // NOI18N
					
					jTextFieldRepeatEndDate.setEditable(false);
					jTextFieldRepeatEndDate.setText(resourceMap.getString("jTextFieldRepeatEndDate.text")); // NOI18N
					jTextFieldRepeatEndDate.setName("jTextFieldRepeatEndDate"); // NOI18N
					jTextFieldRepeatEndDate.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jTextFieldRepeatEndDateMouseClicked(evt);
						}
					});
					
					jTextFieldStartTime.setBackground(resourceMap.getColor("jTextFieldStartTime.background")); // NOI18N
					jTextFieldStartTime.setEditable(false);
					jTextFieldStartTime.setText(resourceMap.getString("jTextFieldStartTime.text")); // NOI18N
					jTextFieldStartTime.setName("jTextFieldStartTime"); // NOI18N
					jTextFieldStartTime.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jTextFieldStartTimeMouseClicked(evt);
						}
					});
					
					jTextFieldEndTime.setEditable(false);
					jTextFieldEndTime.setText(resourceMap.getString("jTextFieldEndTime.text")); // NOI18N
					jTextFieldEndTime.setName("jTextFieldEndTime"); // NOI18N
					jTextFieldEndTime.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jTextFieldEndTimeMouseClicked(evt);
						}
					});
					
					// The date column is a non-resizable group sized by the start-date field's
					// pinned 78 pixels. The end-date field has minimum and preferred 0 and no
					// maximum, so it stretches to exactly 78 pixels and the two dates line up. The
					// time fields prefer 67 pixels and grow.
					GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
					jPanel3.setLayout(jPanel3Layout);
					jPanel3Layout.setHorizontalGroup(
							jPanel3Layout.createParallelGroup(1)
							.add(jPanel3Layout.createSequentialGroup()
									.add(jPanel3Layout.createParallelGroup(1)
											.add(jPanel3Layout.createSequentialGroup()
													.add(jPanel3Layout.createParallelGroup(1)
															.add(2, jLabel19)
															.add(jLabel18))
													.addPreferredGap(0)
													.add(jPanel3Layout.createParallelGroup(1, false)
														.add(jTextFieldRepeatEndDate, 0, 0, Short.MAX_VALUE)
														.add(jTextFieldRepeatStartDate, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE))
													.addPreferredGap(0)
													.add(jPanel3Layout.createParallelGroup(1)
															.add(jTextFieldEndTime, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
															.add(jTextFieldStartTime, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)))
											.add(jPanel3Layout.createSequentialGroup()
													.add(10, 10, 10)
													.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE)))
									.addContainerGap())
							);
					// The repeat description is pinned at 131 pixels high. The growable gap after
					// it takes any extra height, which keeps the date and time rows at the bottom
					// of jPanel3.
					jPanel3Layout.setVerticalGroup(
							jPanel3Layout.createParallelGroup(1)
							.add(2, jPanel3Layout.createSequentialGroup()
									.add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.add(jPanel3Layout.createParallelGroup(3)
											.add(jLabel18)
											.add(jTextFieldRepeatStartDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jTextFieldStartTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(0)
									.add(jPanel3Layout.createParallelGroup(3)
											.add(jLabel19)
											.add(jTextFieldRepeatEndDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jTextFieldEndTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addContainerGap())
							);
					
					jLabel21.setFont(resourceMap.getFont("jLabel21.font")); // NOI18N
					jLabel21.setText(resourceMap.getString("jLabel21.text")); // NOI18N
					jLabel21.setName("jLabel21"); // NOI18N
					
					// Index 0 is "Use Current View", and indexes 1 to 7 name particular views in
					// the order listed. Inserting an entry shifts the meaning of every index after
					// it.
					jComboBoxView.setModel(new DefaultComboBoxModel<>(new String[] { "Use Current View", "Day View", "Day + View", "Week View", "Month View", "Month + View", "List View", "Tasks Pane" }));
					jComboBoxView.setName("jComboBoxView"); // NOI18N
					jComboBoxView.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxViewActionPerformed(evt);
						}
					});
					
					// 'e' is converted to the E key, so the repeat-rule button answers to Alt+E.
					jButtonRepeatRule.setMnemonic('e');
					jButtonRepeatRule.setText(resourceMap.getString("jButtonRepeatRule.text")); // NOI18N
					jButtonRepeatRule.setName("jButtonRepeatRule"); // NOI18N
					jButtonRepeatRule.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonRepeatRuleActionPerformed(evt);
						}
					});
					
					jLabel24.setText(resourceMap.getString("jLabel24.text")); // NOI18N
					jLabel24.setName("jLabel24"); // NOI18N
					
					jCheckBoxSavePreferences.setText(resourceMap.getString("jCheckBoxSavePreferences.text")); // NOI18N
					jCheckBoxSavePreferences.setHorizontalAlignment(SwingConstants.LEFT);
					jCheckBoxSavePreferences.setName("jCheckBoxSavePreferences"); // NOI18N
					jCheckBoxSavePreferences.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxSavePreferencesActionPerformed(evt);
						}
					});
					
					// Items start at 2, so index i stands for i + 2 days. Index 0 is 2 days and
					// the last one, index 12, is 14 days.
					jComboBoxDaysInMultiDayView.setModel(new DefaultComboBoxModel<>(new String[] { "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14" }));
					jComboBoxDaysInMultiDayView.setName("jComboBoxDaysInMultiDayView"); // NOI18N
					jComboBoxDaysInMultiDayView.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxDaysInMultiDayViewActionPerformed(evt);
						}
					});
					
					// The steps are uneven, so the index is not a month count. Index 0 is 2
					// months, 1 is 4, 2 is 6 and 3 is 12.
					jComboBoxMonthsInMultiMonthView.setModel(new DefaultComboBoxModel<>(new String[] { "2", "4", "6", "12" }));
					jComboBoxMonthsInMultiMonthView.setName("jComboBoxMonthsInMultiMonthView"); // NOI18N
					jComboBoxMonthsInMultiMonthView.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxMonthsInMultiMonthViewActionPerformed(evt);
						}
					});
					
					jLabel30.setText(resourceMap.getString("jLabel30.text")); // NOI18N
					jLabel30.setName("jLabel30"); // NOI18N
					
					jLabel31.setText(resourceMap.getString("jLabel31.text")); // NOI18N
					jLabel31.setName("jLabel31"); // NOI18N
					
					jLabel32.setText(resourceMap.getString("jLabel32.text")); // NOI18N
					jLabel32.setName("jLabel32"); // NOI18N
					
					// Indexes 0 to 30 read "1" to "31", one more than the index, so index 6 is
					// "7". Index 31 is "1 yr.", which is not a number. Parsing the selected text
					// as an integer fails for that entry alone.
					jComboBoxListView.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "1 yr." }));
					jComboBoxListView.setName("jComboBoxListView"); // NOI18N
					jComboBoxListView.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxListViewActionPerformed(evt);
						}
					});
					
					// The model is set before the listener, as with every combo box here, so
					// building it does not reach jComboBoxFunctionKeyActionPerformed.
					jComboBoxFunctionKey.setModel(new DefaultComboBoxModel<>(new String[] { "F1", " " }));
					jComboBoxFunctionKey.setName("jComboBoxFunctionKey"); // NOI18N
					jComboBoxFunctionKey.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxFunctionKeyActionPerformed(evt);
						}
					});
					
					jLabel33.setText(resourceMap.getString("jLabel33.text")); // NOI18N
					jLabel33.setName("jLabel33"); // NOI18N
					
					// Three choices of 1, 2 and 4 weeks. Index 2 means 4 weeks, not 3.
					jComboBoxWeeksInWeekView.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "4" }));
					jComboBoxWeeksInWeekView.setName("jComboBoxWeeksInWeekView"); // NOI18N
					jComboBoxWeeksInWeekView.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxWeeksInWeekViewActionPerformed(evt);
						}
					});
					
					jLabel34.setText(resourceMap.getString("jLabel34.text")); // NOI18N
					jLabel34.setName("jLabel34"); // NOI18N
					
					jCheckBoxAlwaysStartOnWeek.setText(resourceMap.getString("jCheckBoxAlwaysStartOnWeek.text")); // NOI18N
					// With right alignment and the text to the right of the box, both sit against
					// the right edge of the box's stretched width and line up with the trailing
					// column.
					jCheckBoxAlwaysStartOnWeek.setHorizontalAlignment(SwingConstants.RIGHT);
					jCheckBoxAlwaysStartOnWeek.setHorizontalTextPosition(SwingConstants.RIGHT);
					jCheckBoxAlwaysStartOnWeek.setName("jCheckBoxAlwaysStartOnWeek"); // NOI18N
					jCheckBoxAlwaysStartOnWeek.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxAlwaysStartOnWeekActionPerformed(evt);
						}
					});
					
					jCheckBoxOnlyShowNext.setText(resourceMap.getString("jCheckBoxOnlyShowNext.text")); // NOI18N
					jCheckBoxOnlyShowNext.setName("jCheckBoxOnlyShowNext"); // NOI18N
					jCheckBoxOnlyShowNext.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxOnlyShowNextActionPerformed(evt);
						}
					});
					
					jCheckBoxFutureEventsOnly.setText(resourceMap.getString("jCheckBoxFutureEventsOnly.text")); // NOI18N
					// Left alignment puts the box and its text at the start of the stretched
					// width, although the box itself spans the column.
					jCheckBoxFutureEventsOnly.setHorizontalAlignment(SwingConstants.LEFT);
					jCheckBoxFutureEventsOnly.setHorizontalTextPosition(SwingConstants.RIGHT);
					jCheckBoxFutureEventsOnly.setName("jCheckBoxFutureEventsOnly"); // NOI18N
					jCheckBoxFutureEventsOnly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFutureEventsOnlyActionPerformed(evt);
						}
					});
					
					GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
					jPanel2.setLayout(jPanel2Layout);
					// The right column is trailing-aligned. The view-count combos are pinned at 80
					// pixels and end on one edge. Save Preferences and Future Events Only stretch
					// to the width of the label-and-combo block. AlwaysStartOnWeek prefers 206
					// pixels and grows, the view combo is pinned at 161 and jLabel24 at 177.
					jPanel2Layout.setHorizontalGroup(
							jPanel2Layout.createParallelGroup(1)
							.add(jPanel2Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel2Layout.createParallelGroup(1)
											.add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jButtonRepeatRule)
											.add(jCheckBoxOnlyShowNext))
									.addPreferredGap(0)
									.add(jPanel2Layout.createParallelGroup(2)
											.add(jCheckBoxAlwaysStartOnWeek, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
											.add(jPanel2Layout.createParallelGroup(1, false)
												.add(2, jCheckBoxSavePreferences, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.add(2, jCheckBoxFutureEventsOnly, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.add(2, jPanel2Layout.createSequentialGroup()
													.add(jPanel2Layout.createParallelGroup(2)
														.add(jLabel30)
														.add(jLabel31)
														.add(jLabel34)
														.add(jLabel32)
														.add(jLabel33))
													.addPreferredGap(1)
													.add(jPanel2Layout.createParallelGroup(1)
														.add(2, jComboBoxDaysInMultiDayView, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
														.add(2, jComboBoxWeeksInWeekView, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
														.add(2, jComboBoxMonthsInMultiMonthView, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
														.add(2, jComboBoxListView, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
														.add(2, jComboBoxFunctionKey, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))))
											.add(jPanel2Layout.createSequentialGroup()
													.add(jLabel21)
													.addPreferredGap(0)
													.add(jComboBoxView, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE))
											.add(jLabel24, GroupLayout.PREFERRED_SIZE, 177, GroupLayout.PREFERRED_SIZE))
									.addContainerGap())
							);
					// A fixed 11 pixels opens the panel, jLabel24 is pinned at 18 pixels high, and
					// fixed gaps of 11 and 13 follow it. The last two rows pair the left-hand
					// buttons with the right-hand check boxes, centred. A fixed 106 pixels closes
					// the panel.
					jPanel2Layout.setVerticalGroup(
							jPanel2Layout.createParallelGroup(1)
							.add(jPanel2Layout.createSequentialGroup()
									.add(11, 11, 11)
									.add(jPanel2Layout.createParallelGroup(1)
											.add(jPanel2Layout.createSequentialGroup()
													.add(jLabel24, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
													.add(11, 11, 11)
													.add(jPanel2Layout.createParallelGroup(4)
														.add(jLabel21)
														.add(jComboBoxView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
													.add(13, 13, 13)
													.add(jPanel2Layout.createParallelGroup(3)
														.add(jComboBoxDaysInMultiDayView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.add(jLabel30))
													.addPreferredGap(1)
													.add(jCheckBoxAlwaysStartOnWeek)
													.addPreferredGap(0)
													.add(jPanel2Layout.createParallelGroup(3)
														.add(jComboBoxWeeksInWeekView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.add(jLabel34))
													.addPreferredGap(0)
													.add(jPanel2Layout.createParallelGroup(3)
														.add(jComboBoxMonthsInMultiMonthView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.add(jLabel31))
													.addPreferredGap(0)
													.add(jPanel2Layout.createParallelGroup(3)
														.add(jComboBoxListView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.add(jLabel32))
													.addPreferredGap(0)
													.add(jPanel2Layout.createParallelGroup(3)
														.add(jComboBoxFunctionKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.add(jLabel33)))
											.add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(0)
									.add(jPanel2Layout.createParallelGroup(4)
										.add(jButtonRepeatRule)
										.add(jCheckBoxFutureEventsOnly))
									.addPreferredGap(0)
									.add(jPanel2Layout.createParallelGroup(4)
										.add(jCheckBoxOnlyShowNext)
										.add(jCheckBoxSavePreferences))
									.add(106, 106, 106))
							);
					
					// This is tab index 7, the last tab.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel2.TabConstraints.tabTitle"), jPanel2); // NOI18N
			
					jCheckBoxDeleted.setText(resourceMap.getString("jCheckBoxDeleted.text")); // NOI18N
					jCheckBoxDeleted.setName("jCheckBoxDeleted"); // NOI18N
					jCheckBoxDeleted.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxDeletedActionPerformed(evt);
						}
					});
					
					// The four privacy modes in index order are 0 hide, 1 mask, 2 show and 3 show
					// only. Anything that stores or restores the selected index relies on this
					// order.
					jComboBoxSecretRecords.setModel(new DefaultComboBoxModel<>(new String[] { "Hide Private Records", "Mask Private Records", "Show Private Records", "Show Only Private Records" }));
					jComboBoxSecretRecords.setName("jComboBoxSecretRecords"); // NOI18N
					jComboBoxSecretRecords.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxSecretRecordsActionPerformed(evt);
						}
					});
					
					jCheckBoxProtected.setText(resourceMap.getString("jCheckBoxProtected.text")); // NOI18N
					jCheckBoxProtected.setName("jCheckBoxProtected"); // NOI18N
					jCheckBoxProtected.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxProtectedActionPerformed(evt);
						}
					});
					
					jButtonSave.setMnemonic('S');
					jButtonSave.setText(resourceMap.getString("jButtonSave.text")); // NOI18N
					jButtonSave.setToolTipText(resourceMap.getString("jButtonSave.toolTipText")); // NOI18N
					// Save is disabled from the start. Neither Alt+S nor a click can trigger its
					// action until setEnabled(true) is called on it.
					jButtonSave.setEnabled(false);
					jButtonSave.setName("jButtonSave"); // NOI18N
					// The same split as on Find applies here. A mouse release reaches
					// jButtonSaveMouseReleased even when no action follows, while Alt+S and
					// keyboard activation run only jButtonSaveActionPerformed. The button starts
					// disabled, so the action handler runs only after something enables it.
					jButtonSave.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jButtonSaveMouseReleased(evt);
						}
					});
					jButtonSave.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonSaveActionPerformed(evt);
						}
					});

					jButtonHelp.setIcon(resourceMap.getIcon("jButtonHelp.icon")); // NOI18N
					jButtonHelp.setText(resourceMap.getString("jButtonHelp.text")); // NOI18N
					jButtonHelp.setName("jButtonHelp"); // NOI18N
					// Help is added to the layout at its preferred size, so the button is always
					// 23 by 23 pixels however the dialog is resized.
					jButtonHelp.setPreferredSize(new Dimension(23, 23));
					jButtonHelp.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonHelpActionPerformed(evt);
						}
					});
					
					jButtonFilterAttributes.setText(resourceMap.getString("jButtonFilterAttributes.text")); // NOI18N
					jButtonFilterAttributes.setToolTipText(resourceMap.getString("jButtonFilterAttributes.toolTipText")); // NOI18N
					jButtonFilterAttributes.setName("jButtonFilterAttributes"); // NOI18N
					jButtonFilterAttributes.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonFilterAttributesActionPerformed(evt);
						}
					});
							
					GroupLayout layout = new GroupLayout(getContentPane());
					getContentPane().setLayout(layout);
					// The tab pane prefers 431 pixels and stretches with the dialog. Below it, the
					// option row and the button row sit in one non-resizable trailing group, so
					// both take the width of the wider row. The secret-records combo has minimum 0
					// and no maximum, so it fills whatever the two check boxes leave. Help sits
					// outside that group after an unrelated gap.
					layout.setHorizontalGroup(
							layout.createParallelGroup(1)
							.add(layout.createSequentialGroup()
									.addContainerGap()
									.add(layout.createParallelGroup(1)
											.add(jTabbedPaneFind, GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE)
											.add(layout.createSequentialGroup()
													.add(layout.createParallelGroup(2, false)
														.add(1, layout.createSequentialGroup()
															.add(jCheckBoxProtected)
															.addPreferredGap(1)
															.add(jCheckBoxDeleted)
															.addPreferredGap(0)
															.add(jComboBoxSecretRecords, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
														.add(1, layout.createSequentialGroup()
															.add(jButtonSave)
															.add(2, 2, 2)
															.add(jButtonFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.addPreferredGap(1)
															.add(jButtonView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.addPreferredGap(1)
															.add(jButtonClear)
															.addPreferredGap(1)
															.add(jButtonDone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.addPreferredGap(1)
															.add(jButtonFilterAttributes)))
													.addPreferredGap(1)
													.add(jButtonHelp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
									.addContainerGap())
							);
					// The tab pane's height is pinned at its preferred size. Extra dialog height
					// goes into the gap below it, which is at least 8 pixels, and pushes the
					// option row and the buttons down instead of stretching the tabs.
					layout.setVerticalGroup(
							layout.createParallelGroup(1)
							.add(2, layout.createSequentialGroup()
									.add(jTabbedPaneFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(0, 8, Short.MAX_VALUE)
									.add(layout.createParallelGroup(4)
											.add(jCheckBoxDeleted)
											.add(jCheckBoxProtected)
											.add(jComboBoxSecretRecords, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(0)
									.add(layout.createParallelGroup(4)
											.add(jButtonSave)
											.add(jButtonFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jButtonView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jButtonClear)
											.add(jButtonDone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jButtonFilterAttributes)
											.add(jButtonHelp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addContainerGap())
							);
					
					// pack computes the dialog size from the preferred sizes of the layouts built
					// above, so it has to stay after the last setLayout and addTab. A tabbed pane
					// prefers the size of its largest tab, so the tallest and widest of the eight
					// panels decides the dialog's initial size.
					pack();
	}
}
