/*
 * Samples PostgreSQL's pg_stat_activity view over JDBC and turns each session row into per-user
 * connection measures: total, idle, active and waiting. The constructor reads the connection
 * parameters and builds the JDBC URL and properties. computeMeasures finds the server version on
 * its first successful call and caches a query for that version. On every call it then connects,
 * reads all rows, files each row's details into the idle, active and waiting hashtables keyed by
 * username, and tallies per-user counts. Each user's four counts, plus a Summary summing them over
 * all users, go to addNewMeasure, while the three detail tables keep growing until freeTest resets
 * them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

/**
 * Relies on GenericTest for parameter lookup, error logging and addNewMeasure. One instance keeps
 * its detail tables and cached query across calls.
 */
public class PgConnectionTest extends GenericTest {

  /**
   * Connection settings filled by the constructor; pgsqlDbName ends the URL, so an empty name
   * leaves the URL ending in a slash.
   */
  private String pgsqlURL = "", pgsqlUser = "", pgsqlPW = "", pgsqlDbName = "";
  /**
   * totQuery holds the version-specific pg_stat_activity query, built once in computeMeasures; ssl
   * reaches the driver only when it equals "true", ignoring case.
   */
  private String ssl = "false", debugFlag = "", totQuery = "", pgsqlDriver = "";
  /**
   * Scratch buffer used only while totQuery is being built on the first call.
   */
  StringBuffer strBuff = null;
  /**
   * Separator placed between the fields of every detail record; it is static, so it is fetched
   * once and shared by all instances, and an empty value means it has not been loaded yet.
   */
  private static String fieldSep = new String("");
  /**
   * Lock for the one-time load of fieldSep; created with new String so it is a distinct object
   * rather than the pooled literal.
   */
  private static String sync0 = new String("x");
  /**
   * JDBC connection properties: user, password and, only when requested, ssl.
   */
  private Properties props = null;
  /**
   * Per-username lists of separator-joined records for sessions in an idle state; computeMeasures
   * only adds to this table, so records from successive calls pile up until freeTest swaps in a
   * new one.
   */
  public Hashtable idleHash = new Hashtable();
  /**
   * Per-username records for sessions that are active or running a fastpath call, or, on servers
   * before 9.2, that are neither idle nor waiting.
   */
  public Hashtable actHash = new Hashtable();
  /**
   * Per-username records for sessions judged to be waiting; one session can appear here and in
   * idleHash or actHash at the same time.
   */
  public Hashtable waitHash = new Hashtable();
  /**
   * Supplies the server version string that decides which query and parsing branch are used.
   */
  private PgHelper help = null;
  private boolean debug = false;
  /**
   * Parsed server version; it stays 8.0 when the version text does not parse, which selects the
   * oldest query.
   */
  private double psgrsVersion = 8.0;
  /**
   * isFirstTime stays true until a version has been found and the query built; the two version
   * flags pick one of three query and parsing branches.
   */
  private boolean isFirstTime = true, isPostgresAbove95 = false;
  private boolean isPostgresabove92 = false;

