/*
 * Gathers CPU, memory-related and steal-time measures for a host and writes them into the result
 * sets inherited from EgTest, as per-processor rows, an optional Summary row, or a single row. The
 * constructor parses flag and value argument pairs, reads settings from eg_tests.ini and maps the
 * local Windows release to myos. executeTest picks one of three routes: local collection through
 * the SystemTestHelper JNI wrapper, remote perfmon collection against a NetBIOS name, or shell
 * commands over ssh or rexec for Solaris, AIX, Linux, HP-UX or Tru64. On the JNI routes
 * getProcessInfo must run before the processor parsing, because it refreshes processorRes, the
 * per-processor lines that executeTest reads next; on most shell routes getLinuxprocess fills the
 * three *_list_linux fields for diagnosis. The static systemHash and systemLastRunHash keep the
 * latest summary CPU and its time per reportingName across all instances.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
	Class for getting CPU utilization
*/
class SystemTest extends EgTest {
	/**
		ArrayList to store each processor result in the form index@cpu@system@
	*/
	private ArrayList processorRes = new ArrayList();

	private int repeat = 2; 
	
	/**
		Default value of the period to make measurements
	*/
	private int period; //in seconds

	/**
		Index of the result set row currently being written
	*/
	private String index;
	
	/**
		CPU utilization value in percentage 
	*/
	public double cpuUtil = 0.0;

	/** 
		System resource usage in percentage
	*/
	private double sysCpu = 0.0;

	/**
		Number of threads in the datastructures waiting for time on inactive processor
	*/
	private double run = 0.0;
	
	/**
		The number of threads that are blocked for paging
	*/
	private double block = 0.0;
	
	/**
		Paging rate of the system
	*/
	private double swap = 0.0;
	
	/**
		Amount of free memory in the system
	*/
	private double free = 0.0;
	
	/**
		The number of pages scanned per second
	*/
	private double scan = 0.0;

	/**
		The VM % steal time
	*/
	private double stealTime = -5.0;

	/**
		 The steal time reported by mpstat
	*/
	private double mpSteal  = -5.0;

	/**
	 * Host taken from the -host argument; it appears in error messages and is the remote host that
	 * the shell routes connect to.
	 */
	String targetHost;

	// JNI Library for PDH
	SystemTestHelper helper;

	// NBT Name
	public String comp = "";

	// Collection method
	private String method;

	//Processor instances
	String prcrinst[] = null;

	/** Value is true if to run free memory diagnosis and false otherwise
	*/
	public boolean isEnabledFreeMemDD = false;

	/** 
		isDoneCpuDD is true when the diagnosis for CPU is already run 
	*/
	public boolean isDoneCpuDD = false;

	/** 
		isDoneMemDD is true when the diagnosis for memory is already run 
	*/
	public boolean isDoneMemDD = false;

	// index to print the results in 
	private int index_proc = 0;

	// Check for more than one processor
	private boolean isMultiProcessor = false;

	//****************************************************
    //		CPU utilization percentage
    //****************************************************
    private static int cpuUtilIndex = 0;

	//****************************************************
    //		System  Resource usage percentage
    //****************************************************
    private static int sysCpuIndex = 1;

	//****************************************************
	// # of threads in the data structures waiting for CPU time
	//****************************************************
	private static int runIndex = 2;
    
	//****************************************************
	// # of threads blocked for paging
	//****************************************************
	private static int blockIndex = 3;
    
	//****************************************************
	// Pages per sec
	//****************************************************
	private static int swapIndex = 4;
    
	//****************************************************
	// Free memory in the system
	//****************************************************
	private static int freeIndex = 5;
    
	//****************************************************
	// Number of pages scanned per sec
	//****************************************************
	private static int scanIndex = 6;
    
	//****************************************************
	// VM steal time in percentage
	//****************************************************
	private static int stealIndex = 7;

	// number of memory measures
	private static int totalMemMeasures = 4;

	// number of measures per processor
	private static int totalProcMeasures = 2;

	// number of processors
	private int numProcessors = -1;
	
	// total measures to init and store the results
	private double memResults[];

	// Procesor Results
	private double procResults[];

	public Boolean lock;

	/**
	 * Set by "-summary yes" or "y". When true, processor rows carry only the two CPU values, the
	 * other measures are reported as -5, and a separate Summary row gets the averaged CPU and the
	 * memory measures.
	 */
	private boolean summary = false;

	/**
	 * Index of the Summary row, built as siteName + siteAndInfoSeparator + infoFieldSeparator +
	 * "Summary" during processor discovery on the JNI routes, or on Solaris multiprocessor hosts.
	 */
	private String sindex;

	/**
	 * Set by "-useiostat yes" or "y". On a single-processor Solaris host the two CPU values then
	 * come from the iostat run of SystemGeneric instead of the main result string.
	 */
	private  boolean useiostat = false;

	/**
	 * Windows release key chosen in the constructor ("2008", "2012", "2016", "2019", "2003",
	 * "2000" or "nt"), passed to SystemTestHelper and CpuUtil.setOS. It stays null in agentless
	 * mode and when the OS name matches no branch.
	 */
	String myos = null;

	/**
	 * Per-process rows from getProcessInfo. Each row is an ArrayList of pid, process name, cpu,
	 * mem, user and description, in that order. The field is null when CpuUtil returned no lines.
	 */
	public ArrayList System_dd = null;

	/**
	 * On the shell routes this holds one Integer: the processor count from getLinuxNumProcessors,
	 * which falls back to 1.
	 */
	public ArrayList process_list_linux = null;

	/**
	 * Output lines of the top-CPU ps command, or lines rebuilt from top output. The field may be
	 * null when the remote command fails.
	 */
	public ArrayList cpu_list_linux = null;

	/**
	 * Output lines of the top-memory command for the remote OS. It is an empty list for an OS with
	 * no such command here, and it may be null when getRemoteValues fails.
	 */
	public ArrayList mem_list_linux = null;
	
	/**
	 * Static, so every SystemTest in the JVM shares it. It maps reportingName to the last summary
	 * CPU percentage as a Double, and is written only on the JNI routes when summary is on.
	 */
	public static Hashtable systemHash = new Hashtable();
	/**
	 * Uses the same key as systemHash and holds the System.currentTimeMillis() of the matching
	 * write.
	 */
	public static Hashtable systemLastRunHash = new Hashtable();
	
	/**
	 * Runs once per instance on AIX. A first output line that holds both "-1" and "NULL" is read
	 * as not an LPAR.
	 */
	private static String lparstatcmd = "uname -L" ;
	
	/**
	 * Effective LPAR flag for the current AIX run. It is false whenever realUsePs is set and
	 * otherwise copies isRealLpar; when it is true and CPU is above 0, tprof is run to fill
	 * topCpu.
	 */
	public boolean isLpar = false;
	
	/**
	 * Cached result of the uname -L probe. Because of firstTime it is computed only on the first
	 * AIX run.
	 */
	public boolean isRealLpar = false;
	
	private boolean firstTime = true;

	/**
	 * Table taken from the "topcpu" entry that GetTprofRemote.runTprof() returns, refreshed on AIX
	 * LPAR runs that show CPU above 0.
	 */
	public Hashtable topCpu = null;
	/**
	 * Makes the HP-UX RAM and page-size probes run once per instance, even when they fail, because
	 * it is cleared before any result is checked.
	 */
	private boolean hpuxFirstTime = true;

	/**
	 * RAM size found by the HP-UX probes, or -5 when the syslog file can't be opened and no later
	 * probe finds a size. The -1 default also makes the next probe run.
	 */
	public int hpuxRamSize = -1;
	/**
	 * Page size from getconf SC_PAGE_SIZE, with 4096 used only when the output isn't an integer.
	 * The HP-UX route uses it to turn the free-page count into MB.
	 */
	public int hpuxPageSize = -1;

	/**
	 * Set by -include_wait true, yes or y. It is passed to every SystemGeneric that the shell
	 * routes build.
	 */
	public boolean isCpuFromIdle = false;

	public boolean usePs = false;
	/**
	 * True when either -usePS or the AIXusePS ini setting is on; the AIX route recomputes it on
	 * every run.
	 */
	public boolean realUsePs = false;
	
	public boolean aixUsePs = false;
	
	/**
	 * Holds the SystemTestWithNuma ini setting. When true, commas in processor instance names
	 * become underscores in row indexes, e.g. "0,1" gives "Processor_0_1".
	 */
	private boolean isNuma = true;

	/**
	 * Set by -use_top_for_DD. On Linux, when the first ps command gives no lines, the CPU list is
	 * rebuilt from a single "top -b -n 1" run.
	 */
	private boolean use_top_forDD = false;

	/**
	 * Set by -Show_steal_time. Only the local JNI route checks it; the perfmon route reads VM
	 * steal time regardless.
	 */
	private boolean showStealTime = false;

	/**
	 * Set by -high_security. The Linux route then builds SystemGeneric through the constructor
	 * that takes the extra highSecure argument.
	 */
	private boolean highSecure = false;


	/**
		Method for freeing data
	*/
	public void freeTest()
	{
		
		// Drops the diagnosis lists from the last run and clears both diagnosis-done flags; the
		// collection state (helper, processor counts, cached OS probes) is left untouched.
		System_dd = null;
		
		process_list_linux = null;

		cpu_list_linux = null;

		mem_list_linux = null;
	
		topCpu = null;

		isDoneCpuDD = false;
		isDoneMemDD = false;
	}


	/** 
		This main() is only used for testing this class
	*/
	public static void main(String[] args)
	{
		// Six flag and value pairs. The constructor requires "-host" at position 0 and "-duration"
		// at position 2, so their order here matters.
		String myargs[] = new String[12];

		myargs[0] = "-host";
		myargs[1] = "192.168.10.73";
		myargs[2] = "-duration";
		myargs[3] = "5";
		myargs[4] = "-ddFreq";
		myargs[5] = "1:1";
		myargs[6] = "-summary";
		myargs[7] = "yes";
		myargs[8] = "-useiostat";
		myargs[9] = "no";
		myargs[10] = "-agentless";
		myargs[11] = "n";

		
		SystemTest test = new SystemTest(myargs);
		// Runs the test every 5 seconds without end. Any exception from a run or from the sleep is
		// swallowed, so one failure doesn't stop the loop.
		while(true)
		{
			try
			{
				test.executeTest();
			}
			catch(Exception e)
			{
				//nothing to do
			}
			try
			{
				Thread.sleep(5000);
			}
			catch(Exception e)
			{
				//nothing to do
			}
		}
	}


