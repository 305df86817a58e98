/*
 * Test type that adds nothing to CustEvtLogTest and passes its arguments straight through.
 */
package unnamed;

public class WinDefenderEvtTest extends CustEvtLogTest {

	public WinDefenderEvtTest(String[] working) {
		super(working);
	}

}
