/*
 * Uploads the detail lines gathered by SiebelLngRunQryTest for the long-running-query measure.
 * Each non-null line in the test's queryDDList is passed to addLine, and then the collected lines
 * are sent with uploadResults.
 */
package unnamed;

import java.util.ArrayList;

//*******************************************************
//
//	File Name: SiebelLngRunQryTest_DD.java
//
//	This test gathers SiebelLngRunQryTest_DD from the oracle DB
// 	Measure Name in Managementscope : No_of_long_running_query
//********************************************************


public class SiebelLngRunQryTest_DD extends EgTest_DD 
{

	         /**
	          * Result of the most recent uploadResults call.
	          */
	         boolean uploadStatus = false;

			 private SiebelLngRunQryTest obj = null;
    /**
     * Constructor for Data Collector Class
     */
    public SiebelLngRunQryTest_DD (String str) 
	{
		super (str);
    }


	 public void No_of_long_running_query_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,  EgTest obj1)
	 {
                 			
				try
				{
				
                    // The passed test must be a SiebelLngRunQryTest; any other type throws
                    // ClassCastException, which the catch below logs.
                    obj = (SiebelLngRunQryTest) obj1;
					ArrayList queryDDList=obj.queryDDList;
					
					if(queryDDList==null) 
					{return;}
					int queryDDListSize=queryDDList.size();
					
					for (int queryIndex = 0; queryIndex < queryDDListSize; ++queryIndex) 
					{
						String dummy = "";
						
						dummy = (String) queryDDList.get(queryIndex);
						
						if (dummy != null) 
						{
							addLine(dummy);
						}
					
					}
				
				// The upload runs once, after every line has been added; returning early or
				// falling through ends the method the same way.
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			   if(uploadStatus)
				{return;}
			 }catch (Exception e) {
			        logToErrorFile("[SiebelLngRunQryTest_DD].No_of_long_running_query_dd()", "Exception while uploading "+e.toString());
			 	      return;
			 	    }		
	 }	 
	  

}
