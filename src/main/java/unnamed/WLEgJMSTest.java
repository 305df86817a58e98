/*
 * Runs the inherited JMS measurement on its own, calling computeMeasures every 300000 ms for as
 * long as the process lives and ignoring any exception.
 */
package unnamed;

import java.util.Hashtable;

/** WebLogic variant of JMSEgGenericTest.
*/

public class WLEgJMSTest extends JMSEgGenericTest {

    public WLEgJMSTest(String[] args) {
        super(args);
    }


    public static void main(String[] args) {
        WLEgJMSTest wljt = new WLEgJMSTest(args);
        while (true) {
            try {

                wljt.computeMeasures(new Hashtable());
                Thread.sleep(300000L);

            } catch (Exception ex) {
            }
        }
    }

}
