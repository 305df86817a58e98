/*
 * Passes the detail lines that MariaWaitEvtTest builds on to the upload step, with one method each
 * for read, write and lock waits. Each method casts the EgTest it is given to MariaWaitEvtTest and
 * adds every non-empty line of the matching list with addLine. It then calls uploadResults with
 * its own arguments. The lists are read as they stand after the latest computeMeasures call, which
 * clears and refills them, so these methods must run after it to report that poll's events. An
 * empty or null list returns before any upload, while an exception during adding is logged and the
 * upload is still attempted.
 */
package unnamed;

import java.util.ArrayList;

public class MariaWaitEvtTest_DD extends EgTest_DD {
  /**
   * Holds the result of the latest uploadResults call made by any of the three methods, which
   * share it.
   */
  boolean uploadStatus = false;
  /**
   * The test instance from the latest call; each method replaces it.
   */
  private MariaWaitEvtTest obj = null;

  public MariaWaitEvtTest_DD(String name) {
    super(name);
  }

  /**
   * Reports read waits, one detail row for each line of ddReadList; methodName through state are
   * handed on to uploadResults.
   */
  public void Read_wait_events_dd(String methodName, String measureName,
                    String targetHost, String reportingName,
                    String portNo, String siteName,
                    String info, String msmtHost,
                    String msmtTime, String state, EgTest t) {
    int arrFlag = 0;
    try {
      System.out.println("DD method entered");
      // A t that is not a MariaWaitEvtTest throws ClassCastException, which the catch below logs
      // before the upload is still tried.
      obj = (MariaWaitEvtTest)t;
      ArrayList ddList = obj.ddReadList;
      System.out.println("dd List in ddmethod:" + ddList);
      // Returning here skips uploadResults, so a poll with no read events uploads nothing for this
      // measure.
      if (ddList == null || ddList.isEmpty() || ddList.size() == 0) {
        return;
      }
      int cnt = ddList.size();

      for (int i = 0; i < cnt; i++) {
        String ddInfo = (String)ddList.get(i);
        // Null or empty entries are skipped; every other entry is added in list order, as the sort
        // in computeMeasures left it.
        if (ddInfo != null && ddInfo.length() > 0) {
          arrFlag = 1;
          addLine(ddInfo);
          System.out.println("addline finished");
        }

      }
    }
    catch (Exception e) {
      System.out.println(
          "Error : newErrorUpdates_dd : Exception while adding DD : " +
          e.toString());

      logToErrorFile("Error",
                     "AsAbapUpdReqTest_DD:" + reportingName +
                     ":newErrorUpdates_dd", e.toString());
      e.printStackTrace();
    }

    try {
      // Runs even after a failure above, with whatever lines were added before it.
      uploadStatus = uploadResults(methodName, measureName, reportingName,
                                   portNo, siteName,
                                   info, msmtHost, msmtTime, state);

      // A false status is only printed; the method ends at this point either way.
      if (!uploadStatus) {
        System.out.println(
            "Error : newErrorUpdates_dd : uploadstatus false");
        return;
      }

    }
    catch (Exception e) {
      e.printStackTrace();
      System.out.println(
          "Error : newErrorUpdates_dd : Exception while getting upload status : " +
          e.toString());
      logToErrorFile("Error",
                     "AsAbapUpdReqTest_DD:" + reportingName,
                     "Error : newErrorUpdates_dd : Exception while getting upload status : " +
                     e.toString());
    }

  }

  /**
   * Same steps as Read_wait_events_dd, applied to ddWriteList.
   */
  public void Write_wait_events_dd(String methodName, String measureName,
                    String targetHost, String reportingName,
                    String portNo, String siteName,
                    String info, String msmtHost,
                    String msmtTime, String state, EgTest t) {
    int arrFlag = 0;
    try {
      System.out.println("DD method entered");
      obj = (MariaWaitEvtTest)t;
      ArrayList ddList = obj.ddWriteList;
      System.out.println("dd List in ddmethod:" + ddList);
      // An empty write list ends the call with no upload.
      if (ddList == null || ddList.isEmpty() || ddList.size() == 0) {
        return;
      }
      int cnt = ddList.size();

      for (int i = 0; i < cnt; i++) {
        String ddInfo = (String)ddList.get(i);
        if (ddInfo != null && ddInfo.length() > 0) {
          arrFlag = 1;
          addLine(ddInfo);
          System.out.println("addline finished");
        }

      }
    }
    catch (Exception e) {
      System.out.println(
          "Error : newErrorUpdates_dd : Exception while adding DD : " +
          e.toString());

      logToErrorFile("Error",
                     "AsAbapUpdReqTest_DD:" + reportingName +
                     ":newErrorUpdates_dd", e.toString());
      e.printStackTrace();
    }

    try {
      // Called even if adding lines failed, so a partial set of write lines can still go out.
      uploadStatus = uploadResults(methodName, measureName, reportingName,
                                   portNo, siteName,
                                   info, msmtHost, msmtTime, state);

      if (!uploadStatus) {
        System.out.println(
            "Error : newErrorUpdates_dd : uploadstatus false");
        return;
      }

    }
    catch (Exception e) {
      e.printStackTrace();
      System.out.println(
          "Error : newErrorUpdates_dd : Exception while getting upload status : " +
          e.toString());
      logToErrorFile("Error",
                     "AsAbapUpdReqTest_DD:" + reportingName,
                     "Error : newErrorUpdates_dd : Exception while getting upload status : " +
                     e.toString());
    }

  }

  /**
   * Same steps again, applied to ddLockList.
   */
  public void Lock_wait_events_dd(String methodName, String measureName,
                    String targetHost, String reportingName,
                    String portNo, String siteName,
                    String info, String msmtHost,
                    String msmtTime, String state, EgTest t) {
    int arrFlag = 0;
    try {
      System.out.println("DD method entered");
      obj = (MariaWaitEvtTest)t;
      ArrayList ddList = obj.ddLockList;
      System.out.println("dd List in ddmethod:" + ddList);
      // A poll with no lock events since the previous one means no upload here.
      if (ddList == null || ddList.isEmpty() || ddList.size() == 0) {
        return;
      }
      int cnt = ddList.size();

      for (int i = 0; i < cnt; i++) {
        String ddInfo = (String)ddList.get(i);
        if (ddInfo != null && ddInfo.length() > 0) {
          arrFlag = 1;
          addLine(ddInfo);
          System.out.println("addline finished");
        }

      }
    }
    catch (Exception e) {
      System.out.println(
          "Error : newErrorUpdates_dd : Exception while adding DD : " +
          e.toString());

      logToErrorFile("Error",
                     "AsAbapUpdReqTest_DD:" + reportingName +
                     ":newErrorUpdates_dd", e.toString());
      e.printStackTrace();
    }

    try {
      // Upload failures are printed and logged, never thrown, so the caller sees no error.
      uploadStatus = uploadResults(methodName, measureName, reportingName,
                                   portNo, siteName,
                                   info, msmtHost, msmtTime, state);

      if (!uploadStatus) {
        System.out.println(
            "Error : newErrorUpdates_dd : uploadstatus false");
        return;
      }

    }
    catch (Exception e) {
      e.printStackTrace();
      System.out.println(
          "Error : newErrorUpdates_dd : Exception while getting upload status : " +
          e.toString());
      logToErrorFile("Error",
                     "AsAbapUpdReqTest_DD:" + reportingName,
                     "Error : newErrorUpdates_dd : Exception while getting upload status : " +
                     e.toString());
    }

  }
}
