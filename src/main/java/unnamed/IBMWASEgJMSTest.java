/*
 * Runs the superclass's computeMeasures every 300000 milliseconds without end; any exception is
 * swallowed and the outer loop restarts the inner one.
 */
package unnamed;

import java.util.Hashtable;

/** 
  *  This test monitors  IBMWebSphere JMS application server 
  */
public class IBMWASEgJMSTest extends JMSEgGenericTest {

	public IBMWASEgJMSTest(String[] argv) {
	
		super(argv);		
	}

	
	public static void main(String argv[]) {
	
		IBMWASEgJMSTest test = new IBMWASEgJMSTest(argv);
		
		while(true) {
			try {
				while(true) {
					test.computeMeasures(new Hashtable());
						
					Thread.sleep(300000);
				}
			} catch (Exception e) { }
		}
	}
}
