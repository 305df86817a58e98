/*
 * Writes the detailed diagnosis rows for one certificate descriptor and uploads them. It looks up
 * the descriptor in the sslDDHash of the SSLCertExpiryTest passed in, adds one line per distinct
 * detail row with the fields joined by fieldSep, and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed diagnosis for SSLCertExpiryTest.
 */
public class SSLCertExpiryTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	
	public SSLCertExpiryTest_DD(String dataFolder){
		super(dataFolder);
	}
	

	public void SSL_cert_expiry_dd(String methodName, String measureName, String targetHost, 
			String reportingName, String portNo, String siteName, 
				String info, String msmtHost, String msmtTime, 
				String state, EgTest obj)
	{	
		
		SSLCertExpiryTest sslExpTest = (SSLCertExpiryTest) obj;
		try{
			String key = info;
			// A leading "+" is stripped so the key matches sslDDHash, for example "+Local
			// Machine:Personal certificates:host1" becomes "Local Machine:Personal
			// certificates:host1".
			if(info.startsWith("+")){
				key = info.substring(1, info.length());
	    	}
			
			Hashtable tbl = sslExpTest.sslDDHash;
			if(tbl == null || tbl.size() == 0){
				return;
			}
			ArrayList<ArrayList<String>> backupsList = (ArrayList<ArrayList<String>>)tbl.get(key);
			if(backupsList == null || backupsList.size() == 0){
				return;
			}
			ArrayList<ArrayList<String>> uniqueRecordsALL = new ArrayList<ArrayList<String>>();
			int backupsListSz = backupsList.size();
			for(int i = 0 ; i < backupsListSz ; i++){
				ArrayList<String> backupsInfoAL = backupsList.get(i);
				if(backupsInfoAL == null || backupsInfoAL.size() < 6){
					continue;
				}
				// contains compares lists by their elements, so two certificates with identical
				// six fields yield one line.
				if(uniqueRecordsALL.contains(backupsInfoAL)){
					continue;
				}
				uniqueRecordsALL.add(backupsInfoAL);
				
				String subjectStr = backupsInfoAL.get(0); 
				String issuerStr = backupsInfoAL.get(1); 
				String certificateStartDateStr = backupsInfoAL.get(2); 
				String certificateExpireDateStr = backupsInfoAL.get(3);
				String certificateStatusStr = backupsInfoAL.get(4);
				String certificatePathStr = backupsInfoAL.get(5);
				addLine(subjectStr + fieldSep + issuerStr + fieldSep + certificateStartDateStr + fieldSep + certificateExpireDateStr + fieldSep + certificateStatusStr + fieldSep + certificatePathStr);
			}	
		}catch (Exception e) {
			System.out.println("[SSLCertExpiryTest_DD] Exception occured :" + e.getMessage());
		}
		
		try{
			// Reached even after an exception while building lines, but not after the early
			// returns for an empty table or an unknown key.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus){
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	
}
