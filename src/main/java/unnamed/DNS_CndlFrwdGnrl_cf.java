/*
 * Runs a PowerShell script that reports DNS conditional forwarders and turns each string it
 * returns into one measure. computeMeasures first asks DNSConfigTstHelper whether the OS check
 * passes, then picks the plain or signed script path, runs it through the same helper and splits
 * each returned string into labelled fields. The type, replication and timeout values become the
 * measure values, keyed by server name and forwarder zone. main builds an instance, copies two
 * debug flags to this class and the helper, and runs one pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * DNS Conditional Forwards General Config Test
 */
public class DNS_CndlFrwdGnrl_cf extends GenericTest {
    static boolean isDebug = false;
    static boolean isDebug_methodEntryExit=false;

    static final String className="DNS_CndlFrwdGnrl_cf";
    static final String CONST_EXCEPTION="EXCEPTION";
    static final String CONST_DEBUG="DEBUG";

    static final String CONST_COMMAND="powershell.exe";
	static final String CONST_PS_FILENAME="DNS_CndlFrwdGnrl.ps1";
	/**
	 * Both paths are built from the install directory when the class loads; the signed path
	 * replaces the plain one only if EgMainAgent.isPSSignedScriptEnabled is set when
	 * computeMeasures runs.
	 */
	static final String CONST_PS_SCRIPT_LOCATION=EgInstallInfo.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;
	static final String CONST_SIGNED_PS_SCRIPT_LOCATION=EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\"+ CONST_PS_FILENAME;

	public DNS_CndlFrwdGnrl_cf(String[] argsArr) {
		super(argsArr);
		setMeasureCount(4);
		setConfigInfoTestFlag(true);

	}

	public void computeMeasures(Hashtable mpDatastore) {
		if(isDebug_methodEntryExit)
			logToErrorFile(CONST_DEBUG, className+".computeMeasures", "Entered");
		try {

			List prcssList = null;
			DNSConfigTstHelper newInstDNSCnfgTstHlpr=new DNSConfigTstHelper();
			// When the OS check fails no script is run, no measure is added and configError is not
			// touched.
			if(newInstDNSCnfgTstHlpr.checkOSRequrmnt(reportingName,meAgentless,this)){
				String strCommand=CONST_COMMAND+" \""+CONST_PS_SCRIPT_LOCATION+"\"";
				if(EgMainAgent.isPSSignedScriptEnabled){
					strCommand=CONST_COMMAND+" \""+ CONST_SIGNED_PS_SCRIPT_LOCATION+"\"";
				}
				prcssList=   newInstDNSCnfgTstHlpr.executePwrShlScript(strCommand,this);


				// A null list from the helper would throw here and end in the catch, which sets
				// configError.
				for (int prcssCount=0; prcssCount < prcssList.size(); prcssCount++) {
					List measureList = new ArrayList();
					// Fields the output never names keep "-", so a string with a zone but no
					// server name yields the descriptor "- : zoneA".
					String serverName="-";
					String condForZoneName="-";
					String type="-";
					String replication="-";
					String timeout="-";

					// each output line holds "label : value" fields separated by '@'
					String prcsName=(String)prcssList.get(prcssCount);
					// The delimiter argument is a set of characters, so every single '@' splits,
					// and the empty gaps between repeated '@' produce no tokens.
					StringTokenizer prcssNameTokens = new StringTokenizer(prcsName, "@@@");

					while (prcssNameTokens.hasMoreTokens()) {
						String perRow = prcssNameTokens.nextToken();
						// Only this probe copy is lowercased and trimmed, so label matching
						// ignores case and outer spaces while the value is cut from the original
						// text with its case kept.
						String lowerTkn=perRow.toLowerCase().trim();
						if(lowerTkn.startsWith("server name")){
							// Only the first colon separates label from value: "Server Name :
							// srv1" gives "srv1", and a token with no colon makes indexOf return
							// -1, so the whole token is kept.
							serverName=perRow.substring(perRow.indexOf(":")+1).trim();
						}else if(lowerTkn.startsWith("conditional forwarder zonename")){
							condForZoneName=perRow.substring(perRow.indexOf(":")+1).trim();
						}else if(lowerTkn.startsWith("type")){
							type=perRow.substring(perRow.indexOf(":")+1).trim();
						}else if(lowerTkn.startsWith("replication")){
							replication=perRow.substring(perRow.indexOf(":")+1).trim();
						}else if(lowerTkn.startsWith("of seconds before forward queries time out")){
							timeout=perRow.substring(perRow.indexOf(":")+1).trim();
						}

					}


					// The order of these adds fixes the value columns: type, replication, timeout.
					measureList.add(type);
					measureList.add(replication);
					measureList.add(timeout);

					if (isDebug)
						logToErrorFile(CONST_DEBUG, className+".computeMeasures", "measureList: "+measureList );

					// The descriptor joins server and zone with " : ", e.g. "srv1 : zoneA"; two
					// output strings naming the same server and zone produce the same descriptor.
					if (isDebug)
						logToErrorFile(CONST_DEBUG, className+".computeMeasures", "DNS Server Coditional Forwards General Descripter Name: "+ serverName + " : " + condForZoneName);
					//adds a new measure with its descriptor name and values to the test
					addNewMeasure((serverName+ " : " + condForZoneName), measureList);

				}



			}
		} catch (Exception e) {
			// Any exception in the run marks the test as a configuration error; measures already
			// added before it are left in place.
			configError=true;
			if (isDebug)
				logToErrorFile(CONST_EXCEPTION, className+".computeMeasures", e.getMessage()+"\n"+ e.getStackTrace().toString());
			else
				e.printStackTrace();
		}
		if(isDebug_methodEntryExit)
			logToErrorFile(CONST_DEBUG, className+".computeMeasures", "Exited");
	}

	public static void main(String[] argsArr) {
		DNS_CndlFrwdGnrl_cf newInstance = new DNS_CndlFrwdGnrl_cf(argsArr);
		if(argsArr!=null && argsArr.length>=2){
			// Boolean.valueOf gives true only for "true" in any letter case, so any other text
			// turns the flag off; flags are set after the constructor has run.
			DNS_CndlFrwdGnrl_cf.isDebug=Boolean.valueOf(argsArr[0]).booleanValue();
			DNSConfigTstHelper.isDebug=isDebug;
			DNS_CndlFrwdGnrl_cf.isDebug_methodEntryExit=Boolean.valueOf(argsArr[1]).booleanValue();
			DNSConfigTstHelper.isDebug_methodEntryExit=isDebug_methodEntryExit;
		}
		Hashtable msDataHash = new Hashtable();
		newInstance.computeMeasures(msDataHash);
	}

}
