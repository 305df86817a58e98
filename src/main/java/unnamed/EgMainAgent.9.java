package unnamed;

import com.eg.ConnectionThread;
import com.eg.EgAgentInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDebugInfo;
import com.eg.IniFile;
import com.eg.downloadJarFile;
import com.egurkha.util.EgUtilities;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;

public class EgMainAgent extends EgAgentCommon  {

  public static Hashtable ht_TesterDetailHash = new Hashtable();
  public static Hashtable ht_AgentSelfTestInfo = new Hashtable();
  public static Hashtable ht_TotalTimeHash = new Hashtable();
  public static Hashtable ht_FinalTotalTimeHash = new Hashtable();
  public static Hashtable ht_SleepStartTimeHash = new Hashtable();
  public static Hashtable ht_TotalSleepTimeHash = new Hashtable();
  public static Hashtable ht_FinalTotalSleepTimeHash = new Hashtable();

  public boolean debug = EgDebugInfo.getAgentdebug(); //For debugging

  //Maintains the thread names for running threads
  public ArrayList runningThread = new ArrayList();

  //Maintains the thread names for threads to be removed from the runningThreads.
  public ArrayList deleteThread = new ArrayList();

  public int runningTesters = 0;

  public EgConfigInfo configInfo ;

  public String local = "agent";
  public String remote = "manager";

  public String entity = "EgMainAgent";

  /*Holds the names of the tests*/
  private String [] testNames;

  /*Holds the names of the classes associated with the tests*/
  private String [] testClasses;

  /*Holds the information about whether the test to be run in JRE or EXE*/
  private String [] testModes;

  /*Hold the list of Java/Exe to be run on the agent machine*/
  public String [] testsToRun ;

  //Holds the list of running testers
  public ArrayList currentTestNames = new ArrayList();

  /**
   * Name of the HTTP Server
   */
  public static String mgrIp;

  /**
   * Port no. on which HTTP Server runs.
   */
  public static String port = "8080";

  private boolean needToDownload = false;

  //Check whether the Agent Thread has started anything
  private boolean threadsRunning = false;

  public String os;

  /**
   * Threadgroup in which all testers exist
   */
  ThreadGroup group = new ThreadGroup( "EgTests" );

  private long lperiod;

  private boolean startedThresholding = false;

  public Thresholder thresholder;

  public Hashtable argumentsForTest = new Hashtable();
  public Hashtable measurePeriodForTest = new Hashtable();
  public long testerSuspendPeriod = 500;
  public Hashtable lastUpdateForTest = new Hashtable();
  public Hashtable testerForTest = new Hashtable();

  public static boolean isExternalAgent = false;
  public static ArrayList winpcapTests = new ArrayList();
  public static boolean isRunningWinpcap = false;

