/*
 * Reports resource use for each IIS application pool as one row of thirteen measures, built from
 * the worker processes that serve that pool. Each computeMeasures call first resolves the Windows
 * system directory while OSName is still empty. It then lists the started pools and maps each pool
 * name to a comma-separated string of worker PIDs, parsed from appcmd or VBScript output, and
 * reads the Process counters for every w3wp instance. Counter rows are matched to each pool's PIDs
 * by their ID Process column, converted and summed. The per-process values are kept in ddPoolTable
 * for the detailed-diagnosis class.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class W3WPPoolTest extends GenericTest
{
	/**
	 * Performance object that getInstances discovers instances of and getW3WPValues reads counters
	 * from.
	 */
	private static String strObject = "Process";
	/**
	 * Column order of each counter row: index 0 (ID Process) is the PID used to match rows to
	 * pools, and indices 1 to 12 are the cases in measureConvert, so reordering this array changes
	 * which conversion each counter gets.
	 */
	private static String[] counters = {"ID Process", "% Processor Time", "Working Set", "Thread Count",
	 				                    "Handle Count", "Page Faults/sec", "Private Bytes", "Pool Paged Bytes", 
								        "Pool Nonpaged Bytes", "IO Read Bytes/sec", "IO Read Operations/sec", 
								        "IO Write Bytes/sec", "IO Write Operations/sec"};

	private String strPoolParamValue;
	/**
	 * Maps a pool name to a list of per-process strings of the form pid;v1;...;v12, rebuilt on
	 * every computeMeasures call and read by W3WPPoolTest_DD.
	 */
	public Hashtable ddPoolTable;
	/**
	 * Either the single entry "all" or the configured names split on commas only, so spaces around
	 * a name stay part of it and must match the reported pool name exactly, including case.
	 */
	private ArrayList configuredList = new ArrayList();    //holds pools configured for w3wpPoolTest 
	/**
	 * Bytes per megabyte (2^20), used to turn byte counters into megabytes.
	 */
	private static double MB = 1048576.0;
	
	String systemDir ="";
	String OSName= "";
	/**
	 * Makes getPoolList use appcmd rather than the VBScript parser; checkOS sets it to true on
	 * both of its paths.
	 */
	boolean useAppcmd =false;
	/**
	 * Physical memory size, refreshed at the start of each computeMeasures call; measureConvert
	 * divides the working set in megabytes by it, so the working-set percentage is right only when
	 * this holds megabytes.
	 */
	private double ramsize = 1.0;
	
	
	public W3WPPoolTest(String[] args)
    {
        super(args);
		// Thirteen measures, one per entry of counters: measure 0 becomes the process count and 1
		// to 12 the converted counters.
		setMeasureCount(13);
		isDynamicInfoTest = true;
		ddPoolTable = new Hashtable();
		
		strPoolParamValue = getValueForParam("Application_Pool_Name");
		if(strPoolParamValue.equalsIgnoreCase("all"))
		{
			configuredList.add("all");
		}
		else
		{
			StringTokenizer poolNameTokens = new StringTokenizer(strPoolParamValue, ",");
			int len = poolNameTokens.countTokens();
			for(int i=0; i< len; i++)
			{
				configuredList.add(poolNameTokens.nextToken());
			}
		}
    }
	
	/**
	 * Starts from the os.name property and overrides it with the Caption line from
	 * WindowsOsHelper; the WindowsDirectory line gives the directory that \System32 is appended
	 * to. When the helper returns fewer than two lists, C:\Windows\System32 is assumed. If no
	 * WindowsDirectory line appears, systemDir becomes just \System32.
	 */
	private String checkOS()
	{
		String osname=System.getProperties().getProperty("os.name");
		String windir="";
        WindowsOsHelper osHelper = new WindowsOsHelper(reportingName, meAgentless);
        osHelper.setOs();
        ArrayList osinfo_al=osHelper.getOsInfo();
		if((osinfo_al==null) || (osinfo_al.size()<2) )
		{
			//assign default values
			String systemDirectory = "C:\\Windows\\System32";
			useAppcmd=true;
			systemDir=systemDirectory;
			return osname;
		}else
		{
			// Element 0 is scanned as text lines; each value is the text after the first colon,
			// trimmed.
			ArrayList os_al=(ArrayList)osinfo_al.get(0);
			int size=os_al.size();
			for(int i=0;i<size;i++)
			{
				String line=(String)os_al.get(i);
				if(line.startsWith("Caption"))
				{
					int pos=line.indexOf(":");
					if(pos>0)
						osname=line.substring(pos+1);
						osname=osname.trim();//getting the osname and the version
				}
				else if(line.startsWith("WindowsDirectory"))
				{
					int pos=line.indexOf(":");
					if(pos>0)
						windir=line.substring(pos+1);//getting the windows directory
						windir=windir.trim();
				}
			}
			String systemDirectory = windir + "\\System32";
			useAppcmd=true;
			systemDir=systemDirectory;
			return osname;
		}
	}

	
    /**
     * Lower-cases every Process instance name and keeps those beginning with w3wp; returns null
     * when discovery finds nothing, but an empty array when instances exist and none is a worker
     * process.
     */
    private String[] getInstances()
    {
        String[] instances = EgJNIUtil.discoverInstances(strObject);
        if (instances == null || instances.length == 0)
        {
            return null;
        }
        ArrayList strInstances = new ArrayList();
        int len = instances.length;
        for(int i = 0; i < len; i++)
        {
            String nextInstance = instances[i].toLowerCase();
            if(nextInstance.startsWith("w3wp"))
                strInstances.add(nextInstance);
        }
        int len2 = strInstances.size();
        String[] strInstArr = new String[len2];
        for(int i = 0; i < len2; i++)
        {
            strInstArr[i] = (String)strInstances.get(i);
        }
        return strInstArr;
    }
	
	/**
	 * Returns element 0 of the execution result, which callers parse as output lines; a result
	 * with fewer than two elements counts as failure and yields null.
	 */
	private ArrayList executeCommand(String cmd)
	{
		EgUtilities utils = EgUtilities.createInstance();
		ArrayList result = utils.getExecOutputLines(cmd);
		if(result == null || result.size() < 2)
		{
			System.out.println("Cannot run the executable : " + cmd);
			return null;
		}
		return (ArrayList)result.get(0);
		
	}
	/**
	 * Parses the VBScript output: a line beginning "Running pools list starts" carries the
	 * comma-separated pool names between '@' and '*', and each W3WP.exe line gives one PID and its
	 * pool. The result has the same poolslist and w3wp keys as getAppPools2008.
	 */
	private Hashtable getAppPools()
	{
		ArrayList procTable = executeCommand("cscript.exe //Nologo "+EgInstallInfo.getInstallDir()+"/bin/W3WPPoolTest.vbs ");
		String strPoolsList=null;
        int pathStartIndx = 0;
        int pathEndIndx = 0;
        ArrayList poolList = new ArrayList();
		if(procTable == null || procTable.size() == 0)
		{
			return null;
		}
		Hashtable poolsTable = new Hashtable();
		Hashtable w3wpTable = new Hashtable();
		int len = procTable.size();
		for(int i=0; i< len; i++)
		{
			String line = ((String)procTable.get(i)).trim();
			if(line.startsWith("Running pools list starts"))
			{
	            pathStartIndx = line.indexOf("@");
				pathEndIndx = line.indexOf("*");
				strPoolsList = line.substring(pathStartIndx+1,pathEndIndx);
				if(strPoolsList == null)
				{
					poolsTable.put("poolslist",poolList);
				}
				else
				{
					strPoolsList = strPoolsList.trim();
					if(strPoolsList.length()==0)
						poolsTable.put("poolslist",poolList);
					else
					{
						StringTokenizer tokens = new StringTokenizer(strPoolsList,",");
						int tokenLen = tokens.countTokens();
						for(int j=0; j< tokenLen; j++)
						{
							poolList.add(tokens.nextToken());
						}
						poolsTable.put("poolslist",poolList);
					}
				}
			}
			else if(line.startsWith("W3WP.exe"))
			{
				String tempString = line;
				String strInstanceId=null, strPoolName=null, strTempInstanceIds=null;
				// Everything from -v onward is dropped before splitting on colons. For example
				// W3WP.exe: 4120 x : DefaultAppPool" -v 6 gives tokens W3WP.exe, 4120 x and
				// DefaultAppPool", so the PID is 4120 (first word of the second token) and the
				// pool is DefaultAppPool once the trailing quote is removed.
				int startIndx = line.indexOf("-v");
				if (startIndx > 0)
				{
					line = line.substring(0,startIndx);
                    StringTokenizer tokens = new StringTokenizer(line, ":");
					// Lines with fewer than three colon-separated fields are skipped.
					if(tokens.countTokens() < 3)
						continue;
				    else
					{
						tokens.nextToken(); // "W3WP.exe"
						tempString = tokens.nextToken();
                        strInstanceId = new StringTokenizer(tempString).nextToken().trim();
						strPoolName = tokens.nextToken().trim();
					}
				}
				else
				{
					StringTokenizer tokens = new StringTokenizer(line, ":");
					if(tokens.countTokens() < 3)
						continue;
				    else
					{
						tokens.nextToken(); // "W3WP.exe"
						tempString = tokens.nextToken().trim();
						strInstanceId = new StringTokenizer(tempString).nextToken().trim();
						strPoolName = tokens.nextToken().trim();
					}
				}
				if(strPoolName != null && strPoolName.endsWith("\""))
			    {
				    strPoolName = strPoolName.substring(0,(strPoolName.length()-1));
				}
				System.out.println("strPoolName = "+ strPoolName);
				strTempInstanceIds="";
				// Several worker processes can serve one pool, so their PIDs are appended to one
				// string; 4120 followed by 5008 gives 4120,5008.
				if(w3wpTable.containsKey(strPoolName))
				{
					strTempInstanceIds = (String)w3wpTable.get(strPoolName);
					strTempInstanceIds = strTempInstanceIds+","+strInstanceId;
				}
				else
				{
					strTempInstanceIds = strInstanceId;
				}
				w3wpTable.put(strPoolName,strTempInstanceIds);
			}
		}
		poolsTable.put("w3wp",w3wpTable);
		System.out.println(poolsTable);
		return poolsTable;
	}

	/**
	 * Rounds by adding half a unit, emitting the integer part, then computing
	 * (1+fraction)*10^numPlaces and dropping its leading 1 so leading zeros survive. For 3.05 with
	 * 4 places: 3.05005 gives 3, the fraction 0.05005 gives 10500.5, which truncates to 10500, so
	 * the result is 3.0500. With numPlaces of zero or less it rounds half away from zero to an
	 * integer string.
	 */
	@Override
	public String round(double dVal, int numPlaces)
	{
		if(numPlaces<=0) {
    		return (int) (dVal + ((dVal>0) ? 0.5 : -0.5))+"";
		}
		String str="";
		if(dVal<0) {
		    str+="-";
		    dVal=-dVal;
		}
   
		double iPowerVal=Math.pow(10, -numPlaces);
		dVal+=0.5*iPowerVal;
		if(dVal>1) {
		    int val=(int)dVal;
		    str+=val;
		    dVal-=val;
		}
		else {
    		str+="0";
    	}
		if(dVal>0) {
		    iPowerVal=Math.pow(10, numPlaces);
		    String s=(int)((1+dVal)*iPowerVal)+"";
		    str+="."+s.substring(1);
		}
		return str;
	}
    /**
     * Parses a rounded string back into a number, falling back to -5.0, the same value used for
     * unavailable measures.
     */
    private double stringToDouble(String token) {
		double value = -5.0;
		try {
		    value = Double.parseDouble(token);
		}
		catch(NumberFormatException e) {
		    value = -5.0;
		}
		return value;
    }
    /**
     * Converts a counter column into its reported unit. CPU goes through EgMainAgent.reportCpu
     * when positive, then falls through to the 4-place rounding used for thread and handle counts.
     * Working set becomes a percentage of ramsize, e.g. 500 MB with ramsize 4096 gives 12.207.
     * Private and pool bytes become megabytes, and IO byte rates are divided by 1024. Index 0 and
     * unknown indices pass through unchanged.
     */
    private double measureConvert(int index, double value) {
	    switch(index) {
		//% Processor Time
		case 1: if (value > 0) {
				value = EgMainAgent.reportCpu(value,true);
			    }
		case 3: //Thread Count
		case 4: value = stringToDouble(round(value, 4)); //Handle Count
	    		break;
		    	// Working Set as percentage of the RAM size
		case 2: value = stringToDouble(round((value/MB/ramsize)*100, 4));
			    break;
		case 5: //Page Fault/sec
			    value = stringToDouble(round(value, 4));
			    break;	     
		// Private Bytes, Pool Paged Bytes, Pool Nonpaged Bytes
		case 6: 
		case 7: 
		// For example 524288000 bytes / 1048576 gives 500.0.
		case 8: value = stringToDouble(round(value/MB, 4));
		        break;
		//IO Read Bytes/sec
		case 9:
		//IO Write Bytes/sec
		case 11: value = stringToDouble(round(value/(1024), 4));
			     break;
    	//IO Read Operations/sec & IO Write operations/sec
		case 10:
		case 12: value = stringToDouble(round(value, 4));
		         break;
		default:
			      break;
		}
	    return value;
    }

	/**
	 * Chooses the appcmd or VBScript source by useAppcmd and turns an empty result into null, so
	 * callers see null for any failure.
	 */
	private Hashtable getPoolList(){
		Hashtable poollist_ht = null;
		if(useAppcmd)
			poollist_ht=getAppPools2008();
		else
			poollist_ht=getAppPools();
		if(poollist_ht==null || poollist_ht.size()==0) {
            return null;
        }
		return poollist_ht;
	}

	/**
	 * Builds the pool table from two appcmd runs. Each APPPOOL line's name is the text from the
	 * first space to the last quote, with quotes blanked, so APPPOOL "DefaultAppPool"
	 * (state:Started) gives DefaultAppPool. If the worker-process listing fails, the started pools
	 * are still returned with an empty w3wp map, and computeMeasures reports them as having no
	 * processes.
	 */
	private Hashtable getAppPools2008() {
		String cmd = systemDir +"\\inetsrv\\appcmd list apppools /state:Started";
		String w3wpcmd = systemDir+"\\inetsrv\\appcmd list wp";
        ArrayList procTable = executeCommand(cmd);
		ArrayList wpTable = null;
			
        if(procTable == null || procTable.size() == 0){
            return null;
        }else{
		
			ArrayList al = new ArrayList();
			Hashtable totalLists_ht =  new Hashtable();
			
			Hashtable w3wp_ht =  new Hashtable();
			int len = procTable.size();
			for(int i=0; i< len; i++)
			{
				String line = (String)procTable.get(i);
				if(line.startsWith("APPPOOL")){
					String temp=line.substring(line.indexOf(" "),line.lastIndexOf("\""));
					temp = temp.replace('"',' ');
					temp = temp.trim();
					al.add(temp);
				}
			}
			totalLists_ht.put("poolslist",al);
			wpTable = executeCommand(w3wpcmd);
			if(wpTable == null || wpTable.size() == 0){
			totalLists_ht.put("w3wp",w3wp_ht);
            return totalLists_ht;
			}	
			
			int startIndx = -1;
			len = wpTable.size();
			for(int i=0; i< len; i++)
			{
				String line = (String)wpTable.get(i);
				if(line.startsWith("WP")){
					startIndx=line.indexOf(" ");
					int endIndx=line.indexOf("(");
					int pepos=line.lastIndexOf(")");
					String strInstanceId = "";
					String strPoolName = "";
					// For WP "4120" (applicationPool:DefaultAppPool), the text between the first
					// space and '(' gives PID 4120 once quotes are blanked, and the second colon
					// token inside the parentheses gives the pool name.
					String line_temp1 = line.substring(startIndx,endIndx);
				    String tempString=line.substring(endIndx+1,pepos);
                    StringTokenizer tokens = new StringTokenizer(tempString, ":");
					tokens.nextToken();
					strPoolName = tokens.nextToken();
					strInstanceId = line_temp1.replace('"',' ');
					strInstanceId = strInstanceId.trim();
						if(w3wp_ht.containsKey(strPoolName)){
							String tmp_str = (String)w3wp_ht.get(strPoolName);
							strInstanceId = tmp_str+","+strInstanceId;
						}
						w3wp_ht.put(strPoolName, strInstanceId);
                }
			}
			totalLists_ht.put("w3wp",w3wp_ht);
			System.out.println("appcmd result "+totalLists_ht);
			return totalLists_ht;
		}
	}

	
	/**
	 * Exact, case-sensitive key lookup, so a configured name must match the reported pool name
	 * character for character.
	 */
	private boolean isPoolAvailableInList(String poolName, Hashtable newTable)
	{
		boolean isAvailable = false;
		if(newTable.containsKey(poolName))
		{
			isAvailable = true;
		}
		return isAvailable;
	}

