/*
 * Reads three SNMP tables that share row keys and adds two numbers per row: a link status and an
 * uptime-table value. Each row's label is its value from the admin status table. Raw codes are
 * mapped to fixed numbers before they are added. The constructor reads the SNMP port, version and
 * community from parameters, and setMeasureCount(2) matches the two values added per row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
	This class implements the measurement of the VDI Virtual Machine link status
*/
public class evrPVMALinkTest extends EgSnmpGenericTest
{	
	public evrPVMALinkTest( String []argv ) 
	{
		super( argv );
		setMeasureCount(2);
		snmpPortNo = getValueForParam( "snmpPort" );
		snmpVersion = getValueForParam( "snmpVersion" );
		community = getValueForParam( "snmpCommunity" );		
	}

	/**
	 * The three OID tables are joined on the same row key. A key missing from the status or uptime
	 * table gives null here and that row is skipped.
	 */
	@Override
	public void computeMeasures(Hashtable configuration )
	{		
		Hashtable adminStatusTable = getMeasure( ".1.3.6.1.4.1.3390.1000.20.1.1.1003.1" );
		Hashtable linkStatusTable = getMeasure( ".1.3.6.1.4.1.3390.1000.20.1.1.1003.100" );
		Hashtable linkUpTableTable = getMeasure( ".1.3.6.1.4.1.3390.1000.20.1.1.1003.104" );

		Enumeration e = adminStatusTable.keys();		
		while( e.hasMoreElements() )
		{
			ArrayList measureList = new ArrayList();
			String key = (String)e.nextElement();						
			String info = (String)adminStatusTable.get( key );
			String linkstatus = (String)linkStatusTable.get( key );
			String linkUpTime = (String)linkUpTableTable.get( key );
			if(linkstatus==null || linkUpTime==null)
				continue;
			
			// Codes 1, 2, 3, 4 and 6 are mapped; any other value is passed through unchanged.
			if(linkstatus.trim().equalsIgnoreCase("1")){
				linkstatus="91";				
			}else if(linkstatus.trim().equalsIgnoreCase("2")){					
				linkstatus="81";
			}else if(linkstatus.trim().equalsIgnoreCase("3")){					
				linkstatus="13";
			}
			else if(linkstatus.trim().equalsIgnoreCase("4")){					
				linkstatus="14";
			}
			else if(linkstatus.trim().equalsIgnoreCase("6")){					
				linkstatus="0";				
			}
			
			
			// Only codes 1, 3 and 5 are mapped here.
			if(linkUpTime.trim().equalsIgnoreCase("1")){
				linkUpTime="91";
			}else if(linkUpTime.trim().equalsIgnoreCase("3")){									
				linkUpTime="81";
			}else if(linkUpTime.trim().equalsIgnoreCase("5")){									
				linkUpTime="0";											
			}
			
			// An unmapped value that is not numeric makes new Double throw NumberFormatException,
			// which ends this call.
			measureList.add(new Double(linkstatus));
			measureList.add(new Double(linkUpTime));
						

			System.out.println("[evrPVMALinkTest]info====>"+info+" measureList====>"+measureList);
			addNewMeasure( info , measureList );

		}		
	}

	/**
	 * Pairs lhs[i] with rhs[i] after runSnmpCmdForOid, keeping only keys with no dot; for example,
	 * "5" is kept and "5.1" is dropped. If the command fails, the table is empty and
	 * computeMeasures adds nothing.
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
				if(lhs[i].indexOf(".")>-1){
					
				}else{				
					ht.put(lhs[i], rhs[i]);
				}	
			}
		}
		return ht;
	}	
}
