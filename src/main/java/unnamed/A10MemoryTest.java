/*
 * Reads total and used amounts from two scalar OIDs, divides each positive reading by 1024*1024,
 * and reports total, used, free and used percent as one unnamed set of four measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class A10MemoryTest extends EgSnmpGenericTest {

	boolean isFirst =true;

	public A10MemoryTest(String args[])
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
			
			double totalMemory = getMeasure(".1.3.6.1.4.1.22610.2.4.1.2.1");
			double usedMemory = getMeasure(".1.3.6.1.4.1.22610.2.4.1.2.2");
			double usedMemoryPerc = -5;
			double freeMemory = -5;
			
			if(totalMemory > 0){
				totalMemory = totalMemory/(1024*1024);
			}
			if(usedMemory > 0){
				usedMemory = usedMemory/(1024*1024);
			}			
			// Free is always the plain difference of the two values. For example, a total of
			// 4194304 and used of 1048576 become 4 and 1, which gives free 3 and 25 percent.
			freeMemory = totalMemory - usedMemory ;
			// The percentage stays -5 unless the total is positive.
			if(totalMemory > 0){
				usedMemoryPerc = (usedMemory/totalMemory) * 100 ;
				
			}	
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
	 * Returns the last parsed rhs entry, or -5 when the command fails, yields no rows, or the last
	 * row is not numeric.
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
