/*
 * Reads two numeric SNMP values and reports them as one row of two Doubles. getMeasure parses the
 * reply as a double and falls back to -5. computeMeasures forces any negative result to -5 before
 * calling addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class PROCURTempTest extends EgSnmpGenericTest
{

	private static final int ProCurTemp_MeasureCount = 2 ;

	public PROCURTempTest( String[] args )
	{

		super( args ) ;

		snmpPortNo = getValueForParam( "snmpPort" ) ;

		snmpVersion = getValueForParam( "snmpVersion" ) ;

		community = getValueForParam( "snmpCommunity" ) ;

		setMeasureCount( ProCurTemp_MeasureCount ) ;

		isNewDynamicInfoTest = true ;

	}

	public void computeMeasures( Hashtable hashTable )
	{
		try
		{
			double myTemp = getMeasure( ".1.3.6.1.4.1.11.2.3.7.11.17.7.1.1.1.6.0" ) ;
			double mymaxTempRange = getMeasure( ".1.3.6.1.4.1.11.2.3.7.11.17.7.1.1.1.8.0" ) ;

			// Any negative reading becomes -5, not only the fallback value from getMeasure.
			if ( myTemp < 0 )
			{
				myTemp = -5 ;
			}
			if ( mymaxTempRange < 0 )
			{
				mymaxTempRange = -5 ;
			}

			ArrayList values = new ArrayList() ;
			values.add( new Double( myTemp ) ) ;
			values.add( new Double( mymaxTempRange ) ) ;

			addNewMeasure( values ) ;

		}
		catch ( Exception re )
		{
			logToErrorFile( "Error:", entity + ",error occur in computeMeasure", re.toString() ) ;
			re.printStackTrace() ;
		}

	}

	/**
	 * Every returned row is parsed, including lhs entries starting with ".", and the last row's
	 * value wins. A blank rhs becomes "-5". Text that won't parse, such as "38 C", is logged and
	 * gives -5, while "38" gives 38.0. A failed command also returns -5.
	 */
	public double getMeasure( String objectIdentifier )
	{

		boolean isSuccess = runSnmpCmdForOid( objectIdentifier ) ;
		String myTemp = "" ;

		double resultVal = -5 ;
		if ( isSuccess )
		{
			for ( int i = 0 ; i < lhs.length ; i++ )
			{
				if ( rhs[i] != null && rhs[i].trim().length() > 0 )
				{
					myTemp = rhs[i].trim() ;
				}
				else
				{
					myTemp = "-5" ;
				}
				try
				{
					resultVal = Double.parseDouble( myTemp ) ;
				}
				catch ( Exception e )
				{
					resultVal = -5 ;
					logToErrorFile( "Error:", entity + ",error occur in getMeasure", e.toString() ) ;
					e.printStackTrace() ;
				}
			}
		}

		return resultVal ;
	}

	// For Testing purpose only .
	public static void main( String args[] )
	{
		String aIpAddresses[] = { "-host", "192.168.8.50", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public" } ;
		PROCURTempTest cfObj = new PROCURTempTest( aIpAddresses ) ;
		Hashtable hashTable = new Hashtable() ;
		cfObj.computeMeasures( hashTable ) ;

	}
}
