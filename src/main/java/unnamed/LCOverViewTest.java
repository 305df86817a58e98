/*
 * A test using the inherited measureCount whose computeMeasures does nothing when called.
 */
package unnamed;

import java.util.Hashtable;

public class LCOverViewTest extends GenericTest{
    public LCOverViewTest(String [] args){
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable params){

    }
}