  /**
  * Reloads the agent's test configuration, starts new testers and removes the ones
  * that are no longer configured.
  */
  public void processSectionForThisAgent(String subjectName, String [] fileLines){
      int testsGenerated = 0;

      isExternalAgent = new EgAgentInfo("agent").isExternalAgent();

      String testList[] = null;

      // Remove the lock file before updating the parameters.
      removeFile( EgConfigInfo.webAdapterLockFile ) ;

      //run the IniFile
      IniFile pfile = new IniFile(configInfo.getAgentsFile(local)); //The new file

      //Define an array list which will keep track of the currently running tests
      ArrayList currentRunningTests  = new ArrayList();
      // One flag per entry of currentTestNames, at the same index; testGenerator sets a flag to
      // true for each test that is still configured, and every entry left false is torn down
      // below.
      for( int m = 0 ; m < currentTestNames.size() ; m++ )
        currentRunningTests.add( new Boolean( false ) );


    // Subjects come from the freshly read agents file, so tests removed from that file drop out on
    // this pass.
    String[] cs = pfile.getSubjects(); //The new subjects

    testsToRun  =  new EgAgentInfo("agent").getAllTestsFor(cs);

    String[] cc = null;

    // Forcing the download flag means each reload attempts to fetch new classes before any tester
    // is created from them.
    needToDownload = true;

    //Download the new Java and jar file if it is necessary
    downloadNewClasses();

    /*Get the test names,class names,  arguments and period for tests*/
    boolean testsLoaded = testGenerator(pfile, cs,
                                        testNames, testClasses, testModes,
                                        currentRunningTests , testsToRun);

    if (testsLoaded) testsGenerated = 1;

    String name = "";

      for( int m =  0 ; m < currentRunningTests.size() ; m++){
        // A false flag means the test is no longer configured for this agent, so all of its
        // per-test state is dropped.
        if( ! ( (Boolean) currentRunningTests.get(m)).booleanValue() ){
          name = (String) currentTestNames.get(m);

          testerForTest.remove(name);
          // The removals share the lastUpdateForTest lock, which is the lock testGenerator takes
          // when it resets that entry.
          synchronized (lastUpdateForTest) {
            argumentsForTest.remove(name);
            measurePeriodForTest.remove(name);
            lastUpdateForTest.remove(name);
            ht_AgentSelfTestInfo.remove(name);
            ht_TotalTimeHash.remove(name);
            ht_FinalTotalTimeHash.remove(name);
            ht_SleepStartTimeHash.remove(name);
            ht_TotalSleepTimeHash.remove(name);
            ht_FinalTotalSleepTimeHash.remove(name);
            ht_TesterDetailHash.remove(name);
          }

          if( debug )
            System.out.println("Removing test "+name);

          // Both lists are shrunk at the same index to keep them parallel, and m is stepped back
          // so the next entry, now shifted into slot m, is not skipped.
          currentRunningTests.remove(m);
          currentTestNames.remove(m);
          m--;
          int size = runningThread.size();

          // Tester thread names start with the test name and a colon, so "Ping:" matches "Ping:1"
          // but not "PingX:1"; only the first match is moved to deleteThread.
          String matchName = name+":" ;

          for( int k = 0 ; k < size ; k++){
            String thrName = (String) runningThread.get(k);

            if( thrName.startsWith( matchName) ){
              synchronized (this) {
                runningThread.remove(k);
                deleteThread.add( thrName );
              }
              break;
            } //if

          } //for
          synchronized (this) {
            runningTesters--;
          }
        } //if
      } //for

    if( debug )
      System.out.println("Running Testers "+runningTesters);

    // threadsRunning follows the counter: it is true only while at least one tester is counted.
    if( runningTesters > 0 ){
      threadsRunning = true;
    } else{
      threadsRunning = false;
    }

    if( testsGenerated == 1 ){
      updateThresholder();
    }

    // The Thresholder is built once, on the first pass that has any test, and is kept on later
    // passes even if the list empties.
    if ( currentTestNames.size() > 0 ) {
      if( ! startedThresholding ){
        //start thresholding only if there are running tests

        thresholder = new Thresholder(this);
        startedThresholding = true;
      } //if
    } //if

    if( currentTestNames.size() > 0 ){
      // The flag is cleared only when no current test is in winpcapTests, and set only when one
      // is; with no current tests it is left as it was.
      if( isRunningWinpcap ){

        boolean runningWinpcap = false;
        for (int i = 0; i<currentTestNames.size(); i++) {
          if (winpcapTests.contains((String) currentTestNames.get(i))) {
            runningWinpcap = true;
            break;
          } //if
        } //for

        if( runningWinpcap == false ){
          isRunningWinpcap = false;
        } //if
      } else{
        boolean needToRun = false;
        for (int i = 0; i<currentTestNames.size(); i++) {
          if (winpcapTests.contains((String) currentTestNames.get(i))) {
            needToRun = true;
              break;
          } //if
        } //for

        if( needToRun ){
          isRunningWinpcap = true;
        } //if

      } //if

    } //if

    //Kill AppLaunch if none of the AppLaunch tests is running
    boolean killAppLaunch =  true;
    // Any one of these three names keeps AppLaunch alive; otherwise the kill runs on every reload
    // and any failure, such as no process to kill, is ignored.
    if (currentTestNames.contains( "AppLaunchTest" ) || currentTestNames.contains( "TermAppLaunchTest" ) ||
        currentTestNames.contains( "VTAppLaunchTest" )){
      killAppLaunch =  false;
    }

    if( killAppLaunch == true ){
      try{
        EgUtilities.createInstance().getExecOutputLines( "TASKKILL.EXE /F /T /IM AppLaunch.exe" );
        AppLaunchTestThread.isThreadStarted = false;
      } catch( Exception ex ){
      }
    }

  } //processSectionForThisAgent()


