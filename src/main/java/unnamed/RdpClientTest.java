/*
 * Runs three TermClientBase steps in order: findClients with type 2, findMeasures, then
 * findAndSendMeasuresByUsers. It stops at the first step that returns false and prints which stage
 * failed.
 */
package unnamed;

import java.util.Hashtable;

public class RdpClientTest extends TermClientBase {
    public RdpClientTest (String [] s) {
        super (s);
    }

    public void computeMeasures (Hashtable h) {
        if (!findClients ((short)2)) {
            System.out.println ("[" + getClass ().getName () + "]" + "Unable to find terminal server sessions");

            return;
        }

        if (!findMeasures ()) {
            System.out.println ("[" + getClass ().getName () + "]" + "Unable to collect metrics for terminal server sessions");

            return;
        }

        if (!findAndSendMeasuresByUsers ()) {
            System.out.println ("[" + getClass ().getName () + "]" + "Unable to calculate metrics for terminal server sessions");

            return;
        }
    }

    /**
     * Builds the test from the arguments and runs one collection.
     */
    public static void main (String [] s) {
        new RdpClientTest (s).computeMeasures (new Hashtable ());
    }
};
