package jalravo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class JBtnKillUploadListener implements ActionListener
{
	private JalraVoGUI gui;

	/**
	 * Constructeur de l'objet JBtnKillUploadListener
	 * @param gui Le JalraVoGUI devant être controlé
	 */
	public JBtnKillUploadListener(JalraVoGUI gui){
		this.gui = gui;
	}

	/**
	 * Stoppe brutalement le thread responsable du transfert
	 */
	public void actionPerformed(ActionEvent e){

		int returnValue = JOptionPane.showConfirmDialog(gui, "Voulez vous stopper le transfert ?", JalraVoGUI.WINDOWTITLE,JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); 

		if (returnValue == JOptionPane.YES_OPTION){ 
			ThreadUpload trdUpload = gui.getTrdUpload();

			try {
				trdUpload.destroy();
			} catch (Exception exc) {}
			
			gui.doUnlock(true);
		}
	}
}
