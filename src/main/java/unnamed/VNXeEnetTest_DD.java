/*
 * Uploads detailed-diagnosis lines for Ethernet port measures from a VNXeEnetTest. Each method
 * picks one hashtable of prepared lines from the test passed in and looks up the list for the
 * current info string. It appends those lines with addLine, then calls uploadResults. The five
 * methods differ only in the hashtable field they read and the name in their console message. The
 * test must have filled these hashtables before the calls, and each call overwrites the shared
 * ddHashtable and uploadStatus fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeEnetTest_DD extends EgTest_DD {
	/**
	 * Result of the most recent uploadResults call, overwritten by every method.
	 */
	boolean uploadStatus  = false;
	/**
	 * The test hashtable read by the last method, reassigned at the start of each call.
	 */
	Hashtable ddHashtable = null;
    /**
     * The runtime class name, used only to prefix console and error-file messages.
     */
    String   className    = this.getClass().getName();
	
	/**
	 * Passes the file name to the EgTest_DD constructor and prints a construction line.
	 */
	public VNXeEnetTest_DD(String filename) {
		super(filename);
		System.out.println(className+" constructor");
	}
	
	/**
	 * Upload Test results
	 */
	public void healthStatus_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, 
			EgTest test) {
		// Reads the health-status table of the given test; a test of another class throws
		// ClassCastException, which is printed before the upload still runs.
		try {
			ddHashtable = ((VNXeEnetTest)test).vnxEEtherNetDDHT;
			String lookupKey = "";
			// Only a leading "+" marks a key, so "+eth0" becomes "eth0"; any other info leaves the
			// key empty, and a null info throws and is caught.
			if (info.startsWith("+")){
				lookupKey = info.substring(1, info.length());
			}

			ArrayList alDD = (ArrayList)ddHashtable.get(lookupKey);    
			// A missing or empty list returns here without uploading anything, whereas an
			// exception above falls through to the upload.
			if ((alDD == null) || (alDD.size() < 1)){
				return;
			}
			// Lines are added in stored order; a non-String element throws, and the lines already
			// added stay in place for the upload.
			for(int i = 0; i < alDD.size(); i++){
				addLine((String)alDD.get(i));
			}
		}catch (Exception e) {
			System.out.println("Exception in "+className+".healthStatus_dd():"+ e.toString());
			e.printStackTrace();
		} 		       	      
		// Runs even when the lookup threw, so uploadResults may be called with no lines added;
		// targetHost and test are not passed on.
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

	public void bandWidthIn_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, 
			EgTest test) {
		try {
			// Same flow as healthStatus_dd, reading the average inbound bandwidth table.
			ddHashtable = ((VNXeEnetTest)test).vnxEEtherNetAvgBandwidthInDDHT;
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
			System.out.println("Exception in "+className+".bandWidthIn_dd():"+ e.toString());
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
	
	public void bandWidthOut_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, 
			EgTest test) {
		try {
			// Same flow as healthStatus_dd, reading the average outbound bandwidth table.
			ddHashtable = ((VNXeEnetTest)test).vnxEEtherNetAvgBandwidthOutDDHT;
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
			System.out.println("Exception in "+className+".bandWidthOut_dd():"+ e.toString());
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

	public void packetsIn_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, 
			EgTest test) {
		try {
			// Same flow as healthStatus_dd, reading the average inbound packets table.
			ddHashtable = ((VNXeEnetTest)test).vnxEEtherNetAvgPacketsInDDHT;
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
			System.out.println("Exception in "+className+".packetsIn_dd():"+ e.toString());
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

	public void packetsOut_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, 
			EgTest test) {
		try {
			// Same flow as healthStatus_dd, reading the average outbound packets table.
			ddHashtable = ((VNXeEnetTest)test).vnxEEtherNetAvgPacketsOutDDHT;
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
			System.out.println("Exception in "+className+".packetsOut_dd():"+ e.toString());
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
