/*
 * Supplies detail rows for two measures of EXOSrvcHlhTest: each method casts the passed test to
 * that class, reads the table computeMeasures filled, adds one line per stored record of the
 * hard-coded service, then uploads. A null or empty table returns before uploading; exceptions
 * while collecting lines are logged and the upload is still tried.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EXOSrvcHlhTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	
	public EXOSrvcHlhTest_DD(String testName) {
		super(testName);
	}

	public void Service_incidents_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {

		try{
			Hashtable servicInfoInc = null;
			servicInfoInc = ((EXOSrvcHlhTest) test).servicInfoInc;
			if (servicInfoInc == null ||servicInfoInc.size() == 0)
				return;
			String line = "";
			ArrayList infoInc = null;
			infoInc = (ArrayList) servicInfoInc.get("Exchange Online");
			if(infoInc != null && infoInc.size() > 0){
				// Each entry is id#details; index 1 of the split drops the id and keeps the
				// fieldSep-joined details.
				for (String cond : (ArrayList<String>) infoInc) {
					if (cond == null || cond.length() <= 0) continue;
					line = cond.split("#")[1];
					addLine(line);
				}
			}
			
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{

			// An exception during upload is logged with a fixed message rather than a stack trace.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error","Error Occured in (EXO Servic Health Test) Service incidents dd");
		}
		
	}

	/**
	 * Same flow as Service_incidents_dd, reading servicInfoMnc instead.
	 */
	public void Maintenance_events_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {

		try{
			Hashtable servicInfoMnc = null;
			servicInfoMnc = ((EXOSrvcHlhTest) test).servicInfoMnc;
			if (servicInfoMnc == null ||servicInfoMnc.size() == 0)
				return;
			String line = "";
			ArrayList infoMnc = null;
			infoMnc = (ArrayList) servicInfoMnc.get("Exchange Online");
			if(infoMnc != null && infoMnc.size() > 0){
				for (String cond : (ArrayList<String>) infoMnc) {
					if (cond == null || cond.length() <= 0) continue;
					line = cond.split("#")[1];
					addLine(line);
				}
			}
			
		}catch(Exception e){
		
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error","Error Occured in (EXO Servic Health Test) Maintenance events dd");
		}
	}

}