	/**
		Constructor of the class
		@param args String array of the arguments passed
	*/
	public SystemTest(String[] args)
	{
		// The base class is built from the same array first. Fields used later, such as
		// meAgentless, isPerfmon, alos, aluser, alpassword, sshPort and reportingName, are not
		// declared here and belong to EgTest.
		super(args);

		// we have 8 fields to print
		numOutputFields = 8;

		// handle args here
		if(args.length < 4)
		{
			System.err.println("Usage: SystemTest -host <hostName> -duration <period> -method <perfmon/none> -summary <yes/no>");
			return;
		}

		// Positional check: the first and third arguments must be -host and -duration. Otherwise
		// the constructor returns early, so the settings below keep their defaults, e.g.
		// memResults stays null and myos unset.
		if (
			!args[0].equalsIgnoreCase("-host")
			||
			!args[2].equalsIgnoreCase("-duration")
		)
		{
			System.err.println("Usage: SystemTest -host <hostName> -duration <period> -method <perfmon/none> -summary <yes/no>");
			return;
		}


		// Flags match case-insensitively in any order after the fixed pair. Each known flag
		// advances i past its value, and an unknown token is skipped one at a time.
		for (int i=0; i<args.length; i++)
		{
			if(args[i].equalsIgnoreCase("-host"))
			{
				i++;
				if(i>=args.length)
				{
					System.err.println("Usage: SystemTest -host <host> -user <userName> -pwd <passWords> -method <perfmon/none>");
					return;
				}
				targetHost = new String(args[i]);
				continue;
			}


			if(args[i].equalsIgnoreCase("-duration"))
			{
				i++;
				if(i>=args.length)
				{
					System.err.println("Usage: SystemTest -host <host> -user <userName> -pwd <passWords> -method <perfmon/none>");
					return;
				}
				// The value must parse as an int, or NumberFormatException leaves the constructor.
				// It becomes period, the sampling length handed to the SystemGeneric result calls.
				period = Integer.parseInt(args[i]);
				continue;
			}


			if(args[i].equalsIgnoreCase("-summary"))
			{
				i++;
				if(i>=args.length)
				{
					System.err.println("Usage: SystemTest -host <host> -user <userName> -pwd <passWords> -method <perfmon/none>");
					return;
				}
				// Reset first, so any value other than yes or y turns summary off even if an
				// earlier -summary turned it on.
				summary = false;
				if(args[i].equalsIgnoreCase("yes") || args[i].equalsIgnoreCase("y") ) summary  = true;
				continue;
			}

			if(args[i].equalsIgnoreCase("-useiostat"))
			{
				i++;
				if(args[i].equalsIgnoreCase("yes") || args[i].equalsIgnoreCase("y") )
				{
					useiostat = true;
				}
				continue;
			}

			if(args[i].equalsIgnoreCase("-enable_memory_diagnosis"))
			{
				i++;
				String isMemDD = args[i].trim();
				if(isMemDD.equalsIgnoreCase("True") || isMemDD.equalsIgnoreCase("Yes") || isMemDD.equalsIgnoreCase("Y"))
				{
					isEnabledFreeMemDD = true;
				}
				else
				{
					isEnabledFreeMemDD = false;
				}
				continue;
			}
			if(args[i].equalsIgnoreCase("-include_wait"))
			{
				i++;
				String isWait = args[i].trim();
				if(isWait != null && (isWait.equalsIgnoreCase("True") || isWait.equalsIgnoreCase("Yes") || isWait.equalsIgnoreCase("Y")))
				{

					isCpuFromIdle = true;
				}
				else
					isCpuFromIdle = false;
				continue;
			}

			if(args[i].equalsIgnoreCase("-usePS"))
			{
				i++;
				String isPs = args[i].trim();
				if(isPs != null && (isPs.equalsIgnoreCase("True") || isPs.equalsIgnoreCase("Yes") || isPs.equalsIgnoreCase("Y")))
				{
					usePs = true;
				}
				else
					usePs = false;
				continue;
			}
			if(args[i].equalsIgnoreCase("-isQVD"))
			{
				i++;
				// For -isQVD only yes or true sets the inherited needAgentlessDD; other values
				// leave it as the base class set it.
				if(args[i].equalsIgnoreCase("yes") || args[i].equalsIgnoreCase("true"))
				{
					needAgentlessDD = true;
				}
				continue;
			}
			
			if(args[i].equalsIgnoreCase("-use_top_for_DD"))
			{
				i++;
				String isTop = args[i].trim();
				if(isTop != null && (isTop.equalsIgnoreCase("True") || isTop.equalsIgnoreCase("Yes") || isTop.equalsIgnoreCase("Y")))
				{
					use_top_forDD = true;
				}
				else
					use_top_forDD = false;
				continue;
			}
			if(args[i].equalsIgnoreCase("-Show_steal_time"))
			{
				i++;
				String isShowTime = args[i].trim();
				if(isShowTime != null && (isShowTime.equalsIgnoreCase("True") || isShowTime.equalsIgnoreCase("Yes") || isShowTime.equalsIgnoreCase("Y")))
				{
					showStealTime = true;
				}
				else
					showStealTime = false;
				continue;
			}	
			if(args[i].equalsIgnoreCase("-high_security"))
			{
				i++;
				String ishigh_security = args[i].trim();
				if(ishigh_security != null && (ishigh_security.equalsIgnoreCase("True") || ishigh_security.equalsIgnoreCase("Yes") || ishigh_security.equalsIgnoreCase("Y")))
				{
					highSecure = true;
				}
				else
					highSecure = false;
			}			
		}
		
		//eg_tests.ini AGENT_SETTINGS section
		//AIXusePS=True
	    IniFile EgIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
	    // AIXusePS in the AGENT_SETTINGS section: a missing key or any value but yes or true means
	    // false. The AIX route reads the same key again on every run.
	    String val = EgIni.getValue("AGENT_SETTINGS", "AIXusePS");
	    if(val != null){
	    	if(val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("true")){
	    		aixUsePs = true;
	    	}else{
	    		aixUsePs = false;
	    	}
	    }else{
	    	aixUsePs = false;
	    }

		// Four slots, filled on the JNI routes: [0] system measure for runIndex, [1] and [2]
		// memory values in MB for swapIndex and freeIndex, [3] memory value for scanIndex.
		memResults = new double[totalMemMeasures];

		// Local mode only. The OS name from WindowsOsHelper.setOs() replaces os.name when it is
		// non-blank, and is then reduced to the short key held in myos.
		if(!meAgentless )
		{
			//JNI for Windows
			String os = System.getProperty("os.name");
			WindowsOsHelper osHelper = new WindowsOsHelper( this.reportingName,meAgentless);
			String value = osHelper.setOs();
			if(value != null && value.trim().length() > 0){
				os = value.trim();
			}
				// Substring tests run first and in order, then exact names, then any other name
				// holding "Windows" falls back to "2012". Examples: "Windows 7" gives "2008",
				// "Windows Server 2016" gives "2016", "Windows 10" gives "2012". A non-Windows
				// name leaves myos null.
				if(os.indexOf("2008") > -1 || os.indexOf("Vista") > -1 || os.indexOf("Windows 7") > -1)
				{
					this.myos = "2008";
				}
				else if(os.indexOf("Windows 8") > -1 || os.indexOf("2012") > -1 || os.indexOf("Windows 10") > -1){
					this.myos = "2012";
				}
				else if(os.indexOf("2016") > -1 )
				{
					this.myos = "2016";
				}
				else if(os.indexOf("2019") > -1 )
				{
					this.myos = "2019";
				}  
				else if (os.equalsIgnoreCase("Windows XP") || os.equalsIgnoreCase("Windows 2003"))
				{
					this.myos = "2003";
				}
				else if (os.equalsIgnoreCase("Windows 2000"))
				{
					this.myos = "2000";
				}
				else if (os.equalsIgnoreCase("Windows NT"))
				{
					this.myos = "nt";
				}
				else if(os.indexOf("Windows") > -1)
				{
					this.myos = "2012";
				}
		}
		// Read last, so isNuma reflects the ini setting even when the earlier steps found no
		// Windows release.
		isNuma = getNuma();
	}

    
	

