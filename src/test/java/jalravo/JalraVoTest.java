/*
 * Tests drive the window that JalraVo opens against a local UploadServer. The server is started
 * once for the whole class, and its host and port are published as system properties. Each test
 * finds the current JalraVoGUI frame and works on components located by class, by order or by
 * button text. Anything that opens a modal dialog is posted with invokeLater, so the test thread
 * stays free to find the JOptionPane or JFileChooser and answer it. All waiting polls the state
 * until a condition holds or 60 seconds pass.
 */
package jalravo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uploadserver.UploadServer;

/**
 * Les tâches du programme, dans la fenêtre que construit JalraVo, contre le serveur de remplacement.
 */
public class JalraVoTest {
	/**
	 * Shared by every test in the class, so each test creates files under a different name.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static UploadServer server;
	private static File depot;
	private JalraVoGUI gui;

	@BeforeClass
	public static void startServer() throws Exception {
		depot = tmp.newFolder("depot");
		// Port 0 takes a free port. The limit of 1,000,000 bytes per second makes a
		// 30,000,000-byte file take about 30 s, which leaves time to cancel or quit mid-transfer,
		// while a 300,000-byte file needs about 0.3 s.
		server = new UploadServer(0, depot, 1000000);
		System.setProperty("jalravo.host", "127.0.0.1");
		// The port is only known once the server runs, so it is set here and not fixed in advance.
		System.setProperty("jalravo.port", String.valueOf(server.getPort()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void start() {
		new JalraVo();
		// Frame.getFrames still lists frames disposed by earlier tests, so only the displayable
		// one is kept.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof JalraVoGUI && frame.isDisplayable()) gui = (JalraVoGUI) frame;
		}
	}

	@After
	public void close() {
		gui.dispose();
	}

	@Test
	public void startShowsWaitingWindow() {
		assertEquals("Client dl.free.fr", gui.getTitle());
		assertTrue(gui.isShowing());
		// Four text fields, in the order given by field().
		assertEquals(4, find(gui, JTextField.class).size());
		assertFalse(button("Annuler").isEnabled());
		assertEquals(JalraVoGUI.WAITING, gui.getState());
	}

	@Test
	public void chooseFileFillsField() throws Exception {
		File file = tmp.newFile("choisi.txt");
		// invokeLater, because the modal chooser would block an invokeAndWait call until the
		// dialog closes.
		onEdtLater(() -> button("Parcourir").doClick());
		final JFileChooser chooser = waitFor(JFileChooser.class);
		onEdt(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
		waitUntil(() -> file.getPath().equals(gui.getFilename()));
	}

	@Test
	public void dropOneFileFillsFieldOtherwiseError() throws Exception {
		File file = tmp.newFile("depose.txt");
		Component target = field(0);
		drop(target, file);
		assertEquals(file.getPath(), gui.getFilename());
		// Two refused drops, two files at once and a single folder. Each raises an error dialog
		// and leaves the earlier filename in place.
		for (File[] refused : new File[][] { { file, tmp.newFile("autre.txt") }, { tmp.newFolder("dossier") } }) {
			onEdtLater(() -> drop(target, refused));
			assertTrue(answer(0).contains("qu'un seul fichier"));
			assertEquals(file.getPath(), gui.getFilename());
		}
	}

	@Test
	public void hidePasswordSwitchesMask() {
		field(2).setText("secret");
		click(gui.getJChkBoxPassword());
		assertFalse(gui.getJtxtPassword().echoCharIsSet());
		click(gui.getJChkBoxPassword());
		assertEquals('*', gui.getJtxtPassword().getEchoChar());
	}

	@Test
	public void uploadStoresFileAndShowsLink() throws Exception {
		// The spaces are expected to disappear on the server side, so "mon fichier (1).bin" is
		// stored and linked as "monfichier(1).bin".
		File file = randomFile("mon fichier (1).bin", 300000);
		upload(file);
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(depot, "monfichier(1).bin").toPath()));
		assertTrue(gui.getURL(), gui.getURL().matches("http://dl\\.free\\.fr/\\w+/monfichier\\(1\\)\\.bin"));
		String log = gui.getjtxtLogFTP().getText();
		// The log must show the login with the e-mail, the STOR with the cleaned name, and the 226
		// reply.
		assertTrue(log, log.contains("USER moi@exemple.fr") && log.contains("STOR monfichier(1).bin") && log.contains("<--- 226"));
		assertEquals(100, find(gui, JProgressBar.class).get(0).getValue());
		assertFalse(button("Annuler").isEnabled());
	}

	@Test
	public void uploadErrorsShowDialogAndUnlock() throws Exception {
		gui.setjTxtFilename("");
		onEdtLater(() -> button("Envoyer").doClick());
		assertEquals("Le fichier ne peut être lu !", answer(0));
		waitUntil(() -> button("Envoyer").isEnabled());

		File sansMail = randomFile("sans-mail.bin", 10);
		gui.setjTxtFilename(sansMail.getPath());
		onEdtLater(() -> button("Envoyer").doClick());
		// The e-mail field is still empty in this fresh window. The expected text is the one
		// EmptyMailFtplet sends with 530 when USER has no argument.
		assertEquals("Adresse e-mail vide.", answer(0));
		waitUntil(() -> button("Envoyer").isEnabled() && gui.getState() == JalraVoGUI.WAITING);
		assertFalse(new File(depot, "sans-mail.bin").exists());
		// Le fichier local est refermé
		for (File fd : new File("/proc/self/fd").listFiles()) assertNotEquals(sansMail.getCanonicalPath(), fd.getCanonicalPath());
	}

	@Test
	public void uploadResumesPartialFile() throws Exception {
		File file = randomFile("reprise.bin", 300000);
		byte[] bytes = Files.readAllBytes(file.toPath());
		// Pre-seeds the server copy with the first 100,000 bytes. The client must then resume with
		// REST 100000 and leave the complete file behind.
		Files.write(new File(depot, "reprise.bin").toPath(), Arrays.copyOf(bytes, 100000));
		upload(file);
		assertArrayEquals(bytes, Files.readAllBytes(new File(depot, "reprise.bin").toPath()));
		assertTrue(gui.getjtxtLogFTP().getText().contains("REST 100000"));
		assertEquals(100, find(gui, JProgressBar.class).get(0).getValue());
	}

	@Test
	public void cancelStopsUploadOnlyOnYes() throws Exception {
		File file = randomFile("annule.bin", 30000000);
		startUpload(file);
		onEdtLater(() -> button("Annuler").doClick());
		// Button 1 refuses, so the transfer must go on.
		answer(1);
		assertEquals(JalraVoGUI.UPLOADING, gui.getState());
		cancel();
		assertFalse(button("Annuler").isEnabled());
		assertTrue(new File(depot, "annule.bin").length() < file.length());
	}

	@Test
	public void copyPutsLinkInClipboard() throws Exception {
		upload(randomFile("copie.bin", 1000));
		click(button("Copier"));
		assertEquals(gui.getURL(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	public void quitAsksOnlyDuringUpload() throws Exception {
		// Kept in an array so the anonymous SecurityManager can count into it.
		final int[] exits = { 0 };
		// Every permission is allowed. Only System.exit is counted and then refused with an
		// exception, so the JVM keeps running for the remaining tests.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exits[0]++;
				throw new SecurityException("exit");
			}
		});
		try {
			// While waiting, closing the window exits at once without any dialog.
			closeWindow();
			waitUntil(() -> exits[0] == 1);
			startUpload(randomFile("quitte.bin", 30000000));
			closeWindow();
			assertEquals("Voulez vous vraiment quitter ?", answer(1));
			assertEquals(1, exits[0]);
			assertTrue(gui.isShowing());
			closeWindow();
			// Button 0 accepts. The exit is refused, so the upload is still running and cancel()
			// stops it before the test ends.
			answer(0);
			waitUntil(() -> exits[0] == 2);
			cancel();
		} finally {
			// Restored in finally so that later tests can exit normally.
			System.setSecurityManager(null);
		}
	}

	// Outils

	private File randomFile(String name, int size) throws Exception {
		byte[] bytes = new byte[size];
		// Random content, so an identical copy on the server proves the bytes really travelled.
		new Random().nextBytes(bytes);
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), bytes);
		return file;
	}

	private void startUpload(File file) throws Exception {
		send(file);
		// Reply 150 opens the data connection, so the transfer has begun before the caller cancels
		// or closes.
		waitUntil(() -> gui.getState() == JalraVoGUI.UPLOADING && gui.getjtxtLogFTP().getText().contains("150"));
	}

	private void upload(File file) throws Exception {
		send(file);
		waitUntil(() -> button("Envoyer").isEnabled() && gui.getState() == JalraVoGUI.WAITING);
	}

	private void send(File file) {
		gui.setjTxtFilename(file.getPath());
		field(1).setText("moi@exemple.fr");
		// click waits for the EDT, which is fine because no dialog is expected here.
		click(button("Envoyer"));
	}

	/** Annuler, puis Oui : attend que la fenêtre soit déverrouillée */
	private void cancel() throws Exception {
		onEdtLater(() -> button("Annuler").doClick());
		assertEquals("Voulez vous annuler le transfert ?", answer(0));
		waitUntil(() -> button("Envoyer").isEnabled() && gui.getState() == JalraVoGUI.WAITING);
	}

