/*
 * Builds the detail view for one replicated VM by reading the ddHash that
 * HvVMReplicaHTest.computeMeasures filled and uploading its lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HvVMReplicaHTest_DD extends EgTest_DD{
	boolean uploadStatus = false;

	
	public HvVMReplicaHTest_DD(String name) {
		super(name);
		
	}

	
	public void Replica_state_dd(String methodName, String measureName ,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		// The test passed in must be an HvVMReplicaHTest, otherwise the cast throws.
		HvVMReplicaHTest replicaTest = (HvVMReplicaHTest) test;

		String vm = info;

		// A leading "+" on the info is dropped before the lookup, so "+vm1" matches the key
		// "vm1".
		if(info.startsWith("+")){
			vm = info.substring(1, info.length());
		}

		Hashtable ddHash = replicaTest.ddHash;
		// Nothing is added or uploaded when the table is empty or holds no entry for the VM.
		if (ddHash != null && ddHash.size() != 0) {
			if(replicaTest.isDebug)System.out.println("[HvVMReplicaHTest_DD]....info:ddHash: "+ info + ":"+ddHash);
			ArrayList ddList = (ArrayList) ddHash.get(vm);
			if(replicaTest.isDebug)System.out.println("[HvVMReplicaHTest_DD]....ddList: "+ ddList);
			if(ddList != null && ddList.size() != 0){
				int size = ddList.size();
				String ddLine = null;
				for(int i = 0; i<size;i++){
					ddLine = (String) ddList.get(i);
					if(ddLine != null && ddLine.trim().length() != 0){						
						if(replicaTest.isDebug)System.out.println("[HvVMReplicaHealthTest_DD].....ddLine: "+ddLine);
						addLine(ddLine);
					}

				}

				try{
					// The upload is given the original info, with any "+" kept; a failure is only
					// logged, and the last result stays in uploadStatus.
					uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
					if(uploadStatus){
					}else{

					}
				}catch(Exception err){

					logToErrorFile("Error", "Exception while uploading");
				}
			}
		} 
	}

}
