/*
 * Passes system-memory readings for reportingName through as the measures of one run.
 * computeMeasures reads systemMemoryHash after collectMetrics and drops lists with fewer than 8
 * entries. It hands addNewMeasure the whole list when its size equals measureCount, or the first
 * measureCount entries when it is longer. A list of at least 8 but shorter than measureCount adds
 * nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This is a Secondary Sub Test For System Memory Test
 *
 *
 */
public class CtxNsMemoryTest extends CtxNsTestBase {

	public CtxNsMemoryTest(String[] argv) {
		super(argv);
		this.setMeasureCount(this.measureCount);
		isNewDynamicInfoTest = true;
	}

	 public void computeMeasures(Hashtable parameters) {
		try {
            this.collectMetrics();
            ArrayList memoryList = null;
            if(systemMemoryHash != null && systemMemoryHash.containsKey(reportingName)){
                memoryList = (ArrayList) systemMemoryHash.get(reportingName);
            }
            if(memoryList == null || memoryList.size() < 8) {
                return;
            }
            int size = memoryList.size();
            if( size == measureCount){
            	this.addNewMeasure(memoryList);
            }else if(size > measureCount){
            	ArrayList memoryList2 = new ArrayList();
            	for(int i=0;i<measureCount;i++){
            		// Each kept entry must be a Double; any other type throws ClassCastException,
            		// which is logged below, and no measure is added.
            		memoryList2.add((Double)memoryList.get(i));
            	}
            	this.addNewMeasure(memoryList2);
            }
        }
        catch(Exception e) {
        	System.out.println("[CtxNsMemoryTest] Exception occured while calling the computeMeasures method "+e);
            String message = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR","CtxNsMemoryTest", message);
            e.printStackTrace();
        }
    }

}
