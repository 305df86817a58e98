/*
 * Counts audit-log activities for selected operations by running a PowerShell script, and reports
 * one measure per activity plus a summary total. Each run resets the detail table, applies proxy
 * settings once per process and loads display names for activity ids from the O365_Activities
 * section of eg_tests.ini. It then rewrites the configured operation list into the script's
 * argument format. Output is parsed into 'Measureline' counts and 'DDline' detail entries, and
 * dd_ht groups the detail entries under type!display-name keys. getUIName depends on the name
 * table loaded earlier in the same run, and freetest clears all three tables.
 */
package unnamed;

import com.eg.IniFile;
import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import unnamed.EgMainAgent;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class O365SpfAdtLgTest extends GenericTest{

	 String O365_user = "";
	String password = "";
	String operations = "";
	String proxyUsr = "none";
	String proxyPass = "none";
	String domainUser = "", domainPwd = "", domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	String runAs;
	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Shared tokenizer field, reassigned by both the ini parsing and the output parsing.
	 */
	StringTokenizer st;
	String Tag = "O365_Activities";
	/**
	 * Detail entries grouped by "type!display name"; replaced with a fresh table at the start of
	 * each run.
	 */
	Hashtable dd_ht = new Hashtable();
	/**
	 * Maps an activity id (the third '#' field of an ini entry) to its display name (the second
	 * field); unlike dd_ht it is not reset per run, so entries build up until freetest.
	 */
	Hashtable Friendlyht = new Hashtable(); 
	/**
	 * Maps the first '#' field of an ini entry to the third.
	 */
	Hashtable postion_ht = new Hashtable();
	int timPeriodinMin;



	public O365SpfAdtLgTest(String[] a) {

		super(a);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// Measure period in minutes, e.g. 300000 ms gives 5; sent to the script after the
		// reporting name.
		timPeriodinMin = (int)(measurePeriod/ 1000/60);

		String o365UserParam = getValueForParam("O365_User_Name");
		if (o365UserParam != null && o365UserParam.trim().length() > 0)
		{
			O365_user = o365UserParam;
		}
		else
		{
			// A missing user or password is only logged; construction goes on with the empty
			// default.
			logToErrorFile("ERROR",entity, "Please configure Exchange user name in test config page");
		}
		String o365PasswordParam = getValueForParam("O365_Password");
		if (o365PasswordParam != null && o365PasswordParam.trim().length() > 0)
		{
			password = o365PasswordParam;
		}
		else
		{
			logToErrorFile("ERROR",entity, "Please configure Exchange password in test config page");
		}


		// Read as-is with no default, unlike the other parameters; computeMeasures splits it on
		// '#', '!' and ','.
		operations =getValueForParam("Operation_Name");
		String proxyUserParam = getValueForParam("Proxy_User_Name");
		if (proxyUserParam != null && proxyUserParam.trim().length() > 0)
		{
			proxyUsr = proxyUserParam;
		}

		String proxyPassParam = getValueForParam("Proxy_Password");
		if (proxyPassParam != null && proxyPassParam.trim().length() > 0)
		{
			proxyPass = proxyPassParam;
		}

		String domainUserParam = getValueForParam("Domain_User_Name");
		if (domainUserParam != null && domainUserParam.trim().length() > 0)
		{
			domainUser = domainUserParam;
		}

		String domainPwdParam = getValueForParam("Domain_Password");
		if (domainPwdParam != null && domainPwdParam.trim().length() > 0)
		{
			domainPwd = domainPwdParam;
		}

		String domainNameParam = getValueForParam("Domain_Name");
		if (domainNameParam != null && domainNameParam.trim().length() > 0)
		{
			domainName = domainNameParam;
		}

		String proxyHostParam = getValueForParam("Proxy_Host");
		if(proxyHostParam != null && proxyHostParam .trim().length()> 0)
		{
			proxyHst = proxyHostParam;
		}

		String proxyPortParam = getValueForParam("Proxy_Port");
		if(proxyPortParam != null && proxyPortParam.trim().length() > 0)
		{
			proxyPrt = proxyPortParam;
		}

		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " +EgCrypt.oldencrypt(domainPwd)+" "+domainName+" "+"powershell";

	}

	@Override
	public void computeMeasures(Hashtable ht) {

		dd_ht = new Hashtable();

		try
		{
			// Unlike the security-groups test, this runs the proxy-settings script whether or not
			// a proxy is set, though still only once per process through the shared static flag.
			if (O365Util.isFrstRunIE) {

				String input_file =EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" +" "
					+ proxyHst + ":" + proxyPrt;

				input_file = "powershell.exe \""+input_file;

				if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {

					input_file = runAs+ " \"-file "+ EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" +" "
					+ proxyHst + ":" + proxyPrt + "\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(input_file);
				O365Util.isFrstRunIE = false;

			}

			String agent_config_file = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
			IniFile inifile = new IniFile(agent_config_file);
			// Each line is expected as "type=key#name#id,key#name#id"; the part before '=' is not
			// used further.
			String[] actvties = inifile.getLinesUnderSubject(Tag);


			// For "x=a#Files Uploaded#id7" this stores a to id7 and id7 to "Files Uploaded". An
			// entry with fewer than three '#' fields throws NoSuchElementException, which the
			// catch below logs, and the rest of the section is skipped.
			for(int i=0;i<actvties.length;i++)
			{
				st = new StringTokenizer(actvties[i],"=");
				String type = st.nextToken().trim();
				String actualname = st.nextToken().trim();
				st = new StringTokenizer(actualname,",");
				while(st.hasMoreElements()) {

					String value = (String)st.nextElement();
					StringTokenizer st1 = new StringTokenizer(value,"#");
					String key = st1.nextToken().trim();
					String value1 = st1.nextToken().trim();
					String value2 = st1.nextToken().trim();

					postion_ht.put(key, value2);
					Friendlyht.put(value2, value1);
				}
			}

		}
		catch (Exception e) {

			e.printStackTrace();
			logToErrorFile("ERROR",entity, "[O365SpfAdtLgTest]: No entries found in test.ini"+ e);
		}

		String totaloperations = "";
		// Rewrites Operation_Name into the script's format: groups split on '#', each op!ids with
		// comma-separated ids turned into ':'-separated ones, all joined by '<'; e.g. "Files!A,
		// B#Sites!C" becomes "Files!A:B<Sites!C".
		StringTokenizer st1 = new StringTokenizer(operations,"#");
		while (st1.hasMoreTokens()) 
		{
			String opts = st1.nextToken();
			StringTokenizer st2 = new StringTokenizer(opts,"!");
			while(st2.hasMoreTokens()){


				String temops = "";
				String op = st2.nextToken();
				String oper_id = st2.nextToken();
				StringTokenizer st3 = new StringTokenizer(oper_id,",");
				while(st3.hasMoreTokens())
				{
					String stopid = st3.nextToken().trim();
					temops = temops + stopid+":";
				}
				// Drops the trailing ':' left by the loop above, e.g. "A:B:" becomes "A:B".
				String tempo = temops.substring(0,temops.lastIndexOf(":")); 

				totaloperations = totaloperations + op+"!"+tempo+"<"; 
			}
		}

		if(totaloperations!=null && totaloperations.length()>0){

			// Removes the final '<'; if nothing was built, the run logs and returns without
			// reporting any measure.
			totaloperations = totaloperations.substring(0,totaloperations.lastIndexOf("<"));
		}

		else{
			logToErrorFile("INFO",entity, "No operations are configured");
			return;
		}

		String input_file = "";
		String measureName = "";
		double measureval = 0;
		double totalval = 0;
		 ArrayList measurelines = new ArrayList();
		try {

			// Arguments are the user, encoded password, proxy user, encoded proxy password,
			// "reportingName#minutes", then the rewritten operations string.
			input_file	= EgInstallInfo.getInstallDir() + "\\lib\\O365SpfcAdtLog.ps1\" " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " "  + reportingName+"#"+timPeriodinMin + " " + totaloperations;

			if(EgMainAgent.isPSSignedScriptEnabled)
			{	
				input_file	= EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365SpfcAdtLog.ps1\" " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " "  + reportingName+"#"+timPeriodinMin + " " + totaloperations;

			}

			String command = "powershell.exe \"" +input_file ;

			if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
				command = runAs+ " \"-file "+input_file + "\"";
			}

			ArrayList output = egUtil.getSyncExecOutputLinesForPSCommand(command);

			// Index 0 of the exec result holds output lines and index 1 error lines; errors are
			// logged but parsing goes on.
			if (output != null && output.size() == 2) {
				ArrayList error = (ArrayList) output.get(1);
				if (error != null && error.size() > 0) {
				logToErrorFile("ERROR",entity,	"[O365SpfAdtLgTest]: Error occured in powershell script" + error);
				}

				ArrayList output_l = (ArrayList) output.get(0);
				// Empty output is only logged; the loop then does nothing and a Summary of 0 is
				// still reported.
				if (output_l == null || output_l.size() == 0) {
					logToErrorFile("INFO",entity,"[O365SpfAdtLgTest]: No specific auditlog details found");
				}
				
				
				for(int i=0;i<output_l.size();i++){

					String line = (String)output_l.get(i);
					// Text after the tag is read as repeating name~id~value triples, and each
					// triple becomes its own measure keyed "name!display name" and adds to the
					// total; "MeasurelineFiles~id7~3~Files~id8~4" reports 3 and 4 and adds 7.
					if(line.startsWith("Measureline")){

						String value1 = line.substring(line.indexOf("Measureline")+"Measureline".length());
						st = new StringTokenizer(value1,"~");
						while (st.hasMoreElements()){
							ArrayList newlines = new ArrayList();
							measureName = st.nextToken().trim();
							String measureid = st.nextToken().trim();
							measureval = Double.parseDouble(st.nextToken());
							totalval =totalval + measureval ;
							newlines.add(new Double(measureval));
							addNewMeasure((measureName+"!"+getUIName(measureid)), newlines);
						}		

					}
					else if(line.startsWith("DDline")){

						// a detail entry may span several output lines up to the closing brace
						line = processLines(output_l,i);
						// processLines gets a copy of i, so this loop still visits the joined
						// continuation lines afterwards, where they are skipped unless they begin
						// with a tag.
						String value = line.substring(line.indexOf("DDline")+"DDline".length());
						st = new StringTokenizer(value,"~");
						while (st.hasMoreElements()) {
							// Triples are type~operation~details. details loses its first two and
							// last characters, so "@{x=1}" becomes "x=1". The result is appended
							// to the list for "type!display name", and that list is created on
							// first use.
							String  type = st.nextToken().trim(); 
							String  opteration = st.nextToken().trim();
							String  details = st.nextToken().trim();
							String detls = details.substring(2, details.length()-1);
							if(dd_ht.containsKey(type+"!"+getUIName(opteration)))
							{
								((ArrayList)dd_ht.get(type+"!"+getUIName(opteration))).add(detls);
							}
							else
							{
								ArrayList NewList = new ArrayList();
								NewList.add(detls);
								String key = type+"!"+getUIName(opteration);
								dd_ht.put(key, NewList);
							}
						
						}
						
					}

				}
				// One Summary value: the sum of every Measureline value in this run.
				measurelines.add(new Double(totalval));
				addNewMeasure(("Summary"), measurelines);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity, "Error Occured O365SpfAdtLgTest" + e);

		}

	}
   
	/**
	 * Joins lines from index i onward with no separator, up to and including the first line that
	 * contains '}'; a line that already holds '}' is returned alone.
	 */
	private String processLines(ArrayList output_l, int i) {

		StringBuilder buff = new StringBuilder();
		while(true)
		{
			String line = (String)output_l.get(i);

			if(line.indexOf("}")>=0)
			{
				buff.append(line);
				break;
			}
			else
			{
				buff.append(line);
				i++;
			}
		}
		return buff.toString();
	}

	/**
	 * Returns the display name for an id from Friendlyht; an unknown id makes get return null, and
	 * the NullPointerException from toString is caught so the raw id comes back instead.
	 */
	private String getUIName(String value) {

		String uiName =value;
		try
		{
			uiName = Friendlyht.get(value).toString();
		}
		catch(NullPointerException e)
		{
			uiName = value;
		}

		return uiName;
	}

	/**
	 * Builds the test from command-line arguments and runs one measurement.
	 */
	public static void main(String[] args) {
		
		O365SpfAdtLgTest test= new O365SpfAdtLgTest(args);
		test.computeMeasures(new Hashtable());
	}
	/**
	 * Replaces all three tables with empty ones, dropping display names and detail entries; the
	 * next computeMeasures reloads names from the ini file.
	 */
	public void freetest()
	{
		this.dd_ht = new Hashtable();
		this.Friendlyht = new Hashtable(); 
		this.postion_ht = new Hashtable();
	}
}
