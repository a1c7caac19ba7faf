package jalravo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

public class JBtnChooseFileListener implements ActionListener {
	private JalraVoGUI gui;

	/**
	 * Constructeur de l'objet JBtnChooseFileListener
	 * @param gui Le JalraVoGUI devant être controlé
	 */
	public JBtnChooseFileListener(JalraVoGUI gui) {
		this.gui = gui;
	}

	/**
	 * Affiche une boite de dialogue permettant à l'utilisateur de choisir le fichier à téléverser.
	 * Appelé à chaque pression sur le bouton "Parcourir".
	 */
	public void actionPerformed(ActionEvent e){
		int resultat;
		JFileChooser JFCFileBrowser = new JFileChooser();
		resultat = JFCFileBrowser.showOpenDialog((Component) e.getSource());
		if(resultat == JFileChooser.APPROVE_OPTION) gui.setjTxtFilename(JFCFileBrowser.getSelectedFile().getPath());
	}
}
