package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class uploads the detail info of the ExcSRMailTest. Every line holds an
 * address followed by the number and the size of its messages.
 */

public class ExcSRMailTest_DD extends EgTest_DD
{
	// Signals if the uploading of result success or not
	boolean uploadStatus = false;

	public static void main(String[] args) {

		ExcSRMailTest_DD dd = new ExcSRMailTest_DD("trr");
	}

	/**
	 * 
	 * @param   reportingName
	 * 			Current instance reporting name	
	 */
	public ExcSRMailTest_DD(String reportingName) {
		super(reportingName);
	}

	/**	
	 * The detail info collection of the internal messages sent, one line per sender
	 * @param  	
	 * 			accountName,objectName, sessionTime, serialNumber,incidentID,
	 * 			instanceName,startTime,endTime, parameterName,test			
	 * @return		None														
	 */

	public void Internal_sent_number_dd(String accountName, String objectName,
		String sessionTime, String serialNumber, String incidentID,
		String instanceName, String startTime, String endTime,
		String parameterName, EgTest test) {
		ExcSRMailTest dd = (ExcSRMailTest) test;
		Hashtable ddInternalSentHash = dd.ddInternalSentHash;

		// With no entries nothing is uploaded for this measure.
		if ((ddInternalSentHash == null) || (ddInternalSentHash.size() == 0))
		    return;
		String data = "";
		// Hashtable key order is not fixed, so line order can change between uploads.
		Enumeration e = ddInternalSentHash.keys();
		while (e.hasMoreElements()) {
		    String id = (String) e.nextElement();
		    data = (String) ddInternalSentHash.get(id);
		    // Each line is the address, separator, count, separator, size in KB.
		    addLine(id + fieldSep + data);
		   
		}

		try {
		    uploadStatus = uploadResults(accountName, objectName, sessionTime,
				serialNumber, incidentID, instanceName, startTime,
				endTime, parameterName);
		}
		catch (Exception ex) {
		    ex.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**	
	 * The detail info collection of the internal messages received, one line per recipient
	 * @param  	
	 * 			accountName,objectName, sessionTime, serialNumber,incidentID,
	 * 			instanceName,startTime,endTime, parameterName,test			
	 * @return		None														
	 */
	
	public void Internal_recieved_number_dd(String accountName,
		String objectName, String sessionTime, String serialNumber,
		String incidentID, String instanceName, String startTime,
		String endTime, String parameterName, EgTest test) {
		ExcSRMailTest dd = (ExcSRMailTest) test;
		Hashtable ddInternalReceiveHash = dd.ddInternalReceiveHash;

		// No internal receipts means no lines and no upload.
		if ((ddInternalReceiveHash == null)
			|| (ddInternalReceiveHash.size() == 0))
		    return;
		String data = "";
		Enumeration e = ddInternalReceiveHash.keys();
		while (e.hasMoreElements()) {
		    String id = (String) e.nextElement();
		    data = (String) ddInternalReceiveHash.get(id);
		    addLine(id + fieldSep + data);
		   
		}

		try {
		    uploadStatus = uploadResults(accountName, objectName, sessionTime,
				serialNumber, incidentID, instanceName, startTime,
				endTime, parameterName);
		}
		catch (Exception ex) {
		    ex.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**	
	 * The detail info collection of the external messages sent, one line per recipient
	 * @param  	
	 * 			accountName,objectName, sessionTime, serialNumber,incidentID,
	 * 			instanceName,startTime,endTime, parameterName,test			
	 * @return		None														
	 */
	
	public void External_sent_number_dd(String accountName, String objectName,
		String sessionTime, String serialNumber, String incidentID,
		String instanceName, String startTime, String endTime,
		String parameterName, EgTest test) {
		ExcSRMailTest dd = (ExcSRMailTest) test;
		Hashtable ddExternalSentHash = dd.ddExternalSentHash;

		// No external sends means no lines and no upload.
		if ((ddExternalSentHash == null) || (ddExternalSentHash.size() == 0))
		    return;
		String data = "";
		Enumeration e = ddExternalSentHash.keys();
		while (e.hasMoreElements()) {
		    String id = (String) e.nextElement();
		    data = (String) ddExternalSentHash.get(id);
		    addLine(id + fieldSep + data);
		  
		}

		try {
		    uploadStatus = uploadResults(accountName, objectName, sessionTime,
				serialNumber, incidentID, instanceName, startTime,
				endTime, parameterName);
		}
		catch (Exception ex) {
		    ex.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**	
	 * The detail info collection of the external messages received, one line per sender
	 * @param  	
	 * 			accountName,objectName, sessionTime, serialNumber,incidentID,
	 * 			instanceName,startTime,endTime, parameterName,test			
	 * @return		None														
	 */
	
	public void External_recieved_number_dd(String accountName,
		String objectName, String sessionTime, String serialNumber,
		String incidentID, String instanceName, String startTime,
		String endTime, String parameterName, EgTest test) {
		ExcSRMailTest dd = (ExcSRMailTest) test;
		Hashtable ddExternalReceiveHash = dd.ddExternalReceiveHash;

		// No external receipts means no lines and no upload.
		if ((ddExternalReceiveHash == null)
			|| (ddExternalReceiveHash.size() == 0))
		    return;
		String data = "";
		Enumeration e = ddExternalReceiveHash.keys();
		while (e.hasMoreElements()) {
		    String id = (String) e.nextElement();
		    data = (String) ddExternalReceiveHash.get(id);
		    addLine(id + fieldSep + data);
		   
		}

		try {
		    uploadStatus = uploadResults(accountName, objectName, sessionTime,
				serialNumber, incidentID, instanceName, startTime,
				endTime, parameterName);
		}
		catch (Exception ex) {
		    ex.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading");
		}
	}
}
