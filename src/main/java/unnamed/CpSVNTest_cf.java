/*
 * Polls eleven scalar SNMP values covering version information, blade values and license capacity,
 * and reports them as text in one measure list. computeMeasures issues one getMeasure call per OID
 * in a fixed order, and the list it builds has as many entries as CPSVNTEST_MEASURECOUNT.
 * getMeasure never returns null: any missing or blank value becomes "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CpSVNTest_cf extends EgSnmpGenericTest { 
	/**
	 * Must equal the number of values added to measureList below.
	 */
	private static final int CPSVNTEST_MEASURECOUNT = 11;
	public CpSVNTest_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(false);
		snmpPortNo	 = getValueForParam("snmpPort");
		snmpVersion	 = getValueForParam("snmpVersion");
		community	 = getValueForParam("snmpCommunity");		
		setMeasureCount(CPSVNTEST_MEASURECOUNT);
	}
	
	/**
	 * Builds the test from a fixed argument list and runs a single poll with an empty last-success
	 * table.
	 */
	public static void main(String[] args){
		String[] arguments = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity", "public" };
		CpSVNTest_cf svnTest = new CpSVNTest_cf(arguments);
		Hashtable h1 = new Hashtable();
		svnTest.computeMeasures(h1);
	}
	
	public void computeMeasures(Hashtable lastSuccMeasure){
		try{			
			String svnOID = ".1.3.6.1.4.1.2620.1.6.16.7.0";   //svnInfoVersion
			String installedOId = ".1.3.6.1.4.1.2620.1.6.16.3.0";  //installedVersion
			String activeID = ".1.3.6.1.4.1.2620.1.6.16.9.0"; 	   //activeVersion

			String smartDefOID = ".1.3.6.1.4.1.2620.1.6.1.0"; 	   //smartDefenseBlades
			String ipsOID = ".1.3.6.1.4.1.2620.1.6.2.0"; 	       //IPSBlades
			String appOID = ".1.3.6.1.4.1.2620.1.6.3.0"; 	       //appControlBlades
			
			String licenseNonModeOID = ".1.3.6.1.4.1.2620.1.6.4.1.0"; 	   //licensesNonCo-Located
			String licenseModeOID = ".1.3.6.1.4.1.2620.1.6.4.2.0"; 	   //licensesCo-Located
			String licenseWarningNMOID = ".1.3.6.1.4.1.2620.1.6.5.1.0"; 	   //licenseCapacityWarningNon-Co-Located
			String licenseWarningCOID = ".1.3.6.1.4.1.2620.1.6.5.2.0"; 	   //licenseCapacityWarningCo-Located
			String licenseErrorF_NMOID = ".1.3.6.1.4.1.2620.1.6.5.3.0"; 	   //licenseCapacityErrorFailureNon-Co-Located 
			
			// Each call is a separate SNMP request; a failed one yields "-" for that value instead
			// of ending the poll.
			String svnVersion = getMeasure(svnOID);
			String installedVersion = getMeasure(installedOId);
			String activeVersion = getMeasure(activeID);
			
			String smartDefenseBlades = getMeasure(smartDefOID);
			String ipsBlades = getMeasure(ipsOID);
			String appBlades = getMeasure(appOID);
			
			String licensenonCoLocated = getMeasure(licenseNonModeOID);
			String licensesCoLocated = getMeasure(licenseModeOID);
			
			String licenseCapicityWarningNCL = getMeasure(licenseWarningNMOID);
			String licenseCapicityWarningCL = getMeasure(licenseWarningCOID);
			
			String licenseCapicityErrorFailureNCL = getMeasure(licenseErrorF_NMOID);
					
			// List positions follow the OID order above: three versions, three blade values, two
			// license values, two warnings, one error.
			ArrayList measureList = new ArrayList();
			measureList.add(svnVersion); 
			measureList.add(installedVersion);
			measureList.add(activeVersion); 
			
			measureList.add(smartDefenseBlades); 
			measureList.add(ipsBlades);
			measureList.add(appBlades); 
			
			measureList.add(licensenonCoLocated);
			measureList.add(licensesCoLocated);
			
			measureList.add(licenseCapicityWarningNCL);
			measureList.add(licenseCapicityWarningCL);
			
			measureList.add(licenseCapicityErrorFailureNCL);			
			addNewMeasure(measureList);
		}catch(Exception exception){
			// Any exception here skips addNewMeasure, so that poll reports nothing.
			logToErrorFile("Error:",entity + ",error occur in the computeMeasure",exception.toString());
			exception.printStackTrace();
		}
	}
	
	/*
	 * Gets the particular OID value
	 */
	private String getMeasure(String pOid)  {
		String snmpValue = null;
		System.out.println(entity + ",oid===>"+pOid);
		if(runSnmpCmdForOid(pOid)) {
			for(int i=0; i<lhs.length; i++) {
				String currVal = lhs[i];
				// Only rows whose lhs does not start with a dot count; if several qualify, the
				// last one wins.
				if(!currVal.startsWith(".") ) {
					if(rhs[i] != null && rhs[i].trim().length() > 0) {
						snmpValue = rhs[i];
					} else {
						snmpValue = "-";
					}
				}
			}
		}
		
		// Covers a failed request and a result with no qualifying row.
		if(snmpValue == null || snmpValue.trim().length() == 0) 
			snmpValue = "-";

		return snmpValue;
	}
}
