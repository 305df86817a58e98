/*
 * Runs a session-details script, either locally or on a remote host, and joins each session line
 * with the user and domain names that a second tool reports for the same session id. The joined
 * nine-field records are grouped in ddHash under the receiver type or the domain. computeMeasures
 * drives the run: it fills sessionIdUsernameHash through setClientNameWithUserName before parsing,
 * then reports one measure per bucket, whose value is the bucket's session count.
 * CtxXcXAUserDevTest_DD reads ddHash and relies on the record order written here, and freeTest
 * empties both tables between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXAUserDevTest extends GenericTest 
{
  /**
   * Maps a bucket name to a list of records, each holding sessionUser, userName, sessionId,
   * publishedApps, clientVersion, clientName, domainName, imaLatency and receiverType in that
   * order.
   */
  public Hashtable ddHash = new Hashtable();
  /**
   * Maps a lowercased session id to a two-element list holding the user name and the domain name.
   */
  public Hashtable sessionIdUsernameHash = new Hashtable();

  private boolean isReportByDomainName   = false;
  private boolean isReportByReceiverType = false;

  // for remote platforms
  private int checkCt = 0 ;
  private int tsClientCheckCt = 0;
  private static int maxCheckCt = 12;

  public CtxXcXAUserDevTest(String pParams[])
  {
    super(pParams);

    setMeasureCount(measureCount);

    this.isNewDynamicInfoTest = true;


    String reportByDomainName = getValueForParam("Report_by_domain_name");

    // Only yes or true, in any letter case, sets the flag; a missing parameter or any other value
    // leaves it false.
    if (reportByDomainName != null && 
               (reportByDomainName.equalsIgnoreCase("yes") ||
                reportByDomainName.equalsIgnoreCase("true")
               )
         ) {
      isReportByDomainName = true;
    } else {
      isReportByDomainName = false;
    }

    String reportByRecvType = getValueForParam("Report_by_receiver_type");

    if (reportByRecvType != null && 
               (reportByRecvType.equalsIgnoreCase("yes") ||
                reportByRecvType.equalsIgnoreCase("true")
               )
         ) {
      isReportByReceiverType = true;
    } else {
      isReportByReceiverType = false;
    }
  }

  @Override
  public void freeTest()
  {
    // computeMeasures only ever adds to ddHash, so without this reset records from earlier runs
    // would pile up in the buckets.
    ddHash = new Hashtable();
    sessionIdUsernameHash = new Hashtable();
  } 

  @Override
  public void computeMeasures(
      Hashtable pSnapshotRules
      )
  {
    try {
    String command = "cscript.exe " 
          + EgInstallInfo.getInstallDir() 
          + "/lib/CtxXcXASessionDetails.vbs"
    ;

    ArrayList lines = null;
  
    if (!meAgentless) {

      CtxXcXASessions obj = new CtxXcXASessions(command);

      obj.execute();

      lines = obj.getLines();

    } else {

      // check for remote platform
      checkNbt();
  
      // Without a NetBIOS name no remote command can be run, so the cycle ends with no measures.
      if (nbtName == null) {
        System.out.println("[CtxXcXAUserDevTest] Failed to get the NETBios " + "name for " + " " + targetHost);
        return;
      }

      XCmdGeneric xcmd = new XCmdGeneric(nbtName);

      if (checkCt == 0) {
        if (!xcmd.checkForExeOnRemote("CtxXcXASessionDetails.vbs")) {
          xcmd.copyExeToRemote(
             EgInstallInfo.getInstallDir() + "/lib/CtxXcXASessionDetails.vbs", true
          );
        }
      }

      checkCt++;

      // A new threshold is drawn on each call, so the counter wraps after a varying number of runs
      // near maxCheckCt. For example, a threshold of 9 resets it on the ninth run, which spreads
      // the remote existence checks over time.
      if (checkCt >= getRandom(maxCheckCt)) checkCt = 0;

      // Prepare the command
      command = "cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() 
          + "CtxXcXASessionDetails.vbs";

      ArrayList data = xcmd.executeRemoteCommand(command);

      if (data == null || data.size()<2) return;

      lines = (ArrayList)data.get(0);

    }

    if (lines == null || lines.size() == 0) return;

    // Must run before the loop below, because any session id missing from sessionIdUsernameHash is
    // skipped.
    setClientNameWithUserName();

    Hashtable ddStatsHash = new Hashtable();

    // get the list of published applications and their browser names
    CtxXcXAAppsDiscover d = new CtxXcXAAppsDiscover();
    d.execute();
    Hashtable pa = d.getPublishedAppsBrowserName();

    // With no map, published app names are kept exactly as the script reports them.
    if (pa == null) pa = new Hashtable();

    int len = lines.size();

    String aLine, 
           sessionId, 
           domainName,
           imaLatency,
           receiverType,
           webAddress, 
           publishedApps  
    ;

    String clientName, 
           clientVersion,
           userName
    ;

    for (int i=0; i<len; i++) {

      aLine = (String)lines.get(i);
      if (aLine == null || aLine.trim().length() == 0) continue;
      aLine = aLine.trim();
      StringTokenizer st = new StringTokenizer(aLine, ";");
      // StringTokenizer drops empty fields, so a line such as a;;b shifts every later field left.
      // Lines with fewer than seven fields are skipped, and fields after the seventh are ignored.
      if (st == null || st.countTokens() < 7) continue;
  
      sessionId      = st.nextToken().trim().toLowerCase();
      clientVersion  = st.nextToken().trim().toLowerCase();
      clientName     = st.nextToken().trim().toLowerCase();
      domainName     = st.nextToken().trim().toLowerCase();
      imaLatency     = st.nextToken().trim().toLowerCase();
      receiverType   = st.nextToken().trim().toLowerCase();
      publishedApps  = st.nextToken().trim().toLowerCase();
  
      if (publishedApps != null) {
        publishedApps = getPublishedApps(publishedApps, pa);
      }

      if (sessionId == null || sessionId.trim().length() == 0) continue;
      ArrayList ll = (ArrayList)sessionIdUsernameHash.get(sessionId);
      if (ll == null || ll.size()<2) continue;
  
      userName = (String)ll.get(0);
      String sessionUser = (String)ll.get(1);
  
      ArrayList hashList = new ArrayList();
      hashList.add(sessionUser);
      hashList.add(userName);
      hashList.add(sessionId);
      hashList.add(publishedApps);
      hashList.add(clientVersion);
      hashList.add(clientName);
      hashList.add(domainName);
      hashList.add(imaLatency);
      hashList.add(receiverType);
  
      String bucketName = receiverType;
      if (!isReportByReceiverType ) bucketName = domainName;

      // Fields were lowercased above, so every bucket name is lowercase except Unknown, which
      // replaces a bucket reported as a dash.
      if (bucketName == null || bucketName.trim().equals("-")) bucketName = "Unknown";

      ArrayList obj = (ArrayList)ddHash.get(bucketName);
      if (obj == null) obj = new ArrayList();
      obj.add(hashList);
  
      ddHash.put(bucketName, obj);
    }


    // report the number of sessions per bucket
    if (ddHash == null || ddHash.size() == 0) return;

    String sVal = null;
    ArrayList mList = null;
    Enumeration es = ddHash.keys();

    // Each bucket becomes one measure named after it; a bucket holding three sessions reports 3.0.
    while (es.hasMoreElements()) {
      aLine  = (String)es.nextElement();
      if (aLine == null) continue;
      mList = (ArrayList)ddHash.get(aLine);
      sVal = aLine;
      ArrayList tList = new ArrayList();
      tList.add(new Double(mList.size()));
      addNewMeasure(sVal, tList);
    }

    } catch (Exception eee) {
            // Any failure is logged with its stack trace instead of reaching the caller.
            String msg = EgInstallInfo.getStackTraceAsString(eee);
            logToErrorFile("ERROR", entity, msg);
    }
  }


  /**
    * Maps each session id to its user name and domain name
    */
  private void setClientNameWithUserName()
  {
    // Rebuilt on every call so session ids from earlier runs cannot match.
    sessionIdUsernameHash = new Hashtable();

    ArrayList lines = new ArrayList(); 

    if (!meAgentless) {
      String command = EgInstallInfo.getInstallDir()
               + "/lib/TSClientUserNames.exe"
               + " localhost"
      ;

      EgCtxClient handle = new EgCtxClient(command);
      handle.execute();
      lines = handle.getLines();
    } else {

      // check for remote platform
      checkNbt();
  
      if (nbtName == null) return;

      XCmdGeneric xcmd = new XCmdGeneric(nbtName);
      if (tsClientCheckCt == 0) {
        if (!xcmd.checkForExeOnRemote("TSClientUserNames.exe")) {
          xcmd.copyExeToRemote(
             EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe", true
          );
        }
      }
  
      tsClientCheckCt++;
  
      if (tsClientCheckCt >= getRandom(maxCheckCt)) tsClientCheckCt = 0;
  
      // Prepare the command
      String command = EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe"
                       + " localhost"
      ;
  
      ArrayList data = xcmd.executeRemoteCommand(command);
  
      if (data == null || data.size()<2) return;
  
      lines = (ArrayList)data.get(0);
  
    }


    if (lines == null || lines.size() == 0) return;

    int len = lines.size();
    int ind = 0;

    String aLine, sessionId, userName, domainName;

    for (int i=0; i<len; i++) {
      aLine  = (String)lines.get(i);
      if (aLine == null || aLine.trim().length() == 0) continue;
      // Lowercasing the whole line makes these session ids match the lowercased ids parsed in
      // computeMeasures.
      aLine = aLine.trim().toLowerCase();
      StringTokenizer st = new StringTokenizer(aLine, ";");
      if (st == null || st.countTokens() < 3) continue;

      sessionId     = st.nextToken();
      userName      = st.nextToken();
      domainName  = st.nextToken();

      // Entries whose session or domain field is a dash are dropped, so their sessions are never
      // reported.
      if (sessionId.equals("-") || domainName.equals("-")) continue;

      // Keeps only the text after the first backslash, so corp\alice becomes alice; a value that
      // starts with a backslash is left whole, since ind must be above 0.
      if (!isReportByDomainName) {
        ind = domainName.indexOf("\\");
        if (ind > 0) domainName = domainName.substring(ind+1);
      }

      // Whitespace-only tokens are stored as a dash.
      if (userName == null || userName.trim().length() == 0) userName = "-";
      if (domainName == null || domainName.trim().length() == 0) domainName = "-";
      ArrayList namesList = new ArrayList();
      namesList.add(userName);
      namesList.add(domainName);
      this.sessionIdUsernameHash.put(sessionId, namesList);
    }
  }


  /**
    * Replaces the published app names with their browser names
    */
  private String getPublishedApps(String publishedApps, Hashtable pa)
  {
    String retVal = "";

    // For example, word#~#xl with word mapped to Word yields Word,xl.
    ArrayList ll = myTokenizer(publishedApps, "#~#");

    // An empty field gives a dash; a field made only of blank parts gives an empty string instead.
    if (ll == null || ll.size() == 0) return "-";

    String aLine;
    int size = ll.size();
    for (int i=0; i<size; i++) {
      aLine = (String)ll.get(i);
      if (aLine == null || aLine.trim().length() == 0) continue;

      // get the browser name of the app
      String realName = (String)pa.get(aLine);
      if (realName != null && realName.trim().length() > 0) {
        aLine = realName;
      }

      if (retVal.trim().length() == 0) {
        retVal = aLine;
      } else {
        retVal = retVal + "," + aLine;
      }
    }

    return retVal;
  }


  /**
    * Splits the data on the given key, trimming each part
    */
  private ArrayList myTokenizer(String data, String key)
  {
    if (data == null || data.length() == 0) return new ArrayList();

    ArrayList retVal = new ArrayList();

    String temp = null;

    int startIndex = 0;
    // Splitting a #~# b#~# gives a, b and an empty last element, which getPublishedApps skips.
    int endIndex = data.indexOf(key);

    while (endIndex >= 0) {

      temp = data.substring(startIndex, endIndex);

      temp = temp.trim();
      retVal.add(temp);

      startIndex = endIndex + key.length();
      endIndex = data.indexOf(key, startIndex);

    }

    temp = data.substring(startIndex);
    temp = temp.trim();
    retVal.add(temp);

    return retVal;
  }

  /**
    * Returns a random number in specific range
    */
  public long getRandom(int n)
  {
    // With n = 12 the result is 6 plus 12 times the value of EgMainAgent.getRandom, truncated by
    // the cast; a value of 0.25 gives 9.
    double low  = 0.5*n;
    double high = 1.5*n;
    double x = low + EgMainAgent.getRandom()*(high-low);
    return (long)x;
  }

  public static void main(String s[])
  {
    // Command-line arguments serve as the test parameters, and one cycle runs with an empty rule
    // table.
    CtxXcXAUserDevTest  obj = new CtxXcXAUserDevTest(s);
    Hashtable table = new Hashtable();
    obj.computeMeasures(table);
  }
}
