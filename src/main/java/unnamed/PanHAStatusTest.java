/*
 * Reads two text values over SNMP and maps them to numbers: the flag becomes 0 or 100, and the
 * mode becomes a code that is computed only when the flag is 100.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PanHAStatusTest extends EgSnmpGenericTest {

	public PanHAStatusTest(String[] args) {
//		To collect HA status.
		super(args);
		snmpPortNo  = getValueForParam("snmpPort");		 
		snmpVersion = getValueForParam("snmpVersion");		
		community = getValueForParam("snmpCommunity");
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable paramTable) {
		String panHighAvailabilityFlag = getMeasure(".1.3.6.1.4.1.25461.2.1.2.1.11.0");
		String panRunningMode = getMeasure(".1.3.6.1.4.1.25461.2.1.2.1.13.0");
		double panHighAvailabilityFlagValue;
		double panRunningModeValue;

		String trimPanFlag=panHighAvailabilityFlag.trim();
		String trimPanRMode=panRunningMode.trim();

		// Only disabled (case ignored) gives 0; any other text, including an empty reply, gives
		// 100.
		if(trimPanFlag != null && trimPanFlag.equalsIgnoreCase("disabled")){
			panHighAvailabilityFlagValue = 0;
		}else{
			panHighAvailabilityFlagValue = 100;
		}
		//		calculates for enabled state
		if(panHighAvailabilityFlagValue==100){
			if(trimPanRMode != null && trimPanRMode.equalsIgnoreCase("disabled")){
				panRunningModeValue = 0;
			}else if(trimPanRMode != null && trimPanRMode.equalsIgnoreCase("active-passive")){
				panRunningModeValue = 1;
			}else if(trimPanRMode != null && trimPanRMode.equalsIgnoreCase("active-active")){
				panRunningModeValue = 2;
			}else{
				// An unrecognised mode string that is not numeric is reported as -5.
				try{
					panRunningModeValue = Double.parseDouble(trimPanRMode);
				}catch(NumberFormatException e){
					panRunningModeValue = -5;
				}
			}
		}else{
			panRunningModeValue = -5;
		}

		ArrayList measureList=new ArrayList();
		measureList.add(new Double(panHighAvailabilityFlagValue));	
		measureList.add(new Double(panRunningModeValue));
		System.out.println("[PanHAStatusTest]:Non Info====================>" + measureList);
		addNewMeasure(measureList);
	}
	//		Returns the last value of the OID, or an empty string if it is missing
	public String getMeasure(String oid){
		// Each row overwrites retValue, so only the last row's value is kept; lhsMsg is assigned
		// but not read.
		boolean metricExists = runSnmpCmdForOid(oid); 
		String lhsMsg = "";
		String retValue = "";
		if(metricExists){
			for(int i=0;i<lhs.length;i++){
				lhsMsg = lhs[i];
				retValue = rhs[i];
			}
		}
		return retValue;
	}
	
	public static void main(String[] args) {
	}

}
