package unnamed;

/**
 * Adds nothing to AlertLogTest; SiebelSvrLogTest_DD casts the test to this type to read
 * h_patternsAL.
 */
public class SiebelSvrLogTest extends AlertLogTest {

	/**
	 * Simple Constructor
	 * @param args Command line arguments
	 */
	public SiebelSvrLogTest(String[] args) {
		super(args);
	}
	
}//end of class
