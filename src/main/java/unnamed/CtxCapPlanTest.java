/*
 * Estimates how many more user sessions the host can take before processor, memory, disk or
 * network capacity runs out. Each run lists sessions with TSClientUserNames.exe, either locally
 * or, in agentless mode, copied to and run on the remote host, and keeps only sessions whose name
 * starts with "ica-". It then reads the latest per-host figures that other tests left in static
 * hashtables keyed by reportingName, ignoring any older than dataSyncTime. For each resource, free
 * percentage divided by per-session usage gives a session limit, falling back to
 * MaxPossibleSessions from eg_tests.ini. The smallest limit and the resource that set it close the
 * list of nineteen measure values.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxCapPlanTest extends GenericTest
{
   private XCmdGeneric xcmdG = null;
   /**
    * tsClientCheckCt counts remote runs since the last check for the executable; it resets after a
    * randomised count around maxTsClientCheckCt.
    */
   private int tsClientCheckCt = 0; private static int maxTsClientCheckCt = 12;
   /**
    * Figures from other tests older than this window, fifteen minutes, are not used.
    */
   private long dataSyncTime = 15L*EgConfigInfo.msecPerMin;
   private int        numberOfProcessors = 0;
   /**
    * checkCount cycles from 0 to maxCheckCount - 1, so maxPossibleSession is reread from the ini
    * file on the first run and on every sixth run after that.
    */
   private int  checkCount = 0;
   private static int maxCheckCount = 6;
   private double maxPossibleSession;

   /**
    * User name mapped to the list of that user's session names; sessionNameHash maps each session
    * name to its user. Both are replaced on every setClientNameWithUserName call.
    */
   public Hashtable sessionWithUserHash = new Hashtable();
   public Hashtable sessionNameHash = new Hashtable();

   public CtxCapPlanTest(String [] args)
   {
      super(args);

      setMeasureCount(measureCount);

      isNewDynamicInfoTest = true;
   }

   public void computeMeasures(Hashtable retHash)
   {
      try
      {
         double        manyUser = 0, manySession = 0;
         // -5 marks a value that could not be computed; it is reported as is when a source is
         // missing or stale.
         double        userPerProcessor = -5, freeProcessor = -5; int userLimitProcessor = -5;
         double        userPerMemory = -5, freeMemory = -5; int userLimitMemory = -5; double totalMemory = -5, memInUse = -5; 
         double        userPerDisk = -5, freeDisk = -5; int userLimitDisk = -5; 
         double        userPerNetwork = -5, freeNetwork = -5; int userLimitNetwork = -5;
         int           minimumLimit = -5; double  location = -5, sysValue3 = -5, sessionProcessor3 = -5, memValue = -5, netWorkTraffic = -5;

         double        diskService = 0, ioWeight = 0;
         double        diskPerMin = 0; 
         Double        tmp = null;
         Long          lastRun = null;

         ArrayList  tarr = null; long timeAt = 0, currTime = System.currentTimeMillis();
         double     temTime = 0;

         // Rebuilds both session maps first; with no users found, the method returns without
         // adding a measure.
         setClientNameWithUserName ( );

         if (sessionWithUserHash != null && sessionWithUserHash.size() > 0)
             manyUser = sessionWithUserHash.size();
         else
             return;

         if (sessionNameHash != null && sessionNameHash.size() > 0)
             manySession = sessionNameHash.size();

         // Read before the resource blocks because every limit falls back to this value when its
         // data is missing.
         if (checkCount == 0) maxPossibleSession = EgLangInfo.getDoubleValue(new IniFile (EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini").getValue("AGENT_SETTINGS", "MaxPossibleSessions"));

         checkCount++;
         if (checkCount == maxCheckCount) checkCount = 0;

         Hashtable xApHashCtx = CtxXcXAUserTest.sessionCpuMemoryHash;
         Hashtable xApHashTimeCtx = CtxXcXAUserTest.sessionUserTimeHash;

         // CtxXcXAUserTest data is preferred; CtxXpUserTest is used only when the first source is
         // null or empty.
         if (xApHashCtx == null || xApHashCtx.size() == 0) xApHashCtx = CtxXpUserTest.sessionCpuMemoryHash;
         if (xApHashTimeCtx == null || xApHashTimeCtx.size() == 0) xApHashTimeCtx = CtxXpUserTest.sessionUserTimeHash;

         if (xApHashCtx != null && xApHashCtx.size() > 0 && xApHashTimeCtx != null && xApHashTimeCtx.size() > 0)
         {
            lastRun = (Long) xApHashTimeCtx.get ( reportingName );
            // With no last-run entry, timeAt stays 0, so the age check below fails and the session
            // data is skipped.
            if ( lastRun != null )
            timeAt = lastRun;
            
            if ( (currTime - timeAt ) <= dataSyncTime )
            {  
               tarr = (ArrayList) xApHashCtx.get(reportingName);

               // The list holds CPU percent, memory used and IO value at indexes 0, 1 and 2.
               if (tarr != null && tarr.size() >= 3)
                   {
                     tmp = (Double) tarr.get(0);
                     Double  cpuPerc = tmp;

                     Double sP = (Double) tarr.get(1);
                     Double memUsed = sP;

                     sP = (Double) tarr.get(2);
                     Double  pIO = sP;

                     if (manySession > 0)
                     {
                         if ( cpuPerc != null )
                         {
                            // Example: 40 percent CPU over 8 sessions gives 5 per session; the
                            // result is capped at 100.
                            userPerProcessor = cpuPerc / manySession;
                            if (userPerProcessor > 100.0 ) userPerProcessor = 100.0;
                         }

                         if ( memUsed != null )
                         {
                            userPerMemory = memUsed / manySession;
                            if (userPerMemory > 100.0 ) userPerMemory = 100.0;
                         }

                         // ioWeight feeds the disk calculation further down.
                         if ( pIO != null ) ioWeight = pIO;
                     }
                   }
            }
         }

         Hashtable xPerfHash = SystemTest.systemLastRunHash;
         if (xPerfHash != null)
         {
            lastRun = (Long) xPerfHash.get ( reportingName );
            if ( lastRun != null )  timeAt = lastRun;

            if ( (currTime - timeAt ) <= dataSyncTime )
            {
               tmp = (Double) SystemTest.systemHash.get ( reportingName );
               if ( tmp != null )
               {
                  // Example: 60 percent busy leaves 40 free, so with 5 per session the processor
                  // limit is 40 / 5 = 8 sessions.
                  freeProcessor = 100.0 - (double) tmp;
                  if (freeProcessor > 100.0) freeProcessor = 100.0;
               }
            }
         }
         // Both figures must be known, and per-session use must be positive, to avoid dividing by
         // zero; otherwise the configured maximum is used.
         if (freeProcessor >= 0 && userPerProcessor > 0)
            userLimitProcessor = (int) (freeProcessor / userPerProcessor);
         else
            userLimitProcessor = (int) maxPossibleSession;

         xPerfHash = OSMemoryTest.memoryLastRunHash;
         // The memory list holds memory in use, total memory and percent used at indexes 0, 1 and
         // 2.
         tarr = (ArrayList) OSMemoryTest.memoryHash.get(reportingName); 
         if (xPerfHash != null)
         {
            lastRun = (Long) xPerfHash.get ( reportingName );
            if ( lastRun != null ) timeAt = lastRun;

            if ( (currTime - timeAt ) <= dataSyncTime && tarr != null && tarr.size() >= 3 ) 
            {
               memInUse = ((Double) tarr.get(0)).doubleValue();
               totalMemory = ((Double) tarr.get(1)).doubleValue();
               memValue = ((Double) tarr.get(2)).doubleValue();
     
               if (memValue >= 0)
               {
                  freeMemory = 100.0 - memValue;
                  if (freeMemory > 100.0) freeMemory = 100.0;
               }
            }
         }
         if (freeMemory >= 0 && userPerMemory > 0)
            userLimitMemory = (int) (freeMemory / userPerMemory);
         else
            userLimitMemory = (int) maxPossibleSession;

         xPerfHash = DiskActivityTest.diskLastRunHash; 
         tarr = (ArrayList) DiskActivityTest.diskHash.get ( reportingName ); 
         if (xPerfHash != null)
         {
            lastRun = (Long) xPerfHash.get ( reportingName );
            if ( lastRun != null ) timeAt = lastRun;

            if ( (currTime - timeAt ) <= dataSyncTime && tarr != null && tarr.size() >= 2 )
            {
               // Index 0 is the disk busy percentage and index 1 the service value used to scale
               // the session IO weight.
               diskPerMin = ((Double) tarr.get(0)).doubleValue();
               diskService = ((Double) tarr.get(1)).doubleValue();
               freeDisk = 100.0 - diskPerMin;
               if (freeDisk > 100.0) freeDisk = 100.0;

               // Capping ioWeight at diskService keeps the ratio ioWeight / diskService at or
               // below 1. For example, busy 30, service 10 and weight 5 give 15; over 4 sessions
               // that is 3.75 each, and 70 free allows 18 sessions.
               if ( diskService < ioWeight ) ioWeight = diskService;

               tmp = (ioWeight * diskPerMin)/diskService;
               double ioPerMin  = (double )tmp;

               if (ioPerMin >= 0 && manySession > 0)
               {
                  userPerDisk = ioPerMin / manySession;
                  if (userPerDisk > 100.0) userPerDisk = 100.0;
               }
            }
         }
         if (freeDisk >= 0 && userPerDisk > 0)
            userLimitDisk = (int) (freeDisk / userPerDisk);
         else
            userLimitDisk = (int) maxPossibleSession;

         xPerfHash = WinNetworkTrafficTest.winNetworkLastRunHash;
         if (xPerfHash != null)
         {
            lastRun = (Long) xPerfHash.get ( reportingName );
            if ( lastRun != null ) timeAt = lastRun;

            if ( (currTime - timeAt ) <= dataSyncTime )
            {
               // Network traffic is treated as a percentage, so free network is 100 minus the
               // traffic value.
               tmp = (Double) WinNetworkTrafficTest.winNetworkHash.get ( reportingName ); if ( tmp != null ) netWorkTraffic = (double) tmp;
               if (netWorkTraffic >= 0)
               {
                  freeNetwork = 100.0 - netWorkTraffic;
                  if (freeNetwork > 100.0) freeNetwork = 100.0;
               }

               if (netWorkTraffic >= 0 && manySession > 0)
               {
                  userPerNetwork = netWorkTraffic / manySession;
                  if (userPerNetwork > 100.0) userPerNetwork = 100;
               }
            }
         }
         if (freeNetwork >= 0 && userPerNetwork > 0)
            userLimitNetwork = (int) (freeNetwork / userPerNetwork);
         else
            userLimitNetwork = (int) maxPossibleSession;

         // here find minimum value

         if (userLimitProcessor < 0 && userLimitMemory > 0 ) { minimumLimit = userLimitMemory; location = 2; }

         // Location codes are 1 processor, 2 memory, 3 disk and 4 network. The strict less-than
         // keeps the earlier resource on a tie. For example, limits 8, 12, 18 and 20 give 8 with
         // location 1.
         if (userLimitProcessor >= 0 ) { minimumLimit = userLimitProcessor; location = 1; }
         if (userLimitMemory >= 0 && userLimitMemory < minimumLimit) { minimumLimit = userLimitMemory; location = 2; }
         if (userLimitDisk >= 0 && userLimitDisk < minimumLimit) { minimumLimit = userLimitDisk; location = 3; }
         if (userLimitNetwork >= 0 && userLimitNetwork < minimumLimit) { minimumLimit = userLimitNetwork; location = 4; }

         // The order of these nineteen values is the measure layout, so adding or moving one
         // shifts every later measure.
         ArrayList elems = new ArrayList();

         elems.add(new Double(manyUser));  
         elems.add(new Double(manySession));  
         elems.add(new Double(numberOfProcessors));  

         elems.add(new Double(userPerProcessor));  
         elems.add(new Double(freeProcessor));  
         elems.add(new Double(userLimitProcessor));  

         elems.add(new Double(userPerMemory));  
         elems.add(new Double(freeMemory));  
         elems.add(new Double(userLimitMemory));  
         elems.add(new Double(totalMemory));  
         elems.add(new Double(memInUse));  

         elems.add(new Double(userPerDisk));  
         elems.add(new Double(freeDisk));  
         elems.add(new Double(userLimitDisk));  

         elems.add(new Double(userPerNetwork));  
         elems.add(new Double(freeNetwork));  
         elems.add(new Double(userLimitNetwork));  

         elems.add(new Double(minimumLimit));  
         elems.add(new Double(location));  

         addNewMeasure(elems);
      }
      catch(Exception ex){ex.printStackTrace();}
   }

   /**
    * A line from the executable counts only if it has at least three ';'-separated fields. It is
    * added to both maps only when the session name starts with "ica-" and neither name is "-".
    */
   private void setClientNameWithUserName ()
   {
      // Fresh maps each call drop sessions that have ended; any early return leaves them empty,
      // which makes computeMeasures skip the run.
      sessionWithUserHash = new Hashtable();
      sessionNameHash = new Hashtable();
      ArrayList subh = new ArrayList();

      if (!meAgentless)
      {
         numberOfProcessors = EgMainAgent.numProcessors;

         String cmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
         EgCtxClient xCtx = new EgCtxClient(cmd);
         xCtx.execute(EgConfigInfo.msecPerMin);
         subh = xCtx.getLines(); 
      }
      else
      {
         checkNbt();

         // Without nbtName the remote host cannot be addressed, so the test is stopped.
         if ( nbtName == null )
         {
            System.out.println("Failed to get NbtName for " + targetHost);
            stopTest();
            return;
         }

         // One XCmdGeneric is created for the host and reused on later runs.
         if ( xcmdG == null )
             xcmdG = new XCmdGeneric( nbtName );

         // Get the latest number of processors
         numberOfProcessors = EgMainAgent.numProcessors( nbtName );

         // The remote check runs only when the counter is 0, and the executable is copied only
         // when the check finds it missing.
         if ( tsClientCheckCt == 0 && !xcmdG.checkForExeOnRemote("TSClientUserNames.exe") )
         {
            xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe",true);
         }
         tsClientCheckCt++;
         // The reset point is redrawn on each run from getRandom, around maxTsClientCheckCt.
         if ( tsClientCheckCt >= getRandom( maxTsClientCheckCt ) )
             tsClientCheckCt = 0;

         ArrayList subh1 = xcmdG.executeRemoteCommand (EgInstallInfo.getXCmdRemoteDirectory()+ "TSClientUserNames.exe localhost");
         // The remote result's first element holds the output lines; a result with fewer than two
         // elements is treated as a failure.
         if ( subh1 == null || subh1.size() < 2 )
             return;

         subh = (ArrayList) subh1.get(0);
      }

      if ( subh == null || subh.size() == 0 ) return;

      int subn = subh.size();
      for ( int jj = 0; jj < subn; jj ++ )
      {
         String pas = (String ) subh.get(jj);
         // Lines are trimmed and lowercased before splitting, so the names stored in both maps are
         // lower case.
         if ( pas == null || pas.trim().length() == 0 ) continue;

         pas = pas.trim().toLowerCase();
         StringTokenizer tok = new StringTokenizer (pas, ";");
         if ( tok.countTokens() < 3 ) continue;

         tok.nextToken(); // first field is not used
         // Example: "x;ica-tcp#3;user1" yields session "ica-tcp#3" for user "user1".
         String sessionName = tok.nextToken();
         String uName = tok.nextToken();

         if (sessionName.toLowerCase().startsWith("ica-") && !sessionName.equals("-") && !uName.equals("-") )
         {
            // A repeated session name overwrites its entry here but is appended again to the
            // user's list.
            sessionNameHash.put(sessionName, uName);

            ArrayList tmph =  (ArrayList) sessionWithUserHash.get(uName);
            if (tmph == null) tmph = new ArrayList();


            tmph.add(sessionName);
            sessionWithUserHash.put (uName, tmph);
         }
      }
   }

   /**
    * Returns num * 0.5 plus num times the value from EgMainAgent.getRandom. For num 12 and a
    * random value of 0.5, that is 6 + 6 = 12.
    */
   public long getRandom( int num )
   {
       double hi = num * 1.5;
       double lo = num * .5;
       double diff = hi - lo;

       double rand = EgMainAgent.getRandom() * diff;
       double retv = lo + rand;
       return (long)retv;
   }

   public static void main(String[] args)
   {
      // Builds the test from the command-line arguments and runs a single measurement with an
      // empty hashtable.
      new CtxCapPlanTest(args).computeMeasures(new Hashtable());
   }
}