	/**
		Collects the CPU, memory and steal time measures and adds them to the result sets
	*/
	public boolean executeTest()
	{
		// Runs before the route is chosen, so it applies to every collection mode. The local JNI
		// route follows: helper is reused across calls, and discCount counts runs since processor
		// discovery, resetting at maxDiscCount.
		initTest();
		if(!meAgentless)
		{
			// Initialize the dll helper
			if(helper == null)
			{
				helper = new SystemTestHelper(myos);
				discCount = 0;
			}
			if(discCount >= maxDiscCount) discCount = 0;
			//	get the processor instances,
			//	memory results
			//	printout result
			if(discCount == 0)
			{
				// Discovery asks the helper for the processor count. Zero or less aborts the run:
				// results are flushed, JNI handles are freed and helper is dropped, so the next
				// run starts discovery again.
				numProcessors =  helper.getLocalProcessors();
				if(numProcessors <= 0)
				{
					errorMsg = "SystemTest failed to determine the no of processors in  " + targetHost ;
					logToErrorFile("ERROR",entity,errorMsg);
					updateAllResultSets(); 
					removeJNIFromMemory();
					helper = null;
					return false;
				}

				if(numProcessors >= 1 )
				{
					sindex = new String(siteName + siteAndInfoSeparator + infoFieldSeparator + "Summary");
				}

				// Instance names here are just "0" to "n-1". Row names come from processorRes when
				// it is present.
				prcrinst = new String[numProcessors];
				for(int i_inst=0;i_inst<numProcessors;i_inst++)
				{
					prcrinst[i_inst] = i_inst+"";
				}
			}
			discCount ++;
			double[]  memMeasures = null;
			double[]  sysMeasures = null;
			// Zero-filled rows, one per processor, with CPU and system columns. Later code
			// replaces them with parsed processor lines or counter values.
			double procValues[][] = new double[numProcessors][totalProcMeasures];
			// set when the processor values come from the Process counters instead of the processor results
			boolean ctrFail = false ;

			// initialize to -5 to sense error
			for(int i_res=0;i_res<memResults.length;i_res++)
			{
				// -5 marks a measure that could not be read. On this route a missing memory or
				// system array is only logged, and the run goes on with -5 in those slots.
				memResults[i_res] = -5.0;
			}

			// Memory Measures
			memMeasures = helper.getMemMeasures();
			if(memMeasures == null)
			{
				errorMsg = "SystemTest failed to get the memory values for " + targetHost ;
				logToErrorFile("ERROR",entity,errorMsg);
			}

			// System Measures
			sysMeasures = helper.getSysMeasures();
			if(sysMeasures == null)
			{
				errorMsg = "SystemTest failed to get the system values for " + targetHost ;
				logToErrorFile("ERROR",entity,errorMsg);
			}

			if(sysMeasures != null)
			{
				if(sysMeasures[0] < 0) sysMeasures[0] = -5.0;
				memResults[0] = sysMeasures[0];
			}
			// Negative helper values become -5 before use. The first two memory values are divided
			// by 1024*1024, e.g. 536870912 becomes 512. A -5 divided this way is still negative,
			// so the normalisation further down turns it back into exactly -5.
			if(memMeasures != null){
				if(memMeasures[0] < 0) memMeasures[0] = -5.0;
				memResults[1] = memMeasures[0]/(1024*1024);	
				if(memMeasures[1] < 0) memMeasures[1] = -5.0;
				memResults[2] = memMeasures[1]/(1024*1024);	
				if(memMeasures[2] < 0) memMeasures[2] = -5.0;
				memResults[3] = memMeasures[2];
			}


			// The _Total VM value is divided by 1000, scaled to percent and then averaged over
			// processors. For example, 400 becomes 40, and with 4 processors 10. When the flag is
			// off or the helper returns null, stealTime keeps its previous value, initially -5.
			if (showStealTime) {
				String[] vmObj = new String[1];
				vmObj[0] = "_Total";
				double[][] vmMeasures = helper.getVMMeasures(vmObj);
				
				if(vmMeasures != null)
				{
					stealTime = vmMeasures[0][0]/1000 * 100;
					if(stealTime > 0  && numProcessors > 0)
					{
						stealTime = stealTime/numProcessors;
					}
				}
			} 

			/*	Lets go for DD diagnosis	*/
			System_dd = getProcessInfo();

			//  CPU measures
			ArrayList nameList = null ;
			// processorRes was just replaced by getProcessInfo through CpuUtil.getProcResult. Each
			// entry is "@"-separated, and the code reads index, instance name, cpu and sys from
			// it.
			if(processorRes != null && processorRes.size() != 0)
			{
				nameList =  new ArrayList();
				// procValues is rebuilt with one row per processorRes entry; the loop below covers
				// only the rows that were filled, and no more than numProcessors.
				procValues = new double[processorRes.size()][2];

				for(int i_res=0; i_res<processorRes.size(); i_res++)
				{
					String aline = (String)processorRes.get(i_res);
					StringTokenizer st = new StringTokenizer(aline,"@");
					// Each entry must hold at least index@name@cpu@sys; shorter lines are skipped
					// and get no row.
					if(st.countTokens() >= 4)
					{
						// skip the first field which is index number
						st.nextToken(); 
						// the second field is the processor instance name
						String nm = st.nextToken();
						nameList.add(nm);
						double cpu = -5.0;
						double sys = -5.0;
						try
						{
							// A field that won't parse becomes -5 instead of aborting the run;
							// negative parsed values are also forced to -5 just below.
							cpu = Double.parseDouble(st.nextToken());
						}
						catch(Exception ee)
						{
							cpu = -5.0;
						}
						try
						{
							sys = Double.parseDouble(st.nextToken());
						}
						catch(Exception ee)
						{
							sys = -5.0;
						}
						if(cpu < 0) cpu = -5.0;
						if(sys < 0) sys = -5.0;

						// Rows are filled by the position in nameList, not by i_res, so a skipped
						// short line leaves no gap. For example, entries A (valid), B (3 fields)
						// and C (valid) fill rows 0 and 1, and row 2 keeps its zeros.
						procValues[nameList.size() - 1][0] = cpu;
						procValues[nameList.size() - 1][1] = sys;
					}
				}
			}
			else
			{
				// try to get the measures manually using the Win JNI calls
				errorMsg = "SystemTest failed to get the Processor measures for  " + targetHost ;
				logToErrorFile("ERROR",entity,errorMsg);
				// Fallback only for a single processor: Process counters for System and Idle are
				// sampled twice, 3 seconds apart. cpu = 100 - Idle and sys = System, so Idle 70
				// and System 5 give 30 and 5. ctrFail then skips the subtraction below; a null
				// result leaves the zero rows to be reported.
				if(numProcessors != 1)
				{
					updateAllResultSets(); 
					removeJNIFromMemory();
					helper = null;
					return false;
				}
				EgJNIUtil jobj = new EgJNIUtil();
				String process_instances[] = {"System","Idle"};
				String pNames[] = new String[1];
				pNames[0] = "% Processor Time";
				// the first sample only primes the counters
				jobj.getCounterValue("Process",process_instances,pNames);	
				try
				{
					Thread.sleep(3000);
				}
				catch(Exception ee)
				{
				}
				double result[][] = jobj.getCounterValue("Process",process_instances,pNames);	

				if(result != null){
					ctrFail = true;
					double cpu = 100 - result[1][0];
					double sysRes = result[0][0];
					procValues = new double[numProcessors][2];
					for(int i_pr=0;i_pr<numProcessors;i_pr++)
					{
						procValues[i_pr][0] = cpu;
						procValues[i_pr][1] = sysRes;
					}	
				}
			}

			// Any negative slot becomes exactly -5 here, and non-negative values are kept. This
			// also catches the MB-scaled -5 values from above.
			if(memResults[0] >= 0)
			{
				memResults[0] = memResults[0];
			}
			else 
			{
				memResults[0] = -5.0;
			}

			if(memResults[1] >= 0)
			{
				memResults[1] = memResults[1];
			}
			else 
			{
				memResults[1] = -5.0;
			}

			if(memResults[2] >= 0)
			{
				memResults[2] = memResults[2];
			}
			else 
			{
				memResults[2] = -5.0;
			}

			if(memResults[3]>= 0)
			{
				memResults[3] = memResults[3];
			}
			else 
			{
				memResults[3] = -5.0;
			}

			double totalCpu = 0.0;
			double totalSys = 0.0;
			int totC = 0;
			int totS = 0;
			// The loop is bounded by both the processor count and the rows actually filled. For
			// example, 8 processors with 6 parsed lines report 6 rows, so a missing line is never
			// read from nameList.
			int procCount = (nameList != null) ? Math.min(numProcessors, nameList.size()) : Math.min(numProcessors, procValues.length);
			for(int i_processor=0; i_processor<procCount; i_processor++)
			{
				// Only non-negative CPU values count toward the average, with totC counting them,
				// so a failed processor doesn't pull the summary toward -5.
				if(procValues[i_processor][cpuUtilIndex] >= 0)
				{
					totalCpu += procValues[i_processor][cpuUtilIndex];
					totC ++;
				}
				else
				{
					procValues[i_processor][cpuUtilIndex] = -5.0;
				}

				if(procValues[i_processor][sysCpuIndex] < 0)
				{
					procValues[i_processor][sysCpuIndex] = -5.0;
				}

				
				// Unless the counter fallback supplied the values, the system column is recomputed
				// as CPU minus the parsed second field. For example, cpu 40 and field 25 give 15.
				// A negative difference is set to -5 just below and left out of totS.
				if(procValues[i_processor][cpuUtilIndex] >= 0
					&& procValues[i_processor][sysCpuIndex] >= 0 )
				{
					if(!ctrFail) procValues[i_processor][sysCpuIndex] = procValues[i_processor][cpuUtilIndex] - procValues[i_processor][sysCpuIndex];
				}

				if(procValues[i_processor][sysCpuIndex] >= 0)
				{
					totalSys += procValues[i_processor][sysCpuIndex];
					totS ++;
				}
				else
				{
					procValues[i_processor][sysCpuIndex] = -5.0;
				}


				// Row names use the CpuUtil instance name when lines were parsed; otherwise they
				// use the plain position, e.g. "Processor_0".
				if(nameList != null)
				{
					String process_instance =  (String)nameList.get(i_processor);
					process_instance = isNuma ? process_instance.replace(',', '_') : process_instance ;
					index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator + "Processor_" + process_instance );
				}
				else
				{
					index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator + "Processor_" + i_processor);
				}

				// Clamping to 100 happens after the value was added to the totals, so the sums can
				// include values over 100. The averages are clamped again in the summary block.
				if(procValues[i_processor][cpuUtilIndex] > 100)  procValues[i_processor][cpuUtilIndex] = 100;
				if(procValues[i_processor][sysCpuIndex] > 100)  procValues[i_processor][sysCpuIndex] = 100;
				addValueToResultSet(index, cpuUtilIndex, procValues[i_processor][cpuUtilIndex]);
				addValueToResultSet(index, sysCpuIndex, procValues[i_processor][sysCpuIndex]);
				
				// In summary mode a processor row carries only its two CPU columns. The memory and
				// steal measures go on the Summary row alone.
				if(numProcessors >= 1 && summary)
				{
					// Then we need not print the values
					addValueToResultSet(index, runIndex, -5.0);
					addValueToResultSet(index, freeIndex, -5.0);
					addValueToResultSet(index, scanIndex, -5.0);
					addValueToResultSet(index, blockIndex, -5.0);
					addValueToResultSet(index, swapIndex, -5.0);
					addValueToResultSet(index, stealIndex, -5.0);
					continue;
				}

				// Without summary, every processor row repeats the same system-wide memory values
				// and steal time, and blockIndex is always reported as 0.
				addValueToResultSet(index, runIndex, memResults[0]);
				addValueToResultSet(index, freeIndex, memResults[2]);
				addValueToResultSet(index, scanIndex, memResults[3]);
				addValueToResultSet(index, blockIndex, 0.0);
				addValueToResultSet(index, swapIndex, memResults[1]);
				addValueToResultSet(index, stealIndex,stealTime);
			}

