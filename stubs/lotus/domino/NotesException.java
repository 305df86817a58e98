// SKELETON
package lotus.domino;

public class NotesException {
}
