/*
 * Builds the detail lines for one VIP measure. Requests_dd strips a leading "+" from info and
 * finds this report's table in AfNsWebVIPTest.vip_dd. It takes that VIP's rows, sorts them with
 * the running AfNsWebVIPTest's settings, adds each non-empty line and uploads. An absent or empty
 * shared map or report table ends it early with no upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class AfNsWebVIPTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public AfNsWebVIPTest_DD(String testName) {
		super(testName);
	}
	
	/**
	 * currentTest must be an AfNsWebVIPTest; another type or a null info throws into the outer
	 * catch, so nothing is uploaded.
	 */
	public void Requests_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest currentTest) {
		try {
			String key = info;
            // Info of "+vip1" is looked up as "vip1".
            if(key.startsWith("+")) key = key.substring(1);
            AfNsWebVIPTest viptest = 
					(AfNsWebVIPTest) currentTest;
            HashMap vip_dd = AfNsWebVIPTest.vip_dd;
            if(vip_dd == null || vip_dd.isEmpty()){
                return;
            }
            
            Hashtable vipData = (Hashtable) vip_dd.get(reportingName);
            if(vipData == null || vipData.isEmpty()){
                return;
            }
            
            // Overwritten below: 8 when sortByHits_DD is true, otherwise 9.
            int sortIndex = 8;
			
			boolean showTopN_DD = viptest.showTopN_DD;
			if(viptest.sortByHits_DD){
				sortIndex = 8;
			}else{
				sortIndex = 9;
			}
			int topNLimit_DD = viptest.topNLimit_DD;
			
			ArrayList entries = (ArrayList) vipData.get(key);
            ArrayList topNSorted;
            // A VIP with no rows adds no lines, yet uploadResults is still called.
            if(entries!=null && entries.size()>0){
            	// Only getTopNSorted receives topNLimit_DD; getAllSorted returns all rows in sort
            	// order.
            	if(showTopN_DD){
            		topNSorted = viptest.getTopNSorted(entries, sortIndex, topNLimit_DD);
            	}else{
            		topNSorted = viptest.getAllSorted(entries, sortIndex);
            	}
            	
                for (String line : (ArrayList<String>) topNSorted) {
                    if (line != null && line.length() > 0) {
                        addLine(line);
                    }
                }
            }
            // Upload exceptions are logged here instead of reaching the outer catch, which only
            // prints the trace.
            try {
            	uploadStatus = uploadResults(methodName, measureName,
							reportingName, portNo, siteName,
							info, msmtHost, msmtTime, state);
                if (uploadStatus) {
                }
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
		}
		catch(Exception e){
            e.printStackTrace();
        }
	}

}
