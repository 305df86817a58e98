/*
 * Reports procedure cache statistics as five measures each cycle, taking the list from the
 * inherited getProcedureCacheStats and adding it only when that list is not null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SybProcCacheTest extends EgSybaseTest {
	
	private static final int measureCount = 5;
	private static final String testName = "ProcedureCacheTest";
 
    public SybProcCacheTest(String[] arrTestDesc) {
        super(arrTestDesc, testName);
        setMeasureCount(measureCount);
    }

	@Override
	public void computeMeasures(Hashtable hashtable) {
		ArrayList measureList = getProcedureCacheStats();
		if(measureList != null ){
			addNewMeasure(measureList);
		}
	}

}
