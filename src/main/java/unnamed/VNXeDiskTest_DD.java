/*
 * Uploads detailed-diagnosis lines for disk measures from a VNXeDiskTest. Each public method
 * follows the same steps: it picks one hashtable of prepared lines from the test passed in, looks
 * up the list for the current info string, and appends each line with addLine. It then calls
 * uploadResults with the measurement details. The seven methods differ only in which hashtable
 * field they read and the name in their console message. The test must have filled its hashtables
 * before any method runs, and every call overwrites the shared ddHashtable and uploadStatus
 * fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeDiskTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call, and each method overwrites it.
	 */
	boolean uploadStatus  = false;
	/**
	 * Points at whichever test hashtable the last method read, and is reassigned at the start of
	 * every method.
	 */
	Hashtable ddHashtable = null;
    /**
     * The runtime class name, so a subclass reports its own name, used only to prefix console and
     * error-file messages.
     */
    String   className    = this.getClass().getName();
	
	/**
	 * Passes the file name straight to the EgTest_DD constructor and announces construction on
	 * standard output.
	 */
	public VNXeDiskTest_DD(String filename) {
		super(filename);
		System.out.println(className+" constructor");
	}
	
	/**
	 * Upload Test results
	 */
	public void readIOPS_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, 
			EgTest test) {
		// Reads the read-IOPS table of the given test; a test of any other class throws
		// ClassCastException, which the catch below prints before the upload still runs.
		try {
			ddHashtable = ((VNXeDiskTest)test).vnxeReadIOPSDDHT;
			String lookupKey = "";
			// Only a leading "+" marks a key, so "+disk1" becomes "disk1"; any other info leaves
			// the key empty, and a null info throws and is caught.
			if (info.startsWith("+")){
				lookupKey = info.substring(1, info.length());
			}

			ArrayList alDD = (ArrayList)ddHashtable.get(lookupKey);    
			// A missing or empty list returns here and skips the upload entirely, unlike an
			// exception, which falls through to the upload block.
			if ((alDD == null) || (alDD.size() < 1)){
				return;
			}
			// Lines are added in list order; a non-String element throws on the cast, leaving the
			// lines added so far in place for the upload.
			for(int i = 0; i < alDD.size(); i++){
				addLine((String)alDD.get(i));
			}
		}catch (Exception e) {
			System.out.println("Exception in "+className+".readIOPS_dd():"+ e.toString());
			e.printStackTrace();
		} 		       	      
		// Runs even after an exception in the lookup, so uploadResults can be called with no lines
		// added; targetHost and test are not passed on.
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info, msmtHost, msmtTime, state);
			if (!uploadStatus) {             
			}            
		} catch (Exception e1) {        	
	       	logToErrorFile("Error","Exception while uploading " +className);
	       	e1.printStackTrace();        	
		} 
	}

	public void writeIOPS_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, 
			EgTest test) {
		try {
			// Same flow as readIOPS_dd, but it reads the write-IOPS table.
			ddHashtable = ((VNXeDiskTest)test).vnxeWriteIOPSDDHT;
			String lookupKey = "";			
			if (info.startsWith("+")){
				lookupKey = info.substring(1, info.length());
			}
			
			ArrayList alDD = (ArrayList)ddHashtable.get(lookupKey);     
			if ((alDD == null) || (alDD.size() < 1)){
				return;
			}
			for(int i = 0; i < alDD.size(); i++){					
				addLine((String)alDD.get(i));									
			}
		}catch (Exception e) {
			System.out.println("Exception in "+className+".writeIOPS_dd():"+ e.toString());
			e.printStackTrace();
		} 		       	      
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info, msmtHost, msmtTime, state);
			if (!uploadStatus) {             
			}            
		} catch (Exception e1) {        	
	       	logToErrorFile("Error","Exception while uploading " +className);
	       	e1.printStackTrace();        	
		} 
	}
	
	public void totalIOPS_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, 
			EgTest test) {
		try {
			// Same flow as readIOPS_dd, but it reads the total-IOPS table.
			ddHashtable = ((VNXeDiskTest)test).vnxeTotalIOPSDDHT;
			String lookupKey = "";			
			if (info.startsWith("+")){
				lookupKey = info.substring(1, info.length());
			}
			
			ArrayList alDD = (ArrayList)ddHashtable.get(lookupKey);     
			if ((alDD == null) || (alDD.size() < 1)){
				return;
			}
			for(int i = 0; i < alDD.size(); i++){					
				addLine((String)alDD.get(i));									
			}
		}catch (Exception e) {
			System.out.println("Exception in "+className+"totalIOPS_dd():"+ e.toString());
			e.printStackTrace();
		} 		       	      
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info, msmtHost, msmtTime, state);
			if (!uploadStatus) {             
			}            
		} catch (Exception e1) {        	
	       	logToErrorFile("Error","Exception while uploading " +className);
	       	e1.printStackTrace();        	
		} 
	}

	public void writeBandwidth_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, 
			EgTest test) {
		try {
			// Same flow as readIOPS_dd, but it reads the data-write table.
			ddHashtable = ((VNXeDiskTest)test).vnxeDataWriteDDHT;
			String lookupKey = "";			
			if (info.startsWith("+")){
				lookupKey = info.substring(1, info.length());
			}
			
			ArrayList alDD = (ArrayList)ddHashtable.get(lookupKey);     
			if ((alDD == null) || (alDD.size() < 1)){
				return;
			}
			for(int i = 0; i < alDD.size(); i++){					
				addLine((String)alDD.get(i));									
			}
		}catch (Exception e) {
			System.out.println("Exception in "+className+".writeBandwidth_dd():"+ e.toString());
			e.printStackTrace();
		} 		       	      
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info, msmtHost, msmtTime, state);
			if (!uploadStatus) {             
			}            
		} catch (Exception e1) {        	
	       	logToErrorFile("Error","Exception while uploading " +className);
	       	e1.printStackTrace();        	
		} 

	}

	public void readBandwidth_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, 
			EgTest test) {
		try {
			// Same flow as readIOPS_dd, but it reads the data-read table.
			ddHashtable = ((VNXeDiskTest)test).vnxeDataReadDDHT;
			String lookupKey = "";			
			if (info.startsWith("+")){
				lookupKey = info.substring(1, info.length());
			}
			
			ArrayList alDD = (ArrayList)ddHashtable.get(lookupKey);     
			if ((alDD == null) || (alDD.size() < 1)){
				return;
			}
			for(int i = 0; i < alDD.size(); i++){					
				addLine((String)alDD.get(i));									
			}
		}catch (Exception e) {
			System.out.println("Exception in "+className+".readBandwidth_dd():"+ e.toString());
			e.printStackTrace();
		} 		       	      
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info, msmtHost, msmtTime, state);
			if (!uploadStatus) {             
			}            
		} catch (Exception e1) {        	
	       	logToErrorFile("Error","Exception while uploading " +className);
	       	e1.printStackTrace();        	
		} 

	}

	public void serviceTime_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, 
			EgTest test) {
		try {
			// Same flow as readIOPS_dd, but it reads the service-time table.
			ddHashtable = ((VNXeDiskTest)test).vnxeServiceTimeDDHT;
			String lookupKey = "";			
			if (info.startsWith("+")){
				lookupKey = info.substring(1, info.length());
			}
			
			ArrayList alDD = (ArrayList)ddHashtable.get(lookupKey);     
			if ((alDD == null) || (alDD.size() < 1)){
				return;
			}
			for(int i = 0; i < alDD.size(); i++){					
				addLine((String)alDD.get(i));									
			}
		}catch (Exception e) {
			System.out.println("Exception in "+className+".serviceTime_dd():"+ e.toString());
			e.printStackTrace();
		} 		       	      
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info, msmtHost, msmtTime, state);
			if (!uploadStatus) {             
			}            
		} catch (Exception e1) {        	
	       	logToErrorFile("Error","Exception while uploading " +className);
	       	e1.printStackTrace();        	
		} 

	}

	public void responesTime_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, 
			EgTest test) {
		try {
			// Same flow as readIOPS_dd, but it reads the response-time table.
			ddHashtable = ((VNXeDiskTest)test).vnxeResponseTimeDDHT;
			String lookupKey = "";			
			if (info.startsWith("+")){
				lookupKey = info.substring(1, info.length());
			}
			
			ArrayList alDD = (ArrayList)ddHashtable.get(lookupKey);     
			if ((alDD == null) || (alDD.size() < 1)){
				return;
			}
			for(int i = 0; i < alDD.size(); i++){					
				addLine((String) alDD.get(i));									
			}
		}catch (Exception e) {
			System.out.println("Exception in "+className+".responesTime_dd():"+ e.toString());
			e.printStackTrace();
		} 		       	      
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info, msmtHost, msmtTime, state);
			if (!uploadStatus) {             
			}            
		} catch (Exception e1) {        	
	       	logToErrorFile("Error","Exception while uploading " +className);
	       	e1.printStackTrace();        	
		} 
	}
}
