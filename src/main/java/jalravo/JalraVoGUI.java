package jalravo;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.iharder.dnd.FileDrop;

/**
 * Classe principale
 * Crée l'interface graphique et contient les différentes contantes (état du programme, géométrie, etc.)
 */
public class JalraVoGUI extends JFrame {
	private static final long serialVersionUID = 1L;
	private JLabel jLblFichier, jLblMail, jLblPassword, jlblURL;
	private JButton jBtnUpload, jBtnCancel, jBtnChooseFile, jBtnCopyToClipboard;
	private JTextField jtxtFilename, jtxtMail, jtxtURL;
	private JPasswordField jtxtPassword;
	private JCheckBox jChkBoxPassword;
	private JTextArea jtxtLogFTP;
	private JScrollPane jscrollLogFTP;
	private ThreadUpload trdUpload;
	private JProgressBar jprgbarUpload;
	private long restartSize;
	private int state;
	private FileDrop fileDrop;

	public static final int WAITING = 0;
	public static final int UPLOADING = 1;
	public static final int UPLOADED = 2;

	public static final int HORIZONTAL_PADDING = 0;
	public static final int VERTICAL_PADDING = 0;
	public static final double WEIGHTY_NORMAL = 0.01;
	public static final double WEIGHTX_BORDER = 0.05;
	public static final double WEIGHTY_LOG = 0.8;
	public static final double WEIGHTX_CENTER = 0.9;
	public static final String WINDOWTITLE = "Client dl.free.fr";

