/*
 * Turns the App-V data published by AppVAppsBase into one measure row per application package.
 * computeMeasures calls collectValues and reads the static VirtualApplication table. For each
 * package it appends twelve process values, taken from getProcessDetails when extended statistics
 * are on and found for that package, or else -5 each, which gives eighteen values per row.
 * getProcessDetails matches the process IDs of each virtual process against a local CpuUtil
 * process listing, sums the figures of the matched processes, and uses getAppsProcessInfo to key
 * the totals by the package whose URI appears in the process name. Per-process diagnosis strings
 * are kept in ddProcessHash under the same keys.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class AppVAppsTest extends AppVAppsBase
{

	/**
	 * Application name to a list of caret-separated diagnosis strings, one per matched process.
	 * getProcessDetails rebuilds it and freeTest clears it.
	 */
	public Hashtable ddProcessHash = new Hashtable();
	/**
	 * Divisors for the process figures: kb for columns 4, 6 and 7 and mb for columns 10 and 11 of
	 * the process listing.
	 */
	private static double kb = 1024;
	private static double mb = 1024*1024;
	
	
	boolean reportByDomainName      = false;
	private ArrayList   ddList           = null;	
	boolean  availableMeasures = false ;
	private boolean debug = false;
	

	public AppVAppsTest (String[] params){
		super(params);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest  = true;
		
		String valueForParam = getValueForParam("Report_by_domain_name");
		if(valueForParam != null){
			if (valueForParam.equalsIgnoreCase("true") || valueForParam.equalsIgnoreCase("Yes"))
				reportByDomainName = true;
			else 
				reportByDomainName = false;
		}
		
		// Turns on the per-process totals from getProcessDetails. Without it every row ends with
		// twelve -5 values.
		String is_extended_measure = getValueForParam("Extended_statistics");
		if (is_extended_measure != null){
			if (is_extended_measure.equalsIgnoreCase("true") || is_extended_measure.equalsIgnoreCase("Yes")){
				availableMeasures = true;
			}else 
				availableMeasures = false;
		}
		
		String isdebug = getValueForParam("isdebug");
		if( isdebug != null && isdebug.trim().length() > 0){
			isdebug = isdebug.trim();
			if(isdebug.equalsIgnoreCase("true") || isdebug.equalsIgnoreCase("yes")){
				debug = true;
			}
		}
		
		
	}
	public void freeTest(){
		
		ddHash = new Hashtable();
		
		ddProcessHash = new Hashtable();

		
	}
	
	public void computeMeasures(Hashtable measures){
		try{
			
			// collectValues returns false only when the script run itself failed (agentless, no
			// output, or an Error line). A throttled run still continues with the last published
			// tables.
			if (!collectValues())
				return;
			
			if(virtAppsHash == null || virtAppsHash.size() == 0 || !virtAppsHash.containsKey("VirtualApplication"))
				return;
			
			Hashtable virtAppDetails = null;
	      
			virtAppDetails = (Hashtable)virtAppsHash.get("VirtualApplication");
			if(debug)
				System.out.println("["+entity+"] virtAppDetails ==>"+virtAppDetails);

			if (virtAppDetails == null || virtAppDetails.size() ==0 )
				return;
			
			Hashtable vProcessDetails = null;
			
			if (availableMeasures){
				vProcessDetails = new Hashtable();
				vProcessDetails = getProcessDetails();
				if(debug)
					System.out.println("["+entity+"] VirtualProcessDetails ==>"+vProcessDetails);
			}
			
			// Keys come from Hashtable enumeration, so rows are added in no fixed order.
			Enumeration keys = virtAppDetails.keys();			
			
			while(keys.hasMoreElements()){
				String key = (String) keys.nextElement();
				if (key != null && key.length() !=0){
					
					String pkg_name = key.trim();
					ArrayList measureList = (ArrayList) virtAppDetails.get(pkg_name);
					
					
					if(debug)
						System.out.println("["+entity+"] measures ==>"+measureList+" for pkg_name =>"+pkg_name);
					if (measureList != null && measureList.size() !=0){
						
						// Copies the six base values: memory in MB, CPU, then the four flags as 1
						// or 0.
						ArrayList list = new ArrayList();
						for (int j = 0; j<measureList.size();j++){ 
							double dDouble =   ((Double)measureList.get(j)).doubleValue();
							list.add(new Double(dDouble));
						}
												
						// Totals exist under this key only when a process name contained this
						// package's URI. Totals stored under a fallback process name never match
						// here.
						if (vProcessDetails != null && vProcessDetails.size() !=0 && vProcessDetails.containsKey((pkg_name))){
							ArrayList processDetail = (ArrayList) vProcessDetails.get(pkg_name);
							if (debug )
								System.out.println("["+entity+"] Enter here2 for pkg_name =>"+pkg_name+" with data =>"+processDetail);
							
							// A list that does not hold exactly twelve values is replaced by
							// twelve -5 values, so every row has eighteen entries.
							if (processDetail != null && processDetail.size() == 12){
								for (int j = 0; j<processDetail.size();j++){
									double dDouble =   ((Double)processDetail.get(j)).doubleValue();
									list.add(new Double(dDouble));
								}
							}else{
								for(int i=0;i<12;i++)
									list.add(new Double(-5));
							}
							
						}else {
							
							for(int i=0;i<12;i++)
								list.add(new Double(-5));
							
						}
						if(debug)
						System.out.println("[AppVAppsTest] pkg_name ->"+pkg_name+" and the measureList ->"+list);
						addNewMeasure(pkg_name,list);
						
						
					}
				}
			}}catch(Exception ex){
				String errorDetail = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile(entity,"Error",errorDetail);
			}

	}
	
	
