/*
 * Detail-line callbacks for MsSqlIndexFragTest: each method looks up the lines stored for a
 * descriptor in one of the test's tables, very-high or high fragmentation, adds the non-empty ones
 * with addLine and then uploads whatever was added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlIndexFragTest_DD extends EgTest_DD {

  /**
   * Result of the last uploadResults call; neither method acts on its value.
   */
  boolean uploadStatus = false;

  private MsSqlIndexFragTest obj = null;

  public MsSqlIndexFragTest_DD(String args) {
    super(args);
  }

  /**
   * test must be an MsSqlIndexFragTest; any other type throws ClassCastException, which the first
   * catch logs, and the upload still runs.
   */
  public void VH_FRAGMENT_dd(String targetHost,String domainName,String userName, String reportingName,String port, String instance, String descriptor,String password, String nobDay,String agent, EgTest test) {

    try {
      obj = (MsSqlIndexFragTest) test;
      Hashtable info = obj.VeryHighDDHash;
      int infoSize = 0;
      if (info != null) {
        infoSize = info.size();
      }

      if ((info != null) && (infoSize > 0)) {

        String value = new String(descriptor);
        // A leading "+" is removed so "+sales" finds the lines stored under "sales".
        if (descriptor.startsWith("+")) {
          value = descriptor.substring(1, descriptor.length());
        }

        // When there is no entry for the descriptor, or its lines are null or empty, nothing is
        // added, but uploadResults is still called.
        ArrayList data = (ArrayList) info.get(value);
        int size = 0;
        if (data != null) {
          size = data.size();
        }
        if (data != null) {
          for (int i = 0; i < size; i++) {
            String mesg = (String) data.get(i);
            if ((mesg != null) && (mesg.length() > 0)) {
              addLine(mesg);
            }
          }
        }

      } // end info if
    } catch (Exception e) {
      logToErrorFile("Error", "MsSqlIndexFragTest " + e.toString());
      e.printStackTrace();
    }
    // The upload is tried even when the lookup failed or found nothing; its outcome only goes to
    // uploadStatus, and a failure is printed and logged.
    try {
      uploadStatus = uploadResults(targetHost,domainName,reportingName,port,instance,descriptor,password,nobDay,agent);
      if (uploadStatus) {
        return;
      }
      return;
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("Error", " VH Fragment Exception while uploading");
      return;
    }
  }

  /**
   * Follows VH_FRAGMENT_dd step for step, reading HighDDHash instead of VeryHighDDHash and logging
   * its own error texts.
   */
  public void H_FRAGMENT_dd(String targetHost,String domainName,String userName, String reportingName,String port, String instance, String descriptor,String password, String nobDay,String agent, EgTest test) {

    try {
      obj = (MsSqlIndexFragTest) test;
      Hashtable info = obj.HighDDHash;
      int infoSize = 0;
      if (info != null) {
        infoSize = info.size();
      }

      if ((info != null) && (infoSize > 0)) {
        String value = new String(descriptor);
        if (descriptor.startsWith("+")) {
          value = descriptor.substring(1, descriptor.length());

        }
        ArrayList data = (ArrayList) info.get(value);
        int size = 0;
        if (data != null) {
          size = data.size();
        }
        if (data != null) {
          for (int i = 0; i < size; i++) {
            String mesg = (String) data.get(i);
            if ((mesg != null) && (mesg.length() > 0)) {
              addLine(mesg);
            }
          }
        }

      } // end info if
    } catch (Exception e) {
      logToErrorFile("Error", "  High Fragment MsSqlIndexFragTest " + e.toString());
      e.printStackTrace();
    }
    try {
      uploadStatus = uploadResults(targetHost,domainName,reportingName,port,instance,descriptor,password,nobDay,agent);
      if (uploadStatus) {
        return;
      }
      return;
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("Error", " High Fragment Exception while uploading");
      return;
    }
  }
}
