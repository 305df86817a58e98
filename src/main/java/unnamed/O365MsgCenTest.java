/*
 * Runs a Message Center PowerShell script, rebuilds multi-line message records, groups them by
 * title into diagnosis rows, and reports a count per title plus a Summary total. The constructor
 * reads the credential, proxy and domain parameters, keeping the defaults for blank ones, and
 * builds the eGRunAS prefix. computeMeasures pairs each "##DDLINE##" line with the message text
 * that a "##msage##" line starts, then splits each pair on "~!~". O365MsgCenTest_DD reads
 * MessageCenter_DD and keeps the per-title keys it has shown in MsgCmuntionsCmprng.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class O365MsgCenTest extends GenericTest{
	
	
	String O365_user  = "";
	String password = "";
	/**
	 * "none" marks a proxy value as not set; the proxy step tests for that exact text.
	 */
	String proxyUsr = "none" ;
	String proxyPass = "none";
	/**
	 * Empty domain values keep runAs unused, since the command checks for non-empty fields.
	 */
	String domainUser = "";
	String domainPwd = "";
	String domainName="";
	String proxyHst = "none" ;
	String proxyPrt = "none";
	String runAs ;
	public static String fieldSep = new String("");	
	EgUtilities egUtil = EgUtilities.createInstance() ;
	HashMap MessageCenter_DD = new HashMap();
	/**
	 * Written only by O365MsgCenTest_DD: title mapped to the id+category keys it showed on its
	 * last call.
	 */
	Hashtable MsgCmuntionsCmprng=new Hashtable();
	public O365MsgCenTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		if(fieldSep.length()==0) { fieldSep = (new EgTesterInfo("agent")).getDDSeparator1(); }
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String pxyUsrName = getValueForParam("Proxy_User_Name");
		if(pxyUsrName != null && pxyUsrName.trim().length() > 0) {
			proxyUsr = pxyUsrName ;
		}
		String pxyPassWd = getValueForParam("Proxy_Password");
		if(pxyPassWd != null && pxyPassWd.trim().length() > 0) {
			proxyPass = pxyPassWd ;
		}
		String DomainUsrName = getValueForParam("Domain_User_Name");
		if(DomainUsrName != null && DomainUsrName.trim().length() > 0) {
			domainUser = DomainUsrName ;
		}
		String DomainPwd = getValueForParam("Domain_Password");
		if(DomainPwd != null && DomainPwd.trim().length() > 0) {
			domainPwd = DomainPwd ;
		}
		String DomainName = getValueForParam("Domain_Name");
		if(DomainName!= null && DomainName.trim().length() > 0) {
			domainName = DomainName ;
		}
		String pHst= getValueForParam("Proxy_Host");
		if(pHst!= null && pHst.trim().length() > 0) {
			proxyHst = pHst ;
		}
		String pPrt = getValueForParam("Proxy_Port");
		if(pPrt != null && pPrt.trim().length() > 0) {
			proxyPrt = pPrt ;
		}
		// Built after the parameters are read, so it holds the resolved domain values, even empty
		// ones.
		runAs= EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe" + " "+domainUser+ " "+ EgCrypt.oldencrypt(domainPwd)+" "+domainName + " "+"powershell";
		
	}
	@Override
	public void computeMeasures(Hashtable measureTable) {
		// Converts the milliseconds to minutes, e.g. 300000 gives 5; the script receives the value
		// before the "#".
		int millscnd=(int)measurePeriod/1000/ 60;
		int period=1* millscnd;
		try 
		{
			// Distinct titles seen this run; each becomes its own measure.
			HashSet countBrch = new HashSet();
			if (!(proxyHst.equalsIgnoreCase("none")) && !(proxyPrt.equalsIgnoreCase("none")) && O365Util.isFrstRunIE) {
				String pxyStngs=EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+proxyHst+":"+proxyPrt;
				String cmd= "powershell.exe \""+pxyStngs;
				if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !(domainUser.equalsIgnoreCase("none")) && !(domainPwd.equalsIgnoreCase("none")) && !(domainName.equalsIgnoreCase("none"))) {
					cmd = runAs+" "+"\"-file "+pxyStngs+"\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(cmd);
				O365Util.isFrstRunIE = false;
			}
			String power_script = EgInstallInfo.getInstallDir()+"\\lib\\O365Msgcenter.ps1\" "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+period+"#"+proxyHst+":"+proxyPrt;
			if(EgMainAgent.isPSSignedScriptEnabled) {
				power_script =EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365Msgcenter.ps1"+" "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+period+"#"+proxyHst+":"+proxyPrt;
			}
			String cmdstring="powershell.exe \""+power_script;
			if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !(domainUser.equalsIgnoreCase("none")) && !(domainPwd.equalsIgnoreCase("none")) && !(domainName.equalsIgnoreCase("none"))) 
			{
				cmdstring = runAs+" "+"\"-file "+power_script+"\"";
			}
			ArrayList ouputAndErrorLines = egUtil.getSyncExecOutputLinesForPSCommand(cmdstring);
			if((ouputAndErrorLines != null) && (ouputAndErrorLines.size() == 2)) 
			{
				ArrayList errLines = ( ArrayList) ouputAndErrorLines.get(1);
				if(errLines != null && errLines.size() > 0) 
				{
					logToErrorFile("ERROR", entity,"[O365MsgCenTest]: Error occured in powershell script"+ errLines);
				}
				ArrayList outputLines = (ArrayList) ouputAndErrorLines.get(0);//output result
				if(outputLines == null || outputLines.size() == 0)
				{
					logToErrorFile("ERROR", entity,"[O365MsgCenTest]: No O365message details found");
				}
				Iterator mcritr = outputLines.iterator();
				String  DDLi="";
				ArrayList Messages = new ArrayList();
				ArrayList DDLine = new ArrayList();
				ArrayList MsageDDline = new ArrayList();
				String line = "";
				String buffer = "";
				int mcDDLineEncountered = 0;
				StringBuffer oBuf=new StringBuffer();
				while(mcritr.hasNext() ) 
				{
					line = (String) mcritr.next();
					if(line.startsWith("##DDLINE##")) 
					{
						// Strips the marker plus one following character; these lines are kept in
						// the order they arrive.
						DDLine.add(line.substring("##DDLINE##".length()+1).trim());
						line = "";
					}
					// A marker line starts a new buffer and stores the previous one, but only once
					// an earlier marker was seen, so text before the first marker is dropped.
					// Continuation lines are joined with no separator.
					if(line.startsWith("##msage##") )
					{
						if(mcDDLineEncountered == 1)
						{
							Messages.add(oBuf);
						}
						oBuf = new StringBuffer();
						oBuf.append(line.substring("##msage##".length()+1).trim());
						line = "";
						mcDDLineEncountered = 1;
					}
					oBuf.append(line);
				}
				// Stores the last buffer; with no markers at all, Messages still holds one entry.
				Messages.add(oBuf);
                // Pairs DDLine i with message i only when the counts are equal; otherwise nothing
                // is parsed, and no measures are added this run.
                if(Messages.size() == DDLine.size()) 
                {
					for( int i=0;i<Messages.size();i++ ) 
					{
						MsageDDline.add(DDLine.get(i).toString().concat(Messages.get(i).toString()));
					}
					for(int i=0 ; i<MsageDDline.size();i++ ) {
						String aGroup = (String) MsageDDline.get(i);
						if(aGroup.startsWith("Messagecenter")) {
							// A limit of -1 keeps trailing empty fields. Fields 1 to 9 must exist,
							// while field 10 falls back to "-".
							String[] DDlines = aGroup.split("~!~", -1);
							DDlines[0].trim();
							String tile_Uname = DDlines[1].trim().isEmpty()?"-":DDlines[1].trim();
							String id = DDlines[2].trim().isEmpty()?"-":DDlines[2].trim();
							String ActionRequired = DDlines[3].trim().isEmpty()?"-":DDlines[3].trim();
							String MessageType =DDlines[4].trim().isEmpty()?"-":DDlines[4].trim();
							String CategoryRaw = DDlines[5].trim().isEmpty()?"-":DDlines[5].trim();
							String Category=CategoryRaw;
							String Start_time =  DDlines[6].trim().isEmpty()?"-":DDlines[6].trim();
							String End_time= DDlines[7].trim().isEmpty()?"-":DDlines[7].trim();
							String Lastupdate= DDlines[8].trim().isEmpty()?"-":DDlines[8].trim();
							String ThreadType =  DDlines[9].trim().isEmpty()?"-":DDlines[9].trim();
							String beforeSomeDays ="";
							try 
							{
								beforeSomeDays =  DDlines[10].trim(); 
							}catch(ArrayIndexOutOfBoundsException e) 
							{
								beforeSomeDays="-";
							}
							String log=beforeSomeDays.isEmpty()?"-":beforeSomeDays;
                            if(log.startsWith("<")) {
                     		log = "The "+log;
                            }
							countBrch.add(tile_Uname);						
							// Row fields are id, action required, type, log, category, start, end,
							// last update and thread type; the title is the map key, not a field.
							String nstrngBuf = id + fieldSep +ActionRequired + fieldSep +MessageType + fieldSep +log + fieldSep +Category + fieldSep +Start_time + fieldSep +End_time + fieldSep +Lastupdate + fieldSep +ThreadType; 
							if(MessageCenter_DD.containsKey(tile_Uname)) 
							{
								((ArrayList) MessageCenter_DD.get(tile_Uname)).add(nstrngBuf);
							}
							else 
							{
								ArrayList Mc_List = new ArrayList();
								Mc_List.add(nstrngBuf);
								MessageCenter_DD.put(tile_Uname, Mc_List);
							}
						}
					}
					// Each title's count is its row total in MessageCenter_DD, which is only reset
					// by freeTest; Summary adds them up, e.g. 2 and 3 gives 5.
					double count = 0;
					if( countBrch != null && countBrch.size() > 0 ) {
						double total = 0;
						for (Object object : countBrch) {
							String afaAdv = object.toString().trim();
							count = MessageCenter_DD.containsKey(afaAdv)?((ArrayList) MessageCenter_DD.get(afaAdv)).size():0;
							ArrayList outLines = new ArrayList();
							outLines.add(new Double(count));
							total = total+count;
							addNewMeasure(afaAdv,outLines);
						}
						ArrayList outputlines = new ArrayList();
						outputlines.add(new Double(total));
						addNewMeasure("Summary", outputlines);

					}else if(countBrch.size() == 0) {
						ArrayList outputlines = new ArrayList();
						outputlines.add(new Double(0));
						outputlines.add(new Double(0));
						addNewMeasure("Summary", outputlines);
					}
				}
			}	
		}catch (Exception e) {
			e.printStackTrace();
		
			// Measures added before an exception stay registered.
			logToErrorFile("ERROR", entity   ,"Error Occured in O365MsgCenTest " );
		}
		
	}
	@Override
	public void freeTest(){
		MessageCenter_DD = new HashMap();
		
	}
}
