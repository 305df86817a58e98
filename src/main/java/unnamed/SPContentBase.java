/*
 * Runs PowerShell scripts under a run-as launcher and shares their parsed output among test
 * instances that report for the same host. computeNow first checks fetch_farm_measures and, once
 * per instance, whether this machine is a central admin server. Under a static lock it then runs
 * InvokeScripts at most about once per measure period for each reportingName, tracking times in
 * static tables. InvokeScripts sorts the script output into three lists stored in dataListMap, and
 * getResult hands one of them to the caller by test name.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SPContentBase extends GenericTest
{
	/**
	 * Static and shared by all instances: reportingName maps to a list of [other lines, total
	 * lines, file-type lines].
	 */
	private static Hashtable dataListMap = new Hashtable();
	/**
	 * Lock shared by every instance and reporting host; built with new String so it is a different
	 * object from the interned literal "content".
	 */
	private static String syncFlag = new String("content");
	/**
	 * Static map of reportingName to the time of the last script run, so instances for one host
	 * share the schedule.
	 */
	private static Hashtable htLastTime = new Hashtable(); 
	/**
	 * Static map of reportingName to false once the first run for that host has happened.
	 */
	private static Hashtable htfirstTime = new Hashtable(); 
	/**
	 * Overwritten from htfirstTime when an entry exists; starts true so the first call for a new
	 * host runs the scripts at once.
	 */
	private boolean firstTime = true;

	public String runAs="";
	public String domainUser="";
	public String domainPwd="";
	public String domainName="";

	EgUtilities egUtil = EgUtilities.createInstance();

	StringTokenizer st ;
	private boolean isRunCA = false;

	boolean isCentralAdmin= false;
	String fetch_farm_measure=null;

	public SPContentBase(String[] args) 
	{
		super(args);
		domainUser=getValueForParam("domain_user");
		domainPwd=getValueForParam("domain_password");
		domainName=getValueForParam("domain_name");
		fetch_farm_measure=getValueForParam("fetch_farm_measures");
	}

	private void checkCentralAdmin(){
		// Sets runAs, which every other script method prefixes to its command, so those methods
		// need this to have run first; computeNow does it before any script run.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";

		String path =  EgInstallInfo.getInstallDir()+"/lib/CheckIfCentralAdmin.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled){
			path = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CheckIfCentralAdmin.ps1";
		}
		String script=runAs+" "+"\"-file "+path+"\"";

		ArrayList results = egUtil.getExecOutputLinesFromeGRunas(script);
		// Expects two lists, standard output then error output. The host counts as central admin
		// only if an output line equals COMPUTERNAME exactly.
		if(results != null && results.size() == 2){
			ArrayList errList = (ArrayList)(results).get(1);
			if(errList != null && errList.size() > 0){
				logToErrorFile("Error: while checking is Central Admin", entity, errList.toString());
			}
			String servername = System.getenv("COMPUTERNAME"); 
			if(((ArrayList)results.get(0)).contains(servername)){
				isCentralAdmin = true;
			}			
		}
	}

	public void computeNow() 
	{
		// "false" disables collection, "ifCentralAdmin" limits it to a central admin host, and any
		// other value runs everywhere.
		if("false".equalsIgnoreCase(fetch_farm_measure))
			return;
		
		// Checked once per instance; a failed check is not retried, and isCentralAdmin stays
		// false.
		if(!isRunCA){
			checkCentralAdmin();
			isRunCA = true;
		}
		if(!isCentralAdmin && "ifCentralAdmin".equalsIgnoreCase(fetch_farm_measure))
			return;

		Long lastTime=null;
		long curTime=0;
		long reportingHostTime=0;
		Boolean isFirstTime = null; 

		synchronized(syncFlag){ 
			curTime=System.currentTimeMillis();

			try{
				lastTime = (Long)htLastTime.get(reportingName);
				isFirstTime = (Boolean)htfirstTime.get(reportingName);
			} catch(Exception e){
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in reportingHostTime");
			}

			if(lastTime != null)
				reportingHostTime = lastTime.longValue();

			if(isFirstTime != null)
				firstTime = isFirstTime.booleanValue();

			// With measurePeriod 300000, a rerun happens only when at least 270000 has passed
			// since the last run for this host.
			long timeDiff = (curTime - reportingHostTime);
			if(firstTime){
				htLastTime.put(reportingName,new Long(curTime));
				// The scripts run while the static lock is held, so other instances for any host
				// wait until they finish.
				InvokeScripts();
				htfirstTime.put(reportingName,new Boolean(false));
			}else if(timeDiff >= (0.9 * measurePeriod)){
				htLastTime.put(reportingName,new Long(curTime));
				long startTime=System.currentTimeMillis();
				InvokeScripts();
			}
		}
	}

	public Hashtable getDocumentLibraryListDD(){

		// Runs the document-library script and the lists script and returns their raw results
		// under keys "1" and "2".
		String PScriptPath =  EgInstallInfo.getInstallDir()+"/lib/SPTop10DocLib.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled){
			PScriptPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPTop10DocLib.ps1";
		}
		String PSSCRIPT=runAs+" "+"\"-file "+PScriptPath+"\"";
		ArrayList libDetailsList = egUtil.getExecOutputLinesFromeGRunas(PSSCRIPT);

		PScriptPath =  EgInstallInfo.getInstallDir()+"/lib/SPTop10Lists.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled){
			PScriptPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPTop10Lists.ps1";
		}
		PSSCRIPT=runAs+" "+"\"-file "+PScriptPath+"\"";
		ArrayList listsDetailList = egUtil.getExecOutputLinesFromeGRunas(PSSCRIPT);

		Hashtable ht = new Hashtable();
		ht.put("1", libDetailsList);
		ht.put("2", listsDetailList);

		return ht;
	}

	public ArrayList getSiteCollectionDD(String fetchUserProfiles, String fetchMySites){

		// The two flags are appended after the script path, inside the quoted -file argument.
		String PScriptPath =  EgInstallInfo.getInstallDir()+"/lib/SPSiteCollectionDD.ps1"+" "+fetchUserProfiles+" "+fetchMySites;
		if(EgMainAgent.isPSSignedScriptEnabled){
			PScriptPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPSiteCollectionDD.ps1"+" "+fetchUserProfiles+" "+fetchMySites;
		}
		String SCRIPT=runAs+" "+"\"-file "+PScriptPath+"\"";

		ArrayList results = egUtil.getExecOutputLinesFromeGRunas(SCRIPT);
		return results;
	}

	private void InvokeScripts(){

		ArrayList resultLine=null;
		ArrayList totalArr= null;
		ArrayList fileTypeArr=null;
		ArrayList data = new ArrayList();

		try{
			resultLine = new ArrayList();
			totalArr= new ArrayList();
			fileTypeArr= new ArrayList();

			String dName = null;
			// Keeps only the first label of a dotted domain, so "sales.local" becomes "sales" and
			// the script gets "sales\" followed by the user. A null or empty domainName makes
			// myTokens return null, which throws here and is logged.
			if(myTokens(domainName, ".").length > 1){
				dName = myTokens(domainName, ".")[0];
			}else{
				dName = domainName;
			}

			String path =  EgInstallInfo.getInstallDir()+"/lib/DetPerWebAppnTotal.ps1"+" "+dName.trim()+"\\" +domainUser.trim();
			if(EgMainAgent.isPSSignedScriptEnabled){
				path = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/DetPerWebAppnTotal.ps1"+" "+dName.trim()+"\\" +domainUser.trim();
			}

			String script=runAs+" "+"\"-file "+path+"\"";

			ArrayList results = egUtil.getExecOutputLinesFromeGRunas(script);

			// Only the standard-output list is read; error output is ignored here.
			if(results != null && results.size() >= 2){
				ArrayList outputList = (ArrayList)results.get(0);
				if(outputList!=null && outputList.size()>0)
				{
					int size = outputList.size();
					String line = null;
					for(int i=0; i<size; i++)
					{
						line = (String)outputList.get(i);
						if(line == null || line.equals(""))
							continue;
						// Lines starting with "Total" or "total" go to list 1, file-type and size
						// lines go to list 2, and all other non-empty lines go to list 0.
						if(line.startsWith("Total")||line.startsWith("total")){
							totalArr.add(line); //Total and OverAll (Size)
						}
						else if(line.startsWith("FileTypeTest~") || line.startsWith("FileSizeMB~"))
						{
							fileTypeArr.add(line); // document type and size
						}
						else if(line.startsWith("User :="))
						{
							// These lines are printed to the console and not stored.
							System.out.println(line);
						}
						else
						{
							resultLine.add(line);
						}
					}
				}
			}

		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in InvokeScripts");
		}

		// The three lists are stored even after a failure, so this host's previous data is
		// replaced by whatever was parsed, possibly nothing.
		data.add(resultLine);
		data.add(totalArr);
		data.add(fileTypeArr);

		dataListMap.put(reportingName, data);
	}

	/**
	 * Triggers computeNow, which refreshes only when due, then returns list 0 for SPWebAppTest,
	 * list 2 for SPFileTypeTest and list 1 otherwise. Returns null when nothing is stored for this
	 * host.
	 */
	public ArrayList getResult(String testupdateinformation){
		ArrayList parsedDataList = null;
		computeNow();
		parsedDataList = (ArrayList)dataListMap.get(reportingName); 
		ArrayList retList = null;
		if(parsedDataList!=null)
		{
			retList = null;
			if(testupdateinformation.equalsIgnoreCase("SPWebAppTest") && parsedDataList.size()>0){
				retList = (ArrayList)parsedDataList.get(0);
			}else if(testupdateinformation.equalsIgnoreCase("SPFileTypeTest") && parsedDataList.size()>0){
				retList = (ArrayList)parsedDataList.get(2);
			}else
			{
				if(parsedDataList.size()>1)
				{
					retList = (ArrayList)parsedDataList.get(1);
				}
			}
		} 
		return retList;
	}

	public String[] myTokens(String totalstring, String delimiter){
		String [] retval = null;
		// Returns null when either the text or the delimiter is null or empty.
		if(totalstring != null && totalstring.length() > 0 && delimiter != null && delimiter.length() > 0){  
			st = new StringTokenizer(totalstring, delimiter);
			retval = new String[st.countTokens()];
			int i=0;
			while(st.hasMoreTokens()){
				retval[i] = st.nextToken().trim();
				// Tokens that are blank after trimming become a single space, so "a. .b" split on
				// "." gives "a", " ", "b".
				if(retval[i].equals("")||retval[i]==null || retval[i].trim().length()==0)
					retval[i]= " ";
				i=i+1;
			}
		}
		return retval;
	}

	public String replace (String text, String repl, String with) 
	{
		StringBuffer buffer = new StringBuffer();
		// Replaces every occurrence from left to right: replace("a-b-c", "-", "+") gives "a+b+c".
		while (text.indexOf(repl) > -1) 
		{
			buffer.append(text.substring (0, text.indexOf(repl)) + with);
			text = text.substring (text.indexOf(repl) + repl.length(), text.length());
		}
		if (text.length() > 0) 
		{
			buffer.append(text);
		}
		return buffer.toString();
	}
}
