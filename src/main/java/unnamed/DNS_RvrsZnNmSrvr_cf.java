/*
 * Collects, for each DNS reverse lookup zone reported by a PowerShell script, the IP addresses of
 * its name servers and adds them as one configuration measure per zone. computeMeasures first asks
 * DNSConfigTstHelper whether the OS requirement is met. It then has the same helper run the plain
 * or signed script and return the output as a list of strings, one per zone. Each string is split
 * into labelled tokens and the known labels are picked out. The space-separated IP list is
 * rejoined with commas and stored under a descriptor built from the server name, zone name and
 * server FQDN. main lets the two debug flags be set from the command line before a single run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/*
 * This CF is used to get the Configuration Details
 * about the DNS Reverse Lookup Zone Name Server IP Addresses.
 */
public class DNS_RvrsZnNmSrvr_cf extends GenericTest{

    /**
     * Both debug switches are static and so shared by every instance; main copies them into
     * DNSConfigTstHelper so the helper logs under the same settings.
     */
    static boolean isDebug = false;
    static boolean isDebug_methodEntryExit = false;
    static final String className = "DNS_RvrsZnNmSrvr_cf";
    static final String CONST_EXCEPTION = "EXCEPTION";
    static final String CONST_DEBUG = "DEBUG";
    static final String CONST_COMMAND = "powershell.exe";
    static final String CONST_PS_FILENAME = "DNS_RvrsZnNmSrvr.ps1";
    /**
     * Paths are fixed once at class load from the install directory, giving
     * installDir\lib\DNS_RvrsZnNmSrvr.ps1, or
     * installDir\bin\PSSignedScripts\lib\DNS_RvrsZnNmSrvr.ps1 for the signed copy.
     */
    static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\" + "lib" + "\\" + CONST_PS_FILENAME;
    static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\" + "bin" + "\\" + "PSSignedScripts" + "\\" + "lib" + "\\" + CONST_PS_FILENAME;
    /**
     * Placed between name server addresses when the script reports more than one.
     */
    static final String CONST_IPADDRESS_DELIMITER = ", ";
    
