/*
 * Gathers disk configuration records from the mcli.exe command-line tool and reports one row of
 * text values per disk locator. computeMeasures first resolves the tool path through setRealCmd.
 * It then either lists every site and runs one diskinfo query per site, or, in localhost-only
 * mode, runs one query for this host's name. Each query goes through addMeasure, which uses
 * getMeasures to run the command, parses the "key: value" output lines into per-field lists, turns
 * numeric codes into labels and adds one row per record. Empty output or any error line sets the
 * inherited configError flag and abandons that query.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

public class PVSvDiskPoolTest_cf extends GenericTest {
	/**
	 * Full path to mcli.exe, rebuilt by setRealCmd at the start of every computeMeasures call, so
	 * it is empty until the first call.
	 */
	private String mcli_path = "";
	/**
	 * Raw MCLI_path parameter. setRealCmd strips a trailing separator from it in place, so its
	 * value can change after the first call.
	 */
	private String paramCmd = "";
	/**
	 * True only when Localhost_only, once trimmed, equals "Yes" or "True" in any letter case.
	 */
	private boolean isLocalhostOnly = false;
	/**
	 * Stays true until a host-name lookup succeeds, so a failed lookup is retried on the next
	 * call.
	 */
	private boolean isFirstTime = true;
	/**
	 * Command prefix fixed in the constructor. It ends with a space so that a quoted tool command
	 * can be appended directly.
	 */
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
    /**
     * Local host name, cached after the first successful lookup and reused on every later call in
     * localhost-only mode.
     */
    private String serverName = "";

	/**
	 * Helper that getMeasures uses to run each command and capture its output lines.
	 */
	EgUtilities egu = EgUtilities.createInstance();
	
	public PVSvDiskPoolTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);

		// Kept raw here; setRealCmd normalises it and handles the none/default/null cases on each
		// measurement.
		paramCmd = getValueForParam("MCLI_path");
		
		String tmpLocal = getValueForParam("Localhost_only");
		// Trimmed, case-insensitive match: " yes " gives true, while "1", "on" or a missing
		// parameter give false.
		if (tmpLocal != null && (tmpLocal.trim().equalsIgnoreCase("Yes") || tmpLocal.trim().equalsIgnoreCase("True"))){
			isLocalhostOnly = true;
		}else{
			isLocalhostOnly = false;
		}

		String su = getValueForParam("domain_user");
		if (su != null){
			// Each domain value stays "" unless the parameter is non-empty and is neither "NONE"
			// nor "NULL" in any case, so "none" leaves domainUser empty.
			if (su.length() > 0 && !su.equalsIgnoreCase("NONE") && !su.equalsIgnoreCase("NULL")){
				domainUser = su; 
			}
		}
		
		String sp = getValueForParam("domain_password");
		if (sp != null){
			if (sp.length() > 0 && !sp.equalsIgnoreCase("NONE") && !sp.equalsIgnoreCase("NULL")){
				domainPwd = sp; 
			}									
		}

		String sn = getValueForParam("domain_name");
		if (sn != null){
			if (sn.length() > 0 && !sn.equalsIgnoreCase("NONE") && !sn.equalsIgnoreCase("NULL")){
				domainName = sn; 
			}									
		}
		
		// Prefix layout is the install directory plus "/bin/eGRunAS.exe ", then the user, the
		// encrypted password and the domain, each followed by one space. The password passes
		// through EgCrypt.oldencrypt, so it never appears in the command line as typed.
		runAs = EgInstallInfo.getInstallDir() +"/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " +  domainName +  " ";
	}
	

	@Override
	public void computeMeasures(Hashtable perfData) {
		// Must run first because both branches below embed mcli_path in their commands.
		setRealCmd();
		String output = "";
		
		// Site mode: one "get site" query collects site names and ids, then one diskinfo query
		// runs per site.
		if (isLocalhostOnly == false){
			// The whole tool command is wrapped in double quotes so the run-as wrapper receives it
			// as a single argument, for example prefix + "\"C:\\P\\mcli.exe get site -f siteName
			// siteId\"".
			ArrayList aList = getMeasures(runAs + "\"" + mcli_path + " get site -f siteName siteId" + "\"");
			// A null or empty result means the command produced no usable line list (see
			// getMeasures), so no site is queried.
			if(aList == null || aList.size() == 0){
				configError = true;
				return;
			}

			boolean bSuccess = true;
			ArrayList siteName_list = new ArrayList();
			ArrayList siteId_list = new ArrayList();
			int nLength = aList.size();
			for(int i = 0; i<nLength; i++){
				String sLine = (String)aList.get(i);
				if(sLine == null || sLine.length() == 0){
					continue;
				}
				// Banner and record-header lines are matched before trimming, so they are skipped
				// only when they start at column zero.
				if(sLine.startsWith("Executing") || sLine.startsWith("Get succeeded") || sLine.startsWith("Record")){
					continue;
				}
				
				sLine = sLine.trim();
				// A line containing the error marker anywhere aborts the whole parse, and no
				// diskinfo query is run.
				if(sLine.startsWith("***Error,") || sLine.indexOf("***Error,") > -1){
					bSuccess = false;
					break;
				}
				
				int nIndexOf = sLine.indexOf(":");
				// Lines with no colon, or with the colon at index 0, are ignored.
				if(nIndexOf > 0){
					if(sLine.startsWith("siteName:")){
						// Takes the text after the first colon, so "siteName: Main" gives " Main",
						// trimmed to "Main". An empty remainder is stored as "-". substring never
						// returns null, so only the length test can apply.
						String sTmpValue = sLine.substring(nIndexOf + 1);
						if(sTmpValue == null || sTmpValue.length() == 0){
							sTmpValue = "-";
						}else{
							sTmpValue = sTmpValue.trim();
						}
						siteName_list.add(sTmpValue);
					}else if(sLine.startsWith("siteId:")){
						// Unlike site names, ids are not defaulted to "-". An empty id stays ""
						// and is filtered out by the blank check below.
						String sTmpValue = sLine.substring(nIndexOf + 1);
						sTmpValue = sTmpValue.trim();
						siteId_list.add(sTmpValue);
					}
				}
			}

			if(bSuccess == false){
				configError = true;
				return;
			}
			
			int nHasStore = 1;			
			int nStore = siteName_list.size();
			// Pairs the i-th name with the i-th id by position. This relies on the tool printing
			// both fields for every site in the same order.
			for(int i = 0; i < nStore; i++){
				//get site name
				String sStoreName = (String)siteName_list.get(i);
				//get site id
				String sSsiteId = (String)siteId_list.get(i);
				
				// A site with an empty name or a blank id is skipped silently, without setting
				// configError.
				if ((sStoreName == null) || (sStoreName.length() == 0)
					|| (sSsiteId == null) || (sSsiteId.trim().length() == 0)) {
					// do nothing
				}
				else{
					// For id abc this runs prefix + "\"<path> get diskinfo -p siteId=abc\"". A
					// failure inside addMeasure sets configError but returns here, so later sites
					// are still queried.
					String command = runAs +"\"" + mcli_path + " get diskinfo -p siteId=" + sSsiteId + "\"";
					addMeasure(command);
				}
			}
		}else{
			// The host name is looked up once. If the lookup throws, isFirstTime stays true and
			// serverName stays "", so this call adds nothing and the next call tries again.
			if(isFirstTime == true){
				try{
				        serverName = InetAddress.getLocalHost().getHostName();
				        isFirstTime = false;
				}catch(Exception e){
				}
			}
			// A blank name means no query is run and configError is left unchanged.
			if (serverName != null && serverName.trim().length() > 0) {
				serverName = serverName.trim();
				String command = runAs + "\"" + mcli_path + " get diskinfo -p serverName=" + serverName + "\"";
				addMeasure(command);
			}
		}
	}

	/**
	 * Runs one diskinfo command and parses its output into one list per field, where the i-th
	 * entries across all lists form record i. It then converts the coded fields and hands one row
	 * per disk locator name to addNewMeasure. The record count comes from diskLocatorName_list
	 * alone.
	 */
	private void addMeasure(String cmd){
		ArrayList aList = getMeasures(cmd);
		// Sets configError for this command only. The caller's site loop continues.
		if(aList == null || aList.size() == 0){
			configError = true;
			return;
		}

		boolean bSuccess = true;
		ArrayList diskLocatorName_list = new ArrayList();
		ArrayList siteName_list = new ArrayList();
		ArrayList storeName_list = new ArrayList();
		ArrayList description_list = new ArrayList();
		ArrayList menuText_list = new ArrayList();
		ArrayList serverName_list = new ArrayList();
		ArrayList enabled_list = new ArrayList();
		ArrayList rebalanceEnabled_list = new ArrayList();
		ArrayList rebalanceTriggerPercent_list = new ArrayList();
		ArrayList subnetAffinity_list = new ArrayList();
		ArrayList class_list = new ArrayList();
		ArrayList imageType_list = new ArrayList();
		ArrayList diskSize_list = new ArrayList();
		ArrayList vhdBlockSize_list = new ArrayList();
		ArrayList autoUpdateEnabled_list = new ArrayList();
		ArrayList activationDateEnabled_list = new ArrayList();
		ArrayList adPasswordEnabled_list = new ArrayList();
		ArrayList printerManagementEnabled_list = new ArrayList();
		ArrayList writeCacheType_list = new ArrayList();
		ArrayList licenseMode_list = new ArrayList();
		ArrayList activeDate_list = new ArrayList();
		ArrayList serialNumber_list = new ArrayList();
		ArrayList date_list = new ArrayList();
		ArrayList author_list = new ArrayList();
		ArrayList title_list = new ArrayList();
		ArrayList company_list = new ArrayList();
		ArrayList internalName_list = new ArrayList();
		ArrayList originalFile_list = new ArrayList();
		ArrayList hardwareTarget_list = new ArrayList();
		ArrayList majorRelease_list = new ArrayList();
		ArrayList minorRelease_list = new ArrayList();
		ArrayList build_list = new ArrayList();

		// A description can span several output lines. After "description:" each following line is
		// appended until "menuText:" closes it, and only then is the joined text stored.
		boolean bIsDescription = false;
		String sDescription = "";
		int nLength = aList.size();
		for(int i = 0; i<nLength; i++){
			String sLine = (String)aList.get(i);
			if(sLine == null || sLine.length() == 0){
				continue;
			}
			// Empty, banner and header lines are skipped before the append at the bottom of the
			// loop, so they never become part of a description.
			if(sLine.startsWith("Executing") || sLine.startsWith("Get succeeded") || sLine.startsWith("Record")){
				continue;
			}
				
			sLine = sLine.trim();
			if(sLine.startsWith("***Error,") || sLine.indexOf("***Error,") > -1){
				bSuccess = false;
				break;
			}
			
			int nIndexOf = sLine.indexOf(":");
			if(nIndexOf > 0){
				if(sLine.startsWith("diskLocatorName:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					diskLocatorName_list.add(sTmpValue);
				}else if(sLine.startsWith("siteName:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					siteName_list.add(sTmpValue);
				}else if(sLine.startsWith("storeName:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					storeName_list.add(sTmpValue);
				}else if(sLine.startsWith("description:")){
					// Starts a multi-line description. The continue skips the append at the bottom
					// so the first line is not added twice.
					bIsDescription = true;
					
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					sDescription = sTmpValue;
					// the description line itself is not appended again
					continue;
				}else if(sLine.startsWith("menuText:")){
					// menuText ends the description and stores the joined text. Each record's
					// description is added at its menuText line, so description_list grows
					// alongside menuText_list.
					bIsDescription = false;
					description_list.add(sDescription);
					
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					menuText_list.add(sTmpValue);
				}else if(sLine.startsWith("serverName:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					serverName_list.add(sTmpValue);
				}else if(sLine.startsWith("enabled:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					enabled_list.add(sTmpValue);
				}else if(sLine.startsWith("rebalanceEnabled:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					rebalanceEnabled_list.add(sTmpValue);
				}else if(sLine.startsWith("rebalanceTriggerPercent:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					rebalanceTriggerPercent_list.add(sTmpValue);
				}else if(sLine.startsWith("subnetAffinity:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					subnetAffinity_list.add(sTmpValue);
				}else if(sLine.startsWith("class:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					class_list.add(sTmpValue);
				}else if(sLine.startsWith("imageType:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					imageType_list.add(sTmpValue);
				}else if(sLine.startsWith("diskSize:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					diskSize_list.add(sTmpValue);
				}else if(sLine.startsWith("vhdBlockSize:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					vhdBlockSize_list.add(sTmpValue);
				}else if(sLine.startsWith("autoUpdateEnabled:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					autoUpdateEnabled_list.add(sTmpValue);
				}else if(sLine.startsWith("activationDateEnabled:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					activationDateEnabled_list.add(sTmpValue);
				}else if(sLine.startsWith("adPasswordEnabled:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					adPasswordEnabled_list.add(sTmpValue);
				}else if(sLine.startsWith("printerManagementEnabled:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					printerManagementEnabled_list.add(sTmpValue);
				}else if(sLine.startsWith("writeCacheType:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					writeCacheType_list.add(sTmpValue);
				}else if(sLine.startsWith("licenseMode:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					licenseMode_list.add(sTmpValue);
				}else if(sLine.startsWith("activeDate:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					activeDate_list.add(sTmpValue);
				}else if(sLine.startsWith("serialNumber:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					serialNumber_list.add(sTmpValue);
				}else if(sLine.startsWith("date:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					date_list.add(sTmpValue);
				}else if(sLine.startsWith("author:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					author_list.add(sTmpValue);
				}else if(sLine.startsWith("title:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					title_list.add(sTmpValue);
				}else if(sLine.startsWith("company:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					company_list.add(sTmpValue);
				}else if(sLine.startsWith("internalName:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					internalName_list.add(sTmpValue);
				}else if(sLine.startsWith("originalFile:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					originalFile_list.add(sTmpValue);
				}else if(sLine.startsWith("hardwareTarget:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					hardwareTarget_list.add(sTmpValue);
				}else if(sLine.startsWith("majorRelease:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					majorRelease_list.add(sTmpValue);
				}else if(sLine.startsWith("minorRelease:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					minorRelease_list.add(sTmpValue);
				}else if(sLine.startsWith("build:")){
					String sTmpValue = sLine.substring(nIndexOf + 1);
					if(sTmpValue == null || sTmpValue.length() == 0){
						sTmpValue = "-";
					}else{
						sTmpValue = sTmpValue.trim();
					}
					build_list.add(sTmpValue);
				}
			}
			
			// While a description is open, each later trimmed line is added after a space, even
			// one that also matched a key above. For example "description: Base image" followed by
			// "for lab" gives "Base image for lab".
			if(bIsDescription == true){
				sDescription += " " + sLine;
			}
		}

		// An error line discards everything parsed so far for this command.
		if(bSuccess == false){
			configError = true;
			return;
		}
		
		int nStore = diskLocatorName_list.size();
		for(int i = 0; i < nStore; i++){					
			String diskLocatorName = (String)diskLocatorName_list.get(i);
			String siteName = (String)siteName_list.get(i);
			String storeName = (String)storeName_list.get(i);
			String description = (String)description_list.get(i);
			String menuText = (String)menuText_list.get(i);
			String serverName = (String)serverName_list.get(i);
			String enabled = (String)enabled_list.get(i);
			String rebalanceEnabled = (String)rebalanceEnabled_list.get(i);
			String rebalanceTriggerPercent = (String)rebalanceTriggerPercent_list.get(i);
			String subnetAffinity = (String)subnetAffinity_list.get(i);
			String class1 = (String)class_list.get(i);
			String imageType = (String)imageType_list.get(i);
			String diskSize = (String)diskSize_list.get(i);
			String vhdBlockSize = (String)vhdBlockSize_list.get(i);
			String autoUpdateEnabled = (String)autoUpdateEnabled_list.get(i);
			String activationDateEnabled = (String)activationDateEnabled_list.get(i);
			String adPasswordEnabled = (String)adPasswordEnabled_list.get(i);
			String printerManagementEnabled = (String)printerManagementEnabled_list.get(i);
			String writeCacheType = (String)writeCacheType_list.get(i);
			String licenseMode = (String)licenseMode_list.get(i);
			String activeDate = (String)activeDate_list.get(i);
			String serialNumber = (String)serialNumber_list.get(i);
			String date = (String)date_list.get(i);
			String author = (String)author_list.get(i);
			String title = (String)title_list.get(i);
			String company = (String)company_list.get(i);
			String internalName = (String)internalName_list.get(i);
			String originalFile = (String)originalFile_list.get(i);
			String hardwareTarget = (String)hardwareTarget_list.get(i);
			String majorRelease = (String)majorRelease_list.get(i);
			String minorRelease = (String)minorRelease_list.get(i);
			String build = (String)build_list.get(i);
		
			String sizeMB = "";
			// Converts bytes to megabytes by dividing by 1024 twice, so "1073741824" gives
			// "1024.0". A "-" or any non-numeric text throws and is reported as "-".
			try{
				//convert diskSize from bytes to MB
				double bytes = Double.parseDouble(diskSize);
				bytes = bytes / 1024 / 1024;
				sizeMB = new Double(bytes).toString();
			}catch(Exception e){
				sizeMB = "-";
			}
			
			// The standard-image text applies to every code except "0", which switches both the
			// description and the label. Codes not listed, for example "2" or "5", keep their raw
			// digit as the label.
			String strWriteCacheDescr = "Standard image (multi-device,read-only access)";
			if(writeCacheType.equals("0")){
				strWriteCacheDescr = "Private image (single device,read/write access)";
				writeCacheType = "Private";
			}else if(writeCacheType.equals("1")){
				writeCacheType = "Cache on server";
			}else if(writeCacheType.equals("3")){
				writeCacheType = "Cache in device RAM";
			}else if(writeCacheType.equals("4")){
				writeCacheType = "Cache on device hard drive";
			}else if(writeCacheType.equals("6")){
				writeCacheType = "Device RAM disk";
			}else if(writeCacheType.equals("7")){
				writeCacheType = "Cache on server persistent";
			}else if(writeCacheType.equals("9")){
				writeCacheType = "Cache in device RAM with overflow on hard disk";
			}

			// For each flag field, only an exact "1" maps to "True". "0", "-" or any other text
			// gives "False".
			String strADPasswordEnabled = "False";
			if(adPasswordEnabled.equals("1")){
				strADPasswordEnabled = "True";
			}

			String strPrinterManagementEnabled = "False";
			if(printerManagementEnabled.equals("1")){
				strPrinterManagementEnabled = "True";
			}

			String strEnabled = "False";
			if(enabled.equals("1")){
				strEnabled = "True";
			}

			// Codes 0 to 2 get labels, and any other value passes through unchanged. Subnet
			// affinity below follows the same rule.
			if(licenseMode.equals("0")){
				licenseMode = "None";
			}else if(licenseMode.equals("1")){
				licenseMode = "Multiple Activation Key(MAK)";
			}else if(licenseMode.equals("2")){
				licenseMode = "Key Management Service(KMS)";
			}

			String activationDateEnabled_desc = "False";
			if(activationDateEnabled.equals("1")){
				activationDateEnabled_desc = "True";
			}

			
			String strAutoUpdateEnabled = "False";
			if(autoUpdateEnabled.equals("1")){
				strAutoUpdateEnabled = "True";
			}

			if(subnetAffinity.equals("0")){
				subnetAffinity = "None";
			}else if(subnetAffinity.equals("1")){
				subnetAffinity = "Best Effort";
			}else if(subnetAffinity.equals("2")){
				subnetAffinity = "Fixed";
			}

			String strRebalanceEnabled = "False";
			if(rebalanceEnabled.equals("1")){
				strRebalanceEnabled = "True";
			}

			// The row holds 32 values in a fixed order. Position is the only thing tying a value
			// to its column, so reordering these adds shifts every later column. serverName here
			// is the per-record local, not the field.
			ArrayList row = new ArrayList();
			row.add(siteName);
			row.add(storeName);
			
			row.add(sizeMB);
			row.add(vhdBlockSize);
			row.add(strWriteCacheDescr);
			row.add(writeCacheType);
			
			row.add(menuText);
			row.add(strADPasswordEnabled);
			row.add(strPrinterManagementEnabled);
			row.add(strEnabled);
			
			row.add(description);
			row.add(date);
			row.add(author);
			row.add(title);
			row.add(company);
			row.add(internalName);
			row.add(originalFile);
			row.add(hardwareTarget);
			
			row.add(licenseMode);
			row.add(strAutoUpdateEnabled);
			row.add(activationDateEnabled_desc);
			row.add(activeDate);
			
			row.add(class1);
			row.add(imageType);
			row.add(majorRelease);
			row.add(minorRelease);
			row.add(build);
			row.add(serialNumber);
			
			row.add(subnetAffinity);
			row.add(strRebalanceEnabled);
			row.add(rebalanceTriggerPercent);			
			row.add(serverName);
			
			// The disk locator name identifies the row, and the row carries every other field.
			addNewMeasure(diskLocatorName, row);
		}
	}

	/**
	 * Runs cmd through egu and expects a result list with at least two elements, whose first
	 * element is the list of output lines. Fewer than two elements, or an empty or null first
	 * element, gives null, which callers treat as a configuration error.
	 */
	private ArrayList getMeasures(String cmd){
		ArrayList output = egu.getExecOutputLines(cmd);
		ArrayList data_al = null;
		if(output == null || output.size() < 2 ){
			return null;
		}else{
			// Only the first element is used. Anything else in the result is ignored here.
			data_al = (ArrayList) output.get(0);
			if(data_al == null || data_al.size() <= 0 ){
				return null;
			}
			return data_al;
		}
	}

	
	// try to read the MCLI home from the registry
	private void setRealCmd() {
		// An explicit MCLI_path wins unless it is empty or "none", "default" or "null" in any
		// case. Otherwise the tool's directory comes from the cached registry lookup. Either way
		// "\\mcli.exe" is appended to the directory.
		String cTmpHome = "";
		if (paramCmd != null && paramCmd.length() > 0 &&
				!paramCmd.equalsIgnoreCase("none") &&
				!paramCmd.equalsIgnoreCase("default") &&
				!paramCmd.equalsIgnoreCase("null")){
			// Removes one trailing separator before appending. "C:\\Tools\\" is cut at its last
			// backslash to "C:\\Tools", and "C:/Tools/" has no backslash, so it is cut at its last
			// slash to "C:/Tools".
			if (paramCmd.endsWith("\\") || paramCmd.endsWith("/") ){
				int lastBackSlash = paramCmd.lastIndexOf("\\");
				if(lastBackSlash > 0){
					paramCmd = paramCmd.substring(0, lastBackSlash);
				}else{
					lastBackSlash = paramCmd.lastIndexOf("/");
					if(lastBackSlash > 0){
						paramCmd = paramCmd.substring(0, lastBackSlash);
					}
				}
			}
			mcli_path = paramCmd + "\\mcli.exe";
		}else {
			// Agent mode reads a static cache keyed by reportingName. On a miss it runs the
			// PvsMcliPath.vbs registry script once and reads the cache again, so instances sharing
			// a reportingName share the result.
			if (meAgentless == false){
				cTmpHome = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (cTmpHome == null ){
					CitrixHomeHelper cch = new CitrixHomeHelper(reportingName, meAgentless);					
					cch.getPathFromRegistry("PvsMcliPath.vbs");
					cTmpHome = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (cTmpHome == null ){
						cTmpHome = "";
					}
				}
			}else{ //remote
				// Remote lookup is attempted only when isPerfmon is set. Otherwise cTmpHome stays
				// "" and the path becomes "\\mcli.exe".
				if (isPerfmon){
					checkNbt();
					// Without a NetBIOS name the method returns before assigning mcli_path. The
					// commands then use the previous call's path, or "" on the first call.
					if (nbtName == null) {
							errorMsg =
								"Failed to get the NETBios name for  " + reportingName;
							setErrorMessage(errorMsg);
							return;
					}
					cTmpHome = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (cTmpHome == null ){
						CitrixHomeHelper cch = new CitrixHomeHelper(nbtName,reportingName, true);					
						cch.getPathFromRegistry("PvsMcliPath.vbs");
						cTmpHome = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
						if (cTmpHome == null ){
							cTmpHome = "";
						}
					}
				}
			}
			// A failed lookup leaves cTmpHome as "", so the path is just "\\mcli.exe".
			mcli_path = cTmpHome + "\\mcli.exe";
		}
	}
	
	public static void main(String args[]) {
		System.out.println("Hello World!");
	}
}
