/*
 * Passes its arguments straight to CustEvtLogTest and adds nothing else.
 */
package unnamed;

public class DFSEvtLogTest extends CustEvtLogTest {

	public DFSEvtLogTest(String[] args) {
		super(args);
	}

}
