/*
 * Polls six single SNMP values from one host and reports them as one row of six string measures.
 * computeMeasures calls getMeasure once per OID, turns null or blank results into "-5", rewrites a
 * MAC reply made of "0x" tokens through changeMyMacId, and maps interface codes 1 to 5 to labels.
 * It then passes the list to addNewMeasure. Any exception on the way is logged and printed, and no
 * row is added for that call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PROCURSysDetails_cf extends EgSnmpGenericTest
{

	/**
	 * Matches the six values that computeMeasures adds to the list.
	 */
	private static final int PROCURSysDetails_MeasureCount = 6 ;

	public PROCURSysDetails_cf(String[] ipAddresses)
	{
		super( ipAddresses ) ;

		setConfigInfoTestFlag( false ) ;

		snmpPortNo = getValueForParam( "snmpPort" ) ;

		snmpVersion = getValueForParam( "snmpVersion" ) ;

		community = getValueForParam( "snmpCommunity" ) ;

		setMeasureCount( PROCURSysDetails_MeasureCount ) ;
	}

	// For Testing purpose only .

	public static void main( String args[] )
	{
		String aIpAddresses[] = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity", "public" } ;

		PROCURSysDetails_cf cfObj = new PROCURSysDetails_cf( aIpAddresses ) ;

		Hashtable hashTable = new Hashtable() ;

		cfObj.computeMeasures( hashTable ) ;

	}

	public void computeMeasures( Hashtable hashTable )
	{

		try
		{
			String myPrimaryFirmwareVers = getMeasure( ".1.3.6.1.4.1.11.2.14.11.1.2.4.1.4" ) ;

			String mySerialNo = getMeasure( ".1.3.6.1.4.1.11.2.14.11.1.2.4.1.3" ) ;

			String myMacId = getMeasure( ".1.3.6.1.4.1.11.2.14.11.5.1.1.6" ) ;

			String myAddressSize = getMeasure( ".1.3.6.1.4.1.11.2.14.11.5.1.1.3" ) ;

			String myNoOfPorts = getMeasure( ".1.3.6.1.4.1.11.2.14.11.5.1.1.4" ) ;

			String myInterfaceType = getMeasure( ".1.3.6.1.4.1.11.2.14.11.5.1.1.5" ) ;

			// getMeasure already returns "-" for a blank reply, so these checks replace only a
			// null, which means the command failed or no usable row came back; a "-" passes
			// through unchanged.
			if ( myPrimaryFirmwareVers == null || myPrimaryFirmwareVers.trim().length() == 0 )
			{
				myPrimaryFirmwareVers = "-5" ;
			}
			if ( myMacId == null || myMacId.trim().length() == 0 )
			{
				myMacId = "-5" ;
			}
			if ( mySerialNo == null || mySerialNo.trim().length() == 0 )
			{
				mySerialNo = "-5" ;
			}
			if ( myAddressSize == null || myAddressSize.trim().length() == 0 )
			{
				myAddressSize = "-5" ;
			}

			if ( myNoOfPorts == null || myNoOfPorts.trim().length() == 0 )
			{
				myNoOfPorts = "-5" ;
			}

			if ( myInterfaceType == null || myInterfaceType.trim().length() == 0 )
			{
				myInterfaceType = "-5" ;
			}

			// Example: "0x00 0x1a 0x0b" becomes "0:1a:b", because Integer.toHexString drops
			// leading zeros.
			if ( myMacId.startsWith( "0x" ) )
			{
				myMacId = changeMyMacId( myMacId ) ;
			}

			// Codes outside 1 to 5, and the "-5" and "-" placeholders, are reported as received.
			if ( myInterfaceType.equals( "1" ) )
			{
				myInterfaceType = "None" ;
			}
			else if ( myInterfaceType.equals( "2" ) )
			{
				myInterfaceType = "FDDI" ;
			}
			else if ( myInterfaceType.equals( "3" ) )
			{
				myInterfaceType = "ATM" ;
			}
			else if ( myInterfaceType.equals( "4" ) )
			{
				myInterfaceType = "FDDI and ATM" ;
			}
			else if ( myInterfaceType.equals( "5" ) )
			{
				myInterfaceType = "Other" ;
			}

			// The order of these adds fixes the column order of the reported measures.
			ArrayList metricValueList = new ArrayList() ;
			metricValueList.add( myPrimaryFirmwareVers ) ;
			metricValueList.add( mySerialNo ) ;
			metricValueList.add( myMacId ) ;
			metricValueList.add( myAddressSize ) ;
			metricValueList.add( myNoOfPorts ) ;
			metricValueList.add( myInterfaceType ) ;

			addNewMeasure( metricValueList ) ;

		}
		catch ( Exception re )
		{
			logToErrorFile( "Error:", entity + ",error occur in the computeMeasure", re.toString() ) ;
			re.printStackTrace() ;

		}

	}

	/**
	 * Splits on spaces and parses each token with Integer.decode, which accepts "0x" hex, "#" hex,
	 * octal with a leading 0, or decimal. It joins the values as lowercase hex separated by ":". A
	 * non-numeric token throws NumberFormatException up to computeMeasures, whose catch skips the
	 * whole row.
	 */
	private String changeMyMacId( String myMacId )
	{
		String myTempValue = myMacId ;

		String any = "" ;

		int k = 0 ;

		StringTokenizer st = new StringTokenizer( myTempValue, " " ) ;

		while ( st.hasMoreElements() )
		{
			int changeValue = Integer.decode( st.nextToken() ).intValue() ;

			// k counts tokens, so only the first value is written without a leading colon.
			if ( k == 0 )
			{
				any = Integer.toHexString( changeValue ) ;
			}
			else
			{
				any = any + ":" + Integer.toHexString( changeValue ) ;
			}
			k++ ;
		}

		return any ;
	}

	/**
	 * Returns the rhs of the last row whose lhs does not start with "."; earlier matches are
	 * overwritten. A blank rhs gives "-", and a failed command or no such row gives null.
	 */
	private String getMeasure( String objectIdentifier )
	{
		boolean isSuccess = runSnmpCmdForOid( objectIdentifier ) ;

		String resultVal = null ;

		if ( isSuccess )
		{
			for ( int i = 0 ; i < lhs.length ; i++ )
			{
				if ( !lhs[i].startsWith( "." ) )
				{
					String value = rhs[i] ;

					if ( rhs[i] == null || rhs[i].trim().length() <= 0 )
						resultVal = "-" ;
					else

						resultVal = rhs[i] ;

				}
			}
		}

		return resultVal ;
	}
}
