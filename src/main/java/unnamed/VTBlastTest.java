/*
 * Collects per-session display-protocol statistics on a Windows host, reading performance counters
 * either locally or remotely through perfmon, and reports one measure row per session name. Each
 * computeMeasures cycle first calls getBlastSessionOutput. That method runs
 * setClientNameWithUserName to map counter instance ids to session names, reads the protocol
 * counter objects, and turns cumulative counters into rates against the previous cycle's tables.
 * SessionIDMappingHash then links each session name to its normalized session ids. Those ids
 * select matching terminal-session counters and the processes whose CPU and memory
 * getMemCpuForUser sums. Several fields carry state between cycles: the latched counter object,
 * the previous tables, prevBandWidth and firstTime, so the first cycle on the object3 layout only
 * records baselines and reports nothing.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class for VMWare Horizon Blast Protocol statistics
 */

public class VTBlastTest extends GenericTest
{
    /**
     * Number of bytes in a megabyte, 1024 × 1024.
     */
    private static double bToMb = 1048576.0;
    /**
     * Processor count used in computeMeasures to turn the per-user CPU sum into a share capped at
     * 100; for example, 12.5 on a 4-processor host gives 50.
     */
    public int numberOfProcessors = EgMainAgent.numProcessors;

    /**
     * Counts setClientNameWithUserName calls on the remote path. The check for the helper
     * executable on the remote host runs only while this is 0, and the count returns to 0 once it
     * reaches a threshold from getRandom(maxTsClientCheckCt).
     */
    private int tsClientCheckCt = 0;
    /**
     * Base of that recheck interval; getRandom spreads 12 linearly between 6 and 18.
     */
    private static int maxTsClientCheckCt = 12;
    /**
     * Remote command runner, created lazily by setClientNameWithUserName on the agentless path and
     * reused by getTermProcs, so getTermProcs relies on that call having run earlier in the same
     * cycle.
     */
    XCmdGeneric xcmdG = null;

    /**
     * Counter object chosen at discovery. While it is set, later cycles rediscover instances of
     * this object only. It goes back to null when no instances are found, so the next cycle
     * searches object1 and then object3 again.
     */
    private String object=null;
    /**
     * Counter names read from the latched object: counters1 or counters2 when object1 was chosen,
     * counters3 when object3 was chosen.
     */
    private String []counters=null;

    /**
     * users, pids and sessions are parallel vectors filled by EgTermProcs or getTermProcs, so
     * entry i of each describes the same process. computeMeasures ends the cycle when users and
     * pids differ in size.
     */
    public Vector users = new Vector();
    public Vector pids = new Vector();
    public Vector sessions = new Vector();
     /**
      * Maps a process id to the 11-slot Object array built by getProcessInfo; getMemCpuForUser
      * looks processes up here by pid.
      */
     public Hashtable pinfo = new Hashtable();
     /**
      * Maps a session name to the list of per-process description strings that getMemCpuForUser
      * builds, ordered by CPU or by text.
      */
     public Hashtable userDD =  new Hashtable();
     /**
      * Pid map taken from CpuUtil.getPidMap during getProcessInfo.
      */
     public Hashtable apppidMap = new Hashtable();
     /**
      * Maps the first field of each accepted helper output line to its second field and is rebuilt
      * by setClientNameWithUserName. SessionIDMappingHash reads it to collect the ids of each
      * session name, and EgTermProcs is given it on the local path.
      */
     public Hashtable userSessIDMap = new Hashtable();
     /**
      * Maps the first field of each accepted helper output line to its lowercased third field.
      * getCounterValues uses it to turn a counter instance id into the session name that keys
      * every result table.
      */
     private Hashtable sessionNameHash = new Hashtable();
     /**
      * Per-object tables from the previous cycle, keyed by session name, that serve as
      * getDiffValue baselines: previous_table3 holds object3 values, and previous_table4 to
      * previous_table14 hold object4 to object14.
      */
     private Hashtable previous_table3= new Hashtable();
     private Hashtable previous_table4= new Hashtable();
     private Hashtable previous_table5= new Hashtable();
     private Hashtable previous_table6= new Hashtable();
     private Hashtable previous_table7= new Hashtable();
     private Hashtable previous_table8= new Hashtable();
     private Hashtable previous_table9= new Hashtable();
     private Hashtable previous_table10= new Hashtable();
     private Hashtable previous_table11= new Hashtable();
     private Hashtable previous_table12= new Hashtable();
     private Hashtable previous_table13= new Hashtable();
     private Hashtable previous_table14= new Hashtable();
     /**
      * Terminal session counter object read on the remote perfmon path by
      * getTerminalServiceSession.
      */
     private static  String s_termSrvSessObject= "Terminal Services Session";
    /**
     * First object tried at discovery. It is read with counters1 or counters2 and handled by the
     * four-value branch of getBlastSessionOutput.
     */
    private static final String               object1 = "VMware Blast";
    /**
     * Tried only when object1 has no instances. Choosing it sets newversion and brings in the
     * per-feature objects object4 to object14.
     */
    private static final String               object3 =  "VMware Blast Session Counters";
    /**
     * object4 to object14 are each read with a two-value counter list, except object8, which has
     * six. Their values join the object3 row for the same session name.
     */
    private static final String               object4 =  "VMware Blast Audio Counters";
    private static final String               object5 =  "VMware Blast CDR Counters";                
    private static final String               object6 =  "VMware Blast Clipboard Counters";                
    private static final String               object7 =  "VMware Blast HTML5 MMR Counters";                
    private static final String               object8 =  "VMware Blast Imaging Counters";                
    private static final String               object9 =  "VMware Blast RTAV Counters";                
    private static final String               object10=  "VMware Blast Serial Port and Scanner Counters";                
    private static final String               object11=  "VMware Blast Skype for Business Control Counters";                
    private static final String               object12=  "VMware Blast Thin-Print Counters";                
    private static final String               object13=  "VMware Blast USB Counters";                
    private static final String               object14=  "VMware Blast Windows Media MMR Counters";                
    /**
     * Becomes true once object3 is chosen and is never set back in this code, so it keeps
     * selecting the 32-value delta branch of getBlastSessionOutput.
     */
    private boolean newversion=false;
    /**
     * Order matters because computeMeasures reads values by position: slots 0 and 2 are summed as
     * bytes divided by 1024, and slots 1 and 3 are summed as read.
     */
    private static String []s_a_termSrvSessCtrs={"Input Bytes","Input Errors","Output Bytes","Output Errors" };

    /**
     * Tried first; if getCounterValue returns null for these names, counters2 is tried on the same
     * instances.
     */
    private static final String               counters1[] =
    {   
        "VNC estimated bandwidth", "VNC estimated fps", "VNC estimated rtt", "VNC estimated throughput"
    };
    private static final String               counters2[] =
    {   
        "Estimated bandwidth", "Estimated fps", "Estimated rtt", "Estimated throughput"
    };
     /**
      * After merging, positions 3 and 5 are turned into rates by getDiffValue; positions 0, 1, 2
      * and 4 are passed on as read.
      */
     private static final String               counters3[] =
    {   
        "Estimated Bandwidth (Uplink)", "Jitter (Uplink)", "Packet Loss (Uplink)", "Received Bytes", "RTT (Uplink)", "Transmitted Bytes"
    };
    /**
     * Two cumulative counters, both turned into rates by getDiffValue against the previous cycle's
     * table.
     */
    private static final String               counters4[] =
    {   
        "Received Bytes", "Transmitted Bytes"
    };

    private static final String               counters5[] =
    {   
        "Received Bytes", "Transmitted Bytes"
    };
    private static final String               counters6[] =
    {   
        "Received Bytes", "Transmitted Bytes"
    };
    private static final String               counters7[] =
    {   
        "Received Bytes", "Transmitted Bytes"
    };
    /**
     * Positions 0 to 3 are passed on as read; positions 4 and 5 are turned into rates.
     */
    private static final String               counters8[] =
    {   
        "Dirty frames per second","FBC Rate","Frames per second","Poll Rate","Received Bytes", "Transmitted Bytes"
    };
    private static final String               counters9[] =
    {   
        "Received Bytes", "Transmitted Bytes"
    };
    private static final String               counters10[] =
    {   
        "Received Bytes", "Transmitted Bytes"
    };
    private static final String               counters11[] =
    {   
        "Received Bytes", "Transmitted Bytes"
    };
    private static final String               counters12[] =
    {   
        "Received Bytes", "Transmitted Bytes"
    };
    private static final String               counters13[] =
    {   
        "Received Bytes", "Transmitted Bytes"
    };
    private static final String               counters14[] =
    {   
        "Received Bytes", "Transmitted Bytes"
    };
   
    /**
     * Reader for object1 or object3. stopTest stops it and sets it to null so the next cycle
     * creates a new one.
     */
    private EgJNIUtil         egPerfUtil  = null;
    /**
     * One reader per per-feature object. Each is created lazily and dropped by the matching
     * stopTestN whenever its read returns null.
     */
    private EgJNIUtil egPerfUtil4=null;
     private EgJNIUtil egPerfUtil5=null;
     private EgJNIUtil egPerfUtil6=null;
    private EgJNIUtil egPerfUtil7=null;
    private EgJNIUtil egPerfUtil8=null;
    private EgJNIUtil egPerfUtil9=null;
    private EgJNIUtil egPerfUtil10=null;
    private EgJNIUtil egPerfUtil11=null;
    private EgJNIUtil egPerfUtil12=null;
    private EgJNIUtil egPerfUtil13=null;
    private EgJNIUtil egPerfUtil14=null;
    /**
     * Maps a session name to how many counter instances getCounterValues merged into it. The
     * object1 branch divides its values by this count.
     */
    Hashtable sessionCountTable=new Hashtable();
        private Hashtable timeHash=new Hashtable();
        /**
         * Maps a counter instance id to its session name. getCounterValues fills it, and
         * getBlastSessionOutput empties it at the start of each cycle. It drives
         * SessionIDMappingHash and filters the rows getTermProcs accepts.
         */
        private Hashtable blastSessIds=new Hashtable();
        /**
         * True until the first object3-layout read, which only stores baselines and returns an
         * empty table.
         */
        private boolean firstTime=true;
        /**
         * Reader for the remote terminal session counters, kept across cycles and dropped by
         * stopTermSessTest.
         */
        private EgJNIUtil egTermPerf=null;
      /**
       * Gates most of the console traces in this class.
       */
      private boolean debugOn=true;
      /**
       * Maps a session name to its normalized session ids; SessionIDMappingHash rebuilds it every
       * cycle.
       */
      private Hashtable idMap=null;
      /**
       * Maps a session name to the last raw value of the first object1 counter, so the change
       * between cycles can be reported.
       */
      private Hashtable prevBandWidth=new Hashtable();
    /**
     * Replaces the per-cycle process and session collections. The previous tables, prevBandWidth
     * and sessionCountTable are left alone, so deltas still have their baselines afterwards.
     */
    public void freeTest()
    {
        users = new Vector();
        pids = new Vector();
        sessions =  new Vector();
        pinfo =  new Hashtable();
        userDD =  new Hashtable();
        sessionNameHash =  new Hashtable();
        apppidMap =  new Hashtable();
    } 
    /**
     * Passes args to GenericTest, then registers the inherited measureCount and sets the inherited
     * isNewDynamicInfoTest flag.
     */
    public VTBlastTest( String[] args )
    {
        super( args );
        setMeasureCount(measureCount);
           isNewDynamicInfoTest=true;
    }
    /**
     * Builds a table from session name to a list of session ids. For each instance id in
     * blastSessIds it takes the session name, fetches the id's entry from userSessIDMap, replaces
     * the first '#' (when not at position 0) with a space, and lowercases the result. Example:
     * blastSessIds {a→s1, b→s1} with userSessIDMap {a→'X#2', b→'X#5'} gives {s1→['x 2','x 5']}. An
     * exception ends the scan and returns what was built.
     */
    private Hashtable SessionIDMappingHash(){
        Hashtable ht=new Hashtable();
        try{
             if(debugOn){
                 System.out.println("["+entity + "] blast session ids --->"+ blastSessIds);
                 System.out.println("["+entity + "] userSessIDMap ->"+ userSessIDMap);
             }
            // An empty blastSessIds, as after a failed counter read, yields an empty table, and
            // computeMeasures then reports 0 sessions for every name.
            if(blastSessIds!=null && blastSessIds.size()>0){
            Enumeration enu=blastSessIds.keys();
            while(enu.hasMoreElements()){
                 String key=(String)enu.nextElement();
                 if(key==null || key.length()==0)continue;
                 key=key.trim();
                 // mykey is the session name and keys the result; ids whose session name is empty
                 // are skipped.
                 String mykey=(String)blastSessIds.get(key);
                  if(mykey==null || mykey.length()==0)continue;
                  mykey=mykey.trim();
                   // Only ids that the helper output listed in this cycle contribute.
                   if(userSessIDMap==null||!userSessIDMap.containsKey(key))continue;
                   String blastSessionID=(String)userSessIDMap.get(key);
                   if(blastSessionID==null || blastSessionID.length()==0)continue;
                   blastSessionID = blastSessionID.trim();
                   int hashIdx = blastSessionID.indexOf("#");
                   String adSessionName = "";
                   // Requiring indexOf > 0 leaves a '#' at position 0 untouched; only the first
                   // '#' is replaced, so 'A#1#2' becomes 'a 1#2'.
                   if(hashIdx > 0)
                   {
                      blastSessionID  = blastSessionID.substring(0, hashIdx) +  " " +  blastSessionID.substring(hashIdx+1);
                   }  
                   // Lowercased because getMemCpuForUser lowercases process session names before
                   // comparing them with these ids.
                   blastSessionID=blastSessionID.toLowerCase();
                   String newList=null;
                   // A further id for a session name already present is appended to the existing
                   // list, so one name can collect several ids.
                   if(ht!=null && ht.containsKey(mykey)){
                        ArrayList al=(ArrayList)ht.get(mykey);
                        if(al==null)al=new ArrayList();
                        al.add(blastSessionID);
                        ht.put(mykey,al);
                        continue;
                   }
                   ArrayList al=new ArrayList();
                   al.add(blastSessionID);
                   ht.put(mykey,al);
            }
            }
        }catch(Exception ex){
            // Failures are printed to the console and the partial table is still returned below.
            ex.printStackTrace();
          
        }
        
        if(debugOn){
            System.out.println("["+ entity + "] total id mapping hash ---->"+ ht);
        }
        return ht;
    }

