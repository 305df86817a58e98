/*
 * Runs a PowerShell script that reports DHCP server and scope policies. It parses each output line
 * into label/value fields and registers one measure row per policy through addNewMeasure.
 * computeMeasures first asks DHCPConfigTstHelper whether the OS requirement holds, then picks the
 * signed or unsigned script path and has the helper run it. A set shared across the loop drops
 * scope rows without a parent once a parented row for the same server and scope has been seen.
 * main sets the two static debug flags from its arguments before a single run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class DHCP_Srv_Scp_Plc_cf extends GenericTest {

	static boolean isDebug = false;
	static boolean isDebug_methodEntryExit = false;
	static final String className = "DHCP_Srv_Scp_Plc_cf";
	static final String CONST_EXCEPTION = "EXCEPTION";
	static final String CONST_DEBUG = "DEBUG";
	static final String CONST_PS_FILENAME = "DHCP_SrvrPlcy_ScpPlcy.ps1";
	/**
	 * Resolved once at class load from the install directory, so every run of this class uses the
	 * same path.
	 */
	static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;
	static final String CONST_COMMAND = "powershell.exe";
	static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+ "\\bin\\PSSignedScripts\\lib\\"+ CONST_PS_FILENAME;



	/**
	 * Sets the measure count and the config-info flag on the base class before any computeMeasures
	 * call.
	 */
	public DHCP_Srv_Scp_Plc_cf(String args[]) {
		super(args);
		setMeasureCount(18);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable hashTable) {

		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className+".computeMeasures", "Entered");
		}

		try{
			List generatedList = null;

			DHCPConfigTstHelper dhcpConfigTstHelper = new DHCPConfigTstHelper();
			// When the helper reports the requirement unmet, no script runs and no measure is
			// added; the method only logs its exit if asked.
			boolean indicator  =dhcpConfigTstHelper.checkOSRequrmnt(reportingName,meAgentless,this);

			if(indicator){ 
				// The script path is wrapped in double quotes so an install directory containing
				// spaces stays one argument to powershell.exe.
				String command = CONST_COMMAND +" "+ "\""+ CONST_PS_SCRIPT_LOCATION  + "\"";

				// When the agent-wide flag is on, the signed copy under bin\PSSignedScripts
				// replaces the default path.
				if(EgMainAgent.isPSSignedScriptEnabled){
					command = CONST_COMMAND +" "+ "\""+ CONST_SIGNED_PS_SCRIPT_LOCATION  + "\"";
				}
				// If the helper returns null, the size() call below throws NullPointerException,
				// which the catch turns into configError.
				generatedList = dhcpConfigTstHelper.executePwrShlScript(command, this);
				// Lives across all output lines, so the skip rule below depends on the order in
				// which lines arrive.
				Set scopeIDSet = new HashSet();
				String key = null;
				for(int k=0;k<generatedList.size();k++){
					List keyList = new ArrayList();
					// Each field starts as "-", so a label missing from a line is reported as "-"
					// rather than null.
					String serverName = "-";
					String policyGrpirName = "-";

					String protocolVersion = "-";
					String scopeType = "-";
					String parentScopeID = "-";
					String ScopeIPScopeName = "-";
					String DupcriptorName = "-";
					String PProcessingOder = "-";
					String PLevel = "-";
					String PAddressRange = "-";
					String PState = "-";
					String PCondition = "-";
					String PLeaseDuration = "-";
					String PEnabledDNSDynamicUpdates = "-";
					String PAccordingTo = "-";
					String PDynamicUpdates = "-";
					String PDNSAPTRRecords = "-";
					String PLeaseDeleted = "-";
					String PDNSSuffix = "-";
					String PNameProtection = "-";

					String inputText = (String)generatedList.get(k);

					// A line starting with "error" in any case stops parsing; rows added from
					// earlier lines stay, and later lines are ignored.
					if(inputText.toLowerCase().startsWith("error")){
						if (isDebug) {
							logToErrorFile(CONST_EXCEPTION,className+".computeMeasures", "Issue while executing the power shell script : '"+CONST_PS_SCRIPT_LOCATION);
						}
						break;
					}				

					// StringTokenizer treats each character of "@@@" as a delimiter, so the text
					// splits at every '@' and empty pieces between consecutive '@' are dropped.
					StringTokenizer st = new StringTokenizer(inputText, "@@@");
					while(st.hasMoreTokens()){

						String token = st.nextToken();
						// Matching uses the lower-cased, trimmed token, while the value is cut
						// from the original token so its case is kept.
						String actToken = token.toLowerCase().trim();

						// The trailing space in "server name " and "policy name " means the label
						// must be followed by a space before the colon.
						if(actToken.startsWith("server name ")){
							// The value is everything after the first colon, trimmed; later colons
							// stay in it. A token without a colon gives indexOf -1, so the whole
							// token is taken. Example: "Server Name : dhcp1" gives "dhcp1".
							serverName = token
									.substring(token.indexOf(":") + 1).trim();

						}
						else if(actToken.startsWith("policy name ")){
							policyGrpirName = token
									.substring(token.indexOf(":") + 1).trim();

						}
						else if(actToken.startsWith("protocolversion")){
							protocolVersion = token
									.substring(token.indexOf(":") + 1).trim();
						}
						else if(actToken.startsWith("scopetype")){
							scopeType = token
									.substring(token.indexOf(":") + 1).trim();
						}
						else if(actToken.startsWith("parentscopetype/name")){
							parentScopeID = token
									.substring(token.indexOf(":") + 1).trim();
						}
						else if(actToken.startsWith("scopeipscopename")){

							ScopeIPScopeName = token
									.substring(token.indexOf(":") + 1).trim();

						}
						else if(actToken.startsWith("description")){

							DupcriptorName = token
									.substring(token.indexOf(":") + 1).trim();

						}
						else if(actToken.startsWith("processing order")){

							PProcessingOder = token
									.substring(token.indexOf(":") + 1).trim();

						}
						else if(actToken.startsWith("level")){

							PLevel = token
									.substring(token.indexOf(":") + 1).trim();
						}
						else if(actToken.startsWith("addressrange")){

							PAddressRange = token
									.substring(token.indexOf(":") + 1).trim();

						}
						else if(actToken.startsWith("state")){

							PState = token
									.substring(token.indexOf(":") + 1).trim();

						} else if(actToken.startsWith("condition")){

							PCondition = token
									.substring(token.indexOf(":") + 1).trim();

						} else if(actToken.startsWith("leaseduration")){

							PLeaseDuration = token
									.substring(token.indexOf(":") + 1).trim();

						} else if(actToken.startsWith("enablednsdynamicupdates")){

							PEnabledDNSDynamicUpdates = token
									.substring(token.indexOf(":") + 1).trim();

						} else if(actToken.startsWith("accordingto")){

							PAccordingTo = token
									.substring(token.indexOf(":") + 1).trim();

						} else if(actToken.startsWith("dnsaptrrecords")){

							PDNSAPTRRecords = token
									.substring(token.indexOf(":") + 1).trim();

						} else if(actToken.startsWith("dynamicupdates")){

							PDynamicUpdates = token
									.substring(token.indexOf(":") + 1).trim();

						} else if(actToken.startsWith("leasedeleted")){

							PLeaseDeleted = token
									.substring(token.indexOf(":") + 1).trim();

						} else if(actToken.startsWith("dnssuffix")) {

							PDNSSuffix = token
									.substring(token.indexOf(":") + 1).trim();

						} else if(actToken.startsWith("nameprotection")){

							PNameProtection = token
									.substring(token.indexOf(":") + 1).trim();

						}


					}

					// Any row whose parent is not "N/A", including the default "-", records its
					// server:scope pair; rows with "N/A" never add themselves.
					if(!"N/A".equalsIgnoreCase(parentScopeID.trim())){
						scopeIDSet.add(serverName+":"+ScopeIPScopeName);		
					}

					// skip scope entries without a parent when the same server/scope was already seen with one
					if(("Scope".equalsIgnoreCase(scopeType)) &&  ("N/A".equalsIgnoreCase(parentScopeID.trim())) && scopeIDSet.contains(serverName+":"+ScopeIPScopeName))	{
						// Example: a row for server dhcp1, scope S1 with parent "ServerPolicy"
						// adds "dhcp1:S1". A later row of type Scope for dhcp1/S1 with parent
						// "N/A" is then skipped, but the same row arriving first would be kept.
						continue;
					}

					// Values go to addNewMeasure in the order added here; the server, policy and
					// scope names are not in this list but form the key below.
					keyList.add(protocolVersion);
					keyList.add(parentScopeID);
					keyList.add(scopeType);
					keyList.add(PLevel);
					keyList.add(DupcriptorName);
					keyList.add(PProcessingOder);
					keyList.add(PAddressRange);
					keyList.add(PState);
					keyList.add(PCondition);
					keyList.add(PLeaseDuration);
					keyList.add(PEnabledDNSDynamicUpdates);
					keyList.add(PAccordingTo);
					keyList.add(PDynamicUpdates);
					keyList.add(PDNSAPTRRecords);
					keyList.add(PLeaseDeleted);
					keyList.add(PDNSSuffix);
					keyList.add(PNameProtection);
					if (isDebug) {
						logToErrorFile(CONST_DEBUG, className+".computeMeasures", "ScopePolicies And ServerPolicies  descripter Name: "+serverName+" [SERVER NAME ] : "+policyGrpirName+"[POLICY NAME ] :"+ScopeIPScopeName+"[SCOPEID AND SCOPE NAME]");
						logToErrorFile(CONST_DEBUG, className+".computeMeasures", "measureList: "+ keyList);
					}
					key = serverName+" : "+policyGrpirName+" : "+ScopeIPScopeName;
					addNewMeasure(key, keyList);

				}
			}
		}catch(Exception e){
			// Any exception, including one raised partway through the loop, sets configError;
			// measures added before it are not removed here.
			configError=true;
			if (isDebug) {
				e.printStackTrace(System.err);
				logToErrorFile(CONST_EXCEPTION, className+".computeMeasures", e.getMessage()+"\n"+e.getStackTrace().toString());
				System.err.println(CONST_EXCEPTION + " , " + className+ ".computeMeasures"+ e);
			}else
			{
				e.printStackTrace();
			}
		}

		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className+".computeMeasures", "Exited");
		}

	}

	/**
	 * The test is built before the flags are read. The flags are also copied into
	 * DHCPConfigTstHelper's statics so the helper's logging follows the same settings.
	 */
	public static void main(String[] args) {
		DHCP_Srv_Scp_Plc_cf  scopePolicies_cf = new DHCP_Srv_Scp_Plc_cf(args);
		if ( args != null ) {
			if (args.length>= 2) {
				// Boolean.valueOf yields true only for "true", ignoring case; with fewer than two
				// arguments both flags keep their defaults.
				isDebug = Boolean.valueOf(args[0]);
				DHCPConfigTstHelper.isDebug = isDebug;
				isDebug_methodEntryExit = Boolean.valueOf(args[1]);
				DHCPConfigTstHelper.isDebug_methodEntryExit = isDebug_methodEntryExit;
			}
		}
		scopePolicies_cf.computeMeasures(new Hashtable());
	}

}
