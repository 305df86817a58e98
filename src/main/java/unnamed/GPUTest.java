/*
 * Runs a GPU query command and reports each returned instance's list of numeric measures. The
 * command runs either locally or, for agentless runs with isPerfmon set, through a helper built
 * from the host's NetBIOS name. Instances are then grouped by the first colon-separated part of
 * their name, and one Summary descriptor per group is added, holding sums or averages over the
 * group. The three hashtables are rebuilt on each computeMeasures call and by freeTest. A run that
 * gets no data clears isReporting, and after that each call returns at once; -5 fills every
 * position the code has no value for.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class GPUTest extends GenericTest {
	private boolean isDebugOn = false;
	private String nvidiaPath = "";
	/**
	 * Default short-name folder, used when the Nvidia_path parameter is none; cmd is appended to
	 * the resolved folder to form the command.
	 */
	String path = "C:/Progra~1/NVIDIA~1/NVSMI/";
	String cmd = "nvidia-smi.exe -q";
	/**
	 * Set false only when the helper returns no data, and nothing sets it back, so reporting stays
	 * off for the life of the object.
	 */
	private boolean isReporting = true;

	private Hashtable summaryDescrHash =  new Hashtable();
	private Hashtable summaryHash =  new Hashtable();
	
	/**
	 * Maps each Summary descriptor to the number of instance lists summed into it; that number is
	 * the divisor for the averaged measures.
	 */
	private Hashtable countHash =  new Hashtable();	

	public GPUTest(String[] args) {
		super(args);		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		String nPath = getValueForParam("Nvidia_path");

		if (isDebugOn)
			System.out.println("[" + entity + "] nPath =>" + nPath);

		// When the parameter is missing or empty, nvidiaPath stays empty, and computeMeasures
		// returns early because new File("") does not exist.
		if (nPath != null && nPath.length() > 0) {
			nPath=nPath.trim();
			if(nPath.equalsIgnoreCase("none")) {
				String nvidiaSmiPath = path + "nvidia-smi.exe";
				// The executable is checked only on local runs; agentless runs use the default
				// folder as given. A missing executable leaves the path empty, which makes
				// computeMeasures return early.
				if(!meAgentless) {				
					File fle = new File(nvidiaSmiPath);
					if(fle.exists()) {
						nvidiaPath = path;
					} else {
						System.err.println("[" + entity + "] nvidia command is not in path " + path + ". Please make sure nvidia path in test configuration");
						nvidiaPath = "";			
					}
				} else {
					nvidiaPath = path;
				}
			}else {
				nvidiaPath = getFormattedPath(nPath);
			}
		}
		String debugval = getValueForParam("isDebug");
		if ((debugval != null && debugval.trim().length() > 0 && (debugval
				.trim().equalsIgnoreCase("true") || debugval.trim()
				.equalsIgnoreCase("yes")))) {
			isDebugOn = true;
		} else {
			isDebugOn = false;
		}
	}
	@Override
	public void freeTest() {
		// Removes this test's entry, keyed by reportingName, from the helper's static map, then
		// drops all per-run tables.
		if (GPUTestHelper.computeProcess_DD != null
				&& GPUTestHelper.computeProcess_DD.containsKey(reportingName)) {
			GPUTestHelper.computeProcess_DD.remove(reportingName);
		}
		summaryHash =  new Hashtable();
		summaryDescrHash =  new Hashtable();
		countHash =  new Hashtable();
	}
	/**
	 * Turns a folder path into short-name form by cutting each part longer than six characters.
	 * For C:\Program Files\NVIDIA Corporation\NVSMI, a slash is added, backslashes become slashes,
	 * and the parts give C:/Progra~1/NVIDIA~1/NVSMI/. Every long part gets ~2 when the path
	 * contains Program Files (x86), ~1 when it contains only Program Files, and no suffix
	 * otherwise. Empty parts from doubled slashes are dropped. On an exception, the partly built
	 * result is returned.
	 */
	private String getFormattedPath(String path) {
		String sPath = "";
		try {
			path = path.trim();
			if (!path.endsWith("/")) {
				path = path.concat("/");
			}
			path = path.replace('\\', '/');
			StringTokenizer strToken = new StringTokenizer(path, "/");
			while (strToken.hasMoreTokens()) {
				String tok = strToken.nextToken();
				if (tok.length() > 6) {
					tok = tok.substring(0, 6);
					if (path.indexOf("Program Files (x86)") > -1) {
						tok = tok + "~2";
					} else if (path.indexOf("Program Files") > -1) {
						tok = tok + "~1";
					}
				}
				sPath = sPath + tok + "/";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sPath;
	}
	 @Override
	 public void computeMeasures(Hashtable dummy) {
		 summaryHash =  new Hashtable();
		 summaryDescrHash =  new Hashtable();
		 countHash =  new Hashtable();
		 try {			
				if(!isReporting)
					return;
				String commandStr = nvidiaPath + cmd;
				File fle = new File(nvidiaPath);
				if(fle != null && !fle.exists()){
					System.out.println("[GPUTest] nvidiaPath " + nvidiaPath + " is not exists!. So return!");
					return ;	
				}
				GPUTestHelper hlpr = null;
				// Local agents run the command through the helper directly. Agentless runs need
				// isPerfmon and a NetBIOS name, and a null nbtName after checkNbt ends the run.
				if(!meAgentless) {
					hlpr = new GPUTestHelper(meAgentless,commandStr,reportingName);
				}else if (isPerfmon) {
					checkNbt();
					if(nbtName == null) {
						System.out.println("Failed to get the NETBios name for  "+targetHost);
						return;
					}
					XCmdGeneric xCmdGen=new XCmdGeneric(nbtName);
					hlpr = new GPUTestHelper(isPerfmon,commandStr,reportingName,xCmdGen);
				}
				Hashtable tableHash = hlpr.getMeasuresFromNvidiaCommand();
				
				if(isDebugOn)
					System.out.println("[" + entity + "] nvidia output from helper tableHash ->" + tableHash);

				// A null or empty result turns off isReporting, so each later call returns at the
				// check above.
				if(tableHash == null || tableHash.size() == 0) {
					isReporting = false;
					return ;
				}				
				Enumeration e = tableHash.keys();
				
				while(e.hasMoreElements()) {
					String instance = (String)e.nextElement();
					if(instance == null || instance.trim().length() == 0)
						continue;

					instance = instance.trim();
					
					ArrayList mList = (ArrayList)tableHash.get(instance);
					if(mList == null || mList.size() == 0)
						continue;

					// With 25 measures, the list is cut or padded to exactly 25: a 22-value list
					// gets -5 at indexes 22 to 24, and a 30-value list keeps only its first 25.
					if(measureCount == 25) {
						ArrayList measureList = new ArrayList();
						int len = mList.size();
						for(int k = 0; k < 25;k++) {
							if( k < len) {
								measureList.add(mList.get(k));
							} else {
								measureList.add(new Double(-5));
							}
						}

						if(isDebugOn)
							System.out.println("[" + entity + "] info :" + instance + " and the measure list ->" + measureList + "  size ->" + measureList.size());

						summaryHash.put(instance,measureList);
						addNewMeasure(instance,measureList);

					}else if(measureCount >= 30) {
						if(mList.size() >=30){
							if(isDebugOn)
								System.out.println("[" + entity + "] info :" + instance + " and the measure list ->" + mList + "  size ->" + mList.size());

							summaryHash.put(instance,mList);
							addNewMeasure(instance,mList);
						}
					}else {

						// Any other measure count takes the list as returned, whatever its length.
						if(isDebugOn)
							System.out.println("[" + entity + "] info :" + instance + " and the measure list ->" + mList + "  size ->" + mList.size());

						summaryHash.put(instance,mList);
						addNewMeasure(instance,mList);
					}
				}//end of while loop
				addSummaryDescriptor(summaryHash);
		 } catch (Exception e) {
			 String errorStr = EgInstallInfo.getStackTraceAsString(e);
			 logToErrorFile("Error", entity, errorStr);
		 }
	 }
	
	/**
	 * Groups lists by the part of the instance name before the first colon and skips names with
	 * fewer than four colon-separated parts. Lists in a group are summed element by element into
	 * the device:Summary entry, while countHash counts them. If both values are negative, the
	 * result is -5; if one is negative, the result is the other; otherwise it is their sum. For
	 * GPU0 instances [40, -5] and [60, 7], the summary becomes [100, 7] with count 2.
	 */
	private void addSummaryDescriptor(Hashtable hashValues){
		summaryDescrHash = new Hashtable();
		try {
			if(hashValues == null || hashValues.size() == 0)
				return;
			
			if(isDebugOn)
			System.out.println(reportingName + "[" + entity + "] hashValues =>" + hashValues);
			Enumeration e = hashValues.keys();
			while (e.hasMoreElements()) {
				String instance = (String) e.nextElement();
				if (instance == null || instance.length() == 0)
					continue;
				
				ArrayList alist = (ArrayList)hashValues.get(instance);
				if (alist == null || alist.size() == 0)
					continue;
				double val = 0d;
				
				StringTokenizer strToken = new StringTokenizer(instance, ":");
				if (strToken.countTokens() < 4)
					continue;
				String gpuDevice = strToken.nextToken();
				if (gpuDevice != null && gpuDevice.length() != 0) {
					if (summaryDescrHash != null
							&& summaryDescrHash.containsKey(gpuDevice + ":Summary")) {
						ArrayList summaryDescrlist = (ArrayList) summaryDescrHash.get(gpuDevice + ":Summary");
						if (summaryDescrlist != null
								&& summaryDescrlist.size() != 0) {
							int len = alist.size();		
							ArrayList alFinalList = new ArrayList();
							for (int s = 0; s < len; s++) {
								Double a = (Double) alist.get(s);
								Double b = (Double) summaryDescrlist.get(s);
								val = -5d;
								if(a>=0 && b>=0)
									val = a + b;
								else if(a>=0 && b<0)
									val = a;
								else if(a<0 && b>=0)
									val = b;
								alFinalList.add(new Double(val));
							}
							summaryDescrHash.put(gpuDevice + ":Summary",
									alFinalList);
							double cnt = 1d;
							cnt = ((Double) countHash.get(gpuDevice + ":Summary")).doubleValue()+cnt;
							countHash.put(gpuDevice + ":Summary", new Double(cnt));
						}
					} else {
						// The first list for a device is stored as is and later replaced by a new
						// summed list, so the instance list held in summaryHash is not altered.
						summaryDescrHash.put(gpuDevice + ":Summary", alist);
						countHash.put(gpuDevice + ":Summary", new Double(1d));
					}
				}
			}
			
			// This print runs on every call, whatever the debug setting.
			System.out.println(reportingName + " [EsxGPUStatsTest] countHash--->" + countHash + "countHash size ===> " +countHash.size());
			Enumeration summarye = summaryDescrHash.keys();
			if(isDebugOn)
				System.out.println(reportingName + " [EsxGPUStatsTest] summaryDescrHash--->" + summaryDescrHash);
			

			while (summarye.hasMoreElements()) {
				String gridSummary = (String) summarye.nextElement();
				System.out.println("[GPUStatsTest] gridSummary--->" + gridSummary);
				if(gridSummary == null || gridSummary.length() == 0)
					continue;
				ArrayList summaryDescrlist = (ArrayList) summaryDescrHash.get(gridSummary);
				
				if(summaryDescrlist == null || summaryDescrlist.size() == 0)
					continue;
				
				// Holds the count of summed lists, despite its name. Indexes 0, 3, 27 and 28 are
				// divided by it to give averages, while the other copied indexes stay as sums. For
				// example, an index 0 sum of 100 over 2 lists gives 50, and a sum of zero or less
				// stays -5.
				double utilization = (Double)countHash.get(gridSummary);
				
				if (utilization == 0)
					continue;								
				
				double computeUtilization_gpu29 = -5;
				double computeVolatileUnCorrectedEcc_8 = -5;
				double compute_LoadSystemUtilization_27 = -5;
				double compute_MemorySystemUtilization_28 = -5;
				// Indexes 25, 27 and 28 are read only when the list holds them; a 25-measure list
				// does not.
				Double computeCount = summaryDescrlist.size() > 25 ? (Double)summaryDescrlist.get(25) : new Double(-5);
				
				Double compveUtilization_t  =(Double)summaryDescrlist.get(0);
				if(compveUtilization_t > 0){
					computeUtilization_gpu29 = compveUtilization_t / utilization;
				}
				
				Double computePowerUsage_t =(Double)summaryDescrlist.get(1);

				Double computeCurrentEcc_t =(Double)summaryDescrlist.get(2);
				Double computeVolatileUnCorrectedEcc_t =(Double)summaryDescrlist.get(3);
				if(computeVolatileUnCorrectedEcc_t > 0){
					computeVolatileUnCorrectedEcc_8  = computeVolatileUnCorrectedEcc_t / utilization;
				}
				Double computeUtilization_t =(Double)summaryDescrlist.get(20);
				Double compute_Bar1TotalAvailableMemory_t =(Double)summaryDescrlist.get(6);
				Double compute_Bar1UsedMemory_t =(Double)summaryDescrlist.get(7);
				Double compute_FBMemoryTotalAvailable_t =(Double)summaryDescrlist.get(8);
				Double compute_FBMemoryUsed_t =(Double)summaryDescrlist.get(9);
				if(summaryDescrlist.size() >= 29){
					Double compute_LoadSystemUtilization_t = (Double)summaryDescrlist.get(27);
					if(compute_LoadSystemUtilization_t > 0){
						compute_LoadSystemUtilization_27 = compute_LoadSystemUtilization_t / utilization;
					}
					Double compute_MemorySystemUtilization_t = (Double)summaryDescrlist.get(28);
					if(compute_MemorySystemUtilization_t > 0){
						compute_MemorySystemUtilization_28 = compute_MemorySystemUtilization_t / utilization;
					}
				}
				if(summaryDescrlist.size() >=31){		
					Double compute_currentFanSpeed_t = (Double)summaryDescrlist.get(29);				
					if(compute_currentFanSpeed_t > 0){
						double compute_currentFanSpeed_26_t = compute_currentFanSpeed_t / utilization;
					}
					Double compute_gpuTemperature_t = (Double)summaryDescrlist.get(30);
					if(compute_gpuTemperature_t > 0){
						double compute_gpuTemperature_30_t = compute_gpuTemperature_t / utilization;
					}
				}
				
				ArrayList alFinalList = new ArrayList();
				// The 25-value summary holds values at indexes 0 to 3, 6 to 9 and 20, with -5
				// elsewhere.
				if (measureCount == 25) {
						alFinalList.add(new Double(computeUtilization_gpu29));																										
						alFinalList.add(computePowerUsage_t);						
						alFinalList.add(computeCurrentEcc_t);
						alFinalList.add(new Double(computeVolatileUnCorrectedEcc_8));		
						alFinalList.add(new Double(-5));						
						alFinalList.add(new Double(-5));
						alFinalList.add(compute_Bar1TotalAvailableMemory_t);						
						alFinalList.add(compute_Bar1UsedMemory_t);						
						alFinalList.add(compute_FBMemoryTotalAvailable_t);						
						alFinalList.add(compute_FBMemoryUsed_t);						
						alFinalList.add(new Double(-5));						
						alFinalList.add(new Double(-5));						
						alFinalList.add(new Double(-5));						
						alFinalList.add(new Double(-5));						
						alFinalList.add(new Double(-5));						
						alFinalList.add(new Double(-5));						
						alFinalList.add(new Double(-5));						
						alFinalList.add(new Double(-5));						
						alFinalList.add(new Double(-5));						
						alFinalList.add(new Double(-5));						
						alFinalList.add(computeUtilization_t);						
						alFinalList.add(new Double(-5));						
						alFinalList.add(new Double(-5));						
						alFinalList.add(new Double(-5));						
						alFinalList.add(new Double(-5));																							
						if(isDebugOn)
							System.out.println(reportingName + " [EsxGPUStatsTest] gridSummary--->" + gridSummary + "  measureList-->" + alFinalList);
						addNewMeasure(gridSummary, alFinalList);
				} 
				else {
					alFinalList.add(new Double(computeUtilization_gpu29));																										
					alFinalList.add(computePowerUsage_t);						
					alFinalList.add(computeCurrentEcc_t);
					alFinalList.add(new Double(computeVolatileUnCorrectedEcc_8));	
					alFinalList.add(new Double(-5));						
					alFinalList.add(new Double(-5));
					alFinalList.add(compute_Bar1TotalAvailableMemory_t);						
					alFinalList.add(compute_Bar1UsedMemory_t);						
					alFinalList.add(compute_FBMemoryTotalAvailable_t);						
					alFinalList.add(compute_FBMemoryUsed_t);									
					alFinalList.add(new Double(-5));						
					alFinalList.add(new Double(-5));						
					alFinalList.add(new Double(-5));						
					alFinalList.add(new Double(-5));						
					alFinalList.add(new Double(-5));						
					alFinalList.add(new Double(-5));						
					alFinalList.add(new Double(-5));						
					alFinalList.add(new Double(-5));						
					alFinalList.add(new Double(-5));						
					alFinalList.add(new Double(-5));
					alFinalList.add(computeUtilization_t);						
					alFinalList.add(new Double(-5));						
					alFinalList.add(new Double(-5));						
					alFinalList.add(new Double(-5));						
					alFinalList.add(new Double(-5));					
					alFinalList.add(computeCount);	
					alFinalList.add(new Double(-5));
					alFinalList.add(new Double(compute_LoadSystemUtilization_27));
					alFinalList.add(new Double(compute_MemorySystemUtilization_28));
					if(measureCount >= 30)
						alFinalList.add(new Double(-5));
										
					if(isDebugOn)
						System.out.println(reportingName + " [EsxGPUStatsTest] gridSummary--->" + gridSummary + "  measureList-->" + alFinalList);
					addNewMeasure(gridSummary, alFinalList);
				}
			 }
		 } catch (Exception e) {
			 String errorStr = EgInstallInfo.getStackTraceAsString(e);
			 logToErrorFile(entity, "Error", errorStr);
		 }
	}

	/**
	 * Each of the seven runs starts from cleared tables; once a run gets no data, the rest return
	 * at once.
	 */
	public static void main(String[] args) {
		GPUTest gpu = new GPUTest(args);
		for (int i = 0; i < 7; i++) {
			System.out.println("***********************************************");
			gpu.computeMeasures(new Hashtable());
		}
	}
}