    /**
     * Runs one cycle: gather per-session protocol values, link session names to session ids,
     * collect process data, then emit one row per session name through addNewMeasure. With
     * sessions found, the row holds: 0 session count, 1–7 per-user process sums, 8 CPU share, 9–12
     * terminal input/output figures, 13–16 the first four protocol values, and, when measureCount
     * exceeds 17, 32 more protocol values at 17–48. An exception is printed and ends the cycle,
     * keeping the rows already added.
     */
    public void computeMeasures( Hashtable htblMeasures )
    {
        String[] sa=null;
        // The per-cycle collections are replaced here so data from the previous cycle's process
        // scan is not reused.
        users = new Vector();
        pids = new Vector();
        pinfo =  new Hashtable();
        sessions =  new Vector();
        ArrayList al=null;
          userDD =  new Hashtable();
        userSessIDMap = new Hashtable();
        idMap = new Hashtable();
         apppidMap = new Hashtable();
        // These start at -5, the value this class reports when a figure could not be read; they
        // become 0 only when terminal counters exist for a session's ids.
        double inputBytes=-5;
            double inputErrors=-5;
            double outputBytes=-5;
            double outputErrors=-5;
        try{
            // Must run first, because it rebuilds sessionNameHash, userSessIDMap and blastSessIds,
            // which every later step reads.
            Hashtable hash=getBlastSessionOutput();
            if(debugOn){
                 System.out.println("["+entity + "] blast session outputs ->"+ hash);
                 System.out.println("["+entity + "] blast session ids ->"+ blastSessIds);
            }
           // No rows at all this cycle when no session values were produced. That includes the
           // first object3-layout cycle, which only stores baselines.
           if(hash==null || hash.size()==0 ||blastSessIds==null || blastSessIds.size()==0)return;
          // Terminal counters keyed by instance name, each a list whose positions follow
          // s_a_termSrvSessCtrs.
          Hashtable termSessions=getTerminalServiceSession();
          if(debugOn){
              System.out.println("["+ entity + "] terminal service session output -->" + termSessions);
          }
           // Needs the blastSessIds and userSessIDMap from this cycle's getBlastSessionOutput;
           // calling it earlier would pair names with stale ids.
           idMap=SessionIDMappingHash();
            if(debugOn){
                System.out.println("["+entity + "] total ip mapping idMap ->"+ idMap);
            }
           
           if(!meAgentless)
           {
               // Local path: EgTermProcs is given userSessIDMap and supplies the parallel users,
               // pids and sessions vectors.
               EgTermProcs tp=new EgTermProcs();
               tp.setSessID(userSessIDMap);
                tp.execute();
                users = tp.getUsers();
                pids = tp.getPids();
                sessions=tp.getSessions();
                // Without exactly one pid per user entry the rows cannot be built, so the cycle
                // ends with no rows.
                if( users == null || pids == null ||
                              (users.size() != pids.size()) )
                    return;
                // Passing false selects the local process query in getProcessInfo.
                pinfo = getProcessInfo( false );
                if(debugOn){
                    System.out.println("["+entity + "] users ------>" + users);
                    System.out.println("["+entity + "] pids ------>" + pids);
                    System.out.println("["+entity + "] sessions ------>" + sessions);
                      System.out.println("["+entity + "] pinfo ------>" +pinfo);
                }
           }
           else if( isPerfmon )
            {
                // Agentless hosts without perfmon skip process collection entirely; pinfo then
                // stays empty and the process sums come out -5.
                getTermProcs();
                if( users == null || pids == null ||
                              (users.size() != pids.size()) )
                    return;

                pinfo = getProcessInfo( true );
            }
           
           
           // One row per session name from getBlastSessionOutput; al is rebuilt for each name.
           Enumeration enu=hash.keys();
           while(enu.hasMoreElements()){
                 al=new ArrayList();
               String thisUser=(String)enu.nextElement();
                if(debugOn){
                  System.out.println("["+entity + "] blast session user thisUser->"+ thisUser);
                }
               // Keys are trimmed before the lookup, so a key with surrounding spaces would miss
               // its list and be skipped below.
               if(thisUser==null ||thisUser.length()==0)continue;
                 thisUser=thisUser.trim();
                 ArrayList thisAL=(ArrayList)hash.get(thisUser);
                 if(debugOn){
                     System.out.println("["+entity + "] blast session output =>"+ thisAL);
                 }
                 if(thisAL==null || thisAL.size()==0)continue;
                 
                  // ipArray holds the normalized ids linked to this session name. Its size is the
                  // reported session count, and each id selects one terminal session instance.
                  ArrayList ipArray=(ArrayList)idMap.get(thisUser);
                  int numberOfSessions=0;
                   if(ipArray!=null && ipArray.size()>0){
                     numberOfSessions=ipArray.size();
                      // The sums are reset to 0 only when terminal counters exist. Each matching
                      // instance then adds its bytes in units of 1024 and its errors as read; for
                      // example, two instances with 2048 and 1024 input bytes give inputBytes = 3.
                      if(termSessions!=null && termSessions.size()>0){
                          inputBytes=0;
                            inputErrors=0;
                            outputBytes=0;
                            outputErrors=0;
                           for(int i=0;i<numberOfSessions;i++){
                               String mykey=(String)ipArray.get(i);
                               if(mykey==null || mykey.length()==0)continue;
                                mykey=mykey.trim();
                                // Ids with no terminal instance of the same name add nothing but
                                // still count toward numberOfSessions.
                                if(termSessions==null || !termSessions.containsKey(mykey))continue;
                                 ArrayList sessionValues=(ArrayList)termSessions.get(mykey);
                                 if(sessionValues==null || sessionValues.size()==0)continue;
                                 inputBytes+=(Double)sessionValues.get(0)/(double)1024;
                                  inputErrors+=(Double)sessionValues.get(1);
                                  outputBytes+=(Double)sessionValues.get(2)/(double)1024;
                                  outputErrors+=(Double)sessionValues.get(3);
                             
                          }
                      }
                  }
                 
                  if(debugOn){
                    System.out.println("["+ entity + "] this user ->" + thisUser + " number of essions ->"+ numberOfSessions);
                }
                  // With no linked ids the row is 0 followed by -5 for each remaining measure,
                  // measureCount entries in all, and the process and counter steps are skipped.
                  if(numberOfSessions==0){
                       al.add(new Double(0));
                      for(int i=1;i<measureCount;i++){
                           al.add(new Double(-5));
                       }
                       // The row is emitted here because the continue below skips the shared
                       // addNewMeasure at the end of the loop.
                       addNewMeasure( thisUser, al );
                      continue;
                  }else al.add(new Double(numberOfSessions));
             
                 // Seven per-user sums for the processes tied to this session name are added at
                 // slots 1–7. Slot 8 is then the first sum times the processor count, capped at
                 // 100; for example, 30 on 4 processors gives 120, reported as 100.
                 double sa2[]=getMemCpuForUser(thisUser);
                 if(sa2!=null && sa2.length>=7){
                     for(int i=0;i<sa2.length;i++){
                         al.add(new Double(sa2[i]));
                     }
                     // A non-positive first sum leaves the CPU share at 0 rather than scaling a
                     // -5.
                     double cpupct=0;
                     if(sa2[0]>0){
                        cpupct = (sa2[0] * numberOfProcessors);
                     }
                     if( cpupct > 100.00D )
                        cpupct = 100.00D;
                     al.add(new Double(cpupct));
                 }else{
                     // Eight -5 values keep slots 1–8 aligned when process data is missing.
                     for(int i=0;i<8;i++){
                         al.add(new Double(-5));
                     }
                 }
                 
                          
             // Positive sums become per-second figures by dividing by timeSinceLastTest; 0 and -5
             // pass through unchanged. Example: 600 over 60 gives 10.
             if(inputBytes>0){
              inputBytes=inputBytes/timeSinceLastTest;
          }
          if(inputErrors>0)
              inputErrors=inputErrors/timeSinceLastTest;
          if(outputBytes>0)
              outputBytes=outputBytes/timeSinceLastTest;
          if(outputErrors>0)
              outputErrors=outputErrors/timeSinceLastTest;
          // Slots 9–12 follow s_a_termSrvSessCtrs order: input bytes, input errors, output bytes,
          // output errors.
          al.add(new Double(inputBytes));
          al.add(new Double(inputErrors));
          al.add(new Double(outputBytes));
          al.add(new Double(outputErrors));
          // These are the first four session values. On the object1 path they are bandwidth, fps,
          // rtt and throughput; on the object3 path they are estimated bandwidth, jitter, packet
          // loss and received-byte rate.
          if(thisAL!=null && thisAL.size()>=4){
              for(int i=0;i<4;i++){
                   al.add((Double) thisAL.get(i));
                 }
          }else{
               for(int i=0;i<4;i++){
                          al.add(new Double(-5));
                } 
          }           
      // Only the object3 path produces a 32-value list. When it is present, the whole list goes to
      // slots 17–48 and slots 13–16, which repeat its first four values, are set to -5. A shorter
      // list is replaced by 32 -5 values so the row length stays fixed.
      if(measureCount>17){
         if(thisAL!=null&& thisAL.size()>=32){
             for(int i=0;i<32;i++){
                  al.add((Double)thisAL.get(i));
             }
              al.set(13, new Double(-5));
             al.set(14, new Double(-5));
              al.set(15, new Double(-5));
              al.set(16, new Double(-5));
         }else{
             for(int i=0;i<32;i++){
                al.add(new Double(-5));
             }
         }
      }
      
      // Emits this session name's row, keyed by the name itself.
      addNewMeasure( thisUser, al );
         
           }
        }catch(Exception ex){
            ex.printStackTrace();
        }
         
     
    }
     /**
      * Returns a table from terminal session instance name to its counter values: EgTermSession
      * supplies it locally and perfmon counters supply it remotely. On the remote path a missing
      * nbtName stops the reader and returns null. Other exceptions are printed and the table built
      * so far is returned. Agentless hosts without perfmon get an empty table.
      */
     private Hashtable getTerminalServiceSession(){
             String []mysa=null;
             double [][]dval=null;
             Object ob=null;
             Hashtable termMeasureHash=new Hashtable();
         try{ 
             if(!meAgentless){
                 EgTermSession egT=new EgTermSession();
                 egT.execute();
                 // The local table comes straight from EgTermSession, and computeMeasures reads
                 // its values by position.
                 termMeasureHash=egT.getHashValue();
             }else if( isPerfmon ){
                 // checkNbt must set nbtName before any remote read.
                 checkNbt();
                if ( nbtName == null )
                {
                    System.out.println( "Failed to get NbtName for " + targetHost );
                    stopTermSessTest();
                    return null;
                }
               // The reader is kept across cycles and is only built when missing, after
               // EgJNIUtil.isHostAvailable is called for nbtName.
               if(egTermPerf==null){
                    EgJNIUtil.isHostAvailable( nbtName );
                    egTermPerf = new EgJNIUtil();
               }
                // mysa is discovered just before this call, and the loop below depends on it not
                // being null. If it is null, the loop throws, the exception is caught, and the
                // method returns the table as it stands.
                mysa = EgJNIUtil.discoverPdhInstances( s_termSrvSessObject, targetHost );
                // Host-qualified read with the "perfmon" source; the four counters come back per
                // instance.
                dval=egTermPerf.getCounterValue( s_termSrvSessObject, mysa, s_a_termSrvSessCtrs, targetHost, "perfmon" );
                // A null result stops and drops the reader so the next cycle builds a fresh one.
                if(dval==null){
                    stopTermSessTest();
                }
                // Row i of dval holds the counters of instance mysa[i], in s_a_termSrvSessCtrs
                // order.
                int k=mysa.length;
                 for(int i=0;i<k;i++)
                {
                    int x=dval[i].length;
                    ArrayList al=new ArrayList();
                    for(int j=0;j<x;j++){
                         al.add(new Double(dval[i][j]));
                    }
                    // Instance names are stored as returned, untrimmed and in their original case.
                    termMeasureHash.put(mysa[i],al);
                }
            }
         }catch(Exception ex){
             ex.printStackTrace();
         }    
       if(debugOn){
           System.out.println("["+entity + "] termMeasureHash->" + termMeasureHash);
       }
         return termMeasureHash;
   }  
 /**
  * Stops and drops egTermPerf so the next remote cycle builds a new reader; does nothing when none
  * exists.
  */
 public void stopTermSessTest()
{
    if ( egTermPerf != null )
    {
        egTermPerf.stop();
        egTermPerf = null;
    }

}
     /**
      * Reads the protocol counters and returns a table from session name to a value list: either
      * the 32 values of the object3 layout or the four scaled values of the object1 layout. It
      * refreshes the instance-id maps, picks or reuses the counter object, reads each object
      * through its own reader, merges instances per session name through getCounterValues and
      * compares the result with the previous cycle. Exceptions are logged to the error file and
      * the table built so far is returned.
      */
     private Hashtable getBlastSessionOutput(){
         // Rebuilds sessionNameHash and userSessIDMap, which getCounterValues needs to name each
         // instance.
         setClientNameWithUserName();
         // blastSessIds is rebuilt once per cycle; every getCounterValues call adds to it.
         blastSessIds=new Hashtable();
         double [][]perfvalue=null;
         double [][]perfvalue3=null;
         double [][]perfvalue4=null;
         double [][]perfvalue5=null;
         double [][]perfvalue6=null;
         double [][]perfvalue7=null;
         double [][]perfvalue8=null;
         double [][]perfvalue9=null;
         double [][]perfvalue10=null;
         double [][]perfvalue11=null;
         double [][]perfvalue12=null;
         double [][]perfvalue13=null;
         double [][]perfvalue14=null;
         String []mysa=null;
         Object ob=null;
         Object ob3=null;
         Object ob4=null;
         Object ob5=null;
         Object ob6=null;
         Object ob7=null;
        Object ob8=null;
         Object ob9=null;
         Object ob10=null;
         Object ob11=null;
         Object ob12=null;
         // Result keyed by session name; it is empty on the first object3-layout read and whenever
         // discovery finds nothing.
         Hashtable blastOutputHash=new Hashtable();
          Hashtable addNewMeasureHash=null;
         try{
             // Each table starts empty, so an object whose read fails is seen as having no data in
             // the comparison below.
             Hashtable tableHash3=new Hashtable();
                Hashtable tableHash4=new Hashtable();
                Hashtable tableHash5=new Hashtable();
                Hashtable tableHash6=new Hashtable();
                Hashtable tableHash7=new Hashtable();
                Hashtable tableHash8=new Hashtable();
                Hashtable tableHash9=new Hashtable();
                Hashtable tableHash10=new Hashtable();
                Hashtable tableHash11=new Hashtable();
                Hashtable tableHash12=new Hashtable();
                Hashtable tableHash13=new Hashtable();
                Hashtable tableHash14=new Hashtable();
             // Local path; the remote perfmon branch repeats the same steps with
             // discoverPdhInstances and host-qualified reads.
             if(!meAgentless){
                   if( object != null )
                {
                    // With an object already latched, only its instances are rediscovered, and
                    // counters keep the list chosen earlier.
                    mysa = EgJNIUtil.discoverInstances( object );
                }
                else
                {
                    // Discovery order: object1 first, reading counters1 and falling back to
                    // counters2; object3 only when object1 has no instances.
                    mysa = EgJNIUtil.discoverInstances( object1 );
                    if( mysa != null && mysa.length>0)
                    {
                        object = object1;
                        if( egPerfUtil == null )
                            egPerfUtil = new EgJNIUtil();
                        perfvalue = egPerfUtil.getCounterValue( object, mysa, counters1 );
                        if(perfvalue!=null){
                            // counters is latched to whichever list returned values, so later
                            // cycles read that list without retrying the other.
                            counters=counters1;
                        }else{
                            perfvalue = egPerfUtil.getCounterValue( object, mysa, counters2 );
                            if(perfvalue!=null){
                                counters=counters2;
                            }
                        }
                    }
                    else
                    {
                        // object3 uses counters3 without a trial read; its values are read further
                        // down with the other objects.
                        mysa = EgJNIUtil.discoverInstances( object3 );
                        if( mysa != null && mysa.length>0 )
                        {
                            object = object3;
                            counters = counters3;
                        }
                    }
                }
                // Nothing to read, so the latch is cleared for a fresh discovery next cycle, the
                // reader is stopped and an empty table is returned.
                if( mysa == null || mysa.length == 0 )
                {
                    object = null;
                    stopTest();
                    return new Hashtable();
                }
                if( egPerfUtil == null )
                    egPerfUtil = new EgJNIUtil();
                // object3 layout: the per-feature objects are rediscovered every cycle. Any of
                // them may have no instances; its read is then skipped and its table stays empty.
                if(mysa!=null && object.equalsIgnoreCase(object3)){
                    newversion=true;
                    String []mysa1 = EgJNIUtil.discoverInstances( object4 );
                     String []mysa5 = EgJNIUtil.discoverInstances( object5 );
                     String []mysa6 = EgJNIUtil.discoverInstances( object6 );
                    String []mysa7 = EgJNIUtil.discoverInstances( object7 );
                     String []mysa8 = EgJNIUtil.discoverInstances( object8 );
                     String []mysa9 = EgJNIUtil.discoverInstances( object9 );
                      String []mysa10 = EgJNIUtil.discoverInstances( object10);
                     String []mysa11 = EgJNIUtil.discoverInstances( object11);
                     String []mysa12 = EgJNIUtil.discoverInstances( object12);
                     String []mysa13 = EgJNIUtil.discoverInstances( object13);
                     String []mysa14 = EgJNIUtil.discoverInstances( object14);
                     // Readers are created only when missing, so one dropped after a failed read
                     // is rebuilt here on the next cycle.
                     if( egPerfUtil4 == null )
                    egPerfUtil4 = new EgJNIUtil();
                     if( egPerfUtil5 == null )
                    egPerfUtil5 = new EgJNIUtil();
                     if( egPerfUtil6 == null )
                    egPerfUtil6 = new EgJNIUtil();
                    if( egPerfUtil7 == null )
                    egPerfUtil7 = new EgJNIUtil();
                    if( egPerfUtil8 == null )
                    egPerfUtil8 = new EgJNIUtil();
                    if( egPerfUtil9 == null )
                    egPerfUtil9 = new EgJNIUtil();
                    if( egPerfUtil10 == null )
                    egPerfUtil10 = new EgJNIUtil();
                     if( egPerfUtil11 == null )
                    egPerfUtil11 = new EgJNIUtil();
                     if( egPerfUtil12 == null )
                    egPerfUtil12 = new EgJNIUtil();
                     if( egPerfUtil13 == null )
                    egPerfUtil13 = new EgJNIUtil();
                     if( egPerfUtil14 == null )
                    egPerfUtil14 = new EgJNIUtil();
                   // Each read stands alone; a null result for one object stops only that object's
                   // reader.
                   if(mysa!=null){
                       perfvalue3 = egPerfUtil.getCounterValue( object, mysa, counters );
                    } 
                    if(mysa1!=null){
                       perfvalue4 = egPerfUtil4.getCounterValue( object4, mysa1, counters4 );
                    } 
                     if(mysa5!=null){
                       perfvalue5 = egPerfUtil5.getCounterValue( object5, mysa5, counters5 );
                    } 
                      if(mysa6!=null){
                       perfvalue6 = egPerfUtil6.getCounterValue( object6, mysa6, counters6 );
                    } 
                    if(mysa7!=null){
                       perfvalue7 = egPerfUtil7.getCounterValue( object7, mysa7, counters7 );
                    } 
                     if(mysa8!=null){
                       perfvalue8 = egPerfUtil8.getCounterValue( object8, mysa8, counters8 );
                    } 
                     if(mysa9!=null){
                       perfvalue9 = egPerfUtil9.getCounterValue( object9, mysa9, counters9 );
                    } 
                    if(mysa10!=null){
                       perfvalue10 = egPerfUtil10.getCounterValue( object10, mysa10, counters10 );
                    } 
                    if(mysa11!=null){
                       perfvalue11 = egPerfUtil11.getCounterValue( object11, mysa11, counters11 );
                    } 
                    if(mysa12!=null){
                       perfvalue12 = egPerfUtil12.getCounterValue( object12, mysa12, counters12 );
                    } 
                    if(mysa13!=null){
                       perfvalue13 = egPerfUtil13.getCounterValue( object13, mysa13, counters13 );
                    } 
                    if(mysa14!=null){
                       perfvalue14 = egPerfUtil14.getCounterValue( object14, mysa14, counters14 );
                    } 
                    // Each object's values are merged per session name, and every successful merge
                    // also adds its instance ids to blastSessIds.
                    if (perfvalue3 == null)
                    {
                        stopTest();
                    }
                    else{
                        tableHash3=getCounterValues(mysa, perfvalue3);
                   }
                    if (perfvalue4 == null)
                    {
                        stopTest4();
                    }
                    else{
                        tableHash4=getCounterValues(mysa1, perfvalue4);
                   }
                    if (perfvalue5 == null)
                    {
                        stopTest5();
                    }
                    else{
                        tableHash5=getCounterValues(mysa5, perfvalue5);
                   }
                    if (perfvalue6 == null)
                    {
                        stopTest6();
                    }
                    else{
                        tableHash6=getCounterValues(mysa6, perfvalue6);
                   }
                    if (perfvalue7 == null)
                    {
                        stopTest7();
                    }
                    else{
                        tableHash7=getCounterValues(mysa7, perfvalue7);
                   }
                     if (perfvalue8 == null)
                    {
                        stopTest8();
                    }
                    else{
                        tableHash8=getCounterValues(mysa8, perfvalue8);
                   }
                      if (perfvalue9 == null)
                    {
                        stopTest9();
                    }
                    else{
                        tableHash9=getCounterValues(mysa9, perfvalue9);
                   }
                       if (perfvalue10 == null)
                    {
                        stopTest10();
                    }
                    else{
                        tableHash10=getCounterValues(mysa10, perfvalue10);
                   }
                       if (perfvalue11 == null)
                    {
                        stopTest11();
                    }
                    else{
                        tableHash11=getCounterValues(mysa11, perfvalue11);
                   }
                       if (perfvalue12 == null)
                    {
                        stopTest12();
                    }
                    else{
                        tableHash12=getCounterValues(mysa12, perfvalue12);
                   }
                       if (perfvalue13 == null)
                    {
                        stopTest13();
                    }
                    else{
                        tableHash13=getCounterValues(mysa13, perfvalue13);
                   }
                       if (perfvalue14 == null)
                    {
                        stopTest14();
                    }
                    else{
                        tableHash14=getCounterValues(mysa14, perfvalue14);
                   }
                    // First read on this layout: the tables are stored as baselines and an empty
                    // table is returned, so computeMeasures emits nothing this cycle.
                    if(firstTime){
                         previous_table3=tableHash3;
                          previous_table4=tableHash4;
                           previous_table5=tableHash5;
                            previous_table6=tableHash6;
                             previous_table7=tableHash7;
                                previous_table8=tableHash8;
                                  previous_table9=tableHash9;
                                  previous_table10=tableHash10;
                                  previous_table11=tableHash11;
                                  previous_table12=tableHash12;
                                  previous_table13=tableHash13;
                                  previous_table14=tableHash14;
                        // Cleared here only; later cycles go straight to the delta comparison.
                        firstTime=false;
                        return new Hashtable();
                    }
                }else{
                     // object1 layout. When object1 was discovered in this same call, this reads
                     // the counters a second time.
                     perfvalue = egPerfUtil.getCounterValue( object, mysa, counters );
                 }
             }else if( isPerfmon ){
                 // The remote path needs nbtName; without it the reader is stopped and the cycle
                 // yields no values.
                 checkNbt();
                if ( nbtName == null )
                {
                    System.out.println( "Failed to get NbtName for " + targetHost );
                    stopTest();
                    return new Hashtable();
                }
                if( object != null )
                {
                    // Remote rediscovery of the latched object on targetHost.
                    mysa = EgJNIUtil.discoverPdhInstances( object, targetHost );
                }
            else
            {
                // Same discovery order as the local branch, using host-qualified PDH discovery.
                mysa = EgJNIUtil.discoverPdhInstances( object1, targetHost );
                if( mysa != null && mysa.length>0)
                {
                    object = object1;
                    if( egPerfUtil == null )
                        egPerfUtil = new EgJNIUtil();
                    perfvalue = egPerfUtil.getCounterValue( object, mysa, counters1  , targetHost, "perfmon" );
                    if(perfvalue!=null){
                        counters=counters1;
                    }else{
                        perfvalue = egPerfUtil.getCounterValue( object, mysa, counters2, targetHost, "perfmon" );
                        if(perfvalue!=null){
                             counters=counters2;
                        }
                    }
                }
                else
                {
                     mysa = EgJNIUtil.discoverPdhInstances( object3, targetHost );
                    if( mysa != null && mysa.length>0 )
                    {
                        object = object3;
                        counters = counters3;
                    }
                }
            }
            // As locally: no instances clears the latch, stops the reader and returns an empty
            // table.
            if( mysa == null || mysa.length == 0 )
            {
                object = null;
                stopTest();
                return new Hashtable();
            }
            if( egPerfUtil == null )
                egPerfUtil = new EgJNIUtil();
            
            // Remote object3 layout: same per-feature discovery and reads as the local branch.
            if(mysa!=null && object.equalsIgnoreCase(object3)){
                newversion=true;
                 String []mysa1 = EgJNIUtil.discoverPdhInstances( object4, targetHost );
                  String []mysa5 = EgJNIUtil.discoverPdhInstances( object5, targetHost );
                  String []mysa6 = EgJNIUtil.discoverPdhInstances( object6, targetHost );
                 String []mysa7 = EgJNIUtil.discoverPdhInstances( object7, targetHost );
                  String []mysa8 = EgJNIUtil.discoverPdhInstances( object8, targetHost );
                  String []mysa9 = EgJNIUtil.discoverPdhInstances( object9, targetHost );
                   String []mysa10 = EgJNIUtil.discoverPdhInstances( object10,targetHost);
                  String []mysa11 = EgJNIUtil.discoverPdhInstances( object11,targetHost);
                  String []mysa12 = EgJNIUtil.discoverPdhInstances( object12,targetHost);
                  String []mysa13 = EgJNIUtil.discoverPdhInstances( object13,targetHost);
                   String []mysa14 = EgJNIUtil.discoverPdhInstances( object14,targetHost);
                // Each remote reader calls EgJNIUtil.isHostAvailable for nbtName before it is
                // built.
                if( egPerfUtil4 == null ){
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil4 = new EgJNIUtil();
                }
                if( egPerfUtil5 == null ){
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil5 = new EgJNIUtil();
                }
                if( egPerfUtil6 == null ){
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil6 = new EgJNIUtil();
                }
                if( egPerfUtil7 == null ){
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil7 = new EgJNIUtil();
                }
                if( egPerfUtil8 == null ){
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil8 = new EgJNIUtil();
                }
                if( egPerfUtil9 == null ){
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil9 = new EgJNIUtil();
                }
                if( egPerfUtil10 == null ){
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil10 = new EgJNIUtil();
                }
                if( egPerfUtil11 == null ){
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil11 = new EgJNIUtil();
                }
                if( egPerfUtil12 == null ){
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil12 = new EgJNIUtil();
                }
                if( egPerfUtil13 == null ){
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil13 = new EgJNIUtil();
                }
                if( egPerfUtil14 == null ){
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil14 = new EgJNIUtil();
                }
               if(mysa!=null){
                perfvalue3 = egPerfUtil.getCounterValue( object, mysa, counters, targetHost, "perfmon");
                }
                if(mysa1!=null){
                   perfvalue4 = egPerfUtil4.getCounterValue( object4, mysa1, counters4,targetHost,"perfmon" );
                }
                 if(mysa5!=null){
                   perfvalue5 = egPerfUtil5.getCounterValue( object5, mysa5, counters5,targetHost,"perfmon" );
                }
                 if(mysa6!=null){
                   perfvalue6 = egPerfUtil6.getCounterValue( object6, mysa6, counters6, targetHost,"perfmon" );
                }
                if(mysa7!=null){
                   perfvalue7 = egPerfUtil7.getCounterValue( object7, mysa7, counters7,targetHost, "perfmon" );
                }
                 if(mysa8!=null){
                   perfvalue8 = egPerfUtil8.getCounterValue( object8, mysa8, counters8,targetHost, "perfmon" );
                }
                 if(mysa9!=null){
                   perfvalue9 = egPerfUtil9.getCounterValue( object9, mysa9, counters9,targetHost, "perfmon" );
                }
                if(mysa10!=null){
                   perfvalue10 = egPerfUtil10.getCounterValue( object10, mysa10, counters10,targetHost, "perfmon" );
                }
                if(mysa11!=null){
                   perfvalue11 = egPerfUtil11.getCounterValue( object11, mysa11, counters11,targetHost, "perfmon" );
                }
                if(mysa12!=null){
                   perfvalue12 = egPerfUtil12.getCounterValue( object12, mysa12, counters12,targetHost, "perfmon" );
                }
                if(mysa13!=null){
                   perfvalue13 = egPerfUtil13.getCounterValue( object13, mysa13, counters13,targetHost, "perfmon" );
                }
                if(mysa14!=null){
                   perfvalue14 = egPerfUtil14.getCounterValue( object14, mysa14, counters14,targetHost, "perfmon" );
                }
                if (perfvalue3 == null)
                {
                    stopTest();
                }
                else{
                    tableHash3=getCounterValues(mysa, perfvalue3);
                }
                if (perfvalue4 == null)
                {
                    stopTest4();
                }
                else{
                    tableHash4=getCounterValues(mysa1, perfvalue4);
                }
                 if (perfvalue5 == null)
                {
                    stopTest5();
                }
                else{
                    tableHash5=getCounterValues(mysa5, perfvalue5);
                }
                  if (perfvalue6 == null)
                {
                    stopTest6();
                }
                else{
                    tableHash6=getCounterValues(mysa6, perfvalue6);
                }
                if (perfvalue7 == null)
                {
                    stopTest7();
                }
                else{
                    tableHash7=getCounterValues(mysa7, perfvalue7);
                }
                 if (perfvalue8 == null)
                {
                    stopTest8();
                }
                else{
                    tableHash8=getCounterValues(mysa8, perfvalue8);
                }
                  if (perfvalue9 == null)
                {
                    stopTest9();
                }
                else{
                    tableHash9=getCounterValues(mysa9, perfvalue9);
                }
                if (perfvalue10 == null)
                {
                    stopTest10();
                }
                else{
                    tableHash10=getCounterValues(mysa10, perfvalue10);
                }
                if (perfvalue11 == null)
                {
                    stopTest11();
                }
                else{
                    tableHash11=getCounterValues(mysa11, perfvalue11);
                }
                if (perfvalue12 == null)
                {
                    stopTest12();
                }
                else{
                    tableHash12=getCounterValues(mysa12, perfvalue12);
                }
                if (perfvalue13 == null)
                {
                    stopTest13();
                }
                else{
                    tableHash13=getCounterValues(mysa13, perfvalue13);
                }
                if (perfvalue14 == null)
                {
                    stopTest14();
                }
                else{
                    tableHash14=getCounterValues(mysa14, perfvalue14);
                }
                // Same baseline-only first pass as the local branch.
                if(firstTime){
                     previous_table3=tableHash3;
                      previous_table4=tableHash4;
                       previous_table5=tableHash5;
                        previous_table6=tableHash6;
                        previous_table7=tableHash7;
                            previous_table8=tableHash8;
                                  previous_table9=tableHash9;
                                  previous_table10=tableHash10;
                                  previous_table11=tableHash11;
                                  previous_table12=tableHash12;
                                  previous_table13=tableHash13;
                                  previous_table14=tableHash14;
                    firstTime=false;
                    return new Hashtable();
                }
            }else{
                  // Remote object1 read against targetHost.
                  perfvalue = egPerfUtil.getCounterValue( object, mysa, counters, targetHost,"perfmon" );
           }
            }
            // object3 layout: every value starts at -5 and is replaced only when the matching
            // table has data for the session name.
            if(newversion){
                 double estimatedBandwidth = -5.0;
                double jitter = -5.0;
                double packetLoss = -5.0;
                double receivedBytes =-5.0;
                double rtt = -5.0;
                double transmittedBytes = -5.0;
                double audioReceivedBytes =-5.0;
                double audioTransmittedBytes = -5.0;
                double cdrReceivedBytes =-5.0;
                double cdrTransmittedBytes = -5.0;
                double clipboardReceivedBytes =-5.0;
                double clipboardTransmittedBytes = -5.0;
                double html5ReceivedBytes =-5.0;
                double html5TransmittedBytes = -5.0;
                double imagingReceivedBytes =-5.0;
                double imagingTransmittedBytes = -5.0;
                double dirtyFramesPerSecond = -5.0;
                double fBCRate = -5.0;
                double framesPerSecond = -5.0;
                double pollRate = -5.0;
                double rtavReceivedBytes =-5.0;
               double rtavTransmittedBytes = -5.0;
               double serialReceivedBytes =-5.0;
               double serialTransmittedBytes = -5.0;
                double skypeReceivedBytes =-5.0;
                double skypeTransmittedBytes = -5.0;
               double thinPrintReceivedBytes =-5.0;
               double thinPrintTransmittedBytes = -5.0;
                double usbReceivedBytes =-5.0;
               double usbTransmittedBytes = -5.0;
              double wmmrReceivedBytes =-5.0;
               double wmmrTransmittedBytes = -5.0;
                         
               // keyInfo is the session name whose row is being built.
               String keyInfo="";
               if( perfvalue3 == null )
            {
               stopTest();
            }
            else{
                System.out.println("[VTBlastTest] tableHash3 --> "+tableHash3 +" and the prevoius =>"+previous_table3);
                // Session names come from tableHash3 only; a name found only in a per-feature
                // table yields no row.
                if(tableHash3!=null && tableHash3.size()>0){
                    double pre_receivedBytes =-5.0;
                    double pre_transmittedBytes = -5.0;
                    Enumeration enu=tableHash3.keys();
                       while(enu.hasMoreElements()){
                          keyInfo=(String)enu.nextElement();
                             if(keyInfo==null ||keyInfo.length()==0)continue;
                             keyInfo=keyInfo.trim();
                             ArrayList al99=(ArrayList)tableHash3.get(keyInfo);
                              // Six object3 values in counters3 order; positions 3 and 5 are
                              // cumulative byte counts.
                              if(al99!=null && al99.size()>=6){
                                    estimatedBandwidth=(Double)al99.get(0);
                                    jitter=(Double)al99.get(1);
                                     packetLoss=(Double)al99.get(2);
                                    receivedBytes = (Double)al99.get(3);
                                     rtt=(Double)al99.get(4);
                                      transmittedBytes = (Double)al99.get(5);
                              }
                              ArrayList preAl3=null;
                              if(previous_table3!=null && previous_table3.containsKey(keyInfo)){
                                   preAl3=(ArrayList) previous_table3.get(keyInfo);
                                   // The baseline is used only when it has exactly six values;
                                   // otherwise the previous values stay -5 and getDiffValue
                                   // returns -5.
                                   if(preAl3!=null && preAl3.size()==6){
                                       pre_receivedBytes = (Double)preAl3.get(3);
                                        pre_transmittedBytes = (Double)preAl3.get(5);
                                   }
                              }
                              // The rate is the change times 8, divided by 1024 and by
                              // timeSinceLastTest. Without a baseline it is -5, and after a
                              // counter drop it is 0.
                              double receivedBytesRate=getDiffValue(receivedBytes, pre_receivedBytes);
                               double transmittedBytesRate=getDiffValue(transmittedBytes, pre_transmittedBytes);
                              
                            // A null read stops only that object's reader and leaves its values at
                            // whatever they already hold.
                            if( perfvalue4 == null )
                              {
                                stopTest4();
                              }
                            else{  
                              if(tableHash4!=null && tableHash4.size()>0){
                                     
                                    double pre_audioReceivedBytes =-5.0;
                                       double pre_audioTransmittedBytes = -5.0;
                                       double cur_audioReceivedBytes =-5.0;
                                       double cur_audioTransmittedBytes = -5.0;
                                       ArrayList preAl4=null;
                             
                            // Values for the same session name from object4. When the name is
                            // absent, the current values stay -5, and getDiffValue then returns 0
                            // rather than -5 if a baseline exists.
                            ArrayList counterValues=(ArrayList)tableHash4.get(keyInfo);
                             if(counterValues!=null && counterValues.size()>=2){
                                    cur_audioReceivedBytes=(Double)counterValues.get(0);
                                   cur_audioTransmittedBytes=(Double)counterValues.get(1);
                            }
                              if(previous_table4!=null && previous_table4.containsKey(keyInfo)){
                                   preAl4=(ArrayList) previous_table4.get(keyInfo);
                                   // Baselines for the two-value objects are used only when they
                                   // hold exactly two values.
                                   if(preAl4!=null && preAl4.size()==2){
                                       pre_audioReceivedBytes = (Double)preAl4.get(0);
                                        pre_audioTransmittedBytes = (Double)preAl4.get(1);
                                   }
                              }
                                  // Audio received and transmitted rates, computed from the
                                  // object4 counters.
                                  audioReceivedBytes=getDiffValue(cur_audioReceivedBytes, pre_audioReceivedBytes);
                               audioTransmittedBytes=getDiffValue(cur_audioTransmittedBytes, pre_audioTransmittedBytes);
                         }
                       }
                          if( perfvalue5 == null )
                              {
                                stopTest5();
                               }
                           else{
                                   if(tableHash5!=null && tableHash5.size()>0){
                                                double pre_cdrReceivedBytes =-5.0;
                                                   double pre_cdrTransmittedBytes = -5.0;
                                                   double cur_cdrReceivedBytes =-5.0;
                                                   double cur_cdrTransmittedBytes = -5.0;
                                                   ArrayList preAl5=null;
                                                   // The object5 pair, compared with previous_table5 in
                                                   // the same way as object4.
                                                   ArrayList counterValues=(ArrayList)tableHash5.get(keyInfo);
                                                  if(counterValues!=null && counterValues.size()>=2){
                                                        cur_cdrReceivedBytes=(Double)counterValues.get(0);
                                                       cur_cdrTransmittedBytes=(Double)counterValues.get(1);
                                                  }
                                                  if(previous_table5!=null && previous_table5.containsKey(keyInfo)){
                                                       preAl5=(ArrayList) previous_table5.get(keyInfo);
                                                       if(preAl5!=null && preAl5.size()==2){
                                                           pre_cdrReceivedBytes = (Double)preAl5.get(0);
                                                            pre_cdrTransmittedBytes = (Double)preAl5.get(1);
                                                       }
                                                  }
                                                      cdrReceivedBytes=getDiffValue(cur_cdrReceivedBytes, pre_cdrReceivedBytes);
                                                   cdrTransmittedBytes=getDiffValue(cur_cdrTransmittedBytes, pre_cdrTransmittedBytes);
                                      }
                            } //end of  perfvalue5 != null
                             if( perfvalue6 == null )
                              {
                                stopTest6();
                               }
                           else{
                                   if(tableHash6!=null && tableHash6.size()>0){
                                                double pre_clipboardReceivedBytes =-5.0;
                                                   double pre_clipboardTransmittedBytes = -5.0;
                                                   double cur_clipboardReceivedBytes =-5.0;
                                                   double cur_clipboardTransmittedBytes = -5.0;
                                                   ArrayList preAl6=null;
                                                   
                                                   // The object6 pair, compared with previous_table6.
                                                   ArrayList counterValues=(ArrayList)tableHash6.get(keyInfo);
                                                  if(counterValues!=null && counterValues.size()>=2){
                                                        cur_clipboardReceivedBytes=(Double)counterValues.get(0);
                                                       cur_clipboardTransmittedBytes=(Double)counterValues.get(1);
                                                  }
                                                  if(previous_table6!=null && previous_table6.containsKey(keyInfo)){
                                                       preAl6=(ArrayList) previous_table6.get(keyInfo);
                                                       if(preAl6!=null && preAl6.size()==2){
                                                           pre_clipboardReceivedBytes = (Double)preAl6.get(0);
                                                            pre_clipboardTransmittedBytes = (Double)preAl6.get(1);
                                                       }
                                                  }
                                                      clipboardReceivedBytes=getDiffValue(cur_clipboardReceivedBytes, pre_clipboardReceivedBytes);
                                                   clipboardTransmittedBytes=getDiffValue(cur_clipboardTransmittedBytes, pre_clipboardTransmittedBytes);
                                      }
                            } //end of  perfvalue6!= null
                             if( perfvalue7 == null )
                              {
                                stopTest7();
                               }
                           else{
                                   if(tableHash7!=null && tableHash7.size()>0){
                                                double pre_html5ReceivedBytes =-5.0;
                                                   double pre_html5TransmittedBytes = -5.0;
                                                   double cur_html5ReceivedBytes =-5.0;
                                                   double cur_html5TransmittedBytes = -5.0;
                                                   ArrayList preAl7=null;
                                                   
                                                   // The object7 pair, compared with previous_table7.
                                                   ArrayList counterValues=(ArrayList)tableHash7.get(keyInfo);
                                                  if(counterValues!=null && counterValues.size()>=2){
                                                        cur_html5ReceivedBytes=(Double)counterValues.get(0);
                                                       cur_html5TransmittedBytes=(Double)counterValues.get(1);
                                                  }
                                                  if(previous_table7!=null && previous_table7.containsKey(keyInfo)){
                                                       preAl7=(ArrayList) previous_table7.get(keyInfo);
                                                       if(preAl7!=null && preAl7.size()==2){
                                                           pre_html5ReceivedBytes = (Double)preAl7.get(0);
                                                            pre_html5TransmittedBytes = (Double)preAl7.get(1);
                                                       }
                                                  }
                                                      html5ReceivedBytes=getDiffValue(cur_html5ReceivedBytes, pre_html5ReceivedBytes);
                                                   html5TransmittedBytes=getDiffValue(cur_html5TransmittedBytes, pre_html5TransmittedBytes);
                                      }
                            } //end of  perfvalue7 != null
                             if( perfvalue8 == null )
                              {
                                stopTest8();
                               }
                            else{
                                   if(tableHash8!=null && tableHash8.size()>0){
                                                double pre_imagingReceivedBytes =-5.0;
                                                   double pre_imagingTransmittedBytes = -5.0;
                                                   double cur_imagingReceivedBytes =-5.0;
                                                   double cur_imagingTransmittedBytes = -5.0;
                                                   ArrayList preAl8=null;
                                                
                                                   ArrayList counterValues=(ArrayList)tableHash8.get(keyInfo);
                                                  // object8 carries six values: the first four are
                                                  // passed on as read, and positions 4 and 5 become
                                                  // rates.
                                                  if(counterValues!=null && counterValues.size()>=6){
                                                        dirtyFramesPerSecond=(Double)counterValues.get(0);
                                                        fBCRate=(Double)counterValues.get(1);
                                                        framesPerSecond=(Double)counterValues.get(2);
                                                        pollRate=(Double)counterValues.get(3);
                                                      cur_imagingReceivedBytes=(Double)counterValues.get(4);
                                                       cur_imagingTransmittedBytes=(Double)counterValues.get(5);
                                                  }
                                                  if(previous_table8!=null && previous_table8.containsKey(keyInfo)){
                                                       preAl8=(ArrayList) previous_table8.get(keyInfo);
                                                       // The object8 baseline must hold exactly six values,
                                                       // and only positions 4 and 5 are compared.
                                                       if(preAl8!=null && preAl8.size()==6){
                                                           pre_imagingReceivedBytes = (Double)preAl8.get(4);
                                                            pre_imagingTransmittedBytes = (Double)preAl8.get(5);
                                                       }
                                                  }
                                                      imagingReceivedBytes=getDiffValue(cur_imagingReceivedBytes, pre_imagingReceivedBytes);
                                                   imagingTransmittedBytes=getDiffValue(cur_imagingTransmittedBytes, pre_imagingTransmittedBytes);
                                      }
                            } //end of  perfvalue8 != null
                              if( perfvalue9 == null )
                              {
                                stopTest9();
                               }
                              else{
                                   if(tableHash9!=null && tableHash9.size()>0){
                                                double pre_rtavReceivedBytes =-5.0;
                                                   double pre_rtavTransmittedBytes = -5.0;
                                                   double cur_rtavReceivedBytes =-5.0;
                                                   double cur_rtavTransmittedBytes = -5.0;
                                                   ArrayList preAl9=null;
                                                  
                                                   // The object9 pair, compared with previous_table9.
                                                   ArrayList counterValues=(ArrayList)tableHash9.get(keyInfo);
                                                  if(counterValues!=null && counterValues.size()>=2){
                                                        cur_rtavReceivedBytes=(Double)counterValues.get(0);
                                                       cur_rtavTransmittedBytes=(Double)counterValues.get(1);
                                                  }
                                                  if(previous_table9!=null && previous_table9.containsKey(keyInfo)){
                                                       preAl9=(ArrayList) previous_table9.get(keyInfo);
                                                       if(preAl9!=null && preAl9.size()==2){
                                                           pre_rtavReceivedBytes = (Double)preAl9.get(0);
                                                            pre_rtavTransmittedBytes = (Double)preAl9.get(1);
                                                       }
                                                  }
                                                      rtavReceivedBytes=getDiffValue(cur_rtavReceivedBytes, pre_rtavReceivedBytes);
                                                   rtavTransmittedBytes=getDiffValue(cur_rtavTransmittedBytes, pre_rtavTransmittedBytes);
                                      }
                            } //end of  perfvalue9 != null
                              if( perfvalue10 == null )
                              {
                                stopTest10();
                               }
                            else{
                                   if(tableHash10!=null && tableHash10.size()>0){
                                                double pre_serialReceivedBytes =-5.0;
                                                   double pre_serialTransmittedBytes = -5.0;
                                                   double cur_serialReceivedBytes =-5.0;
                                                   double cur_serialTransmittedBytes = -5.0;
                                                   ArrayList preAl10=null;
                                                  
                                                   // The object10 pair, compared with previous_table10.
                                                   ArrayList counterValues=(ArrayList)tableHash10.get(keyInfo);
                                                  if(counterValues!=null && counterValues.size()>=2){
                                                        cur_serialReceivedBytes=(Double)counterValues.get(0);
                                                       cur_serialTransmittedBytes=(Double)counterValues.get(1);
                                                  }
                                                  if(previous_table10!=null && previous_table10.containsKey(keyInfo)){
                                                       preAl10=(ArrayList) previous_table10.get(keyInfo);
                                                       if(preAl10!=null && preAl10.size()==2){
                                                           pre_serialReceivedBytes = (Double)preAl10.get(0);
                                                            pre_serialTransmittedBytes = (Double)preAl10.get(1);
                                                       }
                                                  }
                                                      serialReceivedBytes=getDiffValue(cur_serialReceivedBytes, pre_serialReceivedBytes);
                                                   serialTransmittedBytes=getDiffValue(cur_serialTransmittedBytes, pre_serialTransmittedBytes);
                                      }
                            } //end of  perfvalue10 != null
                              if( perfvalue11 == null )
                              {
                                stopTest11();
                                }
                            else{  
                                   if(tableHash11!=null && tableHash11.size()>0){
                                                double pre_skypeReceivedBytes =-5.0;
                                                   double pre_skypeTransmittedBytes = -5.0;
                                                   double cur_skypeReceivedBytes =-5.0;
                                                   double cur_skypeTransmittedBytes = -5.0;
                                                   ArrayList preAl11=null;
                                                  
                                                   // The object11 pair, compared with previous_table11.
                                                   ArrayList counterValues=(ArrayList)tableHash11.get(keyInfo);
                                                  if(counterValues!=null && counterValues.size()>=2){
                                                        cur_skypeReceivedBytes=(Double)counterValues.get(0);
                                                       cur_skypeTransmittedBytes=(Double)counterValues.get(1);
                                                  }
                                                  if(previous_table11!=null && previous_table11.containsKey(keyInfo)){
                                                       preAl11=(ArrayList) previous_table11.get(keyInfo);
                                                       if(preAl11!=null && preAl11.size()==2){
                                                           pre_skypeReceivedBytes = (Double)preAl11.get(0);
                                                            pre_skypeTransmittedBytes = (Double)preAl11.get(1);
                                                       }
                                                  }
                                                     skypeReceivedBytes=getDiffValue(cur_skypeReceivedBytes, pre_skypeReceivedBytes);
                                                   skypeTransmittedBytes=getDiffValue(cur_skypeTransmittedBytes, pre_skypeTransmittedBytes);
                                      }
                            } //end of  perfvalue11 != null
                              
                              if( perfvalue12 == null )
                              {
                                stopTest12();
                               }
                            else{ 
                                   if(tableHash12!=null && tableHash12.size()>0){
                                                double pre_thinPrintReceivedBytes =-5.0;
                                                   double pre_thinPrintTransmittedBytes = -5.0;
                                                   double cur_thinPrintReceivedBytes =-5.0;
                                                   double cur_thinPrintTransmittedBytes = -5.0;
                                                   ArrayList preAl12=null;
                                                   
                                                   // The object12 pair, compared with previous_table12.
                                                   ArrayList counterValues=(ArrayList)tableHash12.get(keyInfo);
                                                  if(counterValues!=null && counterValues.size()>=2){
                                                       cur_thinPrintReceivedBytes=(Double)counterValues.get(0);
                                                       cur_thinPrintTransmittedBytes=(Double)counterValues.get(1);
                                                  }
                                                  if(previous_table12!=null && previous_table12.containsKey(keyInfo)){
                                                       preAl12=(ArrayList) previous_table12.get(keyInfo);
                                                       if(preAl12!=null && preAl12.size()==2){
                                                           pre_thinPrintReceivedBytes = (Double)preAl12.get(0);
                                                            pre_thinPrintTransmittedBytes = (Double)preAl12.get(1);
                                                       }
                                                  }
                                                     thinPrintReceivedBytes=getDiffValue(cur_thinPrintReceivedBytes, pre_thinPrintReceivedBytes);
                                                   thinPrintTransmittedBytes=getDiffValue(cur_thinPrintTransmittedBytes, pre_thinPrintTransmittedBytes);
                                      }
                            }  //end of  perfvalue12 != null
                              
                               if( perfvalue13 == null )
                              {
                                stopTest13();
                                }
                            else{  
                                   if(tableHash13!=null && tableHash13.size()>0){
                                                double pre_usbReceivedBytes =-5.0;
                                                   double pre_usbTransmittedBytes = -5.0;
                                                   double cur_usbReceivedBytes =-5.0;
                                                   double cur_usbTransmittedBytes = -5.0;
                                                   ArrayList preAl13=null;
                                                  
                                                   // The object13 pair, compared with previous_table13.
                                                   ArrayList counterValues=(ArrayList)tableHash13.get(keyInfo);
                                                  if(counterValues!=null && counterValues.size()>=2){
                                                        cur_usbReceivedBytes=(Double)counterValues.get(0);
                                                       cur_usbTransmittedBytes=(Double)counterValues.get(1);
                                                  }
                                                  if(previous_table13!=null && previous_table13.containsKey(keyInfo)){
                                                       preAl13=(ArrayList) previous_table13.get(keyInfo);
                                                       if(preAl13!=null && preAl13.size()==2){
                                                           pre_usbReceivedBytes = (Double)preAl13.get(0);
                                                            pre_usbTransmittedBytes = (Double)preAl13.get(1);
                                                       }
                                                  }
                                                     usbReceivedBytes=getDiffValue(cur_usbReceivedBytes, pre_usbReceivedBytes);
                                                   usbTransmittedBytes=getDiffValue(cur_usbTransmittedBytes, pre_usbTransmittedBytes);
                                      }
                            } //end of  perfvalue13 != null
                                if( perfvalue14 == null )
                              {
                                stopTest14();
                                }
                            else{  
                                   if(tableHash14!=null && tableHash14.size()>0){
                                                double pre_wmmrReceivedBytes =-5.0;
                                                   double pre_wmmrTransmittedBytes = -5.0;
                                                   double cur_wmmrReceivedBytes =-5.0;
                                                   double cur_wmmrTransmittedBytes = -5.0;
                                                   ArrayList preAl14=null;
                                                  
                                                   // The object14 pair, compared with previous_table14.
                                                   ArrayList counterValues=(ArrayList)tableHash14.get(keyInfo);
                                                  if(counterValues!=null && counterValues.size()>=2){
                                                        cur_wmmrReceivedBytes=(Double)counterValues.get(0);
                                                       cur_wmmrTransmittedBytes=(Double)counterValues.get(1);
                                                  }
                                                  if(previous_table14!=null && previous_table14.containsKey(keyInfo)){
                                                       preAl14=(ArrayList) previous_table14.get(keyInfo);
                                                       if(preAl14!=null && preAl14.size()==2){
                                                           pre_wmmrReceivedBytes = (Double)preAl14.get(0);
                                                            pre_wmmrTransmittedBytes = (Double)preAl14.get(1);
                                                       }
                                                  }
                                                     wmmrReceivedBytes=getDiffValue(cur_wmmrReceivedBytes, pre_wmmrReceivedBytes);
                                                   wmmrTransmittedBytes=getDiffValue(cur_wmmrTransmittedBytes, pre_wmmrTransmittedBytes);
                                      }
                            } //end of  perfvalue14 != null
                           
                                // The 32 values are in fixed order. Slots 0–5 are object3's
                                // bandwidth, jitter, packet loss, received rate, rtt and
                                // transmitted rate. Slots 6–13 are the received/transmitted rate
                                // pairs for object4 to object7, 14–17 are object8's four gauges
                                // and 18–19 its rate pair, and 20–31 are the pairs for object9 to
                                // object14. computeMeasures copies this list into row slots 17–48.
                                ArrayList al =new ArrayList();
                                al.add(new Double(estimatedBandwidth));
                                al.add(new Double(jitter));
                                al.add(new Double(packetLoss));
                                al.add(new Double(receivedBytesRate));
                                al.add(new Double(rtt));
                                al.add(new Double(transmittedBytesRate));
                                al.add(new Double(audioReceivedBytes));
                                al.add(new Double(audioTransmittedBytes));
                                al.add(new Double(cdrReceivedBytes));
                                al.add(new Double(cdrTransmittedBytes));
                                al.add(new Double(clipboardReceivedBytes));
                                al.add(new Double(clipboardTransmittedBytes));
                                al.add(new Double(html5ReceivedBytes));
                                al.add(new Double(html5TransmittedBytes));
                                al.add(new Double(dirtyFramesPerSecond));
                               al.add(new Double(fBCRate));
                               al.add(new Double(framesPerSecond));
                                al.add(new Double(pollRate));
                                al.add(new Double(imagingReceivedBytes));
                                al.add(new Double(imagingTransmittedBytes));
                                al.add(new Double(rtavReceivedBytes));
                                al.add(new Double(rtavTransmittedBytes));
                               al.add(new Double(serialReceivedBytes));
                                 al.add(new Double(serialTransmittedBytes));
                               al.add(new Double(skypeReceivedBytes));
                               al.add(new Double(skypeTransmittedBytes));
                               al.add(new Double(thinPrintReceivedBytes));
                               al.add(new Double(thinPrintTransmittedBytes));
                               al.add(new Double(usbReceivedBytes));
                               al.add(new Double(usbTransmittedBytes));
                               al.add(new Double(wmmrReceivedBytes));
                               al.add(new Double(wmmrTransmittedBytes));
                              if(debugOn){
                                  System.out.println("["+entity + "] info --> "+ keyInfo + " measures ->"+ al);
                              }
                                // A repeated session name overwrites its earlier row, but
                                // tableHash3 keys are already unique.
                                blastOutputHash.put(keyInfo, al);
                                }
                       // Baselines advance only after a non-empty object3 table. The other objects
                       // also need their own table to be non-empty, so a failed read keeps the
                       // older baseline and the next delta spans more than one cycle.
                       previous_table3=tableHash3;
                       if(tableHash4!=null && tableHash4.size()>0)previous_table4=tableHash4;
                       if(tableHash5!=null && tableHash5.size()>0)previous_table5=tableHash5;
                       if(tableHash6!=null && tableHash6.size()>0)previous_table6=tableHash6;
                       if(tableHash7!=null && tableHash7.size()>0)previous_table7=tableHash7;
                       if(tableHash8!=null && tableHash8.size()>0)previous_table8=tableHash8;
                       if(tableHash9!=null && tableHash9.size()>0)previous_table9=tableHash9;
                       if(tableHash10!=null && tableHash10.size()>0)previous_table10=tableHash10;
                       if(tableHash11!=null && tableHash11.size()>0)previous_table11=tableHash11;
                       if(tableHash12!=null && tableHash12.size()>0)previous_table12=tableHash12;
                       if(tableHash13!=null && tableHash13.size()>0)previous_table13=tableHash13;
                       if(tableHash14!=null && tableHash14.size()>0)previous_table14=tableHash14;
                     }
                    } 
            }else{                    
         
               // object1 layout: values are merged per session name and then scaled per instance.
               if( perfvalue == null )
               {
                   stopTest();
               }
               else
               {
                  addNewMeasureHash=getCounterValues(mysa, perfvalue);
               }
                
             
              if(debugOn){
                  System.out.println("["+entity + "] measureTable ->" + addNewMeasureHash);
              }
              // An empty merge, as after a null read, produces an empty result.
              if(addNewMeasureHash!=null && addNewMeasureHash.size()>0){
                   Enumeration enu=addNewMeasureHash.keys();
                   while(enu.hasMoreElements()){
                         String  thisSessionName=(String)enu.nextElement();
                          if(thisSessionName==null ||thisSessionName.length()==0)continue;
                          thisSessionName=thisSessionName.trim();
                          ArrayList al2=(ArrayList) addNewMeasureHash.get(thisSessionName);
                           if(al2==null ||al2.size()==0)continue;
                             double bandwidth = -5.0;
                             double fps = -5.0;
                              double rtt = -5.0;
                             double throughput = -5.0;

                             // The first value is cumulative and is reported as its change since
                             // the previous cycle; for example, 10000 then 14096 gives 4096. The
                             // first sighting of a name, a negative value, a negative baseline or
                             // a drop all report -5 and reset the baseline.
                             double value=(Double)al2.get(0);
                             if(prevBandWidth==null)prevBandWidth=new Hashtable();
                            double orgValue=-5;
                            if(prevBandWidth!=null && prevBandWidth.containsKey(thisSessionName)){
                                Double d=(Double) prevBandWidth.get(thisSessionName);
                                double dval=d;
                                if(dval<0 || value<0 || value<dval){
                                    prevBandWidth.put(thisSessionName,new Double(value));
                               }else{
                                   orgValue=value-dval;
                                   prevBandWidth.put(thisSessionName,new Double(value));
                                }
                            }else{
                                prevBandWidth.put(thisSessionName,new Double(value));
                            }
                            // fps, rtt and throughput are taken as read and then scaled below.
                            fps=(Double)al2.get(1);
                            rtt=(Double)al2.get(2);
                            throughput=(Double)al2.get(3);
                              // Divisor for the per-name sums: the number of instances merged into
                              // this name, or 1 when none is recorded.
                              int numberOfSessions=1;
                              if(sessionCountTable!=null && sessionCountTable.containsKey(thisSessionName)){
                                  numberOfSessions=(Integer)sessionCountTable.get(thisSessionName);
                              }
                              // The change is multiplied by 8 and divided by 1024 and by the
                              // instance count; for example, a change of 4096 over 2 instances
                              // gives 4096*8/2048 = 16.
                              if(orgValue>0)
                               orgValue=(orgValue*8)/(1024*numberOfSessions);
                                 // fps is averaged over the merged instances.
                                 if( fps > 0.0)
                                      fps = (fps/numberOfSessions);
                              // rtt is multiplied by 0.000001 and divided by the count; a negative
                              // rtt is left as it is.
                              if( rtt >= 0.0D )
                                    rtt =( rtt * 0.000001D)/numberOfSessions; 
                              // Throughput gets the same ×8 / (1024 × count) scaling as the
                              // bandwidth change.
                              if(throughput>0){
                                 throughput=(throughput*8)/(1024*numberOfSessions);
                              }
                             ArrayList al3=new ArrayList();
                             al3.add(new Double(orgValue));
                             al3.add(new Double(fps));
                              al3.add(new Double(rtt));
                             al3.add(new Double(throughput));
                            // Four values per name, in the order computeMeasures expects for slots
                            // 13–16.
                            blastOutputHash.put(thisSessionName,al3);
                   }
              }
            }
         }catch(Exception ex){
             // Errors are written to the error log, and whatever is in blastOutputHash is
             // returned.
             String exm = EgInstallInfo.getStackTraceAsString( ex );
                logToErrorFile("ERROR", entity, exm);
         }
         if(debugOn){
             System.out.println("[" + entity + " ]  addNewMeasureHash ==>"+ blastOutputHash);
         }
         return blastOutputHash;
     }
    
