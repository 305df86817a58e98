/*
 * Gathers Windows data deduplication figures by running a PowerShell script, parses its output
 * into four sections and publishes them in the static outputHash under the reporting name.
 * collectMetrics clears the published lists when running agentless or when the ddpsvc service is
 * not running. Otherwise, holding a lock string shared by every instance with the same
 * reportingName, it runs the script only if at least 90% of measurePeriod has passed since the
 * time stored in lastTimeHash. The protected helpers turn parsed strings into numbers, with -5
 * standing for a missing value.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class DataDedupTestBase extends GenericTest
{

	private long lastTime = 0;

	private static boolean isDedupAvail = false;
	/**
	 * Guards creation of the per-reportingName entries in syncStringHash and lastTimeHash across
	 * all instances.
	 */
	private static String sync = new String("gk");
	private boolean isCollectDataStatus = false;
	public String lockstr = new String("DataDedup");
	/**
	 * Maps each reportingName to one String used as its lock, so instances with the same name
	 * serialise their collections.
	 */
	public static Hashtable syncStringHash = new Hashtable();
	private static Hashtable lastTimeHash  = new Hashtable();
	public static Hashtable outputHash = new Hashtable();
	
	private String username= "";
	private String password = "";
	private String domainName="";
			
    /**
     * Static, so switching to the signed-script path in any constructor changes the path for every
     * instance.
     */
    public static String command = EgInstallInfo.getInstallDir()+"/lib/DataDeduplication.ps1";
	public DataDedupTestBase(String args[])
	{
		super(args);

		synchronized(sync)
		{
			
			// The first instance for a reportingName creates its lock string and a last time of 0;
			// later ones reuse both.
			String counterKey = (String)syncStringHash.get(reportingName);
	        if (counterKey == null)
	        {
	        	String key = new String(reportingName);
	        	syncStringHash.put(reportingName , key);
	        	lastTimeHash.put(reportingName, new Long(0));
	        }
	        lockstr = (String)syncStringHash.get(reportingName);
			
		}
		
		
		String userNameParam = getValueForParam("Username");
	     if(userNameParam != null && !userNameParam.trim().equalsIgnoreCase("Null") && !userNameParam.trim().equalsIgnoreCase("None"))
	     {
	         username = userNameParam;
	     }
		
		String passwordParam = getValueForParam("Password");
		if(passwordParam != null && !passwordParam.trim().equalsIgnoreCase("Null") && !passwordParam.trim().equalsIgnoreCase("None"))
		{
		    password = passwordParam;
		}
		
		String domain = getValueForParam("Domain");
		if(domain != null && !domain.trim().equalsIgnoreCase("Null") && !domain.trim().equalsIgnoreCase("None"))
		{
			domainName = domain;
		}
		
		/*if powershell signed scripts are enabled, use the scripts from bin/PSSignedScripts/lib folder*/
		if(EgMainAgent.isPSSignedScriptEnabled){
			command = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/DataDeduplication.ps1";
		}
		
			 // Writes this instance's lastTime, which is 0 here, into the shared table for its
			 // reportingName.
			 setLastExectionTime();
	}
	

	public void collectMetrics()
	{
		 if(meAgentless)
		{
			System.out.println("[DataDedupTestBase] Agentless monitoring not supported.So return.");			
			clearObjects();
			return;
	    }
		
		isDedupAvail = checkDedupAvailiablity();
		
		if(!isDedupAvail)
		{
			System.out.println("[DataDedupTestBase] The Data Deduplication services is not installed. So return");
			clearObjects();
			return;
		}
		
	   synchronized(lockstr)
	   {
		   getLastExectionTime();
		   long currTime = System.currentTimeMillis();
		   
		   // With measurePeriod 300000, a run happens only once 270000 or more have passed since
		   // the stored time; the stored time is updated before the script runs, so another
		   // instance waiting on the same lock sees it and skips.
		   if(currTime - lastTime >= 0.90*measurePeriod)
		   {
			 isCollectDataStatus = true;
			 lastTime = currTime;
			 setLastExectionTime();
		   }
		   else
		        isCollectDataStatus = false;
		   
		if(isCollectDataStatus)
		   {
		      executePSScript();
			  // Only this instance's field gets the post-run time; the shared table keeps the time
			  // taken before the run.
			  lastTime = System.currentTimeMillis();
		   }
	   }
	}
	
	
	private void setLastExectionTime()
	{
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	private void getLastExectionTime()
	{
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
	}
 
	
	private boolean checkDedupAvailiablity()
	{
		boolean isRunning = false;
		String srvc_name = "ddpsvc";
		EgServiceStates services = new EgServiceStates();
		// Passes six times EgConfigInfo.msecPerMin; a null or empty service table counts as not
		// running.
		services.execute(6L*EgConfigInfo.msecPerMin);
	
		Hashtable ht = services.getServiceStates();
		
		if(ht==null || ht.size()==0)
		{
			return isRunning;
		}
		
		isRunning = isWindowsServiceRunning(srvc_name, ht);
		return isRunning;
	}
	
		


	public void executePSScript()
	{
		Process proc = null;
		ArrayList output = null;
		
		EgUtilities eu  = EgUtilities.createInstance();
		ArrayList opList;
		// A non-empty username makes the script run through eGRunAs.exe with the user, the
		// password passed through EgCrypt.oldencrypt and the domain on the command line; otherwise
		// the PowerShell command is run directly.
		if(username.length()>0)
		{
		    String egRunas = EgInstallInfo.getInstallDir()  + "/bin/eGRunAs.exe ";
			String eRun = egRunas + username + " "+ EgCrypt.oldencrypt(password) + " "+ domainName +" powershell.exe -command ";
			opList = eu.getExecOutputLinesFromeGRunas(eRun +"\"" + command + "\"");
		}
		else
		   opList = eu.getExecOutputLinesForPSCommand(command);
		
		// Element 0 of the result holds standard-output lines and element 1 standard-error lines;
		// errors are logged but parsing still goes ahead on any output.
		if(opList != null && opList.size() > 0 )
		  output = (ArrayList)opList.get(0);
		
		if(opList != null && opList.size() > 1 )
		{
			ArrayList stdErr = (ArrayList)opList.get(1);
			if(stdErr != null && stdErr.size() > 0 )
			{
				String err = stdErr.toString();				
				logToErrorFile("ERROR", "DataDedupTestBase", "Could not execute powershell command.");
				logToErrorFile("ERROR", "DataDedupTestBase", err);
			}
		}
		

		if(output == null || output.size() == 0)
		{
			clearObjects();
			return ;
		}

		int len = output.size();

		// The script marks each section with a header line; data rows start two lines after a
		// header and end before the next header, in the order Status, Volume, Metadata, Job.
		int st_index = output.indexOf("DedupStatus");
		int vol_index = output.indexOf("DedupVolume");
		int met_index = output.indexOf("DedupMetadata");
		int job_index = output.indexOf("DedupJob");


		String temp = null;
		ArrayList finalList=null;

		ArrayList stList = new ArrayList();
		for(int i= st_index+2; i<vol_index; i++)
		{
			temp =(String)output.get(i);
			if(temp==null || temp.length()==0)
				continue;
			finalList=getValueOfString(temp.trim(),19);
			if(finalList == null || finalList.size()==0)
				continue;
			stList.add(finalList);
		}

		ArrayList volList = new ArrayList();
		for(int i= vol_index+2; i<met_index; i++)
		{
			temp =(String)output.get(i);
			if(temp==null || temp.length()==0)
				continue;
			finalList=getValueOfString(temp.trim(),15);
			if(finalList == null || finalList.size()==0)
				continue;
			volList.add(finalList);
		}

		ArrayList metList = new ArrayList();
		for(int i= met_index+2; i<job_index; i++)
		{
			temp =(String)output.get(i);
			if(temp==null || temp.length()==0)
				continue;
			finalList=getValueOfString(temp.trim(),18);
			if(finalList == null || finalList.size()==0)
				continue;
			metList.add(finalList);
		}

		ArrayList jobList = new ArrayList();
		for(int i= job_index+2; i<len; i++)
		{
			temp =(String)output.get(i);
			if(temp==null || temp.length()==0)
				continue;
			finalList = getValueOfString(temp.trim(),15);
			if(finalList == null || finalList.size()==0)
				continue;
			jobList.add(finalList);
		}

		// Each key is reportingName plus ":Status", ":Volume", ":Metadata" or ":Job" and holds a
		// list of token lists, one per row.
		outputHash.put(reportingName+":"+"Status", stList);
		outputHash.put(reportingName+":"+"Volume", volList);
		outputHash.put(reportingName+":"+"Metadata", metList);
		outputHash.put(reportingName+":"+"Job", jobList);
	}

	private void clearObjects()
	{
		outputHash.put(reportingName+":"+"Status", new ArrayList());
		outputHash.put(reportingName+":"+"Volume", new ArrayList());
		outputHash.put(reportingName+":"+"Metadata", new ArrayList());
		outputHash.put(reportingName+":"+"Job", new ArrayList());
	}
	

	private ArrayList getValueOfString(String inStr,int size)
	{
		ArrayList list = new ArrayList();
		String sep = "#~#";
		
		try
		{
			list = myTokenizer(inStr,sep);
		}
		catch(Exception e)
		{
			// A tokenizer failure is logged and yields an empty list, which the callers skip.
			logToErrorFile("ERROR", "DataDedupTestBase", EgInstallInfo.getStackTraceAsString(e));
		}
		return list;
	}

	protected double getDoubleValueOfString(String inStr)
	{
		// Returns -5 for null, blank, "-" or text that is not a number.
		double doubleVal = -5;

		if((inStr == null) || (inStr.trim().length() == 0))
		{
			return doubleVal;
		}

		inStr = inStr.trim();

		if(inStr.equals("-"))
		{
			return doubleVal;
		}

		try
		{
			doubleVal = Double.parseDouble(inStr);

		}catch(Exception e)
		{
			doubleVal = -5;
		}

		return doubleVal;
	}

	protected double getBooleanValueOfString(String inStr)
	{
		double val = -5;

		if((inStr == null) || (inStr.trim().length() == 0))
		{
			return val;
		}

		inStr = inStr.trim();

		if(inStr.equals("-"))
		{
			return val;
		}

		// "True" in any case gives 1, any other text 0, while null, blank or "-" give -5.
		if(inStr.equalsIgnoreCase("True"))
			val = 1;
		else
			val = 0;

		return val;
	}

	private ArrayList myTokenizer(String input,String sep)
	{
		if(input == null || input.length() == 0)
			return null;

		ArrayList toks =new ArrayList();
		String token = null;

		int start = 0;
		int index = input.indexOf(sep);
		int len = sep.length();

		while(index>=0)
		{
			token = input.substring(start,index);
			// Blank tokens become "-", so "a#~# #~#c" gives ["a", "-", "c"] and token positions
			// stay aligned with columns.
			if(token==null || token.trim().length()==0)
				token="-";
			toks.add(token.trim());
			start = index+len;
			index = input.indexOf(sep,start);
		}
		token = input.substring(start);
		toks.add(token);
		return toks;
	}

	public static void main(String args[])
	{
		DataDedupTestBase dt = new DataDedupTestBase(args);
		System.out.println("Hello World!");
	}
}
