/*
 * Gathers per-process handle counts, either locally or through a remote perfmon collection, and
 * reports two measures: the total from the _Total instance and the number of processes at or above
 * the growth limit. computeMeasures parses each "|"-separated counter line into "~*~"-joined rows.
 * Rows for processes at or above the limit go into OsHandleList, optionally with their largest
 * handle types from handle.exe. Rows for every process feed OsHanldetopTenlist. OsHandleTest_DD
 * reads both public lists to write detailed diagnosis, so they hold the rows of the latest
 * computeMeasures call until freeTest clears them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OsHandleTest extends GenericTest
{
	/**
	 * Rows for processes whose handle count is at or above Process_threshold, six "~*~" fields
	 * each: name, handles, PID, an extra counter, sub-handle summary and description; rebuilt on
	 * every computeMeasures call.
	 */
	public ArrayList OsHandleList;
	/**
	 * Growth limit from Handle_growth_limit; stays 1000 when the parameter is absent or not an
	 * integer.
	 */
	int Process_threshold = 1000;
	/**
	 * At most ten rows for the largest handle users, built by topTenHandleProcesses; null when no
	 * non-_Total line was parsed.
	 */
	public ArrayList OsHanldetopTenlist;
	/**
	 * Remote command runner, created on the first remote handle.exe call and reused; reset to null
	 * when the NETBios name is missing.
	 */
	private XCmdGeneric xcmdG = null;
	/**
	 * Counts remote handle.exe calls; the remote exe check runs only when this is 0, so with
	 * maxCheckCt 24 it runs on calls 1, 25, 49 and so on.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 24;

	/**
	 * Lowercased names from Ignore_processes_in_dd; matching processes still appear in
	 * OsHandleList, but without a handle.exe breakdown.
	 */
	private ArrayList ignoreProcessList = new ArrayList();
	/**
	 * When false, handle.exe is never run and the sub-handle field is "-".
	 */
	private boolean sub_handles_dd = true;

	/**
	 * EgTest Constructor
	 * @param args arguments passed to this test
	 */
	
	
	public OsHandleTest(String[] args)
	{
		super(args);
		
		// Two measures, total handles then count of processes over the limit, added in that order
		// at the end of computeMeasures.
		this.setMeasureCount(2);
		
		//
		// Check for Hyperv machines
		String hyperv = getValueForParam("Hyperv");
		if(hyperv != null && (hyperv.equalsIgnoreCase("yes") || hyperv.equalsIgnoreCase("true")))
		{
			this.needAgentlessDD = true;
		}
		
		OsHandleList = new ArrayList();

		OsHanldetopTenlist = new ArrayList();
		
		
		String tempThr = getValueForParam("Handle_growth_limit");
		if(tempThr != null)
		{
			tempThr = tempThr.trim();
			try
			{
				Process_threshold = Integer.parseInt(tempThr);
			}
			catch(Exception e)
			{
			   // On a bad value the default of 1000 is kept.
			   System.out.println("Exception in Handle_growth_limit");
			}
		}
		
		String processlist = getValueForParam("Ignore_processes_in_dd");
		if(processlist != null)
		{
			// Names are trimmed and lowercased, and the literal "none" is skipped, so "none" alone
			// leaves the list empty.
			ignoreProcessList =  new ArrayList();
			StringTokenizer stringTokenizer = new StringTokenizer(processlist, ",");
    		while(stringTokenizer.hasMoreTokens()) 
			{
				String pname = (stringTokenizer.nextToken()).trim().toLowerCase();
				if(pname == null || pname.equalsIgnoreCase("none")) continue;
				ignoreProcessList.add(pname);
			}
				
		}

		// Absent means true; any value other than true or yes, in any case, means false.
		String sub_handles_dd_param = getValueForParam("Show_sub_handles_in_dd");
		if(sub_handles_dd_param != null)
		{
			if(sub_handles_dd_param.equalsIgnoreCase("true") || sub_handles_dd_param.equalsIgnoreCase("yes"))
				sub_handles_dd = true;
			else
				sub_handles_dd = false;
		}
		else
			sub_handles_dd = true;

		this.isDynamicInfoTest = true;
		

	}

	/**
	 * Free memory for this test
	 */
	public void freeTest()
	{
		// computeMeasures replaces both lists on each run anyway.
		if(OsHandleList!=null)OsHandleList.clear();
		if(OsHanldetopTenlist!=null)OsHanldetopTenlist.clear();
	}

	/**
     * Compute measurements this test.
	 * @param htSharedMemory contains shared memory
     */
	public void computeMeasures(final Hashtable htSharedMemory)
	{

		// For an agentless target that is not perfmon, this list stays empty and the method
		// returns below without adding measures.
		ArrayList list = new ArrayList();

		ArrayList handleProcesses = new ArrayList();

		double Total_handles = 0;
		double process_count = 0;
		String machineName = "";

		CpuUtil util=null;

		Hashtable cpuPlist = new Hashtable();
		OsHandleList =  new ArrayList();

		if (!meAgentless)	// check for  Local collection
		{
			machineName="localhost";
			String OSName = System.getProperty("os.name");
			util = new CpuUtil(true);
			util.setOS(OSName);
			list = util.execute(false);

		}
		else	// Agentless monitoring
		{
			if(isPerfmon) // perfmon remote collection
			{
				checkNbt();

				if (nbtName == null)
				{
					// A missing NETBios name ends the test through stopTest before any collection.
					errorMsg = "Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}

				machineName = nbtName;
				util = new CpuUtil(machineName,true);
				util.setOS(alos);
				list = util.execute(true);
			}
		}
		// PID-to-name map, used to replace the counter instance name with the real process name.
		cpuPlist = CpuUtil.getPidMap(machineName);

		if(list == null) return;
		
		int plen = list.size();
		if(plen == 0)
		{
			return;
		}
		
		StringTokenizer stk;
		String line =null;						
		
		for(int i =0; i < plen ; i++)
		{
			
			line = (String) list.get(i);
			
			stk = new StringTokenizer(line, "|");

			int tc = stk.countTokens();
			
			// Lines with fewer than 18 fields are skipped, since tokens up to index 16 are read
			// below.
			if(tc < 18) continue;

			// first token is the process instance name
			String file = stk.nextToken();
			String hstr = "";
			double d = 0.0;
			String processName ="";
			boolean isTotal = false;
			String[] str = new String[3];
			// Tokens are positional: 3 is the PID, 4 the handle count, 16 an extra counter; the
			// rest are read and discarded. Example: instance "svchost#2" with PID 812 and 1530
			// handles takes its name from the map entry for 812, or stays "svchost#2" if there is
			// none.
			for (int j = 1; j < tc; j++)
			{
								
				String tmpStr = stk.nextToken();
				if(j ==3)
				{
					String pId = tmpStr;
					String pName="";
					if(cpuPlist != null)
					{
						pName = (String)cpuPlist.get(pId);	
					}
					if (pName != null && pName.length()>0)
					{
						processName = pName;
					}
					else
					{
						processName = file;
					}
					tmpStr = pId;
					str[1] = tmpStr;
				}
				else if (j == 16)
				{
					tmpStr = tmpStr.trim();
					str[2] = tmpStr;
				}
				else if (j == 4)
				{
					tmpStr =tmpStr.trim();
					str[0] = tmpStr;
				}

				
			}

			// hstr has four fields; the sub-handle and description fields added later make six.
			hstr  = processName+"~*~"+str[0]+"~*~"+str[1]+"~*~"+str[2];

			if (file.equalsIgnoreCase("_Total"))
			{
				isTotal = true;
			}
			
			
			try
			{
				d = Double.parseDouble(str[0]);
			}
			catch(Exception e)
			{
				
				// An unparsable count becomes -5, so it never reaches a non-negative limit.
				d = -5.0;
			}
			

			// Add to list
			if(d >= Process_threshold && !isTotal )
			{
				// With the default limit of 1000, a process with 1530 handles is added and one
				// with 999 is not. The first ignore pattern that isMatch accepts stops the scan.
				boolean isProcessIgnored = false;
				int ip = 0, ipLen = ignoreProcessList.size();
				for(ip = 0; ip < ipLen; ip++)
				{
					isProcessIgnored = isMatch(processName, (String)ignoreProcessList.get(ip));
					if(isProcessIgnored)
						break;
				}
				
				String hstrPrefix = hstr + "~*~";

				// getsubHandleProcesses may return null or an empty string; both become "-".
				String subhProcesses = "-";
				if(isProcessIgnored)
				{
					subhProcesses = hstrPrefix + "-";
				}
				else
				{
					if(sub_handles_dd)
						subhProcesses = getsubHandleProcesses(str[1]);

					if(subhProcesses == null || subhProcesses.trim().length() == 0)
					{
						subhProcesses = "-";
					}

					subhProcesses = hstrPrefix + subhProcesses;
				}

				// Get cached description
				String procDESC = null;
				// The description comes from the shared cache keyed by the lowercased instance
				// name, falling back to the instance name itself.
				procDESC = (String) EgMainAgent.processNameDescHash.get(file.toLowerCase());
				if(procDESC == null || procDESC.trim().length() == 0)
				{
					procDESC = file;
				}

				subhProcesses = subhProcesses + "~*~" + procDESC;
				
				OsHandleList.add(subhProcesses);

			}
			// Every non-_Total process becomes a top-ten candidate whatever the limit, with "-" in
			// the sub-handle slot.
			if(!isTotal)
			{
				//Adds to list for generating top ten process graph 
				String procDESC = null;
				procDESC = (String) EgMainAgent.processNameDescHash.get(file.toLowerCase());
				if(procDESC == null || procDESC.trim().length() == 0)
				{
					procDESC = file;
				}

				String delim="~*~";
				String dash="-";
				StringBuilder hstr2=new StringBuilder();
				hstr2.append(hstr);
				hstr2.append(delim);
				hstr2.append(dash);
				hstr2.append(delim);
				hstr2.append(procDESC);
				handleProcesses.add(hstr2.toString());
			}
			// If the process is _total
			else
			{
				try
				{
					// If no _Total line arrives the total stays 0; a non-numeric one gives -5.
					Total_handles = Double.parseDouble(str[0]);
				}
				catch(NumberFormatException ne)
				{
					Total_handles = -5.0;
				}

			}


		}
		
		// This counts the rows at or above the limit, ignored processes included.
		process_count = OsHandleList.size();
		
		// fill data into measures list
		list = new ArrayList();
		list.add(new Double(Total_handles));
		list.add(new Double(process_count));
		
		OsHanldetopTenlist= topTenHandleProcesses(handleProcesses);
	
		addNewMeasure(list);
		
	}

	//
	// getsubHandleProcesses
	//
	private String getsubHandleProcesses(String pid)
	{

		
		String cmd = EgInstallInfo.getInstallDir() + "/bin/handle.exe /accepteula -s -p "+pid;

		// Returns null from the early exits. It returns an empty string if an exception is caught
		// before any entry is built; the caller turns both into "-".
		ArrayList output = null;

		String top5processes  = "";
		try
		{
			if (!meAgentless)	// check for  Local collection
			{
				util = EgUtilities.createInstance();
				output = util.getExecOutputLines(cmd,60,"handle.exe");
			}
			else // EXCMD remote collection
			{
				if(isPerfmon)
				{

					if (nbtName == null)
					{
						errorMsg = "Failed to get the NETBios name for  " + targetHost;
						setErrorMessage(errorMsg);
						xcmdG = null;
						return null;
					}

					if (xcmdG == null)
					{
						xcmdG = new XCmdGeneric(targetHost);
					}

					try
					{
						String exePath = EgInstallInfo.getInstallDir() + "/bin/handle.exe";
						
						if(checkCt == 0)
						{
							
							boolean ff = xcmdG.checkForExeOnRemote("handle.exe");
							if(!ff)
							{
								xcmdG.copyExeToRemote(exePath, true);
							}
						}
						checkCt++;
						if(checkCt >= maxCheckCt)
							checkCt = 0;

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					output = xcmdG.executeRemoteCommand("handle.exe /accepteula -s -p "+pid);
				}
			}

			// The output must hold at least two entries; only the first, a list of text lines, is
			// parsed.
			if(output == null || output.size() < 2) {
				return null;
			}
			ArrayList sublist = (ArrayList)output.get(0);

			if(sublist == null || sublist.size() == 0)
			{
				return null;
			}

			String token = null;

			
			int tlines = sublist.size();
			int[] nhandleCount = new int[tlines];
			String[] nhandleName = new String[tlines];
			String sep = "-";
			for(int idx = 0; idx < tlines ; idx++)
			{
				String tmpstr = (String)sublist.get(idx);
				// Usable lines look like "Type: count". Blank lines, the "Total handles" summary
				// and lines without a colon leave their slot with a null name and count 0.
				if(tmpstr == null || tmpstr.trim().length() == 0 || tmpstr.startsWith("Total handles")) continue;
			 	tmpstr = tmpstr.trim(); // Trim the string of left right spaces
				StringTokenizer handletokens = new StringTokenizer(tmpstr, ":");
				int tt = handletokens.countTokens();
				if(tt < 2) continue;
				
				nhandleName[idx] = handletokens.nextToken();
				nhandleName[idx] = nhandleName[idx].trim();
				token = handletokens.nextToken();
				token = token.trim();
				try
				{
					nhandleCount[idx] = Integer.parseInt(token);
				}
				catch(NumberFormatException ne)
				{
					// Non-integer counts become 0.
					nhandleCount[idx] = 0;
				}
				
			}

			String tmpName;
			int tmpCount = 0;
			//
			// Bubble Sort method
			for(int i =0; i< tlines; i++)
			{
				// Each element i is swapped with any earlier j that holds a smaller count, which
				// gives descending order. Counts 1,3,2 become 3,1,2 at i=1 and 3,2,1 at i=2, and
				// names move with their counts.
				for(int j = 0;j < i ; j++)
				{
					if(nhandleCount[i] > nhandleCount[j])  // Change for asc or desc sorting order
					{ 
						tmpCount = nhandleCount[i]; 
						nhandleCount[i] = nhandleCount[j]; 
						nhandleCount[j] = tmpCount; 
						tmpName = nhandleName[i]; 
						nhandleName[i] = nhandleName[j];
						nhandleName[j] = tmpName;
					}
				}
			}
			
			// Build the list of the top ten handle types
			for (int idx = 0; idx < nhandleCount.length; idx++)
			{
				
 				// Only the first ten types are kept, joined as "File:120,Event:85".
 				if (idx >= 10) break;
				sep = nhandleName[idx] + ":" + nhandleCount[idx];
				if (top5processes.equalsIgnoreCase(""))
					top5processes = sep;
				else
					top5processes = top5processes+","+sep;
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return top5processes;

	}
	//Method to find top ten processes using handles
		
		private ArrayList topTenHandleProcesses( ArrayList ht)
		{
			// Returns null when there are no candidates; the DD writer then uploads nothing.
			if ( ht==null || ht.size()==0) 
			{
				return null;
			}
			double top=0.0;
			ArrayList returnt = new ArrayList();
			int ts= ht.size();
			double[] temph = new double[ts];
			String[] tempname = new String[ts];
			ArrayList temp1 = null;
			String[] process_isid = new String[ts];
			String pid = "";
			String proc_handles ="";
			String[] subProcess = new String[ts];
			String[] describetion = new  String[ts];
	
			String tok_ = "~*~";
			
			for (int i = 0; i < ts;  i++)
			{
				String temp = (String) ht.get(i);
				// Each row has six fields; index 3, the extra counter, is carried as subProcess
				// and written into the fourth output field.
				temp1 = testInfo.egTokenizer(temp,tok_);
				
				//0 process name~*~ 1 handles~*~ 2 PID~*~ 3 additional counter~*~ 4 sub-handles~*~ 5 description
				
				tempname[i] = (String) temp1.get(0);
				pid = (String) temp1.get(2);
				proc_handles = (String) temp1.get(1);
				process_isid[i] = pid;
				subProcess[i] = (String) temp1.get(3);
				describetion[i] = (String) temp1.get(5);
				
				try
				{
					
					temph[i] = Double.parseDouble(proc_handles);
				}
				catch (NumberFormatException e2)
				{
					// Non-numeric counts sort as 0 and are dropped below.
					temph[i] = 0.00;
				}		
					
			}
			
			// sort by handle count, descending
			String temp_;
			double temp3_;
			// Uses the same descending swap sort as getsubHandleProcesses, and all five arrays
			// swap together so each row stays aligned.
			for (int i =0; i< temph.length; i++)
			{
				
				for (int j =0; j< i; j++)
				{
					if (temph[i] > temph[j])
					{
						temp3_ = temph[i];
						temph[i] = temph[j];
						temph[j] = temp3_;
						
						temp_ = subProcess[i];
						subProcess[i] = subProcess[j];
						subProcess[j] = temp_;

						temp_ = process_isid[i];
						process_isid[i] = process_isid[j];
						process_isid[j] = temp_;
			
						temp_ = tempname[i];
						tempname[i] = tempname[j];
						tempname[j] = temp_;

						temp_ = describetion[i];
						describetion[i] = describetion[j];
						describetion[j] = temp_;
					}
				}
			}
			
			//creating string of top 10 handle various process.
			String FINALString = "";
			
			// At most ten rows. Rows with zero or fewer handles sort last and are skipped, and
			// each output row keeps six fields with "-" in the fifth.
			for (int i =0; i< temph.length && i < 10; i++)
			{
				if (temph[i] <=0) continue;
				proc_handles = tempname[i]+tok_+this.round(temph[i],2)+tok_+process_isid[i]+tok_+subProcess[i]+tok_+"-"+tok_+describetion[i];
				returnt.add(proc_handles);					
			}
			
			return returnt;

		}
	public static void main(String[] args)
	{
		// Runs one collection with an empty shared-memory table.
		OsHandleTest net = new OsHandleTest(args);
		Hashtable ht = new Hashtable();
		net.computeMeasures(ht);
	}

		

}
