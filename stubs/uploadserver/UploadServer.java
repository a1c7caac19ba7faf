// Remplaçant (stand-in) du serveur d'upload dl.free.fr : le protocole FTP est confié à Apache FtpServer.
package uploadserver;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.message.MessageResource;
import org.apache.ftpserver.message.MessageResourceFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Serveur FTP local : toute adresse e-mail non vide entre, quel que soit le mot de passe,
 * les fichiers sont rangés dans un dossier et la réponse 226 qui clôt STOR ou APPE
 * donne le lien http://dl.free.fr/<id>/<nom du fichier>.
 */
public class UploadServer {
	private FtpServer server;
	private Listener listener;

	/**
	 * @param port port local (0 : un port libre)
	 * @param folder dossier où sont rangés les fichiers
	 * @param uploadRate débit maximum d'envoi en octets par seconde (0 : sans limite)
	 */
	public UploadServer(int port, File folder, int uploadRate) throws FtpException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(port);
		listener = listenerFactory.createListener();
		factory.addListener("default", listener);
		factory.setUserManager(new AnyUserManager(folder, uploadRate));
		factory.getFtplets().put("mail", new EmptyMailFtplet());
		factory.setMessageResource(new LinkMessageResource(new MessageResourceFactory().createMessageResource()));
		server = factory.createServer();
		server.start();
	}

	public int getPort() {
		return listener.getPort();
	}

	public void stop() {
		server.stop();
	}

	/**
	 * Lance le serveur : port dossier [débit maximum en octets par seconde]
	 */
	public static void main(String[] args) throws FtpException {
		int uploadRate = args.length > 2 ? Integer.parseInt(args[2]) : 0;
		UploadServer uploadServer = new UploadServer(Integer.parseInt(args[0]), new File(args[1]), uploadRate);
		System.out.println("Serveur d'upload sur 127.0.0.1:" + uploadServer.getPort() + ", dossier " + args[1]);
	}

	/**
	 * Refuse (530) la connexion d'un utilisateur sans adresse e-mail
	 */
	private static class EmptyMailFtplet extends DefaultFtplet {
		@Override
		public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
			if ("USER".equals(request.getCommand()) && !request.hasArgument()) {
				session.write(new DefaultFtpReply(FtpReply.REPLY_530_NOT_LOGGED_IN, "Adresse e-mail vide."));
				return FtpletResult.SKIP;
			}
			return super.beforeCommand(session, request);
		}
	}

	/**
	 * Ajoute le lien du fichier reçu à la réponse 226 de STOR et APPE
	 */
	private static class LinkMessageResource implements MessageResource {
		private MessageResource messages;

		LinkMessageResource(MessageResource messages) {
			this.messages = messages;
		}

		public String getMessage(int code, String subId, String language) {
			String message = messages.getMessage(code, subId, language);
			if (code == FtpReply.REPLY_226_CLOSING_DATA_CONNECTION && ("STOR".equals(subId) || "APPE".equals(subId))) {
				String id = UUID.randomUUID().toString().substring(0, 8);
				message = message + "\nhttp://dl.free.fr/" + id + "/{request.arg}\nFin.";
			}
			return message;
		}

		public List<String> getAvailableLanguages() {
			return messages.getAvailableLanguages();
		}

		public Map<String, String> getMessages(String language) {
			return messages.getMessages(language);
		}
	}

	/**
	 * Laisse entrer tout utilisateur (l'adresse vide est refusée avant, par EmptyMailFtplet),
	 * avec n'importe quel mot de passe, dans le dossier
	 */
	private static class AnyUserManager implements UserManager {
		private File folder;
		private int uploadRate;

		AnyUserManager(File folder, int uploadRate) {
			this.folder = folder;
			this.uploadRate = uploadRate;
		}

		public User authenticate(Authentication auth) {
			return getUserByName(((UsernamePasswordAuthentication) auth).getUsername());
		}

		public User getUserByName(String name) {
			BaseUser user = new BaseUser();
			user.setName(name);
			user.setHomeDirectory(folder.getAbsolutePath());
			user.setAuthorities(Arrays.asList(new WritePermission(), new ConcurrentLoginPermission(0, 0),
					new TransferRatePermission(0, uploadRate)));
			return user;
		}

		public boolean doesExist(String name) {
			return true;
		}

		public String[] getAllUserNames() {
			return new String[0];
		}

		public void delete(String name) {
		}

		public void save(User user) {
		}

		public String getAdminName() {
			return "admin";
		}

		public boolean isAdmin(String name) {
			return false;
		}
	}
}
