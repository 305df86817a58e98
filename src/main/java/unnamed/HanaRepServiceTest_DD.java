/*
 * Feeds detailed-diagnosis rows for five replication measures into the queue that addLine fills,
 * with one public method per measure. Each method is handed the owning test as an EgTest and casts
 * it to HanaRepServiceTest. It then picks that test's Hashtable for its measure and looks up the
 * list stored under the measure's descriptor. Every non-empty string in that list goes to addLine,
 * and uploadResults is then called with the same measurement arguments. The upload runs whether or
 * not rows were found, so a failed lookup never stops it; the five methods differ only in which
 * table they read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HanaRepServiceTest_DD extends EgTest_DD {
	
	
	
	/**
	 * Only passes metricName to EgTest_DD and prints a trace line; no state of this class is set
	 * here.
	 */
	public HanaRepServiceTest_DD (String metricName)
	{
		super(metricName);
		System.out.println("HanaRepServiceTest :calling constructor");
	}

	/**
	 * Holds the result of the latest uploadResults call from any of the five methods; each call
	 * overwrites it and nothing here reads it back.
	 */
	boolean uploadStatus =false;
	/**
	 * Reassigned from egTestRef at the start of each method's lookup, and only read within that
	 * same call.
	 */
	private HanaRepServiceTest obj = null;
	/**
	 * Runtime class name, so a subclass shows its own name in the log prefix.
	 */
	String className = this.getClass().getName();
	
	/**
	 * Log the Backlog Size to DD queue which will be sent to DD UI
	 */
	public void Repl_backlog_size_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestRef ){
		// The prefix carries reportingName, class, msmtTime and the method name with "_dd" added,
		// so each log line can be traced to one measurement.
		String logPrefix = " >> [ "+reportingName+" ] : "+ "[ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
		try {
			// Throws ClassCastException if egTestRef is not a HanaRepServiceTest; the catch below
			// prints it and the upload still runs.
			obj = (HanaRepServiceTest)egTestRef;
			ArrayList infoData = null;
			Hashtable backlogSizeHash = obj.replBkLogSizeDDHash;
			// A null or empty table is logged and control goes straight to the upload.
			if(backlogSizeHash != null && !backlogSizeHash.isEmpty() && backlogSizeHash.size() > 0){
				String infoKey = "";
				// The key is info with its leading "+" removed, e.g. "+abc" gives "abc"; an info
				// without "+" leaves the key empty, and a null info throws here and is caught
				// below.
				if(info.startsWith("+") ){
					infoKey = info.substring(1,info.length());
				}
				// The stored value is cast to ArrayList; any other type throws ClassCastException,
				// which is caught below.
				infoData = ((ArrayList)backlogSizeHash.get(infoKey));
				if(infoData != null && !infoData.isEmpty() && infoData.size() > 0){
					int size = infoData.size();
					String ddData=null;
					// Rows go to addLine in list order; a non-String element throws and ends the
					// loop at that element.
					for(int y=0;y<size;y++)	{ 
						ddData = (String)infoData.get(y);
						// Null and empty strings are skipped, so an entry of "" adds no line.
						if(ddData != null && ddData.length()>0) {
							addLine(ddData);
							System.out.println(logPrefix+":DD ArrayList  info :"+infoKey+" , data :"+ddData);
						}
					}
				}
				else {
					System.out.println(logPrefix+":DD ArrayList empty or null for the info :"+infoKey);
				}
			}
			else{
				System.out.println(logPrefix+":DD Hashtable  empty or null ");
			}
		}
		catch(Exception ex){
			// Lookup failures are only printed; control falls through to the upload.
			System.out.println(logPrefix+":Exception :"+ex.toString());
			ex.printStackTrace();
		}
		// upload
		try{
			// Runs for every call, including when the lookup found nothing or threw; an exception
			// here goes to the error file without its details.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus == false){
				// Upload unsuccessful
			}
			else{
				// Upload Successful
			}
		}catch(Exception ex){
			logToErrorFile("Error", logPrefix+":Exception while uploading ");
		}
	}

	
        
	/**
	 * Log the Replication Delta Ship diff to DD queue which will be sent to DD UI
	 */
	public void Last_deltaship_diff_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestRef ){
		String logPrefix = " >> [ "+reportingName+" ] : "+ "[ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
		try{
			obj = (HanaRepServiceTest)egTestRef;
			ArrayList infoData = null;
			// Same flow as Repl_backlog_size_dd, but reading deltaReplShipDDHash; only the table
			// differs.
			Hashtable delShipDiffHash = obj.deltaReplShipDDHash;
			if(delShipDiffHash!= null && !delShipDiffHash.isEmpty() && delShipDiffHash.size() > 0){ 
				String infoKey = "";
				if(info.startsWith("+") ){
					infoKey = info.substring(1,info.length());
				}
				// A descriptor absent from the table gives null and takes the empty-list branch,
				// not the exception path.
				infoData = ((ArrayList)delShipDiffHash.get(infoKey));
				if(infoData != null && !infoData.isEmpty() && infoData.size() > 0){
					int size = infoData.size();
					String ddData=null;
					for(int y=0;y<size;y++){ 
						ddData = (String)infoData.get(y);
						if(ddData != null && ddData.length()>0) {
							addLine(ddData);
							System.out.println(logPrefix+":DD ArrayList  info :"+infoKey+" , data :"+ddData);
						}
					}
				}
				else {
					System.out.println(logPrefix+":DD ArrayList empty or null for the info :"+infoKey);
				}
			}
			else{    
				System.out.println(logPrefix+":DD Hashtable  empty or null ");
			}   
		}
		catch(Exception ex){
			System.out.println(logPrefix+":Exception :"+ex.toString());
			ex.printStackTrace();
		}
		// upload
		try{
			// The upload runs even if the cast or lookup above failed.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus == false){
				// Upload unsuccessful
			}
			else{
				// Upload Successful
			}
		}catch(Exception ex){
			logToErrorFile("Error", logPrefix+":Exception while uploading ");
		}
	}
                
	/**
	 * Log the Replication Full Ship diff to DD queue which will be sent to DD UI
	 */
	public void Last_fullship_diff_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestRef ){
		String logPrefix = " >> [ "+reportingName+" ] : "+ "[ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
		try{
			obj = (HanaRepServiceTest)egTestRef;
			ArrayList infoData = null;
			// Reads fullReplShipDDHash; otherwise identical to the delta-ship method, including
			// the "+" stripping on info.
			Hashtable fullShipDiffHash = obj.fullReplShipDDHash;
			if(fullShipDiffHash!=null && !fullShipDiffHash.isEmpty() && fullShipDiffHash.size() > 0){
				String infoKey = "";
				if(info.startsWith("+") ){
					infoKey = info.substring(1,info.length());
				}
				infoData = ((ArrayList)fullShipDiffHash.get(infoKey));
				if(infoData!=null && !infoData.isEmpty() && infoData.size() > 0){
					int size = infoData.size();
					String ddData=null;
					for(int y=0;y<size;y++) { 
						ddData = (String)infoData.get(y);
						if(ddData != null && ddData.length()>0) {
							// Each addLine call queues one row, so a list of three non-empty
							// strings yields three rows for this measurement.
							addLine(ddData);
							System.out.println(logPrefix+":DD ArrayList  info :"+infoKey+" , data :"+ddData);
						}
					}
				}
				else {
					System.out.println(logPrefix+":DD ArrayList empty or null for the info :"+infoKey);
				}
			}
			else{ 
				System.out.println(logPrefix+":DD Hashtable  empty or null ");
			} 	 
		}catch(Exception ex){
			System.out.println(logPrefix+":Exception :"+ex.toString());
			ex.printStackTrace();
		}
		// upload
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus == false){
				// Upload unsuccessful
			}
			else{
				// Upload Successful
			}
		}catch(Exception ex){
			logToErrorFile("Error", logPrefix+":Exception while uploading ");
		}
	}
                
	/**
	 * Log the Lag Ship Log Post diff to DD queue which will be sent to DD UI
	 */ 
	public void Lag_ship_logpost_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestRef ){
		String logPrefix = " >> [ "+reportingName+" ] : "+ "[ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
		try{
			obj = (HanaRepServiceTest)egTestRef;
			ArrayList infoData = null;
			// Reads shipLogPostDDHash from the same cast test object.
			Hashtable shipLogPostDiffHash = obj.shipLogPostDDHash;
			if(shipLogPostDiffHash!=null && !shipLogPostDiffHash.isEmpty() && shipLogPostDiffHash.size() > 0){
				String infoKey = "";
				if(info.startsWith("+") ){
					infoKey = info.substring(1,info.length());
				}
				infoData = ((ArrayList)shipLogPostDiffHash.get(infoKey));
				if(infoData!=null && !infoData.isEmpty() && infoData.size() > 0){
					int size = infoData.size();
					String ddData=null;
					for(int y=0;y<size;y++)	{ 
						ddData = (String)infoData.get(y);
						if(ddData != null && ddData.length()>0) {
							addLine(ddData);
							System.out.println(logPrefix+":DD ArrayList  info :"+infoKey+" , data :"+ddData);
						}
					}
				}
				else {
					System.out.println(logPrefix+":DD ArrayList empty or null for the info :"+infoKey);
				}
			}
			else{ 
				System.out.println(logPrefix+":DD Hashtable  empty or null ");
			}  
		}
		catch(Exception ex){
			System.out.println(logPrefix+":Exception :"+ex.toString());
			ex.printStackTrace();
		}
		// upload
		try{
			// The upload uses info with its "+" still in place, not the stripped key.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus == false){
				// Upload unsuccessful
			}
			else{
				// Upload Successful
			}
		}catch(Exception ex){
			logToErrorFile("Error", logPrefix+":Exception while uploading ");
		}
	}
                
	/**
	 * Log the Lag Save Point Log Post diff to DD queue which will be sent to DD UI
	 */
	public void Lag_savpt_logpost_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestRef ){
		String logPrefix = " >> [ "+reportingName+" ] : "+ "[ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
		try {
			obj = (HanaRepServiceTest)egTestRef;
			ArrayList infoData = null;
			// Reads savePtLogPostDDHash; the rest mirrors the other four methods.
			Hashtable savePtLogPostDiffHash = obj.savePtLogPostDDHash;
			if(savePtLogPostDiffHash!=null && !savePtLogPostDiffHash.isEmpty() && savePtLogPostDiffHash.size() > 0){
				String infoKey = "";
				if(info.startsWith("+") ){
					infoKey = info.substring(1,info.length());
				}
				infoData = ((ArrayList)savePtLogPostDiffHash.get(infoKey));
				if(infoData!=null && !infoData.isEmpty() && infoData.size() > 0){
					int size = infoData.size();
					String ddData=null;
					for(int y=0;y<size;y++){ 
						ddData = (String)infoData.get(y);
						if(ddData != null && ddData.length()>0) {
							addLine(ddData);
							System.out.println(logPrefix+":DD ArrayList  info :"+infoKey+" , data :"+ddData);
						}
					}
				}
				else {
					System.out.println(logPrefix+":DD ArrayList empty or null for the info :"+infoKey);
				}
			}
			else{ 
				System.out.println(logPrefix+":DD Hashtable  empty or null ");
			}  
		}
		catch(Exception ex){
			System.out.println(logPrefix+":Exception :"+ex.toString());
			ex.printStackTrace();
		}
		// upload
		try{
			// An exception from uploadResults is caught here, so it never leaves this method.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus == false){
				// Upload unsuccessful
			}
			else{
				// Upload Successful
			}
		}catch(Exception ex){
			logToErrorFile("Error", logPrefix+":Exception while uploading ");
		}
	}  
}
