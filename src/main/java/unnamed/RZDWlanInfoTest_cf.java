/*
 * Reports configuration details of each station row as text measures keyed by its SSID.
 * computeMeasures fetches eight columns through getMeasure, each a table keyed by the same row
 * labels, and joins them per row. It turns the gateway, authenticated and power-save values into
 * Yes or No, then passes each row's seven values to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RZDWlanInfoTest_cf extends EgSnmpGenericTest {


    /**
     * Reads the SNMP settings into inherited fields and sets the config-info flag before declaring
     * the measure count.
     */
    public RZDWlanInfoTest_cf(String[]  args) 
    {
    	super(args);
    	setConfigInfoTestFlag(true);
    	snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpversion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(8);
    	isNewDynamicInfoTest = true;
    }
    
    /**
     * Runs one poll against a fixed sample host with sample SNMP settings.
     */
    public static void main(String [] argv)
	{
		String args1[] ={	"-host","192.168.8.206",
							"-port","NULL",
							"-snmpPort", "161",
							"-snmpVersion", "v1", 
	    			  		"-snmpCommunity", "public"};
		RZDWlanInfoTest_cf s = new RZDWlanInfoTest_cf(args1);
		s.computeMeasures(new Hashtable());
	}

    
    /**
     * Reports the configuration values of each WLAN, keyed by its SSID
     */
    @Override
    public void computeMeasures(Hashtable hashTable) {
    	
    	try
    	{
    		Hashtable<String, String> ruckusRZStaEntrySsid = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.108");//ruckusRZStaEntrySsid .1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.108 String
    		Hashtable<String, String> staInfoAssocApName = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.1");//ruckusRZStaInfoAssocApName (1) // 1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.1 String
            Hashtable<String, String> staInfoAssocApSerial = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.3");//ruckusRZStaInfoAssocApSerial(3) // 1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.3 String
    		Hashtable<String, String> staInfoAssocApIPv4Addr = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.4");//ruckusRZStaInfoAssocApIPv4Addr(4) //1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.4 String
    		Hashtable<String, String> staInfoAssocApIPv4GatewayAddr = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.5");//ruckusRZStaInfoAssocApIPv4GatewayAddr(5) //1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.5 String
    		Hashtable<String, String> staInfoAuthenticated = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.6");//ruckusRZStaInfoAuthenticated(6) //1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.6
    		Hashtable<String, String> staInfoAssociated = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.7");//ruckusRZStaInfoAssociated 1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.7
    		Hashtable<String, String> staInfoPsm = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.10");//ruckusRZStaInfoPsm, (10) //1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.10
    		// The SSID table drives the loop; a column that lacks the row gives null, which is
    		// added to the list as is, while a blank value arrives as - from getMeasure.
    		Enumeration enumeration = ruckusRZStaEntrySsid.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                String ssid = ruckusRZStaEntrySsid.get(key);
                
                String assApName = staInfoAssocApName.get(key);
                String assApSerial = staInfoAssocApSerial.get(key);
                String assApIPAddr = staInfoAssocApIPv4Addr.get(key);
                String assApGatewayAddr = staInfoAssocApIPv4GatewayAddr.get(key);
                String staInfoAuth = staInfoAuthenticated.get(key);
                String staInfoAss = staInfoAssociated.get(key);
                String psmMode = staInfoPsm.get(key);
                
                String gatewayStr = "";
                String authenticatedStr = "";
                String psmModeStr = "";
                
                // A null here, when a row is missing from the table, is reported as No.
                if("1".equalsIgnoreCase(assApGatewayAddr))
                {gatewayStr = "Yes";}
                else
                {gatewayStr="No";}
                
                // Only the exact text 1 counts as Yes; the - placeholder and any other value give
                // No.
                if("1".equalsIgnoreCase(staInfoAuth))
                {authenticatedStr = "Yes";}
                else
                {authenticatedStr="No";}
                
                if("1".equalsIgnoreCase(psmMode))
                {psmModeStr = "Yes";}
                else
                {psmModeStr="No";}
                
                // Value order is AP name, serial, IPv4 address, gateway flag, authenticated flag,
                // raw associated value and power-save flag; staInfoAss is passed on without being
                // mapped to Yes or No.
                ArrayList list = new ArrayList();
                list.add(assApName);
                list.add(assApSerial);
                list.add(assApIPAddr);
                
                list.add(gatewayStr);
                list.add(authenticatedStr);
                list.add(staInfoAss);
                
                list.add(psmModeStr);
                // Each row is reported separately, so an SSID shared by several rows is passed
                // once per row.
                addNewMeasure(ssid, list);
            }
            
        	
    	}
    	catch (Exception e) {
    		// An exception stops the remaining rows; rows already passed to addNewMeasure stay.
    		logToErrorFile("Error :",  "RZDWlanInfoTest_cf error occured in computeMeasure", e.toString());
    		e.printStackTrace();
    	}
    }
    
    /**
     * Same copy from lhs and rhs as RZDWLANInfoTest.getMeasure, except that blank values become -
     * and non-blank values are kept untrimmed.
     */
    public Hashtable getMeasure(String oid) {
    	
    	boolean success = runSnmpCmdForOid(oid);
        String label ="" ;
        String value = "";
        Hashtable measurehash = new Hashtable();
        
        try{
        	if (success) {
        		for (int k = 0; k < lhs.length; k++) {
        			if (!lhs[k].startsWith(".")) {
        				label = lhs[k];
        				value = rhs[k];
        				if(value == null || value.trim().length() == 0)
        					value = "-";
        				measurehash.put(label, value);
        			}
        		}
        	}
        } catch (Exception e) {
            logToErrorFile("Error :", "RZDWlanInfoTest_cf error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
		return measurehash;
    }
}
