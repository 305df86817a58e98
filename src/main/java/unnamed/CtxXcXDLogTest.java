/*
 * Event-log test passing its command-line arguments unchanged to CustEvtLogTest.
 */
package unnamed;

public class CtxXcXDLogTest extends CustEvtLogTest {
	
	public CtxXcXDLogTest(String args[]) {
		super(args);
	}
	
}
