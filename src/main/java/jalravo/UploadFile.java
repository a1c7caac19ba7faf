/*
 * Holds an upload's path, state, credentials and link as private fields only.
 */
package jalravo;

public class UploadFile {
	private String path;
	private int state;
	private String username;
	private String password;
	private String url;
}