	private void closeWindow() {
		onEdtLater(() -> {
			try {
				// Catches the SecurityException raised by the refused exit so that it does not
				// escape on the EDT.
				gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING));
			} catch (SecurityException e) {
			}
		});
	}

	private static void drop(Component target, File... files) {
		// There is no native drag to replay, so the component's DropTarget is fed an event whose
		// Transferable carries the given files as a file list.
		DropTarget dropTarget = target.getDropTarget();
		final Transferable transferable = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return Arrays.asList(files);
			}
		};
		// The origin point and ACTION_COPY for both the drop and source actions are enough for the
		// listener, which only reads the transferable.
		dropTarget.drop(new DropTargetDropEvent(dropTarget.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			@Override
			public Transferable getTransferable() {
				return transferable;
			}
		});
	}

	/** Répond à la boite de dialogue par le bouton n° index, et rend son message */
	private static String answer(int index) throws Exception {
		JOptionPane pane = waitFor(JOptionPane.class);
		// The index follows the component order of the pane's buttons, for example 0 for Oui and 1
		// for Non.
		AbstractButton button = find(pane, JButton.class).get(index);
		onEdtLater(button::doClick);
		// Waits for the dialog to close, so the caller sees the state that follows the answer.
		waitUntil(() -> !pane.isShowing());
		return String.valueOf(pane.getMessage());
	}

	/** Attend un composant de ce type dans une boite de dialogue affichée */
	private static <T extends Component> T waitFor(Class<T> type) throws Exception {
		List<T> found = new ArrayList<>();
		waitUntil(() -> {
			for (Window window : Window.getWindows()) {
				// The main window is skipped, so only components inside a separate dialog count.
				if (window.isShowing() && !(window instanceof JalraVoGUI)) found.addAll(find(window, type));
			}
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/**
	 * Depth-first, with each component listed before its children, so indexes follow the layout
	 * tree.
	 */
	private static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(find((Container) c, type));
		}
		return found;
	}

	private AbstractButton button(String text) {
		for (AbstractButton button : find(gui, AbstractButton.class)) {
			if (text.equals(button.getText())) return button;
		}
		// The message names the button text that was not found.
		throw new AssertionError(text);
	}

	/** 0 : fichier, 1 : e-mail, 2 : mot de passe, 3 : lien */
	private JTextField field(int index) {
		return find(gui, JTextField.class).get(index);
	}

	private static void click(AbstractButton button) {
		onEdt(button::doClick);
	}

	private static void onEdt(Runnable action) {
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void onEdtLater(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Fails with "délai dépassé" once 60 s have passed, checking every 50 ms until then.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("délai dépassé", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}
