/*
 * Runs the HvNetworkAdapter.vbs script through cscript and turns its output into one measure row
 * per element. The script runs locally, or, in agentless perfmon mode, on a remote machine through
 * XCmdGeneric. computeMeasures first gets the output list and requires the "#EG_SCRIPT_DONE#"
 * marker in it. It then splits each "ElementName:" line on "#" into sixteen "label:value" fields,
 * strips the labels with getValueOnly and maps coded numbers and booleans to text through the get*
 * helpers. If no usable output comes back, configError is set and no measures are added; checkCt1
 * persists across polls so the remote script check runs only on some of them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HvNetworkAdapter_cf extends HypervTestBase {

    /**
     * Poll counter for the remote path. The script presence check runs only when it is 0, so with
     * maxCheckCt at 8 it runs on polls 1, 9, 17 and so on, and a remote result of unexpected shape
     * resets it to 0 so the next poll checks again.
     */
    private int checkCt1=0;

    /**
     * Shared by all instances; the number of polls in one remote script check cycle.
     */
    private static int maxCheckCt=8;

    /**
     * Passes the arguments to the base class, declares 16 measures and sets the config-info test
     * flag.
     */
    public HvNetworkAdapter_cf(String args[]) {
        super(args);
        setMeasureCount(16);
        setConfigInfoTestFlag(true);
    }

    /**
     * Fills measures for one poll; the Hashtable argument is not read. Exceptions are caught at
     * the end, logged and turned into configError.
     */
    @Override
    public void computeMeasures(Hashtable ht) {
        try {
            ArrayList list = null;
            // When meAgentless is false, the script runs locally from the install lib directory,
            // and methodForCmdExec returns its stdout lines, or null if it wrote to stderr.
            if (!meAgentless) {
                String strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/HvNetworkAdapter.vbs //Nologo";
                list = methodForCmdExec(strCmd);
            }else if(isPerfmon) {
                // Without an nbtName after checkNbt there is no remote host to reach, so the poll
                // ends with configError.
                checkNbt();
                if(nbtName==null || nbtName.length()==0 ) {
                    System.out.println("[HvNetworkAdapter_cf] Could not connect for "+reportingName);
                    configError = true;
                    return;
                }
                XCmdGeneric xCmdGeneric = null;
                xCmdGeneric = new XCmdGeneric(nbtName);
                String strRemoteScript = EgInstallInfo.getInstallDir()+"/lib/HvNetworkAdapter.vbs";
                try {
                    // Only on counter value 0 is the remote machine checked for the script, which
                    // is then copied from the local lib directory if absent; other polls go
                    // straight to running it.
                    if (checkCt1 == 0 ) {
                        if(!xCmdGeneric.checkForExeOnRemote("HvNetworkAdapter.vbs"))//Checks for the executable on the remote machine
                            xCmdGeneric.copyExeToRemote(strRemoteScript, true); //Copies the .vbs script to the remote machine
                    }
                    // Wraps after maxCheckCt polls: with 8, values run 0..7 and then back to 0.
                    checkCt1++;
                    if(checkCt1>=maxCheckCt)
                    	checkCt1=0;
                }catch(Exception e) {
                    // A failed check or copy is only logged and the command below still runs;
                    // because the increment above was skipped, the counter stays 0 and the next
                    // poll checks again.
                    e.printStackTrace();
                }
                // The remote copy is run from the XCmd remote directory, not from the local
                // install path used for the copy.
                String strCmd = "cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" " +EgInstallInfo.getXCmdRemoteDirectory()+"HvNetworkAdapter.vbs //Nologo";
                list =  xCmdGeneric.executeRemoteCommand(strCmd);
                // executeRemoteCommand is read as [stdout, stderr]; any stderr line discards the
                // output. A result of any other shape is kept as returned, null included, and the
                // counter is reset to force a script check next poll.
                if (list != null && list.size()==2) {
                    ArrayList l1 = (ArrayList) list.get(0);
                    ArrayList l2 = (ArrayList) list.get(1);
                    if (l2 != null && l2.size()> 0) {
                        list = null;
                    } else {
                        list = l1;
                    }
                }else
                {checkCt1=0;}
            }
            // list is still null when agentless without perfmon, when the local command failed or
            // wrote to stderr, or when the remote run returned error lines.
            if (list == null) {
                configError = true;
                return;
            }
            // The script must print this marker; output without it is treated as incomplete and
            // nothing is reported.
            if (!list.contains("#EG_SCRIPT_DONE#")) {
                configError = true;
                return;
            }
            int len = list.size();
            String strLine = null;
            for (int i = 0; i < len; i++) {
                strLine = (String) list.get(i);
                strLine = strLine.trim();
                if (strLine == null || strLine.length() == 0) {
                    continue;
                }
                // Only lines starting with "ElementName:" carry element data; other lines, the
                // marker included, are ignored.
                if (strLine.startsWith("ElementName:")) {
                    // StringTokenizer drops empty tokens, so an empty field between two "#" shifts
                    // the later fields. Lines with fewer than 16 tokens are skipped, and tokens
                    // beyond the sixteenth are ignored.
                    StringTokenizer st = new StringTokenizer(strLine, "#");
                    if (st.countTokens() < 16) {
                        continue;
                    }
                    // Fields are read in the script's output order, which differs from the order
                    // of the measure list built below.
                    String strElementName = st.nextToken();
                    String strMTU = st.nextToken();
                    String strAutoSense = st.nextToken();
                    String strDefaultEnabled = st.nextToken();
                    String strState = st.nextToken();
                    String strAdminLocked = st.nextToken();
                    String strPowerMgmtSupported = st.nextToken();
                    String strLinkTechnology = st.nextToken();
                    String strElementNumber = st.nextToken();
                    String strCurrentBandwidth = st.nextToken();
                    String strPermanentAddress = st.nextToken();
                    String strInstallDate = st.nextToken();
                    String strPortType = st.nextToken();
                    String strBandwidth = st.nextToken();
                    String strBroadcastReset = st.nextToken();
                    String strRequestedState = st.nextToken();
                    // Each token looks like "Label:value", and getValueOnly keeps the text after
                    // the first colon, so "MTU: 1500" becomes "1500" and a token with no colon
                    // becomes "-".
                    strElementName = getValueOnly(strElementName);
                    strMTU = getValueOnly(strMTU);
                    strAutoSense = getValueOnly(strAutoSense);
                    strDefaultEnabled = getValueOnly(strDefaultEnabled);
                    strState = getValueOnly(strState);
                    strAdminLocked = getValueOnly(strAdminLocked);
                    strPowerMgmtSupported = getValueOnly(strPowerMgmtSupported);
                    strLinkTechnology = getValueOnly(strLinkTechnology);
                    strElementNumber = getValueOnly(strElementNumber);
                    strCurrentBandwidth = getValueOnly(strCurrentBandwidth);
                    strInstallDate = getValueOnly(strInstallDate);
                    strPermanentAddress = getValueOnly(strPermanentAddress);
                    strBroadcastReset = getValueOnly(strBroadcastReset);
                    strPortType = getValueOnly(strPortType);
                    strRequestedState = getValueOnly(strRequestedState);
                    strBandwidth = getValueOnly(strBandwidth);
                    // Units are appended only to real values, so "1500" becomes "1500 Bytes" while
                    // "-" stays "-".
                    if (!strMTU.equalsIgnoreCase("-")) {
                        strMTU = strMTU+" Bytes";
                    }
                    if (!strCurrentBandwidth.equalsIgnoreCase("-")) {
                        strCurrentBandwidth = strCurrentBandwidth+" Bits/Sec";
                    }
                    if (!strBandwidth.equalsIgnoreCase("-")) {
                        strBandwidth = strBandwidth+" Bits/Sec";
                    }
                    // The mappers below turn codes into labels, and each yields "-" for a
                    // placeholder or unknown input.
                    strAutoSense = getBooleanValue(strAutoSense);
                    strDefaultEnabled = getDefaultEnabled(strDefaultEnabled);
                    strState = getEnabledState(strState);
                    strRequestedState = getRequestedState(strRequestedState);
                    strAdminLocked = getBooleanValue(strAdminLocked);
                    strPowerMgmtSupported = getBooleanValue(strPowerMgmtSupported);
                    strLinkTechnology = getLinkTechnology(strLinkTechnology);
                    strPermanentAddress = getPermanentAddress(strPermanentAddress);
                    strPortType = getPortType(strPortType);
                    // Fifteen values in measure order; the element name is not among them but is
                    // passed to addNewMeasure as its first argument.
                    ArrayList alValues =new ArrayList();
                    alValues.add(strMTU); // 1
                    alValues.add(strRequestedState); // 2
                    alValues.add(strAutoSense); // 3
                    alValues.add(strDefaultEnabled); // 4
                    alValues.add(strState); // 5
                    alValues.add(strAdminLocked); // 6
                    alValues.add(strPowerMgmtSupported); // 7
                    alValues.add(strLinkTechnology); // 8
                    alValues.add(strElementNumber); // 9
                    alValues.add(strCurrentBandwidth); // 10
                    alValues.add(strBandwidth); // 11
                    alValues.add(strPermanentAddress); // 12
                    alValues.add(strInstallDate); // 13
                    alValues.add(strPortType); // 14
                    alValues.add(strBroadcastReset); // 15
                    addNewMeasure(strElementName, alValues);
                }
            }
        }catch(Exception e){
            // Any exception, such as a failed cast of an output entry, ends the poll with
            // configError.
            System.out.println("[HvNetworkAdapter_cf] Exception occured while calling the computeMeasrues  "+e);
            configError = true;
        }
    }

    /**
     * Maps a numeric port-type code to a label. Null, empty, "-" or non-numeric input gives "-",
     * and unlisted codes give "Vendor Reserved" in 16000..65535 and "-" otherwise; for example
     * "53" gives "1000BaseT" and "20000" gives "Vendor Reserved".
     */
    private String getPortType(String strPortType) {
        String strValue = "-";
        if ((strPortType == null) || (strPortType.length() == 0) || (strPortType.equalsIgnoreCase("-"))) {
            return strValue;
        }
        strPortType = strPortType.trim();
        int value = -1;
        try {
            value = Integer.parseInt(strPortType);
        } catch (NumberFormatException nfe) {
            return strValue;
        }
        switch (value) {
            case 0: strValue = "Unknown";
                break;
            case 1: strValue = "Other";
                break;
            case 50: strValue = "//50 Copper 10BastT";
                break;
            case 51: strValue = "10-100BaseT";
                break;
            case 52: strValue = "10BaseT";
                break;
            case 53: strValue = "1000BaseT";
                break;
            case 54: strValue = "2500BaseT";
                break;
            case 55: strValue = "10GBaseT";
                break;
            case 56: strValue = "10GBase-CX4";
                break;
            case 100: strValue = "//100 Fiber 100Base-FX";
                break;
            case 101: strValue = "100Base-SX";
                break;
            case 102: strValue = "1000Base-SX";
                break;
            case 103: strValue = "1000Base-LX";
                break;
            case 104: strValue = "1000Base-CX";
                break;
            case 105: strValue = "10GBase-SR";
                break;
            case 106: strValue = "10GBase-SW";
                break;
            case 107: strValue = "10GBase-LX4";
                break;
            case 108: strValue = "10GBase-LR";
                break;
            case 109: strValue = "10GBase-LW";
                break;
            case 110: strValue = "10GBase-ER";
                break;
            case 111: strValue = "10GBase-EW";
                break;
            default: if ((value >= 16000) && (value <= 65535)) {
                strValue = "Vendor Reserved";
            } else {
                strValue = "-";
            }
                break;
        }
        return strValue;
    }

    /**
     * Inserts "-" before every character at an even index after the first, splitting the string
     * into two-character groups. For example "00155D010203" becomes "00-15-5D-01-02-03", while an
     * odd length leaves a lone last character, as "ABC" gives "AB-C".
     */
    private String getPermanentAddress(String strPermanentAddress) {
        String strValue = "-";
        if ((strPermanentAddress == null) || (strPermanentAddress.length() == 0) || (strPermanentAddress.equalsIgnoreCase("-"))) {
            return strValue;
        }
        strPermanentAddress = strPermanentAddress.trim();
        int len = strPermanentAddress.length();
        strValue = "";
        char ch = ' ';
        for (int i = 0; i < len; i++) {
            ch = strPermanentAddress.charAt(i);
            if ((i % 2 == 0) && (i != 0)) {
                strValue = strValue+"-";
            }
            strValue = strValue+ch;
        }
        // Covers input that was only whitespace, which trims to an empty string and produces no
        // characters in the loop.
        if ((strValue == null) || (strValue.length() == 0) || (strValue.equalsIgnoreCase("-"))) {
            strValue = "-";
        }
        return strValue;
    }

    /**
     * Maps codes 0..11 to link technology names; any other number, or non-numeric text, gives "-".
     * For example "2" gives "Ethernet".
     */
    private String getLinkTechnology(String strLinkTechnology) {
        String strValue = "-";
        if ((strLinkTechnology == null) || (strLinkTechnology.length() == 0) || (strLinkTechnology.equalsIgnoreCase("-"))) {
            return strValue;
        }
        strLinkTechnology = strLinkTechnology.trim();
        int value = -1;
        try {
            value = Integer.parseInt(strLinkTechnology);
        } catch (NumberFormatException nfe) {
            return strValue;
        }
        switch (value) {
            case 0: strValue = "Unknown";
                break;
            case 1: strValue = "Other";
                break;
            case 2: strValue = "Ethernet";
                break;
            case 3: strValue = "IB";
                break;
            case 4: strValue = "FC";
                break;
            case 5: strValue = "FDDI";
                break;
            case 6: strValue = "ATM";
                break;
            case 7: strValue = "Token Ring";
                break;
            case 8: strValue = "Frame Relay";
                break;
            case 9: strValue = "Infrared";
                break;
            case 10: strValue = "BlueTooth";
                break;
            case 11: strValue = "Wireless LAN";
                break;
            default: strValue = "-";
                break;
        }
        return strValue;
    }

    /**
     * Turns "True" or "False" in any letter case into "Yes" or "No"; any other text, the "-"
     * placeholder included, gives "-". Its callers pass getValueOnly results, which are never
     * null.
     */
    private String getBooleanValue(String strValue) {
        String strBoolean = "-";
        if (strValue.equalsIgnoreCase("True")) {
            strBoolean = "Yes";
        } else if (strValue.equalsIgnoreCase("False")) {
            strBoolean = "No";
        }
        return strBoolean;
    }

    /**
     * Codes 2, 3, 5, 6 and 7 have names, 8..32767 give "DMTF Reserved" and 32768..65535 give
     * "Vendor Reserved". Codes 0, 1 and 4, negatives and larger values give "-", so "40000" gives
     * "Vendor Reserved" and "4" gives "-".
     */
    private String getDefaultEnabled(String strDefaultEnabled) {
        String strValue = "-";
        if (strDefaultEnabled == null || strDefaultEnabled.length() == 0 || strDefaultEnabled.equalsIgnoreCase("-")) {
            return strValue;
        }
        strDefaultEnabled = strDefaultEnabled.trim();
        int value = -1;
        try {
            value = Integer.parseInt(strDefaultEnabled);
        } catch (NumberFormatException nfe) {
            return strValue;
        }
        switch (value) {
            case 2: strValue = "Enabled";
                break;
            case 3: strValue = "Disabled";
                break;
            case 5: strValue = "Not Applicable";
                break;
            case 6: strValue = "Enabled but Offline";
                break;
            case 7: strValue = "No Default";
                break;
            default: if ((value >= 8) && (value <= 32767)) {
                strValue = "DMTF Reserved";
            } else if ((value >= 32768)
                    && (value <= 65535)) {
                strValue = "Vendor Reserved";
            } else {
                strValue = "-";
            }
                break;
        }
        return strValue;
    }

    /**
     * Maps requested-state codes 0 and 2..12 to names, while 1 falls to "-". Codes 13..32767 are
     * "DMTF Reserved" and 32768..65535 "Vendor Reserved"; for example "10" gives "Reboot".
     */
    private String getRequestedState(String strState) {
        String strValue = "-";
        if (strState == null || strState.length() == 0 || strState.equalsIgnoreCase("-")) {
            return strValue;
        }
        strState = strState.trim();
        int value = -1;
        try {
            value = Integer.parseInt(strState);
        } catch (NumberFormatException nfe) {
            return strValue;
        }
        switch (value) {
            case 0: strValue = "Unknown";
                break;
            case 2: strValue = "Enabled";
                break;
            case 3: strValue = "Disabled";
                break;
            case 4: strValue = "Shut Down";
                break;
            case 5: strValue = "No Change";
                break;
            case 6: strValue = "Offline";
                break;
            case 7: strValue = "Test";
                break;
            case 8: strValue = "Deferred";
                break;
            case 9: strValue = "Quiesce";
                break;
            case 10: strValue = "Reboot";
                break;
            case 11: strValue = "Reset";
                break;
            case 12: strValue = "Not Applicable";
                break;
            default: if ((value >= 13) && (value <= 32767)) {
                strValue = "DMTF Reserved";
            } else if ((value >= 32768)
                    && (value <= 65535)) {
                strValue = "Vendor Reserved";
            } else {
                strValue = "-";
            }
                break;
        }
        return strValue;
    }

    /**
     * Same scheme as getRequestedState, but codes 0..10 are named and the DMTF range starts at 11.
     * So "4" reads "Shutting Down" here, while requested state 4 reads "Shut Down".
     */
    private String getEnabledState(String strState) {
        String strValue = "-";
        if (strState == null || strState.length() == 0 || strState.equalsIgnoreCase("-")) {
            return strValue;
        }
        strState = strState.trim();
        int value = -1;
        try {
            value = Integer.parseInt(strState);
        } catch (NumberFormatException nfe) {
            return strValue;
        }
        switch (value) {
            case 0: strValue = "Unknown";
                break;
            case 1: strValue = "Other";
                break;
            case 2: strValue = "Enabled";
                break;
            case 3: strValue = "Disabled";
                break;
            case 4: strValue = "Shutting Down";
                break;
            case 5: strValue = "Not Applicable";
                break;
            case 6: strValue = "Enabled but Offline";
                break;
            case 7: strValue = "In Test";
                break;
            case 8: strValue = "Deferred";
                break;
            case 9: strValue = "Quiesce";
                break;
            case 10: strValue = "Starting";
                break;
            default: if ((value >= 11) && (value <= 32767)) {
                strValue = "DMTF Reserved";
            } else if ((value >= 32768)
                    && (value <= 65535)) {
                strValue = "Vendor Reserved";
            } else {
                strValue = "-";
            }
                break;
        }
        return strValue;
    }

    /**
     * Returns the trimmed text after the first colon, or "-" for null, empty or colon-free input
     * or an empty value; it never returns null. For example "PermanentAddress:" gives "-", while
     * "A:b:c" gives "b:c".
     */
    private String getValueOnly(String strOriginal) {
        String strValue = "-";
        if ((strOriginal == null) || (strOriginal.length() == 0)) {
            return strValue;
        }
        if (strOriginal.indexOf(":") >= 0) {
            strValue = strOriginal.substring(strOriginal.indexOf(":") + 1).trim();
        } else {
            return strValue;
        }
        if ((strValue == null) || (strValue.length() == 0)) {
            strValue = "-";
        }
        return strValue;
    }

    /**
     * Runs a local command through EgUtilities and reads the result as [stdout lines, stderr
     * lines]. It returns stdout only when there are at least two entries, no stderr lines and a
     * non-null stdout, and returns null otherwise.
     */
    private ArrayList methodForCmdExec( String pCmd) {
        EgUtilities egutilObj = EgUtilities.createInstance();
        ArrayList alResult = egutilObj.getExecOutputLines(pCmd);
        if ((alResult == null) || (alResult.size() < 2)) {
            System.out.println(pCmd+"command failed to execute");
            return null;
        }
        ArrayList alOutput = (ArrayList) alResult.get(0);
        ArrayList alError = (ArrayList) alResult.get(1);
        if ((alError != null) && (alError.size() > 0)) {
            return null;
        }
        // A null stdout is logged with the reporting name and falls through to the null return
        // below.
        if (alOutput == null) {
            System.out.println("The command  "+pCmd+" output is null "+reportingName);
        }else
        return alOutput;

        return null;
    }
}
