package unnamed;

/**
 * 
 * This class is a wrapper over CustEvtLogTest.
 */

public class AppSenseEvtTest extends CustEvtLogTest {
	
	
	/**
	 * All behaviour comes from CustEvtLogTest.
	 */
	public AppSenseEvtTest(String[] sArr) {
		super(sArr);
	}

}
