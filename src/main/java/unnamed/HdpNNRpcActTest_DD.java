/*
 * Uploads the detailed diagnosis for the open-connections measure. It reads the per-user lines
 * that HdpNNRpcActTest stored for the measured host:modelerType key, adds each one, then uploads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *
 * Hadoop RPC Activity details
 * 
 */
public class HdpNNRpcActTest_DD extends EgTest_DD {
	// result of the last upload
	boolean uploadStatus = false;
	/**
	 * Assigned on every call from the test passed in.
	 */
	private HdpNNRpcActTest obj = null;
	
	public HdpNNRpcActTest_DD(String s) {
		super(s);
	}
	
	public void Num_open_conns_dd(String methodName, String measureName,
			   		 String targetHost, String reportingName, String portNo, 
			   		 String siteName, String info, 
			   		 String msmtHost, String msmtTime, 
			   		 String state, 
			   		 EgTest obj) {
		
		try {
			//get access to the test's measureHash
			this.obj = (HdpNNRpcActTest)obj;
			Hashtable dMeasureHash = ((HdpNNRpcActTest)obj).nnRpcActDDHash;
			// Returning here or at the next check skips the upload completely.
			if(dMeasureHash == null || dMeasureHash.size() == 0){
				return;
			}

			String ipStr = "";
			// Without the "+" prefix the key stays empty, and an empty key matches none of the
			// stored keys because each one contains a colon.
			if(info.startsWith("+")) {
				ipStr = info.substring(1, info.length());
			}

			ArrayList rpcList = (ArrayList) dMeasureHash.get(ipStr);
			if (rpcList == null || rpcList.size() < 1) {
				return;
			}
			int mSize = rpcList.size();
			String l = "";
			for (int i = 0; i < mSize; i++) {
				l = (String)rpcList.get(i);
				if(l != null && l.length() > 0) {
					addLine(l);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error", " HdpNNRpcActTest_DD Num_open_conns_dd()" + e.toString());
			e.printStackTrace();
		}

		// upload the result
		try {
			// Still runs after an exception in the block above, uploading whatever lines were
			// added.
			uploadStatus = uploadResults(methodName, measureName,
			   		 reportingName, portNo, 
			   		 siteName, info, 
			   		 msmtHost, msmtTime, 
			   		 state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
