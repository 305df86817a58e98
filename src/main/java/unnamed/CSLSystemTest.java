/*
 * Collects Linux host measures through a console connection and keeps the raw process listings for
 * detail reporting. computeMeasures first decides whether a connection is usable, either by a
 * recent entry in workingIps or by a fresh getSocketConnection call. When it is usable, it runs
 * two ps listings (top memory and top CPU processes) and a processor count into the three public
 * *DD lists. It then runs vmstat and has parseOutput reduce that output, plus swap from
 * /proc/meminfo and free memory from the free command, to six values for addNewMeasure.
 * CSLSystemTest_DD reads the *DD lists afterwards, so computeMeasures must run before it.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CSLSystemTest extends ConsoleBase
{
	/**
	 * Six measures, matching the six values parseOutput returns.
	 */
	public CSLSystemTest(String[] args)
	{
		super(args);
		setMeasureCount(6);
		isNewDynamicInfoTest = true;
	}
	
	public void freeTest()
	{
		freeMemoryDD = new ArrayList();
		cpuUtilDD = new ArrayList();
		totalProcessorsDD = new ArrayList();
	}
	
	public void computeMeasures (Hashtable h)
	{
		// Reset at the start of each run, so a host that is skipped, or a command that fails,
		// leaves empty detail lists instead of the previous run's rows.
		freeMemoryDD = new ArrayList();
		cpuUtilDD = new ArrayList();
		totalProcessorsDD = new ArrayList();
		
		
		long lastCheckTimeAsServer = 0;
		long waitTime = checkSocketConTime;
		
		boolean socketStarted = false;
		
		ArrayList al = null;
		
		// The "host:port" key is used for both the esx3iIps exclusion check and the workingIps
		// lookup; hosts in esx3iIps get no measures at all.
		String finalKey = targetHost+":"+port;
		boolean checkAsServer = true;
		
				
		if (!esx3iIps.contains(finalKey))
		{
			if (workingIps.containsKey(finalKey))
			{
				Long l = (Long)workingIps.get(finalKey);
				if (l != null)
				{
					lastCheckTimeAsServer = l.longValue();
				}
				long now = System.currentTimeMillis();
				// For example, with the 15-minute wait (900000 ms), a last check 10 minutes ago
				// (600000 ms) is under the wait, so no new connection is tried and the connection
				// counts as started.
				if (now - lastCheckTimeAsServer >= waitTime)
				{
					checkAsServer = true;
				}
				else
				{
					checkAsServer = false;
					socketStarted = true;
				}
			}
			
			
			if (checkAsServer)
			{
				//first try if server is already running
				socketStarted = getSocketConnection();
			}
			
		
			
			if (socketStarted)
			{
				String quoteStr = "\"";
				// With the flag true, the result is read as a list whose element 0 holds the
				// output lines and element 1 holds the error lines.
				al = executeCommand(quoteStr+"ps -e -o pid,pmem,args | sort +1nr | head"+quoteStr, true);
				if (al != null)
				{
					int size = al.size();
					if (size > 1)
					{
						freeMemoryDD = (ArrayList) al.get(0);
						ArrayList errList = (ArrayList) al.get(1);
						if ((errList  != null)&&(errList.size() > 0))
						{
							//check if the sort failed !! 
							size = errList.size();
							for (int i=0; i<size; i++)
							{
								String s = (String)errList.get(i);
								// The old "+1nr" key syntax is rejected by some sort builds with
								// this message, so the listing is run again with "-nrk 2", which
								// sorts numerically descending on the second column.
								if (s.equalsIgnoreCase("sort: open failed: +1nr: No such file or directory"))
								{
									freeMemoryDD = executeCommand(quoteStr+"ps -e -o pid,pmem,args | sort -nrk 2 | head" +quoteStr);
									break;
								}
							}
						}
					}
				}
				al = executeCommand(quoteStr+"ps -e -o pid,pcpu,args | sort +1nr | head"+quoteStr, true);
				if (al != null)
				{
					int size = al.size();
					if (size > 1)
					{
						cpuUtilDD = (ArrayList) al.get(0);
						ArrayList errList = (ArrayList) al.get(1);
						if ((errList  != null)&&(errList.size() > 0))
						{
							//check if the sort failed !! 
							size = errList.size();
							for (int i=0; i<size; i++)
							{
								String s = (String)errList.get(i);
								if (s.equalsIgnoreCase("sort: open failed: +1nr: No such file or directory"))
								{
									cpuUtilDD = executeCommand(quoteStr+"ps -e -o pid,pcpu,args | sort -nrk 2 | head"+quoteStr);
								}
							}
						}
					}
				}
				//total no. of processors
				totalProcessorsDD = executeCommand(quoteStr+"cat /proc/cpuinfo | grep processor | wc -l"+quoteStr);
				
				// With period 3 and repeat 2, vmstat prints two samples 3 seconds apart;
				// parseOutput uses the second one.
				cmd = "vmstat "+period+" "+repeat;
				ArrayList vmstatScan = executeCommand(cmd);				
				if (vmstatScan != null)
				{
					int size = vmstatScan.size();
					if (size > 0)
					{
						ArrayList alRet = parseOutput(vmstatScan);
						if ((alRet != null) && (alRet.size() > 0))
							addNewMeasure(alRet);
					}
							
				}
			}
		}
	}
	
	public int repeat = 2;
	public int period = 3;
	/**
	 * 15 * 60 * 1000 = 900000 ms, the time before a known-working host is checked again.
	 */
	public static long checkSocketConTime = 15*60*1000;
	public String cmd = "";
		
	
	
	/**
	 * Each call to parseOutput overwrites these with the latest values.
	 */
	private double cpuUtil = 0.0;
	private double run = 0.0;
	private double block = 0.0;
	private double swap = 0.0;
	private double free = 0.0;
	private double scan = 0.0;
	private double sysCpu = 0.0;
	
		

	
	/**
	 * Public because CSLSystemTest_DD reads them straight from this object.
	 */
	public ArrayList freeMemoryDD = new ArrayList();
	public ArrayList cpuUtilDD = new ArrayList();
	public ArrayList totalProcessorsDD = new ArrayList();
	  	
	/**
	 * Skips an optional "pagesize =" line and an optional "procs" group header, then reads the
	 * column header to find each wanted column's position. It skips the first data row and reads
	 * the second one. For example, with header "r b swpd free buff cache si so bi bo in cs us sy
	 * id wa", r=0, b=1, us=12 and sy=13, and the tokens at those positions become run, block,
	 * userCpu and sysCpu.
	 */
	public ArrayList parseOutput(ArrayList al)
	{
	  double timeUnit = 1.0;
	  int s = 0;
	  String line = (String) al.get(s);
	  int idx1 = -1;
	  String ps = "pagesize =";
	  if (line != null)
	  {
	  	idx1 = line.indexOf(ps);
	  	// Only counts when "pagesize =" has text before it on the line; that line is then skipped
	  	// by advancing s.
	  	if (idx1 >= 1)
	  	{
	 	 	if (line.endsWith(")"))
	 	 	{
	 	 		int ind = -1;
	 	 		String s1 = line.substring(0,line.length()-1);
	 	 		String s2 = " ";
	 	 		ind  = s1.lastIndexOf(s2);
	 	 		if (ind >= 0)
	 	 		{
	 	 			String substr = s1.substring(ind+1);
	 	 			try
	 	 			{
	 	 				timeUnit = EgLangInfo.getDoubleValue(substr);
	 	 			}
	 	 			catch(Exception e)
	 	 			{
	 	 			}
	 	 				
	 	 		}
	 		}
	 		s++;
	  	}
	  }
	  line = (String)al.get(s);
	  line = line.trim();
	  // vmstat's top grouping line ("procs ... memory ...") is not the column header, so move past
	  // it.
	  if (line.startsWith("procs"))
	  {
	  	s++; 
	  	line = (String)al.get(s);
	  }
	  ArrayList fields = myTokenizer(line);
	  s++;
	  
 	  int reqField1 = -1; //run queue
 	  int reqField2 = -1; //blocked
 	  int reqField5 = -1; //swapped out
 	  int reqField6 = -1; //free ram
 	  int reqField9 = -1; //user cpu
 	  int reqField10 = -1; //system mode cpu
  	  
  	  // A missing column gives -1, which no token index matches, so that value keeps its default.
  	  reqField1 = fields.indexOf("r");
  	  reqField2 = fields.indexOf("b");
  	  reqField5 = fields.indexOf("w");
  	  reqField6 = fields.indexOf("free");
  	  
  	  // Some vmstat builds label the free-memory column "fre".
  	  if (reqField6 < 0)
  	  	reqField6 = fields.indexOf("fre");
  	   
  	  // The last column named "us" or "sy" is taken, so if the header repeats a name, the
  	  // rightmost column wins.
  	  reqField9 = fields.lastIndexOf("us");
  	  reqField10 = fields.lastIndexOf("sy");
  	  
	  // The first data row is passed over; only the following row is tokenized.
	  line = (String)al.get(s);
	  s++;
	  line = (String) al.get(s);
	  StringTokenizer st = new StringTokenizer(line);
	  int size = st.countTokens();
	  String finalVal[] = new String[size];
	  size = st.countTokens();
	  
	  //used swap in MB
	  cmd = "cat /proc/meminfo | grep Swap";
	  swap = getUsedSwap(cmd);
	
	  // -5.0 marks a value that could not be read; run and block keep it when their column is
	  // missing.
	  scan = -5.0;
	  run = -5.0;
	  free = -5.0;
	  block =  -5.0;
	  sysCpu = 0.0;
	  double userCpu = 0.0;
	  // The else-if chain assigns each token to at most one measure; columns that were not found
	  // (-1) never match.
	  for (int c=0; c<size; c++)
	  {
	    finalVal[c] = st.nextToken();
	    if (c == reqField1) //run
	    	run = EgLangInfo.getDoubleValue(finalVal[c]);
	    else if (c == reqField2)
	   	 	block = EgLangInfo.getDoubleValue(finalVal[c]); 
	    else if( c == reqField10)
	    	sysCpu = EgLangInfo.getDoubleValue(finalVal[c]);
	    else if ( c == reqField9)  
	    	userCpu = EgLangInfo.getDoubleValue(finalVal[c]);
	   	
	  }
	  
	  // Free memory comes from the free command, not from the vmstat column found above.
	  free = getFreeMemory();

	 // The sum is capped at 100; for example, us 97 plus sy 8 gives 105, which becomes 100.
	 cpuUtil = sysCpu+ userCpu; 
	  if (cpuUtil > 100.0)
	  	cpuUtil = 100.0;
	   
	  // The order must stay cpuUtil, sysCpu, run, block, swap, free, the six measures set in the
	  // constructor.
	  ArrayList vals = new ArrayList();
	  vals.add(new Double(cpuUtil));
	  vals.add(new Double(sysCpu));
	  vals.add(new Double(run));
	  vals.add(new Double(block));
	  vals.add(new Double(swap));
	  vals.add(new Double(free));
	  
	  return vals;  
	    
	}
	
	/**
	 * Splits on whitespace, so repeated spaces in vmstat's aligned columns produce no empty
	 * fields.
	 */
	public ArrayList myTokenizer(String s)
	{
		StringTokenizer st = new StringTokenizer(s);
		ArrayList al = new ArrayList(); 
		
		while (st.hasMoreTokens())
		{
			String temp = st.nextToken();
			al.add(temp);
		}
		
		return al;
	}
	
	/**
	 * Reads the SwapTotal and SwapFree lines and converts used swap to MB. For example,
	 * "SwapTotal: 2097148 kB" and "SwapFree: 1048572 kB" give (2097148 - 1048572) / 1024 = 1024.0.
	 * Null or empty output, a parse error, a missing or zero total, or a negative result all give
	 * -5.0.
	 */
	public double getUsedSwap(String cmd)
	{
		double swap  = -5.0;
		double total = 0.0;
		double free = 0.0;
		String line = "";
		ArrayList arr = null;
		arr = executeCommand(cmd);
		if (arr == null)
			return swap;
		else
		{
			int len = arr.size();
			if (len == 0)
			{
				return swap;
			}
			for (int i=0; i<len; i++)
			{
				line = (String) arr.get(i);
				
				if (line.startsWith("SwapTotal"))
				{
					int idx = line.indexOf(':');
					if (idx < 0)
						continue;
					line = line.substring(idx+1);
					line = line.trim();
					StringTokenizer st = new StringTokenizer(line);
					int c = st.countTokens();
					// For "2097148 kB", only the number is kept and the unit is dropped.
					if (c > 1)
						line = st.nextToken();
					try
					{
						total = EgLangInfo.getDoubleValue(line.trim());
					}
					catch (Exception e)
					{
						e.printStackTrace();
						return swap;
					}
				}
				if (line.startsWith("SwapFree"))
				{
					int idx = line.indexOf(':');
					if (idx < 0)
						continue;
					line = line.substring(idx+1);
					line = line.trim();
					StringTokenizer st = new StringTokenizer(line);
					int c = st.countTokens();
					if (c > 1)
						line = st.nextToken();
					try
					{						
						free = EgLangInfo.getDoubleValue(line.trim());
					}
					catch (Exception e)
					{
						e.printStackTrace();
						return swap;
					}
				}
			} 
		 
			// A zero total (no swap, or no SwapTotal line) leaves the -5.0 marker.
			if (total > 0.0)
			{
				swap = (total - free)/(1024);
				if (swap < 0.0)
				{
					swap = -5.0;
				}
			}
			return swap;
		}
	}
	
	/**
	 * Takes the fourth token of the "-/+ buffers/cache:" row of the free output and divides it by
	 * 1024. For example, "-/+ buffers/cache: 523412 1523840" gives 1523840 / 1024 = 1488.125. If
	 * there is no such row, or a parse error occurs, it returns -5.0.
	 */
	private double getFreeMemory()
	{		
		double freeval = -5.0;
		String key = "";
		ArrayList al = new ArrayList();
		String st = "free";
		String line;
		
		try
		{
			al = executeCommand(st);
			if (al == null || al.size() == 0)
				return freeval;
			
			int size = al.size();
			for (int i=0; i<size; i++)
			{
				line =  ((String)al.get(i)).trim();
				
				if (line.startsWith("-/+ buffers/cache:") || line.indexOf("-/+ buffers/cache:") >= 0) {
                    StringTokenizer tk =new StringTokenizer(line);
                    // Rows with fewer than four tokens are skipped, so the four nextToken calls
                    // below cannot run out.
                    if (tk.countTokens() < 4)
						continue;
                    key = tk.nextToken(); //-/+
                    key = tk.nextToken(); //buffers/cache:
                    key = tk.nextToken(); //used value
                    key = tk.nextToken(); //free value
                    if (key == null || key.length() <= 0)
						continue;
                    freeval = Double.parseDouble(key);
                    freeval = freeval/1024;
                
                
                }						
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return freeval;
	}
}
