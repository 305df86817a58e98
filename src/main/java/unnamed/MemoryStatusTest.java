/*
 * Declares one measure and marks the test as dynamic-info; its computeMeasures does nothing.
 */
package unnamed;

import java.util.Hashtable;

public class MemoryStatusTest extends RunPrtdiag {

    public MemoryStatusTest(final String[] args) {
        super(args);
        setMeasureCount(1);
        isDynamicInfoTest = true;
    }

	public void computeMeasures(Hashtable params) {
	}
}
