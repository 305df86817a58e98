package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FaPortStatusTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	public FaPortStatusTest_DD(String dLogFileName) {
		super(dLogFileName);
	}
	
	/**
	 * Writes one line per port for the status named after the first '+' in portKey, then uploads
	 * whatever lines were added.
	 */
	public void Port_count_dd(String username, String password, String passwordKey,
			String changedPassword, String host, String community, 
			String portKey,String userName,String param7,String param8,EgTest test)
	{
		Hashtable portStatusDD = ((FaPortStatusTest)test).portStatusDD;
		
		// the status name follows the '+' in the key
		String statusKey = "";
		// With no '+' the key stays empty, so no lines are written but the upload still runs.
		if(portKey.indexOf("+") >= 0 )
			statusKey = portKey.substring(portKey.indexOf("+") + 1);
		
		if(portStatusDD != null && portStatusDD.containsKey(statusKey)){			
			ArrayList portStatus = (ArrayList)portStatusDD.get(statusKey);
			if(portStatus != null && portStatus.size() >=  2)
			{
				// entries are stored as (port id, operational state) pairs
				for(int i=0; i < portStatus.size(); i= i +2){
					String portID = (String)portStatus.get(i);
					String portStatus1 = (String) portStatus.get(i+1);
					this.addLine(portID +this.fieldSep+portStatus1);
				}
			} 
		}
		
		try {
			this.uploadStatus = uploadResults(username, password,
									changedPassword, host,
									community, portKey,userName,param7,param8);
		
			if(this.uploadStatus)
			{
			}
		} catch (Exception ex) {
			logToErrorFile("Error","Exception while uploading");
		}

	}
	
	public static void main(String[] args) {
	}
}