private  Hashtable getProcessDetails(){
	// Returns null when a static table is missing or empty, an empty table when the local process
	// listing is empty, and a partly filled table if an exception stops the work.
	Hashtable processResultHash = null;
	try {
		processResultHash = new Hashtable();
		if(processIDHash == null || processIDHash.size() == 0 || !processIDHash.containsKey("ProcessID"))
			return null;
		
		Hashtable procsIDHash = null;
		procsIDHash = (Hashtable)processIDHash.get("ProcessID");
      
		if(virtProcHash == null || virtProcHash.size() == 0 || !virtProcHash.containsKey("VirtualProcess"))
			return null;
		
		Hashtable virtProcsHash = null;
    
		virtProcsHash = (Hashtable)virtProcHash.get("VirtualProcess");
		if (virtProcsHash == null || virtProcsHash.size() ==0)
			return null;
		
		ddList = new ArrayList();	
		ddProcessHash = new Hashtable();
		
		String  osName = System.getProperty("os.name");
		// CpuUtil supplies the local process lines. pidInfo and userInfo map a PID, as a decimal
		// string such as "1234", to a process name and to a user name. A null map becomes empty,
		// so lookups simply find nothing.
		CpuUtil cp = new CpuUtil(true);
		cp.setOS(osName);
		ArrayList  processList = cp.execute(false);
		Hashtable  pidInfo     = CpuUtil.getPidMap("localhost");
		Hashtable  userInfo     = CpuUtil.getUserMap("localhost");

		if(pidInfo == null){
			pidInfo = new Hashtable();
		}
		if(userInfo == null){
			userInfo   = new Hashtable();
		}
		if (processList != null && processList.size() >0){
			String [] procNames = new String[processList.size()] ;
			double [][] procDblDetails = new double[processList.size()][13];
		for (int t =0; t<processList.size();t++){
			String line = (String)processList.get(t);
			// name, eleven values, three skipped fields, then two more values
			StringTokenizer st = new StringTokenizer(line,"|");
			if (st.countTokens()>=0){
				// A line with fewer than seventeen tokens throws NoSuchElementException, which
				// ends the whole method in the catch below.
				String procName = st.nextToken();
				procNames[t] = procName;
				procDblDetails[t][0] =  EgLangInfo.getDoubleValue(st.nextToken());
				procDblDetails[t][1] =  EgLangInfo.getDoubleValue(st.nextToken());
				procDblDetails[t][2] =  EgLangInfo.getDoubleValue(st.nextToken());//pid
				procDblDetails[t][3] =  EgLangInfo.getDoubleValue(st.nextToken());
				procDblDetails[t][4] =  EgLangInfo.getDoubleValue(st.nextToken());
				procDblDetails[t][5] =  EgLangInfo.getDoubleValue(st.nextToken());
				procDblDetails[t][6] =  EgLangInfo.getDoubleValue(st.nextToken());
				procDblDetails[t][7] =  EgLangInfo.getDoubleValue(st.nextToken());
				procDblDetails[t][8] =  EgLangInfo.getDoubleValue(st.nextToken());
				procDblDetails[t][9] =  EgLangInfo.getDoubleValue(st.nextToken());
				procDblDetails[t][10] =  EgLangInfo.getDoubleValue(st.nextToken());
				
				st.nextToken();
				st.nextToken();
				st.nextToken();
				procDblDetails[t][11] =  EgLangInfo.getDoubleValue(st.nextToken());
				
				procDblDetails[t][12] =  EgLangInfo.getDoubleValue(st.nextToken());
				
			}
		}
		 Enumeration pEn = virtProcsHash.keys();

		    
		    // One pass per virtual process name. The totals start again at zero for each name.
		    while (pEn.hasMoreElements()){
		    double mem_usage = 0;
		    double pageFaults = 0;
		    double  iRead = 0;
			double  iWrite = 0;
			int     threads = 0;
			double  cpuPercent = 0;
			double  vmem = 0;
			double  vsize = 0;
			double  initTime = 0;
			double uTime = 0; 
			double sTime = 0;
			int     process_count =0;
		    
		   ddList = new ArrayList();	
			String applicationName = null;
			String procName = (String)pEn.nextElement();
			ArrayList appProcs = (ArrayList) virtProcsHash.get(procName);
			// Lowercased so it can be compared with the lowercased system process name.
			procName = procName.trim().toLowerCase();
			
			for (int t =0; t<procNames.length;t++){
				if (procNames[t] != null){
				    String firstProcName = procNames[t];
				    String userName  =null;
				    String domName =null;
					Double ddPid = new Double(procDblDetails[t][2]);
					long  pid = (ddPid).longValue();
					// Only processes whose PID was reported for this virtual process take part.
					// The Double built from column 2 compares by value with the IDs the script
					// parsed.
					if(( appProcs).contains(ddPid)){
				    String mappedName = (String)pidInfo.get(pid+"");
					String mappedUser = (String)userInfo.get(pid+"");
					    
					if(mappedName!=null && mappedName.length()>0){
						
						firstProcName = mappedName;
						}
					if(mappedUser!=null && mappedUser.length()>0){
						userName = mappedUser.toLowerCase();
					    }
					
					firstProcName = firstProcName.toLowerCase();
					// This runs for every PID match, so the application name from the last
					// matching process decides where the totals are stored.
					applicationName = getAppsProcessInfo(procName,firstProcName,procsIDHash);
						
						
						if(reportByDomainName){
							domName = userName ;
						}else if(userName != null){
							 domName = userName.substring(userName.indexOf("\\")+1);
						}
						
						// The system process name must also contain the virtual process name. A
						// PID match that fails this adds nothing but has already set
						// applicationName, so a name where no process passes still gets an entry
						// of zero totals.
						if (patternMatch(firstProcName,procName)){
							// Negative readings become -5 for columns 0 to 3 and 9 to 12, and 0
							// for columns 4 to 8. The sums below skip values that are not
							// positive, except column 5, where zero is added too.
							double pMem =  procDblDetails[t][0] < 0 ? -5 : procDblDetails[t][0]; 
							double cPU =  procDblDetails[t][1] < 0 ? -5 : procDblDetails[t][1]; 
							double ppid =  procDblDetails[t][2] < 0 ? -5 : procDblDetails[t][2]; 
							double tHreads =  procDblDetails[t][3] < 0 ? -5 : procDblDetails[t][3]; 
							double rSs =  procDblDetails[t][4] < 0 ? 0 : procDblDetails[t][4]; 
							double vMem =  procDblDetails[t][5] < 0 ? 0 : procDblDetails[t][5]; 
							double vSize =  procDblDetails[t][6] < 0 ? 0 : procDblDetails[t][6]; 
							double pageFaultSec =  procDblDetails[t][7] < 0 ? 0 : procDblDetails[t][7]; 
							double iORead =  procDblDetails[t][8] < 0 ? 0 : procDblDetails[t][8]; 
							double iOWrite =  procDblDetails[t][9] < 0 ? -5 : procDblDetails[t][9]; 
							double ioTotal =  procDblDetails[t][10] < 0 ? -5 : procDblDetails[t][10]; 
							double srtTime =  procDblDetails[t][11] < 0 ? -5 : procDblDetails[t][11]; 
							double iTime =  procDblDetails[t][12] < 0 ? -5 : procDblDetails[t][12]; 
							

							if(pMem > 0)
								mem_usage += pMem;
							if(cPU > 0)
								cpuPercent += cPU;
							
							if(tHreads  > 0)
								threads += tHreads;

							
							// Columns 4, 6 and 7 are divided by 1024 and columns 10 and 11 by
							// 1024*1024. For example, 2048 in column 4 adds 2, and 3145728 in
							// column 10 adds 3. The converted values also go into the diagnosis
							// string.
							if(rSs > 0){
							        rSs = rSs/kb;
							        pageFaults += rSs;
									
							}
							
							if (vMem >= 0){
								iRead += vMem;
							}
							
							if (vSize > 0){
								vSize = vSize/kb;
								iWrite += vSize;
							}
							
							if (pageFaultSec > 0){	
								pageFaultSec = pageFaultSec/kb;
								vmem += pageFaultSec;
								
							}
							
							if (iORead > 0){
								vsize += iORead;
							}
							
							if (iOWrite > 0){								
								initTime += iOWrite;
							}	
							
							if (ioTotal > 0){
								ioTotal = ioTotal/mb;
								uTime += ioTotal;
							}
							
							if (srtTime > 0){	
								srtTime = srtTime/mb;
								sTime += srtTime;
							}
					
							process_count++;
							
							// Diagnosis fields, separated by carets: user, PID, column 3, column
							// 9, then the converted columns 10, 4, 5, 6, 7, 8 and 11 rounded to
							// two places, column 12 as an integer, and the process name.
							String ddString = domName+"^"+(int)ppid+"^"+tHreads+"^"+iOWrite+"^"+round(ioTotal,2)+"^"+
							round(rSs,2)+"^"+round(vMem,2)+"^"+round(vSize,2)+"^"+round(pageFaultSec,2)+"^"+round(iORead,2)+"^"+round(srtTime,2)+"^"+(int)iTime+"^"+firstProcName;
							
							ddList.add(ddString);
					}
				}
				}
			}
			
			
			// Results are stored under the application name. Two process names that resolve to the
			// same application have their rows summed and their diagnosis entries combined.
			if (applicationName != null && applicationName.trim().length() !=0){
			// Twelve totals in this order: the matched process count, then the sums of columns 0,
			// 1, 3, 9, 10, 4, 5, 6, 7, 8 and 11. computeMeasures appends them after the six base
			// values.
			ArrayList tempList = new ArrayList();

			tempList.add(new Double(process_count));
			tempList.add(new Double(mem_usage));
			tempList.add(new Double(cpuPercent));
			tempList.add(new Double(threads));
			tempList.add(new Double(initTime));
			tempList.add(new Double(uTime));
			tempList.add(new Double(pageFaults));
			tempList.add(new Double(iRead));
			tempList.add(new Double(iWrite));
			tempList.add(new Double(vmem));
			tempList.add(new Double(vsize));
			tempList.add(new Double(sTime));
			
			ArrayList prevList = (ArrayList)processResultHash.get(applicationName);
			if (prevList != null){
				for (int k = 0; k < tempList.size(); k++)
					tempList.set(k, new Double(((Double)tempList.get(k)).doubleValue() + ((Double)prevList.get(k)).doubleValue()));
				ArrayList prevDd = (ArrayList)ddProcessHash.get(applicationName);
				if (prevDd != null)
					ddList.addAll(0, prevDd);
			}
			  
			 processResultHash.put(applicationName,tempList);
			 ddProcessHash.put(applicationName,ddList);
		    }
		    }
		
		
		}}catch (Exception ex){
			String errorDetail = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity,"Error",errorDetail);
			
		}
	return processResultHash;
}

