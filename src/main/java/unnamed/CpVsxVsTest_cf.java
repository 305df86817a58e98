/*
 * Reads three scalar SNMP values once per poll and reports them together as one measure of text
 * values, each as read or "-" when not available. getMeasure runs the command for a single OID and
 * returns the value of the last row whose key does not start with a dot. main runs one poll with
 * fixed command-line arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CpVsxVsTest_cf extends EgSnmpGenericTest
{
	private static final int CPVVSXVSDETAILTEST_MEASURE = 3;

    public CpVsxVsTest_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(false);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(CPVVSXVSDETAILTEST_MEASURE);
    }

	public static void main( String [] args)
    {
		final String[] cmdLineArgs = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity", "public" };

		CpVsxVsTest_cf test = new CpVsxVsTest_cf(cmdLineArgs);
        Hashtable ht = new Hashtable();
        test.computeMeasures(ht);
    }

	public void computeMeasures(Hashtable hashtable)
    {
	   
	   try
       {
		   ArrayList dataArr = new ArrayList();

		   // Version Details Implementation
		   String upTime = getMeasure(".1.3.6.1.4.1.2620.1.16.13.0");
		   String vsxVersion = getMeasure(".1.3.6.1.4.1.2620.1.16.12.0");
		   String feature = getMeasure(".1.3.6.1.4.1.2620.1.16.11.0");
		   
		   // The list order (feature, then uptime, then version) differs from the fetch order, and
		   // it is the order in which the three values are reported.
		   dataArr.add(feature);
		   dataArr.add(upTime);
		   dataArr.add(vsxVersion);
		   
		   addNewMeasure(dataArr);
		 }catch(Exception e)
		 {
				logToErrorFile("Error:",entity + ",Error occur in the computeMeasure",""+e);
				e.printStackTrace();
		 }
    }

	
	// value of the scalar oid, "-" when it is not available
	private String getMeasure(String elmStr)
	{
		 boolean flag = runSnmpCmdForOid(elmStr);

		 String power_state="";
		 String ret_str = "";

		 if(flag)
		 {	
			 for(int i=0;i<lhs.length;i++)
			 {
				 if(!lhs[i].startsWith("."))
				 { 
					 ret_str =  rhs[i];
					if(ret_str != null && ret_str.trim().length() > 0)
						power_state = ret_str;
					else
						power_state = "-";
				}
			}
		}
   
		// This also covers a failed command or no matching row, where power_state is still empty.
		if(power_state == null || power_state.trim().length() == 0)
		{
			power_state = "-";
		}
		return power_state;
	}

}
