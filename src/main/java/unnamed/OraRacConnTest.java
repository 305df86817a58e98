/*
 * Polls an Oracle cluster's gv$session view on each computeMeasures call and turns the rows into
 * per-user session counts plus a "Summary" row, each handed to addNewMeasure. The constructor
 * reads the connection parameters and picks a query by numOutputFields: a per-session join with
 * gv$sql, or a grouped login count. The row handling is picked by measureCount: the detailed path
 * builds separator-joined detail strings, files them into per-status Hashtables keyed by user and
 * counts them, while the grouped path adds up tot_login per user. prevInfoList keeps the keys of
 * the last successful poll, so a poll with a null connection or a failed query reports -1 for each
 * of them. fieldSep is static and filled once under a lock shared by all instances.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class OraRacConnTest extends GenericTest {
  private String user = new String("");
  private String passwd = new String("");
  private String oraSid = new String("");
  private String query = new String("");
  /**
   * Comma, colon or semicolon separated user names to skip; the constructor turns a missing value,
   * "NULL" or "none" into an empty string.
   */
  private String excludeUser = "none";
  /**
   * Lower-cased names from setExcludeUser; each row's user is lower-cased before the lookup, so
   * matching ignores case.
   */
  private ArrayList al_excludeUsers = new ArrayList();
  /**
   * False when servicename is missing, "NULL", "none" or empty; passed with serviceName to
   * ConnectionManager.
   */
  private boolean service = true;
  private String serviceName = "";

  /**
   * Static, so every instance shares one separator; it stays empty until the first constructor
   * fills it from EgTesterInfo.
   */
  private static String fieldSep = new String("");
  /**
   * Lock object used only for the one-time fieldSep initialisation.
   */
  private static String sync0 = new String("x");
  /**
   * "-" means the version is not read yet; after a read it holds the text before the first dot,
   * e.g. "11.2.0.4.0" becomes "11".
   */
  private String oracleVersion = "-";

  /**
   * These seven tables map a user name to an ArrayList of detail strings with the status field
   * removed; freeTest replaces each with an empty table.
   */
  public Hashtable activeDDHash = new Hashtable();
  public Hashtable inactiveDDHash = new Hashtable();
  public Hashtable killedDDHash = new Hashtable();
  public Hashtable cachedDDHash = new Hashtable();
  public Hashtable snipedDDHash = new Hashtable();
  public Hashtable blockedDDHash = new Hashtable();
  public Hashtable backgroundDDHash = new Hashtable();

  /**
   * Maps a blocked session id to its blocking session id; computeMeasures makes a new empty table
   * at the start of each poll.
   */
  public Hashtable blockerTable = null;
  private static final double DEFAULT_MINUS_ONE = -1;
  /**
   * Keys reported by the last successful poll, used to report -1 for each of them when the next
   * poll fails.
   */
  private ArrayList prevInfoList = new ArrayList();
  /**
   * Stays 0 until a version with a dot is read; becomes 8 when the text before the dot is not a
   * number.
   */
  private int oraVersion = 0;

  public OraRacConnTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    isDynamicInfoTest = true;
    user = getValueForParam("username");
    passwd = getValueForParam("password");
    oraSid = getValueForParam("orasid");
    excludeUser = getValueForParam("exclude_user");
    serviceName = getValueForParam("servicename");

    // The literal "NULL" or "none", in any case, is treated the same as a missing parameter.
    if((user == null) || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
      user = "";
    }

    if((passwd == null) || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
      passwd = "";
    }

    if((oraSid == null) || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
      oraSid = "";
    }

    if((excludeUser == null) || excludeUser.equalsIgnoreCase("NULL") || excludeUser.equalsIgnoreCase("none")) {
      excludeUser = "";
    }

    if((serviceName == null) || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || (serviceName.length() == 0)) {
      service = false;
    }

    StringBuffer buf = new StringBuffer();

    // Detailed query, 14 columns: column 12 is blocking_session, 13 is sql_fulltext and 14 is the
    // literal 'DB0' joined to inst_id. The left outer join keeps sessions with no matching cursor.
    if(numOutputFields > 3) {
      buf.append("select  se.status, se.type, se.sid, se.serial#, se.username, se.osuser,se.machine, se.terminal, se.program, se.module, se.last_call_et,se.blocking_session, sq.sql_fulltext ,'DB0'||se.inst_id  from  gv$session se left outer join gv$sql sq on se.inst_id=sq.inst_id and se.sql_address = sq.address and se.sql_id = sq.sql_id and se.sql_child_number = sq.child_number and  se.sql_hash_value = sq.hash_value order by 1,2");
    } else {
      // Grouped query: one row per instance, user, status, program and machine, with the count
      // under the alias tot_login; rows are later read by alias.
      buf.append(" select 'DB0'||inst_id inst_id,username, count(username) tot_login, status, program, machine ");
      buf.append("  from gv$session group by inst_id,username, status, program, machine ");
    }

    query = buf.toString();

    // The outer check skips the lock once fieldSep is set; the inner check makes sure only the
    // first thread to take the lock assigns it.
    if(fieldSep.length() == 0) {
      synchronized(sync0) {
        if(fieldSep.length() == 0) {
          fieldSep = new EgTesterInfo("agent").getDDSeparator1();
        }
      }
    }

    needAgentlessDD = true;
  }

  @Override
  public void computeMeasures(Hashtable visibleInstanceIds) {
    String dbId = "";
    String prog = "";
    String machine = "";
    String status = "";
    String usrId = null;
    String tmpStr = null;

    int curLogin = 0;
    int totLogin = 0;

    int cnt = 0;
    int activeCnt = 0;
    int inActiveCnt = 0;
    int killedCnt = 0;
    int cachedCnt = 0;
    int snipedCnt = 0;
    int blockedCnt = 0;
    int backgroundCnt = 0;

    double totAll = 0;
    double totActive = 0;
    double totInactive = 0;
    double totKilled = 0;
    double totCached = 0;
    double totSniped = 0;
    double totBlocked = 0;
    double totBackground = 0;

    ArrayList tmpAL = new ArrayList();
    ArrayList measureList = null;

    Hashtable measureHash = new Hashtable();

    ArrayList userDDList = new ArrayList();

    // A fresh table each poll keeps blocker pairs from an earlier poll out of this one.
    blockerTable = new Hashtable();

    Statement stmt = null;
    ResultSet rs = null;

    if(excludeUser != null) {
      // Re-parses the exclusion list on every poll; an empty string gives an empty list.
      setExcludeUser(excludeUser);
    }

    Connection oraClstrConn = null;

    try {
      System.out.println("OraRacConnTest Before getting connection targetHost:" + targetHost + " CurrentTime:" + new Date());
      // If this throws, the method returns with nothing reported, while a null connection below
      // still reports -1 for the previous keys.
      oraClstrConn = ConnectionManager.getOraClstrConn(entity,targetHost,portNo,oraSid,service,serviceName,user,passwd,debug);
    } catch(Exception e) {
      e.printStackTrace();
      return;
    }

    if(oraClstrConn == null) {
      System.out.println("OraRacConnTest connection is null targetHost:" + targetHost + " CurrentTime:" + new Date());
      logToErrorFile("[OraRacDBTmeSpntTest] compute Measure()","database conn is null ","TargetHost"+ targetHost);

      // Each key from the last successful poll gets measureCount values of -1.
      for(int i = 0; i < prevInfoList.size(); i++) {
        tmpAL = new ArrayList();
        String tmpInfo = (String)prevInfoList.get(i);

        for(int c = 0; c < measureCount; c++) {
          tmpAL.add(new Double(-1));
        }

        System.out.println("Adding MeasureList :" + tmpAL);

        addNewMeasure(tmpInfo,tmpAL);
      }

      return;
    }

    System.out.println("OraRacConnTest connection established targetHost:" + targetHost + " CurrentTime:" + new Date());
    // get oracle version
    Statement versionStmt = null;
    System.out.println("OraRacConnTest statement is created targetHost:" + targetHost + " CurrentTime:" + new Date());
    System.out.println("OraRacConnTest before executing query targetHost:" + targetHost + " CurrentTime:" + new Date());

    ResultSet tmpRS = null;
    System.out.println("OraRacConnTest after executing query targetHost:" + targetHost + " CurrentTime:" + new Date());

    String tmpQry = null;

    // Runs only for the detailed query and only while oracleVersion is still "-", so a successful
    // read is not repeated on later polls.
    if(numOutputFields > 3 && oracleVersion.equals("-")) {
      try {
        tmpQry = "select version from v$instance";

        try {
          versionStmt = oraClstrConn.createStatement();
        } catch(Exception exp1) {
          exp1.printStackTrace();
          logToErrorFile("Error :",entity + " Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName, exp1.toString());
          closeConn(oraClstrConn);
          return;
        }

        tmpRS = versionStmt.executeQuery(tmpQry);

        if(tmpRS.next()) {
          oracleVersion = tmpRS.getString(1);

          // Keeps the major number only: "9.2.0.8.0" gives "9" and oraVersion 9; a version without
          // a dot leaves oraVersion unchanged.
          if((oracleVersion != null) && (oracleVersion.trim().length() > 0) && (oracleVersion.indexOf(".") > -1)) {
            oracleVersion = oracleVersion.substring(0,oracleVersion.indexOf("."));

            try {
              oraVersion = Integer.parseInt(oracleVersion);
            } catch(Exception exp) {
              oraVersion = 8;
            }
          }

          // For version 9 the query is replaced for the life of this object with a 13-column form
          // that has no blocking_session; it joins on the previous SQL address or hash when the
          // current one is '00' or 0, and blockers then come from v$lock below.
          if(oraVersion == 9) {
            query = "select se.status, se.type , se.sid, se.serial#, se.username, se.osuser, se.machine, se.terminal, se.program, se.module, se.last_call_et, sq.sql_text,'DB0'||se.inst_id from gv$session se left outer join gv$sql sq on decode(se.sql_address,'00',se.prev_sql_addr,se.sql_address)=sq.address and decode(se.sql_hash_value,0, se.prev_hash_value, se.sql_hash_value)=sq.hash_value order by se.status, se.sid";
          }
        }

        System.out.println(" oracleVersion :" + oracleVersion);
      } catch(Exception exp) {
        System.out.println("Cann't find Oracle version in OraRacConnTest .....");
        exp.printStackTrace();
        closeConn(oraClstrConn);
        return;
      } finally {
        try {
          if(tmpRS != null) {
            tmpRS.close();
            tmpRS = null;
          }

          if(versionStmt != null) {
            versionStmt.close();
            versionStmt = null;
          }
        } catch(Exception ex) {}
      }
    }

    // blocked /blocker for OracleDB9i
    if(numOutputFields > 3 && oraVersion == 9) {
      Statement blockerStmt = null;

      try {
        // Self-join of v$lock: lock1 holds a lock with block = 1 and lock2 requests the same
        // id1/id2, giving pairs of waiting sid and holding sid.
        tmpQry = "SELECT /*+ORDERED */lock2.sid, lock1.sid AS blockers FROM v$lock lock1 INNER JOIN v$lock lock2 ON lock1.id1 = lock2.id1  AND	lock1.id2 = lock2.id2  WHERE lock1.block = 1 and lock2.request > 0";

        try {
          blockerStmt = oraClstrConn.createStatement();
        } catch(Exception exp1) {
          exp1.printStackTrace();
          logToErrorFile("Error :",entity + " Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName, exp1.toString());
          closeConn(oraClstrConn);
          return;
        }

        tmpRS = blockerStmt.executeQuery(tmpQry);

        while(tmpRS.next()) {
          String blockedSessId = tmpRS.getString(1);
          String blockerSessId = tmpRS.getString(2);
          // A waiter held up by several holders keeps only the last holder read, since put
          // replaces the earlier entry.
          blockerTable.put(blockedSessId,blockerSessId);
        }
      } catch(Exception exp) {
        // A failure here only prints a message; the poll goes on with whatever pairs were read.
        System.out.println("OraRacConnsTest:Exception while getting blocked / blocking session");
      } finally {
        try {
          if(tmpRS != null) {
            tmpRS.close();
            tmpRS = null;
          }

          if(blockerStmt != null) {
            blockerStmt.close();
            blockerStmt = null;
          }
        } catch(Exception ie) {}
      }
    }

    try {
      stmt = oraClstrConn.createStatement();
    } catch(Exception exp) {
      exp.printStackTrace();
      logToErrorFile("Error :",entity + " Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName, exp.toString());
      closeConn(oraClstrConn);
      return;
    }

    try {
      rs = stmt.executeQuery(query);

      // Detailed handling, based on measureCount rather than on the numOutputFields test that
      // chose the query.
      if(measureCount > 3) {
        ResultSetMetaData rsmd = rs.getMetaData();
        int numCols = rsmd.getColumnCount();
        Hashtable allUserHash = new Hashtable();
        Hashtable blockedUserHash = new Hashtable();
        Set removeDup1Set = new TreeSet();

        while(rs.next()) {
          StringBuffer infoBuf = new StringBuffer();
          boolean needToAdd = false;
          boolean isBackground = false;

          status = rs.getString(1);

          String type = rs.getString(2);
          String sess = rs.getString(3);
          String serial = rs.getString(4);
          usrId = rs.getString(5);
          String osUser = "";
          String sql = "";

          // In both layouts this reads the last column, the 'DB0' instance label, and it becomes
          // the second field of the detail string.
          if(numCols > 13) {
            sql = rs.getString(14);
          } else {
            sql = rs.getString(13);
          }

          // Background sessions are grouped under the pseudo user "_BACKGROUND" even when their
          // username is null; other sessions without a username are skipped.
          if((type != null) && type.equalsIgnoreCase("BACKGROUND")) {
            usrId = "_BACKGROUND";
            isBackground = true;
          } else if((usrId == null) || usrId.equalsIgnoreCase("null") || (usrId.length() == 0)) {
            continue;
          }

          // Runs after the background mapping, so "_background" in the exclusion list drops all
          // background sessions.
          if(al_excludeUsers.contains(usrId.toLowerCase())) {
            continue;
          }

          // gv$session is joined to gv$sql, so one session can come back once per matching cursor;
          // only the first row per sid is kept. The key is the sid with the instance id, so equal
          // sids on two instances stay separate.
          String dupKey = sess + fieldSep + rs.getString(numCols);

          if(removeDup1Set.contains(dupKey)) {
            continue;
          }

          removeDup1Set.add(dupKey);

          if((serial == null) || serial.equalsIgnoreCase("null") || (serial.length() == 0)) {
            serial = "-";
          }

          if(isBackground) {
            // The first field decides the bucket in the split below: "BACKGROUND" for background
            // sessions whatever their status, otherwise the session status.
            infoBuf.append(type + fieldSep);
          } else {
            infoBuf.append(status + fieldSep);
          }

          // The sid and serial are cut to 32 characters by checkSize.
          infoBuf.append(sql + fieldSep + checkSize(sess,32) + fieldSep + checkSize(serial,32) + fieldSep);

          if(numCols > 13) {
            // 14-column layout: appends columns 6 to 13 (osuser to sql_fulltext) and leaves out
            // the last column; a non-"-" blocking_session at column 12 records the blocker and
            // marks the row blocked. Limits are 128 for columns 6 to 10, 32 for 11 and 12, and
            // 2048 for 13.
            for(int i = 6; i <= numCols - 1; i++) {
              tmpStr = rs.getString(i);

              if(tmpStr == null) {
                tmpStr = "-";
              } else if((tmpStr.trim().length() == 0) || tmpStr.equalsIgnoreCase("null") || tmpStr.equalsIgnoreCase("unknown")) {
                tmpStr = "-";
              }

              if(i == (numCols - 2) && !tmpStr.equals("-")) {
                blockerTable.put(sess,tmpStr);
                needToAdd = true;
              }

              if(!tmpStr.equals("-")) {
                if((i == 6) || (i == 7) || (i == 8) || (i == 9) || (i == 10)) {
                  tmpStr = checkSize(tmpStr,128);
                } else if((i == 11) || (i == 12)) {
                  tmpStr = checkSize(tmpStr,32);
                } else if(i == 13) {
                  tmpStr = checkSize(tmpStr,2048);
                }
              }

              infoBuf.append(tmpStr);

              if(i != (numCols - 1)) {
                infoBuf.append(fieldSep);
              }
            }
          } else if(numCols > 12) {
            // 13-column layout: appends columns 6 to 11 (osuser to last_call_et), then the blocker
            // found through v$lock or "-", then the SQL text from column 12 cut to 2048.
            for(int i = 6; i <= numCols - 2; i++) {
              tmpStr = rs.getString(i);

              if(tmpStr == null) {
                tmpStr = "-";
              } else if((tmpStr.trim().length() == 0) || tmpStr.equalsIgnoreCase("null") || tmpStr.equalsIgnoreCase("unknown")) {
                tmpStr = "-";
              }

              if(!tmpStr.equals("-")) {
                if((i == 6) || (i == 7) || (i == 8) || (i == 9) || (i == 10)) {
                  tmpStr = checkSize(tmpStr,128);
                } else if(i == 11) {
                  tmpStr = checkSize(tmpStr,32);
                }
              }

              infoBuf.append(tmpStr);
              infoBuf.append(fieldSep);
            }

            tmpStr = "-";

            if(blockerTable.containsKey(sess)) {
              tmpStr = (String)blockerTable.get(sess);
              needToAdd = true;
            }

            infoBuf.append(checkSize(tmpStr,32));
            infoBuf.append(fieldSep);
            tmpStr = rs.getString(numCols - 1);

            if(tmpStr == null) {
              tmpStr = "-";
            }

            infoBuf.append(checkSize(tmpStr,2048));
          }

          // Every kept row goes into allUserHash, and blocked rows also into blockedUserHash, so a
          // blocked session counts both in its status bucket and as blocked.
          if(allUserHash.containsKey(usrId)) {
            ArrayList tmpAL1 = (ArrayList)allUserHash.get(usrId);
            tmpAL1.add(infoBuf.toString());
            allUserHash.put(usrId,tmpAL1);
          } else {
            ArrayList tmpAL1 = new ArrayList();
            tmpAL1.add(infoBuf.toString());
            allUserHash.put(usrId,tmpAL1);
          }

          if(needToAdd) {
            if(blockedUserHash.containsKey(usrId)) {
              ArrayList tmpAL1 = (ArrayList)blockedUserHash.get(usrId);
              tmpAL1.add(infoBuf.toString());
              blockedUserHash.put(usrId,tmpAL1);
            } else {
              ArrayList tmpAL1 = new ArrayList();
              tmpAL1.add(infoBuf.toString());
              blockedUserHash.put(usrId,tmpAL1);
            }
          }
        }

        for(Iterator it = allUserHash.keySet().iterator(); it.hasNext();) {
          usrId = (String)it.next();
          ArrayList tmpRowsAL = (ArrayList)allUserHash.get(usrId);

          if((tmpRowsAL == null) || (tmpRowsAL.size() == 0)) {
            continue;
          }

          ArrayList activeAL = new ArrayList();
          ArrayList inActiveAL = new ArrayList();
          ArrayList killedAL = new ArrayList();
          ArrayList cachedAL = new ArrayList();
          ArrayList snipedAL = new ArrayList();
          ArrayList blockedAL = new ArrayList();
          ArrayList backgroundAL = new ArrayList();

          for(int p = 0; p < tmpRowsAL.size(); p++) {
            String oneStr = (String)tmpRowsAL.get(p);
            // Splits off the first field: "ACTIVE<sep>rest" puts "rest" into the active list.
            String status1 = oneStr.substring(0,oneStr.indexOf(fieldSep));
            oneStr = oneStr.substring(oneStr.indexOf(fieldSep) + fieldSep.length());

            if(status1.equalsIgnoreCase("BACKGROUND")) {
              backgroundAL.add(oneStr);
            } else if(status1.equalsIgnoreCase("ACTIVE")) {
              activeAL.add(oneStr);
            } else if(status1.equalsIgnoreCase("INACTIVE")) {
              inActiveAL.add(oneStr);
            } else if(status1.equalsIgnoreCase("KILLED")) {
              killedAL.add(oneStr);
            } else if(status1.equalsIgnoreCase("CACHED")) {
              cachedAL.add(oneStr);
            } else if(status1.equalsIgnoreCase("SNIPED")) {
              // Any other status value is dropped here and so is not counted.
              snipedAL.add(oneStr);
            }
          }

          if(blockedUserHash.containsKey(usrId)) {
            ArrayList blockedUserAL = (ArrayList)blockedUserHash.get(usrId);

            if((blockedUserAL != null) && (blockedUserAL.size() > 0)) {
              for(int p = 0; p < blockedUserAL.size(); p++) {
                String oneStr = (String)blockedUserAL.get(p);
                // Blocked detail strings also lose their first field, to match the other lists.
                oneStr = oneStr.substring(oneStr.indexOf(fieldSep) + fieldSep.length());
                blockedAL.add(oneStr);
              }
            }
          }

          // Only users seen in this poll get new lists; users absent now keep their older lists
          // until freeTest.
          activeDDHash.put(usrId,activeAL);
          inactiveDDHash.put(usrId,inActiveAL);
          killedDDHash.put(usrId,killedAL);
          cachedDDHash.put(usrId,cachedAL);
          snipedDDHash.put(usrId,snipedAL);
          blockedDDHash.put(usrId,blockedAL);
          backgroundDDHash.put(usrId,backgroundAL);

          activeCnt = activeAL.size();
          inActiveCnt = inActiveAL.size();
          killedCnt = killedAL.size();
          cachedCnt = cachedAL.size();
          snipedCnt = snipedAL.size();
          blockedCnt = blockedAL.size();
          backgroundCnt = backgroundAL.size();
          // Blocked sessions are left out of the total because each is already counted in its
          // status or background bucket.
          cnt = activeCnt + inActiveCnt + killedCnt + cachedCnt + snipedCnt + backgroundCnt;

          totActive += activeCnt;
          totInactive += inActiveCnt;
          totKilled += killedCnt;
          totCached += cachedCnt;
          totSniped += snipedCnt;
          totBlocked += blockedCnt;
          totBackground += backgroundCnt;
          totAll += cnt;

          measureList = new ArrayList();

          // Measure order is total, active, inactive, killed, cached, sniped, blocked, background;
          // the Summary list uses the same order.
          measureList.add(new Double(cnt));
          measureList.add(new Double(activeCnt));
          measureList.add(new Double(inActiveCnt));
          measureList.add(new Double(killedCnt));
          measureList.add(new Double(cachedCnt));
          measureList.add(new Double(snipedCnt));
          measureList.add(new Double(blockedCnt));
          measureList.add(new Double(backgroundCnt));

          measureHash.put(usrId,measureList);
        } // for Iterator

        measureList = new ArrayList();

        measureList.add(new Double(totAll));
        measureList.add(new Double(totActive));
        measureList.add(new Double(totInactive));
        measureList.add(new Double(totKilled));
        measureList.add(new Double(totCached));
        measureList.add(new Double(totSniped));
        measureList.add(new Double(totBlocked));
        measureList.add(new Double(totBackground));
        measureHash.put("Summary",measureList);
      } else {
        while(rs.next()) {
          // Columns are read by their aliases, and tot_login is read as text and parsed with
          // Integer.parseInt.
          dbId = rs.getString("inst_id");
          usrId = rs.getString("username");
          curLogin = Integer.parseInt(rs.getString("tot_login"));
          status = rs.getString("status");
          prog = rs.getString("program");
          machine = rs.getString("machine");
          activeCnt = 0;
          inActiveCnt = 0;

          if((dbId != null) && (dbId.length() > 0)) {
            dbId = dbId.trim();
          }

          if((usrId != null) && (usrId.length() > 0)) {
            usrId = usrId.trim();
          }

          if((status != null) && (status.length() > 0)) {
            status = status.trim();
          }

          if((prog != null) && (prog.length() > 0)) {
            prog = prog.trim();
          }

          if((machine != null) && (machine.length() > 0)) {
            machine = machine.trim();
          }

          // Rows without a usable user name are skipped before the exclusion check; missing
          // instance, status, program or machine become "-".
          if((usrId == null) || usrId.equalsIgnoreCase("null") || (usrId.length() == 0)) {
            continue;
          }

          if(al_excludeUsers.contains(usrId.toLowerCase())) {
            continue;
          }

          if((dbId == null) || dbId.equalsIgnoreCase("null") || (dbId.length() == 0)) {
            dbId = "-";
          }

          if((status == null) || status.equalsIgnoreCase("null") || (status.length() == 0)) {
            status = "-";
          }

          if((prog == null) || prog.equalsIgnoreCase("null") || (prog.length() == 0)) {
            prog = "-";
          }

          if((machine == null) || machine.equalsIgnoreCase("null") || (machine.length() == 0)) {
            machine = "-";
          }

          tmpStr = dbId + fieldSep + usrId + fieldSep + curLogin + fieldSep + status + fieldSep + prog + fieldSep + machine;
          userDDList = new ArrayList();
          userDDList.add(tmpStr);

          // the user already has rows: add to the counts collected so far
          if((measureHash != null) && measureHash.containsKey(usrId)) {
            tmpAL = (ArrayList)measureHash.get(usrId);

            int prevActive = 0;
            int prevInActive = 0;

            if((tmpAL != null) && (tmpAL.size() > 0)) {
              // In this mode each user's list holds total, active and inactive, so indexes 1 and 2
              // are the running active and inactive counts.
              prevActive = (int)((Double)tmpAL.get(1)).doubleValue();
              prevInActive = (int)((Double)tmpAL.get(2)).doubleValue();
            }

            activeCnt = prevActive;
            inActiveCnt = prevInActive;

            // Example: user A has rows (DB01, ACTIVE, 3) and then (DB02, INACTIVE, 2); the first
            // gives active 3, inactive 0, total 3, and the second adds 2 to inactive, giving total
            // 5. Rows with any other status keep the previous counts and add no detail.
            if(status.equalsIgnoreCase("ACTIVE")) {
              activeCnt = prevActive + curLogin;
              inActiveCnt = prevInActive;

              ArrayList prevDDAL = (ArrayList)activeDDHash.get(usrId);

              if(prevDDAL == null) {
                prevDDAL = new ArrayList();
                prevDDAL.add(tmpStr);
              } else {
                prevDDAL.add(tmpStr);
              }

              activeDDHash.put(usrId,prevDDAL);
            } else if(status.equalsIgnoreCase("INACTIVE")) {
              inActiveCnt = prevInActive + curLogin;
              activeCnt = prevActive;

              ArrayList prevDDAL = (ArrayList)inactiveDDHash.get(usrId);

              if(prevDDAL == null) {
                prevDDAL = new ArrayList();
                prevDDAL.add(tmpStr);
              } else {
                prevDDAL.add(tmpStr);
              }

              inactiveDDHash.put(usrId,prevDDAL);
            }
          } else {
            if(status.equalsIgnoreCase("ACTIVE")) {
              activeCnt = curLogin;
              activeDDHash.put(usrId,userDDList);
            } else if(status.equalsIgnoreCase("INACTIVE")) {
              inActiveCnt = curLogin;
              inactiveDDHash.put(usrId,userDDList);
            }
          }

          // cnt here is this user's running total; the summary adds only this row's logins.
          cnt = activeCnt + inActiveCnt;

          if(status.equalsIgnoreCase("ACTIVE")) {
            totActive += curLogin;
          } else if(status.equalsIgnoreCase("INACTIVE")) {
            totInactive += curLogin;
          }

          // Recomputed on each row, so after the loop it equals totActive plus totInactive; rows
          // with any other status are not in it, and with no rows it stays 0.
          totLogin = (int)(totActive + totInactive);

          measureList = new ArrayList();
          measureList.add(new Double(cnt));
          measureList.add(new Double(activeCnt));
          measureList.add(new Double(inActiveCnt));
          measureHash.put(usrId,measureList);
        }

        measureList = new ArrayList();
        // Summary order matches the per-user lists: total, active, inactive.
        measureList.add(new Double(totLogin));
        measureList.add(new Double(totActive));
        measureList.add(new Double(totInactive));
        measureHash.put("Summary",measureList);
      }

      // Reset only once the query has succeeded, so a failed poll keeps the old keys for the -1
      // fallback.
      prevInfoList = new ArrayList();
      System.out.println("measureHash :" + measureHash);
      // The finally block closes these again; under JDBC, closing an already closed result set,
      // statement or connection has no effect.
      closeRs(rs);
      closeStmt(stmt);
      closeConn(oraClstrConn);
    } catch(Exception exp) {
      // On a failed query each key from the last successful poll gets -1; anything already put
      // into measureHash is still reported by the loop below.
      logToErrorFile("Error :"," OraRacConnTest execute query : ",exp.toString());
      exp.printStackTrace();
      System.out.println("Exception OraRacConnTest execute query:" + exp.toString());

      for(int i = 0; i < prevInfoList.size(); i++) {
        tmpAL = new ArrayList();
        String tmpInfo = (String)prevInfoList.get(i);

        for(int c = 0; c < measureCount; c++) {
          tmpAL.add(new Double(DEFAULT_MINUS_ONE));
        }

        System.out.println("Adding MeasureList :" + tmpAL);

        addNewMeasure(tmpInfo,tmpAL);
      }
    } finally {
      if(rs != null) {
        closeRs(rs);
      }

      if(stmt != null) {
        closeStmt(stmt);
      }

      if(oraClstrConn != null) {
        closeConn(oraClstrConn);
      }
    }

    // Keys reported now are remembered so the next failed poll can report -1 for them;
    // prevInfoList is only reset after the query succeeds.
    for(Enumeration e = measureHash.keys(); e.hasMoreElements();) {
      usrId = (String)e.nextElement();
      measureList = (ArrayList)measureHash.get(usrId);

      if(measureList == null) {
        continue;
      }

      // An empty measure list is not reported, but its key is still remembered.
      if((measureList != null) && (measureList.size() > 0)) {
        addNewMeasure(usrId,measureList);
      }

      prevInfoList.add(usrId);
    } // for Enumeration
  }

  /**
   * Returns "-" for null or empty input; a string longer than len becomes its first len - 4
   * characters plus "..", e.g. 40 characters with len 32 give 28 + 2 = 30. len must be at least 4
   * for that substring.
   */
  private String checkSize(String tmp, int len) {
    if((tmp != null) && (tmp.length() > 0)) {
      if(tmp.length() > len) {
        tmp = tmp.substring(0,len - 4) + "..";
      }
    } else {
      tmp = "-";
    }

    return tmp;
  }

  @Override
  public void freeTest() {
    activeDDHash = new Hashtable();
    inactiveDDHash = new Hashtable();
    killedDDHash = new Hashtable();
    cachedDDHash = new Hashtable();
    snipedDDHash = new Hashtable();
    blockedDDHash = new Hashtable();
    backgroundDDHash = new Hashtable();
    blockerTable = new Hashtable();
  }

  /**
   * Splits on any of ',', ':' or ';' and lower-cases each name, e.g. "SYS;dbsnmp" gives "sys" and
   * "dbsnmp"; StringTokenizer skips empty tokens, and "none" leaves the current list as it is.
   */
  private void setExcludeUser(String user) {
    if((user != null) && !user.equalsIgnoreCase("none")) {
      al_excludeUsers = new ArrayList();

      StringTokenizer st = new StringTokenizer(user,",:;");

      while(st.hasMoreTokens()) {
        al_excludeUsers.add(st.nextToken().toLowerCase());
      }
    }
  }

  /**
   * Close errors are ignored; setting rs to null only clears the local parameter, not the caller's
   * variable.
   */
  private void closeRs(ResultSet rs) {
    if(rs != null) {
      try {
        rs.close();
        rs = null;
      } catch(Exception exp) {}
    }
  }

  /**
   * Also catches Throwable, so even an Error thrown by close is printed and not passed to the
   * caller.
   */
  private void closeStmt(Statement stmt) {
    if(stmt != null) {
      try {
        stmt.close();
        stmt = null;
      } catch(Exception exp) {
        exp.printStackTrace();
      } catch(Throwable ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Same pattern as closeStmt; the caller's reference is left unchanged.
   */
  private void closeConn(Connection conn) {
    if(conn != null) {
      try {
        conn.close();
        conn = null;
      } catch(Exception exp) {
        exp.printStackTrace();
      } catch(Throwable ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Builds the object from the command-line arguments and runs a single poll; computeMeasures
   * never reads the visibleInstanceIds table it is given.
   */
  public static void main(String args[]) {
    OraRacConnTest ort = new OraRacConnTest(args);
    ort.computeMeasures(new Hashtable());
  }
}
