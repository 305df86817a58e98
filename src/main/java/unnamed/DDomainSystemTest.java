/*
 * Reads seven scalar SNMP values per run and reports them as one eight-value measure row, with a
 * fixed -5 in the fourth slot. The two rate values are turned into deltas against the values kept
 * from the previous run in prevDataTxRate and prevDataRecRate, so the first run reports -5 for
 * both.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 
 * DDomainSystemTest class is for getting Data Domain Box System details
 *
 */
class DDomainSystemTest extends EgSnmpGenericTest {
	/**
	 * These start at -5 so the first run has no baseline. They are updated only after
	 * addNewMeasure returns without throwing.
	 */
	double prevDataTxRate = -5;
	double prevDataRecRate = -5;
	public DDomainSystemTest(String[] args) {
		super(args);
		setMeasureCount(8);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable oldHashtable) {
		try {
			double totalCapacity = getMeasure(".1.3.6.1.4.1.19746.1.5.1.1.1.2");
			double totalCleaned = getMeasure(".1.3.6.1.4.1.19746.1.5.1.1.1.10");
			double totalAvailable = getMeasure(".1.3.6.1.4.1.19746.1.5.1.1.1.11");
			
			double cleanNumberWorkers = getMeasure(".1.3.6.1.4.1.19746.1.5.1.1.1.13");
			double systemMemory = getMeasure(".1.3.6.1.4.1.19746.1.5.1.1.1.14");
			
			double dataTxRate = getMeasure(".1.3.6.1.4.1.19746.1.5.1.1.1.15");
			double dataRecRate = getMeasure(".1.3.6.1.4.1.19746.1.5.1.1.1.16");
			
			double dataTxDelta = -5;
			double dataRecDelta = -5;
			
			// A failed read in the previous run stored -5 here, which disables the delta for this
			// run.
			if(prevDataTxRate >=0){
				dataTxDelta = dataTxRate - prevDataTxRate;
			}
			if(prevDataRecRate >= 0){
				dataRecDelta = dataRecRate - prevDataRecRate;
			}
			
			// A drop from the previous reading, such as 500 after 800 giving -300, is reported as
			// -5 rather than as a negative delta.
			if(dataTxDelta<0){
				dataTxDelta = -5;
			} 
			if(dataRecDelta<0){
				dataRecDelta = -5;
			}
			
			ArrayList<Double> value = new ArrayList<Double>();
			value.add(new Double(totalCapacity));
			value.add(new Double(totalCleaned));
			value.add(new Double(totalAvailable));
			value.add(new Double(-5));
			
			value.add(new Double(cleanNumberWorkers));
			value.add(new Double(systemMemory));
			
			value.add(new Double(dataTxDelta));
			value.add(new Double(dataRecDelta));
			
			System.out.println("[DDomainSystemTest]  value===>"+value);
			addNewMeasure(value);
			
			prevDataTxRate = dataTxRate;
			prevDataRecRate = dataRecRate;
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}

	public double getMeasure(String OID) {
		boolean isMeasuresAvail = runSnmpCmdForOid(OID);
		String key = "", val = ""; 
		double temp = -5;
		if(isMeasuresAvail) {
			for (int j = 0; j < lhs.length; j++) {
				val = rhs[j];
				try {
					temp = Double.parseDouble(val);
				} catch (Exception e) {
					temp = -5;
					e.printStackTrace();
				}
			}
		}
		return temp;
	}
}
