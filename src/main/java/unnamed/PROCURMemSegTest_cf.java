/*
 * Reads four SNMP OIDs and reports their values as strings, not numbers. computeMeasures calls
 * getMeasure once per OID, replaces a null or blank result with "-5", then prints the four-entry
 * list and passes it to addNewMeasure. The constructor switches the config-info flag off and sets
 * a measure count matching the four entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PROCURMemSegTest_cf extends EgSnmpGenericTest {

	private final static String MEMSEG_DESCR =".1.3.6.1.4.1.11.2.14.11.5.1.1.2.2.1.1.1";
	private final static String MEMSEG_TYPE = ".1.3.6.1.4.1.11.2.14.11.5.1.1.2.2.1.1.2";
	private final static String MEMSEG_MTU = ".1.3.6.1.4.1.11.2.14.11.5.1.1.2.2.1.1.3";
	private final static String MEMSEG_FLAG = ".1.3.6.1.4.1.11.2.14.11.5.1.1.2.2.1.1.4";

	private static final int PROCURMemorySegTest_MeasureCount =  4;
	
	public PROCURMemSegTest_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(false);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(PROCURMemorySegTest_MeasureCount);
		
	}
	
	public static void main(String args[]){
		String[] argLst 	= new String[]{"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		PROCURMemSegTest_cf dlswt = new PROCURMemSegTest_cf(argLst);
		Hashtable htForget = new Hashtable();
		dlswt.computeMeasures(htForget);
	}
	

	public void computeMeasures(Hashtable htForget) {

		try {
			String measureObj1	 	= null; 	
			String measureObj2 		= null;
			String measureObj3	 	= null;
			String measureObj4 		= null;
			measureObj1 	= getMeasure(MEMSEG_DESCR);
			measureObj2 	= getMeasure(MEMSEG_TYPE);
			measureObj3	 	= getMeasure(MEMSEG_MTU);
			measureObj4 	= getMeasure(MEMSEG_FLAG);
			
			// A null here comes from a failed SNMP call or from a reply in which every row name
			// starts with ".". Those cases, and only those, become "-5".
			if (measureObj1==null || measureObj1.trim().length()==0){
				measureObj1 = "-5";
			}
			if (measureObj2==null || measureObj2.trim().length()==0){
				measureObj2 = "-5";
			}
			if (measureObj3==null || measureObj3.trim().length()==0){
				measureObj3 = "-5";
			}
			if (measureObj4==null || measureObj4.trim().length()==0){
				measureObj4 = "-5";
			}
			ArrayList measureList = new ArrayList();
			measureList.add(measureObj1);
			measureList.add(measureObj2);
			measureList.add(measureObj3);
			measureList.add(measureObj4);
			
			System.out.println(entity + ",measureList==>" + measureList);
			addNewMeasure(measureList);
		} catch (Exception e) {
			logToErrorFile("Error:", entity	+ ",error occur in the computeMeasure", e.toString());
			e.printStackTrace();
		}
	}
	
	private String getMeasure(String oid) {

		boolean ret = runSnmpCmdForOid(oid);
		String key =null;
		String tmpValue = null;
		if (ret) {
			// Rows whose name starts with "." leave the previous value in place, and the last
			// other row wins.
			for (int i = 0; i < this.lhs.length; i++) {
				key = this.lhs[i];
				if (key.startsWith(".") == false) {
					tmpValue = this.rhs[i].trim();
				}
				// A blank value becomes "-", so it reaches the list as "-" rather than "-5",
				// because computeMeasures only replaces null or blank values.
				if (tmpValue == null || tmpValue.trim().length() == 0) {
					tmpValue = "-";
				}
			}
		}
		return tmpValue;
	}
}
