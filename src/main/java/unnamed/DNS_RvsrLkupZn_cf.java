/*
 * Gathers the configuration of each DNS reverse lookup zone reported by a PowerShell script and
 * adds one measure list per zone. computeMeasures checks the OS requirement through
 * DNSConfigTstHelper, runs the plain or signed script through the same helper, and reads back a
 * list of strings, one per zone. Each string is split into labelled tokens. The server name and
 * zone name form the descriptor, and 24 further labels are copied into the list in a fixed order
 * that matches the order of the label tests. Any label the script does not return stays "-". main
 * may set the debug flags and then runs one collection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This CF is used to get the Configuration Details
 * about the DNS Reverse Lookup Zone.
 * 
 */
public class DNS_RvsrLkupZn_cf extends GenericTest{

    /**
     * These static switches are shared by every instance and are copied into DNSConfigTstHelper by
     * main, so parsing and script execution log together.
     */
    static boolean isDebug = false;
    static boolean isDebug_methodEntryExit = false;
    static final String className = "DNS_RvsrLkupZn_cf";
    static final String CONST_EXCEPTION = "EXCEPTION";
    static final String CONST_DEBUG = "DEBUG";
    static final String CONST_COMMAND = "powershell.exe";
    static final String CONST_PS_FILENAME = "DNS_RvsrLkupZn.ps1";
    /**
     * Both paths are built once at class load: installDir\lib\DNS_RvsrLkupZn.ps1 for the plain
     * script, and the same file under bin\PSSignedScripts\lib for the signed one.
     */
    static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\" + "lib" + "\\" + CONST_PS_FILENAME;
    static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\" + "bin" + "\\" + "PSSignedScripts"  + "\\" + "lib" + "\\" + CONST_PS_FILENAME;
        
