package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Adds DD lines from LtmVServerTest.ddHash before uploading each measure. The test passed in must
 * be an LtmVServerTest.
 */
public class LtmVServerTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private LtmVServerTest obj = null;
	
	public LtmVServerTest_DD(String sysId) {
		super(sysId);
	}

	 /**
     * Args: 0: host	1:targetInstanceId	2: agentEntityId
     * 3: category		4:subCategory	5:metricName	6: key1
     * 7: key2			8:unit		9: status	10:description<br/>
     */
    
    public void Avail_status_dd(String host, String targetInstanceId, String agentEntityId,
			    String category, String subCategory, String metricName,
			    String key1, String key2, String status, String description,
			    EgTest test
			    ){
    		
	    try{
	    	obj = (LtmVServerTest)test;
	        Hashtable ddHash = obj.ddHash;	         	  
		        String ondisplay = "";
		        String ipAddr = "";
		        // Only a key1 starting with "+" is looked up. Otherwise ipAddr stays "" and no DD
		        // line is added, but the upload still happens.
		        if(key1.startsWith("+")){
		        	ipAddr = key1.substring(1, key1.length());
		        }
		        if(ddHash != null && ddHash.size() > 0){
		        	 ArrayList ddVecDis = (ArrayList)ddHash.get(ipAddr);
		        	 if(ddVecDis != null && ddVecDis.size() > 0){
		        		// Index 0 is the virtual server header line that LtmVServerTest puts
		        		// first.
		        		ondisplay = (String)ddVecDis.get(0);	
		        		 addLine(ondisplay);
		        	} 
		         }
	    }catch (Exception e) {
	    	logToErrorFile("Error", " LtmVServerTest_DD "+e.toString());
	    	e.printStackTrace();
		}
        
		try {
			// The upload runs even when adding DD lines failed, so a measure is never dropped for
			// lack of detail.
			uploadStatus = uploadResults(host,  targetInstanceId,
											 category,  subCategory,
											 metricName,  key1,
											 key2,  status,
											 description);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
    }
    
    public void Health_pct_dd(String host, String targetInstanceId, String agentEntityId,
		    String category, String subCategory, String metricName,
		    String key1, String key2, String status, String description,
		    EgTest test
		    ){
    	
	    	try{
	        	obj = (LtmVServerTest)test;
	            Hashtable ddHash = obj.ddHash;	         	  
		        String ondisplay = "";
		        String ipAddr = "";
		        if(key1.startsWith("+")){
		        	ipAddr = key1.substring(1, key1.length());
		        }
		        if(ddHash != null && ddHash.size() > 0){
		        	 ArrayList ddVecDis = (ArrayList)ddHash.get(ipAddr);
		        	 if(ddVecDis != null && ddVecDis.size() > 0){
		        		 // Starts at 1 to skip the header line. The rest are the pool member
		        		 // lines.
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
			uploadStatus = uploadResults(host,  targetInstanceId,
											 category,  subCategory,
											 metricName,  key1,
											 key2,  status,
											 description);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
    }
    
   
}
