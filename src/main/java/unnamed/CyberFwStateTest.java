package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CyberFwStateTest extends EgSnmpGenericTest
{
	boolean isFirst = true; 
	
/**
This constructor passes params to the base test.
SNMP port, version and community name are retrieved from params and stored for later use in the test
*/

	public CyberFwStateTest(String [] params)
	{
		super(params);
		// Two values are reported in order: the value read from .2.5 first, then the value read
		// from .2.6.
		setMeasureCount(2);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		isNewDynamicInfoTest = true; 
	}

/**
This method is called for every execution of the test.
*/
	public void computeMeasures(Hashtable hashtable)
	{
		try
		{
			double sUp; 
			double entCnt;
			
			// A failed or unparsable read gives -5, which is reported as is.
			sUp = getMeasure(".1.3.6.1.4.1.21067.2.1.2.5");
			entCnt = getMeasure(".1.3.6.1.4.1.21067.2.1.2.6");
			
			
			ArrayList tmp=new ArrayList();		
			tmp.add(new Double(sUp));
			tmp.add(new Double(entCnt));
			
			addNewMeasure(tmp);						
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public double getMeasure(String oid)
	{
			String ls="";
		
				boolean status= runSnmpCmdForOid(oid);
				
				// If several values are returned, the last one is kept; any one that fails to
				// parse gives -5.
				double mVal =-5;
				if(status){
				for(int index=0;index<lhs.length;index++)
				{						
					try
					{
						mVal =Double.parseDouble(rhs[index]);
					}
					catch(Exception e)
					{
						mVal =-5;
						e.printStackTrace();
					}
									
				}
				}
			return mVal;
	}
}
