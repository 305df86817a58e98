/*
 * Collects ten audio stream metrics by running a PowerShell script and parsing its tagged output.
 * The constructor reads parameters once and prebuilds a run-as prefix. computeMeasures resolves
 * the initial domain on first use, builds and runs the script command, and turns the output into
 * one measure row plus six detail lists. Those lists are kept in hshmap under short keys for later
 * readers. rptDatandHr carries the script's last reporting date and hour into the next run's
 * arguments.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MTMAudioStrmsTest extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	
	
	
	String O365_domain = "";
	String O365_user = "";
	String password = "";
	
	/**
	 * Proxy values default to "none" so the script gets a placeholder. Domain values default to
	 * empty and count as unset when empty or "none".
	 */
	String proxyUsr="none";
	String proxyPass="none";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	String runAs;
	String rptDat = "";
	/**
	 * Replaced with a new map on every run that reaches script execution.
	 */
	HashMap hshmap;
	boolean isteamsenabled = false;
	
	int mTimeMins;
	/**
	 * Starts as "none"; each "LastReporting Date and Hour#" line updates it for the following run.
	 */
	String rptDatandHr = "none";

	public MTMAudioStrmsTest(String args[]) {
		super(args);
		this.setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;
		O365_domain = "";
	
		String s = "";
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
	
		// Optional parameters override their defaults only when non-blank.
		s = getValueForParam("Proxy_User_Name");
		if ((s != null) && (s.trim().length() > 0))
			proxyUsr = s;
		s = getValueForParam("Proxy_Password");
		if ((s != null) && (s.trim().length() > 0))
			proxyPass = s;
		
		s = getValueForParam("Domain_User_Name");
		if ((s != null) && (s.trim().length() > 0))
		{
			domainUser = s;
		}
		s = getValueForParam("Domain_Password");
		if ((s != null) && (s.trim().length() > 0))
		{
			domainPwd = s;
		}
		s = getValueForParam("Domain_Name");
		if ((s != null) && (s.trim().length() > 0))
		{
			domainName = s;
		}
		s = getValueForParam("Proxy_Host");
		if ((s != null) && (s.trim().length() > 0))
		{
			proxyHst = s;
		}
		s = getValueForParam("Proxy_Port");
		if ((s != null) && (s.trim().length() > 0))
		{
			proxyPrt = s;
		}
		// Any server type other than these two leaves the flag false.
		s = getValueForParam("server_type_name");
		if(s.equalsIgnoreCase("Microsoft_Teams"))
		{
			isteamsenabled = true;
		}
		if(s.equalsIgnoreCase("MS_Skype_Online"))
		{
			isteamsenabled = false;
		}
		
		// For example, a 600000 ms period gives 10 minutes, and the int cast drops any fraction.
		mTimeMins = (int) (measurePeriod/1000/60);

		// Used only when all three domain values are present; the domain password goes through
		// EgCrypt.oldencrypt.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd)+ " " + domainName +" powershell";	


	}

	public void computeMeasures(Hashtable hashtable) {
		try {
			// Looked up only while still empty. An empty result is logged and ends the run with no
			// measure.
			if (O365_domain==null||O365_domain.equals("")) {
				
				O365_domain = util.getInitialDomain(O365_user,password,domainUser, domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if (O365_domain.length()==0) {
					logToErrorFile("ERROR", entity,"MTMAudioStrmsTest - Please check the o365 credentials"+ "");
					return;
				}
			}

			// The third argument joins minutes, the flag and the last date-hour with '#'; for
			// example, "10#true#none". The proxy user and encoded proxy password are joined the
			// same way, followed by host:port.
			String script = EgInstallInfo.getInstallDir() + "\\lib\\MTMAudioStrms.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)+" "+mTimeMins+"#"+isteamsenabled+"#"+rptDatandHr+" "+proxyUsr+"#"+O365Util.O365Encrypt(proxyPass)+" "+proxyHst+":"+proxyPrt;
			// Signed-script mode uses the copy under bin/PSSignedScripts/lib with identical
			// arguments.
			if(EgMainAgent.isPSSignedScriptEnabled){
				script = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMAudioStrms.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)+" "+mTimeMins+"#"+isteamsenabled+"#"+rptDatandHr+" "+proxyUsr+"#"+O365Util.O365Encrypt(proxyPass)+" "+proxyHst+":"+proxyPrt;
			}
			String scriptCommand = "powershell.exe " + "\"" + script;

			//for domain user
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !(domainUser.equalsIgnoreCase("none")) && !(domainPwd.equalsIgnoreCase("none")) && !(domainName.equalsIgnoreCase("none")))
				scriptCommand = runAs + " " + "\"-file " + script + "\"";

			// Index 0 holds output lines and index 1 holds error lines. A result of any other size
			// skips parsing entirely.
			ArrayList al = egUtil.getSyncExecOutputLinesForPSCommand(scriptCommand);

			String line, tmpLine;

			// -5 stands for a value the script did not report.
			double mMetric1 = -5;
			double mMetric2 = -5;
			double mMetric3 = -5;
			double mMetric4 = -5;
			double mMetric5 = -5;
			double mMetric6 = -5;
			double mMetric7 = -5;
			double mMetric8 = -5;
			double mMetric9 = -5;
			double mMetric10 = -5;
			
			// A new map each run keeps detail lists from mixing across runs.
			hshmap = new HashMap();

			ArrayList metricsal = new ArrayList();
			ArrayList ddAdPrStmal = new ArrayList();
			ArrayList ddAdPrDJtral = new ArrayList();
			ArrayList ddAdPrDPktLsal = new ArrayList();
			ArrayList ddAdPrDDgdtnal = new ArrayList();
			ArrayList ddAdPrDRndTpal = new ArrayList();
			ArrayList ddAdPrDCnclRtal = new ArrayList();


			if (al != null && al.size() == 2) {
				
				ArrayList errAl = (ArrayList) al.get(1);
				// Errors and empty output are only logged; the run still adds a measure, all -5 if
				// nothing parsed.
				if (errAl != null && errAl.size() > 0) {
					logToErrorFile("ERROR", entity," Error occured in powershell script" + errAl);
				}
				al = (ArrayList) al.get(0);
				if (al == null || al.size() == 0)	{
					logToErrorFile("ERROR", entity," No Connectivity checks details found");
				}
				line = tmpLine = "";
				String s = "";
				String timestamp = "";


				for (Object o1 : al) {

					String outputLine = (String) o1;
					// Prefixes are checked in order and stripped, and the rest is trimmed. Detail
					// lines build up per list, while each valid measures## line overwrites all ten
					// values.
					if(outputLine.startsWith("LastReporting Date and Hour#"))
					{
						rptDatandHr = outputLine.replace("LastReporting Date and Hour#", "").trim();
					}else if (outputLine.startsWith("ddAudioPoorStreamCount#")) {
						tmpLine = outputLine.substring("ddAudioPoorStreamCount#".length()).trim();
						ddAdPrStmal.add(tmpLine);
						
					} else if (outputLine.startsWith("ddAudioPoorDueToJitterCount#")) {
						tmpLine = outputLine.substring("ddAudioPoorDueToJitterCount#".length()).trim();
						ddAdPrDJtral.add(tmpLine);
						
					} else if (outputLine.startsWith("ddAudioPoorDueToPacketLossCount#")) {
						tmpLine = outputLine.substring("ddAudioPoorDueToPacketLossCount#".length()).trim();
						ddAdPrDPktLsal.add(tmpLine);
						
					} else if (outputLine.startsWith("ddAudioPoorDueToDegradationCount#")) {
						tmpLine = outputLine.substring("ddAudioPoorDueToDegradationCount#".length()).trim();
						ddAdPrDDgdtnal.add(tmpLine);
						
					} else if (outputLine.startsWith("ddAudioPoorDueToRoundTripCount#")) {
						tmpLine = outputLine.substring("ddAudioPoorDueToRoundTripCount#".length()).trim();
						ddAdPrDRndTpal.add(tmpLine);
						
					} else if (outputLine.startsWith("ddAudioPoorDueToConcealedRatioCount#")) {
						tmpLine = outputLine.substring("ddAudioPoorDueToConcealedRatioCount#".length()).trim();
						ddAdPrDCnclRtal.add(tmpLine);
					
					} else if (outputLine.startsWith("measures##")) {
						line = outputLine.substring("measures##".length()).trim();

						StringTokenizer stringtokenizer = new StringTokenizer(line, "~");

						// Needs exactly ten non-empty '~' tokens; any other count leaves the
						// previous values.
						if (stringtokenizer.countTokens() == 10) {
							mMetric1 = util.toDouble(stringtokenizer.nextToken());
							mMetric2 = util.toDouble(stringtokenizer.nextToken());
							mMetric3 = util.toDouble(stringtokenizer.nextToken());
							mMetric4 = util.toDouble(stringtokenizer.nextToken());
							mMetric5 = util.toDouble(stringtokenizer.nextToken());
							mMetric6 = util.toDouble(stringtokenizer.nextToken());
							mMetric7 = util.toDouble(stringtokenizer.nextToken());
							mMetric8 = util.toDouble(stringtokenizer.nextToken());
							mMetric9 = util.toDouble(stringtokenizer.nextToken());
							mMetric10 = util.toDouble(stringtokenizer.nextToken());
						
						}
					}
				}

				// Token order fixes measure order: the first token is the first measure.
				metricsal.add(mMetric1);
				metricsal.add(mMetric2);
				metricsal.add(mMetric3);
				metricsal.add(mMetric4);
				metricsal.add(mMetric5);
				metricsal.add(mMetric6);
				metricsal.add(mMetric7);
				metricsal.add(mMetric8);
				metricsal.add(mMetric9);
				metricsal.add(mMetric10);
			
				// Any reader of hshmap must use these exact short keys.
				hshmap.put("AdPrStm", ddAdPrStmal);
				hshmap.put("AdPrDJtr", ddAdPrDJtral);
				hshmap.put("AdPrDPktLs", ddAdPrDPktLsal);
				hshmap.put("AdPrDDgdtn", ddAdPrDDgdtnal);
				hshmap.put("AdPrDRndTp", ddAdPrDRndTpal);
				hshmap.put("AdPrDCnclRt", ddAdPrDCnclRtal);
				
				
				// Called even when no valid measures line arrived.
				addNewMeasure(metricsal);

				

			}

		} catch (Exception e) {
			// If parsing throws, hshmap stays as this run's empty map and no measure is added.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured MTMAudioStrmsTest" + e);
		}

	}

}
