/*
 * Gathers usage report lines for several tests that share one script run per reportingName. The
 * constructor copies the configured credentials, proxy and domain settings into fields and builds
 * the run-as command prefix. getUsgRslt calls computeNow, which runs under a lock shared by every
 * instance and uses per-reportingName timestamps to decide whether InvokeScripts should run again.
 * InvokeScripts picks a report date from an ini file, runs a PowerShell script, sorts its output
 * lines by prefix into four lists keyed by test name, and stores them in a static table that
 * getUsgRslt reads. Because the timestamps, first-run flags and results are static, instances with
 * the same reportingName reuse one run's output.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class SBOUsgRptBase extends GenericTest {
    O365Util Outils = O365Util.getInstance();
    /**
     * Stays empty when the O365_Domain parameter is blank, so InvokeScripts looks the domain up
     * from the credentials on its first call.
     */
    String O365_domain = "";
    String SBOUserName = "";
    String SBOPwd = "";
    /**
     * The proxy fields default to the word none, and that word is passed to the scripts as is when
     * no value is configured.
     */
    String proxyUsr = "none";
    String proxyPass = "none";
    String domainUser = "";
    String domainPwd = "";
    String domainName = "";
    String proxyHst = "none";
    String proxyPrt = "none";
    String runAs;

    /**
     * Stored date seen by the previous InvokeScripts call of any instance; being static, it is
     * shared across reportingNames too.
     */
    private static String prevDatStr = "";
    /**
     * Number of days added to the stored date while that date stays unchanged between runs; reset
     * to 1 otherwise.
     */
    int iskip = 1;
    DateFormat ndformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Maps reportingName to a table of test name to list of output lines; InvokeScripts writes it
     * and getUsgRslt reads it.
     */
    private static Hashtable SBOrptHash = new Hashtable();
    /**
     * Static lock object shared by every instance, so only one computeNow check-and-run is in
     * progress at a time.
     */
    private static String syncFlag = new String("content");
    /**
     * Per-reportingName time, in milliseconds, of the last script run.
     */
    private static Hashtable htLastTime = new Hashtable();
    /**
     * Per-reportingName flag that is stored as false after the first run and is absent before it.
     */
    private static Hashtable htfirstTime = new Hashtable();
    /**
     * Instance copy that computeNow replaces with the stored flag when one exists.
     */
    private boolean firstTime = true;
    EgUtilities egUtil = EgUtilities.createInstance();
    O365Util SBOutil = O365Util.getInstance();

    //path of the data file
    String readDataFile = EgInstallInfo.getInstallDir() + "/agent/SBO/" + reportingName + "/" + "SBODataFile.ini";

    /**
     * Each optional parameter replaces its default only when it is non-null and not blank, so a
     * blank entry keeps none or the empty string.
     */
    public SBOUsgRptBase(String params[]) {
        super(params);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        //read the configured test parameters into local fields

        O365_domain = "";
        // A blank domain is left empty here and is resolved later in InvokeScripts.
        String O365_domain_r = getValueForParam("O365_Domain");
        if (O365_domain_r != null && O365_domain_r.trim().length() > 0) {
            O365_domain = O365_domain_r;
        } else {
            logToErrorFile("ERROR", entity, "Please configure Skype user name in test config page");
        }

        String SBO_Name = getValueForParam("O365_User_Name");
        if (SBO_Name != null && SBO_Name.trim().length() > 0) {
            SBOUserName = SBO_Name;
        } else {
            logToErrorFile("ERROR", entity, "Please configure Skype user name in test config page");
        }

        String SBO_Pwd = getValueForParam("O365_Password");
        if (SBO_Pwd != null && SBO_Pwd.trim().length() > 0) {
            SBOPwd = SBO_Pwd;
        } else {
            logToErrorFile("ERROR", entity, "Please configure Skype password in test config page");
        }

        String proxyUsr_r = getValueForParam("Proxy_User_Name");
        if (proxyUsr_r != null && proxyUsr_r.trim().length() > 0) {
            proxyUsr = proxyUsr_r;
        }
        String proxyPass_r = getValueForParam("Proxy_Password");
        if (proxyPass_r != null && proxyPass_r.trim().length() > 0) {
            proxyPass = proxyPass_r;
        }
        String domainUser_r = getValueForParam("Domain_User_Name");
        if (domainUser_r != null && domainUser_r.trim().length() > 0) {
            domainUser = domainUser_r;
        }
        String domainPwd_r = getValueForParam("Domain_Password");
        if (domainPwd_r != null && domainPwd_r.trim().length() > 0) {
            domainPwd = domainPwd_r;
        }
        String domainName_r = getValueForParam("Domain_Name");
        if (domainName_r != null && domainName_r.trim().length() > 0) {
            domainName = domainName_r;
        }
        String proxyHst_r = getValueForParam("Proxy_Host");
        if (proxyHst_r != null && proxyHst_r.trim().length() > 0) {
            proxyHst = proxyHst_r;
        }
        String proxyPrt_r = getValueForParam("Proxy_Port");
        if (proxyPrt_r != null && proxyPrt_r.trim().length() > 0) {
            proxyPrt = proxyPrt_r;
        }
        //create the command line need to run as another user
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
    }

    /**
     * Runs InvokeScripts about once per measure period for each reportingName; on other calls it
     * does nothing, and callers read the results stored earlier.
     */
    public void computeNow() {
        Long lastTime = null;
        Boolean firstFlag = null;
        // The lookup, the time check and the script run all happen inside the lock, so a second
        // instance with the same reportingName waits and then sees the updated timestamp.
        synchronized (syncFlag) {
            //get Current Time
            long currentTimeInMillis = System.currentTimeMillis();
            try {
                //Retrieving details from HashTable for calculation
                lastTime = (Long) htLastTime.get(reportingName);
                firstFlag = (Boolean) htfirstTime.get(reportingName);
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("ERROR", entity, "Error Occured in reportingHostTime");
            }
            // A missing timestamp counts as 0, which makes the elapsed time equal the full clock
            // value.
            long lastTimeValue = 0;
            if (lastTime != null) {
                lastTimeValue = lastTime;
            }
            if (firstFlag != null) {
                firstTime = firstFlag;
            }
            //Calculating elapsed time
            long timeElapsed = currentTimeInMillis - lastTimeValue;
            // The first run for a reportingName happens whatever the elapsed time; its flag is
            // stored as false only after InvokeScripts returns.
            if (firstTime) {
                // The timestamp is recorded before the script runs, so a slow or failing run still
                // counts as the latest one.
                htLastTime.put(reportingName, new Long(currentTimeInMillis));
                InvokeScripts();
                htfirstTime.put(reportingName, new Boolean(false));
            } else if (timeElapsed >= 0.9 * measurePeriod) {
                htLastTime.put(reportingName, new Long(currentTimeInMillis));
                InvokeScripts();
            }
        }
    }

    /**
     * Shifts a yyyy-MM-dd date by the given number of days, going back when the number is
     * negative, with Calendar handling month and year rollover; returns an empty string if the
     * input cannot be parsed.
     */
    private String addDate(String d, int day) {
        String date = "";
        try {
            Date dt = ndformat.parse(d);
            Calendar c = Calendar.getInstance();
            c.setTime(dt);
            c.add(Calendar.DATE, day);
            date = ndformat.format(c.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Returns null when the text is not a yyyy-MM-dd date.
     */
    private Date getStrToDate(String d) {
        Date dt = null;

        try {
            dt = ndformat.parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dt;
    }


    /**
     * Runs the usage report script once and replaces this reportingName's entry in SBOrptHash only
     * after parsing finishes on a two-list result; an exception before that is logged, and the
     * previous entry is kept.
     */
    private void InvokeScripts() {
        String response = "";
        try {

            /*Update IE Proxy settings if it is the first run*/
            if (O365Util.isFrstRunIE) {
                // Passes the proxy as host:port; the O365Util flag is cleared afterwards, so later
                // calls skip this step while it stays false.
                String runScript = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + proxyHst + ":" + proxyPrt;
                String command = "powershell.exe \"" + runScript;
                // The run-as prefix is used only when domain user, password and name are all
                // non-empty and none of them is the word none; otherwise PowerShell runs under the
                // current process's account.
                if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
                    command = runAs + " \"-file " + runScript + "\"";
                }
                this.egUtil.getSyncExecOutputLinesForPSCommand(command);
                O365Util.isFrstRunIE = false;
            }

            // An empty lookup result stops the run before any ini change or script call, so
            // earlier results stay in place.
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = Outils.getInitialDomain(SBOUserName, SBOPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "SBOUsgRptBase - Please check the o365 credentials");
                    return;
                }
            }

            IniFile ini = new IniFile(readDataFile);
            String lastDate = "";
            // Date last stored for this reportingName in the SBOAPIReport section.
            String prevDate = ini.getValue("SBOAPIReport", reportingName);

            if (!"".equals(prevDate)) {

                // Formatting today's date and parsing it back drops the time of day, so both dates
                // are midnights and their difference is in whole days.
                Date d1 = getStrToDate(ndformat.format(new Date()));
                Date d2 = getStrToDate(prevDate);
                long diff = d1.getTime() - d2.getTime();

                // Integer division truncates, so a gap of 5 days and some hours gives j = 5.
                int j = (int) (diff / (1000 * 60 * 60 * 24));
                // When the stored date is the same as on the previous call and more than 4 days
                // old, each later call goes one more day past it: with iskip at 1, the next
                // request is the stored date plus 2, then plus 3. Otherwise the request is the day
                // after the stored date.
                if (prevDatStr.equals(prevDate) && j > 4) {
                    iskip = iskip + 1;
                    lastDate = addDate(prevDate, iskip);
                } else {
                    lastDate = addDate(prevDate, 1);
                    iskip = 1;
                }
            } else {
                // With no stored date, the request starts 3 days before today, and that date is
                // saved so the next call asks for the day after it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String dt = sdf.format(new Date());
                lastDate = addDate(dt, -3);
                SBOutil.writeToFile(readDataFile, "SBOAPIReport", reportingName, lastDate);
            }

            // Kept for the stale-date check on the next call.
            prevDatStr = prevDate;

            // Script arguments are reportingName, user name, encrypted password, proxy
            // user#encrypted proxy password#host:port, and the requested date.
            String runScript = EgInstallInfo.getInstallDir() + "\\lib\\SBOUsgReports.ps1\" " + reportingName + " " + SBOUserName + " " + O365Util.O365Encrypt(SBOPwd) + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + "#" + proxyHst + ":" + proxyPrt + " " + lastDate;
            // With signed scripts enabled, the script is taken from the PSSignedScripts folder
            // instead.
            if (EgMainAgent.isPSSignedScriptEnabled) {
                runScript = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SBOUsgReports.ps1 " + reportingName + " " + SBOUserName + " " + O365Util.O365Encrypt(SBOPwd) + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + "#" + proxyHst + ":" + proxyPrt + " " + lastDate;
            }
            String command = "powershell.exe \"" + runScript;
            if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
                command = runAs + " \"-file " + runScript + "\"";
            }
            ArrayList outputAndErrLines = this.egUtil.getSyncExecOutputLinesForPSCommand(command);
            // Expects a two-element list of output lines then error lines; a result of any other
            // shape leaves SBOrptHash unchanged.
            if (outputAndErrLines != null && outputAndErrLines.size() == 2) {
                ArrayList errLines = (ArrayList) outputAndErrLines.get(1);
                // Script errors are logged, but the output lines are still parsed.
                if (errLines != null && errLines.size() > 0) {
                    logToErrorFile("ERROR", entity, "[SBOUsgRptBase]: Error occured in powershell script" + errLines);
                }

                ArrayList outLines = (ArrayList) outputAndErrLines.get(0);
                if (outLines == null || outLines.size() == 0) {
                    logToErrorFile("ERROR", entity, "[SBOUsgRptBase]: No useractivity details found");
                }
                Hashtable finalHash = new Hashtable();
                ArrayList ATop = new ArrayList();
                ArrayList BTop = new ArrayList();
                ArrayList CTop = new ArrayList();
                ArrayList DTop = new ArrayList();

                // Each line is tested against every prefix, and lines matching none are dropped.
                // Lines starting with peermeasure or #peer go to ATop, orgconmeasures or #org to
                // BTop, parconmeasures or #par to CTop, and deviceinfo to DTop, all in output
                // order.
                for (int i = 0; i < outLines.size(); i++) {

                    String outStr = (String) outLines.get(i);

                    if (outStr.startsWith("peermeasure")) {
                        ATop.add(outStr);
                    }
                    if (outStr.startsWith("#peerInstantsMsgsdd")) {
                        ATop.add(outStr);
                    }
                    if (outStr.startsWith("#peerAudiocalldd")) {
                        ATop.add(outStr);
                    }
                    if (outStr.startsWith("#peerAudiomindd")) {
                        ATop.add(outStr);
                    }
                    if (outStr.startsWith("#peervideocalldd")) {
                        ATop.add(outStr);
                    }
                    if (outStr.startsWith("#peervideomindd")) {
                        ATop.add(outStr);
                    }
                    if (outStr.startsWith("#peerAppsharedd")) {
                        ATop.add(outStr);
                    }
                    if (outStr.startsWith("#peerfiletransdd")) {
                        ATop.add(outStr);
                    }
                    if (outStr.startsWith("orgconmeasures")) {
                        BTop.add(outStr);
                    }
                    if (outStr.startsWith("#orgInstantsMsgsdd")) {
                        BTop.add(outStr);
                    }
                    if (outStr.startsWith("#orgAudiovideocalldd")) {
                        BTop.add(outStr);
                    }
                    if (outStr.startsWith("#orgAudiovideomindd")) {
                        BTop.add(outStr);
                    }
                    if (outStr.startsWith("#orgwebdd")) {
                        BTop.add(outStr);
                    }
                    if (outStr.startsWith("#orgDialinout3dd")) {
                        BTop.add(outStr);
                    }
                    if (outStr.startsWith("#orgDialinoutmsdd")) {
                        BTop.add(outStr);
                    }
                    if (outStr.startsWith("#orgDialinmsmindd")) {
                        BTop.add(outStr);
                    }
                    if (outStr.startsWith("#orgDialoutmsmindd")) {
                        BTop.add(outStr);
                    }
                    if (outStr.startsWith("#orgAppsharedd")) {
                        BTop.add(outStr);
                    }
                    if (outStr.startsWith("parconmeasures")) {
                        CTop.add(outStr);
                    }
                    if (outStr.startsWith("#parInstantsMsgsdd")) {
                        CTop.add(outStr);
                    }
                    if (outStr.startsWith("#parAudiovideocalldd")) {
                        CTop.add(outStr);
                    }
                    if (outStr.startsWith("#parAudiovideomindd")) {
                        CTop.add(outStr);
                    }
                    if (outStr.startsWith("#parwebdd")) {
                        CTop.add(outStr);
                    }
                    if (outStr.startsWith("#parDialinout3dd")) {
                        CTop.add(outStr);
                    }
                    if (outStr.startsWith("#parAppsharedd")) {
                        CTop.add(outStr);
                    }

                    if (outStr.startsWith("deviceinfo")) {
                        DTop.add(outStr);
                    }
                }
                // These four keys are the test names getUsgRslt looks up; any other test name gets
                // null.
                finalHash.put("SBOptopsessionsTest", ATop);
                finalHash.put("SBOorgconfsTest", BTop);
                finalHash.put("SBOpartconfsTest", CTop);
                finalHash.put("SBOusersbydevsTest", DTop);

                // Replaces the whole entry, so lists from an earlier run are dropped even when the
                // new lists are empty.
                SBOrptHash.put(reportingName, finalHash);
            }

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in InvokeScripts - SBOUsgRptBase");
        }
    }

    /**
     * Calls computeNow first, so the returned list comes either from a run made just now or from
     * an earlier run for the same reportingName. Returns null when no run has stored results or
     * when testName is not one of the four keys.
     */
    public ArrayList getUsgRslt(String testName) {
        ArrayList RslLi = null;
        computeNow();
        Hashtable htDetails = (Hashtable) SBOrptHash.get(reportingName);
        if (htDetails != null && htDetails.size() > 0) {
            RslLi = (ArrayList) htDetails.get(testName);
        }
        return RslLi;
    }

}
