/*
 * Reads ten scalar SNMP values, one walk per OID, and reports them together as one measure row of
 * ten strings. Each value becomes "-" when its walk fails, yields no kept entry, or yields a blank
 * value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class LtmSysTest_cf extends EgSnmpGenericTest{

	/**
	 * Equals the number of values added to measureList below.
	 */
	private static final int F5SYSTEST_MEASURECOUNT = 10;

	public LtmSysTest_cf(String args[]){
		super(args);
		setConfigInfoTestFlag(false);
           	snmpPortNo =  getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(F5SYSTEST_MEASURECOUNT);
	}

	public static void main(String args[]){
		String[] args1={"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		LtmSysTest_cf ltmst=new LtmSysTest_cf(args1);
		ltmst.computeMeasures(new Hashtable());
	}//main
	public void computeMeasures(Hashtable testThresholds){
		try {
			String OID_GET_CL1 = ".1.3.6.1.4.1.3375.2.1.4.1.0";
			String OID_GET_CL2 = ".1.3.6.1.4.1.3375.2.1.4.2.0";
			String OID_GET_SER1 = ".1.3.6.1.4.1.3375.2.1.4.3.0";
			String OID_GET_SER2 = ".1.3.6.1.4.1.3375.2.1.4.4.0";
			String OID_GET_CC = ".1.3.6.1.4.1.3375.2.1.3.3.1.0";
			String OID_GET_SC = ".1.3.6.1.4.1.3375.2.1.3.3.3.0";
			String OID_GET_CT = ".1.3.6.1.4.1.3375.2.1.6.1.0";
			String OID_GET_ST = ".1.3.6.1.4.1.3375.2.1.6.2.0";
			String OID_GET_SWM = ".1.3.6.1.4.1.3375.2.1.6.5.0";
			String OID_GET_HRR = ".1.3.6.1.4.1.3375.2.1.6.3.0";
			
			String cl1=getMeasure(OID_GET_CL1);
			String cl2=getMeasure(OID_GET_CL2);
			String ser1=getMeasure(OID_GET_SER1);   
			String ser2=getMeasure(OID_GET_SER2);   
			String cc=getMeasure(OID_GET_CC);   
			String sc=getMeasure(OID_GET_SC);   
			String ct=getMeasure(OID_GET_CT);   
			String st=getMeasure(OID_GET_ST);   
			String swm=getMeasure(OID_GET_SWM);   
			String hrr=getMeasure(OID_GET_HRR);   
                
			ArrayList measureList = new ArrayList();
			// swm is placed seventh, ahead of ct and st, although it is fetched after them. This
			// list order is what addNewMeasure receives.
			measureList.add(cl1);
			measureList.add(cl2);
			measureList.add(ser1);
			measureList.add(ser2);
			measureList.add(cc);
			measureList.add(sc);
			measureList.add(swm);
			measureList.add(ct);
			measureList.add(st);
			measureList.add(hrr);
			
			addNewMeasure(measureList);
		} catch (Exception e) {
			logToErrorFile("Error:",entity + "," + "Error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}
	}//computeMeasures


	/**
	 * When several entries pass the lhs filter, the last one wins because msuerVal is overwritten
	 * each time. Entries whose lhs starts with "." are ignored.
	 */
	private String getMeasure (String OID){

		boolean  successValue= runSnmpCmdForOid(OID);
		String msuerVal = null; 
		String lhs1=null;
		String rhs1=null;
		if(successValue){
                        
			for(int i=0;i<lhs.length;i++)
			{
				if(!(lhs[i].startsWith(".")))
				{
					lhs1=lhs[i];
					if(rhs[i]!=null && rhs[i].trim().length()>0)
					{
						rhs1=rhs[i];
					}
					else
					{
						rhs1="-";
					}
					msuerVal= rhs1;
				}
			}
		}

		// Covers a failed walk and a walk whose entries were all filtered out, so the method never
		// returns null or blank.
		if(msuerVal==null || msuerVal.trim().length()==0){
			msuerVal="-";
		}
		return msuerVal;
	}
}
