/*
 * Reads six SNMP table columns that share row keys and reports one measure per row, named by the
 * first column's value and holding the other five values as text. computeMeasures gets each column
 * from getMeasure, walks the keys of the name column and looks each key up in the other five,
 * skipping rows without a usable name. getMeasure stores "-" for blank values, so every stored
 * value is non-null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CpVsDetailsTest_cf extends EgSnmpGenericTest {
	private static final int CPVSXVSTEST_MEASURE = 6;
	public CpVsDetailsTest_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(true);
		snmpPortNo	 = getValueForParam("snmpPort");
		snmpVersion	 = getValueForParam("snmpVersion");
		community	 = getValueForParam("snmpCommunity");
		setMeasureCount(CPVSXVSTEST_MEASURE);
	}
	
	/**
	 * Builds the test from a fixed argument list and runs a single poll with an empty last-info
	 * table.
	 */
	public static void main(String[] args){
		String[] arguments = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity", "public" };
		CpVsDetailsTest_cf svnTest = new CpVsDetailsTest_cf(arguments);
		Hashtable h1 = new Hashtable();
		svnTest.computeMeasures(h1);
	}
	
	public void computeMeasures(Hashtable lastSuccInfo) {
		try {
			String nameOID = ".1.3.6.1.4.1.2620.1.16.22.1.1.3" ;
			String statusOID = ".1.3.6.1.4.1.2620.1.16.22.1.1.4" ;
			String failMonOID = ".1.3.6.1.4.1.2620.1.16.22.1.1.5" ;
			String activeMembersOID = ".1.3.6.1.4.1.2620.1.16.22.1.1.6" ;
			String totalMembersOID = ".1.3.6.1.4.1.2620.1.16.22.1.1.7" ;
			String missingMembersOID = ".1.3.6.1.4.1.2620.1.16.22.1.1.9" ;
			
			Hashtable nameMeasure = getMeasure(nameOID);
			Hashtable statusMeasure = getMeasure(statusOID);
			Hashtable failMonMeasure = getMeasure(failMonOID);
			Hashtable activeMemMeasure = getMeasure(activeMembersOID);
			Hashtable totalMemMeasure = getMeasure(totalMembersOID);
			Hashtable missingMemMeasure = getMeasure(missingMembersOID);
			
			// An empty name column means no rows, so the poll logs an info line and reports
			// nothing.
			if(nameMeasure == null || nameMeasure.isEmpty() ||
					nameMeasure.size() == 0) {
				logToErrorFile("Info:",entity + ",No data available for Info",targetHost);
				return;
			}
			Enumeration nameMeasureEnum = nameMeasure.keys();
			while(nameMeasureEnum != null && nameMeasureEnum.hasMoreElements()) {
				String hrIndex = (String)nameMeasureEnum.nextElement();
				String measureName = (String)nameMeasure.get(hrIndex);
				// A key absent from another column yields null, which goes into the list as it is.
				String status = (String)statusMeasure.get(hrIndex);
				String failMonitor =(String) failMonMeasure.get(hrIndex);
				String activeMemVal = (String)activeMemMeasure.get(hrIndex);
				String totalMemVal =(String) totalMemMeasure.get(hrIndex);
				String missingMemVal =(String) missingMemMeasure.get(hrIndex);

				// getMeasure turns a blank value into "-", so this check is what drops unnamed
				// rows.
				if(measureName == null || (measureName.trim().length() == 0) || (measureName.trim().equals("-"))) {
					continue;
				} 
				ArrayList measureList = new ArrayList();
				// Five values per row, in OID order after the name.
				measureList.add(status);
				measureList.add(failMonitor);
				measureList.add(activeMemVal);
				measureList.add(totalMemVal);
				measureList.add(missingMemVal);
				
				addNewMeasure(measureName,measureList);
			}
		}catch(Exception exception) {
			logToErrorFile("Error:",entity + ",Error occur in the computeMeasure",exception.toString());
			exception.printStackTrace();
		}
	}
	
	
	private Hashtable getMeasure(String pOid)  {
		Hashtable getMeasure = new Hashtable();
		String snmpValue = null;
		String lhsVal = null;
		boolean snmpSuccess = runSnmpCmdForOid(pOid);
		try {
			if(snmpSuccess) {
				for(int i = 0; i < lhs.length; i++) {
					String currVal = lhs[i];
					if(!currVal.startsWith(".")) {
						lhsVal = lhs[i];
						// Blank or null values are stored as "-", which keeps Hashtable.put from
						// receiving null.
						if(rhs[i] != null && rhs[i].trim().length() > 0) {
							snmpValue = rhs[i];
						} else {
							snmpValue = "-";
						}
						getMeasure.put(lhsVal,snmpValue);
					}
				}
			}
		} catch(Exception pException) {
			logToErrorFile("Error:",entity + ",Error occur in the getMeasure",pException.toString());
			pException.printStackTrace();
		}
		return getMeasure;
	}
}
