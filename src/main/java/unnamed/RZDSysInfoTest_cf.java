/*
 * Reads eight scalar OIDs as text and reports them unchanged as one eight-value configuration
 * measure. Each getMeasure call performs its own SNMP walk and keeps the last value returned, with
 * "-" for an empty or failed read. computeMeasures only fixes the order in which the values are
 * passed to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RZDSysInfoTest_cf extends EgSnmpGenericTest
{
	public RZDSysInfoTest_cf (String[] parameters) 
	{
		super(parameters);
		setConfigInfoTestFlag(false);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpversion");
		community = getValueForParam("snmpCommunity");
		// The value 8 matches the eight values that computeMeasures adds to its list.
		setMeasureCount(8);
		isNewDynamicInfoTest = true;
		
	}
	public static void main(String args[])
	{
		String[] params = { "-host","192.168.8.206","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		RZDSysInfoTest_cf rst = new RZDSysInfoTest_cf(params);
		Hashtable results = new Hashtable();
		rst.computeMeasures(results);
	}

	public void computeMeasures(Hashtable results) 
	{
		try
                {
			// Each call is a separate SNMP request. Calling order does not follow OID order, and
			// the list order s1..s8 defines the measure positions.
			String s1=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.1.1.0");
			String s2=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.1.15.0");
			String s3=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.1.18.0");
			String s4=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.1.9.0");
			String s5=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.5.72.0");
			String s6=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.5.73.0");
			String s7=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.5.52.0");
			String s8=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.5.51.0");


                        // Values are added without any mapping, so a failed read shows up as "-"
                        // in its slot.
                        ArrayList lst=new ArrayList();
			lst.add(s1);
			lst.add(s2);
			lst.add(s3);
			lst.add(s4);
			lst.add(s5);
			lst.add(s6);
			lst.add(s7);
			lst.add(s8);

                        addNewMeasure(lst);
		}
                catch(Exception e)
                {
                        logToErrorFile("Error :","RZDSysInfoTest_cf error occured in computeMeasure",e.toString());
                        e.printStackTrace();
                }

        }

	/**
	 * Returns the rhs of the last row of the walk. When the walk fails or yields only a blank
	 * value the result is "-". An exception is logged, and whatever val held at that point is
	 * returned.
	 */
	public String getMeasure(String s1)
        {
                boolean isMeasured=false;
                String val="";
                isMeasured = runSnmpCmdForOid(s1);
                try
                {
			if(isMeasured)
				{

                                for(int j=0;j<lhs.length;j++)
                                {
                                      val=rhs[j];
                                }

                        }
                
                        if((val.trim()).length() == 0){
                                val="-";
                        }
                }
                catch(Exception e)
                {
                        logToErrorFile("Error :","RZDSysInfoTest_cf error occured in getMeasure",e.toString());
                        e.printStackTrace();
                }
                        return val;

                }

               
		
	}
