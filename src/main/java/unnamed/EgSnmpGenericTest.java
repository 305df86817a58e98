/*
 * Sets up SNMP access for monitoring tests and turns one subtree walk into paired index and value
 * arrays for subclasses. The constructor reads the test parameters once: the version, the
 * community or v3 credentials (passwords are decrypted), the port, the timeout, the transport and
 * any controller address that replaces the target host. runSnmpCmdForOid packs these fields into a
 * fixed-position argument array for snmpgetsubtree. When nothing comes back it retries once on the
 * parent OID, then fills lhs and rhs from lines of the form oid=value. Each run replaces the
 * previous lhs, rhs and resultMsg, and freeTest drops the arrays.
 */
package unnamed;

import com.eg.snmpgetsubtree;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class EgSnmpGenericTest extends GenericTest {

    /**
     * Only the v1/v2 branch of the constructor reads a community parameter, so on the v3 path this
     * keeps "public" unless later set; a null or empty value becomes "none" when a port is given.
     */
    public String community = "public";

    public String snmpWalkCmd = "snmpgetsubtree";

    private boolean isWindowsOS = false;

    /**
     * Parallel to rhs: lhs[i] is the OID suffix after mibName and rhs[i] its value; both are null
     * after a failed run or freeTest.
     */
    public String[] lhs;

    public String[] rhs;

    /**
     * When true, each run writes "v2" into snmpVersion before building arguments, so it overrides
     * the configured version for this and every later call.
     */
    public boolean isSnmpV2 = false;

    private EgUtilities egutil = EgUtilities.createInstance();

    /**
     * Passed to EgUtilities and to every snmpgetsubtree call; stays 10 unless the timeout
     * parameter or the SNMPTIMEOUT property parses as an int.
     */
    private int timeOut = 10;

    public String snmpPortNo = "161";

    public String username = null;

    public String authPass = null;

    public String authType = null;

    public String snmpVersion = "v1";

    public String encryptType = null;

    public String encryptPass = null;

    public String transportLayer = "udp";

    public String managementCardIp = null;

    public String primaryControllerIP = null;

    public String secondaryControllerIP = null;

    public boolean isEncryptionEnabled = false;

    /**
     * SNMPv3 context name; a missing, empty or "none" parameter is stored as the empty string.
     */
    public String str_Context = "";

    /**
     * Holds "yes" or "no" and is passed as a bare positional argument right after the context in
     * v3 commands.
     */
    public String engineIDVal = "";

    /**
     * Passed to snmpgetsubtree as its last constructor argument; only the three-argument overload
     * sets it, and the value then persists for later calls.
     */
    public String test_name = "";

    /**
     * After a timeout or an empty walk this holds the failure text under the key "Exception"; a
     * new table is created at the start of result parsing in each run.
     */
    protected Hashtable resultMsg = new Hashtable();

    /**
     * OID of the last run with any trailing ".0" removed; also quoted in the failure message.
     */
    public String mibName;

    public EgSnmpGenericTest(final String[] params) {
        super(params);

        // A null or empty port skips the whole port-dependent block below, which then just sets
        // 161.
        this.snmpPortNo = this.getValueForParam("snmpPort");
        snmpVersion = this.getValueForParam("snmpversion");

        if (this.snmpVersion == null) {
            this.snmpVersion = "v1";
        }

        // Only v1, v2 and none use a community; any other version string, such as v3, takes the
        // user-based branch.
        if (this.snmpVersion.equalsIgnoreCase("v1") || this.snmpVersion.equalsIgnoreCase("v2") || this.snmpVersion.equalsIgnoreCase("none")) {
            this.community = this.getValueForParam("snmpCommunity");

            if (this.community == null) {
                this.community = "none";
            }
        }
        else {
            // snmpv3 related parameters
            this.username = this.getValueForParam("username");
            String tmpVal = this.getValueForParam("authpass");

            if (tmpVal != null) {
                this.authPass = EgCrypt.decrypt(tmpVal);
            }

            this.authType = this.getValueForParam("authtype");

            tmpVal = this.getValueForParam("encryptflag");

            if (tmpVal != null) {
                // Boolean parsing yields true only for "true" in any letter case, so "yes" leaves
                // encryption off.
                this.isEncryptionEnabled = new Boolean(tmpVal).booleanValue();
            }

            if (this.isEncryptionEnabled) {
                this.encryptType = this.getValueForParam("encrypttype");
                tmpVal = this.getValueForParam("encryptpassword");

                if (tmpVal != null) {
                    this.encryptPass = EgCrypt.decrypt(tmpVal);
                }
                // A missing type becomes des; when a type is given but no password, the password
                // becomes "none".
                if (this.encryptType == null) {
                    this.encryptType = "des";
                }
                else if (this.encryptPass == null) {
                    this.encryptPass = "none";
                }
            }
            if (this.username == null) {
                this.username = "none";
            }
            else if (this.authPass == null) {
                this.authPass = "none";
            }
            else if (this.authType == null) {
                this.authType = "md5";
            }

            // snmp v3 engine id flag
            tmpVal = this.getValueForParam("engineid");
            // Only true or yes, trimmed and in any letter case, set the flag to yes; anything
            // else, including an absent parameter, gives no.
            if (tmpVal != null && (tmpVal.trim().equalsIgnoreCase("true") || tmpVal.trim().equalsIgnoreCase("yes"))) {
                this.engineIDVal = "yes";
            }
            else {
                this.engineIDVal = "no";
            }

        }

        String osName = System.getProperty("os.name");
        osName = osName.toLowerCase();
        // Matches any OS name that contains win after lowercasing.
        if (osName.indexOf("win") >= 0) {
            this.isWindowsOS = true;
        }

        // Timeout, transport, controller addresses and context are read only when a port parameter
        // is present; otherwise they keep their field defaults.
        if (this.snmpPortNo != null && !this.snmpPortNo.equals("")) {

            if (this.community == null || this.community.equals("")) {
                this.community = "none";
            }

            try {
                // Only validates the port; a non-numeric value such as abc falls back to 161 and
                // the stack trace is printed.
                Integer.parseInt(this.snmpPortNo);
            }
            catch (final NumberFormatException nfe) {
                this.snmpPortNo = "161";
                nfe.printStackTrace();
            }

            // request-timeout for the snmp operation
            String tmpVal = this.getValueForParam("timeout");
            // The timeout parameter takes precedence over the SNMPTIMEOUT system property; a value
            // that fails to parse leaves 10 in either case.
            this.timeOut = 10;
            if (tmpVal != null) {
                try {
                    this.timeOut = Integer.parseInt(tmpVal);
                }
                catch (final Exception e) {
                }
            }
            else {
                tmpVal = System.getProperty("SNMPTIMEOUT");

                if (tmpVal != null) {
                    int tmp = 10;
                    try {
                        tmp = Integer.parseInt(tmpVal);
                    }
                    catch (final Exception e) {
                    }
                    this.timeOut = tmp;
                }
            }

            final String snmpOverTCP = this.getValueForParam("data_over_tcp");

            if (snmpOverTCP != null && (snmpOverTCP.trim().equalsIgnoreCase("true") || snmpOverTCP.trim().equalsIgnoreCase("yes"))) {
                this.transportLayer = "tcp";
            }
            else {
                this.transportLayer = "udp";
            }

            // management card / controller IPs override the target host
            this.managementCardIp = this.getValueForParam("management_card_ip");
            // The primary controller is read after the management card, so when both are set the
            // primary controller address ends up as targetHost.
            if (this.managementCardIp != null) {
                this.targetHost = this.managementCardIp;
            }
            this.primaryControllerIP = this.getValueForParam("primary_controller_ip");

            if (this.primaryControllerIP != null) {
                this.targetHost = this.primaryControllerIP;
            }
            this.secondaryControllerIP = this.getValueForParam("secondary_controller_ip");

            this.str_Context = this.getValueForParam("context");
            if (this.str_Context == null || this.str_Context.length() == 0 || this.str_Context.equalsIgnoreCase("none")) {
                this.str_Context = "";
            }

            // The shared EgUtilities instance gets the timeout only in this branch.
            this.egutil.setTimeout(this.timeOut);

        }
        else {
            this.snmpPortNo = "161";
        }
    }

    public boolean runSnmpCmdForOid(final String oid) {
        // Queries targetHost, which the constructor may have replaced with a controller or
        // management card address.
        return runSnmpCmdForOid(oid, this.targetHost);
    }

    public boolean runSnmpCmdForOid(final String oid, final String testName, final boolean isForceTestClass) {
        this.test_name = testName;
        return runSnmpCmdForOid(oid, this.targetHost);
    }

    public boolean runSnmpCmdForOid(final String oid, final String host) {
        // Returns false at once, leaving the previous lhs, rhs and resultMsg untouched, when oid
        // is null or toEnd is set.
        if (oid == null || this.toEnd) {
            return false;
        }

        this.startTime = System.currentTimeMillis();
        String mibID = oid;

        // For example 1.3.6.1.2.1.1.3.0 becomes 1.3.6.1.2.1.1.3, so the walk covers the scalar's
        // subtree.
        if (mibID.endsWith(".0")) {
            mibID = mibID.substring(0, mibID.lastIndexOf(".0"));
        }

        String[] params = null;

        String res = "";
        String errorStr = "";

        if (this.isSnmpV2) {
            this.snmpVersion = "v2";
        }
        ArrayList al_res = null;
        if (this.snmpVersion.equalsIgnoreCase("v1") || this.snmpVersion.equalsIgnoreCase("v2") || this.snmpVersion.equalsIgnoreCase("none")) {
            String tempVersion = "1";
            if (this.snmpVersion.equalsIgnoreCase("v1") || this.snmpVersion.equalsIgnoreCase("none"))
                tempVersion = "1";
            else
                tempVersion = "2";
            // Argument positions matter: the retry below and the error formatting overwrite fixed
            // indexes (8 here; 14 or 18 for v3; 3, 12, 16, 17, 20 and 21 in the message).
            params = new String[10];

            // v1/v2 layout, 10 entries: the community is at index 3 and the OID at index 8.
            params[0] = "-p";
            params[1] = "" + this.snmpPortNo;
            params[2] = "-c";
            params[3] = this.community;
            params[4] = "-o";
            params[5] = "-v";
            params[6] = tempVersion;
            params[7] = host;
            params[8] = mibID;

            params[9] = this.transportLayer;

        }
        else {
            if (this.isEncryptionEnabled == false) {
                // v3 layout without privacy, 19 entries: the auth password is at 12, the OID at
                // 14, the context at 16 and the engine flag at 17.
                params = new String[19];
                params[0] = "-o";
                params[1] = "-w";
                params[2] = "2";
                params[3] = "-v";
                params[4] = "3";
                params[5] = "-p";
                params[6] = this.snmpPortNo + "";
                params[7] = "-u";
                params[8] = this.username;
                params[9] = "-a";
                params[10] = this.authType;
                params[11] = "-A";
                params[12] = this.authPass;
                params[13] = host;
                params[14] = mibID;
                params[15] = "-n";
                params[16] = this.str_Context;
                params[17] = this.engineIDVal;
                // checking udp or tcp
                params[18] = this.transportLayer;
            }
            else {// if encryption is enabled
                // v3 layout with privacy, 23 entries: the auth password stays at 12, the
                // encryption password is at 16, the OID at 18, the context at 20 and the engine
                // flag at 21.
                params = new String[23];
                params[0] = "-o";
                params[1] = "-w";
                params[2] = "2";
                params[3] = "-v";
                params[4] = "3";
                params[5] = "-p";
                params[6] = this.snmpPortNo + "";
                params[7] = "-u";
                params[8] = this.username;
                params[9] = "-a";
                params[10] = this.authType;
                params[11] = "-A";
                params[12] = this.authPass;
                params[13] = "-x";
                params[14] = this.encryptType;
                params[15] = "-X";
                params[16] = this.encryptPass;
                params[17] = host;
                params[18] = mibID;
                params[19] = "-n";
                params[20] = this.str_Context;
                params[21] = this.engineIDVal;
                // checking udp or tcp
                params[22] = this.transportLayer;

            }

        }

        // The retry count comes from the static EgMainAgent.snmpRetries.
        final snmpgetsubtree snmpObject = new snmpgetsubtree(params, this.timeOut, EgMainAgent.snmpRetries, this.test_name);
        al_res = snmpObject.getSubTree();

        // Matching lines from the retry are appended to al_res, so the parsing below treats them
        // like a direct result.
        if (al_res.size() == 0) // no result: retry on the parent MIB and keep only the exact matches
        {
            String mibID1 = mibID;

            // Cuts the last OID component: 1.3.6.1.2.1.1.3 gives 1.3.6.1.2.1.1.
            String mibNamevalue = mibID1.substring(0, mibID1.lastIndexOf("."));

            if (this.isSnmpV2) {
                this.snmpVersion = "v2";
            }
            if (this.snmpVersion.equalsIgnoreCase("v1") || this.snmpVersion.equalsIgnoreCase("v2") || this.snmpVersion.equalsIgnoreCase("none")) {
                // Only the OID slot changes; every other argument, including the credentials, is
                // reused as is.
                params[8] = mibNamevalue;

            }
            else {
                if (this.isEncryptionEnabled == false) {
                    params[14] = mibNamevalue;
                }
                else {// if encryption is enabled
                    params[18] = mibNamevalue;

                }

            } // end of else

            final snmpgetsubtree snmpObject1 = new snmpgetsubtree(params, this.timeOut, EgMainAgent.snmpRetries, this.test_name);
            final ArrayList walkalres = snmpObject1.getSubTree();

            String tempstr = "";
            if (walkalres != null) {
                if (walkalres.size() > 0) {// walk is giving values
                    for (int i = 0; i < walkalres.size(); i++) {
                        tempstr = (String) walkalres.get(i);
                        final java.util.StringTokenizer st = new java.util.StringTokenizer(tempstr, "=");
                        while (st.hasMoreTokens()) {
                            // A line such as 1.3.6.1.2.1.1.3=12345 splits into 1.3.6.1.2.1.1.3 and
                            // 12345; the first token equals mibID, so the whole line is kept.
                            if (st.nextToken().equalsIgnoreCase(mibID)) {// exact matching is done and based on this matches are forwarded
                                al_res.add(tempstr);
                            }
                        }
                    }
                }
            }// end of walkalres ==null
        }
        this.resultMsg = new Hashtable();
        // Resetting here means a failure later in this run leaves lhs and rhs null rather than
        // holding stale data.
        this.lhs = null; // resetting the old results so can be reused
        this.rhs = null;
        int leng = 0;
        final ArrayList left = new ArrayList();
        final ArrayList right = new ArrayList();

        this.mibName = mibID;
        if (al_res != null && al_res.size() > 0) {
            leng = al_res.size();
            for (int v = 0; v < leng; v++) {
                res = (String) al_res.get(v);
                res = res.trim();

                // The first line that contains the timeout text ends the run with false, and the
                // first result line is stored as the exception text.
                if (res != null && res.indexOf("time out after retries") > -1) {
                    errorStr = (String) al_res.get(0);
                    this.resultMsg.put("Exception", errorStr);
                    return false;
                }
                // Lines that do not start with mibID, or that lack '=', are dropped from both
                // lists, so lhs and rhs always have equal length.
                if (res.startsWith(mibID)) {
                    final int index = res.indexOf('=');
                    String lhstemp = "";
                    String rhstemp = "";
                    if (index >= 0) {
                        lhstemp = res.substring(0, index);
                        rhstemp = res.substring(index + 1);

                        lhstemp = replace(lhstemp, mibID, "");
                        if (lhstemp.length() > 0) {
                            lhstemp = new String(lhstemp.substring(1));
                        }

                        if (rhstemp.indexOf("\"") > -1) // removing quotes
                        {
                            // Removes every double quote in the value, not just the surrounding
                            // pair.
                            rhstemp = replace(rhstemp, "\"", "");
                        }

                        right.add(rhstemp);
                        left.add(lhstemp);
                    }
                }
            }
            Object[] arr = right.toArray();
            this.rhs = new String[arr.length];

            for (int i = 0; i < arr.length; i++) {
                this.rhs[i] = arr[i].toString();
            }
            arr = left.toArray();
            this.lhs = new String[arr.length];
            for (int i = 0; i < arr.length; i++) {
                this.lhs[i] = arr[i].toString();
            }

            // A non-empty walk whose lines all fail the prefix test still returns false, with
            // empty rather than null arrays.
            if (this.lhs.length > 0) {
                return true;
            }
            return false;
        }
        else {
            // Reached when both the direct walk and the parent retry produced no lines.
            this.resultMsg.put("Exception", "Failed to get output from the target host, Kindly check the credentials which you have provided");
            // The failure message rebuilds the command line. For v3, an empty context is shown as
            // "" and empty passwords as quoted spaces, while non-empty passwords are re-encrypted;
            // for other versions the community is encrypted, so plain secrets stay out of the log.
            // These edits change params in place.
            final StringBuffer sb = new StringBuffer("java com/eg/snmpgetsubtree");
            // Each argument is followed by a space, so the message mirrors the argument array in
            // order.
            for (int kj = 0; kj < params.length; kj++) {
                sb.append(" ");

                if (this.snmpVersion.equalsIgnoreCase("v3")) {

                    // show an empty context as quotes
                    if (this.str_Context != null) {
                        if (this.str_Context.trim().length() == 0) {
                            if (this.isEncryptionEnabled == false) {
                                if (kj == 16) {
                                    params[kj] = "\"\"";
                                }
                            }
                            else {
                                if (kj == 20) {
                                    params[kj] = "\"\"";
                                }
                            }
                        }
                    }
                    // default engine id flag
                    if (this.engineIDVal == null && this.engineIDVal.trim().length() == 0) {
                        if (this.isEncryptionEnabled == false) {
                            if (kj == 17) {
                                params[kj] = "no";
                            }
                        }
                        else {
                            if (kj == 21) {
                                params[kj] = "no";
                            }
                        }
                    }

                    if (this.authPass != null && this.authPass.trim().length() == 0) {
                        if (kj == 12) {
                            params[kj] = "\" \"";
                        }
                    }
                    // the auth password is shown encrypted
                    if (this.authPass != null && this.authPass.trim().length() > 0) {
                        if (kj == 12) {
                            params[kj] = EgCrypt.encrypt(params[kj]);
                        }
                    }

                    if (this.isEncryptionEnabled) {
                        if (this.encryptPass != null && this.encryptPass.trim().length() == 0) {
                            if (kj == 16) {
                                params[kj] = "\" \"";
                            }
                        }
                        // the encryption password is shown encrypted
                        if (this.encryptPass != null && this.encryptPass.trim().length() > 0) {
                            if (kj == 16) {
                                params[kj] = EgCrypt.encrypt(params[kj]);
                            }
                        }

                    } // end of isEncryptionEnabled
                }// end of version condition
                else if (kj == 3 && params[kj] != null) {
                    // the community is shown encrypted
                    params[kj] = EgCrypt.encrypt(params[kj]);
                }

                sb.append(params[kj]);
            }
            // The message goes to errorMsg for the caller and is also printed to standard output,
            // with the community passed through EgCrypt.encrypt again.
            this.errorMsg = new String("Failed to run " + sb + " for " + this.reportingName + " with community " + EgCrypt.encrypt(this.community) + " and MIB=" + this.mibName);
            System.out.println("From EgSnmpGenericTest :" + this.errorMsg);
            return false;
        }
    }

    /**
     * Replaces every occurrence by rescanning the whole string after each substitution, so
     * replace("\"up\"", "\"", "") returns up.
     */
    public String replace(String str, final String pattern, final String replace) {
        int index;
        // replace repeatedly, rescanning the result each time
        do {
            index = str.indexOf(pattern);
            if (index != -1) {
                str = str.substring(0, index) + replace + str.substring(index + pattern.length());
            }
        } while (index != -1);
        return str;
    }

    @Override
    abstract public void computeMeasures(final Hashtable measurements);

    @Override
    public void freeTest() {
        this.lhs = null; // release the previous results
        this.rhs = null;
    }

}//end of class
