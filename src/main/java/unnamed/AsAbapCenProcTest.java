/*
 * Runs the inherited process test's computeMeasures three times from the command line after
 * decrypting the password, waiting 300000 ms (five minutes) between cycles.
 */
package unnamed;

import java.util.Hashtable;

public class AsAbapCenProcTest extends AsAbapProcessTest  {

	public AsAbapCenProcTest(String[] args){
		super(args);
	}
	
	public static void main(String args[]) {
		AsAbapCenProcTest aspl = new AsAbapCenProcTest(args);
    	aspl.decryptPassword();
		int tries = 1;
		while(tries <= 3) {
			try {
				// An interrupted sleep skips both computeMeasures and the tries increment, so that
				// cycle is tried again.
				if(tries != 1) Thread.sleep(300000);
				aspl.computeMeasures(new Hashtable());
				System.out.println("Completed the test cycle   " + tries);
				++tries;

			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
