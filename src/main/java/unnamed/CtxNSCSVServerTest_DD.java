/*
 * Turns the per-instance details that CtxNSCSVServerTest.computeMeasures stores in ddHash into one
 * diagnosis line for the server-state measure, then uploads the results with the caller's
 * arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNSCSVServerTest_DD extends EgTest_DD{

	boolean uploadStatus=false;
	private CtxNSCSVServerTest obj=null;

	public CtxNSCSVServerTest_DD(String policyFile) {
		super(policyFile);
	}
	
	public void Server_state_dd(
				String methodName,
				String measureName,
				String targetHost,
				String reportingName,
				String portNo,
				String siteName,
				String info,
				String msmtHost,
				String msmtTime,
				String state,
				EgTest eg
	)  {
		try{
			// A wrong test type throws here; the catch below logs it and the upload still runs.
			obj = (CtxNSCSVServerTest) eg;

			Hashtable h = obj.ddHash;

			// Nothing collected means returning before the upload as well.
			if((h == null) || (h.size() == 0))
				return;

			String searchKey = info;
			// A leading plus is dropped for the lookup, so "+vs1" finds "vs1"; the upload still
			// gets the original info.
			if (info.startsWith("+"))
			{
				searchKey = info.substring(1,info.length());
			}

			ArrayList pValue = (ArrayList)h.get(searchKey);

			if ((pValue != null) && (pValue.size() >= 5)) {
				String ciscoMemoryPoolName_String=(String)pValue.get(0);
				Integer administrativeStateChanger_Integer=(Integer)pValue.get(1);
				String operationalStateChanger_String=(String)pValue.get(2);
				Long operationalStateChanger_Long=(Long)pValue.get(3);
				String url_String=(String)pValue.get(4);

				// Null numbers print as "-", keeping all five fields in place.
				String admStt = "-";
				if (administrativeStateChanger_Integer != null) {
					admStt = administrativeStateChanger_Integer.intValue()+"";
				}
				String memFree = "-";
				if (operationalStateChanger_Long != null) {
					memFree = operationalStateChanger_Long.longValue()+"";
				}

				addLine(ciscoMemoryPoolName_String + fieldSep + admStt + fieldSep + operationalStateChanger_String + fieldSep + memFree + fieldSep + url_String);
			}
		}
		catch(Exception rex) {
			logToErrorFile("Error"," CtxNSCSVServerTest_DD "+rex.toString());
			rex.printStackTrace();
		}

		// Kept in its own try so a failed lookup does not stop the upload.
		try{
			uploadStatus = uploadResults(
					methodName,
					measureName,
					reportingName,
					portNo,
					siteName,
					info,
					msmtHost,
					msmtTime,
					state);
			if(uploadStatus == true){
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
