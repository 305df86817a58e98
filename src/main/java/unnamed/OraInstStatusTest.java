/*
 * Checks whether an Oracle instance is up by writing a Windows batch script that builds and runs a
 * sqlplus query on v$instance, then parsing its output into availability, uptime in minutes,
 * seconds since the last measurement and a reboot flag. The constructor normalises the connection
 * parameters, deletes any earlier batch file for the same host, port and SID, and loads a
 * separator shared by all instances once. Each computeMeasures call runs one-time version and Data
 * Guard checks, may skip PDBs or mounted standbys that have no Oracle home, resolves the Oracle
 * home on the first call, writes the batch file if it is absent and runs it. Across calls it keeps
 * the previous uptime, the first-cycle flags, the log-throttling counters and the accumulated
 * output in instDDList, which freeTest resets.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * OraInstStatusTest is a local test. This test finds out the status of Oracle instance.
 * In addition to the status, it also provides the uptime of the instance since last reboot as well as time since last measurement.
 */

public class OraInstStatusTest extends GenericTest {
    private String encodingFormat = null;

    private String userName = "";
    private String userPasswd = "";
    private String oraSid = "";

    private String eg_dir = "";
    private ArrayList aList = new ArrayList();

    String cmd = "", oracleHome = "";
    private static final int oraInstStatusMeasureCount = 4;
    /**
     * Uptime in seconds from the last cycle whose startup time parsed; compared with the new
     * uptime to get the time since the last measurement and to detect a restart.
     */
    private double prevTime = 0.0;
    /**
     * Guards the one-time Oracle home lookup; it stays false even if no home was found, so later
     * calls skip the lookup and the script falls back to sqlplus.exe on the PATH.
     */
    private boolean isFirstTime = true;
    private String fileName = "";
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    /**
     * Throttles the PDB skip message: it logs on skip 1, the counter then runs 1..4, logs again at
     * 4 and resets, so it logs on skips 1, 5, 9 and so on.
     */
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Throttles the missing-Oracle-home message for a mounted standby in the same way, and resets
     * to zero whenever the instance no longer needs that check.
     */
    private int orclHomeMsgLogCounter = 0;
    /**
     * Static and filled lazily from EgTesterInfo by the first instance; syncLock serialises that
     * one load.
     */
    private static String fieldSep = new String("");
    private static String syncLock = new String("x");
    /**
     * Collects trimmed, upper-cased sqlplus output lines, with a "#####ERROR#####" marker before
     * error or unexpected output; it grows on every call until freeTest replaces it.
     */
    public ArrayList instDDList = new ArrayList();
    /**
     * Stays true until the version detail is found, so the Data Guard and version lookups repeat
     * on each call until then.
     */
    private boolean isInitCheckNeeded = true;
    /**
     * True until the first successful uptime calculation, which has no earlier uptime to compare
     * with and so reports -5 for the time since the last measurement.
     */
    private boolean isFirstCycle = true;
    EgUtilities egutil = null;

    /**
     * Creates a new instance of OraInstStatusTest
     *
     * @param _params0 test parameters
     */
    public OraInstStatusTest(String[] _params0) {
        super(_params0);
        userName = getValueForParam("user");
        userPasswd = getValueForParam("password");
        oraSid = getValueForParam("info");
        oracleHome = getValueForParam("oracle_home");
        // The strings "NULL" and "none", compared case-insensitively, count as not configured, the
        // same as a missing value.
        if (userName == null || (userName.equalsIgnoreCase("NULL")) || userName.equalsIgnoreCase("none")) {
            userName = "";
        }
        if (userPasswd == null || (userPasswd.equalsIgnoreCase("NULL")) || userPasswd.equalsIgnoreCase("none")) {
            userPasswd = "";
        }

        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
            oraSid = "";
        }
        setSid(oraSid);
        isNewDynamicInfoTest = true;


        eg_dir = EgInstallInfo.getInstallDir();

