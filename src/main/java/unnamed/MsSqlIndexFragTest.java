/*
 * Runs SQL Server index-fragmentation checks for each database or object named in the object_name
 * parameter and publishes the results as measures. The constructor reads and normalizes the
 * connection, timeout and threshold parameters, opens the master connection through
 * ConnectionManager and sets the field separator shared by all instances. Each computeMeasures
 * call checks the server version until it gets an answer, connects through MsSqlIndexFragHelper
 * and builds one sys.dm_db_index_physical_stats query per token. It collects the measures for each
 * descriptor, plus high and very-high detail lines, which stay in HighDDHash and VeryHighDDHash
 * under the published info name until MsSqlIndexFragTest_DD reads them or freeTest replaces them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlIndexFragTest extends GenericTest {
  /**
   * Holds the SELECT list and the opening "(" of the DMV call; computeMeasures appends the
   * database and object arguments, the join with sys.indexes and the filter.
   */
  private String fragmentationQuery = "";

  /**
   * Comma-separated tokens of the form "desc:db.*", "desc:db.object", "db.*" or "db.object"; it
   * becomes "none" when the parameter is missing, "NULL" or "none".
   */
  private String objectName = "";

  private boolean debug = false;

  /**
   * Detail lines keyed by the info name passed to addNewMeasure;
   * MsSqlIndexFragTest_DD.H_FRAGMENT_dd reads them and freeTest replaces the table with an empty
   * one.
   */
  public Hashtable HighDDHash = new Hashtable();

  /**
   * Very-high counterpart of HighDDHash, read by MsSqlIndexFragTest_DD.VH_FRAGMENT_dd.
   */
  public Hashtable VeryHighDDHash = new Hashtable();

  /**
   * Static, so every instance shares the separator from EgTesterInfo; it is filled once under the
   * sync0 lock, and the empty string means it is not yet set.
   */
  private static String fieldSep = new String("");

  private static String sync0 = new String("x");

  private String user = "";

  private String password = "";

  private String instance = "";

  private String domain = "";

  private String ssl = "false";

  private boolean isNTLMv2 = false;

  private StringTokenizer strToken = null;

  double highlimit = 30.0;

  double veryhighlimit = 50.0;

  /**
   * Milliseconds; Query_Time_out is given in minutes, so the default of 30 becomes 1,800,000.
   */
  long queryTimeout = 30 * 60 * 1000;

  public String useoption = "";

  private Properties infoProperties;

  /**
   * Lets the unsupported-version message reach the error file only once per instance.
   */
  private boolean isMessageLogged = false;

  /**
   * Stays true, and the version is checked again on every run, until checkVersion returns a
   * non-empty list.
   */
  private boolean isFirstTime = true;

  private boolean isvalidTest = true;

  private int timeoutSecs = 120;

  /**
   * Maps a lower-cased descriptor to every original-case descriptor seen for it, so names that
   * differ only in case get distinct info names.
   */
  private Hashtable infoCaseHash = new Hashtable();

  /**
   * Every info name handed out so far, including the "__Copy" names; it is kept across runs so
   * each descriptor keeps the same info name.
   */
  private ArrayList infoCaseList = new ArrayList();

  public MsSqlIndexFragTest(String[] args) {
    super(args);
    setMeasureCount(2);
    user = getValueForParam("user");
    password = getValueForParam("password");
    instance = getValueForParam("instance");
    domain = getValueForParam("domain");
    ssl = getValueForParam("ssl");
    objectName = getValueForParam("object_name");
    // For user, password, instance and domain, null, "NULL" or "none" in any case means no value
    // and becomes "".
    if (user == null || (user != null && user.equalsIgnoreCase("NULL"))
        || (user != null && user.equalsIgnoreCase("none"))) {
      user = "";
    }
    if (password == null || (password != null && password.equalsIgnoreCase("NULL"))
        || (password != null && password.equalsIgnoreCase("none"))) {
      password = "";
    }
    if (instance == null || (instance != null && instance.equalsIgnoreCase("NULL"))
        || (instance != null && instance.equalsIgnoreCase("none"))) {
      instance = "";
    }
    if (domain == null || (domain != null && domain.equalsIgnoreCase("NULL"))
        || (domain != null && domain.equalsIgnoreCase("none"))) {
      domain = "";
    }
    if (objectName == null || (objectName != null && objectName.equalsIgnoreCase("NULL"))
        || (objectName != null && objectName.equalsIgnoreCase("none"))) {
      objectName = "none";
    }
    // Only "true", "yes" or "y", trimmed and in any case, turn NTLMv2 on.
    String ntlmv2Str = this.getValueForParam("isntlmv2");
    if ((ntlmv2Str != null) && (ntlmv2Str.trim().equalsIgnoreCase("true")
        || ntlmv2Str.trim().equalsIgnoreCase("yes") || ntlmv2Str.trim().equalsIgnoreCase("y"))) {
      isNTLMv2 = true;
    } else {
      isNTLMv2 = false;
    }
    // "y" or "yes" becomes "true"; any other value, null included, is passed on unchanged.
    if ((ssl != null) && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
      ssl = "true";
    }
    fragmentationQuery = "SELECT ps.database_id,db_name(ps.database_id) dbname,ps.OBJECT_ID,object_name(ps.object_id) objectname,ps.index_id,b.name as index_name,ps.avg_fragmentation_in_percent FROM sys.dm_db_index_physical_stats (";
    String queryTimeoutStr = getValueForParam("Query_Time_out");
    // Converts minutes to milliseconds, so "10" gives 10 * 60 * 1000 = 600,000; blank or
    // unparsable input falls back to 30 minutes.
    if (queryTimeoutStr != null && queryTimeoutStr.trim().length() != 0) {
      try {
        queryTimeout = Long.parseLong(queryTimeoutStr.trim());
        queryTimeout = queryTimeout * 60 * 1000;
      } catch (Exception ex) {
        queryTimeout = 30 * 60 * 1000;
        ex.printStackTrace();
      }
    } else {
      queryTimeout = 30 * 60 * 1000;
    }
    String tmOutStr = getValueForParam("timeout(seconds)");
    // Connection timeout in seconds; missing, "NULL", "none" or non-numeric input gives 120.
    if (tmOutStr == null || (tmOutStr != null && tmOutStr.equalsIgnoreCase("NULL"))
        || (tmOutStr != null && tmOutStr.equalsIgnoreCase("none"))) {
      tmOutStr = "120";
    }
    try {
      timeoutSecs = Integer.parseInt(tmOutStr);
    } catch (Exception es) {
      timeoutSecs = 120;
    }
    // useoption keeps what establishConnection returns, and computeMeasures later passes it to
    // checkVersion together with infoProperties.
    useoption = ConnectionManager.establishConnection(entity, targetHost, user, password, instance, "master",
        portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
    infoProperties = ConnectionManager.getProperties(user, password, domain, isNTLMv2);
    String agentName = "agent";
    // Double-checked: the second test inside the lock stops two instances from both fetching the
    // separator.
    if (fieldSep.length() == 0) {
      synchronized (sync0) {
        if (fieldSep.length() == 0) {
          EgTesterInfo egInfo = new EgTesterInfo(agentName);
          fieldSep = egInfo.getDDSeparator1();
        }
      }
    }
    String strLimit = "";
    String highLimitStr = getValueForParam("Min_High_Fragment_Limit");
    // The limit is parsed as a whole number, so "35.5" fails and falls back to 30 (50 for the
    // very-high limit); blank input also takes the default.
    if (highLimitStr != null && highLimitStr.trim().length() != 0) {
      try {
        highlimit = Long.parseLong(highLimitStr.trim());
      } catch (Exception ex) {
        highlimit = 30;
        ex.printStackTrace();
      }
    } else {
      highlimit = 30;
    }
    String veryhighlimitStr = getValueForParam("Min_Very_High_Fragment_Limit");
    if (veryhighlimitStr != null && veryhighlimitStr.trim().length() != 0) {
      try {
        veryhighlimit = Long.parseLong(veryhighlimitStr.trim());
      } catch (Exception ex) {
        veryhighlimit = 50;
        ex.printStackTrace();
      }
    } else {
      veryhighlimit = 50;
    }
    needAgentlessDD = true;
  }

  @Override
  public void computeMeasures(Hashtable params) {
    String objectNamestr = objectName;
    // Until checkVersion returns a non-empty list, the method returns without measuring and tries
    // again on the next call.
    if (isFirstTime) {
      ArrayList checkVersionList = ConnectionManager.checkVersion(this.entity, targetHost, useoption, infoProperties,
          debug, timeoutSecs);
      if (checkVersionList != null && checkVersionList.size() > 0) {
        isFirstTime = false;
        String validVersion = (String) checkVersionList.get(0);
        if (validVersion.equalsIgnoreCase("1")) {
          isvalidTest = true;
        }
      } else {
        return;
      }
    }
    if (!isvalidTest) {
      if (!isMessageLogged) {
        isMessageLogged = true;
        logToErrorFile("Info :", " MsSqlIndexFragTest support from MsSql server 2005 onwards ", targetHost);
      }
      isNewDynamicInfoTest = true;
      return;
    }
    // A new helper, and with it a new database connection, is made on every run.
    MsSqlIndexFragHelper dbFrag = new MsSqlIndexFragHelper();
    if (debug) {
      dbFrag.debug = true;
    }
    // Get Database connection
    if (!dbFrag.setConnection(targetHost, portNo, user, password, domain, instance, ssl, isNTLMv2, timeoutSecs)) {
      // we are unable to get connection so write it to log
      System.out.println("MsSqlIndexFragTest: Unable to get database connection ");
      logToErrorFile("MsSqlIndexFragTest", "ComputeMeasures method",
          "Unable to get Database connection reportingName :" + reportingName + " Port :" + portNo + " Instance : "
              + instance);

      return;
    }

    // Each token yields at most one measure entry; its descriptor is the text before the first ":"
    // or, without a colon, the whole token.
    strToken = new StringTokenizer(objectNamestr, ",");
    try {

      String dbNamestr = "";
      String schemaNamestr = "";
      String queryStr = "";
      Hashtable veryHighHash = new Hashtable();
      Hashtable highHash = new Hashtable();

      ArrayList outMeasList = new ArrayList();

      while (strToken.hasMoreTokens()) {
        String value = strToken.nextToken();

        if (debug) {
          System.out.println("MsSqlIndexFragTest:computeMeasures token " + value);
        }
        String desc = "";

        // For example, "sales:db1.*" gives desc "sales" and value "db1.*", while "db1.orders"
        // gives desc and value both "db1.orders".
        if (value.indexOf(":") > 0) {
          desc = value.substring(0, value.indexOf(":"));
          value = value.substring(value.indexOf(":") + 1);
        } else {
          desc = value;
        }
        if (debug) {
          System.out.println("MsSqlIndexFragTest:computeMeasures desc " + desc);
        }

        // value contains either database + ".*" or database + "." + object
        if (value.indexOf("*") > 0) {
          // This ":" test runs on the value left after the descriptor was cut off, so "a:b:db1.*"
          // takes the database from after the second colon, and a "*" at position 0 is not treated
          // as a wildcard.
          if (value.indexOf(":") > 0)// name with *, e.g. prefix:schemaname.*
          {
            schemaNamestr = value.substring(value.indexOf(":") + 1, value.indexOf("*") - 1);
          } else {
            // Drops the character before "*", normally the dot, so "db1.*" gives "db1".
            schemaNamestr = value.substring(0, value.indexOf("*") - 1);
          }
          // we need mentrics for all schema in given schemaNamestr name
          if (debug) {
            System.out.println("MsSqlIndexFragTest:computeMeasures need metrics for complete schema " + schemaNamestr);
          }
          queryStr = "";
          // Quotes are doubled so a name such as "o'brien" stays inside the N'...' literal; NULL
          // object, index and partition cover every index of the database in LIMITED mode, and
          // only indexes above 0 percent come back, most fragmented first.
          queryStr = fragmentationQuery + "DB_ID(N'" + schemaNamestr.replace("'", "''") + "')," + "NULL, NULL, NULL, 'LIMITED') AS ps "
              + " INNER JOIN sys.indexes AS b ON ps.OBJECT_ID = b.OBJECT_ID AND ps.index_id = b.index_id WHERE "
              + " ps.avg_fragmentation_in_percent > 0 order by avg_fragmentation_in_percent desc OPTION (MaxDop 1)";

          // execute now
          dbFrag.executeThread(schemaNamestr, queryStr, fieldSep, queryTimeout, highlimit, veryhighlimit);

        } else {
          // "db1.orders" gives database "db1" and object "orders"; a value without a dot makes
          // substring throw, and the outer catch logs it and skips the remaining tokens for this
          // run.
          schemaNamestr = value.substring(0, value.indexOf("."));
          // we need metrics for a single object of the schema
          value = value.substring(value.indexOf(".") + 1);
          if (debug) {
            System.out.println(
                "MsSqlIndexFragTest:computeMeasures need metrics for  schema " + schemaNamestr + " and for Obect " + value);
          }
          queryStr = "";
          queryStr = fragmentationQuery + "DB_ID(N'" + schemaNamestr.replace("'", "''") + "')," + "OBJECT_ID(N'" + value.replace("'", "''") + "'), NULL, NULL, 'LIMITED') AS ps "
              + " INNER JOIN sys.indexes AS b ON ps.OBJECT_ID = b.OBJECT_ID AND ps.index_id = b.index_id WHERE "
              + "  ps.avg_fragmentation_in_percent > 0 order by avg_fragmentation_in_percent desc OPTION (MaxDop 1)";
          // execute now
          dbFrag.executeThread(schemaNamestr, queryStr, fieldSep, queryTimeout, highlimit, veryhighlimit);
        }

        if (dbFrag.result != null) {
          if (debug) {
            System.out.println(
                "MsSqlIndexFragTest[" + null + "]:computeMeasures Measure list for descriptor " + desc + " is " + dbFrag.result[0]);
          }
          ArrayList meassureList = new ArrayList();
          meassureList.add(desc);
          meassureList.add(dbFrag.result[0]);
          outMeasList.add(meassureList);
          if (dbFrag.result[1] != null) {
            if (dbFrag.result[1].size() > 0) {
              if (debug) {
                System.out.println(
                    "MsSqlIndexFragTest:computeMeasures DD high Measure list for descriptor " + desc + " is " + dbFrag.result[1]);
              }

              // Details are kept under the raw descriptor here and moved to HighDDHash under the
              // final info name in the loop below.
              highHash.put(desc, dbFrag.result[1]);
            }

          }
          if (dbFrag.result[2] != null) {
            if (dbFrag.result[2].size() > 0) {
              if (debug) {
                System.out.println(
                    "MsSqlIndexFragTest:computeMeasures DD very high Measure list for descriptor " + desc + " is " + dbFrag.result[2]);
              }
              veryHighHash.put(desc, dbFrag.result[2]);
            }

          }

        } else {
          // A null result leaves this descriptor out of outMeasList, so no measure is added for
          // it.
          System.out.println("MsSqlIndexFragTest:Metrics for schema " + schemaNamestr + " is null ");
          logToErrorFile("MsSqlIndexFragTest", "Metrics for schema " + schemaNamestr,
              " is null reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
        }
      } // end while

      System.out.println(
          this.entity + ":outMeasList::" + outMeasList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :"
              + portNo + " Instance : " + instance);
      if (outMeasList != null && outMeasList.size() > 0) {
        String infoDesc = "";
        String measDesc = "";
        // Picks a stable info name for each descriptor: one seen before reuses its stored name,
        // and a new one keeps its own name, or gets name + "__Copy" + n when a descriptor
        // differing only in case already exists.
        for (int i = 0; i < outMeasList.size(); i++) {
          ArrayList outList = (ArrayList) outMeasList.get(i);
          measDesc = (String) outList.get(0);
          ArrayList measList = (ArrayList) outList.get(1);
          String tmpDesc = measDesc.toLowerCase();
          boolean isNewInfo = true;
          if (infoCaseList != null && infoCaseList.size() > 0) {
            for (int j = 0; j < infoCaseList.size(); j++) {
              String infoName = (String) infoCaseList.get(j);
              // Entries with "__" are copies or names holding "__"; the whole entry and its part
              // before the last "__" are compared to find the info name already given to this
              // descriptor.
              if (infoName.indexOf("__") > -1) {
                String infoStr = infoName.substring(0, infoName.lastIndexOf("__"));
                if (measDesc.equals(infoStr) || measDesc.equals(infoName)) {
                  isNewInfo = false;
                  infoDesc = infoName;
                  break;
                }
              } else {
                if (infoCaseList.contains(measDesc)) {
                  isNewInfo = false;
                  infoDesc = measDesc;
                  break;
                }
              }

            }
          }
          if (isNewInfo) {
            System.out.println(this.entity + ":measDesc is a new info::" + measDesc);
            // check with Hashtable key
            if (infoCaseHash != null && infoCaseHash.size() > 0) {
              // For example, "Sales" first stores {"sales": [Sales]} and lists "Sales"; a later
              // "SALES" finds that key holding one entry, so it becomes "SALES__Copy1" and both
              // are kept.
              if (infoCaseHash.containsKey(tmpDesc)) {
                // name is Duplicate, say :Copy;
                ArrayList tmpInfoList = (ArrayList) infoCaseHash.get(tmpDesc);
                int size = tmpInfoList.size();
                tmpInfoList.add(measDesc);
                infoCaseHash.put(tmpDesc, tmpInfoList);
                infoDesc = measDesc + "__Copy" + size;
                infoCaseList.add(infoDesc);
              } else {
                ArrayList tmpInfoList = new ArrayList();
                tmpInfoList.add(measDesc);
                infoCaseList.add(measDesc);
                infoCaseHash.put(tmpDesc, tmpInfoList);
                infoDesc = measDesc;
              }
            } else {
              ArrayList tmpInfoList = new ArrayList();
              tmpInfoList.add(measDesc);
              infoCaseHash.put(tmpDesc, tmpInfoList);
              infoCaseList.add(measDesc);
              infoDesc = measDesc;
            }
          }
          // Only descriptors with non-empty detail lists are stored; entries from earlier runs
          // stay until freeTest replaces the tables.
          if (highHash != null && highHash.size() > 0) {

            if (highHash.containsKey(measDesc)) {
              ArrayList list = (ArrayList) highHash.get(measDesc);
              HighDDHash.put(infoDesc, list);
            }

          }

          if (veryHighHash != null && veryHighHash.size() > 0) {
            if (veryHighHash.containsKey(measDesc)) {
              ArrayList list = (ArrayList) veryHighHash.get(measDesc);
              VeryHighDDHash.put(infoDesc, list);
            }
          }
          System.out.println(this.entity + ":Passing measure INFO::" + infoDesc + "::" + measList);
          this.addNewMeasure(infoDesc, measList);
        }
        System.out.println(
            this.entity + ":infoCaseList::" + infoCaseList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :"
                + portNo + " Instance : " + instance);
        System.out.println(
            this.entity + ":infoCaseHash::" + infoCaseHash + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :"
                + portNo + " Instance : " + instance);
      }
    } catch (Exception e) {
      // An exception in the token loop or in the naming stage is logged here; measures already
      // added stay, and the helper connection is still released below.
      logToErrorFile("Error :",
          " MsSqlIdxFragStTest execute  query reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance,
          e.toString());
      e.printStackTrace();
    }
    dbFrag.releaseConnection();
  }

  @Override
  public void freeTest() {
    // Drops all detail lines gathered so far, so the next computeMeasures run fills fresh tables.
    VeryHighDDHash = new Hashtable();
    HighDDHash = new Hashtable();
  }

  /**
   * A close failure is printed, not thrown.
   */
  private void closeRs(ResultSet rs) {
    if (rs != null) {
      try {
        rs.close();
        rs = null;
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  private void closeStmt(Statement stmt) {
    if (stmt != null) {
      try {
        stmt.close();
        stmt = null;
      } catch (Exception ex) {
        ex.printStackTrace();
      } catch (Throwable ex) {
        ex.printStackTrace();
      }
    }
  }

  private void closeConn(Connection con) {
    if (con != null) {
      try {
        con.close();
        con = null;
      } catch (Exception ex) {
        ex.printStackTrace();
      } catch (Throwable ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Runs the test on its own from command-line arguments, measuring once a second with no end;
   * exceptions are printed and the loop goes on.
   */
  public static void main(String[] argss) {
    MsSqlIndexFragTest ob = new MsSqlIndexFragTest(argss);
    for (;;) {
      try {
        Hashtable params = new Hashtable();
        ob.computeMeasures(params);

        Thread.sleep(1000);

      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
}
