/*
 * Produces per-process top-ten memory and CPU reports for guest VMs and passes them to the clear,
 * addLine and uploadResults members it inherits from EgTest_DD. Free_memory_dd and Cpu_util_dd
 * resolve the guest from a summary instance name through VmHelper or EsxHelper. They then pick a
 * parsing path by guest operating system code 0, 1 or 2, or 4, mostly reading raw command output
 * already held in the VmgSystemTest's systemtest_dd table; only the type 4 CPU path without
 * use_ps_aix runs commands on the guest itself. Each path turns text or row lists into rows of
 * PID, name and value, ranks them in descending order with the same swap-based sort, writes
 * semicolon-joined lines, and reshapes them with getMemLine or getCpuLine before they are added
 * and uploaded. The is53Mgr and hash fields are set inside the two report methods and read by the
 * helpers, so the helpers give the intended layout only when reached from those methods.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class VmgSystemTest_DD extends EgTest_DD {
	
	/**
	 * Holds the return value of the most recent uploadResults call from either report method; an
	 * exception during upload leaves the earlier value in place.
	 */
	boolean uploadStatus = false;
	/**
	 * Copied from the test's is5_3Mgr at the start of each report call; getMemLine and getCpuLine
	 * read it to decide whether to insert the extra -5.0 column.
	 */
	private boolean is53Mgr = false;
	/**
	 * PID-to-process-path table for the current VM, assigned in Cpu_util_dd only when
	 * vmPidToProcessPathHash has an entry for that VM; topTenCpuProcesses reads it to fill the
	 * command column.
	 */
	private Hashtable hash = null;
	
    public VmgSystemTest_DD(String name) {
		super(name);
	}
    
    /*
     * Runs the guest command in a request thread and waits for it.
     * Returns null if the thread was killed or could not connect.
     */
    protected ArrayList getVmgTestResult_DD(VmGuest guest,CommandInfo info){
    	
		// Starts as an empty list, so an exception thrown before the thread result is read makes
		// the method return an empty list rather than null.
		ArrayList result_Array=new ArrayList();		
		VmRequestThread childThread = null;
		
		try{			
			String host=guest.getIpAddresses();
			String com=info.getCommand();
			
			 childThread=new VmRequestThread(host,EgMainAgent.WmiInsideViewPort,com,guest);
			 
			 // Polls every 200 ms until the thread reports done; when the thread asks to be killed
			 // it is interrupted, given 10 ms, and the loop is left early, so isDone can still be
			 // false when the checks below run.
			 while(!childThread.isDone){
					if(childThread.hasToKill()){
						try{
							childThread.interrupt();
							}catch(Exception e){
								
						}
						try{
							Thread.currentThread().sleep(10);
							}catch(Exception e){ 
							}
							break; 
						}
						else{
							try{
								Thread.currentThread().sleep(200);
								}catch(Exception e){ 
						}
			    }
	        }	  		 
			// A result is returned only when the thread both connected and finished; a killed or
			// unconnected thread yields null, which callers must tell apart from an empty list.
			if(childThread.isConnected){
				if(childThread.isDone){
				result_Array=childThread.outResult;			
				}
				else {
					result_Array=null;
				}
					}else {
						result_Array=null;
					}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result_Array;		
    }
    
    /**
     * Fills the report with the top memory-consuming processes of one VM and uploads it. Only
     * instance names containing :Summary are handled and the test's isEnabledFreeMemDD switch must
     * be on; the raw output comes from systemtest_dd keyed by the resolved VM name, so no command
     * runs here. Any early return skips the upload entirely.
     */
    public void Free_memory_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName, String instanceName,String msmtHost, String msmtTime, String state,EgTest test){
 
    	if(instanceName.equals("++*") || instanceName.equals("++") ) {
    		return;
    	}
    	// For example an instance named vm1:Summary continues, while vm1 returns at once.
    	if(instanceName.indexOf(":Summary")<0){
    		return;
    	}
    	// The passed test must be a VmgSystemTest, otherwise the cast throws ClassCastException;
    	// its esx value decides which helper resolves the VM name.
    	VmgSystemTest vmgstest_dd=(VmgSystemTest)test;
    	ESXInfo esxInfo=vmgstest_dd.esx;
    	ESX3iInfo esx3i=vmgstest_dd.esxi;
    	is53Mgr = vmgstest_dd.is5_3Mgr;
		EsxHelper esxHelperObj=null;
		VmHelper vmHelperObj=null;
		ArrayList result_Array=null;			
		String vmName="";
		String[] vmArr = null;
		if(!vmgstest_dd.isEnabledFreeMemDD){
			return;
		}		
		VmGuest guest=null;
		// A non-null esx selects VmHelper, otherwise EsxHelper; in both cases the first lookup
		// uses the one-argument findVmName and a retry uses findVmName(instanceName, false),
		// returning without upload if neither name is a key in vmGuests.
		if(esxInfo!=null){
			vmHelperObj=VmHelper.getVmHelper();
			vmName = vmHelperObj.findVmName(instanceName);
			if(VmConstants.isDebugEnabled()){
			System.out.println("[VmgSystemTest_DD][Free_memory_dd]first time vmName="+vmName);
			}
			guest=(VmGuest)vmgstest_dd.vmGuests.get(vmName);
			if(guest==null){
				System.out.println("[VmgSystemTest_DD][Free_memory_dd]Unable to get VmGuest object....trying againg...vmname="+vmName);
				vmName = vmHelperObj.findVmName(instanceName,false);
				if(VmConstants.isDebugEnabled()){
				System.out.println("[VmgSystemTest_DD][Free_memory_dd]second time vmName="+vmName);
				}
				guest=(VmGuest)vmgstest_dd.vmGuests.get(vmName);
			    if(guest==null){
			    	System.out.println("[VmgSystemTest_DD][Free_memory_dd]Unable to get VmGuest object....after trying second time.......vmname="+vmName);
				    return;
			    }		    
			}			
		}else{
			esxHelperObj=EsxHelper.getEsxHelper();  
			vmName = esxHelperObj.findVmName(instanceName);
			if(VmConstants.isDebugEnabled()){
			System.out.println("[VmgSystemTest_DD][Free_memory_dd]first time vmName="+vmName);
			}
			guest=(VmGuest)vmgstest_dd.vmGuests.get(vmName);
			if(guest==null){
				System.out.println("[VmgSystemTest_DD][Free_memory_dd]Unable to get VmGuest object....trying againg...vmname="+vmName);
				vmName = esxHelperObj.findVmName(instanceName,false);
				if(VmConstants.isDebugEnabled()){
				System.out.println("[VmgSystemTest_DD][Free_memory_dd]second time vmName="+vmName);
				}
				guest=(VmGuest)vmgstest_dd.vmGuests.get(vmName);
			    if(guest==null){
			    	System.out.println("[VmgSystemTest_DD][Free_memory_dd]Unable to get VmGuest object....after trying second time.......vmname="+vmName);
				    return;
			    }
			}
		}       
		// Type 0 data is a list of per-process lists whose index 3 holds the memory value; al is
		// non-empty at this point, so topTenMemProcesses returns a list and its size can be read.
		if(guest.isOperatingSystem(0)){				
			ArrayList al = (ArrayList) vmgstest_dd.systemtest_dd.get(vmName);
			if (al == null || al.size() == 0) {
				return;
			}
			int iSize = 0;
			ArrayList memprocessDetailsList = null;					
			ArrayList memprocessDetailsList1 = topTenMemProcesses(al);
			clear();
			String outputLine = "";

			int outputCount = memprocessDetailsList1.size();
			if ((memprocessDetailsList1 != null) && (outputCount > 0)) {    
				for (int outputIterator = 0; outputIterator < outputCount; outputIterator++) {
					String line = (String) memprocessDetailsList1.get(outputIterator);
					// Ranked lines are built with ; separators; when the inherited fieldSep
					// differs they are rewritten so getMemLine can split them on fieldSep.
					if(!fieldSep.equals(";")){
						line =  findAndReplace(line,";",fieldSep);
					}
					outputLine  = getMemLine(line);
					addLine(outputLine);

				}
			}				
		}else if(guest.isOperatingSystem(1) || guest.isOperatingSystem(2)){			
			
			// Types 1 and 2 store a table of named outputs; its mem entry holds text rows of PID,
			// value and command.
			Hashtable hs = (Hashtable) vmgstest_dd.systemtest_dd.get(vmName);
			if (hs == null ) {
				return;
			}
			ArrayList al = (ArrayList) hs.get("mem"); 
			if (al == null || al.size() <= 0){
				return ;
			}								
			ArrayList rows_memory = al;
			ArrayList memprocessDetailsList = null;					
			// The true flag makes ArrangeOutput divide each value by 1024, e.g. the row 812 2048
			// java becomes PID 812, java, 2.0; topTenProcesses then ranks these rows and passes
			// each value through EgMainAgent.reportCpu.
			ArrayList topten_process_mem = ArrangeOutput(rows_memory,true);
			int iSize = topten_process_mem.size();					
			memprocessDetailsList = topTenProcesses(topten_process_mem);

			clear();
			String outputLine = "";

			// topTenProcesses returns null when ArrangeOutput parsed no rows, so the count falls
			// back to 0 and no lines are added before the upload.
			int outputCount = memprocessDetailsList == null ? 0 : memprocessDetailsList.size();
			if ((memprocessDetailsList != null) && (outputCount > 0)) {    
				for (int outputIterator = 0; outputIterator < outputCount; outputIterator++) {
					String line = (String) memprocessDetailsList.get(outputIterator);
					if(!fieldSep.equals(";")){
						line =  findAndReplace(line,";",fieldSep);
					}
					outputLine  = getMemLine(line);
					addLine(outputLine);

				}
			}		
		}else if(guest.isOperatingSystem(4)){
			// Type 4 needs two outputs, mem with PID and command per line and rssout with a header
			// naming the PID and RSS columns; if either is missing or empty the method returns
			// without upload.
			Hashtable hs = (Hashtable) vmgstest_dd.systemtest_dd.get(vmName);
			if (hs == null){
				return ;
			}				
			ArrayList memprocessDetailsList = null;	
			ArrayList memList1 = (ArrayList) hs.get("mem");
			ArrayList mem_Rss = (ArrayList)hs.get("rssout");
			if (memList1 == null || memList1.size() == 0 ||mem_Rss == null ||mem_Rss.size() == 0 ){
				return ;
			}			
			Hashtable topten_process_mem = new Hashtable();
			Hashtable new_memList = new Hashtable();
			// getTotTenValuesOfRss already ranks by RSS and returns PID to formatted value for at
			// most ten processes, so the join below only attaches commands to those PIDs.
			new_memList = getTotTenValuesOfRss(mem_Rss);
			if(new_memList == null || new_memList.size() == 0 ){
				return ;
			}
			// map each PID to its command
			int mlst_sz = memList1.size();
			for (int i = 0; i < mlst_sz; i++) {
				String str = (String) memList1.get(i);
				if (str != null) {
					str = str.trim();
					}
				if (str.indexOf("PID") > -1) {
					continue;
					}
					if(str == null || str.length() == 0){
						continue;
					}
				// The first space splits PID from command, e.g. 4711 /usr/bin/java -Xmx gives 4711
				// mapped to /usr/bin/java -Xmx; a repeated PID keeps the last command seen.
				int pos = str.indexOf(" ");
				if (pos >= 0) {
					String pid=str.substring(0, pos).trim();
					String command=str.substring(pos + 1).trim();
					topten_process_mem.put(pid,command);	
					}	
			}
			if(topten_process_mem == null || topten_process_mem.size() == 0){
				return;
			}
			// allignWithCommands does the final ranking and adds the report lines itself, so this
			// branch has no output loop of its own.
			allignWithCommands(new_memList,topten_process_mem);
		}
		// For a guest type other than 0, 1, 2 and 4 no lines are prepared above, yet the upload
		// still runs.
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,instanceName,msmtHost,msmtTime,state);
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
   }
    
    /**
     * Fills the report with the top CPU-consuming processes of one VM and uploads it, with the
     * same summary-instance filter and two-step VM name lookup as Free_memory_dd but no enable
     * switch. How many lines are kept depends on whether ddExecuteForVmsHash marks the VM true.
     */
    public void Cpu_util_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName, String instanceName,String msmtHost, String msmtTime, String state,EgTest test){
 
    	if(instanceName.equals("++*") || instanceName.equals("++") ) {
    		return;
    	}
    	if(instanceName.indexOf(":Summary")<0){
    		return;
    	}
    	if(VmConstants.isDebugEnabled()){
    		System.out.println("[VmgSystemTest_DD][Cpu_util_dd]Invoking for "+instanceName);
    	}
    	VmgSystemTest vmgstest_dd=(VmgSystemTest)test;
    	ESXInfo esxInfo=vmgstest_dd.esx;
    	ESX3iInfo esx3i=vmgstest_dd.esxi;
    	is53Mgr = vmgstest_dd.is5_3Mgr;
		EsxHelper esxHelperObj=null;
		VmHelper vmHelperObj=null;
		ArrayList result_Array=null;			
		String vmName="";
		String cmdinfo="";
		String[] vmArr = null;
		ArrayList rows_memory = null;			
		int noProcess=1;	
		VmGuest guest=null;
		if(esxInfo!=null){
			vmHelperObj=VmHelper.getVmHelper();
			vmName = vmHelperObj.findVmName(instanceName);
			if(VmConstants.isDebugEnabled()){
			System.out.println("[VmgSystemTest_DD][Cpu_util_dd]first time vmName="+vmName);
			}
			guest=(VmGuest)vmgstest_dd.vmGuests.get(vmName);
			if(guest==null){
				vmName = vmHelperObj.findVmName(instanceName,false);
				if(VmConstants.isDebugEnabled()){
				System.out.println("[VmgSystemTest_DD][Cpu_util_dd]second time vmName="+vmName);
				}
				guest=(VmGuest)vmgstest_dd.vmGuests.get(vmName);
			    if(guest==null){
			    	System.out.println("[VmgSystemTest_DD][Cpu_util_dd]Unable to get VmGuest object....after trying second time..");
				    return;
			    }		    
			}
			// For types 1 and 2 the cpu rows are fetched during lookup and kept in rows_memory for
			// the later branch; the first pro entry is parsed as a process count, e.g. 37 gives
			// 37, and a missing or non-numeric entry gives 1.
			if(guest.isOperatingSystem(1) || guest.isOperatingSystem(2)){
				Hashtable hs = (Hashtable) vmgstest_dd.systemtest_dd.get(vmName);
				if (hs == null || hs.size() <= 0){
					return ;
				}
				rows_memory = (ArrayList) hs.get("cpu"); 
				ArrayList prcsDta=null;
				if (rows_memory == null || rows_memory.size() <= 0){
					return ;
				}
				prcsDta = (ArrayList) hs.get("pro");					
				if (prcsDta != null && prcsDta.size() > 0) {
					String ct = (String) prcsDta.get(0);
					try {
						noProcess = Integer.parseInt(ct);
					} catch (NumberFormatException e) {
						noProcess = 1;
					}
				} else {
					noProcess = 1;
				}
			}
		}else{
			esxHelperObj=EsxHelper.getEsxHelper();  
			vmName = esxHelperObj.findVmName(instanceName);
			if(VmConstants.isDebugEnabled()){
			System.out.println("[VmgSystemTest_DD][Cpu_util_dd]first time vmName="+vmName);
			}
			guest=(VmGuest)vmgstest_dd.vmGuests.get(vmName);
			if(guest==null){
				System.out.println("[VmgSystemTest_DD][Cpu_util_dd]Unable to get VmGuest object....trying againg...");
				vmName = esxHelperObj.findVmName(instanceName,false);
				if(VmConstants.isDebugEnabled()){
				System.out.println("[VmgSystemTest_DD][Cpu_util_dd]second time vmName="+vmName);
				}
				guest=(VmGuest)vmgstest_dd.vmGuests.get(vmName);
			    if(guest==null){
			    	System.out.println("[VmgSystemTest_DD][Cpu_util_dd]Unable to get VmGuest object....after trying second time..");
				    return;
			    }
			}
			// Mirrors the VmHelper path; rows_memory must be set here as well, because the later
			// type 1 and 2 branch reads it without fetching again.
			if(guest.isOperatingSystem(1) || guest.isOperatingSystem(2)){
				Hashtable hs = (Hashtable) vmgstest_dd.systemtest_dd.get(vmName);
				if (hs == null || hs.size() <= 0){
					return ;
				}
				rows_memory = (ArrayList) hs.get("cpu");			
				if( rows_memory == null || rows_memory.size() <=0) {
					return ;
				}
				ArrayList prcsDta = (ArrayList) hs.get("pro");			
				if(prcsDta != null && prcsDta.size() > 0 ){			
					String ct = (String)prcsDta.get(0);
					try {
							noProcess = Integer.parseInt(ct);
					   } catch (NumberFormatException e) {
							noProcess = 1;
					   }
				} else {
					noProcess = 1;
				}		
			}
		}       
		int iSize = 0;
		ArrayList memprocessDetailsList = null;
		boolean isDDProcessAgentAvailable = false;
		// A VM with no entry or a null entry counts as unavailable; the Boolean is unboxed only
		// after its null check.
		if(vmgstest_dd.ddExecuteForVmsHash !=null  && vmgstest_dd.ddExecuteForVmsHash.containsKey(vmName)){
			Boolean isDDAgentAvailable = (Boolean)vmgstest_dd.ddExecuteForVmsHash.get(vmName);
			if(isDDAgentAvailable !=null){
				isDDProcessAgentAvailable = isDDAgentAvailable;
			}
		}
		// last index of the processes to report
		int noOfProcessDisplay=9;
		// The output loops break after adding index noOfProcessDisplay, so up to ten lines are
		// reported when the flag is true and up to three when false (indexes 0, 1 and 2, then
		// break).
		if(!isDDProcessAgentAvailable){
			noOfProcessDisplay = 2;
		}
		// hash is replaced only when the VM has a path table; topTenCpuProcesses below reads it.
		if(vmgstest_dd.vmPidToProcessPathHash!=null && vmgstest_dd.vmPidToProcessPathHash.containsKey(vmName)){
			this.hash = (Hashtable)vmgstest_dd.vmPidToProcessPathHash.get(vmName);
		}
		if(guest.isOperatingSystem(0)){
			ArrayList al = (ArrayList) vmgstest_dd.systemtest_dd.get(vmName);
			if (al == null || al.size() == 0) {
				return;
			}
			// Type 0 rows hold the CPU value at index 2 and the name at index 1;
			// topTenCpuProcesses also fills a fourth column with the command or a known full path.
			memprocessDetailsList = topTenCpuProcesses(al);					
			clear();
			String outputLine = "";

			int outputCount = memprocessDetailsList.size();
			if ((memprocessDetailsList != null) && (outputCount > 0)) {    
				for (int outputIterator = 0; outputIterator < outputCount; outputIterator++) {
					String line = (String) memprocessDetailsList.get(outputIterator);
					if(!fieldSep.equals(";")){
						line =  findAndReplace(line,";",fieldSep);
					}
					outputLine  = getCpuLine(line);
					addLine(outputLine);
					// The break comes after addLine, so the line at index noOfProcessDisplay is
					// still included.
					if(outputIterator >= noOfProcessDisplay){
						break;
					}
				}
			}			
		}else if(guest.isOperatingSystem(1) || guest.isOperatingSystem(2)){
			if(VmConstants.isDebugEnabled()){
			System.out.println("[VmgSystemTest_DD][Cpu_util_dd]output of getCpuListCommand(vmg)="+rows_memory);
			}
			// The false flag keeps raw values with no division by 1024; topTenProcesses then
			// writes - as the command column that getCpuLine expects.
			ArrayList topten_process = ArrangeOutput(rows_memory,false);
			if (topten_process == null || topten_process.size() == 0) {
				return;
			}
			iSize = topten_process.size();					
			memprocessDetailsList = topTenProcesses(topten_process);					
			clear();
			String outputLine = "";

			int outputCount = memprocessDetailsList.size();
			if ((memprocessDetailsList != null) && (outputCount > 0)) {    
				for (int outputIterator = 0; outputIterator < outputCount; outputIterator++) {
					String line = (String) memprocessDetailsList.get(outputIterator);
					if(!fieldSep.equals(";")){
						line =  findAndReplace(line,";",fieldSep);
					}
					outputLine  = getCpuLine(line);
					addLine(outputLine);
					if(outputIterator >= noOfProcessDisplay){
						break;
					}
				}
			}			
		}else if(guest.isOperatingSystem(4)){
			
			Hashtable hs = (Hashtable) vmgstest_dd.systemtest_dd.get(vmName);
			ArrayList rows_data = null;
			if(VmConstants.isDebugEnabled()){
			System.out.println("[VmgSystemTest_DD][Cpu_util_dd]output of getCpuListCommand(vmg) for AIX="+hs);
			}
			if (hs !=null && hs.size()!=0){
				rows_data = (ArrayList) hs.get("cpu");	
			}
			if (rows_data == null || rows_data.size() == 0) {
				return;
			}				
			ArrayList tprof_ps_out = null;
			// With use_ps_aix the cpu rows are used as they are; otherwise the ps rows give
			// process names and a tprof run on the guest gives per-PID values, joined into lines
			// of PID, value and name.
			if(vmgstest_dd.use_ps_aix){				
				tprof_ps_out = rows_data;
			}else{
				Hashtable pidToPidName = arrangePsOut(rows_data);
				Hashtable pidToCpuVal = getTprofVal(esxInfo,esx3i,guest);	
				tprof_ps_out = getTotalTprofOut(pidToPidName,pidToCpuVal);
			}
			if (tprof_ps_out == null || tprof_ps_out.size() == 0) {
				return;
			}				
			// arrangOutputs turns each PID value name line into a row and drops zero values before
			// ranking.
			ArrayList topten_process = arrangOutputs(tprof_ps_out);	
			if (topten_process == null || topten_process.size() == 0) {
				return ;
			}
			ArrayList topProcs = new ArrayList();
			topProcs = topTenProcesses(topten_process);
			clear();
			int outputCount = topProcs.size();
			String outputLine = "";
			if ((topProcs != null) && (outputCount > 0)) {    
				
				for (int outputIterator = 0; outputIterator < outputCount; outputIterator++) {
					String line = (String) topProcs.get(outputIterator);
					if(!fieldSep.equals(";")){
						line =  findAndReplace(line,";",fieldSep);
					}
					outputLine  = getCpuLine(line);
					addLine(outputLine);
					if(outputIterator >= noOfProcessDisplay){
						break;
					}
				}
			}		
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,instanceName,msmtHost,msmtTime,state);
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
   }
    
    
    private ArrayList getTotalTprofOut(Hashtable pidToPidName,Hashtable pidToCpuval){
    	
    	ArrayList out_arr = new ArrayList();
    	try{    		
    		String out_line = "";
    		if(pidToCpuval  != null){
    			Set hsst = pidToCpuval.keySet();
    			Iterator iter = hsst.iterator();
    			while(iter.hasNext()){
    				out_line = "";
    				String pidVal = (String)iter.next();
    				String pidName = (String)pidToPidName.get(pidVal);
    				if(pidName == null){
    					continue;
    				}
    				Double cpuVal = (Double)pidToCpuval.get(pidVal);
    				out_line =pidVal+" "+cpuVal+" "+pidName;
    				out_arr.add(out_line);
    			}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return out_arr; 
    }
    
    /**
     * Maps PID to process name from ps rows of PID, PPID and name; any line containing PID is
     * skipped as a header and lines with fewer than three tokens are ignored. Name tokens after
     * the PPID are rejoined with single spaces, e.g. 88 1 /bin/sh -c run gives 88 mapped to
     * /bin/sh -c run. A later line with the same PID replaces the earlier name.
     */
    private Hashtable arrangePsOut(ArrayList rows_data_out){
    	
    	Hashtable pidToPidName = new Hashtable();
		try{
			if (rows_data_out == null || rows_data_out.size()==0){
				System.out.println("the psoutput is null");
				return new Hashtable();				
			}			
			int iSize = rows_data_out.size();
			for (int m = 0; m < iSize; m++) {
				String line = (String) rows_data_out.get(m);				
				if (line == null || line.length()== 0 || line.indexOf("PID") > -1){
					continue;
				}
				StringTokenizer strk = new StringTokenizer(line);
				if(strk.countTokens() > 2){
					String pid = strk.nextToken().trim();
					String ppid=strk.nextToken();					
					String psname=strk.nextToken().trim();
					while(strk.hasMoreTokens()){
						psname = psname+" "+strk.nextToken().trim();
					}
					pidToPidName.put(pid,psname);			
				}
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
		return pidToPidName;
    }
    
    /**
     * Runs the tprof command on a type 4 guest through VmHelper when esxInfo is set, else
     * EsxHelper, and reads the report only when the last output line equals Generating sleep.prof
     * ignoring case; any other last line yields an empty table. The report is then fetched with a
     * second command and parsed into PID mapped to summed tick value. Other guest types leave
     * rows_data null and get an empty table.
     */
    private Hashtable getTprofVal(ESXInfo esxInfo,ESX3iInfo esx3i,VmGuest guest){
    	
    	ArrayList rows_data = null;
		Hashtable outArr = new Hashtable();
		try{
			if(guest.isOperatingSystem(4)){
				CommandInfo tprof_cmd = VmCommands.getTprofCommand(guest);
				if(esxInfo !=null){
					rows_data = VmHelper.getVmHelper().getCommandOutput(esxInfo,guest,tprof_cmd);
				}else{
					rows_data = EsxHelper.getEsxHelper().getCommandOutput(esx3i,guest,tprof_cmd);
				}
			}
			if (rows_data == null || rows_data.size()==0){
				return new Hashtable();				
			}			
			String lastLine = (String)rows_data.get(rows_data.size() - 1);
			if (!lastLine.equalsIgnoreCase("Generating sleep.prof")) {
				return outArr;
			}
			ArrayList tprof_ps_out = null;
			if(guest.isOperatingSystem(4)){
				CommandInfo tprof_sl = VmCommands.viewTprofOut(guest);
				if(esxInfo !=null){
					tprof_ps_out = VmHelper.getVmHelper().getCommandOutput(esxInfo,guest,tprof_sl);
				}else{
					tprof_ps_out = EsxHelper.getEsxHelper().getCommandOutput(esx3i,guest,tprof_sl);
				}				
			}
			if (tprof_ps_out == null || tprof_ps_out.size()==0){
				return new Hashtable();				
			}
			// sum the tick values per PID from the rows after each process header
			int iSize = tprof_ps_out.size();
			int count = 0;
			for (int m = 0; m < iSize; m++) {
				String line = (String) tprof_ps_out.get(m);
				// count is bumped before the header test, so when a header is found at index m,
				// count equals m + 1 and the inner scan starts on the row after it.
				count = count+1;
				if(!line.startsWith("Process")){
					continue;
				}				
				if(line.indexOf("PID") <= -1){
					continue;
				}
				
				// The inner scan runs from that row to the end of the output, skipping blank, ==
				// and Total lines.
				for(int k=count; k< iSize; k++){
					String val = (String)tprof_ps_out.get(k);
					if(val!=null){
						val = val.trim();
					}						
					if (val == null || val.length()== 0 || val.startsWith("==") || val.startsWith("Total")){
						continue;
					}	
					StringTokenizer strt = new StringTokenizer(val);
					// Only rows with more than seven tokens count; the first token is skipped, the
					// second is the PID and the fourth the tick value, e.g. java 1234 5 42.0
					// followed by four more tokens gives 1234 with 42.0.
					if(strt.countTokens()>7){
						strt.nextToken();
					}else{
						continue;
					}					
					String pid = strt.nextToken().trim();
					strt.nextToken();
					String ticVal = strt.nextToken().trim();
					// A new PID stores its parsed value and a repeated PID adds to the stored sum,
					// e.g. 42.0 then 8.0 gives 50.0; a non-numeric tick skips the row in both
					// cases.
					if(!outArr.containsKey(pid)){
						double ticVal_db = -5d;
						try{
							ticVal_db = Double.parseDouble(ticVal);
							}catch(Exception e){
								continue;
							}
						Double ticVal_d = new Double(ticVal_db);
						outArr.put(pid,ticVal_d);
					}else{
						double ticVal_db = -5d;
						try{
							ticVal_db = Double.parseDouble(ticVal);
							}catch(Exception e){
								continue;
							}
						Double ticVal_d = (Double)outArr.get(pid);
						if(ticVal_d!= null){
							ticVal_db = ticVal_db+ticVal_d.doubleValue();
							ticVal_d = new Double(ticVal_db);
							outArr.put(pid,ticVal_d);
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return outArr;
    }
    
    
       
    /**
     * Ranks per-process rows by the Double at index 3 and returns up to ten lines of
     * PID;value;name with the value rounded to two decimals. Rows need a Long PID at index 0 and a
     * String name at index 1, otherwise the casts throw. Returns null for an empty input.
     */
    private ArrayList topTenMemProcesses(ArrayList topTenProcessList) {
		if (topTenProcessList == null || topTenProcessList.size() == 0) {
			return null;
		}
		double maxValueOfProcess = 0;
		ArrayList outputArrayList=new ArrayList();

		int topTenProcessListSize = topTenProcessList.size();
		double[] processMemoryBytes = new double[topTenProcessListSize];
		String[] processNames =null;
		long[] processPIDs=null;
		String availProcessName = "";
		Long availProcessPID=0l;
		String mem = "";

		processNames = new String[topTenProcessListSize];
		processPIDs = new long[topTenProcessListSize];

		// Insert all the values to the array
		for (int i = 0; i < topTenProcessListSize; i++) {
			ArrayList ProcessDetails = (ArrayList) topTenProcessList.get(i);
			Long processPID1 = (Long) ProcessDetails.get(0);
			long processPID=processPID1.longValue();
			processPIDs[i]=processPID;
			processNames[i] = (String) ProcessDetails.get(1);
			double mem1 = (Double) ProcessDetails.get(3);
			processMemoryBytes[i] = mem1;
		}

		// Sort by value, highest first
		for (int i = 0; i < topTenProcessListSize; i++) {
			// Each element i is compared with every earlier slot and swapped whenever it is
			// larger, which inserts it in descending order; e.g. a prefix 5, 3, 1 followed by 4
			// becomes 5, 4, 3, 1. Names and PIDs are swapped in step so the three arrays stay
			// aligned.
			for (int j = 0; j < i; j++) {
				if (processMemoryBytes[i] > processMemoryBytes[j]) {
					double tmpMem = processMemoryBytes[i];
					processMemoryBytes[i] = processMemoryBytes[j];
					processMemoryBytes[j] = tmpMem;
					availProcessName = processNames[i];
					processNames[i] = processNames[j];
					processNames[j] = availProcessName;
					availProcessPID=processPIDs[i];
					processPIDs[i]=processPIDs[j];
					processPIDs[j]=availProcessPID;

				}
			}
		}
		// Keep the positive values among the first ten
		int iSize = processMemoryBytes.length;
		String rank = "";
		// Fewer than ten lines can result, e.g. sorted values 9, 4, 0 give two lines.
		int nom=iSize < 10?iSize:10;
		for (int j = 0; j < processMemoryBytes.length&&j<nom;j++) {
			if(processMemoryBytes[j] <= 0d){   
				continue;
			}
			rank = "";
			mem = round(processMemoryBytes[j],2);
			String pid=""+processPIDs[j];
			String line=""+pid+";"+mem+";"+processNames[j];
			outputArrayList.add(line);
		}
		return outputArrayList;
	}
    
	/**
	 * Works like topTenMemProcesses but ranks on the Double at index 2, converts each kept value
	 * with EgMainAgent.reportCpu, rounds it to two decimals, and emits PID;value;name;command
	 * lines, where command is the full path from hash when one is known and the name otherwise.
	 */
	private ArrayList topTenCpuProcesses(ArrayList topTenProcessList) {
		if (topTenProcessList == null || topTenProcessList.size() == 0) {
			return null;
		}
		double maxValueOfProcess = 0;
		ArrayList outputArrayList=new ArrayList();

		int topTenProcessListSize = topTenProcessList.size();
		double[] processMemoryBytes = new double[topTenProcessListSize];
		String[] processNames =null;
		String[] processCommands=null;
		long[] processPIDs=null;
		String availProcessName = null;
		String availProcessCmd = "";
		Long availProcessPID=0l;
		String mem = "";

		processNames = new String[topTenProcessListSize];
		processCommands = new String[topTenProcessListSize];
		processPIDs = new long[topTenProcessListSize];

		// Insert all the values to the array
		for (int i = 0; i < topTenProcessListSize; i++) {
			ArrayList ProcessDetails = (ArrayList) topTenProcessList.get(i);
			Long processPID1 = (Long) ProcessDetails.get(0);
			long processPID=processPID1.longValue();
			processPIDs[i]=processPID;
			double mem1 = (Double) ProcessDetails.get(2);
			processMemoryBytes[i] = mem1;
			processNames[i] = (String) ProcessDetails.get(1);
		}

		// Sort by value, highest first
		for (int i = 0; i < topTenProcessListSize; i++) {
			for (int j = 0; j < i; j++) {
				if (processMemoryBytes[i] > processMemoryBytes[j]) {
					double tmpMem = processMemoryBytes[i];
					processMemoryBytes[i] = processMemoryBytes[j];
					processMemoryBytes[j] = tmpMem;
					availProcessCmd = processNames[i];
					processNames[i] = processNames[j];
					processNames[j] = availProcessCmd;
					availProcessPID=processPIDs[i];
					processPIDs[i]=processPIDs[j];
					processPIDs[j]=availProcessPID;

				}
			}
		}
		// Keep the positive values among the first ten
		int iSize = processMemoryBytes.length;
		String rank = "";
		int nom=iSize < 10?iSize:10;
		for (int j = 0; j < processMemoryBytes.length&&j<nom;j++) {
			double res =0.0;
			if(processMemoryBytes[j] <= 0d){   
				continue;
			}
			res=EgMainAgent.reportCpu(processMemoryBytes[j]);
			rank = "";
			mem = round(res,2);
			if(mem  == null || mem.length() == 0){
				continue;
			}
			// The rounded text is parsed back so values that round to zero are dropped, e.g. a
			// converted 0.004 rounds to 0.00 and fails the check below.
			double processMem=Double.parseDouble(mem);
			String procCmd =processNames[j]; 
			String pid = String.valueOf(processPIDs[j]);
			
			// use the full process path when one is known for the PID
			if(this.hash != null && this.hash.containsKey(pid)){
			 	 String fullPathOfPid = (String)this.hash.get(pid);
			 	 if(fullPathOfPid != null && fullPathOfPid.trim().length() > 0 ){
			 		procCmd = fullPathOfPid.trim();
			 	 }
			}
			if(processMem > 0d){
				// Both name and command columns are written because getCpuLine reads four fields.
				String line=""+processPIDs[j]+";"+processMem+";"+processNames[j]+";"+procCmd;
				outputArrayList.add(line);
			}
		}
		return outputArrayList;
	}	
	
	/**
	 * Shared ranking step: reads a Long PID at index 0, a String name at 1 and a Double value at
	 * 2, sorts descending with the same swaps as above, keeps positive values among the first ten,
	 * and writes PID;value;name;- with the reportCpu result rounded to four decimals. Returns null
	 * for an empty list. Memory callers pass these lines through getMemLine, which reads only the
	 * first three fields, so the trailing - is dropped there.
	 */
	private ArrayList topTenProcesses(ArrayList topTenProcessList) {
		if (topTenProcessList == null || topTenProcessList.size() == 0) {
			return null;
		}
		double maxValueOfProcess = 0;
		ArrayList outputArrayList=new ArrayList();

		int topTenProcessListSize = topTenProcessList.size();
		double[] processMemoryBytes = new double[topTenProcessListSize];
		String[] processNames =null;
		long[] processPIDs=null;
		String availProcessName = "";
		Long availProcessPID=0l;

		processNames = new String[topTenProcessListSize];
		processPIDs = new long[topTenProcessListSize];

		// Insert all the values to the array
		for (int i = 0; i < topTenProcessListSize; i++) {
			ArrayList ProcessDetails = (ArrayList) topTenProcessList.get(i);
			Long processPID1 = (Long) ProcessDetails.get(0);
			long processPID=processPID1.longValue();
			processPIDs[i]=processPID;
			double mem1 = (Double) ProcessDetails.get(2);
			processMemoryBytes[i] = mem1;
			processNames[i] = (String) ProcessDetails.get(1);
		}

		// Sort by value, highest first
		for (int i = 0; i < topTenProcessListSize; i++) {
			for (int j = 0; j < i; j++) {
				if (processMemoryBytes[i] > processMemoryBytes[j]) {
					double tmpMem = processMemoryBytes[i];
					processMemoryBytes[i] = processMemoryBytes[j];
					processMemoryBytes[j] = tmpMem;
					availProcessName = processNames[i];
					processNames[i] = processNames[j];
					processNames[j] = availProcessName;
					availProcessPID=processPIDs[i];
					processPIDs[i]=processPIDs[j];
					processPIDs[j]=availProcessPID;

				}
			}
		}
		// Keep the positive values among the first ten
		int iSize = processMemoryBytes.length;
		String rank = "";
		int nom=iSize < 10?iSize:10;
		for (int j = 0; j < processMemoryBytes.length&&j<nom;j++) {
			double res =0.0;
			if(processMemoryBytes[j] <= 0d){   
				continue;
			}
			res=EgMainAgent.reportCpu(processMemoryBytes[j]);
			String line=""+processPIDs[j]+";"+round(res,4)+";"+processNames[j]+";"+"-";
			outputArrayList.add(line);
		}
		return outputArrayList;
	}
	
	// Formats d rounded half up to the given number of decimals
	@Override
	public String round(double d, int decimal) {
		// Adds half a unit in the last place, then writes the integer and fractional parts
		// separately; the fraction gets 1 added before scaling so its leading zeros survive, and
		// that leading digit is cut off. E.g. 3.14159 with 2 decimals becomes 3.14659, integer 3,
		// fraction 0.14659, and (1.14659 × 100) truncates to 114, giving 3.14. A negative input is
		// handled on its absolute value with a - prefix, and when no fraction remains no decimal
		// point is written.
		if(decimal<=0){
		 // For zero or negative decimals the value is rounded half away from zero to an int, e.g.
		 // -2.5 gives -3.
		 return ""+(int)(d+( d>0 ? 0.5 : -0.5));
		}
		String out = "";
		if(d < 0){
			out = "-";
			d = -d;
		}
		d=d+0.5*Math.pow(10,-decimal);
		double decPart=1.0;
		if(d >= decPart){
			long intPart=(long)d;
				out = out+intPart;		 
			d = d-intPart;
		}else{
			out += "0";
		}
		if(d>0){
			String valDec = ""+(long)((d+1)*Math.pow(10,decimal));
			out = out+"."+valDec.substring(1);
		}
		return out;
	}
	
	/**
	 * Parses space-separated rows of PID, value and command into lists of Long PID, command and
	 * Double value, the order topTenProcesses reads. Header rows starting with PID are skipped,
	 * rows with fewer than three fields add nothing, and a non-numeric PID or value is printed and
	 * skipped. Returns null for empty input and an empty list when no row parses.
	 */
	private ArrayList ArrangeOutput(ArrayList rows_memory,boolean isFree_output) {
		if (rows_memory == null || rows_memory.size() == 0) {
			return null;
		}
		ArrayList ArrL = new ArrayList();
		ArrayList inter_ArrL = null;
		String prc_cmnd = "";
		int iSize = rows_memory.size();
		for (int y = 0; y < iSize; y++) {
			String results = (String) rows_memory.get(y);
			results = results.trim();
			inter_ArrL = new ArrayList();
			if (results.startsWith("PID")) {
				continue;
			}
                        Double pro_mem=null;
			try {
				int space_i =results.indexOf(" ");
				if(space_i>=0){
									String Pid_res = results.substring(0, space_i);
					Long prc_pi = new Long(Pid_res); 
					String mem_ins = results.substring(space_i + 1);
					if (mem_ins!=null) {
						mem_ins = mem_ins.trim();
						int space_m = mem_ins.indexOf(" ");
						if(space_m >=0){
						   String mem_Arr = mem_ins.substring(0,space_m);
							pro_mem = new Double(mem_Arr);
							// The free-memory caller divides by 1024, e.g. 2048 becomes 2.0.
							if(isFree_output){
								pro_mem = new Double((new Double(mem_Arr)/1024f)); 
							 }
						   prc_cmnd = mem_ins.substring(space_m + 1).trim();
						 }
						if (pro_mem !=null) {
							inter_ArrL.add(prc_pi);
							inter_ArrL.add(prc_cmnd);
							inter_ArrL.add(pro_mem);
							ArrL.add(inter_ArrL);
						}
					}
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		return ArrL;

	}
	
	/**
	 * Sums the second column of every row with at least three tokens, skipping blank rows and
	 * headers starting with PID; a non-numeric value adds nothing. E.g. rows 10 2.5 a and 11 1.5 b
	 * give 4.0. A null list is printed and 0.0 returned.
	 */
	private double getTotalPctValueForLpar(ArrayList rows_fileSys){
		
		double totPrcntgeVal = 0.0;
		try{
			String str = "";
			StringTokenizer tokens = null;
			int row_size = rows_fileSys.size();
			for (int j = 0; j < row_size; j++) {
				str = (String) rows_fileSys.get(j);
				if (str != null) {
					str = str.trim();
				}
				if (str == null || str.length() == 0
						|| str.startsWith("PID")) {
					continue;
				}
				tokens = new StringTokenizer(str);
				String value = "";
				if (tokens.countTokens() > 2) {
					value = tokens.nextToken();
					value = tokens.nextToken().trim();
					if (value != null && value.length() != 0) {
						try {
							totPrcntgeVal = totPrcntgeVal + Double.parseDouble(value);
						} catch (Exception e) {
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return totPrcntgeVal;
	}
	
	
	/**
	 * Parses like ArrangeOutput without any scaling, but a zero value drops the row, e.g. 77 0
	 * idle is skipped while 77 1.5 idle becomes PID 77, idle, 1.5. Rows need three space-separated
	 * fields, and parse errors are printed and skipped.
	 */
	private ArrayList arrangOutputs(ArrayList rows_memory) {
		if (rows_memory == null || rows_memory.size() == 0) {
			return null;
		}
		ArrayList ArrL = new ArrayList();
		ArrayList inter_ArrL = null;
		String prc_cmnd = "";
		int iSize = rows_memory.size();
		for (int y = 0; y < iSize; y++) {
			String results = (String) rows_memory.get(y);
			if(results!=null){
				results = results.trim();
			}
			inter_ArrL = new ArrayList();
			if (results.startsWith("PID")) {
				continue;
			}
			try {
				int num_space =results.indexOf(" ");
				if(num_space >=0){
					String Pid_res = results.substring(0, num_space);
					Long prc_pi = new Long(Pid_res);
					results = results.substring(num_space + 1);
					if (results!= null){
						results = results.trim();
						num_space = results.indexOf(" ");
						if(num_space >= 0){
							double valCal = Double.parseDouble(results.substring(0,num_space));
							if(valCal == 0){
								continue;
							}
							Double prc_cpu1 = new Double(valCal);
							prc_cmnd = results.substring(num_space + 1).trim();
							inter_ArrL.add(prc_pi);
							inter_ArrL.add(prc_cmnd);
							inter_ArrL.add(prc_cpu1);
							ArrL.add(inter_ArrL);
						}
					}
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		return ArrL;
	}	
	
	/**
	 * Reads only the last line of the output. With fewer than fifteen tokens the missing parts
	 * stay 0.0, and any parse error or an empty list returns 0.0, even when the user value was
	 * already read.
	 */
	private double parseVmStatOutput(ArrayList outputlist) {
		double CPU_Util = 0.0;
		StringTokenizer tok_viewData = null;
		double prc_user = 0.0;
		double prc_sys = 0.0;
		String lastString;
		String[] result_cpu_util = null;
		try {
			lastString = (String) outputlist.get(outputlist.size() - 1);
			if (lastString != null) {
				lastString = lastString.trim();
			}
			tok_viewData = new StringTokenizer(lastString);
			result_cpu_util = new String[tok_viewData.countTokens()];
			int token_count = tok_viewData.countTokens();
			// user and system CPU are the 14th and 15th columns
			for (int i = 0; i < token_count; i++) {
				result_cpu_util[i] = tok_viewData.nextToken();
				switch (i) {
				case 13:
					prc_user = Double.parseDouble(result_cpu_util[i]);
					break;
				case 14:
					prc_sys = Double.parseDouble(result_cpu_util[i]);
					break;
			   }
			}
			CPU_Util = prc_user + prc_sys;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CPU_Util;
	}	
	
	/* For Aix */
	private Hashtable getTotTenValuesOfRss(ArrayList rssArr) {
		// Ranks ps rows by their RSS column and returns PID mapped to the formatted value of the
		// top entries. Rows before the first header containing both PID and RSS are ignored. Each
		// data row becomes PID, the name rss and RSS divided by 1024 before going through
		// topTenProcesses, so the stored value is the reportCpu result rounded to four decimals.
		// E.g. header USER PID %CPU RSS and row root 4711 0.5 20480 give PID 4711 with 20.0 before
		// conversion.
		ArrayList ArrL = new ArrayList();
		int pid_i = -5;
		int command_i = -5;
		ArrayList temp_arr = new ArrayList();		
		StringTokenizer tok = null;
		Hashtable topten_process_mem = new Hashtable();
		try {
			boolean flag = false;
			int rssSize = rssArr.size();
			for (int k = 0; k < rssSize; k++) {
				String str = (String) rssArr.get(k);
				if (str != null) {
					str = str.trim();
				}
				if (str == null || str.length() == 0) {
					continue;
				}
				// indexOf of RSS must be greater than 0, so a line starting with RSS is not taken
				// as a header.
				if (str.indexOf("PID") > -1 && str.indexOf("RSS") > 0) {
					// column positions come from the first header line
					if (flag == false) {
						tok = new StringTokenizer(str);
						ArrayList command_line = new ArrayList();
						while (tok.hasMoreTokens()) {
							command_line.add(tok.nextToken());
						}
						// A missing RSS column gives index -1, which getValue turns into -5, so
						// every row is negative and dropped by ranking.
						pid_i = command_line.indexOf("PID");
						command_i= command_line.indexOf("RSS");
					}
					flag = true;
				} else if (flag) {
					tok = new StringTokenizer(str);
					ArrayList token_arr = new ArrayList();
					while (tok.hasMoreTokens()) {
						token_arr.add(tok.nextToken());
					}
					if (token_arr == null || token_arr.size() == 0) {
						continue;
					}
					double pid = getValue(token_arr, pid_i);
					double command_val = getValue(token_arr,command_i);
					long pid_l = new Double(pid).longValue();
					double memAvail = command_val / 1024;					
					String command = "rss";
					temp_arr = new ArrayList();
					temp_arr.add(new Long(pid_l));
					temp_arr.add(command);
					temp_arr.add(new Double(memAvail));
					ArrL.add(temp_arr);
				}
			}
			if(ArrL!=null && ArrL.size() > 0){
				try{
				ArrayList topten_memory = topTenProcesses(ArrL);
				clear();				
				if(topten_memory != null && topten_memory.size() >0){
					int counter_i = topten_memory.size();
					for(int tmm =0; tmm < counter_i;tmm++){
						String process_info = (String)topten_memory.get(tmm);
						StringTokenizer stk = new StringTokenizer(process_info,";");
						if(stk.countTokens() >= 2){
							String psNumber=stk.nextToken().trim();
							String psvalue=stk.nextToken().trim();
							topten_process_mem.put(psNumber,psvalue);
						}
					}
				}
				}catch(Exception ed){
					ed.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return topten_process_mem;
	}
	
	/**
	 * Returns the number in a column, -5.0 when the index is negative or past the end, and -1.0
	 * when the list is null or the text cannot be converted; both markers are negative so ranking
	 * later drops them.
	 */
	private double getValue(ArrayList command_line, int position) {
		if (position < 0) {
			return -5.0d;
		} else if (command_line == null) {
			return -1.0d;
		} else if (position >= command_line.size()) {
			return -5.0d;
		} else {
			String cpuS = (String) command_line.get(position);
			try {
				return EgLangInfo.getDoubleValue(cpuS);
			} catch (Exception e) {
				return -1.0d;
			}
		}
	}
	
	/**
	 * Joins ht1 (PID to value text) with ht2 (PID to command) and keeps PIDs with non-blank
	 * entries in both, e.g. 4711 mapped to 20.0 and 4711 mapped to java give PID 4711, java, 20.0.
	 * The rows are ranked again by topTenProcesses, so values pass through reportCpu once more,
	 * and each result line is reshaped by getMemLine and added to the report. If no PID appears in
	 * both tables, no lines are added.
	 */
	private void allignWithCommands(Hashtable ht1,Hashtable ht2){
		
		ArrayList topMemoryUsedProcesses = new ArrayList();
		try{
			Set htst = ht1.keySet();
			Iterator itr = htst.iterator();
			while(itr.hasNext()){
				String tempPid = (String)itr.next();
				if(tempPid == null || tempPid.trim().length() == 0){
					continue;
				}
				tempPid = tempPid.trim();
				// ht1 is read with the trimmed key, so a key stored with surrounding spaces finds
				// nothing and is skipped.
				String memUsed = (String)ht1.get(tempPid);
				if(memUsed == null || memUsed.trim().length() ==0 ){
					continue;
				}
				memUsed = memUsed.trim();
				String processCommand = (String)ht2.get(tempPid);
				if(processCommand == null || processCommand.trim().length() ==0 ){
					continue;
				}
				processCommand = processCommand.trim();
				try{
					long pid_l = Long.parseLong(tempPid);
					double memAvail = Double.parseDouble(memUsed);					
					ArrayList temp_arr = new ArrayList();
					temp_arr.add(new Long(pid_l));
					temp_arr.add(processCommand);
					temp_arr.add(new Double(memAvail));
					topMemoryUsedProcesses.add(temp_arr);					
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
			ArrayList topten_memory = topTenProcesses(topMemoryUsedProcesses);
			clear();
			int iSize = topten_memory.size();
			String outputLine = "";
			if ((topten_memory != null) && (iSize > 0)) {    
				for (int outputIterator = 0; outputIterator < iSize; outputIterator++) {
					String line = (String) topten_memory.get(outputIterator);
					if(!fieldSep.equals(";")){
						line =  findAndReplace(line,";",fieldSep);
					}
					outputLine  = getMemLine(line);
					addLine(outputLine);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	/**
	 * Splits on fieldSep, where each character of fieldSep acts as a delimiter, and reads PID,
	 * value and name; extra fields are ignored and fewer than three throw NoSuchElementException.
	 * When EgMainAgent.isShowProcessDesc is on, a non-blank description keyed by the lower-cased
	 * name replaces the name. With is53Mgr a -5.0 column goes before the value, e.g. 812;2.0;java
	 * becomes 812;-5.0;2.0;java; otherwise the order is kept.
	 */
	private String getMemLine(String inputLine){
		StringTokenizer strk=new StringTokenizer(inputLine,fieldSep);
		String line = "";
		String pid = strk.nextToken();
		String value = strk.nextToken();
		String processName = strk.nextToken();
		String placeholder = "-5.0";
		String val5 = "";
		if(EgMainAgent.isShowProcessDesc){
			String info = (String)EgMainAgent.processNameDescHash.get(processName.toLowerCase());
			if(info != null && info.trim().length() > 0){
				processName =  info;
			}
		}
		
		if(is53Mgr){
			line = pid+fieldSep+placeholder+fieldSep+value+fieldSep+processName;
		}else{
			line = pid+fieldSep+value+fieldSep+processName;
		}
		return line;
	}
	/**
	 * Needs four fields: PID, value, name and command. The same description lookup may replace the
	 * name, and with is53Mgr the -5.0 column goes after the value, e.g. 812;1.5;java;- becomes
	 * 812;1.5;-5.0;java;-.
	 */
	private String getCpuLine(String inputLine){
		StringTokenizer strk=new StringTokenizer(inputLine,fieldSep);
		String line = "";
		String pid = strk.nextToken();
		String value = strk.nextToken();
		String processName = strk.nextToken();
		String placeholder = "-5.0";
		String val5 = "";
		String command = strk.nextToken();
		if(EgMainAgent.isShowProcessDesc){
			String info = (String)EgMainAgent.processNameDescHash.get(processName.toLowerCase());
			if(info != null && info.trim().length() > 0){
				processName =  info;
			}
		}

		
		if(is53Mgr){
			line = pid+fieldSep+value+fieldSep+placeholder+fieldSep+processName+fieldSep+command;
		}else{
			line = pid+fieldSep+value+fieldSep+processName+fieldSep+command;
		}
		return line;
	}

    
}
