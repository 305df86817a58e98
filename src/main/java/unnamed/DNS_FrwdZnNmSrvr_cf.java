/*
 * Runs a PowerShell script that lists the name servers of DNS forward lookup zones and adds one
 * measure per string it returns. computeMeasures checks the OS through DNSConfigTstHelper, picks
 * the plain or signed script path, runs the script through the helper, splits each string into
 * labelled fields and rejoins the IP addresses into a comma list. Server name, zone name and
 * server FQDN form the descriptor, and the joined addresses are the single value. main copies two
 * debug flags to this class and the helper, then runs once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * DNS FrwdZnNmSrvr Config Test
 *
 *
 */
public class DNS_FrwdZnNmSrvr_cf extends  GenericTest {
    static boolean isDebug = false;
    static boolean isDebug_methodEntryExit=false;

    static final String className="DNS_FrwdZnNmSrvr_cf";
    static final String CONST_EXCEPTION="EXCEPTION";
    static final String CONST_DEBUG="DEBUG";

    static final String CONST_COMMAND="powershell.exe";
	static final String CONST_PS_FILENAME="DNS_FrwdZnNmSrvr.ps1";
	static final String CONST_PS_SCRIPT_LOCATION=EgInstallInfo.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;
	static final String CONST_SIGNED_PS_SCRIPT_LOCATION=EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\"+ CONST_PS_FILENAME;
	/**
	 * Placed between addresses when several are reported, giving "a, b" rather than "a b".
	 */
	static final String CONST_IPADDRESS_DELIMITER=", ";
 
public DNS_FrwdZnNmSrvr_cf(String[] argsArr) {

        super(argsArr);
        setMeasureCount(2);
        setConfigInfoTestFlag(true);
    }


/**
 * runs the PowerShell script and adds one measure per reported name server
 *
 */

public void computeMeasures(Hashtable mpDatastore){
	if (isDebug_methodEntryExit)
		logToErrorFile(CONST_DEBUG, className+".computeMeasures", "Entered");

	try{
		List prcssList = null;
		DNSConfigTstHelper newInstDNSCnfgTstHlpr=new DNSConfigTstHelper();

		// If the OS check fails nothing runs, no measure is added and configError is not changed.
		if(newInstDNSCnfgTstHlpr.checkOSRequrmnt(reportingName,meAgentless,this)){
			String strCommand=CONST_COMMAND+" \""+CONST_PS_SCRIPT_LOCATION+"\"";
			if(EgMainAgent.isPSSignedScriptEnabled){
				strCommand=CONST_COMMAND+" \""+ CONST_SIGNED_PS_SCRIPT_LOCATION+"\"";
			}
			prcssList=   newInstDNSCnfgTstHlpr.executePwrShlScript(strCommand,this);


			// A null list from the helper throws on size() and ends in the catch, which sets
			// configError.
			for (int prcssCount=0; prcssCount < prcssList.size(); prcssCount++) {
				List measureList = new ArrayList();
				// Defaults of "-" fill any field the output omits, so the descriptor always has
				// three parts.
				String serverName="-";
				String ipAddress="-";
				String forwardLookupZoneName="-";
				String serverFqdn="-";
				String ipAdresses="-";
				// Counts addresses already read so the loop can tell the last one and leave the
				// delimiter off it.
				int tokensCount=0;

				// each output line holds "label : value" fields separated by '@'
				String prcsName=(String)prcssList.get(prcssCount);
				// Each single '@' splits, and runs of '@' produce no empty tokens.
				StringTokenizer prcssNameTokens = new StringTokenizer(prcsName, "@@@");

				while (prcssNameTokens.hasMoreTokens()) {
					String perRow = prcssNameTokens.nextToken();
					String lowerTkn=perRow.toLowerCase().trim();
					if(lowerTkn.startsWith("server name")){
						// Values are cut after the first colon and trimmed; "Server FQDN :
						// ns1.zone" gives "ns1.zone", and a token without a colon is kept whole
						// since indexOf returns -1.
						serverName=perRow.substring(perRow.indexOf(":")+1).trim();
					}else if(lowerTkn.startsWith("forward lookup zone name")){
						forwardLookupZoneName=perRow.substring(perRow.indexOf(":")+1).trim();
					}else if(lowerTkn.startsWith("server fqdn")){
						serverFqdn=perRow.substring(perRow.indexOf(":")+1).trim();
					}else if(lowerTkn.startsWith("ip address")){
						ipAddress=perRow.substring(perRow.indexOf(":")+1).trim();
					}

				}

				// joins space-separated IP addresses with the delimiter
				StringTokenizer ipTokens = new StringTokenizer(ipAddress, " ");
				// Only single spaces are delimiters, so addresses separated by tabs stay together
				// as one token.
				int noOfTokens=ipTokens.countTokens();
				if(noOfTokens>1)
				{
				// Reset from "-" so the join starts from empty text.
				ipAdresses="";
				while(ipTokens.hasMoreElements()){	
					tokensCount++;			
					String ipaddr = ipTokens.nextToken();
					if(tokensCount == noOfTokens)
					{
					 ipAdresses=ipAdresses+ipaddr;
					}
						else
						{
							ipAdresses=ipAdresses+ipaddr+CONST_IPADDRESS_DELIMITER;
						}
								}
				}
				else
				{
					// With one address or none the text passes through unchanged, so a missing
					// field stays "-" and an empty value stays empty.
					ipAdresses=ipAddress;
				}


				// The joined address text is the only value for this measure.
				measureList.add(ipAdresses);

				if (isDebug)
					logToErrorFile(CONST_DEBUG, className+".computeMeasures", "measureList: "+measureList );

				// The descriptor is server, zone and FQDN joined with " : ", e.g. "srv1 : zoneA :
				// ns1"; each name server of a zone gets its own measure.
				if (isDebug)
					logToErrorFile(CONST_DEBUG, className+".computeMeasures", "DNS Server ForwardLookupZones Name Servers Descripter Name: "+ serverName + " : " + forwardLookupZoneName + " : " + serverFqdn);
				//adds a new measure with its descriptor name and values to the test
				addNewMeasure((serverName+ " : " + forwardLookupZoneName + " : " + serverFqdn), measureList);

			}







		}
	}catch(Exception e){
		// Any exception marks a configuration error, and measures already added stay.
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
	DNS_FrwdZnNmSrvr_cf  newInstance=new DNS_FrwdZnNmSrvr_cf(arg);
	if(arg!=null && arg.length>=2){
		// Boolean.valueOf enables a flag only for "true" in any case; the constructor has already
		// run with the old flag values.
		DNS_FrwdZnNmSrvr_cf.isDebug=Boolean.valueOf(arg[0]).booleanValue();
		DNSConfigTstHelper.isDebug=isDebug;
		DNS_FrwdZnNmSrvr_cf.isDebug_methodEntryExit=Boolean.valueOf(arg[1]).booleanValue();
		DNSConfigTstHelper.isDebug_methodEntryExit=isDebug_methodEntryExit;
	}


	Hashtable msDataHash = new Hashtable();
	newInstance.computeMeasures(msDataHash);

}
}
