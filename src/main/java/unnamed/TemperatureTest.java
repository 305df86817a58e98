/*
 * Declares one dynamic-info measure on RunPrtdiag, but computeMeasures returns without recording
 * anything.
 */
package unnamed;

import java.util.Hashtable;

public class TemperatureTest extends RunPrtdiag {


    public TemperatureTest(String argList[]) {
        super(argList);
        setMeasureCount(1);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params) {
        return;
    }


}
