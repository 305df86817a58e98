/*
 * Checks whether a target host answers SNMP walks with the given settings, and collects
 * label/status lines that callers read back through getValidationMsgs(). The constructor parses
 * "name:value" arguments into public fields, reads an ini flag that turns a reachability check on
 * or off, and then calls validate() itself, so the results are complete once construction returns.
 * validate() relies on isValidOID(), which builds a positional argument array for snmpgetsubtree
 * (v1/v2, v3, or v3 with encryption), walks the OID, and retries on the parent OID when nothing
 * comes back. checkNetFlowSupport() repeats that walk for the NetFlow and NBar OIDs and reads the
 * value of their ".0" instance. Failures leave their text in the shared validationErrorMsg field,
 * which validate() then copies into its messages.
 */
package unnamed;

import com.eg.IniFile;
import com.eg.snmpgetsubtree;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Almost every entry added to validationMsgs has the form "label$#$status", for example "Host
 * IP/Name$#$OK".
 */
public class SNMPValidator extends EgServerValidator {
    public String mibName;
    public String community = "public";
    public String snmpWalkCmd = "snmpgetsubtree";
    /**
     * Parallel arrays filled by isValidOID(): lhs[i] is the part of a returned OID after mibName,
     * and rhs[i] is the value returned for it.
     */
    public String lhs[], rhs[];
    /**
     * When true, both walk methods overwrite snmpVersion with "v2" before they build their
     * argument arrays.
     */
    public boolean isSnmpV2 = false;
    private EgUtilities egutil = EgUtilities.createInstance();
    /**
     * Numeric timeout passed to egutil.setTimeout and to every snmpgetsubtree walk; it stays 1
     * whenever the timeout string does not parse.
     */
    private int timeOut = 1;
    public String snmpPortNo = "161";
    public String test = "";
    public String compType = "";
    public String host = "";
    public String port = "";
    /**
     * Starts empty, and Integer.parseInt rejects the empty string, so without a -timeout argument
     * timeOut keeps its default of 1.
     */
    public String timeout = "";
    public String oid = "";
    public String transportLayer = "";
    /**
     * Fallback walked after the requested OID fails; if this walk succeeds, the message tells the
     * user that the host answers SNMP and that only the requested OID failed.
     */
    public String defaultOID = ".1.3.6.1.2.1.1.1";
    /**
     * Passed to checkNetFlowSupport, which decides the result from the value of this OID followed
     * by ".0".
     */
    public String netFlowOID = ".1.3.6.1.4.1.9.9.387.1.7.2";
    /**
     * Checked the same way as netFlowOID, through checkNetFlowSupport.
     */
    public String nBarOID = ".1.3.6.1.4.1.9.9.244.1.1.1.1.1.1";
    public String reportingName = "";
    public String isAgentLess = "";
    public String alMode = "";
    public String alUser = "";
    public String alPassword = "";
    public boolean meAgentLess = false;
    /**
     * Replaced with a fresh list in the constructor before validate() runs; validate() only
     * appends to it.
     */
    public ArrayList validationMsgs = null;
    public String subject = "WORKING_TESTS";
    /**
     * Built in the constructor as test#~#reportingName:port:sid and passed to logMsgToStatusFile
     * when the host is unreachable.
     */
    public String key = "";
    /**
     * Shared scratch text: validate() writes the unreachable-host message here, and both walk
     * methods overwrite it with a summary of the parameters they used.
     */
    public String errorMsg = "error";
    public String validationMsg = "";
    /**
     * Set by isValidOID and checkNetFlowSupport on failure and read by validate(). Whichever of
     * them ran last decides what this field holds.
     */
    public String validationErrorMsg = "";
    public boolean isWindowsOS = false;
    public boolean isFromManager = false;
    public boolean isTargetIp = true;
    public boolean isNetFlowSupportToBeValidated = false;
    public boolean isNBarSupportToBeValidated = false;
    /**
     * The default is overwritten in the constructor, which turns the check on only when the ini
     * entry reads "yes".
     */
    public boolean isIPReachabilityEnabled = true;
    /**
     * Opened when the instance is created and read once in the constructor for the
     * IPReachabilityCheckForSNMPValidator entry.
     */
    IniFile file = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
    public String username = null;
    public String authPass = null;
    public String authType = null;
    public String context = null;
    /**
     * "v1" and "v2" (in any case) select the community-based arguments; any other value makes both
     * walk methods build SNMPv3 arguments.
     */
    public String snmpVersion = "v1";
    public String encryptType = null;
    public String encryptPass = null;
    /**
     * Selects the longer SNMPv3 argument arrays that carry the -x encryption type and the -X
     * encryption password.
     */
    public boolean isEncryptionEnabled = false;
    /**
     * Keeps the raw -context argument for the error summaries, while context becomes "" when the
     * argument is empty or "none".
     */
    public String contextValue = "";
    public boolean isPortRelevantTest = false;
    /**
     * Either "yes" or "no" after a -engineid argument; only isValidOID appends it to its SNMPv3
     * arguments.
     */
    public String engineIDVal = "";

