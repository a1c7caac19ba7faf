/*
 * Reacts to files dropped on the window. A single regular file fills the filename field, while
 * several files or a directory bring up an error dialog.
 */
package jalravo;

import java.io.File;

import javax.swing.JOptionPane;

import net.iharder.dnd.FileDrop;

public class DLUploadFileDropListener implements FileDrop.Listener
{

	private JalraVoGUI gui;

	public DLUploadFileDropListener(JalraVoGUI gui) {
		this.gui = gui;
	}

	public void filesDropped(File[] files){
		if(files.length > 1) {
			JOptionPane.showMessageDialog(gui, "Il n'est possible d'uploader qu'un seul fichier à la fois.\nSélectionnez un seul fichier.", "Erreur", JOptionPane.ERROR_MESSAGE);
		} else { 
			if (files[0].isFile()){
				// A valid single file is taken only in the WAITING state, so a drop during an
				// upload leaves the field unchanged.
				if (gui.getState() == JalraVoGUI.WAITING)
				{
					gui.setjTxtFilename(files[0].getPath());
				}
			} else {
				JOptionPane.showMessageDialog(gui, "Il n'est possible d'uploader qu'un seul fichier à la fois.\nSélectionnez un seul fichier et pas de dossier.", "Erreur", JOptionPane.ERROR_MESSAGE);
			}
			
		}
	}

}
