/*
 * Polls profile names and statuses, whose rows share OIDs, and adds one measure per row, named by
 * the profile name. Its value is the status after remapping: 8 becomes 0, 6 and 7 are swapped, and
 * a missing or unparsable status becomes -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCFlxProfileTest extends EgSnmpGenericTest
{
	private boolean isFirst=true;
	
	public VCFlxProfileTest(String args[])
	{
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest=true;
		snmpPortNo=getValueForParam("snmpPort");
        snmpVersion=getValueForParam("snmpVersion");
        community=getValueForParam("snmpCommunity");
	}

	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable p)
	{
		try
		{
			//Get activeProfileName 
			Hashtable nameHash=getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.8.1.1.2");

			//Get status of all the activeProfile 
			Hashtable statusHash=getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.8.1.1.3");
			
			// Only the name table is checked; a profile with no status row is reported with -5.
			if(nameHash==null || nameHash.size()==0)
			{
				if(isFirst)
				{
					logToErrorFile("Info :","VCFlxProfileTest No profile available for",targetHost);
					isFirst=false;
				}
				return;
			}

			Enumeration enumer=nameHash.keys();
			String oid,pName,status;
			double statusVal;
			
			while(enumer.hasMoreElements())
			{
				oid=(String)enumer.nextElement();
				pName=(String)nameHash.get(oid);
				status=(String)statusHash.get(oid);
				
				statusVal=getDoubleValue(status);
				// Example: 8 gives 0, 6 gives 7 and 7 gives 6, while other values are unchanged.
				// The else-if stops a 6 that was just turned into 7 from being turned back into 6.
				if(statusVal==8){statusVal=0;}
				if(statusVal==6){statusVal=7;}
				else if(statusVal==7){statusVal=6;}
				
				ArrayList v=new ArrayList();
				v.add(new Double(statusVal));
				System.out.println(this.entity+"Info:"+pName+" MeasureList :"+v);
				addNewMeasure(pName,v);
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :","VCFlxProfileTest Exception occured in computeMeasures for "+targetHost,e.toString());
		}
	}

	/**
	 * Returns -5 for null, blank, unparsable or negative input; -5 matches none of the remap
	 * cases.
	 */
	private double getDoubleValue(String val)
	{
		double retVal=-5;

		try
		{
			if(val!=null && val.trim().length()>0)
			{
				retVal=Double.parseDouble(val);
				if(retVal<0)
				{
					retVal=-5;
				}
			}	
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :","VCFlxProfileTest Exception occured in getDoubleValue() for "+targetHost,e.toString());
			retVal=-5;
		}
		return retVal;
	}

	/**
	 * Walks one OID and maps each trimmed lhs[i] to its trimmed rhs[i], skipping blank values.
	 * Returns an empty map if the walk fails.
	 */
	private Hashtable getMeasures(String mibForId)
	{
		Hashtable measureHash=new Hashtable();
		try
		{
			String measureName="",value="";
	
			if(runSnmpCmdForOid(mibForId))
			{
				int size=lhs.length;
				for(int i=0;i<size;i++)
				{
					measureName=lhs[i];
					measureName=measureName.trim();

					value=rhs[i];
					if(value==null || value.trim().length()<=0){continue;}
					value=value.trim();
					measureHash.put(measureName,value);
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :","VCFlxProfileTest Exception occured in getMeasureHash() for "+targetHost,e.toString());
		}
		return measureHash;
	}
	
	/**
	 * Builds the test from command-line arguments and runs a single poll with an empty parameter
	 * table.
	 */
	public static void main(String args[])
	{
		VCFlxProfileTest obj=new VCFlxProfileTest(args);
		obj.computeMeasures((new Hashtable()));
	}
}
