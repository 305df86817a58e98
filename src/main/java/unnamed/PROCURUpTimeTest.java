/*
 * Reads the host's uptime text over SNMP, converts it to seconds, and compares it with the
 * previous poll to report a reboot flag and two time values. The previous uptime lives in prevList
 * across calls, so the same object must be polled repeatedly, and the first poll reports -5 for
 * all three. Two text forms are parsed: "d:h:m:s.fraction" and word form such as "2 days 3 hours".
 * changeMyValue turns fields into ints, using 0 when a field is missing or unparsable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PROCURUpTimeTest extends EgSnmpGenericTest
{

	/**
	 * Makes the empty-reply info message get logged only once per object.
	 */
	boolean isFirst = true ;

	/**
	 * currList and prevList each hold one Double: the uptime in seconds of this poll and of the
	 * last.
	 */
	public ArrayList currList = new ArrayList() ;

	public ArrayList prevList = new ArrayList() ;

	private static final int Procurve_Uptime_MEASURE_COUNT = 3 ;

	public PROCURUpTimeTest(String[] args)
	{

		super( args ) ;

		setMeasureCount( Procurve_Uptime_MEASURE_COUNT ) ;

		snmpPortNo = getValueForParam( "snmpPort" ) ;

		snmpVersion = getValueForParam( "snmpVersion" ) ;

		community = getValueForParam( "snmpCommunity" ) ;

		isNewDynamicInfoTest = true ;
	}

	public void computeMeasures( Hashtable hashTable )
	{
		try
		{
			String getMydata = null ;

			String myDays = null ;

			String myTime = null ;

			Hashtable hashtable = getMeasure( ".1.3.6.1.4.1.11.2.14.11.1.2.4.1.5" ) ;

			// An empty reply returns without adding measures and leaves prevList as it was.
			if ( hashtable == null || hashtable.size() == 0 )
			{
				if ( isFirst )
				{
					logToErrorFile( "Info:", entity + ",occur for get Hashtable Value", targetHost ) ;

					isFirst = false ;
				}

				return ;
			}
			else
			{
				// With several rows, the value from the last key enumerated is used, in Hashtable
				// order.
				for ( Enumeration e = hashtable.keys() ; e.hasMoreElements() ; )
				{

					String key = ( String )e.nextElement() ;

					getMydata = ( String )hashtable.get( key ) ;
				}
			}

			double totalMySels = 0.0 ;

			// Any unit word sends the text to the word-form branch. Each plural contains its
			// singular and "millisecond" contains "second", so the four singular words decide.
			if ( getMydata.indexOf( "day" ) < 0 && getMydata.indexOf( "days" ) < 0 && getMydata.indexOf( "hour" ) < 0 && getMydata.indexOf( "hours" ) < 0 && getMydata.indexOf( "minute" ) < 0 && getMydata.indexOf( "minutes" ) < 0 && getMydata.indexOf( "second" ) < 0 && getMydata.indexOf( "seconds" ) < 0 && getMydata.indexOf( "millisecond" ) < 0 && getMydata.indexOf( "milliseconds" ) < 0 )
			{

				int days = 0 ;

				int hours = 0 ;

				int minutes = 0 ;

				int seconds = 0 ;

				int mSecond = 0 ;

				double mySels = 0.0 ;

				// [days:hr:min:sec].[millisecond] format

				if ( getMydata != null && getMydata.length() > 0 && getMydata.indexOf( "." ) > -1 && getMydata.indexOf( ":" ) > -1 )
				{
					// Example: "1:02:03:04.50" splits into "1:02:03:04" and "50", giving 86400 +
					// 7200 + 180 + 4 = 93784 s and a total of 9378450 hundredths, which is 93784.5
					// s.
					StringTokenizer st = new StringTokenizer( getMydata, "." ) ;

					// More than one "." leaves both parts null, so the total is 0 and the uptime
					// 0.
					if ( st.countTokens() == 2 )
					{
						myDays = st.nextToken() ;

						myTime = st.nextToken() ;
					}

					if ( myDays != null )
					{
						StringTokenizer st2 = new StringTokenizer( myDays, ":" ) ;

						// Any field count other than four leaves all four units at 0.
						if ( st2.countTokens() == 4 )
						{
							String e1 = st2.nextToken() ;

							String e2 = st2.nextToken() ;

							String e3 = st2.nextToken() ;

							String e4 = st2.nextToken() ;

							days = changeMyValue( e1 ) ;

							hours = changeMyValue( e2 ) ;

							minutes = changeMyValue( e3 ) ;

							seconds = changeMyValue( e4 ) ;
						}
						mySels = ( days * 24 * 60 * 60 ) + ( hours * 60 * 60 ) + ( minutes * 60 ) + seconds ;
					}

					int millisecond = 0 ;

					if ( myTime != null )
					{
						millisecond = changeMyValue( myTime ) ;
					}

					// The total is kept in hundredths of a second and divided by 100 below.
					totalMySels = ( mySels * 100 ) + millisecond ;

				}
				else

				{
					// Text without both "." and ":" is recorded as -5.
					totalMySels = -5 ;
				}
			}
			else
			{

				double mySels = 0.0 ;

				int days = 0 ;

				int hours = 0 ;

				int minutes = 0 ;

				int seconds = 0 ;

				int mSecond = 0 ;

				// Example: "2 days, 3 hours, 4 minutes" splits on whitespace into number and unit
				// pairs. startsWith ignores the trailing commas, so the result is 100 × (172800 +
				// 10800 + 240) = 18384000, which is 183840 s.
				StringTokenizer st = new StringTokenizer( getMydata ) ;

				ArrayList v = new ArrayList() ;

				while ( st.hasMoreTokens() )
					v.add( st.nextToken() ) ;

				// each number is followed by its unit word
				for ( int i = 0 ; i + 1 < v.size() ; i++ )

				{
					int myNo = 0 ;

					String initials = ( String )v.get( i + 1 ) ;

					if ( initials.startsWith( "day" ) || initials.startsWith( "days" ) )
					{
						try
						{
							myNo = Integer.parseInt( ( String )v.get( i ) ) ;

							days = myNo ;
						}
						catch ( Exception nfe )
						{
							nfe.printStackTrace() ;
						}

						i++ ;
					}
					else if ( initials.startsWith( "hour" ) || initials.startsWith( "hours" ) )
					{
						try
						{
							myNo = Integer.parseInt( ( String )v.get( i ) ) ;

							hours = myNo ;
						}
						catch ( Exception nfe )
						{
							nfe.printStackTrace() ;
						}
						i++ ;
					}
					else if ( initials.startsWith( "minute" ) || initials.startsWith( "minutes" ) )
					{
						try
						{
							myNo = Integer.parseInt( ( String )v.get( i ) ) ;

							minutes = myNo ;
						}
						catch ( Exception nfe )
						{
							nfe.printStackTrace() ;
						}

						i++ ;
					}
					else if ( initials.startsWith( "second" ) || initials.startsWith( "seconds" ) )
					{
						try
						{
							myNo = Integer.parseInt( ( String )v.get( i ) ) ;

							seconds = myNo ;
						}
						catch ( Exception nfe )
						{
							nfe.printStackTrace() ;
						}

						i++ ;
					}
					else if ( initials.startsWith( "millisecond" ) || initials.startsWith( "milliseconds" ) )
					{
						try
						{
							myNo = Integer.parseInt( ( String )v.get( i ) ) ;

							mSecond = myNo ;
						}
						catch ( Exception nfe )
						{
							nfe.printStackTrace() ;
						}

						i++ ;
					}

				}

				totalMySels = 100.0 * ( ( ( days * 24 * 60 * 60 ) + ( hours * 60 * 60 ) + ( minutes * 60 ) + seconds ) ) + mSecond ;

			} // End If Block

			double uNitTime = 0.0 ;

			if ( totalMySels < 0 )
			{
				uNitTime = -5 ;

			}
			else
			{
				uNitTime = totalMySels / 100 ;
			}

			double rebootFlag = -5 ;

			double timeDiff = -5 ;

			double timeDiffInSeconds = -5 ;

			currList = new ArrayList() ;

			currList.add( new Double( uNitTime ) ) ;

			// Example: a previous 1000 and current 1060 give flag 0, difference 60 and 1060/60 ≈
			// 17.67 as the third value. A previous 1000 and current 30 give flag 1, a difference
			// of 30 and 0.5. If either uptime is not positive, all three are -5.
			if ( currList != null && currList.size() > 0 )
			{
				if ( prevList != null && prevList.size() > 0 )
				{
					double curUpTime = ( ( Double )currList.get( 0 ) ).doubleValue() ;

					double prevUpTime = ( ( Double )prevList.get( 0 ) ).doubleValue() ;

					if ( prevUpTime > 0 )
					{
						timeDiff = curUpTime - prevUpTime ;
					}

					if ( curUpTime > 0 && prevUpTime > 0 )
					{
						if ( curUpTime < prevUpTime )
						{
							rebootFlag = 1 ;

							timeDiff = curUpTime ;

							timeDiffInSeconds = curUpTime / 60 ;
						}
						else

						{
							rebootFlag = 0 ;

							timeDiff = timeDiff ;

							timeDiffInSeconds = curUpTime / 60 ;
						}
					}
					else
					{
						rebootFlag = -5 ;
						timeDiff = -5 ;
						timeDiffInSeconds = -5 ;
					}
				}
				else
				{
					rebootFlag = -5 ;
					timeDiff = -5 ;
					timeDiffInSeconds = -5 ;
				}

				// Runs after every parsed poll, even one giving -5, so the next poll's previous
				// value is not positive and reports -5 too.
				prevList = currList ;

			}

			ArrayList metricValueList = new ArrayList() ;

			metricValueList.add( new Double( rebootFlag ) ) ;

			metricValueList.add( new Double( timeDiff ) ) ;

			metricValueList.add( new Double( timeDiffInSeconds ) ) ;

			addNewMeasure( metricValueList ) ;

		}
		catch ( Exception e )
		{
			logToErrorFile( "Error :", entity + "error occured in computeMeasures", e.toString() ) ;

			e.printStackTrace() ;
		}
	}

	/**
	 * Returns 0 for null, and logs and returns 0 for unparsable text; "02" parses as 2.
	 */
	private int changeMyValue( String value )
	{
		int retValue = 0 ;

		try
		{
			if ( value == null )

				return 0 ;

			retValue = Integer.parseInt( value ) ;
		}
		catch ( Exception e )
		{
			logToErrorFile( "Error :", entity + ",error occured in changeMyValue", e.toString() ) ;
			e.printStackTrace() ;
		}

		return retValue ;
	}

	/**
	 * Maps each lhs not starting with "." to its raw rhs. Hashtable.put throws
	 * NullPointerException on a null rhs, which is caught and logged, and the entries gathered so
	 * far are returned.
	 */
	public Hashtable getMeasure( String objectIdentifier )
	{
		boolean isSuccess = runSnmpCmdForOid( objectIdentifier ) ;

		String resultVal = "" ;

		String key = "" ;

		String value = "" ;

		Hashtable hashtable = new Hashtable() ;

		try
		{
			if ( isSuccess )
			{
				for ( int i = 0 ; i < lhs.length ; i++ )
				{
					if ( !lhs[i].startsWith( "." ) )
					{
						key = lhs[i] ;

						value = rhs[i] ;

						hashtable.put( key, value ) ;

					}
				}
			}
		}
		catch ( Exception re )
		{
			logToErrorFile( "Error :", entity + ",error occured in getMeasures", re.toString() ) ;

			re.printStackTrace() ;
		}

		return hashtable ;
	}

	// For Testing purpose only .

	public static void main( String args[] )
	{
		String aIpAddresses[] = { "-host", "192.168.8.206", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public" } ;

		PROCURUpTimeTest cfObj = new PROCURUpTimeTest( aIpAddresses ) ;

		try
		{
			// Polls every second without end, so each call after the first has a previous uptime
			// to compare.
			for ( ;;)
			{
				Hashtable hashTable = new Hashtable() ;

				cfObj.computeMeasures( hashTable ) ;

				Thread.sleep( 1000 ) ;
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace() ;
		}

	}

}
