/*
 * Runs a PowerShell script against an O365 account and turns its text output into eight numeric
 * measures plus four lists of detail lines. The constructor reads the test parameters once and
 * builds the run-as prefix. Each computeMeasures call looks up the tenant domain if it is not yet
 * known, builds and runs the script command, and parses the output lines by their prefix. The
 * detail lists are left in hshmap for MTMVBSSStrmsTest_DD to read, so its upload methods only see
 * data after computeMeasures has run. rptDatandHr also carries over between runs: the value the
 * script reports is sent back to it on the next run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MTMVBSSStrmsTest extends GenericTest {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	/**
	 * Starts empty and is filled by the first successful lookup in computeMeasures; once it is
	 * non-empty, later runs skip the lookup.
	 */
	String O365_domain = "";
	String O365_user = "";
	String password = "";
	/**
	 * "none" is the placeholder for a blank proxy parameter and is passed to the script as is, so
	 * with no proxy set the host and port argument reads "none:none".
	 */
	String proxyUsr = "none";
	String proxyPass = "none";
	/**
	 * Domain credentials stay empty unless the parameters supply them; computeMeasures uses the
	 * run-as command only when all three are non-empty and not "none".
	 */
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	/**
	 * Built once in the constructor from the domain values, so later changes to those fields do
	 * not reach it.
	 */
	String runAs;
	/**
	 * Replaced with a new map on each run that gets past the domain lookup, and read by
	 * MTMVBSSStrmsTest_DD; its keys must match the ones that class looks up.
	 */
	HashMap hshmap;
	/**
	 * True only when server_type_name equals Microsoft_Teams, ignoring case; MS_Skype_Online or
	 * any other value leaves it false.
	 */
	boolean isteamsenabled=false;
	
	int mTimeMins;
	/**
	 * Holds "none" until the script prints a "LastReporting Date and Hour#" line; after that, the
	 * last such value is sent back as the third '#'-joined part of the script argument.
	 */
	String rptDatandHr="none";
	public MTMVBSSStrmsTest( String[] arguments ) 
	{    
		super(arguments);       
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		O365_domain = "";
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String proxyUsrTemp = getValueForParam("Proxy_User_Name");
		// A blank or whitespace-only value keeps the default, so an unset proxy user stays "none";
		// the same rule applies to each optional parameter below.
		if(proxyUsrTemp != null && proxyUsrTemp.trim().length() > 0) {
			proxyUsr = proxyUsrTemp;
		}
		String proxyPassTemp = getValueForParam("Proxy_Password");
		if(proxyPassTemp != null && proxyPassTemp.trim().length() > 0) {
			proxyPass = proxyPassTemp;
		}

		String domainUserTemp = getValueForParam("Domain_User_Name");
		if(domainUserTemp != null && domainUserTemp.trim().length() > 0) {
			domainUser = domainUserTemp;
		}
		String domainPwdTemp = getValueForParam("Domain_Password");
		if(domainPwdTemp != null && domainPwdTemp.trim().length() > 0) {
			domainPwd = domainPwdTemp;
		}
		String domainNameTemp = getValueForParam("Domain_Name");
		if(domainNameTemp != null && domainNameTemp.trim().length() > 0) {
			domainName = domainNameTemp;
		}
		String proxyHstTemp = getValueForParam("Proxy_Host");
		if(proxyHstTemp != null && proxyHstTemp.trim().length() > 0) {
			proxyHst = proxyHstTemp;
		}
		String proxyPrtTemp = getValueForParam("Proxy_Port");
		if(proxyPrtTemp != null && proxyPrtTemp.trim().length() > 0) {
			proxyPrt = proxyPrtTemp;
		}
		String serverTypeTemp=getValueForParam("server_type_name");
		if(serverTypeTemp.equalsIgnoreCase("Microsoft_Teams")) {
			isteamsenabled=true;
		}
		if(serverTypeTemp.equalsIgnoreCase("MS_Skype_Online")) {
			isteamsenabled=false;
		}
		
		
		
		// The cast keeps whole minutes only: a measurePeriod of 300000 gives 5, and 90000 gives 1.
		mTimeMins=(int)((measurePeriod/1000)/60);
		// The domain password is passed through EgCrypt.oldencrypt before it goes on the command
		// line; the script path and its arguments are appended in computeMeasures.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
	}

	@Override
	public void computeMeasures(Hashtable params)
	{
		try 
		{
			if(O365_domain == null || O365_domain.equals("")) 
			{
				// This lookup repeats on every run for as long as it keeps returning an empty
				// string.
				O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);


				// Returning here skips the rebuild of hshmap, so the upload methods see the
				// previous run's map, or null if no earlier run got this far.
				if(O365_domain.length() == 0) 
				{
					logToErrorFile("ERROR", entity, "MTMVBSSStrmsTest - Please check the o365 credentials");
					return;
				}
			}
			// Arguments are separated by spaces: the user, the encrypted password, minutes#teams
			// flag#last reporting value, proxy user#encrypted proxy password, and host:port. For
			// example, a 5-minute period on Teams on the first run gives "5#true#none".
			String scriptFile = EgInstallInfo.getInstallDir() + "\\lib\\MTMVBSSStrms.ps1 " + O365_user + " " + O365Util.O365Encrypt(password) + " " + mTimeMins +"#"+isteamsenabled+"#"+rptDatandHr+" " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":" +  proxyPrt;
			// Only the script location changes; the arguments are the same.
			if(EgMainAgent.isPSSignedScriptEnabled){
				scriptFile = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMVBSSStrms.ps1 " +O365_user + " " + O365Util.O365Encrypt(password) + " " + mTimeMins +"#"+isteamsenabled+"#"+rptDatandHr+" " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":" +  proxyPrt;
			}
			String psCommand ="powershell.exe \"" +  scriptFile;
			
			// The "none" checks ignore case. When all three domain values are set, the script runs
			// through runAs with -file instead of plain powershell.exe.
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
			{
				psCommand = runAs + " \"-file " + scriptFile +"\"";
			}
			// The result is read as two lists, with output lines at index 0 and error lines at
			// index 1; any other shape skips parsing, and no measure is added.
			ArrayList finalOutLinesSync = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
			
	    	
	    	// -5.00 is reported for each value that no valid "measures##" line overwrites.
	    	double MVPoorDueToVideoPostFecplrM=-5.00,MVPoorDueToVideoPostFecplrA=-5.00,MVPoorDueToVideoLFIPcntAvgM=-5.00,MVPoorDueToVideoLFIPcntAvgA=-5.00,MVPoorDueToVideoFrRtAvgM=-5.00,MVPoorDueToVideoFrRtAvgA=-5.00,MVPoorCnt=-5.00,MVTotCnt=-5.00;
	    	
	    	hshmap = new HashMap();
	    	ArrayList dataValues = new ArrayList();
	    	ArrayList lstVBPoorDueToVideoPostFecplr=new ArrayList();
	    	ArrayList lstVBPoorDueToVideoLFIPcntAvg=new ArrayList();
	    	ArrayList lstVBPoorDueToVideoFrRtAvg = new ArrayList();
			ArrayList lstVBPoorCnt = new ArrayList();
			
			if(finalOutLinesSync != null && finalOutLinesSync.size() == 2) 
			{
				ArrayList infos = (ArrayList)finalOutLinesSync.get(1);
				if(infos != null && infos.size() > 0) 
				{
					// Error lines are logged, but parsing still goes on with whatever output came
					// back.
					logToErrorFile("ERROR", entity, " Error occured in powershell script" + infos);
				}
				ArrayList outlines = (ArrayList)finalOutLinesSync.get(0);
				if(outlines == null || outlines.size() == 0) 
				{
					logToErrorFile("ERROR", entity, " No  VBBS Streams details found");
					
				}
				String measuresWithTableDD = "";
				String output = "";

				
				// Each line is tested against the prefixes in this order, and lines with no known
				// prefix are dropped. Detail lines keep their order, duplicates included.
				for(String perso : (ArrayList<String>)outlines)
				{
					if (perso.startsWith("LastReporting Date and Hour#"))
					{
						// replace removes every occurrence of the marker, not only the leading
						// one.
						rptDatandHr=perso.replace("LastReporting Date and Hour#", "").trim();
					}else if(perso.startsWith("ddVBSSPoorDueToVideoPostFecplrCount#"))
					{
						lstVBPoorDueToVideoPostFecplr.add(perso.substring("ddVBSSPoorDueToVideoPostFecplrCount#".length()).trim());
					}else if(perso.startsWith("ddVBSSPoorDueToVideoLocalFrameLossPercentageAvgCount#"))
					{
						lstVBPoorDueToVideoLFIPcntAvg.add(perso.substring("ddVBSSPoorDueToVideoLocalFrameLossPercentageAvgCount#".length()).trim());
					}else if(perso.startsWith("ddVBSSPoorDueToVideoFrameRateAvgCount#"))
					{
						lstVBPoorDueToVideoFrRtAvg.add(perso.substring("ddVBSSPoorDueToVideoFrameRateAvgCount#".length()).trim());
					}else if(perso.startsWith("ddVBSSPoorStreamCount#"))
					{
						lstVBPoorCnt.add(perso.substring("ddVBSSPoorStreamCount#".length()).trim());
					}else if(perso.startsWith("measures##")) 
					{
						String measures = perso.substring("measures##".length()).trim();
						// StringTokenizer skips empty fields, so "1~~2" gives two tokens. A line
						// with an empty field, or any count other than eight, is ignored and the
						// earlier values stand. If several valid lines arrive, the last one wins.
						StringTokenizer st = new StringTokenizer(measures, "~");
						
						if(st.countTokens() == 8)
						{
							
							MVPoorDueToVideoPostFecplrM=util.toDouble(st.nextToken());
							MVPoorDueToVideoPostFecplrA=util.toDouble(st.nextToken());
							
							MVPoorDueToVideoLFIPcntAvgM=util.toDouble(st.nextToken());
							MVPoorDueToVideoLFIPcntAvgA=util.toDouble(st.nextToken());
							
							MVPoorDueToVideoFrRtAvgM=util.toDouble(st.nextToken());
							MVPoorDueToVideoFrRtAvgA=util.toDouble(st.nextToken());
							
							MVPoorCnt=util.toDouble(st.nextToken());
							MVTotCnt=util.toDouble(st.nextToken());
	
						}
					}
				}
				
				
				// The order of dataValues is the measure order handed to addNewMeasure: three
				// pairs of values, then the poor count and the total count.
				dataValues.add(MVPoorDueToVideoPostFecplrM);
				dataValues.add(MVPoorDueToVideoPostFecplrA);
				dataValues.add(MVPoorDueToVideoLFIPcntAvgM);
				dataValues.add(MVPoorDueToVideoLFIPcntAvgA);
				dataValues.add(MVPoorDueToVideoFrRtAvgM);
				dataValues.add(MVPoorDueToVideoFrRtAvgA);
				dataValues.add(MVPoorCnt);
				dataValues.add(MVTotCnt);

				// These four keys are the ones MTMVBSSStrmsTest_DD reads.
				hshmap.put("VBStmPrVpF",lstVBPoorDueToVideoPostFecplr);
				hshmap.put("VBStmPrVLsAvg",lstVBPoorDueToVideoLFIPcntAvg);
				hshmap.put("VBPrVFmeAvg",lstVBPoorDueToVideoFrRtAvg);
				hshmap.put("VBPrStm",lstVBPoorCnt);
				
				addNewMeasure(dataValues);
			}

		}
		catch(Exception e) 
		{
			// An exception ends the run after it is logged, and no measure is added for that run.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured MTMVBSSStrmsTest" + e);
		}
	}
}
