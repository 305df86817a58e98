package unnamed;

import java.util.Hashtable;

/**
 * Dynamic info test for I/O wait. Computes no measures yet.
 */
public class IOWaitTest  extends GenericTest {
    // Measure count is 1 - IOWait param
    public IOWaitTest(String params[]) {
        super(params);
        // Measure count is fixed at 1, though computeMeasures adds nothing.
        setMeasureCount(1);
        isDynamicInfoTest = true;
    }

    public static void main(String args[]) {

        IOWaitTest test = new IOWaitTest(args);
        test.computeMeasures(new Hashtable());
    }

    @Override
    public void computeMeasures(Hashtable dataObjects) {
    }

}
