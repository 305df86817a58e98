package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Configuration test that walks the mcli output from sites to collections to devices and adds one
 * measure row per device, keyed by device name.
 */
public class PVSDeviceTest_cf extends GenericTest{
	private String mcli_path = "";
	private String paramCmd = "";
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	/**
	 * One shared utility instance runs every mcli command for this test.
	 */
	EgUtilities egu = EgUtilities.createInstance();

	public PVSDeviceTest_cf(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		// An empty value or none, default or null here makes setRealCmd look the mcli folder up
		// instead of using this value.
		paramCmd = getValueForParam("MCLI_path");

		//get the domain user
		String cuser = getValueForParam("domain_user");
		// NONE and NULL, in any case, count as not set, so domainUser stays empty.
		if (cuser != null && cuser.length() > 0 && !( cuser.equalsIgnoreCase("NONE") || cuser.equalsIgnoreCase("NULL") ) ){
			domainUser = cuser;
		}
		//get the password
		String cpwd  = getValueForParam("domain_password");
		if (cpwd != null && cpwd.length() > 0 && !( cpwd.equalsIgnoreCase("NONE") || cpwd.equalsIgnoreCase("NULL") ) ){
			domainPwd = cpwd;
		}
		//get the domain name
		String cdn   = getValueForParam("domain_name");
		if (cdn != null && cdn.length() > 0 && !( cdn.equalsIgnoreCase("NONE") || cdn.equalsIgnoreCase("NULL") ) ){
			domainName = cdn;
		}
		// Built once per test. Every command below is appended right after the trailing space, so
		// eGRunAS receives user, encrypted password and domain before the quoted mcli line. Empty
		// values still leave their separating spaces.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe " +domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";		
	}

