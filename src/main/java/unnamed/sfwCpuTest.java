/*
 * Reports one numeric measure read over SNMP. computeMeasures queries a single OID, converts the
 * answer to a Double and passes a one-element list to addNewMeasure, matching the count of one set
 * in the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class sfwCpuTest extends EgSnmpGenericTest {
	public sfwCpuTest(String[] initParams){
		super(initParams);
				snmpPortNo = getValueForParam("snmpPort");
				snmpVersion = getValueForParam("snmpVersion");
				community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
	}
	public void computeMeasures(Hashtable allInfo){

		String value = "";
		
		value = getMeasure(".1.3.6.1.4.1.8741.1.3.1.3");
		ArrayList valueList = new ArrayList();
		valueList.add(new Double(value));
		System.out.println("[sfwCpuTest]:Non Info====================>"+valueList);
		
		addNewMeasure(valueList);
	}

	public String getMeasure(String param){
		String value = "";
		
		String lhsStr="";
		String rhsStr="";
		boolean flag = runSnmpCmdForOid(param);

		// Every row overwrites value, so the right-hand side of the last row is returned; a failed
		// query leaves the empty string.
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
