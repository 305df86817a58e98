/*
 * Builds one row per VLAN entry from four SNMP columns that getMeasure loads into hashtables keyed
 * by lhs. The index column drives the loop, and each instance is named by its index value or by
 * "VlanIndex-n" when that value is blank. State, type and admin codes are mapped to labels, and
 * the three values go to addNewMeasure under the instance name. If the index column is empty, an
 * info message is logged once per object and nothing is reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PROCURVlanTest_cf extends EgSnmpGenericTest
{

	/**
	 * Makes the empty-reply info message get logged only on the first empty poll.
	 */
	boolean isFirst = true ;

	private static final int PROCURVlanTest_MeasureCount = 4 ;

	public PROCURVlanTest_cf(String[] args)
	{

		super( args ) ;

		setConfigInfoTestFlag( true ) ;

		snmpPortNo = getValueForParam( "snmpPort" ) ;

		snmpVersion = getValueForParam( "snmpVersion" ) ;

		community = getValueForParam( "snmpCommunity" ) ;

		setMeasureCount( PROCURVlanTest_MeasureCount ) ;
	}

	// For Testing purpose only .

	public static void main( String args[] )
	{
		String aIpAddresses[] = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity", "public" } ;

		PROCURVlanTest_cf cfObj = new PROCURVlanTest_cf( aIpAddresses ) ;

		Hashtable hashTable = new Hashtable() ;

		cfObj.computeMeasures( hashTable ) ;

	}

	public void computeMeasures( Hashtable hashTable )
	{
		try
		{
			// All four columns are fetched before the empty check below, so an empty index column
			// still costs four SNMP calls.
			Hashtable vlanIndexList = getMeasure( ".1.3.6.1.4.1.11.2.14.11.5.1.3.1.1.4.1.1" ) ;

			Hashtable vlanState = getMeasure( ".1.3.6.1.4.1.11.2.14.11.5.1.3.1.1.4.1.4" ) ;

			Hashtable vlanType = getMeasure( ".1.3.6.1.4.1.11.2.14.11.5.1.3.1.1.4.1.7" ) ;

			Hashtable vlanAdmin = getMeasure( ".1.3.6.1.4.1.11.2.14.11.5.1.3.1.1.4.1.3" ) ;

			if ( vlanIndexList == null || vlanIndexList.size() == 0 )
			{
				if ( isFirst )
				{
					logToErrorFile( "Info:", entity + ",occur for get Hashtable Value", targetHost ) ;

					isFirst = false ;
				}

				return ;
			}

			int count = 1 ;

			for ( Enumeration e = vlanIndexList.keys() ; e.hasMoreElements() ; )
			{

				String key = ( String )e.nextElement() ;

				String myInstance = ( String )vlanIndexList.get( key ) ;

				// count advances only for blank indexes, giving VlanIndex-1, VlanIndex-2 in
				// Hashtable key order.
				if ( myInstance == null || myInstance.trim().length() == 0 || myInstance.equalsIgnoreCase( "-" ) )
				{
					myInstance = "VlanIndex-" + count ;

					count++ ;
				}
				else
				{
					myInstance = myInstance ;
				}

				String vlanStateName = ( String )vlanState.get( key ) ;

				if ( vlanStateName == null || vlanStateName.trim().length() == 0 || vlanStateName.equalsIgnoreCase( "-" ) )
				{
					vlanStateName = "-" ;

				}
				else
				{

					// A non-numeric state makes Integer.parseInt throw into the catch, skipping
					// every remaining VLAN. Codes outside 1 to 6 stay as their digits.
					switch ( Integer.parseInt( vlanStateName ) )
					{
						case 1 :
							vlanStateName = "Active" ;
							break ;

						case 2 :
							vlanStateName = "Not In service" ;
							break ;

						case 3 :
							vlanStateName = "Not Ready" ;
							break ;

						case 4 :
							vlanStateName = "Create and Go" ;
							break ;

						case 5 :
							vlanStateName = "Create and Wait" ;
							break ;

						case 6 :
							vlanStateName = "Destroyed" ;
							break ;

					}
				}

				String vlanTypeName = ( String )vlanType.get( key ) ;

				String vlanAdminName = ( String )vlanAdmin.get( key ) ;

				// A missing type or admin entry for this key is reported as "-".
				if ( vlanTypeName == null )
				{
					vlanTypeName = "-" ;
				}

				if ( vlanAdminName == null )
				{
					vlanAdminName = "-" ;
				}

				// Only "1" and "2" get labels; a "-" from a blank reply or any other code is
				// reported unchanged.
				if ( vlanTypeName.equalsIgnoreCase( "1" ) )
				{
					vlanTypeName = "Static" ;
				}
				else if ( vlanTypeName.equalsIgnoreCase( "2" ) )
				{
					vlanTypeName = "Dynamic" ;
				}

				if ( vlanAdminName.equalsIgnoreCase( "1" ) )
				{
					vlanAdminName = "Port" ;
				}
				else if ( vlanAdminName.equalsIgnoreCase( "2" ) )
				{
					vlanAdminName = "Mac" ;
				}

				ArrayList metricValueList = new ArrayList() ;

				metricValueList.add( vlanStateName ) ;

				metricValueList.add( vlanTypeName ) ;

				metricValueList.add( vlanAdminName ) ;

				addNewMeasure( myInstance, metricValueList ) ;
			}
		}
		catch ( Exception re )
		{
			logToErrorFile( "Error:", entity + ",error occur in the ComputeMeasure", re.toString() ) ;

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
