/*
 * A prtdiag-based test with one measure, flagged as dynamic-info, whose measure computation does
 * nothing.
 */
package unnamed;

import java.util.Hashtable;

// Fan metrics using prtdiag
public class FanStatusTest extends RunPrtdiag {

    public FanStatusTest(String args[]) {
	super(args);
	setMeasureCount(1);
	isDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable outputValues) { }
}
