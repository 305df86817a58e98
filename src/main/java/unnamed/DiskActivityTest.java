/*
 * Collects per-disk activity measures for the host and hands each disk's value list to
 * addNewMeasure. computeMeasures is the entry point: it resets per-run flags, optionally gathers
 * Hyper-V VM disk totals, and then, according to the Disks parameter, calls one of the two
 * sendDiskPerf overloads. These read Windows performance counters through EgJNIUtil, run
 * VmgDiskActivityTest.exe locally or on a remote host, or query Unix hosts over SSH or rexec.
 * setMeasures and the exe parsers turn idle, read and write times into busy percentages and timing
 * estimates, record the busiest physical disk in the static diskHash, and trigger getDDValues once
 * per run to fill dd_results with per-process detail. stopTest releases the counter handles and
 * instance lists after a collection.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports disk activity measures for the physical and logical disks of a host.
 */
public class DiskActivityTest extends GenericTest {

     /**
      * When true, idle, read and write times from exe output or counters are clamped to 100 before
      * the busy percentages are derived.
      */
     private boolean isCap100 = false;
     /**
      * Shared by all instances: maps a measure key such as "Disk" plus instance name to the list
      * last reported, so sendDiskPerf(EgJNIUtil, EgJNIUtil) can replay it when a new check comes
      * soon after the previous one.
      */
     private static Hashtable lastResults = new Hashtable();
     /**
      * Time in milliseconds of the last fresh counter read that filled lastResults; static like
      * the cache it guards.
      */
     private static long lastCheckTime = 0;
	 /**
	  * Counter handles for the physical and logical disk objects; stopTest stops both and sets
	  * them to null, so the next collection builds new ones.
	  */
	 EgJNIUtil egPerfUtilPd = null;
	 EgJNIUtil egPerfUtilLd = null;
     /**
      * Remote command runner for the agentless perfmon path, kept across runs and set back to null
      * after a failure so the next run rebuilds it.
      */
     XCmdGeneric xcmdG = null;
     private static final String objPhysical ="PhysicalDisk";
     private static final String objLogical = "LogicalDisk";
 
    /**
     * Values are read in this order, and setMeasures and the exe parsers depend on the positions:
     * 0 to 2 are the time percentages, 8 and 10 are byte rates converted to KB, and 11 to 13 feed
     * the extra measures when measureCount exceeds 14.
     */
    private static final String[] counters={"% Idle Time", "% Disk Read Time","% Disk Write Time", "Avg. Disk sec/Read","Avg. Disk sec/Write", 
"Avg. Disk Queue Length", "Current Disk Queue Length", "Disk Reads/sec", "Disk Read Bytes/sec", "Disk Writes/sec", "Disk Write Bytes/sec", "Avg. Disk Bytes/Read", "Avg. Disk Bytes/Write", "Split IO/Sec"}; 
    private static final int numMeasures = 11;
    /**
     * Instance lists found by the last counter read; stopTest clears them.
     */
    private String[] strPhysicalDiskInstances = null;
    private String[] strLogicalDiskInstances = null;
    private static final int PHYSICAL_DISK = 0;
    private static final int LOGICAL_DISK = 1;
    private static final int ALL = 2;

    // Indicates whether we are interested in the physical disks,
    // the logical disks or both
    private int nDisk = PHYSICAL_DISK;


	private EgUtilities egutil = null;
	private String installDir = EgInstallInfo.getInstallDir();
	/**
	 * Set from the UseExe parameter; when true the local path runs VmgDiskActivityTest.exe instead
	 * of sampling counters in this process.
	 */
	private boolean bUseExe = false;
	private String UseExeCmd = "";
	
	private static Hashtable lastCheckHash = new Hashtable();
	
	private static Hashtable lastResults_dd = new Hashtable();
	/**
	 * Per-process detail filled by getDDValues or, on Linux over SSH, by
	 * getValuesFromIOTOPCommand; freeTest replaces it with an empty table.
	 */
	public Hashtable dd_results = new Hashtable();
    public Hashtable dd_trace = new Hashtable();
    /**
     * Keeps getDDValues to at most one call per computeMeasures run: computeMeasures clears it,
     * and each path sets it right after calling getDDValues.
     */
    private boolean dd_flag = false;
    public boolean isDDDone =false;

    public boolean isSudoUsed = false;
    public boolean isHyperV = false;
    /**
     * Number of calls after which getVmPids and getVmVirtualDisks check again whether their script
     * exists on the remote host; with 24, the check runs on the first call and then on every 24th.
     */
    private static int maxCheckCt = 24;
    /**
     * Cycle counters for those remote script checks; each returns to 0 on reaching maxCheckCt or
     * when the remote command fails.
     */
    private int vmHealthCheckCt = 0;
    private int vmVirtalDiskCheckCt = 0;
    
    private EgJNIUtil egJNIUtil = null;
    /**
     * Filled by getHypervVmDiskInfo, keyed by VM process id as text.
     */
    public Hashtable hypervVhdHash = new Hashtable();
    /**
     * Shared across instances and keyed by reportingName: holds a two-value list, the highest busy
     * percentage among physical disks and the read plus write KB rate of that disk;
     * diskLastRunHash records when each entry was written.
     */
    public static Hashtable diskHash = new Hashtable();
    public static Hashtable diskLastRunHash = new Hashtable();

    private static final String vmObject = "Hyper-V Virtual Storage Device";
	/**
	 * getVmVirtualDisksPerf reads the returned columns 0 to 3 by position, so this order must be
	 * kept.
	 */
	private static final String vmCounters[] = {
	     "Read Bytes/sec", // 0
	     "Write Bytes/sec",  // 1 
	     "Read Operations/sec", // 2
	     "Write Operations/sec" // 3
	   };

    public double readSizeInKb = 10.0;
    public double writeSizeInKb = 10.0;
    public double diskResponseTimeSecs = 1.0;
    public double eventCaptureTimeSecs = 10.0;
    public boolean isWindows2008 = false;
    public boolean activityTrace = false;
    /**
     * Set by setMeasures when any reported disk's busy percentage reaches configuredDiskBusyPct;
     * computeMeasures clears it at the start of each run.
     */
    public boolean isDiskBusyHigh = false;
    
    /**
     * Threshold for isDiskBusyHigh, read from Disk_busy_percent with a default of 20.
     */
    private double configuredDiskBusyPct = 20.0;
    /**
     * From high_security; when set, the SSH or rexec helper is built with the extra highSecure
     * argument.
     */
    private boolean highSecure = false;
	/**
	 * Clears the per-run detail tables and isDDDone so a later run starts from empty results.
	 */
	public void freeTest() {
		dd_results = new Hashtable();
	    hypervVhdHash = new Hashtable();
	    dd_trace = new Hashtable();
	    isDDDone = false;
	}

    /**
     * Runs a single collection, using the command-line arguments as test parameters.
     */
    public static void main(String[] args) {
    	DiskActivityTest dat = new DiskActivityTest(args);
    	dat.computeMeasures(new Hashtable());
    }
    
    /**
     * Parses one field of exe output; any exception yields -5, the value this class reports when a
     * figure cannot be obtained.
     */
    private double convertStringTodouble(String  v){
    	double measureValue = -5;
    	try {
    		measureValue = EgLangInfo.getDoubleValue(v);
    	}
    	catch(Exception e){
    		measureValue = -5;
    	}
    	
    	return measureValue;
    }
    
