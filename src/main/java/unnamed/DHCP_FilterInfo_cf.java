/*
 * Config-info test that runs a DHCP filter PowerShell script and turns each output line into one
 * measure row named by server name and MAC address. computeMeasures first checks the OS through
 * DHCPConfigTstHelper, then picks the signed or plain script path. The helper runs the script and
 * strips its markers, and each remaining line is split on the delimiter into 'name: value' tokens.
 * Any exception ends the run and sets configError. main copies the debug flags to both classes
 * before calling computeMeasures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class DHCP_FilterInfo_cf extends GenericTest{

	//Var for Debugging
	static boolean isDebug=false;
	static boolean isDebug_methodEntryExit=false;
	
	//Name of The Class
	static final String className="DHCP_FilterInfo_cf";
	static final String CONST_EXCEPTION   	="EXCEPTION";
	static final String CONST_DEBUG    		="DEBUG";	
	
	static final String CONST_COMMAND										="powershell.exe";
	static final String CONST_PS_FILENAME                              = "DHCP_FilterInfo.ps1";
	/**
	 * Both paths are built once, when the class loads; which one is used is decided on each call
	 * from EgMainAgent.isPSSignedScriptEnabled.
	 */
	static final String CONST_PS_SCRIPT_LOCATION                       = EgInstallInfo.getInstallDir() + "\\lib\\"+ CONST_PS_FILENAME;
	static final String CONST_SIGNED_PS_SCRIPT_LOCATION				= EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\" + CONST_PS_FILENAME;

	public DHCP_FilterInfo_cf(String[] args){
		super(args) ;

		setMeasureCount(4);
		setConfigInfoTestFlag(true);

	} 

	public void computeMeasures(Hashtable ht){
		if(isDebug_methodEntryExit){
			logToErrorFile(CONST_DEBUG,"DHCP_FilterInfo_cf.computeMeasures", "Entered");
		}

		try{
			Object rowValues = null ;
			DHCPConfigTstHelper dhcpConfigTstHelper=new DHCPConfigTstHelper();
			
			// When the OS check returns false, no measure is added and configError is left
			// unchanged.
			if(dhcpConfigTstHelper.checkOSRequrmnt(reportingName, meAgentless, this)){
							  
                List commandOutput      = null;
				String command=null;
				if ( EgMainAgent.isPSSignedScriptEnabled) {
					// The script path is wrapped in double quotes so an install directory
					// containing spaces stays a single argument.
					command = CONST_COMMAND + " \"" + CONST_SIGNED_PS_SCRIPT_LOCATION + "\"";
				} else {
					command = CONST_COMMAND + " \"" + CONST_PS_SCRIPT_LOCATION + "\"";
				}
                commandOutput = dhcpConfigTstHelper.executePwrShlScript(command,this);
                
                String lineData =null;
				String serverName 					= DHCPConfigTstHelper.CONST_HYPHEN;
				String protocolVersion 				= DHCPConfigTstHelper.CONST_HYPHEN;
				String macAddress 					= DHCPConfigTstHelper.CONST_HYPHEN;
				String type							= DHCPConfigTstHelper.CONST_HYPHEN;
				String description 					= DHCPConfigTstHelper.CONST_HYPHEN;

                
                for(int i=0;i<commandOutput.size();i++){									 
					ArrayList<Object> measureList = new ArrayList<Object>();
					// Reset for every line so a field missing from one line shows '-' rather than
					// the previous line's value.
					serverName 					= DHCPConfigTstHelper.CONST_HYPHEN;
					protocolVersion 			= DHCPConfigTstHelper.CONST_HYPHEN;
					macAddress 					= DHCPConfigTstHelper.CONST_HYPHEN;
					type						= DHCPConfigTstHelper.CONST_HYPHEN;
					description 				= DHCPConfigTstHelper.CONST_HYPHEN;
					
                	lineData =(String)commandOutput.get(i);
                	StringTokenizer st = new StringTokenizer(lineData, DHCPConfigTstHelper.delimiter);

                	while(st.hasMoreTokens()){
                		String tempTokenLine = st.nextToken();
                		String tempTokenLineLowercase = tempTokenLine.toLowerCase().trim();


                		// This is a separate if, not part of the chain below, so every token is
                		// also checked against that chain. The value is everything after the first
                		// ':', trimmed. Example: 'Server Name : srv1' gives 'srv1'. A token with
                		// no ':' gets indexOf -1, so the whole trimmed token becomes the value.
                		if(tempTokenLineLowercase.startsWith("server name")){
                			serverName 			= tempTokenLine.substring(tempTokenLine.indexOf(":")+1).trim();
                		}
                		if(tempTokenLineLowercase.startsWith("protocolversion")){
                			protocolVersion 	= tempTokenLine.substring(tempTokenLine.indexOf(":")+1).trim();
                		}else if(tempTokenLineLowercase.startsWith("type")){
                			type 				= tempTokenLine.substring(tempTokenLine.indexOf(":")+1).trim();
                		}else if(tempTokenLineLowercase.startsWith("mac address")){
                			macAddress 			= tempTokenLine.substring(tempTokenLine.indexOf(":")+1).trim();
                		}else if(tempTokenLineLowercase.startsWith("description")){
                			description 		= tempTokenLine.substring(tempTokenLine.indexOf(":")+1).trim();
                		}

                	}

					// Three values, in this order: protocol version, type, description. Server
					// name and MAC address go into the row name instead.
					measureList.add(protocolVersion);
					measureList.add(type);
					measureList.add(description);
					if(isDebug){
						logToErrorFile(CONST_DEBUG,"DHCP_FilterInfo_cf.computeMeasures", "measureList: "+measureList);
						logToErrorFile(CONST_DEBUG,"DHCP_FilterInfo_cf.computeMeasures", "Filter Descripter Name: "+serverName+ " : "+macAddress);
					}					
		            // Example: server 'srv1' and MAC 'm1' give 'srv1 : m1'; a field missing from
		            // the line shows as '-'.
		            String filterName = serverName+ " : "+macAddress;

					addNewMeasure(filterName,measureList);
                }
                

			}

			
		}catch(Exception e){
			// Any failure, including the helper's stderr and missing-marker exceptions, marks the
			// test as a configuration error. Rows added before the failure are not removed here.
			configError=true;
			if(isDebug){
				logToErrorFile(CONST_EXCEPTION,"DHCP_FilterInfo_cf.computeMeasures", e.getMessage()+"\n"+e.getStackTrace().toString());
			}else{
				e.printStackTrace();
			}
		}
		if(isDebug_methodEntryExit){

			logToErrorFile(CONST_DEBUG,"DHCP_FilterInfo_cf.computeMeasures", "Exited");	
		}
	}
	
	public static void main(String args[]){
		DHCP_FilterInfo_cf m = new DHCP_FilterInfo_cf(args);

		if(args!=null && args.length>=2){
			// Boolean.valueOf gives true only for 'true', ignoring case. With fewer than two
			// arguments neither flag changes.
			isDebug=Boolean.valueOf(args[0]);
			DHCPConfigTstHelper.isDebug=isDebug;

			isDebug_methodEntryExit=Boolean.valueOf(args[1]);
			DHCPConfigTstHelper.isDebug_methodEntryExit=isDebug_methodEntryExit;

		}

		Hashtable ht = new Hashtable() ;
		m.computeMeasures(ht) ;
	}
}
