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
	

	public void SSL_cert_expiry_dd(String instanceId, String testLabel, String records, 
			String startTimeStr, String endTimeStr, String host, 
				String testname, String optionsStr, String compnum, 
				String timezone, EgTest obj)
	{	
		
		SSLCertExpiryTest sslExpTest = (SSLCertExpiryTest) obj;
		try{
			String key = testname;
			if(testname.startsWith("+")){
				key = testname.substring(1, testname.length());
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
			uploadStatus = uploadResults(instanceId, testLabel, startTimeStr, endTimeStr, host, testname, optionsStr, compnum, timezone);
			if(!uploadStatus){
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	
}