    /**
     * Reads the test parameters. Each flag accepts "true" or "yes" in any case, and each numeric
     * option keeps its default when absent, blank or unparsable; for example, Disk_busy_percent
     * "abc" leaves configuredDiskBusyPct at 20.
     */
    public DiskActivityTest(String[] args) {
        super(args);
        // measureCount comes from the base class; later code grows each disk's list from 11 values
        // to 14 or 17 only when measureCount is above 11 or 14.
        setMeasureCount(measureCount);

        // use_sudo matters only for the iotop commands run over SSH or rexec, which then gain a
        // "sudo " prefix.
        String op = getValueForParam("use_sudo");
        if (op != null && (op.equalsIgnoreCase("true") || op.equalsIgnoreCase("yes") )) {
        	isSudoUsed = true;
        }
        op = getValueForParam("cap100");
        if (op != null && (op.equalsIgnoreCase("true") || op.equalsIgnoreCase("yes") )) {
        	isCap100 = true;
        }
        // Both Hyperv and isQVD turn on needAgentlessDD, but only Hyperv makes computeMeasures
        // gather VM disk data.
        op = getValueForParam("Hyperv");
        if (op != null && (op.equalsIgnoreCase("yes") || op.equalsIgnoreCase("true") )) {
        	needAgentlessDD = true;
        	isHyperV = true;
        }
        op = getValueForParam("isQVD");
        if (op != null && (op.equalsIgnoreCase("yes") || op.equalsIgnoreCase("true") )) {
        	needAgentlessDD = true;
        	
        }
        // collect the disk activity through the external exe
        op = getValueForParam("UseExe");
        // Any value other than empty, "false" or "no" enables the exe, so "1" or "on" also turn it
        // on.
        if (op == null || op.length() == 0 || "false".equalsIgnoreCase(op) || "no".equalsIgnoreCase(op)) {
        	bUseExe = false;
        } else {
        	bUseExe = true;
        }
        
        if (bUseExe){
        	egutil = EgUtilities.createInstance();
        	// Appending to installDir here builds the exe path; sendDiskPerf rebuilds the command
        	// from the install directory on each run.
        	installDir = installDir + "/bin/";
			UseExeCmd = installDir + "VmgDiskActivityTest.exe";
        }

        isDynamicInfoTest = true;

        // An unrecognised value such as "Both" matches no branch and leaves nDisk at its initial
        // PHYSICAL_DISK.
        op = getValueForParam("Disks");
        if (op == null || op.length() == 0 || op.equalsIgnoreCase("Physical")) {
            nDisk = PHYSICAL_DISK;
        } else if (op.equalsIgnoreCase("Logical")) {
            nDisk = LOGICAL_DISK;
        } else if (op.equalsIgnoreCase("All")) {
            nDisk = ALL;
        }
        
        op = getValueForParam("Read_size_in_kb");
        if (op != null && op.trim().length() > 0) {
        	op = op.trim();
        	try {
        		readSizeInKb = Double.parseDouble(op);
        	}
        	catch(Exception e) {
        		readSizeInKb = 10.0;
        	}
        }
        
        op = getValueForParam("Write_size_in_kb");
        if (op != null && op.trim().length() > 0) {
        	op = op.trim();
        	try {
        		writeSizeInKb = Double.parseDouble(op);
        	}
        	catch(Exception e) {
        		writeSizeInKb = 10.0;
        	}
        }
        
        op = getValueForParam("Disk_response_time_secs");
        if (op != null && op.trim().length() > 0) {
        	op = op.trim();
        	try {
        		diskResponseTimeSecs = Double.parseDouble(op);
        	}
        	catch(Exception e) {
        		diskResponseTimeSecs = 1.0;
        	}
        }
        
        op = getValueForParam("Event_capture_interval_in_secs");
        if (op != null && op.trim().length() > 0) {
        	op = op.trim();
        	try {
        		eventCaptureTimeSecs = Double.parseDouble(op);
        	}
        	catch(Exception e) {
        		eventCaptureTimeSecs = 10.0;
        	}
        }
        
        op = getValueForParam("Trace");
        if (op != null && (op.equalsIgnoreCase("yes") || op.equalsIgnoreCase("true"))) {
        	activityTrace = true;
        }
        else {
        	activityTrace = false;
        }

        op = getValueForParam("Disk_busy_percent");
        if (op != null && op.trim().length() > 0) {
        	op = op.trim();
        	try {
        		configuredDiskBusyPct = Double.parseDouble(op);
        	}
        	catch(Exception e) {
        		configuredDiskBusyPct = 20.0;
        	}
        }
        
        op = getValueForParam("high_security");
        if (op != null && (op.equalsIgnoreCase("yes") || op.equalsIgnoreCase("true"))) {
        	highSecure = true;
        }
        else {
        	highSecure = false;
        }
    }
    
    /**
     * Reports whether two instance lists differ as sets. Both null gives false, one null or
     * different lengths give true, and otherwise the result is true only when some entry of b is
     * absent from a. Duplicates are not counted, so a = {C, C} and b = {C, D} gives true, while a
     * = {C, D} and b = {C, C} gives false.
     */
    private boolean isDiff(String[] a, String[] b){
    	if(a == null && b == null)
			return false;
		else if((a == null && b != null) ||(a != null && b == null) )
			return true;
		else if(a.length != b.length)
			return true;
		else{
			ArrayList listA = new ArrayList();
			for(int i=0;i<a.length;i++)
				listA.add(a[i]);
			
			for(int i=0;i<b.length;i++)
				if(! listA.contains(b[i]))
					return true;
		}
		return false;
    }
    
	/**
	 * Reads physical and logical counters together, for Disks=All on a local agent without the
	 * exe. A call within lastCheckInterval of the last fresh read replays lastResults instead of
	 * sampling. Otherwise both objects are sampled, the thread sleeps three seconds, both are
	 * sampled again, and only the second read goes to setMeasures, which also refills lastResults.
	 */
	private void sendDiskPerf(EgJNIUtil perfUtilP, EgJNIUtil perfUtilL) {
		// Perfmon
		double[][] ldValues = null;
		double[][] pdValues = null;
		double temp[][] = null;
		// The replay window is a third of the measure period, capped at twice
		// EgConfigInfo.msecPerMin; a measurePeriod of 300000 gives 100000 unless that exceeds the
		// cap.
		long lastCheckInterval = measurePeriod / 3;
		if (lastCheckInterval > (EgConfigInfo.msecPerMin)*2)
			lastCheckInterval = (EgConfigInfo.msecPerMin)*2;
		// An empty cache or an elapsed window forces a fresh read; cached entries with empty lists
		// are skipped rather than reported.
		if (!meAgentless && lastResults != null && lastResults.size() > 0 && System.currentTimeMillis() - lastCheckTime < lastCheckInterval) {
			// the check happened recently, so we are going to use the old
			// numbers collected
			Enumeration enu = lastResults.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				ArrayList values = (ArrayList) lastResults.get(key);
				if (values == null || values.size() == 0)
					continue;
				addNewMeasure(key, values);
			}
			// The replay path bypasses setMeasures, so per-process detail must be requested here.
			if(!dd_flag){
			getDDValues();
			dd_flag = true;
			}
			return;
		}
		// The cache is emptied before sampling, so if sampling fails the next call also reads
		// afresh.
		if (!meAgentless)
			lastResults = new Hashtable();
	
		// Both instance lists are discovered once and reused for both reads.
		String[] pdInstances = EgJNIUtil.discoverInstances(objPhysical);
		String[] ldInstances = EgJNIUtil.discoverInstances(objLogical);

		//Physical
		if(pdInstances != null && pdInstances.length >0){
			if(perfUtilP == null)
				perfUtilP = new EgJNIUtil();
			temp = perfUtilP.getCounterValue(objPhysical, pdInstances, counters);
			pdValues = temp;
		}
			
		//Logical
		if(ldInstances != null && ldInstances.length >0){
			if(perfUtilL == null)
				perfUtilL = new EgJNIUtil();
			temp = perfUtilL.getCounterValue(objLogical, ldInstances, counters);
			ldValues = temp;
		}
	
		// Collection stops here only when neither object returned values; if one did, the run
		// continues.
		if (pdValues == null && ldValues == null) {
			stopTest();
			return;
		}
	
		// Three seconds separate the first read from the second, and only the second is reported.
		try {
			Thread.currentThread().sleep(3000);
		} catch (Exception e) {}
	
		//Physical
		if(pdInstances != null && pdInstances.length >0){
			if(perfUtilP == null)
				perfUtilP = new EgJNIUtil();
			temp = perfUtilP.getCounterValue(objPhysical, pdInstances, counters);
			pdValues = temp;
		}
		
		//Logical
		if(ldInstances != null && ldInstances.length >0){
			if(perfUtilL == null)
				perfUtilL = new EgJNIUtil();
			temp = perfUtilL.getCounterValue(objLogical, ldInstances, counters);
			ldValues = temp;
		}	
		// Passing true makes setMeasures store every reported list in lastResults for later
		// replay.
		if (pdValues != null)
			setMeasures(pdInstances, pdValues, "Disk", true);
		if (ldValues != null)
			setMeasures(ldInstances, ldValues, "LogicalDisk ", true);
	
