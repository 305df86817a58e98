/*
 * Runs a PowerShell script that reports App-V applications, their virtual processes and publishing
 * servers, parses its semicolon-separated output lines and puts the results into static hashtables
 * that every instance shares. collectValues is the entry point. It checks that the AppVClient
 * Windows service is running, then calls executePSScript at most once per 90% of measurePeriod for
 * each reportingName. executePSScript builds new per-run tables, fills them line by line, and only
 * at the end stores them in the static tables under fixed keys, where AppVAppsTest reads them.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

class AppVAppsBase extends GenericTest
{
	public Hashtable     ddHash = new Hashtable();
	/**
	 * Time of the last script run in milliseconds, keyed by reportingName. It is static, so the
	 * throttle in collectValues applies across instances.
	 */
	private static Hashtable	    htLastTime	      = new Hashtable();
	private String     syncFlag                = new String("App-V");
	
	/**
	 * Virtual process name to a list of its process IDs as Double values, filled from "Virtual
	 * process starts" lines.
	 */
	Hashtable processHash = new Hashtable();
	/**
	 * Application key to six Double values: memory in MB, CPU, then the four true/false fields as
	 * 1 or 0.
	 */
	Hashtable AppsHash = new Hashtable();
	/**
	 * Application key to its URI field. Unlike the other per-run tables it is not replaced at the
	 * start of executePSScript, so keys from earlier runs remain in it.
	 */
	Hashtable procIDHash = new Hashtable();
	
	ArrayList publishServerList =  new ArrayList();
	
	/**
	 * Each static table holds one entry under a fixed key (ProcessID, VirtualProcess,
	 * VirtualApplication or PublishingServer) that points at the latest run's table, so readers
	 * must look up that key first.
	 */
	public static Hashtable processIDHash = new Hashtable();
	public static Hashtable virtProcHash = new Hashtable();
	public static Hashtable virtAppsHash = new Hashtable();
	public static Hashtable serverPublishHash = new Hashtable();
	
	
	private String cmd = "";

	public AppVAppsBase (String args[])  
	{
		super(args);
		
		// The script lives under the agent install directory. When signed PowerShell scripts are
		// enabled, the copy under bin/PSSignedScripts is used instead.
		cmd = EgInstallInfo.getInstallDir()+"/lib/AppVAppsTest.ps1";
		
		if(EgMainAgent.isPSSignedScriptEnabled)
		{
			cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/AppVAppsTest.ps1";
		}

	}
	
	
    public boolean executePSScript()
   {
	// -5 marks a value that was not reported. These variables are declared once for the whole
	// parse, so a blank field on an application line keeps the value from the previous application
	// line.
	double vappMem = -5;
   	double vappCPU = -5;
	double numProc = -5;
	double numPageFault = -5;
	double cpuTime = -5;
	double userTime = -5;
	
	// New tables on each run. The static tables keep pointing at the previous run's tables until
	// the puts after the loop replace them.
	ddHash = new Hashtable();
	processHash = new Hashtable(); 
	AppsHash = new Hashtable();
	publishServerList = new ArrayList();
	
	ArrayList output = null;

    	try
    	{
    		// Agentless mode returns false, which makes collectValues report failure and
    		// computeMeasures stop.
    		if(meAgentless)
    		{
    			return false;
    		}

    		EgUtilities egUtil = EgUtilities.createInstance();
    		output = egUtil.getExecOutputLinesForPSCommand(cmd);

      
    		// When there are two or more elements, the first element is itself the list of output
    		// lines, so it replaces the outer list.
    		if(output != null && output.size()>=2)
    			output = (ArrayList)output.get(0);

    		if(output==null||output.size()==0)
    		{
    			return false; // Not able to get the output
    		}
       

    		int sz = output.size();

    		for(int j=0;j<sz;j++)
    		{
    			String lineString = (String)output.get(j);
    			if(lineString==null||lineString.length()==0) continue;
    			else
    			{
            	
    				lineString = lineString.trim();
    				
    				// Any line containing "Error:" ends the parse and returns false before the
    				// static tables are updated, so the previous run's data stays in place.
    				if(lineString.indexOf("Error:")>-1)
    					return false;
    				
    				else if(lineString.startsWith("Virtual process starts"))
    				{
    				    // Format is marker;processID;processName. The ID goes through new Double,
    				    // so a non-numeric ID throws and ends the run in the catch block below,
    				    // again without publishing anything.
    				    StringTokenizer st_procss = new StringTokenizer(lineString,";");
	     		        if (st_procss.countTokens()>=3){
	     					String token = st_procss.nextToken().trim();//ignore
	     					token = st_procss.nextToken();//process ID
	     					if (token != null && token.length() !=0){
	     						String processID = token.trim();
	     						token = st_procss.nextToken();//Process name
	     						if (token != null && token.length() !=0){
	     							String procName = token.trim();
	     							if  (processHash.containsKey(procName)){ 
	     							     ArrayList usersList = (ArrayList)processHash.get(procName);
	     								 usersList.add(new Double(processID));
	     								 processHash.put(procName,usersList);
	     							}else {
	     	    						ArrayList usersList = new ArrayList();
	     	    						usersList.add(new Double(processID));
	     								processHash.put(procName,usersList);
	     								
	     			    			}
	     						}
	     						
	     					}
	     		         }
    				}//process_ends
    				
    				else if(lineString.startsWith("publishing server starts"))
    				{
    					// Everything after the first semicolon is kept as the server entry. A line
    					// with no semicolon is dropped.
    					int indr  = lineString.indexOf(";");
    					if (indr > 0){
    						lineString = lineString.substring(indr + 1).trim();
    						publishServerList.add(lineString);
    					}
  					
    				}
    				else {
    					
    					// Application line format is
    					// key;memory;cpu;initLaunched;packageOpened;isStopping;isStopped;stream;uri;sequenceStatus;appId.
    					// The key must be non-empty, since a leading semicolon gives index 0 and
    					// skips the line. Lines with fewer than ten fields after the key are
    					// ignored.
    					int index = lineString.indexOf(";");
    					if (index > 0){
    						String key = lineString.substring(0,index).trim();
    						if (key != null && key.length() !=0){
    							lineString = lineString.substring(index + 1).trim();
    							if (lineString != null && lineString.length() !=0){
    							StringTokenizer st = new StringTokenizer(lineString,";");
    							String token  = "";
    							if (st.countTokens()>=10){
    								token  = st.nextToken().trim();//mem
    								if (token != null && token.length() > 0){
    									vappMem = EgLangInfo.getDoubleValue(token.trim());
    									if(vappMem > 0){
    										// Converts bytes to MB, e.g. 52428800 becomes 50. Zero
    										// or negative values, including the -5 default, are
    										// left unchanged.
    										vappMem = vappMem/(1024*1024);
    									}
    							    }
    								token = st.nextToken().trim();//cpu
    								if (token != null && token.length() > 0){ 
     									vappCPU = EgLangInfo.getDoubleValue(token.trim());
     								}
    								token = st.nextToken();// initLaunched
    								if (token != null && token.length() > 0) {
    									String initLaunched = token.trim();
    									// Only true or false, in any case, map to 1 or 0. Any
    									// other text leaves the variable as it was.
    									if (initLaunched.equalsIgnoreCase("true"))
    										numProc = 1;
    									else if (initLaunched.equalsIgnoreCase("false"))
    										numProc = 0;
     								}
    								token = st.nextToken();// packageOpened
    								if (token != null && token.length() > 0) {
    									String packageOpened = token.trim();
    									if (packageOpened.equalsIgnoreCase("true"))
    										numPageFault = 1;
    									else if (packageOpened.equalsIgnoreCase("false"))
    										numPageFault = 0;
     								}
    								token = st.nextToken();// isStopping
    								if (token != null && token.length() > 0) {
    									String isStopping = token.trim();
    									if (isStopping.equalsIgnoreCase("true"))
    										cpuTime = 1;
    									else if (isStopping.equalsIgnoreCase("false"))
    										cpuTime = 0;
     								}
    								token= st.nextToken();// isStopped
    								if (token != null && token.length() > 0) {
    									String isStopped = token.trim();
    									if (isStopped.equalsIgnoreCase("true"))
    										userTime = 1;
    									else if (isStopped.equalsIgnoreCase("false"))
    										userTime = 0;
     								}
    								// The last four fields are stored untrimmed.
    								String streamValue = st.nextToken();
    								String uri = st.nextToken();
    								String sequenceStatus = st.nextToken();
    								String appv_appid = st.nextToken();
    								
    								ArrayList ddList = new ArrayList();
    								ddList.add(streamValue);
    								ddList.add(uri);
    								ddList.add(sequenceStatus);
    								ddList.add(appv_appid);
    								ddHash.put(key,ddList);
    								
    								ArrayList cmprList = new ArrayList();
    								cmprList.add(new Double(vappMem));
    								cmprList.add(new Double(vappCPU));
    								cmprList.add(new Double(numProc));
    								cmprList.add(new Double(numPageFault));
    								cmprList.add(new Double(cpuTime));
    								cmprList.add(new Double(userTime));
    								AppsHash.put(key,cmprList);
    								// This untrimmed URI is the text that
    								// AppVAppsTest.getAppsProcessInfo looks for inside process
    								// names.
    								procIDHash.put(key,uri);

    						      }}}}
    					
    				}//comp_end
    				

    			}

    		}//of loop


    	// These puts run only after the whole output has been parsed without an Error line or an
    	// exception.
    	processIDHash.put("ProcessID",procIDHash);
    	virtProcHash.put("VirtualProcess",processHash);
    	virtAppsHash.put("VirtualApplication",AppsHash);
    	serverPublishHash.put("PublishingServer",publishServerList);

    	}
    	catch (Exception ex)
    	{
    		// The exception is logged but the method still returns true, so callers go on with
    		// whatever the static tables held before.
    		String errorDetail = EgInstallInfo.getStackTraceAsString(ex);
    		logToErrorFile(entity,"Error",errorDetail);
    	}

    	return true;
   }
	
	
	
    public boolean collectValues()
    {
    	// Defaults to true, so a stopped service or a throttled run still lets computeMeasures
    	// read the last published data.
    	boolean result = true;
    	long lastTm = 0;
    	
    	synchronized(syncFlag){
    		try{
    			
    		
    			if(!isSeviceExists())
    			{
    				System.out.println("["+entity+"] AppVClient(Microsoft App-V Client) service is not running. So return!");
    				return result;
    			}
    			

    			
    			// With no stored time, lastTm stays 0, so the first call always runs the script.
    			Long ll = (Long)htLastTime.get(reportingName);

    			if(ll!=null){
    				lastTm = ll.longValue();
    			}

    			// Reruns once 90% of measurePeriod has passed. For example, with a period of
    			// 300000 the script runs again after 270000 ms. Otherwise result stays true and
    			// the previous tables are reused.
    			if(System.currentTimeMillis()-lastTm >= 0.9*measurePeriod){
    				result = executePSScript();
    				// The timestamp is recorded even when the script failed, so a failed run is
    				// not retried until the next period.
    				long ct = System.currentTimeMillis();
    				htLastTime.put(reportingName,new Long(ct));
    			}

    		}
    		catch(Exception ex){
    			logToErrorFile("ERROR","AppVAppsBase",EgInstallInfo.getStackTraceAsString(ex));	
    		}
    		return result;
    	}

    }


	private boolean isSeviceExists()
	{
		boolean retVal = false;
		String serviceName = "AppVClient";

		// Takes a new snapshot of Windows service states. A missing or empty snapshot counts as
		// the service not running.
		EgServiceStates egSvcs = new EgServiceStates();
		egSvcs.execute(6L*EgConfigInfo.msecPerMin);

		Hashtable winServates =egSvcs.getServiceStates();

		if(winServates==null || winServates.size()==0)
		{	
			return retVal;
		}
		return isWindowsServiceRunning(serviceName, winServates);
                   

	}
	
	/**
	 * Runs one parse directly, without the service check or the throttle.
	 */
	public static void main (String[] argv)
	{       
		AppVAppsBase ad = new AppVAppsBase(argv);
		ad.executePSScript();

		
	}
	

}
