/*
 * Counts log entries by level for each timestamp-and-process pair. It runs SPGetULSLogDetails.ps1
 * as the domain user through eGRunAS.exe and splits each output line on "~". As in the timer-job
 * test, computeMeasures runs checkCentralAdmin once, which builds the runAs prefix that getMeasure
 * needs, and then passes each pair's eight counts to addNewMeasure. getMeasure fills one map per
 * level plus totalMessages_DD, all keyed by the names held in INFONAME, and leaves them on the
 * instance; freeTest replaces every one of them with an empty collection.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SPUlsLogTest extends GenericTest {

	/**
	 * Every myTokens call replaces this tokenizer, so it holds no state between lines.
	 */
	StringTokenizer st;
	/**
	 * Keys of the form timestamp:processName, one for each line whose level matched one of the
	 * seven recognised levels.
	 */
	HashSet INFONAME= new HashSet();
	/**
	 * Each level map holds a key and its list of detail lines; because the level branches are
	 * exclusive, a line lands in exactly one level map.
	 */
	HashMap medium_DD = new HashMap();
	HashMap high_DD = new HashMap();
	HashMap monitorable_DD = new HashMap();
	HashMap warning_DD = new HashMap();
	HashMap error_DD = new HashMap();
	HashMap critical_DD = new HashMap();
	HashMap unexpected_DD = new HashMap();
	/**
	 * For each key, the detail lines of all seven level maps joined in level order; the result
	 * loop of getMeasure rebuilds it.
	 */
	HashMap totalMessages_DD = new HashMap();

	EgUtilities egUtil=EgUtilities.createInstance();
	/**
	 * Stays empty until checkCentralAdmin builds it, and getMeasure puts it at the front of its
	 * command.
	 */
	String runAs ="";
	String domain_user="";
	String domain_password="";
	String domain_name="";
	/**
	 * Set by the first computeMeasures call, so the Central Admin check runs at most once per
	 * instance, even when that check failed to give a result.
	 */
	private boolean  isRunCA=false;
	private boolean  isCentralAdmin=false;
	String fetch_farm_measure=null;

	/**
	 * A missing or blank credential is only logged, and the field keeps its empty default.
	 */
	public SPUlsLogTest(String argStr[]) {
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
		fetch_farm_measure=getValueForParam("fetch_farm_measures");

	}
	/**
	 * Builds runAs as a side effect, so it must run before getMeasure; it uses the signed-script
	 * copy of CheckIfCentralAdmin.ps1 when signed scripts are enabled.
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
			if (null!=err && err.size()>0)
			{
				String error = "Error: while checking is Central Admin";
				logToErrorFile(error, entity, err.toString());
			}
			String myServer = System.getenv("COMPUTERNAME");			
			ArrayList output = (ArrayList)result.get(0);
			// Only an output line exactly equal to the COMPUTERNAME value counts; a result without
			// exactly two lists leaves the flag false.
			if(output.contains(myServer))
				isCentralAdmin = true;
			
		}
	}
	/**
	 * Differs from the timer-job version only in turning whitespace-only tokens into "-". With "~"
	 * as the delimiter, runs of "~" collapse, so an empty field shifts later fields left and
	 * lowers the token count.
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
				myTok[i]="-";
			}
			i++;
		}
		return myTok;
	}
	public Hashtable getMeasure() { 
		// Fresh collections on every run, so earlier periods do not add to the counts.
		INFONAME= new HashSet();
		medium_DD= new HashMap();
		high_DD = new HashMap();
		monitorable_DD = new HashMap();
		warning_DD = new HashMap();
		error_DD = new HashMap();
		critical_DD = new HashMap();
		unexpected_DD = new HashMap();
		totalMessages_DD = new HashMap();

		ArrayList execResults=null;
		int interval = (int)measurePeriod/1000;	
		// Milliseconds to seconds and then to whole minutes, e.g. 300000 gives 300 and then 5; any
		// period under 60000 gives 0.
		interval = interval / 60;
		String script = EgInstallInfo.getInstallDir()+"/lib/SPGetULSLogDetails.ps1 " +interval;
		if (EgMainAgent.isPSSignedScriptEnabled){  script = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPGetULSLogDetails.ps1 " +interval; }
		String getULSLogDetails = runAs + " " +"\"-file " + script+"\"";		
		execResults = egUtil.getExecOutputLinesFromeGRunas(getULSLogDetails);

		if(null!=execResults && execResults.size()==2)
		{
			ArrayList err = (ArrayList)execResults.get(1);
			if(null!=err && err.size()>0)
			{
				String error = "Error:";
				logToErrorFile(error,entity,err.toString());
				// Any error line discards the whole run and returns null.
				return null;
			}
			ArrayList output = (ArrayList)execResults.get(0);

			// A null output list skips the loop, which yields an empty table.
			int i=0;
			while(null!=output && output.size()>i)
			{
				boolean isMedium = false,isHigh = false,isMonitorable = false,isWarning = false,isError = false,isCritical = false,isUnexpected = false;
				String timeStamp=null,processName=null,logLevel=null;
				// Only replaced for lines of 7 or 8 tokens; other lines leave logLevel null and
				// are not recorded, so this default is never stored.
				String detailLine = "~!~~!~~!~~!~";
				// Blank lines are skipped here, so myTokens always gets non-empty text and returns
				// an array rather than null.
				if(output.get(i).toString() != null && output.get(i).toString().trim().length() > 0){
					String farmLine = output.get(i).toString();	
					try{
						String lineToken[] = myTokens(farmLine.trim(),"~");

						// Eight tokens: timestamp, process, level, area, component, category,
						// message, and correlation/event id.
						if(lineToken.length == 8)
						{
							timeStamp = lineToken[0].trim();
							processName = lineToken[1].trim();
							logLevel  = lineToken[2].toLowerCase().trim();
							String area = lineToken[3].trim();
							String component = lineToken[4].trim();
							String category = lineToken[5].trim();
							// A message longer than 2000 characters keeps only its first 1999; one
							// of exactly 2000 is kept whole.
							String eventMessage = (lineToken[6].trim().length()>2000)? ((lineToken[6].trim()).substring(0,1999)):lineToken[6].trim();
							String correlationAndEventId = lineToken[7].trim();

							// Fields are in the order area, correlation, component, category,
							// message, which differs from their order in the token list.
							detailLine = area+"~!~"+correlationAndEventId+"~!~"+component+"~!~"+category+"~!~"+eventMessage;
						}
						else if(lineToken.length == 7)
						{
							// Seven tokens means there is no component field, so component is set
							// to "-" and the later fields sit one place earlier.
							timeStamp = lineToken[0].trim();
							processName = lineToken[1].trim();
							logLevel  = lineToken[2].toLowerCase().trim();
							String area = lineToken[3].trim();
							String component = "-";
							String category = lineToken[4].trim();
							String eventMessage = (lineToken[5].trim().length()>2000)? ((lineToken[5].trim()).substring(0,1999)):lineToken[5].trim();
							String correlationAndEventId = lineToken[6].trim();

							detailLine = area+"~!~"+correlationAndEventId+"~!~"+component+"~!~"+category+"~!~"+eventMessage;
						}
					}catch(Exception e1)
					{
						e1.printStackTrace();
						logToErrorFile("ERROR",entity,"Error Occured in SPUrlLogTest");
					}
					// A level outside the seven listed, e.g. "verbose", sets no flag, so the line
					// is dropped and its key is not added to INFONAME.
					if(null!=logLevel && logLevel.length()>0)
					{
						if(logLevel.equalsIgnoreCase("medium"))
							isMedium = true;
						else if(logLevel.equalsIgnoreCase("high"))
							isHigh = true;
						else if(logLevel.equalsIgnoreCase("monitorable"))
							isMonitorable = true;
						else if(logLevel.equalsIgnoreCase("warning"))
							isWarning = true;
						else if(logLevel.equalsIgnoreCase("error"))
							isError = true;
						else if(logLevel.equalsIgnoreCase("critical"))
							isCritical = true;
						else if(logLevel.equalsIgnoreCase("unexpected"))
							isUnexpected = true;

						if(isMedium)
						{
							// e.g. timestamp "T1" and process "P1" give the key "T1:P1", and every
							// line that shares both values is counted in the same row.
							String minfoname = timeStamp+":"+processName;
							INFONAME.add(minfoname);
							ArrayList tempList = (ArrayList) medium_DD.get(minfoname);
							// A stored list is never empty, so a repeated key always appends here
							// and a new key creates its list below.
							if(null!=tempList && tempList.size()>0)
								tempList.add(detailLine);
							else
							{
								tempList = new ArrayList();
								tempList.add(detailLine);
								medium_DD.put(minfoname,tempList);
							}
						}
						else if(isHigh)
						{
							String hinfoname = timeStamp+":"+processName;
							INFONAME.add(hinfoname);
							ArrayList tempList = (ArrayList) high_DD.get(hinfoname);
							if(null!=tempList && tempList.size()>0)
								tempList.add(detailLine);
							else
							{
								tempList = new ArrayList();
								tempList.add(detailLine);
								high_DD.put(hinfoname,tempList);
							}
						}
						else if(isMonitorable)
						{
							String moninfoname = timeStamp+":"+processName;
							INFONAME.add(moninfoname);
							ArrayList tempList = (ArrayList) monitorable_DD.get(moninfoname);
							if(null!=tempList && tempList.size()>0)
								tempList.add(detailLine);
							else
							{
								tempList = new ArrayList();
								tempList.add(detailLine);
								monitorable_DD.put(moninfoname,tempList);
							}
						}
						else if(isWarning)
						{
							String winfoname = timeStamp+":"+processName;
							INFONAME.add(winfoname);
							ArrayList tempList = (ArrayList) warning_DD.get(winfoname);
							if(null!=tempList && tempList.size()>0)
								tempList.add(detailLine);
							else
							{
								tempList = new ArrayList();
								tempList.add(detailLine);
								warning_DD.put(winfoname,tempList);
							}
						}
						else if(isError)
						{
							String einfoname = timeStamp+":"+processName;
							INFONAME.add(einfoname);
							ArrayList tempList = (ArrayList) error_DD.get(einfoname);
							if(null!=tempList && tempList.size()>0)
								tempList.add(detailLine);
							else
							{
								tempList = new ArrayList();
								tempList.add(detailLine);
								error_DD.put(einfoname,tempList);
							}
						}
						else if(isCritical)
						{
							String cinfoname = timeStamp+":"+processName;
							INFONAME.add(cinfoname);
							ArrayList tempList = (ArrayList) critical_DD.get(cinfoname);
							if(null!=tempList && tempList.size()>0)
								tempList.add(detailLine);
							else
							{
								tempList = new ArrayList();
								tempList.add(detailLine);
								critical_DD.put(cinfoname,tempList);
							}
						}
						else if(isUnexpected)
						{
							// Same key format as the other levels, so one key can collect counts
							// under several levels.
							String uinfoname = timeStamp+":"+processName;
							INFONAME.add(uinfoname);
							ArrayList tempList = (ArrayList) unexpected_DD.get(uinfoname);
							if(null!=tempList && tempList.size()>0)
								tempList.add(detailLine);
							else
							{
								tempList = new ArrayList();
								tempList.add(detailLine);
								unexpected_DD.put(uinfoname,tempList);
							}
						}
					}
				}
				i++;
			}
		}
		// One result row for each key in INFONAME.
		Hashtable results = new Hashtable();
		Iterator it = INFONAME.iterator();
		while(it.hasNext()){
			double medium = 0;
			double high = 0;
			double monitorable = 0;
			double warning = 0;
			double error = 0;
			double critical = 0;
			double unexpected = 0;
			double totalMessages=0;
			String infoname = it.next().toString();
			ArrayList pojo = new ArrayList();

			ArrayList medium_infoname = (ArrayList) medium_DD.get(infoname);
			ArrayList high_infoname = (ArrayList) high_DD.get(infoname);
			ArrayList monitorable_infoname = (ArrayList) monitorable_DD.get(infoname);
			ArrayList warning_infoname = (ArrayList)  warning_DD.get(infoname);
			ArrayList error_infoname = (ArrayList) error_DD.get(infoname);
			ArrayList critical_infoname = (ArrayList) critical_DD.get(infoname);
			ArrayList unexpected_infoname = (ArrayList) unexpected_DD.get(infoname);
			ArrayList totalMessages1 = new ArrayList();

			if(null!=medium_infoname && medium_infoname.size()>0){
				medium =  medium_infoname.size();
				// Lines are appended in the order medium, high, monitorable, warning, error,
				// critical, unexpected, and the other levels below follow that order.
				totalMessages1.addAll(medium_infoname);
			}
			if(null!=high_infoname && high_infoname.size()>0){
				high =  high_infoname.size();
				totalMessages1.addAll(high_infoname);
			}
			if(null!=monitorable_infoname && monitorable_infoname.size()>0){
				monitorable =  monitorable_infoname.size();
				totalMessages1.addAll(monitorable_infoname);
			}
			if(null!=warning_infoname && warning_infoname.size()>0){
				warning =  warning_infoname.size();
				totalMessages1.addAll(warning_infoname);
			}
			if(null!=error_infoname && error_infoname.size()>0){
				error =  error_infoname.size();
				totalMessages1.addAll(error_infoname);
			}
			if(null!=critical_infoname && critical_infoname.size()>0){
				critical =  critical_infoname.size();
				totalMessages1.addAll(critical_infoname);
			}
			if(null!=unexpected_infoname && unexpected_infoname.size()>0){
				unexpected =  unexpected_infoname.size();
				totalMessages1.addAll(unexpected_infoname);
			}
			// Every key gets an entry here, and the entries stay on the instance after getMeasure
			// returns.
			totalMessages_DD.put(infoname,totalMessages1);

			if(null!=totalMessages1 && totalMessages1.size()>0){
				// Each line sits in only one level map, so the total equals the sum of the seven
				// counts; e.g. two medium lines and one error line give [2,0,0,0,1,0,0,3].
				totalMessages = totalMessages1.size();
			}

			// Value order: medium, high, monitorable, warning, error, critical, unexpected, total.
			pojo.add(new Double(medium));
			pojo.add(new Double(high));
			pojo.add(new Double(monitorable));
			pojo.add(new Double(warning));
			pojo.add(new Double(error));
			pojo.add(new Double(critical));
			pojo.add(new Double(unexpected));
			pojo.add(new Double(totalMessages));

			results.put(infoname,pojo);
		}
		return results;
	}

	public void computeMeasures (Hashtable measures) {
		if(meAgentless) return;
		// An absent fetch_farm_measures parameter is treated like any other value. "false" disables
		// the test, and "ifCentralAdmin" limits it to the Central Admin server.
		if("false".equalsIgnoreCase(fetch_farm_measure)) return;
		// runAs is built here, and getMeasure below depends on it, so this call has to come first.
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
					addNewMeasure(key,vals);
				}}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured in SPUrlLogTest");
		}
	}	
	  /**
	   * Resets all nine collections, including totalMessages_DD.
	   */
	  public void freeTest() {
		  INFONAME= new HashSet();
		  medium_DD= new HashMap();
		  high_DD = new HashMap();
		  monitorable_DD = new HashMap();
		  warning_DD = new HashMap();
		  error_DD = new HashMap();
		  critical_DD = new HashMap();
		  unexpected_DD = new HashMap();
		  totalMessages_DD = new HashMap();
		  
	  }
}
