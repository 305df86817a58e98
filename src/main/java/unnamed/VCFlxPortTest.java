/*
 * Polls three SNMP columns that share row OIDs (an ID, a type and a status) and turns each row
 * into a detail line made of the ID and a type label, joined by a shared separator. Rows are
 * grouped by numeric status into seven categories. Each non-empty category is added as a measure
 * whose value is its row count, and its detail lines are stored in ddHash under the same name for
 * VCFlxPortTest_DD to read. The constructor must run first because it sets the SNMP port, version
 * and community that getMeasures relies on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCFlxPortTest extends EgSnmpGenericTest
{
	private boolean isFirst=true;
	/**
	 * Static, so all instances share one separator, loaded from the agent tester info; an empty
	 * value means it has not been loaded yet.
	 */
	private static String fieldSep="";
	private static String lock=new String("x");
    /**
     * Maps a category name ("Unknown", "Normal", "Info" and so on) to its list of detail lines;
     * keys match the measure names added in computeMeasures.
     */
    public Hashtable ddHash=new Hashtable();

	public VCFlxPortTest(String args[])
	{
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest=true;
		snmpPortNo=getValueForParam("snmpPort");
        snmpVersion=getValueForParam("snmpVersion");
        community=getValueForParam("snmpCommunity");
		// The outer test skips locking once the separator is set; the inner test stops a thread
		// that waited on the lock from loading it again.
		if(fieldSep.length()==0)
		{
			synchronized(lock)
			{
				if(fieldSep.length()==0)
				{
					EgTesterInfo t=new EgTesterInfo("agent");
					fieldSep=t.getDDSeparator1();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable p)
	{
		try
		{
			//Get all the IDs..
			Hashtable idHash=getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.4.1.1.1");

			//Get the type of all the domains
			Hashtable typeHash=getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.4.1.1.2");
            
			//Get the status of all the Ids.
			Hashtable statusHash=getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.4.1.1.3");
			
			// Only the ID table is checked: the message is logged once per instance and no
			// measures are added. A row missing from the type table gets the FC label, and one
			// missing from the status table gets -5.
			if(idHash==null || idHash.size()==0)
			{
				if(isFirst)
				{
					logToErrorFile("Info :","VCFlxPortTest No domains are available for",targetHost);
					isFirst=false;
				}
				return;
			}

			ArrayList unknownList=new ArrayList();
			ArrayList normalList=new ArrayList();
			ArrayList warningList=new ArrayList();
			ArrayList interList=new ArrayList();
			ArrayList criticalList=new ArrayList();
			ArrayList disabledList=new ArrayList();
			ArrayList infoList=new ArrayList();

			ArrayList uUPList=new ArrayList();
			ArrayList nUPList=new ArrayList();
			ArrayList wUPList=new ArrayList();
			ArrayList iUPList=new ArrayList();
			ArrayList cUPList=new ArrayList();
			ArrayList dUPList=new ArrayList();
			ArrayList iUPList1=new ArrayList();
			
			Enumeration enumer=idHash.keys();
			String oid,pId,type,status,typeName="";
			
			while(enumer.hasMoreElements())
			{
				oid=(String)enumer.nextElement();
				pId=(String)idHash.get(oid);
				type=(String)typeHash.get(oid);
				status=(String)statusHash.get(oid);
				// "1" gives the physical label, "2" the logical label, and anything else,
				// including a missing type, gives the FC label.
				if(type!=null && type.equals("1"))
				{
					typeName="Ethernet Physicla port";
				}
				else if(type!=null && type.equals("2"))
				{
					typeName="Ethernet Logical port";
				}
				else
				{
					typeName="FC Port";
				}
				
				// Example: ID "3", separator S and type "2" give "3" + S + "Ethernet Logical
				// port".
				pId=pId+fieldSep+typeName;
				double statusVal=getDoubleValue(status);
				
				// Each status matches at most one branch, and 4 and 5 share the intermediate
				// lists. Anything outside 1 to 8, including the -5 sentinel, is counted nowhere.
				// Example: status "6" adds the OID to criticalList and the line to cUPList.
				if(statusVal==1)
				{
					unknownList.add(oid);
					uUPList.add(pId);
				}
				if(statusVal==2)
				{
					normalList.add(oid);
					nUPList.add(pId);
				}
				if(statusVal==8)
				{
					infoList.add(oid);
					iUPList1.add(pId);
				}
				if(statusVal==3)
				{
					warningList.add(oid);
					wUPList.add(pId);
				}
				if(statusVal==4 || statusVal==5)
				{
					interList.add(oid);
					iUPList.add(pId);
				}
				if(statusVal==6)
				{
					criticalList.add(oid);
					cUPList.add(pId);
				}
				if(statusVal==7)
				{
					disabledList.add(oid);
					dUPList.add(pId);
				}
			}
			double v1=getListSize(unknownList);
			double v2=getListSize(normalList);
			double v8=getListSize(infoList);
			double v3=getListSize(warningList);
			double v45=getListSize(interList);
			double v6=getListSize(criticalList);
			double v7=getListSize(disabledList);
			
			// Categories with a count of zero get neither a measure nor a ddHash entry in this
			// run.
			if(v1>0)
			{
				ArrayList v=new ArrayList();
				v.add(new Double(v1));
				ddHash.put("Unknown",uUPList);
				addNewMeasure("Unknown",v);
			}

			if(v2>0)
			{
				ArrayList v=new ArrayList();
				v.add(new Double(v2));
				ddHash.put("Normal",nUPList);
				addNewMeasure("Normal",v);
			}

			if(v8>0)
			{
				ArrayList v=new ArrayList();
				v.add(new Double(v8));
				ddHash.put("Info",iUPList1);
				addNewMeasure("Info",v);
			}

			if(v3>0)
			{
				ArrayList v=new ArrayList();
				v.add(new Double(v3));
				ddHash.put("Warning",wUPList);
				addNewMeasure("Warning",v);
			}

			if(v45>0)
			{
				ArrayList v=new ArrayList();
				v.add(new Double(v45));
				ddHash.put("Intermediate",iUPList);
				addNewMeasure("Intermediate",v);
			}
			
			if(v6>0)
			{
				ArrayList v=new ArrayList();
				v.add(new Double(v6));
				ddHash.put("Critical",cUPList);
				addNewMeasure("Critical",v);
			}

			if(v7>0)
			{
				ArrayList v=new ArrayList();
				v.add(new Double(v7));
				ddHash.put("Disabled",dUPList);
				addNewMeasure("Disabled",v);
			}
			
		}
		catch(Exception e)
		{
			 logToErrorFile("Exception :","VCFlxPortTest Exception occured in computeMeasures() for "+targetHost,e.toString());
		}
	}


	/**
	 * Returns the list's size as a double, or 0 for a null or empty list.
	 */
	private double getListSize(ArrayList list)
	{
		double retVal=0;

		try
		{
			if(list!=null && list.size()>0)
			{
				retVal=list.size();
			}
			else{retVal=0;}
		}
		catch(Exception e)
		{
			 logToErrorFile("Exception :","VCFlxPortTest Exception occured in getListSize() for "+targetHost,e.toString());
		}
		return retVal;
	}

	/**
	 * Returns -5 for null, blank, unparsable or negative input, so such rows match no status
	 * bucket. Example: "3" gives 3.0 and "abc" gives -5.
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
			logToErrorFile("Exception :","VCFlxPortTest Exception occured in getDoubleValue() for "+targetHost,e.toString());
			retVal=-5;
		}
		return retVal;
	}

	/**
	 * Walks one OID and pairs each trimmed lhs[i] key with its trimmed rhs[i] value, skipping
	 * blank values. rhs must be at least as long as lhs. Returns an empty map if the walk fails or
	 * throws.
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
			logToErrorFile("Exception :","VCFlxPortTest Exception occured in getMeasureHash() for "+targetHost,e.toString());
		}
		return measureHash;
	}
	
	/**
	 * Builds the test from command-line arguments and runs a single poll with an empty parameter
	 * table.
	 */
	public static void main(String args[])
	{
		VCFlxPortTest obj=new VCFlxPortTest(args);
		obj.computeMeasures((new Hashtable()));
	}
}
