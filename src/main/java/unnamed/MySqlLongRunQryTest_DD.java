/*
 * Uploads the detail lines gathered by a MySqlLongRunQryTest. The handler takes the test instance
 * passed in, adds each non-null line from its longRunList, and then calls uploadResults with the
 * measurement context. Any exception, including a test of another type, is logged and not
 * rethrown.
 */
package unnamed;

import java.util.ArrayList;

public class MySqlLongRunQryTest_DD extends EgTest_DD {
	
    boolean uploadStatus = false;
    private MySqlLongRunQryTest longRun = null;

	 public MySqlLongRunQryTest_DD(String tester)
   {
       super(tester);
   }

   public void Number_of_long_run_query_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {

    try {
			// Throws ClassCastException, which is caught and logged below, if the test is not a
			// MySqlLongRunQryTest.
			longRun = (MySqlLongRunQryTest)test;
        	info.substring(1,info.length());
        	ArrayList list = longRun.longRunList;

			if(list == null) return;

		    // Lines go in list order; null entries are skipped.
		    for(int i=0;i<list.size();i++) {
			  String line = (String)list.get(i);
			  System.out.println("[MySqlLongRunQryTest_DD].Number_of_queries_dd() addLine value ==> "+line);
				if(line != null) {
                addLine(line);
		  		}
        	}
        	// All collected lines are sent in a single upload together with the measurement
        	// context.
        	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    	if(uploadStatus) {

	    	}
	 }catch(Exception ex){
		logToErrorFile("[MySqlLongRunQryTest_DD].Number_of_queries_dd()", "Exception while uploading " + ex.toString());
	 }
   }
}
