package jalravo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class JBtnCopyToClipboardListener implements ActionListener
{
	private JalraVoGUI gui;

	/**
	 * Constructeur de l'objet JBtnCopyToClipboardListener
	 * @param gui Le JalraVoGUI devant être controlé
	 */
	public JBtnCopyToClipboardListener(JalraVoGUI gui) {
		this.gui = gui;
	}

	/**
	 * Copie l'url du fichier dans le clipboard.
	 * Appelé à chaque pression sur le bouton "Copier"
	 */
	public void actionPerformed(ActionEvent e){
		JalraVoGUI.writeToClipboard(gui.getURL());
	}
}
