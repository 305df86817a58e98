/*
 * Config-info test that runs a DHCP overall-statistics PowerShell script and reports one row per
 * server, protocol version and scope name. Like the filter test, it checks the OS, runs the script
 * through DHCPConfigTstHelper and splits each line into 'name: value' tokens. It differs in two
 * ways: it stops at the first line starting with 'error', and it keeps a set of keys so a plain
 * scope already recorded through a parent or super scope is not reported again. Failures set
 * configError; main copies the debug flags to both classes before the run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class DHCP_OvrAllStat_cf extends GenericTest{

	//Var for Debugging
	static boolean isDebug=false;
	static boolean isDebug_methodEntryExit=false;
	
	//Name of The Class
	static final String className="DHCP_OvrAllStat_cf";
	static final String CONST_EXCEPTION   	="EXCEPTION";
	static final String CONST_DEBUG    		="DEBUG";	
	
	static final String CONST_COMMAND										="powershell.exe";
	static final String CONST_PS_FILENAME                              = "DHCP_Overall_Stats.ps1";
	static final String CONST_SIGNED_PS_SCRIPT_LOCATION				= EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\" + CONST_PS_FILENAME;
	/**
	 * Both paths are fixed when the class loads; EgMainAgent.isPSSignedScriptEnabled picks one on
	 * each call.
	 */
	static final String CONST_PS_SCRIPT_LOCATION                       = EgInstallInfo.getInstallDir() + "\\lib\\"+ CONST_PS_FILENAME;	

	public DHCP_OvrAllStat_cf(String[] args){
		super(args) ;

		setMeasureCount(5);
		setConfigInfoTestFlag(true);

	} 

	public void computeMeasures(Hashtable ht){
		if(isDebug_methodEntryExit){
			logToErrorFile(CONST_DEBUG,"DHCP_OvrAllStat_cf.computeMeasures", "Entered");
		}

		try{
			Object rowValues = null ;
			DHCPConfigTstHelper dhcpConfigTstHelper=new DHCPConfigTstHelper();
			
			if(dhcpConfigTstHelper.checkOSRequrmnt(reportingName, meAgentless, this)){
				
                List commandOutput      = null;
				String command=null;
				if ( EgMainAgent.isPSSignedScriptEnabled) {
					command = CONST_COMMAND + " \"" + CONST_SIGNED_PS_SCRIPT_LOCATION + "\"";
				} else {
					command = CONST_COMMAND + " \"" + CONST_PS_SCRIPT_LOCATION + "\"";
				}  
	
                commandOutput = dhcpConfigTstHelper.executePwrShlScript(command,this);
                
				String lineData =null;
				String serverName 					= DHCPConfigTstHelper.CONST_HYPHEN;
				String protocolVersion 				= DHCPConfigTstHelper.CONST_HYPHEN;
				String scopeName					= DHCPConfigTstHelper.CONST_HYPHEN;
				String totalScopes 					= DHCPConfigTstHelper.CONST_HYPHEN;
				String status						= DHCPConfigTstHelper.CONST_HYPHEN;
				String scopeType					= DHCPConfigTstHelper.CONST_HYPHEN;
				String parentScopeTypeName				= DHCPConfigTstHelper.CONST_HYPHEN;				
				// Created once per run, outside the loop, so keys recorded on earlier lines affect
				// which later lines are skipped.
				Set DHCPScopeTypeSet			= new HashSet();

                for(int i=0;i<commandOutput.size();i++){									 
					ArrayList<Object> measureList = new ArrayList<Object>();
					// Reset for every line so values never carry over from the previous line.
					serverName 					= DHCPConfigTstHelper.CONST_HYPHEN;
					protocolVersion 			= DHCPConfigTstHelper.CONST_HYPHEN;
					scopeName					= DHCPConfigTstHelper.CONST_HYPHEN;
					totalScopes 				= DHCPConfigTstHelper.CONST_HYPHEN;
					status 						= DHCPConfigTstHelper.CONST_HYPHEN;
					scopeType					= DHCPConfigTstHelper.CONST_HYPHEN;
					parentScopeTypeName			= DHCPConfigTstHelper.CONST_HYPHEN;					
					
                	lineData =(String)commandOutput.get(i);
				
					// Compared case-insensitively. break ends the whole loop: later lines are
					// ignored, rows already added stay, and configError is not set by this path.
					if (lineData.toLowerCase().startsWith("error")) {
							if(isDebug){
								logToErrorFile(CONST_EXCEPTION,"DHCP_OvrAllStat_cf.computeMeasures", "Issue while executing the power shell script : '"+CONST_PS_SCRIPT_LOCATION );
							}
						break;
					}
                	StringTokenizer st = new StringTokenizer(lineData, DHCPConfigTstHelper.delimiter);

                	while(st.hasMoreTokens()){
                		String tempTokenLine = st.nextToken();
                		String tempTokenLineLowercase = tempTokenLine.toLowerCase().trim();


                		// This is a separate if, so the token is also checked against the else-if
                		// chain. Each value is the text after the first ':', trimmed; a token with
                		// no ':' yields the whole trimmed token.
                		if(tempTokenLineLowercase.startsWith("server name")){
                			serverName 			= tempTokenLine.substring(tempTokenLine.indexOf(":")+1).trim();
                		}
                		if(tempTokenLineLowercase.startsWith("protocolversion")){
							protocolVersion 	= tempTokenLine.substring(tempTokenLine.indexOf(":")+1).trim();
                		}else if(tempTokenLineLowercase.startsWith("scopename")){
							scopeName 				= tempTokenLine.substring(tempTokenLine.indexOf(":")+1).trim();
						}
						else if(tempTokenLineLowercase.startsWith("totalscopes")){
							totalScopes 				= tempTokenLine.substring(tempTokenLine.indexOf(":")+1).trim();
						}
						else if(tempTokenLineLowercase.startsWith("status")){
							status 				= tempTokenLine.substring(tempTokenLine.indexOf(":")+1).trim();
						}
						else if(tempTokenLineLowercase.startsWith("scopetype")){
							scopeType 				= tempTokenLine.substring(tempTokenLine.indexOf(":")+1).trim();
						}
						else if(tempTokenLineLowercase.startsWith("parentscopetype/name")){
							parentScopeTypeName 			= tempTokenLine.substring(tempTokenLine.indexOf(":")+1).trim();
						}						
						
                	}
				             
				// A key is recorded when the parent field is anything other than 'N/A' or the
				// scope type is 'SuperScope'. Example: a line with type Scope, parent
				// 'SuperScope/SS1' and scope S1 is recorded and reported; a later Scope line for
				// the same server, version and S1 with parent 'N/A' is then skipped.
				if (!DHCPConfigTstHelper.CONST_NOT_APPLICABLE.equalsIgnoreCase(parentScopeTypeName.trim()) || DHCPConfigTstHelper.CONST_SUPERSCOPE.equalsIgnoreCase(scopeType)) {
					DHCPScopeTypeSet.add(serverName + " : " + protocolVersion + " : " + scopeName );
				}
	
				// a plain scope already reported through its super scope is skipped
				if (DHCPConfigTstHelper.CONST_SCOPE.equalsIgnoreCase(scopeType) && DHCPConfigTstHelper.CONST_NOT_APPLICABLE.equalsIgnoreCase(parentScopeTypeName.trim()) && DHCPScopeTypeSet.contains(serverName + " : " + protocolVersion + " : " + scopeName)) {		
					// Only keys from earlier lines count, so if the 'N/A' line comes first, both
					// lines are reported.
					continue;
				}				

					// Four values, in this order: parent scope type/name, scope type, status,
					// total scopes. Server, version and scope name form the row name instead.
					measureList.add(parentScopeTypeName);
					measureList.add(scopeType);
					measureList.add(status);
					measureList.add(totalScopes);
					if(isDebug){
						logToErrorFile(CONST_DEBUG,"DHCP_OvrAllStat_cf.computeMeasures", "DHCP Statistics Descripter Name : "+serverName+ " : "+protocolVersion + " : " + scopeName);
						logToErrorFile(CONST_DEBUG,"DHCP_OvrAllStat_cf.computeMeasures", "measureList: "+measureList);
					}					
		            // Same string as the set key. Example: server 'srv1', version 'V4' and scope
		            // 'S1' give 'srv1 : V4 : S1'.
		            String filterName = serverName+" : " +protocolVersion + " : " + scopeName;

					addNewMeasure(filterName,measureList);
                }
                

			}

			
		}catch(Exception e){
			// Any failure marks the test as a configuration error; rows added before the failure
			// are not removed here.
			configError=true;
			if(isDebug){
				logToErrorFile(CONST_EXCEPTION,"DHCP_OvrAllStat_cf.computeMeasures", e.getMessage()+"\n"+e.getStackTrace().toString());
				e.printStackTrace();
			}else{
				e.printStackTrace();
			}
		}
		if(isDebug_methodEntryExit){

			logToErrorFile(CONST_DEBUG,"DHCP_OvrAllStat_cf.computeMeasures", "Exited");	
		}
	}
	
	public static void main(String args[]){
		DHCP_OvrAllStat_cf m = new DHCP_OvrAllStat_cf(args);

		if(args!=null && args.length>=2){
			// Boolean.valueOf gives true only for 'true', ignoring case. With fewer than two
			// arguments both classes keep their flags off.
			isDebug=Boolean.valueOf(args[0]);
			DHCPConfigTstHelper.isDebug=isDebug;

			isDebug_methodEntryExit=Boolean.valueOf(args[1]);
			DHCPConfigTstHelper.isDebug_methodEntryExit=isDebug_methodEntryExit;

		}

		Hashtable ht = new Hashtable() ;
		m.computeMeasures(ht) ;
	}
}
