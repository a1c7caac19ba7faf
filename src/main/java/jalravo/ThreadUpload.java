/*
 * Runs one upload in the background; the caller sets the file, user and password before start. It
 * marks the GUI UPLOADING and connects through FTP, with host and port taken from the jalravo.host
 * and jalravo.port system properties when set. It resumes when the server reports a size for the
 * same name, then sends the file and puts the download link found in the server's last reply into
 * the GUI. It ends by unlocking the interface and returning to WAITING.
 */
package jalravo;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.io.File;
import java.io.FileInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class ThreadUpload extends Thread {
    private JalraVoGUI gui;
    private FTPClient ftp;
    private File uploadedFile;
    private String fileName, user, password;
    private long restartSize;

    public ThreadUpload(JalraVoGUI gui){
	this.gui = gui;
    }

    @Override
    public void run(){
	// Set program state as "uploading"
	gui.setState(JalraVoGUI.UPLOADING);

	boolean isResume = true;
	FileInputStream fileInput;
	Pattern p;	// Le pattern avec lequel contrôler la chaine de retour
	Matcher m;	// Le matcher pour extraire l'URL de la chaine de retour

	// Characters other than letters, digits and . ( ) - _ [ ] are dropped, so "mon fichier.txt" is
	// sent as "monfichier.txt".
	fileName = JalraVoGUI.sanitizeFilename(uploadedFile.getName());

	FTPMessageDisplay listener = new FTPMessageDisplay(gui);

	try {
	    fileInput = new FileInputStream(uploadedFile);

	    ftp = new FTPClient();
	    ftp.setMessageListener(listener);

	    try {
		ftp.setRemoteHost(System.getProperty("jalravo.host", "dl.free.fr"));
		ftp.setRemotePort(Integer.getInteger("jalravo.port", 21));
		ftp.connect();
		ftp.login(user, password);
		ftp.setType(FTPTransferType.BINARY);	// Define transfert type to binary

		ftp.setProgressMonitor(new DLUploadProgressMonitor(gui, uploadedFile.length()), 
				       2048);

		try {
		    // A size reply means part of the file is already remote; any exception switches to a
		    // fresh upload from byte zero.
		    restartSize = ftp.size(fileName);
		} catch(Exception e){
		    isResume = false;
		    restartSize = 0;
		}

		if (isResume){
		    ftp.resume();
		}

		// On donne la taille de block à considéré comme déjà téléchargé à la progressBar
		gui.setRestartSize(restartSize);

		ftp.put(fileInput, fileName, isResume);

		String[] ftpReplys = ftp.getLastValidReply().getReplyData();

		p = Pattern.compile(".*(http://dl.free.fr/.*/.*$)");
		String url = new String();

		for (String ftpReply : ftpReplys){
		    m = p.matcher(ftpReply);
		    if (m.matches()){
			url = m.group(1);
		    }
		}

		// Re-matching tells whether the loop found a link. The empty initial string never matches,
		// because the pattern requires the http prefix.
		m = p.matcher(url);
		if (m.matches()){
		    gui.setURL(url);
	    	} else {
	    	    gui.setURL("Impossible de récupérer l'adresse du fichier.");
	    	}

		ftp.quit();
	    }
	    catch (Exception e) {
		// If close or quit throws here, the outer handler catches it and shows another dialog.
		fileInput.close();
		JOptionPane.showMessageDialog(gui, e.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
		ftp.quit();
	    }
	}
	catch (Exception e) {
	    JOptionPane.showMessageDialog(gui, e.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
	}

	gui.doUnlock(true);
	gui.setState(JalraVoGUI.WAITING);
    }

    public void setFile(File file)
    {
	uploadedFile = file;
    }

    public void setUser(String user) {
	this.user = user;
    }

    public void setPassword(String password) {
	this.password = password;
    }

    public FTPClient getFTPClient(){
	return ftp;
    }
}
