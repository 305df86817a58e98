// Stand-in for the Lotus Domino Java API (lotus.domino): not served by any registry; a session with a Domino server.
package lotus.domino;

public interface Session {

	public boolean isOnServer() throws NotesException;

	public void recycle() throws NotesException;
}