	@Override
	public void computeMeasures(Hashtable cfPropertyTable){
		// Must run before any command line is built, since mcli_path is empty until this call sets
		// it.
		setRealCmd();    // resolve the mcli.exe path

		String siteNameValue = "";

		String cmdLine = "";

		/* 
		 * First need to get the list of all sitesIDs available in this PVS server, by running this command :
		 *   mcli get site -f siteName siteId
		 * we need to get the siteID(s) for this PVS server, so we can use them to run the othters commands
		 * ex: if the are 2 siteID(s) then the output should be as the following :
		 * siteName:     CollectionGroup1
		 * siteId:       1
		 * Collections:  2
		 * 
		 * siteName:     CollectionGroup2
		 * siteId:       2
		 * Collections:  5
		 */		

		cmdLine = runAs +"\"" + mcli_path + " get site -f siteName siteId" + "\"" ;		

		// A null result means the command produced too little output. The else branch then flags a
		// config error and no sites are read.
		ArrayList siteIdOuputList = getMeasures(cmdLine);		
		if (siteIdOuputList != null && siteIdOuputList.size() != 0 ){		

			int siteSize = siteIdOuputList.size();
			boolean isOkToParse = true;	

			ArrayList siteNameList = new ArrayList();    //keep the siteName in this array
			ArrayList siteIdList = new ArrayList();      //keep the siteID in this array

			for (int ii= 0; ii < siteSize; ii++){

				String line = (String) siteIdOuputList.get(ii);			
				// Banner and summary lines from mcli carry no data and are skipped before the
				// error check.
				if (line == null || line.length() == 0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")){
					continue;
				}			
				String tline = line.trim();			

				//catch for the error message if any
				if (tline.startsWith("***Error,") || tline.indexOf("***Error,") > -1){
					isOkToParse = false;
					break;
				}				

				int cpos  = tline.indexOf(":");

				// Lines with no colon, or a colon in first position, are ignored.
				if (cpos > 0){

					if (tline.startsWith("siteName:")){ // this is the siteName						

						// A value that is empty right after the colon becomes "-". A value of only
						// spaces is trimmed to an empty string instead.
						siteNameValue = tline.substring(cpos+1);

						if (siteNameValue == null || siteNameValue.length() ==0){
							siteNameValue = "-";
						}else{
							siteNameValue = siteNameValue.trim();
						}	

						siteNameList.add(siteNameValue);  // this is the siteName

					}else if (tline.startsWith("siteId:")){ // this is the siteID					

						siteNameValue = tline.substring(cpos+1);				

						siteNameValue = siteNameValue.trim();						

						// Site ids are matched to site names by position only. The first siteName
						// pairs with the first siteId, so both fields must come out in the same
						// record order.
						siteIdList.add(siteNameValue); // this is the siteID
					}				
				}							
			}			

			if (isOkToParse == false){//we hit an Error
				configError = true;					  
				return;
			}	
			// Reset so an error flag from one stage cannot leak into the next stage's check.
			isOkToParse = true;	

			String collId = "";

			int siteNametMax = siteNameList.size();			

			for (int jj = 0; jj < siteNametMax; jj++){

				String siteName = (String) siteNameList.get(jj);

				// Names were stored trimmed or as "-", so this skip mainly guards the cast. An
				// empty id skips the site without an error.
				if (siteName== null || siteName.length() == 0){
					continue;
				}
				siteName = siteName.trim();			

				// get the siteID matching this siteName
				String siteId = (String) siteIdList.get(jj);

				if (siteId== null || siteId.trim().length() == 0){
					continue;
				}				

				/* 
				 * Need to get the list of all Collection belong to this Id, by running this command :
				 *   mcli get collection -p siteId=2 -f collectionId
				 * we need to get the collectionIDs for this siteID, so we can use them to run the othters commands
				 * ex: if there are 2 collections then the output should be as the following :
				 * collectionId: 1
				 * collectionId: 2
				 * 
				 */		

				cmdLine = runAs +"\"" + mcli_path + " get collection -p siteId=" + siteId + " -f collectionId" + "\"" ;	

				// If any single site's collection query returns nothing, the whole test stops with
				// configError, and sites after it are not read.
				ArrayList collectionIdOuputList = getMeasures(cmdLine);		
				if (collectionIdOuputList != null && collectionIdOuputList.size() != 0 ){	

					ArrayList collIdList = new ArrayList();    //keep the collectionId in this array

					int collIdSize = collectionIdOuputList.size();					

					for (int kk= 0; kk < collIdSize; kk++){

						String line = (String) collectionIdOuputList.get(kk);			
						if (line == null || line.length() == 0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")){
							continue;
						}			
						String tline = line.trim();			

						//catch for the error message if any
						if (tline.startsWith("***Error,") || tline.indexOf("***Error,") > -1){
							isOkToParse = false;
							break;
						}					

						int cpos  = tline.indexOf(":");

						if (cpos > 0){
							if (tline.startsWith("collectionId:")){ // this is the collectionId						

								collId = tline.substring(cpos+1);

								if (collId == null || collId.length() ==0){
									collId = "-";
								}else{
									collId = collId.trim();
								}	

								// Collection ids are kept in output order, and each one triggers
								// its own deviceinfo command below.
								collIdList.add(collId);  // this is the collectionId
							}
						}
					}	

					if (isOkToParse == false){//we hit an Error
						configError = true;				  
						return;
					}			
					isOkToParse = true;	

					// flag is 1 while a description may still continue onto the following lines,
					// and 0 otherwise.
					int flag = 0;

					int collIdMax = collIdList.size(); //to know the collectionID max

					/*
					 * this is the list where i need to names of the running devices ( Server Name | site Collection Group | Description
					 * | Type | Boot From | MAC Address | Port | Class Name | Enabled | Disk Locator Name | Local Disk Enabled 
					 * | Authentication | Last Contact | Log Level | 
					 */

					for (int pp = 0; pp < collIdMax; pp++){

						// get here the devices under the collection

						String collectionID = (String) collIdList.get(pp); // geting here the collection ID

						if (collectionID== null || collectionID.length() == 0){
							continue;
						}

						/* 
						 * Need to get the list of all Devices belong to this collectionID, by running this command :
						 *   mcli get deviceinfo -p collectionId=2 
						 * we need to get the Device names for those collectionIDs
						 * ex: if there are 2 devices then the output should be as the following :
						 * deviceName:         DEVICE-01
						 * description:        Sandbox Server
						 * deviceMac:          00-00-00-00-00-01
						 * bootFrom:           1
						 * className:          CLASS1
						 * port:               6890
						 * enabled:            1
						 * localDiskEnabled:   0
						 * authentication:     1
						 * type:               0
						 * diskLocatorName:    test1
						 * status:             3
						 * 
						 * deviceName:         DEVICE-02
						 * description:        Sandbox Server
						 * deviceMac:          00-00-00-00-00-02
						 * bootFrom:           1
						 * className:          CLASS1
						 * port:               6890
						 * enabled:            1
						 * localDiskEnabled:   0
						 * authentication:     1
						 * type:               0
						 * diskLocatorName:    test1
						 * status:             3
						 */		

						cmdLine = runAs +"\"" + mcli_path + " get deviceinfo -p collectionId=" + collectionID + "\"" ;		

						// As with collections, one empty deviceinfo result aborts the whole run,
						// not just this collection.
						ArrayList deviceNameOuputList = getMeasures(cmdLine);		
						if (deviceNameOuputList != null && deviceNameOuputList.size() != 0 ){		

							ArrayList deviceNameList = new ArrayList();    //keep the deviceName
							ArrayList descriptionList = new ArrayList();      // keep the description
							ArrayList macAddressList = new ArrayList();      // keep the device MAC address
							ArrayList bootFromList = new ArrayList();      // keep the device boot From
							ArrayList classNameList = new ArrayList();      // keep the class name
							ArrayList portList = new ArrayList();      // keep the port number
							ArrayList enabledList = new ArrayList();      // keep the enabled flag
							ArrayList localDiskEnabledList = new ArrayList();      //keep the local disk enabled flag
							ArrayList authenticationList = new ArrayList();      // keep the authentication
							ArrayList logLevelList = new ArrayList();      //keep the log level
							ArrayList typeList = new ArrayList();      // keep the type flag
							ArrayList diskLocatorNameList = new ArrayList();      //keep the disk Locator Name
							ArrayList statusList = new ArrayList();      //keep the status

							//for the temporary description
							flag  = 0;
							String descField ="";

							int deviceNameListSize = deviceNameOuputList.size();					

							for (int ss= 0; ss < deviceNameListSize; ss++){

								String line = (String) deviceNameOuputList.get(ss);								

								if (line == null || line.length() == 0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")){
									continue;
								}			
								String tline = line.trim();		

								//catch for the error message if any
								if (tline.startsWith("***Error,") || tline.indexOf("***Error,") > -1){
									isOkToParse = false;
									break;
								}	

								int cpos  = tline.indexOf(":");

								if (cpos > 0){
									if (tline.startsWith("deviceName:")){ // this is the deviceName

										String devicename = tline.substring(cpos+1);

										if (devicename == null || devicename.length() ==0){
											devicename = "-";
										}else{
											devicename = devicename.trim();
										}	

										deviceNameList.add(devicename);  // keep the deviceName to a list

									}else{ //gather other info

										if (tline.startsWith("description:")){ // this is the description

											//the description may continue on the following lines until deviceMac

											flag  = 1;
											descField ="";

											String devicename = tline.substring(cpos+1);

											if (devicename == null || devicename.length() ==0){
												devicename = "-";
											}else{
												devicename = devicename.trim();
											}	

											descField = devicename;							
											// Skips the append at the bottom of the loop, so the
											// first description line is not added twice.
											continue;

										}else if (tline.startsWith("deviceMac:")){ // this is the MAC Address

											flag  = 0;

											// A description is stored only when deviceMac arrives,
											// so a device with no deviceMac line adds no entry to
											// descriptionList.
											descriptionList.add(descField);  // keep the description to a list

											String devicename = tline.substring(cpos+1);

											if (devicename == null || devicename.length() ==0){
												devicename = "-";
											}else{
												devicename = devicename.trim();
											}	

											macAddressList.add(devicename);  // keep the MAC Address to a list

										}else if (tline.startsWith("bootFrom:")){// this is the bootFrom							

											String devicename = tline.substring(cpos+1);

											if (devicename == null || devicename.length() ==0){
												devicename = "-";
											}else{
												devicename = devicename.trim();
											}	

											bootFromList.add(devicename);  // keep the boot From to a list

										}else if (tline.startsWith("className:")){ // this is the className							

											String devicename = tline.substring(cpos+1);

											if (devicename == null || devicename.length() ==0){
												devicename = "-";
											}else{
												devicename = devicename.trim();
											}	

											classNameList.add(devicename);  // keep the className to a list

										}else if (tline.startsWith("port:")){// this is the port # 							

											String devicename = tline.substring(cpos+1);

											if (devicename == null || devicename.length() ==0){
												devicename = "-";
											}else{
												devicename = devicename.trim();
											}	

											portList.add(devicename);  // keep the port # to a list

										}else if (tline.startsWith("enabled:")){ // this is the enabled							

											String devicename = tline.substring(cpos+1);

											if (devicename == null || devicename.length() ==0){
												devicename = "-";
											}else{
												devicename = devicename.trim();
											}	

											enabledList.add(devicename);  // keep the enabled to a list

										}else if (tline.startsWith("localDiskEnabled:")){// this is the local Disk Enabled							

											String devicename = tline.substring(cpos+1);

											if (devicename == null || devicename.length() ==0){
												devicename = "-";
											}else{
												devicename = devicename.trim();
											}	

											localDiskEnabledList.add(devicename);  // keep the local Disk Enabled to a list

										}else if (tline.startsWith("authentication:")){// this is the authentication							

											String devicename = tline.substring(cpos+1);

											if (devicename == null || devicename.length() ==0){
												devicename = "-";
											}else{
												devicename = devicename.trim();
											}	

											authenticationList.add(devicename);  // keep the authentication to a list

										}else if (tline.startsWith("logLevel:")){// this is the log level							

											String devicename = tline.substring(cpos+1);

											if (devicename == null || devicename.length() ==0){
												devicename = "-";
											}else{
												devicename = devicename.trim();
											}	

											logLevelList.add(devicename);  // keep the log level to a list

										}else if (tline.startsWith("type:")){// this is the type							

											String devicename = tline.substring(cpos+1);

											if (devicename == null || devicename.length() ==0){
												devicename = "-";
											}else{
												devicename = devicename.trim();
											}	

											typeList.add(devicename);  // keep the type to a list

										}else if (tline.startsWith("diskLocatorName:")){// this is the Disk Locator Name							

											String devicename = tline.substring(cpos+1);

											if (devicename == null || devicename.length() ==0){
												devicename = "-";
											}else{
												devicename = devicename.trim();
											}	

											diskLocatorNameList.add(devicename);  // keep the Disk Locator Name to a list

										}else if (tline.startsWith("status:")){// this is the status							

											String devicename = tline.substring(cpos+1);

											if (devicename == null || devicename.length() ==0){
												devicename = "-";
											}else{
												devicename = devicename.trim();
											}	

											statusList.add(devicename);  // keep the status to a list

										}	
									}
								}

								// Runs for every non-skipped line while flag is 1, including lines
								// handled by the branches above.
								if (flag  == 1){ //still inside a multi-line description
									descField = descField + " " + tline ;
								}
							}	

							if (isOkToParse == false){//we hit an Error							
								configError = true;						  
								return;
							}	

							isOkToParse = true;							

							int deviceNameMax = deviceNameList.size();

							// Every per-field list is read at the same index as deviceNameList, so
							// each device must produce exactly one entry per field in the same
							// order.
							for (int tt = 0; tt < deviceNameMax; tt++){	// loop around the device name List								

								// get here the other Info for this device								

								String devName = (String) deviceNameList.get(tt);								
								String description = (String) descriptionList.get(tt);
								String macAdd = (String) macAddressList.get(tt);
								String bootFrom = (String) bootFromList.get(tt);
								String className = (String) classNameList.get(tt);
								String port = (String) portList.get(tt);
								String enabled = (String) enabledList.get(tt);
								String localEnabled = (String) localDiskEnabledList.get(tt);
								String auth = (String) authenticationList.get(tt);
								String logLevel = tt < logLevelList.size() ? (String) logLevelList.get(tt) : "-";
								String type = (String) typeList.get(tt);
								String diskLocatorName = (String) diskLocatorNameList.get(tt);
								String status = (String) statusList.get(tt);

								// translate the raw codes into display values

								//set the Type
								if (type.equals("0")){
									type = "Production";
								}else if (type.equals("1")){
									type = "Test";
								}else if (type.equals("2")){
									type = "Maintenance";
								}else if (type.equals("3")){
									type = "Personal vDisk";
								}
								
								//Boot From 
								
								if (bootFrom.equals("1")){
									bootFrom = "vDisk";									
								}else if (bootFrom.equals("2")){
									bootFrom = "Hard disk";
								}else if (bootFrom.equals("3")){
									bootFrom = "Floppy";
								}								

								//Authentication
								
								if (auth.equals("0")){
									auth = "None";
								}else if (auth.equals("1")){
									auth = "Username / Password";
								}else if (auth.equals("2")){
									auth = "Extern";
								}

								//log level

								if (logLevel.equals("0")){
									logLevel = "None";
								}else if (logLevel.equals("1")){
									logLevel = "Fatal";
								}else if (logLevel.equals("2")){
									logLevel = "Error";
								}else if (logLevel.equals("3")){
									logLevel = "Warning";
								}else if (logLevel.equals("4")){
									logLevel = "Info";
								}else if (logLevel.equals("5")){
									logLevel = "Debug";
								}else if (logLevel.equals("6")){
									logLevel = "Trace";
								}

								//Enabled

								if (enabled.equals("1")){
									enabled = "False";
								}else{
									enabled = "True";
								}	

								//local Disk Enabled

								if (localEnabled.equals("1")){
									localEnabled = "True";
								}else{
									localEnabled = "False";
								}
								
								// Column order is fixed, and addNewMeasure receives exactly these
								// 12 values in this order.
								ArrayList values = new ArrayList();

								values.add(description);
								values.add(type);
								values.add(bootFrom);
								values.add(macAdd);
								values.add(port);
								values.add(className);
								values.add(enabled);
								values.add(diskLocatorName);
								values.add(localEnabled);
								values.add(auth);
								// This column has no source in the deviceinfo output and always
								// holds "-".
								values.add("-");
								values.add(logLevel);
								
								//call the add new measure
								addNewMeasure(devName, values);
								
							}
							
						}else{ // exit with error-could not run the get deviceinfo command
							configError = true;					  
							return;
						}			
					}						
				}else{ // exit with error-could not run the collectionid command
					configError = true;					  
					return;
				}				
			}
		}else{ // exit with error-could not run the siteid command
			configError = true;
			return;
		}
	}

