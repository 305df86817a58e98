/*
 * Collects farm-level measures by running the MCLI command-line tool and parsing its "key: value"
 * output lines. The constructor reads the tool path and optional domain credentials from test
 * parameters. computeMeasures first resolves the executable through setRealCmd, then runs a farm
 * query, probes the license server with a TCP connect and the database host with fping, and runs
 * site, server, store and farm-view queries to count records. Every command goes through
 * getMeasures, which keeps the first list of the process output. The six measures are reported
 * under the farm name, while the lists ending in _DD keep per-record values and are reset by
 * freeTest.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Test to get basic configuration information related to the PVS Farm
 */
public class PVSFarmTest extends GenericTest {
    private EgUtilities egutil = null;
    String OSName = null ;
    String mcli_path="";
    String paramCmd="";
    /**
     * Set once in the constructor from the JVM's os.name, and later used only to pick between
     * nfping and fping in hasToCheckDbAvailability.
     */
    private boolean isWindows = false;
    /**
     * Filled from the farm query output and never reset before a run, so if a later run's output
     * lacks one of these lines, the value from the previous run is kept.
     */
    public String licenseServer="";
    public int licenseServerPort=0;
    public String databaseServerName="";
    public String databaseInstance="";
    public String databaseName="";
    /**
     * Replaced with new lists on each run and emptied by freeTest. The three server lists are
     * filled independently from serverName, ip and active lines, so entry i of each refers to the
     * same server only if every record prints all three fields.
     */
    public ArrayList al_PVSSitesCount_DD = null, al_PVSStoresCount_DD = null, al_PVSFarmViewsDefined_DD = null, 
                      al_serverName_DD = null, al_serverIP_DD = null, al_serverActive_DD = null;
    /**
     * runAs is a command prefix built once in the constructor; each MCLI command is appended to it
     * as one quoted argument.
     */
    private String runAs="", domainUser = "", domainPwd = "", domainName = "";
    private boolean isUserConfigured = false;
    /**
     * Last resolved database address that answered a ping. It is only written on success, so it
     * survives across runs and is tried before a fresh DNS lookup.
     */
    private String previousWorkingDBIP = "";
    

    public PVSFarmTest( String params[] ) {
        super(params);
        // Six measures, matching the six values added to tmList at the end of computeMeasures and
        // in the same order.
        setMeasureCount(6);
        isNewDynamicInfoTest = true;
        paramCmd=getValueForParam("MCLI_path");
        String osName = System.getProperty("os.name").toLowerCase();
        // os.name is lowercased first, so "Windows" also matches "win".
        if (osName != null && osName.indexOf("win") >= 0) {
            isWindows = true;
        }

        String tmp = getValueForParam("domain_user");
        // "NONE" and "NULL" in any letter case count as unset. A real user name also sets
        // AgentDiscovery.isToRunDiscovery.
        if (tmp != null && tmp.length() >0 && !tmp.equalsIgnoreCase("NONE") && !tmp.equalsIgnoreCase("NULL")) {
            domainUser = tmp;
            AgentDiscovery.isToRunDiscovery = true;
        }

        tmp = getValueForParam("domain_password");
        if (tmp != null && tmp.length() >0 && !tmp.equalsIgnoreCase("NONE") && !tmp.equalsIgnoreCase("NULL")) {
            domainPwd = tmp;
        }

        tmp = getValueForParam("domain_name");
        if (tmp != null && tmp.length() >0 && !tmp.equalsIgnoreCase("NONE") && !tmp.equalsIgnoreCase("NULL")) {
            domainName = tmp;
        }

        // When no domain is given, a literal pair of empty quotes keeps the launcher's argument
        // positions fixed. The trailing space separates the prefix from the quoted MCLI command
        // appended later.
        runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + (domainName.length() == 0 ? "\"\"" : domainName) + " ";
        // Only a user name switches on the run-as mode; a password or domain given alone leaves
        // isUserConfigured false.
        if (domainUser != null && domainUser.length() > 0) isUserConfigured = true; else isUserConfigured = false;
    }

