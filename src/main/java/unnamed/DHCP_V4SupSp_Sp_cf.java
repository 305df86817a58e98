/*
 * Runs a PowerShell script after a host check and reports one measure row per scope or superscope
 * line of its output, keyed "server : scope". Each line is split into "key : value" pairs, and
 * sixteen values are added to the row in a fixed order. A set remembers the "server:scope" key of
 * every line whose parent is not "N/A". A later top-level Scope line with the same key is then
 * dropped, because that scope was already reported as a child. The result depends on output order,
 * since a top-level line seen before its child copy is still reported. An "error" line stops
 * parsing, and any exception sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class DHCP_V4SupSp_Sp_cf extends GenericTest {

	static boolean isDebug = false;
	static boolean isDebug_methodEntryExit = false;
	static final String className = "DHCP_V4SupSp_Sp_cf";
	static final String CONST_EXCEPTION = "EXCEPTION";
	static final String CONST_DEBUG = "DEBUG";
	static final String CONST_COMMAND = "powershell.exe";
	static final String CONST_PS_FILENAME = "DHCP_V4SuprScp_Scp_Info.ps1";
	static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\bin\\PSSignedScripts\\lib\\"+CONST_PS_FILENAME;
	static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\lib\\"+CONST_PS_FILENAME;

	public DHCP_V4SupSp_Sp_cf(String args[]) {
		super(args);
		setMeasureCount(17);
		setConfigInfoTestFlag(true);
	}

	
	public void computeMeasures(Hashtable units) {
		if(isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG,className+".computeMeasures", "Entered");
		}
		try {
			String command = null;
			command = CONST_COMMAND + " \"" + CONST_PS_SCRIPT_LOCATION + "\"";
			DHCPConfigTstHelper dhcpConfigTstHelper_Obj = new DHCPConfigTstHelper();
			// When the check returns false, nothing is parsed or added and configError is left
			// unchanged.
			boolean isSuitable = dhcpConfigTstHelper_Obj.checkOSRequrmnt(reportingName, meAgentless, this);
			if(isSuitable) {
				if(EgMainAgent.isPSSignedScriptEnabled) {
					command = CONST_COMMAND + " \""+ CONST_SIGNED_PS_SCRIPT_LOCATION + "\"";
				}
				List<String> scopeInfo_List = dhcpConfigTstHelper_Obj.executePwrShlScript(command, this);
				// The set lives for one call and spans all lines; its keys join server and scope
				// with ":" and no spaces, unlike the " : " descriptor.
				Set<String> superScopeAdded_Allredy = new HashSet<String>();
				for (int i=0;i<scopeInfo_List.size();i++) {
					ArrayList list = new ArrayList();
					// Each field starts as "-", so a key the script leaves out is reported as "-".
					String serverName = "-";
					String protocolVersn = "-";
					String parentScopeType_Name = "-";
					String scopeType= "-";
					String status = "-";
					String scopeIpScopeName= "-";
					String startIPAddress = "-";
					String endIPAddress = "-";
					String subnetMask = "-";
					String leaseDuration = "-";
					String description = "-";
					String enableDNSDynamicUpdates = "-";
					String accordingTo = "-";
					String dNSAPTRRecords = "-";
					String dynamicUpdates = "-";
					String leaseDeleted = "-";
					String excStartIps_EndIps = "-";
					String nameProtection = "-";
					
					String entry = scopeInfo_List.get(i);
					// Lines before the "error" line are already added; the break drops this line
					// and every later one.
					if (entry.toLowerCase().startsWith("error")) {
						if(isDebug){logToErrorFile(CONST_EXCEPTION,className+".computeMeasures", "Issue while executing the power shell script : '"+CONST_PS_SCRIPT_LOCATION );}
						break;
					}
					// Each '@' is a separate delimiter to StringTokenizer, so runs of '@' split
					// tokens and empty tokens are skipped.
					StringTokenizer eachDHCP_Info = new StringTokenizer(entry,"@@@");
					while(eachDHCP_Info.hasMoreTokens()) {

						String token = eachDHCP_Info.nextToken();
						String trimToken = token.toLowerCase().trim();
						// Matching uses startsWith on the lowercased, trimmed token, so a key that
						// is a prefix of another would capture it. The value is the text after the
						// first colon, or the whole token when there is no colon, since -1+1 is 0.
						if(trimToken.startsWith("server name")) {
							serverName = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("protocolversion")) {
							protocolVersn = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("parentscopetype/name")) {
							parentScopeType_Name = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("scopetype")) {
							scopeType= token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("status")) {
							status = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("scopeipscopename")) {
							scopeIpScopeName= token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("startipaddress")) {
							startIPAddress = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("endipaddress")) {
							endIPAddress = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("subnetmask")) {
							subnetMask = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("leaseduration")) {
							leaseDuration = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("description")) {
							description = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("subnetmask")) {
							subnetMask = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("enablednsdynamicupdates")) {
							enableDNSDynamicUpdates = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("accordingto")) {
							accordingTo = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("dynamicupdates")) {
							dynamicUpdates = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("dnsaptrrecords")) {
							dNSAPTRRecords = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("leasedeleted")) {
							leaseDeleted = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("nameprotection")) {
							nameProtection = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("excstart_end_rng")) {
							excStartIps_EndIps = token.substring(token.indexOf(":")+1).trim();
						}
					}
					// Any parent value except "N/A" marks the key as seen, including the "-"
					// default when the key is missing. For example, a line with scope "s1" and
					// parent "SS" on server "srv" stores "srv:s1" and is still reported itself.
					if(!"N/A".equalsIgnoreCase(parentScopeType_Name.trim())) {
						superScopeAdded_Allredy.add((serverName + ":" + scopeIpScopeName));
					}
					// Only lines of type "Scope" whose parent is "N/A" can be skipped. All other
					// lines take the else branch: a later "srv:s1" line with parent "N/A" is
					// dropped, while a superscope line is always added.
					if("Scope".equalsIgnoreCase(scopeType) && "N/A".equalsIgnoreCase(parentScopeType_Name.trim()) && superScopeAdded_Allredy.contains(serverName + ":" + scopeIpScopeName)) {
						// do not add this scope which is present as child scope in the SuperScope
					}else {
						// The order of these adds fixes each value's position in the row passed to
						// addNewMeasure; the server and scope name form the descriptor instead.
						list.add(protocolVersn);
						list.add(parentScopeType_Name);
						list.add(scopeType);
						list.add(status);
						list.add(startIPAddress);
						list.add(endIPAddress);
						list.add(subnetMask);
						list.add(leaseDuration);
						list.add(description);
						list.add(enableDNSDynamicUpdates);
						list.add(accordingTo);
						list.add(dNSAPTRRecords);
						list.add(dynamicUpdates);
						list.add(leaseDeleted);
						list.add(nameProtection);
						list.add(excStartIps_EndIps);
						if(isDebug){logToErrorFile(CONST_DEBUG,className+".computeMeasures", "Scope/SuperScope Descripter Name: "+serverName +" : "+ scopeIpScopeName);
						logToErrorFile(CONST_DEBUG,className+".computeMeasures", "measureList: "+ list);}
						addNewMeasure((serverName +" : "+scopeIpScopeName),list);
					}
				}
			}
		} catch (Exception e) {
			// Rows added before the exception stay added; the flag marks this run as failed.
			configError = true;
			if(isDebug){logToErrorFile(CONST_EXCEPTION,className+".computeMeasures", e.getMessage() +"\n"+( e.getStackTrace()).toString());e.printStackTrace();}
			else{e.printStackTrace();}
		}
		if(isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG,className+".computeMeasures", "Exited");
		}
	}
	public static void main(String args[]) {
		DHCP_V4SupSp_Sp_cf obj = new DHCP_V4SupSp_Sp_cf(args);
		// The flags are read only when both arguments are present, and Boolean.valueOf gives true
		// only for "true" in any letter case.
		if(args!= null && args.length>= 2) {
			isDebug = Boolean.valueOf(args[0]);
			DHCPConfigTstHelper.isDebug = isDebug;
			isDebug_methodEntryExit = Boolean.valueOf(args[1]);
			DHCPConfigTstHelper.isDebug_methodEntryExit = isDebug_methodEntryExit;
		}
		Hashtable units = new Hashtable();
		obj.computeMeasures(units);
	}

}
