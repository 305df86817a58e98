/*
 * Reads a total and a free amount from two scalar OIDs and reports total, used, free and used
 * percent as one unnamed set of four measures. A positive reading is divided by 1024, and -5 marks
 * a reading that could not be obtained.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class A10DiskTest extends EgSnmpGenericTest {

	boolean isFirst =true;

	public A10DiskTest(String args[])
	{
		super(args);
		setMeasureCount(4);
		this.snmpPortNo=this.getValueForParam("snmpPort");
		this.snmpVersion=this.getValueForParam("snmpVersion");
		this.community=  this.getValueForParam("snmpCommunity");
		this.isNewDynamicInfoTest=true;
	}
	

	@Override	
	public void computeMeasures(Hashtable arg0) {
		try {
			double totalMemory = getMeasure(".1.3.6.1.4.1.22610.2.4.1.4.1");
			double freeMemory = getMeasure(".1.3.6.1.4.1.22610.2.4.1.4.2");
			double usedMemory = -5;
			double usedMemoryPerc = -5;
			
			if(totalMemory > 0){
				totalMemory = totalMemory/(1024);
			}
			
			if(freeMemory > 0){
				freeMemory = freeMemory/(1024);
			}
			
			// Used is only computed when free is not negative. A negative result is reset to the -5
			// placeholder.
			if(freeMemory >= 0)
			{
				// For example, a total of 2048 and free of 512 become 2 and 0.5, which gives used
				// 1.5 and a percentage of 75.
				usedMemory = totalMemory - freeMemory ;
			}
			if ( usedMemory < 0 )
			{
				usedMemory =-5;
			}	
			// The percentage stays -5 unless the total is positive, which also avoids division by
			// zero.
			if(totalMemory > 0){
				usedMemoryPerc = (usedMemory/totalMemory) * 100 ;
				
			}	
			// The order total, used, free, percent must match the four measures set by
			// setMeasureCount(4).
			ArrayList listValue = new ArrayList();
			listValue.add(new Double(totalMemory));
			listValue.add(new Double(usedMemory));
			listValue.add(new Double(freeMemory));
			listValue.add(new Double(usedMemoryPerc));	
			this.addNewMeasure(listValue);
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Parses each rhs entry in turn and returns the last one, so with several rows only the final
	 * row counts. It returns -5 when the command fails, yields no rows, or the last row is not
	 * numeric.
	 */
	public double getMeasure(String oid){
		boolean flag = runSnmpCmdForOid(oid);
		String temp = "";
		double value = -5;
		if (flag) {
			for (int lhsCnt = 0; lhsCnt < lhs.length; lhsCnt++) {
				temp = rhs[lhsCnt];
				try
				{
					value=Double.parseDouble(temp);
				}catch(Exception e)
				{
					value = -5;
					e.printStackTrace();
				}	
			}
		}
		return value;
	}	
	
}
