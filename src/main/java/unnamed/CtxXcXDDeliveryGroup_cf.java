/*
 * Reports one configuration measure per delivery group from the strings that collectMetrics stores
 * under the reporting name plus ":DeliveryGroups". Each string is split on "#~#": the first token
 * names the group, and the following tokens become values, with empty ones as "-". Token 9 has its
 * first hyphen replaced by "All". Tokens 32, 33, 38 and 39 are divided by 100. At most
 * measureCount minus one values are kept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDDeliveryGroup_cf extends CtxXDConfigTestBase {


    public CtxXcXDDeliveryGroup_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable paramHashTable) {
        
    	try {
    		collectMetrics();    		
    		ArrayList invDetArr = (ArrayList)(outputHash.get(reportingName + ":DeliveryGroups"));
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
        		// counts starts at 1, so with a measureCount of 40 only tokens 1 to 39 are kept
        		// and later tokens are dropped.
        		int counts = 1;
        		for( int j = 1; j < respSize; j++) {
        			tmpValue = (String)responseArr.get(j);
					if(tmpValue != null && tmpValue.trim().length() != 0) {

						tmpValue = tmpValue.trim();
						if(j == 9) {
							// Only the first hyphen is replaced: "1-5" becomes "1All5", "-5"
							// becomes "All5", "5-" becomes "5All", and a lone "-" becomes "All".
							int tmpIndex = tmpValue.indexOf("-");
							if(tmpIndex > -1) {
								String leftPart = "";
								String rightPart = "";
								int counter = tmpValue.length();
								
								if(tmpIndex == 0 && counter > 1) {
									rightPart = tmpValue.substring(tmpIndex + 1);
								} else if(tmpIndex > 0) {
									if(tmpIndex == counter -1) {
										leftPart = tmpValue.substring(0, tmpIndex);
									} else if(tmpIndex < counter ) {
										leftPart = tmpValue.substring(0, tmpIndex);
										rightPart = tmpValue.substring(tmpIndex + 1);
									} 
								}
								tmpValue = leftPart + "All" + rightPart;
							}
						} else if(j == 32 ||j == 33 || j == 38 || j == 39) { 
							// For example, "2500" becomes "25.0"; text that does not parse, zero
							// or negative values keep their original text, and the cap means any
							// input above 10000 reports 100.0.
							double percentage = 0.0;
							try {
								percentage = Double.parseDouble(tmpValue);
							} catch (Exception e) {	}
							if(percentage > 0) {
								percentage = percentage / 100;
								if(percentage > 100.0) {
									percentage = 100.0;
								} 
								tmpValue = percentage + "";
							} 
						}
					} else {
						tmpValue = "-";

					}
					if(counts < measureCount) {
						actualArr.add(tmpValue);
						counts++;
					}
				}
    			addNewMeasure(invName, actualArr);
    		}
    	} catch (Exception e) {
	        String stackTrace = EgInstallInfo.getStackTraceAsString(e);
	        logToErrorFile("Error", entity, stackTrace);
	    }
	}
}