			// Summary values are plain means over the processors with valid values, e.g. CPU 30
			// and 50 give 40. When no processor had a valid value, the total stays 0.0 and 0.0 is
			// reported.
			if(numProcessors >= 1 && summary)
			{
				if(totC > 0)
				{
					totalCpu = totalCpu / totC;
					if(totalCpu > 100) totalCpu = 100;
				}
				if(totS > 0)
				{
					totalSys = totalSys/totS;
					if(totalSys > 100) totalSys = 100;
				}

				// Then we need to print the summary for the system
				index = sindex;
				addValueToResultSet(index, cpuUtilIndex, totalCpu);
				addValueToResultSet(index, sysCpuIndex, totalSys);
				addValueToResultSet(index, runIndex, memResults[0]);
				addValueToResultSet(index, freeIndex, memResults[2]);
				addValueToResultSet(index, scanIndex, memResults[3]);
				addValueToResultSet(index, blockIndex, 0.0);
				addValueToResultSet(index, swapIndex, memResults[1]);
				addValueToResultSet(index, stealIndex,stealTime);
				// The summary CPU and the time of writing are published in the shared static
				// tables under this test's reportingName.
				SystemTest.systemHash.put(reportingName, new Double(totalCpu));
				SystemTest.systemLastRunHash.put(reportingName,new Long(System.currentTimeMillis()));
			}
			// Results are flushed before stopTest. stopTest releases the helper and sets it to
			// null, so the next run builds a new SystemTestHelper and rediscovers the processors.
			updateAllResultSets(); 
			stopTest();
			return true;
		}
		else if(isPerfmon) // remote perfmon collection
		{	
			// Remote perfmon route. checkNbt must set nbtName first; a null name aborts the run
			// before any helper is built.
			try
			{
				checkNbt();
				if(nbtName == null)
				{
					errorMsg = "Failed to get the NETBios name for  " + targetHost ;
					logToErrorFile("ERROR",entity,errorMsg);
					removeJNIFromMemory();
					helper = null;
					updateAllResultSets(); 
					return false;
				}
				// Initialize the dll helper
				if(helper == null)
				{
					// created helper with login info
					helper =  new SystemTestHelper(nbtName,alos);
					// The helper is bound to the NetBIOS name and the configured OS. discCount
					// restarts so that processor discovery runs on this call.
					discCount = 0;
				}
				//	get the processor instances,
				//	memory results
				//	printout result
				if(discCount >= maxDiscCount) discCount = 0;
				if(discCount == 0)
				{
					// The processor list comes from the remote side. A null list or an empty list
					// aborts the run in the same way: flush, free the handles, return false.
					prcrinst = helper.getListOfProcessors();
					if(prcrinst == null)
					{
						errorMsg = "SystemTest failed to find the list of processor for " + targetHost ;
						logToErrorFile("ERROR",entity,errorMsg);
						updateAllResultSets(); 
						removeJNIFromMemory();
						helper = null;
						return false;
					}
					numProcessors = prcrinst.length;
					if(numProcessors <= 0)
					{
						errorMsg = "SystemTest failed to determine the no of processors in  " + targetHost ;
						logToErrorFile("ERROR",entity,errorMsg);
						updateAllResultSets(); 
						removeJNIFromMemory();
						helper = null;
						return false;
					}

					if(numProcessors >= 1 )
					{
						sindex = new String(siteName + siteAndInfoSeparator + infoFieldSeparator + "Summary");
					}
				}
				discCount ++;
				double procValues[][] = null;
				double[]  memMeasures = null;
				double[]  sysMeasures = null;
				procValues = new double[numProcessors][totalProcMeasures];

				// initialize to -1 to sense error
				for(int i_res=0;i_res<memResults.length;i_res++)
				{
					// -1 here instead of -5, but every slot is overwritten before use once both
					// helper arrays have come back.
					memResults[i_res] = -1;
				}

				// Memory Measures
				memMeasures = helper.getMemMeasures();
				
				// Unlike the local route, missing memory or system values abort the whole perfmon
				// run.
				if(memMeasures == null)
				{
					errorMsg = "SystemTest failed to get the memory values for " + targetHost ;
					logToErrorFile("ERROR",entity,errorMsg);
					updateAllResultSets(); 
					removeJNIFromMemory();
					helper = null;
					return false;
				}

				//getting VM steal time
				String[] vmObj = new String[1];
				vmObj[0] = "_Total";
				// Steal time is read on every perfmon run, whatever showStealTime says, using the
				// same divide-by-1000, percent and per-processor scaling as the local route.
				double[][] vmMeasures = helper.getVMMeasures(vmObj);
				
				if(vmMeasures != null)
				{
					stealTime = vmMeasures[0][0]/1000 * 100;
					if(stealTime > 0 && numProcessors > 0){
						stealTime = stealTime/numProcessors;
					}
				}

				sysMeasures = helper.getSysMeasures();

				if(sysMeasures == null)
				{
					errorMsg = "SystemTest failed to get the system values for " + targetHost ;
					logToErrorFile("ERROR",entity,errorMsg);
					updateAllResultSets(); 
					removeJNIFromMemory();
					helper = null;
					return false;
				}

				if(sysMeasures[0] < 0) sysMeasures[0] = -5.0;
				memResults[0] = sysMeasures[0];

				if(memMeasures[0] < 0) memMeasures[0] = -5.0;
				memResults[1] = memMeasures[0]/(1024*1024);	

				if(memMeasures[1] < 0) memMeasures[1] = -5.0;
				memResults[2] = memMeasures[1]/(1024*1024);	

				if(memMeasures[2] < 0) memMeasures[2] = -5.0;
				memResults[3] = memMeasures[2];

				
				/*	Lets go for DD diagnosis	*/
				System_dd = getProcessInfo(nbtName,alos);

				// CPU measures
				ArrayList nameList = null ;
				if(processorRes != null && processorRes.size() > 0)
				{
					nameList =  new ArrayList();

					procValues = new double[processorRes.size()][2];
					
					for(int i_res=0; i_res<processorRes.size(); i_res++)
					{
						String aline = (String)processorRes.get(i_res);
						StringTokenizer st = new StringTokenizer(aline,"@");
						if(st.countTokens() >= 4)
						{
							// skip the first field which is index number
							st.nextToken(); 
							// the second field is the processor instance name
							String nm = st.nextToken();
							nameList.add(nm);

							double cpu = -5.0;
							double sys = -5.0;
							try
							{
								cpu = Double.parseDouble(st.nextToken());
							}
							catch(Exception ee)
							{
								cpu = -5.0;
							}
							try
							{
								sys = Double.parseDouble(st.nextToken());
							}
							catch(Exception ee)
							{
								sys = -5.0;
							}
							if(cpu < 0) cpu = -5.0;
							if(sys < 0) sys = -5.0;

							procValues[nameList.size() - 1][0] = cpu;
							procValues[nameList.size() - 1][1] = sys;
						}
					}
					// Here numProcessors follows the parsed per-processor lines, so the summary and
					// loop below cover only the instances that were returned.
					numProcessors = nameList.size();
				}
				// nameList stays null when no per-processor results were returned.
				if(nameList == null)
				{
					errorMsg = "SystemTest failed to get the Processor measures for  " + targetHost ;
					logToErrorFile("ERROR",entity,errorMsg);
					updateAllResultSets(); 
					removeJNIFromMemory();
					helper = null;
					return false;
				}

				if(memResults[0] >= 0)
				{
					memResults[0] = memResults[0];
				}
				else 
				{
					memResults[0] = -5.0;
				}
				if(memResults[1] >= 0)
				{
					memResults[1] = memResults[1];
				}
				else 
				{
					memResults[1] = -5.0;
				}
				if(memResults[2] >= 0)
				{
					memResults[2] = memResults[2];
				}
				else 
				{
					memResults[2] = -5.0;
				}
				if(memResults[3]>= 0)
				{
					memResults[3] = memResults[3];
				}
				else 
				{
					memResults[3] = -5.0;
				}

				double totalCpu = 0.0;
				double totalSys = 0.0;
				int totC = 0;
				int totS = 0;
				// Same aggregation as the local route, except there is no counter fallback here,
				// so the system column is always recomputed as CPU minus the parsed second field.
				for(int i_processor=0; i_processor<numProcessors; i_processor++)
				{
					if(procValues[i_processor][cpuUtilIndex] >= 0)
					{
						totalCpu += procValues[i_processor][cpuUtilIndex];
						totC ++;
					}
					else
					{
						procValues[i_processor][cpuUtilIndex] = -5.0;
					}

					if(procValues[i_processor][sysCpuIndex] < 0)
					{
						procValues[i_processor][sysCpuIndex] = -5.0;
					}
					if(procValues[i_processor][cpuUtilIndex] >= 0
					&& procValues[i_processor][sysCpuIndex] >= 0 )
					{
						procValues[i_processor][sysCpuIndex] = procValues[i_processor][cpuUtilIndex] - procValues[i_processor][sysCpuIndex];
					}

					if(procValues[i_processor][sysCpuIndex] >= 0)
					{
						totalSys += procValues[i_processor][sysCpuIndex];
						totS ++;
					}
					else
					{
						procValues[i_processor][sysCpuIndex] = -5.0;
					}

					if(nameList == null)
					{
						index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator + "Processor_" + i_processor);
					}
					else
					{
						String process_instance =  (String)nameList.get(i_processor);
						process_instance = isNuma ? process_instance.replace(',', '_') : process_instance ;
						index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator + "Processor_" + process_instance );
					}

					if(procValues[i_processor][cpuUtilIndex] > 100)  procValues[i_processor][cpuUtilIndex] = 100;
					if(procValues[i_processor][sysCpuIndex] > 100)  procValues[i_processor][sysCpuIndex] = 100;
					addValueToResultSet(index, cpuUtilIndex, procValues[i_processor][cpuUtilIndex]);
					addValueToResultSet(index, sysCpuIndex, procValues[i_processor][sysCpuIndex]);

					if(numProcessors >= 1 && summary)
					{
						// Then we need not print the values
						addValueToResultSet(index, runIndex, -5.0);
						addValueToResultSet(index, freeIndex, -5.0);
						addValueToResultSet(index, scanIndex, -5.0);
						addValueToResultSet(index, blockIndex, -5.0);
						addValueToResultSet(index, swapIndex, -5.0);
						addValueToResultSet(index, stealIndex, -5.0);
						continue;
					}
					addValueToResultSet(index, runIndex, memResults[0]);
					addValueToResultSet(index, freeIndex, memResults[2]);
					addValueToResultSet(index, scanIndex, memResults[3]);
					addValueToResultSet(index, blockIndex, 0.0);
					addValueToResultSet(index, swapIndex, memResults[1]);
					addValueToResultSet(index, stealIndex, stealTime);
				}

				if(numProcessors >= 1 && summary)
				{
					if(totC > 0)
					{
						totalCpu = totalCpu / totC;
						if(totalCpu > 100) totalCpu = 100;
					}
					if(totS > 0)
					{
						totalSys = totalSys/totS;
						if(totalSys > 100) totalSys = 100;
					}
					
					// Then we need to print the summary for the system
					index = sindex;
					addValueToResultSet(index, cpuUtilIndex, totalCpu);
					addValueToResultSet(index, sysCpuIndex, totalSys);
					addValueToResultSet(index, runIndex, memResults[0]);
					addValueToResultSet(index, freeIndex, memResults[2]);
					addValueToResultSet(index, scanIndex, memResults[3]);
					addValueToResultSet(index, blockIndex, 0.0);
					addValueToResultSet(index, swapIndex, memResults[1]);
					addValueToResultSet(index, stealIndex, stealTime);
					 SystemTest.systemHash.put(reportingName, new Double(totalCpu));
					 SystemTest.systemLastRunHash.put(reportingName,new Long(System.currentTimeMillis()));
				}

				updateAllResultSets(); 

				stopTest();
				return true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				errorMsg = new String("Exception in SystemTest " + targetHost );
				updateAllResultSets(); 
				removeJNIFromMemory();
				helper = null;
				return false;
			}
		}
		else if((isSSH || isRexec) && alos.equalsIgnoreCase("solaris"))
		{
			// Agentless credentials are compared case-insensitively with "none"; a match ends the
			// run with an error and no measures.
			if(alpassword.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE"))
			{
				errorMsg = "SystemTest is configured in Agentless and os/aluser can't  be NONE for "+   targetHost;
				logToErrorFile("ERROR",entity,errorMsg);
				updateAllResultSets(); 
				return false;
			}
			
			String resolveThr = "";
			if(isSSH)
			{ 
				resolveThr = "ssh";
			}
			else if(isRexec)
			{ 
				resolveThr = "rexec";
			}
			// A new SystemGeneric is built on each run. It carries the connection method, host,
			// port, credentials and the isCpuFromIdle choice.
			SystemGeneric gen = new SystemGeneric(resolveThr,targetHost,sshPort,aluser, alpassword,isCpuFromIdle);
			try
			{
				//check for multiprocessors
				isMultiProcessor = gen.checkForMultiProcs();

				// A single-processor row is indexed by the bare site prefix with no suffix.
				// Multiprocessor rows get their processor token appended later, and sindex names
				// the summary row.
				if(!isMultiProcessor)
				{
					index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator );
				}
				else
				{
					index = new String("");
					sindex = new String(siteName + siteAndInfoSeparator + infoFieldSeparator + "Summary");
				}
				String vRes = null;
				// Get actual value from ssh or exec here
				vRes = gen.getActualResultsOnSolaris(period);
				
				// The result is "#"-separated, in the order cpu, sys, run, block, swap, free,
				// scan. A null or token-less result flushes and returns true with nothing added.
				if(vRes == null)
				{
					updateAllResultSets(); 
					return true;
				}
				StringTokenizer st = new StringTokenizer(vRes,"#");
				if(st.countTokens() <= 0)
				{
					updateAllResultSets(); 
					return true;
				}
				// A non-numeric or missing field throws here and is handled by the catch below,
				// which still flushes whatever was added.
				cpuUtil = new Double(st.nextToken()).doubleValue();
				sysCpu = new Double(st.nextToken()).doubleValue();
				run = new Double(st.nextToken()).doubleValue();
				block= new Double(st.nextToken()).doubleValue();
				swap = new Double(st.nextToken()).doubleValue();
				free = new Double(st.nextToken()).doubleValue();
				scan = new Double(st.nextToken()).doubleValue();

				if(!isMultiProcessor)
				{
					if(!useiostat)
					{
						if(cpuUtil > 100) cpuUtil = 100;
						if(sysCpu > 100) sysCpu = 100;
						addValueToResultSet(index,cpuUtilIndex, cpuUtil);
						addValueToResultSet(index, sysCpuIndex, sysCpu);
						addValueToResultSet(index, runIndex, run);
						addValueToResultSet(index, freeIndex, free);
						addValueToResultSet(index, scanIndex, scan);
						addValueToResultSet(index, blockIndex, block);
						addValueToResultSet(index, swapIndex, swap);
						// stealTime is not set on this route; it reports whatever the field holds,
						// initially -5.
						addValueToResultSet(index, stealIndex, stealTime);
					}
					else
					{
						gen.executeiostat();
						double ncpu = gen.getIoStatCpu();
						double ncpus = gen.getIoStatSysCpu();
						if(ncpu > 100) ncpu = 100;
						if(ncpus > 100) ncpus = 100;
						addValueToResultSet(index,cpuUtilIndex, ncpu);
						addValueToResultSet(index, sysCpuIndex, ncpus);
						addValueToResultSet(index, runIndex, run);
						addValueToResultSet(index, freeIndex, free);
						addValueToResultSet(index, scanIndex, scan);
						addValueToResultSet(index, blockIndex, block);
						addValueToResultSet(index, swapIndex, swap);
						addValueToResultSet(index, stealIndex, stealTime);
					}
				}
				else if(isMultiProcessor)
				{
					//multi-processors
					ArrayList multiRes = gen.runMultiProcsTest(run,block,swap,free,scan,useiostat);
					if(multiRes == null)
					{
						updateAllResultSets(); 
						return true;
					}
					for(int i = 0; i < multiRes.size(); i++)
					{
						String aLine = (String)multiRes.get(i);
						if(aLine == null) return true;
						st = new StringTokenizer(aLine,"#");
						// A line with fewer than 7 fields ends the run after flushing, so rows
						// added for earlier processors are kept.
						if(st.countTokens() < 7)
						{
							updateAllResultSets(); 
							return true;
						}
						String processor = st.nextToken();
						index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator + processor );
						cpuUtil = new Double(st.nextToken()).doubleValue();
						sysCpu = new Double(st.nextToken()).doubleValue();
						run = new Double(st.nextToken()).doubleValue();
						block= new Double(st.nextToken()).doubleValue();
						swap = new Double(st.nextToken()).doubleValue();
						free = new Double(st.nextToken()).doubleValue();
						scan = new Double(st.nextToken()).doubleValue();
				
						if(!useiostat)
						{
							if(cpuUtil > 100) cpuUtil = 100;
							if(sysCpu > 100) sysCpu = 100;
							// In summary mode processor rows keep their CPU values and steal time
							// but carry -5 for the other measures, which go on the Summary row.
							if(summary)
							{
								addValueToResultSet(index,cpuUtilIndex, cpuUtil);
								addValueToResultSet(index, sysCpuIndex, sysCpu);
								addValueToResultSet(index, runIndex, -5.0);
								addValueToResultSet(index, freeIndex, -5.0);
								addValueToResultSet(index, scanIndex, -5.0);
								addValueToResultSet(index, blockIndex, -5.0);
								addValueToResultSet(index, swapIndex, -5.0);
								addValueToResultSet(index, stealIndex, stealTime);
							}
							else
							{
								addValueToResultSet(index,cpuUtilIndex, cpuUtil);
								addValueToResultSet(index, sysCpuIndex, sysCpu);
								addValueToResultSet(index, runIndex, run);
								addValueToResultSet(index, freeIndex, free);
								addValueToResultSet(index, scanIndex, scan);
								addValueToResultSet(index, blockIndex, block);
								addValueToResultSet(index, swapIndex, swap);
								addValueToResultSet(index, stealIndex, stealTime);
							}
						}
					}
					// The Summary row is built from a separate getSummaryInfo result in the same
					// field order. It is skipped when no processor lines came back.
					if(summary && multiRes.size() > 0 )
					{
						vRes = gen.getSummaryInfo();
						if(vRes == null)
						{
							updateAllResultSets(); 
							return true;
						}
						st = new StringTokenizer(vRes,"#");
						if(st.countTokens() < 6)
						{
							updateAllResultSets(); 
							return true;
						}
							
						cpuUtil = new Double(st.nextToken()).doubleValue();
						sysCpu = new Double(st.nextToken()).doubleValue();
						run = new Double(st.nextToken()).doubleValue();
						block= new Double(st.nextToken()).doubleValue();
						swap = new Double(st.nextToken()).doubleValue();
						free = new Double(st.nextToken()).doubleValue();
						scan = new Double(st.nextToken()).doubleValue();
								
						if(cpuUtil > 100) cpuUtil = 100;
						if(sysCpu > 100) sysCpu = 100;
						addValueToResultSet(sindex, cpuUtilIndex, cpuUtil);
						addValueToResultSet(sindex, sysCpuIndex, sysCpu);
						addValueToResultSet(sindex, runIndex, run);
						addValueToResultSet(sindex, freeIndex, free);
						addValueToResultSet(sindex, scanIndex, scan);
						addValueToResultSet(sindex, blockIndex, block);
						addValueToResultSet(sindex, swapIndex, swap);
						addValueToResultSet(sindex, stealIndex, stealTime);
					}
				}

				// to collect the top processes
				getLinuxprocess(resolveThr,targetHost,sshPort,aluser, alpassword); 
			}
			catch(Exception e)
			{
							
				//	store the exception as a data point
				updateAllResultSets(); 
				e.printStackTrace();
				return true;
			}

			updateAllResultSets(); 
			return true;
		}
		else if((isSSH || isRexec) && alos.equalsIgnoreCase("aix"))
		{
			if(alpassword.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE"))
			{
				errorMsg = "SystemTest is configured in Agentless and os/aluser can't  be NONE for "+   targetHost;
				logToErrorFile("ERROR",entity,errorMsg);
				updateAllResultSets(); 
				return false;
			}
			
			String resolveThr = "";
			if(isSSH)
			{ 
				resolveThr = "ssh";
			}
			else if(isRexec)
			{ 
				resolveThr = "rexec";
			}
			
			SystemGeneric gen = new SystemGeneric(resolveThr,targetHost,sshPort,aluser, alpassword,isCpuFromIdle);
			
			// The ini key is re-read on every AIX run, so realUsePs follows the current file
			// together with the -usePS flag.
			IniFile EgIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
			String val = EgIni.getValue("AGENT_SETTINGS", "AIXusePS");
		    if(val != null){
		    	if(val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("true")){
		    		aixUsePs = true;
		    	}else{
		    		aixUsePs = false;
		    	}
		    }else{
		    	aixUsePs = false;
		    }
			if(usePs || aixUsePs)
			{
				realUsePs = true;
			}
			else
			{
				realUsePs = false;
			}

			try
			{
				// One-time LPAR probe. A first line such as "-1 NULL" means not an LPAR, an empty
				// first line or no output means not an LPAR, and any other first line means an
				// LPAR.
				if(firstTime)
				{
					ArrayList vRes = getRemoteValues(resolveThr,targetHost,sshPort,aluser,alpassword,lparstatcmd);
					if(vRes != null && vRes.size() > 0)
					{
						String aLine = (String)vRes.get(0);
						if(aLine != null && aLine.length() > 0)
						{
							if(aLine.indexOf("-1") > -1 && aLine.indexOf("NULL") > -1)
							{
								isRealLpar = false;//not an lpar
							}
							else
							{
								isRealLpar = true;
							}
						}
						else
						{
							isRealLpar = false; //not an lpar
						}
					}
					else
					{
						isRealLpar = false; // not an lpar
					}
				
					firstTime = false;
				}

				// Using ps turns LPAR handling off for the run, which also stops the tprof call
				// below.
				if(realUsePs == true)
				{
					isLpar = false;
				}
				else
				{
					isLpar = isRealLpar;
				}
		
				String aixRes = gen.getActualResultsOnAix(period);
				
				if(aixRes == null)
				{
					updateAllResultSets(); 
					return true;
				}

				StringTokenizer st = new StringTokenizer(aixRes,"#");
				if(st.countTokens() >= 6)
				{
					// Process lists are refreshed before the fields are parsed, so they are
					// updated even if parsing throws afterwards.
					getLinuxprocess(resolveThr,targetHost,sshPort,aluser, alpassword); 
					index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator +  "Summary" );
					cpuUtil = new Double(st.nextToken()).doubleValue();
					sysCpu = new Double(st.nextToken()).doubleValue();
					run = new Double(st.nextToken()).doubleValue();
					block= new Double(st.nextToken()).doubleValue();
					swap = new Double(st.nextToken()).doubleValue();
					free = new Double(st.nextToken()).doubleValue();
					scan = new Double(st.nextToken()).doubleValue();

					// tprof runs only on an LPAR with CPU above 0, and topCpu is replaced with its
					// "topcpu" table.
					if(cpuUtil > 0.0 && isLpar)
					{
						GetTprofRemote obtRemRun = new GetTprofRemote(resolveThr,targetHost,sshPort,aluser, alpassword);
						topCpu = (Hashtable)obtRemRun.runTprof().get("topcpu");
					}

					
					if(cpuUtil > 100) cpuUtil = 100;
					if(sysCpu > 100) sysCpu = 100;
					addValueToResultSet(index,cpuUtilIndex, cpuUtil);
					addValueToResultSet(index, sysCpuIndex, sysCpu);
					addValueToResultSet(index, runIndex, run);
					addValueToResultSet(index, freeIndex, free);
					addValueToResultSet(index, scanIndex, scan);
					addValueToResultSet(index, blockIndex, block);
					addValueToResultSet(index, swapIndex, swap);
					addValueToResultSet(index, stealIndex, stealTime);
				}
				else
				{
					updateAllResultSets(); 
					return true;
				}
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
				updateAllResultSets(); 
				return true;
			}
			
			updateAllResultSets(); 
			return true;
		}
		else if((isSSH || isRexec) && alos.equalsIgnoreCase("linux"))
		{
			if(alpassword.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE"))
			{
				errorMsg = "SystemTest is configured in Agentless and os/aluser can't  be NONE for "+   targetHost;
				logToErrorFile("ERROR",entity,errorMsg);
				updateAllResultSets(); 
				return false;
			}
			
			String resolveThr = "";
			if(isSSH){ resolveThr = "ssh";}else if(isRexec){resolveThr = "rexec";}
			SystemGeneric gen = null;
			// The high-security constructor differs only by the extra highSecure argument. Either
			// way the multiprocessor check below decides the rest of the route.
			if(highSecure) {
				gen = new SystemGeneric(resolveThr,targetHost,sshPort,aluser, alpassword,isCpuFromIdle,highSecure);
			}else {
				gen = new SystemGeneric(resolveThr,targetHost,sshPort,aluser, alpassword,isCpuFromIdle);
			}
			try
			{
				// check for multiprocessors
				isMultiProcessor = gen.checkForMultiProcs();
				
				String vRes = null;

				//  SystemTest excution for single processor
				if(!isMultiProcessor)
				{
					// mpstat runs first only to capture mpSteal. The main result then supplies
					// eight "#"-separated fields, the eighth being steal time.
					gen.getActualResultOnLinuxMpStat(period);
					mpSteal = gen.mpSteal;

					vRes = gen.getActualResultsOnLinux(period);
					if(vRes == null)
					{
						updateAllResultSets(); 
						return true;
					}

					StringTokenizer st = new StringTokenizer(vRes,"#");
					if(st.countTokens() >= 6)
					{
						getLinuxprocess(resolveThr,targetHost,sshPort,aluser, alpassword); 
						index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator +  "Summary" );
						cpuUtil = new Double(st.nextToken()).doubleValue();
						sysCpu = new Double(st.nextToken()).doubleValue();
						run = new Double(st.nextToken()).doubleValue();
						block= new Double(st.nextToken()).doubleValue();
						swap = new Double(st.nextToken()).doubleValue();
						free = new Double(st.nextToken()).doubleValue();
						scan = new Double(st.nextToken()).doubleValue();
						stealTime = new Double(st.nextToken()).doubleValue();
					
						if(cpuUtil > 100) cpuUtil = 100;
						if(sysCpu > 100) sysCpu = 100;
						addValueToResultSet(index,cpuUtilIndex, cpuUtil);
						addValueToResultSet(index, sysCpuIndex, sysCpu);
						addValueToResultSet(index, runIndex, run);
						addValueToResultSet(index, freeIndex, free);
						addValueToResultSet(index, scanIndex, scan);
						addValueToResultSet(index, blockIndex, block);
						addValueToResultSet(index, swapIndex, swap);
						// The index here always ends in "Summary", so the choice rests on mpSteal
						// alone: any value above -5, e.g. 2.5, replaces the eighth field from the
						// main result.
						if(mpSteal >  -5.0 && index.indexOf("Summary") > -1)
						{
							addValueToResultSet(index, stealIndex, mpSteal);
						}
						else
						{
							addValueToResultSet(index, stealIndex,stealTime);
						}
					}
					else
					{
						updateAllResultSets(); 
						return true;
					}
				} 
				else if(!isMultiProcessor) // check whether it is a multiprocessor
				{
					return true;
				}
				else
				{
					//  SystemTest excution for multiprocessor
					Hashtable procH = gen.getActualResultOnLinuxMpStat(period);
					mpSteal = gen.mpSteal;
	
					if(procH != null && procH.size() != 0 )
					{
						getLinuxprocess(resolveThr,targetHost,sshPort,aluser, alpassword); 

						Enumeration enu = procH.keys();

						while(enu.hasMoreElements())
						{
							String proc = (String)enu.nextElement();
							ArrayList arr = (ArrayList)procH.get(proc);
							if(arr != null && arr.size() >= 7)
							{
								index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator +  proc  );
								cpuUtil =((Double)arr.get(0)).doubleValue();
								sysCpu = ((Double)arr.get(1)).doubleValue();
								run = ((Double)arr.get(2)).doubleValue();
								block= ((Double)arr.get(3)).doubleValue();
								swap = ((Double)arr.get(4)).doubleValue();
								free = ((Double)arr.get(5)).doubleValue();
								scan = ((Double)arr.get(6)).doubleValue();
								stealTime = ((Double)arr.get(7)).doubleValue();
							
								if(cpuUtil > 100) cpuUtil = 100;
								if(sysCpu > 100) sysCpu = 100;
								addValueToResultSet(index,cpuUtilIndex, cpuUtil);
								addValueToResultSet(index, sysCpuIndex, sysCpu);
								addValueToResultSet(index, runIndex, run);
								addValueToResultSet(index, freeIndex, free);
								addValueToResultSet(index, scanIndex, scan);
								addValueToResultSet(index, blockIndex, block);
								addValueToResultSet(index, swapIndex, swap);
								// Only a key containing "Summary" may take mpSteal; other
								// processor rows report their own steal value.
								if(mpSteal > -5.0 && index.indexOf("Summary") > -1)
								{
									addValueToResultSet(index, stealIndex, mpSteal);
								}
								else
								{
									addValueToResultSet(index, stealIndex,stealTime);
								}
							}
						}
						updateAllResultSets();
						return true;
					}

					// no per-processor results, report the summary values instead
					vRes = gen.getActualResultsOnLinux(period);
					if(vRes == null)
					{
						updateAllResultSets(); 
						return true;
					}

					StringTokenizer st = new StringTokenizer(vRes,"#");
					if(st.countTokens() >= 6)
					{
						getLinuxprocess(resolveThr,targetHost,sshPort,aluser, alpassword); 
						index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator +  "Summary" );
						cpuUtil = new Double(st.nextToken()).doubleValue();
						sysCpu = new Double(st.nextToken()).doubleValue();
						run = new Double(st.nextToken()).doubleValue();
						block= new Double(st.nextToken()).doubleValue();
						swap = new Double(st.nextToken()).doubleValue();
						free = new Double(st.nextToken()).doubleValue();
						scan = new Double(st.nextToken()).doubleValue();
						stealTime = new Double(st.nextToken()).doubleValue();
					
						if(cpuUtil > 100) cpuUtil = 100;
						if(sysCpu > 100) sysCpu = 100;
						addValueToResultSet(index,cpuUtilIndex, cpuUtil);
						addValueToResultSet(index, sysCpuIndex, sysCpu);
						addValueToResultSet(index, runIndex, run);
						addValueToResultSet(index, freeIndex, free);
						addValueToResultSet(index, scanIndex, scan);
						addValueToResultSet(index, blockIndex, block);
						addValueToResultSet(index, swapIndex, swap);
						addValueToResultSet(index, stealIndex,stealTime);
					}
					else
					{
						updateAllResultSets(); 
						return true;
					}
				}
			}
			catch(Exception e)
			{
				//	store the exception as a data point
				e.printStackTrace();
				updateAllResultSets(); 
				return true;
			}

			updateAllResultSets();
			return true;
		}
		else if((isSSH || isRexec) && alos.equalsIgnoreCase("hpux"))
		{
			if(alpassword.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE"))
			{
				errorMsg = "SystemTest is configured in Agentless and os/aluser can't  be NONE for "+   targetHost;
				logToErrorFile("ERROR",entity,errorMsg);
				updateAllResultSets(); 
				return false;
			}
			
			try{
				String resolveThr = "";
				if(isSSH){ resolveThr = "ssh";}else if(isRexec){resolveThr = "rexec";}
				SystemGeneric gen = new SystemGeneric(resolveThr,targetHost,sshPort,aluser, alpassword,isCpuFromIdle);
				String aixRes = null;
				// Get actual value from ssh or exec here
				aixRes = gen.getActualResultsOnHPUnix(period);
				
				if(aixRes == null)
				{
					updateAllResultSets(); 
					return true;
				}
				StringTokenizer st = new StringTokenizer(aixRes,"#");
				if(st.countTokens() > 0)
				{
					// getLinuxprocess runs first because on HP-UX its first call sets
					// hpuxPageSize, which the free-memory conversion below needs even on the first
					// run.
					getLinuxprocess(resolveThr,targetHost,sshPort,aluser, alpassword); 

					index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator +  "Summary" );
					cpuUtil = new Double(st.nextToken()).doubleValue();
					sysCpu = new Double(st.nextToken()).doubleValue();
					run = new Double(st.nextToken()).doubleValue();
					block= new Double(st.nextToken()).doubleValue();
					swap = new Double(st.nextToken()).doubleValue();
					
					// The sixth field is a page count. It is turned into MB as pages *
					// (pageSize/1024) / 1024, e.g. 262144 * 4 / 1024 = 1024. When either value is
					// 0 or less, free keeps its previous value, initially 0.
					double paging  = new Double(st.nextToken()).doubleValue(); // free is Page system counter 
					if(paging > 0 && hpuxPageSize > 0)
					{
						free = paging*(hpuxPageSize/1024);
						free = free/1024; //  MB count
					}
					scan = new Double(st.nextToken()).doubleValue();
					if(cpuUtil > 100) cpuUtil = 100;
					if(sysCpu > 100) sysCpu = 100;
					addValueToResultSet(index,cpuUtilIndex, cpuUtil);
					addValueToResultSet(index, sysCpuIndex, sysCpu);
					addValueToResultSet(index, runIndex, run);
					addValueToResultSet(index, freeIndex, free);
					addValueToResultSet(index, scanIndex, scan);
					addValueToResultSet(index, blockIndex, block);
					addValueToResultSet(index, swapIndex, swap);
					addValueToResultSet(index, stealIndex,stealTime);
				}
				else
				{
					updateAllResultSets(); 
					return true;
				}
			}
			catch(Exception e)
			{
				//	store the exception as a data point
				e.printStackTrace();
				updateAllResultSets(); 
				return true;
			}
			updateAllResultSets(); 
			return true;
		}

		else if((isSSH || isRexec) && alos.equalsIgnoreCase("tru64"))
		{
			if(alpassword.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE"))
			{
				errorMsg = "SystemTest is configured in Agentless and os/aluser can't  be NONE for "+   targetHost;
				logToErrorFile("ERROR",entity,errorMsg);
				updateAllResultSets(); 
				return false;
			}
			
			String resolveThr = "";
			if(isSSH)
			{ 
				resolveThr = "ssh";
			}
			else if(isRexec)
			{ 
				resolveThr = "rexec";
			}
			SystemGeneric gen = new SystemGeneric(resolveThr,targetHost,sshPort,aluser, alpassword,isCpuFromIdle);
			try
			{
				String aixRes = null;
				// The Tru64 route collects no process lists; it only reports the seven measures,
				// with the fields in the same "#" order.
				aixRes = gen.getActualResultsOnTru64(period);
				if(aixRes == null)
				{
					updateAllResultSets(); 
					return true;
				}
				StringTokenizer st = new StringTokenizer(aixRes,"#");
				if(st.countTokens() >= 6)
				{
					index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator +  "Summary" );
					cpuUtil = new Double(st.nextToken()).doubleValue();
					sysCpu = new Double(st.nextToken()).doubleValue();
					run = new Double(st.nextToken()).doubleValue();
					block= new Double(st.nextToken()).doubleValue();
					swap = new Double(st.nextToken()).doubleValue();
					free = new Double(st.nextToken()).doubleValue();
					scan = new Double(st.nextToken()).doubleValue();
				
					if(cpuUtil > 100) cpuUtil = 100;
					if(sysCpu > 100) sysCpu = 100;
					addValueToResultSet(index,cpuUtilIndex, cpuUtil);
					addValueToResultSet(index, sysCpuIndex, sysCpu);
					addValueToResultSet(index, runIndex, run);
					addValueToResultSet(index, freeIndex, free);
					addValueToResultSet(index, scanIndex, scan);
					addValueToResultSet(index, blockIndex, block);
					addValueToResultSet(index, swapIndex, swap);
					addValueToResultSet(index, stealIndex, stealTime);
				}
				else
				{
					updateAllResultSets(); 
					return true;
				}
			}
			catch(Exception e)
			{
				//	store the exception as a data point
				e.printStackTrace();
				updateAllResultSets(); 
				return true;
			}
			updateAllResultSets(); 
			return true;
		}

		else
		{
			// Any other mode or OS adds nothing and does not flush; the call still reports
			// success.
			return true;
		}
	}

	/**
		method stopTest()
	*/
	public void stopTest()
	{
		// Ends a JNI run by releasing the helper, which makes the next run start with a fresh
		// helper and processor discovery.
		removeJNIFromMemory();
	}


	/**
		 method to free the handles
	*/
	public void removeJNIFromMemory()
	{
			// Only the JNI routes own a helper; the shell routes never build one. Handles are
			// released before the reference is dropped.
			if(isPerfmon || !meAgentless)
			{
				if(helper != null) helper.removeHandles();
				helper = null;
			}
	}
	
	
	/**
	 * Runs cmdStr on the remote host over ssh or rexec and returns its output lines. An unknown
	 * method or any exception gives null. The Java SSH path expects executeCommand to return
	 * exactly two elements and takes the first as the output lines.
	 */
	private ArrayList getRemoteValues(String connectionMethod, String targetHost, int port, String aluser, String alpassword, String cmdStr){
		ArrayList returnValues = null;
		try{
			if(connectionMethod.equalsIgnoreCase("ssh")){
				if(EgMainAgent.bUseJavaSshForRemoteAgent){
					EgJavaSSH javaSSH = new EgJavaSSH(targetHost, port, aluser, alpassword, alencrypt, alkeyfile, EgMainAgent.TIME_OUT_JavaSsh);
					ArrayList retVal = javaSSH.executeCommand(cmdStr);
					if(retVal == null || retVal.size() != 2){
						returnValues = null;
					}else{
						returnValues = (ArrayList)retVal.get(0);
					}
				}else{
				 	returnValues = EgSSHUtil.getExecResults(targetHost, port, aluser, alpassword, cmdStr);
				}
			}else if(connectionMethod.equalsIgnoreCase("rexec")){
				returnValues = EgRexecUtil.getExecResults(targetHost, port, aluser, alpassword, cmdStr);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	    return returnValues;
	}
	
	/**
	 * Local per-process data: CpuUtil returns "process|cpu|mem|pid" lines, and the same object
	 * supplies processorRes, which executeTest parses right after this call. Pid maps then replace
	 * process names and add user names.
	 */
	private ArrayList getProcessInfo()
	{
		Hashtable procTable = null;
		Hashtable userTable = null;

		procTable = new Hashtable();
		userTable = new Hashtable();

		CpuUtil cutil = new CpuUtil(true);
		cutil.setOS(myos); 
		ArrayList res = cutil.execute(false,true);
		// processorRes is replaced before the empty-result check, so the processor lines are
		// refreshed even when no process lines came back.
		processorRes = cutil.getProcResult();

		// proc list vs pid 
		procTable = CpuUtil.getPidMap("localhost");

		// user list vs pid
		userTable = CpuUtil.getUserMap("localhost");

		// Null maps become empty tables, so the lookups below just miss instead of failing.
		if(procTable == null) procTable = new Hashtable();
		if(userTable == null) userTable = new Hashtable();
			
		if(res == null || res.size() == 0 )
		{
			return null;
		}

		String line = null;
		StringTokenizer st1 = null;
		String process = null;
		double cpu = 0.0;
		double mem = 0.0;
		String user = null;
		String pid = null;
	
		ArrayList procHolder = new ArrayList();
	
		int cntf = 0;
		for(int i=0; i<res.size();i++)
		{
			line = (String)res.get(i);
			if(res == null || line.length() <= 0) continue;

			// each line is process|cpu|mem|pid
			st1 = new StringTokenizer(line,"|");
			if(st1.countTokens() < 4) continue;
			process = st1.nextToken();
			if(process == null) continue;

			process = process.toLowerCase();
			// Names are lowercased first, so "_Total" and "Idle" rows are skipped whatever their
			// case.
			if(process.startsWith("_total") 
				|| process.startsWith("idle")) 
			{
				continue;
			}
			String val =  st1.nextToken(); 
			if(val == null) continue;

			// CPU is capped at 100 per process; memory is taken as parsed.
			cpu = new Double(val).doubleValue();
			if(cpu > 100) cpu = 100;
			val =  st1.nextToken(); 
			if(val == null) continue;
			mem = new Double(val).doubleValue();
			pid = st1.nextToken();
			user = null;
			// The description table is looked up with the lowercased name, and the name itself is
			// the fallback when no description is found.
			String procDesc = (String)EgMainAgent.processNameDescHash.get(process);
			if(procDesc == null || procDesc.trim().length() == 0 ) procDesc = process;
			try
			{
				// The pid must parse as a Long. If it doesn't, the line is dumped to stderr and
				// skipped. The pid maps are keyed by its decimal string, and a non-empty hit
				// replaces the CpuUtil name or sets the user.
				Long lpid = new Long(pid);

				String toProc = (String)procTable.get(lpid+"");
				String toUser = (String)userTable.get(lpid+"");
				if(toProc != null && toProc.length() > 0)
				{
					process = toProc;
				}
				if( toUser != null && toUser.length() > 0)
				{
					user = toUser;
				}
			}
			catch(Exception e)
			{
				System.err.println("Error in SystemTest_DD $$$$$$$ " + line + " " + e.toString());
				System.err.println("Process is " + process);
				System.err.println("CPU is " + cpu);
				System.err.println("Mem " + mem);
				System.err.println("User is " + user);
				System.err.println("processDesc is " + procDesc);
				System.err.println("PID is " + pid);
				continue;
			}
			// Row layout that System_dd consumers rely on: pid as Long, process, cpu, mem, user
			// (may be null), description.
			ArrayList procDet = new ArrayList();
			//process name as a part of index
			procDet.add(new Long(pid));
			procDet.add(process);
			procDet.add(new Double(cpu));
			procDet.add(new Double(mem));
			procDet.add(user);
			procDet.add(procDesc);
			String outP = pid+";"+process+";"+cpu+";"+mem+";"+user+";"+procDesc;
			procHolder.add(procDet);
		}

		return procHolder;
	}
	
		
	/**
	 * Remote twin of getProcessInfo(): CpuUtil is bound to the host and the given OS, and the pid
	 * and user maps are fetched for that host. This call also refreshes processorRes.
	 */
	private ArrayList getProcessInfo(String host,String alos)
	{
		Hashtable procTable = null;
		Hashtable userTable = null;

		procTable = new Hashtable();
		userTable = new Hashtable();

		CpuUtil cutil = new CpuUtil(host,true);
		cutil.setOS(alos);
		ArrayList res = cutil.execute(true,true);
		processorRes = cutil.getProcResult();

		// proc list vs pid 
		procTable = CpuUtil.getPidMap(host);

		// user list vs pid
		userTable = CpuUtil.getUserMap(host);

		if(procTable == null) procTable = new Hashtable();
		if(userTable == null) userTable = new Hashtable();
			
		if(res == null || res.size() == 0 )
		{
			return null;
		}

		String line = null;
		StringTokenizer st1 = null;
		String process = null;
		double cpu = 0.0;
		double mem = 0.0;
		String user = null;
		String pid = null;
	
		ArrayList procHolder = new ArrayList();
	
		int cntf = 0;
		for(int i=0; i<res.size();i++)
		{
			line = (String)res.get(i);
			if(res == null || line.length() <= 0) continue;

			// each line is process|cpu|mem|pid
			st1 = new StringTokenizer(line,"|");
			if(st1.countTokens() < 4) continue;
			process = st1.nextToken();
			if(process == null) continue;

			process = process.toLowerCase();
			if(process.startsWith("_total") 
				|| process.startsWith("idle")) 
			{
				continue;
			}
			String val =  st1.nextToken(); 
			if(val == null) continue;

			cpu = new Double(val).doubleValue();
			if(cpu > 100) cpu = 100;

			val =  st1.nextToken(); 
			if(val == null) continue;
			mem = new Double(val).doubleValue();

			pid = st1.nextToken();
	
			user = null;
			String procDesc = (String)EgMainAgent.processNameDescHash.get(process);
			if(procDesc == null || procDesc.trim().length() == 0 ) procDesc = process;
			try
			{
				Long lpid = new Long(pid);

				String toProc = (String)procTable.get(lpid+"");
				String toUser = (String)userTable.get(lpid+"");
				if(toProc != null && toProc.length() > 0)
				{
					process = toProc;
				}
				if( toUser != null && toUser.length() > 0)
				{
					user = toUser;
				}
			}
			catch(Exception e)
			{
				System.err.println("Error in SystemTest_DD $$$$$$$ " + line + " " + e.toString());
				System.err.println("Process is " + process);
				System.err.println("CPU is " + cpu);
				System.err.println("Mem " + mem);
				System.err.println("PID is " + pid);
				System.err.println("User is " + user);
				System.err.println("processDesc is " + procDesc);
				continue;
			}
			ArrayList procDet = new ArrayList();
			//process name as a part of index
			procDet.add(new Long(pid));
			procDet.add(process);
			procDet.add(new Double(cpu));
			procDet.add(new Double(mem));
			procDet.add(user);
			procDet.add(procDesc);
			String outP = pid+";"+process+";"+cpu+";"+mem+";"+user+";"+procDesc;
			procHolder.add(procDet);
		}

		return procHolder;
	}


	/**
	 * Fills the three diagnosis lists for the shell routes. process_list_linux gets the processor
	 * count, cpu_list_linux the top-CPU processes, and mem_list_linux the top-memory processes. On
	 * HP-UX it also probes RAM and page size once.
	 */
	private void getLinuxprocess(String conType,String targetHost,int sshPort,String user, String passWord)
	{
		int numProc = getLinuxNumProcessors(conType, targetHost, sshPort, user, passWord);
		ArrayList cpu_List = new ArrayList();
		cpu_List.add(new Integer(numProc));
		process_list_linux = cpu_List;

		ArrayList aixRes = new ArrayList();

		String cmd = null;

		String conT = "";
		// The commands below pick ssh or rexec from isSSH; only the processor count uses the
		// conType argument.
		if(isSSH) 
		{
			conT = "ssh";
		}	
		else
		{
			conT = "rexec";
		}	

		cmd = "\"";
		// Lists pid, pcpu, user and args, sorted numerically in reverse on the second field, and
		// head keeps the first ten lines.
		cmd += "ps -e -o pid,pcpu,user,args | sort +1nr | head";
		cmd += "\"";

		// HP-UX runs the same query with UNIX95 set in the ps environment, so that the -o column
		// list is accepted.
		if(alos.equalsIgnoreCase("hpux")){
			cmd = "\"";
			cmd += "UNIX95= ps -aef -o pid,pcpu,user,args | sort +1nr  | head";
			cmd += "\"";
			aixRes = getRemoteValues(conT,targetHost,sshPort,user, passWord,cmd);
		}else{
			aixRes = getRemoteValues(conT,targetHost,sshPort,user, passWord,cmd);
		}
		
		//Use top as secondary option
		if(alos.equalsIgnoreCase("linux") && (aixRes == null || aixRes.size() == 0))
		{
			cmd = "\"";
			cmd += "ps -e -o pid,pcpu,user,args | grep -v \"" + "\\" + "%PCPU\"";
			cmd += " |  grep -v \"" + "\\" + "%CPU\"";
			cmd += " | sort -k 2 -nr | head";
			cmd += "\"";
			aixRes = getRemoteValues(conT,targetHost,sshPort,user, passWord,cmd);
			// Optional: ps supplies a pid-to-command map, and the rows are rebuilt from a single
			// top run for pids present in it. If either output is empty, the ps lines stay as they
			// are.
			if(use_top_forDD){
			    	// Use the top command output for getting the correct CPU% in a single call
			    	cmd = "top -b -n 1";
			    	ArrayList topoutput = getRemoteValues(conT,targetHost,sshPort,user, passWord,cmd);
			    	if(topoutput != null && topoutput.size() > 0){
			    		// Parse the output of the ps command here
			    		Hashtable outputofpscmd = parseOutputForPsCommand(aixRes);
			    		if(outputofpscmd != null && outputofpscmd.size() > 0) aixRes = parseOutputForTopCommand(outputofpscmd, topoutput);
			    	}
			    }
		}

		cpu_list_linux = aixRes;
		
		ArrayList memList = new ArrayList();
		// Memory commands mirror the CPU ones but use pmem, or sz on HP-UX. Tru64 has no branch
		// here, so the list stays empty.
		if(alos.equalsIgnoreCase("linux"))
		{
			cmd = "\"";
			cmd += "ps -e -o pid,pmem,user,args | grep -v \"" + "\\" + "%PMEM\"";
			cmd += " |  grep -v \"" + "\\" + "%MEM\"";
			cmd += " | sort -k 2 -nr | head";

			cmd += "\"";
			memList = getRemoteValues(conT,targetHost,sshPort,user, passWord,cmd);
		}
		else if(alos.equalsIgnoreCase("solaris") || alos.equalsIgnoreCase("aix"))
		{
			cmd = "\"";
        	cmd += "ps -e -o pid,pmem,user,args | sort +1nr | head";
			cmd += "\"";
			memList = getRemoteValues(conT,targetHost,sshPort,user, passWord,cmd);
		}
		else if(alos.equalsIgnoreCase("hpux"))
		{
			// RAM probes run in order: syslog, then dmesg, then machinfo. Each later probe runs
			// only when the previous one gave no lines or a negative size.
			if(hpuxFirstTime)
			{
				cmd = "cat /var/adm/syslog/syslog.log | grep Physical: | cut -d':' -f 5 | cut -d',' -f 1 | cut -d' ' -f 2";
				ArrayList memVl = getRemoteValues(conT,targetHost,sshPort,user, passWord,cmd);
				hpuxFirstTime = false;
				if(memVl != null && memVl.size() > 0)
				{
					String phType =  (String) memVl.get(0);
					if(phType != null)
					{
						phType = phType.trim();
						// Cannot-open text from cat sets -5, which also triggers the dmesg probe.
						if(phType.equalsIgnoreCase("cat: Cannot open /var/adm/syslog/syslog.log: No such file or directory") || 
							phType.startsWith("cat: Cannot open") || phType.indexOf("cannot open") > 0 || phType.indexOf("can't open") > 0)
						{
							hpuxRamSize = -5;
						}
						else
						{
							try
							{
								// A non-integer line is logged and leaves hpuxRamSize at -1, so
								// the dmesg probe runs next.
								hpuxRamSize = Integer.parseInt(phType);
							}
							catch(Exception ee)
							{
								String exep = EgInstallInfo.getStackTraceAsString(ee);
								logToErrorFile("Error",entity,exep );
							}
						}
					}
				}
				if(memVl == null || memVl.size() <= 0 || hpuxRamSize < 0){
					cmd = "/sbin/dmesg | grep Physical";
					memVl = getRemoteValues(conT,targetHost,sshPort,user, passWord,cmd);
					hpuxRamSize = hpuxOutputDataForDD(memVl);
				}

				if(memVl == null || memVl.size() <= 0 || hpuxRamSize < 0){
					cmd = "machinfo | grep -i memory";
					memVl = getRemoteValues(conT,targetHost,sshPort,user, passWord,cmd);
					hpuxRamSize = hpuxOutputDataForDD(memVl);
				}

				cmd = "getconf SC_PAGE_SIZE";
				ArrayList memVl1 = getRemoteValues(conT,targetHost,sshPort,user, passWord,cmd);
				if(memVl1 != null && memVl1.size() > 0)
				{
					String phValue =  (String) memVl1.get(0);
					if(phValue != null)
					{
						phValue = phValue.trim();
						try
						{
							hpuxPageSize = Integer.parseInt(phValue);
						}
						catch(Exception ee)
						{
							String exep = EgInstallInfo.getStackTraceAsString(ee);
							logToErrorFile("Error",entity,exep );
							// 4096 is used only when the output won't parse; no output leaves
							// hpuxPageSize at -1, which turns off the free-memory conversion.
							hpuxPageSize = 4096;
						}
					}
				}
			}

			cmd = "\"";
        	cmd += "UNIX95= ps -e -o pid,sz,user,args | sort +1nr  | head";
			cmd += "\"";
			memList = getRemoteValues(conT,targetHost,sshPort,user, passWord,cmd);
		}

		mem_list_linux = memList;
	}
	
	
	/**
	 * Reads a RAM size in KB from dmesg or machinfo lines. A later matching line overwrites an
	 * earlier one. It returns -5 when nothing matches, and -1 when a Physical value in Kbytes
	 * won't parse.
	 */
	private int hpuxOutputDataForDD(ArrayList memVl)
	{
		int ret = -5;
		try{

			if(memVl != null && memVl.size() > 0 )
			{
				int sz = memVl.size();
				for(int i = 0; i < sz; i ++)
				{
					String avl =  (String) memVl.get(i);
					if(avl == null || avl.length() == 0) continue;
					
					avl = avl.trim();
					String rSize =  "";
					if(avl.startsWith("Memory") || avl.startsWith("memory") ) 
					{
						// "Memory" lines: the first token after "=" or ":" is scaled by 1024, e.g.
						// "Memory = 2048 Mbytes" gives 2097152. Without either sign, the first 7
						// characters are dropped.
						int index = avl.indexOf("=");
						if(index < 0)
						{
							index = avl.indexOf(":");
						}

						if(index  >= 0)
						{
							rSize = avl.substring(index+1);
							rSize = rSize.trim();
						}
						else
						{
							rSize = avl.substring(7);
							rSize = rSize.trim();
						}
						StringTokenizer st = new  StringTokenizer(rSize);
						String ramSize  = "";
						//Memory      = 2048 Mbytes
						ramSize = st.nextToken().trim();
							
						try
						{
							ret =  Integer.parseInt(ramSize);
							ret = ret*1024;
							 
						}
						catch(Exception p)
						{
							ret = -5;	
						}
					}
					else if(avl.startsWith("Physical") || avl.indexOf("Physical") > 0)
					{
						// "Physical" lines: the first comma-separated piece must hold "Physical:".
						// The text after its last colon, up to "Kbytes", is taken as is, e.g.
						// "Physical: 4194304 Kbytes, ..." gives 4194304.
						StringTokenizer st = new StringTokenizer(avl,",");
						String ramSize = "";
						String aword = "";	
						if(st.hasMoreTokens())
						{
							aword = st.nextToken();
							if(aword != null && aword.length() >= 0 && aword.indexOf("Physical:") > -1)
							{
								int indexP = aword.lastIndexOf(":");
								if(indexP > 0)
								{
									ramSize = aword.substring(indexP+1);
									ramSize = ramSize.trim();
									if(ramSize.indexOf("Kbytes") > -1)
									{
										ramSize = ramSize.substring(0,ramSize.indexOf("Kbytes"));
										ramSize = ramSize.trim();
										try
										{
											ret =  Integer.parseInt(ramSize);								
										}
										catch(Exception p)
										{
											ret = -1;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception epp)
		{
			epp.printStackTrace();	
		}
		return ret;
	}


	/*
	This method is used to parse the output of the ps -e -o pid,pcpu,user,args command and store it in a hashtable with the pid as key and the command as value.
	*/
	private Hashtable parseOutputForPsCommand(ArrayList psOp){
		String aLine = "";
		StringTokenizer st = null;
		Hashtable psOpToRet = new Hashtable();
		try{
			if(psOp != null && psOp.size() > 0){
				int sizeOfPsOp = psOp.size();
				for(int j = 0; j < sizeOfPsOp; j++){
					aLine = (String)psOp.get(j);
					if(aLine != null && aLine.length() != 0){
						aLine = aLine.trim();
						st = new StringTokenizer(aLine);
						// Lines with fewer than four fields are skipped. The pcpu and user fields
						// are discarded, and the remaining args tokens are joined with no spaces,
						// e.g. "/usr/bin/java -Xmx1g" becomes "/usr/bin/java-Xmx1g".
						if(st.countTokens() >= 4){
							 String pidVal = st.nextToken();
							 String trash = st.nextToken();
							 trash = st.nextToken();
							 String cmdVal  = st.nextToken();
							 while(st.hasMoreTokens()){
							 	trash = st.nextToken();
							 	cmdVal += trash;
							 }
							 psOpToRet.put(pidVal, cmdVal);
						 }
					}
				}
			}
			// Returns the map built so far even when a line fails, so a partial result is possible
			// but never null.
			return psOpToRet;
		}catch(Exception e){
			e.printStackTrace();
			return psOpToRet;
		}
	}


	/*
	This method builds "pid cpu user command" lines from the top command output for the pids found in the ps command output.
	*/
	private ArrayList parseOutputForTopCommand(Hashtable psOp, ArrayList topOp){
		String aLine = "";
		StringTokenizer st = null;
		String topOpToRet =  null;
		ArrayList finalOp = new ArrayList();
		int sizeOfTopOp = topOp.size();
		try{
			for(int i = 0; i < sizeOfTopOp; i++){
				aLine = (String)topOp.get(i);
				if(aLine != null && aLine.length() != 0){
					aLine = aLine.trim();
					// Summary and header lines are skipped by prefix. For each process line, the
					// 1st token is the pid, the 2nd the user and the 9th the CPU value.
					if(aLine.startsWith("top") || aLine.startsWith("Tasks") || aLine.startsWith("Cpu(s)") || aLine.startsWith("Mem") || aLine.startsWith("Swap") || aLine.startsWith("PID") ) continue; 
					st = new StringTokenizer(aLine, " ");
					String pidVal = st.nextToken();
					String user = st.nextToken();
					String pr = st.nextToken();
					String ni = st.nextToken();
					String vi = st.nextToken();
					String rs = st.nextToken();
					String stt = st.nextToken();
					String f = st.nextToken();
					String cpuVal = st.nextToken();
					// Only pids also seen in ps output are kept. Each row is rebuilt in ps order,
					// pid cpu user command, e.g. "1234 12.5 root /usr/bin/app".
					if(psOp.containsKey(pidVal)){
						String cmdVal = (String)psOp.get(pidVal);
					 	topOpToRet =  pidVal + " " +cpuVal + " " + user + " " + cmdVal;
						finalOp.add(topOpToRet);
					}
				}
			}
			// A line with fewer than nine tokens throws, which ends parsing; the rows gathered
			// before it are still returned.
			return finalOp;
		}catch(Exception e){
			return finalOp;
		}
	}	
	
	private int getLinuxNumProcessors(String conType,String targetHost,int sshPort,String user, String passWord){	
		String cmd = "\"";
		// Counts the "processor" lines of /proc/cpuinfo. No output, a non-integer first line or a
		// count below 1 all give 1.
		cmd += "cat /proc/cpuinfo | grep processor | wc -l";
		cmd += "\"";
		ArrayList linuxProcList = new ArrayList();
		int numProc = 1;
		try{
			linuxProcList = getRemoteValues(conType,targetHost,sshPort,user, passWord,cmd);
			if(linuxProcList ==  null) return numProc;
			if(linuxProcList.size() <= 0) 
			{
				System.out.println("Problem while executing the command " + cmd + " for " + targetHost);
				return numProc;
			}
			numProc = Integer.parseInt((String)linuxProcList.get(0) );
			if(numProc < 1)
				numProc = 1;
		}
		catch(Exception ee)
		{
			numProc = 1;
		}
		return numProc;
	}

	boolean getNuma()
	{
		boolean ret = false;
		// Reads SystemTestWithNuma from AGENT_SETTINGS: only yes or true, in any case, turns the
		// comma replacement in processor names on.
		IniFile EgIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		String value = EgIni.getValue("AGENT_SETTINGS", "SystemTestWithNuma");
	    if(value != null && (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")))
	    {
			ret = true;
		}
		return ret;
	}
}
