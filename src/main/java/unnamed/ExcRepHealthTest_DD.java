package unnamed;

import java.util.Hashtable;

public class ExcRepHealthTest_DD extends EgTest_DD
{
	// Signals if the uploading of result success or not
	boolean uploadStatus=false;
	public static void main(String[] args) {
		
		ExcRepHealthTest_DD dd = new ExcRepHealthTest_DD("trr");
		
	}
	
	public ExcRepHealthTest_DD(String reportingName) {
		super(reportingName);
	}
	
	/**	
	 * The detail info collection for the ExcRepHealthTest
	 * @param  	
	 * 			accountName, 
	 * 			objectName, 
	 * 			sessionTime, 
	 * 			serialNumber, 
	 * 			incidentID,
	 * 			instanceName, 
	 * 			startTime, 
	 * 			endTime, 
	 * 			parameterName
	 * 			test
	 * @return		None														
	 */
	public void Replication_status_dd( String accountName, String objectName, String sessionTime, String serialNumber, String incidentID,
			String instanceName, String startTime, String endTime, String parameterName, EgTest test)	
	{
		ExcRepHealthTest dd = (ExcRepHealthTest)test;
		// The first character of the instance name is dropped so the rest matches a check name key
		// in ddHash.
		String temp = instanceName.substring(1);
	
		Hashtable ddHash  = dd.ddHash;
			
		// No failed checks means no detail lines and no upload.
		if ((ddHash == null) || (ddHash.size() == 0))
			return;
		
		String data = null;
		if(ddHash.containsKey(temp)) {
			data = (String)ddHash.get(temp);
			addLine(data);
		}
		// The upload runs even when this instance has no line in ddHash.
		try {
			uploadStatus = uploadResults( accountName,  objectName,  sessionTime,  serialNumber,  incidentID,
					 instanceName,  startTime,  endTime,  parameterName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ExcRepHealthTest_DD]");
		}
	}
}
