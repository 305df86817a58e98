/*
 * Builds detail reports for a ProUsersTest run and uploads them. Each public method casts the
 * supplied EgTest to ProUsersTest and takes one of its tables: ddHash for Total_session_dd,
 * lockDDHash for Lock_count_dd. It looks up the list of text lines stored under the info string,
 * adds each non-empty line through addLine, and then calls uploadResults. The obj field is
 * overwritten on every call, and uploadStatus keeps only the latest upload's outcome. Lookup
 * problems are printed to stdout and do not stop the upload, while upload exceptions go to the
 * error file.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ProUsersTest_DD extends EgTest_DD {
  /**
   * Result of the most recent uploadResults call; both methods overwrite it.
   */
  boolean uploadStatus = false;
  private ProUsersTest obj = null;
  /**
   * Runtime class name, so the log prefix shows the actual class of the instance.
   */
  String className = this.getClass().getName();

  public ProUsersTest_DD(String dd_name) {
    super(dd_name);
    System.out.println("ProUsersTest_DD :calling constructor");
  }

  /**
   * Fills this detail report from the ProUsersTest instance's ddHash, keyed by info without its
   * leading "+", then uploads whatever lines were added; the upload runs even when the lookup
   * fails.
   */
  public void Total_session_dd(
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
      EgTest egTest) {
    // Log prefix; for example, reportingName "db1" and methodName "Total_session" give " >> [ db1
    // ] : [ unnamed.ProUsersTest_DD ] : [ <msmtTime> ] : >> [ Total_session_dd ] ".
    String logStr =
        " >> [ "
            + reportingName
            + " ] : [ "
            + className
            + " ] : [ "
            + msmtTime
            + " ] : >> [ "
            + methodName
            + "_dd ] ";

    try {
      // If egTest is not a ProUsersTest, or is null, the exception is caught below and only
      // logged, and the upload still runs with no lines added.
      this.obj = (ProUsersTest) egTest;
      ArrayList ddStrDataArray = null;
      Hashtable lineHash = this.obj.ddHash;
      if ((lineHash == null) || (lineHash.isEmpty()) || (lineHash.size() <= 0)) {
        System.out.println(logStr + ":DD Hashtable  empty or null ");
      } else {
        // An info without a leading "+" leaves the key empty, so the lookup only succeeds if the
        // table holds an entry under the empty key.
        String key = "";
        if (info.startsWith("+")) {
          key = info.substring(1, info.length());
        }
        ddStrDataArray = (ArrayList) lineHash.get(key);
        if ((ddStrDataArray == null) || (ddStrDataArray.isEmpty()) || (ddStrDataArray.size() <= 0)) {
          System.out.println(logStr + ":DD ArrayList empty or null for the info :" + key);
        } else {
          int size = ddStrDataArray.size();
          // Lines are added in list order, and null or empty entries are skipped so they never
          // reach addLine.
          for (int i = 0; i < size; i++) {
            String data = (String) ddStrDataArray.get(i);
            if ((data != null) && (data.length() > 0)) {
              addLine(data);
              System.out.println(logStr + ":DD ArrayList  info :" + key + " , data :" + data);
            }
          }
        }
      }
    } catch (Exception e) {
      System.out.println(logStr + ":Exception :" + e.toString());
      e.printStackTrace();
    }

    // This is a separate try so that a failed upload is logged to the error file, while lookup
    // failures only go to stdout.
    try {
      this.uploadStatus =
          uploadResults(
              methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
      if (this.uploadStatus);
    } catch (Exception e) {
      logToErrorFile("Error", logStr + ":Exception while uploading ");
    }
  }

  /**
   * Same flow as Total_session_dd, but it reads lockDDHash, so the detail lines come from the lock
   * table.
   */
  public void Lock_count_dd(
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
      EgTest egTest) {
    String logStr =
        " >> [ "
            + reportingName
            + " ] : [ "
            + this.className
            + " ] : [ "
            + msmtTime
            + " ] : >> [ "
            + methodName
            + "_dd ] ";

    try {
      this.obj = (ProUsersTest) egTest;
      ArrayList ddLockStrDataArray = null;
      Hashtable lineHash = this.obj.lockDDHash;
      if ((lineHash == null) || (lineHash.isEmpty()) || (lineHash.size() <= 0)) {
        System.out.println(logStr + ":DD Hashtable  empty or null ");
      } else {
        String key = "";
        // Only a "+"-prefixed info yields a non-empty key; the first character is stripped.
        if (info.startsWith("+")) {
          key = info.substring(1, info.length());
        }
        // For example, info "+users" looks up key "users", and info "users" looks up the empty
        // key.
        ddLockStrDataArray = (ArrayList) lineHash.get(key);
        if ((ddLockStrDataArray == null) || (ddLockStrDataArray.isEmpty()) || (ddLockStrDataArray.size() <= 0)) {
          System.out.println(logStr + ":DD ArrayList empty or null for the info :" + key);
        } else {
          int size = ddLockStrDataArray.size();
          for (int i = 0; i < size; i++) {
            String data = (String) ddLockStrDataArray.get(i);
            if ((data != null) && (data.length() > 0)) {
              addLine(data);
              System.out.println(logStr + ":DD ArrayList  info :" + key + " , data :" + data);
            }
          }
        }
      }
    } catch (Exception e) {
      System.out.println(logStr + ":Exception :" + e.toString());
      e.printStackTrace();
    }

    try {
      this.uploadStatus =
          uploadResults(
              methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
      if (this.uploadStatus);
    } catch (Exception e) {
      logToErrorFile("Error", logStr + ":Exception while uploading ");
    }
  }
}
