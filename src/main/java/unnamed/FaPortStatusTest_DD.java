package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FaPortStatusTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	public FaPortStatusTest_DD(String dLogFileName) {
		super(dLogFileName);
	}
	
	/**
	 * Writes one line per port for the status named after the first '+' in info, then uploads
	 * whatever lines were added.
	 */
	public void Port_count_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, 
			String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		Hashtable portStatusDD = ((FaPortStatusTest)test).portStatusDD;
		
		// the status name follows the '+' in the key
		String statusKey = "";
		// With no '+' the key stays empty, so no lines are written but the upload still runs.
		if(info.indexOf("+") >= 0 )
			statusKey = info.substring(info.indexOf("+") + 1);
		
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
			this.uploadStatus = uploadResults(methodName, measureName,
									reportingName, portNo,
									siteName, info,msmtHost,msmtTime,state);
		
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
