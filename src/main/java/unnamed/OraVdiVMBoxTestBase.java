/*
 * Gathers host and running-VM data from a hypervisor management command, either locally or through
 * remote commands, and caches the raw output lines in the static measureHashTable. The constructor
 * sets up one shared ESX3iInfo per reportingName, guarded by a lock object kept for that name, and
 * copies credentials and settings into it. collectMeasures takes that same lock and reruns
 * executeVdiVMBoxCommands only after about nine tenths of the measure period have passed since the
 * last run for the name. Results are stored under keys that join a category prefix to
 * reportingName. getDoubleValue turns one "label: value unit" line into MByte units.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class OraVdiVMBoxTestBase extends GenericTest {

    /**
     * Runs the local commands in the agent-based branch.
     */
    EgUtilities egutil = null;
    /**
     * Prefix put before every command; it is left empty when no usable sudo path is configured.
     */
    String sudoPath = null;

    /**
     * Class-wide lock that guards syncHash and the first creation of each name's ESX3iInfo.
     */
    private static String globalSync = new String("OraVdiVMBoxServer");
    /**
     * Maps each reportingName to the single String object used as that name's lock, so all
     * instances for one target synchronize on the same object.
     */
    private static Hashtable syncHash = new Hashtable();
    /**
     * The constructor replaces this with the shared lock for the name before any synchronized
     * block uses it.
     */
    private String sync = new String("OraVdiVMBox");

    /**
     * Static cache of raw output lines shared by every instance, keyed by prefix plus
     * reportingName, e.g. VMBoxTotalVms:host1.
     */
    public static Hashtable measureHashTable = new Hashtable();
    /**
     * Time in milliseconds of the last command run for each reportingName, which collectMeasures
     * checks before running the commands again.
     */
    private static Hashtable lastTimeHash = new Hashtable();

    /**
     * One ESX3iInfo per reportingName, shared by all instances for that name.
     */
    public static Hashtable esxHash = new Hashtable();
    public ESX3iInfo esx = null;

    public OraVdiVMBoxTestBase(String[] args) {

        super(args);

        egutil = EgUtilities.createInstance();

        /**
         * Agent specific parameters
         */
        sudoPath = getValueForParam("sudocmd");
        String domain = getValueForParam("domain");
        String userName = getValueForParam("admin_user");
        String password = getValueForParam("admin_password");
        String ssl = getValueForParam("ssl");

        // Under the global lock, the first instance for a name creates that name's lock and
        // ESX3iInfo, and later instances reuse both. Because new String makes a distinct object,
        // the lock is not the reportingName string itself.
        synchronized (globalSync) {
            
            String hash = (String) syncHash.get(reportingName);
            if (hash == null) {
                hash = new String(reportingName);
                syncHash.put(reportingName, hash);
                esxHash.put(reportingName, new ESX3iInfo(reportingName));
            }
            sync = (String) syncHash.get(reportingName);
        }

        synchronized (sync) {
            
            esx = (ESX3iInfo) esxHash.get(reportingName);
        }
        
        // Every setting below is written to the shared object, so each new instance for the same
        // name overwrites what an earlier one set.
        esx.isOraHypervisor = true;
        
        // The text values "null" and "none" count as unset. Without a sudo path the commands
        // run VBoxManage without a sudo prefix.
        if (sudoPath != null && sudoPath.length() > 0 && !sudoPath.equalsIgnoreCase("null") && !sudoPath.equalsIgnoreCase("none")) {
            sudoPath = sudoPath.trim();
            // setSudoCmd is called on the class, not on esx, so this value is not kept per
            // reportingName.
            ESX3iInfo.setSudoCmd(sudoPath);
        }
        else {
            System.err.println("Not giving proper sudo path in OraVdiVMBoxTestBase . Please check !!! ");
            sudoPath = "";
        }

        // The inherited agentless user, password and host are copied only when they are non-empty
        // and not none. The user also decides between setEsx3i(true) and setESX3i(false).
        if (aluser != null && aluser.length() != 0 && !aluser.equalsIgnoreCase("none")) {
            esx.setRootUser(aluser);
            esx.setEsx3i(true);
            esx.meAgentless = meAgentless;
        }
        else {
            esx.setESX3i(false);
        }
        if (alpassword != null && alpassword.length() != 0 && !alpassword.equalsIgnoreCase("none")) {
            esx.setRootPassword(alpassword);

        }
        if (targetHost != null && targetHost.length() != 0 && !targetHost.equalsIgnoreCase("none")) {
            esx.setEsxHostIp(targetHost);
        }
        if (ssl != null && ssl.length() > 0 && !ssl.equalsIgnoreCase("none")) {
            esx.setSsl(ssl);
        }

        // The admin domain, user and password have no none check, so any non-empty text is copied.
        if (domain != null && domain.length() != 0) {
            esx.setAdminDomain(domain);
        }
        if (userName != null && userName.length() != 0) {
            esx.setAdminUser(userName);
        }
        if (password != null && password.length() != 0) {
            esx.setAdminPassword(password);
        }

        esx.isItInsideViewTest = false;
        synchronized (sync) {

            // Stores the configured object under the name's lock.
            esxHash.put(reportingName, esx);
        }

    }

    /**
     * Every instance for a reportingName shares the sync lock, so only one runs the commands at a
     * time; the others wait, then see the new timestamp and skip. With measurePeriod 300000, a
     * rerun needs 270000 ms or more since the last run. With no prior run lastTime is 0, so the
     * first call runs.
     */
    public void collectMeasures() {

        Long lastTimeLong = null;
        long lastTime = 0;

        synchronized (sync) {
            try {
                lastTimeLong = (Long) lastTimeHash.get(reportingName);
                if (lastTimeLong != null)
                    lastTime = lastTimeLong.longValue();

                if ((System.currentTimeMillis() - lastTime) >= 0.9 * measurePeriod) {

                    executeVdiVMBoxCommands();
                    long currentTime = System.currentTimeMillis();
                    // The timestamp is taken after the commands finish, so a slow run also pushes
                    // the next run later.
                    lastTimeHash.put(reportingName, new Long(currentTime));

                }
            }
            catch (Exception e) {

                String errMsg = EgInstallInfo.getStackTraceAsString(e);
                logToErrorFile("ERROR", "OraVdiVMBoxTestBase", errMsg);
            }
        }
    }

    /**
     * Each command string is sudoPath, a space, then the tool path, so with an empty sudoPath it
     * starts with a space. Agent-based mode runs the commands locally through egutil; agentless
     * mode runs them through getAgentlessMetrics. A result is stored only when it is non-empty, so
     * a failed command leaves the earlier value under that key in place.
     */
    public void executeVdiVMBoxCommands() {

        //Execute VBoxManage --nologo list hostinfo
        String hostInfoCmd = sudoPath + " " + "/usr/bin/VBoxManage --nologo list hostinfo";
        
        //Execute VBoxManage --nologo metrics query host
        //CPU/Load/User,CPU/Load/User:avg,CPU/Load/Kernel,CPU/Load/Kernel:avg,CPU/Load/Idle,CPU/Load/Idle:avg,RAM/Usage/Total,RAM/Usage/Used,RAM/Usage/Free,RAM/VMM/Used,RAM/VMM/Free,RAM/VMM/Ballooned,RAM/VMM/Shared
        String hostDetailsCmd = sudoPath + " " + "/usr/bin/VBoxManage --nologo metrics query host CPU/Load/User,CPU/Load/User:avg,CPU/Load/Kernel,CPU/Load/Kernel:avg,CPU/Load/Idle,CPU/Load/Idle:avg,RAM/Usage/Total,RAM/Usage/Used,RAM/Usage/Free,RAM/VMM/Used,RAM/VMM/Free,RAM/VMM/Ballooned,RAM/VMM/Shared";
        
        //Execute VBoxManage --nologo list vms
        String totalVmsCmd = sudoPath + " " + "/usr/bin/VBoxManage --nologo list vms";
        
        //Execute VBoxManage --nologo list runningvms
        String runningVmsCmd = sudoPath + " " + "/usr/bin/VBoxManage --nologo list runningvms";
        
        //Execute VBoxManage --nologo metrics query
        String queryMetricsCmd = sudoPath + " " + "/usr/bin/VBoxManage --nologo metrics query";
        
        //VBoxManage --nologo showvminfo
        String showvminfoCmd = sudoPath + " " + "/usr/bin/VBoxManage --nologo showvminfo";
        
        String vmName = null;
        ArrayList runningVmsList = null;
        String[] cmdArgs = null;
        Hashtable runningVmsInfo = null;
        Hashtable runningVmsCPUInfo = null;
        ArrayList output1 = null;
        ArrayList output2 = null;
        
        try {
            if (!meAgentless) {

                // getCommandOutputLines takes the whole command line as one string.
                ArrayList hostInfo = egutil.getCommandOutputLines(hostInfoCmd);

                if (hostInfo != null && hostInfo.size() > 0) {

                    measureHashTable.put("VMBoxHostInfo:" + reportingName, hostInfo);
                }

                ArrayList hostDetails = egutil.getCommandOutputLines(hostDetailsCmd);

                if (hostDetails != null && hostDetails.size() > 0) {

                    measureHashTable.put("VMBoxHostDetails:" + reportingName, hostDetails);
                }

                ArrayList totalVms = egutil.getCommandOutputLines(totalVmsCmd);

                if (totalVms != null && totalVms.size() > 0) {

                    measureHashTable.put("VMBoxTotalVms:" + reportingName, totalVms);
                }
                
                

                ArrayList runningVms = egutil.getCommandOutputLines(runningVmsCmd);
                
                if(runningVms != null && runningVms.size() > 0) {
                    
                    // runningVmsNames also stores a name-to-UUID table under VMBoxRunningVmsList.
                    // The names it returns are the text before the brace, with any quotes the tool
                    // printed.
                    runningVmsList = runningVmsNames(runningVms);
                    measureHashTable.put("VMBoxRunningVms:" + reportingName, runningVmsList);
                    if(runningVmsList != null && runningVmsList.size() > 0) {
                        
                        int size= runningVmsList.size();
                        runningVmsInfo = new Hashtable();
                        runningVmsCPUInfo = new Hashtable();
                        
                        // Two commands run per VM: the VM info, and three metrics, which are the
                        // user and kernel CPU averages and RAM used.
                        for(int i =0 ; i < size ; i++){
                        
                            vmName = (String) runningVmsList.get(i);
                            
                            if(vmName == null || vmName.trim().length() == 0)
                                continue;
                            vmName = vmName.trim();
                            // strip the surrounding quotes for the command arguments
                            String vmArg = vmName.substring(1, vmName.length()-1);
                            
                            // Here the name is a single array element instead of being joined into
                            // a command string.
                            cmdArgs = new String[] {sudoPath,"/usr/bin/VBoxManage","--nologo", "showvminfo",vmArg};
                            String[] cmdArrayArgs= new String[] {sudoPath,"/usr/bin/VBoxManage","--nologo","metrics","query",vmArg,"CPU/Load/User:avg,CPU/Load/Kernel:avg,RAM/Usage/Used"};
                            // With no sudo prefix the empty first element is dropped, so {"",
                            // "/usr/bin/…", …} becomes {"/usr/bin/…", …}.
                            if (sudoPath.length() == 0) {
                                cmdArgs = Arrays.copyOfRange(cmdArgs, 1, cmdArgs.length);
                                cmdArrayArgs = Arrays.copyOfRange(cmdArrayArgs, 1, cmdArrayArgs.length);
                            }
                            ArrayList output=null;
                            output1 = null;
                            output2 = null;
                            output = egutil.getExecOutputLines(cmdArgs);
                                // A reply is used only when it has exactly two elements, and its
                                // first element is taken as the output lines.
                                if(output != null && output.size() == 2){
                                    output1 =(ArrayList)output.get(0);
                                }
                                output=null;
                            
                            output = egutil.getExecOutputLines(cmdArrayArgs);
                            if(output != null && output.size() == 2){
                                output2 =(ArrayList)output.get(0);
                            }
                           // output1 and output2 are reset for each VM, so a failed
                           // command stores nothing under this VM.
                           if (output1 != null)
                               runningVmsInfo.put(vmName, output1);
                            
                            if (output2 != null)
                                runningVmsCPUInfo.put(vmName, output2);
                        }
                        // Both maps are stored even when empty, keyed by the names as returned,
                        // quotes included.
                        measureHashTable.put("VMBoxRunningVmsWithInfos:" + reportingName, runningVmsInfo);
                        measureHashTable.put("VMBoxRunningVmsWithCPUInfos:" + reportingName, runningVmsCPUInfo);
                    }
                    else
                        return;
            }      
                else
                    return;
            }
            else {
                
                // Agentless collection runs only for SSH or rexec; otherwise nothing is collected
                // in this pass.
                if(isSSH || isRexec) {
                    
                    ArrayList hostInfo = null;
                    ArrayList hostDetails = null;
                    ArrayList totalvms = null;
                    ArrayList output = null;
                    String tmpCmd = null;
                    String protocol = "";
                    
                    if (isSSH)
                        protocol = "ssh";
                    else if (isRexec)
                        protocol = "rexec";
                    
                    // The agentless user and the password must both differ from none, compared
                    // case-insensitively; otherwise only an error is logged.
                    if(!aluser.equalsIgnoreCase("NONE") && !alpassword.equalsIgnoreCase("none")) {
                        
                        hostInfo = getAgentlessMetrics(hostInfoCmd);
                        if (hostInfo != null && hostInfo.size() > 0) {

                            measureHashTable.put("VMBoxHostInfo:" + reportingName, hostInfo);
                        }

                         hostDetails = getAgentlessMetrics(hostDetailsCmd);

                        if (hostDetails != null && hostDetails.size() > 0) {

                            measureHashTable.put("VMBoxHostDetails:" + reportingName, hostDetails);
                        }

                        totalvms = getAgentlessMetrics(totalVmsCmd);

                        if (totalvms != null && totalvms.size() > 0) {

                            measureHashTable.put("VMBoxTotalVms:" + reportingName, totalvms);
                        }
                        
                        output = getAgentlessMetrics(runningVmsCmd);
                        
                        if (output != null && output.size() > 0) {

                            runningVmsList = runningVmsNames(output);
                            measureHashTable.put("VMBoxRunningVms:" + reportingName, runningVmsList);
                            if(runningVmsList != null && runningVmsList.size() > 0) {
                                
                                int size= runningVmsList.size();
                                runningVmsInfo = new Hashtable();
                                runningVmsCPUInfo = new Hashtable();
                                for(int i =0 ; i < size ; i++){
                                    
                                    vmName = (String) runningVmsList.get(i);
                                    if(vmName == null ||vmName.trim().length() == 0)
                                        continue;
                                    vmName = vmName.trim();
                                    // strip the surrounding quotes and quote the name for the remote shell
                                    String vmArg = vmName;
                                    if (vmArg.length() > 1 && vmArg.startsWith("\"") && vmArg.endsWith("\""))
                                        vmArg = vmArg.substring(1, vmArg.length() - 1);
                                    String quotedVmName = shellQuote(vmArg);
                                    
                                    //Execute VBoxManage --nologo showvminfo vmName
                                    tmpCmd = showvminfoCmd + " " + quotedVmName;
                                    
                                    //Execute VBoxManage --nologo metrics query vmName CPU/Load/User:avg,CPU/Load/Kernel:avg,RAM/Usage/Used
                                    String cpuinfo = queryMetricsCmd + " " + quotedVmName + " " + "CPU/Load/User:avg,CPU/Load/Kernel:avg,RAM/Usage/Used";
                                    
                                    output=null;
                                    output = getAgentlessMetrics(tmpCmd);
                                    ArrayList cpuInfo = getAgentlessMetrics(cpuinfo);
                                    
                                    // A failed remote command returns null; Hashtable rejects
                                    // null values, so nothing is stored for that command.
                                    if (output != null)
                                        runningVmsInfo.put(vmName, output);
                                    
                                    if (cpuInfo != null)
                                        runningVmsCPUInfo.put(vmName, cpuInfo);
                                }
                                measureHashTable.put("VMBoxRunningVmsWithInfos:" + reportingName, runningVmsInfo);
                                measureHashTable.put("VMBoxRunningVmsWithCPUInfos:" + reportingName, runningVmsCPUInfo);
                            }
                            else
                                return;
                        }
                        else
                            return;
                       
                    }
                    else {
                        
                        errorMsg = "OraVdiVMBoxTestBase is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
                        logToErrorFile("ERROR", "OraVdiVMBoxTestBase", errorMsg);

                    }
                    

                }
                else
                    return;
                
            }
        }
        
        catch (Exception Ae) {
            
            String errorStr = EgInstallInfo.getStackTraceAsString(Ae);
            logToErrorFile("ERROR", "OraVdiVMBoxTestBase", errorStr);
        }

    }
    
    /**
     * Wraps the value in single quotes and turns each inner single quote into '\'' (close, escaped
     * quote, reopen), so it's becomes 'it'\''s'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
    
    /**
     * Returns the trimmed text before the first '(', so "vm1 (pool)" gives "vm1". With no '(' the
     * result is an empty string.
     */
    private String getVmNameWithoutPoolName(String vmName){
        
       String name="";
        try {
            int index = vmName.indexOf("(");
            
            if(index <= -1)
                return name;
            
            name = vmName.substring(0,index );
            if(name == null)
                return name;
            name = name.trim();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
         return name;
    }
    
    /**
     * Lines without '{' are skipped. For "vm1" {abc-123} the name is "vm1" with its quotes, and
     * the UUID is abc-123} with the closing brace kept. A duplicate name keeps the last UUID in
     * the table but appears twice in the list. The table is stored even when empty, and after an
     * exception the names read so far are still returned.
     */
    private ArrayList runningVmsNames(ArrayList lines){
        
        String line = null;
        String vmName = null;
        
        int size = 0;
        int index = 0;
        Hashtable table = new Hashtable();
        ArrayList list = new ArrayList();
        String uuid=null;
        try{
             size = lines.size();
            
            for(int i = 0 ;i < size ; i++){
                
                line = (String) lines.get(i);
                
                if(line == null || line.trim().length() == 0)
                    continue;
                line = line.trim();
                
                index = line.indexOf("{");
                if(index > -1){
                    
                    vmName = line.substring(0 , index).trim();
                    uuid=line.substring(index+1).trim();
                    table.put(vmName, uuid);
                    list.add(vmName);
                }
            }
            measureHashTable.put("VMBoxRunningVmsList:" + reportingName, table);
        }
        catch (Exception e) {
            
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", "OraVdiVMBoxTestBase", errStr);
        }
        return list;
    }
    
/**
 * Opens a new EgJavaSSH session per call with the inherited connection settings. The result must
 * have at least two elements, and the first is taken as the output lines. Empty lines and lines
 * starting with FATAL ERROR: are dropped. The method returns null on failure or no output, and an
 * empty list if every line was dropped, which callers' size checks treat like no data.
 */
public ArrayList getAgentlessMetrics(String cmdString) {
        
        ArrayList tempOutput = new ArrayList();
        
        try {
            
            EgJavaSSH javassh = new EgJavaSSH(targetHost, sshPort, aluser, alpassword,alencrypt, alkeyfile, EgMainAgent.TIME_OUT_JavaSsh);
            ArrayList res = javassh.executeCommand(cmdString);
            
            if (res == null || res.size() < 2) {
                
                String errorMsg = "Failed to execute  " + cmdString + "  in OraVdiVMBoxTestBase";
                res = null;
                return null;
            }
            
            ArrayList output = (ArrayList)res.get(0);
            
            res = null;
            if (output == null || output.size() == 0) {
                
                output = null;
                return null;
            }
            
            int tempSize = output.size();
            
            for (int i = 0; i < tempSize; i++) {
                String line = (String) output.get(i);
                if (line == null || line.length() == 0) {
                    continue;
                } else if (line.startsWith("FATAL ERROR:")) {
                    continue;
                } else {
                    tempOutput.add(line);
                }
            }// for
            return tempOutput;
            
        }// try
        catch (Exception e) {
            
            String errorMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", "OraVdiVMBoxTestBase", errorMsg);
            return null;
            
        }// catch
    }
 
 /**
  * Parses the text after the first colon, e.g. "Total: 2 GByte" gives 2048. Units are scaled to
  * MByte: "512 KByte" gives 0.5 and "300 MByte" gives 300. A value with no unit is parsed as it
  * stands. Any other unit, a missing colon, or a number that fails to parse gives -5.
  */
 public double getDoubleValue(String cmdOutput){
     
     double val =-5.0;
     String tempVal=null;
     String tempUnit=null;
     
     try{
         
         if(cmdOutput == null || cmdOutput.trim().length() == 0)
             return -5.0;
         
         cmdOutput = cmdOutput.trim();
         
         int index = cmdOutput.indexOf(":");
         
         if(index <= -1)
             return val;
         cmdOutput = cmdOutput.substring(index+1);
         if(cmdOutput == null || cmdOutput.trim().length() == 0)
             return val;
         
         cmdOutput = cmdOutput.trim();
         
         // Splits at the first space into a number and a unit; units are compared
         // case-insensitively.
         if(cmdOutput.indexOf(" ") > -1){
             
             tempVal = cmdOutput.substring(0,cmdOutput.indexOf(" "));
             tempUnit = cmdOutput.substring(cmdOutput.indexOf(" ")+1);
             
             if(tempUnit == null || tempVal == null)
                return val;
                 
             tempUnit = tempUnit.trim();
             tempVal = tempVal.trim();
             
             if(tempUnit.equalsIgnoreCase("MByte")){
                 
                 try{
                     val = Double.parseDouble(tempVal);
                     return val;
                 }
                 catch (Exception e) {
                     return val;
                }
             }
             else if(tempUnit.equalsIgnoreCase("GByte")){
                 
                 try{
                     val = Double.parseDouble(tempVal);
                     val = val*1024;
                     return val;
                 }
                 catch (Exception e) {
                     return val;
                }
             }
             else if(tempUnit.equalsIgnoreCase("KByte")){
                 
                 try{
                     val = Double.parseDouble(tempVal);
                     val = val/1024;
                     return val;
                 }
                 catch (Exception e) {
                     return val;
                }
             }
         }
         else{
             
             tempVal = cmdOutput;
             
             if(tempVal == null)
                return val;
                 
             tempVal = tempVal.trim();
             
             try{
                 val = Double.parseDouble(tempVal);
                 return val;
             }
             catch (Exception e) {
                 return val;
            }
         }
     }
     catch (Exception e) {
         
         String errStr = EgInstallInfo.getStackTraceAsString(e);
        logToErrorFile("Error", "getDoubleValue", errStr);
    }
     
     return val;
 }
    
}