  /**
   * Reads username, password, dbName, debug and ssl through getValueForParam and turns them into
   * the URL, the driver properties and the debug switch.
   */
  public PgConnectionTest(String[] tArgs) {
    super(tArgs);
    // Four measures per key, in the order computeMeasures fills its lists: total, idle, active,
    // waiting.
    setMeasureCount(4);
    this.isDynamicInfoTest = true;
    help = new PgHelper(tArgs);

    props = new Properties();

    pgsqlUser = getValueForParam("username");
    pgsqlPW = getValueForParam("password");
    pgsqlDbName = getValueForParam("dbName");
    debugFlag = getValueForParam("debug");
    ssl = getValueForParam("ssl");
    pgsqlDriver = "org.postgresql.Driver";

    // Null, "NULL" or "none" in any case all mean no value, so an empty string is sent to the
    // driver instead; dbName and password follow the same rule.
    if (pgsqlUser == null || pgsqlUser.equalsIgnoreCase("NULL") || pgsqlUser.equalsIgnoreCase("none")) {
      pgsqlUser = "";
    }

    if (pgsqlDbName == null || pgsqlDbName.equalsIgnoreCase("NULL") || pgsqlDbName.equalsIgnoreCase("none")) {
      pgsqlDbName = "";
    }
    if (pgsqlPW == null || pgsqlPW.equalsIgnoreCase("NULL") || pgsqlPW.equalsIgnoreCase("none")) {
      pgsqlPW = "";
    }

    // Debug output is on only for "true" or "yes" in any case; every other value, including null,
    // turns it off.
    if (debugFlag == null) {
      debug = false;
    } else if (debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))) {
      debug = true;
    } else {
      debug = false;
    }

    pgsqlURL = "jdbc:postgresql://" + targetHost + ":" + portNo + "/" + pgsqlDbName;
    props.setProperty("user", pgsqlUser);
    props.setProperty("password", pgsqlPW);

    // The ssl property is added only when the parameter reads true; otherwise no ssl property is
    // set at all.
    if (ssl != null && ssl.equalsIgnoreCase("true")) {
      props.setProperty("ssl", ssl);
    }
    // Double-checked lazy load: the outer test skips the lock once the separator is set, and the
    // inner test stops a thread that waited on the lock from loading it a second time.
    if (fieldSep.length() == 0) {
      synchronized (sync0) {
        if (fieldSep.length() == 0) {
          EgTesterInfo egt = new EgTesterInfo("agent");
          fieldSep = egt.getDDSeparator1();
        }
      }
    }
  }

  /**
   * Runs one sampling cycle. It resolves the version and query if that has not yet succeeded, then
   * connects and reads every row. It updates the detail tables and per-user counts, then reports
   * the counts through addNewMeasure. A failure to connect, create the statement or run the query
   * ends the cycle before any measure is added.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void computeMeasures(Hashtable measureTable) {
    if (isFirstTime) {
      Connection con = null;
      // A null version leaves isFirstTime true, so the next call tries again; nothing is measured
      // in this cycle.
      String dbVersion = help.getDBVersion(pgsqlDriver, props, pgsqlURL);
      if (dbVersion == null) {
        logToErrorFile("INFO", entity + " failed to find version detail for URL:" + pgsqlURL, targetHost);
        return;
      }
      try {
        // If parsing fails, psgrsVersion keeps its prior value, 8.0 at first, which selects the
        // pre-9.2 query.
        psgrsVersion = Double.parseDouble(dbVersion);
      } catch (Exception ex) {
      }
      // Example: 9.6 sets both flags and picks the wait_event query; 9.4 sets only
      // isPostgresabove92; 9.5 also sets only that flag, because the second test is strict.
      if (psgrsVersion >= 9.2) {
        isPostgresabove92  = true;
        if (psgrsVersion > 9.5) {
          isPostgresAbove95  = true;
        }
      }
      System.out.println("pgconnectiontest isPostgresabove92  -----:"+isPostgresabove92 );
      // The columns of pg_stat_activity differ between server versions
      if (isPostgresabove92 ) {
        if (isPostgresAbove95) {
          // Columns 7 and 8 here are wait_event_type and wait_event and column 13 is state; the
          // parsing loop reads them by these positions.
          strBuff = new StringBuffer("select datid database_id, datname database_name, pid process_id,");
          strBuff.append("usesysid user_id, usename username, query, wait_event_type , wait_event,");
          strBuff.append("query_start last_query_starts_time, backend_start login_time, client_addr, ");
          strBuff.append("client_port,state from pg_stat_activity");
        } else {
          // Same layout as the newer query except that column 7 is the waiting flag mapped to
          // 'True', 'False' or 'Unknown', so state is column 12.
          strBuff = new StringBuffer("select datid database_id, datname database_name, pid process_id,");
          strBuff.append("usesysid user_id, usename username, query,  (CASE WHEN waiting = 'f' THEN 'False' WHEN waiting = 't' THEN 'True' ELSE 'Unknown' END) AS waiting, ");
          strBuff.append("query_start last_query_starts_time, backend_start login_time, client_addr, ");
          strBuff.append("client_port,state from pg_stat_activity");
        }
      } else {
        // Oldest layout: procpid and current_query replace pid and query, and there is no state
        // column, so idleness must be read from the query text.
        strBuff = new StringBuffer("select datid database_id, datname database_name, procpid process_id,");
        strBuff.append("usesysid user_id, usename username, current_query,  (CASE WHEN waiting = 'f' THEN 'False' WHEN waiting = 't' THEN 'True' ELSE 'Unknown' END) AS waiting, ");
        strBuff.append("query_start last_query_starts_time, backend_start login_time, client_addr, ");
        strBuff.append("client_port from pg_stat_activity");
      }
      // Caching the query and clearing isFirstTime means the version is looked up only once per
      // instance.
      totQuery = strBuff.toString();
      isFirstTime = false;
    }

    Connection connection = null;
    Statement statement = null;
    ResultSet rs = null;
    try {
      // Loads the PostgreSQL driver class; a missing class ends the cycle in the
      // ClassNotFoundException handler.
      Class.forName(pgsqlDriver);
      try {
        // Any connection error is swallowed here and shows up only as a null connection, which is
        // logged below.
        connection = DriverManager.getConnection(pgsqlURL, props);
      } catch (Exception e) {

      }
      if (connection == null) {
        logToErrorFile("ERROR", entity, " Connection is null for for targetHost :" + targetHost + " reportingName :"
            + reportingName + " Port :" + portNo);
        return;
      }
      try {
        // If no statement can be created, the statement and connection are closed and the cycle
        // ends with no measures.
        statement = connection.createStatement();
      } catch (Exception e) {
        closeST(statement);
        closeConn(connection);
        e.printStackTrace();
        return;
      }
      System.out.println(entity + "totQuery::" + totQuery);
      // An SQLException from the query skips all counting and is reported by the SQLException
      // handler; the finally block still closes the resources.
      rs = statement.executeQuery(totQuery);
      // Maps each username to four Doubles in the order total, idle, active, waiting; it is
      // rebuilt on every call, unlike the detail tables.
      Hashtable infoHash = new Hashtable();
      // These counters hold only the current row's share; they are zeroed after each row is folded
      // into infoHash.
      int totalCount = 0, idleCount = 0, activeCount = 0, waitCount = 0;
      double idleTotal = 0, activeTotal = 0, waitTotal = 0, totalTotal = 0;
      if (isPostgresabove92) {
        if (isPostgresAbove95) {
          String infoKey = "", databaseId = "", databaseName = "", processId = "", userId = "", username = "", query = "", wait_event_type = "", wait_event = "", queryStartTime = "", loginTime = "", client_addr = "", client_port = "", state = "";
          // Rows are read by position, so the column order here must match the query built for
          // servers above 9.5.
          while (rs.next()) {

            databaseId = rs.getString(1);
            databaseName = rs.getString(2);

            processId = rs.getString(3);

            userId = rs.getString(4);

            username = rs.getString(5);

            query = rs.getString(6);

            wait_event_type = rs.getString(7);

            wait_event = rs.getString(8);

            queryStartTime = rs.getString(9);

            loginTime = rs.getString(10);

            client_addr = rs.getString(11);

            client_port = rs.getString(12);

            state = rs.getString(13);

            // Rows with a blank username or state are skipped entirely and reach neither the
            // detail tables nor the counts.
            if (username == null || username.trim().length() == 0 || state == null || state.trim().length() == 0) {
              continue;
            }

            // Derived per row in this branch, because the newer query returns no waiting column.
            String isWaiting = "";
            // A row counts as waiting when it has a wait event other than a client wait. The
            // result is always "True" or "False" in this branch.
            if (wait_event != null && wait_event_type != null && wait_event_type.length() != 0 && !wait_event_type.equalsIgnoreCase("Client")) {
              isWaiting = "True";
            } else {
              isWaiting = "False";
            }

            // Every field is normalized the same way: null, the text null in any case, empty or
            // NaN becomes "-", so each record slot always holds a value.
            databaseId = (databaseId == null || databaseId.equalsIgnoreCase("null") || databaseId.equalsIgnoreCase("") || databaseId.equalsIgnoreCase("NaN") || databaseId
                .length() == 0) ? "-" : databaseId;

            databaseName = (databaseName == null || databaseName.equalsIgnoreCase("null") || databaseName.equalsIgnoreCase("") || databaseName.equalsIgnoreCase("NaN") || databaseName
                .length() == 0) ? "-" : databaseName;

            processId = (processId == null || processId.equalsIgnoreCase("null") || processId.equalsIgnoreCase("") || processId.equalsIgnoreCase("NaN") || processId.length() == 0) ? "-"
                : processId;

            userId = (userId == null || userId.equalsIgnoreCase("null") || userId.equalsIgnoreCase("") || userId.equalsIgnoreCase("NaN") || userId.length() == 0) ? "-" : userId;

            query = (query == null || query.equalsIgnoreCase("null") || query.equalsIgnoreCase("") || query.equalsIgnoreCase("NaN") || query.length() == 0) ? "-" : query;

            wait_event_type = (wait_event_type == null || wait_event_type.equalsIgnoreCase("null")
                || wait_event_type.equalsIgnoreCase("") || wait_event_type.equalsIgnoreCase("NaN") || wait_event_type.length() == 0) ? "-" : wait_event_type;

            wait_event = (wait_event == null || wait_event.equalsIgnoreCase("null") || wait_event.equalsIgnoreCase("") || wait_event.equalsIgnoreCase("NaN") || wait_event.length() == 0) ? "-"
                : wait_event;

            queryStartTime = (queryStartTime == null || queryStartTime.equalsIgnoreCase("null") || queryStartTime.equalsIgnoreCase("") || queryStartTime.equalsIgnoreCase("NaN") || queryStartTime
                .length() == 0) ? "-" : queryStartTime;

            loginTime = (loginTime == null || loginTime.equalsIgnoreCase("null") || loginTime.equalsIgnoreCase("") || loginTime.equalsIgnoreCase("NaN") || loginTime.length() == 0) ? "-"
                : loginTime;

            client_addr = (client_addr == null || client_addr.equalsIgnoreCase("null") || client_addr.equalsIgnoreCase("") || client_addr.equalsIgnoreCase("NaN") || client_addr.length() == 0) ? "-"
                : client_addr;

            client_port = (client_port == null || client_port.equalsIgnoreCase("null") || client_port.equalsIgnoreCase("") || client_port.equalsIgnoreCase("NaN") || client_port.length() == 0) ? "-"
                : client_port;
            state = (state == null || state.equalsIgnoreCase("null") || state.equalsIgnoreCase("") || state.equalsIgnoreCase("NaN") || state.length() == 0) ? "-" : state;

            // The three idle states go to idleHash, and active or fastpath goes to actHash; any
            // other state lands in neither table and adds to neither count.
            if (state.equalsIgnoreCase("idle") || state.equalsIgnoreCase("idle in transaction") || state.equalsIgnoreCase("idle in transaction (aborted)")) {
              ArrayList info1 = new ArrayList();
              String val = "";
              // The record has twelve slots joined by fieldSep: database id, database name,
              // process id, user id, query, waiting flag, query start, login time, client address,
              // client port, then two "-" fillers.
              val = databaseId + fieldSep + databaseName + fieldSep + processId + fieldSep + userId + fieldSep + query + fieldSep + isWaiting + fieldSep + queryStartTime + fieldSep
                  + loginTime + fieldSep + client_addr + fieldSep + client_port + fieldSep + "-" + fieldSep + "-";

              // The first record for a user creates that user's list, and later records append to
              // it.
              if (idleHash.containsKey(username)) {
                ArrayList conInfo = (ArrayList) idleHash.get(username);
                conInfo.add(val);
                idleHash.put(username, conInfo);
              } else {
                info1.add(val);
                idleHash.put(username, info1);
              }
            } else if (state.equalsIgnoreCase("active") || state.equalsIgnoreCase("fastpath function call")) {
              ArrayList info1 = new ArrayList();
              String val = "";
              val = databaseId + fieldSep + databaseName + fieldSep + processId + fieldSep + userId + fieldSep + query + fieldSep + isWaiting + fieldSep + queryStartTime + fieldSep
                  + loginTime + fieldSep + client_addr + fieldSep + client_port + fieldSep + "-" + fieldSep + "-";

              if (actHash.containsKey(username)) {
                ArrayList conInfo = (ArrayList) actHash.get(username);
                conInfo.add(val);
                actHash.put(username, conInfo);
              } else {
                info1.add(val);
                actHash.put(username, info1);
              }
            }
            // Waiting is tracked apart from state, so a waiting active session is recorded in both
            // actHash and waitHash.
            if (isWaiting != null && isWaiting.equalsIgnoreCase("true")) {
              ArrayList info1 = new ArrayList();
              String val = "";
              // For waiting records the last two slots carry wait_event and then wait_event_type
              // instead of the "-" fillers.
              val = databaseId + fieldSep + databaseName + fieldSep + processId + fieldSep + userId + fieldSep + query + fieldSep + isWaiting + fieldSep + queryStartTime + fieldSep
                  + loginTime + fieldSep + client_addr + fieldSep + client_port + fieldSep + wait_event + fieldSep + wait_event_type;

              if (waitHash.containsKey(username)) {
                ArrayList conInfo = (ArrayList) waitHash.get(username);
                conInfo.add(val);
                waitHash.put(username, conInfo);
              } else {
                info1.add(val);
                waitHash.put(username, info1);
              }
            }

            // Each row adds one to idle or active, and one to waiting when its flag is not false;
            // total adds only idle and active. Example: a user stored as [2,1,1,0] plus an active
            // waiting row becomes [3,1,2,1].
            if (infoHash.containsKey(username)) {
              if (state.equalsIgnoreCase("idle") || state.equalsIgnoreCase("idle in transaction") || state.equalsIgnoreCase("idle in transaction (aborted)")) {
                idleCount++;
              } else if (state.equalsIgnoreCase("active") || state.equalsIgnoreCase("fastpath function call")) {
                activeCount++;
              }
              if (!isWaiting.equalsIgnoreCase("false")) {
                waitCount++;
              }
              totalCount = idleCount + activeCount;
              ArrayList measureList = new ArrayList();
              ArrayList infoList = (ArrayList) infoHash.get(username);
              double totalDouble = ((Double) infoList.get(0)).doubleValue();
              double idleDouble = ((Double) infoList.get(1)).doubleValue();
              double activeDouble = ((Double) infoList.get(2)).doubleValue();
              double waitingDouble = ((Double) infoList.get(3)).doubleValue();
              totalDouble = totalDouble + totalCount;
              idleDouble = idleDouble + idleCount;
              activeDouble = activeDouble + activeCount;
              waitingDouble = waitingDouble + waitCount;
              measureList.add(new Double(totalDouble));
              measureList.add(new Double(idleDouble));
              measureList.add(new Double(activeDouble));
              measureList.add(new Double(waitingDouble));
              infoHash.put(username, measureList);
              // Resetting the counters keeps one row's counts from leaking into the next row.
              totalCount = 0;
              idleCount = 0;
              activeCount = 0;
              waitCount = 0;
              continue;
            } else {
              // First row for this user: the list starts from this row's counts alone, so an idle,
              // non-waiting row gives [1,1,0,0].
              if (state.equalsIgnoreCase("idle") || state.equalsIgnoreCase("idle in transaction") || state.equalsIgnoreCase("idle in transaction (aborted)")) {
                idleCount++;
              } else if (state.equalsIgnoreCase("active") || state.equalsIgnoreCase("fastpath function call")) {
                activeCount++;
              }
              if (!isWaiting.equalsIgnoreCase("false")) {
                waitCount++;
              }
              ArrayList measureList = new ArrayList();
              measureList.add(new Double(idleCount + activeCount));
              measureList.add(new Double(idleCount));
              measureList.add(new Double(activeCount));
              measureList.add(new Double(waitCount));
              infoHash.put(username, measureList);
              totalCount = 0;
              idleCount = 0;
              activeCount = 0;
              waitCount = 0;
            }
          }
        } else {
          // Servers from 9.2 up to and including 9.5: the waiting flag comes straight from the
          // query and state is column 12.
          String infoKey = "", databaseId = "", databaseName = "", processId = "", userId = "", username = "", query = "", isWaiting = "", queryStartTime = "", loginTime = "", client_addr = "", client_port = "", state = "";
          while (rs.next()) {

            databaseId = rs.getString(1);
            databaseName = rs.getString(2);

            processId = rs.getString(3);

            userId = rs.getString(4);

            username = rs.getString(5);

            query = rs.getString(6);

            isWaiting = rs.getString(7);

            queryStartTime = rs.getString(8);

            loginTime = rs.getString(9);

            client_addr = rs.getString(10);

            client_port = rs.getString(11);

            state = rs.getString(12);

            // Same skip rule as the newer branch, applied before normalizing so blank rows never
            // reach the tables.
            if (username == null || username.trim().length() == 0 || state == null || state.trim().length() == 0) {
              continue;
            }

            databaseId = (databaseId == null || databaseId.equalsIgnoreCase("null") || databaseId.equalsIgnoreCase("") || databaseId.equalsIgnoreCase("NaN") || databaseId
                .length() == 0) ? "-" : databaseId;

            databaseName = (databaseName == null || databaseName.equalsIgnoreCase("null") || databaseName.equalsIgnoreCase("") || databaseName.equalsIgnoreCase("NaN") || databaseName
                .length() == 0) ? "-" : databaseName;

            processId = (processId == null || processId.equalsIgnoreCase("null") || processId.equalsIgnoreCase("") || processId.equalsIgnoreCase("NaN") || processId.length() == 0) ? "-"
                : processId;

            userId = (userId == null || userId.equalsIgnoreCase("null") || userId.equalsIgnoreCase("") || userId.equalsIgnoreCase("NaN") || userId.length() == 0) ? "-" : userId;

            query = (query == null || query.equalsIgnoreCase("null") || query.equalsIgnoreCase("") || query.equalsIgnoreCase("NaN") || query.length() == 0) ? "-" : query;

            // A null flag becomes "-". Both "-" and "Unknown" differ from "false", so such rows
            // add to the waiting count, but they are not stored in waitHash, which requires
            // "true".
            isWaiting = (isWaiting == null || isWaiting.equalsIgnoreCase("null") || isWaiting.equalsIgnoreCase("") || isWaiting.equalsIgnoreCase("NaN") || isWaiting.length() == 0) ? "-"
                : isWaiting;

            queryStartTime = (queryStartTime == null || queryStartTime.equalsIgnoreCase("null") || queryStartTime.equalsIgnoreCase("") || queryStartTime.equalsIgnoreCase("NaN") || queryStartTime
                .length() == 0) ? "-" : queryStartTime;

            loginTime = (loginTime == null || loginTime.equalsIgnoreCase("null") || loginTime.equalsIgnoreCase("") || loginTime.equalsIgnoreCase("NaN") || loginTime.length() == 0) ? "-"
                : loginTime;

            client_addr = (client_addr == null || client_addr.equalsIgnoreCase("null") || client_addr.equalsIgnoreCase("") || client_addr.equalsIgnoreCase("NaN") || client_addr.length() == 0) ? "-"
                : client_addr;

            client_port = (client_port == null || client_port.equalsIgnoreCase("null") || client_port.equalsIgnoreCase("") || client_port.equalsIgnoreCase("NaN") || client_port.length() == 0) ? "-"
                : client_port;
            state = (state == null || state.equalsIgnoreCase("null") || state.equalsIgnoreCase("") || state.equalsIgnoreCase("NaN") || state.length() == 0) ? "-" : state;

            if (state.equalsIgnoreCase("idle") || state.equalsIgnoreCase("idle in transaction") || state.equalsIgnoreCase("idle in transaction (aborted)")) {
              ArrayList info1 = new ArrayList();
              String val = "";
              val = databaseId + fieldSep + databaseName + fieldSep + processId + fieldSep + userId + fieldSep + query + fieldSep + isWaiting + fieldSep + queryStartTime + fieldSep
                  + loginTime + fieldSep + client_addr + fieldSep + client_port + fieldSep + "-" + fieldSep + "-";

              if (idleHash.containsKey(username)) {
                ArrayList conInfo = (ArrayList) idleHash.get(username);
                conInfo.add(val);
                idleHash.put(username, conInfo);
              } else {
                info1.add(val);
                idleHash.put(username, info1);
              }
            } else if (state.equalsIgnoreCase("active") || state.equalsIgnoreCase("fastpath function call")) {
              ArrayList info1 = new ArrayList();
              String val = "";
              val = databaseId + fieldSep + databaseName + fieldSep + processId + fieldSep + userId + fieldSep + query + fieldSep + isWaiting + fieldSep + queryStartTime + fieldSep
                  + loginTime + fieldSep + client_addr + fieldSep + client_port + fieldSep + "-" + fieldSep + "-";

              if (actHash.containsKey(username)) {
                ArrayList conInfo = (ArrayList) actHash.get(username);
                conInfo.add(val);
                actHash.put(username, conInfo);
              } else {
                info1.add(val);
                actHash.put(username, info1);
              }
            }
            // Waiting records here keep "-" in the last two slots, because this query selects no
            // wait event.
            if (isWaiting != null && isWaiting.equalsIgnoreCase("true")) {
              ArrayList info1 = new ArrayList();
              String val = "";
              val = databaseId + fieldSep + databaseName + fieldSep + processId + fieldSep + userId + fieldSep + query + fieldSep + isWaiting + fieldSep + queryStartTime + fieldSep
                  + loginTime + fieldSep + client_addr + fieldSep + client_port + fieldSep + "-" + fieldSep + "-";

              if (waitHash.containsKey(username)) {
                ArrayList conInfo = (ArrayList) waitHash.get(username);
                conInfo.add(val);
                waitHash.put(username, conInfo);
              } else {
                info1.add(val);
                waitHash.put(username, info1);
              }
            }

            // Counting matches the newer branch: total is idle plus active, so waiting does not
            // add to it.
            if (infoHash.containsKey(username)) {
              if (state.equalsIgnoreCase("idle") || state.equalsIgnoreCase("idle in transaction") || state.equalsIgnoreCase("idle in transaction (aborted)")) {
                idleCount++;
              } else if (state.equalsIgnoreCase("active") || state.equalsIgnoreCase("fastpath function call")) {
                activeCount++;
              }
              if (!isWaiting.equalsIgnoreCase("false")) {
                waitCount++;
              }
              totalCount = idleCount + activeCount;
              ArrayList measureList = new ArrayList();
              ArrayList infoList = (ArrayList) infoHash.get(username);
              double totalDouble = ((Double) infoList.get(0)).doubleValue();
              double idleDouble = ((Double) infoList.get(1)).doubleValue();
              double activeDouble = ((Double) infoList.get(2)).doubleValue();
              double waitingDouble = ((Double) infoList.get(3)).doubleValue();
              totalDouble = totalDouble + totalCount;
              idleDouble = idleDouble + idleCount;
              activeDouble = activeDouble + activeCount;
              waitingDouble = waitingDouble + waitCount;
              measureList.add(new Double(totalDouble));
              measureList.add(new Double(idleDouble));
              measureList.add(new Double(activeDouble));
              measureList.add(new Double(waitingDouble));
              infoHash.put(username, measureList);
              totalCount = 0;
              idleCount = 0;
              activeCount = 0;
              waitCount = 0;
              continue;
            } else {
              if (state.equalsIgnoreCase("idle") || state.equalsIgnoreCase("idle in transaction") || state.equalsIgnoreCase("idle in transaction (aborted)")) {
                idleCount++;
              } else if (state.equalsIgnoreCase("active") || state.equalsIgnoreCase("fastpath function call")) {
                activeCount++;
              }
              if (!isWaiting.equalsIgnoreCase("false")) {
                waitCount++;
              }
              ArrayList measureList = new ArrayList();
              measureList.add(new Double(idleCount + activeCount));
              measureList.add(new Double(idleCount));
              measureList.add(new Double(activeCount));
              measureList.add(new Double(waitCount));
              infoHash.put(username, measureList);
              totalCount = 0;
              idleCount = 0;
              activeCount = 0;
              waitCount = 0;
            }
          }
        }
      } else {
        // Servers before 9.2, or a version that did not parse: there is no state column, so only a
        // missing username skips a row.
        String infoKey = "", databaseId = "", databaseName = "", processId = "", userId = "", username = "", query = "", isWaiting = "", queryStartTime = "", loginTime = "", client_addr = "", client_port = "";
        while (rs.next()) {

          databaseId = rs.getString(1);
          databaseName = rs.getString(2);

          processId = rs.getString(3);

          userId = rs.getString(4);

          username = rs.getString(5);

          query = rs.getString(6);

          isWaiting = rs.getString(7);

          queryStartTime = rs.getString(8);

          loginTime = rs.getString(9);

          client_addr = rs.getString(10);

          client_port = rs.getString(11);

          // Only a null or empty username skips the row here; unlike the newer branches, the name
          // is not trimmed first.
          if (username == null || username.length() == 0) {
            continue;
          }

          databaseId = (databaseId == null || databaseId.equalsIgnoreCase("null") || databaseId.equalsIgnoreCase("") || databaseId.equalsIgnoreCase("NaN") || databaseId.length() == 0) ? "-"
              : databaseId;

          databaseName = (databaseName == null || databaseName.equalsIgnoreCase("null") || databaseName.equalsIgnoreCase("") || databaseName.equalsIgnoreCase("NaN") || databaseName
              .length() == 0) ? "-" : databaseName;

          processId = (processId == null || processId.equalsIgnoreCase("null") || processId.equalsIgnoreCase("") || processId.equalsIgnoreCase("NaN") || processId.length() == 0) ? "-" : processId;

          userId = (userId == null || userId.equalsIgnoreCase("null") || userId.equalsIgnoreCase("") || userId.equalsIgnoreCase("NaN") || userId.length() == 0) ? "-" : userId;

          query = (query == null || query.equalsIgnoreCase("null") || query.equalsIgnoreCase("") || query.equalsIgnoreCase("NaN") || query.length() == 0) ? "-" : query;

          isWaiting = (isWaiting == null || isWaiting.equalsIgnoreCase("null") || isWaiting.equalsIgnoreCase("") || isWaiting.equalsIgnoreCase("NaN") || isWaiting.length() == 0) ? "-" : isWaiting;

          queryStartTime = (queryStartTime == null || queryStartTime.equalsIgnoreCase("null") || queryStartTime.equalsIgnoreCase("") || queryStartTime.equalsIgnoreCase("NaN") || queryStartTime
              .length() == 0) ? "-" : queryStartTime;

          loginTime = (loginTime == null || loginTime.equalsIgnoreCase("null") || loginTime.equalsIgnoreCase("") || loginTime.equalsIgnoreCase("NaN") || loginTime.length() == 0) ? "-"
              : loginTime;

          client_addr = (client_addr == null || client_addr.equalsIgnoreCase("null") || client_addr.equalsIgnoreCase("") || client_addr.equalsIgnoreCase("NaN") || client_addr.length() == 0) ? "-"
              : client_addr;

          client_port = (client_port == null || client_port.equalsIgnoreCase("null") || client_port.equalsIgnoreCase("") || client_port.equalsIgnoreCase("NaN") || client_port.length() == 0) ? "-"
              : client_port;

          // An idle session is recognised by <IDLE> in its query text, and its record stores "-"
          // in place of the query.
          if (query.indexOf("<IDLE>") > -1) {
            ArrayList info1 = new ArrayList();
            String val = "";
            val = databaseId + fieldSep + databaseName + fieldSep + processId + fieldSep + userId + fieldSep + "-" + fieldSep + isWaiting + fieldSep + queryStartTime + fieldSep
                + loginTime + fieldSep + client_addr + fieldSep + client_port + fieldSep + "-" + fieldSep + "-";

            if (idleHash.containsKey(username)) {
              ArrayList conInfo = (ArrayList) idleHash.get(username);
              conInfo.add(val);
              idleHash.put(username, conInfo);
            } else {
              info1.add(val);
              idleHash.put(username, info1);
            }
          } else if (!isWaiting.equalsIgnoreCase("true")) {
            ArrayList info1 = new ArrayList();
            String val = "";
            val = databaseId + fieldSep + databaseName + fieldSep + processId + fieldSep + userId + fieldSep + query + fieldSep + isWaiting + fieldSep + queryStartTime + fieldSep
                + loginTime + fieldSep + client_addr + fieldSep + client_port + fieldSep + "-" + fieldSep + "-";

            if (actHash.containsKey(username)) {
              ArrayList conInfo = (ArrayList) actHash.get(username);
              conInfo.add(val);
              actHash.put(username, conInfo);
            } else {
              info1.add(val);
              actHash.put(username, info1);
            }
          }
          if (isWaiting != null && isWaiting.equalsIgnoreCase("true")) {
            ArrayList info1 = new ArrayList();
            String val = "";
            val = databaseId + fieldSep + databaseName + fieldSep + processId + fieldSep + userId + fieldSep + query + fieldSep + isWaiting + fieldSep + queryStartTime + fieldSep
                + loginTime + fieldSep + client_addr + fieldSep + client_port + fieldSep + "-" + fieldSep + "-";

            if (waitHash.containsKey(username)) {
              ArrayList conInfo = (ArrayList) waitHash.get(username);
              conInfo.add(val);
              waitHash.put(username, conInfo);
            } else {
              info1.add(val);
              waitHash.put(username, info1);
            }
          }

          // Here total adds idle, active and waiting. Example: a non-idle row flagged True adds
          // [1,0,0,1]; an idle row flagged False adds [1,1,0,0].
          if (infoHash.containsKey(username)) {
            if (query.indexOf("<IDLE>") > -1) {
              idleCount++;
            } else if (!isWaiting.equalsIgnoreCase("true")) {
              activeCount++;
            }
            if (!isWaiting.equalsIgnoreCase("false")) {
              waitCount++;
            }
            totalCount = idleCount + activeCount + waitCount;
            ArrayList measureList = new ArrayList();
            ArrayList infoList = (ArrayList) infoHash.get(username);
            double totalDouble = ((Double) infoList.get(0)).doubleValue();
            double idleDouble = ((Double) infoList.get(1)).doubleValue();
            double activeDouble = ((Double) infoList.get(2)).doubleValue();
            double waitingDouble = ((Double) infoList.get(3)).doubleValue();
            totalDouble = totalDouble + totalCount;
            idleDouble = idleDouble + idleCount;
            activeDouble = activeDouble + activeCount;
            waitingDouble = waitingDouble + waitCount;
            measureList.add(new Double(totalDouble));
            measureList.add(new Double(idleDouble));
            measureList.add(new Double(activeDouble));
            measureList.add(new Double(waitingDouble));
            infoHash.put(username, measureList);
            totalCount = 0;
            idleCount = 0;
            activeCount = 0;
            waitCount = 0;
            continue;
          } else {
            if (query.indexOf("<IDLE>") > -1) {
              idleCount++;
            } else if (!isWaiting.equalsIgnoreCase("true")) {
              activeCount++;
            }
            if (!isWaiting.equalsIgnoreCase("false")) {
              waitCount++;
            }
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(idleCount + activeCount + waitCount));
            measureList.add(new Double(idleCount));
            measureList.add(new Double(activeCount));
            measureList.add(new Double(waitCount));
            infoHash.put(username, measureList);
            totalCount = 0;
            idleCount = 0;
            activeCount = 0;
            waitCount = 0;
          }
        }
      }
      // Resources are closed as soon as the rows are read, before measures are reported; the
      // finally block closes them again, which the helpers absorb.
      closeRS(rs);
      closeST(statement);
      closeConn(connection);
      // Each user's list is reported under the username, and its four values are summed column by
      // column into the running totals.
      if (infoHash != null && infoHash.size() > 0) {
        for (String key : (Set<String>) infoHash.keySet()) {
          ArrayList measureList = (ArrayList) infoHash.get(key);
          // Per-user lists are printed only when the debug parameter is true or yes.
          if (debug) {
            System.out.println("[PgConnectionTest]====> info====>" + key + "=====>measureList====>" + measureList);
          }
          totalTotal = totalTotal + ((Double) measureList.get(0)).doubleValue();
          idleTotal = idleTotal + ((Double) measureList.get(1)).doubleValue();
          activeTotal = activeTotal + ((Double) measureList.get(2)).doubleValue();
          waitTotal = waitTotal + ((Double) measureList.get(3)).doubleValue();
          addNewMeasure(key, measureList);
        }
      }
      // Summary is reported on every cycle that gets this far, as zeros when no row was counted.
      // Example: users with [3,1,2,1] and [1,1,0,0] give Summary [4,2,2,1].
      ArrayList summarylist = new ArrayList();
      summarylist.add(new Double(totalTotal));
      summarylist.add(new Double(idleTotal));
      summarylist.add(new Double(activeTotal));
      summarylist.add(new Double(waitTotal));
      addNewMeasure("Summary", summarylist);

    } catch (ClassNotFoundException e) {
      // Missing driver: the message is printed to standard output, and no measures are added for
      // this cycle.
      System.out.println("Could not load database driver:" + e.getMessage());
      e.printStackTrace();
    } catch (SQLException e) {
      System.out.println("Could not connect to the database: " + e.getMessage());
      e.printStackTrace();
    } catch (Exception e) {
      // Any other exception is written through the inherited error logger.
      logToErrorFile("[PgConnectionTest] compute Measure()", "Exception while uploading ", e.toString());
    } finally {
      // Runs on every exit, including the early returns above; null resources are skipped and
      // close errors are swallowed by the helpers, so cleanup itself cannot end the call
      // abnormally.
      try {
        closeRS(rs);
        closeST(statement);
        closeConn(connection);
      } catch (Exception ce) {
        ce.printStackTrace();
      }
    }

  }

  /**
   * Drops all collected detail records by replacing the three tables; the cached query and version
   * flags are kept.
   */
  @Override
  public void freeTest() {
    idleHash = new Hashtable();
    actHash = new Hashtable();
    waitHash = new Hashtable();
  }

  /**
   * Closes a result set if one is given and swallows any error, so cleanup never throws to the
   * caller.
   */
  void closeRS(ResultSet con1) {
    try {
      if (con1 != null) {
        con1.close();
      }
      con1 = null;
    } catch (Exception ex) {
      con1 = null;
    }
  }

  /**
   * Same pattern for a statement: null is skipped and close errors are swallowed.
   */
  void closeST(Statement con1) {
    try {
      if (con1 != null) {
        con1.close();
      }
      con1 = null;
    } catch (Exception ex) {
      con1 = null;
    }
  }

  /**
   * Same pattern for a connection: null is skipped and close errors are swallowed.
   */
  void closeConn(Connection con1) {
    try {
      if (con1 != null) {
        con1.close();
      }
      con1 = null;
    } catch (Exception ex) {
      con1 = null;
    }
  }

  /**
   * Command-line entry: builds a test from the arguments and runs one sampling cycle with an empty
   * table.
   */
  public static void main(String args[]) {
    PgConnectionTest pctObj = new PgConnectionTest(args);
    pctObj.computeMeasures(new Hashtable());
  }
}
