// SKELETON
package lotus.domino;

public class Session {
}
