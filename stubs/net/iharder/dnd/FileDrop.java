// Remplaçant (stand-in) de la bibliothèque FileDrop : seuls les membres appelés par le programme y sont.
package net.iharder.dnd;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

/**
 * Permet de déposer des fichiers sur un composant (et sur ses enfants si recursive)
 * et les transmet au Listener.
 */
public class FileDrop {

	/**
	 * Reçoit les fichiers déposés
	 */
	public interface Listener {
		void filesDropped(File[] files);
	}

	public FileDrop(final PrintStream out, Component c, boolean recursive, final Listener listener) {
		DropTargetListener dropListener = new DropTargetAdapter() {
			public void drop(DropTargetDropEvent evt) {
				evt.acceptDrop(DnDConstants.ACTION_COPY);
				try {
					List<?> files = (List<?>) evt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					listener.filesDropped(files.toArray(new File[files.size()]));
					evt.dropComplete(true);
				} catch (UnsupportedFlavorException | IOException e) {
					if (out != null) e.printStackTrace(out);
					evt.dropComplete(false);
				}
			}
		};
		makeDropTarget(c, recursive, dropListener);
	}

	private static void makeDropTarget(Component c, boolean recursive, DropTargetListener dropListener) {
		new DropTarget(c, dropListener);
		if (recursive && c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				makeDropTarget(child, true, dropListener);
			}
		}
	}
}