  /**
   * Scales nextDouble, which lies in [0, 1), onto [min, max); for min 0.1 and max 1 a draw of 0.5
   * gives 0.55.
   */
  public static double getRandom(double min,double max , Random random){
    double x = -5;
    return (max - min) * ((double) random.nextDouble()) + min;
  } //getRandom()


  /**
   * Null and single-entry arrays are returned as they are; if anything throws, the input order is
   * returned.
   */
  private static String[] shuffle(String[] in){

    if( in == null || in.length == 1 ) return in;

    try{
      ArrayList al = new ArrayList();
      for ( int k = 0 ; k < in.length ; k++ ){
        al.add( in[k] );
      }

      ArrayList outAL = new ArrayList();

      // Move the entries one at a time, picked at random, into the output list
      for( int k = 0 ; k < in.length ; k++ ){
        int i = al.size();

        double d = 0.0;

        // d lies in [0.1, 1), so with 5 entries left and d 0.95 the index is (int)(4.75) = 4.
        d = getRandom( 0.1 , 1d , new Random() );

        int recNo = (int)( i * d );

        // Keeps the index inside the remaining list.
        if( recNo >= al.size() ) recNo--;

        String js = (String) al.get( recNo );

        outAL.add( js ); //outArrayList
        al.remove( recNo );

      }

      String outTemp[] = new String[ outAL.size() ];

      for( int k = 0 ; k < outTemp.length ; k++ ){
        outTemp[ k ] = (String) outAL.get( k );
      }

      return outTemp;
    } //try
    catch(Exception e){
    }

    return in;
  } //shuffle

