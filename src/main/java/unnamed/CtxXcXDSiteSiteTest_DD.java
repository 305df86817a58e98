/*
 * Writes detail rows for a site from the two public tables that a CtxXcXDSiteSiteTest filled in
 * its last computeMeasures run, then uploads them. Each method turns info into a site key and
 * looks it up, appends lines joined by fieldSep through addLine, and calls uploadResults. A lookup
 * that finds nothing returns before the upload, while an exception during line building is logged
 * and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDSiteSiteTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call made by either method.
	 */
	boolean uploadStatus = false;

	public CtxXcXDSiteSiteTest_DD(String category) {
		super(category);
	}

    /**
     * Writes one detail row for the site named by info: six site fields followed by three "-"
     * columns, then uploads it.
     */
    public void Lic_server_avail_dd(String methodName, String measureName, String targetHost, String reportingName,
				   String portNo, String siteName, String info, String msmtHost,
				   String msmtTime, String state, EgTest test) {

        String dupData = null;
		try {
			// The test must be a CtxXcXDSiteSiteTest; any other type throws ClassCastException,
			// which is logged and followed by an upload with no line added.
			Hashtable hash = ((CtxXcXDSiteSiteTest) test).ddHash;

			if((hash == null) || (hash.size() == 0))
				return;

			String keyStr = info;
			// A leading "+" is stripped, so "+SiteA" and "SiteA" find the same entry; a null info
			// throws and is logged.
			if(info.startsWith("+")) {
				keyStr = info.substring(1, info.length());
			}
			ArrayList dupList = (ArrayList)hash.get(keyStr);
			// Returning here ends the method, so nothing is uploaded for an empty table, an
			// unknown site or a list of fewer than six entries.
			if((dupList == null) || (dupList.size() < 6))
				return;
			String dataName = (String)dupList.get(0);
			String dataServ = (String)dupList.get(1);
			String dataPort = (String)dupList.get(2);
			String dataEdi = (String)dupList.get(3);
			String dataLic = (String)dupList.get(4);
			String dataMach = (String)dupList.get(5);
			dupData = dataName + fieldSep
					+ dataServ + fieldSep
					+ dataPort + fieldSep
					+ dataEdi + fieldSep
					+ dataLic + fieldSep
					+ dataMach + fieldSep
					+ "-" + fieldSep
					+ "-" + fieldSep
					+ "-";
			addLine(dupData);
		}
		catch(Exception exp){
			String stkTrace = EgInstallInfo.getStackTraceAsString(exp);
			logToErrorFile("ERROR",
						   "CtxXcXDSiteSiteTest_DD", stkTrace);
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
										 msmtHost, msmtTime, state);
			if(uploadStatus)
			{

			}
			else
			{

			}
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
    }
    public void Total_brokers_dd(String methodName, String measureName, String targetHost, String reportingName,
							   String portNo, String siteName, String info, String msmtHost,
							   String msmtTime, String state, EgTest test) {

		String dupData = null;
		try {
			// Every site of a run maps to the same controller list, so each site's detail lists
			// all controllers.
			Hashtable hash = ((CtxXcXDSiteSiteTest) test).brokersDDHash;

			if((hash == null) || (hash.size() == 0))
				return;

			String keyStr = info;
			if(info.startsWith("+")) {
				keyStr = info.substring(1, info.length());
			}
			ArrayList brokersList = (ArrayList)hash.get(keyStr);
			if((brokersList == null) || (brokersList.size() == 0))
				return;
			int len = brokersList.size();
			for(int i=0;i<len;++i)
			{
				ArrayList nList = (ArrayList)brokersList.get(i);
				// Each line reads nine entries, so shorter rows are skipped rather than written in
				// part.
				if((nList == null) || (nList.size() < 9))
					continue;

				String dataName = (String)nList.get(0);
				String dataId = (String)nList.get(1);
				String dataAddr = (String)nList.get(2);
				String dataVers = (String)nList.get(3);
				String dataState = (String)nList.get(4);
				String dataType = (String)nList.get(5);
				String dataZone = (String)nList.get(6);
				String datastat = (String)nList.get(7);
				String dataLastSeen = (String)nList.get(8);

				dupData = dataName + fieldSep 	+ dataId + fieldSep + dataAddr + fieldSep 	+ dataVers
						  + fieldSep 	+ dataState + fieldSep 	+ dataType + fieldSep + dataZone
						  + fieldSep 	+ datastat + fieldSep 	+ dataLastSeen;
				addLine(dupData);
			}

		}
		catch(Exception exp){
			String stkTrace = EgInstallInfo.getStackTraceAsString(exp);
			logToErrorFile("ERROR",
						   "CtxXcXDSiteSiteTest_DD", stkTrace);
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
										 msmtHost, msmtTime, state);
			if(uploadStatus)
			{

			}
			else
			{

			}
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
    }

}
