/*
 * Reuses AlertLogTest unchanged, forwarding the arguments to its constructor.
 */
package unnamed;

public class SiebelGwyErrLogTest extends AlertLogTest {
	public SiebelGwyErrLogTest(String[] args) {
		super(args);
	}
}
