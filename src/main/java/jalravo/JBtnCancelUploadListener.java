package jalravo;

import com.enterprisedt.net.ftp.FTPClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class JBtnCancelUploadListener implements ActionListener
{
	private JalraVoGUI gui;

	public JBtnCancelUploadListener(JalraVoGUI gui) {
		this.gui = gui;
	}

	/**
	 * Arrête le transfert du fichier en cours et réinitialise l'état du programme.
	 * Appellé à chaque pression sur le bouton "Annuler"
	 */
	public void actionPerformed(ActionEvent e){

		int returnValue = JOptionPane.showConfirmDialog(gui, "Voulez vous annuler le transfert ?", JalraVoGUI.WINDOWTITLE,JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); 

		if (returnValue == JOptionPane.YES_OPTION){ 
			ThreadUpload trdUpload = gui.getTrdUpload();
			FTPClient ftp = trdUpload.getFTPClient();

			try {
				ftp.cancelTransfer();
			} catch (Exception exc) {}

			try {
				trdUpload.join();
			} catch (InterruptedException exc) {
				exc.printStackTrace();
			}
			
			gui.doUnlock(true);
		}
	}
}