  /**
   * Each config value is read as "-auto or other flag, arguments, period in seconds"; variables
   * from all subjects are gathered into one list, shuffled within each subject.
   */
  public boolean testGenerator( IniFile pfile , String[] cs, String[] testNames,
                                String[] testClasses, String[] testModes,
                                ArrayList currentRunningTests , String[] testsToRun ) {

    int LABEL = 1;
    int exeLabelHeight = 10;
    int exelabelWidth = 10;
    boolean generated = false;

      ArrayList recievedTests = new ArrayList(); //as received from agent.csv file
      if( testsToRun != null )
        for( int i = 0; i < testsToRun.length; i++ )
          recievedTests.add( testsToRun[ i ] );

      // Keep one list of variables from all PLF subjects.  Add it in shuffled order
      ArrayList testVariables = new ArrayList();
      ArrayList variableSubjects = new ArrayList();
      for( int i = 0; i < cs.length; i++ )
      {
        String [] ds = pfile.getVariables(cs[i]);
        ds = shuffle(ds);
        for( int j = 0; j < ds.length; j++ )
        {
          testVariables.add(ds[j]);
          variableSubjects.add(cs[i]);
        }
      }

      String [] tempTestVar = new String[testVariables.size()];
      String [] tempVarSubject = new String[testVariables.size()];
      for (int i = 0; i < tempTestVar.length; i++)
      {
        tempTestVar[i] = (String)testVariables.get(i);
        tempVarSubject[i] = (String)variableSubjects.get(i);
      }

      String[] tss = new String[tempTestVar.length];
      String[] tts = new String[tempTestVar.length];
      String[] bts = new String[tempTestVar.length];

      int[] dsc = new int[tempTestVar.length]; //this is related to "period" in agents.ini file
      boolean[] auto = new boolean[tempTestVar.length];

      for( int i = 0; i < tempTestVar.length; i++ )
      {
        tss[ i ] = new String( tempTestVar[i] );

        tts[i] = pfile.getValue( tempVarSubject[i] , tss[i] );
        tts[i].trim();
        String candidateString = tts[i];

        StringTokenizer browsertokenizer = new StringTokenizer( candidateString, "," );

        int bb = browsertokenizer.countTokens();
        // An empty value is skipped, leaving its argument slot unset.
        if( bb == 0 ) continue;

        String excl = browsertokenizer.nextToken().trim();
        if( excl.equalsIgnoreCase( "-auto" ) ) auto[ i ] = true;
        else auto[ i ] = false;

        bts[ i ] = new String( browsertokenizer.nextToken().trim() );

                //Decrypt the password parameters
                if(bts[i]!=null && bts[i].toLowerCase().indexOf("password")!=-1){
                  String decryptedParams = "";
                  ArrayList paramList     = getParameterList(bts[i]);
                  if ( paramList !=  null && !paramList.isEmpty()){
                    for(int count0 = 0; count0 < paramList.size(); count0 += 2){
                      String nameT   = (String)paramList.get(count0);
                      String valueT  = (String)paramList.get(count0+1);
                      if(nameT.toLowerCase().endsWith("password")){
                    String pass        = valueT;
                        String tempPass = "";
                        int countPass = 0;
                        if (pass.indexOf("|") > -1){
                          StringTokenizer passwordtokenizer = new StringTokenizer(pass, "|");
                          while(passwordtokenizer.hasMoreTokens()){
                            if (countPass == 0){
                              tempPass = EgCrypt.decrypt(passwordtokenizer.nextToken());
                            } else {
                              tempPass = tempPass + "~p@ss~" + EgCrypt.decrypt(passwordtokenizer.nextToken());
                            }
                            countPass++;
                          }
                        pass = tempPass;
                      } else{
                        pass = EgCrypt.decrypt(pass);
                      }
                      valueT = pass;
                      }
                // The pairs are rebuilt as "name value " and trimmed, so the argument string keeps
                // its space-separated form.
                decryptedParams = decryptedParams+nameT+" "+valueT+" ";
                    }
                    bts[i] = decryptedParams.trim();
                  }
                }

        String ddsc = "";
        try {
          ddsc = browsertokenizer.nextToken().trim();
          dsc[ i ] = Integer.parseInt( ddsc );

        } catch ( Exception e ){
          // A missing or non-numeric period falls back to 300 seconds.
          dsc[ i ] = 300;
        }

      }

      for ( int k = 0 ; k < testNames.length ; k++ ){

        //Only handle the tests the agent was asked to run
        if ( recievedTests.contains( testNames[ k ] ) ) {
          //Store the name
          String name=testNames[k];

          ArrayList newargs = new ArrayList();
          ArrayList intrvl = new ArrayList();
          for ( int i = 0 ; i < tss.length ; i++ ){
            if ( tss[ i ].startsWith( testNames[k]+":" ) ){ //if it is applicable interim test
              // An "-auto" entry whose arguments still contain " $" is left out; every other entry
              // for the test is kept.
              if( ! auto[ i ] || bts[ i ].indexOf(" $") < 0 ) {
                newargs.add( bts[ i ] );
                intrvl.add( new Integer( dsc[ i ] ) );
              }
            } //if
          } //for

          if( newargs.size() != 0 ){ //if the arguments where found then create a string[] of them

            String[] arg = new String[ newargs.size() ];
            for ( int i = 0 ; i < newargs.size() ; i++ ){
              arg[ i ] = ((String) newargs.get(i));
            }

            //Get the tester period/updatemagnitude.
            Object[] periods = intrvl.toArray();
            // When a test has several entries, the smallest period wins; periods 300, 60 and 120
            // give 60.
            int resetTime = ((Integer) periods[0]).intValue();
            if (periods.length > 1){  //multiple tests of this type are applicable, find smallest interval
              for (int i = 1; i < periods.length; i++){
                if (((Integer) periods[i]).intValue() < resetTime){
                  resetTime = ((Integer) periods[i]).intValue();
                }
              }
            }

            //Store the arguments for this test with the test name as the key
            argumentsForTest.put(name, arg);
            synchronized( lastUpdateForTest ){
              lastUpdateForTest.put(name, new Long(0));
            } //synchronized
            // The period is stored in milliseconds.
            measurePeriodForTest.put(name, new Integer(resetTime * 1000));

            //Now, do this next bit only if the name isn't already present, else you risk starting multiple instances
            //of the same test, which is very undesirable
            int xIndex = currentTestNames.indexOf( name );

            // An already running test only has its flag set to true, so its arguments and period
            // are updated but no second tester is created.
            if ( xIndex >= 0 ){
              currentRunningTests.set( xIndex, new Boolean( true ) );
              if( debug )
                System.out.println("Test "+name+" is already running!");
            }
            else {
              if( debug )
              System.out.println("Test "+name+" is not running yet!");


              //Create the main tester
              try{
                // The name is recorded before the tester is built, so a test whose mode is neither
                // java nor jre, or whose construction throws, still counts as current.
                currentTestNames.add( name );
                currentRunningTests.add( new Boolean( true ) );

              if( debug )
                System.out.println("ADDING "+testNames[k]);
                //Now add the Java test
                if( testModes[ k ].equalsIgnoreCase( "java" ) || testModes[ k ].equalsIgnoreCase( "jre" )  ){
                    // Tester classes need a public constructor taking (ThreadGroup, String,
                    // EgMainAgent, String, String, Long) and a startTester(String[], Integer)
                    // method.
                    Class sbc1 = Class.forName(testClasses[ k ] );

                    //Define an array for the arguments to be passed to the test
                    Class[] paramType = new Class[6];
                    paramType[0] = Class.forName("java.lang.ThreadGroup");
                    paramType[1] = Class.forName("java.lang.String");
                    paramType[2] = Class.forName("EgMainAgent");
                    paramType[3] = Class.forName("java.lang.String");
                    paramType[4] = Class.forName("java.lang.String");
                    paramType[5] = Class.forName("java.lang.Long");

                    //Get the constructor of the java class
                    Constructor co = sbc1.getConstructor(paramType);

                    //Copy of the test name passed to the tester
                    String name2 = new String(name);

                    Long l = new Long( lperiod );
                    //Create the tester instance
                    Object ob = co.newInstance(new Object[]{ this.group, (String) name2 , (EgMainAgent) this,
                                                             (String) mgrIp, (String) port, (Long) l });
                    //Register the tester for this test
                    testerForTest.put(name2, ob);

                    Class paramClassType[] = new Class[2];
                    paramClassType[0] = Class.forName("[Ljava.lang.String;");
                    paramClassType[1] = Class.forName("java.lang.Integer");
                    Object paramValueTemp[] = new Object[2];
                    paramValueTemp[0] = (String[]) arg;
                    paramValueTemp[1] = new Integer( resetTime * 1000 );
                    try{
                      // A failure in startTester is logged, but the tester stays registered and is
                      // still counted in runningTesters below.
                      sbc1.getMethod("startTester", paramClassType).invoke(ob, paramValueTemp);
                    } //try
                    catch( Exception e ){
                      logToErrorFile( "Warn", entity, e.toString() + " for " + name2);
                      System.err.println("Exception for test - " + name2 );
                      e.printStackTrace();
                    } //catch
                    synchronized (this) {
                      runningTesters++;
                      generated = true;
                    }

                    try{
                      // Pauses testerSuspendPeriod, 500 ms by default, between tester starts.
                      Thread.currentThread().sleep( testerSuspendPeriod );
                    } //try
                    catch( Exception e ){
                    } //catch
                  }  //if

                }//try
              catch ( Exception e ){
                logToErrorFile("WARN", entity, e.toString() );
              } //catch

              } //else
            } //if
          } //if
        } //for

        return generated;

  } //testGenerator

//Sleeps for the shorter of the two periods
private void threadSleep( long time1, long time2 )
{
  if( time1 < time2 ) threadSleep( time1 );
  else threadSleep( time2 );
}

/**
 * Sleeps in slices clamped to minimumSleep and maxSleep until the end time, returning early as
 * soon as startWork is set; an interrupt is recorded in isInterrupted, not thrown.
 */
private void threadSleep( long period )
{
  long endTime = System.currentTimeMillis() + period ;
  long updatePeriod;

  // Both flags are reset under syncFlag before sleeping, so a startWork set before this call does
  // not cut this sleep short.
  synchronized(syncFlag) {
    startWork = false;
    isInterrupted = false;
    updatePeriod = period;
  }

  while( updatePeriod > 0  )
  {
    if( updatePeriod < minimumSleep ) updatePeriod = minimumSleep;
    else if (updatePeriod > maxSleep) updatePeriod = maxSleep;
    try{
      Thread.currentThread().sleep(updatePeriod );
    } catch ( InterruptedException e ){
        synchronized(syncFlag) {
          isInterrupted = true;
        } //synchronized
    } //catch
    if (startWork) return;
    updatePeriod = ( endTime - System.currentTimeMillis() );
  } //while
  // Reached only when the full period ran out without startWork being set.
  synchronized(syncFlag) { startWork = true; } //update flag
} //threadSleep()

