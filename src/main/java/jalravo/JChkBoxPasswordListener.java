/*
 * Shows or hides the typed password, following the state of the checkbox.
 */
package jalravo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class JChkBoxPasswordListener implements ActionListener {
	private JalraVoGUI gui;

	public JChkBoxPasswordListener(JalraVoGUI gui) {
		this.gui = gui;
	}

	/**
	 * Switches password field mask character
	 */
	public void actionPerformed(ActionEvent e){
		// An echo character of zero makes the field show the password in clear.
		if (gui.getJChkBoxPassword().isSelected())
			gui.getJtxtPassword().setEchoChar('*');
		else
			gui.getJtxtPassword().setEchoChar((char) 0);
	}
}
