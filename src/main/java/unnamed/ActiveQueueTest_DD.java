/*
 * Turns the per-row queue details held by an ActiveQueueTest into field-separated lines and
 * uploads them with the measurement context. Queue_size_dd reads the queue_dd list from the passed
 * test object. It joins the twelve values of each row with fieldSep, hands each line to addLine,
 * and then calls uploadResults once with the method, measure and host arguments. Any exception,
 * such as a failed cast or a short row, is caught and written to the error log, so nothing reaches
 * the caller.
 */
package unnamed;

import java.util.ArrayList;

public class ActiveQueueTest_DD extends EgTest_DD {
    /** Hold the data status of the result*/
    boolean uploadStatus = false;

    public ActiveQueueTest_DD(String reportingName) {
        super(reportingName);
    }

	/** Creates a string from measure names and dynamic measure values and uploads result to server*/

	public void Queue_size_dd(String methodName, 
                String measureName, 
                String  targetHost,
                String  reportingName,
                String  portNo,
                String  siteName,
                String info,
				String msmtHost,				
				String msmtTime,
                String state,
                EgTest obj) {								  
		try {	 
            // obj must be an ActiveQueueTest; any other type throws ClassCastException, which is
            // caught, and nothing is added or uploaded.
            ArrayList queueDDdata = ((ActiveQueueTest) obj).queue_dd;
            if (queueDDdata != null && queueDDdata.size() > 0) {
				for (int ilp = 0; ilp < queueDDdata.size(); ilp++) {
                    // Each row must hold at least twelve strings in this order; a shorter row
                    // throws, which abandons the remaining rows and the upload.
                    ArrayList instanceArrHasht = (ArrayList) queueDDdata.get(ilp);
                    String l_Name = (String) instanceArrHasht.get(0);
                    String l_Type = (String) instanceArrHasht.get(1);
                    String l_Object = (String) instanceArrHasht.get(2);
                    String l_Instance = (String) instanceArrHasht.get(3);
                    String l_Category = (String) instanceArrHasht.get(4);
                    String l_Priority = (String) instanceArrHasht.get(5);
                    String l_State = (String) instanceArrHasht.get(6);                   
                    String l_Last = (String) instanceArrHasht.get(7);
                    String l_Subobjects = (String) instanceArrHasht.get(8);
                    String l_Dynamic = (String) instanceArrHasht.get(9);
                    String l_Description = (String) instanceArrHasht.get(10);                 
					String l_Test = (String) instanceArrHasht.get(11);
                    
                    // Example: a row a, b, ..., l becomes "a" + fieldSep + "b" + ... + "l", twelve
                    // fields with eleven separators.
                    String	testStr = l_Name 
                            + fieldSep + l_Type 
                            + fieldSep + l_Object 
                            + fieldSep + l_Instance 
                            + fieldSep + l_Category
							+ fieldSep + l_Priority
							+ fieldSep + l_State
							+ fieldSep + l_Last
							+ fieldSep + l_Subobjects 
			                + fieldSep + l_Dynamic 
			                + fieldSep + l_Description 
			                + fieldSep + l_Test ;

					System.out.println("ActiveQueueTest ddLine  is " + testStr);
                    addLine(testStr);
                }
            }		
            // Runs even when queue_dd is null or empty, so an upload happens with no lines added
            // by this call.
            uploadStatus = uploadResults(methodName, 
            		measureName, 
            		reportingName, 
            		portNo, 
            		siteName, 
            		info, 
            		msmtHost, 
            		msmtTime, 
            		state);
            if (uploadStatus) {
            }
		} catch (Exception e) {
			logToErrorFile("Error",
                    "ActiveQueueTest_DD.Server_load_dd-->" + e.toString());
		}

	}

      
}
