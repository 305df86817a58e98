/*
 * Gathers host memory measures for a Hyper-V server from the Windows "Memory" performance
 * counters, either in-process or on a remote target through perfmon and remote script runs.
 * computeMeasures reads five counters, derives used, usable and cached memory in MB and a usage
 * percentage against total physical memory from FindMemory, and reports eight measures. Before it
 * builds per-VM rows, it calls getMemoryDeatils, which fills vmMemoryMapHash from the
 * dynamic-memory script and the "Hyper-V Dynamic Memory VM" counter. Per-VM rows (name, MB,
 * percent of physical memory) are sorted into ddList for HvOSMemoryTest_DD. The run counters
 * checkCt, checkCtDynMem and checkCt1 carry state across runs and pace script copies and reserve
 * reads.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgSorter;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HvOSMemoryTest extends GenericTest {
	/**
	 * Counter values come back in the order of this array, so the indexes 0 to 4 used in
	 * computeMeasures depend on it.
	 */
	private static final String object = "Memory";
	private static final String counters[] = {
		"Available MBytes",//In Megabytes
		"Modified Page List Bytes",//In bytes
		"Standby Cache Core Bytes",
		"Standby Cache Normal Priority Bytes",
		"Standby Cache Reserve Bytes"
	};

	/**
	 * Created lazily and set back to null by stopTest, so the next run builds a new reader.
	 */
	private EgJNIUtil egPerfUtil = null;
	/**
	 * Holds rows of VM name, memory in MB and percent of physical memory, sorted by getShowLists.
	 * It is replaced on each run and read by HvOSMemoryTest_DD.
	 */
	public ArrayList ddList = new ArrayList();
	/**
	 * Holds the last value parsed from a MemoryReserve= line. It is kept between runs and
	 * refreshed only on runs where checkCt1 is 0.
	 */
	public double memoryReserve = 0.0;
	/**
	 * Stays -5 until FindMemory answers. It is also the divisor for per-VM percentages, so
	 * computeMeasures sets it before any per-VM row is built.
	 */
	private double tot_phy_mem = -5;

	/**
	 * Shared by getMemory and getReservedMem, so one counter paces both remote script checks and
	 * each call advances it.
	 */
	private int checkCt = 0;
	// Paces the remote script check in getMemoryFromScript.
	private int checkCtDynMem = 0;
	private static int maxCheckCt = 24;// check script exists every 24 runs

	/**
	 * getReservedMem runs when this is 0, which is on the first run and then every maxCheckCt1
	 * runs.
	 */
	private int checkCt1 = 0;
	private static int maxCheckCt1 = 6;// check every 6 runs
	/**
	 * Maps VM names, with parentheses turned into square brackets, to current memory.
	 * getMemoryDeatils fills it, and the per-VM row builders read it.
	 */
	private Hashtable vmMemoryMapHash = new Hashtable();

	EgUtilities egUtil=null;
	XCmdGeneric xcmdG = null;

	public HvOSMemoryTest(String[] params){
		super(params);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
	}

	/**
	 * Drops per-VM state so that VMs from earlier runs are not reported again.
	 */
	public void freeTest(){
		ddList = new ArrayList();
		vmMemoryMapHash = new Hashtable();
	}

	/**
	 * Runs one measurement cycle. -5 marks a value that could not be read, and each derived
	 * measure keeps -5 when the inputs it needs are missing.
	 */
	public void computeMeasures(Hashtable counterTable){
		double[] counterVals = null;

		double avl_mem = -5;
		double usable_mem = -5;
		double chaced_mem = -5;
		double modifed_mem = -5;
		double usage_mem = -5;
		double weightage = -5;
		double tot_cached_mem = -5;

		ddList = new ArrayList();

		// Agentless mode reads counters only when isPerfmon is set. Otherwise counterVals stays
		// null and the test stops just below.
		if(!meAgentless){
			if(egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
			counterVals = egPerfUtil.getCounterValue(object, counters);
			tot_phy_mem = getTotalPhyMem(false);
		}else if(isPerfmon){
			checkNbt();
			if(nbtName == null){
				System.out.println("Failed to get NbtName for "+targetHost);
				stopTest();
				return;
			}
			if(egPerfUtil==null){
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			//Remote Call
			counterVals = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");
			tot_phy_mem = getTotalPhyMem(true);
		}

		if(counterVals == null){
			stopTest();
			return;
		}

		// With fewer than five values all host measures stay -5, but the per-VM rows are still
		// built.
		if(counterVals.length >=5){
			avl_mem = counterVals[0];

			modifed_mem = counterVals[1];
			// Converts bytes to MB to match Available MBytes, e.g. 524288000 / 1048576 = 500 MB. A
			// negative failed read is left as it is.
			if(modifed_mem >=0){
				modifed_mem = counterVals[1]/ (1024*1024);
			}

			double Standby_Cache_Core = counterVals[2];
			double Standby_Cache_Normal_Priority = counterVals[3];
			double Standby_Cache_Reserve = counterVals[4];

			// Sums only the non-negative standby cache counters. Because the sum starts at 0,
			// chaced_mem ends up at least 0 MB even when all three reads fail.
			double chachedValue = 0;

			if(Standby_Cache_Core >=0)
				chachedValue += Standby_Cache_Core;

			if(Standby_Cache_Normal_Priority >=0)
				chachedValue += Standby_Cache_Normal_Priority;

			if(Standby_Cache_Reserve >=0)
				chachedValue += Standby_Cache_Reserve;


			if(chachedValue >= 0){
				chachedValue = chachedValue /(1024*1024);//convert to MB
				chaced_mem = chachedValue;
			}
			
			// Refreshes memoryReserve on the first run and then once every six runs.
			if(checkCt1 == 0)
			{
				getReservedMem();				
			}
			checkCt1++;
			if(checkCt1 >= maxCheckCt1)
				checkCt1 = 0;

			//total usage mem
			if(tot_phy_mem >= 0){
				if(avl_mem >= 0 && modifed_mem >= 0){
					usage_mem = tot_phy_mem - (avl_mem + modifed_mem);
				}else if(avl_mem >= 0){
					usage_mem = tot_phy_mem - avl_mem;
				}else if(modifed_mem >= 0){
					usage_mem = tot_phy_mem - modifed_mem;
				}
			}

			//total usable mem
			if(avl_mem >= 0 && chaced_mem >= 0){
				usable_mem = avl_mem - chaced_mem;
				
				if(usable_mem < 0)
					usable_mem = 0;
			}

			// total cached memory
			if(chaced_mem >=0  &&  modifed_mem >=0){
				tot_cached_mem = chaced_mem + modifed_mem;
			}else if(chaced_mem >=0){
				tot_cached_mem = chaced_mem;
			}else if(modifed_mem >=0){
				tot_cached_mem = chaced_mem;
			}

			// memory usage percentage
			if(tot_phy_mem > 0)
				weightage = (usage_mem * 100) / tot_phy_mem ;
	
			if(weightage > 100)
				weightage = 100;
		}

		//Getting VM memory details using vbs here..........
		getMemoryDeatils();

		ArrayList memList = null;
		// Takes the per-VM table kept by HvGuestTest for this reportingName. When that table is
		// missing or empty, the rows come from the HyperV_memory.vbs script instead.
		Hashtable vmMemHash = (Hashtable)HvGuestTest.vmMemoryHash.get(reportingName);
		if(vmMemHash == null || vmMemHash.size() == 0){
			memList = getMemory();
			if(memList == null)
				memList = new ArrayList();
		}else{
			memList = new ArrayList();

			Enumeration vmEnum = vmMemHash.keys();
			while(vmEnum.hasMoreElements()){
				String vmName = (String)vmEnum.nextElement();
				ArrayList vmValList = (ArrayList)vmMemHash.get(vmName);

				// Skips entries that carry fewer than two values.
				if(vmValList == null || vmValList.size() < 2)
					continue;
				
				double vmMemory = -5;
				double percentUsage = -5;

				try{
					// Swaps parentheses for square brackets so the name matches the keys of
					// vmMemoryMapHash, e.g. "web(1)" becomes "web[1]". The row still shows the
					// unchanged name.
					String instanceName = vmName;
					if(instanceName.indexOf("(") > -1)
						instanceName = instanceName.replace('(', '[');
					if(instanceName.indexOf(")") > -1)
						instanceName = instanceName.replace(')', ']');

					if(vmMemoryMapHash.get(instanceName)!= null )
						vmMemory = ((Double)vmMemoryMapHash.get(instanceName)).doubleValue();

					// Gives the percent of total physical memory, e.g. 2048 MB of 16384 is 12.5.
					// Zero memory gives 0, and unknown memory leaves -5.
					if(vmMemory > 0)
						percentUsage = (vmMemory/tot_phy_mem) * 100;
					else if(vmMemory == 0)
						percentUsage = 0;
				}catch(Exception e){
					System.out.println("HvOSMemoryTest Parsing VmInfo ==> "+e);
				}

				ArrayList tempList = new ArrayList();
				// Leaves out VMs whose memory is unknown (-5).
				if(vmMemory < 0)
					continue;

				tempList.add(vmName);
				tempList.add(new Double(vmMemory));
				tempList.add(new Double(percentUsage));
				memList.add(tempList);
			}
		}

		// Sorts the rows in descending order through getShowLists, with sortOn 2 and Double
		// comparison.
		ddList = getShowLists(memList, 2);
		// Adds measures in this fixed order: total, used, usable, percent used, available,
		// modified, standby cache, total cached. All are in MB except the percent.
		ArrayList measList = new ArrayList();
		measList.add(new Double(tot_phy_mem));
		measList.add(new Double(usage_mem));
		measList.add(new Double(usable_mem));
		measList.add(new Double(weightage));
		measList.add(new Double(avl_mem));
		measList.add(new Double(modifed_mem));
		measList.add(new Double(chaced_mem));
		measList.add(new Double(tot_cached_mem));

		addNewMeasure(measList); 
	}

	/**
	 * Releases the counter reader. The failure paths in this class call it before they return.
	 */
	public void stopTest(){
		if(egPerfUtil != null){
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	/**
	 * Passes nbtName for remote targets and "localhost" otherwise, and returns whatever FindMemory
	 * reports.
	 */
	public double getTotalPhyMem(boolean isRemote){
		FindMemory findMemory = new FindMemory();
		double totMem = -5;
		if(isRemote)
			totMem = findMemory.execute(isRemote,nbtName);
		else 
			totMem = findMemory.execute(isRemote,"localhost");
		
		return totMem;
	}

	/**
	 * Returns null or empty input unchanged. A null result from the sorter becomes an empty list.
	 */
	private ArrayList getShowLists(ArrayList originalList, int sortOn){
		if(originalList == null || originalList.size() == 0){
			return originalList;
		}

		EgSorter sorter = new EgSorter(originalList, 3);
		String sortObjType = "";
		if(sortOn==2)
			sortObjType = "Double";

		ArrayList showLists = (ArrayList)sorter.sort(sortOn, sortObjType, "desc");
		if(showLists == null)
			showLists = new ArrayList();

		return showLists;
	}

	/**
	 * Turns the "Hyperv_Memory:" lines of HyperV_memory.vbs into rows of name, MB and percent. The
	 * memory figure comes from vmMemoryMapHash, and the script supplies only the VM names.
	 */
	public ArrayList getMemory(){
		String Command = null;
		ArrayList origOpdList = null;

		ArrayList memList = new ArrayList();

		if(!meAgentless){
			Command = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/HyperV_memory.vbs";
			origOpdList = methodForCmdExec(Command);
		}
		else {
			XCmdGeneric xcmdG = null;
			xcmdG = new XCmdGeneric(targetHost);

			String scriptName = EgInstallInfo.getInstallDir();
			scriptName = scriptName+"/lib/HyperV_memory.vbs";

			boolean scriptExists = false;
			// Checks for the script on the target, and copies it there when it is absent, only on
			// runs where checkCt is 0.
			if(checkCt == 0){
				scriptExists = xcmdG.checkForExeOnRemote("HyperV_memory.vbs");
				if(!scriptExists){
					xcmdG.copyExeToRemote(scriptName,true);
				}
			}

			checkCt++;
			if(checkCt >= maxCheckCt)
				checkCt = 0;

			String expectedRemoteCmd = "cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory()+"HyperV_memory.vbs //Nologo";

			origOpdList = xcmdG.executeRemoteCommand(expectedRemoteCmd);
			// A result is used only when it has exactly two elements, with the output lines first.
			// Any other shape resets checkCt, so the next run checks the script again.
			if(origOpdList == null || origOpdList.size()!=2){
				checkCt = 0;
			}else{
				origOpdList = (ArrayList) origOpdList.get(0);
			}
		}

		if(origOpdList == null)
			origOpdList = new ArrayList();

		int oLen = origOpdList.size();
		for(int i = 0; i < oLen; i++){
			String oLine = ((String)origOpdList.get(i)).trim();
			if(oLine.startsWith("Hyperv_Memory:")){
				String str = replace(oLine, "Hyperv_Memory:", "");

				// A line needs at least four '#'-separated fields. With fewer, nextToken throws
				// out of this method.
				StringTokenizer st = new StringTokenizer(str, "#");
				String VMNAme = st.nextToken().trim();
				// the remaining three fields are not used
				st.nextToken().trim();
				st.nextToken().trim();
				st.nextToken().trim();

				double memory_per = -5;
				double memory_usage = -5;

				String instanceName = VMNAme;
				if(instanceName.indexOf("(") > -1)
					instanceName = instanceName.replace('(', '[');
				if(instanceName.indexOf(")") > -1)
					instanceName = instanceName.replace(')', ']');

				try{
					if(vmMemoryMapHash.get(instanceName)!= null )
						memory_usage = ((Double)vmMemoryMapHash.get(instanceName)).doubleValue();

					if(memory_usage > 0)
						memory_per = (memory_usage/tot_phy_mem) * 100;
					else if(memory_usage == 0)
						memory_per = 0;
				}catch(Exception e){
					System.out.println("HvOSMemoryTest Parsing VmInfo ==> "+e);
				}

				ArrayList tempList = new ArrayList();
				if(memory_usage < 0)
					continue;
				tempList.add(VMNAme);
				tempList.add(new Double(memory_usage));
				tempList.add(new Double(memory_per));
				memList.add(tempList);
			}
		}

		return memList;
	}

	/**
	 * The utility's result holds the output lines as its first element. A result with fewer than
	 * two elements, or empty output, gives null, which callers treat as no data.
	 */
	public ArrayList methodForCmdExec(String cmd){
		ArrayList retList =  EgUtilities.createInstance().getExecOutputLines(cmd);
		if(retList==null || retList.size() < 2){
			System.out.println(cmd+"command failed to execute");
			return null;
		}
		ArrayList memoryList = (ArrayList)retList.get(0);
		if(memoryList==null || memoryList.size() <=0)
		{
			System.out.println("The command  " +cmd  +" is not in expected format");
			return null;
		}
		return memoryList;
	}


	/**
	 * Replaces every literal occurrence without regex. For example, ("a#b#c", "#", "-") appends
	 * "a-", then "b-", then the leftover "c", giving "a-b-c".
	 */
	protected String replace(String origString, String toReplace,String replaceWith){
		StringBuffer sb = new StringBuffer();
		String searchStr = origString;

		while(searchStr.indexOf(toReplace)> -1){
			int index = searchStr.indexOf(toReplace);

			String firstStr = searchStr.substring(0, index);
			sb.append(firstStr + replaceWith);
			searchStr = searchStr.substring(index + toReplace.length(), searchStr.length());
		}

		if(searchStr.length() > 0)
			sb.append(searchStr);

		return sb.toString();
	}

	/**
	 * Reads MemoryReserve from HvHostMemoryReserve.vbs. In agentless mode without perfmon,
	 * origOpdList stays null and nothing changes. A parse error sets memoryReserve to 0.0, and an
	 * empty value keeps the old one.
	 */
	private void getReservedMem(){
		String Command = "";
		ArrayList origOpdList = null;

		if(!meAgentless){
			egUtil = EgUtilities.createInstance();
			Command = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/HvHostMemoryReserve.vbs //NoLogo";			
			origOpdList = egUtil.getExecOutputLines(Command);			
		}else if(isPerfmon){
			xcmdG = new XCmdGeneric(targetHost);
			String scriptPath = EgInstallInfo.getInstallDir();
			scriptPath += "/lib/HvHostMemoryReserve.vbs";

			boolean scriptExists = false;
			if(checkCt == 0){
				scriptExists = xcmdG.checkForExeOnRemote("HvHostMemoryReserve.vbs");
				if(!scriptExists){
					xcmdG.copyExeToRemote(scriptPath,true);
				}
			}			
			checkCt++;
			if(checkCt >= maxCheckCt)
				checkCt = 0;			

			String expectedRemoteCmd = "cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory()+"HvHostMemoryReserve.vbs //NoLogo";
			origOpdList = xcmdG.executeRemoteCommand(expectedRemoteCmd);
		}

		if(origOpdList == null || origOpdList.size() < 2)
			return;
		
		String oLine = "";
		ArrayList opList =  (ArrayList) origOpdList.get(0);
		if(opList == null || opList.size() == 0)
			return;

		int sz = opList.size();
		for(int i = 0; i < sz; i++){
			oLine = (String)opList.get(i);
			if(oLine == null)
				continue;

			oLine = oLine.trim();
			// Only the first MemoryReserve= line counts, because both outcomes break out of the
			// loop.
			if(oLine.startsWith("MemoryReserve=")){
				int idx = oLine.indexOf("=");
				if(idx > -1){
					String val = oLine.substring(idx+1).trim();
					try{
						if(val.length() > 0)
							memoryReserve = EgLangInfo.getDoubleValue(val);
						break;
					}catch(Exception e){
						memoryReserve = 0.0;
						break;
					}
				}
			}
		}
	}

	// Reads the dynamic memory settings of each VM from a script.
	private Hashtable getMemoryFromScript(){
		// Maps each bracket-normalized VM name to [dynamic flag 1 or 0, startup MB, min MB, max,
		// density].
		Hashtable diskIOHash = new Hashtable();

		String Command = null;
		ArrayList opList = null;
		if(!meAgentless){
			Command = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/HvDynamicMemVM.vbs";
			opList = methodForCmdExec(Command);

		}else {
			checkNbt();
			XCmdGeneric xcmdG = null;
			xcmdG = new XCmdGeneric(targetHost);

			String scriptName = EgInstallInfo.getInstallDir();
			scriptName = scriptName+"/lib/HvDynamicMemVM.vbs";

			boolean scriptExists = false;
			if(checkCtDynMem == 0){
				scriptExists = xcmdG.checkForExeOnRemote("HvDynamicMemVM.vbs");
				if(!scriptExists){
					xcmdG.copyExeToRemote(scriptName,true);
				}
			}

			checkCtDynMem++;
			if(checkCtDynMem >= maxCheckCt)
				checkCtDynMem = 0;

			String expectedRemoteCmd = "cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory()+"HvDynamicMemVM.vbs //Nologo";
			opList = xcmdG.executeRemoteCommand(expectedRemoteCmd);

			// Uses the same two-element result check as getMemory, but resets its own pacing
			// counter.
			if(opList == null || opList.size()!=2){
				checkCtDynMem = 0;
			}else{
				opList = (ArrayList) opList.get(0);
			}
		}

		if(opList == null || opList.size() == 0)
			return diskIOHash;

		int opListSize = opList.size();
		for(int i = 0; i < opListSize; i++){
			String oline = (String)opList.get(i);

			if(oline == null || oline.trim().length() == 0)
				continue;

			oline = oline.trim();

			// Fields are ':'-separated, and lines with fewer than six fields are skipped.
			StringTokenizer st = new StringTokenizer(oline, ":");
			if(st.countTokens() >= 6){
				String instanceName = st.nextToken();
				String enableDynamicStr = st.nextToken();
				String StartUpStr = st.nextToken();
				String MinStr = st.nextToken();
				String MaxStr = st.nextToken();
				String DenseityStr = st.nextToken();

				if(instanceName.indexOf("(") > -1)
					instanceName = instanceName.replace('(', '[');
				if(instanceName.indexOf(")") > -1)
					instanceName = instanceName.replace(')', ']');

				double enableDynamic = 0.0;
				double StartUp = 0.0;
				double Min = -5;
				double Max = -5;
				double Denseity = 0.0;

				// only "True" enables dynamic memory
				if(enableDynamicStr != null){
					enableDynamicStr = enableDynamicStr.trim();
					if(enableDynamicStr.equalsIgnoreCase("True"))
						enableDynamic = 1.0;
					else
						enableDynamic = 0.0;
				}

				if(StartUpStr != null){
					StartUpStr = StartUpStr.trim();
					String currStartUpStr = StartUpStr;

					// Parses only a value that contains a space, taking the number before it, e.g.
					// "2 GB" gives 2, scaled to 2048 MB, and "512 MB" gives 512. A value without a
					// space stays 0.0.
					if(StartUpStr.indexOf(" ") > -1){
						StartUpStr = StartUpStr.substring(0,StartUpStr.indexOf(" "));
						StartUpStr = StartUpStr.trim();
						try {
							StartUp = Double.parseDouble(StartUpStr);
						}catch(Exception e){

						}
					}

					if(currStartUpStr.indexOf("GB") > -1){
						if(StartUp > 0)
							StartUp = StartUp * 1024;
					}
				}

				if(MinStr != null){
					MinStr = MinStr.trim();
					// "-" leaves Min at -5. Other values are parsed and scaled like the startup
					// value.
					if(!MinStr.equalsIgnoreCase("-")){
						String currMinStr = MinStr;

						if(MinStr.indexOf(" ") > -1){
							MinStr = MinStr.substring(0,MinStr.indexOf(" "));
							MinStr = MinStr.trim();
							try {
								Min = Double.parseDouble(MinStr);
							}catch(Exception e){

							}
						}

						if(currMinStr.indexOf("GB") > -1){
							if(Min > 0)
								Min = Min * 1024;
						}
					}
				}

				if(MaxStr != null){
					MaxStr = MaxStr.trim();
					// Max is parsed as a bare number, so a value with a unit fails and stays -5.
					if(!MaxStr.equalsIgnoreCase("-")){
						try {
							Max = Double.parseDouble(MaxStr);
						}catch(Exception e){

						}
					}
				}

				if(DenseityStr != null){
					DenseityStr = DenseityStr.trim();
					try {
						Denseity = Double.parseDouble(DenseityStr);
					}catch(Exception e){

					}
				}

				ArrayList valList = new ArrayList();
				valList.add(new Double(enableDynamic));
				valList.add(new Double(StartUp));
				valList.add(new Double(Min));
				valList.add(new Double(Max));
				valList.add(new Double(Denseity));

				diskIOHash.put(instanceName, valList);
			}
		}

		return diskIOHash;
	}

	/**
	 * Stores, for each counter instance that the script also lists, either the counter value or
	 * the startup memory. Instances the script lacks, or whose flag is not 0 or 1, are not stored.
	 * Exceptions go to the error log rather than to computeMeasures.
	 */
	private void getMemoryDeatils(){
		try{
			Hashtable VMMemDetailsHashTable = getMemoryFromScript();
			if(VMMemDetailsHashTable == null)
				VMMemDetailsHashTable = new Hashtable();

			String objecName = "Hyper-V Dynamic Memory VM";
			String counterName[] = new String[]{
				"Physical Memory"
			};

			double[][] counterValus = null;
			String[] instanceNames = null;

			if(!meAgentless)
			{
				if(egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();

				instanceNames = EgJNIUtil.discoverInstances(objecName);

				if (instanceNames == null || instanceNames.length == 0)
				{
					System.out.println("[HvOSMemoryTest] instances is NULL or size is zero");
					stopTest();
					return;
				}

				counterValus = egPerfUtil.getCounterValue(objecName,instanceNames, counterName);
			}else if(isPerfmon){
				checkNbt();

				if(nbtName == null || nbtName.length() == 0)
				{
					System.out.println("[HvOSMemoryTest] Failed to get NbtName for : "+targetHost);
					stopTest();
					return;
				}

				if(egPerfUtil == null){
                                        EgJNIUtil.isHostAvailable(nbtName);
                                        egPerfUtil = new EgJNIUtil();
				}

				instanceNames = EgJNIUtil.discoverPdhInstancesWithTotal(objecName,targetHost);
				
				if (instanceNames == null || instanceNames.length == 0)
				{
					System.out.println("[HvOSMemoryTest] instances is NULL or size is zero");
					stopTest();
					return;
				}
				counterValus = egPerfUtil.getCounterValue(objecName,instanceNames,counterName,targetHost,"perfmon");
			}

			if(counterValus == null || counterValus.length==0){
				System.out.println("[HvOSMemoryTest] counterValues is NULL");
				stopTest();
				return;
			}

			// counterValus has one row per entry of instanceNames, in the same order, with the
			// single counter in column 0.
			int instLength = instanceNames.length;
			for(int k=0;k < instLength;k++){
				String instName = instanceNames[k].trim();
				double phyMem = counterValus[k][0];

				if(instName == null)
					continue;

				double enableDynamic = 0.0;
				double StartUp = -5;

				// Looks up the instance name as it stands, so it must equal the script's
				// bracket-normalized name.
				ArrayList VMDetailsList = (ArrayList) VMMemDetailsHashTable.get(instName);
				if(VMDetailsList == null || VMDetailsList.size()<2)
					continue;

				enableDynamic = ((Double)VMDetailsList.get(0)).doubleValue();
				StartUp = ((Double)VMDetailsList.get(1)).doubleValue();

				double currMem = -5;

				// dynamic memory VMs report the counter value, others their startup memory
				if(enableDynamic ==1 )
					currMem = phyMem;
				else if(enableDynamic ==0 )
					currMem = StartUp;
				else
					continue;

				// Entries are only added here and last until freeTest replaces the table.
				vmMemoryMapHash.put(instName,new Double(currMem));				
			}
		}catch(Exception e){
			String error_trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity, error_trace);
		}
	}
}