	/**
	 * Runs the command and returns only its stdout lines, which are element 0 of the result. It
	 * returns null if the utility returned fewer than 2 elements or the stdout list is empty.
	 */
	private ArrayList getMeasures(String cmdLine) {
		ArrayList wmiTempList = egu.getExecOutputLines(cmdLine);
		if (wmiTempList == null || wmiTempList.size() < 2) {
			return null;
		}
		ArrayList cmdList = (ArrayList) wmiTempList.get(0);
		if (cmdList == null || cmdList.size() <= 0) {			
			return null;
		}

		return cmdList;
	}

	/**
	 * Sets mcli_path to a folder followed by \mcli.exe. The folder comes from the parameter, or
	 * from a registry lookup when the parameter is unset.
	 */
	private void setRealCmd()
	{		
		String pvsHomePath = "";

		// none, default and null, in any case, mean the folder is looked up rather than taken from
		// the parameter.
		if (paramCmd == null || paramCmd.length() <= 0 ||
				paramCmd.equalsIgnoreCase("none") || paramCmd.equalsIgnoreCase("default") ||
				paramCmd.equalsIgnoreCase("null"))
		{			
			// get the Home from the registry or the cached hash
			if (!meAgentless) {						
				// this is the Agent based machine , ready to run regular VB Scripts
				String cgHomeStr  = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				// The lookup result is cached per reportingName in a static table, so the script
				// runs only on the first call for each component.
				if (cgHomeStr == null){
					// create like here a CitrixHomeHelper to put it is the hashTable
					CitrixHomeHelper cgHome = new CitrixHomeHelper(reportingName, meAgentless);
					cgHome.getPathFromRegistry("PvsMcliPath.vbs");
					cgHomeStr  = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					// If the lookup fills nothing in, pvsHomePath stays empty and mcli_path
					// becomes just \mcli.exe.
					if (cgHomeStr != null){
						pvsHomePath  = cgHomeStr ;
					}
				}else{
					//Already here
					pvsHomePath  = cgHomeStr ;
				}		
			}else if (isPerfmon){
				//Agentless Remote box with Remote Perfmon
				checkNbt();  
				// retrieve the NBT name
				if (nbtName == null) {
					// Remote perfmon lookups need the NetBIOS name. Without it the method returns
					// before mcli_path is set.
					errorMsg = "Failed to get the NETBios name for  " + reportingName;
					setErrorMessage(errorMsg);
					return; //failed so exit
				}
				//ok we are there then
				String cgHomeStr  = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (cgHomeStr == null){
					// create like here a CitrixHomeHelper to put it is the hashTable
					CitrixHomeHelper cgHome = new CitrixHomeHelper(nbtName,reportingName,true );
					cgHome.getPathFromRegistry("PvsMcliPath.vbs");
					cgHomeStr  = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (cgHomeStr != null){
						pvsHomePath  = cgHomeStr ;
					}
				}else{
					//Already here
					pvsHomePath  = cgHomeStr ;
				}		
			}
			// Also reached when the host is agentless without perfmon. No lookup happens then, and
			// the path is just \mcli.exe.
			mcli_path = pvsHomePath + "\\mcli.exe";
			return ;
		}

		// Now if the param value has something then check what the provided value is instead of the regsitry
		if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
			// remove the last separator
			int indx = paramCmd.lastIndexOf("\\");
			// The separator is stripped so the join below does not produce a doubled separator. A
			// separator at index 0 is kept.
			if (indx > 0) {
				paramCmd = paramCmd.substring(0, indx);
			}
			else { indx = paramCmd.lastIndexOf("/");
			if (indx > 0) {
				paramCmd = paramCmd.substring(0, indx);
			}}
		}

		// now I can set the agent Executable CMD
		mcli_path = paramCmd + "\\mcli.exe";
		return ;	
	}

	public static void main(String[] args) {
		System.out.println("Hello World!"); // Display the string.
	}
}
