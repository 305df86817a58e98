/*
 * Declares an AlertLogTest subclass that only forwards its arguments upward.
 */
package unnamed;

public class SiebelErrLogTest extends AlertLogTest {

	public SiebelErrLogTest(String args[]) {
		super(args);
	}

}
