/*
 * Measures a SilverStream server by launching the helper class unnamed.EgSilverStream in a
 * separate JVM. The classpath joins the agent jar with SilverAdmin.jar and SilverRuntime.zip from
 * the given root path. The constructor checks the flags at fixed positions, checks that both
 * libraries exist, and prepares the launcher (javaPath) and classpath (param) for the OS.
 * executeTest then appends every original argument and parses one comma-separated line of
 * name=value pairs into ten metrics. Request rate and transfer rate come from deltas of cumulative
 * counters between runs, so prevHitCount and prevEmittedBytes persist across calls and fall back
 * to -1 on any failure.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

public class SilverStreamTest extends EgTest {

    /*
    * Implements a test suite consisting of SilverStream server usage
    * metrics, performance metrics and memory utilization metrics.
    *
    */
   int    serverUsageMetricIndex   =  0;
   /**
    * Column positions in the result row, 0 through 9, matching numOutputFields = 10 set in the
    * constructor.
    */
   int    usedThreadPctIndex       =  1;
   int    idleThreadPctIndex       =  2; 
   int    requestRateIndex         =  3;
   int    meanResponseTimeIndex    =  4;
   int    maxResponseTimeIndex     =  5;
   int    dataXmitRateIndex        =  6;  
   int    memoryUtilIndex          =  7;
   int    totalSessCountIndex      =  8;
   int    idleSessCountIndex       =  9;
  

   /**
    * Latest values. requestRate and dataXmitRate are derived; the others are parsed straight from
    * the helper's output.
    */
   int	  serverUsageMetric; 
   double usedThreadPct;
   double idleThreadPct;
   double requestRate;
   long   meanResponseTime;
   long   maxResponseTime;  
   double dataXmitRate;
   double memoryUtil;
   int    totalSessCount;
   int    idleSessCount;


   /*
    * Get SilverStream Authentication Mechanism
    */
   private boolean isAuthenticated = false;
   private String  user = "" ;
   private String  pass = "" ;

   /*
    * Used to compute transfer rate and request rate.
    */
   private long prevEmittedBytes = -1;
   /**
    * Cumulative counters taken from output fields 6 and 3. A previous value of -1 means there is
    * no baseline yet, so no rate can be computed.
    */
   private long emittedBytes;
   private long hitCount;
   private long prevHitCount = -1;
   /**
    * wrongArgs and apiFound decide whether main runs any test. apiFound also makes executeTest
    * fail early.
    */
   private boolean wrongArgs = false;
   private boolean apiFound = true;
   /**
    * Holds space-separated -D options built by getEnvParameters; only the Windows command includes
    * them.
    */
   private String systemProperties = "";
   private String javaPath,param;
   /**
    * The full argument array, forwarded unchanged to the helper process.
    */
   private String[] thisArgs;
   private String cPath;
   private String silverRootPath = "";  

   private String osType;
   public SilverStreamTest(String[] args) {
      super(args);
       numOutputFields = 10;
       // Flags sit at even indices 0 to 12 with their values at the following odd index. Each flag
       // is checked only when the array reaches that position.
       if((args.length >= 2) && (args[0].equalsIgnoreCase("-host"))) {
	       
       if(args.length > 2 && !(args[2].equalsIgnoreCase("-port"))) {
	     System.err.println("Usage: SilverStreamTest " +
			       "-host <targetHost> -port <Port> -rootPath <RootPath> " +
                               "-isAuthenticated <Y/N> -user <user> -password <password> -adminPort <adminPort>");
	     wrongArgs = true;
	     return;
       }
	if(args.length > 4 && !(args[4].equalsIgnoreCase("-rootPath"))) {
	     System.err.println("Usage: SilverStreamTest " +
			       "-host <targetHost> -port <Port> -rootPath <RootPath> " +
                               "-isAuthenticated <Y/N> -user <user> -password <password> -adminPort <adminPort>");
	     wrongArgs = true;
	     return;
       }
       if(args.length > 6 && !(args[6].equalsIgnoreCase("-isAuthenticated"))) {
	     System.err.println("Usage: SilverStreamTest " +
			       "-host <targetHost> -port <Port> -rootPath <RootPath> " +
                               "-isAuthenticated <Y/N> -user <user> -password <password> -adminPort <adminPort>");
	     wrongArgs = true;
	     return;
       }
      if(args.length > 8 && !(args[8].equalsIgnoreCase("-user"))) {
            System.err.println("Usage: SilverStreamTest " +
                              "-host <targetHost> -port <Port> -rootPath <RootPath> " +
                               "-isAuthenticated <Y/N> -user <user> -password <password> -adminPort <adminPort>");
            wrongArgs = true;
            return;
      }
 
      if(args.length > 10 && !(args[10].equalsIgnoreCase("-password"))) {
            System.err.println("Usage: SilverStreamTest " +
                              "-host <targetHost> -port <Port> -rootPath <RootPath> " +
                               "-isAuthenticated <Y/N> -user <user> -password <password> -adminPort <adminPort>");
            wrongArgs = true;
            return;
      }
      if(args.length > 12 && !(args[12].equalsIgnoreCase("-adminPort"))) {
            System.err.println("Usage: SilverStreamTest " +
                              "-host <targetHost> -port <Port> -rootPath <RootPath> " +
                               "-isAuthenticated <Y/N> -user <user> -password <password> -adminPort <adminPort>");
            wrongArgs = true;
            return;
      }



      	  // The value after -rootPath, which is index 5.
      	  silverRootPath  = args[5];

      	  // Both libraries must exist under rootPath/lib. If either is missing, apiFound is set
      	  // false and the constructor returns before host, port and command are set, so every
      	  // executeTest call then reports the API as missing.
      	  if ( !(new File (silverRootPath+"/lib/SilverAdmin.jar")).exists()) {
        	apiFound = false;
    	  	return;
      	  }
	  /* Check whether SilverRuntime.zip available or not */
      	  if ( !(new File (silverRootPath+"/lib/SilverRuntime.zip")).exists()) {
        	apiFound = false;
    	  	return;
      	  }


	  targetHost = new String(args[1 ]);
          portNo = args[3 ];



          // The timer is used only for the OS name, which later selects the launcher, path
          // separators and command shape.
          EgAgentTimer timer  = new EgAgentTimer(null,null,null);
          osType = timer.getOSName();

         javaPath  = System.getProperty("java.home");

         String osname = System.getProperty("os.name").toLowerCase();

         String jVersion = System.getProperty("java.version");

	       String javaOptions = null;

         // These are string comparisons, not numeric ones. "1.8.0_202".compareTo("1.5") is
         // positive. "11.0.2" sorts after "10.0", but "1.8.0" does not, since '.' sorts before
         // '0'.
         boolean javaVerSupport = (jVersion.compareTo("1.5") > 0)?true:false;

         // The options send JVM error files and heap dumps to the null device and turn off core or
         // minidumps. Versions sorting at or below "1.6" get no options.
         if (jVersion.compareTo("10.0") > 0) {
             javaOptions  ="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
             if(osname.indexOf("win") >=0)
                javaOptions  = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
         } else if (jVersion.compareTo("1.7") > 0) {
             javaOptions  ="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
             if(osname.indexOf("win") >=0)
                javaOptions  = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
         } else if (jVersion.compareTo("1.6") > 0) {
             javaOptions  ="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
             if(osname.indexOf("win") >=0)
                javaOptions  = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
         }
         String progname = null;
            progname = "java";
             if(javaOptions != null) {
                 progname += (" " + javaOptions);
             }

         String progTobeExecuted =EgInstallInfo.getInstallDir() + "/lib" + "/eg_agent.jar";

        // On Unix-like systems, -client is added except on AIX. Classpath entries are joined with
        // ':' and end with a trailing separator.
        if (osType.equalsIgnoreCase("Linux") || osType.equalsIgnoreCase("Solaris") || osType.equalsIgnoreCase("AIX") || osType.equalsIgnoreCase("HPUX")) {
            if (osType.equalsIgnoreCase("AIX")) {
                javaPath += ("/bin" + "/" + progname);
            } else if (javaVerSupport) {
                javaPath += ("/bin" + "/" + progname + " -client");
            } else {
                javaPath += ("/bin" + "/" + progname);
            }
            param=(" -cp " +progTobeExecuted+ ":"+silverRootPath+ "/lib/SilverAdmin.jar" + ":"+silverRootPath+ "/lib/SilverRuntime.zip"+":");
        }
        else if(osType.startsWith("Windows")) {
                        // On Windows, -client is used only when the agent's own jre/bin/client
                        // directory exists. The classpath is quoted and joined with ';'.
                        boolean ifJreClientExist = true;
			if(!(new File(EgInstallInfo.getInstallDir() + "/jre/bin/client")).exists()) {
			    ifJreClientExist = false;
			}
			if(javaVerSupport && ifJreClientExist) {
			    javaPath += "\\bin\\"+progname+" -client";
			}
			else
			{
			    javaPath += ("\\bin\\"+progname);
			}

			param=(" -cp "+"\""+ progTobeExecuted + ";"+silverRootPath+"\\lib\\SilverAdmin.jar" + ";"+ silverRootPath+ "\\lib\\SilverRuntime.zip"+";"+"\"");
		}
        thisArgs = args;

	// The value after -isAuthenticated, at index 7, must be Y or N in any case. This check runs
	// after the launcher is built, so javaPath is set even when the arguments are rejected.
	if(!(args[7].equalsIgnoreCase("Y")) && !(args[7].equalsIgnoreCase("N"))){
			  System.err.println("Usage: SilverStreamTest " +
					    "-host <targetHost> -port <Port> -rootPath <RootPath> " +
					       "-isAuthenticated <Y/N> -user <user> " +
					       "-password <password> -adminPort <adminPort>");
		
			  wrongArgs = true;
			  return;
		}
      } else {
		  // Reached when there are fewer than two arguments or the first one is not -host.
		  System.err.println("Usage: SilverStreamTest " +
				     "-host <targetHost> -port <Port> -rootPath <RootPath> " +
				     "-isAuthenticated <Y/N> -user <user> " +
				     "-password <password> -adminPort <adminPort>");

		  wrongArgs = true;
      }
   }


   /**
    *  Get the environment Parameters
    **/
   public  void getEnvParameters() {

    // Copies selected JVM properties into quoted -D options. Names are matched by substring. Names
    // containing "separator" and empty values are skipped.
    Properties props = System.getProperties();
    int i = 0;
    for (Enumeration e = props.propertyNames(); e.hasMoreElements() ; ) {     
    String propName  = (String)e.nextElement();
    String propValue = (String)props.get(propName);

    if( propName.indexOf("separator")>=0 )
            continue;
    if(propValue.equals(""))
          continue;
    else{
            // One trailing backslash is removed, for example "C:\jdk\" becomes "C:\jdk".
            // Otherwise, on a Windows command line the backslash before the closing quote would
            // escape the quote.
            if( propValue.endsWith("\\")) {
                propValue = propValue.substring(0,propValue.length()-1);
            }
    }

             if(( propName.indexOf("sun.boot.library.path") >= 0) ||
                (propName.indexOf(") java.runtime.version") >= 0) ||
                 (propName.indexOf("java.home") >= 0) ||
                (propName.indexOf("java.version") >= 0) ||
                 (propName.indexOf("java.ext.dirs") >= 0) ||
                 (propName.indexOf("sun.boot.class.path") >= 0)  ) {
                    // The first option gets no leading space; later ones are appended after a
                    // space.
                    if(systemProperties.equals(""))
                            systemProperties = "-D" + propName + "=" +  "\"" + propValue + "\"";
                    else
                            systemProperties += " -D" + propName + "=" +  "\"" + propValue + "\"";

             }
      } /* end for */

     } //end getEnvParameters()

   /**
    * Executes the Test .
    * @parameters - None.
    * @return boolean( success or failure).
    */
   public boolean executeTest() {

      BufferedReader[] readOP;
      String lineStr;

      // Missing libraries are reported on every run, and both baselines are cleared.
      if (!apiFound) {
       errorMsg = "SilverStream API not found. ";
       updateAllResultSets();
       prevHitCount = -1;
       prevEmittedBytes = -1;
       return false;
      }

      initTest();
      // Row key under which all ten values are stored.
      String siteAndInfoName = siteName + siteAndInfoSeparator +
      infoFieldSeparator;

      String command = null ;

      // osType is uppercased here, so the Windows test must use "WINDOWS". The Unix tests ignore
      // case.
      osType = osType.toUpperCase();
     if (osType.equalsIgnoreCase("Linux") || osType.equalsIgnoreCase("Solaris") || osType.equalsIgnoreCase("HPUX") || osType.equalsIgnoreCase("AIX")) {
       command = javaPath + param +" unnamed.EgSilverStream ";
      } else if (osType.startsWith("WINDOWS")) {
       // Windows runs through cmd.exe and adds systemProperties; the Unix command omits them.
       command = "cmd.exe /c " + javaPath+ param + " " + systemProperties + " unnamed.EgSilverStream " ;
     }
      // Every constructor argument is appended with a trailing space, so the helper sees the same
      // flags.
      for(int i=0;i<thisArgs.length;i++) {
     command += (thisArgs[i]+" ");
      }

      readOP = executeProgram(command);
	
      if (readOP == null || readOP.length == 0) {
        errorMsg = "Failed to run unnamed.EgSilverStream";
        updateAllResultSets();
        prevHitCount = -1;
        prevEmittedBytes = -1;
        return false;
      }

      // With fewer than two readers there is no output reader to parse, so the first reader is
      // closed and the process destroyed.
      if(readOP.length < 2){
            closeReader(readOP[0]);
            if(process!=null)
               destroy(process);

        errorMsg = "Failed to run unnamed.EgSilverStream";
        updateAllResultSets();
        prevHitCount = -1;
        prevEmittedBytes = -1;
        return false; 
      }
     // Output comes from readOP[1]; when it is null, readOP[2] is closed instead.
     if(readOP[1] == null) {
           closeReader(readOP[2]);
            if(process!=null)
               destroy(process);

        errorMsg = "Failed to run unnamed.EgSilverStream";
        updateAllResultSets();
        prevHitCount = -1;
        prevEmittedBytes = -1;
        return false;
      }
     
     lineStr = null;
     try{
           // Only the first output line is read. The empty block exists just to make the
           // assignment.
           if((lineStr = readOP[1].readLine()) != null) {
     }

      /* if line Str is null then there may be some setting wrong */
      if(lineStr == null) {
      	errorMsg = "Failed to Execute SilverStreamTest. No line Returned by EgSilverstream" ;
      	updateAllResultSets();
        prevHitCount = -1;
        prevEmittedBytes = -1;
     	return false;
      }
      /* if lineStr contains ErrorMsg then SilverStreamTest has failed to execute */
      if(lineStr.indexOf("ErrorMsg") != -1) {
      	errorMsg = "Failed to Execute SilverStreamTest" ;
      	updateAllResultSets();
        prevHitCount = -1;
        prevEmittedBytes = -1;
     	return false;
      }
						

      // Each token keeps the text after its first '=', so "usedThreads=42.5" yields "42.5". A
      // token without '=' is kept whole, because indexOf returns -1 and substring(0) takes
      // everything.
      StringTokenizer st = new StringTokenizer(lineStr, ",");
      int measurementLen = st.countTokens();
      String labelList[] = new String[measurementLen];
      String valList[] = new String[measurementLen];
      String tmpStr;
      int count = 0;

      while (st.hasMoreTokens()) {
         tmpStr = st.nextToken();
         valList[count++] = tmpStr.substring(tmpStr.indexOf("=") + 1);
         }
      
      // Fields are read by fixed position 0 to 9. Fewer than ten tokens, or a non-numeric value,
      // throws an exception that the catch below turns into a failed run with both baselines
      // reset.
      serverUsageMetric = (Integer.parseInt(valList[0])); 
      usedThreadPct     = (Double.parseDouble(valList[1]));  
      idleThreadPct     = (Double.parseDouble(valList[2])); 
      hitCount          = (Long.parseLong(valList[3]));
      meanResponseTime  = (Long.parseLong(valList[4]));
      maxResponseTime   = (Long.parseLong(valList[5]));
      emittedBytes      = (Long.parseLong(valList[6]));
      memoryUtil        = (Double.parseDouble(valList[7]));  
      totalSessCount    = (Integer.parseInt(valList[8]));
      idleSessCount     = (Integer.parseInt(valList[9]));

      // The rate is the count delta divided by timeSinceLastTest. For example, 900 then 1200 over
      // 30 gives 10. The first run, a time of 0 or -1, or a negative delta all give -1.
      if( timeSinceLastTest != 0 && timeSinceLastTest != -1 &&
	  prevHitCount >= 0) {
          double deltaCount = hitCount - prevHitCount;
	  requestRate = deltaCount / timeSinceLastTest;
	  if( requestRate  < 0) {
	      requestRate = -1;
	  }
      } else {
	  requestRate = -1;
      }

     if( timeSinceLastTest != 0 && timeSinceLastTest != -1 &&
	  prevEmittedBytes >= 0) {
          double deltaCount = emittedBytes - prevEmittedBytes;
	  // Dividing by 1024 gives kilobytes per unit of time. For example, 3072000 bytes over 30
	  // gives 100.
	  dataXmitRate = deltaCount / (1024 * timeSinceLastTest);
	  if( dataXmitRate  < 0) {
	      dataXmitRate = -1;
	  }
      } else {
	  dataXmitRate = -1;
      }

      addValueToResultSet(siteAndInfoName,    serverUsageMetricIndex, serverUsageMetric);
      addValueToResultSet(siteAndInfoName,    usedThreadPctIndex,     usedThreadPct    );
      addValueToResultSet(siteAndInfoName,    idleThreadPctIndex,     idleThreadPct    );
      addValueToResultSet(siteAndInfoName,    requestRateIndex,       requestRate      );
      addValueToResultSet(siteAndInfoName,    meanResponseTimeIndex,  meanResponseTime );
      addValueToResultSet(siteAndInfoName,    maxResponseTimeIndex,   maxResponseTime  );
      addValueToResultSet(siteAndInfoName,    dataXmitRateIndex,      dataXmitRate     );
      addValueToResultSet(siteAndInfoName,    memoryUtilIndex,        memoryUtil       );
      addValueToResultSet(siteAndInfoName,    totalSessCountIndex,    totalSessCount   );
      addValueToResultSet(siteAndInfoName,    idleSessCountIndex,     idleSessCount    );

      // Baselines advance only after every field has parsed and been stored.
      prevHitCount = hitCount;
      prevEmittedBytes = emittedBytes;
            

       updateAllResultSets();
      

      } catch(Exception e) {
          e.printStackTrace();
          updateAllResultSets();
          errorMsg = new String("SilverStreamTest could not be executed"); 
          prevHitCount = -1;
          prevEmittedBytes = -1;
          return false;
      } finally {
          closeReader(readOP[1]);
          if(process!=null)
             destroy(process);
      }
      return true;
   }

   /**
    * Runs 20 tests 30 seconds apart. timeSinceLastTest is set only after the first run, so that
    * run reports both rates as -1.
    */
   public static void main(String args[]) {
      SilverStreamTest serverUsageProbe = new SilverStreamTest(args);
      if(!serverUsageProbe.wrongArgs && serverUsageProbe.apiFound) {
      for(int i =0; i < 20; i++) {
        serverUsageProbe.executeTest();
        System.out.println("**************************************************");
        try {
            Thread.sleep(1000 * 30);
        } catch (Exception e) {
        }
        serverUsageProbe.timeSinceLastTest = 30;
   	}
       }
   }
}