    /**
     * Each argument is split at its first colon into a name and a value. Names are trimmed and
     * matched case-insensitively, and unknown names are ignored. An argument without a colon makes
     * substring(0, -1) throw, so the constructor ends with an exception. The Boolean parameter is
     * not read.
     */
    public SNMPValidator(String args[], Boolean b) {
        super(args);
        validationMsgs = new ArrayList();
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                String arg = args[i];
                // Only the first colon splits, so "-oid:.1.3.6" gives the name "-oid" and the
                // value ".1.3.6", and any later colons stay in the value.
                String param = arg.substring(0, arg.indexOf(":"));
                String value = arg.substring(arg.indexOf(":") + 1);
                String argument = param.trim();
                if (argument != null && argument.equalsIgnoreCase("-host")) {
                    host = value;
                } else if (argument != null && argument.equalsIgnoreCase("-snmpPort")) {
                    // port keeps the raw text for the status key, even if snmpPortNo is later
                    // reset to "161" because it is not numeric.
                    snmpPortNo = value;
                    port = snmpPortNo;
                } else if (argument != null && argument.equalsIgnoreCase("-timeout")) {
                    timeout = "1";
                } else if (argument != null && argument.equalsIgnoreCase("-snmpversion")) {
                    snmpVersion = value;
                } else if (argument != null && argument.equalsIgnoreCase("-snmpCommunity")) {
                    community = value;
                } else if (argument != null && argument.equalsIgnoreCase("-context")) {
                    contextValue = value;
                    // An empty value or "none" becomes the empty context that is passed to SNMPv3
                    // walks.
                    if (value != null && value.length() != 0 && !value.equalsIgnoreCase("none")) {
                        context = value;
                    } else context = "";
                } else if (argument != null && argument.equalsIgnoreCase("-username")) {
                    username = value;
                } else if (argument != null && argument.equalsIgnoreCase("-data_over_tcp")) {
                    String dataOverTcp = value;
                    // Any value other than "yes" selects udp. Without this argument transportLayer
                    // stays "" and is still passed as the last walk argument.
                    if (dataOverTcp != null && dataOverTcp.equalsIgnoreCase("yes")) {
                        transportLayer = "tcp";
                    } else transportLayer = "udp";
                } else if (argument != null && argument.equalsIgnoreCase("-authpass")) {
                    String pass = value;
                    // The stored value is decrypted, and everything from the first "~EG~" marker
                    // on is dropped, so "abc~EG~xyz" becomes "abc".
                    pass = EgCrypt.decrypt(pass);
                    if (pass.indexOf("~EG~") != -1) {
                        pass = pass.substring(0, pass.indexOf("~EG~"));
                    }
                    authPass = pass;
                } else if (argument != null && argument.equalsIgnoreCase("-authtype")) {
                    authType = value;
                } else if (argument != null && argument.equalsIgnoreCase("-oidvalue")) {
                    oid = value;
                } else if (argument != null && argument.equalsIgnoreCase("-oid")) {
                    oid = value;
                } else if (argument != null && argument.equalsIgnoreCase("-agentless")) {
                    isAgentLess = value;
                    // Normalizes "y" or "Y" to "true" and every other value to "false".
                    if (isAgentLess != null && isAgentLess.equalsIgnoreCase("y")) {
                        isAgentLess = "true";
                    } else isAgentLess = "false";
                } else if (argument != null && argument.equalsIgnoreCase("-encryptflag")) {
                    alMode = value;
                    // Only "true" (in any case) turns on encrypted SNMPv3 arguments; the raw text
                    // stays in alMode.
                    if (alMode.equalsIgnoreCase("true")) {
                        isEncryptionEnabled = true;
                    } else isEncryptionEnabled = false;
                } else if (argument != null && argument.equalsIgnoreCase("-encrypttype")) {
                    encryptType = value;
                } else if (argument != null && argument.equalsIgnoreCase("-encryptpassword")) {
                    String eType = value;
                    // The encryption password goes through the same decrypt-and-cut steps as
                    // -authpass.
                    eType = EgCrypt.decrypt(eType);
                    if (eType.indexOf("~EG~") != -1) {
                        eType = eType.substring(0, eType.indexOf("~EG~"));
                    }
                    encryptPass = eType;
                } else if (argument != null && argument.equalsIgnoreCase("-test")) {
                    test = value;
                    // compType is read here, so -componenttype must come earlier in args than
                    // -test, or no NetFlow/NBar flag is set. For a component type containing
                    // "cisco", the value must contain "@": "NetFlowTest@x" gives the test name
                    // "NetFlowTest", and a value without "@" throws.
                    if (compType != null && compType.toLowerCase().indexOf("cisco") > -1) {
                        String testName = value.substring(0, value.indexOf("@"));
                        if (testName.equalsIgnoreCase("NetFlowTest") || testName.equalsIgnoreCase("TopSrcFlowTest") ||
                                testName.equalsIgnoreCase("TopDstFlowTest")) {
                            isNetFlowSupportToBeValidated = true;
                        }
                        if (testName.equalsIgnoreCase("NBarTest")) {
                            isNBarSupportToBeValidated = true;
                        }
                    }
                } else if (argument != null && argument.equalsIgnoreCase("-componenttype")) {
                    compType = value;
                } else if (argument != null && argument.equalsIgnoreCase("-engineid")) {
                    String engID = value;
                    // Surrounding spaces are ignored, and "true" or "yes" maps to "yes"; anything
                    // else maps to "no".
                    if (engID != null && (engID.trim().equalsIgnoreCase("true") || engID.trim().equalsIgnoreCase("yes"))) {
                        engineIDVal = "yes";
                    } else {
                        engineIDVal = "no";
                    }
                }
            }
        }

        String osName = System.getProperty("os.name");
        // Matches any os.name that contains "win", in any case.
        if (osName.toLowerCase().indexOf("win") >= 0) {
            isWindowsOS = true;
        }
        // A -snmpCommunity argument with an empty value becomes the literal community "none".
        if (community == null || community.equals("")) {
            community = "none";
        }
        String temp = null;
        try {
            // The parsed number itself is not used; a port that does not parse falls back to "161"
            // for the walks.
            int check = Integer.parseInt(snmpPortNo);
        } catch (NumberFormatException nfe) {
            snmpPortNo = "161";
            nfe.printStackTrace();
        }
        // timeout holds either "" or "1" at this point. "1" sets timeOut to 1, and the empty
        // string fails silently, leaving timeOut at 1.
        if (timeout != null) {
            try {
                timeOut = Integer.parseInt(timeout);
            } catch (Exception e) {
            }
        } else {
            temp = System.getProperty("SNMPTIMEOUT");
            if (temp != null) {
                try {
                    Integer.parseInt(temp);
                } catch (Exception e) {
                }
            }
        }
        egutil.setTimeout(timeOut);
        // Any value other than four dot-separated numbers from 0 to 255 marks the target as a
        // name; the empty default host yields zero tokens and also fails.
        if (!isIpAddress(host)) {
            isTargetIp = false;
        }
        // For example, test "NetFlowTest@h", an empty reportingName and port "161" give
        // "NetFlowTest@h#~#:161:" followed by sid.
        key = test + "#~#" + reportingName + ":" + port + ":" + sid;
        // Discards the list created at the top of the constructor, so only messages from
        // validate() remain.
        validationMsgs = new ArrayList();
        String str = file.getValue("AGENT_SETTINGS", "IPReachabilityCheckForSNMPValidator");
        // A missing ini entry leaves the reachability check off. The reachability check
        // is on only when the entry reads "yes".
        if (str != null) str = str.trim();
        if (str != null && str.equalsIgnoreCase("yes")) {
            isIPReachabilityEnabled = true;
        } else {
            isIPReachabilityEnabled = false;
        }
        // Validation runs inside the constructor, so every field it reads must already be set from
        // the arguments and the ini file.
        validate();
    }

    /**
     * With the reachability check on, an unreachable host is logged and reported, and the method
     * returns without walking. When the requested OID walks successfully, it adds its OK lines and
     * continues to the NetFlow/NBar checks at the end. When it fails, it walks defaultOID, runs
     * the NetFlow/NBar checks with "Support" labels, adds the OID result and returns. Any
     * exception is printed and swallowed, and the messages added before it remain.
     */
    public void validate() {
        try {
            if (isIPReachabilityEnabled) {
                boolean isIPReachable = isIPReachable();
                if (isIPReachable) {
                    // The first walk of the requested OID; on failure it fills validationErrorMsg.
                    boolean isValidOID = isValidOID(oid);
                    if (isValidOID) {
                        validationMsgs.add("Host IP/Name$#$OK");
                        validationMsgs.add("OID and other parameters$#$OK");
                    } else {
                        validationMsgs.add("Host IP/Name$#$OK");
                        // The same method is reused on the fallback OID, which replaces lhs, rhs
                        // and mibName, and on failure validationErrorMsg.
                        isValidOID = isValidOID(defaultOID);
                        // These checks run before the OID result is written, and on failure they
                        // replace validationErrorMsg, so the reason added below may come from
                        // them.
                        if (isNetFlowSupportToBeValidated) {
                            boolean isNetFlowSupport = checkNetFlowSupport(netFlowOID);
                            if (!isNetFlowSupport) {
                                validationMsgs.add("NetFlow Support$#$failed");
                            } else {
                                validationMsgs.add("NetFlow Support$#$OK");
                            }
                        }
                        if (isNBarSupportToBeValidated) {
                            boolean isNbarSupport = checkNetFlowSupport(nBarOID);
                            if (!isNbarSupport) {
                                validationMsgs.add("NBar Support$#$failed");
                            } else {
                                validationMsgs.add("NBar Support$#$OK");
                            }
                        }
                        // The host answers for the fallback OID, so the message points at the
                        // requested OID rather than at the SNMP settings.
                        if (isValidOID) {
                            validationMsgs.add("OID and other parameters$#$Snmp walk failed for OID '" + oid + "'," +
                                    "but worked for MIB-II OIDs. Please check if SNMP is enabled for the OID '" + oid + "'");
                            return;
                        } else {
                            // validationErrorMsg holds the latest failure text, with colons
                            // already replaced by "|colon|".
                            validationMsgs.add("OID and other parameters$#$" + validationErrorMsg);
                            return;
                        }
                    }
                } else {
                    // "#" separates the message, the stack trace and the time in the status-file
                    // entry.
                    errorMsg = "Host IP/Name '" + host + "' is invalid or " +
                            " Host IP/Name is unreachable" + "#Stack Trace: " + ipStacktrace + "#" + getCurrentTime();
                    logMsgToStatusFile(subject, key, errorMsg);
                    validationMsgs.add("Host IP/Name$#$Host IP/Name  '" + host + "' is invalid or " +
                            "Host IP/Name is unreachable");
                    validationMsgs.add("OID and other Parameters$#$NA");
                    return;
                }
            } else {
                // With the reachability check off, the host is not pinged; the same OID steps run,
                // with different host labels.
                boolean isValidOID = isValidOID(oid);
                if (isValidOID) {
                    validationMsgs.add("OID and other parameters$#$OK");
                    validationMsgs.add("ICMP ping request disabled for this $#$Host IP/Name  " + host);
                } else {
                    // This entry has no "$#$" separator, unlike the other messages.
                    validationMsgs.add("ICMP ping request disabled for this Host IP/Name ");
                    isValidOID = isValidOID(defaultOID);
                    if (isNetFlowSupportToBeValidated) {
                        boolean isNetFlowSupport = checkNetFlowSupport(netFlowOID);
                        if (!isNetFlowSupport) {
                            validationMsgs.add("NetFlow Support$#$failed");
                        } else {
                            validationMsgs.add("NetFlow Support$#$OK");
                        }
                    }
                    if (isNBarSupportToBeValidated) {
                        boolean isNbarSupport = checkNetFlowSupport(nBarOID);
                        if (!isNbarSupport) {
                            validationMsgs.add("NBar Support$#$failed");
                        } else {
                            validationMsgs.add("NBar Support$#$OK");
                        }

                    }
                    if (isValidOID) {
                        validationMsgs.add("OID and other parameters$#$Snmp walk failed for OID '" + oid + "'," +
                                "but worked for MIB-II OIDs. Please check if SNMP is enabled for the OID '" + oid + "'");
                        return;
                    } else {
                        validationMsgs.add("OID and other parameters$#$" + validationErrorMsg);
                        return;
                    }
                }
            }
            // Reached only when the requested OID walked successfully, in either branch; these
            // lines use "Enabled" labels instead of "Support".
            if (isNetFlowSupportToBeValidated) {
                boolean isNetFlowSupport = checkNetFlowSupport(netFlowOID);
                if (!isNetFlowSupport) {
                    validationMsgs.add("NetFlow Enabled$#$NetFlow support not available");
                } else {
                    validationMsgs.add("NetFlow Enabled$#$OK");
                }
            }
            if (isNBarSupportToBeValidated) {
                // NBar support uses the same check as NetFlow; only the OID differs.
                boolean isNBarSupport = checkNetFlowSupport(nBarOID);
                if (!isNBarSupport) {
                    validationMsgs.add("NBar Enabled$#$NBar support not available");
                } else {
                    validationMsgs.add("Nbar Enabled$#$OK");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList getValidationMsgs() {
        return validationMsgs;
    }

    /**
     * Walks the given OID and parses each "oid=value" line under it into lhs and rhs. Returns true
     * when at least one line parses. On failure it writes a parameter summary to errorMsg and
     * validationErrorMsg. A trailing ".0" is removed first, so ".1.3.6.1.2.1.1.3.0" is walked as
     * ".1.3.6.1.2.1.1.3".
     */
    public boolean isValidOID(String mibName) {
        try {
            if (mibName == null) return false;
            long latestValue = 0;
            long timeval = System.currentTimeMillis();
            if (mibName.endsWith(".0")) {
                mibName = mibName.substring(0, mibName.lastIndexOf(".0"));
            }
            if (isSnmpV2) snmpVersion = "v2";
            String output[] = null;
            String args[] = null;
            // The argument positions matter: the parent-OID retry below overwrites the OID at
            // index 8 here, or at 14 or 18 in the SNMPv3 arrays.
            if (snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2")) {
                args = new String[10];
                args[0] = "-p";
                args[1] = "" + snmpPortNo;
                args[2] = "-c";
                args[3] = community;
                args[4] = "-o";
                args[5] = "-v";
                if (snmpVersion.equalsIgnoreCase("v1")) args[6] = "1";
                else args[6] = "2";
                args[7] = host;
                args[8] = mibName;
                args[9] = transportLayer;
            } else {
                if (!isEncryptionEnabled) {
                    // SNMPv3 without encryption uses 19 slots, with the OID at index 14;
                    // engineIDVal and transportLayer go at the end without flags.
                    args = new String[19];
                    args[0] = "-o";
                    args[1] = "-w";
                    args[2] = "2";
                    args[3] = "-v";
                    args[4] = "3";
                    args[5] = "-p";
                    args[6] = "" + snmpPortNo;
                    args[7] = "-u";
                    args[8] = username;
                    args[9] = "-a";
                    args[10] = authType;
                    args[11] = "-A";
                    args[12] = authPass;
                    args[13] = host;
                    args[14] = mibName;
                    args[15] = "-n";
                    args[16] = context;
                    args[17] = engineIDVal;
                    args[18] = transportLayer;
                } else {
                    // With encryption, -x/-X and their values move the host to 17 and the OID to
                    // 18, giving 23 slots.
                    args = new String[23];
                    args[0] = "-o";
                    args[1] = "-w";
                    args[2] = "2";
                    args[3] = "-v";
                    args[4] = "3";
                    args[5] = "-p";
                    args[6] = "" + snmpPortNo;
                    args[7] = "-u";
                    args[8] = username;
                    args[9] = "-a";
                    args[10] = authType;
                    args[11] = "-A";
                    args[12] = authPass;
                    args[13] = "-x";
                    args[14] = encryptType;
                    args[15] = "-X";
                    args[16] = encryptPass;
                    args[17] = host;
                    args[18] = mibName;
                    args[19] = "-n";
                    args[20] = context;
                    args[21] = engineIDVal;
                    args[22] = transportLayer;
                }
            }
            // The walk's timeout comes from timeOut; the returned list is read as text lines of
            // the form "oid=value".
            ArrayList lineList = new snmpgetsubtree(args, timeOut).getSubTree();
            String startOid = "";
            String endOid = "";
            if (lineList.size() == 0) {
                // Nothing returned for the OID itself: walk its parent and keep the entries under the OID
                String newOIDToBeQueried = mibName;
                // For ".1.3.6.1.2.1.1.3" the parent ".1.3.6.1.2.1.1" is walked, and only lines
                // that begin with the original OID are kept. An OID without a dot makes substring
                // throw, which the catch turns into false.
                newOIDToBeQueried = newOIDToBeQueried.substring(0, newOIDToBeQueried.lastIndexOf("."));
                // This must branch the same way as the first build, so the new OID lands in the
                // slot that held the old one.
                if (isSnmpV2) snmpVersion = "v2";
                if (snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2")) {
                    args[8] = newOIDToBeQueried;
                } else {
                    if (!isEncryptionEnabled) {
                        args[14] = newOIDToBeQueried;
                    } else {
                        args[18] = newOIDToBeQueried;
                    }
                }
                ArrayList newLineList = new snmpgetsubtree(args, timeOut).getSubTree();
                String entryStartingWith = "";
                if (newLineList != null && newLineList.size() > 0) {
                    int size = newLineList.size();
                    for (int i = 0; i < size; i++) {
                        String str = (String) newLineList.get(i);
                        if (str.startsWith(mibName)) {
                            lineList.add(str);
                        }
                    }
                }
            }
            // lhs and rhs are cleared on every call, so after a failed walk they are null, and
            // mibName records the trimmed OID.
            lhs = null;
            rhs = null;
            ArrayList rhsList = new ArrayList();
            ArrayList lhsList = new ArrayList();
            this.mibName = mibName;
            if (lineList != null && lineList.size() > 0) {
                int size = lineList.size();
                for (int j = 0; j < size; j++) {
                    String data = (String) lineList.get(j);
                    data = data.trim();
                    // Lines outside the requested subtree or without "=" are skipped and do not
                    // count toward the result.
                    if (!data.startsWith(mibName)) continue;
                    int index = data.indexOf('=');
                    if (index < 0) continue;
                    String lhsStr = data.substring(0, index);
                    String rhsStr = data.substring(index + 1);
                    // Removes the OID prefix and its dot: ".1.3.6.1.2.1.1.3.0=12345" with mibName
                    // ".1.3.6.1.2.1.1.3" gives lhs "0" and rhs "12345".
                    lhsStr = replace(lhsStr, mibName, "");
                    if (lhsStr.length() > 0) lhsStr = new String(lhsStr.substring(1));
                    if (rhsStr.startsWith("\"")) {
                        // A quoted value may continue over the following lines
                        int ch = rhsStr.lastIndexOf("\"");
                        // Keeps joining the following lines with a space until a closing quote
                        // appears. The outer index j advances, so the joined lines are not parsed
                        // again. If no closing quote is found, the value runs to the end of the
                        // joined text.
                        while (ch <= 0 && ++j < size) {
                            String temp = (String) lineList.get(j);
                            if (temp == null) break;
                            rhsStr = rhsStr + " " + temp;
                            ch = rhsStr.lastIndexOf("\"");
                        }
                        // For "\"ab" followed by the line "cd\"", the joined text is "\"ab cd\"",
                        // ch is 6, and the stored value is "ab cd".
                        rhsStr = new String(ch > 0 ? rhsStr.substring(1, ch) : rhsStr.substring(1));
                    }
                    rhsList.add(rhsStr);
                    lhsList.add(lhsStr);
                }
                Object tmp[] = rhsList.toArray();
                rhs = new String[tmp.length];
                for (int i = 0; i < tmp.length; i++)
                    rhs[i] = tmp[i].toString();
                tmp = lhsList.toArray();
                lhs = new String[tmp.length];
                for (int i = 0; i < tmp.length; i++) {
                    lhs[i] = tmp[i].toString();
                }


                // If lines came back but none parsed, lhs is empty, and control falls through to
                // the final return false, leaving validationErrorMsg unchanged.
                if (lhs.length > 0) {
                    return true;
                }

            } else {
                StringBuffer dummyAgentArguments = new StringBuffer("java com/eg/snmpgetsubtree");
                for (int i = 0; i < args.length; i++) {
                    dummyAgentArguments.append(" ");
                    dummyAgentArguments.append(args[i]);
                }
                // Builds a summary of the parameters used, with segments separated by "~@~";
                // passwords go through EgCrypt.encrypt rather than appearing as entered.
                if (snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2")) {
                    errorMsg = new String("The OID you have provided for the validation or one of the parameters below may be incorrect." +
                            " Also, check if the system agent's IP address/name  has  access rights to query the SNMP MIB of the target device. ~@~ ");
                    errorMsg += ("SNMP port :" + snmpPortNo + "~@~");
                    errorMsg += ("SNMP commnunity:" + community + "~@~");
                } else {
                    if (!isEncryptionEnabled) {
                        errorMsg = new String("The OID you have provided for the validation or one of the parameters below may be incorrect." +
                                " Also, check if the system agent's IP address/name  has  access rights to query the SNMP MIB of the target device. ~@~ ");
                        errorMsg += ("SNMP port :" + snmpPortNo + "~@~");
                        errorMsg += ("User name :" + username + "~@~");
                        errorMsg += ("Password :" + EgCrypt.encrypt(authPass) + "~@~");
                        errorMsg += ("context :" + contextValue + "~@~");
                        errorMsg += ("Authentication type :" + authType + "~@~");
                    } else {
                        errorMsg = new String("The OID you have provided for the validation or one of the parameters below may be incorrect." +
                                " Also, check if the system agent's IP address/name  has  access rights to query the SNMP MIB of the target device. ~@~ ");
                        errorMsg += ("SNMP port :" + snmpPortNo + "~@~");
                        errorMsg += ("User name :" + username + "~@~");
                        errorMsg += ("Password :" + EgCrypt.encrypt(authPass) + "~@~");
                        errorMsg += ("context :" + contextValue + "~@~");
                        errorMsg += ("Authentication type :" + authType + "~@~");
                        errorMsg += ("Encryption type :" + encryptType + "~@~");
                        errorMsg += ("Encryption password :" + EgCrypt.encrypt(encryptPass) + "~@~");
                    }
                }
                validationErrorMsg = "Validation Failed; Reason: " + errorMsg;
                // Every colon becomes "|colon|" and each piece is trimmed, so "Reason: a :b"
                // becomes "Reason|colon|a|colon|b". StringTokenizer drops empty pieces, so "::"
                // yields a single marker.
                if (validationErrorMsg != null && validationErrorMsg.indexOf(":") > 0) {

                    StringTokenizer stringTokenizer = new StringTokenizer(validationErrorMsg, ":");
                    StringBuffer stringBuffer = new StringBuffer();
                    while (stringTokenizer.hasMoreTokens()) {
                        stringBuffer.append(stringTokenizer.nextToken().trim());
                        if (stringTokenizer.hasMoreTokens()) {
                            stringBuffer.append("|colon|");
                        }
                    }
                    validationErrorMsg = stringBuffer.toString();
                    validationErrorMsg = validationErrorMsg.trim();
                }
                return false;
            }
        } catch (Exception e) {
            String stacktrace = getStackTraceAsString(e);
            // Only the text before the first "at" is searched. A user-name message or a
            // TimeoutException gives a specific reason; any other exception returns false and
            // leaves validationErrorMsg as it was.
            String errormsg = stacktrace.substring(0, stacktrace.indexOf("at"));
            if (errormsg.indexOf("User name has to be provided") > 0) {
                validationErrorMsg = "Validation Failed; Reason: User name has to be provided";
            }
            if (errormsg.indexOf("TimeoutException") > 0) {
                validationErrorMsg = "Validation Failed; Reason: SNMP walk Timed out";
                return false;
            }
            return false;
        }
        // Reached only when lines came back but none of them parsed into an entry.
        return false;
    }

    /**
     * Uses the same walk and parent-OID retry as isValidOID, but reads only the line for mibName +
     * ".0": a positive value means supported and 0 means not supported. A negative value, or no
     * such line, keeps scanning and leaves the starting result of true. A value that is not an
     * integer throws, and the method returns false.
     */
    public boolean checkNetFlowSupport(String mibName) {
        boolean isNetFlowSupport = true;
        try {
            if (mibName == null) return false;
            long latestValue = 0;
            long timeval = System.currentTimeMillis();
            if (mibName.endsWith(".0")) {
                mibName = mibName.substring(0, mibName.lastIndexOf(".0"));
            }
            if (isSnmpV2) snmpVersion = "v2";
            String output[] = null;
            String args[] = null;
            if (snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2")) {
                args = new String[10];
                args[0] = "-p";
                args[1] = "" + snmpPortNo;
                args[2] = "-c";
                args[3] = community;
                args[4] = "-o";
                args[5] = "-v";
                if (snmpVersion.equalsIgnoreCase("v1")) args[6] = "1";
                else args[6] = "2";
                args[7] = host;
                args[8] = mibName;
                args[9] = transportLayer;
            } else {
                if (!isEncryptionEnabled) {
                    // The SNMPv3 arrays here carry no engineIDVal, so they are one slot shorter,
                    // but the OID stays at index 14 or 18, where the retry expects it.
                    args = new String[18];
                    args[0] = "-o";
                    args[1] = "-w";
                    args[2] = "2";
                    args[3] = "-v";
                    args[4] = "3";
                    args[5] = "-p";
                    args[6] = "" + snmpPortNo;
                    args[7] = "-u";
                    args[8] = username;
                    args[9] = "-a";
                    args[10] = authType;
                    args[11] = "-A";
                    args[12] = authPass;
                    args[13] = host;
                    args[14] = mibName;
                    args[15] = "-n";
                    args[16] = context;
                    args[17] = transportLayer;
                } else {
                    args = new String[22];
                    args[0] = "-o";
                    args[1] = "-w";
                    args[2] = "2";
                    args[3] = "-v";
                    args[4] = "3";
                    args[5] = "-p";
                    args[6] = "" + snmpPortNo;
                    args[7] = "-u";
                    args[8] = username;
                    args[9] = "-a";
                    args[10] = authType;
                    args[11] = "-A";
                    args[12] = authPass;
                    args[13] = "-x";
                    args[14] = encryptType;
                    args[15] = "-X";
                    args[16] = encryptPass;
                    args[17] = host;
                    args[18] = mibName;
                    args[19] = "-n";
                    args[20] = context;
                    args[21] = transportLayer;
                }
            }
            ArrayList lineList = new snmpgetsubtree(args, timeOut).getSubTree();
            String startOid = "";
            String endOid = "";
            if (lineList.size() == 0) {
                // Nothing returned for the OID itself: walk its parent and keep the entries under the OID
                String newOIDToBeQueried = mibName;
                newOIDToBeQueried = newOIDToBeQueried.substring(0, newOIDToBeQueried.lastIndexOf("."));
                if (isSnmpV2) snmpVersion = "v2";
                if (snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2")) {
                    args[8] = newOIDToBeQueried;
                } else {
                    if (!isEncryptionEnabled) {
                        args[14] = newOIDToBeQueried;
                    } else {
                        args[18] = newOIDToBeQueried;
                    }
                }
                ArrayList newLineList = new snmpgetsubtree(args, timeOut).getSubTree();
                String entryStartingWith = "";
                if (newLineList != null && newLineList.size() > 0) {
                    int size = newLineList.size();
                    for (int i = 0; i < size; i++) {
                        String str = (String) newLineList.get(i);
                        if (str.startsWith(mibName)) {
                            lineList.add(str);
                        }
                    }
                }
            }
            if (lineList != null && lineList.size() > 0) {
                int size = lineList.size();
                // Collects every returned line, trimmed and joined by spaces, to use as the
                // failure text when support turns out to be off.
                StringBuffer error = new StringBuffer(128);
                for (int j = 0; j < size; j++) {
                    String data = (String) lineList.get(j);
                    data = data.trim();
                    error.append(data + " ");
                    if (!data.startsWith(mibName)) continue;
                    int index = data.indexOf('=');
                    if (index < 0) continue;
                    String lhsStr = data.substring(0, index);
                    String rhsStr = data.substring(index + 1);
                    // Only the scalar instance <oid>.0 tells whether the feature is enabled
                    if (lhsStr == null || !lhsStr.equals(mibName + ".0") || rhsStr == null ||
                            rhsStr.equals("") || rhsStr.equalsIgnoreCase("null")) {
                        continue;
                    }
                    // The line must be exactly "<oid>.0=<integer>":
                    // ".1.3.6.1.4.1.9.9.387.1.7.2.0=1" gives true. A space around "=" either fails
                    // the OID comparison or makes parseInt throw.
                    int netFlowVal = Integer.parseInt(rhsStr);
                    if (netFlowVal > 0) {
                        isNetFlowSupport = true;
                        break;
                    } else if (netFlowVal == 0) {
                        isNetFlowSupport = false;
                        break;
                    }
                }
                if (!isNetFlowSupport) {
                    String errorMsg = error.toString();
                    if (errorMsg != null && !errorMsg.equals("")) {
                        // When support is off, validationErrorMsg becomes the raw walk output
                        // rather than a "Validation Failed" reason.
                        validationErrorMsg = errorMsg;
                    }
                }
            } else {
                StringBuffer dummyAgentArguments = new StringBuffer("java com/eg/snmpgetsubtree");
                for (int i = 0; i < args.length; i++) {
                    dummyAgentArguments.append(" ");
                    dummyAgentArguments.append(args[i]);
                }
                if (snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2")) {
                    errorMsg = new String("The OID you have provided for the validation or one of the parameters below may be incorrect." +
                            " Also, check if the system agent's IP address/name  has  access rights to query the SNMP MIB of the target device. ~@~ ");
                    errorMsg += ("SNMP port :" + snmpPortNo + "~@~");
                    errorMsg += ("SNMP commnunity:" + community + "~@~");
                } else {
                    if (!isEncryptionEnabled) {
                        errorMsg = new String("The OID you have provided for the validation or one of the parameters below may be incorrect." +
                                " Also, check if the system agent's IP address/name  has  access rights to query the SNMP MIB of the target device. ~@~ ");
                        errorMsg += ("SNMP port :" + snmpPortNo + "~@~");
                        errorMsg += ("User name :" + username + "~@~");
                        errorMsg += ("Password :" + EgCrypt.encrypt(authPass) + "~@~");
                        errorMsg += ("context :" + contextValue + "~@~");
                        errorMsg += ("Authentication type :" + authType + "~@~");
                    } else {
                        errorMsg = new String("The OID you have provided for the validation or one of the parameters below may be incorrect." +
                                " Also, check if the system agent's IP address/name  has  access rights to query the SNMP MIB of the target device. ~@~ ");
                        errorMsg += ("SNMP port :" + snmpPortNo + "~@~");
                        errorMsg += ("User name :" + username + "~@~");
                        errorMsg += ("Password :" + EgCrypt.encrypt(authPass) + "~@~");
                        errorMsg += ("context :" + contextValue + "~@~");
                        errorMsg += ("Authentication type :" + authType + "~@~");
                        errorMsg += ("Encryption type :" + encryptType + "~@~");
                        errorMsg += ("Encryption password :" + EgCrypt.encrypt(encryptPass) + "~@~");
                    }
                }
                // This uses the same colon-to-"|colon|" conversion as isValidOID.
                validationErrorMsg = "Validation Failed; Reason: " + errorMsg;
                if (validationErrorMsg != null && validationErrorMsg.indexOf(":") > 0) {

                    StringTokenizer stringTokenizer = new StringTokenizer(validationErrorMsg, ":");
                    StringBuffer stringBuffer = new StringBuffer();
                    while (stringTokenizer.hasMoreTokens()) {
                        stringBuffer.append(stringTokenizer.nextToken().trim());
                        if (stringTokenizer.hasMoreTokens()) {
                            stringBuffer.append("|colon|");
                        }
                    }
                    validationErrorMsg = stringBuffer.toString();
                    validationErrorMsg = validationErrorMsg.trim();
                }
                return false;
            }
        } catch (Exception e) {
            String stacktrace = getStackTraceAsString(e);
            String errormsg = stacktrace.substring(0, stacktrace.indexOf("at"));
            if (errormsg.indexOf("User name has to be provided") > 0) {
                validationErrorMsg = "Validation Failed; Reason: User name has to be provided";
            }
            if (errormsg.indexOf("TimeoutException") > 0) {
                validationErrorMsg = "Validation Failed; Reason: SNMP walk Timed out";
                return false;
            }
            return false;
        }
        // Also true when lines came back but none matched the ".0" instance.
        return isNetFlowSupport;
    }

    /**
     * Replaces every non-overlapping occurrence from left to right, so replace("a.b.a", "a", "")
     * returns ".b.". A null argument or an empty pattern returns str unchanged.
     */
    public String replace(String str, String pattern, String replace) {
        if ((str == null) || (pattern == null) || (pattern.length() == 0) ||
                (replace == null)) {
            return str;
        }
        String text = str;
        int s = 0;
        int e = 0;
        if ((e = text.indexOf(pattern, s)) < 0) return str;
        int replaceLength = replace.length();
        int patternLength = pattern.length();
        int inc = replaceLength - patternLength;
        inc = (inc < 0) ? 0 : inc;
        // Reserves 16 times the per-match growth as extra capacity; when the replacement is
        // shorter than the pattern, no extra is reserved.
        inc *= 16;
        StringBuilder result = new StringBuilder(str.length() + inc);
        while (e >= 0) {
            result.append(str, s, e).append(replace);
            s = e + patternLength;
            e = text.indexOf(pattern, s);
        }
        result.append(str, s, str.length());
        return result.toString();
    }

    public boolean isIpAddress(String address) {
        StringTokenizer st = new StringTokenizer(address, ".");
        int tokens = 0;
        if ((tokens = st.countTokens()) != 4) {
            return false;
        }
        int numericAddress = 0;
        for (int i = 0; i < tokens; i++) {
            try {
                numericAddress = Integer.parseInt(st.nextToken());
                if ((numericAddress > 255) || (numericAddress < 0)) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds an SNMP v1 validation for a fixed address; the constructor runs the whole validation.
     */
    public static void main(String[] args) {
        String temp[] = {"-host:192.168.10.10", "-test:DeviceUptimeTest", "snmpPort:161", "-timeout:10",
                "-snmpversion:v1", "-snmpCommunity:public", "-username:none", "-authpass:none",
                "-authtype:md5", "-oid:.1.3.6.1.2.1.1.3", "-agentless:n", "-encryptflag:false",
                "-encrypttype:des", "-encryptpassword:none"};
        // compType is empty here, so the "-test" value without "@" is never split and no
        // NetFlow/NBar flag is set.
        SNMPValidator sv = new SNMPValidator(temp, new Boolean(true));
        ArrayList validationMsgs = sv.getValidationMsgs();
    }
}
