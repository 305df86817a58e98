/*
 * Declares an AlertLogTest_DD subclass that only forwards its ID string.
 */
package unnamed;

public class WDispSecLogTest_DD extends AlertLogTest_DD{

	public WDispSecLogTest_DD(String iD) {
		super(iD);
	}
}