	/**
	 * Constructeur de l'interface graphique.
	 * Initialise tous les composants, les placent les uns à la suite des autres avec un gestionnaire GridBagLayout.
	 */
	public JalraVoGUI() {
		super();
		GridBagConstraints constraint;

		// Définition du titre
		setTitle(WINDOWTITLE);

		// Construction des différent élements de la fenètre
		jLblFichier = new JLabel("Fichier à uploader :");
		jLblMail = new JLabel("Adresse e-mail :");
		jLblPassword = new JLabel("Mot de passe :");
		jBtnUpload = new JButton("Envoyer");
		jBtnCopyToClipboard = new JButton("Copier");
		jtxtFilename = new JTextField(20);
		jtxtMail = new JTextField(20);
		jtxtPassword = new JPasswordField(20);
		jBtnChooseFile = new JButton("Parcourir");
		jtxtURL = new JTextField(30);
		jlblURL = new JLabel("Lien :");
		jtxtLogFTP = new JTextArea(10, 10);
		jscrollLogFTP = new JScrollPane(jtxtLogFTP);
		jBtnCancel = new JButton("Annuler");
		jChkBoxPassword = new JCheckBox("Cacher", true);

		// On ne peut pas arrêter le transfert s'il n'a pas commencé
		jBtnCancel.setEnabled(false);

		// Empêche d'éditer la zone de logs et l'url
		jtxtLogFTP.setEditable(false);
		jtxtLogFTP.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		jtxtURL.setEditable(false);

		// Construction du ProgressBar
		jprgbarUpload = new JProgressBar(0, 100);
		jprgbarUpload.setStringPainted(true);    

		// Ajout des listener pour qu'ils catbent les actions sur les boutons
		jBtnChooseFile.addActionListener(new JBtnChooseFileListener(this));
		jBtnUpload.addActionListener(new JBtnUploadListener(this));
		jBtnCancel.addActionListener(new JBtnCancelUploadListener(this));
		jBtnCopyToClipboard.addActionListener(new JBtnCopyToClipboardListener(this));
		addWindowListener(new DLUploadWindowAdapter(this));
		jChkBoxPassword.addActionListener(new JChkBoxPasswordListener(this));

		// Construcion du panel central et du layout associé
		Container contentPane = getContentPane();
		GridBagLayout layout = new GridBagLayout();
		contentPane.setLayout(layout);

		// Création d'une marge autour des composants
		Insets globalInsets = new Insets(5, 5, 5, 5);

		// Ajout de chaque composant

		// Gère la descritpion du gridbag
		constraint = new GridBagConstraints();

		// Première ligne

		// jlblFichier : 1er colonne de la 1ère ligne
		constraint.gridx = 0;
		constraint.gridy = 0;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.insets = globalInsets;
		constraint.weightx = WEIGHTX_BORDER;
		constraint.weighty = WEIGHTY_NORMAL;
		contentPane.add(jLblFichier, constraint);

		// Quatrième ligne

		// jBtnUpload : 1ère colonne de la 4ème ligne
		constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 3;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.insets = globalInsets;		
		constraint.weightx = WEIGHTX_BORDER;
		constraint.weighty = WEIGHTY_NORMAL;
		contentPane.add(jBtnUpload, constraint);

		// jBtnCancel : 3ème colonne de la 4ème ligne
		constraint = new GridBagConstraints();
		constraint.gridx = 2;
		constraint.gridy = 3;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.insets = globalInsets;
		constraint.weightx = WEIGHTX_BORDER;
		constraint.weighty = WEIGHTY_NORMAL;
		contentPane.add(jBtnCancel, constraint);

		// jtxtFilename : 2ème colonne de la 1ère ligne
		constraint = new GridBagConstraints();
		constraint.gridx = 1;
		constraint.gridy = 0;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.insets = globalInsets;
		constraint.weightx = WEIGHTX_CENTER;
		constraint.weighty = WEIGHTY_NORMAL;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(jtxtFilename, constraint);

		// jBtnChooseFile : 3ème colonne de la 1ère ligne
		constraint = new GridBagConstraints();
		constraint.gridx = 2;
		constraint.gridy = 0;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.insets = globalInsets;
		constraint.weightx = WEIGHTX_BORDER;
		constraint.weighty = WEIGHTY_NORMAL;
		contentPane.add(jBtnChooseFile, constraint);

		// jtxtMail : 2ème colonne de la 2ème ligne
		constraint = new GridBagConstraints();
		constraint.gridx = 1;
		constraint.gridy = 1;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.insets = globalInsets;
		constraint.weightx = WEIGHTX_CENTER;
		constraint.weighty = WEIGHTY_NORMAL;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(jtxtMail, constraint);

		// jLblMail : 1ère colonne de la 2ème ligne
		constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 1;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.insets = globalInsets;
		constraint.weightx = WEIGHTX_BORDER;
		constraint.weighty = WEIGHTY_NORMAL;
		contentPane.add(jLblMail, constraint);

		// jLblPassword : 1ère colonne de la 3ème ligne
		constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 2;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.insets = globalInsets;
		constraint.weightx = WEIGHTX_BORDER;
		constraint.weighty = WEIGHTY_NORMAL;
		contentPane.add(jLblPassword, constraint);

		// jtxtPassword : 2ème colonne de la 3ème ligne
		constraint = new GridBagConstraints();
		constraint.gridx = 1;
		constraint.gridy = 2;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.insets = globalInsets;
		constraint.weightx = WEIGHTX_CENTER;
		constraint.weighty = WEIGHTY_NORMAL;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(jtxtPassword, constraint);
		
		// jChkBoxPassword : 3ème colonne de la 3ème ligne
		constraint = new GridBagConstraints();
		constraint.gridx = 2;
		constraint.gridy = 2;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.insets = globalInsets;
		constraint.weightx = WEIGHTX_CENTER;
		constraint.weighty = WEIGHTY_NORMAL;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(jChkBoxPassword, constraint);

		// jprgbarUpload : 1ère colonne de la 5ème ligne
		constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 4;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.gridwidth = GridBagConstraints.REMAINDER;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		constraint.insets = globalInsets;
		constraint.weightx = WEIGHTX_BORDER;
		constraint.weighty = WEIGHTY_NORMAL;
		contentPane.add(jprgbarUpload, constraint);
		
		
		// jlblURL : 1ère colonne de la 6ème ligne
		constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 5;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.insets = globalInsets;
		constraint.weightx = WEIGHTX_BORDER;
		constraint.weighty = WEIGHTY_NORMAL;
		contentPane.add(jlblURL, constraint);
		
		// jtxtURL : 2ème colonne de la 6ème ligne
		constraint = new GridBagConstraints();
		constraint.gridx = 1;
		constraint.gridy = 5;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		constraint.insets = globalInsets;
		constraint.weightx = WEIGHTX_BORDER;
		constraint.weighty = WEIGHTY_NORMAL;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(jtxtURL, constraint);
		
		// jBtnCopyToClipboard : 3ème colonne de la 6ème ligne
		constraint = new GridBagConstraints();
		constraint.gridx = 2;
		constraint.gridy = 5;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.gridwidth = GridBagConstraints.REMAINDER;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		constraint.insets = globalInsets;
		constraint.weightx = WEIGHTX_BORDER;
		constraint.weighty = WEIGHTY_NORMAL;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(jBtnCopyToClipboard, constraint);
		
		// jscrollLogFTP : 1ère colonne de la 7ème ligne
		constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 6;
		constraint.ipadx = HORIZONTAL_PADDING;
		constraint.ipady = VERTICAL_PADDING;
		constraint.gridwidth = GridBagConstraints.REMAINDER;
		constraint.gridheight = GridBagConstraints.REMAINDER;
		constraint.fill = GridBagConstraints.BOTH;
		constraint.insets = globalInsets;
		constraint.weightx = WEIGHTX_BORDER;
		constraint.weighty = WEIGHTY_LOG;
		contentPane.add(jscrollLogFTP, constraint);

		// Add Drag 'n Drop (DnD) support
		FileDrop.Listener fileDropListener = new DLUploadFileDropListener(this);
		this.fileDrop = new FileDrop(System.out, this, true, fileDropListener);


		// Déverrouille l'interface et attend les indications de l'utilisateur
		setState(WAITING);

		// Redimensionne la fenêtre en fonction de ses composant et la centre
		pack();
		setMinimumSize(this.getSize());
		setLocationRelativeTo(null);
	}

