/*
 * Holds two detail routines, one per measure, that turn a PANLicenseTest's detail tables into
 * lines and upload them. Each one removes a leading "+" from measureName and keeps only keys whose
 * part before "#" matches it, ignoring case. It adds one line per match, then calls uploadResults.
 * The test passed in must be a PANLicenseTest, or the cast throws. Its tables must already be
 * filled by computeMeasures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PANLicenseTest_DD extends  EgTest_DD {
  boolean uploadStatus = false;

  public PANLicenseTest_DD(String TestName) {
    super(TestName);
  }

/**
 * Each line is the file name, the field separator, then the count. For example, key "A#f1" -> 5
 * with measureName "+a" gives the line f1, separator, 5.
 */
public void Total_count_dd(String health_domainName, String health_sourceName,
	String health_environmentName, String health_timePeriod, String ouName, String nodeName,
	String measureName, String THPInstance, String query_status, String errorMsg, EgTest test) {

	String returnVal = null;
	String reportingName = measureName;
	try {
	    if (reportingName.startsWith("+")) {
		reportingName = reportingName.substring(1);
	    }
	    Hashtable totalLicense_DD = ((PANLicenseTest) test).totalLicense_DD;
	    // Returning here also skips uploadResults, so nothing is uploaded when the table is empty.
	    // An exception inside the loop is printed, and the upload still runs.
	    if(totalLicense_DD == null || totalLicense_DD.size() == 0) {
	       return;
	    }
	    Enumeration defn = totalLicense_DD.keys();
	    while(defn.hasMoreElements()) {
		String licenseType = (String)defn.nextElement();
		if(licenseType == null || licenseType.trim().length() == 0) {
		    continue;
                }
		licenseType = licenseType.trim();
		StringTokenizer   st = new StringTokenizer(licenseType,"#");
		// StringTokenizer drops empty tokens, so a key with an empty part, or with an extra "#" in
		// a name, does not give exactly two tokens and is skipped.
		if(st.countTokens() != 2) {
		    continue;
		}
		String typeName = st.nextToken();
		if(!(typeName.equalsIgnoreCase(reportingName))) {
		    continue;
		}
		String fileName = st.nextToken();
		Integer cnt = (Integer)totalLicense_DD.get(licenseType);
		addLine(fileName+fieldSep+cnt.toString());
	   }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	try {
	    // A failed upload is logged to the error file, not thrown.
	    uploadStatus = uploadResults(health_domainName, health_sourceName, health_timePeriod,ouName,nodeName,measureName,THPInstance,query_status,errorMsg);
	    if(uploadStatus) {
	    } else {
	    }
	} catch (Exception e) {
	    logToErrorFile("Error", "Exception while uploading");
	}

}

/**
 * Each line is the holder display name, the used count, then the socket count, all split by the
 * field separator.
 */
public void Usage_count_dd(String health_domainName, String health_sourceName,
	String health_environmentName, String health_timePeriod, String ouName, String nodeName,
	String measureName, String THPInstance, String query_status, String errorMsg, EgTest test) {

	String returnVal = null;
	String reportingName = measureName;
	try {
	    if (reportingName.startsWith("+")) {
		reportingName = reportingName.substring(1);
	    }
	    Hashtable totalLicenseUsed_DD = ((PANLicenseTest) test).totalLicenseUsed_DD;
	    if(totalLicenseUsed_DD == null || totalLicenseUsed_DD.size() == 0) {
	       return;
	    }
	    Enumeration defn = totalLicenseUsed_DD.keys();
	    while(defn.hasMoreElements()) {
		String licenseType = (String)defn.nextElement();
		if(licenseType == null || licenseType.trim().length() == 0) {
		    continue;
                }
		licenseType = licenseType.trim();
		StringTokenizer   st = new StringTokenizer(licenseType,"#");
		if(st.countTokens() != 2) {
		    continue;
		}
		String typeName = st.nextToken();
		if(!(typeName.equalsIgnoreCase(reportingName))) {
		    continue;
		}
		String displayName = st.nextToken();
		ArrayList mesureValList = (ArrayList)totalLicenseUsed_DD.get(licenseType);
		// Entries missing either the count or the socket count are skipped, since both values are
		// read by position.
		if(mesureValList == null || mesureValList.size() < 2) {
		   continue;
		}
		Integer vCount = (Integer)mesureValList.get(0);
		Integer sCount = (Integer)mesureValList.get(1);
		addLine(displayName+fieldSep+vCount.toString()+fieldSep+sCount.toString());
	   }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	try {
	    uploadStatus = uploadResults(health_domainName, health_sourceName, health_timePeriod,ouName,nodeName,measureName,THPInstance,query_status,errorMsg);
	    if(uploadStatus) {
	    } else {
	    }
	} catch (Exception e) {
	    logToErrorFile("Error", "Exception while uploading");
	}

}

}
