package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ProUsersTest_DD extends EgTest_DD {
  boolean uploadStatus = false;
  private ProUsersTest obj = null;
  String className = this.getClass().getName();

  public ProUsersTest_DD(String dd_name) {
    super(dd_name);
    System.out.println("ProUsersTest_DD :calling constructor");
  }

  /**
   * Fills this detail report from the ProUsersTest instance's ddHash, keyed by dd_name without its
   * leading "+", then uploads whatever lines were added; the upload runs even when the lookup
   * fails.
   */
  public void Total_session_dd(
      String profile_id,
      String interval,
      String server,
      String entity,
      String archive_interval,
      String identifier,
      String dd_name,
      String store_data,
      String when_collect,
      String group_num,
      EgTest egTest) {
    String logStr =
        " >> [ "
            + entity
            + " ] : [ "
            + className
            + " ] : [ "
            + when_collect
            + " ] : >> [ "
            + profile_id
            + "_dd ] ";

    try {
      // The cast assumes egTest is a ProUsersTest; any other type raises ClassCastException, which
      // the catch below logs, and no lines are added.
      this.obj = (ProUsersTest) egTest;
      ArrayList ddStrDataArray = null;
      Hashtable lineHash = this.obj.ddHash;
      if ((lineHash == null) || (lineHash.isEmpty()) || (lineHash.size() <= 0)) {
        System.out.println(logStr + ":DD Hashtable  empty or null ");
      } else {
        // A dd_name without a leading "+" leaves the key empty, so the lookup only succeeds if the
        // table holds an entry under the empty key.
        String key = "";
        if (dd_name.startsWith("+")) {
          // For example, "+sess01" becomes the key "sess01".
          key = dd_name.substring(1, dd_name.length());
        }
        ddStrDataArray = (ArrayList) lineHash.get(key);
        if ((ddStrDataArray == null) || (ddStrDataArray.isEmpty()) || (ddStrDataArray.size() <= 0)) {
          System.out.println(logStr + ":DD ArrayList empty or null for the info :" + key);
        } else {
          int size = ddStrDataArray.size();
          for (int i = 0; i < size; i++) {
            String data = (String) ddStrDataArray.get(i);
            // Null and empty entries are skipped, so they never reach addLine.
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

    // This step sits outside the first try, so an upload is attempted even after a lookup failure,
    // possibly with no lines added.
    try {
      this.uploadStatus =
          uploadResults(
              profile_id, interval, entity, archive_interval, identifier, dd_name, store_data, when_collect, group_num);
      if (this.uploadStatus);
    } catch (Exception e) {
      logToErrorFile("Error", logStr + ":Exception while uploading ");
    }
  }

  /**
   * Same flow as Total_session_dd, but it reads lockDDHash instead of ddHash.
   */
  public void Lock_count_dd(
      String profile_id,
      String interval,
      String server,
      String entity,
      String archive_interval,
      String identifier,
      String dd_name,
      String store_data,
      String when_collect,
      String group_num,
      EgTest egTest) {
    String logStr =
        " >> [ "
            + entity
            + " ] : [ "
            + this.className
            + " ] : [ "
            + when_collect
            + " ] : >> [ "
            + profile_id
            + "_dd ] ";

    try {
      this.obj = (ProUsersTest) egTest;
      ArrayList ddLockStrDataArray = null;
      Hashtable lineHash = this.obj.lockDDHash;
      if ((lineHash == null) || (lineHash.isEmpty()) || (lineHash.size() <= 0)) {
        System.out.println(logStr + ":DD Hashtable  empty or null ");
      } else {
        String key = "";
        // Only a "+"-prefixed dd_name yields a non-empty key; the first character is stripped.
        if (dd_name.startsWith("+")) {
          key = dd_name.substring(1, dd_name.length());
        }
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
              profile_id, interval, entity, archive_interval, identifier, dd_name, store_data, when_collect, group_num);
      if (this.uploadStatus);
    } catch (Exception e) {
      logToErrorFile("Error", logStr + ":Exception while uploading ");
    }
  }
}
