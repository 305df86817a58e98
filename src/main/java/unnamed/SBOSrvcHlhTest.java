/*
 * Runs a PowerShell health script each measure period, parses the incident and maintenance records
 * it prints, and reports counts per service. The constructor reads connection parameters and
 * builds a runAs prefix. computeMeasures then sets proxy settings once if needed, resolves an
 * initial domain once, runs the script, and groups the parsed records by service into
 * servicInfoInc and servicInfoMnc. It adds one measure row per service. SBOSrvcHlhTest_DD reads
 * those two maps to upload detail lines, so computeMeasures must fill them before the detail
 * methods run; freeTest empties them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SBOSrvcHlhTest extends GenericTest {

    String O365_user = "";
    String password = "";
    /**
     * Proxy fields default to "none" and domain fields to empty. computeMeasures tests both
     * defaults to decide whether the proxy script runs and whether the command is wrapped in
     * runAs.
     */
    String proxyUsr = "none";
    String proxyPass = "none";
    String domainUser = "";
    String domainPwd = "";
    String domainName = "";
    String proxyHst = "none";
    String proxyPrt = "none";
    String runAs;
    double lic = 0;
    /**
     * Static, so only the first instance reads the separator from EgTesterInfo and all later
     * instances share it. It joins the fields of each detail record.
     */
    public static String fieldSep = new String("");
    String External;
    EgUtilities egUtil = EgUtilities.createInstance();
    /**
     * Maps a service name to an ArrayList of strings of the form id#fields. It is rebuilt from
     * each script run and read by SBOSrvcHlhTest_DD.
     */
    Hashtable servicInfoInc = new Hashtable();
    /**
     * Same layout as servicInfoInc, holding maintenance records.
     */
    Hashtable servicInfoMnc = new Hashtable();
    O365Util util = O365Util.getInstance();
    /**
     * Filled lazily by computeMeasures. It stays empty until a lookup returns a non-empty domain,
     * so the lookup is retried on every call until then.
     */
    String O365_domain = "";

    public SBOSrvcHlhTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        if (fieldSep.length() == 0) {
            EgTesterInfo info = new EgTesterInfo("agent");
            fieldSep = info.getDDSeparator1();
        }
        O365_domain = "";
        O365_user = getValueForParam("O365_User_Name");
        password = getValueForParam("O365_Password");
        String proxyUserName = getValueForParam("Proxy_User_Name");
        // A blank or whitespace-only parameter keeps the default instead of overriding it; the
        // same rule applies to each parameter below.
        if ((proxyUserName != null) && (proxyUserName.trim().length() > 0)) {
            proxyUsr = proxyUserName;
        }
        String proxyPassword = getValueForParam("Proxy_Password");
        if ((proxyPassword != null) && (proxyPassword.trim().length() > 0)) {
            proxyPass = proxyPassword;
        }
        String domainUserName = getValueForParam("Domain_User_Name");
        if ((domainUserName != null) && (domainUserName.trim().length() > 0)) {
            domainUser = domainUserName;
        }
        String domainpassword = getValueForParam("Domain_Password");
        if ((domainpassword != null) && (domainpassword.trim().length() > 0)) {
            domainPwd = domainpassword;
        }
        String domainname = getValueForParam("Domain_Name");
        if ((domainname != null) && (domainname.trim().length() > 0)) {
            domainName = domainname;
        }
        String proxyhost = getValueForParam("Proxy_Host");
        if ((proxyhost != null) && (proxyhost.trim().length() > 0)) {
            proxyHst = proxyhost;
        }
        String port = getValueForParam("Proxy_Port");
        if ((port != null) && (port.trim().length() > 0)) {
            proxyPrt = port;
        }
        // Built once here, so later changes to the domain parameters are not picked up. domainPwd
        // passes through EgCrypt.oldencrypt, and the trailing powershell is the program runAs
        // starts.
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " " + "powershell";
    }

    @Override
    public void computeMeasures(Hashtable measToCompute) {
        // measurePeriod is in milliseconds. For example, 300000 gives time 5 and interval -5, the
        // negated minute count passed to the script.
        int period = (int) measurePeriod;
        int time = period / 1000 / 60;
        int interval = time * (-1);
        try {
            // Proxy setup runs only when host and port both differ from "none", ignoring case.
            if (!((proxyHst.equalsIgnoreCase("none")) || (proxyPrt.equalsIgnoreCase("none")))) {
                //Logic for Internet Explorer Proxy Settings
                if (O365Util.isFrstRunIE) {
                    // O365Util.isFrstRunIE is static and is cleared after this block, so the proxy
                    // script runs once for every instance that shares the flag, not once per test.
                    String property = EgInstallInfo.getInstallDir() + "/lib/" + "UpdateIEProxySettings.ps1" + " " + proxyHst + ":" + proxyPrt;
                    String command = "powershell.exe " + "\"" + property;
                    // The runAs wrapper is used only when all three domain values are non-empty
                    // and none equals "none" ignoring case; otherwise powershell.exe runs
                    // directly.
                    if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && (!domainUser.equalsIgnoreCase("none")) && (!domainPwd.equalsIgnoreCase("none")) && (!domainName.equalsIgnoreCase("none"))) {
                        command = runAs + " " + "\"-file" + " " + property + "\"";
                    }
                    // The script's output is ignored, and the flag below is cleared whatever the
                    // script did.
                    egUtil.getSyncExecOutputLinesForPSCommand(command);
                    O365Util.isFrstRunIE = false;
                }
            }
            // An empty lookup result ends this call with no measures added; the next call tries
            // again.
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "SBOSrvcHlhTest - Please check the o365 credentials");
                    return;
                }
            }
            // Arguments in order: user, encoded password, proxy user, encoded proxy password, then
            // interval and proxy joined as interval#host:port. For example, with no proxy this
            // gives -5#none:none. The double quote after the script name pairs with the one opened
            // before property in command.
            String property = EgInstallInfo.getInstallDir() + "\\lib\\" + "SBOservHeal.ps1\" " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + interval + "#" + proxyHst + ":" + proxyPrt;
            // With signed scripts enabled, the script comes from the PSSignedScripts folder
            // instead and takes the same arguments.
            if (EgMainAgent.isPSSignedScriptEnabled) {
                    property = EgInstallInfo.getInstallDir() + "/bin/" + "PSSignedScripts/" + "lib/" + "SBOservHeal.ps1" + " " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + interval  + "#" + proxyHst + ":" + proxyPrt;
            }
            String command = "powershell.exe " + "\"" + property;
            if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && (!domainUser.equalsIgnoreCase("none")) && (!domainPwd.equalsIgnoreCase("none")) && (!domainName.equalsIgnoreCase("none"))) {
                command = runAs + " " + "\"-file" + " " + property + "\"";
            }
            // The result must hold two lists: standard output lines at index 0 and error lines at
            // index 1. Any other shape ends the call without measures.
            ArrayList outLines = egUtil.getSyncExecOutputLinesForPSCommand(command);
            if (outLines == null || outLines.size() != 2) {
                return;
            }
            ArrayList errorLines = (ArrayList) outLines.get(1);
            // Any error output discards the whole run. No measures are added and both maps keep
            // their earlier contents.
            if (errorLines == null || errorLines.size() <= 0) {
                ArrayList lines = (ArrayList) outLines.get(0);
                if (lines != null && lines.size() > 0) {
                    double incID = 0;
                    String msgs[] = null;
                    int itemStart;
                    // The maps are replaced here, so the detail uploader sees only the records of
                    // this run.
                    servicInfoInc = new Hashtable();
                    servicInfoMnc = new Hashtable();
                    String allitem = "";
                    String item = "";
                    // Skips leading lines until the first one starting with Incident or
                    // Maintenance. If no such line exists, itemStart reaches lines.size() and is
                    // reset to 0 so every line is parsed.
                    for (itemStart = 0; itemStart < lines.size(); itemStart++) {
                        String statusMsg = (lines.get(itemStart)).toString().trim();
                        if (statusMsg.startsWith("Incident") || statusMsg.startsWith("Maintenance")) {
                            break;
                        }
                    }
                    if (itemStart == lines.size()) {
                        itemStart = 0;
                    }
                    for (int i = itemStart; i < lines.size(); i++) {
                        String statusMsg = (lines.get(i)).toString().trim();
                        // A record may span several output lines. Lines are concatenated without a
                        // separator into allitem until one ends with ##msage##, which completes
                        // the record. For example, "Incident~!~A~!~Ser" followed by
                        // "vice~!~...##msage##" yields the single item
                        // "Incident~!~A~!~Service~!~...".
                        if (statusMsg.endsWith("##msage##")) {
                            item = allitem + statusMsg.replace("##msage##", "");
                        } else {
                            allitem = allitem + statusMsg;
                        }

                        // for incident
                        if (item != "" && item.startsWith("Incident")) {
                            // Splitting with limit -1 keeps trailing empty fields, so a record
                            // needs at least 12 ~!~-separated fields: 1 is the id, 2 the service,
                            // 3 to 10 the columns and 11 the text searched below. With fewer
                            // fields an exception reaches the outer catch before any measure row
                            // is added. Empty fields become "-".
                            msgs = item.split("~!~", -1);
                            String Incid = msgs[1].trim();
                            String Service = msgs[2].trim();
                            Service = Service.isEmpty() ? "-" : Service;
                            String Feature = msgs[3].trim();
                            Feature = Feature.isEmpty() ? "-" : Feature;
                            String FeatureName = msgs[4].trim();
                            FeatureName = FeatureName.isEmpty() ? "-" : FeatureName;
                            String Title = msgs[5].trim();
                            Title = Title.isEmpty() ? "-" : Title;
                            String IdentiTime = msgs[6].trim();
                            IdentiTime = IdentiTime.isEmpty() ? "-" : IdentiTime;
                            String StartTime = msgs[7].trim();
                            StartTime = StartTime.isEmpty() ? "-" : StartTime;
                            String Status = msgs[8].trim();
                            Status = Status.isEmpty() ? "-" : Status;
                            String LastUpdTime = msgs[9].trim();
                            LastUpdTime = LastUpdTime.isEmpty() ? "-" : LastUpdTime;
                            String Message = msgs[10].trim();
                            Message = Message.isEmpty() ? "-" : Message;
                            String MessageFilter = msgs[11].trim();
                            MessageFilter = MessageFilter.isEmpty() ? "-" : MessageFilter;
                            // Lowercased so the label searches below ignore case; the extracted
                            // info is therefore also lower case.
                            MessageFilter = MessageFilter.toLowerCase();
                            String info = "";
                            String RowSentence = "";
                            if (MessageFilter.contains("title:")) {
                                try {
                                    // Only the text from the last title: label onward is used. For
                                    // example, "title: x user impact: y more info: z next update
                                    // by: w" gives info "title: x. user impact: y next update by:
                                    // w". UserImpact is the text before user impact:, and MoreInfo
                                    // runs from that label up to more info: or current status:.
                                    RowSentence = MessageFilter.substring(MessageFilter.lastIndexOf("title:"));
                                    String UserImpact = "";
                                    // index stays 0 when there is no user impact: label.
                                    // UserImpact is then just ". " and MoreInfo starts at the
                                    // beginning of RowSentence.
                                    int index = 0;
                                    if (RowSentence.contains("user impact:")) {
                                        index = RowSentence.indexOf("user impact:");
                                        UserImpact = RowSentence.substring(0, index).trim();
                                    }
                                    UserImpact = UserImpact + ". ";
                                    String MoreInfo = "";
                                    if (RowSentence.contains("more info:")) {
                                        MoreInfo = RowSentence.substring(index, RowSentence.indexOf("more info:")).trim();
                                    } else if (RowSentence.contains("current status:")) {
                                        MoreInfo = RowSentence.substring(index, RowSentence.indexOf("current status:")).trim();
                                    }
                                    info = UserImpact + MoreInfo + " ";
                                    // The estimate is kept only when both labels exist, taken from
                                    // estimated time to resolve: up to preliminary root cause:.
                                    if (RowSentence.contains("estimated time to resolve:") && RowSentence.contains("preliminary root cause:")) {
                                        String Estimated = RowSentence.substring(RowSentence.indexOf("estimated time to resolve:"), RowSentence.indexOf("preliminary root cause:")).trim();
                                        info = info + Estimated + " ";
                                    }
                                    if (RowSentence.contains("next update by:")) {
                                        String NextUpdat = RowSentence.substring(RowSentence.indexOf("next update by:")).trim();
                                        info = info + NextUpdat;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    logToErrorFile("ERROR", entity, "Error Occured in " + SBOSrvcHlhTest.class.getSimpleName() + " " + e.getMessage());
                                    // When the label order makes a substring range invalid,
                                    // execution lands here and the whole lowercased text from
                                    // title: onward is used instead.
                                    info = RowSentence;
                                }
                            }
                            // Nine fields are joined by fieldSep in a fixed order, and the id is
                            // prefixed with # below so the detail uploader can strip it.
                            String StringJoin = Feature + fieldSep + FeatureName + fieldSep + Title + fieldSep + IdentiTime + fieldSep + StartTime + fieldSep + Status + fieldSep + LastUpdTime + fieldSep + info + fieldSep + Message;

                            // Records are grouped by service; repeated ids stay as separate
                            // entries.
                            if (servicInfoInc.containsKey(Service)) {
                                ArrayList list = (ArrayList) servicInfoInc.get(Service);
                                list.add(Incid + "#" + StringJoin);
                            } else {
                                ArrayList ary1 = new ArrayList();
                                ary1.add(Incid + "#" + StringJoin);
                                servicInfoInc.put(Service, ary1);
                            }
                            // Clearing both buffers lets the following lines build the next
                            // record.
                            item = "";
                            allitem = "";
                        }

                        // for maintenance
                        if (item != "" && item.startsWith("Maintenance")) {
                            // Parsed like incidents, except that field 1 is the event id and
                            // records go to servicInfoMnc.
                            msgs = item.split("~!~", -1);
                            String Event = msgs[1].trim();
                            String Service = msgs[2].trim();
                            Service = Service.isEmpty() ? "-" : Service;
                            String Feature = msgs[3].trim();
                            Feature = Feature.isEmpty() ? "-" : Feature;
                            String FeatureName = msgs[4].trim();
                            FeatureName = FeatureName.isEmpty() ? "-" : FeatureName;
                            String Title = msgs[5].trim();
                            Title = Title.isEmpty() ? "-" : Title;
                            String IdentiTime = msgs[6].trim();
                            IdentiTime = IdentiTime.isEmpty() ? "-" : IdentiTime;
                            String StartTime = msgs[7].trim();
                            StartTime = StartTime.isEmpty() ? "-" : StartTime;
                            String Status = msgs[8].trim();
                            Status = Status.isEmpty() ? "-" : Status;
                            String LastUpdTime = msgs[9].trim();
                            LastUpdTime = LastUpdTime.isEmpty() ? "-" : LastUpdTime;
                            String Message = msgs[10].trim();
                            Message = Message.isEmpty() ? "-" : Message;
                            String MessageFil = msgs[11].trim();
                            MessageFil = MessageFil.isEmpty() ? "-" : MessageFil;
                            MessageFil = MessageFil.toLowerCase();
                            String info = "";
                            String RowSentence = "";
                            if (MessageFil.contains("title:")) {
                                try {
                                    RowSentence = MessageFil.substring(MessageFil.lastIndexOf("title:"));
                                    String UserImpact = "";
                                    int index = 0;
                                    if (RowSentence.contains("user impact:")) {
                                        index = RowSentence.indexOf("user impact:");
                                        UserImpact = RowSentence.substring(0, index).trim();
                                    }
                                    UserImpact = UserImpact + ". ";
                                    String MoreInfo = "";
                                    if (RowSentence.contains("more info:")) {
                                        MoreInfo = RowSentence.substring(index, RowSentence.indexOf("more info:")).trim();
                                    } else if (RowSentence.contains("current status:")) {
                                        MoreInfo = RowSentence.substring(index, RowSentence.indexOf("current status:")).trim();
                                    }
                                    info = UserImpact + MoreInfo + " ";
                                    if (RowSentence.contains("estimated time to resolve:") && RowSentence.contains("preliminary root cause:")) {
                                        String Estimated = RowSentence.substring(RowSentence.indexOf("estimated time to resolve:"), RowSentence.indexOf("preliminary root cause:")).trim();
                                        info = info + Estimated + " ";
                                    }
                                    if (RowSentence.contains("next update by:")) {
                                        String NextUpdat = RowSentence.substring(RowSentence.indexOf("next update by:")).trim();
                                        info = info + NextUpdat;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    logToErrorFile("ERROR", entity, "Error Occured in " + SBOSrvcHlhTest.class.getSimpleName() + " " + e.getMessage());
                                    info = RowSentence;
                                }
                            }
                            String StrJoin = Feature + fieldSep + FeatureName + fieldSep + Title + fieldSep + IdentiTime + fieldSep + StartTime + fieldSep + Status + fieldSep + LastUpdTime + fieldSep + info + fieldSep + Message;

                            if (servicInfoMnc.containsKey(Service)) {
                                ArrayList list = (ArrayList) servicInfoMnc.get(Service);
                                list.add(Event + "#" + StrJoin);
                            } else {
                                ArrayList ary1 = new ArrayList();
                                ary1.add(Event + "#" + StrJoin);
                                servicInfoMnc.put(Service, ary1);
                            }
                            item = "";
                            allitem = "";
                        }
                    }
                    double mnc = 0;
                    String message = "";
                    // Each service with at least one incident gets one row: its incident count,
                    // the maintenance count under the same service name, then a status of 1.0 or
                    // 0.0. Services that have only maintenance records get no row here.
                    if ((servicInfoInc.size() > 0) && (servicInfoInc != null)) {
                        Set key = servicInfoInc.entrySet();
                        for (Iterator itr = key.iterator(); itr.hasNext();) {
                            ArrayList row = new ArrayList();
                            Map.Entry entry = (Map.Entry) itr.next();
                            String servic = (String) entry.getKey();
                            ArrayList incidents = (ArrayList) entry.getValue();
                            for (int j = 0; j < incidents.size(); j++) {
                                String check = incidents.get(j).toString().trim();
                                String Incidentcheck[] = check.split("#");
                                // Only the id before the first # is collected. The status becomes
                                // 0.0 if any collected id for this service contains NOTOKSERVICE.
                                message = message + Incidentcheck[0];
                            }
                            incID = (double) incidents.size();
                            row.add(new Double(incID));
                            if (servicInfoMnc.containsKey(servic)) {
                                ArrayList maintec = (ArrayList) servicInfoMnc.get(servic);
                                mnc = (double) maintec.size();
                                row.add(new Double(mnc));
                            } else {
                                mnc = 0.0;
                                row.add(new Double(mnc));
                            }
                            if (message.contains("NOTOKSERVICE")) {
                                row.add(new Double(0.0));
                            } else {
                                row.add(new Double(1.0));
                            }
                            // Reset for each service, so the ids of one service do not affect the
                            // status of the next.
                            message = "";
                            addNewMeasure(row);
                        }
                    }

                }
                // This runs even when the script printed no lines. Each name in list2 that has no
                // incident entry still gets a row: 0 incidents, its maintenance count or 0, and
                // status 1.0.
                Set set2 = servicInfoInc.keySet();
                List list2 = new ArrayList();
                list2.add("Skype for Business");
                for (int i = 0; i < list2.size(); i++) {
                    if (!set2.contains((String) list2.get(i))) {
                        ArrayList row = new ArrayList();
                        row.add(new Double(0.0));
                        ArrayList maintec = (ArrayList) servicInfoMnc.get(list2.get(i));
                        row.add(new Double(maintec == null ? 0.0 : maintec.size()));
                        row.add(new Double(1.0));
                        addNewMeasure(row);
                    }
                }
            } else // Error occurred while running powershell script
            {
                // Error lines are only printed here, not logged through logToErrorFile.
                System.err.println("[SBOSrvcHlhTest]: " + "Error occured in powershell script" + errorLines);
            }

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in " + SBOSrvcHlhTest.class.getSimpleName() + " " + e);
        }
    }

    @Override
    public void freeTest() {
        // With both maps empty, the detail methods return without uploading until computeMeasures
        // fills the maps again.
        servicInfoInc = new Hashtable();
        servicInfoMnc = new Hashtable();
    }

}
