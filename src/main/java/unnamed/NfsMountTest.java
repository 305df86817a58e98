/*
 * Declares a five-measure dynamic-info test whose computeMeasures adds no measures on any call.
 */
package unnamed;

import java.util.Hashtable;

public class NfsMountTest extends GenericTest {

    private static final int numMeasures = 5;

    public NfsMountTest(String args[]) {

        super(args);
        setMeasureCount(numMeasures);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable h) {
    }
}
