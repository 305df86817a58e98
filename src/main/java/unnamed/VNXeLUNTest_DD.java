/*
 * Uploads detailed-diagnosis lines for eight VNXe LUN measures, one public *_dd method each. Every
 * method casts the passed EgTest to VNXeLUNTest and reads that object's table for its measure. It
 * looks up the list stored under the timestamp in info and adds each string with addLine. It then
 * calls uploadResults and keeps the boolean result in the shared uploadStatus field. If no lines
 * are stored for the timestamp, a method returns before uploading anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeLUNTest_DD extends EgTest_DD {
	
	// true if the last upload succeeded, else false
	boolean uploadStatus = false;
	
	/**
	 * Only healthStatus_dd assigns this field; the other methods read their tables into local
	 * variables, so this holds whichever health table was used last.
	 */
	Hashtable ddHashtable = null;
	
	// Just to see the class under run.
	String className = this.getClass().getName();
	
	/**
	 * Constructor.
	 * @param testType
	 */
	public VNXeLUNTest_DD(String testType) {
		super(testType);
		
		// Field initializers run after super(testType) returns and before this line, so className
		// already holds the runtime class name here.
		System.out.println(className+" constructor called");

	}
	
	/*
	 * Each method below adds the detailed diagnosis lines stored for the
	 * upload timestamp and uploads them for its measure.
	 */
	
	
	
	/**
	 * Uploads the detailed diagnosis of the LUN health status.
	 */
	public void healthStatus_dd(	String methodName, 
								  	String measureName,
								  	String targetHost,
								  	String reportingName,
								  	String portNo,
								  	String siteName,
								  	String info,
								  	String msmtHost,
								  	String msmtTime,
								  	String state,
								  	EgTest currentTestClass) {
		
		
		System.out.println("healthStatus method() called");
		
		// A ClassCastException from the cast below, or a NullPointerException from a null info,
		// lands in the catch block; the upload step still runs after it.
		try
		{
			//The Hashtable will be different for each DD-Handler class.
			ddHashtable = ((VNXeLUNTest)currentTestClass).vnxeLUNDDHT;
			
			// Timestamp without its leading "+"; stays empty if there is none
			String timestampSeconds = "";
			// For example, info "+12345" gives the key "12345". Without a leading "+", the empty
			// string is used as the key.
			if(info.startsWith("+"))
				timestampSeconds = info.substring(1, info.length());
				
			//Get the ArrayList from MAIN ddhashtable
			ArrayList measureListArrayList = (ArrayList) ddHashtable.get(timestampSeconds);
				
			// Returning here also skips uploadResults, so nothing is uploaded for a timestamp with
			// no stored lines.
			if (measureListArrayList == null || measureListArrayList.size() < 1) {
				return;
			}

			// Lines are added in list order, so the uploaded order matches the order in which the
			// test stored them.
			for (int i=0; i<measureListArrayList.size(); i++) {
				addLine((String) measureListArrayList.get(i));
			}
		}
		catch(Exception e)
		{
			// The exception is only printed to the console; control falls through to the upload
			// with whatever lines were added before the failure.
			System.out.println("Exception in "+className+".healthStatus_dd():"+e.toString());
			e.printStackTrace();
		}
		
		try {
			// targetHost and currentTestClass are not passed on; uploadStatus is overwritten on
			// every call, so it reflects only the most recent method run.
			uploadStatus = uploadResults(methodName,
					 		measureName,
					 		reportingName,
					 		portNo,
					 		siteName,
					 		info,
					 		msmtHost,
					 		msmtTime,
					 		state);
		} catch (Exception e) {
			// When uploadResults throws, the assignment never happens and uploadStatus keeps its
			// value from the previous call.
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}
	}	
			
	/**
	 * Uploads the detailed diagnosis of the LUN total IOPS.
	 */
	public void totalIOPS_dd(	String methodName, 
	  	String measureName,
	  	String targetHost,
	  	String reportingName,
	  	String portNo,
	  	String siteName,
	  	String info,
	  	String msmtHost,
	  	String msmtTime,
	  	String state,
	  	EgTest currentTestClass) {
			
		
		System.out.println("Totcalls method() called");
		
		try
		{
			// This reads the total IOPS table rather than ddHashtable; the key, lookup and upload
			// steps match healthStatus_dd.
			Hashtable vnxeTotalIOPSDDHT = ((VNXeLUNTest)currentTestClass).vnxeTotalIOPSDDHT;
		
			String timestampSeconds = "";
			if(info.startsWith("+"))
				timestampSeconds = info.substring(1, info.length());
				
			//Get the ArrayList from MAIN ddhashtable
			ArrayList measureListArrayList = (ArrayList)vnxeTotalIOPSDDHT.get(timestampSeconds);
				
			// An empty or missing list ends the call without an upload, as in healthStatus_dd.
			if (measureListArrayList == null || measureListArrayList.size() < 1) {
				return;
			}

			for (int i=0; i<measureListArrayList.size(); i++) {
				addLine((String) measureListArrayList.get(i));				
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in "+className+".totalIOPS_dd():"+e.toString());
			e.printStackTrace();
		}
		
		try {
			// The same nine arguments as every other method are sent, so only the added lines
			// differ between measures.
			uploadStatus = uploadResults(methodName,
					 		measureName,
					 		reportingName,
					 		portNo,
					 		siteName,
					 		info,
					 		msmtHost,
					 		msmtTime,
					 		state);
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads the detailed diagnosis of the LUN read IOPS.
	 */
	public void readIOPS_dd(	String methodName, 
	  	String measureName,
	  	String targetHost,
	  	String reportingName,
	  	String portNo,
	  	String siteName,
	  	String info,
	  	String msmtHost,
	  	String msmtTime,
	  	String state,
	  	EgTest currentTestClass) {			
		
		
		System.out.println("readsRate_dd method() called");
		
		try
		{
			// Read IOPS lines come from their own table, keyed by the same "+"-stripped timestamp.
			Hashtable vnxeReadIOPSDDHT =((VNXeLUNTest)currentTestClass).vnxeReadIOPSDDHT;

			String timestampSeconds = "";
			if(info.startsWith("+"))
				timestampSeconds = info.substring(1, info.length());
				
			//Get the ArrayList from MAIN ddhashtable
			ArrayList measureListArrayList = (ArrayList)vnxeReadIOPSDDHT.get(timestampSeconds);
				
			// With no stored lines, the upload is skipped here too.
			if (measureListArrayList == null || measureListArrayList.size() < 1) {
				return;
			}

			for (int i=0; i<measureListArrayList.size(); i++) {
				addLine((String) measureListArrayList.get(i));				
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in "+className+".readIOPS_dd():"+e.toString());
			e.printStackTrace();
		}
		
		try {
			// uploadStatus records only this read IOPS upload until the next method call replaces
			// it.
			uploadStatus = uploadResults(methodName,
					 		measureName,
					 		reportingName,
					 		portNo,
					 		siteName,
					 		info,
					 		msmtHost,
					 		msmtTime,
					 		state);
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads the detailed diagnosis of the LUN write IOPS.
	 */
	public void writeIOPS_dd(	String methodName, 
	  	String measureName,
	  	String targetHost,
	  	String reportingName,
	  	String portNo,
	  	String siteName,
	  	String info,
	  	String msmtHost,
	  	String msmtTime,
	  	String state,
	  	EgTest currentTestClass) {			
		
		
		System.out.println("writesRate_dd method() called");
		
		try
		{
			// Write IOPS lines come from vnxeWriteIOPSDDHT; a cast failure is caught below and the
			// upload still follows.
			Hashtable vnxeWriteIOPSDDHT = ((VNXeLUNTest)currentTestClass).vnxeWriteIOPSDDHT;

			String timestampSeconds = "";
			if(info.startsWith("+"))
				timestampSeconds = info.substring(1, info.length());
				
			//Get the ArrayList from MAIN ddhashtable
			ArrayList measureListArrayList = (ArrayList)vnxeWriteIOPSDDHT.get(timestampSeconds);
				
			// With no stored lines, the call ends here without an upload.
			if (measureListArrayList == null || measureListArrayList.size() < 1) {
				return;
			}

			for (int i=0; i<measureListArrayList.size(); i++) {
				addLine((String) measureListArrayList.get(i));				
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in "+className+".writeIOPS_dd():"+e.toString());
			e.printStackTrace();
		}
		
		try {
			// The result overwrites uploadStatus, as in the other methods.
			uploadStatus = uploadResults(methodName,
					 		measureName,
					 		reportingName,
					 		portNo,
					 		siteName,
					 		info,
					 		msmtHost,
					 		msmtTime,
					 		state);
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads the detailed diagnosis of the LUN response time.
	 */
	public void responseTime_dd(	String methodName,
	                                String measureName,
	                                String targetHost,
	                                String reportingName,
	                                String portNo,
	                                String siteName,
	                                String info,
	                                String msmtHost,
									String msmtTime,
									String state,
									EgTest currentTestClass) {
		
		
		System.out.println("averageReadSize_dd method() called");
		
		try
		{
			// Response time lines are read from vnxeResponseTimeDDHT under the same timestamp key.
			Hashtable vnxeResponseTimeDDHT = ((VNXeLUNTest)currentTestClass).vnxeResponseTimeDDHT;
			
			String timestampSeconds = "";
			if(info.startsWith("+"))
				timestampSeconds = info.substring(1, info.length());
				
			//Get the ArrayList from MAIN ddhashtable
			ArrayList measureListArrayList = (ArrayList)vnxeResponseTimeDDHT.get(timestampSeconds);
				
			// With no stored lines for the key, nothing is uploaded.
			if (measureListArrayList == null || measureListArrayList.size() < 1) {
				return;
			}

			for (int i=0; i<measureListArrayList.size(); i++) {
				addLine((String) measureListArrayList.get(i));				
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in "+className+".responseTime_dd():"+e.toString());
			e.printStackTrace();
		}
		
		try {
			// The upload runs even if the lookup above threw, because that exception was caught
			// and only printed.
			uploadStatus = uploadResults(methodName,
					 		measureName,
					 		reportingName,
					 		portNo,
					 		siteName,
					 		info,
					 		msmtHost,
					 		msmtTime,
					 		state);
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}		
	}
	
	/**
	 * Uploads the detailed diagnosis of the LUN queue length.
	 */
	public void queueLength_dd(	String methodName, 
	  	String measureName,
	  	String targetHost,
	  	String reportingName,
	  	String portNo,
	  	String siteName,
	  	String info,
	  	String msmtHost,
	  	String msmtTime,
	  	String state,
	  	EgTest currentTestClass) {
		
		
		System.out.println("averageWriteSize_dd method() called");
		
		try
		{
			// Queue length lines come from vnxeQLengthDDHT.
			Hashtable vnxeQLengthDDHT = ((VNXeLUNTest)currentTestClass).vnxeQLengthDDHT;
			
			String timestampSeconds = "";
			if(info.startsWith("+"))
				timestampSeconds = info.substring(1, info.length());
				
			//Get the ArrayList from MAIN ddhashtable
			ArrayList measureListArrayList = (ArrayList)vnxeQLengthDDHT.get(timestampSeconds);
				
			// An empty list returns early and skips the upload.
			if (measureListArrayList == null || measureListArrayList.size() < 1) {
				return;
			}

			for (int i=0; i<measureListArrayList.size(); i++) {
				addLine((String) measureListArrayList.get(i));				
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in "+className+".queueLength_dd():"+e.toString());
			e.printStackTrace();
		}
		
		try {
			// uploadStatus is replaced with this call's result.
			uploadStatus = uploadResults(methodName,
					 		measureName,
					 		reportingName,
					 		portNo,
					 		siteName,
					 		info,
					 		msmtHost,
					 		msmtTime,
					 		state);
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}			
	}
	
	/**
	 * Uploads the detailed diagnosis of the LUN read bandwidth.
	 */
	public void readBandwidth_dd(	String methodName, 
	  	String measureName,
	  	String targetHost,
	  	String reportingName,
	  	String portNo,
	  	String siteName,
	  	String info,
	  	String msmtHost,
	  	String msmtTime,
	  	String state,
	  	EgTest currentTestClass) {
		
		
		System.out.println("dataReads_dd method() called");
		
		try
		{
			// Read bandwidth lines come from vnxeDataReadsDDHT, keyed the same way as the other
			// tables.
			Hashtable vnxeDataReadsDDHT = ((VNXeLUNTest)currentTestClass).vnxeDataReadsDDHT;
			
			String timestampSeconds = "";
			if(info.startsWith("+"))
				timestampSeconds = info.substring(1, info.length());
				
			//Get the ArrayList from MAIN ddhashtable
			ArrayList measureListArrayList = (ArrayList)vnxeDataReadsDDHT.get(timestampSeconds);
				
			// With no stored lines, the upload is skipped.
			if (measureListArrayList == null || measureListArrayList.size() < 1) {
				return;
			}

			for (int i=0; i<measureListArrayList.size(); i++) {
				addLine((String) measureListArrayList.get(i));				
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in "+className+".readBandwidth_dd():"+e.toString());
			e.printStackTrace();
		}
		
		try {
			// The same argument set is sent as in every other measure method.
			uploadStatus = uploadResults(methodName,
					 		measureName,
					 		reportingName,
					 		portNo,
					 		siteName,
					 		info,
					 		msmtHost,
					 		msmtTime,
					 		state);
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}			
	}
	
	/**
	 * Uploads the detailed diagnosis of the LUN write bandwidth.
	 */
	public void writeBandwidth_dd(	String methodName, 
	  	String measureName,
	  	String targetHost,
	  	String reportingName,
	  	String portNo,
	  	String siteName,
	  	String info,
	  	String msmtHost,
	  	String msmtTime,
	  	String state,
	  	EgTest currentTestClass) {
		
		
		System.out.println("dataWrites_dd method() called");
		
		try
		{
			// Write bandwidth lines come from vnxeDataWritesDDHT.
			Hashtable vnxeDataWritesDDHT = ((VNXeLUNTest)currentTestClass).vnxeDataWritesDDHT;
			
			String timestampSeconds = "";
			if(info.startsWith("+"))
				timestampSeconds = info.substring(1, info.length());
				
			//Get the ArrayList from MAIN ddhashtable
			ArrayList measureListArrayList = (ArrayList)vnxeDataWritesDDHT.get(timestampSeconds);
				
			// An empty or missing list ends the call before the upload.
			if (measureListArrayList == null || measureListArrayList.size() < 1) {
				return;
			}
	
			for (int i=0; i<measureListArrayList.size(); i++) {
				addLine((String) measureListArrayList.get(i));				
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in "+className+".writeBandwidth_dd():"+e.toString());
			e.printStackTrace();
		}
		
		try {
			// After the lines are added, this uploads them and overwrites uploadStatus with the
			// result.
			uploadStatus = uploadResults(methodName,
					 		measureName,
					 		reportingName,
					 		portNo,
					 		siteName,
					 		info,
					 		msmtHost,
					 		msmtTime,
					 		state);
		} catch (Exception e) {
			// On failure, the error goes to the error log and uploadStatus keeps its earlier
			// value.
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}			
	}
    
}
