/*
 * Decides what closing the window does. When the program is idle it exits at once; otherwise it
 * asks the user to confirm first.
 */
package jalravo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

public class DLUploadWindowAdapter extends WindowAdapter {
    private JalraVoGUI gui;
    
    public DLUploadWindowAdapter (JalraVoGUI gui){
	this.gui = gui;
    }
    
    @Override
    public void windowClosing(WindowEvent e){
	// Any state other than WAITING counts as busy, and answering No leaves the window open.
	if (gui.getState() != JalraVoGUI.WAITING){
	    int returnValue = JOptionPane.showConfirmDialog(gui, "Voulez vous vraiment quitter ?", JalraVoGUI.WINDOWTITLE, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); 
	    if (returnValue == JOptionPane.YES_OPTION){ 
		System.exit(0);
	    }
	} else System.exit(0);
    }
}
