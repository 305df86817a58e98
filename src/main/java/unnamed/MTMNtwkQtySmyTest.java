/*
 * Runs a PowerShell script for the configured O365 account and reports, as one measure row, eleven
 * values read from a single script line: an overall quality figure, a call-record total, and good,
 * moderate and poor values for jitter, packet loss and round-trip time. It also keeps the script's
 * average-jitter lines in hshmap for MTMNtwkQtySmyTest_DD. It stores the last reporting date and
 * hour the script returns, so the next run can send it back. Credentials, proxy and domain
 * settings are read once in the constructor, and the domain is resolved on the first cycle and
 * cached.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class MTMNtwkQtySmyTest extends GenericTest {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_user = "";
	String password = "";
	String O365_domain = "";
	String proxyUsr = "none" ;
	String proxyPass ="none";
	String domainUser = "";
	String domainPwd = "" ;
	String domainName = "" ;
	String proxyHst = "none" ;
	String proxyPrt = "none" ;
	String runAs;
	/**
	 * Rebuilt on every run; holds the "AvrgJitter" list for the DD class.
	 */
	HashMap hshmap;
	/**
	 * Set from server_type_name: one value sets it true, another sets it false, and any other
	 * value leaves it false; the script receives it as true or false.
	 */
	boolean isteamsenabled = false;
	/**
	 * Measure period in whole minutes, computed once in the constructor: 300000 ms gives 5.
	 */
	int mTimeMins;
	/**
	 * Starts as "none" and is overwritten by each run's LastReporting line, then sent on the next
	 * run's command; it lasts for the life of the test object.
	 */
	String rptDatandHr = "none";

	public MTMNtwkQtySmyTest(String[] cmdVector) {
		super(cmdVector);
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest=true;
		needAgentlessDD = true;
		O365_domain = ""; 
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String prxyUser = getValueForParam("Proxy_User_Name");
		if(prxyUser != null && prxyUser.trim().length() > 0){
			this.proxyUsr = prxyUser ;
		}
		String prxyPass = getValueForParam("Proxy_Password");
		if(prxyPass != null && prxyPass.trim().length() > 0){
			this.proxyPass =prxyPass ;
		}
		String domainUsr = getValueForParam("Domain_User_Name");
		if(domainUsr != null && domainUsr.trim().length() > 0){
			this.domainUser = domainUsr ;
		}
		String dmnPass = getValueForParam("Domain_Password");
		if(dmnPass != null && dmnPass.trim().length() > 0){
			this.domainPwd = dmnPass ;
		}
		String dmnname = getValueForParam("Domain_Name");
		if(dmnname != null && dmnname.trim().length() > 0){
			this.domainName = dmnname ;
		}
		String prxyHost = getValueForParam("Proxy_Host");
		if(prxyHost != null && prxyHost.trim().length() > 0){
			this.proxyHst = prxyHost ;
		}
		String proxyPort = getValueForParam("Proxy_Port");
		if(proxyPort != null && proxyPort.trim().length() > 0){
			this.proxyPrt = proxyPort ;
		}
		String srvr_ty_nav=getValueForParam("server_type_name");
		if(srvr_ty_nav.equalsIgnoreCase("Microsoft_Teams")) {
			isteamsenabled=true;
		}
		if(srvr_ty_nav.equalsIgnoreCase("MS_Skype_Online")) {
			isteamsenabled=false;
		}
		mTimeMins = (int) (measurePeriod / 1000 / 60); 
		runAs= EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "  + domainUser +
				" " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";


	 }

	@Override
	public void computeMeasures(Hashtable hashtable) {
		try {
			
			// Resolved once and cached. An empty result logs a credentials error and skips the
			// cycle, and the lookup is retried next time.
			if (O365_domain == null || O365_domain.equals("")) {
				O365_domain = util.getInitialDomain(O365_user,
						 password, domainUser, domainPwd,
					domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "MTMNtwkQtySmyTest - Please check the o365 credentials");
					return;
				}

			}
			// PowerShell Command
			String command = EgInstallInfo.getInstallDir() + "\\lib\\MTMNtwkQtySmy.ps1 "+ O365_user + " " +
				   							O365Util.O365Encrypt(password)+ " " + mTimeMins +"#"+isteamsenabled+"#"+rptDatandHr+" " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " +
				   							proxyHst + ":" + proxyPrt;

			// The arguments are user, encrypted password, "minutes#flag#reportDate" such as
			// "5#true#none", "proxyUser#encryptedProxyPass" and "host:port"; the signed-script
			// setting changes only the script path.
			if (EgMainAgent.isPSSignedScriptEnabled) {
				command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMNtwkQtySmy.ps1 "+ O365_user + " " +
				  							O365Util.O365Encrypt(password)+ " " + mTimeMins +"#"+isteamsenabled+"#"+rptDatandHr+" " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " +
				  							proxyHst + ":" + proxyPrt;
			}
			
			String fullCommand = "powershell.exe \"" + command;
			// The runAs prefix is used only when the domain login is complete and no part of it
			// equals "none".
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !(domainUser.equalsIgnoreCase("none") ) && !(domainPwd.equalsIgnoreCase("none") )&& !(domainName.equalsIgnoreCase("none")) ){
					fullCommand = runAs + " \"-file " + command + "\"";
			}
			
			ArrayList output = egUtil.getSyncExecOutputLinesForPSCommand(fullCommand);
			// -5.0 marks a value the script did not supply; all eleven keep it unless a valid
			// measures line is found.
			double Network_Quality=-5.0;
			double Total_Call_records = -5.0;
			double Good_jitter=-5.0;
			double Moderate_jitter=-5.0;
			double Poor_jitter=-5.0;
			double Good_PacketLoss=-5.0;
			double Moderate_PacketLoss=-5.0;
			double Poor_PacketLoss=-5.0;
			double Good_RoundTripTime=-5.0;
			double Moderate_RoundTripTime=-5.0;
			double Poor_RoundTripTime=-5.0;
			
			// Replaced before the output check, so a run with no usable output leaves the DD class
			// an empty map and no jitter upload.
			hshmap = new HashMap();
			ArrayList ActualMeasures = new ArrayList();
			ArrayList jitter=new ArrayList();

			if (output != null && output.size() == 2) {
				ArrayList errorRes = (ArrayList) output.get(1);
				// Script errors are logged, but parsing continues.
				if(errorRes!=null && errorRes.size() > 0){
					// error occured in powershell script
				logToErrorFile("ERROR",entity,"[MTMNtwkQtySmyTest]: Error occured in powershell script" + errorRes);
				}
				ArrayList oLines = (ArrayList) output.get(0);
				// An empty list is only logged; the loop then finds nothing, and the -5.0 defaults
				// are still reported.
				if( oLines == null || oLines.size() == 0 ){
					logToErrorFile("ERROR",entity,"[MTMNtwkQtySmyTest]: No Connectivity checks details found");
				}
					Iterator ooits = oLines.iterator();
					String key = "";
					
					
					while(ooits.hasNext()){
						String oline = (String) ooits.next();
						
						
						if (oline.startsWith("LastReporting Date and Hour#")) {
							
							rptDatandHr = oline.replace("LastReporting Date and Hour#", "").trim();
							
						}
						// Jitter detail lines are stored without their prefix and skip the
						// remaining checks.
						if(oline.startsWith("ddAvgJitter#")) {
							
							oline=oline.substring("ddAvgJitter#".length()).trim();
							jitter.add(oline);
							continue;
						}
						if (oline.startsWith("measures##")) {
								
								oline = oline.substring("measures##".length()).trim();

								
								StringTokenizer measureList = new StringTokenizer(oline, "~");
								// StringTokenizer skips empty tokens, so an empty field drops the
								// count below 11 and every value keeps its default; tokens are
								// read in the script's order.
								if (measureList.countTokens() == 11) {
									
									Network_Quality = util.toDouble(measureList.nextToken());
									Total_Call_records=util.toDouble(measureList.nextToken());
									Good_jitter = util.toDouble(measureList.nextToken());
									Moderate_jitter=util.toDouble(measureList.nextToken());
									Poor_jitter=util.toDouble(measureList.nextToken());
									Good_PacketLoss=util.toDouble(measureList.nextToken());
									Moderate_PacketLoss=util.toDouble(measureList.nextToken());
									Poor_PacketLoss=util.toDouble(measureList.nextToken());
									Good_RoundTripTime=util.toDouble(measureList.nextToken());
									Moderate_RoundTripTime=util.toDouble(measureList.nextToken());
									Poor_RoundTripTime=util.toDouble(measureList.nextToken());
									
								}
								
						}
					}
					
					
					
					// Reported as one row of eleven values, even when no measures line was parsed.
					ActualMeasures.add(new Double(Network_Quality));
					ActualMeasures.add(new Double(Total_Call_records));
					ActualMeasures.add(new Double(Good_jitter));
					ActualMeasures.add(new Double(Moderate_jitter));
					ActualMeasures.add(new Double(Poor_jitter));
					ActualMeasures.add(new Double(Good_PacketLoss));
					ActualMeasures.add(new Double(Moderate_PacketLoss));
					ActualMeasures.add(new Double(Poor_PacketLoss));
					ActualMeasures.add(new Double(Good_RoundTripTime));
					ActualMeasures.add(new Double(Moderate_RoundTripTime));
					ActualMeasures.add(new Double(Poor_RoundTripTime));
					// Stored even when empty; the DD class uploads only a non-empty list.
					hshmap.put("AvrgJitter", jitter);
					addNewMeasure(ActualMeasures);
					
			}

		} catch (Exception e) {
			// Measures are added only at the end of the try block, so a failure before it is
			// logged and reports nothing.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured MTMNtwkQtySmyTest"+e);
		}
	}

	
}
