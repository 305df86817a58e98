/*
 * Reads a single SNMP value per call, labelled MemorySwapUse in its read comment, and emits it
 * unscaled as the one measure. -5 stands for a failed command or an unparseable last entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class McfeeMemorySwapTest extends EgSnmpGenericTest{

	private static final int Mcafee_Swap_MEASURE_COUNT=1;
	
	public McfeeMemorySwapTest(String args[]) {
		super(args);
		setMeasureCount(Mcafee_Swap_MEASURE_COUNT);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true; //新动态信息
	}
	
	public static void main(String args[]) {
	    String[] argsvals = {
	     "-host", "192.168.8.247",
	     "-port","NULL",
	     "snmpPort", "161",
	     "snmpversion", "v1",
		 "snmpCommunity", "public",
	    };
	    McfeeMemorySwapTest test = new McfeeMemorySwapTest(argsvals);
	    Hashtable paramsHash = new Hashtable();
	    test.computeMeasures(paramsHash);
	}

	/**
	 * Builds a one-element list, matching the measure count of 1 set in the constructor.
	 */
	public void computeMeasures(Hashtable hashtable) {
		try {
			double memO = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.9.0");//MemorySwapUse
			
			ArrayList measure = new ArrayList();
			measure.add(new Double(memO));
			
			addNewMeasure(measure);
		} catch (Exception ex) {
			logToErrorFile("Error :",
					entity + "error occured in computeMeasure", ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Walks each index below lhs.length and keeps the last successful rhs parse. A parse error
	 * logs with the entity name and resets the value to -5, which a later entry may overwrite.
	 */
	public double getMeasure(String Oid){
		boolean flag = runSnmpCmdForOid(Oid);
		double val = -5.0;
		String rhstmp = "";
		if(flag){
			for(int counter =0;counter < lhs.length;counter++){
				rhstmp = rhs[counter];
				try{
					val = Double.parseDouble(rhstmp);
				}catch(Exception ex) {
					val = -5.0;
					logToErrorFile("Error :",
							entity + "error occured in getMeasure", ex.toString());
					ex.printStackTrace();
				}				
			}			
		}
		return val;
	}
}
