/*
 * Builds one row per trunk table entry, keyed by instance name and holding the type and mode
 * labels. getMeasure loads three SNMP columns into hashtables keyed by lhs, and the keys of the
 * port-name column drive the loop. Each instance is named from its port name or a running counter.
 * Numeric type and mode codes are mapped to labels, and the row goes to addNewMeasure. Keys found
 * only in the type or mode tables are never reported, and an exception ends the loop but keeps
 * rows already added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PROCURTrunkTest_cf extends EgSnmpGenericTest
{

	private static final int PROCURTrunkPortTest_MeasureCount = 3 ;

	public PROCURTrunkTest_cf(String[] args)
	{

		super( args ) ;

		setConfigInfoTestFlag( true ) ;

		snmpPortNo = getValueForParam( "snmpPort" ) ;

		snmpVersion = getValueForParam( "snmpVersion" ) ;

		community = getValueForParam( "snmpCommunity" ) ;

		setMeasureCount( PROCURTrunkPortTest_MeasureCount ) ;
	}

	// For Testing purpose only .

	public static void main( String args[] )
	{
		String aIpAddresses[] = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity", "public" } ;
		PROCURTrunkTest_cf cfObj = new PROCURTrunkTest_cf( aIpAddresses ) ;

		Hashtable hashTable = new Hashtable() ;

		cfObj.computeMeasures( hashTable ) ;

	}

	public void computeMeasures( Hashtable hashTable )
	{
		try
		{
			Hashtable ptrunkPortName = getMeasure( ".1.3.6.1.4.1.11.2.14.11.5.1.7.1.3.1.1.1" ) ;

			Hashtable ptrunkType = getMeasure( ".1.3.6.1.4.1.11.2.14.11.5.1.7.1.3.1.1.13" ) ;

			Hashtable ptrunkMode = getMeasure( ".1.3.6.1.4.1.11.2.14.11.5.1.7.1.3.1.1.14" ) ;

			// count advances only for unnamed ports, giving Port-1, Port-2 in Hashtable key order,
			// which need not match the device's table order.
			int count = 1 ;

			for ( Enumeration e = ptrunkPortName.keys() ; e.hasMoreElements() ; )
			{
				String myInstance = "" ;

				String trunkPortName = "" ;

				String trunkType = "" ;

				String trunkMode = "" ;

				String key = ( String )e.nextElement() ;

				trunkPortName = ( String )ptrunkPortName.get( key ) ;

				// "-" is what getMeasure stores for a blank reply.
				if ( trunkPortName == null || trunkPortName.trim().length() == 0 || trunkPortName.equalsIgnoreCase( "-" ) )
				{
					myInstance = "Port-" + count ;
					count++ ;
				}
				else
				{
					myInstance = "Port-" + trunkPortName ;
				}

				// A key absent from the type table yields null and is reported as "-".
				trunkType = ( String )ptrunkType.get( key ) ;
				if ( trunkType == null || trunkType.trim().length() == 0 || trunkType.equalsIgnoreCase( "-" ) )
				{
					trunkType = "-" ;
				}
				else
				{
					// A non-numeric code makes Integer.parseInt throw, which jumps to the catch
					// and skips all remaining ports. Codes outside 1 to 6 stay as their digits,
					// e.g. "7".
					switch ( Integer.parseInt( trunkType ) )
					{
						case 1 :
							trunkType = "Trunk" ;
							break ;
						case 2 :
							trunkType = "Fec auto" ;
							break ;

						case 3 :
							trunkType = "SaTrunk" ;
							break ;

						case 4 :
							trunkType = "LACPTrunk" ;
							break ;

						case 5 :
							trunkType = "None" ;
							break ;

						case 6 :
							trunkType = "DtLACPtrunk" ;
							break ;

					}

					// Prints each mapped type to standard output on every poll.
					System.out.println( entity + ",trunkType_2===>" + trunkType ) ;
				}

				trunkMode = ( String )ptrunkMode.get( key ) ;
				if ( trunkMode == null || trunkMode.trim().length() == 0 || trunkMode.equalsIgnoreCase( "-" ) )
				{
					trunkMode = "-" ;
				}
				else
				{
					// Same handling as the type: codes 1 to 3 get labels, other numbers stay as
					// digits, and non-numeric text ends the loop.
					switch ( Integer.parseInt( trunkMode ) )
					{
						case 1 :
							trunkMode = "Disabled" ;
							break ;
						case 2 :
							trunkMode = "Active" ;
							break ;

						case 3 :
							trunkMode = "Passive" ;
							break ;
					}
				}

				ArrayList metricValueList = new ArrayList() ;

				metricValueList.add( trunkType ) ;

				metricValueList.add( trunkMode ) ;

				addNewMeasure( myInstance, metricValueList ) ;
			}
		}
		catch ( Exception re )
		{
			logToErrorFile( "Error:", entity + ",error occur in the computeMeasure", re.toString() ) ;
			re.printStackTrace() ;

		}

	}

	/**
	 * Maps each lhs not starting with "." to its rhs, storing "-" for a blank rhs. A repeated lhs
	 * keeps its last value, and a failed command returns an empty table.
	 */
	private Hashtable getMeasure( String objectIdentifier )
	{
		Hashtable retStatement = new Hashtable() ;

		String objid = objectIdentifier ;

		boolean isSuccess = runSnmpCmdForOid( objid ) ;

		String resultVal = null ;

		String key = null ;

		if ( isSuccess )
		{
			for ( int i = 0 ; i < lhs.length ; i++ )
			{
				if ( !lhs[i].startsWith( "." ) )
				{
					key = lhs[i] ;

					String value = rhs[i] ;

					if ( value == null || value.trim().length() <= 0 )

						resultVal = "-" ;
					else

						resultVal = value ;

					retStatement.put( key, resultVal ) ;
				}
			}
		}
		return retStatement ;
	}

}
