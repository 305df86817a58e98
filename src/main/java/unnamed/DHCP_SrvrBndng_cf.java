package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class DHCP_SrvrBndng_cf extends GenericTest {

	static boolean isDebug = false;
	static boolean isDebug_methodEntryExit = false;
	static final String className="DHCP_SrvrBndng_cf";
	static final String CONST_EXCEPTION = "EXCEPTION";
	static final String CONST_DEBUG = "DEBUG";
	static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\lib\\DHCP_SrvrBndng.ps1";
	static final String CONST_COMMAND = "powershell.exe";


	public DHCP_SrvrBndng_cf(String[] args) {
		super(args);
		setMeasureCount(4);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		if (isDebug_methodEntryExit){
			logToErrorFile("DEBUG", className+".computeMeasures", "Entered");
		}

		try{
			List generatedList = null;

			DHCPConfigTstHelper dhcpConfigTstHelper = new DHCPConfigTstHelper();
			// If the requirement check fails, no script runs and no measures are added.
			boolean indicator = dhcpConfigTstHelper.checkOSRequrmnt(reportingName,meAgentless,this);
			if(indicator){ 
				String command=CONST_COMMAND+" "+"\""+CONST_PS_SCRIPT_LOCATION+"\"";
				generatedList = dhcpConfigTstHelper.executePwrShlScript(command, this);

				// No line is treated as an error marker here, so every returned line becomes a
				// row; a line with no known label yields the key "- : -".
				for(int k=0;k<generatedList.size();k++){
					List keyList = new ArrayList();

					String inputText = (String)generatedList.get(k);
					String serverName = "-";
					String protocolVersion = "-";
					String bindingState = "-";
					String ipAddress = "-";
					String interfaceAlias = "-";

					// Each '@' is a separate delimiter for StringTokenizer, and empty pieces
					// between consecutive '@' are skipped.
					StringTokenizer st = new StringTokenizer(inputText, "@@@");
					while(st.hasMoreTokens()){
						String token = st.nextToken();
						String actToken = token.toLowerCase().trim();

						// The value is the text after the first colon, trimmed; a token with no
						// colon keeps the whole token.
						if(actToken.startsWith("server name")){
							serverName = token
									.substring(token.indexOf(":") + 1).trim();
						}else if(actToken.startsWith("protocolversion")){
							protocolVersion = token
									.substring(token.indexOf(":") + 1).trim();
						}else if(actToken.startsWith("bindingstate")){
							bindingState = token
									.substring(token.indexOf(":") + 1).trim();
						}else if(actToken.startsWith("ipaddress")){
							ipAddress = token
									.substring(token.indexOf(":") + 1).trim();
						}else if(actToken.startsWith("interfacealias")){
							interfaceAlias = token
									.substring(token.indexOf(":") + 1).trim();
						}
					}


					// Server name and IP address go into the key, not the list, so only these
					// three values are passed as measures, in this order.
					keyList.add(protocolVersion);
					keyList.add(bindingState);
					keyList.add(interfaceAlias);

					if (isDebug) {
						logToErrorFile(CONST_DEBUG, className+".computeMeasures", "measureList: "+ keyList);
						logToErrorFile(CONST_DEBUG, className+".computeMeasures", "Binding Details Descripter Name : "+serverName+" : "+ipAddress);
					}
					addNewMeasure(serverName+" : "+ipAddress, keyList);

				}

			}
		}catch(Exception e){
			// An exception anywhere, including a null list from the helper, sets configError; rows
			// added before it remain.
			configError=true;
			if (isDebug) {
				logToErrorFile(CONST_EXCEPTION, className+".computeMeasures", e.getMessage()+"\n"+e.getStackTrace().toString());
				e.printStackTrace();
			}else
			{
				e.printStackTrace();
			}
		}
		if (isDebug_methodEntryExit){
			logToErrorFile("DEBUG", className+".computeMeasures", "Exited");
		}
	}


	public static void main(String[] args) {
		DHCP_SrvrBndng_cf serverBinding_cf = new DHCP_SrvrBndng_cf(args);
		if ( args != null ){
			if (args.length>= 2) {
				isDebug = Boolean.valueOf(args[0]);
				DHCPConfigTstHelper.isDebug = isDebug;
				isDebug_methodEntryExit = Boolean.valueOf(args[1]);
				DHCPConfigTstHelper.isDebug_methodEntryExit = isDebug_methodEntryExit;
			}
		}
		serverBinding_cf.computeMeasures(new Hashtable());
	}


}
