/*
 * Adds detail lines for five CIFS measures of VNXeCIFSTest: read IOPS, write IOPS, total IOPS,
 * read bandwidth and write bandwidth. Each method picks that measure's detail map from the test,
 * strips the leading "+" from info to form the key, and adds every stored string as a line. Each
 * then calls uploadResults. The upload is skipped only when the lookup finds no entry and returns
 * early. All five methods share the ddHashtable field, which each call overwrites before reading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeCIFSTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	/**
	 * Reassigned at the start of every method call, so it only holds the map of the measure
	 * currently being processed.
	 */
	Hashtable ddHashtable = null;
	String className = this.getClass().getName();
	public VNXeCIFSTest_DD(String as) {
		super(as);
		System.out.println(className + " constructor");
	}

	/**
	 * Details come from vnxECIFSReadIOPSDDHT.
	 */
	public void readIOPS_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		try {
			ddHashtable = ((VNXeCIFSTest) test).vnxECIFSReadIOPSDDHT;
			String key = "";
			
			// The measure key comes from info with a leading "+"; without the "+" the key stays
			// empty and nothing is added.
			if(info.startsWith("+")) {
				// Example: info "+share1" gives key "share1".
				key = info.substring(1, info.length());
			}
			
			ArrayList tmpInfo = (ArrayList) this.ddHashtable.get(key);
			if(tmpInfo == null || tmpInfo.size() < 1 ) {
				// This return also skips the upload below.
				return;
			}
			
			for(int i=0; i < tmpInfo.size(); i++){
				this.addLine((String)tmpInfo.get(i));
			}

		} catch (Exception exception) {
			System.out.println("Exception in " + className + ".readIOPS_dd():"+exception.toString());
			exception.printStackTrace();
		}
		// Runs even when the lookup above threw, since that exception is caught and not rethrown.
		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception exception1) {
			logToErrorFile("Error", "Exception while uploading "+className);
			exception1.printStackTrace();
		}
	}

	/**
	 * Details come from vnxECIFSWriteIOPSDDHT; key and upload rules match readIOPS_dd.
	 */
	public void writeIOPS_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		try {
			ddHashtable = ((VNXeCIFSTest) test).vnxECIFSWriteIOPSDDHT;
			String key = "";
			
			if(info.startsWith("+")) {
				key = info.substring(1, info.length());
			}
			
			ArrayList tmpInfo = (ArrayList) this.ddHashtable.get(key);
			if(tmpInfo == null || tmpInfo.size() < 1 ) {
				// No entry means no lines and no upload.
				return;
			}
			
			for(int i=0; i < tmpInfo.size(); i++){
				this.addLine((String)tmpInfo.get(i));
			}

		} catch (Exception exception) {
			System.out.println("Exception in " + className + ".writeIOPS_dd():"+exception.toString());
			exception.printStackTrace();
		}
		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception exception1) {
			logToErrorFile("Error", "Exception while uploading "+className);
			exception1.printStackTrace();
		}
	}
	
	/**
	 * Details come from vnxECIFSTotalIOPSDDHT; same key and upload rules.
	 */
	public void totalIOPS_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		try {
			// A test that is not a VNXeCIFSTest makes this cast throw; the catch logs it and the
			// upload still runs.
			ddHashtable = ((VNXeCIFSTest) test).vnxECIFSTotalIOPSDDHT;
			String key = "";
			
			if(info.startsWith("+")) {
				key = info.substring(1, info.length());
			}
			
			ArrayList tmpInfo = (ArrayList) this.ddHashtable.get(key);
			if(tmpInfo == null || tmpInfo.size() < 1 ) {
				return;
			}
			
			for(int i=0; i < tmpInfo.size(); i++){
				this.addLine((String)tmpInfo.get(i));
			}

		} catch (Exception exception) {
			System.out.println("Exception in " + className + ".totalIOPS_dd():"+exception.toString());
			exception.printStackTrace();
		}
		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception exception1) {
			logToErrorFile("Error", "Exception while uploading "+className);
			exception1.printStackTrace();
		}
	}

	/**
	 * Details come from vnxECIFSReadBandwidthDDHT; same key and upload rules.
	 */
	public void readBandwidth_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		try {
			ddHashtable = ((VNXeCIFSTest) test).vnxECIFSReadBandwidthDDHT;
			String key = "";
			
			if(info.startsWith("+")) {
				key = info.substring(1, info.length());
			}
			
			ArrayList tmpInfo = (ArrayList) this.ddHashtable.get(key);
			if(tmpInfo == null || tmpInfo.size() < 1 ) {
				// No entry means no lines and no upload.
				return;
			}
			
			for(int i=0; i < tmpInfo.size(); i++){
				this.addLine((String)tmpInfo.get(i));
			}

		} catch (Exception exception) {
			System.out.println("Exception in " + className + ".readBandwidth_dd():"+exception.toString());
			exception.printStackTrace();
		}
		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception exception1) {
			logToErrorFile("Error", "Exception while uploading "+className);
			exception1.printStackTrace();
		}
	}

	/**
	 * Details come from vnxECIFSWriteBandwidthDDHT; same key and upload rules.
	 */
	public void writeBandwidth_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		try {
			ddHashtable = ((VNXeCIFSTest) test).vnxECIFSWriteBandwidthDDHT;
			String key = "";
			
			if(info.startsWith("+")) {
				key = info.substring(1, info.length());
			}
			
			ArrayList tmpInfo = (ArrayList) this.ddHashtable.get(key);
			if(tmpInfo == null || tmpInfo.size() < 1 ) {
				return;
			}
			
			for(int i=0; i < tmpInfo.size(); i++){
				this.addLine((String)tmpInfo.get(i));
			}

		} catch (Exception exception) {
			System.out.println("Exception in " + className + ".writeBandwidth_dd():"+exception.toString());
			exception.printStackTrace();
		}
		try {
			// uploadStatus keeps only the result of the latest upload across all five methods.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception exception1) {
			logToErrorFile("Error", "Exception while uploading "+className);
			exception1.printStackTrace();
		}
	}

}
