package unnamed;

import java.util.Hashtable;

public class Exc2010DBDetTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	
	public static void main(String argv[]){
	Exc2010DBDetTest_DD instnce = new Exc2010DBDetTest_DD("trr");	
	}
    public  Exc2010DBDetTest_DD(String hostName){
        super(hostName);
    }	
	public void Total_drive_space_dd(String sTestRunId, String sInInstallationId, String sInComponent, String sInMapperId, String sInAgentId, String sInTestID, String sInTestInstance, String sInControlId, String sTableId,  String sInSeqId,  EgTest egTest) {
		String dbName ="";
		Exc2010DBDetTest dbDetTest = ((Exc2010DBDetTest)egTest);
		// Drops the first character of the instance name so it matches the database keys stored by
		// the test.
		dbName = sInTestInstance.substring(1);
		Hashtable ht = dbDetTest.ddAllHash;
		// An empty map returns before uploading, but a missing key still uploads with no lines.
		if (ht == null || ht.size() == 0)
			return ;
		if (ht.containsKey(dbName)) {	
				addLine ((String)ht.get(dbName));		
		}
		try {
			uploadStatus = uploadResults(sTestRunId, sInInstallationId, sInMapperId, sInAgentId, sInTestID, sInTestInstance, sInControlId, sTableId, sInSeqId);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [Exc2010DBDetTest_DD]");
		}	        	
	}
}
