/*
 * Reads four numeric counters over SNMP and turns them into eight measures for two storage pairs.
 * The constructor fixes the measure count and takes SNMP port, version and community from the test
 * parameters. computeMeasures then calls getMeasure once per OID, derives occupied space and
 * percent available, and hands the list to addNewMeasure. -5.0 marks any value that could not be
 * read or derived.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reports total, available and occupied space of the VarPart storage partitions over SNMP.
 */


public class McfeeVarPartTest extends EgSnmpGenericTest {

	/**
	 * Divisor (2^20) for the first pair only; 2097152 becomes 2.0.
	 */
	double bytomb = 1048576.0;
	private static final int Mcafee_VarPart_MEASURE_COUNT = 8;
	public McfeeVarPartTest(String args[]) {
		super(args);
		setMeasureCount(Mcafee_VarPart_MEASURE_COUNT);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community  = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public static void main(String[] args) {
		String str[] = { "-host", "192.168.8.247", "-port", "NULL", "snmpPort","161", "snmpversion", "v1", "snmpCommunity", "public"};
		McfeeVarPartTest obj = new McfeeVarPartTest(str);
		obj.computeMeasures(new Hashtable());

	}

	@Override
	public void computeMeasures(Hashtable input) {

		try{
			double total_stgInfo_unit =        getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.37");
			double available_stgInfo_unit =    getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.36");
			double total_stgInfo_snmp2dev =    getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.40");
			double free_stgInfo_snmp2dev =     getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.39");
			
			double percentAvailable_stgInfo_unit = -5.0 , percentOccupied_stgInfo_unit = -5.0, availableSpaceStgInfoUnit = -5.0, occupiedSpaceStgInfoUnit = -5.0;
			double percentAvailable_snmp2dev =     -5.0 , percentOccupied_snmp2dev = -5.0, availableSpaceSnmp2Dev = -5.0 , occupiedSpaceSnmp2Dev = -5.0;
			
			// total > 0 guards the division, and available >= 0 rejects getMeasure's -5.0.
			// Example: total 2097152, available 1048576 gives occupied 1.0, percent 50.0, then
			// total 2.0 and available 1.0.
			if((total_stgInfo_unit > 0) && (available_stgInfo_unit >= 0)){
				occupiedSpaceStgInfoUnit =((total_stgInfo_unit - available_stgInfo_unit)/bytomb);
				percentAvailable_stgInfo_unit = (( available_stgInfo_unit/total_stgInfo_unit) * 100);
				// Conversion runs only after the percentage is computed, so the ratio uses the raw
				// values.
				total_stgInfo_unit = (total_stgInfo_unit/bytomb);
				available_stgInfo_unit = (available_stgInfo_unit/bytomb);
					
			}else{
				 // A failed or zero read sets all four reported values of this pair to -5.0, so a
				 // half-read pair is not reported.
				 total_stgInfo_unit = -5.0;	
				 available_stgInfo_unit = -5.0;
				 percentAvailable_stgInfo_unit = -5.0;
				 occupiedSpaceStgInfoUnit = -5.0;
			}
			// Same guard, but this pair is not divided by bytomb, so values stay in the units the
			// agent returns.
			if((total_stgInfo_snmp2dev > 0) && (free_stgInfo_snmp2dev>= 0)){
				
				occupiedSpaceSnmp2Dev = (total_stgInfo_snmp2dev - free_stgInfo_snmp2dev);
				
				percentAvailable_snmp2dev = ((free_stgInfo_snmp2dev/total_stgInfo_snmp2dev) * 100);
			
			}else {
				total_stgInfo_snmp2dev = -5.0;
				free_stgInfo_snmp2dev = -5.0;
				percentAvailable_snmp2dev = -5.0;
				occupiedSpaceSnmp2Dev = -5.0;
			}
			// The order decides which measure each value fills: total, available, occupied,
			// percent available, first for one pair and then for the other.
			List measureList = new ArrayList();
			measureList.add(new Double(total_stgInfo_unit));
			measureList.add(new Double(available_stgInfo_unit));
			measureList.add(new Double(occupiedSpaceStgInfoUnit));
			measureList.add(new Double(percentAvailable_stgInfo_unit));
			measureList.add(new Double(total_stgInfo_snmp2dev));
			measureList.add(new Double(free_stgInfo_snmp2dev));
			measureList.add(new Double(occupiedSpaceSnmp2Dev));
			measureList.add(new Double(percentAvailable_snmp2dev));
			addNewMeasure(measureList);	
		
		}catch(Exception e) {
			logToErrorFile("Error :",entity+",error occured in computeMeasure",e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Parses each returned rhs entry in turn, so the last one wins. A failed query or an
	 * unparsable last entry yields -5.0.
	 */
	public double getMeasure(String oid) 
	{
		boolean flag = runSnmpCmdForOid(oid);
		String str = "";
		double ret_val = -5.0;
		if (flag) {
			for (int i = 0; i < lhs.length; i++) {	
				str = rhs[i];
				try {
					ret_val = Double.parseDouble(str);					 
				} catch (Exception e) {

					ret_val = -5.0;
					logToErrorFile("Error :",entity+",error occured in getMeasure",e.toString());
					e.printStackTrace();
				}
			}
		}
		return ret_val;
	}

}
