/*
 * Runs a PowerShell script against an O365 account and turns its output into fourteen numeric
 * measures, eight for video streams and six for screen sharing, plus four lists of video detail
 * lines. The constructor reads the test parameters and builds the run-as prefix. computeMeasures
 * looks up the tenant domain while it is unknown, builds the command, runs it and matches each
 * output line against fixed prefixes. The video detail lists go into hshmap for
 * MTMVideoStreamsTest_DD, and the last reporting value the script returns is kept in rptDatandHr
 * and passed back on the following run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MTMVideoStreamsTest extends GenericTest {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	/**
	 * Empty until the first successful lookup; after that, computeMeasures no longer calls
	 * getInitialDomain.
	 */
	String O365_domain = "";
	String O365_user = "";
	String password = "";
	/**
	 * Blank proxy parameters stay "none", and that text reaches the script, for example
	 * "none:none" as host and port.
	 */
	String proxyUsr = "none";
	String proxyPass = "none";
	/**
	 * These stay empty unless set, which keeps the command on plain powershell.exe.
	 */
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	/**
	 * Fixed at construction from the domain values that exist then.
	 */
	String runAs;
	/**
	 * Holds only video detail lists; the screen-share values have no detail list. A new map is
	 * made on each run that passes the domain lookup.
	 */
	HashMap hshmap;
	/**
	 * Set from server_type_name: Microsoft_Teams, ignoring case, makes it true; any other value
	 * leaves it false.
	 */
	boolean isteamsenabled=false;
	int mTimeMins;
	/**
	 * "none" on the first run, then the last value read from a "LastReporting Date and Hour#"
	 * line, which is fed back to the script.
	 */
	String rptDatandHr="none";
	public MTMVideoStreamsTest( String[] arguments ) 
	{    
		super(arguments);       
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		O365_domain = "";
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String proxyUsrTemp = getValueForParam("Proxy_User_Name");
		// Only a non-blank value replaces the default; whitespace alone counts as blank.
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
		
		
		
		// Whole minutes only: 300000 gives 5, and 90000 gives 1 once the cast drops the fraction.
		mTimeMins=(int)((measurePeriod/1000)/60);
		// The domain password is passed through EgCrypt.oldencrypt before it is placed in this
		// command prefix.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
	}

	@Override
	public void computeMeasures(Hashtable params)
	{
		try 
		{
			if(O365_domain == null || O365_domain.equals("")) 
			{
				O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);


				// With no domain, the run ends here: no measures are added, and hshmap keeps
				// whatever the previous run left, or null.
				if(O365_domain.length() == 0) 
				{
					logToErrorFile("ERROR", entity, "MTMVideoStreamsTest - Please check the o365 credentials");
					return;
				}
			}
			// The third argument joins minutes, the Teams flag and the last reporting value with
			// '#', for example "15#false#none" for a 15-minute Skype run with no earlier report.
			// The proxy user and encrypted proxy password are joined the same way, and host and
			// port with ':'.
			String scriptFile = EgInstallInfo.getInstallDir() + "\\lib\\MTMVideoStrems.ps1 " + O365_user + " " + O365Util.O365Encrypt(password) + " " + mTimeMins +"#"+isteamsenabled+"#"+rptDatandHr+" " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":" +  proxyPrt;
			// The signed-script setting changes only where the script is loaded from.
			if(EgMainAgent.isPSSignedScriptEnabled){
				scriptFile = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMVideoStrems.ps1 " +O365_user + " " + O365Util.O365Encrypt(password) + " " + mTimeMins +"#"+isteamsenabled+"#"+rptDatandHr+" " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":" +  proxyPrt;
			}
			String psCommand ="powershell.exe \"" +  scriptFile;
			
			// Run-as is used only when none of the three domain values is empty or "none" in any
			// case; its -file form wraps the script path and arguments in quotes.
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
			{
				psCommand = runAs + " \"-file " + scriptFile +"\"";
			}
			// Treated as a pair of lists: index 0 holds output lines and index 1 holds error
			// lines. Any other shape means no parsing and no measures this run.
			ArrayList finalOutLinesSync = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
			
	    	
	    	// Each of these fourteen values stays at -5.00 unless a valid "measures##" line sets
	    	// it.
	    	double VideoPoorDueToVideoPostFecplrM=-5.00,VideoPoorDueToVideoPostFecplrA=-5.00,VideoPoorDueToVideoLFIPcntAvgM=-5.00,VideoPoorDueToVideoLFIPcntAvgA=-5.00,VideoPoorDueToVideoFrRtAvgM=-5.00,VideoPoorDueToVideoFrRtAvgA=-5.00,VideoPoorStreamCountM=-5.00,VideoPoorStreamCountA=-5.00,
	    		   ScreenSharePoorDueToVideoPostFecplrM=-5.00,ScreenSharePoorDueToVideoPostFecplrA=-5.00,ScreenSharePoorDueToVideoLFIPcntAvgM=-5.00,ScreenSharePoorDueToVideoLFIPcntAvgA=-5.00,ScreenSharePoorDueToVideoFrRtAvgM=-5.00,ScreenSharePoorDueToVideoFrRtAvgA=-5.00;
	    	
	    	hshmap = new HashMap();
	    	ArrayList dataValues = new ArrayList();
	    	ArrayList lstVideoPoorDueToVideoPostFecplr=new ArrayList();
	    	ArrayList lstVideoPoorDueToVideoLFIPcntAvg=new ArrayList();
	    	ArrayList lstVideoPoorDueToVideoFrRtAvg = new ArrayList();
	    	ArrayList lstVideoPoorStreamCount = new ArrayList();
			
			if(finalOutLinesSync != null && finalOutLinesSync.size() == 2) 
			{
				ArrayList infos = (ArrayList)finalOutLinesSync.get(1);
				if(infos != null && infos.size() > 0) 
				{
					// Errors are logged, and the output list is still parsed.
					logToErrorFile("ERROR", entity, "[MTMVideoStreamTest]: Error occured in powershell script" + infos);
				}
				ArrayList outlines = (ArrayList)finalOutLinesSync.get(0);
				if(outlines == null || outlines.size() == 0) 
				{
					logToErrorFile("ERROR", entity, "[MTMVideoStreamTest]: No Connectivity checks details found");
					
				}
				String measuresWithTableDD = "";
				String output = "";

				
				// Prefixes are tested in order, and unknown lines are skipped. Each detail line is
				// trimmed after its prefix and appended, duplicates included.
				for(String perso : (ArrayList<String>)outlines)
				{
					if (perso.startsWith("LastReporting Date and Hour#"))
					{
						// replace strips every occurrence of the marker text in the line.
						rptDatandHr=perso.replace("LastReporting Date and Hour#", "").trim();
					}else if(perso.startsWith("ddVideoPoorDueToVideoPostFecplrCount#"))
					{
						lstVideoPoorDueToVideoPostFecplr.add(perso.substring("ddVideoPoorDueToVideoPostFecplrCount#".length()).trim());
					}else if(perso.startsWith("ddVideoPoorDueToVideoLocalFrameLossPercentageAvgCount#"))
					{
						lstVideoPoorDueToVideoLFIPcntAvg.add(perso.substring("ddVideoPoorDueToVideoLocalFrameLossPercentageAvgCount#".length()).trim());
					}else if(perso.startsWith("ddVideoPoorDueToVideoFrameRateAvgCount#"))
					{
						lstVideoPoorDueToVideoFrRtAvg.add(perso.substring("ddVideoPoorDueToVideoFrameRateAvgCount#".length()).trim());
					}else if(perso.startsWith("ddVideoPoorStreamCount#"))
					{
						lstVideoPoorStreamCount.add(perso.substring("ddVideoPoorStreamCount#".length()).trim());
					}else if(perso.startsWith("measures##")) 
					{
						String measures = perso.substring("measures##".length()).trim();
						// Empty fields vanish because StringTokenizer merges adjacent '~'
						// separators, so a line missing any value does not reach fourteen tokens
						// and is ignored. Only exactly fourteen tokens are used, and a later valid
						// line overrides an earlier one.
						StringTokenizer st = new StringTokenizer(measures, "~");
						
						if(st.countTokens() == 14)
						{
							
							VideoPoorDueToVideoPostFecplrM=util.toDouble(st.nextToken());
							VideoPoorDueToVideoPostFecplrA=util.toDouble(st.nextToken());
							
							VideoPoorDueToVideoLFIPcntAvgM=util.toDouble(st.nextToken());
							VideoPoorDueToVideoLFIPcntAvgA=util.toDouble(st.nextToken());
							
							VideoPoorDueToVideoFrRtAvgM=util.toDouble(st.nextToken());
							VideoPoorDueToVideoFrRtAvgA=util.toDouble(st.nextToken());
							
							VideoPoorStreamCountM=util.toDouble(st.nextToken());
							VideoPoorStreamCountA=util.toDouble(st.nextToken());	
							
							// The last six tokens are the screen-share values, in the same pair
							// order as the first three video pairs.
							ScreenSharePoorDueToVideoPostFecplrM=util.toDouble(st.nextToken());
							ScreenSharePoorDueToVideoPostFecplrA=util.toDouble(st.nextToken());
							
							ScreenSharePoorDueToVideoLFIPcntAvgM=util.toDouble(st.nextToken());
							ScreenSharePoorDueToVideoLFIPcntAvgA=util.toDouble(st.nextToken());
							
							ScreenSharePoorDueToVideoFrRtAvgM=util.toDouble(st.nextToken());
							ScreenSharePoorDueToVideoFrRtAvgA=util.toDouble(st.nextToken());

						}
					}
				}
				
				
				// The order here fixes the measure order given to addNewMeasure: the eight video
				// values, then the six screen-share values.
				dataValues.add(VideoPoorDueToVideoPostFecplrM);
				dataValues.add(VideoPoorDueToVideoPostFecplrA);
				dataValues.add(VideoPoorDueToVideoLFIPcntAvgM);
				dataValues.add(VideoPoorDueToVideoLFIPcntAvgA);
				dataValues.add(VideoPoorDueToVideoFrRtAvgM);
				dataValues.add(VideoPoorDueToVideoFrRtAvgA);
				dataValues.add(VideoPoorStreamCountM);
				dataValues.add(VideoPoorStreamCountA);
				dataValues.add(ScreenSharePoorDueToVideoPostFecplrM);
				dataValues.add(ScreenSharePoorDueToVideoPostFecplrA);
				dataValues.add(ScreenSharePoorDueToVideoLFIPcntAvgM);
				dataValues.add(ScreenSharePoorDueToVideoLFIPcntAvgA);
				dataValues.add(ScreenSharePoorDueToVideoFrRtAvgM);
				dataValues.add(ScreenSharePoorDueToVideoFrRtAvgA);

				// These keys must match the ones MTMVideoStreamsTest_DD reads; the Video lists are
				// the only ones stored.
				hshmap.put("VideoPoorDueToVideoPostFecplr",lstVideoPoorDueToVideoPostFecplr);
				hshmap.put("VideoPoorDueToVideoLocalFrameLossPercentageAvg",lstVideoPoorDueToVideoLFIPcntAvg);
				hshmap.put("VideoPoorDueToVideoFrameRateAvg",lstVideoPoorDueToVideoFrRtAvg);
				hshmap.put("VideoPoorStreamCount",lstVideoPoorStreamCount);
				
				// Reached only when the output had the two-list shape, whether or not any line was
				// valid, so a run with no usable output still reports the -5.00 values.
				addNewMeasure(dataValues);
			}

		}
		catch(Exception e) 
		{
			// Any exception is logged, and the run ends without adding measures.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured MTMVideoStreamTest" + e);
		}
	}
}
