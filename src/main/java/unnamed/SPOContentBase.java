/*
 * Runs PowerShell site scripts at most about once per measure period and caches their sorted
 * output lines for readers. The constructor reads the O365, domain and proxy parameters and
 * prebuilds a run-as prefix. getResult calls computeNow, which throttles through static tables
 * keyed by reportingName and, when a run is due, calls InvokeScripts to run the scripts and store
 * two line lists in reportingHash. Those tables and the lock are static, so all instances with one
 * reportingName share a single run and its results. The other methods are date, token, string and
 * rounding helpers.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class SPOContentBase extends GenericTest{
	/**
	 * Per reportingName, a Hashtable mapping "SPOSiteTest" and "SPOSiteHealthCheckTest" to their
	 * line lists from the last run.
	 */
	private static Hashtable reportingHash = new Hashtable();
	/**
	 * Static lock for computeNow, so the throttle check and script run are serialised across all
	 * instances.
	 */
	private static String syncFlag = new String("content");
	private static Hashtable htLastTime = new Hashtable();
	private boolean firstTime = true;
	/**
	 * Set to false per reportingName after the first run, so later instances with the same name go
	 * through the period check instead of running at once.
	 */
	private static Hashtable htfirstTime = new Hashtable();
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util o365util = O365Util.getInstance();
	StringTokenizer st;
	String spoDomainUser = "";
	String spoDomainPasswrd = "";
	String spoDomainName = "";
	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";
	String prxyHost = "";
	String prxyPort = "";
	String prxyUsr = "";
	String prxyPass = "";
	String runAs = "";
	
	public SPOContentBase(String params[]) {
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		spoDomainName = "";

		
		// prefer the O365_* parameters, fall back to the SPO_domain_* ones
		String valueForParam = getValueForParam("O365_User_Name");
		if(valueForParam != null) spoDomainUser = valueForParam;
		else spoDomainUser = getValueForParam("SPO_domain_user");									
		String valueForParam1 = getValueForParam("O365_Password");
		if(valueForParam1 != null) spoDomainPasswrd = valueForParam1;
		else spoDomainPasswrd = getValueForParam("SPO_domain_password");
		
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam = getValueForParam("Domain_Name");
		
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		prxyUsr = getValueForParam("Proxy_User_Name");
		prxyPass = getValueForParam("Proxy_Password");
		
		
		// Run-as prefix: the runner, domain user, encrypted domain password, domain name, then
		// powershell; InvokeScripts appends the script and its arguments. It is built once, so new
		// parameter values need a new instance.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " +
				domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";
		
	}

	public void computeNow () {
		Long lastTime = null;
		Boolean isFirst = null;
		// Holding the lock across the lookup and the run stops two instances with the same
		// reportingName from both running the scripts in one period.
		synchronized(syncFlag){
			long sCurTime =  System.currentTimeMillis();
			try {
				lastTime = (Long) htLastTime.get(reportingName);
				isFirst = (Boolean) htfirstTime.get(reportingName);
			}catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("ERROR",entity,"Error Occured in reportingHostTime");
			}

			long sLastTime =0;
			long deltatime = 0;

			if(lastTime != null){
				sLastTime = lastTime.longValue();
			}
			if(isFirst != null){
				firstTime = isFirst.booleanValue();
			}

			deltatime = sCurTime - sLastTime;

			if(firstTime){
				htLastTime.put(reportingName,new Long(sCurTime));
				InvokeScripts();
				htfirstTime.put(reportingName, new Boolean(false));
			}else if (deltatime >= 0.9 * measurePeriod) {
				htLastTime.put(reportingName,new Long(sCurTime));
				InvokeScripts();
			}
		}
	}  

	private void InvokeScripts(){
		Hashtable ht = new Hashtable();
		String line  = "";
		ArrayList commandOutputLines1;
		ArrayList<String> errorLines;
		
		ArrayList<String> mes1List = new ArrayList();
		ArrayList<String> mes2List = new ArrayList();
		try {
			
			// The proxy script runs only when host and port both differ from "none", and once per
			// process, because the static O365Util.isFrstRunIE flag is cleared after the call
			// returns.
			if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none") && O365Util.isFrstRunIE){
				
				String cmd = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1"+ " "+prxyHost+":"+prxyPort;
				String command = "powershell.exe \"" + cmd;
				
				// The run-as prefix is used only when all three domain values are non-empty and
				// none equals "none"; otherwise plain powershell.exe runs under the process's own
				// account.
				if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
					command = runAs + " " + "\"-file " + cmd + "\"";	
				}
				egUtil.getExecOutputLinesFromeGRunas(command);
				O365Util.isFrstRunIE = false;	
			}
			// The domain is resolved once and kept. An empty result logs and returns before
			// reportingHash is touched, so getResult keeps returning the previous lists, or null
			// if there are none.
			if (spoDomainName==null || spoDomainName.equals("")){
				spoDomainName = o365util.getInitialDomain(spoDomainUser, spoDomainPasswrd, domainUsr, domainPass, 
						domainNam, prxyUsr, prxyPass, prxyHost, prxyPort);
				if (spoDomainName.length() == 0) {
					logToErrorFile("ERROR",entity,"SPOContentBase - Please check the o365 credentials");
					return;
				}
			}
			
			// Arguments in order: domain, user, encrypted password, proxy user and encrypted proxy
			// password joined by '#', then host:port.
			String cmd = EgInstallInfo.getInstallDir()+"/lib/SPOGetSites.ps1"+ " "+spoDomainName +" " +spoDomainUser+ " " +O365Util.O365Encrypt(spoDomainPasswrd)
			+ " " + prxyUsr+"#"+ O365Util.O365Encrypt(prxyPass)    +" "+prxyHost+":"+prxyPort ;	
			if(EgMainAgent.isPSSignedScriptEnabled)
				cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPOGetSites.ps1"+ " "+spoDomainName +" " +spoDomainUser+ " " +O365Util.O365Encrypt(spoDomainPasswrd)
						+ " " + prxyUsr+"#"+ O365Util.O365Encrypt(prxyPass)     +" "+prxyHost+":"+prxyPort ;
			
			String command = "powershell.exe \"" + cmd;
			
			if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){			
				command = runAs + " " + "\"-file " + cmd + "\"";		
			}   	
			
			
			//	Execute the command	
			ArrayList procAndErrData = egUtil.getExecOutputLinesFromeGRunas(command);
			
			// Index 0 holds output lines and index 1 error lines; any other shape leaves both
			// lists empty, and they are still stored below.
			if(procAndErrData != null && procAndErrData.size() == 2){

				errorLines = (ArrayList) procAndErrData.get(1);

				if(errorLines != null && errorLines.size()>0){
					logToErrorFile("Error:", entity, errorLines.toString());
				}

				commandOutputLines1 = (ArrayList) procAndErrData.get(0);

				if(commandOutputLines1 != null && commandOutputLines1.size()>0){
					for (int i = 0; i <commandOutputLines1.size(); i++) {
						line = (commandOutputLines1.get(i)).toString().trim();

						// Site, extension count and extension detail lines go to the site test,
						// and health lines to the health check test; any other line is dropped.
						if(line.startsWith("SpoSiteME~") || line.startsWith("ExtCount~") || line.startsWith("ExtDD~")){
							mes1List.add(line);
						}else if(line.startsWith("SpoHealthME~") || line.startsWith("SpoHealthDD~")){
							mes2List.add(line);
						}
					}
				}
			}

			ht.put("SPOSiteTest",mes1List);
			ht.put("SPOSiteHealthCheckTest",mes2List);
			// Replaces the whole table for this reportingName, so lines from an earlier run never
			// mix with new ones.
			reportingHash.put(reportingName,ht);


		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured in SPOContentBase -- "+e);  	  	
		}
	}


	/**
	 * Every call goes through computeNow, so a reader may trigger the run. Returns null before any
	 * stored run, or when name is neither key.
	 */
	public ArrayList getResult(String name) {
		ArrayList result = null;
		computeNow();
		Hashtable ht = (Hashtable) reportingHash.get(reportingName);
		if (ht == null || ht.size() == 0) {
			return result;
		}else {
			result = (ArrayList) ht.get(name); 
		}
		return result;
	}
	
	/**
	 * Returns whole days from a month-first time stamp to now, or 0 if parsing fails.
	 */
	public double getDiffDate(String fdt2){
		 double aa1=0;
		 SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
		 SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
		
		 try{
			 
			 // Separators default to '/'; a '-' or '.' anywhere in the input selects that one.
			 if(fdt2.contains("-"))
				 sdf2 = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa");
			  else if(fdt2.contains("."))
				  sdf2 = new SimpleDateFormat("MM.dd.yyyy hh:mm:ss aa");
			 
			// The input is parsed in the default zone, reformatted as a day-first UTC string and
			// parsed back, so both times pass through one formatter at second precision.
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			 String fdateUS3=sdf.format(sdf2.parse(fdt2));
			  
			 String datenow= sdf.format( new Date() );
			 Date d1=sdf.parse(fdateUS3);
			 Date nowdate=sdf.parse(datenow);
			 long diff = nowdate.getTime() - d1.getTime();
			 // Integer division truncates: a 36-hour difference gives 1.0.
			 aa1=(int) (diff / (1000 * 60 * 60 * 24));
		 }catch(Exception e)
		 { 
			e.printStackTrace();
		  	logToErrorFile("ERROR",entity,"Error Occured in SPOContentBase -- "+e);  	  	
		 } 
		 return aa1;
	 }
	
	/**
	 * Splits at any of the separator's characters, trims each token and turns blank ones into "-";
	 * e.g. "a, ,b" with "," gives a, -, b. Null or empty input returns null.
	 */
	String[] myTokens(String line,String seperator)
	{
		String sa[]=null;
		if (line==null ||line.length()<=0 || seperator==null || seperator.length()<=0)
			return sa;
		st = new StringTokenizer(line, seperator);
		int p = st.countTokens();
		sa = new String[p];
		for (int i = 0; i < sa.length; i++) {
			sa[i] = st.nextToken();
			sa[i]=sa[i].trim();
			if(sa[i].equals("")||sa[i]==null||sa[i].trim().length()==0)
				sa[i] = "-";
		}
		return sa;
	}

	/**
	 * Replaces each literal occurrence left to right without rescanning inserted text; e.g.
	 * replace("a-b-c","-","+") gives "a+b+c".
	 */
	String replace(String raw, String original, String replace) {
		 StringBuffer sb= new StringBuffer();
		 while(raw.indexOf(original)>-1) {
		  sb.append(raw.substring(0, raw.indexOf(original)) + replace);
		  raw = raw.substring(raw.indexOf(original) + original.length(), raw.length());
		 }
		 if(raw.length() >0) sb.append(raw);
		 return sb.toString();
	}
	
	public double roundTo(double a,int b)          // a = number in, b = decimal places
	   {
		if (b < 0)
			throw new IllegalArgumentException();
		// Scales by 10^b, rounds to a whole number and scales back; e.g. roundTo(2.346, 2) rounds
		// 234.6 to 235 and returns 2.35.
		long f = (long) Math.pow(10,b);
		return (double) Math.round(a*f)/f;
	   }
  
}
