/*
 * Builds per-guest top-ten process tables, one for memory and one for CPU. Free_memory_dd and
 * Cpu_util_dd each resolve the guest named by the id. They then fetch raw process counters through
 * getProcessInfo, which uses either the helper's command channel or a polled VmRequestThread in
 * getVsgTestResult_DD. VsgSystemTest_DDHelper turns that output into name|cpu|mem|pid rows, and
 * getProcessInfo converts the rows into [pid, name, cpu, mem] lists. The top-ten methods sort
 * these and format up to ten pid;value;name lines, which the measure method adds to the inherited
 * buffer after clear() and uploads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class VsgSystemTest_DD extends EgTest_DD{
	
	/**
	 * Holds the result of the last uploadResults call made by either measure method, and stays
	 * false until an upload returns true.
	 */
	boolean uploadStatus=false;

	public VsgSystemTest_DD(String n) {
		super(n);
	}
	
	/**
	 * Polls the request thread every 200 ms until its isDone flag is true; if hasToKill reports
	 * true first, the thread is interrupted and the loop stops after a 10 ms pause. It returns the
	 * thread's outResult only when the thread both connected and finished, otherwise null. If an
	 * exception escapes, it returns the initial empty list, which getProcessInfo treats the same
	 * as null.
	 */
	protected ArrayList getVsgTestResult_DD(VsGuest vsg,VsCommandInfo vci) {
		ArrayList outData =new ArrayList();
		try{

			String vmIp=vsg.getIpAddress();
			String command=vci.getCommand();

			VmRequestThread re=new VmRequestThread(vmIp,EgMainAgent.WmiInsideViewPort,command,vsg);

			while(re.isDone != true){
				if(re.hasToKill()){
					try {
						re.interrupt();
					}catch(Exception ee){
					}
					try {
						
						Thread.currentThread().sleep(10);
					}catch(Exception ee){
					}
					break;
				}
				try {
					Thread.currentThread().sleep(200);
				}catch(Exception ee){
				}
			}
			if(re.isConnected == true && re.isDone){
				outData=re.outResult;
			}else {
				outData =null;
			}

		}catch(Exception ex){

			ex.printStackTrace();
		}
		return outData;
	}
	
	/**
	 * Returns a list of four-element lists [Long pid, lower-cased name, Double cpu capped at 100,
	 * Double memory]. It returns null when no raw output arrived or the helper could not parse it.
	 */
	private ArrayList getProcessInfo(VirtualServerInfo vsi,String vmName,VsGuest vsg){

		VsHelper helper = VsHelper.getHelperInstance();
		
		VsCommandInfo vsCmdInfo = VsCommands.getGetCpuCommand(vsg);

		ArrayList a = null;
		
		// && binds tighter than ||, so the command channel is used when the inside view is neither
		// wmi nor tcp, or when the guest is not operating system 0; only a wmi or tcp guest of
		// type 0 goes through the request thread.
		if(!vsg.getInsideView().equalsIgnoreCase("wmi")&&
		   !vsg.getInsideView().equalsIgnoreCase("tcp")||
		   !vsg.isOperatingSystem(0)){
		
			a=helper.getCommandOutput(vsi,vsg,vsCmdInfo);
		
		}else {
			
			a = getVsgTestResult_DD(vsg,vsCmdInfo);
			
		}
		
		if(a == null || a.size() == 0)return null;

		ArrayList alValues = null;
		VsgSystemTest_DDHelper dddHelper = new VsgSystemTest_DDHelper();
		alValues = dddHelper.getProcessValues(a);
		
		if(alValues==null) return null;
		
		a = null;
		dddHelper =null;

		helper=null;		
		vsCmdInfo=null;

		/*	(Each inner ArrayList => PID,Process name,CPU value,Memory value)	*/

		//***final list to hold the values --> outer ArrayList

		ArrayList finalList = null;
		ArrayList innerList = null;
		
		String s = null;
		String process = null;
		String cpuStr = null;
		double cpu = 0;
		String memStr = null;
		double mem = 0;
		String pidStr = null;
		Long pid ;
		
		finalList = new ArrayList();
		for(int i=0, len = alValues.size();i<len;i++){

			s=(String) alValues.get(i);

			if(s!=null && s.length()>0){
				
				// Rows from VsgSystemTest_DDHelper read name|cpu|mem|pid followed by further
				// counters, and rows with fewer than four tokens are skipped. For example,
				// notepad.exe|3.5|12.25|1234|... becomes [1234, "notepad.exe", 3.5, 12.25].
				StringTokenizer st = new StringTokenizer(s,"|");
				
				if(st.countTokens()>=4){

					//***take the process name
					process = st.nextToken();

					if(process!=null){
						
						process = process.toLowerCase();
						// Aggregate and idle rows are dropped here so they can never appear in
						// either top-ten list.
						if(process.startsWith("_total")||
						   process.startsWith("idle")){
							
							process = null;
							st=null;
							continue;
						
						}
						
						cpuStr = st.nextToken();
						if(cpuStr!=null){
	
							//***take the cpu and make a double value from CPU String i.e. 10.23
							cpu = new Double(cpuStr).doubleValue();
							// Values above 100 are clamped, so a cpu of 104.7 is stored as 100.
							if(cpu>100)
								cpu=100;
							
							memStr = st.nextToken();
							if(memStr!=null){
								
								mem = new Double(memStr).doubleValue();
	
//******************************** get PID *****************************************************************************//
	
								pidStr= st.nextToken();
	
								// A pid token that is not a whole number skips only this row after
								// printing the parsed fields; the remaining rows are still
								// processed.
								try{
									pid = new Long(pidStr);
	
								}catch(Exception e){
	
									System.err.println("Error in SystemTest_DD $$$$$$$ "+s+" "+e.toString());
									System.err.println("Process is "+process);
									System.err.println("CPU is "+cpu);
									System.err.println("Mem "+mem);
									System.err.println("PID is "+pidStr);
									continue;
								}
	
								innerList = new ArrayList();
								innerList.add(pid);
								innerList.add(process);
								innerList.add(new Double(cpu));
								innerList.add(new Double(mem));
								finalList.add(innerList); //***outer list contains inner list
	
								pid = null;
								innerList =null;
							}// mem if 1
						}//cpu if 1
					}//process if		
					cpuStr = null;
					memStr =null;
					pidStr = null;
				}//tokens if 1				
				st= null;
				process = null;	
			}//ln if				
			s=null; 
		}//for 1
		
		if(VsConstants.isDebugEnabled()){
			 System.out.println("VsgSystemTest_DD [getProcessInfo] values ==>"+finalList);
		}
		
		return finalList;
	}
	
	/**
	 * Measure method for the memory table. It returns without output for the wildcard ids, when
	 * the guest cannot be resolved, or when the guest is not operating system 0. When no process
	 * rows are found, the previous buffer is left uncleared and nothing is uploaded.
	 */
	public void Free_memory_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
								String siteName,String id,String msmtHost,String msmtTime,String state,EgTest et){

		// wildcard ids are not handled
		if(id.equals("++*")||id.equals("++")){
			
			return;
		}
				
		VsHelper helper = VsHelper.getHelperInstance();		
		
		// et must be a VsgSystemTest, because its vsi is the server whose guests are searched.
		VsgSystemTest stobj =  (VsgSystemTest)et;
		VirtualServerInfo vsi= stobj.vsi;

		String guestName = helper.findVsName(id);
		VsGuest vsg = null;
		
		if(VsConstants.isDebugEnabled()){
			System.out.println("[VsgSystemTest_DD][Free_memory_dd] first time vmName="+guestName);
		}
			
		vsg = helper.getVsGuestByVsName(vsi,guestName);
	
		if(vsg ==null){	
			
			System.out.println("[VsgSystemTest_DD][Free_memory_dd]Unable to get VmGuest object....trying againg...vmname="+guestName);			
			
			// The second lookup passes false to findVsName to derive the guest name a second way;
			// if that also finds no guest, the method returns.
			guestName = helper.findVsName(id,false);
			
			if(VsConstants.isDebugEnabled()){
				
				System.out.println("[VsgSystemTest_DD][Free_memory_dd]second time vmName="+guestName);
			}			
			vsg = helper.getVsGuestByVsName(vsi,guestName);
			
			if(vsg == null){	

				System.out.println("[VsgSystemTest_DD][Free_memory_dd]Unable to get VmGuest object....after trying second time.......vmname="+guestName);			
				return;
			}		
		}
		helper=null;
		
		 	
//**to check whether OS is windows or not		
		if(vsg.isOperatingSystem(0)){

			ArrayList a = getProcessInfo(vsi,guestName,vsg);		
			 
			vsi=null;
			vsg = null;
			if(a ==null || a.size()==0){	
				return; 
			}	
			
			ArrayList alValues = topTenMemProcesses(a);
			
			a=null;
			// clear() runs only once rows are known to exist, so the previous buffer is discarded
			// just before the new lines are added.
			clear();			

			String values = "";
			int len = alValues.size();
			
			if(alValues!=null && len>0){
							
				for(int i=0; i < len;i++){
	
					values = (String)alValues.get(i);
					
					// Lines are built with ';' between fields; when the configured separator
					// differs, each ';' is replaced so the uploaded rows use fieldSep.
					if(!fieldSep.equals(";")){
						
						values=findAndReplace(values,";",fieldSep);					
					}
					addLine(values);				
				}
			}
	
			alValues = null;
			
			// values holds only the last line added in the loop, not the whole table.
			if(VsConstants.isDebugEnabled()){
			 System.out.println("VsgSystemTest_DD [Free_memory_dd] data ==>"+values);
			}
			try {
				 
				// If the upload throws, the error file gets an entry and uploadStatus keeps its
				// previous value because the assignment never happens.
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,id,msmtHost,msmtTime,state);
				if(uploadStatus){
				}
			}catch(Exception ex){
				logToErrorFile("Error","Exception while uploading");
			}
			
		}
	}
	
	/**
	 * Follows the same flow and early returns as Free_memory_dd, but ranks processes by CPU and
	 * passes each reported value through reportCpu.
	 */
	public void Cpu_util_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
							String siteName,String id,String msmtHost,String msmtTime,String state,EgTest et){

		
		if(VsConstants.isDebugEnabled()){
			System.out.println("[VsgSystemTest_DD][Cpu_util_dd]Invoking for "+id);
		}
				
		// wildcard ids are not handled
		if(id.equals("++*")||id.equals("++")){
			return;
		}
									
			
		VsgSystemTest stobj =  (VsgSystemTest)et;
		VirtualServerInfo vsi= stobj.vsi;

		VsHelper helper = VsHelper.getHelperInstance();
		
		String guestName = helper.findVsName(id);
		VsGuest vsg = null;
		
		if(VsConstants.isDebugEnabled()){
			System.out.println("[VsgSystemTest_DD][Cpu_util_dd]first time vmName="+guestName);
		}			
		
		vsg =helper.getVsGuestByVsName(vsi,guestName);	

		if(VsConstants.isDebugEnabled()){
			System.out.println("[VsgSystemTest_DD][Cpu_util_dd] vsg="+vsg);
		}
	
		if(vsg ==null){	
			
		   System.out.println("[VsgSystemTest_DD][Cpu_util_dd]Unable to get VmGuest object....trying againg...");			
		   guestName = helper.findVsName(id,false);

		   vsg =helper.getVsGuestByVsName(vsi,guestName);
		   if(vsg == null){	 
		   
			   System.out.println("[VsgSystemTest_DD][Cpu_util_dd]Unable to get VmGuest object....after trying second time..");			
			   return;
		   }		
		}
		helper=null;
		 	
		if(VsConstants.isDebugEnabled()){
			System.out.println("[VsgSystemTest_DD][Cpu_util_dd] OS_WINDOWS OperatingSystem= "+vsg.isOperatingSystem(0));		
		}
		
//**to check whether OS is windows or not                                                            
		if(vsg.isOperatingSystem(0)){

			ArrayList a = getProcessInfo(vsi,guestName,vsg);
			
			if(VsConstants.isDebugEnabled()){
				System.out.println("[VsgSystemTest_DD][Cpu_util_dd] getProcessInfo a1 = "+a);
			}
			ArrayList alValues=null;
			
			vsi=null;
			vsg = null;			

			if(a==null || a.size() == 0)return;

			alValues = topTenCpuProcesses(a);
			a=null;
			clear();

			String value="";
			int len = alValues.size();
			
			if(alValues!=null && len>0){
						
				for(int i=0; i < len;i++){
					value = (String)alValues.get(i);
					
					if(!fieldSep.equals(";")){
						
						value=findAndReplace(value,";",fieldSep);
						
					}
					addLine(value);
				}
			}
	
			alValues = null;
			
			if(VsConstants.isDebugEnabled()){
			 System.out.println("VsgSystemTest_DD [Cpu_util_dd]  data ==>"+value);
			}
			try {
				 
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,id,msmtHost,msmtTime,state);
				if(uploadStatus){
				}
			}catch(Exception ex){
				logToErrorFile("Error","Exception while uploading");
			}
		}
	}
	
	/**
	 * Copies pid, name and memory (index 3) into parallel arrays, sorts them together by memory in
	 * descending order, and returns up to ten pid;memory;name lines. It returns null for null or
	 * empty input.
	 */
	private ArrayList topTenMemProcesses(ArrayList p){

		if(p == null || p.size() == 0)
			return null;

		double value=0.0;
		ArrayList outData = new ArrayList();
		ArrayList inData = p;

		int len = inData.size();
		double values[]= new double[len];
		String s[] = new String[len] ;
		long pid[] = new long[len];

		String procsName = "";
		long pidl=0;
		ArrayList al = null;
	
		for(int i=0; i < len;i++){	
			al = (ArrayList)inData.get(i);
			pid[i] = ((Long)al.get(0)).longValue();
			s[i]=(String)al.get(1);
			values[i]=((Double)al.get(3)).doubleValue();			
		}

//***Sorting the double array which contains the memory values
		for (int i=0; i < len; i++) {
			// For each i, every earlier slot holding a smaller value is swapped with slot i, which
			// keeps slots 0..i in descending order; for example, [1,2,3] becomes [2,1,3] at i=1
			// and [3,2,1] at i=2. All three arrays swap together so each pid and name stays with
			// its value.
			for (int j=0; j < i ; j++) {
				if (values[i] > values[j]) {
				
					value=values[i];
					values[i]=values[j];
					values[j]=value;
	
					procsName = s[i];
					s[i]=s[j];
					s[j]=procsName;
	
					pidl = pid[i];
					pid[i]=pid[j];
					pid[j]=pidl;
				}
			}
		}// for end

		String r="";
		for(int i =0; ( i < values.length && i < 10); i++){

			// Non-positive values among the first ten are skipped rather than replaced by later
			// entries, so fewer than ten lines can result. For example, memory 50.123 for pid 1234
			// named notepad.exe gives 1234;50.12;notepad.exe.
			if(values[i]<= 0.0)continue;
			
			r= pid[i] + ";"+round(values[i],2)+";"+s[i];
			
		    outData.add(r);			
		}
		
		inData = null;
		values=null;
		s = null;pid=null;
	    return outData;
	}

	/**
	 * Works like topTenMemProcesses but ranks on the cpu value at index 2.
	 */
	private ArrayList topTenCpuProcesses(ArrayList p){

		/*	(Each inner List => PID,Process name,CPU value,Memory value)	*/

		if(p == null || p.size() == 0)
			return null;

		double value=0.0;
		ArrayList outData = new ArrayList();
		ArrayList inData = p;
		
		int len = inData.size();
		double values[]= new double[len];
		String s[] = new String[len];
		long pid[] = new long[len];

		String procsName = "";
		long pidl=0;
		ArrayList al = null;

		for(int i=0; i < len;i++){
			al = (ArrayList)inData.get(i);
			pid[i] = ((Long)al.get(0)).longValue();
			values[i]=((Double)al.get(2)).doubleValue();
			s[i]=(String)al.get(1);
		}
//***Sorting the double array which contains the cpu values
		for (int i=0; i < len; i++) {
			for (int j=0; j < i ; j++) {
				if (values[i] > values[j]) {

					value=values[i];
					values[i]=values[j];
					values[j]=value;

					procsName = s[i];
					s[i]=s[j];
					s[j]=procsName;

					pidl = pid[i];
					pid[i]=pid[j];
					pid[j]=pidl;
				}
			}
		}// for end

		String r="";
		for(int i =0; ( i < values.length && i < 10); i++){

			if(values[i]<= 0.0)continue;
			// Only the reported number passes through reportCpu, because the ordering was already
			// fixed on the raw values.
			values[i] = EgMainAgent.reportCpu(values[i]);
			
			r= pid[i] + ";"+round(values[i],2)+";"+s[i];

			outData.add(r);
		}
		
		inData = null;
		values=null;
		s = null;pid=null;
	    return outData;
	}
	
	/**
	 * Formats d to the given number of decimals by adding half of the last unit and truncating.
	 * With decimals <= 0 it rounds half away from zero to an integer, so 2.5 gives "3" and -2.5
	 * gives "-3".
	 */
	@Override
	public String round(double d,int decimals){

		if(decimals<=0){
			int v = (d>0)?(int)(d+0.5):(int)(d-0.5);
			return ""+v;
		}

		int ipart;
		String fpart;
		String res="";

		if (d<0.0) {
			res+="-";
			d=-d;
		}
	
		// Trace for 3.14159 with 2 decimals: d becomes 3.14659, the integer part 3 is written, and
		// 0.14659 remains. Then 1.14659*100 truncates to 114, and dropping the leading 1 gives
		// "3.14".
		d+=0.5*Math.pow(10.0,-decimals);
	
		if (d>=1.0) {
			ipart=(int)d;
			res+=ipart;
			d-=ipart;
		} else {
			res+="0";
		}
	
		if (d>=0 ) {
			// Adding 1.0 before scaling keeps leading zeros: a remainder of 0.07 at two decimals
			// gives 107, so the suffix is "07" rather than "7".
			fpart=""+(int)((d+1.0)*Math.pow(10.0,decimals));
			res+="."+fpart.substring(1);
		}
	
		return res;
	}
}
