/*
 * Turns the text a Windows guest reports about its processes into per-process CPU and memory
 * figures, then merges those figures by process name and passes them to the owning
 * VmgApplicationTest. parseWindowsOutput checks the guest and its output with the two validate
 * methods. It then joins the standard-output lines (vm name, pid, path) with the "#1:" and "#2:"
 * lines of the error stream by pid, and splits the VM-wide CPU metrics among processes by their
 * share of busy time. It stores a ten-entry string list per pid in test.cpuUtilHash under the VM
 * name. addToaddNewMeasure takes a table of that shape keyed by VM name, sums the lists of
 * processes that resolve to the same name, replaces test.ddHash with per-name detail strings and
 * calls test.addNewMeasure once per name.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgApplicationTestHelper 
{

	/**
	 * The owning test, set by the constructor. parseWindowsOutput writes its cpuUtilHash and calls
	 * getDescriptorToReport; addToaddNewMeasure reads measureCount, replaces ddHash and calls
	 * addNewMeasure.
	 */
	private VmgApplicationTest test = null;
	/**
	 * Bytes per megabyte, 1024 × 1024 = 1,048,576, used to turn the first "#1:" value into
	 * megabytes.
	 */
	private static long MB = 1024L * 1024L;

	public VmgApplicationTestHelper(VmgApplicationTest test)
	{
		this.test = test;
	}
	
	/**
	 * Only a null guest fails; the message goes to standard output so parseWindowsOutput can stop
	 * before it reads the guest's name.
	 */
	public boolean validateVmGuest(VmGuest vmg)  
	{
		boolean status = true;
		if(vmg == null)  
		{
			System.out.println("["+this.getClass().getName()+"][VmGuest is null.............]");
			status = false;
		}
		
		return status;
		
	}
	
	/**
	 * Both lists must be non-null and non-empty, so an empty error list alone fails the check.
	 * Then every trimmed line of either list is tested for three failure prefixes, and a single
	 * match in either list makes the result false.
	 */
	public boolean validateOutput(ArrayList outputLines, ArrayList errorLines,String vmName) 
	{
		
		boolean status = true;
		
		if(outputLines == null || errorLines == null)
		{
			System.out.println("["+this.getClass().getName()+"][out is null for "+vmName+"]");
			status = false;
		}
		else if(outputLines.size() == 0 || errorLines.size() == 0) 
		{
			System.out.println("["+this.getClass().getName()+"][size of out is 0 for "+vmName+"]");
			status = false;
		}
		else 
		{
			int outputStatus = 1;
			int errorStatus = 1;
			
			int size = outputLines.size();
			
			for(int i=0; i<size; i++)  
			{
				String outputLine = ((String)outputLines.get(i)).trim();
				
				if(outputLine.startsWith("Failed to") || outputLine.startsWith("The system cannot") || outputLine.startsWith("Couldn't connect"))  
				{
					outputStatus = 0;
					break;
				}
			}
			
			size = errorLines.size();
			
			for(int i=0; i<size; i++)  
			{
				String errorLine = ((String)errorLines.get(i)).trim();
				
				if(errorLine.startsWith("Failed to") || errorLine.startsWith("The system cannot") || errorLine.startsWith("Couldn't connect"))  
				{
					errorStatus = 0;
					break;
				}
			}
			
			if(outputStatus == 0 || errorStatus == 0)   status = false;
			
		}
		
		return status;
		
	}
	
	public void parseWindowsOutput(ArrayList out,ArrayList error, ArrayList procExclList, Hashtable swisEntityHash, boolean isXp, boolean isEsxFive, ArrayList vmCpuMetrics) 
	{

		VmGuest vmg = (VmGuest)swisEntityHash.get("vmg");
		if(!validateVmGuest(vmg)) return;
		String vmgName = vmg.getVmName();
		String vmgIps = vmg.getIpAddresses();
		if(!validateOutput(out, error, vmgName))  return;
		
		String swisDesc = test.getDescriptorToReport(vmg);
		String ownerVm = "";
		// The owner is the descriptor text before the first "_on_"; for example "web01_on_host3"
		// gives "web01", and a descriptor without the marker gives "-".
		if(swisDesc.indexOf("_on_") > -1) ownerVm = swisDesc.substring(0, swisDesc.indexOf("_on_"));
		
		if(ownerVm == null || ownerVm.length() == 0) ownerVm = "-";
		
		// on ESX 5 only processes of a known owner VM are reported
		if(isEsxFive && ownerVm.equalsIgnoreCase("-")) return;
		
		int out_size = out.size();
		int error_size = error.size();
		
		// pid -> memory value, pid -> per-process metrics, pid -> [vm name, process path]
		Hashtable procNamesHash = new Hashtable();
		Hashtable threadCountsHash = new Hashtable();
		Hashtable memoryHash = new Hashtable();
		
		// each output line: <vm name>;<pid>;<process path>
		for(int i=0; i<out_size; i++)  
		{
			String out_line = (String)out.get(i);
			
			if(out_line == null || out_line.length() == 0) continue;
			
			out_line = out_line.trim();
			
			StringTokenizer st = new StringTokenizer(out_line,";");
			
			// Lines with fewer than three ";"-separated fields are skipped, and any field after
			// the third is ignored.
			if(st.countTokens() < 3)  continue;
			
			String vmName = st.nextToken().trim();
			
			if(isEsxFive)
			{
				if(vmName != null && !vmName.equalsIgnoreCase(ownerVm)) continue;
			}
			
			String pid = st.nextToken().trim();
			String pname = st.nextToken().trim();
			
			ArrayList memoryValues = new ArrayList();
			memoryValues.add(vmName);
			memoryValues.add(pname);
			
			// A repeated pid overwrites the earlier entry, so the last line for a pid wins.
			memoryHash.put(pid,memoryValues);
		}
		
		// Index 0 is the VM CPU value split among processes and index 1 the second metric split
		// the same way; both must be Double objects or the cast throws.
		double vmCpuUtil = ((Double)vmCpuMetrics.get(0)).doubleValue();
		double vmCpuSecondMetric = ((Double)vmCpuMetrics.get(1)).doubleValue();
		
		double totalTime2 = 0.0;
		double pdhProcUtil = 0.0;
		
		for(int i=0; i<error_size; i++)  
		{
			String error_line = (String)error.get(i);
			
			if(error_line == null || error_line.length() == 0) continue;
			
			error_line = error_line.trim();
			
			// After "=", a "#1:" line needs at least two "#" tokens or nextToken throws. The
			// second token, converted and truncated to a long, is the pid key; the first is kept
			// as text, and only for pids already seen in standard output.
			if(error_line.startsWith("#1:"))  
			{
				if(error_line.indexOf("=") > -1)  
				{
					String attStr = error_line.substring(error_line.indexOf("=") + 1);
					
					if(attStr == null || attStr.length() == 0)  continue;
					
					StringTokenizer st = new StringTokenizer(attStr, "#");
					
					String cpuTimeStr = st.nextToken().trim();
					String epochTimeStr = st.nextToken().trim();
					
					long epochTime = (long)EgLangInfo.getDoubleValue(epochTimeStr);
					String epochTimeLong = epochTime + "";
					
					if(memoryHash.containsKey(epochTimeLong))  
					{
						procNamesHash.put(epochTimeLong, cpuTimeStr);
					}
					
				}
				
			}
			else if(error_line.startsWith("#2:"))  
			{
				if(error_line.indexOf("=") > -1)  
				{
					int index = error_line.indexOf("=");
					// The text between the "#2:" prefix and "=" names the instance. A value
					// labelled "Idle" in any case replaces pdhProcUtil, and any other non-negative
					// value is added to totalTime2, the busy total used as the denominator below.
					// Example: entries 25 and 15 give totalTime2 = 40.
					String cpuCapacityDescTemp = error_line.substring(3,index);
					String attStr = error_line.substring(index + 1);
					
					if(attStr == null || attStr.length() == 0)  continue;
					
					StringTokenizer st = new StringTokenizer(attStr, "#");
					
					int nSize = st.countTokens();
					
					String percentTotalStr = st.nextToken().trim();
					
					if(percentTotalStr != null && percentTotalStr.length() > 0)
					{
						double per_total = EgLangInfo.getDoubleValue(percentTotalStr);
						if(per_total >= 0)
						{
							if(cpuCapacityDescTemp.equalsIgnoreCase("Idle"))
								pdhProcUtil = per_total;
							else
								totalTime2 += per_total;
						}
					}
					
					// After the percentage come the pid, two skipped tokens, the working set, the
					// peak working set and one skipped token. Only when the line has more than
					// seven tokens are two further values read; otherwise they stay as empty
					// strings.
					String idStr = st.nextToken().trim();
					st.nextToken();
					st.nextToken();
					String workingSetStr = st.nextToken();
					String workingPeakSetStr = st.nextToken();
					st.nextToken();
					String percentPriTimeStr = "";  
					String percentPriTime2Str = "";  
					
					if(nSize > 7)  
					{
						percentPriTimeStr = st.nextToken();
						percentPriTime2Str = st.nextToken();
					}
					
					// Metrics are kept only for pids known from standard output, in the order
					// percentage, working set, peak, then the two optional values.
					long idLong = (long)EgLangInfo.getDoubleValue(idStr);
					String idL = idLong + "";
					
					if(memoryHash.containsKey(idL))  
					{
						ArrayList vmValues = new ArrayList();
						vmValues.add(percentTotalStr);
						vmValues.add(workingSetStr);
						vmValues.add(workingPeakSetStr);
						vmValues.add(percentPriTimeStr);
						vmValues.add(percentPriTime2Str);
							
						threadCountsHash.put(idL, vmValues);
					}
					
					
				}
				
			}
			
		}

		double totalCpuUtil = 100 - pdhProcUtil;
		
		// This path runs only with a non-empty exclusion list; when isXp is false and the list is
		// empty, neither branch runs and nothing is stored for this VM. A process is matched by
		// its lowercased file name without ".exe", so "C:\\Windows\\explorer.exe" is checked as
		// "explorer". A path with no backslash is checked as the empty name.
		if(!isXp && procExclList != null && procExclList.size() > 0)
		{
			Hashtable sysNameMemValuesHash = new Hashtable();
			
			Enumeration e1 = memoryHash.keys();
			while(e1.hasMoreElements())  
			{
				String pid = (String)e1.nextElement();
				
				if((pid == null) || (pid.trim().length() == 0)) continue;
				
				pid = pid.trim();
				
				ArrayList memValues = (ArrayList)memoryHash.get(pid);
				
				if(memValues == null || memValues.size() < 2)   continue;
				
				String pname = (String)memValues.get(1);
				
				if(pname == null || pname.length() == 0)  continue;
				
				pname = pname.trim();
				
				String processname = "";
				if(pname.lastIndexOf("\\") > -1)
				{
					processname = pname.substring(pname.lastIndexOf("\\")+1).toLowerCase().trim();		
					
					if(processname.indexOf(".exe") > -1)
					{
						processname = processname.substring(0,processname.indexOf(".exe")).trim();
					}
				}
				
				if(procExclList.contains(processname)) continue;
				
				String cpuTimeStrL = "";
				String percentTotalStrL = "";
				String workingSetStrL = "";
				String workingPeakSetStrL = "";
				String percentPriTimeStrL = "";
				String percentPriTime2StrL = "";
				
				// A pid needs both a "#1:" and a "#2:" entry; with either missing it is left out.
				if(procNamesHash.containsKey(pid) && threadCountsHash.containsKey(pid))  
				{
					cpuTimeStrL = (String)procNamesHash.get(pid);
					cpuTimeStrL = cpuTimeStrL.trim();
						
					ArrayList tCountValues = (ArrayList)threadCountsHash.get(pid);
					if(tCountValues != null && tCountValues.size() > 4)
					{
						percentTotalStrL = (String)tCountValues.get(0);
						percentTotalStrL = percentTotalStrL.trim();
						
						workingSetStrL = (String)tCountValues.get(1);
						workingSetStrL = workingSetStrL.trim();
			
						workingPeakSetStrL = (String)tCountValues.get(2);
						workingPeakSetStrL = workingPeakSetStrL.trim();
						
						percentPriTimeStrL = (String)tCountValues.get(3);
						percentPriTimeStrL = percentPriTimeStrL.trim();
						
						percentPriTime2StrL = (String)tCountValues.get(4);
						percentPriTime2StrL = percentPriTime2StrL.trim();
						
					}
					
				}
				else  continue;
				
				// A metrics list of five or fewer entries leaves the strings at their "" defaults,
				// so these checks also drop such pids.
				if(cpuTimeStrL == null || cpuTimeStrL.length() == 0)  continue;
					
				if(percentTotalStrL == null || percentTotalStrL.length() == 0)  continue;
					
				if(workingSetStrL == null || workingSetStrL.length() == 0)  continue;
					
				if(workingPeakSetStrL == null || workingPeakSetStrL.length() == 0)  continue;
					
				double cpuTimeUserDouble = 0;
				// perc6 keeps its -5 starting value only when vmCpuSecondMetric is negative.
				double perc6 = -5;
					
				// The first "#1:" token is treated as bytes and turned into megabytes below, e.g.
				// 52,428,800 / 1,048,576 = 50.
				double memoryUsageDouble = EgLangInfo.getDoubleValue(cpuTimeStrL);
	
				double workingSetBytesDouble = EgLangInfo.getDoubleValue(workingSetStrL);
				double workingPeakSetBytesDouble = EgLangInfo.getDoubleValue(workingPeakSetStrL);
				
				double percentPriTimeDouble = 0.0;
				double percentPriTime2Double = 0.0;
				
				if(percentPriTimeStrL != null && percentPriTimeStrL.length() > 0) percentPriTimeDouble = EgLangInfo.getDoubleValue(percentPriTimeStrL);
				if(percentPriTime2StrL != null && percentPriTime2StrL.length() > 0) percentPriTime2Double = EgLangInfo.getDoubleValue(percentPriTime2StrL);
				
				if(memoryUsageDouble > 0)   memoryUsageDouble = memoryUsageDouble / (MB);
					
				double percentTotalDouble = EgLangInfo.getDoubleValue(percentTotalStrL);
					
				// share of the VM's CPU in proportion to the process's part of the total busy time
				if(totalTime2 > 0 && percentTotalDouble > 0)
				{
					// Example: vmCpuUtil 40, totalTime2 40 and a process percentage of 10 give 40
					// × 10 / 40 = 10.
					cpuTimeUserDouble = vmCpuUtil * percentTotalDouble / totalTime2;
				}
					
				// The same share is applied to the second metric; when that metric is non-negative
				// but no share can be computed, the result is 0.
				if(vmCpuSecondMetric >= 0.0 && totalTime2 > 0 && percentTotalDouble > 0)   
				{
					perc6 = vmCpuSecondMetric * (percentTotalDouble/totalTime2);
				}
				else if(vmCpuSecondMetric >= 0.0)	perc6 = 0.0;
				
				// Working sets are divided by 1024, e.g. 204,800 becomes 200; zero or negative
				// values pass through unchanged.
				if(workingSetBytesDouble > 0)   workingSetBytesDouble = workingSetBytesDouble / 1024.0;
				if(workingPeakSetBytesDouble > 0)   workingPeakSetBytesDouble = workingPeakSetBytesDouble / 1024.0;
					
				// The ten entries are read by position in addToaddNewMeasure: CPU share,
				// megabytes, path, owner VM, IP addresses, second share, working set, peak, then
				// the two optional values.
				ArrayList values = new ArrayList();
					
				values.add(EgDbInfo.formatValue(cpuTimeUserDouble) + "");
				values.add(EgDbInfo.formatValue(memoryUsageDouble) + "");
				values.add(pname);
				values.add(ownerVm);
				values.add(vmgIps);
				values.add(EgDbInfo.formatValue(perc6) + "");
				values.add(EgDbInfo.formatValue(workingSetBytesDouble) + "");
				values.add(EgDbInfo.formatValue(workingPeakSetBytesDouble) + "");
				values.add(EgDbInfo.formatValue(percentPriTimeDouble) + "");
				values.add(EgDbInfo.formatValue(percentPriTime2Double) + "");
				
				// Rows are keyed by pid; the finished table replaces any earlier one stored under
				// the same VM name.
				sysNameMemValuesHash.put(pid, values);
				
			}
			
			//-- put the memory values into global one.
			test.cpuUtilHash.put(vmgName,sysNameMemValuesHash);
		}
		else if(isXp)
		{
			// XP path: no exclusion list applies, and the path is looked up only after the value
			// checks. A pid without a memoryHash entry therefore gets an empty path rather than
			// being skipped.
			Hashtable esxSysNameValuesHash = new Hashtable();
			
			for(Enumeration e1 = memoryHash.keys(); e1.hasMoreElements();)  
			{
				String pid = (String)e1.nextElement();
				
				if((pid == null) || (pid.trim().length() == 0)) continue;
				pid = pid.trim();
				
				String cpuTimeStrL = "";
				String percentTotalStrL = "";
				String workingSetStrL = "";
				String workingPeakSetStrL = "";
				String percentPriTimeStrL = "";
				String percentPriTime2StrL = "";
				
				if(procNamesHash.containsKey(pid) && threadCountsHash.containsKey(pid))  
				{
					cpuTimeStrL = (String)procNamesHash.get(pid);
					cpuTimeStrL = cpuTimeStrL.trim();
					
					ArrayList tCountValues = (ArrayList)threadCountsHash.get(pid);
					if(tCountValues != null && tCountValues.size() > 4)
					{
						percentTotalStrL = (String)tCountValues.get(0);
						percentTotalStrL = percentTotalStrL.trim();
						
						workingSetStrL = (String)tCountValues.get(1);
						workingSetStrL = workingSetStrL.trim();
			
						workingPeakSetStrL = (String)tCountValues.get(2);
						workingPeakSetStrL = workingPeakSetStrL.trim();
						
						percentPriTimeStrL = (String)tCountValues.get(3);
						percentPriTimeStrL = percentPriTimeStrL.trim();
						
						percentPriTime2StrL = (String)tCountValues.get(4);
						percentPriTime2StrL = percentPriTime2StrL.trim();
						
					}
					
				}
				else  continue;
				
				if(cpuTimeStrL == null || cpuTimeStrL.length() == 0)  continue;
					
				if(percentTotalStrL == null || percentTotalStrL.length() == 0)  continue;
					
				if(workingSetStrL == null || workingSetStrL.length() == 0)  continue;
					
				if(workingPeakSetStrL == null || workingPeakSetStrL.length() == 0)  continue;
				
				ArrayList memValues = (ArrayList)memoryHash.get(pid);
				
				String pname = "";
				if(memValues != null && memValues.size() >= 2)
				{
					pname = ((String)memValues.get(1)).trim();
				}
					
				double cpuTimeUserDouble = 0;
				double perc6 = -5;
				
				double memoryUsageDouble = EgLangInfo.getDoubleValue(cpuTimeStrL);
				
				double workingSetBytesDouble = EgLangInfo.getDoubleValue(workingSetStrL);
				double workingPeakSetBytesDouble = EgLangInfo.getDoubleValue(workingPeakSetStrL);
				
				double percentPriTimeDouble = 0.0;
				double percentPriTime2Double = 0.0;
				
				// Only null is tested here, so empty optional values are passed to
				// EgLangInfo.getDoubleValue, whereas the non-XP path leaves them at 0.0.
				if(percentPriTimeStrL != null) percentPriTimeDouble = EgLangInfo.getDoubleValue(percentPriTimeStrL);
				if(percentPriTime2StrL != null) percentPriTime2Double = EgLangInfo.getDoubleValue(percentPriTime2StrL);
				
				if(memoryUsageDouble > 0)   memoryUsageDouble = memoryUsageDouble / (MB);
					
				double percentTotalDouble = EgLangInfo.getDoubleValue(percentTotalStrL);
					
				if(totalTime2 > 0 && percentTotalDouble > 0)
				{
					cpuTimeUserDouble = vmCpuUtil * percentTotalDouble / totalTime2;
				}

				if(vmCpuSecondMetric >= 0 && totalTime2 > 0 && percentTotalDouble > 0)   
				{
					perc6 = vmCpuSecondMetric * (percentTotalDouble/totalTime2);
				}
				else if(vmCpuSecondMetric >= 0)	perc6 = 0.0;

				if(workingSetBytesDouble > 0)   workingSetBytesDouble = workingSetBytesDouble / 1024.0;
				if(workingPeakSetBytesDouble > 0)   workingPeakSetBytesDouble = workingPeakSetBytesDouble / 1024.0;
					
				ArrayList values = new ArrayList();
				
				values.add(EgDbInfo.formatValue(cpuTimeUserDouble) + "");
				values.add(EgDbInfo.formatValue(memoryUsageDouble) + "");
				values.add(pname);
				values.add(ownerVm);
				values.add(vmgIps);
				values.add(EgDbInfo.formatValue(perc6) + "");
				values.add(EgDbInfo.formatValue(workingSetBytesDouble) + "");
				values.add(EgDbInfo.formatValue(workingPeakSetBytesDouble) + "");
				values.add(EgDbInfo.formatValue(percentPriTimeDouble) + "");
				values.add(EgDbInfo.formatValue(percentPriTime2Double) + "");
				
				esxSysNameValuesHash.put(pid, values);
			}
			
			//-- put the memory values into global one.
			test.cpuUtilHash.put(vmgName,esxSysNameValuesHash);
			
		}
		
	}
	
	/**
	 * Parses the trimmed text. On any failure, including a null argument whose trim throws, it
	 * prints the stack trace and returns 0.
	 */
	private double getDoubleValue(String numStr)
	{
		double num = 0;
		
		try 
		{
			num = Double.parseDouble(numStr.trim());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		} 
		
		return num;
	}
	
	/**
	 * Each VM's table maps pid to a list in the ten-entry layout parseWindowsOutput builds.
	 * Processes that resolve to the same name are merged across all VMs into one row: count,
	 * summed index 0, 1 and 5 values, and, when test.measureCount exceeds 4, summed indexes 6 to 9
	 * plus the sum of the last two. Any exception ends the pass; if it occurs before test.ddHash
	 * is set, nothing is reported.
	 */
	public void addToaddNewMeasure(Hashtable vmSysNameValuesHash)  
	{
		try
		{            
			if(vmSysNameValuesHash == null || vmSysNameValuesHash.size() == 0) return;
				
			Hashtable newValueHash = new Hashtable();  
			Hashtable ddHash = new Hashtable();  
				
				for(Enumeration e = vmSysNameValuesHash.keys(); e.hasMoreElements();)   
				{
					String vmname = (String)e.nextElement();
					
					Hashtable swisNameValuesHash = (Hashtable)vmSysNameValuesHash.get(vmname);
					
					if(swisNameValuesHash == null || swisNameValuesHash.size() == 0) continue;

					for(Enumeration f = swisNameValuesHash.keys(); f.hasMoreElements();)   
					{
						String swname = (String)f.nextElement();
						ArrayList values = (ArrayList)swisNameValuesHash.get(swname);
						
						// Lists shorter than ten entries are skipped.
						if(values == null || values.size() < 10) 
						{
							continue;
						}
						
                        // In parseWindowsOutput's layout, index 3 is the owner VM, 5 the second
                        // CPU share, 6 and 7 the working sets in KB, and 8 and 9 the two optional
                        // values, whatever these variables are called.
                        String cpuUtil = ((String)values.get(0)).trim();
                        String memUtil = ((String)values.get(1)).trim();
                        String sysName = ((String)values.get(2)).trim();
                        String logFileLoc = ((String)values.get(3)).trim();
                        String vmGuestIp = ((String)values.get(4)).trim();
                        String workSetMemMax = ((String)values.get(5)).trim();
                        String percProcThirdPdhInMs = ((String)values.get(6)).trim();
                        String percProcFor2ndPdhInMs = ((String)values.get(7)).trim();
                        String peakWorkingSetSizeIntInKb = ((String)values.get(8)).trim();
                        String workingPeakSetBytesIntInKb = ((String)values.get(9)).trim();
                        
                        String actualSysName = "";
                        
                        double cpuUtilDouble = 0.0;
    					double memUtilDouble = 0.0;
    					// An empty index-5 value becomes -5, the same placeholder
    					// parseWindowsOutput writes for perc6.
    					double workSetMemMaxDouble = -5.0;
                        double percProcThirdPdhDouble = 0.0;
    					double percProcFor2ndPdhDouble = 0.0;
    					double peakWorkingSetSizeIntInKbDouble = 0.0;
    					double workingPeakSetBytesIntInKbDouble = 0.0;
    				
    					// Parsing stops at the first bad number, so every later field keeps its
    					// default.
    					try
    					{
    						if(cpuUtil != null && cpuUtil.length() > 0) cpuUtilDouble = Double.parseDouble(cpuUtil);
    						if(memUtil != null && memUtil.length() > 0) memUtilDouble = Double.parseDouble(memUtil);
    						if(workSetMemMax != null && workSetMemMax.length() > 0) workSetMemMaxDouble = Double.parseDouble(workSetMemMax);
    						
    						if(percProcThirdPdhInMs != null && percProcThirdPdhInMs.length() > 0) percProcThirdPdhDouble = Double.parseDouble(percProcThirdPdhInMs);
    						if(percProcFor2ndPdhInMs != null && percProcFor2ndPdhInMs.length() > 0) percProcFor2ndPdhDouble = Double.parseDouble(percProcFor2ndPdhInMs);
    						
    						if(peakWorkingSetSizeIntInKb != null && peakWorkingSetSizeIntInKb.length() > 0) peakWorkingSetSizeIntInKbDouble = Double.parseDouble(peakWorkingSetSizeIntInKb);
    						if(workingPeakSetBytesIntInKb != null && workingPeakSetBytesIntInKb.length() > 0) workingPeakSetBytesIntInKbDouble = Double.parseDouble(workingPeakSetBytesIntInKb);
    					}	
    					catch(Exception ex)  
    					{
    						ex.printStackTrace();
    					}
    					
    					String sysNameMod = sysName;
    					
    					// Everything after the first ".exe", in any case, is cut and a lowercase
    					// ".exe" added, so "C:\\App\\Tool.EXE -x" becomes "C:\\App\\Tool.exe".
    					if(sysName.toLowerCase().indexOf(".exe") > -1)
    					{
    						int exeIndex = sysName.toLowerCase().indexOf(".exe");
    						
    						sysNameMod = sysName.substring(0, exeIndex) + ".exe";						
    					}	
                        
                        // process name without path and extension
                        if(sysNameMod != null && sysNameMod.lastIndexOf("\\") > -1)  
                        {
                        	actualSysName = sysNameMod.substring(sysNameMod.lastIndexOf("\\") + 1).toLowerCase().trim();
                        }
						
                        // Continuing the example, "tool.exe" becomes "tool". A name without a
                        // backslash stays "", so all such processes merge under the empty name,
                        // which the final loop skips.
                        if(actualSysName.indexOf(".exe") > -1)  
                        {
                        	actualSysName = actualSysName.substring(0,actualSysName.lastIndexOf(".exe"));
                        }
						
                        // When a non-blank description is mapped to the lowercased name, it
                        // becomes the key, so different processes with the same description merge.
                        if(EgMainAgent.isShowProcessDesc)
                        {
                        	String cmdFilePath = (String)EgMainAgent.processNameDescHash.get(actualSysName.toLowerCase());
        					if(cmdFilePath != null && cmdFilePath.trim().length() > 0) actualSysName = cmdFilePath;	
                        }
                        
                        ArrayList vmPerVals = null;
                        ArrayList detailedDDVals = null;
                        
                        // The first process with a name starts a row with count 1 and one detail
                        // string.
                        if(!newValueHash.containsKey(actualSysName))   
                        {
                        	vmPerVals = new ArrayList();
                        	detailedDDVals = new ArrayList();
    						
    						vmPerVals.add(new Double(1));	
    					
    						vmPerVals.add(new Double(cpuUtilDouble));
    						vmPerVals.add(new Double(memUtilDouble));
    						vmPerVals.add(new Double(workSetMemMaxDouble));
    					
    						// With measureCount above 4 the row has nine entries and the detail
    						// string twelve "#*#" fields; otherwise it has four entries and eight
    						// fields. The fields are the pid, indexes 0 to 3, the VM name, then
    						// the remaining indexes.
    						if(test.measureCount > 4) 
    						{
    							vmPerVals.add(new Double(percProcThirdPdhDouble));
    							vmPerVals.add(new Double(percProcFor2ndPdhDouble));
    							vmPerVals.add(new Double(peakWorkingSetSizeIntInKbDouble));
    							vmPerVals.add(new Double(workingPeakSetBytesIntInKbDouble));
    							
    							// The last entry is the sum of the two values before it.
    							vmPerVals.add(new Double(peakWorkingSetSizeIntInKbDouble + workingPeakSetBytesIntInKbDouble));
    							
    							detailedDDVals.add(swname + "#*#" +  cpuUtil + "#*#" + memUtil + "#*#" +
    						    		sysName + "#*#" + logFileLoc + "#*#" + vmname + "#*#" + vmGuestIp + "#*#" + workSetMemMax + "#*#" +
    						    		percProcThirdPdhInMs + "#*#" + percProcFor2ndPdhInMs + "#*#" + peakWorkingSetSizeIntInKb + "#*#" + workingPeakSetBytesIntInKb);	
    						}
    						else
    						{
    							detailedDDVals.add(swname + "#*#" +  cpuUtil + "#*#" + memUtil + "#*#" +
    						    		sysName + "#*#" + logFileLoc + "#*#" + vmname + "#*#" + vmGuestIp + "#*#" + workSetMemMax);	
    							
    						}
                        	
							newValueHash.put(actualSysName,vmPerVals);  
							ddHash.put(actualSysName,detailedDDVals);  
                        }
                        else
                        {
                        	// A row shorter than four entries is not updated, though its detail
                        	// string is still appended below.
                        	ArrayList existingVmPerVals = (ArrayList)newValueHash.get(actualSysName);
    						if(existingVmPerVals != null && existingVmPerVals.size() >= 4)  
    						{
    							double occurences = ((Double)existingVmPerVals.get(0)).doubleValue();
    							
        						double cpuUtilExisting = ((Double)existingVmPerVals.get(1)).doubleValue();
    							double memUtilExisting = ((Double)existingVmPerVals.get(2)).doubleValue();
    							double workSetMemMaxExisting = ((Double)existingVmPerVals.get(3)).doubleValue();
    							
        						double occurencesNew = occurences + 1;
    							
    							// Negative totals already stored are not added, so a stored -5
    							// placeholder drops out: a stored -5 and a new 3 give 3, a stored
    							// 2 and a new 3 give 5. Values are summed, and the count at index
    							// 0 is kept separately.
    							if(cpuUtilExisting >= 0)  cpuUtilDouble += cpuUtilExisting;
    							if(memUtilExisting >= 0)  memUtilDouble += memUtilExisting;
    							if(workSetMemMaxExisting >= 0)  workSetMemMaxDouble += workSetMemMaxExisting;
    							
    							vmPerVals = new ArrayList();
    							
    							vmPerVals.add(new Double(occurencesNew));
    							
    							vmPerVals.add(new Double(cpuUtilDouble));
    							vmPerVals.add(new Double(memUtilDouble));
    							vmPerVals.add(new Double(workSetMemMaxDouble));
    							
    							if(test.measureCount > 4)
    							{
    								// Indexes 4 to 7 are summed the same way, and the last entry
    								// is recomputed from the new totals rather than added.
    								double percProcThirdPdhExisting = ((Double)existingVmPerVals.get(4)).doubleValue();
        							if(percProcThirdPdhExisting >= 0)  percProcThirdPdhDouble += percProcThirdPdhExisting;
    								
    								double percProcFor2ndPdhExisting = ((Double)existingVmPerVals.get(5)).doubleValue();
        							if(percProcFor2ndPdhExisting >= 0)  percProcFor2ndPdhDouble += percProcFor2ndPdhExisting;
        							
    								double peakWorkingSetSizeIntInKbExisting = ((Double)existingVmPerVals.get(6)).doubleValue();
        							if(peakWorkingSetSizeIntInKbExisting >= 0)  peakWorkingSetSizeIntInKbDouble += peakWorkingSetSizeIntInKbExisting;
        							
        							double workingPeakSetBytesIntInKbExisting = ((Double)existingVmPerVals.get(7)).doubleValue();
        							if(workingPeakSetBytesIntInKbExisting >= 0)  workingPeakSetBytesIntInKbDouble += workingPeakSetBytesIntInKbExisting;
        							
        							vmPerVals.add(new Double(percProcThirdPdhDouble));
    								vmPerVals.add(new Double(percProcFor2ndPdhDouble));
    								vmPerVals.add(new Double(peakWorkingSetSizeIntInKbDouble));
    								vmPerVals.add(new Double(workingPeakSetBytesIntInKbDouble));
    								
    								double newPfSize = peakWorkingSetSizeIntInKbDouble + workingPeakSetBytesIntInKbDouble;  
    								vmPerVals.add(new Double(newPfSize));
    							}
            					
    							newValueHash.put(actualSysName,vmPerVals);  
    						}
    						
    						// Detail strings build up per name in the order processes are met;
    						// Hashtable enumeration order is unspecified, so that order is
    						// arbitrary.
    						if(ddHash.containsKey(actualSysName)) 
    						{
    							detailedDDVals = (ArrayList)ddHash.get(actualSysName);
    							
    							if(detailedDDVals != null)
    							{
									if(test.measureCount > 4)
        							{
										detailedDDVals.add(swname + "#*#" +  cpuUtil + "#*#" + memUtil + "#*#" +
			                        	sysName + "#*#" + logFileLoc + "#*#" + vmname + "#*#" + vmGuestIp + "#*#" + workSetMemMax + "#*#" +
			            				percProcThirdPdhInMs + "#*#" + percProcFor2ndPdhInMs + "#*#" + peakWorkingSetSizeIntInKb + "#*#" + workingPeakSetBytesIntInKb);
									}
									else
									{
										detailedDDVals.add(swname + "#*#" +  cpuUtil + "#*#" + memUtil + "#*#" +
			                        	sysName + "#*#" + logFileLoc + "#*#" + vmname + "#*#" + vmGuestIp + "#*#" + workSetMemMax);
									}
									
									ddHash.put(actualSysName,detailedDDVals);  
    							}
    						}
    						
    					}
                        
					}

				}
				
				// test.ddHash is replaced with this pass's details before any measure is added.
				test.ddHash = ddHash;
				
				// report the aggregated values of each process
				for(Enumeration e = newValueHash.keys(); e.hasMoreElements();)   
				{
					String sysName = ((String)e.nextElement()).trim();
					
					if(sysName == null || sysName.length() == 0) continue;
					
					ArrayList addVals = (ArrayList)newValueHash.get(sysName);
					// Each name is reported once, with its summed row.
					test.addNewMeasure(sysName,addVals);
					
				}
			
		}
		catch(Exception e)
		{
			// One failure stops the whole pass; rows already passed to addNewMeasure remain.
			e.printStackTrace();
		}
		
	}

}