    public DNS_RvrsZnNmSrvr_cf(String[] args)
    {
         super(args);
         setMeasureCount(2);
         setConfigInfoTestFlag(true);
    }
    
/**
 * Builds and adds a measure list which has Reverse Lookup Zone Name Server 
 * IP Addresses detail.
 */
    @Override
    public void computeMeasures(Hashtable prevTestTimeStamp)
    {
         if (isDebug_methodEntryExit) 
            logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "Entered");
         try 
         {
            List responseList = null;
            List combinationValues = null;
            DNSConfigTstHelper st = new DNSConfigTstHelper();
            // When the helper reports the OS requirement as not met, the method adds no measures
            // at all.
            if (st.checkOSRequrmnt(reportingName, meAgentless, this)) {
                // The script path is wrapped in quotes so that spaces in the install directory
                // stay inside one argument; the signed copy under bin replaces it when signed
                // scripts are enabled.
                String execute_Command = CONST_COMMAND + " \"" + CONST_PS_SCRIPT_LOCATION + "\"";
                if(EgMainAgent.isPSSignedScriptEnabled){
                    execute_Command = CONST_COMMAND + " \"" + CONST_SIGNED_PS_SCRIPT_LOCATION+ "\"";}
                responseList = st.executePwrShlScript(execute_Command, this); 
                
                for (int i = 0; i < responseList.size(); i++) {  
                    ArrayList measureList = new ArrayList();
                    String serverName = "-";
                    String reverseLookupZoneName = "-";
                    String serverFQDN = "-";
                    String nameServerIps = "-";
                    String ipAddresses = "-";
                   
                    
                    int j = 0;
                    int  nameserverIPslistcount = 0; 
                    String data = (String) responseList.get(i);
                    // StringTokenizer treats each character of "@@@" as a delimiter, so tokens are
                    // split on runs of one or more '@', never yield empty strings, and any '@'
                    // inside a value also splits it.
                    StringTokenizer tokenizedOutput = new StringTokenizer(data,"@@@");
                    while (tokenizedOutput.hasMoreTokens()) {
                       String firstToken = tokenizedOutput.nextToken();
                       // Labels are matched on a lower-cased, trimmed copy, while values are cut
                       // from the original token and keep their case. The value is everything
                       // after the first ':', trimmed, so "Server Name : host1" gives "host1".
                       // With no ':' indexOf returns -1 and the whole token is used. Unknown
                       // labels are skipped, and a repeated label overwrites the earlier value.
                       String lowerStrOutput = firstToken.toLowerCase().trim();
                    
                       if (lowerStrOutput.startsWith("server name")) {
                           serverName = firstToken.substring(firstToken.indexOf(":")+1).trim();
                            continue; 
                        }
                       else if (lowerStrOutput.startsWith("reverse" + " " + "lookup" + " " +  "zone" + " " + "name")) {
                           reverseLookupZoneName = firstToken.substring(firstToken.indexOf(":")+1).trim();
                            continue; 
                        }  
                       else if (lowerStrOutput.startsWith("server" + " " + "fqdn" + " ")) {
                            serverFQDN = firstToken.substring(firstToken.indexOf(":")+1).trim();
                            continue;
                          }
                       else if (lowerStrOutput.startsWith("name" + " " + "server" + " "+  "ip" + " " + "addresses")) {
                            nameServerIps = firstToken.substring(firstToken.indexOf(":")+1).trim();
                            continue; 
                            } 
                            continue;
                     }
                    StringTokenizer st1=new StringTokenizer(nameServerIps, " "); 
                    int count=st1.countTokens();
                    if(count > 1){
                        ipAddresses = "";
                        while (st1.hasMoreElements() ){
                             nameserverIPslistcount++;
                             String nextElement = st1.nextToken();
                             if(nameserverIPslistcount == count){
                                 ipAddresses = ipAddresses + nextElement ;
                             }
                             else{
                                 ipAddresses =  ipAddresses + nextElement + CONST_IPADDRESS_DELIMITER;} 
                        } }
                    else{
                         // Zero or one token leaves the value unchanged, so a missing label still
                         // yields "-" and a single address passes through as is.
                         ipAddresses = nameServerIps;
                    }
                       
                    
                    measureList.add(ipAddresses);
                    if (isDebug) { 
                        logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "measureList: " + measureList);
                        logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "DNS  Reverse Lookup Zone Name Server Descripter Name: " + serverName + " : " + reverseLookupZoneName + " : " + serverFQDN);    
                    }
                     
                    // Each response string becomes one descriptor of the form "server : zone :
                    // fqdn", carrying a list that holds only the joined addresses.
                    addNewMeasure(serverName + " : " + reverseLookupZoneName + " : " + serverFQDN, measureList);
                }
            
                }
         }
         catch(Exception ex){
          // Any exception from the helper or from parsing ends the loop over the remaining
          // responses and sets configError.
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
        DNS_RvrsZnNmSrvr_cf object = new DNS_RvrsZnNmSrvr_cf(args);
        // Flags are read only when at least two arguments are given. Boolean.valueOf gives true
        // only for "true" in any letter case, so any other text turns the flag off.
        if(null != args && args.length >= 2){
            isDebug = Boolean.valueOf(args[0]).booleanValue();
            DNSConfigTstHelper.isDebug = isDebug;
            isDebug_methodEntryExit = Boolean.valueOf(args[1]).booleanValue();
            DNSConfigTstHelper.isDebug_methodEntryExit = isDebug_methodEntryExit;
        }
        // computeMeasures never reads the timestamp table, so an empty one is enough for this
        // single run.
        object.computeMeasures(new Hashtable());                 
          
     }                    
}
