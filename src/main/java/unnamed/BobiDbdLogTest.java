/*
 * Runs the inherited log test; main tries it twice, printing any exception and pausing ten seconds
 * after each attempt.
 */
package unnamed;

public class BobiDbdLogTest extends BobiLogTest {

	public BobiDbdLogTest(String args[]) {
		super(args);

	}

	public boolean executeTest() {
		return super.executeTest();
	}

	public static void main(String[] args){
		BobiDbdLogTest test = new BobiDbdLogTest(args);
		int tries = 0;
		while (tries<2){
			tries++;
			try {
				test.executeTest();
			} catch (Exception e){
				e.printStackTrace();
			}
			try {Thread.sleep(1000*10);}catch(Exception se){}
		}
	}
}
