/*
 * Reports two SNMP values per run, the first as a change from the previous run and the second as
 * read. prevlist carries state between calls, so the change is only meaningful when the same
 * instance is reused across runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class AsaSessionStatTest extends EgSnmpGenericTest
{
	/**
	 * Raw values of the last run; null until computeMeasures has run once.
	 */
	ArrayList prevlist=null;
    public AsaSessionStatTest(String args[])
    {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(2);
    }
    public void computeMeasures(Hashtable table)
    {
        double result1 = getMeasure(".1.3.6.1.4.1.3076.2.1.2.26.1.1");
    	double result2 = getMeasure(".1.3.6.1.4.1.3076.2.1.2.26.1.2");
      	
    	
    	
    	ArrayList message = new ArrayList();
    	message.add(new Double(result1));
        message.add(new Double(result2));
        
        // first value is reported as the change since the previous run, -5 on the first run
        if(prevlist!=null && prevlist.size()>0)
        {
	        ArrayList newl=new ArrayList();
    		double cpysta=-5;
        	// For example, a previous raw value of 100 and a current value of 130 report 30. A
        	// counter that drops gives a negative change.
        	cpysta=result1-((Double)prevlist.get(0)).doubleValue();
        	newl.add(new Double(cpysta));
        	newl.add(new Double(result2));
        
        
        	 addNewMeasure(newl);
        
           System.out.println("calculation===>"+newl);
        }
        else
        {
        	ArrayList newl=new ArrayList();
    		double cpysta=-5;
        newl.add(new Double(cpysta));
        newl.add(new Double(result2));
        
        System.out.println("[sessionstatistic]value :: "+newl);
        addNewMeasure(newl);
        }
        // Stores the raw reading, not the reported change, so the next change is measured against
        // this run's value.
        prevlist=(ArrayList)message.clone();
        
	 
    }
    
    /**
     * Gives the last row's value from the SNMP command, or 0 if the command fails or the text does
     * not parse.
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
        AsaSessionStatTest snmpmain = new AsaSessionStatTest(args);
        Hashtable table = new Hashtable();
        snmpmain.computeMeasures(table);
    }
}
