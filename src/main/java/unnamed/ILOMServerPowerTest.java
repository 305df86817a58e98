package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class ILOMServerPowerTest extends EgSnmpGenericTest
{
    public ILOMServerPowerTest(String[] args)
	{
        super(args);
        setMeasureCount(2);
        this.snmpPortNo = getValueForParam("snmpPort");
        this.snmpVersion = getValueForParam("snmpVersion");
        this.community = getValueForParam("snmpCommunity");

        isNewDynamicInfoTest = true;  
    }

    public void computeMeasures(Hashtable hash1)
	{
		try
		{
			double watts = getMeasure(".1.3.6.1.4.1.42.2.175.104.1.6.4.0");
			double btushour = getMeasure(".1.3.6.1.4.1.42.2.175.104.1.6.5.0");
            
			ArrayList list = new ArrayList();
			list.add( new Double( watts ) );
			list.add( new Double( btushour ) );
									
            addNewMeasure(list);
        } 
		catch (Exception exception) 
		{
			exception.printStackTrace();
        }
    }

    /**
     * Parses every rhs value of the response in turn and returns the last one, so a single-value
     * reply yields that value. A failed request, an empty reply or an unparsable last value gives
     * -5.
     */
    public double getMeasure(String oid) 
	{
        boolean success = runSnmpCmdForOid(oid);
		String s1="";
		double val = -5;
        if (success) 
		{
            for (int i = 0; i < lhs.length; i++) 
			{
				s1 = rhs[i];
				try
				{
					val = Double.parseDouble( s1 );
				}
				catch(Exception e)
				{
					val = -5;
					e.printStackTrace();
				}
			}
		}
		return val;
	}
}
