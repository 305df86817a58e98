/*
 * Turns the detail row that MsSqlCluProcsTest left in ddList into one line joined with the
 * separator and uploads it through the inherited EgTest_DD helpers. Num_procs_running_dd reads
 * indexes 0 and 1 as strings and 2 to 15 as Doubles, the layout computeMeasures builds, then adds
 * the line and uploads it.
 */
package unnamed;

import java.util.ArrayList;

/**
 *
 * This util class contains test specific DD functionalities
 *
 */

public class MsSqlCluProcsTest_DD extends EgTest_DD {
    
	/**
	 * Reset from the passed test on every call; the cast fails if that test is not a
	 * MsSqlCluProcsTest.
	 */
	private MsSqlCluProcsTest testObj = null;
	/**
	 * Holds the result of the last upload attempt.
	 */
	boolean uploadStatus = false;
	
 /**
  * Constructor
  *
  * @param seperator String
  */
    public MsSqlCluProcsTest_DD(String seperator) {
        super(seperator);
    }
    
    /**
     * This function will generate the DD lines
	 * 
     */
    public void Num_procs_running_dd(String methodName, String measureName, String targetHost, 
    							String reportingName, String portNo, String siteName, 
    							String info, String msmtHost, String msmtTime,
    							String state, EgTest targetTestObj){
    	testObj = (MsSqlCluProcsTest)targetTestObj;
    	
    	ArrayList procsDetails = testObj.ddList;
			
        // Fewer than 16 entries, as with the empty list freeTest leaves, means there is no row to
        // report.
        if(procsDetails == null || procsDetails.size()<16){
            return ;
        }else{
            
        	String targetProcessName= (String)procsDetails.get(0);
			String processID= (String)procsDetails.get(1);
			
			// Unboxing fails if an entry is null or not a Double.
			double sessionId= (Double)procsDetails.get(2);
			double rowCount= (Double)procsDetails.get(3);
			double status= (Double)procsDetails.get(4);
			double cpuTime= (Double)procsDetails.get(5);
			double hostName= (Double)procsDetails.get(6);
			double spId= (Double)procsDetails.get(7);
			double ioTime= (Double)procsDetails.get(8);
			double reads= (Double)procsDetails.get(9);
			double writes= (Double)procsDetails.get(10);
			double memUsage= (Double)procsDetails.get(11);
			double programName= (Double)procsDetails.get(12);
			double login= (Double)procsDetails.get(13);
			double database= (Double)procsDetails.get(14);
			double blockedBy= (Double)procsDetails.get(15);
									
			// The doubles print in Java's default form, so values appear as -5.0 or 2.0.
			String data = targetProcessName + fieldSep +  processID + fieldSep + 
						  sessionId + fieldSep + rowCount + fieldSep + status + fieldSep + 
						  cpuTime + fieldSep + hostName + fieldSep + spId + fieldSep + ioTime + 
						  fieldSep + reads + fieldSep + writes + fieldSep + memUsage + fieldSep + 
						  programName + fieldSep + login + fieldSep + database + fieldSep + blockedBy;
			if(testObj.isDebug){
				System.out.println ("[MsSqlCluProcsTest_DD]......ddLine: "+data);
			}
			
            addLine(data);
            try{
                // targetHost is not passed on to the upload
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
                							siteName, info, msmtHost, msmtTime, state);
                if(uploadStatus){
                }
            }catch(Exception e){
              	// Upload errors are printed and logged but not rethrown, so the caller carries on.
              	e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading [MsSqlCluProcsTest_DD]");
            }
        } // end else
    }
    
}
