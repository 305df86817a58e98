/*
 * Builds the detail lines for one server measure. Hits_dd strips a leading "+" from info and finds
 * this report's table in AfNsWebServersTest.servers_dd. It then takes that server's rows, sorts
 * them with the running test's settings, adds each non-empty line and uploads. If the shared map
 * or the report's table is missing or empty, it returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class AfNsWebServersTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public AfNsWebServersTest_DD(String testName) {
		super(testName);
	}

	/**
	 * currentTest must be an AfNsWebServersTest; any other type, or a null info, throws inside the
	 * outer try, so only a stack trace results.
	 */
	public void Hits_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest currentTest) {
		try {
			String key = info;
			// An info of "+srv1" is looked up as "srv1".
			if(key.startsWith("+")) key = key.substring(1);
			AfNsWebServersTest serverstest = 
					(AfNsWebServersTest) currentTest;
			HashMap servers_dd = AfNsWebServersTest.servers_dd;
            if(servers_dd == null || servers_dd.isEmpty()){
                return;
            }
            
            Hashtable serverData = (Hashtable) servers_dd.get(reportingName);
            if(serverData == null || serverData.isEmpty()){
                return;
            }

			// Sort index 8 when sortByHits_DD is set, otherwise 9; the initial 8 is overwritten
			// either way.
			int sortIndex = 8;
			
			boolean showTopN_DD = serverstest.showTopN_DD;
			if(serverstest.sortByHits_DD){
				sortIndex = 8;
			}else{
				sortIndex = 9;
			}
			int topNLimit_DD = serverstest.topNLimit_DD;
			
			
			ArrayList entries = (ArrayList) serverData.get(key);
            ArrayList topNSorted;
            // A server key with no rows adds no lines but still reaches uploadResults below.
            if(entries!=null && entries.size()>0){
            	// With the top-N option on, topNLimit_DD goes to getTopNSorted; otherwise
            	// getAllSorted is used with no limit.
            	if(showTopN_DD){
            		topNSorted = serverstest.getTopNSorted(entries, sortIndex, topNLimit_DD);
            	}else{
            		topNSorted = serverstest.getAllSorted(entries, sortIndex);
            	}
            	
                for (String line : (ArrayList<String>) topNSorted) {
                    if (line != null && line.length() > 0) {
                        addLine(line);
                    }
                }
            }
            // Upload exceptions are caught and logged here rather than falling to the outer
            // handler, which only prints the trace.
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
