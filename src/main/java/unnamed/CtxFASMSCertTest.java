/*
 * Runs a PowerShell script from the install directory, parses its output lines into per-item
 * access and default measures, and keeps a dashboard name per item for the detailed-diagnosis
 * class. The constructor resolves the Username, Password and Domain parameters and picks the
 * signed-script path when that agent flag is set. computeMeasures then either runs the script
 * through eGRunAs as the configured account or as a plain PowerShell command. Each data line is
 * split on "#~#" by myTokenizer and its flags are scored by getAccessandDefaultValue; ddHash is
 * rebuilt on each run and read by CtxFASMSCertTest_DD.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class CtxFASMSCertTest extends GenericTest{
	
	/**
	 * Maps item name to a one-element list holding its dashboard name; public so
	 * CtxFASMSCertTest_DD can read it.
	 */
	public java.util.Hashtable ddHash = new java.util.Hashtable();
	private String userName = "";
    private String password = "";
    private String domainName = "";
	private String command = EgInstallInfo.getInstallDir()+"/lib/CitrixFASMSCert.ps1";
	private String eGRunAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe";
				
	public CtxFASMSCertTest(String[]args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true; 
		// A missing parameter or the literal "Null" or "None" in any case leaves the credential
		// empty; an empty userName later selects the direct PowerShell path.
		String un = getValueForParam("Username");
		if(un == null || un.trim().equalsIgnoreCase("Null") || un.trim().equalsIgnoreCase("None"))
			userName ="";
		else
			userName = un.trim();
		
		String ps = getValueForParam("Password");
		if(ps == null || ps.trim().equalsIgnoreCase("Null") || ps.trim().equalsIgnoreCase("None"))
			password ="";
		else
			password = ps.trim();
		
		String dmn = getValueForParam("Domain");
		if(dmn == null || dmn.trim().equalsIgnoreCase("Null") || dmn.trim().equalsIgnoreCase("None"))
			domainName ="";
		else
			domainName = dmn.trim();

		if(EgMainAgent.isPSSignedScriptEnabled) {
			command = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CitrixFASMSCert.ps1";	
		}
	}
	
	public void freeTest()
	{
		ddHash = new java.util.Hashtable();
	}
	 
	public void computeMeasures(java.util.Hashtable ht) {	
		ddHash = new java.util.Hashtable();		
		ArrayList inList = new ArrayList();
		ArrayList outList = new ArrayList();
		try{
			String cmd = null;
			EgUtilities eu = EgUtilities.createInstance();
			// Credentials are used only when a username is set; password and domain are ignored
			// otherwise.
			if(userName.length() > 0){
				String policy = "ByPass";
				if(EgMainAgent.isPSSignedScriptEnabled) {
					policy = "RemoteSigned";
				}
				// Run the script under the configured account through eGRunAs
				cmd = eGRunAs + " " + userName + " " + EgCrypt.oldencrypt(password) + " " + domainName + " powershell.exe -InputFormat none -ExecutionPolicy "+policy+" -command ";
				cmd += "\""+command+"\"";		
				outList = eu.getExecOutputLinesFromeGRunas(cmd);
			}			
			else {	
				outList = eu.getExecOutputLinesForPSCommand(command);
			}			
			
			// At least two elements are required, though only the first, the list of output lines,
			// is read below.
			if(outList == null || outList.size() < 2){
				System.out.println("[CtxFASMSCertTest] totOutList:  " + outList);
				return;
			}
			ArrayList messageList = (ArrayList)outList.get(0);
			if(messageList == null || messageList.size() == 0){
				System.out.println("[CtxFASMSCertTest] outList:  " + messageList);				
				return;	
			}
			double tacc = -5;
			double tdef = -5;
			for(int i=0;i<messageList.size();i++){
				String tmpStr = (String)messageList.get(i);				
				if(tmpStr == null || tmpStr.trim().length() == 0){
					continue;
				}
				tmpStr = tmpStr.trim();
				// Header lines beginning with the title text or a row of equals signs are skipped;
				// every other non-blank line is treated as a data row.
				if(!tmpStr.startsWith("FAS MS Certificate Authority") && !tmpStr.startsWith("==============")){
					// Example: "CA1 #~# True #~# false #~# Board" yields [CA1, True, false,
					// Board], giving measures 1 and 0 and dashboard name Board.
					ArrayList tmplist = myTokenizer(tmpStr,"#~#");

					// Lines with fewer than four tokens are dropped; tokens beyond the fourth are
					// ignored.
					if(tmplist == null || tmplist.size() < 4){
						continue;
					}

					String name = (String)tmplist.get(0);	
					String haccess = (String)tmplist.get(1);
					String hdefault	= (String)tmplist.get(2);
					String dashboardName = (String)tmplist.get(3);
					
					ArrayList tmplst = new ArrayList();
					tmplst.add(dashboardName);
					ddHash.put(name,tmplst);

					// Measure order is access first, then default.
					tacc = getAccessandDefaultValue(haccess);
					tdef = getAccessandDefaultValue(hdefault);
					ArrayList oplist = new ArrayList();
					oplist.add(new Double(tacc));
					oplist.add(new Double(tdef));
				
					addNewMeasure(name,oplist);
				}
			}
		}
		catch(Exception ex) {
			String trace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,trace);			
		}
	}
	
	/**
	 * There is no else branch, so unrecognised text keeps the initial -5; "TRUE" gives 1 and "
	 * false " gives 0.
	 */
	public double getAccessandDefaultValue(String str) {
        double tmpAmount = -5;

        if (str == null || str.trim().length() == 0 || str.equals("-"))
            return tmpAmount;
        str = str.trim();
        
        if (str.equalsIgnoreCase("true"))
            tmpAmount = 1;
        else if (str.equalsIgnoreCase("false"))
            tmpAmount = 0;
               
        return tmpAmount;
    }
		
	/**
	 * Splits on the whole delimiter string, not its single characters, and trims each piece;
	 * "a#~##~#b" gives [a, "", b] and "a#~#" gives [a, ""]. Input without the delimiter returns a
	 * one-element list, and null or empty input returns an empty list.
	 */
	private ArrayList myTokenizer(String str, String delimitter) {
		if (str == null || str.length() == 0)
		    return new ArrayList();
	    ArrayList retlist = new ArrayList();
	    String tmpDel = null;
	    int findPtr = 0, pos1 = 0;
	    findPtr = str.indexOf(delimitter);
	    while (findPtr >= 0) {
	    	retlist.add(str.substring(pos1, findPtr).trim());
	        pos1 = findPtr + delimitter.length();
	        findPtr = str.indexOf(delimitter, pos1);
	    }
	    retlist.add(str.substring(pos1).trim());
	    return retlist;
	}
}