    /**
     * Turns two cumulative readings into a rate. It returns -5 when the baseline or
     * timeSinceLastTest is negative, and 0 when the reading dropped or did not change. Otherwise
     * it returns (value − pre_value) × 8 / (1024 × timeSinceLastTest); for example, 1,536,000
     * after 1,024,000 over 60 gives 512,000 × 8 / 61,440 = 66.67.
     */
    private double getDiffValue(double value,double pre_value){
     double returnValue=0;
     try{
          double diff=0;
        if(pre_value<0 || timeSinceLastTest<0){
            return -5;
        }
        // A reading below the baseline, such as after a counter reset, reports 0 for this cycle.
        if(value<pre_value){
            diff=0;
        }else diff=value-pre_value;
        if(diff>0.0)
                returnValue=( diff*8)/(1024* timeSinceLastTest);
     }catch(Exception ex){
         String exm = EgInstallInfo.getStackTraceAsString( ex );
                logToErrorFile("Error", entity, exm);
     }
     return returnValue;
 
}
/**
 * Turns per-instance counter rows into a table keyed by the session name found in sessionNameHash.
 * Instances sharing a name have their counters summed element by element, and sessionCountTable
 * records how many instances were merged. This method also adds to blastSessIds, which
 * getBlastSessionOutput clears once per cycle.
 */
public Hashtable getCounterValues(String []instanceNames,double [][]values){
      Hashtable ht=new Hashtable();
        String sessionName="";
        String tempSessionName="";
        ArrayList tempList=null;
        double tempBD=0;
        ArrayList thisSesssionAL=null;
        try{
             // Null input yields an empty table.
             if(instanceNames==null ||  values==null)
                  return ht;
             int ssize= instanceNames.length;
              for(int i=0;i<ssize;i++){
                   ArrayList aList=new ArrayList();
                   sessionName=instanceNames[i];
                   // Names are trimmed, and a row with no values is skipped.
                   if(sessionName==null || sessionName.length()==0)continue;
                   sessionName=sessionName.trim();
                   int size= values[i].length;
                   if(size==0)continue;
                   double d;
                   // Negative counter values are stored as 0, so they add nothing when instances
                   // are merged.
                   for(int k=0;k<size;k++){ 
                        if(values[i][k]<0)d=0;
                        else d=values[i][k];
                        aList.add(new Double(d));
                   }
                   // An instance name needs at least two ';'-separated parts. The first part, cut
                   // after its first ':' when that is not at position 0, is the id looked up in
                   // sessionNameHash; for example, 'p:7;q' gives id '7'. Names with fewer parts or
                   // unknown ids are dropped.
                   StringTokenizer st=new StringTokenizer(sessionName,";");
                    if(st.countTokens()>=2){
                        String info=st.nextToken();
                        int idX=info.indexOf(":");
                        if(idX>0){
                            info=info.substring(idX+1);
                        }
                        if(info==null ||info.length()==0)continue;
                        info=info.trim();
                        if(debugOn){
                             System.out.println("["+entity + "] the info values is ->" + info);
                             System.out.println("["+entity + "] aList values ->" + aList +" and size ->" + aList.size());
                        }
                        // Instances whose id was not listed by the helper output are dropped, so
                        // counters of sessions without the prefix never reach the result.
                        if(sessionNameHash!=null && sessionNameHash.containsKey(info)){
                             tempSessionName=(String)sessionNameHash.get(info);
                             if(tempSessionName==null || tempSessionName.trim().length()==0)continue;
                             tempSessionName=tempSessionName.trim();
                             if(ht!=null && ht.containsKey(tempSessionName)){
                                  tempList=(ArrayList)ht.get(tempSessionName);
                                  if(debugOn){
                                      System.out.println("["+entity + "] tempList values ->" + tempList +" and size ->" + aList.size());
                                  }
                                  // Lists of equal length are added element by element. On a
                                  // length mismatch the earlier list is kept, but the instance is
                                  // still counted.
                                  if(tempList!=null && tempList.size()>0 && aList!=null && aList.size()>0 && tempList.size()==aList.size()){
                                      int x=tempList.size();
                                      ArrayList newList=new ArrayList();
                                      for(int j=0;j<x;j++){
                                          double tempD=(Double) tempList.get(j);
                                          tempD=tempD+ new Double((Double)aList.get(j));
                                          newList.add(new Double(tempD));
                                       }
                                      ht.put(tempSessionName,newList);
                                      if(blastSessIds!=null &&  !blastSessIds.containsKey(info)){
                                          blastSessIds.put(info,tempSessionName);
                                      }
                                  }
                                  // The count for the name is raised by one for each further
                                  // instance merged into it.
                                  int sessionCount=0;
                                  sessionCount=(Integer)sessionCountTable.get(tempSessionName);
                                   if(debugOn){
                                      System.out.println("["+ entity + "] sessionCount ->"+sessionCount);
                                  }
                                  sessionCountTable.put(tempSessionName,new Integer(sessionCount+1));
                              }else{
                                  // The first instance for a name starts its count at 1, so each
                                  // call rebuilds counts for the names it sees, and the table
                                  // reflects the latest call that saw a given name.
                                  ht.put(tempSessionName,aList);
                                  sessionCountTable.put(tempSessionName,new Integer(1));
                                  if(blastSessIds!=null &&  !blastSessIds.containsKey(info)){
                                          blastSessIds.put(info,tempSessionName);
                                  }
                              }
                        }
                    }
               }
        }catch(Exception ex){
             String exm = EgInstallInfo.getStackTraceAsString( ex );
                logToErrorFile("ERROR", entity, exm);
        }
        return ht;
 }
    
