/*
 * Fetches service-health records through a PowerShell script each cycle, groups incident and
 * maintenance records by service name into two tables, and emits one measure row per service:
 * incident count, maintenance count and a 0/1 flag. The constructor reads the test parameters and
 * builds the run-as command prefix once. computeMeasures resolves the initial domain lazily, runs
 * the script, parses its output into the tables and adds the rows. The two tables are read by
 * MTMSrvcHlhTest_DD after computeMeasures has filled them, and freeTest replaces both with empty
 * tables.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class MTMSrvcHlhTest extends GenericTest{
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	String O365_user = "";
	String password = "";
	String proxyUsr = "none";
	String proxyPass = "none";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";	
	String runAs ;
	double lic = 0;
	/**
	 * Static, so it is shared by every instance; it is filled from the tester info only while it
	 * is still empty, and later instances reuse that value.
	 */
	public static String fieldSep = new String("");
	String External;
	/**
	 * Maps a service name to a list of "id#row" strings, one per incident record; the matching
	 * table below holds maintenance records in the same form.
	 */
	Hashtable servicInfoInc = new Hashtable();
	Hashtable servicInfoMnc = new Hashtable();
	
	public MTMSrvcHlhTest(String[] args) {
		super(args);
		// Blank or whitespace-only proxy parameters keep the "none" default, which the script then
		// receives as literal text.
		setMeasureCount(measureCount);	
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		if(fieldSep.length() == 0){
			EgTesterInfo ti =new EgTesterInfo("agent");
			fieldSep=ti.getDDSeparator1();
		}
		// Kept empty here so that the first computeMeasures call looks up the initial domain.
		O365_domain = "";		
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String pUsrStr = getValueForParam("Proxy_User_Name");
		if(pUsrStr!=null && pUsrStr.trim().length()>0){
			proxyUsr = pUsrStr;
		}
		String pPassStr = getValueForParam("Proxy_Password");
		if(pPassStr!=null && pPassStr.trim().length()>0){
			proxyPass = pPassStr;
		}	
		String dUsr = getValueForParam("Domain_User_Name");
		if(dUsr!=null && dUsr.trim().length()>0){
			domainUser = dUsr;
		}
		String dUsrPass = getValueForParam("Domain_Password");
		if(dUsrPass!=null && dUsrPass.trim().length()>0){
			domainPwd = dUsrPass;
		}
		String dUsrDomain = getValueForParam("Domain_Name");
		if(dUsrDomain!=null && dUsrDomain.trim().length()>0){
			domainName = dUsrDomain;
		}
		String pHost = getValueForParam("Proxy_Host");
		if(pHost!=null && pHost.trim().length()>0){
			proxyHst = pHost;
		}
		String pPort = getValueForParam("Proxy_Port");
		if(pPort!=null && pPort.trim().length()>0){
			proxyPrt = pPort;
		}
		// The prefix is built once, with the domain password encrypted; computeMeasures uses it
		// only when all three domain values are set.
		runAs = EgInstallInfo.getInstallDir() + "/bin/" +"eGRunAS.exe"+" "+ domainUser +" "+ EgCrypt.oldencrypt(domainPwd) +" "+ domainName+ " " +"powershell"; 
		
	}

	@Override
	public void computeMeasures(Hashtable inParams) {
		String result = "";
		// Turns the period from milliseconds into negative whole minutes: 300000 ms gives -300000
		// / 1000 / 60 = -5, which is passed to the script.
		int minutes = -1 *((int) this.measurePeriod) / 1000 /60 ;
		try{
			if((O365_domain == null) || (O365_domain.equals(""))){
				// The domain is cached in the field after a successful lookup; an empty result
				// logs an error and skips this cycle, and the field stays empty, so the lookup is
				// tried again next cycle.
				O365_domain = util.getInitialDomain(O365_user,password,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if(O365_domain.length() == 0){
					logToErrorFile("ERROR", entity, "MTMSrvcHlhTest - Please check the o365 credentials");
					return;
				}
			}		
			// The last argument packs the minutes and proxy together as "minutes#host:port", for
			// example "-5#none:none" when no proxy is set.
			String scriptArgs = EgInstallInfo.getInstallDir()+"\\lib\\MTMservHeal.ps1\" " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " "+minutes+"#"+proxyHst+":"+proxyPrt;
			if(EgMainAgent.isPSSignedScriptEnabled) {
				scriptArgs = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMservHeal.ps1 " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " "+minutes+"#"+proxyHst+":"+proxyPrt;
			}
			String command = "powershell.exe \"" + scriptArgs;
			// The run-as wrapper is used only when the domain user, password and name are all
			// non-empty and none of them equals "none" in any case; otherwise plain powershell.exe
			// runs.
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && (!domainUser.equalsIgnoreCase("none")) && (!domainPwd.equalsIgnoreCase("none")) && (!domainName.equalsIgnoreCase("none")))
			{
				command=runAs+" "+"\"" +"-file"+ " "+ scriptArgs + "\"";
			}				
			ArrayList stopList = egUtil.getSyncExecOutputLinesForPSCommand(command);
			// Index 0 of the result holds the output lines and index 1 the error lines; any other
			// shape ends the cycle before any row is added, including the row for the expected
			// service.
			if ( (stopList == null) || (stopList.size() != 2) ) {
				return;
			}
			ArrayList error1 = (ArrayList)stopList.get(1);
			// Any error line aborts the whole cycle, so no rows are reported.
			if ((error1 != null) && (error1.size() > 0)){
				System.err.println("[MTMSrvcHlhTest]: Error occured in powershell script" + error1);
				return;
			}
			ArrayList oValues = (ArrayList)stopList.get(0);
			if((oValues != null) && (oValues.size() > 0)){
				int z=0;
				String remainStr="";
				// The tables are replaced only when there are output lines, so empty output leaves
				// the previous cycle's entries in place for the expected-service row and the
				// detail handlers.
				servicInfoInc = new Hashtable();
				servicInfoMnc = new Hashtable();
				// skip leading lines until the first Incident or Maintenance record
				boolean flag=false;
				int z1;
				for(z1=0;z1<oValues.size();z1++)
				{
					String firstDatatime = oValues.get(z1).toString().trim();
					if((firstDatatime.startsWith("Incident")) || (firstDatatime.startsWith("Maintenance"))){
						flag=true;
						break;
					}
				}
				// If no line starts with either tag, parsing starts from the first line.
				if(flag==false)
					z=0;
                else
					z=z1;
				// Lines are trimmed and joined with no separator until one ends with "##msage##":
				// "Incident~!~a" followed by "b##msage##" gives the record "Incident~!~ab".
				for(int i=z;i<oValues.size();i++) 
				{
					String resultStr = oValues.get(i).toString().trim();
					// a record may span several lines; it is complete once a line ends with the marker
					if(resultStr.endsWith("##msage##"))
					{
						result = remainStr + resultStr.replace("##msage##","");
					}
					else
					{
						remainStr = remainStr + resultStr;
					}
					if(!(result == "") && (result.startsWith("Incident")))
					{
						// The limit -1 keeps trailing empty fields, but the record still needs at
						// least 12 fields (indices 0 to 11); a shorter one throws, and the outer
						// catch ends the cycle with only the rows already added.
						String resData[]= result.split("~!~", -1);
						String logUserId=resData[1].trim();
						String loginDt=resData[2].trim();
						if (loginDt.isEmpty()) {
							loginDt = "-";
						}
						String logTim=resData[3].trim();
						if(logTim.isEmpty()){
							logTim = "-";
						}
						String clntIPadded=resData[4].trim();
						if(clntIPadded.isEmpty()){
							clntIPadded = "-";
						}
						String clntMacPadded=resData[5].trim();
						if(clntMacPadded.isEmpty()){
							clntMacPadded = "-";
						}
						String service=resData[6].trim();
						if(service.isEmpty()){
							service = "-";
						}
						service = service.trim();
						String status=resData[7].trim();
						if(status.isEmpty()){
							status = "-";
						}
						String sver=resData[8].trim();
						if(sver.isEmpty()){
							sver = "-";
						}
						String tver=resData[9].trim();
						if(tver.isEmpty()){
							tver = "-";
						}
						String ordergoodsvc=resData[10].trim();
						if(ordergoodsvc.isEmpty()){
							ordergoodsvc = "-";
						}
						String Meage=resData[11].trim();
						if(Meage.isEmpty()){
							Meage = "-";
						}
						// Lowercasing makes the marker searches below case-insensitive, and the
						// stored message stays lowercase.
						Meage = Meage.toLowerCase();
						String splitIt="";
						String miii="";
						
						if(Meage.contains("title:"))
						{
							try{
								// Only the text from the last "title:" onward is examined.
								splitIt=Meage.substring(Meage.lastIndexOf("title:"));
								String usrimpact="";
								String more_info_msg="";
								String finalmessageforinfo="";
								int availIMpac=0;
							

								if(splitIt.contains("user impact:"))
								{

									// The first part runs from "title:" up to "user impact:", so
									// it keeps the title label; ". " is appended even when it is
									// empty.
									availIMpac=splitIt.indexOf("user impact:");
									usrimpact=splitIt.substring(0,availIMpac);
									usrimpact=usrimpact.trim();
								}
								usrimpact=usrimpact+". ";
								if(splitIt.contains("more info:"))
								{

									int availmoreinfo=splitIt.indexOf("more info:");
									// This part starts at "user impact:", or at 0 when that marker
									// is absent, and ends at "more info:", or else at "current
									// status:"; if that end marker comes before "user impact:",
									// substring throws and the catch below stores the whole text.
									more_info_msg=splitIt.substring(availIMpac,availmoreinfo);
									more_info_msg=more_info_msg.trim();
								}
								else if(splitIt.contains("current status:"))
								{

									int availmoreinfo=splitIt.indexOf("current status:");
									more_info_msg=splitIt.substring(availIMpac,availmoreinfo);
									more_info_msg=more_info_msg.trim();
								}
								// Trace: "title: x user impact: y more info: z next update by: w"
								// gives "title: x. user impact: y next update by: w".
								finalmessageforinfo=usrimpact+more_info_msg+" ";
								// The resolution part is added only when both markers are present,
								// and runs from the estimate marker up to the root-cause marker.
								if(splitIt.contains("estimated time to resolve:") && splitIt.contains("preliminary root cause:"))
								{

									int estimResol=splitIt.indexOf("estimated time to resolve:");
									int prerootcause=splitIt.indexOf("preliminary root cause:");
									String esttnyr_mesr=splitIt.substring(estimResol,prerootcause);
									esttnyr_mesr=esttnyr_mesr.trim();
									finalmessageforinfo=finalmessageforinfo+esttnyr_mesr+" ";
								}	
									if(splitIt.contains("next update by:"))
								{

									int nextUpdByIn=splitIt.indexOf("next update by:");
									String nxtupdaBy=splitIt.substring(nextUpdByIn);
									nxtupdaBy=nxtupdaBy.trim();
									finalmessageforinfo=finalmessageforinfo+nxtupdaBy;
								}
								miii=finalmessageforinfo;
							}
							catch (Exception e){
								e.printStackTrace();
								logToErrorFile("ERROR", entity, "Error Occured in MTMSrvcHlhTest "+e.getMessage());
								// On failure, the raw lowercase text from the last "title:" is
								// kept; a message without "title:" leaves the text empty.
								miii=splitIt;
							}
							
						}
						
						// Fields 3 to 9 are joined with fieldSep, then the extracted message, then
						// field 10 last.
						result = logTim + fieldSep + clntIPadded + fieldSep + clntMacPadded + fieldSep + service + fieldSep + status + fieldSep + sver + fieldSep + tver + fieldSep + miii + fieldSep  + ordergoodsvc;
						// The entry is stored as "id#row"; the detail handlers take the text
						// between the first and second '#', so a '#' inside the row shortens what
						// they show.
						if(servicInfoInc.containsKey(service))
						{
								ArrayList lsts = (ArrayList)servicInfoInc.get(service);
								lsts.add(logUserId+"#"+result);
						}
						else
						{
							ArrayList lists = new ArrayList();
							lists.add(logUserId+"#"+result);
							servicInfoInc.put(service,lists);
						}
						// Both buffers are cleared so the next record starts empty.
						result="";
						remainStr="";
					}
					// Maintenance records are parsed the same way as incidents, but go into the
					// maintenance table.
					if(!(result == "") && (result.startsWith("Maintenance")))
					{
						String resData[]= result.split("~!~", -1);
						String logUserId=resData[1].trim();
						String loginDt=resData[2].trim();
						if (loginDt.isEmpty()) {
							loginDt = "-";
						}
						String logTim=resData[3].trim();
						if(logTim.isEmpty()){
							logTim = "-";
						}
						String clntIPadded=resData[4].trim();
						if(clntIPadded.isEmpty()){
							clntIPadded = "-";
						}
						String clntMacPadded=resData[5].trim();
						if(clntMacPadded.isEmpty()){
							clntMacPadded = "-";
						}
						String service=resData[6].trim();
						if(service.isEmpty()){
							service = "-";
						}
						service = service.trim();
						String status=resData[7].trim();
						if(status.isEmpty()){
							status = "-";
						}
						String sver=resData[8].trim();
						if(sver.isEmpty()){
							sver = "-";
						}
						String tver=resData[9].trim();
						if(tver.isEmpty()){
							tver = "-";
						}
						String ordergoodsvc=resData[10].trim();
						if(ordergoodsvc.isEmpty()){
							ordergoodsvc = "-";
						}
						String Meage=resData[11].trim();
						if(Meage.isEmpty()){
							Meage = "-";
						}
						Meage = Meage.toLowerCase();
						String splitIt="";
						String miii="";
						
						if(Meage.contains("title:"))
						{
							try{
								splitIt=Meage.substring(Meage.lastIndexOf("title:"));
								String usrimpact="";
								String more_info_msg="";
								String finalmessageforinfo="";
								int availIMpac=0;
							

								if(splitIt.contains("user impact:"))
								{

									availIMpac=splitIt.indexOf("user impact:");
									usrimpact=splitIt.substring(0,availIMpac);
									usrimpact=usrimpact.trim();
								}
								usrimpact=usrimpact+". ";
								if(splitIt.contains("more info:"))
								{

									int availmoreinfo=splitIt.indexOf("more info:");
									more_info_msg=splitIt.substring(availIMpac,availmoreinfo);
									more_info_msg=more_info_msg.trim();
								}
								else if(splitIt.contains("current status:"))
								{

									int availmoreinfo=splitIt.indexOf("current status:");
									more_info_msg=splitIt.substring(availIMpac,availmoreinfo);
									more_info_msg=more_info_msg.trim();
								}
								finalmessageforinfo=usrimpact+more_info_msg+" ";
								if(splitIt.contains("estimated time to resolve:") && splitIt.contains("preliminary root cause:"))
								{

									int estimResol=splitIt.indexOf("estimated time to resolve:");
									int prerootcause=splitIt.indexOf("preliminary root cause:");
									String esttnyr_mesr=splitIt.substring(estimResol,prerootcause);
									esttnyr_mesr=esttnyr_mesr.trim();
									finalmessageforinfo=finalmessageforinfo+esttnyr_mesr+" ";
								}	
									if(splitIt.contains("next update by:"))
								{

									int nextUpdByIn=splitIt.indexOf("next update by:");
									String nxtupdaBy=splitIt.substring(nextUpdByIn);
									nxtupdaBy=nxtupdaBy.trim();
									finalmessageforinfo=finalmessageforinfo+nxtupdaBy;
								}
								miii=finalmessageforinfo;
							}
							catch (Exception e){
								e.printStackTrace();
								logToErrorFile("ERROR", entity, "Error Occured in MTMSrvcHlhTest "+e.getMessage());
								miii=splitIt;
							}
							
						}
						result = logTim + fieldSep + clntIPadded + fieldSep + clntMacPadded + fieldSep + service + fieldSep + status + fieldSep + sver + fieldSep + tver + fieldSep + miii + fieldSep + ordergoodsvc;
					    if(servicInfoMnc.containsKey(service))
						{
							ArrayList lsts = (ArrayList)servicInfoMnc.get(service);
							lsts.add(logUserId+"#"+result);
						}
					 	else
						{
							ArrayList lists = new ArrayList();
							lists.add(logUserId+"#"+result);
							servicInfoMnc.put(service,lists);
						}
						result="";
						remainStr="";
					}
				}
				String orderWOSer = "";
				if((servicInfoInc.size() > 0) && (servicInfoInc != null))
				{
					// One row per service that has incidents: [incident count, maintenance count
					// for the same service or 0, flag]. Hashtable iteration order is unspecified,
					// so the row order can vary.
					for(Map.Entry<String,ArrayList> entry:((Set<Map.Entry>)servicInfoInc.entrySet())) 
					{
					ArrayList ordrSrvc = new ArrayList();
					String service = entry.getKey();
					ArrayList users = entry.getValue();
					for(int k = 0; k < users.size(); k++) 
					{
						// The part before the first '#' is the record id; the ids are joined so
						// the flag test below covers every incident of the service.
						String valArray[] = ((String)users.get(k)).trim().split("#");
						orderWOSer = orderWOSer + valArray[0];
					}
					ordrSrvc.add(new Double(users.size()));	
					if(servicInfoMnc.containsKey(service))
					{
						ArrayList mainStnd = (ArrayList)servicInfoMnc.get(service);
						ordrSrvc.add(new Double(mainStnd.size()));	
					}
					else
					{
						ordrSrvc.add(new Double(0));
					}	
					// Trace: incidents with ids "OK" and "NOTOKSERVICE" plus one maintenance
					// record give the row [2, 1, 0].
					if(orderWOSer.contains("NOTOKSERVICE"))
					{
						ordrSrvc.add(new Double(0));
					}
					else
					{
						ordrSrvc.add(new Double(1));
					}
					// Reset so that one service's ids do not affect the next service's flag.
					orderWOSer = "";
					addNewMeasure(ordrSrvc);
				}	
				
			}
			}
			// report a row for expected services that have no incidents, with their maintenance events
			Set srv1 =servicInfoInc.keySet();
			// For the one hard-coded expected service, a row [0, its maintenance count or 0, 1] is
			// added when it had no incidents; other services that have only maintenance records
			// get no row.
			ArrayList exptSrvc = new ArrayList();
            exptSrvc.add("Microsoft Teams");
			for(int ik = 0; ik < exptSrvc.size(); ik++)
            {
				if(!(srv1.contains((String)exptSrvc.get(ik))))
				{
					ArrayList failMeasr = new ArrayList();
					failMeasr.add(new Double(0));
					ArrayList mainStnd = (ArrayList)servicInfoMnc.get(exptSrvc.get(ik));
					failMeasr.add(new Double(mainStnd == null ? 0 : mainStnd.size()));
					failMeasr.add(new Double(1));
					addNewMeasure(failMeasr);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in MTMSrvcHlhTest "+e);
		}	
	}

	@Override
	public void freeTest() {
		// Both tables are replaced, so the detail handlers find nothing until the next successful
		// parse.
		servicInfoInc = new Hashtable();
		servicInfoMnc = new Hashtable();
	}
}