    public DNS_RvsrLkupZn_cf(String[] args)
    {
         super(args); 
         setMeasureCount(25);
         setConfigInfoTestFlag(true);
        
    }
    /**
 * Builds and adds a measure list which has Reverse Lookup Zone
 * Configuration related details.
 */
    @Override
    public void computeMeasures(Hashtable prevTestTimeStamp)
    {
            if (isDebug_methodEntryExit) 
            logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "Entered");
            try  {        
                  List responseList = null; 
                  DNSConfigTstHelper st = new DNSConfigTstHelper();
                  // If the helper rejects the OS, the try block ends without running the script or
                  // adding any measure.
                  if (st.checkOSRequrmnt(reportingName, meAgentless, this)) {
                    // Quoting keeps an install directory with spaces as one argument to
                    // powershell.exe; the signed location takes over only when signed scripts are
                    // enabled.
                    String execute_Command = CONST_COMMAND + " \"" + CONST_PS_SCRIPT_LOCATION + "\"";
                    if(EgMainAgent.isPSSignedScriptEnabled){
                    execute_Command = CONST_COMMAND + " \"" + CONST_SIGNED_PS_SCRIPT_LOCATION+ "\"";}
                    responseList = st.executePwrShlScript(execute_Command, this); 
                    /*  Get data from Script Response - Starts here */
                    for (int i = 0; i < responseList.size(); i++) {  
                        // Every field is reset to "-" for each response, so a label missing from
                        // one zone never carries over a value from the previous zone.
                        ArrayList measureList = new ArrayList();
                        
                        String serverName="-";
                        String reverseLookupZoneName="-";
                        String status="-";
                        String type ="-";
                        String replication="-";
                        String dataStored =  "-";
                        String dynamicUpdate =  "-";
                        String scavenging =  "-";
                        String stalerecord =  "-";
                        String refreshInterval =  "-";
                        String primaryServer =  "-";
                        String responsiblePerson =  "-";
                        String serialnumberincrement =  "-";
                        String refresh =  "-";
                        String retry =  "-";
                        String expires =  "-";
                        String TTL =  "-";
                        String forRecords =  "-";
                        String winsResolution =  "-";
                        String domainappend =  "-";
                        String submitdns_domain =  "-";
                        String timeOut =  "-";
                        String lookup =  "-";
                        String allow =  "-";
                        String to =  "-";
                        String automatically =  "-";
               
                        String data = (String) responseList.get(i);
                        // Each character of "@@@" counts as a delimiter, so runs of '@' separate
                        // tokens, no empty token is produced, and an '@' inside a value would also
                        // split it.
                        StringTokenizer tokenizedOutput = new StringTokenizer(data,"@@@");
                        while (tokenizedOutput.hasMoreTokens()) {
                           String firstToken = tokenizedOutput.nextToken();
                           // Labels are compared on a lower-cased, trimmed copy, but values are
                           // taken from the original token after its first ':' and trimmed,
                           // keeping their case. A token with no ':' gives its whole trimmed text,
                           // because indexOf returns -1 and the cut starts at 0.
                           String lowerStrOutput = firstToken.toLowerCase().trim();
                        
                           // The branches are tried top to bottom and each one ends in continue,
                           // so a token sets at most one field. If a label appears twice, the
                           // later value wins.
                           if (lowerStrOutput.startsWith("server name")) {
                               serverName = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                continue; 
                            }
                           else if (lowerStrOutput.startsWith("reverse" + " " + "lookup" + " " + "zone" + " " + "name")) {
                               reverseLookupZoneName = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                continue; 
                            }
                           else if (lowerStrOutput.startsWith("status")) {
                               status = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                continue; 
                            }
                           else if (lowerStrOutput.startsWith("type")) {
                                type = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                 continue; 
                                  
                             }
                            else if (lowerStrOutput.startsWith("replication")){
                                replication = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                 continue; 
                                  
                             }
                            else if (lowerStrOutput.startsWith("data" + " " + "stored" + " " + "in" + " " + "active" + " " + "directory")) {
                                dataStored = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                 continue; 
                                  
                             }
                            else if (lowerStrOutput.startsWith("dynamic" + " " + "updates")) {
                                 dynamicUpdate = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                 continue; 
                                  
                             }
                             else if (lowerStrOutput.startsWith("scavenge" + " " + "stale" + " " + "resource" + " " + "records")) {
                                 scavenging = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                 continue; 
                                  
                             }
                             else if (lowerStrOutput.startsWith("no-refresh" + " " + "interval")) {
                                  stalerecord = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("general" + " " + "refresh" + " " + "interval")) {
                                  refreshInterval = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("primary" + " " + "server")) {
                                  primaryServer = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("responsible" + " " + "person")) {
                                  responsiblePerson = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("refresh" + " " + "interval")) {
                                  serialnumberincrement = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("retry" + " " + "interval")) {
                                  refresh = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("expires" + " " + "after")) {
                                  retry = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("minimum" + " " + "(default)" + " " + "ttl")) {
                                  expires = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("ttl" + " " + "for" + " " + "this" + " " + "record")) {
                                  TTL = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("use" + " " + "wins-r" + " " + "lookup")) {
                                  // A label beginning "use wins-r lookup" supplies the 16th value,
                                  // and "domain name to append" below supplies the 17th.
                                  forRecords = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("domain" + " " + "name" + " " + "to" + " "+  "append" )) {
                                  winsResolution = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("cache" + " " + "time-out" + " ")) {
                                  domainappend = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("lookup" + " " + "time-out" + " ")) {
                                  submitdns_domain = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("submit" + " " + "dns" + " "+ "domain" + " " + "as" + " " + "netbios" + " " + "scope")) {
                                  timeOut = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("allow" + " " + "zone" + " " + "transfers")) {
                                  lookup = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("zone" + " " + "transfers" + " " + "ipaddress" + " " + "and" + " " + "server"+ " " + "fqdn")) {
                                  allow = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                             else if (lowerStrOutput.startsWith("automatically" + "notify" + " ")) {
                                  to = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                          else if (lowerStrOutput.startsWith("notify" + " " + "ipaddress" + " " + "and" + " " + "server"+ " " + "fqdn")) {
                                  automatically = firstToken.substring(firstToken.indexOf(":")+1).trim();
                                  continue; 
                                  
                              }
                        
                            // Tokens matching none of the labels reach this point and are dropped.
                            continue;
                        
                        }
                        // Exactly 24 values are added, in the order of the label branches above,
                        // whatever the variable names say. The server name and zone name are left
                        // out because they form the descriptor.
                        measureList.add(status);
                        measureList.add(type);
                        measureList.add(replication);
                        measureList.add(dataStored);
                        measureList.add(dynamicUpdate);
                        measureList.add(scavenging);
                        measureList.add(stalerecord);
                        measureList.add(refreshInterval);
                        measureList.add(primaryServer);
                        measureList.add(responsiblePerson);
                        measureList.add(serialnumberincrement);
                        measureList.add(refresh);
                        measureList.add(retry);
                        measureList.add(expires);
                        measureList.add(TTL);
                        measureList.add(forRecords);
                        measureList.add(winsResolution);
                        measureList.add(domainappend);
                        measureList.add(submitdns_domain);
                        measureList.add(timeOut);
                        measureList.add(lookup);
                        measureList.add(allow);
                        measureList.add(to);
                        measureList.add(automatically);
                        if (isDebug) { 
                            logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "measureList: " + measureList);
                           logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "DNS Reverse Lookup Zone Descripter Name : " + serverName + " : " + reverseLookupZoneName +"arrayList Size :" + measureList.size());    
                       }
                          // The descriptor is "server : zone", so each response string produces
                          // one descriptor.
                          addNewMeasure(serverName + " : " + reverseLookupZoneName, measureList);
                    }
                    }
            }
            catch(Exception ex){
                // Any exception, whether from the OS check, the script run or parsing, stops the
                // remaining responses and sets configError; the trace goes to the error file in
                // debug mode and to standard error otherwise.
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
        DNS_RvsrLkupZn_cf object = new DNS_RvsrLkupZn_cf(args);
        
        // At least two arguments are needed. Boolean.valueOf returns true only for "true",
        // ignoring case, so any other text switches the flag off. The first argument drives data
        // logging and the second drives entry and exit logging.
        if(null != args && args.length >= 2){
            isDebug = Boolean.valueOf(args[0]).booleanValue();
            DNSConfigTstHelper.isDebug = isDebug;
            isDebug_methodEntryExit = Boolean.valueOf(args[1]).booleanValue();
            DNSConfigTstHelper.isDebug_methodEntryExit = isDebug_methodEntryExit;
        }
            // computeMeasures ignores its timestamp argument, so an empty table is passed.
            object.computeMeasures(new Hashtable());                 
          
     }       
    
                     
}