     /**
      * Runs the TSClientUserNames helper, locally through EgCtxClient or remotely through xcmdG
      * after making sure the executable is on the host, and parses its ';'-separated lines. A line
      * needs at least three fields, second and third fields that are neither empty nor '-', and a
      * second field starting with the prefix checked below. Such a line adds field1 → lowercase
      * field3 to sessionNameHash and field1 → field2 to userSessIDMap. Both maps are emptied
      * first, so a failed run leaves them empty for the cycle.
      */
     private void setClientNameWithUserName()
    {
        String sentence="";
        StringTokenizer st=null;
        String exe = EgInstallInfo.getInstallDir();
        sessionNameHash=new Hashtable();
        ArrayList al = new ArrayList();
          userSessIDMap = new  Hashtable();
        try
        {

            // The helper is run against localhost; on the remote path the same executable runs on
            // the target host itself.
            String cmd=exe+"/lib/TSClientUserNames.exe localhost";
            if(!meAgentless){
                  EgCtxClient egCtxClient=new EgCtxClient(cmd);
                  egCtxClient.execute();
                  al=egCtxClient.getLines();
           }else{
               if( xcmdG == null )
                xcmdG  = new  XCmdGeneric( nbtName  );
                // The remote existence check runs only while the counter is 0, and a missing
                // executable is copied from the install's lib folder.
                if( tsClientCheckCt == 0 && (!xcmdG.checkForExeOnRemote( "TSClientUserNames.exe" )) )
                {
                    xcmdG.copyExeToRemote( exe + "/lib/TSClientUserNames.exe", true );
                }
               tsClientCheckCt++;
                // The threshold is drawn afresh from getRandom(12) on every call, so the remote
                // check recurs after a varying number of calls.
                if( tsClientCheckCt >= getRandom( maxTsClientCheckCt ))
                    tsClientCheckCt= 0;
               ArrayList al2=xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() +  "TSClientUserNames.exe localhost");
               // A remote result with fewer than two entries is treated as a failure; its first
               // entry holds the output lines.
               if(al2==null || al2.size()<2)return ;
               al=(ArrayList)al2.get(0);
           }
          
            if(al==null || al.size()==0)return;
            int size=al.size();
           
            for(int i=0;i<size;i++ ){
                 sentence=(String)al.get(i);
                 // Blank lines are skipped, and other lines are trimmed before splitting.
                 if(sentence==null || sentence.trim().length()==0)continue;
                 sentence=sentence.trim();
                 st=new StringTokenizer(sentence,";");
                 if( st.countTokens()>=3)
                {
                    String k1 = st.nextToken();
                    String k2 = st.nextToken();
                    String k3 = st.nextToken();
                     // The third field is lowercased before it is stored, so session names used as
                     // keys are lowercase throughout.
                     k3 = k3.toLowerCase();
                      
                     if(k2==null || k2.length()==0 ||k3==null ||k3.length()==0 || k2.equals("-")||k3.equals("-"))continue;
                     String lowerK2=k2.toLowerCase();
                     
                    // Only lines whose second field starts with this prefix are kept.
                    if(lowerK2.startsWith("vmware-rds") && lowerK2.indexOf("vmware-rds")>=0){
                        sessionNameHash.put(k1,k3);
                        userSessIDMap.put(k1,k2);
                    }
                   
                }
            
              }
            // Uses the inherited debug flag rather than debugOn.
            if(debug){
                System.out.println("["+ entity + "] sessionNameHash ->" + sessionNameHash );
                System.out.println("["+ entity + "] userSessIDMap ->" + userSessIDMap );
            }
        }catch(Exception e){
            String exm = EgInstallInfo.getStackTraceAsString( e );
                logToErrorFile( entity, "Error", exm);
        }
     }
 
 /**
  * Maps EgMainAgent.getRandom() linearly onto 0.5·ran to 1.5·ran and truncates the result: with
  * ran = 12, a draw of 0 gives 6 and a draw of 0.5 gives 12.
  */
 public long getRandom(int ran){
    double in= (double)ran;
    double d1=1.5*in;
    double d2=0.5*in;
    double val=EgMainAgent.getRandom();
    val=d2+val*(d1-d2);
    return (long) val;
 }

    /**
     * Parses a number, returning -5 when the text is null or not numeric.
     */
    private double getValue( String s )
    {
        try
        {
            return Double.parseDouble( s );
        }
        catch( Exception e )
        {
        }
        return -5.0D;
    }
    /**
     * Parses the text and divides it by divfac. A negative number is returned undivided, and
     * unparsable text gives -5; for example, '2048' with 1024 gives 2.0.
     */
    private double getValue( String s, double divfac )
    {
        double cpuNum;
        try
        {
            cpuNum = Double.parseDouble( s );
            if( cpuNum < 0 )
                return cpuNum;
        }
        catch( Exception e )
        {
            return -5.0D;
        }

        return cpuNum / divfac;
    }

    /**
     * Stops and drops the object1/object3 reader so the next cycle creates a new one; does nothing
     * when none exists.
     */
    public void stopTest()
    {
        if( egPerfUtil != null )
        {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }
    
    
    /**
     * Runs a single cycle with the given arguments.
     */
    public static void main(String[] args)
    {
        new VTBlastTest(args).computeMeasures(  new Hashtable() );
    }
    
    /**
     * Builds a table from pid to an 11-slot array using CpuUtil output, for the local host when
     * isPDH is false and for nbtName when true. Each '|'-separated line is read in fixed token
     * order: name, CPU, memory, pid, user, two skipped tokens, three values into slots 3–5, one
     * skipped token, slots 6 and 10, two skipped tokens, then slots 9 and 8. Returns null when
     * CpuUtil returns nothing; an exception ends parsing and returns the table built so far.
     */
    private Hashtable getProcessInfo( boolean isPDH )
    {
        Hashtable retHtbl = new  Hashtable();
        Object tempObj = null;
        CpuUtil cpuUtil = null;
        try
        {
            ArrayList cmdResults = null;
            if( isPDH == false )
            {
                String os = System.getProperty("os.name");
                cpuUtil = new CpuUtil( true );
                cpuUtil.setOS(os);
                cmdResults = cpuUtil.execute( isPDH );
                // Also refreshes apppidMap from CpuUtil for the same host.
                apppidMap = CpuUtil.getPidMap();
                
            }
            else
            {
                cpuUtil = new CpuUtil( nbtName, true );
                cpuUtil.setOS(alos);
                cmdResults = cpuUtil.execute( isPDH );
                apppidMap = CpuUtil.getPidMap( nbtName );
                
            }
            // A null return makes getMemCpuForUser report -5 for every sum.
            if( cmdResults == null || cmdResults.size() == 0 )
                return null; // Error
            String pid = null;
            StringTokenizer st = null;

            int numtoks = 0;

            if( cmdResults != null)
            {
              
                int n = cmdResults.size();
                
                String line=null;
                for( int i = 0; i < n; i++ )
                {
                    line = (String) ( cmdResults.get(i) );
                    if( cmdResults != null )
                    {

                        int length = line.length();
                        if( length > 0 )
                        {
                            // Tokens are split on '|' only, so values containing spaces stay
                            // whole.
                            st = new StringTokenizer( line, "|" );
                            numtoks = st.countTokens();
                        
                            // Lines with fewer than four tokens are skipped.
                            if( numtoks < 4 )
                                continue;
                            String ptoken = st.nextToken();
                            if(ptoken==null)continue;
                            Object bpinfo[] = new Object[11];
			 
                            // Slot 0 is the lowercased process name.
                            bpinfo[0] =  ptoken.toLowerCase() ; // Process Name
                            String uptoken = st.nextToken();
                            if(uptoken==null)continue;
                            double dd=new Double( uptoken);
                            // Slot 1 is the second token capped at 100; slot 2 is the third token
                            // as read.
                            if(dd>100)dd=100.00D;
			    
                            bpinfo[1] = new Double(dd);
                             uptoken = st.nextToken();
                            if(uptoken==null)continue;
                             double dd2=new Double( uptoken);
                            bpinfo[2] = new Double(dd2);
                            // theId keys the table and must match the pids collected by
                            // EgTermProcs or getTermProcs.
                            String theId = st.nextToken();
                            String currentUser = st.nextToken();
                            // The sixth and seventh tokens are read and discarded.
                            String sessId=st.nextToken();
                            sessId=st.nextToken();
                            bpinfo[3] = st.nextToken();
                          bpinfo[4] = st.nextToken();
                          bpinfo[5] = st.nextToken();
			    // Slot 7 holds the user token, which getMemCpuForUser reads through getValue.
			    bpinfo[7] = currentUser;
                            uptoken = st.nextToken();
                          
                          // The eleventh token is skipped; the twelfth and thirteenth go to slots
                          // 6 and 10.
                          bpinfo[6] = st.nextToken();
                           bpinfo[10] = st.nextToken();
    
                           String thread = st.nextToken();
                           String handle = st.nextToken();
			// The fourteenth and fifteenth tokens are read into locals that are not used further;
			// the last two go to slots 9 and 8.
			bpinfo[9] = st.nextToken();
                           bpinfo[8] = st.nextToken();
                            retHtbl.put( theId, bpinfo );
                            
                        }
                    }
                }
            }
        }
        catch( Exception ex )
        {
            // Failures are printed to the console, and the partial table is returned.
            ex.printStackTrace();
        }
        return retHtbl;
    }
     /**
      * Fills users, pids and sessions from the remote 'query process *' output through xcmdG, so
      * setClientNameWithUserName must have created xcmdG earlier in the cycle. Rows are dropped
      * for console sessions, sessions without the expected prefix, ids missing from blastSessIds,
      * non-numeric pids and process names without a '.'.
      */
     private void getTermProcs()
    {
        String cmd = "query process *";
        
        users = new Vector();
        pids = new Vector();
        sessions = new Vector();
        Vector procids = new Vector();        
          // The vectors were reset above, so a failed command leaves them empty and every process
          // sum comes out -5.
          ArrayList results = xcmdG.executeRemoteCommand( cmd );
          
          // Fewer than two result entries means the command failed.
          if( results == null || results.size() <  2 )
          {
               System.out.println( "Failed to run" + cmd );
                return;
          }
            
          Object tempObj = null;
          
          // The first result entry holds the output lines.
          ArrayList cmdResults = ( ArrayList) (results.get(0));
          
          // Localized header text used to recognise and skip the header line.
          String agentCmd = EgLangInfo.getAgentCommandSearch( cmd, "USER" );
          String line = null;
          StringTokenizer st = null;
          int numtoks = 0;
          String thisUser = null;
          String thisSession = "";
          String thisId = null;
          String thisPid = null;
          
          if( cmdResults != null && cmdResults.size() > 0 )
          {
             int n = cmdResults.size();

            for( int i = 0; i < n; i++ )
            {
                line = ((String) ( cmdResults.get(i) )).trim();          
                
                // skip the header line of the command output
                if( line.startsWith( agentCmd ) )
                        continue;

                
                // A leading '>' on a row is removed before tokenizing.
                if( line.startsWith( ">" ) )
                {
                    line = line.substring( 1 );
                }                
                st = new StringTokenizer( line );
                numtoks = st.countTokens();
                // Rows with fewer than four whitespace-separated tokens are skipped.
                if( numtoks < 4 )
                     continue;

                thisSession="";

                thisUser = st.nextToken();
                
	
                // A row with more than four tokens has a session column. Tokens before the first
                // one containing '#' are joined into the user name so names with spaces survive;
                // for example, 'a b x#1 7 100 p.exe' gives user 'a b' and session 'x#1'.
                if( numtoks > 4 )
                {
                    thisSession = st.nextToken();
                    
                    while( thisSession.indexOf("#")<0 && st.hasMoreTokens() )
                    {
                        thisUser += " " + thisSession;
                        thisSession = st.nextToken();
                    }
                    // Console rows and rows whose session does not start with the prefix are
                    // skipped; a four-token row has no session and is not filtered here.
                    if(thisSession.equalsIgnoreCase("console"))
                        continue;
                      else if(!thisSession.toLowerCase().startsWith("vmware-rds"))continue;
                }
                // At least an id, a pid and a process name must remain.
                if( st.countTokens() < 3 )
                    continue;
                thisId = st.nextToken();
                // Only ids that getCounterValues recorded this cycle are kept.
                if(blastSessIds!=null && !blastSessIds.containsKey(thisId))continue;
                
                if(thisSession!=null && thisSession.length()>0 && thisSession.indexOf("vmware-rd...")>-1){
                    thisSession=(String)blastSessIds.get(thisId);
                }
                thisPid = st.nextToken().trim();
                boolean ok = true;
                try
                {
                   Long.parseLong( thisPid );
                }
                catch ( Exception ex )
                {
                    ok = false;
                }
                // When the token after the id is not numeric, the next one is tried as the pid;
                // the row is dropped if that also fails.
                if( !ok )
                {
                    if(st.countTokens()<2)continue;
                    thisPid=st.nextToken().trim();
                    ok=true;
                     try
                    {
                        Long.parseLong( thisPid );
                    }
                     catch ( Exception ex )
                    {
                        ok = false;
                    }
                    if(!ok)continue;
                }
                // The rest of the row is joined into the process name.
                String os7Process = st.nextToken().trim();
                while( st.hasMoreTokens() )
                {
                    os7Process += " " + st.nextToken();
                }
               
                // Names without a '.' are dropped.
                if( (os7Process == null) || (os7Process.indexOf( "." ) < 0) )
                	continue;
     	   
                // All four vectors are appended together so they stay index-aligned.
                pids.add( thisPid );
                procids.add( os7Process );
                users.add( thisUser );
                sessions.add( thisSession );
	     }       
          }
              
            System.out.println(
            "Term User Test - SESSIONS ARE " + sessions );
    }
       /**
        * Sums process figures for one session name. It takes the pids whose user equals the name,
        * ignoring case, plus, when idMap lists ids for the name, the pids whose normalized session
        * is among those ids. It returns seven values: CPU passed through EgMainAgent.checkCpuCap,
        * memory, slot 3/1024, slot 4/1024, slot 5, slot 10/1048576 and slot 7. It returns seven -5
        * values when pinfo is null or no process has non-negative CPU and memory, and it stores
        * the per-process strings in userDD.
        */
       private double[] getMemCpuForUser( String user )
    {   
        double memCpuInfo[] = new double[7];
         for( int i = 0; i < memCpuInfo.length; i++) 
                memCpuInfo[i] = -5.0;
        if (pinfo == null)
            return memCpuInfo;
        ArrayList pids2 = new ArrayList();
        int usersize = users.size();
        int bidsize=pids.size();
       
       ArrayList handlelist=null;
        if(idMap!=null)handlelist=(ArrayList)idMap.get(user);
        boolean applePidOn=false;
        if(handlelist!=null && handlelist.size()>0)applePidOn=true;
        for (int i = 0; i < usersize; i++)
        { 
            
            // A name match takes the pid directly; the session match applies only to rows whose
            // user differs.
            if (((String)users.get(i)).equalsIgnoreCase(user) ){
                if (i < bidsize)
                    pids2.add(pids.get(i));
            }
               else if(applePidOn){
                   // Lowercased with the first '#' replaced by a space, in line with the ids built
                   // by SessionIDMappingHash.
                   String sesss=(String)sessions.get(i);
                  
                   if(sesss!=null && sesss.trim().length()>0){
                       sesss=sesss.toLowerCase();
                       int xx=sesss.indexOf("#");
                       if(xx>=0){
                           sesss=sesss.substring(0,xx) + " " + sesss.substring(xx+1);
                       }
                       if(handlelist.contains(sesss)){
                           if(i<bidsize){
                               pids2.add(pids.get(i));
                           }
                       }
                   }
               }
        }
        
        double cpuPercent = 0.0D;
        double memPercent = 0.0D;
        double working0 = 0.0D;
        double working1 = 0.0D;
        double working2 = 0.0D;
        double working3 = 0.0D;
        double os7 = 0.0D;
        boolean processValueAvailable=false;
        boolean positiveValueAvailable=false;
        int pidsize=pids2.size();
        String pidArray[]=new String[pidsize];
        double doubleArray[]=new double[pidsize];
        int countx=0;
        
        for(int i=0;i<pidsize;i++){
            pidArray[i]=null;
            doubleArray[i]=0d;
              String thispid = ( String) pids2.get( i );
                
                 // Pids without an 11-slot entry in pinfo are skipped and leave a null string in
                 // pidArray.
                 Object thisInfo[] = (Object[]) pinfo.get( thispid );
                 if(thisInfo==null || thisInfo.length<11)continue;
                String theProcess =(String)thisInfo[0];
                 double procCpu = (Double)(thisInfo[1]);
                   double procMem = (Double)(thisInfo[2]);
                   // Slots 3 and 4 are divided by 1024 and slot 10 by 1048576; for example, '2048'
                   // in slot 3 adds 2.0.
                   double workingSet =getValue((String)(thisInfo[3]) ,1024D);
                double privateBytes = getValue((String)(thisInfo[4]) ,1024D);
                double handleCt = getValue((String)(thisInfo[5]));
                double commitSize = getValue((String)(thisInfo[10]) ,1048576D);
                double currCPU=getValue((String)(thisInfo[7]));
              
               // Only positive values are summed, so -5 placeholders never lower a total.
               countx++;
                 if(procCpu>0){
                     cpuPercent+=procCpu;
                 }
                 if(procMem>0){
                     memPercent+=procMem;
                 }
                 if(currCPU>0){
                     os7+=currCPU;
                 }
                
                 if(workingSet>0){
                      working0+=workingSet;
                 }
                  if(privateBytes>0){
                      working1+=privateBytes;
                 }
                   if(handleCt>0){
                       working2+=handleCt;
                 }
                   if(commitSize>0){
                       working3+=commitSize;
                 }
                   
                  
                // A single process with non-negative CPU and memory is enough for the sums to be
                // reported.
                if( (procMem >= 0.0D)  && (procCpu >= 0.0D))
                {
                     processValueAvailable=true;
                }
                
                // Any positive CPU switches the ordering below from text to CPU.
                if(procCpu>0)positiveValueAvailable=true;
                
                // Per-process line: pid;name;cpu;mem;slot3;slot4;slot5;slot10;slot7, each number
                // formatted by round.
                String tempStr=thispid +";" + theProcess + ";"+ round(procCpu,4) + ";" + round(procMem,4) + ";"+round(workingSet,4)+ ";"+round(privateBytes,4) + ";" + round(handleCt,2)+ ";"+round(commitSize,2) + ";"+ round(currCPU,4);
                doubleArray[i]=procCpu;
                pidArray[i]=tempStr;
            
        }
        
        ArrayList processInfoArray=null;  
        
        // Without any positive CPU the strings are sorted as text and nulls are dropped.
        if(!positiveValueAvailable){
                   processInfoArray=new ArrayList();
                   for(int i=0;i<pidArray.length;i++){
                       if(pidArray[i]!=null)processInfoArray.add(pidArray[i]);
                   }
                  if(processInfoArray.size()>0)Collections.sort(processInfoArray);
               }else{
                   // Otherwise a pairwise swap pass moves entries with higher CPU toward the
                   // front, skipping nulls, and the nulls stay in the list.
                   if(countx>0){
                       int x=doubleArray.length;
                       for(int i=0;i<x;i++){
                           for(int j=0;j<i;j++){
                               if(pidArray[i]!=null && pidArray[j]!=null && doubleArray[i]>doubleArray[j]){
                                    double dt=doubleArray[i];
                                    doubleArray[i]=doubleArray[j];
                                    doubleArray[j]=dt;
                                    String st=pidArray[i];
                                    pidArray[i]=pidArray[j];
                                    pidArray[j]=st;
                               }
                           }
                       }
                   }
                   processInfoArray=new ArrayList();
                   for(int i=0;i<pidArray.length;i++){
                       processInfoArray.add(pidArray[i]);
                   }
               }
        // When nothing qualified, userDD gets no entry for this name and the -5 defaults are
        // returned.
        if(processValueAvailable){
                userDD.put( user, processInfoArray );
                memCpuInfo[0] =EgMainAgent.checkCpuCap(cpuPercent);
                memCpuInfo[1] = memPercent;
                memCpuInfo[2] = working0;
                memCpuInfo[3] = working1;
                memCpuInfo[4] = working2;
                memCpuInfo[5] = working3;
                memCpuInfo[6] = os7;
        }
         return memCpuInfo;
     }
     /**
      * Formats d with the given number of decimals by adding half a unit in the last place and
      * truncating. Example: round(3.14159, 4) gives x = 3.14164, integer part 3 and fraction
      * 0.14164; (1.14164 × 10000) truncated is 11416, and dropping the leading 1 gives 3.1416.
      * With decimal ≤ 0 it rounds half away from zero to an integer.
      */
     public String round( double d, int decimal){
                  if(decimal<=0){
                      return ""+(int)(d+((d>0)?0.5:-0.5));
                  }
                  String retStr="";
                  // Negative numbers are formatted from their magnitude with a '-' in front.
                  if(d<0){
                      retStr+="-";
                      d=-d;
                  }
                  double x=d+0.5*Math.pow(10d, (double)-1*(double)decimal);
                  int y=0;
                  // The integer part is written only when x exceeds 1; otherwise '0' is written.
                  if(x>1){
                      d=(double)(int)x;
                      y=(int)d;
                      retStr+=y;
                      x-=d;
                  }
                  else{
                      retStr+="0";
                  }
                  if(x>0){
                      // Adding 1.0 before scaling keeps the fraction's leading zeros: a fraction
                      // of 0.055 at two decimals becomes 105.5, truncated to 105 and printed as
                      // '05'.
                      double z=(x+1.0D)*Math.pow(10.0D, (double)decimal);
                      String tmpStr=""+(int)z;
                      retStr+=".";
                      retStr+=tmpStr.substring(1);
                  }
                  return retStr;
         }
     /**
      * Stops and drops the object4 reader after a null read so the next cycle builds a new one;
      * does nothing when none exists.
      */
     public void stopTest4()
    {
        if( egPerfUtil4 != null )
        {
            egPerfUtil4.stop();
            egPerfUtil4 = null;
        }
    }
     /**
      * Same stop-and-drop for the object5 reader.
      */
     public void stopTest5()
    {
        if( egPerfUtil5 != null )
        {
            egPerfUtil5.stop();
            egPerfUtil5 = null;
        }
    } 
       /**
        * Same stop-and-drop for the object6 reader.
        */
       public void stopTest6()
    {
        if( egPerfUtil6 != null )
        {
            egPerfUtil6.stop();
            egPerfUtil6 = null;
        }
    } 
      /**
       * Same stop-and-drop for the object7 reader.
       */
      public void stopTest7()
    {
        if( egPerfUtil7 != null )
        {
            egPerfUtil7.stop();
            egPerfUtil7 = null;
        }
    }
    /**
     * Same stop-and-drop for the object8 reader.
     */
    public void stopTest8()
    {
        if( egPerfUtil8 != null )
        {
            egPerfUtil8.stop();
            egPerfUtil8 = null;
        }
    }
     /**
      * Same stop-and-drop for the object9 reader.
      */
     public void stopTest9()
    {
        if( egPerfUtil9 != null )
        {
            egPerfUtil9.stop();
            egPerfUtil9 = null;
        }
    }
    /**
     * Same stop-and-drop for the object10 reader.
     */
    public void stopTest10()
    {
        if( egPerfUtil10 != null )
        {
            egPerfUtil10.stop();
            egPerfUtil10 = null;
        }
    }  
    /**
     * Same stop-and-drop for the object11 reader.
     */
    public void stopTest11()
    {
        if( egPerfUtil11 != null )
        {
            egPerfUtil11.stop();
            egPerfUtil11 = null;
        }
    }
    /**
     * Same stop-and-drop for the object12 reader.
     */
    public void stopTest12()
    {
        if( egPerfUtil12 != null )
        {
            egPerfUtil12.stop();
            egPerfUtil12 = null;
        }
    }
    /**
     * Same stop-and-drop for the object13 reader.
     */
    public void stopTest13()
    {
        if( egPerfUtil13 != null )
        {
            egPerfUtil13.stop();
            egPerfUtil13 = null;
        }
    }
    /**
     * Same stop-and-drop for the object14 reader.
     */
    public void stopTest14()
    {
        if( egPerfUtil14 != null )
        {
            egPerfUtil14.stop();
            egPerfUtil14 = null;
        }
    }
    
}
