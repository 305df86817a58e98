/*
 * Same eight-measure storage report as the VarPart test, read from a different set of four OIDs.
 * Two pairs of total and free counters are fetched, occupied space and percent available are
 * derived for each, and the eight results go to addNewMeasure. Only the first pair is divided by
 * 1048576. -5.0 stands for any value that could not be read or derived.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reports total, available and occupied space of the WorkPart storage partitions over SNMP.
 */


public class McfeeWorkPartTest extends EgSnmpGenericTest {

	/**
	 * Divisor (2^20) for the first pair; 3145728 becomes 3.0.
	 */
	double bytomb = 1048576.0;
	/**
	 * Must match the eight values added in computeMeasures.
	 */
	private static final int Mcafee_WorkPart_MEASURE_COUNT = 8;
	public McfeeWorkPartTest(String args[]) {
		super(args);
		setMeasureCount(Mcafee_WorkPart_MEASURE_COUNT);
				snmpPortNo = getValueForParam("snmpPort");
				snmpVersion = getValueForParam("snmpVersion");
				community  = getValueForParam("snmpCommunity");
				isNewDynamicInfoTest = true;
	}

	public static void main(String[] args) {
      	String str[] = { "-host", "192.168.8.247", "-port", "NULL", "snmpPort","161", "snmpversion", "v1", "snmpCommunity", "public"};
	 	McfeeWorkPartTest obj = new McfeeWorkPartTest(str);
		obj.computeMeasures(new Hashtable());

	}

	@Override
	public void computeMeasures(Hashtable input) {

		try{
			double total_stgInfo_unit =        getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.43");
			double available_stgInfo_unit =    getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.42");
			double total_stgInfo_snmp2dev =    getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.46");
			double free_stgInfo_snmp2dev =     getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.45");

			double percentAvailable_stgInfo_unit = -5.0 , percentOccupied_stgInfo_unit = -5.0;
			double percentAvailable_snmp2dev =     -5.0 , percentOccupied_snmp2dev = -5.0;
			double availableSpaceStgInfoUnit = -5.0 , occupiedSpaceStgInfoUnit = -5.0;
			double availableSpaceSnmp2Dev = -5.0 , occupiedSpaceSnmp2Dev = -5.0;

			// total > 0 prevents division by zero, and available >= 0 rejects the -5.0 failure
			// value. Example: total 4194304, available 1048576 gives occupied 3.0, percent 25.0,
			// then total 4.0 and available 1.0.
			if((total_stgInfo_unit > 0) && (available_stgInfo_unit >= 0)){

				occupiedSpaceStgInfoUnit = (total_stgInfo_unit - available_stgInfo_unit)/bytomb;
			
				percentAvailable_stgInfo_unit = (( available_stgInfo_unit/total_stgInfo_unit) * 100);
				// Total and available are scaled after the percentage, so the ratio uses raw
				// values.
				total_stgInfo_unit =      (total_stgInfo_unit/bytomb);
				available_stgInfo_unit =  (available_stgInfo_unit/bytomb);

            }else{
				 // A failed or zero read in either counter sets all four reported values of this
				 // pair to -5.0.
				 total_stgInfo_unit = -5.0;	
				 available_stgInfo_unit = -5.0;
				 percentAvailable_stgInfo_unit = -5.0;
				 occupiedSpaceStgInfoUnit = -5.0;
			}
			// This pair keeps its raw units. Example: total 200, free 50 gives occupied 150 and
			// percent 25.0.
			if((total_stgInfo_snmp2dev > 0) && (free_stgInfo_snmp2dev>= 0)){

				 occupiedSpaceSnmp2Dev = (total_stgInfo_snmp2dev - free_stgInfo_snmp2dev);

				percentAvailable_snmp2dev = ((free_stgInfo_snmp2dev/total_stgInfo_snmp2dev) * 100);

			}else {
				total_stgInfo_snmp2dev = -5.0;
				free_stgInfo_snmp2dev = -5.0;
				percentAvailable_snmp2dev = -5.0;
				 occupiedSpaceSnmp2Dev = -5.0;
			}
		
			List measureList = new ArrayList();

			// Fixed order: the first pair's total, available, occupied and percent, then the
			// second pair's four.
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
			logToErrorFile("Error :",entity+" ,error occured in computeMeasure",e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Each rhs entry is parsed in turn and the last one wins. A failed query, an empty result or
	 * an unparsable last entry yields -5.0.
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
					logToErrorFile("Error :",entity+" ,error occured in getMeasure",e.toString());
					e.printStackTrace();
				}
			}
		}
		return ret_val;
	}

}
