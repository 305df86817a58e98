/*
 * Polls a processor table over SNMP and records three numeric measures for each row.
 * computeMeasures reads four OID columns through getMeasures, which runs one SNMP walk per column
 * and keys the values by the returned left-hand side. The first column gives the row names, and
 * the other three are joined to it by the same key. Each named row becomes one measure list under
 * a descriptor built from its name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class RADLBSPCPUTest extends EgSnmpGenericTest
{
	private static final int RADLBMPCPUTEST_MEASURECOUNT = 3;
	
	public RADLBSPCPUTest( String args[] )
	{
		super(args);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		// Three matches the three values that computeMeasures adds for each row.
		setMeasureCount(RADLBMPCPUTEST_MEASURECOUNT);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable demoTestParams)
	{	
		try
		{
			Hashtable gCPUTable = getMeasures(".1.3.6.1.4.1.1872.2.5.1.2.4.1.1.1");
			
			// Without names no row can be built, so the other three walks are not run.
			if( (gCPUTable==null) || (gCPUTable.isEmpty()) || (gCPUTable.size()==0))
			{
				logToErrorFile("Info:",entity+",No data available for info",targetHost);
				return;				
			}
			

			Hashtable eCPUTable = getMeasures(".1.3.6.1.4.1.1872.2.5.1.2.4.1.1.2");
			Hashtable iCPUTable = getMeasures(".1.3.6.1.4.1.1872.2.5.1.2.4.1.1.3");
			Hashtable i1CPUTable = getMeasures(".1.3.6.1.4.1.1872.2.5.1.2.4.1.1.4");
			
			Enumeration gCPUKeys = gCPUTable.keys();

							
			while( (gCPUKeys!=null) && (gCPUKeys.hasMoreElements()) )
			{
				String gk = (String)gCPUKeys.nextElement();
				String gname = (String)gCPUTable.get(gk);
				
				String eval = (String)eCPUTable.get(gk);
				String ival = (String)iCPUTable.get(gk);
				String i1val = (String)i1CPUTable.get(gk);	

				//If name is null, we will skip it
				
				if( (gname==null) || (gname.trim().length()==0) )
					continue;
				
				String spindex="Switch Processor-"+gname;
				
				//if any of snmp values are null, they will be -5 only
				if((eval==null) || (eval.trim().length()==0) )
				{
					eval="-5";
				}
				if((ival==null) || (ival.trim().length()==0))
				{
					ival="-5";
				}
				if((i1val==null) || (i1val.trim().length()==0))
				{
					i1val="-5";
				}
				
				ArrayList measureList = new ArrayList();
				
				// A value that is not numeric throws here, which ends the loop through the catch
				// below and leaves the later rows unrecorded.
				measureList.add(new Double(eval));
				measureList.add(new Double(ival));
				measureList.add(new Double(i1val));
				
				System.out.println("spIndex===>"+spindex+",measureList===>"+measureList);
				
				addNewMeasure(spindex,measureList);
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:",entity+",error occur in computeMeasure",e.toString());
			e.printStackTrace();
		}
	 }

	public Hashtable getMeasures(String oid)
	{
		// The walk fills the parallel lhs and rhs arrays that are read below, and if it reports
		// failure an empty table is returned.
		boolean status = runSnmpCmdForOid(oid);
		
		Hashtable tempHTD = new Hashtable();
		
		String groupname = "";
		String rpname = "";
		
		try
		{if(status)
			{
				
					for( int i=0; i<lhs.length; i++ )
					{
						// Entries whose left-hand side starts with a dot are left out of the
						// table.
						if(!lhs[i].startsWith("."))
						{
							String dKey0=lhs[i];
							String measure = rhs[i];
						
							tempHTD.put(dKey0,measure);	
						}	
					}
			}
		}
		catch(Exception e)
			{
				logToErrorFile("Error:",entity+",Error occur in getmeasures",e.toString());
				e.printStackTrace();
			}
		
		return tempHTD;
	}
	

	public static void main( String args[] )
	{
		RADLBSPCPUTest obj = new RADLBSPCPUTest(args);

		try
		{
			obj.computeMeasures(new Hashtable());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
}
