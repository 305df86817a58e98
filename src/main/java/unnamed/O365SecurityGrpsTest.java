/*
 * Collects security-group counts for a tenant by running a PowerShell script and turning its
 * tagged output lines into five measures per run. The constructor reads the credential, proxy and
 * domain parameters and prebuilds a run-as command prefix. computeMeasures may apply proxy
 * settings once per process, then looks up and caches the tenant's initial domain. It then runs
 * the group script, either directly or through the run-as prefix, and parses the result. Detail
 * lines go into five list fields that are cleared at the start of each run and read later by the
 * companion detail class, so those reads see only the latest run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.eg.EgInstallInfo;
import unnamed.EgMainAgent;

import java.util.ArrayList;
import java.util.Hashtable;

public class O365SecurityGrpsTest extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	 O365Util util =O365Util.getInstance();

	/**
	 * Cached across runs: getInitialDomain fills it on the first run that finds it empty, and
	 * later runs reuse it so the lookup is not repeated.
	 */
	String O365_domain = "";

	double previoussize = 0;
	boolean flag = true;
	String O365_user = "";
	String password = "";
	/**
	 * The proxy fields default to the literal "none" and the domain fields to empty, and only
	 * non-blank parameters replace them; the command-building code tests these values to choose
	 * between a proxy or not and between run-as or plain PowerShell.
	 */
	String proxyUsr = "none";
	String proxyPass = "none";
	String domainUser = "", domainPwd = "", domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	String runAs;
	/**
	 * Converts the measure period from milliseconds to minutes, e.g. 300000 becomes 5; the result
	 * is sent to the script inside its '#'-joined argument.
	 */
	long testfrequency = measurePeriod/1000/60;
	/**
	 * Detail lists filled from '##dd' lines in computeMeasures and read by the detail class after
	 * the run; each holds one string per output line with the tag removed.
	 */
	ArrayList emptylist = new ArrayList();
	ArrayList orphanlist = new ArrayList();
	ArrayList totallist = new ArrayList();
	ArrayList createdlist = new ArrayList();
	ArrayList deletedlist = new ArrayList();

	
	public O365SecurityGrpsTest(String[] a) 
	{
		super(a);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";

		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String proxyUserName = getValueForParam("Proxy_User_Name");
		if (proxyUserName != null && proxyUserName.trim().length() > 0)
		{
			proxyUsr = proxyUserName;
		}
		String proxyPassword = getValueForParam("Proxy_Password");
		if (proxyPassword != null && proxyPassword.trim().length() > 0)
		{
			proxyPass = proxyPassword;
		}

		String domainUserName = getValueForParam("Domain_User_Name");
		if (domainUserName != null && domainUserName.trim().length() > 0)
		{
			domainUser = domainUserName;
		}

		String domainPassword = getValueForParam("Domain_Password");
		if (domainPassword != null && domainPassword.trim().length() > 0)
		{
			domainPwd = domainPassword;
		}

		String domainNameValue = getValueForParam("Domain_Name");
		if (domainNameValue != null && domainNameValue.trim().length() > 0)
		{
			domainName = domainNameValue;
		}
		String proxyHostValue = getValueForParam("Proxy_Host");
		if (proxyHostValue != null && proxyHostValue.trim().length() > 0)
		{
			proxyHst = proxyHostValue;
		}

		String proxyPortValue = getValueForParam("Proxy_Port");
		if (proxyPortValue != null && proxyPortValue.trim().length() > 0)
		{
			proxyPrt = proxyPortValue;
		}

		// Prefix for running PowerShell as the configured domain user, with the domain password
		// passed through EgCrypt.oldencrypt; it is built once here, so later changes to the domain
		// fields do not reach it.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser + " " +  com.eg.EgCrypt.oldencrypt(domainPwd) +" " +domainName+ " " +"powershell";
	}

	@Override
	public void computeMeasures(Hashtable ht)
	{
	
		// Each count starts at -5 and keeps that value if the script prints no line carrying its
		// tag.
		double  emptygrps = -5;
		double Totalgrps = -5;
		double  orphanedgrps = -5;
		double created_grps  = -5;
		double soft_deleted = -5;
		// Stays empty, and is reported empty, when the script output lacks the expected two-part
		// shape or an exception is thrown; the early returns below skip reporting altogether.
		ArrayList measurelines = new ArrayList();
		// Clearing here stops detail entries from a previous run from being shown next to this
		// run's counts.
		emptylist.clear();
		orphanlist.clear();
		totallist.clear();
		createdlist.clear();
		deletedlist.clear();
		try {
			
			// The proxy-settings script runs only when both host and port are set, and only once
			// per process, because O365Util.isFrstRunIE is a static flag shared with other tests
			// that check it.
			if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none")){

				if(O365Util.isFrstRunIE ){

					String input_file =com.eg.EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" +" "+ proxyHst + ":" + proxyPrt;
					input_file = "powershell.exe \""+input_file;

					// Run-as is used only when all three domain values are non-empty and none of
					// them is "none"; otherwise plain powershell.exe runs the script.
					if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {

						input_file = runAs+ " \"-file "+ com.eg.EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" +" "+ proxyHst + ":" + proxyPrt + "\"";

					}
					egUtil.getSyncExecOutputLinesForPSCommand(input_file);
					O365Util.isFrstRunIE = false;
				}

			}
			
			// If the domain lookup returns an empty string, the run logs a credentials error and
			// returns without reporting any measure; the next run tries again because the field is
			// still empty.
			if(O365_domain == null || O365_domain.equals("")){

				O365_domain = 	util.getInitialDomain(O365_user, password,domainUser, domainPwd, domainName, proxyUsr,proxyPass, proxyHst, proxyPrt);

				if(O365_domain.length()==0){
					logToErrorFile("ERROR", entity, "O365SecurityGrpsTest - Please check the o365 credentials");
					return;
				}

			}

			// Script arguments are the user, encoded password, proxy user, encoded proxy password,
			// then one '#'-joined token, e.g. "tenant#5#none:none" for reporting name tenant, a 5
			// minute period and no proxy.
			String input_file = com.eg.EgInstallInfo.getInstallDir() + "\\lib\\O365SecurityGrps.ps1\" " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)+ " "  + reportingName+"#"+testfrequency + "#" + proxyHst + ":" + proxyPrt;

			// When signed scripts are enabled, the copy under bin/PSSignedScripts runs instead
			// with the same arguments.
			if(EgMainAgent.isPSSignedScriptEnabled)
			{	
				input_file = com.eg.EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365SecurityGrps.ps1 " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " "  + reportingName+"#"+testfrequency + "#" + proxyHst + ":" + proxyPrt;
			}
			
			String command = "powershell.exe \""+input_file;

			if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {

				command = runAs+ " \"-file "+input_file + "\"";

			}
			ArrayList output = egUtil.getSyncExecOutputLinesForPSCommand(command) ;

			// The exec helper's result is read as two lists: index 0 holds the script's output
			// lines and index 1 its error lines; errors are only printed, and parsing continues
			// with whatever output exists.
			if(output!=null && output.size()==2) {

				ArrayList errLst = (ArrayList)output.get(1);
				if(errLst != null && errLst.size()>0){
					System.err.println("[O365SecurityGrpsTest]: Error occured in powershell script"+errLst);
				}
				String line = ""; 
				ArrayList contentLst = (ArrayList)output.get(0);
				// No output lines ends the run without reporting any measure.
				if(contentLst == null || contentLst.size() == 0){
					System.out.println("[O365SecurityGrpsTest]: No Security Groups details found");
					return;
				}

				for(int i=0;i<contentLst.size();i++){

					line  =  (String)contentLst.get(i);
					String value = "";

				// Tags are matched by case-sensitive prefix and the rest of the line is the value,
				// so "##Totalgrps42" sets the total to 42; the else-if chain lets each line feed
				// at most one count or list.
				if(line.startsWith("##emptygrps"))
				{
					value = line.substring("##emptygrps".length());
					emptygrps = StringtoDouble(value);
				}

				else if(line.startsWith("##orphnedgrps"))
				{
					value = line.substring("##orphnedgrps".length());
					orphanedgrps = StringtoDouble(value);
				}
				else if(line.startsWith("##Totalgrps"))
				{
					value = line.substring("##Totalgrps".length());
					Totalgrps = StringtoDouble(value);
					
				}
			
				else if(line.startsWith("##createdgrps"))
				{
					value = line.substring("##createdgrps".length());
					created_grps= StringtoDouble(value);
					
				}
				else if(line.startsWith("##softdeletedgrps"))
				{
					value = line.substring("##softdeletedgrps".length());
					soft_deleted= StringtoDouble(value);
					
				}
				
				//Detailed Diagonstics Data
				else if(line.startsWith("##ddTotals")) 
				{
					// Lines tagged '##dd…' are not counted; the text after the tag is kept
					// verbatim for the detail class.
					value = line.substring("##ddTotals".length());
					totallist.add(value);
				}
				
				else if(line.startsWith("##ddOrphaned Groups")){
					value = line.substring("##ddOrphaned Groups".length());
					orphanlist.add(value);
				}
				//Detailed Diagonstics Data
				else if(line.startsWith("##ddEmpty Groups")){
					value = line.substring("##ddEmpty Groups".length());
					emptylist.add(value);
				}
				

				//Detailed Diagonstics Data
				else if(line.startsWith("##ddcreated Groups")){
					value = line.substring("##ddcreated Groups".length());
					createdlist.add(value);
				}
				
				//Detailed Diagonstics Data
				else if(line.startsWith("##ddsoftdeleted")){
					value = line.substring("##ddsoftdeleted".length());
					deletedlist.add(value);
				}
				
	
			}
				
				// A value's position in this list is all that ties it to its measure, so the order
				// created, soft-deleted, total, orphaned, empty must be kept.
				measurelines.add(new Double(created_grps));
				measurelines.add(new Double(soft_deleted));
				measurelines.add(new Double(Totalgrps));
				measurelines.add(new Double(orphanedgrps));
				measurelines.add(new Double(emptygrps));  
			}

		}

		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in Security Groups"+ e);
		}
		// This also runs after the catch, and then reports an empty list, since values are only
		// added at the very end of the try block.
		addNewMeasure(measurelines);
	}

	/**
	 * Parses a script value and returns 0 instead of failing when the text is not a number;
	 * Double.parseDouble ignores surrounding whitespace, so " 12" gives 12.
	 */
	public double StringtoDouble(String num) {
		double value = 0;
		try {

			value = Double.parseDouble(num);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
		}
		return value;
	}

}
