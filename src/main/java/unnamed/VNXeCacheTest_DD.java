/*
 * Adds detail lines for five cache measures of VNXeCacheTest: read hits, read misses, write hits,
 * write misses and dirty bytes. Each method selects that measure's detail map from the test,
 * strips the leading "+" from info to form the key, and adds every stored string as a line. Each
 * then calls uploadResults. The upload is skipped only when the lookup finds no entry and returns
 * early. All five methods share the ddHashtable field, which each call overwrites before reading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeCacheTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	/**
	 * Reassigned at the start of every method call, so it only holds the map of the measure
	 * currently being processed.
	 */
	Hashtable ddHashtable = null;
	String className = this.getClass().getName();
	public VNXeCacheTest_DD(String as) {
		super(as);
		System.out.println(className + " constructor");
	}

	/**
	 * Details come from vnxECacheReadHitDDHT.
	 */
	public void readHits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		try {
			ddHashtable = ((VNXeCacheTest) test).vnxECacheReadHitDDHT;
			String key = "";
			
			// The measure key comes from info with a leading "+"; without the "+" the key stays
			// empty and nothing is added.
			if(info.startsWith("+")) {
				// Example: info "+SPA" gives key "SPA".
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
			System.out.println("Exception in " + className + ".readHits_dd():"+exception.toString());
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
	 * Details come from vnxECacheReadMissDDHT; key and upload rules match readHits_dd.
	 */
	public void readMisses_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		try {
			ddHashtable = ((VNXeCacheTest) test).vnxECacheReadMissDDHT;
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
			System.out.println("Exception in " + className + ".readMisses_dd():"+exception.toString());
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
	 * Details come from vnxECacheWriteHitDDHT; same key and upload rules.
	 */
	public void writeHits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		try {
			// A test that is not a VNXeCacheTest makes this cast throw; the catch logs it and the
			// upload still runs.
			ddHashtable = ((VNXeCacheTest) test).vnxECacheWriteHitDDHT;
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
			System.out.println("Exception in " + className + ".writeHits_dd():"+exception.toString());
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
	 * Details come from vnxECacheWriteMissDDHT; same key and upload rules.
	 */
	public void writeMisses_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		try {
			ddHashtable = ((VNXeCacheTest) test).vnxECacheWriteMissDDHT;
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
			System.out.println("Exception in " + className + ".writeMisses_dd():"+exception.toString());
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
	 * Details come from vnxECacheDirtyDDHT; same key and upload rules.
	 */
	public void dirtyBytes_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
											String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		try {
			ddHashtable = ((VNXeCacheTest) test).vnxECacheDirtyDDHT;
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
			System.out.println("Exception in " + className + ".dirtyBytes_dd():"+exception.toString());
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
