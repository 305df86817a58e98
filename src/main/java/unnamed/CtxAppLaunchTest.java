/*
 * Counts sessions per client name and keeps each session's details for a detail report.
 * computeMeasures runs only when XenAppHelper reports version 6 for the server. It runs a
 * session-details PowerShell script, wrapping it in a run-as command only when the host was found
 * to be a worker and a domain user is set. getValidResult keeps lines of at least 12 semicolon
 * tokens and appends to each a timestamp, which is remembered across runs in prevSessionTimeHash.
 * Parsed rows are grouped by client name into ddHash for CtxAppLaunchTest_DD, and each client gets
 * one measure holding its row count.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxAppLaunchTest extends GenericTest {
  /**
   * Client name mapped to a list of 13-entry rows; CtxAppLaunchTest_DD reads it by instance name
   * when writing detail rows.
   */
  public Hashtable ddHash = new Hashtable();
  private boolean isReportByDomainName = false;
  private boolean isXenApp6 = false;
  private boolean isWorker = false;
  /**
   * Worker detection runs at most once per instance and is turned off after the first attempt,
   * whether or not the script gave output.
   */
  private boolean isWorkerChk = true;
  /**
   * Command prefix built in the constructor; computeMeasures appends the quoted script path to it.
   */
  private String runAs = "";
  /**
   * These three stay empty unless the parameter holds something other than "none" or "null" in any
   * case; an empty user skips both the worker check and the run-as wrapper.
   */
  private String domainUser = "";
  private String domainPwd = "";
  private String domainName = "";
  /**
   * Raw session line mapped to the timestamps given to its copies; freeTest does not clear it, so
   * repeated sessions keep their first-seen time across runs.
   */
  private Hashtable prevSessionTimeHash = new Hashtable();
  /**
   * Lines already expanded in the current getValidResult pass, so the copies of a repeated line
   * are emitted once.
   */
  private ArrayList alreadySeenList = new ArrayList();

  public CtxAppLaunchTest(String[] data) {
    super(data);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
    // "yes" or "true" in any case keeps the domain part of user names; any other value, or none,
    // strips it.
    String reportByDomainName = getValueForParam("Report_by_domain_name");
    if (reportByDomainName != null && (reportByDomainName.equalsIgnoreCase("yes") || reportByDomainName.equalsIgnoreCase("true")))
      isReportByDomainName = true;
    else isReportByDomainName = false;
    String usr = getValueForParam("domain_user");
    if (usr != null && usr.length() > 0 && (!usr.equalsIgnoreCase("NONE") && !usr.equalsIgnoreCase("NULL"))) domainUser = usr;
    String pwd = getValueForParam("domain_password");
    if (pwd != null && pwd.length() > 0 && (!pwd.equalsIgnoreCase("NONE") && !pwd.equalsIgnoreCase("NULL"))) domainPwd = pwd;
    String domain = getValueForParam("domain_name");
    if (domain != null && domain.length() > 0 && (!domain.equalsIgnoreCase("NONE") && !domain.equalsIgnoreCase("NULL"))) domainName = domain;
    String execPolicy = "ByPass";
    // With signed scripts enabled the policy is RemoteSigned and scripts are taken from
    // bin/PSSignedScripts/lib instead of lib.
    if (EgMainAgent.isPSSignedScriptEnabled) execPolicy = "RemoteSigned";
    // The password enters the command only through EgCrypt.oldencrypt, and the trailing "-command
    // " expects a script path to follow.
    runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell.exe -InputFormat none -ExecutionPolicy " + execPolicy + " -command ";
    // the password is masked in the log output
    System.out.println("[CtxAppLaunchTest] runAs ==> " + EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " ******** " + domainName + " powershell.exe -InputFormat none -ExecutionPolicy " + execPolicy + " -command ");
  }

  public void freeTest() {
    ddHash = new Hashtable();
    alreadySeenList = new ArrayList();
  }

  public void computeMeasures(Hashtable tableData) {
    try {
      if (meAgentless) return;
      // The version check is cached per reportingName in the static XenAppHelper.versionHash; on a
      // miss it is computed and reread, and if still absent isXenApp6 keeps its earlier value.
      Boolean check = (Boolean) XenAppHelper.versionHash.get(reportingName);
      if (check == null) {
        XenAppHelper xh = new XenAppHelper(reportingName, meAgentless);
        xh.setXenAppVersion();
        check = (Boolean) XenAppHelper.versionHash.get(reportingName);
        if (check != null) isXenApp6 = check.booleanValue();
      } else isXenApp6 = check.booleanValue();
      // Only version 6 servers produce measures; other servers return with ddHash unchanged.
      if (!isXenApp6) return;
      if (isWorkerChk && isXenApp6 && domainUser.length() > 0) {
        EgUtilities egu = EgUtilities.createInstance();
        String workerCmd = EgInstallInfo.getInstallDir() + "/lib/XenAppDetect.ps1";
        if (EgMainAgent.isPSSignedScriptEnabled) workerCmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XenAppDetect.ps1";
        // The first element of the result is read as the output lines, and the result must have at
        // least two elements.
        ArrayList WorkList = egu.getExecOutputLinesForPSCommand(workerCmd);
        if (WorkList != null && WorkList.size() >= 2) {
          ArrayList workerList = (ArrayList) WorkList.get(0);
          if (workerList != null && workerList.size() > 0) {
            int l = workerList.size();
            for (int i = 0; i < l; i++) {
              String temp = (String) workerList.get(i);
              if (temp == null) continue;
              temp = temp.trim();
              if (temp.length() == 0) continue;
              // Any non-blank line containing "Worker" marks the host as a worker, and nothing
              // here resets the flag.
              if (temp.startsWith("Worker") || (temp.indexOf("Worker") > -1)) isWorker = true;
            }
          }
        }
        isWorkerChk = false;
      }
      ArrayList outList = new ArrayList();
      EgUtilities egu = EgUtilities.createInstance();
      String sessionscrpt = EgInstallInfo.getInstallDir() + "/lib/CtxSessionDetails.ps1";
      if (EgMainAgent.isPSSignedScriptEnabled) sessionscrpt = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CtxSessionDetails.ps1";
      CtxSessionsDiscover sessOut = null;
      // Only a worker host with a domain user runs the script through the runAs prefix with a
      // quoted path; every other case passes the plain path with the worker flag false.
      if (isWorker) {
        if (domainUser.length() > 0) {
          String sessionCmd = runAs + "\"" + sessionscrpt + "\"";
          sessOut = new CtxSessionsDiscover(isXenApp6, sessionCmd, isWorker);
        } else sessOut = new CtxSessionsDiscover(isXenApp6, sessionscrpt, false);
      } else sessOut = new CtxSessionsDiscover(isXenApp6, sessionscrpt, isWorker);
      // Output is read through the static getValue after the CtxSessionsDiscover constructor has
      // run, not from the sessOut instance.
      ArrayList outList1 = CtxSessionsDiscover.getValue();
      if (outList1 == null || outList1.size() < 2) {
        // Empty output drops all remembered timestamps, so sessions seen later get fresh times.
        prevSessionTimeHash = new Hashtable();
        return;
      }
      ArrayList temp = (ArrayList) outList1.get(0);
      if (temp == null || temp.size() == 0) {
        prevSessionTimeHash = new Hashtable();
        return;
      }
      // Each kept line now ends with ";" and a timestamp, so a 12-token script line arrives here
      // with 13 tokens.
      temp = getValidResult(temp);
      Hashtable sesshash = new Hashtable();
      int l = temp.size();
      for (int k = 0; k < l; k++) {
        String line = (String) temp.get(k);
        if (line == null) continue;
        line = line.trim();
        if (line.length() == 0) continue;
        // StringTokenizer skips empty fields, so "a;;b" gives two tokens and shifts later columns
        // left.
        StringTokenizer strtoken = new StringTokenizer(line, ";");
        int size = strtoken.countTokens();
        // Lines with 10 to 12 tokens leave the last three columns as "-". With 13 or more, tokens
        // 11 to 13 fill them and extra tokens are ignored. For a 12-token script line the
        // thirteenth token is the appended timestamp.
        if (size >= 10) {
          ArrayList lis = new ArrayList();
          String id = strtoken.nextToken().trim();
          id = id.toLowerCase();
          String protoc = strtoken.nextToken().trim();
          protoc = protoc.toLowerCase();
          String clientNam = strtoken.nextToken().trim();
          String usr = strtoken.nextToken().trim();
          usr = usr.toLowerCase();
          String stat = strtoken.nextToken().trim();
          stat = stat.toLowerCase();
          String transType = strtoken.nextToken().trim();
          transType = transType.toLowerCase();
          String appType = strtoken.nextToken().trim();
          appType = appType.toLowerCase();
          String lisicsVersion = strtoken.nextToken().trim();
          lisicsVersion = lisicsVersion.toLowerCase();
          String field9 = strtoken.nextToken().trim();
          field9 = field9.toLowerCase();
          String field10 = strtoken.nextToken().trim();
          field10 = field10.toLowerCase();
          String ltServ = "-";
          String ltUser = "-";
          String ltDevice = "-";
          if (size >= 13) {
            ltServ = strtoken.nextToken().trim();
            ltServ = ltServ.toLowerCase();
            ltUser = strtoken.nextToken().trim();
            ltUser = ltUser.toLowerCase();
            ltDevice = strtoken.nextToken().trim();
            ltDevice = ltDevice.toLowerCase();
          }
          if (!isReportByDomainName) {
            // Only text after the first backslash is kept: "dom\alice" becomes "alice".
            int idx = usr.indexOf("\\");
            if (idx > -1) usr = usr.substring(idx + 1);
          }
          // CtxAppLaunchTest_DD reads these 13 entries by index 0 to 12. Client name is the only
          // entry not lower-cased.
          lis.add(id);
          lis.add(protoc);
          lis.add(clientNam);
          lis.add(usr);
          lis.add(stat);
          lis.add(transType);
          lis.add(appType);
          lis.add(lisicsVersion);
          lis.add(field9);
          lis.add(field10);
          lis.add(ltServ);
          lis.add(ltUser);
          lis.add(ltDevice);
          ArrayList liss = null;
          // Grouping uses the client name exactly as given, so names that differ only in case form
          // separate groups.
          if (sesshash.containsKey(clientNam)) {
            liss = (ArrayList) sesshash.get(clientNam);
            liss.add(lis);
          } else {
            liss = new ArrayList();
            liss.add(lis);
          }
          sesshash.put(clientNam, liss);
        }
      }
      if (sesshash == null || sesshash.size() == 0) return;
      // Hashtable.clone is shallow, so ddHash shares the row lists with sesshash. If no line
      // parsed, the return above leaves ddHash as it was.
      ddHash = (Hashtable) sesshash.clone();
      ArrayList colllis = null;
      Enumeration enu = sesshash.keys();
      while (enu.hasMoreElements()) {
        String name = (String) enu.nextElement();
        colllis = (ArrayList) sesshash.get(name);
        ArrayList collecValueList = new ArrayList();
        // The measure value is the number of rows for that client; for example, three sessions
        // from one client give 3.0.
        collecValueList.add(new Double(colllis.size()));
        addNewMeasure(name, collecValueList);
      }
    } catch (Exception e) {
      // Any exception is logged to the error file and ends the run, so no further measures are
      // added.
      String stack = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("ERROR", entity, stack);
    }
  }


  /**
   * Expands each distinct line of 12 or more tokens once through getValidList, then drops
   * remembered timestamps for lines that are no longer present.
   */
  private ArrayList getValidResult(ArrayList list) {
    ArrayList reqList = new ArrayList();
    alreadySeenList = new ArrayList();
    int j = list.size();
    for (int i = 0; i < j; i++) {
      String currentLine = (String) list.get(i);
      StringTokenizer strtoken = new StringTokenizer(currentLine, ";");
      int size = strtoken.countTokens();
      if (size >= 12) {
        ArrayList req = getValidList(list, currentLine);
        if (req == null) req = new ArrayList();
        int data = req.size();
        for (int k = 0; k < data; k++) reqList.add((String) req.get(k));
        // Marks the line so a later identical copy gets nothing from getValidList; a line present
        // twice is emitted twice at its first occurrence and skipped at the second.
        if (data != 0) alreadySeenList.add(currentLine);
      }
    }
    Enumeration enu = prevSessionTimeHash.keys();
    while (enu.hasMoreElements()) {
      String name = (String) enu.nextElement();
      // The lookup is an exact match, so a line that disappears loses its timestamps and gets new
      // ones if it returns.
      if (!(list.contains(name))) prevSessionTimeHash.remove(name);
    }
    return reqList;
  }


  /**
   * Returns every case-insensitive copy of data in list with ";" and a timestamp appended, reusing
   * times stored in prevSessionTimeHash by position.
   */
  private ArrayList getValidList(ArrayList list, String data) {
    ArrayList newList = new ArrayList();
    ArrayList sameData = new ArrayList();
    int length = list.size();
    // This check is an exact match, while copies below are matched ignoring case.
    if (alreadySeenList.contains(data)) return newList;
    for (int i = 0; i < length; i++) {
      String dat = (String) list.get(i);
      if (data.equalsIgnoreCase(dat)) sameData.add(dat);
    }
    ArrayList timeList = (ArrayList) prevSessionTimeHash.get(data);
    if (timeList == null) timeList = new ArrayList();
    int sizeTimeList = timeList.size();
    int same = sameData.size();
    // First sighting: each copy gets a new time from egetUTCDate(true), and those times are stored
    // for the next run.
    if (sizeTimeList == 0) {
      EgDateInfo edate = new EgDateInfo();
      for (int i = 0; i < same; i++) {
        String name = (String) sameData.get(i);
        long time = edate.egetUTCDate(true);
        newList.add(name + ";" + time);
        timeList.add(new Long(time));
      }
      prevSessionTimeHash.put(data, timeList);
    } else if (sizeTimeList == same) {
      for (int i = 0; i < same; i++) {
        String name = (String) sameData.get(i);
        long time = ((Long) timeList.get(i)).longValue();
        newList.add(name + ";" + time);
      }
    } else if (sizeTimeList > same) {
      // Fewer copies: the oldest times are removed from the front, so stored [t1, t2, t3] with two
      // copies keeps [t2, t3].
      int diff = sizeTimeList - same;
      for (int i = 0; i < diff; i++) timeList.remove(0);
      for (int i = 0; i < same; i++) {
        String name = (String) sameData.get(i);
        long time = ((Long) timeList.get(i)).longValue();
        newList.add(name + ";" + time);
      }
      prevSessionTimeHash.put(data, timeList);
    } else if (same > sizeTimeList) {
      // More copies: the stored times go to the first copies, then one new time is emitted and
      // stored for each extra copy.
      for (int i = 0; i < sizeTimeList; i++) {
        String name = (String) sameData.get(i);
        long time = ((Long) timeList.get(i)).longValue();
        newList.add(name + ";" + time);
      }
      EgDateInfo edate = new EgDateInfo();
      int diff = same - sizeTimeList;
      for (int i = 0; i < diff; i++) {
        String name = (String) sameData.get(i);
        long time = edate.egetUTCDate(true);
        newList.add(name + ";" + time);
        timeList.add(new Long(time));
      }
      prevSessionTimeHash.put(data, timeList);
    }
    return newList;
  }
}
