/*
 * Writes the detail lines gathered by CouchDBIndrTest to the data file with addLine, then uploads
 * them with uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class CouchDBIndrTest_DD extends EgTest_DD {
 
	boolean uploadStatus = false;
	
	/**
	 * The runtime class name, used to prefix console and error messages.
	 */
	String className = getClass().getName();
	
	public CouchDBIndrTest_DD(String clientName) {
		super(clientName);
		System.out.println(className + "constructor");
	}
    
    /* 
     * Writes the long running indexer lines collected by the test into the datafile and uploads it.
     *
     * @param	test	the test that collected the indexer list
     */
    public void long_Running_Indexers_dd(String methodName,String measureName, String targetHost,
    		String reportingName, String portNo,String siteName,
    		String info, String msmtHost,String msmtTime,String state,EgTest test) {
    	
    	String prefix = " >> [ "+ reportingName + " ] : [ " + className + " ] : [ " +msmtTime+ " ] : >> [ " + methodName + "_dd ] ";    
    	
	    try	{
	        // test must be a CouchDBIndrTest; any other type throws ClassCastException, which is
	        // printed, and the upload below is still attempted.
	        ArrayList al = ((CouchDBIndrTest)test).indexList;
	    	
	        // With no lines, the method returns before uploadResults, so nothing is uploaded.
	        if(al == null || al.size() <1) 
	    		return;
	        
	        for(int i=0;i<al.size();i++)
	        {
	        	String logData = (String)al.get(i);
	        	addLine(logData);
	        }
	    }
	    catch(Exception ex) {
	        System.out.println(prefix + "Exception in " + className + ".long_Running_Indexers_dd():" + ex.toString());
	        ex.printStackTrace();
	    }
	    
	    try	{
	    	
	    	// The outcome is kept in uploadStatus; an exception is logged to the error file with
	    	// the class name.
	    	uploadStatus = uploadResults(methodName,measureName,reportingName, portNo,siteName, info, msmtHost,
	    		msmtTime,state);
	    	
	    	if(uploadStatus)
	    		return;
	    } 
	    catch(Exception ex) {
	        logToErrorFile("Error", "Exception while uploading " + className);
	        ex.printStackTrace();
	    }
	}
}
