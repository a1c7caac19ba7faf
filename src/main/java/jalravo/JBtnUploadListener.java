package jalravo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

public class JBtnUploadListener implements ActionListener {
	private JalraVoGUI gui;

	/**
	 * Constructeur de l'objet JBtnUploadListener
	 * @param gui Le JalraVoGUI devant être controlé
	 */
	public JBtnUploadListener(JalraVoGUI gui) {
		this.gui = gui;
	}

	/**
	 * Lance un thread ThreadUpload chargé de effectuer toute la procédure de téléversement.
	 * Appelé à chaque pression sur le bouton "Envoyer"
	 */
	public void actionPerformed(ActionEvent e){
		// On bloque les boutons parce que le téléchargement commence
		gui.doUnlock(false);
		// On teste si on peut lire le fichier
		File uploadedFile = new File(gui.getFilename());
		if (!uploadedFile.canRead()){
			JOptionPane.showMessageDialog(gui, "Le fichier ne peut être lu !", "Erreur", JOptionPane.ERROR_MESSAGE);
			// On remet les boutons utilisables parce que le téléchargement a échoué et n'a pas commencé
			gui.doUnlock(true);
		} else {
			// Sinon, on lance le thread chargé d'uploadé le fichier
			ThreadUpload trdUpload = new ThreadUpload(gui);
			gui.setTrdUpload(trdUpload);
			trdUpload.setUser(gui.getMail());
			trdUpload.setPassword(gui.getPassword());
			trdUpload.setFile(uploadedFile);
			trdUpload.start();
		}
	}
}
