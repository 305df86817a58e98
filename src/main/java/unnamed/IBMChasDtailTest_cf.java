/*
 * Reads twelve blade detail values over SNMP and reports them as one row of text measures. Each
 * value comes from its own OID through getMeasures, which turns blank or not-available answers
 * into -.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMChasDtailTest_cf extends EgSnmpGenericTest  {

	public IBMChasDtailTest_cf(String[] args) {
		super(args);
		// Twelve matches the twelve values added in computeMeasures.
		setMeasureCount(12);
		setConfigInfoTestFlag(false);
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion =  getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	@Override
	public void computeMeasures(Hashtable ht) {	
		
		String IBMBladeName;
		String IBMBladeOperationalStatus;
		String IBMBladeHardwarePartNumber;
		String IBMBladeHardwareSerialNumber;
		String IBMBladeHardwareVersion;
		String IBMBladeStatusPower;
		String IBMBladePowerCapabilities;
		String IBMBladePowerPriority;
		String IBMBladeCurrentPowerConsumption;
		String IBMBladeExpectedPowerConsumption;
		String IBMBladeServiceTag;
		String IBMBladeSlotBootOrder;		
		
		try {
			// Each call runs its own SNMP query; the list order below sets the measure order and
			// must match the count set in the constructor.
			IBMBladeName = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.21.1.1.5");
			IBMBladeOperationalStatus = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.21.1.1.1");
			IBMBladeHardwarePartNumber = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.21.1.1.2");
			IBMBladeHardwareSerialNumber = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.21.1.1.3");
			IBMBladeHardwareVersion = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.21.1.1.4");
			IBMBladeStatusPower = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.21.1.1.6");
			IBMBladePowerCapabilities = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.21.1.1.7");
			IBMBladePowerPriority = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.21.1.1.8");	
			IBMBladeCurrentPowerConsumption = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.21.1.1.9");
			IBMBladeExpectedPowerConsumption = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.21.1.1.10");
			IBMBladeServiceTag = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.21.1.1.12");
			IBMBladeSlotBootOrder = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.21.1.1.13");	
			
			ArrayList  measureList = new ArrayList();
			measureList.add(IBMBladeName);
			measureList.add(IBMBladeOperationalStatus);
			measureList.add(IBMBladeHardwarePartNumber);
			measureList.add(IBMBladeHardwareSerialNumber);
			measureList.add(IBMBladeHardwareVersion);
			measureList.add(IBMBladeStatusPower);
			measureList.add(IBMBladePowerCapabilities);
			measureList.add(IBMBladePowerPriority);
			measureList.add(IBMBladeCurrentPowerConsumption);
			measureList.add(IBMBladeExpectedPowerConsumption);
			measureList.add(IBMBladeServiceTag);
			measureList.add(IBMBladeSlotBootOrder);
			
			System.out.println("[" + entity + "] MeasureList == >" +measureList);
			
			addNewMeasure(measureList);
	} catch (Exception e) {
		// Exceptions thrown while running an SNMP command or while adding the row land here, and
		// no row is added.
		logToErrorFile("Exception :", "IBMChasDtailTest_cf Exception occured in computeMeasures for ", targetHost);
			}	
	
	}

	/**
	 * Keeps the trimmed value of the last row returned, or - if that row is blank. When the
	 * command fails or returns no rows, the result stays an empty string and is not changed to -.
	 */
	private String getMeasures(String oid) {
		
		String val = "";
		boolean sucess = runSnmpCmdForOid(oid);
		try {

			if (sucess) {
				for (int i = 0; i < lhs.length; i++) {
					if ((rhs[i] != null) && (rhs[i].trim().length() > 0)) {
						val = rhs[i].trim();
					} else {
						val = "-";
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Exception :", "IBMChasDtailTest_cf Exception occured in getMeasures for ", targetHost);
			e.printStackTrace();
		}
		// Matched after trimming and in any case, so Not Available also becomes -.
		if ((val.trim()).equalsIgnoreCase("not available")) {
			val = "-";
		}
		return val;
	}
	
	/**
	 * Runs one poll for the given arguments; computeMeasures does not read the table passed in.
	 */
	public static void main(String[] args) {
		new IBMChasDtailTest_cf(args).computeMeasures(new Hashtable());
	}


}
