/*
 * Runs one combined guest script and serves each monitored command its own slice of that script's
 * output from a static cache shared by all instances. getOutputLines builds a guest key from
 * reporting name, VM name and IP address and locks a per-guest Vector. Under that lock it either
 * returns cached lines or calls execScriptCommand and setParseOutputs, then reads back through
 * getOutputForRealCommand. The script's output and error lists are split at the marker lines in
 * cmdOut, and each section is stored under the realCmd entry at the same index. A guest's cache is
 * refreshed once its randomized next-execution time passes or when a caller forces it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class VmgCombinedHelper {
    /**
     * Marker lines that open each section of the script output; entry i pairs with realCmd[i], so
     * both arrays must keep the same length and order.
     */
    public static String cmdOut[] = {"##-VmgSystemTest-##", "##-VmgGetCpu-##", "##-VmgDiskActivityTest-##", "##-VmgDiskActivityTest_DD-##", "##-VmgTcpTrafficTest-##", "##-VmgWinNetworkTrafficTest-##", "##-VmgUptimeTest-##", "##-VmgOsInfo-##", "##-VmgOSMemoryTest-##"};
    /**
     * Lower-case cache keys, matched against the key getRealCommand extracts from the lower-cased
     * command line.
     */
    public static String realCmd[] = {"vmgsystemtest", "vmggetcpu", "vmgdiskactivitytest", "vmgdiskactivitytest_dd", "vmgtcptraffictest", "vmgwinnetworktraffictest", "vmguptimetest", "eg_osinfo", "vmgosmemorytest.vbs"};
      
    /**
     * Guest key to a Hashtable mapping each realCmd key to its parsed standard-output lines;
     * written only by setParseOutputs.
     */
    private static Hashtable allOutMeasureHash = new Hashtable();
    /**
     * Same layout as allOutMeasureHash, built from the script's error lines.
     */
    private static Hashtable allErrMeasureHash = new Hashtable();
    private static Hashtable lastExecTimeHash = new Hashtable();
    /**
     * Guest key to the wall-clock millis after which the script runs again; a missing entry reads
     * as 0, so the first call for a guest always executes.
     */
    private static Hashtable nextExecTimeHash = new Hashtable();
    /**
     * Guest key to a Vector used only as that guest's lock, so runs for different guests do not
     * block each other.
     */
    private static Hashtable guestSynch = new Hashtable();
    /**
     * Global lock, taken only while a guest's lock Vector is created.
     */
    private static String gSynch = new String("gk");
    
    /**
     * Full remote command line; its last quoted segment selects the cache key and is also the part
     * replaced to form the script command.
     */
    private String realCommand = null;
    private String reportingName = null;
    private String vmName = null; 
    private String ipAddress = null;

    public void setCommand(String realCommand){
        this.realCommand = realCommand;
    }

    public String getCommand(){
        return realCommand;
    }

    public void setReportingName(String reportingName){
        this.reportingName = reportingName;
    }

    public String getReportingName(){
        return reportingName;
    }

    public void setVmName(String vmName){
        this.vmName = vmName;
    }

    public String getVmName(){
        return vmName;
    }

    public void setIpAddress(String ipAddress){
        this.ipAddress = ipAddress;
    }

    public String getIpAddress(){
        return ipAddress;
    }
    
    private void setPreviousExecTime(String key){
        long currTime = System.currentTimeMillis();
        lastExecTimeHash.put(key, new Long(currTime) );
    }
    
    private long getPreviousExecTime(String key){
        long refTime = 0;
        
        Long refTimeObj = (Long)lastExecTimeHash.get(key);
        if( refTimeObj != null ){
            refTime = refTimeObj.longValue();
        }
        
        return refTime;
    }
    
    /**
     * Schedules the next run one randomized cache period from now, using the period in
     * EgMainAgent.vmCombinedCachePeriod.
     */
    private void setNextExecTime(String key){
        long reqdCachePeriod = EgMainAgent.vmCombinedCachePeriod;
        
        long refTime = System.currentTimeMillis() + getNextPeriod(reqdCachePeriod);
        nextExecTimeHash.put(key, new Long(refTime) );
    }
    
    private long getNextExecTime(String key){
        long refTime = 0;
        
        Long refTimeObj = (Long)nextExecTimeHash.get(key);
        if( refTimeObj != null ){
           refTime = refTimeObj.longValue();
        } 
        
        return refTime;
    }
    
    /**
     * Spreads avgFreq over plus or minus ten percent. For 60000, min is 54000 and max is 66000. A
     * factor of 0.5 gives 60000, and the 0.1 floor from getRandom gives 55200, so the result never
     * falls below min plus a tenth of the span.
     */
    public long getNextPeriod(long avgFreq){
        double randPer = 0.1;
        double maxFreq = avgFreq*(1+randPer);
        double minFreq = avgFreq*(1-randPer);

        return (long)(minFreq + ((getRandom())*(maxFreq-minFreq)));
    }
    
    /**
     * Scales the last two digits of the current millis (0..99) to 0.0..0.99 and raises anything
     * under 0.1 to 0.1. Calls made in the same millisecond get the same value.
     */
    public static double getRandom() {
        double value = ((double)(System.currentTimeMillis() % 100)*.01);

        if( value < .1 ) return 0.1;
        
        return value;
    }
    
    /**
     * Returns standard-output lines then error lines for this instance's command, or an empty list
     * when either part is missing from the cache; executeNow skips the time check and always runs
     * the script.
     */
    public ArrayList getOutputLines( boolean executeNow ){
        ArrayList consolidatedOutPut = null;

        long currTime = System.currentTimeMillis();

	      // Null fields become the text null in the key, so the key stays stable.
	      String gName = reportingName + "#" + vmName + "#" + ipAddress; //identifies the guest
	      String localGName = new String( gName );

	      // Double-checked creation: the unlocked read covers the common case, and the re-read
	      // under gSynch stops two threads from installing different lock Vectors for one guest.
	      Vector guestList = (Vector) guestSynch.get(localGName);

	      if (guestList == null) {
	          synchronized (gSynch) { //synchronized on a common pad
	              guestList = (Vector)guestSynch.get(localGName);
  	            if (guestList == null) {
		              guestList = new Vector(); 
		              guestSynch.put(localGName, guestList);
	            }
	          }
	      }

        // Holding the guest lock across the check, the run and the read means callers that waited
        // see the new next-execution time and read the cache, unless executeNow is set or the run
        // did not set that time.
        synchronized(guestList){ //list vector is local protected by global lock object

    	       if( currTime < getNextExecTime( gName ) && !executeNow) {
               
    	           consolidatedOutPut = getOutputForRealCommand( gName );
            
    	       }else {
    	          	setParseOutputs( gName, execScriptCommand() );
                  consolidatedOutPut = getOutputForRealCommand( gName );
    	       }	
        }
        
        return consolidatedOutPut;
    } 
    
    /**
     * Picks the entries keyed by the quoted part of realCommand from both tables; the pair is
     * added only when both lists exist, so the result has two entries or none.
     */
    private ArrayList getOutputForRealCommand(String gName) {
        Hashtable outputLines = null;
        Hashtable errLines = null;
        ArrayList outputList = new ArrayList();
        
        if (allOutMeasureHash != null && allOutMeasureHash.containsKey(gName)) {
            outputLines = (Hashtable)allOutMeasureHash.get(gName);
        }
        if (allErrMeasureHash != null && allErrMeasureHash.containsKey(gName)) {
            errLines = (Hashtable)allErrMeasureHash.get(gName);
        }
        // Lower-casing lets commands written in any case match the lower-case realCmd keys.
        String realCmdExec = getRealCommand(realCommand.toLowerCase());
        
        ArrayList outLog = null;
        ArrayList errLog = null;
        
        if (outputLines != null) {
            outLog = (ArrayList)outputLines.get(realCmdExec);
        }
        if (errLines != null) {
            errLog = (ArrayList)errLines.get(realCmdExec);
        }
        
        if (outLog != null && errLog != null) {
            outputList.add(outLog);
            outputList.add(errLog);
        }
        return outputList;
    }
    
    /**
     * Splits one guest's raw script result into per-command lists and stores them in the two
     * static tables.
     */
    private void setParseOutputs(String gName, ArrayList consolidatedOutput) {
        Hashtable tempOutput = null;
        boolean flag = false; boolean flag1 = false;
        
        // A failed or short run removes the guest's cached entries; a list longer than two matches
        // neither this branch nor the next and leaves the cache unchanged.
        if (consolidatedOutput == null || consolidatedOutput.size() < 2) {
            if (allOutMeasureHash.containsKey(gName)) {
                allOutMeasureHash.remove(gName);
            }
            if (allErrMeasureHash.containsKey(gName)) {
                allErrMeasureHash.remove(gName);
            }
        }
            
        if (consolidatedOutput != null && consolidatedOutput.size() == 2 ) { //0 index - out lines & 1 index - err lines
            tempOutput = new Hashtable();
            ArrayList outputLines = (ArrayList)consolidatedOutput.get(0);
            ArrayList errLines = (ArrayList)consolidatedOutput.get(1);
                
            if (outputLines != null && outputLines.size() > 0) {
                int count = outputLines.size();
                // Failure phrases are searched for only when the output has fewer than ten lines.
                if (count < 10) {
                    for (int i = 0; i < count; i++) { //if the output is relavant to guest os failures
                        String line = (String) outputLines.get(i);
                        if (line.indexOf("Input Error: Can not find") >= 0 || line.indexOf("\\eg\\GuestPerformance.vbs") >= 0 || line.indexOf("Access is denied") >= 0 || line.indexOf("TimedOut") >= 0 || line.indexOf("The network path was not found") >= 0 || line.indexOf("Failed") >= 0) {
                            flag = true;
                            break;
                        }
                    }
                }
                          
                // indexOf finds the first line exactly equal to each marker, or -1 when that
                // section is absent.
                int[] outArrIndx = new int[cmdOut.length];                
                for (int i = 0; i < outArrIndx.length; i++) { //search for all the keywords
                    outArrIndx[i] = outputLines.indexOf(cmdOut[i]);
                }

                int realCmdCount = 0;
                for (int i = 0; i < outArrIndx.length; i++) { //search for each keyword
                    if (outArrIndx[i] >= 0) { //if exists
                        ArrayList currOutput = new ArrayList();
                        boolean flag2 = false;
                        int from = outArrIndx[i] + 1;
                        int to = count;
                        // A section runs from the line after its marker to the next line shaped
                        // like a marker, or to the end, dropping blank, Ok and EgDone lines and
                        // trimming the rest. For [##-VmgGetCpu-##, 12, Ok, ##-VmgUptimeTest-##,
                        // 300] the vmggetcpu entry is [12].
                        for (int j = from; j < to; j++) {
                            String line = (String) outputLines.get(j);
                            if (line.startsWith("##-") && line.endsWith("-##")) break;
                            line = getValidLine(line);
                            if (line == null) continue;
                            flag2 = true;
                            currOutput.add(line.trim());
                        }
                        tempOutput.put(realCmd[i], currOutput);
                    }
                    else {
                    	// A missing section normally gets an empty list; after a failure phrase it
                    	// gets the whole output, so the error text reaches each command.
                    	if( !flag )
                    		tempOutput.put(realCmd[i], new ArrayList());
                    	else
                    		tempOutput.put(realCmd[i], outputLines);
                    }
                }
                allOutMeasureHash.put(gName, tempOutput);
            } else {
                // Null or empty output clears the guest's standard-output entry, so
                // getOutputForRealCommand then returns an empty list.
                allOutMeasureHash.remove(gName);
            }
                
            tempOutput = new Hashtable();
            if (errLines != null && errLines.size() >= 0) {
                int count = errLines.size();
                // Same short-output failure scan, applied to the error lines.
                if (count < 10) {
                    flag1 = false;

                    for (int i = 0; i < count; i++) {
                        String line = (String) errLines.get(i);
                        if (line.indexOf("Input Error: Can not find") >= 0 ||  line.indexOf("\\eg\\GuestPerformance.vbs") >= 0 || line.indexOf("\\eg\\GuestPerformance.vbs") >= 0 || line.indexOf("Access is denied") >= 0 || line.indexOf("TimedOut") >= 0 || line.indexOf("The network path was not found") >= 0 || line.indexOf("Failed") >= 0) {
                            flag1 = true;
                            break;
                        }
                    }
                }
                          
                int[] arrIndx = new int[cmdOut.length];
                for (int i = 0; i < arrIndx.length; i++) {
                    arrIndx[i] = errLines.indexOf(cmdOut[i]);
                }

                for (int i = 0; i < arrIndx.length; i++) {
                    // After a failure phrase every command gets the full error list. Otherwise a
                    // found section is cut at the next marker with no trimming or filtering, and a
                    // missing section gets the full list.
                    if (flag1) tempOutput.put(realCmd[i], errLines);
                    else {
                        if (arrIndx[i] >= 0) {
                            ArrayList currOutput = new ArrayList();
                            int from = arrIndx[i] + 1;
                            int to = count;
                            for (int j = from; j < to; j++) {
                                String line = (String) errLines.get(j);
                                if (line != null) {
                                    if (line.startsWith("##-") && line.endsWith("-##")) break;
                                    currOutput.add(line);
                                }
                            }
                            tempOutput.put(realCmd[i], currOutput);
                        } else {
                            tempOutput.put(realCmd[i], errLines);
                        }
                    }
                }
                allErrMeasureHash.put(gName, tempOutput);
                // The next-execution time moves forward only when the error lines show no
                // authentication failure, so after such a failure the next call runs the script
                // again.
                if( isValidOutput( errLines ) )
                	setNextExecTime(gName);	
            }
        }
    }
    
    /**
     * Swaps the command's quoted part for the combined script, runs it and logs the duration;
     * returns the raw two-list result, or null when execution throws.
     */
    private ArrayList execScriptCommand(){
        ArrayList consolidatedOutput = null;
        String scriptCmd = null;
        try {
            scriptCmd = getScriptCommand(realCommand);            
            System.out.println("["+"VmgCombinedHelper"+"]" + " " + (new java.util.Date()) + " Going to execute for VM " +"[" + ipAddress +"]"+" ==> " + realCommand + "  scriptCmd "+ scriptCmd );
            
            EgUtilities egU = EgUtilities.createInstance();
            long startTime = System.currentTimeMillis();

            consolidatedOutput = egU.getExecOutputLines(scriptCmd);
            
            long timeSpent = (System.currentTimeMillis() - startTime) / 1000;

            System.out.println("["+"VmgCombinedHelper"+"]" + " " + (new java.util.Date()) + " Script execution takes for VM " +"[" + ipAddress +"]"+" "+ timeSpent+ " secs for " + scriptCmd);
            
            // Only logs a warning when the run took at least EgMainAgent.eGRemoteTimeout seconds;
            // the output is still returned and parsed.
            if( timeSpent >= EgMainAgent.eGRemoteTimeout)
                System.out.println( "["+"VmgCombinedHelper"+"]" + " " + (new java.util.Date()) + " Script Timedout for VM "+"[" +ipAddress+"]" +" "+timeSpent + " secs. But you have configured eGRemoteTimeOut is  "+ EgMainAgent.eGRemoteTimeout+" secs. So please increase eGRemoteTimeOut and Try!");

            System.out.println( "["+"VmgCombinedHelper"+"]" + " " + (new java.util.Date()) + " " + "After Exec Script Output for VM [" + ipAddress + "] is " +  consolidatedOutput);
            
            if (consolidatedOutput != null && consolidatedOutput.size() >= 2) {
                ArrayList outputLines = (ArrayList) consolidatedOutput.get(0);
                ArrayList errLines = (ArrayList) consolidatedOutput.get(1);

                // Both lists empty marks the guest as failed. The IP goes into
                // Command.failedTargets with the current time on every such run, and into
                // copyFailedTargets only the first time.
                if ((outputLines != null && outputLines.size() == 0) && (errLines != null && errLines.size() == 0)) {
                    System.out.println("["+"VmgCombinedHelper"+"]" + " " + (new java.util.Date()) + " " + "Adding to failedTargets to this VM ["+ipAddress+"]");
                    Command.failedTargets.put(ipAddress, new Long(System.currentTimeMillis()));
                    if (!Command.copyFailedTargets.containsKey(ipAddress)) {

                        System.out.println("[" + "VmgCombinedHelper" + "]" + " " + new java.util.Date() + " " + "Adding to copyFailedTargets to this VM [" + ipAddress + "]");
                        Command.copyFailedTargets.put(ipAddress, new Long(System.currentTimeMillis()));
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return consolidatedOutput;
    }
    
    /**
     * Returns false when one of the listed logon or access-denied phrases is found before the scan
     * stops, and true otherwise, including for null or empty lists. The scan returns true at the
     * first non-null, non-matching line at index 3 or later, so only the first few lines are
     * checked.
     */
    private boolean isValidOutput(  ArrayList outputLines ){
    	boolean isValidOutput = true;
        String output = null;
    	if( outputLines != null && outputLines.size() >= 0 ){
            int count = outputLines.size();
    		for( int i=0; i<count; i++ ){
                output = (String) outputLines.get( i );
    			if( output != null ){
    				if (   output.indexOf( "NT_STATUS_LOGON_FAILURE" ) > 0 || output.indexOf( "Access denied" ) >= 0 || output.indexOf( "Access is denied" ) >= 0 || output.indexOf( "NT_STATUS_ACCESS_DENIED" ) >= 0 || 
                            output.indexOf( "Logon failure: unknown user name or bad password" ) >= 0 || output.indexOf( "Authentication failed" ) >= 0 )
    					return false;  
    				else if( i > 2 )
    					return isValidOutput;
                }
    		}
    	}
    	return isValidOutput;
    }
    
    /**
     * Takes the text between the last two double quotes and, if it contains ..\eg\, keeps what
     * follows its last occurrence (6 is that prefix's length). A command ending in "cscript
     * ..\eg\eg_osinfo" yields eg_osinfo; without two quotes the whole string is returned.
     */
    private String getRealCommand(String scriptCmd) {
        int retVal = -1;
        int qutIndx0 = scriptCmd.lastIndexOf("\"");
        if (qutIndx0 < 0) return scriptCmd;
        int qutIndx1 = scriptCmd.substring(0, qutIndx0).lastIndexOf("\"");
        if (qutIndx1 < 0) return scriptCmd;

        String retCmd = scriptCmd.substring(qutIndx1 + 1, qutIndx0);

        int retIndx = retCmd.lastIndexOf("..\\eg\\");
        if (retIndx < 0) return retCmd;
        return retCmd.substring(retIndx + 6);
    }

    /**
     * Keeps everything before the last quoted segment and appends a quoted cscript call to
     * GuestPerformance.vbs, so every command for a guest runs the same combined script. For ...
     * /T:60 "netstat /s" the result ends in /T:60 "cscript.exe ..\eg\GuestPerformance.vbs
     * //Nologo"; with fewer than two quotes the command is returned unchanged.
     */
    private String getScriptCommand(String realCommand) {
        int quatIndx0 = realCommand.lastIndexOf("\"");
        if (quatIndx0 < 0) return realCommand;
        String str = realCommand.substring(0, quatIndx0);
        int quatIndx1 = str.lastIndexOf("\"");
        if (quatIndx1 < 0) return realCommand;
        str = str.substring(0, quatIndx1);
        str += "\"cscript.exe ..\\eg\\GuestPerformance.vbs //Nologo\"";
        return str;
    }
    
    /**
     * Returns the trimmed line, or null for null and blank lines and for lines starting with Ok or
     * EgDone, which the section parser then skips.
     */
    private String getValidLine(String line) {
        if (line == null) return null;
        line = line.trim();
        if (line.length() == 0) return null;
        if (line.startsWith("Ok") || line.startsWith("EgDone")) {
            line = null;
        }
        return line;
    }
   
    /**
     * Sample driver: sets up one guest and runs two commands with executeNow true, so each call
     * executes the combined script instead of reading the cache.
     */
    public static void main(String[] args){
        VmgCombinedHelper vssHelper = new VmgCombinedHelper();
        vssHelper.setReportingName("sample");
        vssHelper.setVmName("samplevm");
        vssHelper.setIpAddress("192.168.8.75");        
        vssHelper.setCommand("C:\\eGurkha\\bin\\eGRemote \\\\192.168.8.75 /user:exampledomain\\sampleuser /pwd:<password> /R /T:60 \"cscript ..\\eg\\eg_diskspace.vbs\"");
        ArrayList a1 = vssHelper.getOutputLines(true);
        System.out.println("a1 "+a1);
        System.out.println("================================================================");
        vssHelper.setCommand("C:\\eGurkha\\bin\\eGRemote \\\\192.168.8.75 /user:exampledomain\\sampleuser /pwd:<password> /R /T:60 \"netstat /s\"");

        ArrayList a2 = vssHelper.getOutputLines(true);
        System.out.println("a2 "+a2);
    }
}
