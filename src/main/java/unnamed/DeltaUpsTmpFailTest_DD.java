/*
 * Turns the trap packets that a DeltaUpsTmpFailTest holds into detail lines and uploads them. For
 * each stored entry whose callName matches, every packet becomes one line of address, receive
 * time, OID and severity joined by fieldSep, and uploadResults then sends what addLine collected.
 * Any exception before the upload skips it and is logged instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class DeltaUpsTmpFailTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	public DeltaUpsTmpFailTest_DD(String testName) {
		super(testName);
	}
	
	public void Num_messages_dd(String profileNumber, String measureTime
							    , String frequency, String serverIP, String serverPort
							    , String password, String profileName
							    , String callName, String groupName
							    , String monitorPort,EgTest egTest) {

		// The cast throws unless the caller passes a DeltaUpsTmpFailTest, and the catch below
		// handles that.
		DeltaUpsTmpFailTest  deltaUpsTmpFailTest = (DeltaUpsTmpFailTest)egTest;
		String severity ="";
		String severityOID ="";
		String ipaddress="";
		Date snmpTime=null;
		String oidSeq="";
		ArrayList snmpPacket = null;
		try{
			String temp = "";
			if (deltaUpsTmpFailTest.al_StoreOutput != null){
				for(int i=0 ; i<deltaUpsTmpFailTest.al_StoreOutput.length ; i++){
					// The passed name is compared without its first character and ignoring case,
					// so "xPower" matches a stored "power".
					if(deltaUpsTmpFailTest.callName[i].equalsIgnoreCase(callName.substring(1)) && 
							deltaUpsTmpFailTest.al_StoreOutput[i] != null && 
							deltaUpsTmpFailTest.al_StoreOutput[i].size() > 0){
						// Packets are walked from the last stored back to the first, so lines are
						// added in that order.
						for(int k=deltaUpsTmpFailTest.al_StoreOutput[i].size()-1; k>=0; k--){
							severity = "";
							// Each packet holds the sender address at 0, a Date at 1, the OID at 2
							// and value strings from 3 on.
							snmpPacket = (ArrayList)deltaUpsTmpFailTest.al_StoreOutput[i].get(k);
							if( snmpPacket != null && snmpPacket.size() > 0){
								ipaddress = (String)snmpPacket.get(0);
								snmpTime = (Date)snmpPacket.get(1);
								oidSeq = (String)snmpPacket.get(2);
								severityOID = oidSeq+"=any";
								for(int j=3 ; j<snmpPacket.size() ; j++){
									temp = (String)snmpPacket.get(j);
									// the last entry carries two trailing characters
									if(j+1==snmpPacket.size()){
										temp = temp.substring(0,temp.length()-2);
									}
									// Entries equal to the OID plus "=any" are dropped and the
									// rest are joined. With OID "o", the entries "o=any" and
									// "lowXY" give "low". A last entry shorter than two characters
									// throws and ends the whole pass.
									if(!temp.equalsIgnoreCase(severityOID))
										severity = severity + temp;
								}
								if(severity == null || severity.length() == 0)
									severity = "-";
								addLine(ipaddress+fieldSep+snmpTime+fieldSep+oidSeq+fieldSep+severity);
							}
						}
					}
				}
			}
			
			uploadStatus = uploadResults( profileNumber, measureTime, serverIP
					 , serverPort, password, profileName, callName, groupName, monitorPort);
			if (uploadStatus == true){
				
			}

		}catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