  /**
   * Uses the last two digits of the clock in ms: 1234567 ms gives 0.67, and 1234505 gives 0.05,
   * which is raised to 0.1, so the result lies in [0.1, 0.99].
   */
  public static double getRandom(){
    // return a number between 0.1 and 0.99

    double x = ((double)(System.currentTimeMillis()%100))*0.01;

    if( x < 0.1 ) x = 0.1;
    return x;
  } //getRandom()


  /**
   * For period 300 the bounds are 240 and 360; with getRandom at 0.5 the result is 300, and the
   * range actually reached is 252 to 358.
   */
  public static long getNextPeriod(int period){

    //returns a period within 20% of the given period

    double maxPeriod = 0.2, minPeriod = 0.2;

    maxPeriod += 1d;
    minPeriod = 1d - minPeriod;

    maxPeriod *= period;
    minPeriod *= period;

    double x = minPeriod + getRandom() * (maxPeriod - minPeriod ) ;


    long ld = (long) x;
    return ld;
  } //getNextPeriod()

  /**
   * Takes bounds already in milliseconds and returns a value between them, truncated to a whole
   * number.
   */
  public long getNextPeriod( double maxPeriod , double minPeriod ){
    // For period received in ms
    // only give max and min periods

    double x = minPeriod + getRandom() * (maxPeriod - minPeriod ) ;

    long ld = (long) x;
    return ld;

  } //getNextPeriod()


