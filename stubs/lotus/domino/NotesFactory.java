// Stand-in for the Lotus Domino Java API (lotus.domino): not served by any registry; opens remote sessions; no Domino server is rebuilt, so createSession fails with NotesException as when the server can't be reached.
package lotus.domino;

public class NotesFactory {

	private NotesFactory() {
	}

	public static Session createSession(String host, String user, String password) throws NotesException {
		throw new NotesException(0, "Could not open a session: cannot reach Domino server " + host);
	}
}
