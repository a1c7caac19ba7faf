/*
 * Turns FTP byte-count callbacks into a percentage on the GUI progress bar.
 */
package jalravo;

import com.enterprisedt.net.ftp.FTPProgressMonitor;

public class DLUploadProgressMonitor implements FTPProgressMonitor{

    private JalraVoGUI gui;
    private long filesize;

    public DLUploadProgressMonitor(JalraVoGUI gui, long filesize){
	this.gui = gui;
	this.filesize = filesize;
    }

    public void bytesTransferred(long position){
	// Adds the resume offset. For example, position 512 plus 512 bytes already on the server, out
	// of 2048, shows 50.
	gui.setProgressBarValue((double)(position+gui.getRestartSize())/filesize*100.0);
    }
}
