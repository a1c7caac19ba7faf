package jalravo;

import javax.swing.WindowConstants;

/**
 * Classe main.
 * Crée et affiche la fenêtre du client.
 *
 */
public class JalraVo {
	private JalraVoGUI application;
	
	/**
	 * Lance le programme.
	 * @param args Options (ignorées)
	 */
	public static void main(String[] args) {
		new JalraVo();
	}
	
	/**
	 * Constructeur par défault.
	 * Crée et affiche la fenêtre du client.
	 */
	public JalraVo()	{
		application = new JalraVoGUI();
		application.pack();
		application.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		application.setVisible(true);
	}
}