    /**
     * Runs the farm query first and stops with an error if it returns nothing; otherwise every
     * later query is optional and contributes zero to its count when it fails. All parsing sits in
     * one try block, so any exception after the farm query ends the run without reporting a
     * measure.
     */
    @Override
    public void computeMeasures(Hashtable inputParamHash) {
        String cmd = "";
        String lines[] = null;
        String frmName = "";
        ArrayList tmList = new ArrayList();

        double sitesCount = 0.0,
              serversCount = 0.0,
              storesCount = 0.0,
              farmViewsDefined = 0.0;
        // licenseServerStatus is 100 when a TCP connection succeeds, 0 when it fails, and -5 when
        // no license server is configured.
        double licenseServerStatus = 0.0, databaseServerStatus = 0.0;

        // Must run before anything else, because it sets mcli_path, which every command below
        // uses.
        setRealCmd();
        
        try{
            // The existence check runs only for a non-empty path; a path that is not a file sets
            // an error and returns before any command runs. An exception from the check is printed
            // and the run continues.
            if (mcli_path != null && mcli_path.trim().length() > 0) {
                File mcliExe = new File(mcli_path);
                if (!mcliExe.isFile()) {
                    String pathError = "[" + entity + "] configured/discovered MCLI path " + mcli_path + " is not valid. " +
                            "Please configure correct path.";
                    System.out.println(pathError);
                    setErrorMessage("PVS MCLI Path" + pathError);
                    return;
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        if (isUserConfigured) {
            // In run-as mode, the whole MCLI command line, arguments included, is quoted as a
            // single argument to the launcher. In the direct branch below, only the executable
            // path is quoted, which keeps a path containing spaces intact.
            cmd =  runAs+"\""+
                    mcli_path+" get farm -f farmName licenseServer licenseServerPort "+
                    "databaseServerName databaseInstanceName databaseName\"";
        } else {
            cmd = "\""+
                  mcli_path+"\""+" get farm -f farmName licenseServer licenseServerPort "+
                  "databaseServerName databaseInstanceName databaseName";
        }

        // A null or empty result ends the run with an error message and no measures.
        ArrayList al_result = getMeasures(cmd);
        if (al_result == null || al_result.size() == 0)
        {
            setErrorMessage("PVSFarmTest Failed to run. The command is " + cmd);
            return;
        }
        else
        {
            try
            {
                lines = new String[al_result.size()];
                lines = (String[]) al_result.toArray(lines);

                for(int i=0 ; i < lines.length ; i++)
                {
                    if ((lines[i] == null) || (lines[i].length()==0)) continue;

                    // Banner lines starting with "Executing", "Get succeeded" or "Record" carry no
                    // field and are skipped before trimming.
                    if( (lines[i].startsWith("Executing")) ||
                            (lines[i].startsWith("Get succeeded")) ||
                            (lines[i].startsWith("Record")) )
                        continue;

                    lines[i] = lines[i].trim();
                    int index = lines[i].indexOf(":");
                    // Lines without a colon cannot hold a field and are ignored.
                    if (index < 0) continue;

                    if(lines[i].startsWith("farmName:") )
                    {
                        // The value is everything after the first colon, so a value that itself
                        // contains colons is kept whole.
                        frmName = lines[i].substring(index+1).trim();
                        continue;
                    }
                    // The prefixes include the colon, so "licenseServer:" never matches a
                    // "licenseServerPort:" line, and "databaseName:" never matches
                    // "databaseServerName:".
                    if(lines[i].startsWith("licenseServer:") )
                    {
                        licenseServer = lines[i].substring(index+1).trim();
                        continue;
                    }

                    if(lines[i].startsWith("licenseServerPort:") )
                    {
                        String s = lines[i].substring(index+1).trim();
                        if (s != null && s.length() > 0) {
                            // A non-numeric port makes parseInt throw; the outer catch then ends
                            // the run and no measures are added.
                            licenseServerPort = Integer.parseInt(s);
                        }

                        continue;
                    }

                    if(lines[i].startsWith("databaseServerName:") )
                    {
                        databaseServerName = lines[i].substring(index+1).trim();
                        continue;
                    }

                    if(lines[i].startsWith("databaseInstanceName:") )
                    {
                        databaseInstance = lines[i].substring(index+1).trim();
                        continue;
                    }

                    if(lines[i].startsWith("databaseName:") )
                    {
                        databaseName = lines[i].substring(index+1).trim();
                        continue;
                    }

                }

                // strip the port and the instance name from the database server name
                if (databaseServerName.lastIndexOf(",") > 0)
                {
                    // For example "dbhost\SQLINST,1433" becomes "dbhost\SQLINST" here and "dbhost"
                    // after the backslash cut below. A comma at position 0 is not cut, because the
                    // test is greater than zero.
                    int k = databaseServerName.lastIndexOf(",");
                    databaseServerName = databaseServerName.substring(0 , k);
                }
                int ind = databaseServerName.indexOf("\\");
                if (ind >= 0) databaseServerName = databaseServerName.substring(0 , ind);

                if (licenseServer != null && licenseServer.trim().length() > 0 ) {
                    Socket s = null;
                    // Any connect failure, including an unresolvable name, leaves the status at 0.
                    // The connect uses the platform's default timeout, because no explicit one is
                    // given.
                    try { s = new Socket(licenseServer, licenseServerPort); if (s != null) licenseServerStatus = 100.0; } catch (Exception e) { }
                    try { if (s != null) s.close(); } catch (Exception e) { }
                } else {
                    licenseServerStatus = -5.0;
                }

                //The below code calculates the availability of database
                boolean hasToCheckDb = hasToCheckDbAvailability(databaseServerName);
                // First probe uses the server name exactly as MCLI reported it, after the port and
                // instance have been stripped.
                if (hasToCheckDb) databaseServerStatus = 100.0; else databaseServerStatus = 0.0;

                // The fallback runs only when the probe by name failed and the name is not already
                // an IP address. It tries the cached address first, then each DNS address in order
                // until one answers, and caches that one.
                if (databaseServerStatus == 0.0 && !isIpAddress(databaseServerName)) {
                    try {
                        if (previousWorkingDBIP != null && previousWorkingDBIP.trim().length() > 0) {
                            hasToCheckDb = hasToCheckDbAvailability(previousWorkingDBIP);
                        }

                        if (!hasToCheckDb) {
                            InetAddress dbServerObj = null;
                            // An unresolvable name makes getAllByName throw; the empty catch
                            // leaves hasToCheckDb false, so the status stays 0.
                            InetAddress[] dbServerObjArr = InetAddress.getAllByName(databaseServerName);
                            if (dbServerObjArr != null && dbServerObjArr.length > 0) {
                                for (int i = 0; i < dbServerObjArr.length; i++) {
                                    dbServerObj = dbServerObjArr[i];
                                    if (dbServerObj != null) {
                                        String tempDBip = dbServerObj.getHostAddress();
                                        if (tempDBip != null && tempDBip.trim().length() > 0) {
                                            hasToCheckDb = hasToCheckDbAvailability(tempDBip);
                                            if (hasToCheckDb) {
                                                previousWorkingDBIP = tempDBip;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        //DO Nothing
                    }

                    // Recomputed from the outcome of the fallback, so a reply from any address
                    // turns the status to 100.
                    if (hasToCheckDb) databaseServerStatus = 100.0; else databaseServerStatus = 0.0;
                }

                // Each line starting with "siteName" adds one to the count even when it has no
                // value after the colon, so the detail list can be shorter than sitesCount.
                al_PVSSitesCount_DD = new ArrayList();
                if (isUserConfigured) {
                    cmd = runAs + "\"" + mcli_path + " get site -f siteName\"";
                } else {
                    cmd = "\"" + mcli_path + "\"" + " get site -f siteName";
                }

                al_result = getMeasures(cmd);
                if (al_result != null && al_result.size() > 0) {
                    lines = new String[al_result.size()];
                    lines = (String[]) al_result.toArray(lines);

                    for(int i=0 ; i < lines.length ; i++)
                    {
                        if ((lines[i] != null) && (lines[i].length()!=0) &&
                                !lines[i].startsWith("Executing") && !lines[i].startsWith("Get succeeded")  &&
                                !lines[i].startsWith("Record"))
                        {
                            lines[i] = lines[i].trim();
                            if (lines[i].startsWith("siteName"))
                            {
                                sitesCount++;
                                // Only the second colon-separated token is kept: "siteName: A"
                                // gives "A", but any text after a second colon is dropped.
                                StringTokenizer tokenizer = new StringTokenizer(lines[i],":");
                                if (tokenizer.countTokens() >= 2) {
                                    tokenizer.nextToken();
                                    al_PVSSitesCount_DD.add(tokenizer.nextToken().trim());
                                }
                            }
                        }
                    }
                }

                al_serverName_DD = new ArrayList();
                al_serverIP_DD = new ArrayList();
                al_serverActive_DD = new ArrayList();
                
                if (isUserConfigured) cmd = runAs+"\""+mcli_path+" get server -f serverName ip active\"";
                else                  cmd = "\""+mcli_path+"\""+" get server -f serverName ip active";

                al_result = getMeasures(cmd);
                if (al_result != null && al_result.size() > 0)
                {
                    lines = new String[al_result.size()];
                    lines = (String[]) al_result.toArray(lines);


                    for(int i = 0 ; i < lines.length ; i++)
                    {

                        if ((lines[i] == null) || (lines[i].length()==0)) continue;

                        if ( (lines[i].startsWith("Executing")) ||
                                (lines[i].startsWith("Get succeeded")) ||
                                (lines[i].startsWith("Record")) )
                            continue;

                        lines[i] = lines[i].trim();
                        // The count covers only serverName lines; ip and active lines of the same
                        // record feed the detail lists below.
                        if (lines[i].startsWith("serverName"))
                            serversCount++;

                        // Unlike the site and store lists, the value is not trimmed, so "active:
                        // 1" stores " 1" with its leading space.
                        StringTokenizer tokenizer = new StringTokenizer(lines[i],":");
                        if (tokenizer.countTokens() >= 2) {
                            String propertyKey = tokenizer.nextToken();
                            String value = tokenizer.nextToken();
                            // Keys are matched with startsWith, so any key beginning with "ip"
                            // also lands in the IP list.
                            if (propertyKey.startsWith("serverName")) {
                                al_serverName_DD.add(value);
                            } else if (propertyKey.startsWith("ip")) {
                                al_serverIP_DD.add(value);
                            } else if (propertyKey.startsWith("active")) {
                                al_serverActive_DD.add(value);
                            }
                        }
                    }
                }

                // Stores are counted like sites: one per "storeName" line, with the trimmed second
                // token kept as detail.
                al_PVSStoresCount_DD = new ArrayList();
                if (isUserConfigured) {
                    cmd = runAs+"\""+mcli_path+" get store -f storeName\"";
                } else {
                    cmd = "\""+mcli_path+"\""+" get store -f storeName";
                }
                al_result = getMeasures(cmd);
                if (al_result != null && al_result.size() > 0) {
                    lines = new String[al_result.size()];
                    lines = (String[]) al_result.toArray(lines);

                    for (int i = 0; i < lines.length; i++) {

                        if (lines[i] != null && lines[i].length() != 0 &&
                                !lines[i].startsWith("Executing") &&
                                !lines[i].startsWith("Get succeeded") &&
                                !lines[i].startsWith("Record")) {
                            lines[i] = lines[i].trim();
                            if (lines[i].startsWith("storeName")){
                                storesCount++;
                                StringTokenizer tokenizer = new StringTokenizer(lines[i],":");
                                if (tokenizer.countTokens() >= 2) {
                                    tokenizer.nextToken();
                                    al_PVSStoresCount_DD.add(tokenizer.nextToken().trim());
                                }

                            }
                        }
                    }
                }

                // Farm views are counted the same way from "farmViewName" lines of the FarmView
                // query.
                al_PVSFarmViewsDefined_DD = new ArrayList();
                if (isUserConfigured) {
                    cmd = runAs+"\""+mcli_path+" get FarmView -f farmViewName\"";
                } else {
                    cmd = "\""+mcli_path+"\""+" get FarmView -f farmViewName";
                }

                al_result = getMeasures(cmd);
                if (al_result != null && al_result.size() > 0) {
                    lines = new String[al_result.size()];
                    lines = (String[]) al_result.toArray(lines);

                    for (int i = 0; i < lines.length; i++) {

                        if ((lines[i] != null) && !(lines[i].startsWith("Executing")) &&
                                !(lines[i].startsWith("Get succeeded")) &&
                                !(lines[i].startsWith("Record")) &&
                                (lines[i].length() != 0)) {
                            lines[i] = lines[i].trim();
                            if (lines[i].startsWith("farmViewName")){
                                farmViewsDefined++;
                                StringTokenizer tokenizer = new StringTokenizer(lines[i],":");
                                if (tokenizer.countTokens() >= 2) {
                                    tokenizer.nextToken();
                                    al_PVSFarmViewsDefined_DD.add(tokenizer.nextToken().trim());
                                }
                            }
                        }
                    }
                }

                // Add the measures to the temp List
                tmList = new ArrayList();
                // Order here defines the measure order: license server, database server, sites,
                // servers, stores, farm views. The farm name is the key, and it stays empty if no
                // farmName line was seen.
                tmList.add(new Double(licenseServerStatus));
                tmList.add(new Double(databaseServerStatus));
                tmList.add(new Double(sitesCount));
                tmList.add(new Double(serversCount));
                tmList.add(new Double(storesCount));
                tmList.add(new Double(farmViewsDefined));
                addNewMeasure(frmName,tmList);
            }
            catch(Exception e)
            {
                // Reached after a partial parse or a failed port parse; the stack trace is printed
                // and no measure is added for this run.
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the detail lists to empty lists rather than null, so readers between runs see no
     * stale records.
     */
    @Override
    public void freeTest() {
        al_PVSSitesCount_DD = new ArrayList();
        al_PVSStoresCount_DD = new ArrayList();
        al_PVSFarmViewsDefined_DD = new ArrayList();
        al_serverName_DD = new ArrayList();
        al_serverIP_DD = new ArrayList();
        al_serverActive_DD = new ArrayList();
    }

    /**
     * Runs cmd and returns the first element of the execution output, cast to a list of lines.
     * Null is returned when the output has fewer than two elements or when that first list is null
     * or empty, so callers treat null and empty the same.
     */
    private ArrayList getMeasures( String cmd ) {
        ArrayList al_result = null;
        ArrayList processOutput = null;
        processOutput = EgUtilities.createInstance().getExecOutputLines(cmd);

        // The raw output is printed on every call, including the ping commands.
        System.out.println(processOutput);
        if (  processOutput == null || processOutput.size() < 2  ) {
            System.out.println("PVSFarm  " + cmd + "command failed to execute");
            return null;
        } else {
            al_result = (ArrayList)processOutput.get(0);
            if (  al_result == null || al_result.size() <= 0  ) {
                System.out.println("In PVSFarm the command  " + cmd + " is not in expected format");
                return null;
            }
        }
        return al_result;
    }

    /**
     * Returns true when a ping of dbIP reports the host up, using tools from the install's bin
     * directory with "-t 100". A null address returns false without running anything.
     */
    private boolean hasToCheckDbAvailability(String dbIP) {
        boolean isDBAvail = false;
        if (dbIP == null) return isDBAvail;
        String cmd = "";
        String installDir = EgInstallInfo.getInstallDir();
        if (isWindows) {
            cmd = installDir+"\\bin\\nfping.exe "+dbIP+" -t 100";
            ArrayList tmpArr = null;
            tmpArr=getMeasures(cmd);
            if (tmpArr != null && tmpArr.size() > 0) {
                int successRepliesCount = 0;
                int tCount = tmpArr.size();
                for (int i = 0; i < tCount; i++) {
                    String txt = (String)tmpArr.get(i);
                    if (txt != null && txt.startsWith("Reply")) {
                        successRepliesCount++;
                    }
                }

                // On Windows at least two lines starting with "Reply" are required; one reply
                // alone leaves the result false.
                if (successRepliesCount >= 2) isDBAvail = true;
            }
        }
        else {
            cmd = new String(installDir + "/bin/fping -t 100 " + dbIP);
            ArrayList tmpArr = null;
            tmpArr = getMeasures(cmd);
            /*
            Sample output of fping -t 100 <ip> is :

            10.10.5.15      alive
            */
            double aliveStatus = 0.0;
            if (tmpArr != null && tmpArr.size() > 0) {
                int tCount = tmpArr.size();
                String tmpLine = null;
                for (int i = 0; i < tCount; i++) {
                    tmpLine = (String)tmpArr.get(i);
                    if (tmpLine != null) {
                        StringTokenizer tokenizer = new StringTokenizer(tmpLine);
                        // A line counts as up when its third whitespace-separated token is
                        // "alive", ignoring case; one such line is enough.
                        if (tokenizer.countTokens() >= 3) {
                            tokenizer.nextToken();
                            tokenizer.nextToken();
                            if (tokenizer.nextToken().equalsIgnoreCase("alive")) isDBAvail = true;
                        }
                    }
                }
            }
        }
        return isDBAvail;
    }

    /**
     * Resolves mcli_path. A usable MCLI_path parameter wins: "C:\PVS\" loses its trailing
     * separator to give "C:\PVS", then becomes "C:\PVS\mcli.exe". Otherwise the install directory
     * comes from a cache keyed by reportingName, and on a cache miss it is filled by running the
     * named registry script.
     */
    private void setRealCmd(){
        String citrixHomePath= "";
        
        // "none", "default" and "null" in any case, like an empty value, mean no path was
        // configured.
        if(paramCmd != null &&  paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default" ) && !paramCmd.equalsIgnoreCase("null")) {
            if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")){
                int i=paramCmd.lastIndexOf("\\");
                if(i > 0) {
                    paramCmd=paramCmd.substring(0,i);
                } else {
                    i=paramCmd.lastIndexOf("/");
                    if(i > 0) paramCmd=paramCmd.substring(0,i);
                }
            }
            mcli_path=paramCmd + "\\mcli.exe";
        }
        else {
            // With an agent, the registry lookup runs locally. Agentless lookup happens only for
            // perfmon mode and needs the NetBIOS name first.
            if(!meAgentless){
                if(CitrixHomeHelper.citrixHomeHash.get(reportingName) == null){
                    CitrixHomeHelper citrixHome= new CitrixHomeHelper(reportingName, meAgentless);
                    citrixHome.getPathFromRegistry("PvsMcliPath.vbs");
                    if(CitrixHomeHelper.citrixHomeHash.get(reportingName) != null)
                        citrixHomePath=(String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                } else
                    citrixHomePath=(String)CitrixHomeHelper.citrixHomeHash.get(reportingName);

            } else if(isPerfmon){
                checkNbt();
                if(nbtName == null){
                    errorMsg="Failed to get the NETBios name for  "+reportingName;
                    setErrorMessage(errorMsg);
                    // Returns without touching mcli_path, so it keeps its earlier value, the empty
                    // string on a first run.
                    return;
                } else {
                    if(CitrixHomeHelper.citrixHomeHash.get(reportingName) == null){
                        CitrixHomeHelper citrixHome= new CitrixHomeHelper(nbtName, reportingName, true);
                        citrixHome.getPathFromRegistry("PvsMcliPath.vbs");
                        if(CitrixHomeHelper.citrixHomeHash.get(reportingName) != null)
                            citrixHomePath=(String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                    } else
                        citrixHomePath=(String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                }
            }
            // If no lookup produced a path, including the agentless case without perfmon,
            // citrixHomePath is still empty and the result is just "\mcli.exe".
            mcli_path = citrixHomePath+"\\mcli.exe";
        }
    }

    /**
     * Runs one pass with the command-line arguments as test parameters; the empty table is passed
     * because computeMeasures never reads inputParamHash.
     */
    public static void main(String[] args) {
        PVSFarmTest test = new PVSFarmTest( args );
        Hashtable h = new Hashtable();
        test.computeMeasures( h );
    }
}