		// The timestamp is set only after a complete fresh read, so the replay window starts from
		// a read that stored data.
		if (!meAgentless)
			lastCheckTime = System.currentTimeMillis();
		stopTest();
		return;
	}
	
	/**
	 * Collects one disk object per call. A local agent without the exe samples the counters twice
	 * and uses setMeasures. A local agent with the exe, or an agentless perfmon host, runs
	 * VmgDiskActivityTest.exe and parses its lines. An agentless SSH or rexec host runs
	 * OS-specific commands through DiskActivityGeneric. Any mode other than PHYSICAL_DISK or
	 * LOGICAL_DISK stops at once.
	 */
	private void sendDiskPerf(int mode, EgJNIUtil perfUtil) {
		ArrayList alltList = new ArrayList();
		if(mode != PHYSICAL_DISK && mode != LOGICAL_DISK){
			stopTest();
			return;
		}
		String objDisk = "";
		String[] instances = null;
		if(mode == PHYSICAL_DISK){
			objDisk = objPhysical;
			instances = strPhysicalDiskInstances;
		}
		else{
			objDisk = objLogical;
			instances = strLogicalDiskInstances;
		}
	
		String pattern = "";
		Object obj = null;
		
		if (!meAgentless) {
			if(!bUseExe) {
				pattern = objDisk;
				instances = EgJNIUtil.discoverInstances(pattern);
				if(instances == null || instances.length == 0){
					stopTest();
					return;
				}
		
				// A new handle is assigned to perfUtil only when the matching field was null;
				// otherwise the caller's handle is used.
				if(mode == PHYSICAL_DISK){
					if(egPerfUtilPd == null){
						egPerfUtilPd = new EgJNIUtil();
						perfUtil = egPerfUtilPd;
					}
				}
				else{
					if(egPerfUtilLd == null){
						egPerfUtilLd = new EgJNIUtil();
						perfUtil = egPerfUtilLd;
					}
				}
				// Storing the discovered list lets stopTest clear it after this run.
				if(mode == PHYSICAL_DISK)
					strPhysicalDiskInstances = instances;
				else
					strLogicalDiskInstances = instances;
				// the first sample only primes the counters, its result is ignored
				obj = perfUtil.getCounterValue(objDisk, instances, counters);
				try {
					Thread.currentThread().sleep(2000);
				} catch (Exception e) {}
				obj = perfUtil.getCounterValue(objDisk, instances, counters); // this is the real data
		
				// nothing to report if no values were returned
				if (obj == null) {
					stopTest();
					return;
				}
	
				if(mode == PHYSICAL_DISK)
					setMeasures(instances, (double[][]) obj, "Disk", false);
				else
					setMeasures(instances, (double[][]) obj, "LogicalDisk ", false);
				stopTest();
				
			} else {
				// The counter handle is stopped because the exe supplies the values on this path.
				if(perfUtil != null) perfUtil.stop();
				obj = null;
	
				// Logical disks are requested by appending "false" to the command; physical disks
				// use the bare command.
				if(objDisk.equalsIgnoreCase("PhysicalDisk"))
					UseExeCmd = EgInstallInfo.getInstallDir()+"/bin/VmgDiskActivityTest.exe";
				else
					UseExeCmd = EgInstallInfo.getInstallDir()+"/bin/VmgDiskActivityTest.exe false";

				if(egutil == null)
					egutil = EgUtilities.createInstance();
								
				// Element 0 of the result holds the record lines. Fewer than two elements counts
				// as failure, and the EgUtilities instance is dropped so the next run creates a
				// new one.
				ArrayList result = egutil.getExecOutputLines(UseExeCmd);
				
				if(result == null || result.size() < 2) {
					System.out.println("Failed to run" + UseExeCmd);
	            	setErrorMessage("Failed to run " + UseExeCmd);
	            	egutil = null;
	            	stopTest();
	                return;
				}

				try {
					ArrayList records = (ArrayList)result.get(0);
					ArrayList errLines = (ArrayList)result.get(1);
					
					String instname;
					double maxVal = 0;
					double tot_sec_per_read =0;
					double tot_sec_per_write=0;
					if(records != null && records.size() > 0){
						int len = records.size();
						for(int rs = 0; rs < len; rs ++){
							String line = (String)records.get(rs);
							line = line.trim();
							// The _Total instance is left out, so only individual disks are
							// reported and compared.
							if(line.startsWith("_Total"))
								continue;
							
							// Each record is "instance=field#field#..."; instname is everything
							// before the first "=", and a line with no "=" or one starting with
							// "=" is skipped.
							int index =  line.indexOf("=");
							if(index > 0){
								instname = line.substring(0, index);
								line = line.substring(index + 1, line.length());
							}
							else{
								continue;
							}
							StringTokenizer tokenizer =new StringTokenizer(line, "#");
							
							int count = tokenizer.countTokens();
							// Records with fewer than 11 fields are dropped entirely, including
							// from the busiest-disk comparison; fields are read in the order of
							// the counters array.
							if(count >= 11) {
								ArrayList list = new ArrayList();
								double tmpFree = convertStringTodouble(tokenizer.nextToken());
								double tmpReadTm = convertStringTodouble(tokenizer.nextToken());
								double tmpWriteTm = convertStringTodouble(tokenizer.nextToken());
								boolean validTime = true;
							    // A negative time becomes -5 and marks the record invalid, so all
							    // three percentages below become -5.
							    if(tmpFree <0){ 
							    	tmpFree = -5;
							    	validTime = false;
							    }
							    if(tmpReadTm <0){ 
							    	tmpReadTm = -5;
							    	validTime = false;
							    }
							    if(tmpWriteTm <0){
							    	validTime = false;
							    	tmpWriteTm = -5;
							    }
							    if(isCap100){
							    	tmpFree = (tmpFree > 100) ? 100 : tmpFree;
							    	tmpWriteTm = (tmpWriteTm > 100)? 100: tmpWriteTm;
							    	tmpReadTm = (tmpReadTm > 100)? 100: tmpReadTm;
							    	
							    }
							  // The three times are normalised to their sum, so busy, read and
							  // write are shares of 100 even when the raw values overshoot.
							  // Example: idle 90, read 50 and write 20 sum to 160, giving busy
							  // 70*100/160 = 43.75, read 31.25 and write 12.5. A sum of 0 also
							  // yields -5.
							  double totOperationTime = tmpFree+tmpReadTm+tmpWriteTm;
							  double tm1 = 0;
							  if(validTime && totOperationTime > 0)
							     tm1 = (tmpReadTm + tmpWriteTm)*100/totOperationTime;
							   else
								 tm1=-5;
							  double tm2=0.0;
							  if(validTime && totOperationTime > 0)
							     tm2 = (tmpReadTm*100)/totOperationTime;
							   else
								 tm2=-5;
							  double tm3=0.0;
							  if(validTime && totOperationTime > 0)  
							    tm3 = (tmpWriteTm*100)/totOperationTime;
							   else
								 tm3=-5; 
							  
							  // cap the percentages at 100
							    if(tm1 > 100) tm1 = 100;
							    if(tm2 > 100) tm2 = 100;
							    if(tm3 > 100) tm3 = 100;
							    
							 list.add(new Double(tm1));
							 list.add(new Double(tm2));
							 list.add(new Double(tm3));
							    
							 double sec_per_r = convertStringTodouble(tokenizer.nextToken());
							 double sec_per_w = convertStringTodouble(tokenizer.nextToken());
							
							list.add(new Double(sec_per_r));
							list.add(new Double(sec_per_w));
							
							
							list.add(new Double(convertStringTodouble(tokenizer.nextToken())));
							double cur_queue_len = convertStringTodouble(tokenizer.nextToken());
							list.add(new Double(cur_queue_len));
							double diskrd_per_sec= convertStringTodouble(tokenizer.nextToken());
							list.add(new Double(diskrd_per_sec));
							// The read byte rate is divided by 1024 to give KB; negative values
							// such as -5 are kept as they are.
							double kbytes_per_read = convertStringTodouble(tokenizer.nextToken());
							if(kbytes_per_read > 0)
								kbytes_per_read = kbytes_per_read/1024;
							list.add(new Double(kbytes_per_read));
							
							double diskwr_per_sec = convertStringTodouble(tokenizer.nextToken());
							list.add(new Double(diskwr_per_sec));
							double kbytes_per_write = convertStringTodouble(tokenizer.nextToken());
							if(kbytes_per_write > 0)
								kbytes_per_write = kbytes_per_write/1024;
							list.add(new Double(kbytes_per_write));
	
							 // With more than 11 measures, three timing estimates are appended.
							 // Example: busy 40 with 30 reads and 10 writes per second gives a
							 // seek time of 0.4/40 = 0.01 s. Sec/read 0.004 and sec/write 0.006
							 // average to 0.005, which is below 0.01, so with a current queue of 2
							 // the transfer value is 0.01*2 = 0.02 and the access time is 0.03.
							 if(measureCount > 11){
								double avg_seektime=0; // in secs
								 if(diskrd_per_sec+diskwr_per_sec > 0)
								   avg_seektime = (tm1/100)/(diskrd_per_sec+diskwr_per_sec);
								 
								 double avg_rot_time_sec = 0.0; // in secs
								 double avg_transfer_rate = 0;
								 
								if(sec_per_r > 0 )
									avg_rot_time_sec = avg_rot_time_sec+ sec_per_r;
								if(sec_per_w > 0 )
									avg_rot_time_sec = avg_rot_time_sec+ sec_per_w;
								if(avg_rot_time_sec > 0)
									avg_rot_time_sec = avg_rot_time_sec/2;
								
								if(avg_rot_time_sec >= avg_seektime){
									avg_transfer_rate = avg_rot_time_sec - avg_seektime;	
								} 
								else{
									if(cur_queue_len > 0)
									avg_transfer_rate = avg_seektime * cur_queue_len;
								}
								
								double avg_access_time_sec = avg_transfer_rate + avg_seektime;
								if(avg_access_time_sec < 0)
									avg_access_time_sec = -5;
								
								if(avg_seektime < 0) avg_seektime = -5;
								if(avg_transfer_rate < 0) avg_transfer_rate = -5;
								
								
								list.add(new Double(avg_seektime));
								list.add(new Double(avg_transfer_rate));
								list.add(new Double(avg_access_time_sec));
							
								// Avg. Disk Bytes/Read, Avg. Disk Bytes/Write and Split IO/Sec are
								// read only when the record has at least 14 fields and more than
								// 14 measures are wanted.
								if(measureCount > 14 && count >= 14) {
									double avgKBytesPerRead = convertStringTodouble(tokenizer.nextToken());
									if(avgKBytesPerRead > 0)
										avgKBytesPerRead = avgKBytesPerRead/1024;
									
									double avgKBytesPerWrite = convertStringTodouble(tokenizer.nextToken());
									if(avgKBytesPerWrite > 0)
										avgKBytesPerWrite = avgKBytesPerWrite/1024;
									
									double splitIOPerSec = convertStringTodouble(tokenizer.nextToken());
									
									list.add(new Double(avgKBytesPerRead));
									list.add(new Double(avgKBytesPerWrite));
									list.add(new Double(splitIOPerSec));
								}
							}
							
							// Because of >=, a later disk with an equal busy value replaces an
							// earlier one; the winner's read and write KB rates feed diskHash
							// below.
							if(tm1 >= maxVal){
								maxVal = tm1;
								tot_sec_per_read = kbytes_per_read;
								tot_sec_per_write = kbytes_per_write;
							} 
							
							// Physical records are keyed "Disk" plus the name, and logical ones
							// "LogicalDisk " with a trailing space, the same keys setMeasures uses
							// for counter data.
							if(mode == PHYSICAL_DISK) {
								System.out.println("DiskActivityTest if addnewmeasure: " + instname + " : " + list);
								addNewMeasure("Disk"+instname,list);
							} else {
								System.out.println("DiskActivityTest senddiskperf else addnewmeasure: " + instname + " : " + list);
								addNewMeasure("LogicalDisk "+instname,list);
							}
						}
					}
					}
	
					// maxVal starts at 0 and only the comparison above raises it, so a disk whose
					// busy value is -5 never becomes the maximum.
					double maximumConsumer = -5;
					if(maxVal > 0)
						maximumConsumer = maxVal;
					else if(maxVal == 0)
						maximumConsumer = maxVal;
	
					double ld = 0.0;
					double rd =0.0;
					
					// Only physical disks update diskHash, with the highest busy percentage and
					// the read plus write KB rate of that disk; negative rates are left out of the
					// sum.
					if(mode == PHYSICAL_DISK) {
						if(tot_sec_per_read > 0)
							ld = ld + tot_sec_per_read;
						if(tot_sec_per_write > 0)
							rd = rd + tot_sec_per_write;
							alltList.add(new Double(maximumConsumer));
							alltList.add(new Double(ld+rd));
							
							// store the information in out of bound table
							// for future use
							diskHash.put(reportingName,alltList);
							diskLastRunHash.put(reportingName,new Long(System.currentTimeMillis()));
					}
	
					if(! dd_flag){			
						getDDValues();
						dd_flag = true;
					}
				} catch(Exception e) {
					// Any parse error, such as a non-list element in the result, ends the run and
					// drops the EgUtilities instance.
					e.printStackTrace();
	            	egutil = null;
	            	stopTest();
					return;
				}
	
			}
			
		} else {
			// Agentless
			
	        if (isPerfmon)
	        {
	       	    //For Perfmon Monitors
	       		if(perfUtil != null) perfUtil.stop();
	            obj = null;
	            
	            // If nbtName is still null after checkNbt, the remote command has no target, so
	            // the run ends with an error message.
	            checkNbt();
	            if (nbtName == null) {
	            	errorMsg = "DiskActivityTest: Failed to get the NETBios name for  " + targetHost;
	            	setErrorMessage(errorMsg);
	            	stopTest();
	            	xcmdG = null;
	                return;
	            }
	
	            if(xcmdG == null) xcmdG = new XCmdGeneric(nbtName);
				// The exe is copied to the remote host only when it is not already there; its
				// output is parsed in the same record format as on the local exe path.
				if(! xcmdG.checkForExeOnRemote("VmgDiskActivityTest.exe"))
					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir()+"/bin/VmgDiskActivityTest.exe", true);
				
				ArrayList result = null;
	
				if(objDisk.equalsIgnoreCase("PhysicalDisk"))
				result = xcmdG.executeRemoteCommand("VmgDiskActivityTest.exe");
                else
				result = xcmdG.executeRemoteCommand("VmgDiskActivityTest.exe false");

				
				// On failure xcmdG is discarded so the next run builds a new remote runner; the
				// message reuses the UseExeCmd text.
				if(result == null || result.size() < 2) {
					System.out.println("Failed to run" + UseExeCmd + " for "+nbtName);
	            	setErrorMessage("Failed to run " + UseExeCmd + " for "+nbtName);
	            	stopTest();
	            	xcmdG = null;
	                return;
				}

				try {
					ArrayList records=(ArrayList)result.get(0);
					ArrayList errLines = (ArrayList) result.get(1);
					
					String instname;
					double maxVal = 0;
					double tot_sec_per_read =0;
					double tot_sec_per_write=0;
					if(records != null && records.size() > 0){
						int len = records.size();
						for(int rs = 0; rs < len; rs ++){
							String line = (String)records.get(rs);
							line = line.trim();
							if(line.startsWith("_Total"))
								continue;
							
							int index =  line.indexOf("=");
							if(index > 0){
								instname = line.substring(0, index);
								line = line.substring(index + 1, line.length());
							}
							else{
								continue;
							}
							StringTokenizer tokenizer =new StringTokenizer(line, "#");
							
							int count = tokenizer.countTokens();
							// This loop mirrors the local exe parser, except that the three extra
							// fields are read outside the measureCount > 11 block, under the same
							// combined conditions.
							if(count >= 11) {
								ArrayList list = new ArrayList();
								double tmpFree = convertStringTodouble(tokenizer.nextToken());
								double tmpReadTm = convertStringTodouble(tokenizer.nextToken());
								double tmpWriteTm = convertStringTodouble(tokenizer.nextToken());
							
								
								boolean validTime = true;
							    if(tmpFree <0){ 
							    	tmpFree = -5;
							    	validTime = false;
							    }
							    if(tmpReadTm <0){ 
							    	tmpReadTm = -5;
							    	validTime = false;
							    }
							    if(tmpWriteTm <0){
							    	validTime = false;
							    	tmpWriteTm = -5;
							    }
							    if(isCap100){
							    	tmpFree = (tmpFree > 100) ? 100 : tmpFree;
							    	tmpWriteTm = (tmpWriteTm > 100)? 100: tmpWriteTm;
							    	tmpReadTm = (tmpReadTm > 100)? 100: tmpReadTm;
							    	
							    }
							  double totOperationTime = tmpFree+tmpReadTm+tmpWriteTm;
							  double tm1 = 0;
							  if(validTime && totOperationTime > 0)
							     tm1 = (tmpReadTm + tmpWriteTm)*100/totOperationTime;
							   else
								 tm1=-5;
							  double tm2=0.0;
							  if(validTime && totOperationTime > 0)
							     tm2 = (tmpReadTm*100)/totOperationTime;
							   else
								 tm2=-5;
							  double tm3=0.0;
							  if(validTime && totOperationTime > 0)  
							    tm3 = (tmpWriteTm*100)/totOperationTime;
							   else
								 tm3=-5; 
							    
							    // cap the percentages at 100
							    if(tm1 > 100) tm1 = 100;
							    if(tm2 > 100) tm2 = 100;
							    if(tm3 > 100) tm3 = 100;
							    
							 list.add(new Double(tm1));
							 list.add(new Double(tm2));
							 list.add(new Double(tm3));
							    
							 double sec_per_r = convertStringTodouble(tokenizer.nextToken());
							 double sec_per_w = convertStringTodouble(tokenizer.nextToken());
							
							list.add(new Double(sec_per_r));
							list.add(new Double(sec_per_w));
							
							
							list.add(new Double(convertStringTodouble(tokenizer.nextToken())));
							double cur_queue_len = convertStringTodouble(tokenizer.nextToken());
							list.add(new Double(cur_queue_len));
							double diskrd_per_sec= convertStringTodouble(tokenizer.nextToken());
							list.add(new Double(diskrd_per_sec));
							double kbytes_per_read = convertStringTodouble(tokenizer.nextToken());
							if(kbytes_per_read > 0)
								kbytes_per_read = kbytes_per_read/1024;
							list.add(new Double(kbytes_per_read));
							
							double diskwr_per_sec = convertStringTodouble(tokenizer.nextToken());
							list.add(new Double(diskwr_per_sec));
							double kbytes_per_write = convertStringTodouble(tokenizer.nextToken());
							if(kbytes_per_write > 0)
								kbytes_per_write = kbytes_per_write/1024;
							list.add(new Double(kbytes_per_write));
	
							 if(measureCount > 11){
								double avg_seektime=0; // in secs
								 if(diskrd_per_sec+diskwr_per_sec > 0)
								   avg_seektime = (tm1/100)/(diskrd_per_sec+diskwr_per_sec);
								 
								 double avg_rot_time_sec = 0.0; // in secs
								 double avg_transfer_rate = 0;
								 
								if(sec_per_r > 0 )
									avg_rot_time_sec = avg_rot_time_sec+ sec_per_r;
								if(sec_per_w > 0 )
									avg_rot_time_sec = avg_rot_time_sec+ sec_per_w;
								if(avg_rot_time_sec > 0)
									avg_rot_time_sec = avg_rot_time_sec/2;
								
								if(avg_rot_time_sec >= avg_seektime){
									avg_transfer_rate = avg_rot_time_sec - avg_seektime;	
								} 
								else{
									if(cur_queue_len > 0)
									avg_transfer_rate = avg_seektime * cur_queue_len;
								}
								
								double avg_access_time_sec = avg_transfer_rate + avg_seektime;
								if(avg_access_time_sec < 0)
									avg_access_time_sec = -5;
								
								if(avg_seektime < 0) avg_seektime = -5;
								if(avg_transfer_rate < 0) avg_transfer_rate = -5;
								
								
								list.add(new Double(avg_seektime));
								list.add(new Double(avg_transfer_rate));
								list.add(new Double(avg_access_time_sec));
							}
							if(count >= 14 && measureCount > 14) {
								double avgKBytesPerRead = convertStringTodouble(tokenizer.nextToken());
								if(avgKBytesPerRead > 0)
									avgKBytesPerRead = avgKBytesPerRead/1024;
								
								double avgKBytesPerWrite = convertStringTodouble(tokenizer.nextToken());
								if(avgKBytesPerWrite > 0)
									avgKBytesPerWrite = avgKBytesPerWrite/1024;
								
								double splitIOPerSec = convertStringTodouble(tokenizer.nextToken());
								
								list.add(new Double(avgKBytesPerRead));
								list.add(new Double(avgKBytesPerWrite));
								list.add(new Double(splitIOPerSec));
							}
							
							if(tm1 >= maxVal){
								maxVal = tm1;
								tot_sec_per_read = kbytes_per_read;
								tot_sec_per_write = kbytes_per_write;
							} 
							
							if(mode == PHYSICAL_DISK)
								addNewMeasure("Disk"+instname,list);
							else
								addNewMeasure("LogicalDisk "+instname,list);
						}
					}
					}
	
					double maximumConsumer = -5;
					if(maxVal > 0)
						maximumConsumer = maxVal;
					else if(maxVal == 0)
						maximumConsumer = maxVal;
	
					double ld = 0.0;
					double rd =0.0;
					if(mode == PHYSICAL_DISK) {
						if(tot_sec_per_read > 0)
							ld = ld + tot_sec_per_read;
						if(tot_sec_per_write > 0)
							rd = rd + tot_sec_per_write;
						alltList.add(new Double(maximumConsumer));
						alltList.add(new Double(ld+rd));
						diskHash.put(reportingName,alltList);
						diskLastRunHash.put(reportingName,new Long(System.currentTimeMillis()));
					}
					
					if(! dd_flag){
						getDDValues();
						dd_flag = true;
					}
					
					} catch(Exception e) {
						e.printStackTrace();
		            	xcmdG = null;
		            	stopTest();
						return;
					}
		        } else if (isSSH || isRexec) {
		            
			// ssh
		            
		            if(perfUtil != null) perfUtil.stop();

		            obj = null;

		            // A user or password of "none" in any case counts as no credentials, and the
		            // run stops.
		            if (!aluser.equalsIgnoreCase("NONE") && !alpassword.equalsIgnoreCase("none"))
		            {
		            	String mode1 = "";

		                if (isSSH)
		                {
		                    mode1 = "ssh";
		                }
		                else if (isRexec)
		                {
		                    mode1 = "rexec";
		                }
		                System.out.println(entity + "  highSecure value :" + highSecure);
		                DiskActivityGeneric aC = null;
		                
		               
		                if(highSecure) {
		                	aC = new DiskActivityGeneric(mode1, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, highSecure);
		                }else {
		                	aC = new DiskActivityGeneric(mode1, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile);
		                }
		                
		                ArrayList arrayList = null;
		                // Each OS helper returns "#"-separated lines; an alos value matching no
		                // branch leaves arrayList null, and the run stops below.
		                if(alos.equalsIgnoreCase("solaris")) {
		                	arrayList = aC.getActualResultsOnSolaris();
		                	System.out.println("DiskActivityTest solaris: "+arrayList);
		                } else if(alos.equalsIgnoreCase("linux")) {
		                	System.out.println(entity+"enter into the linux");
		                	arrayList = aC.getActualResultsOnLinux();
		                	System.out.println("DiskActivityTest linux: "+arrayList);
		                	// With detailed diagnosis enabled on Linux, iotop runs in batch mode
		                	// for two iterations and its per-process rates replace dd_results;
		                	// /usr/sbin/iotop is tried when /usr/bin/iotop returns no lines.
		                	if(EgMainAgent.isRemoteDetailed) {
		                		try {
		                			String iotopCmd = "/usr/bin/iotop --batch -n 2";
		                			if(isSudoUsed)
		                				iotopCmd = "sudo "+iotopCmd;
		                				ArrayList iotopList = aC.execCommand(iotopCmd);
		                				if(iotopList != null && iotopList.size() > 0) {
		                				dd_results = new Hashtable();
		                				dd_results = getValuesFromIOTOPCommand(iotopList);
		                			}  else {
		                				iotopCmd = "/usr/sbin/iotop --batch -n 2";
		                				if(isSudoUsed)
		                					iotopCmd = "sudo "+iotopCmd;
		                					iotopList = aC.execCommand(iotopCmd);
		                				if(iotopList != null && iotopList.size() > 0) {
		                					dd_results = new Hashtable();
		                					dd_results = getValuesFromIOTOPCommand(iotopList);
		                				}
		                			}
		                		} catch(Exception e) {
		                			System.out.println(e);
		                		}
		                	}
		                } else if(alos.equalsIgnoreCase("aix")) {
		                	arrayList = aC.getActualResultsOnAix();
		                	System.out.println("DiskActivityTest aix: "+arrayList);
		                } else if(alos.equalsIgnoreCase("hpux")) {
		                	arrayList = aC.getActualResultsOnHPUnix();
		                }
		                System.out.println("DiskActivityTest hpux: "+arrayList);
		                if (arrayList == null)
		                	{
		                        stopTest();
		                        return;
		                    }

		                int size = arrayList.size();
		                
		                // Each line needs at least 15 "#" fields: the first is used unchanged as
		                // the measure key, and the rest are numbers.
		                for (int st = 0; st < size; st++)
		                    {
		                        String str = (String)arrayList.get(st);
		                       	if (str == null)
		                            continue;
		                        StringTokenizer sTokens = new StringTokenizer(str, "#");
		                        if (sTokens.countTokens() >= 15)
		                            {
		                                String inst = sTokens.nextToken();
		                                int tkCounts = sTokens.countTokens();
		                                ArrayList diskList = new ArrayList();
		                                // An unparsable field becomes -1, fields past measureCount
		                                // are dropped, and missing ones are padded with -5; for
		                                // example, 14 numbers with measureCount 17 give a list
		                                // ending in three -5 values.
		                                for (int tkCount = 0; tkCount < tkCounts; tkCount++)
		                                    {
		                                        double value = -1;
		                                        try
		                                        {
		                                            value = Double.parseDouble(sTokens.nextToken().trim());
		                                        }
		                                        catch (Exception e)
		                                        {
		                                        }
		                                        if (tkCount < measureCount)
		                                            diskList.add(new Double(value));

		                                    }
		                                // fill the measures missing from the output with -5
		                                if(tkCounts < measureCount){
		                                        for (int tkCount = tkCounts; tkCount < measureCount; tkCount++)
		                                          diskList.add(new Double(-5));
		                                }
		                               System.out.println("x: "+diskList);
		                        addNewMeasure(inst,diskList);
		                             
		                            }
		            }
		                
		            }
		    
		            else
		            {
		                stopTest();
		                return;
		            }
	        } else {
	        	stopTest();
	        	return;
	        }
		}
		return;
	}
	
	/**
	 * Turns a counter read into one value list per instance, with rows of mValues aligned to
	 * instances and columns to counters. Each list gets the busy, read and write percentages,
	 * counters 3 to 10, then the timing estimates and extra counters as measureCount allows, and
	 * goes to addNewMeasure under strPerfObject plus the instance name. For "Disk" the busiest
	 * disk is recorded in diskHash. Columns 8 and 10 of mValues are divided by 1024 in place.
	 */
	private void setMeasures(String[] instances, double[][] mValues, String strPerfObject, boolean updateGlobal)
	{

		ArrayList alltimeList = new ArrayList();
		if(instances == null)
			return;

	    double maxVal = 0;
	    double tot_sec_per_read =0;
	    double tot_sec_per_write=0 ;
		for (int j = 0; j < instances.length; j++)
		    {
				if (instances[j].equals("_Total"))
				    continue;
				ArrayList list=new ArrayList();
				
				// Columns 0 to 2 are idle, read and write time, normalised to their sum below; for
				// example, idle 60, read 30 and write 10 give busy 40, read 30 and write 10.
				double tmpFree = mValues[j][0];
				double tmpReadTm = mValues[j][1];
				double tmpWriteTm = mValues[j][2];
				
				boolean validTime = true;
			    if(tmpFree <0){ 
			    	tmpFree = -5;
			    	validTime = false;
			    }
			    if(tmpReadTm <0){ 
			    	tmpReadTm = -5;
			    	validTime = false;
			    }
			    if(tmpWriteTm <0){
			    	validTime = false;
			    	tmpWriteTm = -5;
			    }
			    if(isCap100){
			    	tmpFree = (tmpFree > 100) ? 100 : tmpFree;
			    	tmpWriteTm = (tmpWriteTm > 100)? 100: tmpWriteTm;
			    	tmpReadTm = (tmpReadTm > 100)? 100: tmpReadTm;
			    }
			    
			  double totOperationTime = tmpFree+tmpReadTm+tmpWriteTm;
			  double tm1 =0.0;
			  if(validTime && totOperationTime > 0)
			     tm1 = (tmpReadTm + tmpWriteTm)*100/totOperationTime;
			    else
				tm1=-5;

			  double tm2=0.0;
			  if(validTime && totOperationTime > 0)
			     tm2 = (tmpReadTm*100)/totOperationTime;
			    else
				tm2=-5;

			  double tm3=0.0;
			  if(validTime && totOperationTime > 0)
			    tm3 = (tmpWriteTm*100)/totOperationTime;
			    else
				tm3=-5;
			    
			    
			    // cap the percentages at 100
			    if(tm1 > 100) tm1 = 100;
			    if(tm2 > 100) tm2 = 100;
			    if(tm3 > 100) tm3 = 100;
			    
			    list.add(new Double(tm1));
			    list.add(new Double(tm2));
			    list.add(new Double(tm3));
			    
				// Only columns 3 to 10 are copied, so each list then holds 11 values: 3 and 4 are
				// seconds per read and write, 5 and 6 the average and current queue lengths, 7 and
				// 9 reads and writes per second, and 8 and 10 read and write KB per second.
				for (int i=3; i<counters.length; i++)
			    {
					if(i> 10)
						continue;
				if(i==8 || i==10)
					{
					if(mValues[j][i] > 0)
					mValues[j][i]=mValues[j][i]/1024;
					// The busiest check runs at column 8 and again at column 10, so the winning
					// disk's read and write rates come from the same instance; a negative rate
					// leaves the previous total in place.
					if (tm1 >= maxVal){
						maxVal = tm1;
						if(i == 8 && mValues[j][i] >= 0){
						   tot_sec_per_read = mValues[j][i];
				        }else if(i == 10 && mValues[j][i] >= 0){
				           tot_sec_per_write = mValues[j][i];
				        }
					}
					}
				list.add(new Double(mValues[j][i]));
				// isDiskBusyHigh is only set here, never cleared, so a single disk at or above the
				// threshold marks the whole run; with the default 20, a disk at 40 sets it.
				if(tm1 >= configuredDiskBusyPct) {
					isDiskBusyHigh =true;
				}
			    }
				// The timing estimates use the list positions noted above and the same seek,
				// transfer and access arithmetic as the exe parser.
				if(measureCount > 11) {
					double busyPct = ((Double)list.get(0)).doubleValue();
					
					double tmpReadTm1 = ((Double)list.get(3)).doubleValue();
					double tmpWriteTm1 = ((Double)list.get(4)).doubleValue();
					double cur_queue_len = ((Double)list.get(6)).doubleValue();
					double diskrd_per_sec = ((Double)list.get(7)).doubleValue();
					double diskwr_per_sec = ((Double)list.get(9)).doubleValue();

					double avg_seektime=0.0; 
					if(diskrd_per_sec+diskwr_per_sec > 0)
						avg_seektime = (busyPct/100)/(diskrd_per_sec+diskwr_per_sec);
					double avg_rot_time_sec = 0.0; // in secs
					double avg_transfer_rate = 0.0;
					
					if(tmpReadTm1 > 0 )
						avg_rot_time_sec = avg_rot_time_sec+ tmpReadTm1;
					if(tmpWriteTm1 > 0 )
						avg_rot_time_sec = avg_rot_time_sec+ tmpWriteTm1;
					if(avg_rot_time_sec > 0)
						avg_rot_time_sec = avg_rot_time_sec/2;
					
					if(avg_rot_time_sec >= avg_seektime){
						avg_transfer_rate = avg_rot_time_sec - avg_seektime;	
					} 
					else{
						if(cur_queue_len > 0)
						avg_transfer_rate = avg_seektime * cur_queue_len;
					}
					
					double avg_access_time_sec = avg_transfer_rate + avg_seektime;
					if(avg_access_time_sec < 0)
						avg_access_time_sec = -5;
					
					if(avg_seektime < 0) avg_seektime = -5;
					if(avg_transfer_rate < 0) avg_transfer_rate = -5;
					
					
					list.add(new Double(avg_seektime));
					list.add(new Double(avg_transfer_rate));
					list.add(new Double(avg_access_time_sec));
					

				}
				// Columns 11 and 12 are divided by 1024 without a sign check.
				if(measureCount > 14) {
					double avgKBytesPerRead = mValues[j][11]/1024;
					
					double avgKBytesPerWrite = mValues[j][12]/1024;
					
					double splitIOPerSec = mValues[j][13];
					list.add(new Double(avgKBytesPerRead));
					list.add(new Double(avgKBytesPerWrite));
					list.add(new Double(splitIOPerSec));
					
					
				}
				// getDDValues is reached after the first instance other than _Total, and only if
				// no earlier step in this run has called it.
				addNewMeasure(strPerfObject+instances[j],list);
				if(! dd_flag ){
				getDDValues();
				dd_flag = true;
				}
				// Only the two-object path asks for caching, and it replays these lists without
				// recomputing them.
				if (updateGlobal && !meAgentless)
					lastResults.put(strPerfObject + instances[j], list);
		    }// end of iterator
			
			double maxConsumer = -5;
			if(maxVal > 0)
				maxConsumer = maxVal;
			else if(maxVal == 0)
				maxConsumer = maxVal;
		
			// Only the "Disk" prefix updates diskHash; the logical prefix "LogicalDisk " fails
			// this test.
			if(strPerfObject.equalsIgnoreCase("Disk")) {
				double totalKb = 0.0;
				if(tot_sec_per_read > 0)
					totalKb = totalKb + tot_sec_per_read;
				if(tot_sec_per_write > 0)
					totalKb = totalKb + tot_sec_per_write;
				alltimeList.add(new Double(maxConsumer));
				alltimeList.add(new Double(totalKb));
				// store the information in out of bound table for future use
				diskHash.put(reportingName,alltimeList);
				diskLastRunHash.put(reportingName,new Long(System.currentTimeMillis()));
			}
	}

    /**
     * Runs one collection cycle. It clears isDiskBusyHigh, refreshes isWindows2008, rebuilds
     * Hyper-V VM disk totals when Hyperv is set, resets dd_flag, and dispatches on nDisk.
     * Exceptions are printed and swallowed, so the caller sees no failure.
     */
    public void computeMeasures(Hashtable details) {

        isDiskBusyHigh = false;
        
    	getOSName();
		if(isHyperV) {
			getHypervVmDiskInfo(); // call this to capture the information
		}
        try {
            if (nDisk != PHYSICAL_DISK && nDisk != LOGICAL_DISK && nDisk != ALL)
            	return;
            dd_flag = false;
            if (nDisk == ALL)
              {
				if(egPerfUtilPd == null)
					egPerfUtilPd = new EgJNIUtil();
				if(egPerfUtilLd == null)
					egPerfUtilLd = new EgJNIUtil();
				// The combined two-object read is used only for a local agent without the exe; in
				// every other case physical and logical disks are collected by separate calls.
				if (!meAgentless && !bUseExe)
					sendDiskPerf(egPerfUtilPd, egPerfUtilLd);
				else {
					sendDiskPerf(PHYSICAL_DISK, egPerfUtilPd);
					// The argument for the logical call is read after the physical call returns,
					// so if that call ran stopTest, the logical call receives null.
					sendDiskPerf(LOGICAL_DISK, egPerfUtilLd);
				}
			} else if (nDisk == PHYSICAL_DISK) {
				// On the local path, sendDiskPerf creates the handle itself when this field is
				// null.
				if((meAgentless || isPerfmon) && egPerfUtilPd == null)
					egPerfUtilPd = new EgJNIUtil();
				sendDiskPerf(PHYSICAL_DISK, egPerfUtilPd);
			} else {
				if(egPerfUtilLd == null)
					egPerfUtilLd = new EgJNIUtil();
				sendDiskPerf(LOGICAL_DISK, egPerfUtilLd);
			}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Stops both disk counter handles and forgets them along with the cached instance lists; the
	 * Hyper-V handle is released separately by stopTest1.
	 */
	public void stopTest() {
		if(egPerfUtilLd != null) egPerfUtilLd.stop();
		if(egPerfUtilPd != null) egPerfUtilPd.stop();
		egPerfUtilPd = null;
		egPerfUtilLd = null;
		strPhysicalDiskInstances = null;
		strLogicalDiskInstances = null;
	}

	// per-process data used for the detailed diagnosis
	private Hashtable getDetailsFromAppPid(String host) {
		// Gathers per-process lines from CpuUtil for the given host, treating "localhost" as the
		// agent's own machine, plus a map from process key to application name. Null results are
		// replaced with empty containers, so the returned table always has "PidMap" and "Result".
		Hashtable returnVal = new Hashtable();
		ArrayList returned = new ArrayList();
		
		Hashtable appPidMap = null;
		
		if(host.equalsIgnoreCase("localhost")) {
			String os = System.getProperty("os.name");
			CpuUtil cput = new CpuUtil(true);
			cput.setOS(os);
			returned = cput.execute(false);
			appPidMap = CpuUtil.getPidMap("localhost");
		} else {
			CpuUtil cput = new CpuUtil(host,true);
			cput.setOS(this.alos);
			returned = cput.execute(true);
			appPidMap = CpuUtil.getPidMap(host);
		}

		if(appPidMap == null)
			appPidMap = new Hashtable();
		if(returned == null)
			returned = new ArrayList();
		
		returnVal.put("PidMap",appPidMap);
		returnVal.put("Result",returned);
		return returnVal;
	}

	/**
	 * Builds dd_results from CpuUtil lines, querying only a local agent or an agentless perfmon
	 * host; otherwise the result is null and the method returns. Lines are split on "|", and those
	 * with fewer than 18 tokens or the _Total process are skipped. Each entry is keyed by the
	 * token at position 3 and holds a display name, then the numbers at positions 7, 18, 8 and 17
	 * in that order, each -5 when unparsable.
	 */
	public void getDDValues() {
		Hashtable obj = new Hashtable();

		if(! meAgentless) {
			obj = getDetailsFromAppPid("localhost");	
		} else if(isPerfmon) {
			obj = getDetailsFromAppPid(nbtName);		
		}

		ArrayList returned = new ArrayList();
		Hashtable appPidMap = (Hashtable) obj.get("PidMap");
		returned = (ArrayList) obj.get("Result");

		if(returned == null) return;

		int returnedSize = returned.size();
		if(returnedSize == 0) return;
		
		String inst= null;
		String line="";
		String name = "";
		// v is allocated once and reused for every line.
		String[] v = new String[4];

		for(int i=0;i<returnedSize;i++)
		{
			line = "";
			line = (String) returned.get(i);

			StringTokenizer st1 = new StringTokenizer(line,"|");
			int totTokens = st1.countTokens();
			int j = 1;
			if(totTokens >= 18) {
				String proc=st1.nextToken();
				ArrayList data = new ArrayList();
				if(proc.equals("_Total"))
					continue;
				// j runs from 1 to totTokens - 1, so with exactly 18 tokens position 18 is not
				// reached.
				while(j < totTokens) {
					String tk = st1.nextToken();
					if(j == 3) {
						inst = tk;
						// When appPidMap has no name for the key, the process name from token 0 is
						// used instead.
						String gotName = (String) appPidMap.get(inst);
						if(gotName != null && gotName.length() > 0)
							name = gotName;
						else
							name = proc;
						data.add(name);
					}
					if(j == 7) {
						v[0] = tk.trim(); 
					}
					if(j == 8) {
						v[2] = tk.trim(); 
					}
					if(j == 18) {
						v[1] = tk.trim();
					}	
					if(j == 17) {
						v[3] = tk.trim();
					}
					j++;
				}

				for(j = 0;j<4;j++) {
					double val = -5;
					try {
						val = Double.parseDouble(v[j]);
					} catch(NumberFormatException e) {
						val = -5;
					}
					data.add(new Double(val));
				}
				if(dd_results == null) dd_results = new Hashtable();

				dd_results.put(inst,data);
			}
		}
		if(dd_results == null) dd_results = new Hashtable();
	}

	/**
	 * Parses iotop batch output into a table keyed by PID text, each entry being [command, read
	 * KB/s, -5, write KB/s, -5]. Returns null for null or empty input. Lines starting "Total" or
	 * "TID" are skipped, as are lines that do not split as described below.
	 */
	public Hashtable getValuesFromIOTOPCommand(ArrayList result) {
					
			if(result == null || result.size() == 0) 
				return null;
				
			Hashtable returnVal = new Hashtable();
			int i = 0;
			String read = "";
			int lineCnt = result.size();
			String line = "";
			String tmp = "";
			
			for(i=0;i<lineCnt;i++) {
				line = ((String) result.get(i)).trim();

				if(line == null || line.length() == 0) 
					continue;

				if(line.startsWith("Total")) continue; 
				  
				if(line.startsWith("TID")) continue; 
				
				// Splitting on "%" separates the leading numeric columns from the command.
				// Example: "1234 be/4 root 12.00 K/s 4.00 K/s 0.00 % 0.50 % java" yields "1234
				// be/4 root 12.00 K/s 4.00 K/s 0.00 ", " 0.50 " and " java"; the third piece is
				// the command.
				StringTokenizer st1 = new StringTokenizer(line,"%");
				int totTokens = st1.countTokens();
				if(totTokens < 3)
					continue;
				ArrayList data = new ArrayList();
				String pid = st1.nextToken().trim();
				if(pid == null || pid.length() == 0) 
					continue;
				st1.nextToken().trim(); 
				String command = st1.nextToken().trim(); 

				if(command == null || command.length() == 0) 
					continue;

				StringTokenizer st2 = new StringTokenizer(pid," ");
				
				int inCnt = st2.countTokens();
				int p = 0;
				int dindex = -5;
				double valRead = -5;
				double valWrt = -5;
				// The first piece needs eight space-separated tokens: tokens 0, 3 and 5 are the
				// PID, read rate and write rate, and the unit tokens are ignored. In the example,
				// 12.00/1024 = 0.01171875 and 4.00/1024 = 0.00390625.
				if(inCnt >= 8) {
					pid = st2.nextToken().trim();
					if(pid == null || pid.length() == 0) 
						continue;
					st2.nextToken().trim();
					st2.nextToken().trim(); 
					read = st2.nextToken().trim();
					if(read == null || read.length() == 0) 
						continue;
					st2.nextToken().trim();
					tmp = st2.nextToken().trim(); 
					if(tmp == null || tmp.length() == 0) 
						continue;
					st2.nextToken().trim(); 
					st2.nextToken().trim();
					p = -5;
					try {
						p = Integer.parseInt(pid);
					} catch(NumberFormatException e) {
						p = -5;
					}

					try {
						valRead = -5;
						valRead = Double.valueOf(read.trim()).doubleValue()/1024;
					} catch(NumberFormatException e) {
						valRead = -5;
					}

					try {
						valWrt = -5;
						valWrt = Double.valueOf(tmp.trim()).doubleValue()/1024; 
					} catch(NumberFormatException e) {
						valWrt = -5;

					}
					// The two -5 slots give each entry five elements, the same length as
					// getDDValues entries.
					data.add(new String(command));
					data.add(new Double(valRead));
					data.add(new Double(dindex));
					data.add(new Double(valWrt));
					data.add(new Double(dindex));
					returnVal.put(pid,data);
				}  

				
			} // end of for loop
			return returnVal;
	} // end of iotop
	

	
	/**
	 * Joins three lookups into per-VM totals: VM name to process id from getVmPids, VM name to VHD
	 * paths from getVmVirtualDisks, and VHD to counter values from getVmVirtualDisksPerf. For each
	 * VM with disks, the positive values of its VHDs are summed and stored in hypervVhdHash under
	 * the process id as text.
	 */
	private void getHypervVmDiskInfo() {
		hypervVhdHash = new Hashtable();
		Hashtable nicList = getVmPids();
	
		Hashtable vhdList = getVmVirtualDisks();
		
		Hashtable vhdInfo = getVmVirtualDisksPerf();
		
		if(nicList == null || nicList.size() == 0)
			return;
		
		Enumeration enu = nicList.keys();
		while(enu.hasMoreElements()) {
			String vmName = (String)enu.nextElement();
			long pid = ((Long)nicList.get(vmName)).longValue();
			
			// The VM name is looked up in the VHD table with round brackets replaced by square
			// ones, so "vm (1)" becomes "vm [1]".
			String vmNameTmp = vmName;
			if(vmNameTmp.indexOf("(") > -1)
				vmNameTmp = vmNameTmp.replace('(', '[');
			if(vmNameTmp.indexOf(")") > -1)
				vmNameTmp = vmNameTmp.replace(')', ']');
			
			ArrayList vmDiskList = (ArrayList)vhdList.get(vmNameTmp);
			if(vmDiskList == null || vmDiskList.size() == 0) {
				continue;
			}
			
			// Only positive values are added, so a VHD reporting -1 contributes nothing; write
			// rates of 50 and -1 sum to 50.
			double rdbytesSec = 0;
			double wrbytesSec = 0;
			double rdOperationTime = 0;
			double wrOperationTime = 0;
			double totalDiskSpeed = 0;
			double totalDiskOperationTime = 0;
			
			ArrayList vhdData = null;
			String vhd = "";
			int cnt = vmDiskList.size();
			for(int i=0;i<cnt;i++) {
				vhd = (String)vmDiskList.get(i);
				if(vhd == null || vhd.trim().length() == 0)
					continue;
				vhdData = (ArrayList)vhdInfo.get(vhd);
				if(vhdData == null || vhdData.size() < 6)
					continue;
				double rdb = ((Double)vhdData.get(0)).doubleValue();
				double wrb = ((Double)vhdData.get(1)).doubleValue();
				double rdop = ((Double)vhdData.get(3)).doubleValue();
				double wrop = ((Double)vhdData.get(4)).doubleValue();
				double diskSpeed = ((Double)vhdData.get(2)).doubleValue();
				double diskOperationTime = ((Double)vhdData.get(5)).doubleValue();
				
				if(rdb > 0)
					rdbytesSec += rdb;
				if(wrb > 0)
					wrbytesSec += wrb;
				if(rdop > 0)
					rdOperationTime += rdop;
				if(wrop > 0)
					wrOperationTime += wrop;
				if(diskSpeed > 0)
					totalDiskSpeed += diskSpeed;
				if(diskOperationTime > 0)
					totalDiskOperationTime += diskOperationTime;
			}
			
			// Layout is name, read bytes, write bytes, read ops, write ops, total bytes and total
			// ops, taken from vhdData columns 0, 1, 3, 4, 2 and 5.
			ArrayList finaData = new ArrayList();
			finaData.add(new String(vmName));
			finaData.add(new Double(rdbytesSec));
			finaData.add(new Double(wrbytesSec));
			finaData.add(new Double(rdOperationTime));
			finaData.add(new Double(wrOperationTime));
			finaData.add(new Double(totalDiskSpeed));
			finaData.add(new Double(totalDiskOperationTime));
			
			hypervVhdHash.put(pid+"",finaData);
		}
		
	}
	
	/**
	 * Runs HvVmHealth.vbs through cscript, locally or on the perfmon host, and maps VM name to
	 * process id. Failures and exceptions yield an empty or partial table rather than an error.
	 */
	private Hashtable getVmPids() {
		Hashtable vmNames = new Hashtable();
		ArrayList gotData = null;
		String cmd = "";
		
		try {
		    if(! meAgentless) {
				cmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/HvVmHealth.vbs //Nologo";
				ArrayList list = EgUtilities.createInstance().getExecOutputLines(cmd);
				if(list == null || list.size() < 2) {
					return vmNames;
				} 
				
				gotData = (ArrayList)list.get(0);
			} else if(isPerfmon) {
				checkNbt();
				if(nbtName == null || nbtName.length() == 0)
					return vmNames;
				Object o = null;
				XCmdGeneric xcmd = new XCmdGeneric(nbtName);
				String fileName = EgInstallInfo.getInstallDir()+"/lib/HvVmHealth.vbs";
				try {
					// The remote existence check and copy run only when the counter is 0: on the
					// first call, after every maxCheckCt calls, and after a failed command.
					if(vmHealthCheckCt == 0 && (! xcmd.checkForExeOnRemote("HvVmHealth.vbs") ))
						xcmd.copyExeToRemote(fileName, true);
					vmHealthCheckCt++;
					if(vmHealthCheckCt  >= maxCheckCt)
						vmHealthCheckCt = 0;
				} catch(Exception e) {
					e.printStackTrace();
				}
					
				cmd = "cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory()+"HvVmHealth.vbs //Nologo";
				ArrayList result = xcmd.executeRemoteCommand(cmd);
				gotData = result;
				
				// A remote result that is not exactly two lists, or that has any error lines,
				// stops parsing.
				if(result == null || result.size() != 2) {
					vmHealthCheckCt = 0;
				} else {
					ArrayList data = (ArrayList)result.get(0);
					ArrayList errData = (ArrayList)result.get(1);
					if(errData != null && errData.size() > 0) {
						gotData = null; // this will stop us from any further processing
					} else {
						gotData = data;
					}
				}
			}
			
			if(gotData == null || gotData.size() == 0)
				return vmNames;
			
			String vmName = "";
			int cnt = gotData.size();
			for(int i=0;i<cnt;i++) {
				String line = ((String)gotData.get(i)).trim();
				if(line.length() == 0)
					continue;
				
				// Only "VmName:" lines with at least five "#" fields are used, and the first and
				// fourth fields are cut after their first colon to give the name and the process
				// id. For example, "VmName:vm1#a#b#p:4321#c" maps vm1 to 4321; a negative or
				// unparsable id skips the line.
				if(! line.startsWith("VmName:"))
					continue;
				StringTokenizer st = new StringTokenizer(line,"#");
				
				int cnt3 = st.countTokens();
				if(cnt3 >= 5) {
					vmName = st.nextToken().trim();
					String threadsStr = st.nextToken().trim(); 
					String virtFastStr = st.nextToken().trim();
					String pidStr = st.nextToken().trim();
					String totCpuTimeStr = st.nextToken().trim();
					
					if(vmName == null || vmName.indexOf(":") < 0)
						continue;
					vmName = vmName.substring(vmName.indexOf(":")+1);
					
					long pid = -1;
					if(pidStr == null || pidStr.indexOf(":") < 0)
						continue;
					pidStr = pidStr.substring(pidStr.indexOf(":")+1);

						try {
						pid = Long.parseLong(pidStr);
						} catch(Exception e) {
						pid = -1;
						}

						if(pid >= 0)
						vmNames.put(vmName, new Long(pid));
				}
			}
		} catch(Exception e) {
			System.out.println("[DiskActivityTest] Exception occured while calling the Health details method "+e);
			logToErrorFile("ERROR", "DiskActivityTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	
		
		return vmNames;
	}
	
	
	/**
	 * Runs HvVmVirtualDisk.vbs the same way getVmPids runs its script, and groups the "key=vhd"
	 * lines into lists by the text before the first "="; repeated keys add to the same list.
	 */
	public Hashtable getVmVirtualDisks() {
		Hashtable diskList = new Hashtable();
		ArrayList gotData = null;
		String cmd = "";
		
		try {
		    if(! meAgentless) {
				cmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/HvVmVirtualDisk.vbs //Nologo";
				ArrayList list = EgUtilities.createInstance().getExecOutputLines(cmd);
				if(list == null || list.size() < 2) {
					return diskList;
				} 
				
				gotData = (ArrayList)list.get(0);
			} else if(isPerfmon) {
				checkNbt();
				if(nbtName == null || nbtName.length() == 0)
					return diskList;
				Object o = null;
				XCmdGeneric xcmd = new XCmdGeneric(nbtName);
				String fileName = EgInstallInfo.getInstallDir()+"/lib/HvVmVirtualDisk.vbs";
				try {
					if(vmVirtalDiskCheckCt == 0 && (! xcmd.checkForExeOnRemote("HvVmVirtualDisk.vbs") ))
						xcmd.copyExeToRemote(fileName, true);
					vmVirtalDiskCheckCt++;
					if(vmVirtalDiskCheckCt  >= maxCheckCt)
						vmVirtalDiskCheckCt = 0;
				} catch(Exception e) {
					e.printStackTrace();
				}
					
				cmd = "cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory()+"HvVmVirtualDisk.vbs //Nologo";
				ArrayList result = xcmd.executeRemoteCommand(cmd);
				gotData = result;
				
				if(result == null || result.size() != 2) {
					vmVirtalDiskCheckCt = 0;
				} else {
					ArrayList data = (ArrayList)result.get(0);
					ArrayList errData = (ArrayList)result.get(1);
					if(errData != null && errData.size() > 0) {
						gotData = null; // this will stop us from any further processing
					} else {
						gotData = data;
					}
				}
			}
			
			if(gotData == null || gotData.size() == 0)
				return diskList;
			
			String pathName = "";
			String vhdFile = "";
			String line = "";
			
			int indx = -1;
			int cnt = gotData.size();
			for(int i=0;i<cnt;i++) {
				line = ((String)gotData.get(i)).trim();
				if(line.length() == 0)
					continue;
				indx = line.indexOf("=");
				if(indx < 0)
					continue;
				pathName = line.substring(0, indx);
				vhdFile = line.substring(indx+1);
				ArrayList vmDisks = (ArrayList) diskList.get(pathName);
				if(vmDisks == null) vmDisks = new ArrayList();
					
				vmDisks.add(vhdFile);
				diskList.put(pathName,vmDisks);
			}
		} catch(Exception e) {
			System.out.println("[DiskActivityTest] Exception occured while calling the Network details method "+e);
			logToErrorFile("ERROR", "DiskActivityTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}

		return diskList;
	}
	
	/**
	 * Reads the four Hyper-V virtual storage counters for each instance, locally or from the
	 * perfmon host, and maps the instance name to [read bytes, write bytes, their sum, read ops,
	 * write ops, their sum]. Negative values stay in their own slots but are left out of the sums,
	 * so read 2048 and write -1 sum to 2048. A missing instance list or value array stops the
	 * handle and returns an empty table.
	 */
	private Hashtable getVmVirtualDisksPerf() {

		Hashtable virtualDisk = new Hashtable();
		double mValues[][] = null;

		String counterObjectTemp = vmObject;
	
		String vmObjectInstances[] = null;
			
		if (!meAgentless) {
			if (egJNIUtil == null)
				egJNIUtil = new EgJNIUtil();
	
			// get the instances for this object
			vmObjectInstances = EgJNIUtil.discoverInstances(counterObjectTemp);
			if (vmObjectInstances == null) {
				System.out.println("[DiskActivityTest] instance values are null for " + counterObjectTemp);
				stopTest1();
	
				return virtualDisk;
			}	
			
			mValues = egJNIUtil.getCounterValue(counterObjectTemp,
					vmObjectInstances, vmCounters);

		} else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				System.out.println("[DiskActivityTest] Failed to get the NETBios name for  "
						+ targetHost);
				stopTest1();
	
				return virtualDisk;
			}
			if (egJNIUtil == null) {
				// isHostAvailable is called before the first handle for the remote host is made.
				EgJNIUtil.isHostAvailable(nbtName);
				egJNIUtil = new EgJNIUtil();
			}

			vmObjectInstances = EgJNIUtil.discoverPdhInstancesWithTotal(
					counterObjectTemp, nbtName);	
			// this indicates a problem, so stop and come out.
				if (vmObjectInstances == null || vmObjectInstances.length == 0) {
					System.out.println("[DiskActivityTest] instance values are null for "
							+ counterObjectTemp);
					stopTest1();
		
					return virtualDisk;
				}
			// get the values for this instance
			mValues = egJNIUtil.getCounterValue(counterObjectTemp,
					vmObjectInstances, vmCounters, nbtName, "perfmon");
		}
		
		if (mValues == null || mValues.length == 0) {
			System.out.println("[DiskActivityTest] counterValues values are null for " + counterObjectTemp);
			stopTest1();
			return virtualDisk;
		}
	
		// Rows of mValues are taken to follow the order of vmObjectInstances.
		int count = vmObjectInstances.length;
		
		for (int i = 0; i < count; i++) {
			String str = vmObjectInstances[i];
			
			double rdbs = mValues[i][0]; 
			double wrbs = mValues[i][1];
			double rdop = mValues[i][2]; 
			double wrop = mValues[i][3];
			
			double discSpeed = 0.0;
			if(rdbs > 0)
				discSpeed += rdbs;
			if(wrbs > 0)
				discSpeed += wrbs;
			double discOpTime = 0.0;
			if(rdop > 0)
				discOpTime += rdop;
			if(wrop > 0)
				discOpTime += wrop;
			
			ArrayList list = new ArrayList();
			list.add(new Double(rdbs));
			list.add(new Double(wrbs));
			list.add(new Double(discSpeed));
			list.add(new Double(rdop));
			list.add(new Double(wrop));
			list.add(new Double(discOpTime));
			
			virtualDisk.put(str, list);
		}

		return virtualDisk;
	}
	
	/**
	 * Stops only the Hyper-V counter handle; the disk handles are released by stopTest.
	 */
	public void stopTest1() {
		if (egJNIUtil != null)
			egJNIUtil.stop();
	
		egJNIUtil = null;
	}  


	/**
	 * Sets isWindows2008 from the OS name reported by WindowsOsHelper; locally the os.name
	 * property is used when the helper returns a blank name. A name containing "2008", or "vista"
	 * or "windows 7" in any case, sets it.
	 */
	private void getOSName() {
		isWindows2008 = false;
		String osName = "";
		if(! meAgentless) {
			osName = System.getProperties().getProperty("os.name");
			Object o = null;
			WindowsOsHelper osHelper = new WindowsOsHelper(this.reportingName,this.meAgentless);
			String name = osHelper.setOs();
			if(name != null && name.trim().length() > 0)
				osName = name;
		}else {
			checkNbt();
			if(nbtName != null && nbtName.length() > 0) {
				WindowsOsHelper osHelper = new WindowsOsHelper(nbtName,this.reportingName,this.meAgentless);
				osName = osHelper.setOs();
			}
		}
		if(osName.indexOf("2008") > -1 || osName.toLowerCase().indexOf("vista") >= 0 || osName.toLowerCase().indexOf("windows 7") >= 0) {
			isWindows2008 = true;
		}
	}

	
}
