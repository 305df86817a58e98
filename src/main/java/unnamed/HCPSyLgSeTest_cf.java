/*
 * Collects five syslog settings per service ID from five getMeasures tables and reports them as
 * one five-value text measure. The enabled table is the only one checked for data, and its keys
 * drive the loop. The server list is cleaned with removeDoubleQuotes and shown as a dash when
 * blank, while the four flag values go through getHCPServiceStatusForCF. computeMeasures adds each
 * row with addNewMeasure, and main runs the same path with isTest true, so rows are only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPSyLgSeTest_cf extends HCPBase {
    /**
     * Limits the warning for an empty enabled table to the first empty poll of this instance.
     */
    boolean isFirst = true;
    
	public static void main(String args[]){
		new HCPSyLgSeTest_cf(args).debugComputeMeasures(new Hashtable(), true);
	}

	public HCPSyLgSeTest_cf(String args[]){
		super(args);
		// Five, matching the five entries each row adds.
		setMeasureCount(5);
	}
	
	@Override
	public void computeMeasures(Hashtable arg0) {
		debugComputeMeasures(arg0, false);	
	}
	
	public void debugComputeMeasures(Hashtable arg0, boolean isTest) {
		try{
			/************************ Get Measures ********/
			Hashtable hcpSysLogEnabledHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.3.1.1");
			Hashtable hcpSyslogServerListHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.3.1.2");
            Hashtable hcpSyslogSendSecurityEventsHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.3.1.4");
            Hashtable hcpSyslogSendComplianceEventsHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.3.1.5");
			Hashtable hcpsysLogSendHttpAccessLogsHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.3.1.7");
			
			printOut("[debugComputeMeasures] :hcpSysLogEnabledHash  :" + hcpSysLogEnabledHash);
			printOut("[debugComputeMeasures] :hcpSyslogServerListHash  :" + hcpSyslogServerListHash);
            printOut("[debugComputeMeasures] :hcpSyslogSendSecurityEventsHash  :" + hcpSyslogSendSecurityEventsHash);
            printOut("[debugComputeMeasures] :hcpSyslogSendComplianceEventsHash  :" + hcpSyslogSendComplianceEventsHash);
			printOut("[debugComputeMeasures] :hcpsysLogSendHttpAccessLogs  :" + hcpsysLogSendHttpAccessLogsHash);

			if (hcpSysLogEnabledHash == null || hcpSysLogEnabledHash.isEmpty() || hcpSysLogEnabledHash.size() == 0){
				
				if(isFirst){
					putWarningMessageToLogfile("[debugComputeMeasures] :There is no Search enable configuration information in given IP address ");
					isFirst=false;
				}	
				return;
			}

			Enumeration keyEnum = hcpSysLogEnabledHash.keys();
			
			while (keyEnum != null && keyEnum.hasMoreElements()) {

				String serviceID = (String) keyEnum.nextElement();
				String hcpSysLogEnabled = ""+hcpSysLogEnabledHash.get(serviceID);
                
                // The server list is the only value kept as text rather than mapped to a status,
                // so quote characters are stripped from it first.
                String hcpSyslogServerList = removeDoubleQuotes(""+hcpSyslogServerListHash.get(serviceID));
				
				printOut("[debugComputeMeasures] :sysLogServerList  :" + hcpSyslogServerList);
				
				// Both a blank list, such as three spaces, and one left as two quote characters
				// become a dash, so an unset server list never shows as empty text.
				if(hcpSyslogServerList.trim().length()==0 || hcpSyslogServerList.equalsIgnoreCase("\"\"")){
                    hcpSyslogServerList="-";
				}
				
				// As with the other lookups, a service ID missing from these tables gives the text
				// null.
				String hcpSyslogSendSecurityEvents = ""+hcpSyslogSendSecurityEventsHash.get(serviceID);
                String hcpSyslogSendComplianceEvents = ""+hcpSyslogSendComplianceEventsHash.get(serviceID);
				String hcpSysLogSendHttpAccessLogs = ""+hcpsysLogSendHttpAccessLogsHash.get(serviceID);
				
				printOut("[debugComputeMeasures] :Service ID :" + serviceID+" sysLogEnabled  :" + hcpSysLogEnabled);
                printOut("[debugComputeMeasures] :Service ID :" + serviceID+" sysLogServerList  :" + hcpSyslogServerList);
                printOut("[debugComputeMeasures] :Service ID :" + serviceID+" syslogSendSecurityEvents  :" + hcpSyslogSendSecurityEvents);
				printOut("[debugComputeMeasures] :Service ID :" + serviceID+" syslogSendComplianceEvents  :" + hcpSyslogSendComplianceEvents);
				printOut("[debugComputeMeasures] :Service ID :" + serviceID+" sysLogSendHttpAccessLogs  :" + hcpSysLogSendHttpAccessLogs);

				/*********************** Syslog enabled **********************/

				hcpSysLogEnabled=getHCPServiceStatusForCF(hcpSysLogEnabled);
											
			    /*********************** Send security events **********************/

				hcpSyslogSendSecurityEvents=getHCPServiceStatusForCF(hcpSyslogSendSecurityEvents );

				/************************ Send compliance events **********************/

				hcpSyslogSendComplianceEvents =getHCPServiceStatusForCF(hcpSyslogSendComplianceEvents);

				/************************ Send HTTP access logs **********************/

				hcpSysLogSendHttpAccessLogs =getHCPServiceStatusForCF(hcpSysLogSendHttpAccessLogs);

			
				/*********** Hcp Syslog Setting ********************/
  
				ArrayList<String> measureArrayList = new ArrayList<String>();

				// Column order: enabled, server list, security events, compliance events, HTTP
				// access logs.
				measureArrayList.add(hcpSysLogEnabled);
                measureArrayList.add(hcpSyslogServerList);
                measureArrayList.add(hcpSyslogSendSecurityEvents);
                measureArrayList.add(hcpSyslogSendComplianceEvents);
				measureArrayList.add(hcpSysLogSendHttpAccessLogs);
				// In test mode the row is built and printed but never handed to addNewMeasure.
				if(!isTest) addNewMeasure(measureArrayList);

				printOut("[debugComputeMeasures] :Search enabled information : MeasureArrayList :" + measureArrayList);
				} // end while	
		}catch(Exception e ) {
			// An exception from any lookup or conversion ends the loop for this poll and is only
			// logged.
			printOutStackTrace("[debugComputeMeasures] :Exception occurred ", e);
		}
	}	
}
