/*
 * Runs a PowerShell script that fetches message-center communications for the O365 tenant, then
 * reports each message ID's line count plus a Summary total. The constructor resolves credentials,
 * domain and proxy parameters and builds a run-as command prefix. computeMeasures may set the
 * browser proxy once per process and resolves the tenant's initial domain on first use. It then
 * runs the script, parses the output into msgCenter_DD and adds the measures. SPOMsgCommTest_DD
 * reads msgCenter_DD and MsgCmuntionsCmprng to upload detail lines, and freeTest empties
 * msgCenter_DD.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class SPOMsgCommTest extends GenericTest {

	String spoDomainUser = "";
	String spoDomainPassword = "";
	
	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";
	String prxyHost = "";	
	String prxyPort = "";	
	String prxyUsr = "";
	String prxyPass = "";
	String runAs = "";
	/**
	 * The field is static, so only an instance that finds it empty loads it from the agent's
	 * separator setting, and every instance then shares that value. It joins the nine fields of
	 * each detail line.
	 */
	public static String fieldSep = new String("");
	
	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Maps a message ID to its list of formatted detail lines. It is not cleared inside
	 * computeMeasures, so lines and counts accumulate until freeTest replaces it.
	 */
	HashMap msgCenter_DD = new HashMap();
	/**
	 * Only SPOMsgCommTest_DD writes this table, storing per message ID the keys of the lines it
	 * saw in its last upload.
	 */
	Hashtable MsgCmuntionsCmprng = new Hashtable();
	O365Util util = O365Util.getInstance();
	String O365_domain  = "";
	
	public SPOMsgCommTest(String[]  args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true; 
		needAgentlessDD = true;
		if(fieldSep.length() == 0){fieldSep = new EgTesterInfo("agent").getDDSeparator1();}
		O365_domain  = "";
		
		// O365_User_Name and O365_Password take precedence, and the SPO_domain_* parameters are
		// used only when those return null.
		String tempUser = getValueForParam("O365_User_Name");
		if(tempUser != null)
			spoDomainUser = tempUser;
		else 
			spoDomainUser = getValueForParam("SPO_domain_user");
		String tempPass = getValueForParam("O365_Password");
		if(tempPass != null)
			spoDomainPassword = tempPass;
		else
			spoDomainPassword = getValueForParam("SPO_domain_password");
		
		
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam = getValueForParam("Domain_Name");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		prxyUsr = getValueForParam("Proxy_User_Name");
		prxyPass = getValueForParam("Proxy_Password");
		
		// The run-as prefix carries the encrypted domain password and ends in powershell, so
		// scripts launched through it are passed with -file.
		String encDomainUsrPass = EgCrypt.oldencrypt(domainPass);
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+encDomainUsrPass+" "+domainNam+" powershell";		
	}
	
	public void computeMeasures(Hashtable stats) {
		
		// measurePeriod is in milliseconds and becomes a negative minute count for the script; for
		// example, 300000 ms gives 300000/1000/60 = 5, which becomes -5.
		int mins = (int)(-1 * (measurePeriod/1000/60));		

		try {
			// The proxy script runs only when neither proxy host nor port is none.
			// O365Util.isFrstRunIE is static and is cleared after the first update, so no later
			// run in the process updates the proxy again, whichever instance it is.
			if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {				
				String setProxyCmd = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;
				String psProxyCmd = "powershell.exe \""+setProxyCmd;
				// All three domain values must be non-empty and not none for the run-as wrapper to
				// be used; otherwise PowerShell is started directly.
				if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {									
					psProxyCmd = runAs+" \"-file "+setProxyCmd+"\"";					
				}					
				egUtil.getSyncExecOutputLinesForPSCommand(psProxyCmd);
				O365Util.isFrstRunIE = false;				
			}
		
		// O365_domain starts empty and is cached after the first successful lookup, so later runs
		// skip getInitialDomain. An empty lookup result logs a credential error and ends the run
		// with no measures.
		if( O365_domain ==null || O365_domain.equals("")){
			
			O365_domain = util.getInitialDomain(spoDomainUser, spoDomainPassword, domainUsr, domainPass, domainNam, prxyUsr, prxyPass, prxyHost, prxyPort);
			
			if(O365_domain.length() == 0){
				logToErrorFile("ERROR", entity, "SPOMsgCommTest - Please check the o365 credentials");
				return;
			}
		}
			
			String cmd = EgInstallInfo.getInstallDir()+"/lib/SPOMsgcenterComm.ps1 "+spoDomainUser+" "+O365Util.O365Encrypt(spoDomainPassword)+" "+mins+" "+prxyUsr+"#"+O365Util.O365Encrypt(prxyPass)+" "+prxyHost+":"+prxyPort;		
			// With signed scripts enabled, the script is taken from the PSSignedScripts copy with
			// identical arguments. The proxy user and encrypted proxy password are joined by #.
			if(EgMainAgent.isPSSignedScriptEnabled){
				cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPOMsgcenterComm.ps1 "+spoDomainUser+" "+O365Util.O365Encrypt(spoDomainPassword)+" "+mins+" "+prxyUsr+"#"+O365Util.O365Encrypt(prxyPass)+" "+prxyHost+":"+prxyPort;		
			}
			String psCmd = "powershell.exe \""+cmd;
			if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {									
				psCmd = runAs+" \"-file "+cmd+"\"";					
			}			
			ArrayList msgCommArrLst = egUtil.getSyncExecOutputLinesForPSCommand(psCmd);
			
			// The output must be a two-element list: element 0 holds the script's output lines and
			// element 1 its error lines, which are only logged. Any other shape skips parsing and
			// adds no measures, not even Summary.
			if(msgCommArrLst != null && msgCommArrLst.size() == 2){
				
				ArrayList msgCommErrorMsgList = (ArrayList)msgCommArrLst.get(1);
				if(msgCommErrorMsgList != null && msgCommErrorMsgList.size()>0){
					logToErrorFile("Error:", entity, msgCommErrorMsgList.toString());
				}
				ArrayList msgCommMsgLst = (ArrayList)msgCommArrLst.get(0);				
				
				if(msgCommMsgLst != null && msgCommMsgLst.size()>0){
					String msgText = "";
					String mspID = "";
					for(int j = 0; j<msgCommMsgLst.size(); j++){
						
						// A message's text runs from its ##msage## line up to the next ##DDLINE##
						// line, or through the last line if none follows. The lines are trimmed
						// and joined with no separator.
						if(msgCommMsgLst.get(j).toString().trim().startsWith("##msage##")){
							while(!msgCommMsgLst.get(j).toString().trim().startsWith("##DDLINE##")){
								msgText = msgText + msgCommMsgLst.get(j).toString().trim();
								if(j >= msgCommMsgLst.size()-1){ break;}
								j++;
							}
							
							// mspID is the ##DDLINE## line seen before this message, split on ~!~
							// with blank fields turned into -. Field 0 is the marker, and fields 1
							// to 9 are ID, status, priority, tag, last-update date, last update,
							// reply id, action required and action date, so the line needs at
							// least ten fields.
							String msgComm[] = myTokens(mspID, "~!~");
							String msgID = msgComm[1].trim().isEmpty() ? "-" : msgComm[1].trim();
							String status = msgComm[2].trim().isEmpty() ? "-" : msgComm[2].trim();
							String priority = msgComm[3].trim().isEmpty() ? "-" : msgComm[3].trim(); 
							String tag = msgComm[4].trim().isEmpty() ? "-" : msgComm[4].trim();
							String lastUpdtDate = msgComm[5].trim().isEmpty() ? "-" : msgComm[5].trim();
							String lastUpdt = msgComm[6].trim().isEmpty() ? "-" : msgComm[6].trim();
							String spReplyid = msgComm[7].trim().isEmpty() ? "-" : msgComm[7].trim();
							String spActionReq = msgComm[8].trim().isEmpty() ? "-" : msgComm[8].trim();
							String spActionDate = msgComm[9].trim().isEmpty() ? "-" : msgComm[9].trim();
							
							// The ##msage## marker is stripped only here, after the text has been
							// collected, and text beginning with < gets The prefixed.
							String messageText = msgText.trim().isEmpty() ? "-" : msgText.trim().replace("##msage##", "");
							
							String msgTxt = messageText.trim().startsWith("<") ? "The "+messageText.trim() : messageText.trim();
							
							// The message ID is left out of the line because it becomes the map
							// key.
							String finalMsgComm = status+fieldSep+priority+fieldSep+tag+fieldSep+msgTxt+fieldSep+lastUpdtDate+fieldSep+lastUpdt+fieldSep+spReplyid+fieldSep+spActionReq+fieldSep+spActionDate;
							
							// Repeated IDs append to the same list, so one ID can carry several
							// communication lines.
							if(msgCenter_DD.containsKey(msgID)){
								ArrayList tmpList = (ArrayList)msgCenter_DD.get(msgID);
								tmpList.add(finalMsgComm);
								msgCenter_DD.put(msgID, tmpList);
							}
							else{
								ArrayList tmpList = new ArrayList();
								tmpList.add(finalMsgComm);
								msgCenter_DD.put(msgID, tmpList);
							}
							// After this reset, the check below still sees the ##DDLINE## line
							// that ended this message, so that line becomes mspID for the next
							// message.
							msgText = "";
							mspID = "";
						}
						
						if(msgCommMsgLst.get(j).toString().trim().startsWith("##DDLINE##")){
							mspID = msgCommMsgLst.get(j).toString().trim();
						}
					}
				}
				
				// Each message ID becomes a descriptor whose single measure is its line count, and
				// Summary carries the total. For example, IDs with 2 and 3 lines report 2, 3 and
				// Summary 5; with no IDs, only Summary is reported, as 0.
				if(msgCenter_DD.size()>0){
					Iterator iter = msgCenter_DD.entrySet().iterator();
					int sum = 0;
					while (iter.hasNext()) {
						Map.Entry mEntry = (Map.Entry) iter.next();
						String msgIDKey = mEntry.getKey().toString();
						ArrayList msgIdDDLen = (ArrayList)mEntry.getValue();
						ArrayList tmp = new ArrayList();
						tmp.add(new Double(msgIdDDLen.size()));
						addNewMeasure(msgIDKey,tmp);
						sum +=msgIdDDLen.size();
					}
					
					ArrayList newList = new ArrayList();
					newList.add(new Double(sum));
					addNewMeasure("Summary",newList);
				}
				else{
					ArrayList newList = new ArrayList();
					newList.add(new Double(0.00));
					addNewMeasure("Summary",newList);
				}
		}
		
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity ,  "Error Occured in SPOMsgCommTest "+e);
		}

	}
	
	public void freeTest()
	{
		// Replacing the map discards all collected lines, so SPOMsgCommTest_DD finds nothing to
		// upload until the next computeMeasures fills it.
		msgCenter_DD = new HashMap();
	}
	/**
	 * Returns null when line or token is null or empty. Otherwise it splits on the literal token,
	 * where the -1 limit keeps trailing empty fields, and turns each blank field into -.
	 */
	private String[] myTokens(String line, String token)
	{
		String tempfile[] = null;
		if(line != null && line.length() > 0 && token != null && token.length() > 0)
		{
			tempfile = line.split(Pattern.quote(token), -1);
		    
			for(int i=0;i<tempfile.length;i++)
			{
			tempfile[i] = tempfile[i].trim();
		      
				if(tempfile[i].equals("") || tempfile[i] == null || tempfile[i].trim().length() == 0)
			      tempfile[i] = "-";
			      
		    }
		}
		return tempfile; 
	}	
}
