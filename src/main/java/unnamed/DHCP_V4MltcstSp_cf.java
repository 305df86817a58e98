/*
 * Runs a PowerShell script after a host check and turns each line of its output into one measure
 * row, keyed "server : multicast scope name". computeMeasures builds the command, switching to the
 * signed-script path when the agent flag is set. It then gets the OS check and the script output
 * from DHCPConfigTstHelper and parses each line's "key : value" pairs into nine values in a fixed
 * order. A line starting with "error" stops parsing, and any exception sets configError. main sets
 * the debug flags from two arguments and runs one pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class DHCP_V4MltcstSp_cf extends GenericTest {

	/**
	 * These switches are static, so main's settings apply to every instance in this JVM; main also
	 * copies them into DHCPConfigTstHelper.
	 */
	static boolean isDebug = false;
	static boolean isDebug_methodEntryExit = false;
	static final String className = "DHCP_V4MltcstSp_cf";
	static final String CONST_EXCEPTION = "EXCEPTION";
	static final String CONST_DEBUG = "DEBUG";
	static final String CONST_COMMAND = "powershell.exe";
	static final String CONST_PS_FILENAME = "DHCP_V4MulticastScpInfo.ps1";
	/**
	 * Both paths are built once at class load from the install directory; computeMeasures wraps
	 * them in quotes so a directory with spaces stays one argument to powershell.exe.
	 */
	static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\bin\\PSSignedScripts\\lib\\"+CONST_PS_FILENAME;
	static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\lib\\"+CONST_PS_FILENAME;

	public DHCP_V4MltcstSp_cf(String args[]) {
		super(args);
		setMeasureCount(10);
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

				for (int i=0;i<scopeInfo_List.size();i++) {
					// Each field starts as "-", so a key the script leaves out is reported as "-".
					ArrayList l = new ArrayList();
					String serverName = "-";
					String scpType = "-";
					String protocolVersn = "-";
					String description = "-";
					String multicastIP_MIN = "-";
					String multicastIP_MAX = "-";
					String multicastScopeName = "-";
					String systtlInSec = "-";
					String LeaseDurInDays = "-";
					String lifetime = "-";
					String excStartIps_EndIps = "-";
					
					String entry = scopeInfo_List.get(i);
					// Lines before the "error" line are already added as measures; the break drops
					// this line and every later one.
					if (entry.toLowerCase().startsWith("error")) {
						if(isDebug){logToErrorFile(CONST_EXCEPTION,className+".computeMeasures", "Issue while executing the power shell script : '"+CONST_PS_SCRIPT_LOCATION );}
						break;
					}
					// StringTokenizer treats each '@' as a separate delimiter, so runs of '@'
					// split tokens and empty tokens are skipped.
					StringTokenizer eachDHCP_Info = new StringTokenizer(entry,"@@@");
					while(eachDHCP_Info.hasMoreTokens()) {
						String token = eachDHCP_Info.nextToken();
						String trimToken = token.toLowerCase().trim();
						// Keys match case-insensitively on the trimmed token, and the value is
						// everything after the first colon: "TimeToLive : a:b" gives "a:b". A
						// token with no colon yields the whole token, because indexOf returns -1
						// and -1+1 is 0.
						if(trimToken.startsWith("server name")) {
							serverName = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("protocolversion")) {
							protocolVersn = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("scopetype")) {
							scpType = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("multicastname")) {
							multicastScopeName = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("startipaddress")) {
							multicastIP_MIN = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("endipaddress")) {
							multicastIP_MAX = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("description")) {
							description = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("timetolive")) {
							systtlInSec = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("leaseduration")) {
							LeaseDurInDays = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("lifetime")) {
							lifetime = token.substring(token.indexOf(":")+1).trim();
						}else if (trimToken.startsWith("excstart_end_rng")) {
							excStartIps_EndIps = token.substring(token.indexOf(":")+1).trim();
						}
					}
					// The order of these adds fixes each value's position in the row; serverName
					// and multicastScopeName are not in the row but form its descriptor.
					l.add(protocolVersn);
					l.add(scpType);
					l.add(multicastIP_MIN);
					l.add(multicastIP_MAX);
					l.add(description);
					l.add(systtlInSec);
					l.add(LeaseDurInDays);
					l.add(lifetime);
					l.add(excStartIps_EndIps);
					
					if(isDebug){logToErrorFile(CONST_DEBUG,className+".computeMeasures", "DHCP  Multicast Scope Descripter Name: "+serverName +" : "+ multicastScopeName);
					logToErrorFile(CONST_DEBUG,className+".computeMeasures", "measureList: "+ l);}
					addNewMeasure((serverName +" : "+multicastScopeName),l);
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

		DHCP_V4MltcstSp_cf obj = new DHCP_V4MltcstSp_cf(args);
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
