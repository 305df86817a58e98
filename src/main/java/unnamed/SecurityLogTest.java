/*
 * Counts Windows security-log events per configured filter and reports two measures for each
 * filter: the number of audit-success events and the number of other events since the previous
 * run. computeMeasures reloads the filters and then picks one of three collectors from the OS name
 * and the useWmi setting. These are an eldump dump (getMeasuresNT), an eventquery.vbs CSV dump run
 * through cscript (getMeasures2000), or an EventQueryParser query (getMeasures2008). Each
 * collector parses its records, tests each one against every filter with filterCondition, and
 * files the record strings into securitySuccessLog or securityFailureLog under the filter key.
 * Each filter's two counts then go to addNewMeasure through addtoTable. Lockout, group-policy and
 * ignored-id records are also kept in public static maps keyed by reportingName, and with
 * eventsDuringRestart the last-run time is saved in agent/logs/SecEvt.log, which all instances
 * share under one lock.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each filter's value list holds the success count at index 0 and the failure count at index 1,
 * matching the measure count of two set in the constructor.
 */
public class SecurityLogTest extends GenericTest {
  /**
   * Sliding window of at most six recent record counts, stored as Double; getCountValue averages
   * it to size the next query.
   */
  ArrayList countList = new ArrayList();

  private EgUtilities egutil = EgUtilities.createInstance();

  /**
   * Numeric yyyyMMddHHmmss stamps of the previous and current getMeasuresNT run; the previous one
   * becomes the start point passed to eldump.
   */
  long strtime_prev, strtime_curr;

  String year, time;

  private boolean useWmi = false;

  /**
   * Newest record line of the previous eventquery or parser run; records stamped exactly at the
   * last-run time are counted only until this line is met again.
   */
  private String lastRecord = "";

  /**
   * Per run, maps the filter key (sid+'+'+filter when a sid is set) to a Vector of record strings
   * classed as success; clear() replaces it with an empty table.
   */
  public Hashtable securitySuccessLog = null;

  public Hashtable securityFailureLog = null;

  Date date = null;

  /**
   * Chosen in the constructor; getMeasuresNT splits its output on space, '.' and ':', so it needs
   * the yyyy.MM.dd HH:mm:ss form.
   */
  SimpleDateFormat sdformat;

  String date_time = null;

  StringTokenizer stryear = null, strtime = null;

  String starttime, endtime;

  String OSName;

  /**
   * Epoch milliseconds from which getMeasures2000 and getMeasures2008 read events; -1 means unset,
   * and the first such run then starts at the current time unless SecEvt.log supplied a value.
   */
  long lastRunTime = -1;

  /**
   * getMeasuresNT appends digits to this, so clear() must empty it before each run or the number
   * would keep growing.
   */
  String strbufyear = "";

  String strbuftime = "";

  String strnew = "";

  /**
   * True until the first NT run, which has no previous stamp and so starts from its own time.
   */
  boolean isfirst = true;

  /**
   * Filter name to a Vector of value groups, each a Vector of lower-case strings: source allow,
   * source deny, event id allow, event id deny, user allow, user deny, then optionally description
   * allow and description deny.
   */
  protected Hashtable filtersHash;

  String logType;

  String filter;

  String testInfoFile;

  /**
   * Modification time and length of eg_tests.ini at the last load; getFilterInfo reparses the
   * filters only when either value differs.
   */
  private long lastModified = 0;

  private long lastSize = 0;

  /**
   * Section of eg_tests.ini that holds the values for filters named by a single token.
   */
  private static String subject = "EVENTLOG_POLICIES";

  private Enumeration keys = null;

  private String userParamValue = "all";

  private String eventIdParamValue = "all";

  protected int noOfSEventsToReportInDD = 10;

  protected int noOfFEventsToReportInDD = 10;

  private boolean firstTime = true;

  public boolean succDD = true;

  public boolean failDD = true;

  private DataOutputStream dos = null;

  private DataInputStream dis = null;

  private File logFile = null;

  private String installdir = null;

  private String infoName = null;

  /**
   * Contents of SecEvt.log: each writer's reportingName mapped to its last-run time in
   * milliseconds.
   */
  private Hashtable htprevSectimeValue = null;

  /**
   * Lock for reading and writing SecEvt.log; as a static string it is the same object for every
   * instance.
   */
  private static String syncFlag = "secevt";

  /**
   * When true, lastRunTime is loaded from SecEvt.log at construction and written back after every
   * run.
   */
  private boolean restartEvts = false;

  /**
   * Event type names from EgLangInfo that count as success in addition to the literal Audit
   * Success.
   */
  private ArrayList success_audit = new ArrayList();

  /**
   * Charset name for command output, looked up once from the language settings; null when none is
   * found.
   */
  private String encodingFormat = null;

  private String lang_code = null;
  
  /**
   * When true, a failed or empty query puts lastRunTime back to the time taken just before the
   * query, so the next run covers that span again.
   */
  private boolean isHandleError = true;
  
  /**
   * Maps reportingName to an ArrayList of lockout record strings; the collectors append to it
   * under syncStr, so entries build up across runs.
   */
  public static Hashtable repADUserLockOutTest = new Hashtable();

  /**
   * Maps reportingName to an ArrayList of record strings for event ids 5136, 5137 and 5141; only
   * getMeasures2008 fills it.
   */
  public static Hashtable repADGPAuditTest = new Hashtable();
  
  /**
   * Lock for the two report maps above.
   */
  public static String syncStr = new String("agent");
  
  /**
   * Maps reportingName to a Hashtable from event id to a list of computer~*~desc~*~user~*~path
   * strings; getMeasures2008 replaces the entry on every run.
   */
  public static Hashtable ignoredSecurityEventHash = new Hashtable();
  
  /**
   * Event ids from the EVENTLOG_IGNORE_SOURCE section of eg_tests.ini, shared by all instances.
   */
  private static ArrayList ignoreEventIdList = new ArrayList();
  
  /**
   * Time of the last parse of the ignore list; together with eventSourceCacheTime it limits
   * reparsing to once per interval.
   */
  private long eventSourceLastCheckTime = 0; 
  
  private static long eventSourceCacheTime = 10 * EgConfigInfo.msecPerMin;
  
  private String sidName = null;
  
  /**
   * Cache from a lower-case description pattern to [startsWith, endsWith, pieces]; it is reset at
   * each computeMeasures and each clear().
   */
  private Hashtable searchHash = new Hashtable();

