/*
 * Turns the row lists stored by ODBSrvcHlhTest into detailed-diagnosis lines and uploads them.
 * Each of the two methods reads one table from the given test, which must be an ODBSrvcHlhTest. It
 * looks up the single hard-coded service, adds each row without its ticket prefix, then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ODBSrvcHlhTest_DD extends EgTest_DD{
	
	   

		/**
		 * Holds the result of the last upload and is overwritten on every call.
		 */
		boolean uploadStatus=false;
	
	
	public ODBSrvcHlhTest_DD(String fname) {
		super(fname);
	}
	
	/**
	 * Reads the incident table, so its rows come from records that began with "Incident".
	 */
	public void Service_incidents_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,String msmtTime, String state,  EgTest test) {
	    try{
	        Object o = null;
        	Hashtable servicInfo = ((ODBSrvcHlhTest)test).servicInfoInc;
        	
        	// An empty or null table returns here, so nothing is uploaded for this run.
        	if(servicInfo == null || servicInfo.size() == 0) return;
        		ArrayList incident = (ArrayList)servicInfo.get("OneDrive for Business");
        		
        		if(incident !=null && incident.size() > 0){
        			for(String msg : (ArrayList<String>)incident){
        				// Keeps the text after the first "#". For example, "A1#row" adds "row".
        				if(msg !=null && msg.length() > 0) addLine(msg.split("#")[1]);
        			}
        		}
	    }catch(Exception e){
	    	// Failures while adding lines are logged, and the upload below is still attempted.
	    	logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
	    }
    
	    //directly uploads the created data to server
	    try{
	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    
	    if(uploadStatus == false){
	     
	   }
	    }catch(Exception e){
	    	
	    	logToErrorFile("Error","Error Occured in ODBSrvcHlhTest_DD -- "+e);
	   }
	    
	}
	
	/**
	 * Same flow as the incident method, but it reads the maintenance table.
	 */
	public void Maintenance_events_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,String msmtTime, String state, EgTest test) {
		
	    
	    try{
	        Object o = null;
        	Hashtable servicInfo = ((ODBSrvcHlhTest)test).servicInfoMnc;
        	
        	// As with incidents, an empty table skips the upload entirely.
        	if(servicInfo == null || servicInfo.size() == 0) return;
        		ArrayList incident = (ArrayList)servicInfo.get("OneDrive for Business");
        		
        		if(incident !=null && incident.size() > 0){
        			for(String msg : (ArrayList<String>)incident){
        				if(msg !=null && msg.length() > 0)addLine(msg.split("#")[1]);
        			}
        		}
	    }catch(Exception e){
	    	logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
	    }
    
	    //directly uploads the created data to server
	    try{
	    // Uploads whatever lines were added, even if adding them stopped partway through.
	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    
	    if(uploadStatus == false){
	     
	   }
	    }catch(Exception e){
	    	logToErrorFile("Error","Error Occured in ODBSrvcHlhTest_DD "+e);
	   }
	    
	}
}
