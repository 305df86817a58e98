/*
 * Reads three status values from a device over SNMP and reports them as one measure set; the first
 * two come from two separate queries of the same OID and the third from another. Each value is -5
 * when its query fails, returns no rows or returns text that is not a number.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HPILOCtrSystemTest extends EgSnmpGenericTest 
{
	public HPILOCtrSystemTest(String[] parArr){

		super(parArr);
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;

	}


	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable rsrcdetail) 
	{
		try{
		double developerTime = 0;
		double Systmhealthstatus = getMeasure(".1.3.6.1.4.1.232.3.2.2.2.1.9");
		developerTime = getMeasure(".1.3.6.1.4.1.232.3.2.2.2.1.9");
		
		double PowerSystmhealthstatus = getMeasure(".1.3.6.1.4.1.232.3.2.2.2.1.12");
		
		
		ArrayList value = new ArrayList();
		value.add(new Double(Systmhealthstatus));
		value.add(new Double(developerTime));
		value.add(new Double(PowerSystmhealthstatus));
		
		System.out.println("[HPILOCtrSystemTest]  value===>"+value);
		this.addNewMeasure(value);
		}catch (Exception e) {
			e.printStackTrace();	
		}
	}
		
		
	
	
	/**
	 * Keeps the number from the last row in the inherited rhs array: each row overwrites the one
	 * before, so rows "2" and "4" give 4, and a non-numeric last row gives -5.
	 */
	public double getMeasure(String oid)
	{
		boolean status = runSnmpCmdForOid(oid);
		String lhs = "";
		// Stays -5 when the query fails or returns no rows.
		double value = -5d;	
		if(status)
		{  		
			for(int i = 0; i < this.lhs.length; i++)
			{
				String rhs = this.rhs[i];
				try
				{
					value = Double.parseDouble(rhs);
				}
				catch (Exception e) {
					value = -5;
					e.printStackTrace();		
				}
			}
		}	
		return value;
	}
}
