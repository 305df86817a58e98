/*
 * Produces detail lines for one URL measure. Hits_dd drops a leading "+" from info and takes this
 * report's table from AfNsWebURLsTest.urls_dd. It fetches that URL's rows and orders them using
 * the running AfNsWebURLsTest's sort index and top-N settings. It adds each non-empty line and
 * then uploads. If the shared map or the report's table is absent or empty, it returns with no
 * upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class AfNsWebURLsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public AfNsWebURLsTest_DD(String testName) {
		super(testName);
	}

	/**
	 * currentTest is cast to AfNsWebURLsTest; a different type or a null info throws into the
	 * outer catch, which prints the trace and skips the upload.
	 */
	public void Hits_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest currentTest) {
		try {
			String key = info;
            // Info such as "+/index" is looked up as "/index".
            if(key.startsWith("+")) key = key.substring(1);
            AfNsWebURLsTest urltest = 
					(AfNsWebURLsTest) currentTest;
            HashMap urls_dd = AfNsWebURLsTest.urls_dd;
            if(urls_dd == null || urls_dd.isEmpty()){
                return;
            }
            
            Hashtable urlData = (Hashtable) urls_dd.get(reportingName);
            if(urlData == null || urlData.isEmpty()){
                return;
            }
            
            // Starts at 8 but is always set from sortByHits_DD: 8 when true, 9 when false.
            int sortIndex = 8;
     
            boolean showTopN_DD = urltest.showTopN_DD;
            if(urltest.sortByHits_DD){
            	sortIndex = 8;
            }else{
            	sortIndex = 9;
            }
            
            int topNLimit_DD = urltest.topNLimit_DD;
            ArrayList entries = (ArrayList) urlData.get(key);
            ArrayList topNSorted;
            // When the URL has no rows, nothing is added, but uploadResults still runs.
            if(entries!=null && entries.size()>0){
            	// topNLimit_DD applies only through getTopNSorted; getAllSorted takes no limit.
            	if(showTopN_DD){
            		topNSorted = urltest.getTopNSorted(entries, sortIndex, topNLimit_DD);
            	}else{
            		topNSorted = urltest.getAllSorted(entries, sortIndex);
            	}
            	
                for (String line : (ArrayList<String>) topNSorted) {
                    if (line != null && line.length() > 0) {
                        addLine(line);
                    }
                }
            }
            // A failing upload is logged here; the outer handler would only print the trace.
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
