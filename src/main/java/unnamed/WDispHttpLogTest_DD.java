/*
 * Declares an AlertLogTest_DD subclass that only forwards its ID string.
 */
package unnamed;

public class WDispHttpLogTest_DD extends AlertLogTest_DD{

	public WDispHttpLogTest_DD(String iD) {
		super(iD);
	}
}
