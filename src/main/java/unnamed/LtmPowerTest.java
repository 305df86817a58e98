/*
 * Walks two SNMP columns, a description and a status, and reports one measure per row. Each
 * measure is named "Powersupply_" plus the description, and its single value is the status as a
 * Double. The two maps are joined on the lhs key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class LtmPowerTest extends EgSnmpGenericTest{

	public LtmPowerTest(String args[]){
		super(args);
		snmpPortNo =  getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
		isNewDynamicInfoTest=true;

	}

	/*Compute Measures*/
	public void computeMeasures(Hashtable testThresholds){
		String OID_GET_DESC = ".1.3.6.1.4.1.3375.2.1.3.2.2.2.1.1";
		String OID_GET_STAT = ".1.3.6.1.4.1.3375.2.1.3.2.2.2.1.2";
		try {	
			Hashtable ht=getMeasure(OID_GET_DESC);
			
			
			Hashtable ht1=getMeasure(OID_GET_STAT);

			Enumeration enum1 = ht.keys();

			/* calculating metric from the hashtable*/
			
			while(enum1.hasMoreElements())
			{
				ArrayList measureList=new ArrayList();
				String fan = (String)enum1.nextElement();
				String powerSupply=(String)ht.get(fan);
				String stat = (String)ht1.get(fan);
				// A status missing from the second map, or empty, becomes -5. A non-numeric status
				// makes new Double throw, which ends the loop in the catch below.
				if(stat == null || stat.length() == 0)
				{
					stat = "-5";
				}

				String measureName = "Powersupply_" + powerSupply;
				measureList.add(new Double(stat));
				System.out.println("[LtmPowerTest]info====      >"+measureName+"  measure::      "+ measureList);
				
				addNewMeasure(measureName, measureList);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}



	public Hashtable getMeasure( String OID){

		// Values are stored as returned, without the "-" substitution the other tests use, so a
		// blank value reaches computeMeasures as an empty string and becomes -5 there.
		boolean successValue = runSnmpCmdForOid(OID);

		Hashtable ht = null;
		ht = new Hashtable();
		String lhs1=""; 
		String rhs1="";

		if(successValue){
			
		
				for(int i=0;i<lhs.length;i++)
				{
					if(!(lhs[i].startsWith(".")))
					{
						lhs1=lhs[i];
						rhs1=rhs[i];
	                    
						ht.put(lhs1,rhs1);
					}
					
				}
		}
		return ht;
	}


	public static void main(String args[]){
		String[] args1={"-host","192.168.8.49","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
		LtmPowerTest vt=new LtmPowerTest(args1);
		vt.computeMeasures(new Hashtable());
	}
}
