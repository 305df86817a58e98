/*
 * Adds no behaviour of its own; the constructor passes args straight to CustEvtLogTest.
 */
package unnamed;

public class HvIntgratAdmLogTest extends CustEvtLogTest {

	public HvIntgratAdmLogTest(String args[]){
		super(args);
	}
}
