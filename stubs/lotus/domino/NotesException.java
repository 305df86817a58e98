// Stand-in for the Lotus Domino Java API (lotus.domino): not served by any registry; the exception a Domino call raises, with its error number and text.
package lotus.domino;

public class NotesException extends Exception {

	public int id;
	public String text;

	public NotesException(int id, String text) {
		super(text);
		this.id = id;
		this.text = text;
	}
}
