/*
 * Runs the inherited computeMeasures every five minutes without end, with a fresh table each pass.
 */
package unnamed;

import java.util.Hashtable;

public class JBossEgJMSTest extends JMSEgGenericTest{

	public JBossEgJMSTest(String[] args) {
		super(args);
	}
	/**
	 * The Main program
	 * @param args
	 */
	public static void main(String[] args) {
		JBossEgJMSTest my = new JBossEgJMSTest(args);
		while (true) {
		    try {
			    Hashtable ht=new Hashtable();
			    my.computeMeasures(ht);
			    // 5*60*1000 ms is 300000 ms. An exception skips the sleep, and the next pass
			    // starts at once.
			    Thread.sleep(5*60*1000);
		    }
		    catch (Exception e) {
		    }
		}
	}
}
