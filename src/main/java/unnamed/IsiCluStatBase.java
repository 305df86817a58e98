/*
 * Runs a statistics command on the target over SSH or rexec, splits its text output into four
 * lists and publishes them in a static table keyed by reporting name; the subclass tests read
 * their rows from there. All instances with the same reporting name share one lock object, one
 * last-run time and one result table, so a single command run serves every test using that name.
 * The constructor must run first: it registers the lock and the starting time and queries the
 * version string that picks the command. collectMeasures parses the output, getCmdOutput chooses
 * the transport, and a pass that throws leaves the earlier table in place.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IsiCluStatBase extends GenericTest
{

    /**
     * Maps each reporting name to a table with the keys "CPU Util", "fileSystem Stat", "Network
     * Throughput" and "Disk IOPS", each holding a list of token strings.
     */
    protected static Hashtable totalHash = new Hashtable();
    /**
     * Maps each reporting name to the time, in milliseconds, of its last collection; shared by all
     * instances.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    private static String gSync  = new String("gSync");
    /**
     * Maps each reporting name to the lock object for that name. Creation is guarded by gSync, so
     * two instances constructed at once get the same object.
     */
    private static Hashtable syncHash = new Hashtable();
    private String sync = new String("Isilon_Cluster");
    private long   lastTime = 0 ;
    private  boolean isSudo = false ;
    String oneFSVersion = "" ;

    public IsiCluStatBase(String[] args){
         super(args) ;
         String  sudoMode = getValueForParam("use_sudo");
         // A use_sudo value of "true" or "yes", in any case, prefixes each command with sudo.
         if((sudoMode != null) && (sudoMode.equalsIgnoreCase("true") ||sudoMode.equalsIgnoreCase("yes")))
	    isSudo = true ;
         else 
            isSudo = false ;
         needAgentlessDD = true;
         synchronized (gSync) {
              // Only the first instance for a name creates its lock and records a last time of 0,
              // which makes the first collectMetrics call run at once. The lock is a fresh String,
              // so its monitor is not shared with other code holding an equal string.
              if (((String) syncHash.get(reportingName)) == null) {
                 String reportingStr =  new String(reportingName);
                 syncHash.put(reportingName, reportingStr);
                 setLastExectionTime();
             }
             sync = (String) syncHash.get(reportingName);
        }
        if(isSudo)
           oneFSVersion = getOneFSVersion("sudo isi version");
        else
           oneFSVersion = getOneFSVersion("isi version");
    }

    private void setLastExectionTime(){
        lastTimeHash.put(reportingName, new Long(lastTime));
    }

    private void getLastExectionTime(){
        // Unboxes without a null check; the entry the constructor makes for this name ensures one
        // is present.
        lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
    }

    // Tests sharing a reporting name run the command at most once per measure period
    public void collectMetrics() {
         synchronized (sync) {
             getLastExectionTime();
             long now = System.currentTimeMillis();
             long diff = now - lastTime;
             // diff is in milliseconds, and a call counts as due once 90% of the period has
             // passed. With a measurePeriod of 300000 the threshold is 270000, so a second test
             // calling ten seconds after the first sees a smaller diff and reads the table already
             // built.
             long top = (long) (0.9 * measurePeriod);
             int seconds = 0;
             boolean collectMetrics = false;

             if (diff >= top) {
                 collectMetrics = true;
                 // The time is stamped before collecting, under the lock, and again afterwards, so
                 // the next window counts from when collection finished.
                 lastTime  = now;
                 setLastExectionTime();
              }
             if (collectMetrics) {
                collectMeasures();

                lastTime = System.currentTimeMillis();
                setLastExectionTime();

            }
          }
    }

     public void collectMeasures(){
         try{
              String cmdStr = "";
              if(isSudo){
                 // Versions starting with v7 or v8 get the same pstat command; for any other
                 // version string cmdStr stays empty.
                 if(oneFSVersion.startsWith("v7"))
                    cmdStr = "sudo isi statistics pstat" ;
                 else if(oneFSVersion.startsWith("v8"))
                    cmdStr = "sudo isi statistics pstat" ;
              }else{
                  if(oneFSVersion.startsWith("v7"))
                    cmdStr = "isi statistics pstat" ;
                 else if(oneFSVersion.startsWith("v8"))
                    cmdStr = "isi statistics pstat" ;
              }

             ArrayList outputlines = getCmdOutput(cmdStr);
             if(outputlines != null){
                 ArrayList cpuUtil       = new ArrayList() ;
                 ArrayList fileSystemStat= new ArrayList() ;
                 ArrayList networkThp    = new ArrayList() ;
                 ArrayList diskIOPS      = new ArrayList() ;
                 ArrayList cpuUtilLines      = new ArrayList() ;
                 ArrayList networThpLines    = new ArrayList() ;
		 Hashtable totalTable             = new Hashtable() ;
                 // A line containing "CPU" sends the next three lines to the CPU rows; otherwise a
                 // line containing "Network Input" sends the next three to the network rows. A
                 // header in the last three lines makes get(i+k) throw, which abandons this pass
                 // so totalHash keeps its previous table.
                 for(int i=0;i<outputlines.size();i++){
		         String output = (String)outputlines.get(i) ;
                         if((output != null) &&(output.trim().length() > 0)){
                             if(output.indexOf("CPU") >-1){
                                cpuUtilLines.add(outputlines.get(i+1)) ;
                                cpuUtilLines.add(outputlines.get(i+2)) ;
                                cpuUtilLines.add(outputlines.get(i+3)) ;
                             }
                             else if(output.indexOf("Network Input") > -1 ){
                                  networThpLines.add(outputlines.get(i+1)) ;
                                  networThpLines.add(outputlines.get(i+2)) ;
                                  networThpLines.add(outputlines.get(i+3)) ;
                             }
                         }
                 }

        	 for(int i=0;i<cpuUtilLines.size();i++){
                    String name = "" ;
                    String usr  = "" ;
                    String sys  = "" ;
                    String idl  = "" ;
                    String str  = "" ;
                    String output = (String) cpuUtilLines.get(i) ;
                    // Only the text after the first colon is tokenized, which drops any label.
                    if(output.indexOf(":") > -1 )
                       output = output.substring(output.indexOf(":")+1,output.length()) ;

                    StringTokenizer st = new StringTokenizer(output) ;
                    // Tokens are read five at a time: the name and the usage, with its '%'
                    // stripped, go to the CPU list, and the other three go to the file system
                    // list. A line whose token count is not a multiple of five throws
                    // NoSuchElementException and ends the pass.
                    while(st.hasMoreTokens()){ 
                         name = st.nextToken() ;
                         usr  = st.nextToken() ;
                         usr = removePercent(usr) ;
                         sys  = st.nextToken();
                         idl  = st.nextToken();
                         str  = st.nextToken();

                         cpuUtil.add(name) ;
                         cpuUtil.add(usr) ;
                         fileSystemStat.add(sys) ;
                         fileSystemStat.add(idl) ;
                         fileSystemStat.add(str) ;
                    }
                 }
                 for(int i=0;i<networThpLines.size();i++){
                     String nwIn        = "" ;
                     String nwOut       = "" ;
                     String nwErrorIn   = "" ;
                     String nwInOut     = "" ;
                     String disk_Read   = "" ;
                     String disk_Write  = "" ;
                     String disk_NetIO   = "" ;
                     String output = (String) networThpLines.get(i) ;
                     if(output.indexOf(":") > -1 )
                        output = output.substring(output.indexOf(":")+1,output.length()) ;

                     StringTokenizer st = new StringTokenizer(output) ;
                     // Seven tokens per group: the first four go to the network list and the last
                     // three to the disk list. Three lines therefore give 12 and 9 entries, the
                     // group sizes the subclasses step by.
                     while(st.hasMoreTokens()){
                          nwIn         = st.nextToken() ;
                          nwOut        = st.nextToken() ;
                          nwErrorIn    = st.nextToken() ;
                          nwInOut      = st.nextToken() ;
                          disk_Read    = st.nextToken() ;
                          disk_Write   = st.nextToken() ;
                          disk_NetIO   = st.nextToken() ;
                          networkThp.add(nwIn) ;
                          networkThp.add(nwOut) ;
                          networkThp.add(nwErrorIn) ;
                          networkThp.add(nwInOut) ;
                          diskIOPS.add(disk_Read) ;
                          diskIOPS.add(disk_Write) ;
                          diskIOPS.add(disk_NetIO) ;
                     }
                 }
                  
	  	 totalTable.put("CPU Util", cpuUtil) ;
		 totalTable.put("fileSystem Stat",fileSystemStat) ;
                 totalTable.put("Network Throughput",networkThp) ;
                 totalTable.put("Disk IOPS",diskIOPS) ;
                 // The table for this name is replaced only after every line has parsed.
                 totalHash.put(reportingName,totalTable);
             }
         }catch(Exception ex){
             System.out.println(entity+" Exception occured with IsiCluStatBase");
         ex.printStackTrace();}
    }

    private String getOneFSVersion(String cmd){
       String res = "" ;
       try{    
           ArrayList outputlines = getCmdOutput(cmd); 
           if(outputlines != null){
              // Only the first output line is searched; the token after "OneFs", matched ignoring
              // case, is the version. A null output gives "v7", and so does any exception,
              // including one from an empty list or from "OneFs" as the last token.
              String output = (String)outputlines.get(0);
              StringTokenizer st = new StringTokenizer(output," ") ;
              String tmp = "" ;
              while(st.hasMoreTokens()){
                  tmp = st.nextToken() ; 
                  if(tmp.equalsIgnoreCase("OneFs"))
                     res = st.nextToken();
              }
	   }else{
               res = "v7"; 
           }    
        }catch(Exception e){
            logToErrorFile("Exception ","IsiNodeBase Exception occured in getOneFSVersion method for", targetHost);
            res = "v7"; 
        }           
       return res ;
    }

    private ArrayList getCmdOutput(String cmdStr){

        ArrayList cmdOutputArrayList = new ArrayList();
        try
        {
            String agtType = "";
            System.out.println("Reporting Name:" + reportingName + " " + entity +" Sudo Mode :"+isSudo+ " Command for execution :"+cmdStr);
            // Null here means no host is set; collectMeasures then skips parsing and
            // getOneFSVersion falls back to "v7".
            if(targetHost == null || targetHost.equals("")){
                return null ;
            }

            if(isSSH || isRexec){
                if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")){
                    errorMsg = "IsiNodeDskBase  is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
                    logToErrorFile("ERROR",entity,errorMsg);
                }
                // An alos of "linux" selects ssh and "rexec" selects rexec.
                if (alos.equalsIgnoreCase("linux"))
                    agtType = "ssh";
                else if(alos.equalsIgnoreCase("rexec"))
                    agtType = "rexec";
            }
            // Only ssh or rexec runs anything; otherwise the empty
            // list is returned.
            if (agtType.equalsIgnoreCase("ssh")){
                // With the Java client, element 0 of the result holds output lines and element 1
                // holds error lines. Error lines are logged, but the output is still returned. A
                // null result falls back to EgSSHUtil.
                if(EgMainAgent.bUseJavaSshForRemoteAgent){
                    EgJavaSSH  jSsh = new EgJavaSSH(targetHost,sshPort, aluser,alpassword,timeout) ;
                    ArrayList jSSHResultsArrayList=  jSsh.executeCommand(cmdStr) ;
                    ArrayList jSSHErrorArrayList = new ArrayList();
                    if(jSSHResultsArrayList != null){
                        cmdOutputArrayList = (ArrayList)jSSHResultsArrayList.get(0);
                        jSSHErrorArrayList = (ArrayList) jSSHResultsArrayList.get(1);
                        if ((jSSHErrorArrayList != null) && (jSSHErrorArrayList.size()> 0)){
                            logToErrorFile("ERROR :",reportingName,"Error Message :"+ jSSHErrorArrayList) ;
                            System.out.println("Result Message  :"+ cmdOutputArrayList+"      Error Message  :"+ jSSHErrorArrayList) ;
                        }
                    }else{
                        cmdOutputArrayList =EgSSHUtil.getExecResults(targetHost, sshPort, aluser, alpassword, cmdStr);
                        if (cmdOutputArrayList != null)
                            System.out.println(entity +" cmdOutputArrayList "+ cmdOutputArrayList);
                    }
                }else{
                    cmdOutputArrayList =EgSSHUtil.getExecResults(targetHost, sshPort, aluser, alpassword, cmdStr);
                }
            }else if(agtType.equalsIgnoreCase("rexec")){
                // The rexec call is given sshPort as its port.
                cmdOutputArrayList =EgRexecUtil.getExecResults(targetHost, sshPort, aluser, alpassword, cmdStr);
            }
        }catch(Exception e){
            // On failure the list built so far, empty unless a call assigned it, is returned
            // rather than null.
            logToErrorFile("Exception ","IsiNodeBase Exception occured in getCmdOutput method for", targetHost);
        }

        return cmdOutputArrayList ;
    }

    /**
     * Returns the text before the first '%', e.g. "45%" gives "45". Text without '%' is returned
     * as it is, and null gives an empty string.
     */
    private String removePercent(String str){
        String res = "" ;
        try{
            if(str!= null){
                if(str.indexOf("%") > -1)
                   res = str.substring(0,str.indexOf("%")) ;
                else
                   res = str ;
            }
        }catch(Exception ex){
           logToErrorFile("Exception :","IsiNodeBase Exception occured in removePercent() for", targetHost);
        }
      return res ;
   }
}
