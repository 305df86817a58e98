/*
 * Reads four SNMP tables that share row keys and adds three numbers per disk row: usage, status
 * and health. Each row is labelled with its disk-name value. Status and health codes are mapped to
 * fixed numbers, and usage is added as read. The constructor reads the SNMP port, version and
 * community from parameters, and setMeasureCount(3) matches the three values added per row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
	This class implements the measurement of the VDI Virtual Machine Disk Performance
*/
public class evrPVMDiskTest extends EgSnmpGenericTest
{	
	public evrPVMDiskTest( String []argv ) 
	{
		super( argv );
		setMeasureCount(3);
		snmpPortNo = getValueForParam( "snmpPort" );
		snmpVersion = getValueForParam( "snmpVersion" );
		community = getValueForParam( "snmpCommunity" );		
	}

	/**
	 * Rows are driven by the disk-name table, whose value becomes the measure's info. A row missing
	 * from the status or health table is skipped; one missing from the usage table throws.
	 */
	@Override
	public void computeMeasures(Hashtable configuration )
	{		
		Hashtable disknameTable = getMeasure( ".1.3.6.1.4.1.3390.1000.20.1.1.1000.1000.1.1.1.2" );
		Hashtable diskusedTable = getMeasure( ".1.3.6.1.4.1.3390.1000.20.1.1.1000.1000.1.1.1.12" );
		Hashtable diskStatusTable = getMeasure( ".1.3.6.1.4.1.3390.1000.20.1.1.1000.1000.1.1.1.100" );
		Hashtable diskHealthTable = getMeasure( ".1.3.6.1.4.1.3390.1000.20.1.1.1000.1000.1.1.1.104" );

		Enumeration e = disknameTable.keys();		
		while( e.hasMoreElements() )
		{
			ArrayList measureList = new ArrayList();
			String key = (String)e.nextElement();						
			String info = (String)disknameTable.get( key );
			String diskuse = (String)diskusedTable.get( key );
			String diskstatus = (String)diskStatusTable.get( key );
			String diskhealth = (String)diskHealthTable.get( key );
			if(diskstatus==null || diskhealth==null)
				continue;
			
			// Codes 1, 2, 3, 4 and 6 are mapped; other status values pass through unchanged.
			if(diskstatus.trim().equalsIgnoreCase("1")){
				diskstatus="91";				
			}else if(diskstatus.trim().equalsIgnoreCase("2")){					
				diskstatus="81";
			}else if(diskstatus.trim().equalsIgnoreCase("3")){					
				diskstatus="13";
			}
			else if(diskstatus.trim().equalsIgnoreCase("4")){					
				diskstatus="14";
			}
			else if(diskstatus.trim().equalsIgnoreCase("6")){					
				diskstatus="0";				
			}
			
			
			// Only health codes 1, 3 and 5 are mapped.
			if(diskhealth.trim().equalsIgnoreCase("1")){
				diskhealth="91";
			}else if(diskhealth.trim().equalsIgnoreCase("3")){									
				diskhealth="81";
			}else if(diskhealth.trim().equalsIgnoreCase("5")){									
				diskhealth="0";											
			}
			
			// The order usage, status, health must match the three measures declared in the
			// constructor; a non-numeric value throws NumberFormatException.
			measureList.add(new Double(diskuse));
			measureList.add(new Double(diskstatus));
			measureList.add(new Double(diskhealth));


			System.out.println("[evrPVMDiskTest]info====>"+info+"  measure:: "+measureList);
			addNewMeasure( info , measureList );

		}		
	}

	/**
	 * Pairs lhs[i] with rhs[i] after runSnmpCmdForOid, dropping only keys that start with a dot,
	 * so "5.1" is kept as a row key. If the command fails, the table is empty.
	 */
	public Hashtable getMeasure( String oid )
	{			
		boolean success = runSnmpCmdForOid( oid );
		Hashtable ht= new Hashtable();
		
		String rhss = "";
		String uOid = "";
		if( success == true )
		{
			for( int i = 0; i < lhs.length; i++)
			{				
				if(!lhs[i].startsWith(".")){					
					ht.put(lhs[i], rhs[i]);
				}	
			}
		}
		return ht;
	}	
}
