/*
 * Adds the EDB path that Exc2010DBDetTest saved for one database as a drill-down line, then
 * uploads it. The database name comes from info, and the path is looked up in the test's
 * ddAllHash.
 */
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
	public void Total_drive_space_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,  String state,  EgTest egTest) {
		String dbName ="";
		Exc2010DBDetTest dbDetTest = ((Exc2010DBDetTest)egTest);
		// The first character of info is dropped before the lookup; an empty info string throws
		// here.
		dbName = info.substring(1);
		Hashtable ht = dbDetTest.ddAllHash;
		// An empty map returns before any upload; a name missing from a non-empty map still
		// uploads, with no line added.
		if (ht == null || ht.size() == 0)
			return ;
		if (ht.containsKey(dbName)) {	
				addLine ((String)ht.get(dbName));		
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [Exc2010DBDetTest_DD]");
		}	        	
	}
}
