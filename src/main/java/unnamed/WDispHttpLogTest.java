/*
 * Declares an AlertLogTest subclass that only forwards its argument array.
 */
package unnamed;

public class WDispHttpLogTest extends AlertLogTest{

	public WDispHttpLogTest(String[]arg) {
		super(arg);
	}
}
