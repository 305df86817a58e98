/*
 * Monitors groups of processes on a host over SNMP. For each configured name:pattern pair it
 * counts matching processes and reports their CPU percentage, memory percentage and memory in
 * megabytes. The constructor parses -process and -useProcessPath into parallel arrays indexed by
 * pattern. computeMeasures then queries process names or paths, total memory, per-process CPU and
 * memory, and processor rows, in that order. CPU is the difference between this cycle's counters
 * and those kept in pidToCpuMap, so a pattern reports -5.0 for CPU until a process seen in the
 * previous cycle matches.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HostProcessTest extends EgSnmpGenericTest
{
	private static String processOid =".1.3.6.1.2.1.25.4.2.1.2"; //hrSWRunName
	private static String processPathOid =".1.3.6.1.2.1.25.4.2.1.4"; //hrSWRunPath
	private static String cpuOid = ".1.3.6.1.2.1.25.5.1.1.1"; //hrSWRunPerfCPU
	private static String memOid = ".1.3.6.1.2.1.25.5.1.1.2"; //hrSWRunPerfMem
	private static String totalMemOid = ".1.3.6.1.2.1.25.2.2"; //hrMemorySize
	private static String totalProcOID = ".1.3.6.1.2.1.25.3.3.1.2"; //hrProcessorLoad
	private static int numMeasures = 4;
	private int listLength = 0;
	/**
	 * Maps process index to its cumulative CPU counter text from the previous completed cycle.
	 */
	private Hashtable pidToCpuMap = new Hashtable();
	/**
	 * The first CPU interval starts at construction time; each completed computeMeasures call
	 * moves this forward.
	 */
	private long lastTestTime = System.currentTimeMillis();
	ArrayList list = new ArrayList();
	public double cpuUtil[];
	public double memUtil[];
	public double memSize[];
	public int countProcesses[];
	public double totalMemory = 0.0;
	public String names[], patterns[];
	public int patternCount = 0;
	public Hashtable cpuDetails = new Hashtable();
	public Hashtable memDetails = new Hashtable();
	private boolean useProcessPath = false;
	
	public HostProcessTest(String argv[])
	{
		super(argv);
		setMeasureCount( numMeasures ); 
				
		isNewDynamicInfoTest = true;		
		
		for(int i=0; i<argv.length; i++){

			if(argv[i].equalsIgnoreCase("-process")){
				i++;
				if (i >= argv.length) {
					System.err.println("Usage: ProcessTest -host <host> -port <portNo> -user <userName> -pwd <passWords>  -process <name:pattern> -method <perfmon/none>");
					return ;
				}
				// For example, "web:httpd|db:mysqld" yields two entries, which are later split at
				// ':' into name and pattern.
				StringTokenizer st = new StringTokenizer(argv[i],"|");
				int size = st.countTokens();
				for(int j=0;j<size;j++){
					list.add(st.nextToken());
				}
			}else if (argv[i].equalsIgnoreCase ("-useProcessPath")){
				i++;
				if (i < argv.length){
					// Only true, yes or y, in any letter case, switch matching to the full process
					// path.
					if (argv[i].equalsIgnoreCase("true")){
						useProcessPath = true;
					}else if (argv[i].equalsIgnoreCase ("yes")){
						useProcessPath = true;
					}else if (argv[i].equalsIgnoreCase ("y")){
						useProcessPath = true;
					}
				}
			}

		}//end of for


		listLength = list.size();
		names = new String[listLength];
		patterns = new String[listLength];
		countProcesses= new int[listLength];
		cpuUtil = new double[listLength];
		memUtil = new double[listLength];
		memSize = new double[listLength];
		patternCount = 0;

			for(int i=0;i<listLength;i++){
				StringTokenizer st1 = new StringTokenizer((String)list.get(i),":");
				// Only the first two ':'-separated tokens are kept, so a pattern containing ':' is
				// cut short. An entry without ':' leaves its name and pattern slots null, while
				// the other arrays still include it.
				if(st1.countTokens() > 1){
					names[i] = new String(st1.nextToken());
					patterns[i] = new String(st1.nextToken());
					patternCount ++;
				}
			}
				// set the service id
		real_sid = getValueForParam( "info" );
	}
	
	public void computeMeasures(Hashtable snmpResultHashTable)
	{
		boolean res;
		cpuDetails = new Hashtable();
		memDetails = new Hashtable();
		res = false;
		if(!useProcessPath){
			res = runSnmpCmdForOid( processOid );
		}else{
			res = runSnmpCmdForOid (processPathOid);
		}
		if(!res || lhs == null || lhs.length == 0){
			return;
		}
		// lhs and rhs are inherited and overwritten by every SNMP query, so the process index and
		// name columns are captured here before the next query.
		String pidArr[] = lhs;
		String pidProcessArr[] = rhs;


		res = runSnmpCmdForOid (totalMemOid);
		double totalMem = -5.0;
		if(res && lhs != null && lhs.length != 0){
			try{
				// Uses only the first returned value; if it is missing or unparsable, the cycle
				// ends with no measures.
				totalMem = Double.parseDouble(rhs[0]);
			}
			catch(Exception e){
				totalMem = -5.0;
			}
		}

        	if(totalMem == -5.0){
                	return;
		}

		Hashtable cpuInfoHash = new Hashtable();
		res = runSnmpCmdForOid(cpuOid);
		if(!res || lhs == null || lhs.length == 0){
			return;
		}
		for(int i=0; i < lhs.length;i++){
			cpuInfoHash.put(lhs[i], rhs[i]);
		}

		res = runSnmpCmdForOid(memOid);
		Hashtable memInfoHash = new Hashtable();
		if(!res || lhs == null || lhs.length == 0){
			return;
		}
		for(int i=0; i < lhs.length;i++ ){
			memInfoHash.put(lhs[i], rhs[i]);
		}

		//Find the number of CPU's available on the host
		double numOfCpu = 1.0;
		res = runSnmpCmdForOid (totalProcOID);
		if((res) && ( lhs != null ) && (lhs.length != 0)){
			// There is one hrProcessorLoad row per processor; with none returned, the CPU count
			// stays 1.
			numOfCpu = lhs.length;
		}

		double totalCpuForAllProcess = -5.0;
		double prevPidCpuVal = 0.0;
		double currentPidCpuVal = 0.0;
		long currentTestTime = System.currentTimeMillis();	
		double timeDelta = 1;
		// Elapsed milliseconds divided by 10 gives hundredths of a second, the unit of the CPU
		// counters, so the ratio below is a fraction of elapsed time.
		timeDelta = (currentTestTime - lastTestTime)/10.0;
		lastTestTime = currentTestTime;

		// All patterns compare against the same previous counters, because pidToCpuMap is replaced
		// only after this loop. An early return above leaves both the map and lastTestTime
		// unchanged, so the next interval spans the failed cycle.
		for(int i=0; i < patterns.length; i++){
			// Per-pattern totals are reset each cycle; a process matching several patterns counts
			// toward each of them.
			countProcesses[i] = 0;
			cpuUtil[i] = 0.0;
			memUtil[i] = 0.0;
			memSize[i] = 0.0;

			//Find the list of Process with the patterns specified
			ArrayList matchedPid = new ArrayList();
			ArrayList matchedCommand = new ArrayList();
			for(int j=0;j<pidArr.length;j++){
				if(  isPatternMatch( pidProcessArr[j], patterns[i]))  
					{
						countProcesses[i]++;
						matchedPid.add(pidArr[j]);
						matchedCommand.add (pidProcessArr[j]);
					}
        	        }

			//measure the CPU usage of all these proess
			boolean found = false;
			totalCpuForAllProcess = 0.0;

			ArrayList currMatchedCpuInfo = new ArrayList();
			for(int k=0;k < matchedPid.size(); k++){
				String processId = (String)matchedPid.get(k);
                        	String processName = (String)matchedCommand.get(k);
				String cpu = (String)cpuInfoHash.get(processId);

				if(cpu == null){
					continue;
				}
				
				String prevCpu = (String)pidToCpuMap.get(processId);
				// Processes absent last cycle, such as new ones, have no baseline and are skipped;
				// a counter that went down, as when an index is reused, is skipped too.
				if(prevCpu == null){
					continue;
				}
				prevPidCpuVal = Double.parseDouble(prevCpu);

				currentPidCpuVal = Double.parseDouble(cpu);
				double cpuDelta = currentPidCpuVal - prevPidCpuVal;
				if(cpuDelta < 0.0){
				     continue;
				}
				// Example: 60 s elapsed gives a timeDelta of 6000. A process using 3000 hundredths
				// on 2 processors gives a cpuInfo of 1500, and 100 * 1500 / 6000 = 25 percent.
				double cpuInfo = cpuDelta/numOfCpu;				
				currMatchedCpuInfo.add(processName+';'+processId+';'+(100*cpuInfo)/timeDelta);
				found = true;				
				totalCpuForAllProcess = totalCpuForAllProcess + cpuInfo;			
			}
			cpuDetails.put(names[i],currMatchedCpuInfo);
			//cpuUtil for that pattern
			if(found == false){
				cpuUtil[i] = -5.0;
			}
			else{
				// The pattern's figure sums the per-process shares, e.g. two processes at 25 and
				// 10 percent give 35.
				cpuUtil[i] = (100.0*totalCpuForAllProcess)/timeDelta;
			}

			// Now calculate the memory portion
			memUtil[i] = -5.0;
			found = false;
			double actualMem = 0.0;
			ArrayList currMatchedMemInfo = new ArrayList();
                	for(int k=0;k < matchedPid.size(); k++){
				String processId = (String)matchedPid.get(k);
                        	String processName = (String)matchedCommand.get(k);
				String mem = (String)memInfoHash.get(processId);
				if(mem == null){
					continue;
				}

				// This local memSize hides the field array of the same name inside the loop; the
				// field is written after the loop.
				double memSize = Double.parseDouble(mem);
				currMatchedMemInfo.add(processName+';'+processId+';'+(memSize/1024.0));
				found = true;
				actualMem = actualMem + memSize;	
			}
			memDetails.put(names[i],currMatchedMemInfo);
			if(totalMem < 0.0){
				totalMem = -5.0;
			}
			if(found == false || (actualMem < 0.0)){
				memUtil[i] = -5.0;
				memSize[i] = -5.0;
			}
			else{
				// Both counters are in kilobytes, so dividing by 1024 gives megabytes, and the
				// ratio to totalMem gives a percentage; for example, 524288 KB of 8388608 KB is
				// 512 MB and 6.25 percent.
				memSize[i] = (actualMem/1024.0);
				memUtil[i] = (100.0*actualMem)/totalMem;
				
			}

			// A zero or negative percentage is reported as -5.0.
			if( memUtil[i] <= 0.0 ){
				memUtil[i] = -5.0;
			}
		}	

		//update the cpu info
		pidToCpuMap = cpuInfoHash;	

		// report the measures for each pattern
		for (int j=0; j<patterns.length; j++){
			ArrayList meas = new ArrayList();
			meas.add(new Double(countProcesses[j]));
			meas.add(new Double(cpuUtil[j]));
			meas.add(new Double(memUtil[j]));
			meas.add(new Double(memSize[j]));
			// Adds four values per pattern in the order count, CPU percent, memory percent,
			// megabytes, matching numMeasures.
			addNewMeasure(names[j],meas);
		}
	}
}