  public boolean getNewTopologyFile(){
    String remoteFile = configInfo.getTopologyFile(remote);
    String localFile = configInfo.getTopologyFile(local);
    return getHttpFileFromMgr( remoteFile, localFile );
  } //getNewTopologyFile()


  /**
   * Polls every 250 ms until the thread sets done or the summed elapsed time reaches the timeout;
   * the last slice is shortened to what remains, and a negative elapsed time ends the wait at
   * once.
   */
  public boolean checkForTimeout( ConnectionThread inThread ){
    //This function is used to check responseCode timeout and javaDownload timeout

    long timeout = EgConfigInfo.getResponseCodeTimeout;
    long currentTime = 0;
    long timePeriod = 250; //check every 250ms
    long startTime;
    long timeSpent;

    // This form always waits at least one slice and uses the configured timeout with no lower
    // bound.
    do {
      startTime = System.currentTimeMillis();

      //Carefully break out of this sleep
      threadSleep( timePeriod );

      if( inThread.done ) //we have received responseCode
        return true;

      timeSpent = System.currentTimeMillis() - startTime;
      currentTime += timeSpent;

      if( timeSpent < 0 ){ //oops - timer has done a wraparound in the middle!
        break;
      }
      if( ( timeout - currentTime) < timePeriod ) timePeriod = (timeout - currentTime);
      if( timePeriod <= 0 ) break;

    } while( currentTime < timeout );

    //timeout occured!
    inThread.interrupt();
    Thread.currentThread().yield();
    inThread.stop();

    return false;
  } //checkForTimeout()

