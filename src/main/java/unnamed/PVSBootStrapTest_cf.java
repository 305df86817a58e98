/*
 * Gathers boot-server settings for one or more servers by running a command-line tool and parsing
 * its "key: value" output lines. computeMeasures first resolves the tool's path through
 * setRealCmd. It then takes server names either from the local host name or from a "get server"
 * query and hands each name to findMeasure. findMeasure lists the bootstrap names for a server,
 * fetches each bootstrap's settings, and reports one row of 23 values per record, keyed by the
 * bootstrap name. Every command goes through getMeasures and starts with the runAs prefix built in
 * the constructor; an empty result or a "***Error," line sets configError and ends that stage.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

public class PVSBootStrapTest_cf extends GenericTest {
	/**
	 * Full path to the tool executable. setRealCmd rebuilds it at the start of every
	 * computeMeasures call, and it stays empty until then.
	 */
	private String mcli_path = "";
	/**
	 * Raw MCLI_path parameter. setRealCmd may cut a trailing separator from this field in place,
	 * so later calls see the shortened value.
	 */
	private String paramCmd = "";
	private boolean isLocalhostOnly = false;
	/**
	 * Stays true if the host-name lookup throws, so the lookup is tried again on the next cycle;
	 * once it succeeds, the cached serverName is reused.
	 */
	private boolean isFirstTime = true;
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	private String serverName = "";
	/**
	 * Runs the built command lines and captures their output; getMeasures is its only user here.
	 */
	EgUtilities egu = EgUtilities.createInstance();
	public PVSBootStrapTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		paramCmd = getValueForParam("MCLI_path");

		String temp = getValueForParam("Localhost_only") ;
		// Only "Yes" or "True" turn local mode on, matched case-insensitively after trimming; a
		// null or any other value leaves it off.
		if(temp != null && (temp.trim().equalsIgnoreCase("Yes") || temp.trim().equalsIgnoreCase("True")) ) {
			isLocalhostOnly = true;
		}else {
			isLocalhostOnly = false; 
		}
		temp = getValueForParam("domain_user");
		// "NONE" and "NULL" in any case count as unset, the same as an empty value, so the field
		// keeps its empty default.
		if(temp != null && temp.length() > 0 && !temp.equalsIgnoreCase("NONE") && !temp.equalsIgnoreCase("NULL")) {
			domainUser = temp;
		}
		temp = getValueForParam("domain_password");
		if(temp != null && temp.length() > 0 && !temp.equalsIgnoreCase("NONE") && !temp.equalsIgnoreCase("NULL")) {
			domainPwd = temp;
		}
		temp = getValueForParam("domain_name");
		if(temp != null && temp.length() > 0 && !temp.equalsIgnoreCase("NONE") && !temp.equalsIgnoreCase("NULL")) {
			domainName = temp;
		}
		// Built once, so later parameter changes are not picked up. It holds the launcher from the
		// install's bin folder, then user, encrypted password and domain, each followed by a
		// space. With all defaults those parts are empty, but the spaces remain. Each command
		// appends a double-quoted tool call to this prefix.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
	}

	@Override
	public void computeMeasures(Hashtable hash) {

		String cmd = "";

		// Must run first, because every command below embeds mcli_path.
		setRealCmd();

		// Local mode skips the server listing and queries only this machine's own host name.
		if (isLocalhostOnly) {
			if (isFirstTime) {
				try {
					serverName = InetAddress.getLocalHost().getHostName();
					isFirstTime = false;
				} catch (Exception e) {

				}
			}

			if (serverName != null && serverName.trim().length() > 0) {
				serverName = serverName.trim();				
				// Returning here keeps the "get server" query and its parsing from also running in
				// local mode.
				findMeasure(serverName);
				return;
			}			
		}else{
			// Asks the tool for the serverName field of every server it knows.
			cmd = runAs + "\"" + mcli_path + " get server -f serverName"+ "\"";
		}

		ArrayList aPidsList = getMeasures(cmd);

		// getMeasures returns null both when the command fails and when it gives no lines, so a
		// single check covers both as a configuration error.
		if (aPidsList == null || aPidsList.size() == 0) {
			// Handling error if something goes wrong here.
			configError = true;
			return;
		}

		boolean success = true;
		int aPidsSize = aPidsList.size();
		ArrayList al = new ArrayList();
		for(int i = 0; i < aPidsSize; i++){
			String line = (String) aPidsList.get(i);
			// Lines starting with "Executing", "Get succeeded" or "Record" are status text and are
			// skipped. The check runs before trimming, so an indented status line is not skipped
			// here.
			if(line==null || line.length()==0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")) continue;
			String trimmedLine =line.trim();
			// An error marker anywhere in a line stops parsing, and the names already collected
			// are then discarded below.
			if(trimmedLine.startsWith("***Error,") || trimmedLine.indexOf("***Error,") >-1){
				success = false;
				break;
			}
			int j = trimmedLine.indexOf(":");
			// j > 0 requires a key before the colon. For example, "serverName: srv01" gives "
			// srv01" after the colon and "srv01" after trimming; a bare "serverName:" stores "-".
			if(j >0){
				if(trimmedLine.startsWith("serverName:")){
					String value = trimmedLine.substring(j+1);
					if(value ==null || value.length()==0){
						value="-";
					}else{
						value = value.trim();
					}
					al.add(value);
				}
			}
		}

		if(!success){
			configError = true;
			return;
		}


		int intInstanceSize = al.size();
		for (int intInst = 0; intInst < intInstanceSize; intInst++) {
			String instanceName = (String) al.get(intInst);	
			// A "-" placeholder passes this check, so it is still sent to findMeasure as a server
			// name.
			if (instanceName ==null || instanceName.length()==0) continue;
			findMeasure(instanceName);
		}
	}

	/**
	 * Runs the bootstrap-name query for one server, then one settings query per name, and adds a
	 * measure row for each parsed record. Any empty result or error marker sets configError and
	 * returns, which skips the bootstraps that remain.
	 */
	private void  findMeasure(String instance){
		// Filters the name listing to the given server. The server name is placed inside the
		// quoted command as is.
		String cmd = runAs + "\"" + mcli_path + " get serverbootstrapnames -p serverName=" + instance + "\"" ;

		ArrayList aServState = getMeasures(cmd);

		if (aServState == null || aServState.size() == 0) {
			// Handling error if something goes wrong here.
			configError = true;
			return;
		}

		ArrayList databaseNameList = new ArrayList();
		boolean success = true;
		int aPidsSize = aServState.size();
		for(int i = 0; i < aPidsSize; i++){
			String line = (String) aServState.get(i);
			if(line==null || line.length()==0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")) continue;
			String trimmedLine =line.trim();
			if(trimmedLine.startsWith("***Error,") || trimmedLine.indexOf("***Error,") >-1){
				success = false;
				break;
			}
			int j = trimmedLine.indexOf(":");
			if(j >0){
				// Each "name:" line names one bootstrap; the values are used only to build the
				// per-bootstrap queries below.
				if(trimmedLine.startsWith("name:")){
					String value = trimmedLine.substring(j+1);
					if(value ==null || value.length()==0){
						value="-";
					}else{
						value = value.trim();
					}
					databaseNameList.add(value);
				}
			}
		}

		if(!success){
			configError = true;
			return;
		}

		success = true;
		int dbnsize = databaseNameList.size();
		for(int i=0; i<dbnsize; i++){
			// An exception while handling one bootstrap abandons only that bootstrap, and the loop
			// moves on to the next name.
			try{
				String databaseName = (String) databaseNameList.get(i);
				if (databaseName ==null || databaseName.length()==0) continue;

				cmd = runAs + "\"" + mcli_path + " get serverbootstrap -p servername=" + instance + " name=" + databaseName + "\"";

				ArrayList arrList = getMeasures(cmd);
				// Empty output for any one bootstrap returns from the whole method, so the
				// bootstraps after it are never queried.
				if (arrList == null || arrList.size() == 0) {//Handling error if something goes wrong here.
					configError = true;
					return;
				}

				int arrListSize = arrList.size();

				// One list per field. A record is rebuilt by taking the same index from every
				// list, so the n-th value of each key must belong to the n-th record.
				ArrayList boot1_ip = new ArrayList();
				ArrayList boot1_mask = new ArrayList();
				ArrayList boot1_gway= new ArrayList();
				ArrayList boot1_port= new ArrayList();
				ArrayList boot2_ip= new ArrayList();
				ArrayList boot2_mask= new ArrayList();
				ArrayList boot2_gway= new ArrayList();
				ArrayList boot2_port= new ArrayList();
				ArrayList boot3_ip= new ArrayList();
				ArrayList boot3_mask= new ArrayList();
				ArrayList boot3_gway= new ArrayList();
				ArrayList boot3_port= new ArrayList();
				ArrayList boot4_ip= new ArrayList();
				ArrayList boot4_mask= new ArrayList();
				ArrayList boot4_gway= new ArrayList();
				ArrayList boot4_port= new ArrayList();
				ArrayList debuginfo= new ArrayList();
				ArrayList interruptsafe= new ArrayList();
				ArrayList paeMode= new ArrayList();
				ArrayList bootfromhd= new ArrayList();
				ArrayList recovtime= new ArrayList();
				ArrayList pollingtime= new ArrayList();
				ArrayList generaltime= new ArrayList();

				// Uses the same skip and error-marker rules as the name parsing above. Each
				// recognized key adds its trimmed value, or "-" when nothing follows the colon.
				for (int i1 = 0; i1 < arrListSize; i1++) {
					String line = (String) arrList.get(i1);
					if(line==null || line.length()==0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")) continue;
					String trimmedLine =line.trim();
					if(trimmedLine.startsWith("***Error,") || trimmedLine.indexOf("***Error,") >-1){
						success = false;
						// This break leaves only the line loop; the success check after it then
						// returns from the whole method.
						break;
					}
					int j = trimmedLine.indexOf(":");
					if(j >0){
						if(trimmedLine.startsWith("bootserver1_Ip:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot1_ip.add(value);
						}else if(trimmedLine.startsWith("bootserver1_Netmask:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot1_mask.add(value);
						}else if(trimmedLine.startsWith("bootserver1_Gateway:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot1_gway.add(value);
						}else if(trimmedLine.startsWith("bootserver1_Port:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot1_port.add(value);
						}

						// A line can match at most one key, so these separate if-chains behave
						// like a single chain. The fourth chain also holds the non-address
						// settings.
						if(trimmedLine.startsWith("bootserver2_Ip:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot2_ip.add(value);
						}else if(trimmedLine.startsWith("bootserver2_Netmask:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot2_mask.add(value);
						}else if(trimmedLine.startsWith("bootserver2_Gateway:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot2_gway.add(value);
						}else if(trimmedLine.startsWith("bootserver2_Port:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot2_port.add(value);
						}

						if(trimmedLine.startsWith("bootserver3_Ip:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot3_ip.add(value);
						}else if(trimmedLine.startsWith("bootserver3_Netmask:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot3_mask.add(value);
						}else if(trimmedLine.startsWith("bootserver3_Gateway:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot3_gway.add(value);
						}else if(trimmedLine.startsWith("bootserver3_Port:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot3_port.add(value);
						}

						if(trimmedLine.startsWith("bootserver4_Ip:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot4_ip.add(value);
						}else if(trimmedLine.startsWith("bootserver4_Netmask:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot4_mask.add(value);
						}else if(trimmedLine.startsWith("bootserver4_Gateway:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot4_gway.add(value);
						}else if(trimmedLine.startsWith("bootserver4_Port:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							boot4_port.add(value);
						} else if(trimmedLine.startsWith("verboseMode:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							debuginfo.add(value);
						} else if(trimmedLine.startsWith("interruptSafeMode:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							interruptsafe.add(value);
						} else if(trimmedLine.startsWith("paeMode:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							paeMode.add(value);
						} else if(trimmedLine.startsWith("bootFromHdOnFail:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							bootfromhd.add(value);
						} else if(trimmedLine.startsWith("recoveryTime:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							recovtime.add(value);
						} else if(trimmedLine.startsWith("pollingTimeout:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							pollingtime.add(value);
						} else if(trimmedLine.startsWith("generalTimeout:")){
							String value = trimmedLine.substring(j+1);
							if(value ==null || value.length()==0){
								value="-";
							}else{
								value = value.trim();
							}
							generaltime.add(value);
						}
					}
				}
				if(!success){
					configError = true;
					return;
				}

				// The number of bootserver1_Ip values sets the row count. Every other list is read
				// at the same index, so each key must appear at least that often, or get throws
				// and the catch below drops this bootstrap.
				int boot1_ip_size = boot1_ip.size();
				for (int j = 0; j < boot1_ip_size; j++) {
					String valBoot1_ip = (String) boot1_ip.get(j);
					String valBoot1_mask = (String) boot1_mask.get(j);
					String valBoot1_gway = (String) boot1_gway.get(j);
					String valBoot1_port = (String) boot1_port.get(j);

					String valBoot2_ip = (String) boot2_ip.get(j);
					String valBoot2_mask = (String) boot2_mask.get(j);
					String valBoot2_gway = (String) boot2_gway.get(j);
					String valBoot2_port = (String) boot2_port.get(j);

					String valBoot3_ip = (String) boot3_ip.get(j);
					String valBoot3_mask = (String) boot3_mask.get(j);
					String valBoot3_gway = (String) boot3_gway.get(j);
					String valBoot3_port = (String) boot3_port.get(j);

					String valBoot4_ip = (String) boot4_ip.get(j);
					String valBoot4_mask = (String) boot4_mask.get(j);
					String valBoot4_gway = (String) boot4_gway.get(j);
					String valBoot4_port = (String) boot4_port.get(j);

					String debugvalue = ((String) debuginfo.get(j));
					
					//Below if else conditions are to translate the value and show the value to end user
					if(debugvalue.equals("1")){
						debugvalue = "True";
					}else{
						debugvalue = "False";
					}
					
					String intsafevalue = ((String) interruptsafe.get(j));
					if(intsafevalue.equals("1")){
						intsafevalue = "True";
					}else{
						intsafevalue = "False";
					}					
					String paemodevalue = ((String) paeMode.get(j));
					if(paemodevalue.equals("1")){
						paemodevalue = "True";
					}else{
						paemodevalue = "False";
					}
					String bootfromhdvalue = ((String) bootfromhd.get(j));
					// Unlike the three flags above, this mapping sends "1" to "False" and every
					// other value to "True".
					if(bootfromhdvalue.equals("1")){
						bootfromhdvalue = "False";
					}else{
						bootfromhdvalue = "True";
					}
					
					String recoverytimevalue = ((String) recovtime.get(j));
					// The unit is appended as text; for example, "30" becomes "30 Seconds" and a
					// missing value becomes "- Seconds".
					recoverytimevalue = recoverytimevalue + " " + "Seconds";
					
					// The two timeouts are reported exactly as parsed, without a unit.
					String pollingtimevalue = ((String) pollingtime.get(j));
					String timeouttimevalue = ((String) generaltime.get(j));
					
					ArrayList aMeasures = new ArrayList();

					// The order here is the row's column layout. Each boot server gives IP, port,
					// netmask, then gateway, with port placed before netmask unlike the parse
					// order. Seven settings follow, for 23 values in all.
					aMeasures.add(valBoot1_ip);
					aMeasures.add(valBoot1_port);
					aMeasures.add(valBoot1_mask);
					aMeasures.add(valBoot1_gway);
					aMeasures.add(valBoot2_ip);
					aMeasures.add(valBoot2_port);
					aMeasures.add(valBoot2_mask);
					aMeasures.add(valBoot2_gway);
					aMeasures.add(valBoot3_ip);
					aMeasures.add(valBoot3_port);
					aMeasures.add(valBoot3_mask);
					aMeasures.add(valBoot3_gway);
					aMeasures.add(valBoot4_ip);
					aMeasures.add(valBoot4_port);
					aMeasures.add(valBoot4_mask);
					aMeasures.add(valBoot4_gway);
					aMeasures.add(debugvalue);
					aMeasures.add(intsafevalue);
					aMeasures.add(paemodevalue);
					aMeasures.add(bootfromhdvalue);
					aMeasures.add(recoverytimevalue);
					aMeasures.add(pollingtimevalue);
					aMeasures.add(timeouttimevalue);

					// The row is keyed by the bootstrap name, not by the server it came from.
					addNewMeasure(databaseName, aMeasures);
				}
			}catch(Exception e){}
		}		
		return ;
	}

	/**
	 * Takes the first element of the exec result as the list of output lines. It returns null when
	 * the result has fewer than two elements or that first list is empty, so callers test only for
	 * null or size 0.
	 */
	private ArrayList getMeasures(String cmd) {
		ArrayList outputList = egu.getExecOutputLines(cmd);
		if (outputList == null || outputList.size() < 2) {
			return null;
		}
		ArrayList aList = (ArrayList) outputList.get(0);
		if (aList != null && aList.size() > 0) {
			return aList;
		} else {
			return null;
		}
	}

	/**
	 * Resolves the folder that holds mcli.exe, either from the MCLI_path parameter or from a
	 * registry lookup cached per reportingName, and stores the full executable path in mcli_path.
	 */
	private void setRealCmd() {
		String cmd = "";
		String path = "";

		// "none", "default" and "null" in any case are sentinels meaning "find the path
		// automatically".
		if (paramCmd != null && paramCmd.length() > 0
				&& !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null")) {

			// Drops one trailing separator. For example, "C:\Tools\" has its last backslash at
			// index 8, so it becomes "C:\Tools" and then "C:\Tools\mcli.exe".
			if ( paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
				int n = paramCmd.lastIndexOf("\\");
				if (n > 0) {
					paramCmd = paramCmd.substring(0, n);
				}else{
					n = paramCmd.lastIndexOf("/");
					if (n > 0) {
						paramCmd = paramCmd.substring(0, n);
					}
				}
			}
			// A backslash separator is always appended, whichever separator the parameter used.
			mcli_path = paramCmd + "\\mcli.exe";
		} else {
			if(!meAgentless){
				// The shared table caches found paths by reportingName, so the registry script
				// runs only when there is no entry yet. It is expected to fill the table, which is
				// why the table is read again afterwards.
				path = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (path == null) {

					CitrixHomeHelper agchobj = new CitrixHomeHelper(reportingName, meAgentless);
					agchobj.getPathFromRegistry("PvsMclIpath.vbs");
					path = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (path != null) {
						cmd = path;
					} 
				} else {
					cmd = path;
				}
			}else if(isPerfmon){
				// Agentless perfmon mode first needs the host's NetBIOS name, which the registry
				// lookup below is built with.
				checkNbt(); 

				if(nbtName == null){
					// HOST IS NOT RESPONDING TO NBT SERVICE.
					errorMsg = "Failed to get the NETBios name for  " + reportingName;
					setErrorMessage(errorMsg); 
					// Returning here leaves mcli_path as it was after the previous call, which is
					// empty on the first cycle.
					return;
				}
				path = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if(path == null){				
					CitrixHomeHelper agchObj = new CitrixHomeHelper(nbtName, reportingName, true);
					agchObj.getPathFromRegistry("PvsMclIpath.vbs");
					path = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if(path != null){
						cmd = path;
					}
				}else { 
					cmd = path;
				}
			}


			// If no path was found, or the agentless mode is not perfmon, cmd is still empty and
			// mcli_path becomes just a backslash followed by the executable name.
			mcli_path = cmd + "\\mcli.exe";
		}
	}

	/**
	 * Only prints a line; it neither constructs nor runs the test.
	 */
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}

}
