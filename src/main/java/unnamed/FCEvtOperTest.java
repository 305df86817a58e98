/*
 * An event-log test that keeps CustEvtLogTest behaviour unchanged and passes its parameters
 * straight through.
 */
package unnamed;

public class FCEvtOperTest extends CustEvtLogTest{
	
	public FCEvtOperTest(String[] params) {
		super(params);
	}
}