  /**
   * Same polling as above, but the timeout is never less than 3 minutes; useMax does not change
   * the behaviour.
   */
  public boolean checkForTimeout( ConnectionThread inThread, boolean useMax ){
    //This function is used to check responseCode timeout and javaDownload timeout

    long timeout = EgConfigInfo.getResponseCodeTimeout;
    long minTimeout = 3 * EgConfigInfo.msecPerMin;

    //Make sure the timeout is not too small. If it is set to 3 minutes.
    if( timeout < minTimeout ){
      timeout = minTimeout;
    }

    long currentTime = 0;
    long timePeriod = 250; //check every 250ms
    long startTime;
    long timeSpent;

    while( currentTime < timeout ){
      startTime = System.currentTimeMillis();

      //Carefully break out of this sleep
      threadSleep( timePeriod );

      if( inThread.done ) //we have received responseCode
        return true;

      timeSpent = System.currentTimeMillis() - startTime;
      currentTime += timeSpent;

      if( timeSpent < 0 ){ //oops - timer has done a wraparound in the middle!
        break;
      }
      if( ( timeout - currentTime) < timePeriod ) timePeriod = (timeout - currentTime);
      if( timePeriod <= 0 ) break;

    } //while

    //timeout occured!
    inThread.interrupt();
    Thread.currentThread().yield();
    inThread.stop();

    return false;
  } //checkForTimeout()

  /**
   * Same 3-minute floor and polling for a jar download thread.
   */
  public boolean checkForTimeout( downloadJarFile inThread, boolean useMax ){
    //This function is used to check responseCode timeout and javaDownload timeout

    long timeout = EgConfigInfo.getResponseCodeTimeout;
    long minTimeout = 3 * EgConfigInfo.msecPerMin;

    //Make sure the timeout is not too small. If it is set to 3 minutes.
    if( timeout < minTimeout ){
      timeout = minTimeout;
    }

    long currentTime = 0;
    long timePeriod = 250; //check every 250ms
    long startTime;
    long timeSpent;

    while( currentTime < timeout ){
      startTime = System.currentTimeMillis();

      //Carefully break out of this sleep
      threadSleep( timePeriod );

      if( inThread.done ) //we have received responseCode
        return true;

      timeSpent = System.currentTimeMillis() - startTime;
      currentTime += timeSpent;

      if( timeSpent < 0 ){ //oops - timer has done a wraparound in the middle!
        break;
      }
      if( ( timeout - currentTime) < timePeriod ) timePeriod = (timeout - currentTime);
      if( timePeriod <= 0 ) break;

    } //while

    //timeout occured!
    inThread.interrupt();
    Thread.currentThread().yield();
    inThread.stop();

    return false;
  } //checkForTimeout()




} //class
