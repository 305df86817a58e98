/*
 * Reads total disk capacity and used space over SNMP and reports four values: capacity, used
 * space, percent used and percent free. The percentages are derived only from a positive capacity.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class FgFnDiskTest extends EgSnmpGenericTest {

	public FgFnDiskTest(String[] args){
		super(args);
		this.setMeasureCount(4);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		this.isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable snmpParamSettingHash){

		double totaldiskcapacity = getMeasure(".1.3.6.1.4.1.12356.101.4.1.7.0");
		double usedhdspace = getMeasure(".1.3.6.1.4.1.12356.101.4.1.6.0");

		double percentage = 0;
		double percentagefree= 0;

		// For example, a capacity of 1000 and 250 used give 25 percent used and 75 free. With a
		// capacity of 0 or -5, the other three values become -5, but the capacity itself is still
		// reported as read.
		if(totaldiskcapacity > 0) {
			percentage = (usedhdspace * 100) / totaldiskcapacity;
			percentagefree = 100-percentage ;
			}
		else { 
		usedhdspace = -5;
		percentage = -5;
		percentagefree = -5;
		}


		ArrayList measureList=new ArrayList();
		measureList.add(new Double(totaldiskcapacity));
		measureList.add(new Double(usedhdspace));
		measureList.add(new Double(percentage));
		measureList.add(new Double(percentagefree));									


		System.out.println("[FgFnDiskTest]measureList===>"+measureList);
		addNewMeasure(measureList);												  
	}

	/**
	 * Returns -5 on a failed query; otherwise it returns the parse of the last rhs entry, or -5 if
	 * that entry is not numeric.
	 */
	public double getMeasure(String OID)
	{
		boolean result;
		result=runSnmpCmdForOid(OID);		
		double measure=-5;
		String key="";
		if(result==true)
		{
			for(int i=0;i<lhs.length;i++)
			{
	
				String value=rhs[i];
				try {
						measure = Double.parseDouble(value);
				} catch (Exception e) {measure = -5;}
			}
		}	
		return measure;
	}
}
