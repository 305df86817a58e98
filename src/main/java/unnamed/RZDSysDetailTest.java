/*
 * Reads two scalar OIDs as numbers and reports them together as a single two-value measure.
 * getMeasure performs one SNMP walk per OID and parses the result. computeMeasures puts the two
 * numbers in a list in a fixed order and hands it to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RZDSysDetailTest extends EgSnmpGenericTest
{
	/**
	 * The value 2 matches the two values that computeMeasures adds to its list.
	 */
	private static final int RUCKUS_SysDetails_MEASURE_COUNT = 2;
	public RZDSysDetailTest (String[] parameters) 
	{
		super(parameters);
                setMeasureCount(RUCKUS_SysDetails_MEASURE_COUNT);
                snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;

		
	}
	public static void main(String args[])
	{
		
                String[] params = { "-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
                RZDSysDetailTest rzd = new RZDSysDetailTest(params);
		Hashtable results = new Hashtable();
		rzd.computeMeasures(results);
	}
	
	public void computeMeasures(Hashtable results) 
	{
		double d1,d2;
	       try
                {
			
			// A failed or unparsable read comes back as -5 and is reported as-is, so the second
			// OID is still read.
			d1=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.15.13.0");
			 d2=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.15.14.0");

                 
                        ArrayList lst=new ArrayList();
			lst.add(new Double(d1));
			lst.add(new Double(d2));
			

                        addNewMeasure(lst);
		}
                catch(Exception e)
                {
                        logToErrorFile("Error :",entity+"error occured in computeMeasures",e.toString());
                        e.printStackTrace();
                }

        }

	/**
	 * Returns -5 if the walk fails or yields no rows. Every row is parsed, but only the last one
	 * decides the result. For rows "12","abc" the result is -5 (with an error logged), while
	 * "abc","12" gives 12.
	 */
	public double getMeasure(String s1)
        {
                boolean isMeasured=false;
                double val=-5;
		Hashtable ht=null;
		String tempRhs = null;

                isMeasured = runSnmpCmdForOid(s1);
			if(isMeasured)
			{
					
                                for(int j=0;j<lhs.length;j++)
                                {
                                        
					tempRhs=rhs[j];
					try{
                                        val=Double.parseDouble(tempRhs);
                                        }
					catch(Exception e)
					     {						
				      		val=-5;
					        logToErrorFile("Error :",entity+"error occured in getMeasure",e.toString());
                                		e.printStackTrace();
                        		     }

                                }
					
                        }
			
		return val;



        }
}
