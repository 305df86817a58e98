/*
 * Reports a row of seven status values for each domain of an O365 tenant, as listed by a
 * PowerShell script. The constructor reads the credential and proxy parameters and builds a runAs
 * prefix. That prefix is used only when a domain user, password and name are all given.
 * computeMeasures may first write the proxy into the IE settings, then runs the domain script and
 * parses each '~'-separated line. Text fields map to 1 or 2, and list fields go through SetDD,
 * which also stores each domain's list in a hashtable.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class O365DomainTest extends GenericTest{
	/**
	 * Proxy fields default to 'none' and domain fields to empty, and computeMeasures treats both
	 * as unset.
	 */
	String proxyUsr="none", proxyPass="none",
	O365_user = "",password = "",domainUser = "",domainPwd = "",domainName = "",
	proxyHst = "none",proxyPrt = "none";
	String runAs;
	/**
	 * Keyed by domain name; SetDD fills them with the capability and root-domain entries of that
	 * domain's latest line.
	 */
	Hashtable Capability_ddht = new Hashtable();
	Hashtable RootDomain_ddht = new Hashtable();
	EgUtilities egUtil = EgUtilities.createInstance();
	 private StringTokenizer st;
	public O365DomainTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String proxyUser = getValueForParam("Proxy_User_Name");
		if(proxyUser!=null && proxyUser.trim().length()>0){
			proxyUsr=proxyUser;}
		String pswd = getValueForParam("Proxy_Password");
		if(pswd!=null && pswd.trim().length()>0){
			proxyPass = pswd;}
		String domainUsr = getValueForParam("Domain_User_Name");
		if(domainUsr!=null && domainUsr.trim().length()>0){
			domainUser=domainUsr;}
		String domainPswd = getValueForParam("Domain_Password");
		if(domainPswd!=null && domainPswd.trim().length()>0){
			domainPwd=domainPswd;}
		String domainNam = getValueForParam("Domain_Name");
		if(domainNam!=null && domainNam.trim().length()>0){
			domainName=domainNam;}
		String proxyHost = getValueForParam("Proxy_Host");
		if(proxyHost!=null && proxyHost.trim().length()>0){
			proxyHst=proxyHost;}
		String proxyPort = getValueForParam("Proxy_Port");
		if(proxyPort!=null && proxyPort.trim().length()>0){
			proxyPrt=proxyPort;}
		// Built once from the constructor's values. The domain password passes through
		// EgCrypt.oldencrypt, and the command launches powershell under the domain account.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";
	}


	public void computeMeasures(Hashtable params) {
		try{
			// Runs only when host and port are both set and the shared O365Util.isFrstRunIE flag
			// is true. Clearing the flag afterwards stops later runs from repeating it.
			if(proxyHst.equalsIgnoreCase("none") !=true && proxyPrt.equalsIgnoreCase("none") !=true && O365Util.isFrstRunIE)
			{
			String Proxy_ps1 = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+proxyHst+":"+proxyPrt;
			String command="powershell.exe \""+Proxy_ps1;
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && domainUser.equalsIgnoreCase("none")!=true && domainPwd.equalsIgnoreCase("none")!=true && domainName.equalsIgnoreCase("none")!=true){
				command = runAs+" \"-file "+Proxy_ps1+"\"";
			}
			egUtil.getSyncExecOutputLinesForPSCommand(command);
			O365Util.isFrstRunIE = false;
			}
			
			// Both passwords pass through O365Util.O365Encrypt. Host and port go as one host:port
			// argument, which is 'none:none' when no proxy is set.
			String powershellCommand = EgInstallInfo.getInstallDir()+"\\lib\\O365MSOLDomain.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+proxyHst+":"+proxyPrt;
			if(EgMainAgent.isPSSignedScriptEnabled){
				powershellCommand=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365MSOLDomain.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+proxyHst+":"+proxyPrt;
			}
			String query ="powershell.exe \""+powershellCommand;
			
			// The runAs form is used only when all three domain values are non-empty and not
			// 'none'.
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && domainUser.equalsIgnoreCase("none")!=true && domainPwd.equalsIgnoreCase("none")!=true && domainName.equalsIgnoreCase("none")!=true){
				query = runAs+" \"-file "+powershellCommand+"\"";
			}
			ArrayList retlines=egUtil.getSyncExecOutputLinesForPSCommand(query);
			// A result that is not exactly an output list and an error list produces no measures.
			if(retlines !=null && retlines.size()==2)
			{
				ArrayList errlines=(ArrayList)retlines.get(1);
				if(errlines!=null && errlines.size()>0){logToErrorFile("ERROR", entity, "[O365DomainTest]: Error occured in powershell script"+errlines);}
				ArrayList outputLines =(ArrayList)retlines.get(0);
				if(outputLines==null || outputLines.size()==0){logToErrorFile("ERROR", entity, "[O365DomainTest]: No domain details found");}
				String dom_Name="";
				double Authentication_val = 0.0;
				int Capability_val = 0;
				double IsDefault_val = 0.0;
				double IsInitial_val = 0.0;
				double Status_val = 0.0;
				double SupportedServices_val = 0.0;
				double rootdomain_val =0;
				
				for(int i=0;i< outputLines.size();i++){
					String egval=(String)outputLines.get(i);
					ArrayList valarr=new ArrayList();
					// StringTokenizer skips empty fields, so '~~' shifts every later field one
					// place.
					st = new StringTokenizer(egval,"~");
					dom_Name="";
					Authentication_val=-5;
					Capability_val=-5;
					IsDefault_val=-5;
					IsInitial_val=-5;
					Status_val=-5;
					SupportedServices_val=-5;
					rootdomain_val =-5;
					
					
					// Fields come as name, authentication, capability, default, initial, status,
					// supported services and root domain. A missing field throws from nextToken,
					// and the inner catch silently drops that line. For example,
					// 'a.example~Federated~Email,Other~False~True~Verified~None~b.example' gives
					// 2, 2, 2, 1, 1, 2, 1.
					while(st.hasMoreElements()){
						try{
							dom_Name=st.nextToken().trim();
							Authentication_val=((st.nextToken().trim()).equalsIgnoreCase("Managed")?1:2);
	
							String capability=st.nextToken().trim();
							Capability_val=SetDD(dom_Name,capability,Capability_ddht);
		
							String IsDefault=st.nextToken().trim();
							IsDefault_val=(IsDefault.equalsIgnoreCase("True")?1:2);
	
							String IsInitial=st.nextToken().trim();
							IsInitial_val=(IsInitial.equalsIgnoreCase("True")?1:2);
							
							String Status=st.nextToken().trim();
							Status_val=(Status.equalsIgnoreCase("Verified")?1:2);
							
							String SupportedServices=st.nextToken().trim();
	
							SupportedServices_val=(SupportedServices.equalsIgnoreCase("DnsRecord")?1:2);
							
							String rootdomain=st.nextToken().trim();
							rootdomain_val=SetDD(dom_Name,rootdomain,RootDomain_ddht);
							// Becomes 1 when the field lists any entry and 2 otherwise.
							rootdomain_val=(rootdomain_val>0?1:2);
	
							// Values are added in this fixed order, one row per domain name.
							valarr.add(new Double(Authentication_val));
							valarr.add(new Double(Capability_val));
							valarr.add(new Double(IsDefault_val));
							valarr.add(new Double(IsInitial_val));
							valarr.add(new Double(Status_val));
							valarr.add(new Double(SupportedServices_val));
							valarr.add(new Double(rootdomain_val));
							addNewMeasure(dom_Name,valarr);
							}
						catch(Exception ex){
							}
						}
					}
				}
		}
		catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured O365DomainTest"+ex);
		}
	}
	/**
	 * Splits val on commas, trims each entry, stores the list under the domain and returns the
	 * count. For example, 'A, B' stores two entries and returns 2. A value with no entries returns
	 * 0 and leaves the table as it was.
	 */
	private int SetDD(String dom_Name, String val, Hashtable dd_hashtable){
		ArrayList ddArrayList = new ArrayList();
		StringTokenizer stokn= new StringTokenizer(val,",");
		if(stokn.countTokens()==0) return 0;
		while(stokn.hasMoreElements()){
			ddArrayList.add(stokn.nextToken().trim());
		}
		dd_hashtable.put(dom_Name, ddArrayList);
		int count=ddArrayList.size();
		return count;
	}
	/**
	 * Replaces both hashtables with empty ones, dropping every stored list.
	 */
	public void freetest() {
		Capability_ddht = new Hashtable();
		RootDomain_ddht = new Hashtable();
	}	
}
