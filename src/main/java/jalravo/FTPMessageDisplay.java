/*
 * Copies FTP commands and server replies into the GUI log area, marking replies with an arrow.
 * After each line it keeps the view scrolled to the newest text.
 */
package jalravo;

import com.enterprisedt.net.ftp.FTPMessageListener;

import javax.swing.JTextArea;

public class FTPMessageDisplay implements FTPMessageListener{

    private JalraVoGUI gui;
    private JTextArea jtxtLogFTP;

    public FTPMessageDisplay(JalraVoGUI gui){
	this.gui = gui;
	jtxtLogFTP = this.gui.getjtxtLogFTP();
    }

    public void logCommand(String command){
	gui.addLogFTPLine(new StringBuilder()
			  .append(command)
			  .append("\n")
			  .toString());
	scrollToBotomLogFTP();
    }

    public void logReply(String reply){
	gui.addLogFTPLine(new StringBuilder()
			  .append("<--- ")
			  .append(reply)
			  .append("\n")
			  .toString());
	scrollToBotomLogFTP();
    }

    private void scrollToBotomLogFTP(){
	// Putting the caret at the end of the text makes the text area scroll to the line just
	// appended.
	jtxtLogFTP.setCaretPosition(jtxtLogFTP.getText().length());
    }
}
