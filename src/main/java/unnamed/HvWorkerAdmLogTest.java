/*
 * Adds nothing to CustEvtLogTest; the constructor passes the arguments straight through.
 */
package unnamed;

public class HvWorkerAdmLogTest extends CustEvtLogTest {
	
	public HvWorkerAdmLogTest(String argv[]){
		super(argv);
	}
}
