/*
 * Reports one numeric measure read over SNMP, the same way as sfwCpuTest but for a different OID.
 * The value is converted with new Double, so it must be a numeric string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class sfwMemTest extends EgSnmpGenericTest {
	public sfwMemTest(String[] initParams){
		super(initParams);
				snmpPortNo = getValueForParam("snmpPort");
				snmpVersion = getValueForParam("snmpVersion");
				community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
	}
	
	
	public void computeMeasures(Hashtable allInfo){

		String value = "";
		
		value = getMeasure(".1.3.6.1.4.1.8741.1.3.1.4");
		ArrayList valueList = new ArrayList();
		valueList.add(new Double(value));
		System.out.println("[sfwMemTest]:Non Info====================>"+valueList);
		addNewMeasure(valueList);
	}
	
	
	//get the last value returned for the given OID in string format
	public String getMeasure(String param){
		String value = "";
		
		String lhsStr="";
		String rhsStr="";
		boolean flag = runSnmpCmdForOid(param);

		// Only the right-hand side of the final row is returned, because each earlier row is
		// overwritten.
		if(flag){
			for(int i=0;i<lhs.length;i++)
			{	 
				lhsStr = lhs[i];
				rhsStr = rhs[i];
								
				value = rhsStr;
			}
		}
		
		return value;
	}
	
}
