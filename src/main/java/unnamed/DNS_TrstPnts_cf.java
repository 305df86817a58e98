/*
 * Collects DNS trust point settings as configuration measures by running a PowerShell script and
 * turning each string it returns into one measure row. computeMeasures picks the signed or
 * unsigned script path and lets DNSConfigTstHelper check the operating system and run the script.
 * It then splits each returned string into labelled fields and passes the values to addNewMeasure
 * under a "server name : key tag" descriptor. The static debug flags reach DNSConfigTstHelper only
 * when main copies them across. An exception anywhere in the run sets configError and stops
 * further rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class DNS_TrstPnts_cf extends GenericTest{
    
    static boolean isDebug = false;
    static boolean isDebug_methodEntryExit = false;
    static final String className = "DNS_TrstPnts_cf";
    static final String CONST_EXCEPTION = "EXCEPTION";
    static final String CONST_DEBUG = "DEBUG";
    static final String CONST_COMMAND = "powershell.exe";
    static final String CONST_PS_FILENAME = "DNS_TrstPnts.ps1";
    /**
     * Both script paths are built once, at class load, from the install directory; the signed copy
     * sits under bin\PSSignedScripts\lib.
     */
    static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\lib\\"+CONST_PS_FILENAME;
    static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\bin\\PSSignedScripts\\lib\\"+CONST_PS_FILENAME;
    
    public DNS_TrstPnts_cf(String[] args){
        super(args);
        this.setMeasureCount(12); // Number of mesuares measured..
        this.setConfigInfoTestFlag(true );
    }
    @Override
    public void computeMeasures(Hashtable computedHash){
        if (isDebug_methodEntryExit)
            logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "Entered");
        try {
            Vector coutErrOut = null;
            DNSConfigTstHelper obj = new DNSConfigTstHelper();
            // The whole collection is skipped when the helper's operating system check returns
            // false.
            if (obj.checkOSRequrmnt(reportingName, meAgentless,this)) {
                String psCmd;
                // The script path is wrapped in double quotes so an install directory with spaces
                // stays one argument; the signed path replaces it when signed scripts are enabled
                // in the agent.
                psCmd = CONST_COMMAND + " \"" + CONST_PS_SCRIPT_LOCATION + "\"";
                if (EgMainAgent.isPSSignedScriptEnabled)
                psCmd = CONST_COMMAND + " \"" + CONST_SIGNED_PS_SCRIPT_LOCATION + "\"";
                List<String> specificDNSValues = obj.executePwrShlScript(psCmd, this);
                for (int i = 0; i < specificDNSValues.size(); i++) {
                    ArrayList<Object> measureList = new ArrayList<>(); //Holds measures to be added.
                    // Every field starts as "-", so a label missing from the script output is
                    // reported as a dash.
                    String serverName = "-";
                    String Name = "-";
                    String fqdn = "-";
                    String status = "-";
                    String trustPointType = "-";
                    String validFrom = "-";
                    String keyTag = "-";
                    String zoneKey = "-";
                    String protocol = "-";
                    String securEntryPoint = "-";
                    String algorithm = "-";
                    String publicKey = "-";
                    String digestType = "-";
                    String tempStr = specificDNSValues.get(i);
                    // StringTokenizer treats "@@@" as a set of delimiter characters, so any run of
                    // '@' separates fields and empty fields are dropped; a value containing '@'
                    // would be split.
                    StringTokenizer st = new StringTokenizer(tempStr, "@@@");
                    while (st.hasMoreTokens()) {
                        String str = st.nextToken();
                        // Labels are matched on the lowercased, trimmed token, but each value is
                        // cut from the original token, so its case is kept.
                        String strTlc = str.toLowerCase().trim();
                        if (strTlc.startsWith("server name")) {
                            // The value is everything after the first colon, trimmed: "Server Name
                            // : dns01" gives "dns01"; with no colon, indexOf gives -1 and the
                            // whole token is kept.
                            serverName = str.substring(str.indexOf(":") + 1).trim();
                            continue;
                        }
                        // Matching is by prefix, so any label beginning with "name" lands here,
                        // and a later token with the same label overwrites the earlier value.
                        if (strTlc.startsWith("name")) {
                            Name = str.substring(str.indexOf(":") + 1).trim();
                            continue;
                        }
                        if (strTlc.startsWith("fully qualified domain name (fqdn)")) {
                            fqdn = str.substring(str.indexOf(":") + 1).trim();                           
                            continue;
                        }
                        if (strTlc.startsWith("status")) {
                            status = str.substring(str.indexOf(":") + 1).trim();                          
                            continue;
                        }
                        if (strTlc.startsWith("trust point type")) {
                            trustPointType = str.substring(str.indexOf(":") + 1).trim();
                            continue;
                        }
                        if (strTlc.startsWith("valid from")) {
                            // Only the first colon is used, so a value that itself contains
                            // colons, such as a time, is kept whole.
                            validFrom = str.substring(str.indexOf(":") + 1).trim();
                            continue;
                        }
                        if (strTlc.startsWith("key tag")) {
                            keyTag = str.substring(str.indexOf(":") + 1).trim();
                            continue;
                        }
                        if (strTlc.startsWith("zone key")) {
                            zoneKey = str.substring(str.indexOf(":") + 1).trim();
                            continue;
                        }
                        if (strTlc.startsWith("protocol")) {
                            protocol = str.substring(str.indexOf(":") + 1).trim();
                            continue;
                        }
                        if (strTlc.startsWith("secure entry point")) {
                            securEntryPoint = str.substring(str.indexOf(":") + 1).trim();
                            continue;
                        }
                        if (strTlc.startsWith("algorithm")) {
                            algorithm = str.substring(str.indexOf(":") + 1).trim();
                            continue;
                        }
                        if (strTlc.startsWith("public key")) {
                            publicKey = str.substring(str.indexOf(":") + 1).trim();
                            continue;
                        }
                        if (strTlc.startsWith("digesttype")) {
                            digestType = str.substring(str.indexOf(":") + 1).trim();
                            continue;
                        }
                    }
                    // Eleven values are added in a fixed order that sets each one's position in
                    // the list; server name and key tag are left out and form the descriptor
                    // instead.
                    measureList.add(Name);
                    measureList.add(fqdn);
                    measureList.add(status);
                    measureList.add(trustPointType);
                    measureList.add(validFrom);
                    measureList.add(digestType);
                    measureList.add(zoneKey);
                    measureList.add(protocol);
                    measureList.add(securEntryPoint);
                    measureList.add(algorithm);
                    measureList.add(publicKey);
                    if (isDebug) {
                        logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "measureList: " + measureList);
                        String Dname = "DNS Trust Points" +" Descripter Name: " + serverName+" : "+keyTag;
                        logToErrorFile(CONST_DEBUG, className + ".computeMeasures", Dname);
                    }
                    // With "dns01" and "12345" the descriptor is "dns01 : 12345"; when neither
                    // label appears it is "- : -".
                    String Dname = serverName+" : "+keyTag;
                        addNewMeasure(Dname, measureList);
                }
            }
        } catch (Exception et) {
            configError = true;
            if (isDebug)
                logToErrorFile(CONST_EXCEPTION, className + ".computeMeasures", et.getMessage() + "\n" + et.getStackTrace().toString());
            else
                et.printStackTrace();
        }
        if (isDebug_methodEntryExit)
            logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "Exited");
    }
    public static void main(String[] args) {
        DNS_TrstPnts_cf gt = new DNS_TrstPnts_cf(args);
        // Flags are read only when at least two arguments are given, and Boolean.valueOf yields
        // true only for "true" in any case. They are copied into DNSConfigTstHelper's static flags
        // so that both classes log alike.
        if (args != null && args.length >= 2) {
            isDebug = Boolean.valueOf(args[0]);
            DNSConfigTstHelper.isDebug = isDebug;
            isDebug_methodEntryExit = Boolean.valueOf(args[1]);
            DNSConfigTstHelper.isDebug_methodEntryExit = isDebug_methodEntryExit;
        }
        gt.computeMeasures(new Hashtable());
    }
}
