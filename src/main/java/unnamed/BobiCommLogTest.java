package unnamed;

/**
 * {@code BobiCommLogTest} is for BOBI communication log
 * 
 * 
 */
public class BobiCommLogTest extends BobiLogTest {

  /**
   * Constructor of the class 
   */
  public BobiCommLogTest(String[] args) {
    // All log handling is done by BobiLogTest.
    super(args);
  }


  /**
   * Runs the log test of the parent class.
   * 
   * */
  @Override
  public boolean executeTest() {
    boolean sts = false;
    // The result of the parent test is passed back unchanged.
    sts = super.executeTest();

    return sts;
  }
  
  /**
   * Runs the test twice, 10 seconds apart; an exception in one run is printed and does not stop
   * the next run.
   */
  public static void main(String[] args) {
    
    BobiCommLogTest t = new BobiCommLogTest(args);
    
    for (int i = 0; i < 2; i++) {
    	
    	try {
			t.executeTest();
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
    	
    	try {
    		
    		Thread.sleep(10000);
    		
    	} catch (Exception e) {
    		
    	}
    }
  }
} // end of class BobiCommLogTest
