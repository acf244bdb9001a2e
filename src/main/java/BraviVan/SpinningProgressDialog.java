package BraviVan;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class SpinningProgressDialog {
	
	public static JDialog spinningProgressDialog;
	
	static public void ShowProgressDialog(String ShowTitle) {
		
		final String title = ShowTitle;
		// The dialog is made before this returns, so a caller can close it through the field at
		// once; it is shown on the event thread, and only if it was not closed (disposed) first.
		//construct components
		spinningProgressDialog = new JDialog();
		spinningProgressDialog.setTitle(title);
		spinningProgressDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		spinningProgressDialog.setModal(true);
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		spinningProgressDialog.add(progressBar);
		spinningProgressDialog.pack();
		spinningProgressDialog.setLocationRelativeTo(null);
		final JDialog dialog = spinningProgressDialog;
		SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
			    	if (dialog.isDisplayable())
			    		dialog.setVisible(true);
			    }
			});
	}
	
}
