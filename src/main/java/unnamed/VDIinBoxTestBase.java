/*
 * Collects configuration records from a remote host over SSH and offers helpers to query them. The
 * constructor reads the host, user, password and port parameters. collectMeasures runs at most
 * about once per measure period for each reportingName. It calls connectWithVDIinaBox, which reads
 * four store files and runs a license status command through executeCommandRemotely. Each file is
 * parsed into a list of Hashtable records by parseFileOutput, and the lists go into the static
 * measureHashTable under "<Kind>Output:<reportingName>", where getValueBasedOnID reads single
 * values back. Instances sharing a reportingName share one lock and one last-run time, so only one
 * of them refreshes the shared table each period.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VDIinBoxTestBase extends GenericTest {

    // User parameters
    private String vdi_in_a_box_host = "";
    private String vdi_in_a_box_user = "";
    private String vdi_in_a_box_pwd = "";
    /**
     * Used when ssh_port is absent, filtered out or not a number.
     */
    private int sshPort = 22;
    /**
     * Guards syncHash so that two instances with the same reportingName never create two separate
     * lock objects.
     */
    private static String globalSync = new String("VDIinBoxGlobalSync");
    /**
     * Maps each reportingName to its own lock String; new String(...) makes each lock a distinct
     * object rather than an interned literal.
     */
    private static Hashtable syncHash = new Hashtable();
    /**
     * Replaced in the constructor by the shared per-reportingName lock taken from syncHash.
     */
    private String sync = new String("VDIManager");
    /**
     * reportingName -> Long time in milliseconds of the last refresh; static so the throttle in
     * collectMeasures holds across every instance with that name.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Key "<Kind>Output:<reportingName>" -> ArrayList; the four file kinds hold Hashtable records,
     * while the license entry holds the raw output lines.
     */
    public static Hashtable measureHashTable = new Hashtable();

    public VDIinBoxTestBase(String[] args) {
        super(args);
        needAgentlessDD = true;
        //  Logic to support synchronization for operations on HashTables
        // One lock object is created per reporting name.
        synchronized (globalSync) {

            // The first instance for a reportingName registers a fresh lock; later instances reuse
            // it, so all of them serialize on one object.
            if ((String) syncHash.get(reportingName) == null) {
                String temp = new String(reportingName);
                syncHash.put(reportingName, temp);
            }
            sync = (String) syncHash.get(reportingName);
        }

        synchronized (sync) {
            // Each parameter is trimmed; blank values and the words null, none and $unconfigured
            // (in any case) leave the field at its default.
            String str = getValueForParam("VDI_in_a_box_host");
            if (str != null && str.trim().length() > 0) {
                str = str.trim();
                if (!str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("none") && !str.equalsIgnoreCase("$unconfigured")) {
                    vdi_in_a_box_host = str;
                }

            }

            str = getValueForParam("VDI_in_a_box_username");
            if (str != null && str.trim().length() > 0) {
                str = str.trim();
                if (!str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("none") && !str.equalsIgnoreCase("$unconfigured")) {
                    vdi_in_a_box_user = str;
                }

            }

            str = getValueForParam("VDI_in_a_box_password");
            if (str != null && str.trim().length() > 0) {
                str = str.trim();
                if (!str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("none") && !str.equalsIgnoreCase("$unconfigured")) {
                    vdi_in_a_box_pwd = str;
                }

            }

            str = getValueForParam("ssh_port");
            if (str != null && str.trim().length() > 0) {
                str = str.trim();
                if (!str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("none") && !str.equalsIgnoreCase("$unconfigured")) {
                    // A non-numeric port such as "ssh" falls back to 22 instead of failing
                    // construction.
                    try {
                        sshPort = Integer.parseInt(str);
                    } catch (Exception e) {
                        sshPort = 22;
                    }
                }

            }
        }
    }

    public void collectMeasures() {
       long lastTime = 0;
       synchronized (sync) {
            try {
                Long lastTimeLong = (Long) lastTimeHash.get(reportingName);

                if (lastTimeLong != null) {
                    lastTime = lastTimeLong.longValue();
                }

                // Throttle: with a measurePeriod of 300000, a refresh runs only when at least
                // 270000 ms have passed since the last one for this reportingName. Several tests
                // sharing the name therefore trigger one remote fetch per period. lastTime starts
                // at 0, so the first call always refreshes.
                if ((System.currentTimeMillis() - lastTime) >= 0.9 * measurePeriod) {

                    //  Connect with VDI in a Box
                    connectWithVDIinaBox();

                    long curr = System.currentTimeMillis();
                    // The time is recorded after connectWithVDIinaBox returns, and that method
                    // catches its own exceptions, so a fetch that failed still counts as a
                    // refresh.
                    lastTimeHash.put(reportingName, new Long(curr));
                }
            } catch (Exception ex) {
                logToErrorFile("ERROR", "VDIinBoxTestBase", EgInstallInfo.getStackTraceAsString(ex));
            }
        } // sync
    }

    //  Execute all commands and fetch its Output
    private void connectWithVDIinaBox() {
        try {
            String templateFile = "/home/kvm/kvm/install/servlet_container/webapps/dt/WEB-INF/etc/store/template.cli";
            String imageFile = "/home/kvm/kvm/install/servlet_container/webapps/dt/WEB-INF/etc/store/image.cli";
            String resourceFile = "/home/kvm/kvm/install/servlet_container/webapps/dt/WEB-INF/etc/store/resource.cli";
            String instanceFile = "/home/kvm/kvm/install/servlet_container/webapps/dt/WEB-INF/etc/store/instance.cli";

            // Not a file path: the whole string is run as a command, and its output lines are
            // stored unparsed.
            String licenseFile = "/home/kvm/kvm/infrasys/license/citrix/licensing/LS/lmstat -a -c /home/kvm/kvm/install/servlet_container/webapps/dt/WEB-INF/etc/store/license/citrix_startup.lic";

            //  Step 1 :- Template Information
            ArrayList templateOutput = executeCommandRemotely("cat " + templateFile);
            // A table entry is written only when there is parsed data, so a failed read leaves the
            // previous cycle's list in measureHashTable.
            if (templateOutput != null && templateOutput.size() > 0) {
                ArrayList templateOutputList = parseFileOutput(templateOutput);
                if (templateOutputList != null && templateOutputList.size() > 0) {
                    measureHashTable.put("TemplateOutput:" + reportingName, templateOutputList);
                }
            }

            //  Step 2 :- Image Information
            ArrayList imageOutput = executeCommandRemotely("cat " + imageFile);
            if (imageOutput != null && imageOutput.size() > 0) {
                ArrayList imageOutputList = parseFileOutput(imageOutput);
                if (imageOutputList != null && imageOutputList.size() > 0) {
                    measureHashTable.put("ImageOutput:" + reportingName, imageOutputList);
                }
            }

            //  Step 3 :- Resource Information
            ArrayList resourceOutput = executeCommandRemotely("cat " + resourceFile);
            if (resourceOutput != null && resourceOutput.size() > 0) {
                ArrayList resourceOutputList = parseFileOutput(resourceOutput);
                if (resourceOutputList != null && resourceOutputList.size() > 0) {
                    measureHashTable.put("ResourceOutput:" + reportingName, resourceOutputList);
                }
            }

            //  Step 4 :- Instance Information
            ArrayList instanceOutput = executeCommandRemotely("cat " + instanceFile);
            if (instanceOutput != null && instanceOutput.size() > 0) {
                ArrayList instanceOutputList = parseFileOutput(instanceOutput);
                if (instanceOutputList != null && instanceOutputList.size() > 0) {
                    measureHashTable.put("InstanceOutput:" + reportingName, instanceOutputList);
                }
            }
            
            // Step 5 :- License Information
            ArrayList licenseOutput = executeCommandRemotely(licenseFile);
            if (licenseOutput != null && licenseOutput.size() > 0) {
                measureHashTable.put("LicenseOutput:" + reportingName, licenseOutput);
            }

        } catch (Exception ex) {
            logToErrorFile("Error", "VDIinBoxTestBase", EgInstallInfo.getStackTraceAsString(ex));
        }
    }

    //  Parse the output of File , convert it to Hashtable and then add them to an ArrayList
    private ArrayList parseFileOutput(ArrayList list) {
        // Groups lines into records. Each line needs at least three whitespace-separated words:
        // the first is the key, the second the value, and the rest is dropped, so only the first
        // word of a value survives. A line whose key is "remember" closes the current record and
        // opens a new one.
        ArrayList returnList = new ArrayList();
        try {
            Hashtable fileOutputHash = null;
            int listSize = list.size();

            // Example: the lines "remember a b", "id 7 x", "name T1 x", "remember a b", "id 8 x"
            // give two records, {id=7, name=T1} and {id=8}. Blank lines and lines with fewer than
            // three words are skipped.
            for (int counter = 0; counter < listSize; counter++) {
                String temp = (String) list.get(counter);
                if (temp == null || temp.trim().length() == 0) {
                    continue;
                }
                temp = temp.trim();
                StringTokenizer strTokens = new StringTokenizer(temp);
                if (strTokens.countTokens() >= 3) {
                    String key = strTokens.nextToken();
                    String value = strTokens.nextToken();
                    strTokens.nextToken();
                    if (key == null || key.trim().length() == 0 || value == null || value.trim().length() == 0) {
                        continue;
                    }
                    key = key.trim();
                    value = value.trim();

                    if (key.equalsIgnoreCase("remember")) {
                        // A record is added only if it holds entries, so consecutive remember
                        // lines never produce an empty Hashtable.
                        if (fileOutputHash != null && fileOutputHash.size() > 0) {
                            returnList.add(fileOutputHash);
                            fileOutputHash = new Hashtable();
                        } else {
                            fileOutputHash = new Hashtable();
                        }
                    } else {
                        fileOutputHash.put(key, value);
                    }
                }
            }
            // The final record is added once the whole input has been read, when it holds at
            // least one entry.
            if (fileOutputHash != null && fileOutputHash.size() > 0) {
                returnList.add(fileOutputHash);
            }
        } catch (Exception ex) {
            logToErrorFile("Error", "VDIinBoxTestBase", EgInstallInfo.getStackTraceAsString(ex));
        }
        // Any exception is logged and the records gathered so far are returned.
        return returnList;
    }

    //  This method will connect with VDI in a box and execute a command remotely.
    public ArrayList executeCommandRemotely(String cmd) {
        // An empty list doubles as the failure result, so callers test size() rather than null.
        ArrayList retVal = new ArrayList();
        try {
            //  Connection through JavaSSH
            EgJavaSSH jsch = new EgJavaSSH(vdi_in_a_box_host, sshPort, vdi_in_a_box_user, vdi_in_a_box_pwd);
            ArrayList cmdOutput = jsch.executeCommand(cmd);
            // The result of executeCommand must hold at least two elements; only the first, the
            // list of output lines, is used.
            if (cmdOutput == null || cmdOutput.size() < 2) {

                System.out.println("Failed to execute command " + cmd + " in vdi box host " + vdi_in_a_box_host);
                return retVal;
            }
            retVal = (ArrayList) cmdOutput.get(0);
        } catch (Exception ex) {
            logToErrorFile("Error", "VDIinBoxTestBase", EgInstallInfo.getStackTraceAsString(ex));
        }
        return retVal;
    }   // End of method :- executeCommandRemotely

    public String findAndReplaceString(String sTxt, String sStrToReplace, String sStrReplacement) {
        StringBuffer sb = new StringBuffer();
        // Cuts the text at the first match, appends the part before it plus the replacement, and
        // continues on the rest. For example, ("a%20b%20c", "%20", " ") gives "a b c". Matches are
        // taken left to right without overlap, and inserted replacements are not searched again.
        while (sTxt.indexOf(sStrToReplace) > -1) {
            sb.append(sTxt.substring(0, sTxt.indexOf(sStrToReplace)) + sStrReplacement);
            sTxt = sTxt.substring(sTxt.indexOf(sStrToReplace) + sStrToReplace.length(), sTxt.length());
        }

        if (sTxt.length() > 0) {
            sb.append(sTxt);
        }
        return sb.toString();
    }   // End of method :- findAndReplaceString

    public String findAndReplaceAllString(String message) {
        String subValue = "";
        try {
            // Null or blank input comes back unchanged. Otherwise the trimmed text is decoded, and
            // if anything throws, the result is the empty string.
            if (message == null || message.trim().length() <= 0) {
                return message;
            }
            message = message.trim();
            // Each percent code is replaced in its own pass and matched exactly as written, with
            // uppercase hex digits, so "%2c" is left as it is. "+" becomes a space, as in form
            // encoding.
            message = findAndReplaceString(message, "%20", " ");
            message = findAndReplaceString(message, "%26", "&");
            message = findAndReplaceString(message, "%2C", ",");
            message = findAndReplaceString(message, "%28", "(");
            message = findAndReplaceString(message, "%29", ")");
            message = findAndReplaceString(message, "%21", "!");
            message = findAndReplaceString(message, "%3D", "=");
            message = findAndReplaceString(message, "%3C", "<");
            message = findAndReplaceString(message, "%3E", ">");
            message = findAndReplaceString(message, "%23", "#");
            message = findAndReplaceString(message, "%24", "$");
            message = findAndReplaceString(message, "%27", "'");
            message = findAndReplaceString(message, "%2A", "*");
            message = findAndReplaceString(message, "%2D", "-");
            message = findAndReplaceString(message, "%2E", ".");
            message = findAndReplaceString(message, "%2F", "/");
            message = findAndReplaceString(message, "%3A", ":");
            message = findAndReplaceString(message, "%3B", ";");
            message = findAndReplaceString(message, "%3F", "?");
            message = findAndReplaceString(message, "%40", "@");
            message = findAndReplaceString(message, "%5B", "[");
            message = findAndReplaceString(message, "%5C", "\\");
            message = findAndReplaceString(message, "%5D", "]");
            message = findAndReplaceString(message, "%5F", "_");
            message = findAndReplaceString(message, "%60", "`");
            message = findAndReplaceString(message, "%7B", "{");
            message = findAndReplaceString(message, "%7C", "|");
            message = findAndReplaceString(message, "+", " ");
            message = findAndReplaceString(message, "%7D", "}");

            subValue = message;
        } catch (Exception ex) {
            logToErrorFile("Error", "VDIinBoxTestBase", EgInstallInfo.getStackTraceAsString(ex));
        }
        return subValue;
    }   // end of method :- findAndReplaceAllString

    public String getValueBasedOnID(String id, String keyToSearch, String measure) {
        String result = "";
        try {
            if (id == null || id.trim().length() == 0 || keyToSearch == null || keyToSearch.trim().length() == 0 || measure == null || measure.trim().length() == 0) {
                return result;
            }
            // Looks up measureHashTable under "<measure>:<reportingName>", so measure must be a
            // prefix such as "TemplateOutput" or "InstanceOutput" as stored by
            // connectWithVDIinaBox.
            if (measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey(measure+":"+reportingName)) {
                return result;
            }

            id = id.trim();
            keyToSearch = keyToSearch.trim();

            //  Fetch the parsed output stored for the requested measure
            ArrayList requiredOutput = (ArrayList) measureHashTable.get(measure+":"+reportingName);
            if (requiredOutput != null && requiredOutput.size() > 0) {
                int length = requiredOutput.size();
                for (int i = 0; i < length; i++) {
                    Hashtable eachHash = (Hashtable) requiredOutput.get(i);
                    if (eachHash == null || eachHash.size() == 0) {
                        continue;
                    }
                    // Records without an id are skipped; ids are compared ignoring case.
                    String idValue = (String) eachHash.get("id");
                    if (idValue == null || idValue.trim().length() == 0) {
                        continue;
                    }
                    idValue = idValue.trim();
                    // The loop does not stop at a match, so when several records share the id the
                    // last one wins; a matching record that lacks keyToSearch yields null instead
                    // of the empty string.
                    if (idValue.equalsIgnoreCase(id)) {
                        result = (String) eachHash.get(keyToSearch);
                    }
                }
            }

        } catch (Exception ex) {
            logToErrorFile("Error", "VDIinBoxTestBase", EgInstallInfo.getStackTraceAsString(ex));
        }
        return result;
    }   // End of method :- getValueBasedOnID

    public String findDuration(String startDate) {
        String result = "";
        // The end time comes from the remote host's clock rather than the local machine.
        String command = "date +%c";
        try {
            if (startDate == null || startDate.trim().length() == 0) {
                return result;
            }
            startDate = startDate.trim();
            long start = 0;
            long end = 0;

            // startDate is parsed with the Date(String) constructor; an unparseable value throws
            // IllegalArgumentException, which is logged and gives the empty result. Both times are
            // reduced to whole seconds.
            start = new Date(startDate).getTime() / 1000;
            //  Get the end Date
            ArrayList curentDateOutput = executeCommandRemotely(command);
            if (curentDateOutput != null && curentDateOutput.size() > 0) {
                String currentDate = (String) curentDateOutput.get(0);
                if (currentDate != null && currentDate.trim().length() > 0) {
                    currentDate = currentDate.trim();
                    end = new Date(currentDate).getTime() / 1000;
                }
                // If the remote date cannot be read, end stays 0, diff is negative and the result
                // stays empty; a zero difference also gives the empty string.
                long diff = end - start;
                if(diff > 0) {
                    // Formats hours and minutes without padding. For example, diff 5430 gives hrs
                    // 1 and mins (5430 - 3600) / 60 = 30, so "1:30"; leftover seconds are dropped.
                    int hrs = (int)diff / (3600);
                    int mins = ((int)diff - (hrs * 3600))/ 60;
                    result = hrs + ":" + mins;
                }

            }
        } catch (Exception ex) {
            logToErrorFile("Error", "VDIinBoxTestBase", EgInstallInfo.getStackTraceAsString(ex));
        }
        return result;
    }   //  End of method :- findDuration

    /**
     * Only builds an instance, which reads the parameters from args; no collection runs.
     */
    public static void main(String[] args) {
        new VDIinBoxTestBase(args);
    }
}
