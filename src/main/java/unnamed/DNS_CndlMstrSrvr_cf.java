/*
 * Runs a PowerShell script that lists the master servers of DNS conditional forwarders and adds
 * one measure per string it returns. computeMeasures checks the OS through DNSConfigTstHelper,
 * chooses the plain or signed script path, runs the script through the same helper and parses each
 * string into labelled fields. The IP address is the only value stored; server name, forwarder
 * zone and server FQDN together form the descriptor. main applies two debug flags to this class
 * and the helper, then runs a single pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * DNS ConditionalForwards  Master Servers Config Test
 *
 *
 */
public class DNS_CndlMstrSrvr_cf extends  GenericTest {
	static boolean isDebug = false;
	static boolean isDebug_methodEntryExit=false;

	static final String className="DNS_CndlMstrSrvr_cf";
	static final String CONST_EXCEPTION="EXCEPTION";
	static final String CONST_DEBUG="DEBUG";

	static final String CONST_COMMAND="powershell.exe";
	static final String CONST_PS_FILENAME="DNS_CndlMstrSrvr.ps1";
	/**
	 * Both paths are fixed from the install directory at class load; the signed one is chosen only
	 * while EgMainAgent.isPSSignedScriptEnabled is set.
	 */
	static final String CONST_PS_SCRIPT_LOCATION=EgInstallInfo.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;
	static final String CONST_SIGNED_PS_SCRIPT_LOCATION=EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\"+ CONST_PS_FILENAME;


	public DNS_CndlMstrSrvr_cf(String[] argsArr) {

		super(argsArr);
		setMeasureCount(2);
		setConfigInfoTestFlag(true);
	}


	/**
	 * runs the PowerShell script and adds one measure per reported master server
	 *
	 */

	public void computeMeasures(Hashtable mpDatastore){
		if (isDebug_methodEntryExit)
			logToErrorFile(CONST_DEBUG, className+".computeMeasures", "Entered");

		try{
			List prcssList = null;
			DNSConfigTstHelper newInstDNSCnfgTstHlpr=new DNSConfigTstHelper();

			// A failed OS check skips the script entirely, adds no measure and leaves configError
			// as it was.
			if(newInstDNSCnfgTstHlpr.checkOSRequrmnt(reportingName,meAgentless,this)){


				String strCommand=CONST_COMMAND+" \""+CONST_PS_SCRIPT_LOCATION+"\"";
				if(EgMainAgent.isPSSignedScriptEnabled){
					strCommand=CONST_COMMAND+" \""+ CONST_SIGNED_PS_SCRIPT_LOCATION+"\"";
				}




				prcssList=   newInstDNSCnfgTstHlpr.executePwrShlScript(strCommand,this);

				// If the helper returns null, size() throws and the catch below sets configError.
				for (int prcssCount=0; prcssCount < prcssList.size(); prcssCount++) {
					List measureList = new ArrayList();
					// Each field starts as "-" so a string missing a label still gives a full
					// descriptor, e.g. "srv1 : - : master1".
					String serverName="-";
					String condForZoneName="-";
					String serverFqdn="-";
					String ipAddress="-";

					// each output line holds "label : value" fields separated by '@'
					String prcsName=(String)prcssList.get(prcssCount);
					// Every single '@' is a delimiter here, and consecutive '@' yield no empty
					// tokens.
					StringTokenizer prcssNameTokens = new StringTokenizer(prcsName, "@@@");

					while (prcssNameTokens.hasMoreTokens()) {
						String perRow = prcssNameTokens.nextToken();
						// Labels are matched on a lowercased, trimmed copy, while values are cut
						// from the original token so their case is kept.
						String lowerTkn=perRow.toLowerCase().trim();
						if(lowerTkn.startsWith("server name")){
							// The value is everything after the first colon, trimmed; "Server Name
							// : srv1" gives "srv1", and a token without a colon is kept whole
							// because indexOf returns -1.
							serverName=perRow.substring(perRow.indexOf(":")+1).trim();
						}if(lowerTkn.startsWith("conditional forwarder zonename")){
							condForZoneName=perRow.substring(perRow.indexOf(":")+1).trim();
						}else if(lowerTkn.startsWith("server fqdn")){
							serverFqdn=perRow.substring(perRow.indexOf(":")+1).trim();
						}else if(lowerTkn.startsWith("ip address")){
							ipAddress=perRow.substring(perRow.indexOf(":")+1).trim();
						}

					}


					// The IP text is stored as reported, so several addresses in one field stay in
					// a single value.
					measureList.add(ipAddress);

					if (isDebug)
						logToErrorFile(CONST_DEBUG, className+".computeMeasures", "measureList: "+measureList );

					// The descriptor has three parts, server, zone and FQDN, so one zone with
					// several masters gives one measure per master.
					if (isDebug)
						logToErrorFile(CONST_DEBUG, className+".computeMeasures", "DNS ConditionalForwards  Master Servers Descripter Name: "+ serverName + " : " + condForZoneName+ " : " + serverFqdn);
					//adds a new measure with its descriptor name and values to the test
					addNewMeasure((serverName+ " : " + condForZoneName + " : " + serverFqdn), measureList);

				}







			}
		}catch(Exception e){
			// Any exception flags a configuration error; measures added before it remain.
			configError=true;
			if (isDebug)
				logToErrorFile(CONST_EXCEPTION, className+".computeMeasures", e.getMessage()+"\n"+ e.getStackTrace().toString());
			else
				e.printStackTrace();
		}

		if (isDebug_methodEntryExit)
			logToErrorFile(CONST_DEBUG, className+".computeMeasures", "Exited");

	}
	public static void main(String[] arg){
		DNS_CndlMstrSrvr_cf  newInstance=new DNS_CndlMstrSrvr_cf(arg);
		if(arg!=null && arg.length>=2){
			// Only the text "true", in any case, enables a flag; the instance is built before the
			// flags change.
			DNS_CndlMstrSrvr_cf.isDebug=Boolean.valueOf(arg[0]).booleanValue();
			DNSConfigTstHelper.isDebug=isDebug;
			DNS_CndlMstrSrvr_cf.isDebug_methodEntryExit=Boolean.valueOf(arg[1]).booleanValue();
			DNSConfigTstHelper.isDebug_methodEntryExit=isDebug_methodEntryExit;
		}


		Hashtable msDataHash = new Hashtable();
		newInstance.computeMeasures(msDataHash);

	}
}