	/**
	 * Mutateur du champ "jLblFichier"
	 * @param filename Nom du fichier
	 */
	public void setjLblFichierText(String filename) {
		jLblFichier.setText(filename);
	}
	
	/**
	 * Mutateur du champ "jTxtFilename"
	 * @param filename Nom du fichier
	 */
	public void setjTxtFilename(String filename) {
		jtxtFilename.setText(filename);
	}


	/**
	 * Accesseur du variable "filename"
	 * @return nom du fichier choisi par l'utilisateur
	 */
	public String getFilename() {
		return jtxtFilename.getText();
	}
	/**
	 * Accesseur du variable "mail"
	 * @return nom d'utilisateur (adresse e-mail) choisi par l'utilisateur
	 */
	public String getMail() {
		return jtxtMail.getText();
	}
	/**
	 * Accesseur de l'URL du fichier téléversé
	 * @return Adresse URL
	 */
	public String getURL() {
		return jtxtURL.getText();
	}
	/**
	 * Accesseur du mot de passe
	 * @return le mot de passe choisi par l'utilisateur
	 */
	public String getPassword() {
		return new String(jtxtPassword.getPassword());
	}
	/**
	 * Accesseur du thread de téléversement
	 * @return le thread utilisé pour le téléversement
	 */
	public ThreadUpload getTrdUpload() {
		return trdUpload;
	}


	/**
	 * setProgressBarValue - Permet de mettre à jour la barre de progression
	 * 
	 * @param value double - Valeur de la progression en pourcentage
	 */
	public void setProgressBarValue(double value) {

		jprgbarUpload.setValue((int) value);
		jprgbarUpload.setString(String.format("%.2f %%", value));

	}

	/**
	 * Permet de verrouiller lors du téléchargement 
	 * et l'interface s'il n'y a pas téléchargement
	 * @param unlock si vrai déverrouille l'interface, sinon la verrouille
	 */
	public void doUnlock(boolean unlock)
	{
		jBtnUpload.setEnabled(unlock);
		jBtnChooseFile.setEnabled(unlock);
		jtxtFilename.setEnabled(unlock);
		jtxtMail.setEnabled(unlock);
		jtxtPassword.setEnabled(unlock);
		jBtnCancel.setEnabled(!unlock);
	}

	/**
	 * Mutateur du ThreadUpload
	 * @param trdUpload thread utilisé pour le téléversement des fichiers
	 */
	public void setTrdUpload(ThreadUpload trdUpload) {
		this.trdUpload = trdUpload;
	}


	/**
	 * Mutateur de l'URL du fichier téléchargé
	 * @param url Adresse URL où se trouve le fichier
	 */
	public void setURL(String url)
	{
		jtxtURL.setText(url);
	}

	/**
	 * Mutateur du champ "restartSize"
	 * @param size Taille du segment où doit recommencer le téléversement
	 */
	public void setRestartSize(long size)
	{
		restartSize = size;
	}


	/**
	 * Accesseur du champ "restartSize"
	 * @return Taille du segment où doit recommencer le téléversement
	 */	
	public long getRestartSize()
	{
		return restartSize;
	}


	/**
	 * Permet d'ajouter une ligne au log
	 * @param line ligne à ajouter
	 */
	public void addLogFTPLine(String line){
		jtxtLogFTP.setText(jtxtLogFTP.getText() + line);
	}

	/**
	 * Retourne la boite de texte de log du protocole FTP
	 * @return boite de texte de log
	 */
	public JTextArea getjtxtLogFTP() {
		return jtxtLogFTP;
	}
	
	/**
	 * sanitizeFilename - Supprime les caractères spéciaux du nom de fichier
	 * 
	 * @param filename String - Nom d'le fichier contenant des caractères spéciaux
	 * @return String - Nom de fichier sans les caractères spéciaux
	 */
	public static String sanitizeFilename(String filename){
		return filename.replaceAll("[^a-zA-Z0-9\\.\\(\\)\\-\\_\\[\\]]", "");
	}

	/**
	 * Ecrit la chaine passé en argument dans le clipboard du système.
	 * @param writeMe String à écrire dans le clipboard.
	 */
	public static void writeToClipboard(String writeMe) {
		Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable transferableText = new StringSelection(writeMe);

		systemClipboard.setContents(transferableText, null);
	}

	/**
	 * @return the state
	 */
	@Override
	public int getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	@Override
	public void setState(int state) {
		this.state = state;
		
	}

	public JCheckBox getJChkBoxPassword() {
		return jChkBoxPassword;
	}

	public JPasswordField getJtxtPassword() {
		return jtxtPassword;
	}

}
