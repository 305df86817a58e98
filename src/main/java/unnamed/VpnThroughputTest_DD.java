/*
 * Data_sent_dd uploads per-user session details that the last VpnThroughputTest.computeMeasures
 * left in its public maps. It takes the user name after the first EgConfigInfo.infoFieldSeparator
 * in eguserQ. It then finds the first active key with that user. For that key it adds one line of
 * group, IP, protocol, encryption and start time joined by fieldSep. It returns without uploading
 * when there are no ids, no users or no separator. If no user matches, the upload still runs,
 * without a line.
 */
package unnamed;

import java.util.Hashtable;

public class VpnThroughputTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	
	public VpnThroughputTest_DD(String iDockey){
		super(iDockey);
	}
	
	public void Data_sent_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String eguserQ, 
							 String msmtHost, String msmtTime, String state, EgTest iEvalTest){
		
		int index;
		String id, user,ip,proto,encrypt,starttime,group;
		
		VpnThroughputTest myTest = (VpnThroughputTest)iEvalTest;
		
		
		if(myTest.numIds == 0){
			return;
		}
		
		if(myTest.validUser == null || myTest.validUser.size() == 0){
			return;
		}
		
		//Take the username from the eguserQ
		index = eguserQ.indexOf(EgConfigInfo.infoFieldSeparator);
		if(index < 0){
			return;
		}
		
		// targetHost is reused to hold the user part of eguserQ, everything after the first
		// separator.
		targetHost = eguserQ.substring(index+1);
		
		for(int i = 0;i < myTest.validIndexes.size();i ++){
			id	= (String) myTest.validIndexes.get(i);
			user = (String)myTest.validUser.get(id);
			
			System.out.println("Compare " + user + " " + targetHost);
			
			if(!user.equals(targetHost)){
				continue;
			}
			
			//User names matched
			ip = (String)myTest.ipHash.get(id);
			proto = (String)myTest.protoHash.get(id);
			group = (String)myTest.groupHash.get(id);
			encrypt = (String)myTest.encryptHash.get(id);
			starttime = (String)myTest.startTimeHash.get(id);
			
			//Upload the dynamic information
			
			addLine(group + fieldSep + ip + fieldSep +  proto + fieldSep + encrypt + fieldSep + starttime);
			// Only the first session of a user is reported.
			break;
			
		}//End of for
		
		
		// Upload failures are logged and not rethrown.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, eguserQ, msmtHost, msmtTime, state);
			if(uploadStatus == true) {
				
			}
		}catch(Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
}
