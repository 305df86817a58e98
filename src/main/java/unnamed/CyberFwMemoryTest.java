package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CyberFwMemoryTest extends EgSnmpGenericTest
{
	boolean isFirst = true; 
	
/**
This constructor passes params to the base test.
SNMP port, version and community name are retrieved from params and stored for later use in the test
*/

	public CyberFwMemoryTest(String [] params)
	{
		super(params);
		// Eight values are reported, in the order size, used, free, percent for the first area and
		// then for the second.
		setMeasureCount(8);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		isNewDynamicInfoTest = true; 
	}

/**
This method is called for every execution of the test.
It reports size, used, free and usage percentage of both memory areas
*/
	public void computeMeasures(Hashtable hashtable)
	{
		try
		{
			double sMemSize=0;
			double sMemPer=0; 
			double sMemUsed=0;
			double iMemFree=0;
			double iMemSize=0;
			double iMemPer=0;
			double iMemUsed=0;
			double sMemFree=0;
			
			sMemSize = getMeasure(".1.3.6.1.4.1.21067.2.1.2.4.1");
			sMemPer = getMeasure(".1.3.6.1.4.1.21067.2.1.2.4.2");
			iMemSize = getMeasure(".1.3.6.1.4.1.21067.2.1.2.4.3");
			iMemPer = getMeasure(".1.3.6.1.4.1.21067.2.1.2.4.4");
			
			// Sizes are divided by 1024 only when positive, so the -5 failure marker passes
			// through unchanged.
			if(sMemSize>0)
					sMemSize=sMemSize/1024;
			if(iMemSize>0)
				iMemSize=iMemSize/1024;
			// Used is size times percent; for example a size of 2048 becomes 2, and at 25 percent
			// used is 0.5 and free 1.5. A non-positive percent leaves used at 0, so free then
			// equals the whole size.
			if(sMemPer >0 )
				sMemUsed=( (sMemSize * sMemPer)/100);
			if(iMemPer >0 )
				iMemUsed=( (iMemSize * iMemPer)/100);
			
			sMemFree=sMemSize-sMemUsed;
			iMemFree=iMemSize-iMemUsed;
			
			ArrayList tmp=new ArrayList();
			tmp.add(new Double(sMemSize));
			tmp.add(new Double(sMemUsed));
			tmp.add(new Double(sMemFree));
			tmp.add(new Double(sMemPer));
			tmp.add(new Double(iMemSize));
			tmp.add(new Double(iMemUsed));
			tmp.add(new Double(iMemFree));
			tmp.add(new Double(iMemPer));
			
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
				
				double mVal =-5;
				if(status){
				// Every returned value is parsed and the last one wins; an unparsable value gives
				// -5, and so does a failed command or an empty response.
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
