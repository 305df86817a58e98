package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Same flow as VNXeDiskTest_DD, but each method reads its table from a VNXeEnetTest. The upload
 * runs after lookup failures but is skipped on an early return.
 */
public class VNXeEnetTest_DD extends EgTest_DD {
	boolean uploadStatus  = false;
	Hashtable ddHashtable = null;
    String   className    = this.getClass().getName();
	
	public VNXeEnetTest_DD(String filename) {
		super(filename);
		System.out.println(className+" constructor");
	}
	
	/**
	 * Upload Test results
	 */
	public void healthStatus_dd(String fileName,String server,String testName,String devType,String devName,
			String groupKey, String instance, String startDate, String endDate, String origin, 
			EgTest test) {
		try {
			// Throws ClassCastException unless test is a VNXeEnetTest. The catch logs it and the
			// upload still runs.
			ddHashtable = ((VNXeEnetTest)test).vnxEEtherNetDDHT;
			String lookupKey = "";
			if (instance.startsWith("+")){
				// An instance such as "+eth0" looks up the key "eth0". Without a leading "+" the
				// key stays "".
				lookupKey = instance.substring(1, instance.length());
			}

			ArrayList alDD = (ArrayList)ddHashtable.get(lookupKey);    
			// With no detail lines this returns early, so no upload happens for this call.
			if ((alDD == null) || (alDD.size() < 1)){
				return;
			}
			for(int i = 0; i < alDD.size(); i++){
				addLine((String)alDD.get(i));
			}
		}catch (Exception e) {
			System.out.println("Exception in "+className+".healthStatus_dd():"+ e.toString());
			e.printStackTrace();
		} 		       	      
		try {
			uploadStatus = uploadResults(fileName,server,devType,devName,groupKey,
					instance, startDate, endDate, origin);
			// The result is kept in uploadStatus but is never acted on.
			if (!uploadStatus) {             
			}            
		} catch (Exception e1) {        	
	       	logToErrorFile("Error","Exception while uploading " +className);
	       	e1.printStackTrace();        	
		} 
	}

	/**
	 * Same flow as healthStatus_dd, using vnxEEtherNetAvgBandwidthInDDHT.
	 */
	public void bandWidthIn_dd(String fileName,String server,String testName,String devType,String devName,
			String groupKey, String instance, String startDate, String endDate, String origin, 
			EgTest test) {
		try {
			ddHashtable = ((VNXeEnetTest)test).vnxEEtherNetAvgBandwidthInDDHT;
			String lookupKey = "";
			if (instance.startsWith("+")){
				lookupKey = instance.substring(1, instance.length());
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
			uploadStatus = uploadResults(fileName,server,devType,devName,groupKey,
					instance, startDate, endDate, origin);
			if (!uploadStatus) {             
			}            
		} catch (Exception e1) {        	
	       	logToErrorFile("Error","Exception while uploading " +className);
	       	e1.printStackTrace();        	
		} 
	}
	
	/**
	 * Same flow as healthStatus_dd, using vnxEEtherNetAvgBandwidthOutDDHT.
	 */
	public void bandWidthOut_dd(String fileName,String server,String testName,String devType,String devName,
			String groupKey, String instance, String startDate, String endDate, String origin, 
			EgTest test) {
		try {
			ddHashtable = ((VNXeEnetTest)test).vnxEEtherNetAvgBandwidthOutDDHT;
			String lookupKey = "";
			if (instance.startsWith("+")){
				lookupKey = instance.substring(1, instance.length());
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
			uploadStatus = uploadResults(fileName,server,devType,devName,groupKey,
					instance, startDate, endDate, origin);
			if (!uploadStatus) {             
			}            
		} catch (Exception e1) {        	
	       	logToErrorFile("Error","Exception while uploading " +className);
	       	e1.printStackTrace();        	
		} 
	}

	/**
	 * Same flow as healthStatus_dd, using vnxEEtherNetAvgPacketsInDDHT.
	 */
	public void packetsIn_dd(String fileName,String server,String testName,String devType,String devName,
			String groupKey, String instance, String startDate, String endDate, String origin, 
			EgTest test) {
		try {
			ddHashtable = ((VNXeEnetTest)test).vnxEEtherNetAvgPacketsInDDHT;
			String lookupKey = "";
			if (instance.startsWith("+")){
				lookupKey = instance.substring(1, instance.length());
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
			uploadStatus = uploadResults(fileName,server,devType,devName,groupKey,
					instance, startDate, endDate, origin);
			if (!uploadStatus) {             
			}            
		} catch (Exception e1) {        	
	       	logToErrorFile("Error","Exception while uploading " +className);
	       	e1.printStackTrace();        	
		} 
	}

	/**
	 * Same flow as healthStatus_dd, using vnxEEtherNetAvgPacketsOutDDHT.
	 */
	public void packetsOut_dd(String fileName,String server,String testName,String devType,String devName,
			String groupKey, String instance, String startDate, String endDate, String origin, 
			EgTest test) {
		try {
			ddHashtable = ((VNXeEnetTest)test).vnxEEtherNetAvgPacketsOutDDHT;
			String lookupKey = "";
			if (instance.startsWith("+")){
				lookupKey = instance.substring(1, instance.length());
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
			uploadStatus = uploadResults(fileName,server,devType,devName,groupKey,
					instance, startDate, endDate, origin);
			if (!uploadStatus) {             
			}            
		} catch (Exception e1) {        	
	       	logToErrorFile("Error","Exception while uploading " +className);
	       	e1.printStackTrace();        	
		} 
	}
}
