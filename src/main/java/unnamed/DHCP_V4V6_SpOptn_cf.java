/*
 * Runs a PowerShell script after a host check and reports one measure row per scope option line of
 * its output. Each row is keyed by server, version, scope, policy and option. Lines are split into
 * "key : value" pairs, and four values go into each row in a fixed order. A set holds the full key
 * of every SuperScope line, so a later Scope line with an identical key is skipped, while the
 * SuperScope line itself is still reported. An "error" line stops parsing, and any exception sets
 * configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class DHCP_V4V6_SpOptn_cf extends GenericTest {

	static boolean isDebug = false;
	static boolean isDebug_methodEntryExit = false;
	static final String className = "DHCP_V4V6_SpOptn_cf";
	static final String CONST_EXCEPTION = "EXCEPTION";
	static final String CONST_DEBUG = "DEBUG";
	static final String CONST_COMMAND = "powershell.exe";
	static final String CONST_PS_FILENAME = "DHCP_V4_V6_ScpOptns.ps1";
	static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\bin\\PSSignedScripts\\lib\\"+CONST_PS_FILENAME;
	static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\lib\\"+CONST_PS_FILENAME;

	public DHCP_V4V6_SpOptn_cf(String args[]) {
		super(args);
		setMeasureCount(5);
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
			boolean isSuitable = dhcpConfigTstHelper_Obj.checkOSRequrmnt(reportingName, meAgentless, this);
			if(isSuitable) {
				if(EgMainAgent.isPSSignedScriptEnabled) {
					command = CONST_COMMAND + " \""+ CONST_SIGNED_PS_SCRIPT_LOCATION + "\"";
				}
				List<String> scopeInfo_List = dhcpConfigTstHelper_Obj.executePwrShlScript(command, this);
				// The set entry and the descriptor are built with the same spacing, "server :
				// version  : scope :policy : option"; if the three copies differ, the lookup for
				// Scope lines never matches.
				Set<String> mapPolicyName_To_ScopeName = new HashSet<String>();
				for (int i=0;i<scopeInfo_List.size();i++) {
					ArrayList list = new ArrayList();
					String serverName = "-"; 
					String protocolVersn = "-";
					String scopeType = "-";
					String parentScopeType_Name = "-";
					String scopeName = "-";
					String optionName = "-";
					String vendor = "-";
					String value = "-";
					String policyName = "-";

					String entry = scopeInfo_List.get(i);
					// Lines before the "error" line are already added; the break drops this line
					// and every later one.
					if (entry.toLowerCase().startsWith("error")) {
						if(isDebug){logToErrorFile(CONST_EXCEPTION,className+".computeMeasures", "Issue while executing the power shell script : '"+CONST_PS_SCRIPT_LOCATION );}
						break;
					}
					// Each '@' is a separate delimiter, and each value is the text after the
					// token's first colon, or the whole token if it has none.
					StringTokenizer eachDHCP_Info = new StringTokenizer(entry,"@@@");
					while(eachDHCP_Info.hasMoreTokens()) {

						String token = eachDHCP_Info.nextToken();
						String trimToken = token.toLowerCase().trim();
						if(trimToken.startsWith("server name")) {
							serverName = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("protocolversion")) {
							protocolVersn = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("scopetype")) {
							scopeType = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("parentscopetype/name ")) {
							parentScopeType_Name = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("scopename")) {
							scopeName = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("optionname")) {
							optionName = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("vendor")) {
							vendor = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("value")) {
							value = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("policyname")) {
							policyName = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("class")) {
							policyName = token.substring(token.indexOf(":")+1).trim();
						}
					}
					// For example, a SuperScope line with server S, version 4, scope X, policy P
					// and option O stores "S : 4  : X :P : O". A later Scope line with the same
					// five values then takes continue and adds nothing, while a line that differs
					// in any part is reported.
					if("SuperScope".equalsIgnoreCase(scopeType)) {
						//super scope
						mapPolicyName_To_ScopeName.add(serverName+" : "+ protocolVersn+"  : "+ scopeName + " :"+policyName + " : " + optionName);
					}

					if("Scope".equalsIgnoreCase(scopeType)) {
						//child scope
						if(mapPolicyName_To_ScopeName.contains((serverName+" : "+ protocolVersn+"  : "+ scopeName + " :"+policyName + " : " + optionName))) {
							//if this scope is child of superScope then do not display in report
							continue;
						}
					}
					// The order of these adds fixes each value's position in the row; server,
					// version, scope name, policy and option go only into the descriptor.
					list.add(scopeType);
					list.add(parentScopeType_Name);
					list.add(vendor);
					list.add(value);

					if(isDebug){logToErrorFile(CONST_DEBUG,className+".computeMeasures", "SCOPE OPTIONS  DESCRIPTOR Name: "+serverName +" : "+ protocolVersn+"  : "+ scopeName + " :"+policyName + " : " + optionName);
					logToErrorFile(CONST_DEBUG,className+".computeMeasures", "measureList: "+ list);}
					addNewMeasure((serverName +" : "+ protocolVersn+"  : "+ scopeName + " :"+policyName + " : " + optionName),list);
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
		DHCP_V4V6_SpOptn_cf obj = new DHCP_V4V6_SpOptn_cf(args);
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
