/*
 * Lets the user pick a colour as red, green and blue values, each from 0 to 255, using paired
 * sliders and spinners and a swatch that shows the result. setColor loads all six controls from a
 * 0xRRGGBB value with the listeners held off by the updating flag. After that, each slider pushes
 * its value to its spinner and repaints the swatch, and each spinner pushes its value to its
 * slider. OK stores the sliders' combined value in the static colorValue and sets
 * exitWithOKButton, both of which the caller reads after the modal dialog closes.
 */
package GaldeVan;

import BraviVan.EscapeHandler;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

/**
 * Picks a colour as red, green and blue values (0-255 each, by slider or by number) with a
 * sample swatch. The colour is passed in and returned in colorValue as 0xRRGGBB.
 */
public class RGBColorPicker extends javax.swing.JDialog {
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonOK;
	private javax.swing.JPanel jPanelSwatch;
	/**
	 * Index 0 is red, 1 is green and 2 is blue in all three arrays.
	 */
	private JSlider[] sliders = new JSlider[3];
	private JSpinner[] spinners = new JSpinner[3];
	private JLabel[] labels = new JLabel[3];
	/**
	 * While true, the change listeners do nothing, so bulk updates in setColor do not echo between
	 * the controls.
	 */
	private boolean updating = false;
	public static boolean exitWithOKButton = false;
	public static int colorValue = 0;	// 0xRRGGBB

	public RGBColorPicker(java.awt.Frame parent, boolean modal, int rgb) {
		super(parent, modal);
		initComponents();
		// The mask keeps only the low 24 bits, for example 0xFF336699 becomes 0x336699.
		setColor(rgb & 0xFFFFFF);
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		getRootPane().setDefaultButton(jButtonOK);
		exitWithOKButton = false;
		// colorValue starts as the colour passed in, so a cancelled dialog leaves it unchanged.
		colorValue = rgb & 0xFFFFFF;
	}

	private void setColor(int rgb) {
		// Splits the value into its three bytes; for example 0x336699 gives 51, 102 and 153.
		int[] parts = {(rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF};
		updating = true;
		for (int ix = 0; ix < 3; ix++) {
			sliders[ix].setValue(parts[ix]);
			spinners[ix].setValue(parts[ix]);
		}
		updating = false;
		// The swatch is painted once here, since the listeners were held off during the loop.
		jPanelSwatch.setBackground(new Color(rgb));
	}

	private int getColor() {
		// Reads only the sliders, which always hold the current value. For example, 255, 128 and 0
		// give 0xFF8000.
		return (sliders[0].getValue() << 16) | (sliders[1].getValue() << 8) | sliders[2].getValue();
	}

	private void initComponents() {
		String[] names = {"Red", "Green", "Blue"};
		for (int ix = 0; ix < 3; ix++) {
			labels[ix] = new JLabel(names[ix] + ":");
			sliders[ix] = new JSlider(0, 255, 0);
			sliders[ix].setName("jSlider" + names[ix]); // NOI18N
			spinners[ix] = new JSpinner(new SpinnerNumberModel(0, 0, 255, 1));
			spinners[ix].setName("jSpinner" + names[ix]); // NOI18N
			final int component = ix;
			sliders[ix].addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent evt) {
					// Keeps the spinner in step and repaints the swatch with the new combined
					// colour.
					if (!updating) {
						spinners[component].setValue(sliders[component].getValue());
						jPanelSwatch.setBackground(new Color(getColor()));
					}
				}
			});
			spinners[ix].addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent evt) {
					if (!updating) {
						// A spinner change only moves its slider, and the slider's listener then
						// repaints the swatch; setting an unchanged value fires no further event,
						// so the echo ends there.
						sliders[component].setValue((Integer) spinners[component].getValue());
					}
				}
			});
		}
		jPanelSwatch = new javax.swing.JPanel();
		jButtonOK = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Select Color");
		setName("RGBColorPicker"); // NOI18N
		setResizable(false);
		jPanelSwatch.setBorder(javax.swing.BorderFactory.createLineBorder(Color.gray));
		jPanelSwatch.setName("jPanelSwatch"); // NOI18N
		jButtonOK.setText("OK");
		jButtonOK.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonOK.setName("jButtonOK"); // NOI18N
		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Only OK copies the sliders' colour into colorValue; Cancel and the window close
				// button leave the starting value.
				colorValue = getColor();
				exitWithOKButton = true;
				dispose();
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
		GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
		GroupLayout.ParallelGroup sliderColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
		GroupLayout.ParallelGroup spinnerColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
		// Each pass of the loop below adds one row of label, slider and spinner centred together,
		// followed by a small gap; the swatch and buttons are appended to the same sequence later.
		GroupLayout.SequentialGroup rows = layout.createSequentialGroup().addContainerGap();
		for (int ix = 0; ix < 3; ix++) {
			labelColumn.addComponent(labels[ix]);
			sliderColumn.addComponent(sliders[ix], GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE);
			// The spinners are fixed at 60 pixels wide, while the sliders can stretch from 256
			// pixels.
			spinnerColumn.addComponent(spinners[ix], GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE);
			rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addComponent(labels[ix])
					.addComponent(sliders[ix], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(spinners[ix], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
		}
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(labelColumn)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(sliderColumn)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(spinnerColumn))
					.addComponent(jPanelSwatch, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jButtonOK)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonCancel)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(rows
				.addComponent(jPanelSwatch, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButtonOK)
					.addComponent(jButtonCancel))
				.addContainerGap())
		);
		pack();
	}
}
