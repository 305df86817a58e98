/*
 * An event-log test that keeps CustEvtLogTest behaviour unchanged and passes its parameters
 * straight through.
 */
package unnamed;

public class FCEvtMangrTest extends CustEvtLogTest{
	
	public FCEvtMangrTest(String[] params) {
		super(params);
	}
}
