package unnamed;

/**
 * The HvHAAdminLogTest reports the events which occurred for HA Admin.
 * 
 */
public class HvHAAdminLogTest extends CustEvtLogTest {
	/**
	 * @param argv
	 * 
	 * Constructor For the HvHAAdminLogTest class.
	 */
	public HvHAAdminLogTest(String[] argv) {
		// All behaviour comes from CustEvtLogTest; argv is passed on unchanged.
		super(argv);		
	}
}
