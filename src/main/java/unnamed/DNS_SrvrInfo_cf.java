/*
 * Collects DNS server configuration through a PowerShell script and adds one measure list for each
 * server string the script returns. computeMeasures checks the OS requirement with
 * DNSConfigTstHelper, runs the plain or signed script through it, and receives one string per
 * server. Each string is split into labelled tokens whose values are picked by label prefix. The
 * listening IP addresses are rejoined with commas, and 17 values are added under the server name
 * as the descriptor. main may set the debug flags before one run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/*  This CF is used to get the Configuration Details
*   about the DNS Server.
*/
public class DNS_SrvrInfo_cf extends GenericTest{
    
/**
 * The static debug switches are shared with DNSConfigTstHelper through main, so one pair of
 * arguments controls logging in both classes.
 */
static boolean isDebug = false;
static boolean isDebug_methodEntryExit = false;
static final String className = "DNS_SrvrInfo_cf";
/**
 * Separator used when more than one listening address is reported.
 */
static final String CONST_IPADDRESS_DELIMITER = ", ";
static final String CONST_EXCEPTION = "EXCEPTION";
static final String CONST_DEBUG = "DEBUG";
static final String CONST_COMMAND = "powershell.exe";
static final String CONST_PS_FILENAME = "DNS_SrvrInfo.ps1";
/**
 * Resolved once at class load to installDir\lib\DNS_SrvrInfo.ps1; the signed copy lives under
 * bin\PSSignedScripts\lib with the same file name.
 */
static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\" + "lib" + "\\" + CONST_PS_FILENAME;
static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\" + "bin" + "\\" + "PSSignedScripts"+ "\\" + "lib" + "\\" + CONST_PS_FILENAME;

    public DNS_SrvrInfo_cf(String[] args)
    {
         super(args);
         setMeasureCount(18);
         setConfigInfoTestFlag(true);
        
    }
    /* Builds and adds a measure list which has 
     * DNS Server Configuration related details.*/
    
