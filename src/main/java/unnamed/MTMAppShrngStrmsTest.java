/*
 * Collects twelve app-sharing stream metrics by running a PowerShell script and parsing its tagged
 * output lines. The constructor reads the test parameters once into fields and prebuilds a run-as
 * command prefix. computeMeasures first resolves the initial domain if it is not yet known, then
 * builds the script command and runs it synchronously. It splits the output into one measure row
 * plus four detail lists, which are stored in hshmap for MTMAppShrngStrmsTest_DD to read after the
 * run. rptDatandHr carries the last reporting date and hour from one run's output into the next
 * run's script arguments.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MTMAppShrngStrmsTest extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();


	String O365_domain = "";
	String O365_user = "";
	String password = "";

	/**
	 * Proxy fields default to "none" so the script always gets a literal placeholder. Domain
	 * fields default to empty, and the domain check in computeMeasures treats both empty and
	 * "none" as unset.
	 */
	String proxyUsr="none";
	String proxyPass="none";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	String runAs;
	/**
	 * Holds the detail lists of the latest run, keyed by the names MTMAppShrngStrmsTest_DD looks
	 * up.
	 */
	HashMap hshmap;
	boolean isteamsenabled = false;
	
	int mTimeMins;
	/**
	 * Stays "none" until the script prints a "LastReporting Date and Hour#" line, after which the
	 * reported value is sent back on the next run.
	 */
	String rptDatandHr = "none";


	public MTMAppShrngStrmsTest(String args[]) {
		super(args);
		this.setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;
		O365_domain = "";

		String s = "";
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");

		// Each optional parameter replaces its default only when it is non-blank, so an all-space
		// entry keeps "none" or "".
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
		
		// Only these two values are compared; any other server type keeps the flag at its default
		// of false.
		s = getValueForParam("server_type_name");
		if(s.equalsIgnoreCase("Microsoft_Teams"))
		{
			isteamsenabled = true;
		}
		if(s.equalsIgnoreCase("MS_Skype_Online"))
		{
			isteamsenabled = false;
		}
		
		// Converts the period from milliseconds to whole minutes; for example, 300000 gives 5, and
		// the int cast drops any fraction.
		mTimeMins = (int) (measurePeriod/1000/60);

		// Built once with the domain password passed through EgCrypt.oldencrypt; it is used only
		// when all three domain values are set.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd)+ " " + domainName +" powershell";	


	}

	public void computeMeasures(Hashtable hashtable) {
		try {
			// The domain lookup repeats only while O365_domain is empty, and later runs reuse the
			// result. An empty result ends this run without adding a measure.
			if (O365_domain==null||O365_domain.equals("")) {

				O365_domain = util.getInitialDomain(O365_user,password,domainUser, domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if (O365_domain.length()==0) {
					logToErrorFile("ERROR", entity,"MTMAppShrngStrmsTest - Please check the o365 credentials");
					return;
				}
			}

			// The script arguments are: user, encoded password, minutes#flag#last date-hour, proxy
			// user#encoded proxy password, and host:port. With defaults and a 5-minute period, the
			// third argument is "5#false#none" and the last is "none:none".
			String script = EgInstallInfo.getInstallDir() + "\\lib\\MTMAppShrngStrms.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)+" "+mTimeMins+"#"+isteamsenabled+"#"+rptDatandHr+" "+proxyUsr+"#"+O365Util.O365Encrypt(proxyPass)+" "+proxyHst+":"+proxyPrt;
			// Signed-script mode swaps in the copy under bin/PSSignedScripts/lib and keeps the
			// same arguments.
			if(EgMainAgent.isPSSignedScriptEnabled){
				script = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMAppShrngStrms.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)+" "+mTimeMins+"#"+isteamsenabled+"#"+rptDatandHr+" "+proxyUsr+"#"+O365Util.O365Encrypt(proxyPass)+" "+proxyHst+":"+proxyPrt;
			}
			// By default powershell runs directly; when domain credentials are set, the next
			// branch replaces this with the runAs prefix and -file.
			String scriptCommand = "powershell.exe " + "\"" + script;

			//for domain user
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !(domainUser.equalsIgnoreCase("none")) && !(domainPwd.equalsIgnoreCase("none")) && !(domainName.equalsIgnoreCase("none")))
				scriptCommand = runAs + " " + "\"-file " + script + "\"";

			// The result is expected as two lists: output lines at index 0 and error lines at
			// index 1. Any other shape skips parsing, and no measure is added.
			ArrayList al = egUtil.getSyncExecOutputLinesForPSCommand(scriptCommand);

			String line, tmpLine;

			// -5 marks a metric the script did not supply. It remains whenever no valid measures##
			// line arrives.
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
			double mMetric11 = -5;
			double mMetric12 = -5;

			
			// A fresh map each run keeps detail data from an earlier run from leaking into this
			// one.
			hshmap = new HashMap();

			ArrayList metricsal = new ArrayList();
			ArrayList ddAppSharingPoorDueToSpoiledTilePercentTotalCountAL = new ArrayList();
			ArrayList ddAppSharingPoorDueToRelativeOneWayAverageCountAL = new ArrayList();
			ArrayList ddAppSharingPoorDueToRDPTileProcessingLatencyAverageCountAL = new ArrayList();
			ArrayList ddAppSharingPoorStreamCountAL = new ArrayList();

			if (al != null && al.size() == 2) {
				
				ArrayList errAl = (ArrayList) al.get(1);
				if (errAl != null && errAl.size() > 0) {
					// Errors are only logged, and parsing still goes on with whatever output lines
					// came back.
					logToErrorFile("ERROR", entity, "[MTMAppShrngStrmsTest]: Error occured in powershell script" + errAl);
				}
				al = (ArrayList) al.get(0);
				if (al == null || al.size() == 0)	{
					logToErrorFile("ERROR", entity, "[MTMAppShrngStrmsTest]: No Connectivity checks details found");
				}
				line = tmpLine = "";
				String s = "";
				String timestamp = "";


				for (Object o1 : al) {

					String outputLine = (String) o1;
					// Each prefix is stripped and the rest trimmed. Detail lines accumulate in
					// their lists, while each valid measures## line overwrites all twelve values,
					// so the last one wins.
					if(outputLine.startsWith("LastReporting Date and Hour#"))
					{
						rptDatandHr = outputLine.replace("LastReporting Date and Hour#", "").trim();
		
					}
					
					else if (outputLine.startsWith("ddAppSharingPoorDueToSpoiledTilePercentTotalCount#")) {
						tmpLine = outputLine.substring("ddAppSharingPoorDueToSpoiledTilePercentTotalCount#".length()).trim();
						ddAppSharingPoorDueToSpoiledTilePercentTotalCountAL.add(tmpLine);
					}

					else if (outputLine.startsWith("ddAppSharingPoorDueToRelativeOneWayAverageCount#")) {
						tmpLine = outputLine.substring("ddAppSharingPoorDueToRelativeOneWayAverageCount#".length()).trim();
						ddAppSharingPoorDueToRelativeOneWayAverageCountAL.add(tmpLine);
					}

					else if (outputLine.startsWith("ddAppSharingPoorDueToRDPTileProcessingLatencyAverageCount#")) {
						tmpLine = outputLine.substring("ddAppSharingPoorDueToRDPTileProcessingLatencyAverageCount#".length()).trim();
						ddAppSharingPoorDueToRDPTileProcessingLatencyAverageCountAL.add(tmpLine);
					}
					else if (outputLine.startsWith("ddAppSharingPoorStreamCount#")) {
						tmpLine = outputLine.substring("ddAppSharingPoorStreamCount#".length()).trim();
						ddAppSharingPoorStreamCountAL.add(tmpLine);
					}
					else if (outputLine.startsWith("measures##")) {
						line = outputLine.substring("measures##".length()).trim();

						StringTokenizer stringtokenizer = new StringTokenizer(line, "~");

						// A measures line is ignored unless it has exactly twelve '~' tokens.
						// StringTokenizer skips empty tokens, so "1~~2" counts as two.
						if (stringtokenizer.countTokens() == 12) {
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
							mMetric11 = util.toDouble(stringtokenizer.nextToken());
							mMetric12 = util.toDouble(stringtokenizer.nextToken());
						}
					}
				}

				// Values are added in token order, so the i-th token of the measures line becomes
				// the i-th measure.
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
				metricsal.add(mMetric11);
				metricsal.add(mMetric12);
				
				// These keys must stay identical to the ones MTMAppShrngStrmsTest_DD reads.
				hshmap.put("AppSharingPoorDueToSpoiledTilePercentTotalCount", ddAppSharingPoorDueToSpoiledTilePercentTotalCountAL);
				hshmap.put("AppSharingPoorDueToRelativeOneWayAverageCount", ddAppSharingPoorDueToRelativeOneWayAverageCountAL);
				hshmap.put("AppSharingPoorDueToRDPTileProcessingLatencyAverageCount", ddAppSharingPoorDueToRDPTileProcessingLatencyAverageCountAL);
				hshmap.put("AppSharingPoorStreamCount", ddAppSharingPoorStreamCountAL);

				// Runs even when no measures line came, reporting all twelve values as -5.
				addNewMeasure(metricsal);

			}

		} catch (Exception e) {
			// An exception thrown while parsing leaves hshmap as this run's empty map, so no
			// detail rows are uploaded.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured MTMAppShrngStrmsTest" + e);
		}

	}

}