        // The name includes host, port and SID so that tests for different instances each get
        // their own script; the backslash separators give a Windows path.
        fileName = eg_dir + "\\lib\\" + targetHost + "_" + portNo + "_" + oraSid + "_inst_status_.bat";

        // Deleting the script here makes the first computeMeasures call rewrite it with the
        // current user name and Oracle home.
        File dfile = new File(fileName);
        try {
            if (dfile.exists()) {
                dfile.delete();
            }
            dfile = null;
        } catch (Exception npe) {
            if (dfile != null) {
                dfile = null;
            }
        }
        // The outer check avoids taking the lock once the separator is loaded; the inner check
        // stops a second instance that waited on the lock from loading it again.
        if (fieldSep.length() == 0) {
            synchronized (syncLock) {
                if (fieldSep.length() == 0) {
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
                }
            }
        }
        egutil = EgUtilities.createInstance();
    }


    /**
     * Computes Availability measures.
     */

    public void computeMeasures(Hashtable _dependantTestResults) {
        double Availability = 0.0;
        String startDateString = "";
        double dbUpTime = 0.0;
        double timeSinceLastMeasure = 0.0;
        double diffTime = 0.0;
        double lastRebootDetected = 0.0;
        String OraDataguardRole = "";
        if (isInitCheckNeeded) {
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);
            ArrayList oraVerDetail = new ArrayList();
            // The list must hold at least three entries: index 0 is the major version as an
            // Integer, index 1 is "true" for a CDB, and index 2 is "true" for multitenant.
            oraVerDetail = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
            if (oraVerDetail != null && oraVerDetail.size() > 2) {
                int _major = ((Integer) oraVerDetail.get(0)).intValue();
                if (((String) oraVerDetail.get(1)).equalsIgnoreCase("true")) {
                    isCDB = true;
                }
                // The multitenant flag is read only for major version 12 or later.
                if (_major >= 12) {
                    isOracle12c = true;
                    if (((String) oraVerDetail.get(2)).equalsIgnoreCase("true")) {
                        isMultitenantDb = true;
                    }
                }
                isInitCheckNeeded = false;
            } else {
                logToErrorFile("Error  :", entity,
                        "Failed to find the Oracle version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);

            }
        }

        if (isDataguardEnabled) {
            // The row keyed by reportingName:SID holds the Data Guard role at index 2 and the open
            // status at index 3; with no data or no row, the call returns without adding any
            // measure.
            Hashtable stsData = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);
            if (stsData != null && stsData.size() != 0) {

                ArrayList lineData = (ArrayList) stsData.get(this.reportingName + ":" + this.oraSid);

                if (lineData != null && lineData.size() > 0) {
                    OraDataguardRole = (String) lineData.get(2);
                    String status = (String) lineData.get(3);
                    // A primary, or a standby that is not just MOUNTED, goes on; a mounted standby
                    // with no Oracle home configured logs a throttled message and returns with no
                    // measures.
                    if (OraDataguardRole.equalsIgnoreCase("PRIMARY") || !status.equalsIgnoreCase("MOUNTED")) {
                        if (orclHomeMsgLogCounter > 0) {
                            orclHomeMsgLogCounter = 0;
                        }
                    } else {
                        if (oracleHome == null || (oracleHome.equalsIgnoreCase("NULL")) || oracleHome.equalsIgnoreCase("none")) {
                            if (orclHomeMsgLogCounter > 3 || orclHomeMsgLogCounter == 0) {
                                logToErrorFile("INFO", "OraInstStatusTest Oracle Home can not be none in secondary of Oracle Data guard setup , Configure the Oracle Home : ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                                orclHomeMsgLogCounter = 0;
                            }
                            orclHomeMsgLogCounter++;
                            return;
                        }
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }

        // Multitenant but not a CDB means a pluggable database, which this test skips.
        if (isMultitenantDb == true && isCDB == false) {
            if (msgLogCounter > 3 || msgLogCounter == 0) {
                logToErrorFile("INFO", "OraInstStatusTest doesnot run for PDB : ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                msgLogCounter = 0;
            }
            msgLogCounter++;
            return;
        }
        if (isFirstTime) {
            isFirstTime = false;
            // The Oracle home is queried only when the parameter is not set; backslashes then
            // become forward slashes, so "C:\app\db" joins with "/bin/sqlplus.exe" as
            // "C:/app/db/bin/sqlplus.exe".
            if (oracleHome == null || (oracleHome.equalsIgnoreCase("NULL")) || oracleHome.equalsIgnoreCase("none") || oracleHome.trim().length() == 0) {
                String qryOraHome = ConnectionManager.getOracleHome(entity, targetHost, portNo, oraSid, userName, userPasswd, false);
                System.out.println("qryOraHome::" + qryOraHome);
                if (qryOraHome != null && qryOraHome.trim().length() > 0) {
                    oracleHome = qryOraHome;
                }
            }
            if (oracleHome != null) {
                oracleHome = oracleHome.replace('\\', '/');
            }
            // cmd is set before the home check, so even after an early return here later calls
            // still run the batch file.
            cmd = fileName;
            if (oracleHome == null || (oracleHome.trim().equalsIgnoreCase("NULL")) || oracleHome.equalsIgnoreCase("none") || oracleHome.trim().length() == 0) {
                logToErrorFile("INFO", entity, " Oracle Home not found " + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }
            isFirstTime = false;
        }

        PrintWriter pw = null;
        try {
            System.out.println("oracleHome::" + oracleHome);
            File dfile = new File(fileName);
            // The script is written only when absent, normally on this instance's first run after
            // the constructor deleted it. The user name arrives as %1 and the password through the
            // EG_ORA_PASSWORD environment variable, so neither is written into the file.
            if (!dfile.exists()) {
                // batch script: writes a temporary sqlplus script querying v$instance, runs it, then deletes it
                pw = new PrintWriter(new FileOutputStream(dfile));
                String tmpSql = targetHost + "_" + portNo + "_" + oraSid + "_dummy.bat";
                pw.println("@echo off");
                pw.println("set username=%1%");
                pw.println("set password=\"%EG_ORA_PASSWORD%\"");
                // Strips " as sysdba" from the field itself, so the bare name is passed at run
                // time and the script adds the suffix: for "sys as sysdba", indexOf gives 7 and
                // substring(0, 4) trimmed gives "sys".
                if (userName.endsWith("as sysdba")) {
                    int indx = userName.indexOf("sysdba");
                    userName = userName.substring(0, (indx - 3));
                    userName = userName.trim();
                    pw.println("echo connect %username%/%password% as sysdba >" + tmpSql);
                } else {

                    pw.println("echo connect %username%/%password% >" + tmpSql);
                }
                pw.println("echo col status for a10 >>" + tmpSql);
                pw.println("echo col startup_time for a30 >>" + tmpSql);
                // The dd-mm-yyyy hh24:mi:ss format here must match the SimpleDateFormat pattern
                // used to parse the startup time below.
                pw.println("echo select status, to_char(startup_time,'dd-mm-yyyy hh24:mi:ss') startup_time from v$instance; >>" + tmpSql);
                pw.println("echo exit >>" + tmpSql);
                pw.println("set oracle_sid=" + oraSid);
                if (oracleHome != null && !(oracleHome.trim().equalsIgnoreCase("NULL")) && !oracleHome.equalsIgnoreCase("none") && oracleHome.trim().length() != 0) {
                    pw.println(oracleHome + "/bin/sqlplus.exe /nolog @" + tmpSql);
                } else {
                    pw.println("sqlplus.exe /nolog @" + tmpSql);
                }
                // The temporary SQL file is deleted once sqlplus exits, and any error output from
                // del is discarded.
                pw.println("del " + tmpSql + " /f >nul 2>nul");
                pw.close();
                pw = null;
            }
            dfile = null;
        } catch (Exception e) {
            if (pw != null) {
                try {
                    pw.close();
                    pw = null;
                } catch (Exception io) {
                    pw = null;
                    io = null;
                }
            }
            e.printStackTrace();
        }

        try {
            ArrayList arrList = new ArrayList();
            System.out.println("Before executing command :" + cmd);
            // The password is decrypted only for the child process environment, and the result is
            // read as stdout lines at index 0 and stderr lines at index 1.
            arrList = egutil.getExecOutputLines(new String[] {cmd, userName}, new String[] {"EG_ORA_PASSWORD=" + EgCrypt.decrypt(userPasswd)});
            System.out.println("Command executed ");

            boolean status = false;
            System.out.println("OraInstStatusTest ArrayList values are " + arrList);
            if (arrList != null && arrList.size() == 2) {
                ArrayList outputList = (ArrayList) arrList.get(0);
                if (outputList != null && outputList.size() > 0) {
                    // The first pass copies every non-blank line for diagnosis; the second pass
                    // looks for the data row.
                    for (int i = 0; i < outputList.size(); i++) {
                        String strTemp = ((String) outputList.get(i)).trim().toUpperCase();
                        if (strTemp.length() > 0) {
                            instDDList.add(strTemp);
                        }
                    }

                    for (int i = 0; i < outputList.size(); i++) {

                        String strTemp = ((String) outputList.get(i)).trim().toUpperCase();
                        if (strTemp.length() != 0) {

                            // Only rows after the column header containing STATUS count, so an
                            // OPEN or MOUNTED appearing earlier in the sqlplus banner is ignored.
                            if (strTemp.indexOf("STATUS") > -1) {
                                status = true;
                            } else if (status && strTemp.indexOf("OPEN") > -1) {
                                Availability = 100.0;
                                // Skipping eight characters removes the status word (OPEN or
                                // MOUNTED, at most seven letters); the leftover column padding is
                                // trimmed before parsing.
                                startDateString = strTemp.substring(8, strTemp.length());
                                break;
                            } else if (isDataguardEnabled && status && strTemp.indexOf("MOUNTED") > -1 && OraDataguardRole.equalsIgnoreCase("PRIMARY") == false) {
                                Availability = 100.0;
                                System.out.println("strTemp :" + strTemp);
                                startDateString = strTemp.substring(8, strTemp.length());
                                System.out.println("startDateString :" + startDateString);
                                break;

                            } else if (strTemp.indexOf("ERROR") > -1) {
                                String nextElement = ((String) outputList.get(i + 1)).toUpperCase();
                                System.out.println("nextElement :" + nextElement);
                                if (nextElement.indexOf("EXPIRE") > -1) {
                                    System.out.println(nextElement + " Skipping this error message ");
                                    i++;
                                } else {
                                    Availability = 0.0;
                                    break;
                                }
                            }
                        }


                    }
                }
                // Error-stream lines follow the marker so they can be told apart from normal
                // output.
                ArrayList errList = (ArrayList) arrList.get(1);
                if (errList != null && errList.size() > 0) {
                    instDDList.add("#####ERROR#####");
                    for (int i = 0; i < errList.size(); i++) {
                        String strTemp = ((String) errList.get(i)).trim().toUpperCase();
                        if (strTemp.length() > 0) {
                            instDDList.add(strTemp);

                        }
                    }

                }
            } else {
                // A result without exactly two lists is treated as an error, and any stdout lines
                // are still kept for diagnosis.
                instDDList.add("#####ERROR#####");
                ArrayList outputList = (ArrayList) arrList.get(0);
                if (outputList != null && outputList.size() > 0) {
                    for (int i = 0; i < outputList.size(); i++) {
                        String strTemp = ((String) outputList.get(i)).trim().toUpperCase();
                        if (strTemp.length() > 0) {
                            instDDList.add(strTemp);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("ERROR", entity + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
            // Any failure while running or parsing the command reports the instance as down.
            Availability = 0.0;
            e.printStackTrace();
        }
        // Uptime figures are computed only when more than one measure is expected.
        if (measureCount > 1) {
            if (Availability == 100) {
                try {
                    startDateString = startDateString.trim();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    Date formatedDate;

                    formatedDate = sdf.parse(startDateString);

                    long reboot_Time = formatedDate.getTime();
                    long millisecondsPassed = System.currentTimeMillis() - reboot_Time;
                    // Uptime is in whole minutes: a start 90.5 minutes ago gives 90, which is 5400
                    // seconds.
                    long minutesPassed = millisecondsPassed / (60 * 1000);
                    dbUpTime = minutesPassed;
                    double upTimeinSecs = 60 * dbUpTime;
                    System.out.println("uptime in secs" + upTimeinSecs);

                    if (isFirstCycle) {
                        timeSinceLastMeasure = -5.0;
                        isFirstCycle = false;
                    } else {
                        // With 5400 seconds previously and 5700 now, the difference is 300; after
                        // a restart giving 120, the difference is -5280, so the flag is 1 and the
                        // full 120 seconds is reported.
                        diffTime = upTimeinSecs - prevTime;
                        if (diffTime <= 0.0) {
                            System.out.println("db instance rebooted");
                            lastRebootDetected = 1.0;
                            timeSinceLastMeasure = upTimeinSecs;
                        } else {
                            timeSinceLastMeasure = diffTime;
                        }
                    }
                    // prevTime changes only when the startup time parsed while the instance was
                    // open, so a down period is compared against the last up reading.
                    prevTime = upTimeinSecs;

                } catch (ParseException ex) {
                    logToErrorFile("Error : ", entity + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, " Failed to convert Date & Time format " + ex);
                    ex.printStackTrace();
                    // A startup time that cannot be parsed ends the call without adding any
                    // measure.
                    return;
                }
            }

            if (Availability == 100 && dbUpTime >= 0) {
                System.out.println("availability is " + Availability);
                System.out.println("Start Date is   " + startDateString);
                System.out.println("Current Instance  starts  " + dbUpTime + "  minutes  ");
                System.out.println("uptime since last measure  " + timeSinceLastMeasure + "  secs  ");
            } else if (Availability == 100 && dbUpTime < 0) {
                System.out.println("availability is " + Availability);
                System.out.println("Start Date is   " + startDateString);
                System.out.println("Server time has been changed");
            } else {
                System.out.println("Instance  is Down ");
            }
        }
        // Values go in order: availability, uptime in minutes, seconds since the last measurement,
        // reboot flag. The last three are -5 when the instance is down or the uptime is negative,
        // and only availability is added when measureCount is 1 or less.
        ArrayList oraInstStatusTestdata = new ArrayList();


        if (Availability == 100) {
            if (dbUpTime >= 0) {
                oraInstStatusTestdata.add(new Double(Availability));
                if (measureCount > 1) {
                    oraInstStatusTestdata.add(new Double(dbUpTime));
                    oraInstStatusTestdata.add(new Double(timeSinceLastMeasure));
                    oraInstStatusTestdata.add(new Double(lastRebootDetected));
                }
            } else {
                oraInstStatusTestdata.add(new Double(Availability));
                if (measureCount > 1) {
                    oraInstStatusTestdata.add(new Double(-5.0));
                    oraInstStatusTestdata.add(new Double(-5.0));
                    oraInstStatusTestdata.add(new Double(-5.0));
                }

            }
        } else {
            oraInstStatusTestdata.add(new Double(Availability));
            if (measureCount > 1) {
                oraInstStatusTestdata.add(new Double(-5.0));
                oraInstStatusTestdata.add(new Double(-5.0));
                oraInstStatusTestdata.add(new Double(-5.0));
            }

        }


        addNewMeasure(oraInstStatusTestdata);
    }

    /**
     * Replaces the diagnosis lines gathered since the last reset.
     */
    public void freeTest() {
        instDDList = new ArrayList();
    }

    /**
     * Runs a single cycle with the command-line arguments as test parameters and no dependent test
     * results.
     */
    public static void main(String args[]) {
        OraInstStatusTest oit = new OraInstStatusTest(args);
        Hashtable h = new Hashtable();
        oit.computeMeasures(h);
    }
}
