/*
 * Uploads detail lines for the measures computed by CtxVDAStatusTest. Each of the seven public
 * methods casts the given test to CtxVDAStatusTest and reads its ddHash. It then joins the lines
 * stored under one section name and hands the result to addLine before calling uploadResults. The
 * methods differ only in the section key. An empty ddHash returns before any upload, while a
 * missing key only skips addLine and still uploads. The field obj is overwritten on every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxVDAStatusTest_DD extends EgTest_DD {

  /*
   * 0 -> Machine Name, 1 -> User Login, 2 -> Domain Controller Time, 3 -> WCF Status, 4 ->
   * Workstation Services , 5 -> DNS Lookup, 6 -> Imp Events, 7 -> Oth Events, 8 -> Firewall Status
   */
  boolean uploadStatus = false;
  /**
   * Holds the test cast by the most recent call.
   */
  private CtxVDAStatusTest obj = null;

  public CtxVDAStatusTest_DD(String serverDate) {
    super(serverDate);
  }

  /**
   * Uploads the "Local Machine" section, which computeMeasures stores when membership is not OK.
   */
  public void Machine_count_dd(String methodName, String measureName, String targetHost,
      String reportingName, String portNo, String siteName, String info, String msmtHost,
      String msmtTime, String state, EgTest egTest) {
    try {
      obj = (CtxVDAStatusTest) egTest;
      Hashtable ddHash = obj.ddHash;
      if (ddHash == null || ddHash.size() == 0)
        return;

      setUploadData(ddHash, "Local Machine");
    } catch (Exception e) {
      logToErrorFile("Error", " CtxVDAStatusTest_DD " + e.toString());
      e.printStackTrace();
    }

    try {
      // The result is kept in uploadStatus; an exception here is logged and not rethrown.
      uploadStatus =
          uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
              msmtTime, state);
      if (uploadStatus == true)
        return;
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("Error", "Exception while uploading");
    }
  }

  /**
   * Uploads the "Users" section, stored for a non-OK authentication line.
   */
  public void User_auth_dd(String methodName, String measureName, String targetHost, String reportingName,
      String portNo, String siteName, String info, String msmtHost, String msmtTime,
      String state, EgTest egTest) {
    try {
      obj = (CtxVDAStatusTest) egTest;
      Hashtable ddHash = obj.ddHash;
      if (ddHash == null || ddHash.size() == 0)
        return;

      setUploadData(ddHash, "Users");
    } catch (Exception e) {
      logToErrorFile("Error", " CtxVDAStatusTest_DD " + e.toString());
      e.printStackTrace();
    }

    try {
      uploadStatus =
          uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
              msmtTime, state);
      if (uploadStatus == true)
        return;
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("Error", "Exception while uploading");
    }
  }

  /**
   * Uploads the "Domain Controller Time" section, stored for a non-OK "Date/Time from" line.
   */
  public void DC_time_sync_dd(String methodName, String measureName, String targetHost,
      String reportingName, String portNo, String siteName, String info, String msmtHost,
      String msmtTime, String state, EgTest egTest) {
    try {
      obj = (CtxVDAStatusTest) egTest;
      Hashtable ddHash = obj.ddHash;
      if (ddHash == null || ddHash.size() == 0)
        return;

      setUploadData(ddHash, "Domain Controller Time");
    } catch (Exception e) {
      logToErrorFile("Error", " CtxVDAStatusTest_DD " + e.toString());
      e.printStackTrace();
    }

    try {
      uploadStatus =
          uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
              msmtTime, state);
      if (uploadStatus == true)
        return;
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("Error", "Exception while uploading");
    }
  }

  /**
   * Uploads the "WCF Endpoints" section, stored at the first failing Service line.
   */
  public void WCF_endpoint_dd(String methodName, String measureName, String targetHost,
      String reportingName, String portNo, String siteName, String info, String msmtHost,
      String msmtTime, String state, EgTest egTest) {
    try {
      obj = (CtxVDAStatusTest) egTest;
      Hashtable ddHash = obj.ddHash;
      if (ddHash == null || ddHash.size() == 0)
        return;

      setUploadData(ddHash, "WCF Endpoints");
    } catch (Exception e) {
      logToErrorFile("Error", " CtxVDAStatusTest_DD " + e.toString());
      e.printStackTrace();
    }

    try {
      uploadStatus =
          uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
              msmtTime, state);
      if (uploadStatus == true)
        return;
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("Error", "Exception while uploading");
    }
  }


  /**
   * Uploads the "Workstation Services" section, stored at the first failing Status line.
   */
  public void VDA_win_service_dd(String methodName, String measureName, String targetHost,
      String reportingName, String portNo, String siteName, String info, String msmtHost,
      String msmtTime, String state, EgTest egTest) {
    try {
      obj = (CtxVDAStatusTest) egTest;
      Hashtable ddHash = obj.ddHash;
      if (ddHash == null || ddHash.size() == 0)
        return;

      setUploadData(ddHash, "Workstation Services");
    } catch (Exception e) {
      logToErrorFile("Error", " CtxVDAStatusTest_DD " + e.toString());
      e.printStackTrace();
    }

    try {
      uploadStatus =
          uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
              msmtTime, state);
      if (uploadStatus == true)
        return;
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("Error", "Exception while uploading");
    }
  }

  /**
   * Uploads the "DNS Lookups" section, stored at the first failing Address line.
   */
  public void DNS_lookup_dd(String methodName, String measureName, String targetHost, String reportingName,
      String portNo, String siteName, String info, String msmtHost, String msmtTime,
      String state, EgTest egTest) {
    try {
      obj = (CtxVDAStatusTest) egTest;
      Hashtable ddHash = obj.ddHash;
      if (ddHash == null || ddHash.size() == 0)
        return;

      setUploadData(ddHash, "DNS Lookups");
    } catch (Exception e) {
      logToErrorFile("Error", " CtxVDAStatusTest_DD " + e.toString());
      e.printStackTrace();
    }

    try {
      uploadStatus =
          uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
              msmtTime, state);
      if (uploadStatus == true)
        return;
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("Error", "Exception while uploading");
    }
  }

  /**
   * Uploads the "Event Log" section, which exists only when the important or other event count is
   * positive.
   */
  public void Errors_dd(String methodName, String measureName, String targetHost, String reportingName,
      String portNo, String siteName, String info, String msmtHost, String msmtTime,
      String state, EgTest egTest) {
    try {
      obj = (CtxVDAStatusTest) egTest;
      Hashtable ddHash = obj.ddHash;
      if (ddHash == null || ddHash.size() == 0)
        return;

      setUploadData(ddHash, "Event Log");
    } catch (Exception e) {
      logToErrorFile("Error", " CtxVDAStatusTest_DD " + e.toString());
      e.printStackTrace();
    }

    try {
      uploadStatus =
          uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
              msmtTime, state);
      if (uploadStatus == true)
        return;
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("Error", "Exception while uploading");
    }
  }

  /**
   * Joins the non-blank trimmed values with "#~#", so ["a", "b"] becomes "a#~#b". The separator is
   * skipped only for index 0, so if that entry is blank, [" ", "x"] becomes "#~#x". An absent or
   * empty list adds nothing.
   */
  private void setUploadData(Hashtable hash, String key) {
    ArrayList temp = (ArrayList) hash.get(key);
    if (temp == null || temp.size() == 0)
      return;

    String dataString = "";
    String val = null;
    int size = temp.size();
    for (int i = 0; i < size; i++) {
      val = (String) temp.get(i);
      if (val == null || val.trim().length() <= 0)
        continue;

      val = val.trim();
      if (i == 0)
        dataString = val;
      else
        dataString += "#~#" + val;
    }

    if (dataString == null || dataString.trim().length() <= 0)
      return;
    /*
     * importent spelling mistake comes directly from the tool output and is corrected
     * before upload
     */
    if (key.equalsIgnoreCase("Event Log") && dataString.indexOf("importent") != -1)
      dataString = findAndReplaceInfoString(dataString, "importent", "important");

    // One joined string is added per call, before the caller runs uploadResults.
    addLine(dataString);
  }
}