/**
 * Returns the first package, in Hashtable enumeration order, whose URI occurs in the process name.
 * If the table is non-empty and nothing matches, it falls back to the virtual process name. An
 * empty process name or an empty table gives an empty string, which getProcessDetails treats as no
 * application.
 */
private String getAppsProcessInfo(String procName,String firstProcName,Hashtable procsIDHash){
	String applicationName ="";
	if (firstProcName == null || firstProcName.length() == 0)
		return applicationName;
	if(procsIDHash == null || procsIDHash.size()==0)
		return applicationName;
	else {
		Enumeration eKey = procsIDHash.keys();
		while (eKey.hasMoreElements()){
			String  processName = (String)eKey.nextElement();
			if (processName == null || processName.length() ==0)
				continue;
			String procID =(String)procsIDHash.get(processName);
			if(procID == null || procID.length() ==0)
				continue;
			if(firstProcName.indexOf(procID) >-1){
				applicationName = processName;
				break;
			}
		}
		
		if (applicationName == null || applicationName.trim().length() ==0 )
			applicationName = procName;
		
		return applicationName;
	}
	
	
	
}

   /**
    * True when procName2 occurs anywhere in firstProcName, including at position 0.
    */
   private boolean patternMatch(String firstProcName, String procName2) {
		boolean retVal=false;
		if(firstProcName== null|| procName2== null)
			return retVal;
		if (firstProcName.indexOf(procName2)>=0)
			return true;
		return retVal;
	}
	
	
	
	/**
	 * Runs one collection and measure computation from the command line.
	 */
	public static void main(String argv[])
	{  
		AppVAppsTest ad = new AppVAppsTest(argv);
		Hashtable measures = new Hashtable();
		ad.computeMeasures(measures);
		return;
	}

}
