package BraviVan;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class SpinningProgressDialog {
	
	public static JDialog spinningProgressDialog;
	
	static public void ShowProgressDialog(String ShowTitle) {
		
		final String title = ShowTitle;
		Thread t = new Thread() {
			    public void run() {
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
			    	spinningProgressDialog.setVisible(true);
			    }
			};
		t.start();
	}
	
}
