/*
 * Polls two values over SNMP and reports them as one row of two numeric measures. getMeasure runs
 * one OID query and returns the right-hand value of the last row in the inherited lhs and rhs
 * arrays, or "" when the query fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class sfwConnsTest extends EgSnmpGenericTest {
	
	public sfwConnsTest(String[] initParams){
		super(initParams);
				snmpPortNo = getValueForParam("snmpPort");
				snmpVersion = getValueForParam("snmpVersion");
				community = getValueForParam("snmpCommunity");
	
		setMeasureCount(2);
					
	}
	
	public void computeMeasures(Hashtable allInfo){
	
		String statValue ="";
		String value="";
		
		statValue = getMeasure(".1.3.6.1.4.1.8741.1.3.1.1");
		value = getMeasure(".1.3.6.1.4.1.8741.1.3.1.2");
		
		ArrayList valueList = new ArrayList();
		// Each value must parse as a number; otherwise the Double constructor throws
		// NumberFormatException.
		valueList.add(new Double(statValue));
		valueList.add(new Double(value));
		System.out.println("[sfwConnsTest]:Non Info====================>"+valueList);
		addNewMeasure( valueList);
	
		
	}
	
	
	public String getMeasure(String param){
		String value = "";
		
		String lhsStr="";
		String rhsStr="";
		boolean flag = runSnmpCmdForOid(param);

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
