/*
 * Reads the SNMP agent settings of a WebLogic domain from configuration data loaded by the base
 * class and records one measure per entry found. Whether strServerName is null or "none" decides
 * the source: computeValues(true) with xmlConfig.getDataAll, or computeValues(false) with data.
 * Either load failure sets configError and returns before any measure is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WLSNMPAgent_cf extends WebLogicConfigBase {

    public WLSNMPAgent_cf(String args[]) {
        super(args);

        setMeasureCount(10);
        setConfigInfoTestFlag(true);


    }


    @Override
    public void computeMeasures(Hashtable measures_ht) {

        // Attributes pulled for each SNMPAgent entry, in this order.
        String strParams[] = {
            "Name",
    		"CommunityPrefix",
            "MibDataRefreshInterval",
            "Enabled",
            "SNMPPort",
            "ServerStatusCheckIntervalFactor",
            "SNMPCounterMonitors",
            "TargetedTrapDestinations",
            "Notes"
        };

        ArrayList measureValues	   = new ArrayList();

        try {

        	if (strServerName==null || "none".equalsIgnoreCase(strServerName)) {

        		if (!computeValues(true)) {
            		configError = true;
            		return;
            	}

            	String strReqSnmpAgentTags[] = {"Domain>SNMPAgent"};
            	// The required tag is set on xmlConfig before its data is read.
            	xmlConfig.setRequired(strReqSnmpAgentTags);
            	Hashtable measuresSnmpAgent_ht = EgXmlConfig.getConfigListAll(xmlConfig.getDataAll("SNMPAgent"), "Domain>SNMPAgent", strParams);

            	Enumeration snmpAgentEnLists = measuresSnmpAgent_ht.keys();
            	String strSnmpAgentMeasure = "";
            	while (snmpAgentEnLists.hasMoreElements()) {
            		strSnmpAgentMeasure = (String)snmpAgentEnLists.nextElement();
            		// Here each key is used whole as the measure name, unlike the branch below.
            		addNewMeasure(strSnmpAgentMeasure,
                    		(ArrayList)measuresSnmpAgent_ht.get(strSnmpAgentMeasure));
            	}
        	} else {
            	if (!computeValues(false)) {
        			configError = true;
        			return;
        		}

            	Hashtable measuresSnmpAgent_ht = EgXmlConfig.getConfigList(data, "Domain>SNMPAgent", strParams);
            	Enumeration measuresEnLists = measuresSnmpAgent_ht.keys();
            	String strTmpMeasureName = "";

            	while (measuresEnLists.hasMoreElements()) {
            		strTmpMeasureName = (String)measuresEnLists.nextElement();
            		ArrayList currMeasures_alt = (ArrayList)measuresSnmpAgent_ht.get(strTmpMeasureName);
            		// keys look like "<prefix>><name>"; the part after the first '>' is the measure name
            		StringTokenizer meatureStr_tk = new StringTokenizer(strTmpMeasureName, ">");
            		// A key without '>' makes the second nextToken throw NoSuchElementException,
            		// which the catch turns into configError.
            		meatureStr_tk.nextToken();
            		addNewMeasure(meatureStr_tk.nextToken(), currMeasures_alt);
            	}
        	}

        } catch(Exception e) {
        	// Any exception while reading or adding measures marks a configuration error.
        	configError = true;
            e.printStackTrace();
        }

    }

    public static void main(String arg[]) {

    	WLSNMPAgent_cf wlsSnmpAgent_cf_obj  = new WLSNMPAgent_cf(arg);
    	wlsSnmpAgent_cf_obj.computeMeasures(new Hashtable());
    }
}
