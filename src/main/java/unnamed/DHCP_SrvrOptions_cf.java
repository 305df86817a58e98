package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class DHCP_SrvrOptions_cf extends GenericTest {

	static boolean isDebug = false;
	static boolean isDebug_methodEntryExit = false;
	static final String className="DHCP_SrvrOptions_cf";
	static final String CONST_EXCEPTION = "EXCEPTION";
	static final String CONST_DEBUG = "DEBUG";


	static final String CONST_PS_FILENAME = "DHCP_SrvrOptions.ps1";
	static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\bin\\PSSignedScripts\\lib\\"+CONST_PS_FILENAME;
	/**
	 * Both script paths are fixed once at class load from the install directory.
	 */
	static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\lib\\"+CONST_PS_FILENAME;
	static final String CONST_COMMAND = "powershell.exe";


	public DHCP_SrvrOptions_cf(String[] args) {
		super(args);
		setMeasureCount(4);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {

		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className+".computeMeasures", "Entered");
		}

		try{
			List generatedList = null;
			DHCPConfigTstHelper dhcpConfigTstHelper = new  DHCPConfigTstHelper();
			boolean indicator  =dhcpConfigTstHelper.checkOSRequrmnt(reportingName,meAgentless,this);
			if(indicator){ 

				// Quoting keeps a path that contains spaces as one argument to powershell.exe.
				String command = CONST_COMMAND+" "+"\""+ CONST_PS_SCRIPT_LOCATION + "\"";
				if(EgMainAgent.isPSSignedScriptEnabled){
					command = CONST_COMMAND+" "+"\""+ CONST_SIGNED_PS_SCRIPT_LOCATION + "\"";

				}
				generatedList = dhcpConfigTstHelper.executePwrShlScript(command, this);

				// Every returned line yields a row, since no line is treated as an error marker; a
				// null list throws here and is caught below.
				for(int k=0;k<generatedList.size();k++){
					List keyList = new ArrayList();

					String inputText = (String)generatedList.get(k);
					String serverName = "-";
					String protocolVersion = "-";
					String optionName = "-";
					String vendor = "-";
					String value = "-";
					String policyName = "-" ;

					// StringTokenizer splits at each '@' on its own and drops empty pieces, so
					// "@@@" works as one separator.
					StringTokenizer st = new StringTokenizer(inputText, "@@@");
					while(st.hasMoreTokens()){

						String token = st.nextToken();
						String actToken = token.toLowerCase().trim();

						if(actToken.startsWith("server name")){
							serverName = token
									.substring(token.indexOf(":") + 1).trim();

						}
						else if(actToken.startsWith("protocolversion")){
							protocolVersion = token
									.substring(token.indexOf(":") + 1).trim();
						}
						else if(actToken.startsWith("option name")){
							optionName = token
									.substring(token.indexOf(":") + 1).trim();
						}
						else if(actToken.startsWith("vendor ")){
							// The label "vendor " carries a trailing space, so "Vendor : x"
							// matches but "Vendor:x" does not.
							vendor = token
									.substring(token.indexOf(":") + 1).trim();
						}
						else if(actToken.startsWith("value")){
							value = token
									.substring(token.indexOf(":") + 1).trim();

						}
						else if(actToken.startsWith("policyname") || actToken.startsWith("class")){

							// Both labels write the same field, so if a line has both, the later
							// one in the line wins; with neither, the key ends in "-".
							policyName = token
									.substring(token.indexOf(":") + 1).trim();

						}
					}

					keyList.add(protocolVersion);
					keyList.add(vendor);
					keyList.add(value);
					if (isDebug) {
						logToErrorFile(CONST_DEBUG, className+".computeMeasures", "measureList: "+ keyList);
						logToErrorFile(CONST_DEBUG, className+".computeMeasures", "ServerOptions  descripter Name: "+serverName+" : "+optionName+" : "+policyName);
					}
					// Example: server dhcp1, option "Router" and policy P1 give the key "dhcp1 :
					// Router : P1".
					addNewMeasure(serverName+" : "+optionName+" : "+policyName, keyList);
				}






			}
		}catch(Exception e){
			// Sets configError on any exception; in debug mode the trace is only logged, not
			// printed.
			configError=true;
			if (isDebug) {
				logToErrorFile(CONST_EXCEPTION, className+".computeMeasures", e.getMessage()+"\n"+e.getStackTrace().toString());
			}else{
				e.printStackTrace();
			}
		}

		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className+".computeMeasures", "Exited");
		}

	}


	public static void main(String[] args) {
		DHCP_SrvrOptions_cf  serverOptions_cf = new DHCP_SrvrOptions_cf(args);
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
		serverOptions_cf.computeMeasures(new Hashtable());
	}
}