private String[] getW3WPInstances()
{
	String[] instances = getInstances();
	return instances;
}

private double[][] getW3WPValues(String[] instances)
  {
    EgJNIUtil getJNMValue = new EgJNIUtil();
    // Reads all counters for the given w3wp instances in one call and stops the helper afterwards.
    double[][] value = getJNMValue.getCounterValue(
      strObject, instances, counters, true);
    getJNMValue.stop();
    return value;
  }


/**
 * Runs the per-pool overload for every entry of a pool-to-PID-list table.
 */
private void getValues(Hashtable newTable, double[][] valArray)
{
	Enumeration poolList = newTable.keys();
	while(poolList.hasMoreElements())
	{
		String poolName = (String)poolList.nextElement();
		String instances = (String)newTable.get(poolName);
		getValues(poolName, instances, valArray);
		
	}
}
/**
 * Sums the converted counters of each listed process that has a counter row into the pool's
 * measures, and records one detail string per matched process.
 */
private void getValues(String poolName, String instances, double[][] valArray)
{
	String instance=null;
	double value=-5.0;
	double [] finalValue=null;
	StringTokenizer st=new StringTokenizer(instances, ",");
	int len=st.countTokens();
	int pid=0;
	finalValue=new double[measureCount];
	// Measure 0 counts the listed PIDs, so a PID with no matching counter row still adds to the
	// count while adding nothing to the sums.
	finalValue[0]=len;
	ArrayList finalAL=new ArrayList();
	ArrayList perPiddetails =new ArrayList();
	String perProcessDetails=null;
	for(int i=0;i<len;i++)
	{
		instance=st.nextToken();
		int j=0;
		perProcessDetails=new String();
			while(j<valArray.length)
			{
				// Column 0 is ID Process; only the first row whose PID equals the listed instance
				// is used.
				pid=(int)valArray[j][0];
				String pid_str=pid+"";
				if(!instance.equalsIgnoreCase(pid_str))
				{
					j++;
					continue;
				}
				else
				{
					for(int k=1;k<valArray[j].length;k++)
					{
						pid=k;
						value=valArray[j][k];
						value=measureConvert(pid,value);
						// Totals add converted values, so CPU and per-second rates are summed over
						// the pool's processes; the detail string starts with the PID, so counters
						// 3.5 and 12.207 for PID 4120 give 4120;3.5;12.207.
						finalValue[k]+=value;
						if(perProcessDetails.length()==0)
							perProcessDetails=pid_str+";"+value;
						else
							perProcessDetails=perProcessDetails+";"+value;
					}
			
					perPiddetails.add(perProcessDetails);
					break;
				}
			}
	}
	for(int k=0;k<finalValue.length;k++)
	{
		finalAL.add(new Double(finalValue[k]));
	}
	// Replaces any earlier entry for the pool with this cycle's list, which is empty when no PID
	// matched.
	ddPoolTable.put(poolName,perPiddetails);
	System.out.println("pool Name is = "+poolName+" value is = "+finalAL);
	addNewMeasure(poolName,finalAL); 

	
}

	@Override
	public void stopTest() {
	}
		
	/**
	 * Drops the detailed-diagnosis data.
	 */
	@Override
	public void freeTest() 
	{
		ddPoolTable = new Hashtable();
	}


    @Override
    public void computeMeasures(Hashtable infoCache) 
	{
        FindMemory fm = new FindMemory();
		// Refreshed every cycle, before measureConvert uses it.
		ramsize = fm.execute(false, "localhost");


		// checkOS sets systemDir and useAppcmd, which getPoolList depends on, so it must run
		// before pools are listed.
		if(OSName==null || OSName.trim().length()==0) {
			OSName=checkOS();
		}
		ArrayList poolsList =new ArrayList();
		Hashtable w3wpTable =new Hashtable();
		Hashtable poolList_ht=getPoolList();
		if(poolList_ht==null) {
			return;
		}
		if(poolList_ht.containsKey("poolslist")) {
		       	poolsList= (ArrayList)poolList_ht.get("poolslist");
		}	
		if(poolList_ht.containsKey("w3wp")) {
		       	w3wpTable= (Hashtable)poolList_ht.get("w3wp");
		}

		// Cleared so the detail data covers only the pools measured in this cycle.
		ddPoolTable = new Hashtable();
		
		String poolName="";
		String[] w3wpInstances=getW3WPInstances();
		double[][] valArray = null;
		// With no started pool nothing is reported at all, not even for configured pools.
		if(poolsList ==null || poolsList.size()==0){
			//if there is no App Pool running output is nothing to be posted
			return;
		}
		// valArray stays null when discovery finds no Process instance, which sends every pool
		// down the no-process path below.
		if(w3wpInstances!=null) {
			valArray = getW3WPValues(w3wpInstances);
		}
		// With all, every started pool is reported; otherwise every configured name is reported,
		// whether or not it is among the started pools.
		if(configuredList.contains("all"))
		{
			//get the all worker process and app pool
			int num = poolsList.size();
			if(valArray == null)
			{
				for(int i = 0; i < num; i++)
				{	
					poolName = (String)poolsList.get(i);
					ArrayList al = new ArrayList();
					// Row for a pool with no running process: count 0.0 and -5.0 for the twelve
					// counters.
					for(int j=0;j<measureCount ;j++){
						if(j==0){
							al.add(new Double(0.0));
						}else{
							al.add(new Double(-5.0));
						}
					}
					addNewMeasure(poolName,al);
				} 
				return;
			}
			for(int i = 0; i < num; i++)
			{	
				poolName = (String)poolsList.get(i);
				if(!isPoolAvailableInList(poolName, w3wpTable))
				{
					ArrayList al = new ArrayList();
					for(int j=0;j<measureCount ;j++){
						if(j==0){
							al.add(new Double(0.0));
						}else{
							al.add(new Double(-5.0));
						}
					}
					addNewMeasure(poolName,al);
				}
				else{
				getValues(poolName, (String)w3wpTable.get(poolName), valArray);
				}
			}
		}
		else
		{
			int poolConfigListLen = configuredList.size();
			if(valArray == null)
			{
				for(int i = 0; i < poolConfigListLen; i++)
				{	
					poolName = (String)configuredList.get(i);
					ArrayList al = new ArrayList();
					for(int j=0;j<measureCount ;j++){
						if(j==0){
							al.add(new Double(0.0));
						}else{
							al.add(new Double(-5.0));
						}
					}
					addNewMeasure(poolName,al);
				} 
				return;
			}
			for(int i = 0; i < poolConfigListLen; i++)
			{
				poolName = (String)configuredList.get(i);
				if(!isPoolAvailableInList(poolName, w3wpTable))
				{
					ArrayList al = new ArrayList();
					for(int j=0;j<measureCount ;j++){
						if(j==0){
							al.add(new Double(0.0));
						}else{
							al.add(new Double(-5.0));
						}
					}
					addNewMeasure(poolName,al);
				}
				else
				{
					getValues(poolName, (String)w3wpTable.get(poolName), valArray);
				}
			}
			
		}

		
     }
	
	/**
	 * Standalone loop that measures every 7 seconds and ignores any exception so the loop keeps
	 * running.
	 */
	public static void main(String[] args)
	{
		W3WPPoolTest w3wptest=new W3WPPoolTest(args);
		while (true){
			try {
				w3wptest.computeMeasures(new Hashtable());
				Thread.sleep(7000L);
				} catch (Exception e) { 
			}
		}
	}

}
