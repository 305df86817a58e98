/*
 * Collects SQL Server wait statistics for twelve fixed wait categories and reports each category
 * as a measure holding up to four values. The constructor reads parameters and chooses between
 * Windows performance counters (perfmon) and a JDBC query against sys.dm_os_performance_counters.
 * When perfmon is off, it also sets up the connection options. On each call, computeMeasures takes
 * one of two paths. The perfmon path finds the counter object, falling back from a named instance
 * to the default object, then reads a value matrix and scales it. The SQL path checks the server
 * version once, detects Azure once, then groups the query rows by counter name. State kept between
 * calls includes discovered, validCheckDone, isCloudAzureDbCheck and the perfUtil helper, which
 * stopTest releases.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlWaitTest extends GenericTest {
  /**
   * Perfmon object used for the default instance; realobj starts as this and returns to it when a
   * named instance yields no counters.
   */
  private static String obj = "SQLServer:Wait Statistics";
  /**
   * Together with restobj, wraps a named instance, each part passed through
   * EgLangInfo.getPerfmonObject, giving the form "MSSQL$" + instance + ":Wait Statistics".
   */
  private static final String firstobj = "MSSQL$";
  private static final String restobj = ":Wait Statistics";
  private String realobj = obj;
  /**
   * Becomes true after the first perfmon read that returns values. From then on realobj is no
   * longer rebuilt and no fallback to the default object is tried.
   */
  private boolean discovered = false;
  private String[] counters = null;

  /**
   * Category order here gives the column index i of the perfmon value matrix and also the measure
   * names reported on that path.
   */
  private static final String[] instances = { "Lock waits",
      "Log buffer waits",
      "Log write waits",
      "Memory grant queue waits",
      "Network IO waits",
      "Non-Page latch waits",
      "Page IO latch waits",
      "Page latch waits",
      "Thread-safe memory objects waits",
      "Transaction ownership waits",
      "Wait for the worker",
      "Workspace synchronization waits" };

  private EgJNIUtil perfUtil = null;
  private int defValue = -1;

  public String instance = "default";
  private String user = "";
  private String passwd = "";
  private String domain = "";
  private String ssl = "false";
  private Connection connection = null;
  private boolean isNTLMv2 = false;
  private String useoption = "";
  private boolean usePerfmon = true;
  private Properties infoProperties;
  /**
   * Stays false until the version check returns "1"; validCheckDone ensures a successful check
   * runs only once.
   */
  private boolean isvalidTest = false;
  private boolean validCheckDone = false;
  private boolean isMessageLogged = false;
  /**
   * Azure detection is retried on each call until a non-empty version string is obtained; after
   * that it stays off.
   */
  private boolean isCloudAzureDbCheck = true;
  private boolean isCloudAzureDb = false;
  private String cloudInstanceName = "default";
  private  int timeoutSecs=120;

  public MsSqlWaitTest(String[] args) {

    super(args);
    isDynamicInfoTest = true;
    String inst_name = getValueForParam("instance");
    // Both "default" and "none" mean the default instance, so the field keeps "default" for
    // either.
    if (!inst_name.equalsIgnoreCase("default") && !inst_name.equalsIgnoreCase("none")) {
      instance = inst_name;
    }

    // A named instance gets its own perfmon object. For example, instance SALES gives
    // "MSSQL$SALES:Wait Statistics" before translation.
    if (instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none")) {
      realobj = obj;
    } else {
      realobj = EgLangInfo.getPerfmonObject(firstobj) + instance
          + EgLangInfo.getPerfmonObject(restobj);
    }
    user = getValueForParam("user");
    passwd = getValueForParam("password");
    domain = getValueForParam("domain");
    ssl = getValueForParam("ssl");
    portNo = getValueForParam("port");

    String usePerfmonStr = getValueForParam("usePerfmon");
    // A null, "NULL" or "none" credential becomes an empty string, so the connection code always
    // receives a non-null value.
    if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
      user = "";
    }
    if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
      passwd = "";
    }
    if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
      domain = "";
    }
    // Only an explicit "false" or "no" disables perfmon; a missing or any other value leaves it
    // on.
    if (usePerfmonStr != null
        && (usePerfmonStr.trim().equalsIgnoreCase("false") || usePerfmonStr.trim().equalsIgnoreCase(
            "no"))) {
      usePerfmon = false;
    }

    // Accepts true, yes or y, case-insensitive and trimmed; anything else, including null, means
    // NTLMv2 is off.
    String isntlmv2 = getValueForParam("isntlmv2");
    if (isntlmv2 != null
        && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2
            .trim().equalsIgnoreCase("y"))) {
      isNTLMv2 = true;
    } else {
      isNTLMv2 = false;
    }

    // y and yes are normalised to "true"; any other value is passed through unchanged.
    if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
      ssl = "true";
    }

    // Perfmon works only against Windows. Agentless monitoring checks the upper-cased alos
    // parameter and aluser, while a local agent checks its own os.name; a non-Windows result
    // switches to the SQL path.
    if (usePerfmon) {
      if (meAgentless) {
        String alos1 = getValueForParam("alos");
        if (alos1 != null) {
         alos = alos1.trim().toUpperCase();
        }
        
        System.out.println(entity + " meAgentless:" + meAgentless + "alos::" + alos);
        if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")
            || !alos.startsWith("WIN")) {
          usePerfmon = false;
          System.out.println(entity + " Manually usePerfmon::" + usePerfmon);
        }

      } else {
        String osName = System.getProperty("os.name");
        if (osName != null) {
          osName = osName.trim().toUpperCase();
        }
        System.out.println(entity + " meAgentless:" + meAgentless + "osName::" + osName);
        if (!osName.startsWith("WIN")) {
          usePerfmon = false;
          System.out.println(entity + " Manually usePerfmon::" + usePerfmon);
        }
      }
    }

    
    // A missing, "NULL", "none" or non-numeric timeout falls back to 120 seconds; for example,
    // "abc" gives 120.
    String timeoutStr=getValueForParam("timeout(seconds)");
    if(timeoutStr==null || timeoutStr.equalsIgnoreCase("NULL") || timeoutStr.equalsIgnoreCase("none")){
                timeoutStr="120";
    }
    try{
                timeoutSecs=Integer.parseInt(timeoutStr);
    }catch(Exception e){
      timeoutSecs=120;
    }
    
    // For the SQL path, connection setup happens once here. The resulting useoption and
    // infoProperties are reused by every later getConnection, checkVersion and getVersion call.
    if (!usePerfmon) {
      targetHost = IPV6Helper.getValidIPAddress(targetHost);
      useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance,
          "master", portNo, ssl, isNTLMv2, domain, debug,timeoutSecs);

      infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
    }
    if (isPassive) {
      defValue = -5;
    }

  }

  @Override
  public void computeMeasures(Hashtable evt) {
    // Perfmon matrix indexed [counter row][category]. Row 0 is treated as average wait in ms and
    // row 3 as cumulative wait time; rows 1 and 2 are reported as read.
    double val[][] = null;
    if (usePerfmon) {
      // Until a read succeeds, realobj is rebuilt on every call because a failed earlier call may
      // have switched it to the default object.
      if (!discovered) {
        if (instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none")) {
          realobj = obj;
        } else {
          realobj = EgLangInfo.getPerfmonObject(firstobj) + instance
              + EgLangInfo.getPerfmonObject(restobj);
        }
      }
      // isPerfmon selects a remote read addressed by NetBIOS name; otherwise a local read is done,
      // but only when not agentless.
      if (isPerfmon) {
        checkNbt();
        // Without a NetBIOS name the helper is stopped and discarded, so the next call starts with
        // a fresh one and no measures are reported now.
        if (nbtName == null) {
          errorMsg = "MsSqlWaitTest: Failed to get the NETBios name for  " + targetHost;
          setErrorMessage(errorMsg);
          for (int i = 0; i < instances.length; i++) {
          }
          if (perfUtil != null) {
            perfUtil.stop();
          }
          perfUtil = null;
          return;
        } else {
          if (perfUtil == null) {
            if (EgJNIUtil.isHostAvailable(nbtName)) {};
            perfUtil = new EgJNIUtil();
          }

          // Counter instances are rediscovered on every call before reading, so changes on the
          // target show up without a restart.
          counters = EgJNIUtil.discoverPdhInstancesWithTotal(realobj, nbtName);

          if (counters != null) {
            val = perfUtil.getCounterValue(realobj, counters, instances, nbtName, "perfmon");
          }
          // Fall back to the default perfmon object if the named instance yields nothing
          if ((val != null) && (counters != null)) {} else if (!discovered && !instance.equalsIgnoreCase("default")
              && !instance.equalsIgnoreCase("none")) {
            // The fallback runs only before the first success and only for a named instance. The
            // helper is stopped and replaced before the default object is read.
            realobj = obj;
            perfUtil.stop();
            perfUtil = new EgJNIUtil();
            counters = EgJNIUtil.discoverPdhInstancesWithTotal(realobj, nbtName);
            if (counters != null) {
              val = perfUtil.getCounterValue(realobj, counters, instances, nbtName, "perfmon");
            } else {
              val = null;
            }

          }
          // Marking success freezes realobj, including a fallback default object, for later calls.
          if (val != null) {
            discovered = true;
          }

        }
      } else if (!meAgentless) {
        if (perfUtil == null) {
          perfUtil = new EgJNIUtil();
        }
        counters = EgJNIUtil.discoverInstances(realobj);
        if (counters != null) {
          val = perfUtil.getCounterValue(realobj, counters, instances);
        } else {
          System.out.println("counters is null for " + realobj);
        }
        // Same fallback as the remote branch, but using local discovery and reads.
        if ((val != null) && (counters != null)) {} else if (!discovered && !instance.equalsIgnoreCase("default")
            && !instance.equalsIgnoreCase("none")) {
          realobj = obj;
          perfUtil.stop();
          perfUtil = new EgJNIUtil();
          counters = EgJNIUtil.discoverInstances(realobj);
          if (counters != null) {
            val = perfUtil.getCounterValue(realobj, counters, instances);
          } else {
            System.out.println("counters is null for " + realobj + " and so the val is null now");
            val = null;
          }

        }

        if (val != null) {
          discovered = true;
        }
      }
      // Any failed read ends the call with no measures and drops the helper. This includes an
      // agentless run without isPerfmon, where val is never set.
      if (val == null) {
        if (perfUtil != null) {
          perfUtil.stop();
        }
        perfUtil = null;
        return;
      }

      // For each category, row 0 is converted from ms to seconds: 2500 becomes 2.5, while an
      // invalid or negative reading becomes -5. Rows 1 and 2 pass through checkLength unchanged in
      // scale.
      for (int i = 0; i < instances.length; i++) {
        ArrayList<Double> initialArrayList = new ArrayList<Double>();
        double avgWaitTime = 0.0;
        val[0][i] = checkLength(val[0][i]);
        if (val[0][i] >= 0.0) {
          avgWaitTime = val[0][i] / 1000.0;
        } else {
          avgWaitTime = -5.0;
        }

        val[1][i] = checkLength(val[1][i]);

        val[2][i] = checkLength(val[2][i]);
        initialArrayList.add(new Double(avgWaitTime));
        initialArrayList.add(new Double((val[1][i])));
        initialArrayList.add(new Double((val[2][i])));
        System.out.println("The value in mssqlwaittest:" + val[3][i] + " instance name:"
            + instances[i] + " current Time:" + new java.util.Date());
        // The fourth value is added only when more than three measures are configured. Row 3 is
        // divided by 10 and capped at 100: 450 gives 45, 1500 gives 100, and a negative value
        // stays -5.
        if (measureCount > 3) {
          double cumulativeWaitTimePerSec = -5;
          val[3][i] = checkLength(val[3][i]);
          if (val[3][i] >= 0.0) {
            cumulativeWaitTimePerSec = val[3][i] / 10.0;
            if (cumulativeWaitTimePerSec > 100.0)
              cumulativeWaitTimePerSec = 100.0;
          }
          initialArrayList.add(new Double((cumulativeWaitTimePerSec)));
        }

        addNewMeasure(instances[i], initialArrayList);
      }
    } else {
     
      // A null or empty version result ends the call without measures and leaves the check pending
      // for the next call. Only a first element of "1" enables the test.
      if (!validCheckDone) {
        ArrayList valueList = ConnectionManager.checkVersion(entity, targetHost, useoption,
            infoProperties, debug,timeoutSecs);
        if (valueList != null && valueList.size() > 0) {
          validCheckDone = true;
          String version = (String) valueList.get(0);
          if (version.equalsIgnoreCase("1")) {
            isvalidTest = true;
          }
        } else {
          return;
        }
      }
      // An unsupported server logs its message only once, but sets isNewDynamicInfoTest and
      // returns on every call.
      if (!isvalidTest) {
        if (!isMessageLogged) {
          isMessageLogged = true;
          logToErrorFile("Info :", " MsSqlWaitTest support from MsSql server 2005 onwards ",
              targetHost);
        }
        isNewDynamicInfoTest = true;
        return;
      }

      ResultSet rs = null;

      Statement stmt = null;
      // A new connection is taken on every call and closed before the call returns, both on
      // success and on failure.
      connection = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties,
          debug,timeoutSecs);
      if (connection == null) {
        logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost
            + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
        return;
      } else {
        try {
          stmt = connection.createStatement();
        } catch (Exception ee) {
          logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost
              + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance,
              ee.toString());
          closeStmt(stmt);
          closeConn(connection);
          ee.printStackTrace();
          return;
        }

        // getVersion runs only while isCloudAzureDbCheck is set. A version string containing AZURE
        // switches the query to an instance name read from the server itself.
        if (isCloudAzureDbCheck) {
          HashMap versionMap = ConnectionManager.getVersion(entity, targetHost, useoption,
              infoProperties, debug, reportingName, portNo, instance,timeoutSecs);
          if (versionMap != null && versionMap.size() > 0
              && versionMap.containsKey("versionString")) {
            String version = (String) versionMap.get("versionString");
            if (version != null && version.trim().length() > 0) {
              if (version.toUpperCase().indexOf("AZURE") > -1) {
                String query = "select top 1 * from sys.dm_os_performance_counters";
                try {
                  rs = stmt.executeQuery(query);
                  while (rs.next()) {
                    // Only the last row's name is kept. findInstance returns the text between "$"
                    // and ":", or "" when the object name has no "$".
                    cloudInstanceName = findInstance(rs.getString(1));
                  }
                  closeRs(rs);

                } catch (SQLException e) {
                  e.printStackTrace();
                  closeRs(rs);
                  closeStmt(stmt);
                  closeConn(connection);
                  return;
                }
                isCloudAzureDb = true;
              }
              isCloudAzureDbCheck = false;
            }
          }
        }

        String query = "";
        // The two queries differ only in the name placed inside MSSQL$...:Wait Statistics.
        // Matching both that object and the default object lets either naming return rows.
        if (isCloudAzureDb) {
          query = "select object_name,counter_name,instance_name,cntr_value from "
              + "sys.dm_os_performance_counters where counter_name in "
              + "('Lock waits','Log buffer waits','Log write waits','Memory grant queue waits',"
              + "'Network IO waits','Non-Page latch waits','Page IO latch waits','Page latch waits','"
              + "Thread-safe memory objects waits','Transaction ownership waits','Wait for the worker',"
              + "'Workspace synchronization waits') and object_name in('MSSQL$" + escapeSql(cloudInstanceName)
              + ":Wait Statistics','SQLServer:Wait Statistics')";

        } else {
          query = "select object_name,counter_name,instance_name,cntr_value from "
              + "sys.dm_os_performance_counters where counter_name in "
              + "('Lock waits','Log buffer waits','Log write waits','Memory grant queue waits',"
              + "'Network IO waits','Non-Page latch waits','Page IO latch waits','Page latch waits','"
              + "Thread-safe memory objects waits','Transaction ownership waits','Wait for the worker',"
              + "'Workspace synchronization waits') and object_name in('MSSQL$" + escapeSql(instance)
              + ":Wait Statistics','SQLServer:Wait Statistics')";
        }

        try {
          rs = stmt.executeQuery(query);
          // Maps each counter name to a four-slot list (average wait, waits in progress, waits
          // started per second, cumulative wait). Each row fills one slot chosen by its
          // instance_name, and a slot without a row keeps -5.
          Hashtable<String, ArrayList> valuesTable = new Hashtable<String, ArrayList>();
          ArrayList<Double> initialArrayList = new ArrayList<Double>();
          while (rs.next()) {
            String counterName = rs.getString(2).trim();
            String instanceName = rs.getString(3).trim();
            boolean isPresent = false;
            ArrayList existArrayList = valuesTable.get(counterName);
            if (existArrayList == null) {
              isPresent = false;
              existArrayList = new ArrayList();
              existArrayList.add(new Double(-5.0));
              existArrayList.add(new Double(-5.0));
              existArrayList.add(new Double(-5.0));
              existArrayList.add(new Double(-5.0));
            } else {
              isPresent = true;
            }
            // Converts ms to seconds only when positive: 1200 becomes 1.2, 0 stays 0, and an
            // invalid reading stays -5.
            if (instanceName.equalsIgnoreCase("Average wait time (ms)")) {
              double avgWaitTime = -5.0;
              avgWaitTime = rs.getDouble(4);
              avgWaitTime = checkLength(avgWaitTime);
              if (avgWaitTime > 0.0) {
                avgWaitTime = avgWaitTime / 1000.0;
              }
              if (!isPresent) {
                existArrayList.set(0, new Double(avgWaitTime));
              } else {
                existArrayList.set(0, new Double(avgWaitTime));
              }
            } else if (instanceName.equalsIgnoreCase("Waits in progress")) {
              double value = -5.0;
              value = rs.getDouble(4);
              value = checkLength(value);
              if (!isPresent) {
                existArrayList.set(1, new Double(value));
              } else {
                existArrayList.set(1, new Double(value));
              }
            } else if (instanceName.equalsIgnoreCase("Waits started per second")) {
              double value = -5.0;
              value = rs.getDouble(4);
              value = checkLength(value);
              if (!isPresent) {
                existArrayList.set(2, new Double(value));
              } else {
                existArrayList.set(2, new Double(value));
              }
            } else if (instanceName.equalsIgnoreCase("Cumulative wait time (ms) per second")) {
              double value = -5.0;
              value = rs.getDouble(4);
              value = checkLength(value);
              if (value > 0.0) {
                value = value / 10.0;
              }
              if (!isPresent) {
                existArrayList.set(3, new Double(value));
              } else {
                existArrayList.set(3, new Double(value));
              }
            }

            // put is needed only for a new list; for an existing key it stores the same list
            // object again.
            if (!isPresent) {
              valuesTable.put(counterName, existArrayList);
              isPresent = false;
            } else {
              valuesTable.put(counterName, existArrayList);
            }

          }
          closeRs(rs);
          closeStmt(stmt);
          closeConn(connection);

          // Only counters that returned at least one row are reported, in Hashtable order, so a
          // category absent from the result gets no measure this call.
          Enumeration eventnames = valuesTable.keys();
          while (eventnames.hasMoreElements()) {
            String key = (String) eventnames.nextElement();
            ArrayList values = valuesTable.get(key);
            if (values == null) {
              values = new ArrayList<Double>();
              values.add(new Double(-5.0));
              values.add(new Double(-5.0));
              values.add(new Double(-5.0));
              values.add(new Double(-5.0));
            }
            addNewMeasure(key, values);
          }

        } catch (Exception e) {
          logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost
              + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance,
              e.toString());
          e.printStackTrace();
        } finally {
          closeRs(rs);
          closeStmt(stmt);
          closeConn(connection);
        }
      }
    }

  }

  // Doubles single quotes so the value can sit inside a SQL string literal
  private String escapeSql(String value) {
    if (value == null) {
      return null;
    }
    // For example, O'Brien becomes O''Brien, so the name stays inside its quoted literal.
    return value.replace("'", "''");
  }

  /**
   * Extracts the instance name from an object name: "MSSQL$PROD:Wait Statistics" gives "PROD", a
   * name without "$" gives "", and null or blank input is returned unchanged.
   */
  private String findInstance(String name) {
    if (name != null && name.trim().length() > 0) {
      if (name.indexOf("$") > -1) {
        name = name.substring(name.indexOf("$") + 1, name.indexOf(":")).trim();
      } else {
        name = "";
      }
    }
    return name;
  }

  // Values at or above this threshold are treated as invalid
  private double checkLength(double inp) {
    if (inp >= 999999999999999.0) {
      // -5 is the same placeholder used elsewhere for values that are missing or could not be
      // read, so a value of 1e15 or more is reported as -5.
      inp = -5.0;
    }
    return inp;

  }

  @Override
  public void stopTest() {
    // Releases the perfmon helper; the next perfmon computeMeasures call creates a new one.
    if (perfUtil != null) {
      perfUtil.stop();
    }
    perfUtil = null;
  }

  /**
   * Close failures are ignored silently here, whereas closeStmt and closeConn print them.
   */
  private void closeRs(ResultSet rs) {
    if (rs != null) {
      try {
        rs.close();
        rs = null;
      } catch (Exception e) {}
    }
  }

  private void closeStmt(Statement stmt) {
    if (stmt != null) {
      try {
        stmt.close();
        stmt = null;
      } catch (Exception e) {
        e.printStackTrace();
      } catch (Throwable th) {
        th.printStackTrace();
      }
    }
  }

  private void closeConn(Connection connection) {
    if (connection != null) {
      try {
        connection.close();
        connection = null;
      } catch (Exception e) {
        e.printStackTrace();
      } catch (Throwable th) {
        th.printStackTrace();
      }
    }
  }

  public static void main(String[] args) {
    // Builds the test from command-line parameters and runs a single collection with an empty
    // event table.
    new MsSqlWaitTest(args).computeMeasures(new Hashtable());
  }
}
