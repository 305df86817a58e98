/*
 * Uploads detailed-diagnosis rows for W3WPPoolTest's process-count measure, one row per worker
 * process of a pool, taken from the test's ddPoolTable.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Detailed diagnosis for the W3WPPoolTest.
 * 
 */
public class W3WPPoolTest_DD extends  EgTest_DD
{
	boolean uploadStatus = false;
	
	/**
     * Construct a W3WPPoolTest_DD
     */
	public W3WPPoolTest_DD(String resultsFileFullName)
    {
        super(resultsFileFullName);
    }
	
    /**
     * Drops the first character of info to form the pool key. Semicolons in each pid;value string
     * become fieldSep before the line is added. A missing or empty list returns after clear()
     * without uploading, and an upload exception is logged, not thrown.
     */
    public void No_of_processes_dd(String methodName, String measureName, String targetHost,
              String reportingName, String portNo, String siteName, String info, String msmtHost,
              String msmtTime, String state, EgTest test)
    {
        W3WPPoolTest w3wpTest = (W3WPPoolTest)test;
	String poolName = info.substring(1,info.length());
        clear();
		ArrayList perPoolDetailsList= (ArrayList)w3wpTest.ddPoolTable.get(poolName);
		if(perPoolDetailsList==null){
			return;
		}
		int size = perPoolDetailsList.size(); 
		if(size==0){
			return;
		}
        for (int i = 0; i < size; i++)
        {
			String line = (String)perPoolDetailsList.get(i);
			line=findAndReplace(line,";",fieldSep);
			addLine(line);
        }
		 try{			
                      uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,
		     	      siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
                	}
			else {
            		}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
    }
    
    public static void main(String args[])
    {
    	System.out.println("Hello World!");
    }
    
}
