/*
 * Declares an AlertLogTest subclass that only forwards its argument array.
 */
package unnamed;

public class WDispSecLogTest extends AlertLogTest{

	public WDispSecLogTest(String[]arg) {
		super(arg);
	}
}
