/*
 * Runs this test's inherited measure computation endlessly from main, once every five minutes
 * (300000 ms), ignoring any exception a cycle throws so the loop keeps going.
 */
package unnamed;

import java.util.Hashtable;

/**
 * @see SANRAIDLUNTest
 */
public class IBMDS8KLUNTest extends SANRAIDLUNTest {

  public IBMDS8KLUNTest(String args[]) {
    super(args);
  }

  public static void main(String[] args) {

    IBMDS8KLUNTest test = new IBMDS8KLUNTest(args);

    while (true) {
      try {
        test.computeMeasures(new Hashtable());
        Thread thread = new Thread();
        thread.sleep(300000);
      }
      catch (Exception e) {
      }
    }
  }
}
