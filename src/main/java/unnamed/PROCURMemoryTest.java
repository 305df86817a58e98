/*
 * Reads two SNMP OIDs as total and free memory in bytes and reports four figures: total, used and
 * free in megabytes, plus percent used. computeMeasures gets the raw numbers through getMeasure,
 * works out used as total minus free and the percentage from the byte values, and only then scales
 * to megabytes. Negative inputs are carried through as -5 markers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PROCURMemoryTest extends EgSnmpGenericTest {

	private static final String HP_MEMORY_AVAIL_REAL = ".1.3.6.1.4.1.11.2.14.11.5.1.1.2.2.1.1.5";
	private static final String HP_MEMORY_AVAIL_SWAP = ".1.3.6.1.4.1.11.2.14.11.5.1.1.2.2.1.1.6";
	
	private static final int ProCurMemoryTest_MeasureCount = 4;
	/**
	 * Bytes per megabyte, 1048576, used as the divisor for the three size figures.
	 */
	protected final static double bytomb = 1024 * 1024;
	
	public PROCURMemoryTest(String[] args) {
		super(args);
		setMeasureCount(ProCurMemoryTest_MeasureCount);
		snmpPortNo = getValueForParam("snmpport");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	public static void main(String args[]){
		String[] argLst 	= new String[]{"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		PROCURMemoryTest dlswt = new PROCURMemoryTest(argLst);
		Hashtable htForget = new Hashtable();
		dlswt.computeMeasures(htForget);
	}

	public void computeMeasures(Hashtable htForget){
		try{			
			double totalMemory = getMeasure(HP_MEMORY_AVAIL_REAL);
			double freeMemory = getMeasure(HP_MEMORY_AVAIL_SWAP);			
			double utilMemory = -5.0;
			double perUtilMemory = -5.0;
			
			// Both values are reset to -5 only when both are negative. If just one is negative,
			// used is still computed from the raw values.
			if( totalMemory < 0.0 && freeMemory < 0.0) {
				totalMemory = -5.0;
				freeMemory = -5.0;
			} else {
				utilMemory = (totalMemory - freeMemory);
			}
			
			if( utilMemory < 0.0 && totalMemory < 0.0) {
				utilMemory = -5.0;
				perUtilMemory = -5.0;
			} else {
				// The percentage is taken before scaling. For example, total 4194304 and free
				// 1048576 give used 3145728, which is 75% and 3 MB, with 4 MB total and 1 MB free.
				perUtilMemory = (utilMemory / totalMemory) * 100.0;	
				utilMemory = utilMemory / bytomb;
			}
			
			if( totalMemory < 0.0 ) {
				totalMemory = -5.0;
			} else {
				totalMemory = totalMemory / bytomb;
			}
			
			if( freeMemory < 0.0 ) {
				freeMemory = -5.0;
			} else {
				freeMemory = freeMemory / bytomb;
			}

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(totalMemory));
			measureList.add(new Double(utilMemory));
			measureList.add(new Double(freeMemory));
			measureList.add(new Double(perUtilMemory));
			addNewMeasure(measureList);

		}catch(Exception e){
			logToErrorFile("Error:",entity+",error occur in computeMeasures",e.toString());
			e.printStackTrace();
		}
	}

	public double getMeasure(String oid){
		boolean ret = runSnmpCmdForOid(oid);
		double tmpMemValue = -5.0;
		String key=null;
		String tmpValue=null;
		if(ret) {
			// The last row's value is returned. A blank value counts as -5, and a parse failure is
			// logged and gives -5.
			for( int i = 0; i < lhs.length; i++) {
				key=lhs[i];
				if (rhs[i] != null && rhs[i].trim().length() > 0){					
					tmpValue = rhs[i].trim();					
				}else{
					tmpValue = "-5";
				}
				try {			
					tmpMemValue = Double.parseDouble(tmpValue);
				} catch (Exception e) {
					tmpMemValue = -5.0;
					logToErrorFile("Error:",entity+",error occur in getMeasure",e.toString());
					e.printStackTrace();
				}	
			}
		}
		return tmpMemValue;
	}
}
