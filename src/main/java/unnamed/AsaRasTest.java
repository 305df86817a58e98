/*
 * Reports one measure of two numbers read from two SNMP OIDs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class AsaRasTest extends EgSnmpGenericTest
{

    public AsaRasTest(String args[])
    {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(2);
    }
    public void computeMeasures(Hashtable table)
    {
        double result1 = getMeasure(".1.3.6.1.4.1.9.9.392.1.3.1.0");
	    double result2 = getMeasure(".1.3.6.1.4.1.9.9.392.1.3.3.0");
      	
        	// The two values are passed as one unnamed measure, in OID order.
        	ArrayList message = new ArrayList();
        	message.add(new Double(result1));
                message.add(new Double(result2));

               System.out.println("measure===>"+message);

	    addNewMeasure(message);
        
	 
    }
    /**
     * Parses rhs from the last SNMP command. With several rows the last one wins, and a failed
     * command or an unparsable value gives 0.
     */
    public double getMeasure(String OID)
    {
	boolean flag=runSnmpCmdForOid(OID);
	String key = "";
	String value = "";
	double temp1=0;
	
		if(flag)
		{
			for(int i=0;i<lhs.length;i++)
			{
				value = rhs[i];
				try
				{
					temp1 = Double.parseDouble(value);
				}
				catch(Exception nfe)
				{
					temp1=0;
				}
			}
		}
		else
		{
			temp1=0;
		}
	return temp1;
    }
    public static void main(String args[])
    {
        AsaRasTest snmpmain = new AsaRasTest(args);
        Hashtable table = new Hashtable();
        snmpmain.computeMeasures(table);
    }
}
