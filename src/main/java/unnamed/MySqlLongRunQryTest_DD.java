package unnamed;

import java.util.ArrayList;

/**
 * Uploads the detail lines gathered by MySqlLongRunQryTest for the long-running-query measure.
 */
public class MySqlLongRunQryTest_DD extends EgTest_DD {
	
    boolean uploadStatus = false;
    private MySqlLongRunQryTest longRun = null;

	 public MySqlLongRunQryTest_DD(String tester)
   {
       super(tester);
   }

   public void Number_of_long_run_query_dd(String eval, String distributiondirectory,String agentName, String ddHostName, String testID, String testVersion, String testName, String scenarioID, String testRunID, String parameters,EgTest test) {

    try {
			// The test passed in must be a MySqlLongRunQryTest; any other type throws here and is
			// logged by the catch below.
			longRun = (MySqlLongRunQryTest)test;
        	testName.substring(1,testName.length());
        	ArrayList list = longRun.longRunList;

			// With no list, nothing is uploaded at all, not even an empty result.
			if(list == null) return;

		    for(int i=0;i<list.size();i++) {
			  String line = (String)list.get(i);
			  System.out.println("[MySqlLongRunQryTest_DD].Number_of_queries_dd() addLine value ==> "+line);
				// Null entries are skipped so the rest of the lines still upload.
				if(line != null) {
                addLine(line);
		  		}
        	}
        	uploadStatus = uploadResults(eval, distributiondirectory, ddHostName, testID, testVersion, testName, scenarioID, testRunID, parameters);
	    	if(uploadStatus) {

	    	}
	 }catch(Exception ex){
		logToErrorFile("[MySqlLongRunQryTest_DD].Number_of_queries_dd()", "Exception while uploading " + ex.toString());
	 }
   }
}
