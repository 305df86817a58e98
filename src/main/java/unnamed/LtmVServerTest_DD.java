/*
 * Adds detailed-diagnosis lines for virtual-server measures and then uploads the result. Each
 * method casts the given test to LtmVServerTest, takes the text after "+" in info as the server
 * name, and looks that name up in the test's ddHash, so the test's computeMeasures must have run
 * first. Avail_status_dd adds the server's own line, and Health_pct_dd adds the pool member lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class LtmVServerTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	/**
	 * Set from the test argument on each call.
	 */
	private LtmVServerTest obj = null;
	
	public LtmVServerTest_DD(String sysId) {
		super(sysId);
	}

	 /**
     * Args: 0: methodName	1:measureName	2: targetHost
     * 3: reportingName		4:portNo	5:siteName	6: info
     * 7: msmtHost			8: msmtTime	9: state	10: test<br/>
     */
    
    public void Avail_status_dd(String methodName, String measureName, String targetHost,
			    String reportingName, String portNo, String siteName,
			    String info, String msmtHost, String msmtTime, String state,
			    EgTest test
			    ){
    		
	    try{
	    	obj = (LtmVServerTest)test;
	        Hashtable ddHash = obj.ddHash;	         	  
		        String ondisplay = "";
		        String ipAddr = "";
		        // Only an info starting with "+" is looked up. Otherwise ipAddr stays "" and no DD
		        // line is added, but the upload still happens.
		        if(info.startsWith("+")){
		        	ipAddr = info.substring(1, info.length());
		        }
		        if(ddHash != null && ddHash.size() > 0){
		        	 ArrayList ddVecDis = (ArrayList)ddHash.get(ipAddr);
		        	 if(ddVecDis != null && ddVecDis.size() > 0){
		        		ondisplay = (String)ddVecDis.get(0);	
		        		 addLine(ondisplay);
		        	} 
		         }
	    }catch (Exception e) {
	    	logToErrorFile("Error", " LtmVServerTest_DD "+e.toString());
	    	e.printStackTrace();
		}
        
		// The upload sits in its own try, so it happens even when the lookup above failed, for
		// example when test is not an LtmVServerTest.
		try {
			uploadStatus = uploadResults(methodName,  measureName,
											 reportingName,  portNo,
											 siteName,  info,
											 msmtHost,  msmtTime,
											 state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
    }
    
    /**
     * Does the same lookup as Avail_status_dd but adds every line after element 0, one per pool
     * member, so a server without members adds no line.
     */
    public void Health_pct_dd(String methodName, String measureName, String targetHost,
		    String reportingName, String portNo, String siteName,
		    String info, String msmtHost, String msmtTime, String state,
		    EgTest test
		    ){
    	
	    	try{
	        	obj = (LtmVServerTest)test;
	            Hashtable ddHash = obj.ddHash;	         	  
		        String ondisplay = "";
		        String ipAddr = "";
		        if(info.startsWith("+")){
		        	ipAddr = info.substring(1, info.length());
		        }
		        if(ddHash != null && ddHash.size() > 0){
		        	 ArrayList ddVecDis = (ArrayList)ddHash.get(ipAddr);
		        	 if(ddVecDis != null && ddVecDis.size() > 0){
		        		 // Starts at index 1 because element 0 is the server line that
		        		 // Avail_status_dd adds.
		        		 for(int i=1;i<ddVecDis.size();i++){
		        			ondisplay = (String)ddVecDis.get(i);	
		        			addLine(ondisplay);
		        		 }
		        		
		        	} 
		         }
	    	}catch (Exception e) {
	    		logToErrorFile("Error", " LtmVServerTest_DD "+e.toString());
	    		e.printStackTrace();
			}
        
		try {
			uploadStatus = uploadResults(methodName,  measureName,
											 reportingName,  portNo,
											 siteName,  info,
											 msmtHost,  msmtTime,
											 state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
    }
    
   
}
