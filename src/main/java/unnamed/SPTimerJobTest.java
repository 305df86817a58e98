/*
 * Counts succeeded and failed timer-job runs for each job. It runs SPGetTimerJobsStatus.ps1 as the
 * domain user through eGRunAS.exe and parses the "~!~"-separated output. The constructor reads the
 * domain credentials and the fetch_farm_measures mode. computeMeasures runs checkCentralAdmin
 * once, which also builds the runAs prefix that getMeasure needs, and then passes each job's two
 * counts to addNewMeasure. getMeasure fills INFONAME, success_DD and failure_DD and leaves them on
 * the instance, where SPTimerJobTest_DD reads failure_DD for detail lines; freeTest replaces all
 * three with empty collections.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SPTimerJobTest extends GenericTest {

	/**
	 * Every myTokens call replaces this tokenizer, so it carries nothing from one line to the
	 * next.
	 */
	StringTokenizer st;
	/**
	 * Names of every job that had at least one succeeded or failed line in the latest getMeasure
	 * run; each name becomes one result row.
	 */
	HashSet INFONAME= new HashSet();
	/**
	 * Maps a job name to the detail lines (tokens 2 to 5 rejoined with "~!~") of its succeeded
	 * runs; a list is only stored together with its first element, so none is empty.
	 */
	HashMap success_DD = new HashMap();
	/**
	 * Same layout as success_DD, for failed runs; SPTimerJobTest_DD reads this field directly.
	 */
	HashMap failure_DD = new HashMap();

	EgUtilities egUtil=EgUtilities.createInstance();
	/**
	 * Command prefix that starts PowerShell as the domain user; it stays empty until
	 * checkCentralAdmin builds it.
	 */
	String runAs ="";
	String domain_user="";
	String domain_password="";
	String domain_name="";
	/**
	 * Set by the first computeMeasures call, so checkCentralAdmin runs at most once per instance,
	 * even when that check got no usable result.
	 */
	private boolean  isRunCA=false;
	private boolean  isCentralAdmin=false;
	String fetch_farm_measure=null;

	/**
	 * A missing or blank credential is only logged: the field keeps its empty default and
	 * construction carries on.
	 */
	public SPTimerJobTest(String argStr[]) {
		super(argStr);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		String param = getValueForParam("domain_user");
		if(param!=null && param.trim().length()>0)
			domain_user = param;
		else
			logToErrorFile("ERROR",entity,"Domain user input is empty");
		param = getValueForParam("domain_password");
		if(param!=null && param.trim().length()>0)
			domain_password = param;
		else
			logToErrorFile("ERROR",entity,"Domain password input is empty");
		param = getValueForParam("domain_name");
		if(param!=null && param.trim().length()>0)
			domain_name = param;		
		else
			logToErrorFile("ERROR",entity,"Domain name input is empty");
		// Kept as read, possibly null; computeMeasures compares it without regard to case.
		fetch_farm_measure=getValueForParam("fetch_farm_measures");
		
	}

	/**
	 * Builds runAs as a side effect, so it must run before getMeasure; it then runs
	 * CheckIfCentralAdmin.ps1, using the signed-script copy when signed scripts are enabled.
	 */
	private void checkCentralAdmin() {
		// The password goes through EgCrypt.oldencrypt before it is placed on the command line.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domain_user+" "+EgCrypt.oldencrypt(domain_password)+" "+domain_name+" powershell";
		String script = EgInstallInfo.getInstallDir()+"/lib/CheckIfCentralAdmin.ps1";	
		if (EgMainAgent.isPSSignedScriptEnabled){ script = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CheckIfCentralAdmin.ps1"; }
		String centralAdminQuery = runAs + " " +"\"-file "+ script + "\"";
		ArrayList result = egUtil.getExecOutputLinesFromeGRunas(centralAdminQuery);
		// result holds the output lines at index 0 and the error lines at index 1
		if (null!=result && result.size()==2)
		{
			ArrayList err = (ArrayList)result.get(1);
			// Error lines are only logged; the output lines are still searched below.
			if (null!=err && err.size()>0)
			{
				String error = "Error: while checking is Central Admin";
				logToErrorFile(error, entity, err.toString());
			}
			String myServer = System.getenv("COMPUTERNAME");			
			ArrayList output = (ArrayList)result.get(0);
			// Only an output line exactly equal to the COMPUTERNAME value marks this host as
			// Central Admin; a result without exactly two lists leaves the flag false.
			if(output.contains(myServer))
				isCentralAdmin = true;
			
		}
	}
	/**
	 * StringTokenizer splits on each single character of delims, not on the whole string, and
	 * never returns empty tokens, so "a~!~~!~b" yields two tokens. Tokens are trimmed, a
	 * whitespace-only token becomes "-5", and null or empty input returns null.
	 */
	public String[] myTokens(String line, String delims) {
		String []myTok=null; int i=0;
		if(line==null || line.length()<=0 ||delims==null ||delims.length()<=0)
			return null;
		st=new StringTokenizer(line,delims);
		int numTokens=st.countTokens();
		myTok=new String[numTokens];
		while (i<numTokens) {
			myTok[i]=st.nextToken().trim();
			if (myTok[i].equals("") || myTok[i]==null || myTok[i].trim().length()==0){
				myTok[i]="-5";
			}
			i++;
		}
		return myTok;
	}
	public void computeMeasures (Hashtable measures) {
		
		if(meAgentless) return;
		// An absent fetch_farm_measures parameter is treated like any other value.
		// "false" disables the test, "ifCentralAdmin" limits it to the Central Admin server, and
		// any other value always collects.
		if("false".equalsIgnoreCase(fetch_farm_measure)) return;
		// runAs is filled in here, and getMeasure below depends on it, so this call has to come
		// first.
		if(isRunCA==false){
			checkCentralAdmin();
			isRunCA=true;
		}
		if(isCentralAdmin==false &&  "ifCentralAdmin".equalsIgnoreCase(fetch_farm_measure)){
			return;
		}
		try {		
			// A null table (the script wrote error lines) or an empty one adds no measures.
			Hashtable measures1=getMeasure();
			if(measures1!=null && measures1.size() >0){
				for (Iterator itr=measures1.keySet().iterator(); itr.hasNext();){
					String key = itr.next().toString();
					ArrayList vals = (ArrayList) measures1.get(key);			
					// vals holds the success count and then the failure count, as Doubles.
					addNewMeasure(key,vals);
				}}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured in SPTimerJobTest");
		}
	}
	public Hashtable getMeasure(){
		// Fresh collections on every run, so counts from an earlier period are not carried over.
		INFONAME= new HashSet();
		success_DD= new HashMap();
		failure_DD= new HashMap();

		ArrayList execResults=null;
		// measurePeriod is in milliseconds, and the cast applies before the division; e.g. 300000
		// gives an interval argument of 300.
		int interval = (int)measurePeriod/1000;	
		String script = EgInstallInfo.getInstallDir()+"/lib/SPGetTimerJobsStatus.ps1 " +interval;
		if (EgMainAgent.isPSSignedScriptEnabled){  script = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPGetTimerJobsStatus.ps1 " +interval; }
		String getTimerJobsStatus = runAs + " " +"\"-file "+ script + "\"";		
		execResults =egUtil.getExecOutputLinesFromeGRunas(getTimerJobsStatus);
		if(null!=execResults && execResults.size()==2)
		{
			ArrayList err = (ArrayList)execResults.get(1);
			if(null!=err && err.size()>0)
			{
				String error = "Error:";
				logToErrorFile(error,entity,err.toString());
				// Any error line discards the whole run and returns null instead of partial
				// counts.
				return null;
			}
			ArrayList output = (ArrayList)execResults.get(0);
			if(null!=output && output.size()>0)
			{
				int i=0;
				while(null!=output && output.size()>i)
				{
					String line = output.get(i).toString();
					String lineToken[] = myTokens(line.trim(),"~!~");
					String status = null;
					// Lines that do not split into exactly six tokens are skipped.
					if(lineToken != null && lineToken.length == 6)
					{
						// "Succeeded" must match exactly, while any first token that starts with
						// "fail" in any case counts as Failed; e.g. "FAILED" counts as Failed and
						// "succeeded" is ignored.
						if(null!=lineToken[0] && lineToken[0].length()>0 && lineToken[0].equals("Succeeded"))
							status = "Succeeded";
						else if(null!=lineToken[0] && lineToken[0].length()>0 && (lineToken[0].toLowerCase().startsWith("fail")))
							status = "Failed";
						else
							status = null;

						if(null!=status && status.length()>0)
						{
							if(status.equals("Succeeded"))
							{
								String infoname = lineToken[1];
								INFONAME.add(infoname);
								// e.g. "Failed~!~JobA~!~a~!~b~!~c~!~d" stores "a~!~b~!~c~!~d"
								// under JobA in failure_DD.
								String detailLine = lineToken[2]+"~!~"+lineToken[3]+"~!~"+lineToken[4]+"~!~"+lineToken[5];
								ArrayList tempList = (ArrayList) success_DD.get(infoname);
								if(null!=tempList && tempList.size()>0)
									tempList.add(detailLine);
								else
								{
									tempList = new ArrayList();
									tempList.add(detailLine);
									success_DD.put(infoname,tempList);
								}
							}
							else if(status.equals("Failed"))
							{
								String infoname = lineToken[1];
								INFONAME.add(infoname);
								String detailLine = lineToken[2]+"~!~"+lineToken[3]+"~!~"+lineToken[4]+"~!~"+lineToken[5];
								ArrayList tempList = (ArrayList) failure_DD.get(infoname);
								if(null!=tempList && tempList.size()>0)
									tempList.add(detailLine);
								else
								{
									tempList = new ArrayList();
									tempList.add(detailLine);
									failure_DD.put(infoname,tempList);
								}
							}
						}
					}
					i++;
				}
			}
		}
		// When the script result did not hold two lists, INFONAME is empty and an empty table is
		// returned rather than null.
		Hashtable results = new Hashtable();
		Iterator it = INFONAME.iterator();
		while(it.hasNext()){
			double success_count = 0;
			double failure_count = 0;
			String infoname = it.next().toString();
			ArrayList pojo = new ArrayList();
			
			ArrayList success_infoname = (ArrayList) success_DD.get(infoname);
			ArrayList failure_infoname = (ArrayList) failure_DD.get(infoname);

			if(null!=success_infoname && success_infoname.size()>0){
				success_count =  success_infoname.size();
			}

			if(null!=failure_infoname && failure_infoname.size()>0){
				failure_count =  failure_infoname.size();
			}

			// e.g. JobA with two succeeded lines and one failed line maps to [2.0, 1.0].
			pojo.add(new Double(success_count));
			pojo.add(new Double(failure_count));

			results.put(infoname,pojo);
		}
		return results;

	}
	/**
	 * Drops the per-run data, including the failure_DD map that SPTimerJobTest_DD reads.
	 */
	public void freeTest(){
		INFONAME= new HashSet();
		success_DD = new HashMap();
		failure_DD = new HashMap();

	}
}
