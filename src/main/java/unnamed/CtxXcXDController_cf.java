/*
 * Reports one configuration measure per controller from the strings that collectMetrics stores
 * under the reporting name plus ":Controllers". Each string is split on "#~#": the first token is
 * the controller name and the remaining tokens become the measure values. Empty tokens become "-",
 * and a trailing comma is removed from the others. The second value is always replaced with "-".
 * For example, tokens "DC1", "v1," and "v2" give measure "DC1" with values "v1" and "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDController_cf extends CtxXDConfigTestBase {

    public CtxXcXDController_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable paramHashTable) {
        
    	try {
    		collectMetrics();
    		
    		ArrayList invDetArr = (ArrayList)outputHash.get(reportingName + ":Controllers");
    		if(invDetArr == null || invDetArr.size() == 0) {
    			return;
    		}
    		
    		ArrayList responseArr = null;
    		int arrSize = invDetArr.size();
    		for(int i = 0; i < arrSize; i++) {
    			String tmpStr = (String)invDetArr.get(i);
        		if(tmpStr == null) {
        			continue;
        		}
        		tmpStr = tmpStr.trim();
        		String invName = null;
       			// Strings that yield no tokens or a blank first token are skipped and produce no
       			// measure.
       			responseArr = myTokenizer(tmpStr, "#~#");
        		if(responseArr == null || responseArr.size() == 0) {
        			continue;
        		}
        		invName = (String)responseArr.get(0);
    			if(invName == null || invName.trim().length() == 0) {
    				continue;
    			}
    			invName =  invName.trim();
    			ArrayList actualArr = new ArrayList(); 
        		int respSize = responseArr.size();
        		String tmpValue = null;        		
        		for( int j = 1; j < respSize; j++) {
        			tmpValue = (String)(responseArr.get(j));
					if(tmpValue != null && tmpValue.trim().length() != 0) {
						tmpValue = tmpValue.trim();
						if(tmpValue.endsWith(",")) {
							tmpValue = tmpValue.substring(0, tmpValue.length() - 1);
						}
						// Token 2 is replaced even when it holds text, so that position always
						// reports "-".
						if(j == 2) {
						tmpValue = "-";
						}
					} else {
						tmpValue = "-";
					}
					actualArr.add(tmpValue);
				}
        		addNewMeasure(invName, actualArr);
    		}
    	} catch (Exception e) {
	        String stackTrace = EgInstallInfo.getStackTraceAsString(e);
	        logToErrorFile("Error", entity, stackTrace);
	    }
	}
}