  /**
   * Appends one line, date OSCode src: log, to agent/logs/error_log; if the file cannot be opened
   * it prints to stderr and returns, and write or close failures are ignored.
   */
  public void logToErrorFile(String OSCode, String src, String log) {
    new EgDateInfo();
    String date = dateInfo.egetDate();
    PrintWriter out;
    try {
      out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()
          + "/agent/logs/error_log", true));
    } catch (Exception e) {
      System.err.println("Cannot open log file ");
      return;
    }
    try {
      out.println(new String(date + " " + OSCode + " " + src + ": "
          + log));
    } catch (Exception e) {
    }

    try {
      out.close();
      out = null;
    } catch (Exception e) {
    }

  }

  /**
   * Starts from the os.name system property and replaces it with the WindowsOsHelper result when
   * that result is non-blank; every OS branch in this class tests this string.
   */
  private String getOSName() {

   String ret_os_name = System.getProperties().getProperty("os.name");
   String os_name = null;
   
   os_name = new WindowsOsHelper(reportingName, meAgentless).setOs();
   if(os_name !=null && os_name.trim().length()> 0){
     ret_os_name = os_name;
   }

    return ret_os_name;
  }

  /**
   * Reads the parameters, loads the filters and the encoding, and registers this reportingName in
   * the static maps; testInfoFile and filter must be set before getFilterInfo, and OSName and
   * useWmi before the date pattern is chosen.
   */
  public SecurityLogTest(String args[]) {
    super(args);

    isDynamicInfoTest = true;

    this.setMeasureCount(2);
    securitySuccessLog = new Hashtable();
    securityFailureLog = new Hashtable();

    String useWmistr = getValueForParam("useWmi");
    if (useWmistr != null) {
      if (useWmistr.equalsIgnoreCase("true")
          || useWmistr.equalsIgnoreCase("yes")) {
        useWmi = true; // Will use WMI
      }
    }

    OSName = getOSName();

    // checking for 2000 Os
    if (OSName != null && OSName.toLowerCase().indexOf("win") >= 0
        && OSName.indexOf("2000") >= 0) {
      // On an OS name containing win and 2000, only useWin2000Wmi decides, overriding whatever
      // useWmi said.
      String useWmin2kstr = getValueForParam("useWin2000Wmi");
      if (useWmin2kstr != null
          && (useWmin2kstr.equalsIgnoreCase("true")
              || useWmin2kstr.equalsIgnoreCase("yes"))) {
        useWmi = true; // Will use WMI
      } else {
        useWmi = false; // For 2000 Os
      }
    }

    this.logType = getValueForParam("logType");
    if (logType == null)
      logType = "security";
    logType = logType.toLowerCase();

    this.filter = getValueForParam("filter");
    // The default defines one filter named all with eight groups that let every record pass.
    if (filter == null)
      filter = "all:all:none:all:none:all:none:all:none";

    // Success details default to off when successeventsindd is missing or empty, while failure
    // details default to on; all gives -1, none turns them off, and a number sets the limit, with
    // an unparsable number falling back to 10.
    succDD = false;
    String temp = getValueForParam("successeventsindd");
    if (temp != null && !temp.equals("")) {
      if (temp.equalsIgnoreCase("all")) {
        noOfSEventsToReportInDD = -1;
        succDD = true;
      } else if (temp.equalsIgnoreCase("none")) {
        succDD = false;
      } else {
        try {
          noOfSEventsToReportInDD = Integer.parseInt(temp);
        } catch (Exception iEx) {
          noOfSEventsToReportInDD = 10;
        }
        succDD = true;
      }
    }

    // ddforsuccesses set to yes or true turns success details on even after successeventsindd said
    // none.
    String ddfs = getValueForParam("ddforsuccesses");
    if ((ddfs != null)
        && (ddfs.equalsIgnoreCase("yes") || ddfs.equalsIgnoreCase("true"))) {
      succDD = true;
    }

    temp = getValueForParam("failureeventsindd");
    if (temp != null && !temp.equals("")) {
      if (temp.equalsIgnoreCase("all")) {
        noOfFEventsToReportInDD = -1;
        failDD = true;
      } else if (temp.equalsIgnoreCase("none")) {
        failDD = false;
      } else {
        try {
          noOfFEventsToReportInDD = Integer.parseInt(temp);
        } catch (Exception iEx) {
          noOfFEventsToReportInDD = 10;
        }
        failDD = true;
      }
    }

    // Must be set before getFilterInfo runs, because that method reads this file.
    this.testInfoFile = EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";
    filtersHash = getFilterInfo();

    this.firstTime = true;

    // Getting the date pattern based on the OS type.

    if ((OSName.startsWith("Windows NT") && OSName.indexOf("unknown") < 0)
        || !useWmi) {
      // This is the same condition computeMeasures uses to choose getMeasuresNT, which parses this
      // exact pattern; the other pattern only reaches convertDate.
      sdformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    } else {

      sdformat = new SimpleDateFormat("MM/dd/yyyy,hh:mm:ssaa");

    }

    // this is for events during restart is No or Yes
    String restartParam = getValueForParam("eventsDuringRestart");
    // Only a missing value, No or false leaves restart handling off; any other value turns it on.
    if (restartParam == null || restartParam.equalsIgnoreCase("No")
        || restartParam.equalsIgnoreCase("false")) {
      restartEvts = false;
    } else
      restartEvts = true;

    String infoval = getValueForParam("info");
    if (infoval != null) {
      if (!infoval.equals("") && infoval.trim().length() > 0) {
        // A non-blank info value becomes the sid; the collectors then key the success and failure
        // maps by sid+'+'+filter, while the measures stay keyed by the plain filter name.
        sidName = infoval.trim();
        setSid(sidName);
      }
    }

    // Loads the saved lastRunTime for this reportingName, so getMeasures2000 and getMeasures2008
    // start from it instead of the current time and count events logged while the agent was down.
    if (restartEvts) {
      installdir = EgInstallInfo.getInstallDir() + "/agent/logs/SecEvt.log";
      logFile = new File(installdir);
      htprevSectimeValue = new Hashtable();
      infoName = this.reportingName;
      readLongFromFile();

    }

    // Adding all audit Success names to an ArrayList var
    String msgs = EgLangInfo.getAgentCommandSearch("EventLog", "Audit Success");
    // The localized names arrive as one comma-separated string; each trimmed piece is one type
    // name.
    StringTokenizer st1 = new StringTokenizer(msgs, ",");
    while (st1.hasMoreTokens()) {
      String audit_succss_val = st1.nextToken().trim();
      success_audit.add(audit_succss_val);
    }
    // Getting the Encoding format based the language code.
    encodingFormat = getEncodingFormat();

    setExecTimeBasedOnEndTime = true;
    // Initializing the ignoredSecurityEventHash for respective source name.
    synchronized (this.reportingName) {
      // Each instance starts with an empty ignored-event map; the lock is taken on the
      // reportingName string object.
      SecurityLogTest.ignoredSecurityEventHash.put(this.reportingName, new Hashtable());
    }

    // Initializing the respective repADUserLockOutTest 
    // & repADGPAuditTest entries.
    synchronized (syncStr) {
      // The lockout and group-policy lists are created only when absent, so entries already
      // gathered under the same reportingName are kept.
      if (!repADUserLockOutTest.containsKey(this.reportingName)) {
        repADUserLockOutTest.put(this.reportingName, new ArrayList());
      }
      if (!repADGPAuditTest.containsKey(this.reportingName)) {
        repADGPAuditTest.put(this.reportingName, new ArrayList());      
      }
    }
  }
  
  /**
   * This method retrieves encoding format for respective language code.
   */
  private String getEncodingFormat() {

    // Reads the language codes from lib/eg_lang_info.ini and looks the chosen code up in the
    // ENCODING_FORMAT section of lib/eg_encode.ini; it also sets lang_code, which getMeasures2008
    // checks for ITA.
    IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()
        + "/lib/eg_lang_info.ini",false);
    
    IniFile encodeFile = new IniFile(EgInstallInfo.getInstallDir()
        + "/lib/eg_encode.ini",false);

    String primaryLangCode = iniFile.getValue("OS_INFO",
        "Primary Language Code");
    String userlocale = iniFile.getValue("OS_INFO", "User Locale");
    String uiLangCode = iniFile.getValue("OS_INFO", "UI Language code");

    // The value "-" means no user locale. A missing entry is treated the same way.
    if (userlocale == null || userlocale.equalsIgnoreCase("-"))
      userlocale = "";

    if(primaryLangCode != null && primaryLangCode.length() > 0){ 
      primaryLangCode = primaryLangCode.trim();
      
      if (userlocale != null && userlocale.length() > 0)
        userlocale = userlocale.trim();
      
      String encodingType = "";
      // With an English primary language the UI language, when set, is used, and the user locale
      // decides only when both are English-looking. The encoding comes from eg_encode.ini and is
      // null when no entry exists.
      if(primaryLangCode.equalsIgnoreCase("ENU") && uiLangCode != null)
        primaryLangCode = uiLangCode;

      // Example: with primary ENU, UI language ENU and user locale ITA, this branch looks up ITA
      // and sets lang_code to ITA; with primary DEU the else branch looks up DEU.
      if(primaryLangCode.equalsIgnoreCase("ENU") && !userlocale.equalsIgnoreCase("ENU") ){
        encodingType = encodeFile.getValue("ENCODING_FORMAT", userlocale); 
        lang_code  = userlocale;
      }else{
        encodingType = encodeFile.getValue("ENCODING_FORMAT",primaryLangCode);   
        lang_code  = primaryLangCode;
      }

      if(encodingType != null && encodingType.length() > 0)
        return encodingType.trim();
    }
    // A missing primary code or a missing encoding entry gives null, and the commands then run
    // without an explicit encoding.
    return null;
  }

  /**
   * Read the Existing Time from the SecEvt.log File
   * 
   */
  private void readFromFile() {
    // Parses each name=millis line into htprevSectimeValue, adding to or overwriting the entries
    // it holds; a missing file leaves the table unchanged.
    synchronized (syncFlag) {
      try {
        if (!logFile.exists())
          return;

        try {
          dis = new DataInputStream(new FileInputStream(logFile));
          String str = null;
          // A malformed line throws out of the loop, so the lines after it are not read in this
          // call.
          while ((str = dis.readLine()) != null) {
            StringTokenizer st = new StringTokenizer(str, "=");
            String infoNam = st.nextToken();
            long prevSecTime = Long.parseLong(st.nextToken());
            htprevSectimeValue.put(infoNam, new Long(prevSecTime));
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          try {
            dis.close();
          } catch (Exception ex) {
          }
          dis = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Read the Last Store Value in the file
   * 
   */

  private void readLongFromFile() {
    // Only this instance's key is used; with no entry, lastRunTime keeps its current value.
    readFromFile();

    try {
      if (htprevSectimeValue.containsKey(infoName)) {
        lastRunTime = ((Long) htprevSectimeValue.get(infoName)).longValue();
      }
    } catch (NumberFormatException e32) {
      e32.printStackTrace();
    }

  }

  /**
   * Write the previous time values of the Security Events to the File
   * 
   */
  private void writeToFile() {
    synchronized (syncFlag) {
      try {
        // Truncates the file and rewrites it from htprevSectimeValue, so the table must already
        // hold every instance's entry; writeLongToFile makes sure of that.
        dos = new DataOutputStream(new FileOutputStream(logFile));
        Enumeration en = htprevSectimeValue.keys();
        while (en.hasMoreElements()) {
          String strval = (String) en.nextElement();
          Long val = (Long) htprevSectimeValue.get(strval);
          String entryLine = strval + "=" + val;
          dos.writeBytes(entryLine);
          dos.writeBytes("\n");
          dos.flush();
        }

      } catch (Exception ec) {
        ec.printStackTrace();
      } finally {
        try {
          dos.close();
        } catch (Exception e) {
        }
        dos = null;
      }
    }
  }

  /**
   * Store the Current Time Values to the File.
   * 
   */
  private void writeLongToFile() {
    // Reading, updating and writing under one lock keeps the entries other instances wrote since
    // this one last read; readFromFile and writeToFile take the same monitor again, which Java
    // allows for the holding thread.
    synchronized (syncFlag) {
      readFromFile();
      htprevSectimeValue.put(infoName, new Long(lastRunTime));
      writeToFile();
    }
  }

  private Hashtable getFilterInfo() {
    // Returns the cached table when eg_tests.ini has the same modification time and length as at
    // the last load.
    File fileHandle = new File(testInfoFile);
    if (lastModified == fileHandle.lastModified()
        && lastSize == fileHandle.length())
      return filtersHash;
    IniFile testInfo = new IniFile(testInfoFile);

    lastModified = fileHandle.lastModified();
    lastSize = fileHandle.length();

    filtersHash = new Hashtable(); // (filterString, filterValues)

    StringTokenizer filterStrs;
    // The filter parameter is a ';'-separated list: an entry with no ':' is a bare name whose
    // groups come from the EVENTLOG_POLICIES section under the key entity:logType:name, and any
    // other entry is name:group:group...
    filterStrs = new StringTokenizer(filter, ";");
    StringTokenizer filterST = null;

    while (filterStrs.hasMoreTokens()) {
      int numTokens, i;

      String filterStr = filterStrs.nextToken();
      filterST = new StringTokenizer(filterStr, ":");

      Vector filterValues = new Vector();

      numTokens = filterST.countTokens();

      if (numTokens == 1) {
        // filterstring is individual log type
        String individualLog = filterStr;
        // Create a separate subject
        String filterStrSubject = entity + ":" + logType + ":" + individualLog;

        // and get the value for the subject
        String values = testInfo.getValue(subject, filterStrSubject);
        // use the default filter values if no values are specified for a
        // filterstring
        if (values == null || values.length() == 0) {
          // Eight groups (source all/none, event id all/none, user all/none, description all/none)
          // let the named filter pass every record.
          values = "all:none:all:none:all:none:all:none"; // specified subject
          // does not exists.
        }

        StringTokenizer st = new StringTokenizer(values, ":");
        int m = st.countTokens();
        for (int j = 0; j < m; j++) {
          String value = st.nextToken().trim();
          // Each group is a comma-separated list, lowercased so that filterCondition can compare
          // it with the lowercased record fields.
          StringTokenizer valueTokens = new StringTokenizer(value, ",");
          Vector vec = new Vector();
          while (valueTokens.hasMoreTokens()) {
            String cl = (valueTokens.nextToken()).toLowerCase();
            vec.add(cl);
          }
          filterValues.add(vec);
          filtersHash.put(individualLog, filterValues);
        }
      } else { // filterStr contains name:x:y:z:a:b format
        // Example: logons:all:none:528,540:none:all:none gives the filter logons with the six
        // groups [all],[none],[528,540],[none],[all],[none], so no description check is made.
        String filterName = filterST.nextToken();

        for (i = 1; i < numTokens; ++i) {
          StringTokenizer valueTokens = new StringTokenizer(
              filterST.nextToken().trim(), ",");

          Vector vec = new Vector();
          while (valueTokens.hasMoreTokens()) {
            vec.add((valueTokens.nextToken()).toLowerCase());
          }
          filterValues.add(vec);
          filtersHash.put(filterName, filterValues);
        }
      }
    }
    return filtersHash;
  }

  private boolean filterCondition(String filterName, String source,
      String eventId, String userName, String desc) {
    // The first six groups are checked in order: an allow group passes when it holds all or the
    // field, and a deny group passes when it holds none or lacks the field, so a deny group
    // holding none is inactive.
    boolean result = true;
    source = source.toLowerCase();
    eventId = eventId.toLowerCase();
    userName = userName.toLowerCase();
    desc = desc.toLowerCase().trim();

    // The filter must exist and have at least six groups; the callers pass only names taken from
    // filtersHash.
    Vector filterValues = (Vector) filtersHash.get(filterName);

    Vector sourceAllow = new Vector();
    Vector sourceDeny = new Vector();
    Vector eventIdAllow = new Vector();
    Vector eventIdDeny = new Vector();
    Vector userAllow = new Vector();
    Vector userDeny = new Vector();
    Vector descAllow = new Vector(); // config ini time description
    Vector descDeny = new Vector(); // config ini time description

    int size = filterValues.size();
    sourceAllow = (Vector) filterValues.get(0);
    sourceDeny = (Vector) filterValues.get(1);
    eventIdAllow = (Vector) filterValues.get(2);
    eventIdDeny = (Vector) filterValues.get(3);
    userAllow = (Vector) filterValues.get(4);
    userDeny = (Vector) filterValues.get(5);

    if (sourceAllow.contains("all") || sourceAllow.contains(source)) {
      if (sourceDeny.contains("none") || !sourceDeny.contains(source)) {
        if (eventIdAllow.contains("all") || eventIdAllow.contains(eventId)) {
          if (eventIdDeny.contains("none") || !eventIdDeny.contains(eventId)) {
            if (userAllow.contains("all") || userAllow.contains(userName)) {
              if (userDeny.contains("none") || !userDeny.contains(userName)) {
                // return true to take care of filters having only 6 params
                result = true;
              } else
                result = false;
            } else
              result = false;
          } else
            result = false;
        } else
          result = false;
      } else
        result = false;
    } else
      result = false;

    // A failed source/event id/user check, or a filter without
    // description params, decides the result here.
    if (!result || (filterValues != null && size <= 6))
      return result; // all fine
    else {
      // Else we check the next 2 (description) params.

      descAllow = (Vector) filterValues.get(6);
      descDeny = (Vector) filterValues.get(7);

      boolean result2 = false;

      // A non-empty description allow group without all decides alone: true if any pattern
      // matches, otherwise false, and the deny group is never consulted.
      int m = descAllow.size();
      if (m > 0) {
        if (!(descAllow.contains("all"))) {
          for (int cnt = 0; cnt < m; cnt++) {
            String regEx = (String) descAllow.get(cnt);
            boolean compRes = isDescMatch(desc, regEx);
            if (compRes) {
              return true;
            }
          }
          return false;
        }
      }

      // Otherwise a non-empty deny group without none rejects the record when any pattern matches;
      // for example, a deny group [*password*] rejects every description that contains password.
      int n = descDeny.size();
      if (n > 0) {
        if (!(descDeny.contains("none"))) {

          for (int cnt = 0; cnt < n; cnt++) {
            String regEx = (String) descDeny.get(cnt);
            boolean compRes = isDescMatch(desc, regEx);
            if (compRes) {
              result2 = true;
              break;
            }
          }
          if (result2)
            return false;
          else
            return true;

        }
      }
    }
    // Reached when the allow group holds all or is empty and the deny group holds none or is
    // empty.
    return true;
  }

  protected ArrayList filterType(Hashtable processedValues, String filterString) {
    double singleValue = 0.0;
    double cumultativevalue = 0.0;
    // Missing results give [0.0, 0.0], so every configured filter reports a pair even when no run
    // produced counts for it.
    if (processedValues == null) {
      ArrayList values = new ArrayList();
      values.add(new Double(singleValue));
      values.add(new Double(cumultativevalue));
      return values;
    }

    ArrayList filteredValues = (ArrayList) processedValues.get(filterString);
    if (filteredValues == null) {
      ArrayList values = new ArrayList();
      values.add(new Double(singleValue));
      values.add(new Double(cumultativevalue));
      return values;
    } else
      return filteredValues;
  }

  public void computeMeasures(Hashtable alertLogInfo) {

    try {
      Hashtable processedValues = null;
      // Cache of parsed description patterns used by isDescMatch
      searchHash = new Hashtable();

      // Reload the filters if the test info file has changed.
      filtersHash = getFilterInfo();

      // Check if the OsName is NT or Not.
      if ((OSName.startsWith("Windows NT") && OSName.indexOf("unknown") < 0)
          || !useWmi) {
        // The eldump path reports here; the other two collectors call addtoTable themselves.
        processedValues = getMeasuresNT();

        addtoTable(processedValues);

      } else if (OSName.startsWith("Windows Vista")
          || OSName.indexOf("2008") > -1 || OSName.indexOf("Windows 7") > -1
          || OSName.indexOf("2012") > -1 || OSName.indexOf("Windows 8") > -1
          || OSName.indexOf("Windows 10") > -1 || OSName.indexOf("2016") > -1
          || OSName.indexOf("2019") > -1) {
        // Names containing Vista, 2008, Windows 7, 2012, Windows 8, Windows 10, 2016 or 2019 use
        // the parser; any other WMI case falls to eventquery.vbs.
        getMeasures2008();
      } else {
        getMeasures2000();
      }
      // Saves lastRunTime after each run, so that a restart resumes from it.
      if (restartEvts)
        writeLongToFile();
    }

    catch (Exception ex) {
      // Errors are printed and swallowed so that one failed run does not stop later calls.
      System.out.println("Exception in SecurityLogTest "+ex.toString());

      ex.printStackTrace();
    }

  }

  public static void main(String args[]) {

    // Runs the test once a second with an empty table until an exception escapes the loop.
    SecurityLogTest tc = new SecurityLogTest(args);
    try {
      while (true) {
        Hashtable dummy = new Hashtable();
        tc.computeMeasures(dummy);
        Thread.sleep(1000);
      }
    } catch (Exception e) {
    }
  }

  public Hashtable getMeasuresNT() {

    int i = 0;
    String COMMAND;
    Hashtable processedValues = null;
    // clear() must run first because it empties strbufyear, which the digits below are appended
    // to.
    clear();
    date = new Date();
    // The current time becomes a 14-digit yyyyMMddHHmmss number once the dots, the space and the
    // colons are dropped.
    date_time = sdformat.format(date);
    StringTokenizer dateTime = new StringTokenizer(date_time, " ");
    year = dateTime.nextToken();
    time = dateTime.nextToken();
    stryear = new StringTokenizer(year, ".");
    while (stryear.hasMoreTokens())
      strbufyear = strbufyear + stryear.nextToken();

    strtime = new StringTokenizer(time, ":");
    String strhr, strmm, strss;

    strhr = strtime.nextToken();
    strmm = strtime.nextToken();
    strss = strtime.nextToken();

    int hrs = 0, mm = 0;

    // Clamp overflowing time fields.
    try {
      // A field at or past its limit is carried into the next larger field, and an hour reaching
      // 24 pins the time at 23:59:59.
      hrs = Integer.parseInt(strhr);
      mm = Integer.parseInt(strmm);

      if (Integer.parseInt(strss) >= 60) {
        mm++;
        strss = "00";
      }
      if (mm >= 60) {
        hrs++;
        strmm = "00";
      }
      if (hrs >= 24) {
        strhr = "23";
        strmm = "59";
        strss = "59";
      }
    } catch (Exception ex) {
    }

    strbuftime = strhr + strmm + strss;

    strbufyear = strbufyear + strbuftime.toString();

    strtime_curr = Long.parseLong(strbufyear);
    // The first run queries from its own time; each later run queries from the previous run's
    // time, so each run covers the span since the last one.
    if (!isfirst)
      strnew = Long.toString(strtime_prev);
    else {
      strnew = Long.toString(strtime_curr);
      isfirst = false;
    }
    strtime_prev = strtime_curr;
    strnew = strnew.trim();
    // Each output line is later split on '*', the character passed after -c.
    COMMAND = "cmd /c " + EgInstallInfo.getInstallDir()
        + "\\bin\\eldump -l security -K -a " + strnew + " -c * ";
    ArrayList resultList = this.egutil.getExecOutputLines(COMMAND);
    // Index 0 of the result is read as the stdout lines and index 1 as the stderr lines; with
    // fewer than two entries, null is returned and addtoTable turns it into zero counts.
    if (resultList == null || resultList.size() < 2)
      return processedValues;

    ArrayList stdOut = (ArrayList) resultList.get(0);
    ArrayList stdErr = (ArrayList) resultList.get(1);

    if (stdOut != null && stdOut.size() > 0) {

      try {

        int mm1 = stdOut.size();
        String keyword, sName, strDate, strDate1;

        String strcompname = "";
        
        ArrayList<String> hmAccLockoutList = new ArrayList<String>();

        for (i = 0; i < mm1; i++) {
          String src = (String) stdOut.get(i);
          StringTokenizer alerts = new StringTokenizer(src, "*");
          int count = alerts.countTokens();
          // A record needs at least eight '*' fields: date, time, source, type, category, event
          // id, account and computer; any further fields form the description.
          if (count < 8)
            continue;
          int ii = 1;

          strDate = alerts.nextToken();
          // The yyyyMMdd date field is rearranged to MM/dd/yyyy; a shorter field throws, and the
          // exception is logged by the catch below.
          strDate1 = strDate.substring(4, 6) + '/' + strDate.substring(6, 8)
              + '/' + strDate.substring(0, 4);

          strDate = alerts.nextToken();
          sName = alerts.nextToken();
          String type = alerts.nextToken();
          keyword = alerts.nextToken();

          String eventId = alerts.nextToken();

          strcompname = alerts.nextToken();

          StringTokenizer str = new StringTokenizer(strcompname, "\\");
          int st = str.countTokens();
          // Take the user name after the domain part, if any
          String userNm = str.nextToken();
          if ((st >= 2))
            userNm = str.nextToken();

          if (strcompname == null || strcompname.length() == 0) {
            strcompname = "N/A";
          }
          String strComputer = alerts.nextToken();

          String desc = "";
          // Tokens from the ninth on are joined with two leading spaces each, and '#' in the
          // output then becomes a carriage return.
          for (ii = 9; ii <= count; ii++) {
            desc = desc + "  " + alerts.nextToken();
          }

          desc = desc.replace('#', '\r');

          // Lengths are capped: account and computer at 127 characters, description at 1999,
          // source at 255 and category at 31.
          if (strcompname.length() > 127) {
            strcompname = strcompname.substring(0, 127);
          }
          if (strComputer.length() > 127) {
            strComputer = strComputer.substring(0, 127);
          }

          if (desc.length() > 2000) {
            desc = desc.substring(0, 1999);
          }
          if (sName.length() > 256) {
            sName = sName.substring(0, 255);
          }
          if (keyword.length() > 32) {
            keyword = keyword.substring(0, 31);
          }

          // The record string joins these fields with '~*~': type, MM/dd/yyyy time, source,
          // category, event id, description, account and computer.
          String keys = type + "~*~" + strDate1 + " " + strDate + "~*~" + sName
              + "~*~" + keyword + "~*~" + eventId + "~*~" + desc + "~*~"
              + strcompname + "~*~" + strComputer;
          
          // Event 644 with category Account Lockout is also kept for the shared lockout list.
          if(eventId.equalsIgnoreCase("644") && keyword.equalsIgnoreCase("Account Lockout")){                
            hmAccLockoutList.add(keys);              
          }

          Enumeration keysenum = filtersHash.keys();
          while (keysenum.hasMoreElements()) {

            String filterString = (String) keysenum.nextElement();
            // A record is filed under every filter it passes; type AuditSuccess counts as success
            // and every other type as failure.
            if (filterCondition(filterString, sName, eventId, userNm, desc)) {
              if (sidName != null && sidName.length() > 0)
                filterString = sidName + "+" + filterString;
              Vector successList = (Vector) securitySuccessLog
                  .get(filterString);
              if (successList == null)
                successList = new Vector();
              Vector failureList = (Vector) securityFailureLog
                  .get(filterString);
              if (failureList == null)
                failureList = new Vector();

              if (type.equalsIgnoreCase("AuditSuccess"))
                successList.add(keys);
              else
                failureList.add(keys);
              // Both maps get an entry for the filter even when only one list grew, so the count
              // loop finds both.
              securitySuccessLog.put(filterString, successList);
              securityFailureLog.put(filterString, failureList);
            }
          }

        }
        
        // This run's lockout records are appended to the shared list for this reportingName rather
        // than replacing earlier ones.
        synchronized(syncStr){
          ArrayList hmUserLockOutList = (ArrayList) repADUserLockOutTest.get(this.reportingName);        
          if(hmUserLockOutList  == null)
            hmUserLockOutList = new ArrayList();
          if(hmAccLockoutList != null && hmAccLockoutList.size() > 0)
            hmUserLockOutList.addAll(hmAccLockoutList);          
          repADUserLockOutTest.put(this.reportingName, hmUserLockOutList);    
        }

        // Counts are read under the same key used when filing but stored under the plain filter
        // name, which is what addtoTable looks up.
        processedValues = new Hashtable();
        double successEvents, failureEvents;

        Enumeration keysenum = filtersHash.keys();
        while (keysenum.hasMoreElements()) {
          String filterName = (String) keysenum.nextElement();
          String prefix = null;

          Vector successList;
          Vector failureList;
          
          if(sidName != null && sidName.length()>0){
          	 prefix = sidName+"+"+filterName;
          	 successList = (Vector) securitySuccessLog.get(prefix);
             failureList = (Vector) securityFailureLog.get(prefix);
          }
          else{
          	successList = (Vector) securitySuccessLog.get(filterName);
          	failureList = (Vector) securityFailureLog.get(filterName);
          }
          	
          successEvents = 0.0;
          failureEvents = 0.0;
          if (successList != null)
            successEvents = successList.size();
          ArrayList values = new ArrayList();
          values.add(new Double(successEvents));
          if (failureList != null)
            failureEvents = failureList.size();
          values.add(new Double(failureEvents));

          processedValues.put(filterName, values);

        }
      } catch (Exception e) {
        e.printStackTrace();
        logToErrorFile("WARN", "Agent", "SecurityLogTest error " + e.toString());
      }
    } else {
      // With no stdout, any stderr text is logged and null is returned.
      if (stdErr != null && stdErr.size() > 0)
        logToErrorFile("WARN", "Agent",
            "Security Log Test returns 0 measures with output " + stdErr);
    }
    return processedValues;
  }

  private void clear() {
    // Resets all per-run state; getMeasuresNT depends on the two string buffers starting empty.
    securitySuccessLog = new Hashtable();
    securityFailureLog = new Hashtable();
    searchHash = new Hashtable();
    strbufyear = "";
    strbuftime = "";

  }

  public void freeTest() {
    clear();
  }

  private int getCountValue() {

    // Picks the larger of EgMainAgent.evtCount and the integer mean of countList; for example,
    // samples 100, 200 and 300 with evtCount 50 give 600/3 = 200.
    int countVal = EgMainAgent.evtCount;
    int total = 0;
    if (countList.size() > 0) {
      for (int i = 0; i < countList.size(); i++) {
        total += ((Double) countList.get(i)).doubleValue();
      }
      total = (total / countList.size());

      if (countVal < total)
        countVal = total;
    }
    return countVal;
  }

  private void setCountValue(int retVal) {

    int sampleCount;

    // A zero or negative count stores evtCount instead; once six samples are held, the oldest is
    // dropped.
    if (retVal > 0)
      sampleCount = retVal;
    else
      sampleCount = EgMainAgent.evtCount;

    if (countList.size() < 6) {
      countList.add(new Double(sampleCount));
    } else {
      countList.remove(0);
      countList.add(new Double(sampleCount));
    }

  }

  private void executeQuery(String query, long lasttime) {
    // While executeRealQuery reports that the records may not reach back to lasttime, it retries
    // with a larger count, doubled up to 100000 and then grown by 100000 per try; for example
    // 30000, then 60000, then 120000 is over the cap so 160000.
    int countVal = getCountValue();

    ArrayList dataList = executeRealQuery(query, lasttime, countVal);
    boolean retVal = (Boolean) dataList.get(0);
    int linesHandled = (Integer) dataList.get(1);

    while (!retVal) {
      int tempVal = countVal * 2;
      if (tempVal > 100000) {
        countVal = countVal + 100000;
      } else {
        countVal = tempVal;
      }

      ArrayList dataList1 = executeRealQuery(query, lasttime, countVal);
      retVal = (Boolean) dataList1.get(0);
      linesHandled = (Integer) dataList1.get(1);

    }// end of while
    // The lines handled by the final query become the next sample for the count estimate.
    setCountValue(linesHandled);

  }

  private long cvtDateToLong(String st_date) {
    try {
      // Parses MM/dd/yyyy HH:mm:ss in the default time zone into epoch milliseconds; a parse
      // failure is printed and gives -1.
      st_date = st_date.trim();
      SimpleDateFormat date1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      ParsePosition pos = new ParsePosition(0);
      long res = date1.parse(st_date).getTime();
      return res;
    } catch (ParseException pe) {
      System.out.println(pe);
      return -1;

    }
  }

  private void addtoTable(Hashtable processedValues) {
    // Reports one measure pair per configured filter, with filterType supplying zeros for filters
    // that have no result.
    Enumeration keysenum = filtersHash.keys();
    ArrayList values = null;

    while (keysenum.hasMoreElements()) {
      String filterStr = (String) keysenum.nextElement();

      values = filterType(processedValues, filterStr);

      if (values != null && values.size() >= 2) {
        addNewMeasure(filterStr, values);
      }
    }
  }

  public void getMeasures2000() {
    clear();

    // Without a saved value, the first run starts now, so events logged before the test started
    // are not counted.
    if (firstTime && lastRunTime < 0) {
      firstTime = false;
      if (lastRunTime < 0)
        lastRunTime = System.currentTimeMillis();

    }

    firstTime = false;
    String COMMAND;
    // The script runs under cscript with verbose CSV output for the Security log; executeRealQuery
    // appends the record count after /R.
    String COMMAND1 = "cscript.exe "
        + EgMainAgent.strCScriptOptionalParamters + " ";
    COMMAND = EgInstallInfo.getInstallDir()
        + "\\bin\\eventquery.vbs /L Security  /v /fo csv /R ";

    executeQuery(COMMAND1 + COMMAND, lastRunTime);

  }

  /**
   * Runs the CSV query for countVal records, files the records newer than strTime per filter and
   * returns [done, lines handled]; done is false only when the oldest record returned is not older
   * than strTime and the output filled countVal lines.
   */
  private ArrayList executeRealQuery(String COMMAND, long strTime, int countVal) {
    ArrayList dataList = new ArrayList();
    String querycmd = null;
    Hashtable processedValues = null;
    EgUtilities egutil = EgUtilities.createInstance();

    querycmd = COMMAND + " " + countVal;
    String userNm = null;
    ArrayList resultList = null;

    // Taken before the command; lastRunTime is set to the time after the command, and the failure
    // exits put it back to this value.
    long tempLastRunTime = System.currentTimeMillis();

    if (encodingFormat != null && encodingFormat.length() > 0) {
      resultList = egutil.getExecOutputLines(querycmd, encodingFormat);
    } else {
      resultList = egutil.getExecOutputLines(querycmd);
    }

    lastRunTime = System.currentTimeMillis();

    if (resultList == null || resultList.size() < 2) {
        if (isHandleError)
          lastRunTime = tempLastRunTime;
      dataList.add(new Boolean(true));
      dataList.add(new Integer(0));
      return dataList;
    }

    ArrayList stdOut = (ArrayList) resultList.get(0);
    ArrayList stdErr = (ArrayList) resultList.get(1);
    // The first four lines are treated as header, so four or fewer lines hold no records.
    if (stdOut == null || stdOut.size() <= 4) {
      if (stdErr != null && stdErr.size() > 0)
        logToErrorFile("WARN", "Agent",
            "Security Log Test returns 0 measures with output " + stdErr);
      if (isHandleError)
        lastRunTime = tempLastRunTime;
      dataList.add(new Boolean(true));
      dataList.add(new Integer(0));
      return dataList;
    }

    // The oldest record comes last; if the last line does not start with a quote it is the tail of
    // a multi-line record, so earlier lines are prepended until the record's opening quote is
    // reached.
    String last_line = (String) (stdOut.get(stdOut.size() - 1));
    last_line = last_line.trim();

       
    if (!last_line.startsWith("\"")) {
      for (int k = (stdOut.size() - 2); k >= 0; k--) {
        String tempStr = (String) (stdOut.get(k));
        tempStr = tempStr.trim();
        last_line = (tempStr) + " " + last_line;
        if (last_line.startsWith("\"")) {
          break;
        }
      }
    }



    // With fewer than eight comma fields the oldest record cannot be read, and zero counts are
    // reported.
    StringTokenizer sTokens = new StringTokenizer(last_line, ",");
    int tot = sTokens.countTokens();
    if (tot < 8) {
        addtoTable(processedValues);
          if (isHandleError)
            lastRunTime = tempLastRunTime;
        dataList.add(new Boolean(true));
        dataList.add(new Integer(0));
        return dataList;
	  }
    // The type and event id fields are skipped to reach the date in the third field.
    sTokens.nextToken().trim().replace('"', ' ').trim();
    sTokens.nextToken().trim().replace('"', ' ').trim();
    String temp_str = sTokens.nextToken().trim().replace('"', ' ').trim();
    long tmpDate = cvtDateToLong(temp_str);
    // If even the oldest record is at or after strTime and at least countVal lines follow the
    // header, older unseen records may exist, so false is returned without counting anything.
    if ((tmpDate >= strTime) && ((stdOut.size() - 4) >= countVal)) {
      dataList.add(new Boolean(false));
      dataList.add(new Integer(0));
      return dataList;
    }

    int start_line = 4;
    int end_line = stdOut.size();

    // The newest record starts at line four; its date becomes the new lastRunTime, and the joined
    // line later becomes lastRecord.
    String first_line = (String) (stdOut.get(start_line));
    first_line = first_line.trim();

    // join continuation lines until the closing quote
    while ((!first_line.endsWith("\"")) && (++start_line < end_line)) {
      String tempStr = (String) (stdOut.get(start_line));
      tempStr = tempStr.trim();
      first_line = (first_line) + " " + (tempStr);
    }

    StringTokenizer sTokens_temp = new StringTokenizer(first_line, ",");
    tot = sTokens_temp.countTokens();
    if (tot < 8) {
      System.out.println(this.entity + " Problem with first line!!! "
          + first_line);
        if (isHandleError)
          lastRunTime = tempLastRunTime;
        dataList.add(new Boolean(true));
        dataList.add(new Integer(0));
        return dataList;
    }

    sTokens_temp.nextToken().trim().replace('"', ' ').trim();
    sTokens_temp.nextToken().trim().replace('"', ' ').trim();
    temp_str = sTokens_temp.nextToken().trim().replace('"', ' ').trim();
    lastRunTime = cvtDateToLong(temp_str);

    int i = 0;
    try {

      int mm1 = stdOut.size();
      StringTokenizer alerts;
      String keyword, userAccount, sName, strcompname, strDate;
      String type, desc;
      StringTokenizer str;
      String keys;
      String event_id;
      String tempString = "";
      
      ArrayList<String> hmAccLockoutList = new ArrayList<String>();
      
      for (i = 0; i < mm1; i++) {

        String src = (String) stdOut.get(i);
        src = src.trim();
        // Lines starting with these banner, header and no-records texts carry no event and are
        // skipped.
        if (src.length() == 0 || src.startsWith("Microsoft (R) Windows")
            || src.startsWith("Copyright (C)") || src.startsWith("\"Type\"")
            || src.startsWith("INFO: No records available")) {
          continue;
        } else {
          tempString = src;
          // join continuation lines until the closing quote
          while ((!tempString.endsWith("\"")) && (++i < mm1)) {
            String tempStr = (String) stdOut.get(i);
            tempStr = tempStr.trim();
            tempString = tempString + " " + tempStr;
          }
          src = tempString;
          alerts = new StringTokenizer(src, ",");

          if (alerts.countTokens() >= 8) {

            type = alerts.nextToken().trim().replace('"', ' ').trim();

            event_id = alerts.nextToken().trim().replace('"', ' ').trim();
            strDate = alerts.nextToken().trim().replace('"', ' ').trim();
            long strDateinLong = cvtDateToLong(strDate);
            // Records come newest first, so the first one older than strTime ends the scan; an
            // unparsable date gives -1, which also ends it for any clock-based strTime.
            if (strDateinLong < strTime) {
              lastRecord = first_line;
              break;
            } else if ((strDateinLong == strTime)
                && ((this.lastRecord == null) || (this.lastRecord.length() == 0) || (src.trim().equals(this.lastRecord.trim())))) {
              // At exactly strTime, records are counted until the previous run's newest line is
              // met again, or not at all when no lastRecord is known.
              lastRecord = first_line;
              break;
            }
            sName = alerts.nextToken().trim().replace('"', ' ').trim();
            strcompname = alerts.nextToken().trim().replace('"', ' ').trim();

            keyword = alerts.nextToken().trim().replace('"', ' ').trim();
            userAccount = alerts.nextToken().trim().replace('"', ' ').trim();

            // The description is the eighth field plus every later comma piece, rejoined with
            // commas so that commas inside it survive; quotes are then blanked.
            desc = alerts.nextToken().trim();

            while (alerts.hasMoreTokens()) {
              desc = desc + "," + alerts.nextToken().trim();
            }
            desc = desc.replace('"', ' ').trim();
            // An empty description becomes N/A.
            if (desc == null || desc.length() == 0) {
              desc = "N/A";
            }

            if (userAccount.length() > 127) {
              userAccount = userAccount.substring(0, 127);
            }
            if (strcompname.length() > 127) {
              strcompname = strcompname.substring(0, 127);
            }

            if (desc.length() > 2000) {
              desc = desc.substring(0, 1999);
            }

            if (sName.length() > 256) {
              sName = sName.substring(0, 255);
            }
            if (keyword.length() > 32) {
              keyword = keyword.substring(0, 31);
            }

            // The record string joins these fields with '~*~': type, date, source, category, event
            // id, description, account and computer.
            keys = type + "~*~" + strDate + "~*~" + sName + "~*~" + keyword
                + "~*~" + event_id + "~*~" + desc + "~*~" + userAccount + "~*~"
                + strcompname;

            // If the event id is 644 then store it for generating the Account
            // Lockout Failures Report Data
            if(event_id.equalsIgnoreCase("644") && keyword.equalsIgnoreCase("Account Lockout") )                
              hmAccLockoutList.add(keys);

            str = new StringTokenizer(userAccount, "\\");
            int st = str.countTokens();
            // Take the user name after the domain part, if any
            userNm = str.nextToken();
            if ((st >= 2))
              userNm = str.nextToken();

            Enumeration keysenum = filtersHash.keys();
            while (keysenum.hasMoreElements()) {
              String filterString = (String) keysenum.nextElement();
              if (filterCondition(filterString, sName, event_id, userNm, desc)) {

                Vector successList1;
                Vector failureList1;
                if(sidName != null && sidName.length()>0){
                	filterString = sidName+"+"+filterString;
                	successList1 = (Vector) securitySuccessLog.get(filterString);
                    if (successList1 == null)
                      successList1 = new Vector();
                    failureList1 = (Vector) securityFailureLog.get(filterString);
                    if (failureList1 == null)
                      failureList1 = new Vector();

                }
                else{
                	successList1 = (Vector) securitySuccessLog.get(filterString);
                    if (successList1 == null)
                      successList1 = new Vector();
                    failureList1 = (Vector) securityFailureLog.get(filterString);
                    if (failureList1 == null)
                      failureList1 = new Vector();
                }

                // Success is the literal Audit Success, a localized name from success_audit, or a
                // type containing Audit Success followed by a comma; anything else counts as
                // failure.
                if (type.equalsIgnoreCase("Audit Success")){
                  successList1.add(keys);
                }
                else if(success_audit.contains(type)){
                  successList1.add(keys);
                }
                else if(type.indexOf("Audit Success,") >=0){
                  successList1.add(keys);
                }
                else{
                  failureList1.add(keys);
                }

                securitySuccessLog.put(filterString, successList1);
                securityFailureLog.put(filterString, failureList1);
                
              }
            }
          }
        }
      }
            
      //Putting the Account LockOut values in Security Logs Test       
      synchronized (syncStr) {
        ArrayList hmUserLockOutList = (ArrayList) repADUserLockOutTest.get(this.reportingName);        
        if(hmUserLockOutList  == null)
          hmUserLockOutList = new ArrayList();
        if(hmAccLockoutList != null && hmAccLockoutList.size() > 0)
          hmUserLockOutList.addAll(hmAccLockoutList);
        
        repADUserLockOutTest.put(this.reportingName, hmUserLockOutList);
      }
      
      processedValues = new Hashtable();
      double successEvents, failureEvents;
      Vector successList;
      Vector failureList;
      String prefix = null;
      Enumeration keysenum = filtersHash.keys();
      while (keysenum.hasMoreElements()) {
        String filterName = (String) keysenum.nextElement();
        if(sidName != null && sidName.length()>0){
       	 prefix = sidName+"+"+filterName; 	 
         successList = (Vector) securitySuccessLog.get(prefix);
         failureList = (Vector) securityFailureLog.get(prefix);
        } else {
          successList = (Vector) securitySuccessLog.get(filterName);
          failureList = (Vector) securityFailureLog.get(filterName);
        }
        successEvents = 0.0;
        failureEvents = 0.0;

        if (successList != null)
          successEvents = successList.size();
        ArrayList values = new ArrayList();
        values.add(new Double(successEvents));

        if (failureList != null)
          failureEvents = failureList.size();
        values.add(new Double(failureEvents));

        processedValues.put(filterName, values);

      }
    } catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("WARN", "Agent", "SecurityLogTest error " + e.toString());
    }
    // lastRecord becomes the newest line even after an exception, and i, the index the loop
    // reached, is returned as the lines handled.
    lastRecord = first_line;
    addtoTable(processedValues);
    dataList.add(new Boolean(true));
    dataList.add(new Integer(i));
    return dataList;
  }

  private String convertDate() {
    Date nowDate = new Date();
    String dateNow = sdformat.format(nowDate);
    return dateNow;
  }
  
  /**
   * Loads the security event ids to be ignored from the
   * EVENTLOG_IGNORE_SOURCE section, at most once per cache interval.
   */
  private void getIgnoreEventIdList() {
    // The ini file is opened on every call, but the section is reparsed only when the cache
    // interval has passed since the last parse.
    IniFile testInfo = new IniFile(this.testInfoFile);
    
    if(System.currentTimeMillis() - eventSourceLastCheckTime < SecurityLogTest.eventSourceCacheTime)
      return;

    String[] securitySourceList = testInfo.getLinesUnderSubject("EVENTLOG_IGNORE_SOURCE");
    eventSourceLastCheckTime = System.currentTimeMillis();
    // A missing section empties the shared list.
    if(securitySourceList == null){
      SecurityLogTest.ignoreEventIdList = new ArrayList();
      return;
    }
    for (int i = 0; i < securitySourceList.length; i++){
      String secAttr = securitySourceList[i];
      
      // Only lines starting with security: (in any case) that contain '=' count; the text after
      // '=' is split on commas and trimmed, and each such line replaces the list, so the last one
      // wins.
      if(secAttr == null || !secAttr.toLowerCase().startsWith("security:"))
        continue;
      
      int indx = secAttr.indexOf("=");
      if(indx == -1)
        continue;
      
      String logAttr = secAttr.substring(indx + 1);
      SecurityLogTest.ignoreEventIdList = myTokenizer(logAttr, ",");
      
      if(SecurityLogTest.ignoreEventIdList == null)
        SecurityLogTest.ignoreEventIdList = new ArrayList();
    }
  }

  public void getMeasures2008() {
    clear();
    Hashtable processedValues = new Hashtable();
    // Without a saved value, the first run starts now, so events logged before the test started
    // are not counted.
    if (firstTime && lastRunTime < 0) {
      firstTime = false;
      if (lastRunTime < 0)
        lastRunTime = System.currentTimeMillis();

    }

    firstTime = false;
    // Taken before the query; an empty result puts lastRunTime back to this value.
    long tempLastRunTime = System.currentTimeMillis();

    // The parser gets logType, lastRunTime and lastRecord, and after the query it supplies the new
    // values of both; it is limited to getCountValue() events.
    EventQueryParser eqp = new EventQueryParser(logType, lastRunTime,
        lastRecord);
    eqp.setNumberOfEvents(getCountValue());

    if (encodingFormat != null && encodingFormat.length() > 0) {
      // Only three code pages are mapped to charsets for the parser: cp850 to ISO8859_3 for ITA
      // and ISO-8859-1 otherwise, Cp737 to ISO8859_7, and Cp866 to ISO-8859-5; any other encoding
      // is not passed on.
      if(encodingFormat.equalsIgnoreCase("cp850")){
        if(lang_code.equalsIgnoreCase("ITA"))
          eqp.setEncodingFormat("ISO8859_3");
        else
          eqp.setEncodingFormat("ISO-8859-1");
      }
      if(encodingFormat.equalsIgnoreCase("Cp737"))
        eqp.setEncodingFormat("ISO8859_7");
      
      if(encodingFormat.equalsIgnoreCase("Cp866"))
        eqp.setEncodingFormat("ISO-8859-5");
    }

    eqp.executeQuery();
    lastRunTime = eqp.getLastRunTime();
    lastRecord = eqp.getLastRecord();

    ArrayList recordList = eqp.getRecordList();
    // With no records, every filter reports zero, lastRunTime is restored, evtCount is stored as
    // the sample and the ignored-event map is emptied.
    if (recordList == null) {
      addtoTable(processedValues);
      if (isHandleError)
        lastRunTime = tempLastRunTime;
      setCountValue(0);
      SecurityLogTest.ignoredSecurityEventHash.put(this.reportingName, new Hashtable());
      return;
    }

    int len = recordList.size();
    if (len == 0) {
      addtoTable(processedValues);
      if (isHandleError)
        lastRunTime = tempLastRunTime;
      setCountValue(0);
      SecurityLogTest.ignoredSecurityEventHash.put(this.reportingName, new Hashtable());
      return;
    }

    int finallen = len;
    // The record count becomes the next sample for getCountValue.
    setCountValue(finallen);
    
    ArrayList  hmADLockOutList = new ArrayList();
    ArrayList hmADGPAudit = new ArrayList();
    
    String keys1, type, computerName, sName, keyword, desc;
    String username, path, event_id;
    
    Hashtable ignoredSecurityEventHash = new Hashtable();

    //retrieve the remote/ignoring event list 
    this.getIgnoreEventIdList();

    for (int i = 0; i < len; i++) {
      String record = (String) recordList.get(i);

      ArrayList tList = new ArrayList();
      // Each record holds '~*~'-separated fields: type, computerName, source, category, event id,
      // description, user and path; at least eight fields are required.
      tList = myTokenizer(record, "~*~");
      type = (String) tList.get(0);
      computerName = (String) tList.get(1);
      sName = (String) tList.get(2);
      
      // Hyphens in a source name become spaces when the first hyphen is not at position 0; for
      // example, a-b-c becomes a b c.
      if(sName.indexOf("-") >0){
      	sName = sName.replace('-',' ');
      }
      keyword = (String) tList.get(3);
      event_id = (String) tList.get(4);
      desc = (String) tList.get(5);
      username = (String) tList.get(6);
      path = (String) tList.get(7);
      Enumeration keysenum = filtersHash.keys();

      if (username.length() > 127) {
        username = username.substring(0, 127);
      }
      if (path.length() > 127) {
        path = path.substring(0, 127);
      }
      if (desc.length() > 2000) {
        desc = desc.substring(0, 1999);
      }
      if (sName.length() > 256) {
        sName = sName.substring(0, 255);
      }
      if (keyword.length() > 32) {
        keyword = keyword.substring(0, 31);
      }
      
      keys1 = type + "~*~" + computerName + "~*~" + sName + "~*~" + keyword
          + "~*~" + event_id + "~*~" + desc + "~*~" + username + "~*~" + path;

      String eventId = event_id.trim();
      // add to ignored
      if(SecurityLogTest.ignoreEventIdList.indexOf(eventId) > -1){
        
            // Ignored ids are only collected per id into the ignored map; they are neither
            // classified nor tested against any filter.
            String log = computerName + "~*~" + desc + "~*~" + username + "~*~" + path;
    
            ArrayList list = (ArrayList)ignoredSecurityEventHash.get(eventId);
            if (list == null)
              list = new ArrayList();
            list.add(log);
            ignoredSecurityEventHash.put(eventId, list);
      } else {
        
        // 644 is a lockout on any OS, 4625 with category Account Lockout is one on names
        // containing 2003, 2008, 2012, 2016 or 2019, and 4740 with User Account Management is one
        // only on the last four.
        if ((eventId.equalsIgnoreCase("644"))
            || (eventId.equalsIgnoreCase("4625") && OSName.indexOf("2003") > -1 && keyword.equalsIgnoreCase("Account Lockout"))) {
          hmADLockOutList.add(keys1);
        } else if ((OSName.indexOf("2008") > -1 || OSName.indexOf("2012") > -1 || OSName.indexOf("2016") > -1 || OSName.indexOf("2019") > -1) &&
                 eventId.equalsIgnoreCase("4740") && keyword.equalsIgnoreCase("User Account Management")){
            hmADLockOutList.add(keys1);
        } else if((OSName.indexOf("2008") > -1 || OSName.indexOf("2012") > -1 || OSName.indexOf("2016") > -1 || OSName.indexOf("2019") > -1) &&
            eventId.equalsIgnoreCase("4625") && keyword.equalsIgnoreCase("Account Lockout")){
          hmADLockOutList.add(keys1);
        } else if (eventId.equalsIgnoreCase("5137")|| eventId.equalsIgnoreCase("5136") || eventId.equalsIgnoreCase("5141")){
          // Ids 5136, 5137 and 5141 go to the group-policy audit list.
          hmADGPAudit.add(keys1);
        }

        // keysenum was taken once for this record; lockout and policy records are still tested
        // against the filters and counted.
        while (keysenum.hasMoreElements()) {
          String filterName = (String) keysenum.nextElement();
          if (filterCondition(filterName, sName, eventId, username, desc)) {

            Vector successEvents;
            Vector failureEvents;

            if(sidName != null && sidName.length()>0){
            	 filterName = sidName+"+"+filterName;      	 
                 successEvents = (Vector) securitySuccessLog.get(filterName);
                 failureEvents = (Vector) securityFailureLog.get(filterName);
            }
            else{
            	 successEvents = (Vector) securitySuccessLog.get(filterName);
                 failureEvents = (Vector) securityFailureLog.get(filterName);

            }
            
            if (successEvents == null)
              successEvents = new Vector();
            if (failureEvents == null)
              failureEvents = new Vector();

            if (type.equalsIgnoreCase("Audit Success"))
              successEvents.add(keys1);
            else if (success_audit.contains(type))
              successEvents.add(keys1);
            else if (type.indexOf("Audit Success,") >= 0)
              successEvents.add(keys1);
            else
              failureEvents.add(keys1);

            securitySuccessLog.put(filterName, successEvents);
            securityFailureLog.put(filterName, failureEvents);
          }

        }
      } 
    } // end of inner for
    
    if(ignoredSecurityEventHash == null)
      ignoredSecurityEventHash = new Hashtable();
    
    // The static entry is replaced, so it holds only this run's ignored events.
    SecurityLogTest.ignoredSecurityEventHash.put(this.reportingName, ignoredSecurityEventHash);
    
    // Lockout and group-policy records are appended to the shared lists under syncStr.
    synchronized (syncStr) {
      ArrayList hmUserLockOutList = (ArrayList) repADUserLockOutTest.get(this.reportingName);        
      if(hmUserLockOutList == null){
        hmUserLockOutList = new ArrayList();
      }
      if(hmADLockOutList != null && hmADLockOutList.size() > 0){
         hmUserLockOutList.addAll(hmADLockOutList);
      }

        repADUserLockOutTest.put(this.reportingName, hmUserLockOutList);

        ArrayList hmGroupPolicyList = (ArrayList) repADGPAuditTest.get(this.reportingName);
        if(hmGroupPolicyList == null){
          hmGroupPolicyList = new ArrayList();
        }
        if(hmADGPAudit != null && hmADGPAudit.size() > 0){
          hmGroupPolicyList.addAll(hmADGPAudit);
        }
        repADGPAuditTest.put(this.reportingName,hmGroupPolicyList);
      } 

      // The lists are read under the key they were filed under, and each filter's pair is stored
      // under its plain name for addtoTable.
      double successEvents, failureEvents;
      Vector successList;
      Vector failureList;
      String prefix = null;
      Enumeration keysenum = filtersHash.keys();
      while (keysenum.hasMoreElements()) {
        String filterName = (String) keysenum.nextElement();
        if(sidName != null && sidName.length()>0){
       	   prefix  = sidName + "+" + filterName;	
           successList = (Vector) securitySuccessLog.get(prefix);
           failureList = (Vector) securityFailureLog.get(prefix);
        }else{
        	 successList = (Vector) securitySuccessLog.get(filterName);
             failureList = (Vector) securityFailureLog.get(filterName);
        }
       
        successEvents = 0.0;
        failureEvents = 0.0;

        if (successList != null)
          successEvents = successList.size();
        ArrayList values = new ArrayList();
        values.add(new Double(successEvents));

        if (failureList != null)
          failureEvents = failureList.size();
        values.add(new Double(failureEvents));

        processedValues.put(filterName, values);

      }

      addtoTable(processedValues);
    }
  
  private static ArrayList myTokenizer(String str, String gdelim) {
    // Splits on the whole delimiter string rather than its characters, trims each piece and keeps
    // empty pieces, so a~*~~*~b gives three pieces with an empty middle one; null or empty input
    // gives an empty list.
    int i = 0;
    int tklen;
    if (str == null || str.length() == 0) {
      return new ArrayList();
    } else {
      ArrayList list = new ArrayList();
      String tk = null;
      int start = 0;
      tklen = gdelim.length();
      while ((i = str.indexOf(gdelim, start)) >= 0) {
        tk = str.substring(start, i).trim();
        list.add(tk);
        start = i + tklen;
      }
      tk = str.substring(start).trim();
      list.add(tk);
      return list;
    }
  }

  /**
   * Matches a description against a pattern in which * stands for any text, ignoring case: a lone
   * * matches everything, a pattern without * must equal the whole line, and otherwise the pieces
   * between stars must appear in order, anchored at the start or end when the pattern does not
   * begin or end with *.
   */
  public boolean isDescMatch(String logLine, String regExp) {
    if (regExp.equals("*"))
      return true;

    if (regExp.indexOf("*") < 0) {
      return logLine.equalsIgnoreCase(regExp);
    }

    String rest;
    boolean match = false;
    boolean startsWith = false;
    boolean endsWith = false;

    // Compare in lowercase.
    String tRegExp = regExp.toLowerCase();
    String tLogLine = logLine.toLowerCase();

    ArrayList compareList = null;
    String splits[] = null;
    int numSplits = 0;

    // Parsed patterns stay in searchHash as [startsWith, endsWith, pieces] until the next reset.
    compareList = (ArrayList) searchHash.get(tRegExp);

    if (compareList != null && compareList.size() >= 3) {
      startsWith = ((Boolean) compareList.get(0)).booleanValue();
      endsWith = ((Boolean) compareList.get(1)).booleanValue();

      splits = (String[]) compareList.get(2);

      if (splits == null || splits.length < 1)
        return false;

      numSplits = splits.length;
    } else {

      compareList = new ArrayList();
      if (!tRegExp.startsWith("*"))
        startsWith = true;
      if (!tRegExp.endsWith("*"))
        endsWith = true;

      compareList.add(new Boolean(startsWith));
      compareList.add(new Boolean(endsWith));

      StringTokenizer tk = new StringTokenizer(tRegExp, "*");
      numSplits = tk.countTokens();
      splits = new String[numSplits];
      // A pattern made only of stars has no pieces and never matches; such a pattern is not
      // cached.
      if (numSplits <= 0)
        return false;
      for (int i = 0; i < numSplits; i++)
        splits[i] = tk.nextToken();
      compareList.add(splits);
      searchHash.put(tRegExp, compareList);
    }
    System.out.println("Checking " + startsWith + " " + endsWith + " "
        + splits[0]);
    int index = 0;
    // Get the first token. (must).
    if (startsWith) {
      if (!(tLogLine.startsWith(splits[0])))
        return false;
    }
    if (endsWith) {
      if (!(tLogLine.endsWith(splits[numSplits - 1])))
        return false;
    }

    int currIndex = 0;
    String currGroup;
    rest = tLogLine;
    match = false;
    // All split strings must appear in order, irrespective of * before or
    // after those values.
    for (int i = 0; i < numSplits; i++) {
      // Example: logon*failed* against logon attempt failed passes the start check on logon, then
      // finds failed in the text after it, so it matches; failed logon fails the start check.
      currGroup = splits[i];
      if ((index = rest.indexOf(currGroup)) == -1)
        return false;
      else
        match = true;
      currIndex = index + currGroup.length();

      rest = new String(rest.substring(currIndex));
    }
    return match;
  }
}
