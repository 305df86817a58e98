/*
 * A test that takes its measure count from the inherited measureCount and whose computeMeasures
 * reports nothing.
 */
package unnamed;

import java.util.Hashtable;

public class LCDaemonStatusTest extends GenericTest{
    public LCDaemonStatusTest(String [] args){
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable params){

    }
}