    @Override
    public void computeMeasures(Hashtable prevTestTimeStamp)
    {
        // j and ipAddresses live across all responses, but each pass either resets both before the
        // join or overwrites ipAddresses, so no value leaks from one server to the next.
        int j =0;
        String ipAddresses = "";
        if (isDebug_methodEntryExit) 
            logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "Entered");
            try  {           
               List responseList = null; 
               DNSConfigTstHelper st = new DNSConfigTstHelper();
               // If the OS requirement is not met, no script runs and no measures are added.
               if (st.checkOSRequrmnt(reportingName, meAgentless, this)) {
               // Quoting keeps a path with spaces as one argument; the signed script path replaces
               // it only when signed scripts are enabled.
               String execute_Command = CONST_COMMAND + " \"" + CONST_PS_SCRIPT_LOCATION + "\"";
               if(EgMainAgent.isPSSignedScriptEnabled){
               execute_Command = CONST_COMMAND + " \"" + CONST_SIGNED_PS_SCRIPT_LOCATION+ "\"";}
               responseList = st.executePwrShlScript(execute_Command, this); 
               /* Get data from Script Response - Starts here */
                for (int i = 0; i < responseList.size(); i++) {  
                    ArrayList measureList = new ArrayList();
                    // Every field starts at "-" for each response, so a label the script leaves
                    // out shows as "-" for that server only.
                    String ipAddressInters ="-";
                    String server_version_number ="-";
                    String disable_recursion ="-";
                    String enable_bindSecondaries ="-";
                    String fail_onLoad ="-";
                    String enable_roundRobin ="-";
                    String enable_netMask ="-";
                    String secure_cacheAgainst ="-";
                    String enable_dnssec ="-";
                    String name_checking ="-";
                    String load_zoneData ="-";
                    String automatic_scavenging ="-";
                    String scavenging_period = "-";
                    String serverName="-";
                    String interfaces="-";
                    String logEvents = "-";
                    String hint_Forwarders = "-";
                    String time_out = "-";
                    
                    String data = (String) responseList.get(i);
                    // StringTokenizer splits on each '@' character, so runs of '@' separate
                    // tokens, empty tokens are never returned, and an '@' inside a value would
                    // split it too.
                    StringTokenizer tokenizedOutput = new StringTokenizer(data,"@@@");
                    while (tokenizedOutput.hasMoreTokens()) {
                        String firstToken = tokenizedOutput.nextToken();
                        // Matching uses the lower-cased, trimmed copy, while the value is the
                        // original text after the first ':', trimmed, so "Server Name : DNS1"
                        // gives "DNS1". With no ':', the whole token is taken.
                        String lowerStrOutput = firstToken.toLowerCase().trim();
                        // This branch has no continue and is followed by a plain if, so the token
                        // is also tested against the chain below. None of those prefixes begins
                        // with "server name", so nothing else is set.
                        if (lowerStrOutput.startsWith("server name")) {
                             serverName = firstToken.substring(firstToken.indexOf(":")+1).trim();
                            
                         }
                        if (lowerStrOutput.startsWith("interfaces" + " " + "listen" + " " + "on")) {
                             interfaces = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue; 
                         }
                        else if (lowerStrOutput.startsWith("ipaddress" + " " + "interfaces" + " " + "listen" + " " + "on")) {
                            ipAddressInters = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue; 
                              
                         }
                        else if (lowerStrOutput.startsWith("server" + " " + "version" + " "+ "number")) {
                            server_version_number = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue; 
                         }
                        else if (lowerStrOutput.startsWith("disable" + " " + "recursion" + " " + "(also" + " " + "disables" + " " + "forwarders)")) {
                            disable_recursion = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue; 

                         } 
                        else if (lowerStrOutput.startsWith("enable" + " " + "bind" + " "+"secondaries")) {
                            enable_bindSecondaries = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue; 

                         }
                        else if (lowerStrOutput.startsWith("fail" + " " + "on" + " "+"load" + " " + "if" + " " + "bad"+ " " + "zone" + " " +"data"+ " ")) {
                             fail_onLoad = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue; 

                         }
                        else if (lowerStrOutput.startsWith("enable" + " " + "round" + " " + "robin" + " ")) {
                            enable_roundRobin = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue; 

                         }
                        else if (lowerStrOutput.startsWith("enable" + " " + "netmask" + " "+ "ordering")) {
                            enable_netMask = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue;

                         }
                        else if (lowerStrOutput.startsWith("secure" + " " + "cache" + " "+"against" + " " + "pollution")) {
                             secure_cacheAgainst = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue;

                         }
                        else if (lowerStrOutput.startsWith("enable" + " " + "dnssec" + " " + "validation" + " " +"for"+ " " + "remote" + " " +"responses")) {
                             enable_dnssec = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue;

                         }
                        else if (lowerStrOutput.startsWith("name" + " " + "checking")) {
                            name_checking = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue;

                         }
                        else if (lowerStrOutput.startsWith("load" + " " + "zone" + " " + "data" + " " + "on" + " " + "startup")) {
                             load_zoneData = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue;

                         }

                        else if (lowerStrOutput.startsWith("enable" + " " + "automatic" + " "+ "scavenging" + " " +"of" + " " + "stale" + " " +"records"+ " ")) {
                            automatic_scavenging = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue;

                         }
                        else if (lowerStrOutput.startsWith("log" + " " + "the" + " " + "following" + " " + "events")) {
                             logEvents = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue;

                         }
                        else if (lowerStrOutput.startsWith("forwarders" + " " + "use" + " " + "root" + " " + "hint" + " " + "if" + " " + "no"+ " " + "forwarders" + " " +"are"+ " " +"available")) {
                             hint_Forwarders = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue;

                         }
                        else if (lowerStrOutput.startsWith("forwarders" + " " + "number" + " " + "of" + " " + "seconds" + " " + "before" + " " + "forward"+ " " + "queries" + " " +"time"+ " " +"out")) {
                             time_out = firstToken.substring(firstToken.indexOf(":")+1).trim();
                             continue;

                         }
                        else if (lowerStrOutput.startsWith("scavenging period")) {
                            scavenging_period = firstToken.substring(firstToken.indexOf(":")+1).trim();
                            
                         }
                        
                    }
                    StringTokenizer st1=new StringTokenizer(ipAddressInters, " ");
                    int count = st1.countTokens();
                    if(count > 1){
                        j = 0;
                        ipAddresses = "";
                        while (st1.hasMoreElements()){
                             j++;
                             String nextElement =  st1.nextToken();
                             if(j == count){
                                 ipAddresses = ipAddresses + nextElement;
                             }
                             else{
                                 ipAddresses = ipAddresses + nextElement + CONST_IPADDRESS_DELIMITER;
                             }}
                    }
                    else{
                    // With zero or one token the value is kept as is, so a missing label stays
                    // "-".
                    ipAddresses =  ipAddressInters;}
                      
                    // Seventeen values are added. The order differs from the label tests:
                    // scavenging period comes straight after automatic scavenging, and log events
                    // and the two forwarder values follow it.
                    measureList.add(interfaces);
                    measureList.add(ipAddresses);
                    measureList.add(server_version_number);
                    measureList.add(disable_recursion);
                    measureList.add(enable_bindSecondaries);
                    measureList.add(fail_onLoad);
                    measureList.add(enable_roundRobin);
                    measureList.add(enable_netMask);
                    measureList.add(secure_cacheAgainst);
                    measureList.add(enable_dnssec);
                    measureList.add(name_checking);
                    measureList.add(load_zoneData);
                    measureList.add(automatic_scavenging);
                    measureList.add(scavenging_period);
                    measureList.add(logEvents);
                    measureList.add(hint_Forwarders);
                    measureList.add(time_out);
                    if (isDebug) { 
                        logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "measureList: " + measureList);
                        logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "DNS Server Info Descripter Name: " + serverName);    
                    }
                    // The server name alone is the descriptor, so each response string yields one
                    // list under that name.
                    addNewMeasure(serverName, measureList);
                }
            
                }
            }
        catch(Exception ex){
            // Any exception from the helper or from parsing stops the remaining responses and sets
            // configError, then goes to the error file in debug mode or to standard error
            // otherwise.
            configError=true;
            if (isDebug) {
                logToErrorFile(CONST_EXCEPTION, className + ".computeMeasures", ex.getMessage() + "\n" + Arrays.toString(ex.getStackTrace()));
            } else {           
                ex.printStackTrace();
            }   
        
        }
        if (isDebug_methodEntryExit) 
           logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "Exited");   
    }      
    
public static void main(String[] args)
    {
        DNS_SrvrInfo_cf object = new DNS_SrvrInfo_cf(args);
        // Debug flags change only with two or more arguments. Boolean.valueOf treats only "true",
        // in any case, as true.
        if(null != args && args.length >= 2){
            isDebug = Boolean.valueOf(args[0]).booleanValue();
            DNSConfigTstHelper.isDebug = isDebug;
            isDebug_methodEntryExit = Boolean.valueOf(args[1]).booleanValue();
            DNSConfigTstHelper.isDebug_methodEntryExit = isDebug_methodEntryExit;
        }
            // The timestamp table is never read by computeMeasures, so an empty one serves for
            // this single run.
            object.computeMeasures(new Hashtable());                 
          
     }                    
}
