/*
 * Reads six SNMP columns from a device and reports, for each row, send and receive figures on two
 * radio bands, turned into a per-run change. computeMeasures fetches each column through
 * getMeasures, which runs the SNMP command for one OID and pairs the inherited lhs and rhs arrays
 * into a key-to-value table. Each row gets an interface key built from the band code column and
 * the first column, and its four values are divided by byteToMB into currentHash. Each row is
 * compared with previousHash from the prior call, and -5 is reported for all four values the first
 * time a key appears; currentHash then becomes previousHash, so the object must be reused across
 * runs for changes to show.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * this class is an extension to EgSnmpGenericTest.it gets the measures of the
 * device using snmp calls
 */
public class PEPAPGrpThptTest extends EgSnmpGenericTest
{
	/**
	 * Because the flag is never reset, the empty-table message is logged only on the first failed
	 * poll in this object's life.
	 */
	boolean isFirst = true;
	/**
	 * Values are four-element lists of Doubles, in the order send 2.4, received 2.4, send 5.0,
	 * received 5.0, keyed by interface name.
	 */
	private Hashtable currentHash = new Hashtable();// hashtable containing the
													// measures of the current run
	private Hashtable previousHash = new Hashtable();// hashtable containing the
														// measures of the previous run
	public static final double byteToMB = 1048576;

	public PEPAPGrpThptTest( String[] args ){

		super( args );

		// The count of four matches the four values added for each interface.
		this.setMeasureCount( 4 );
		snmpPortNo = getValueForParam( "snmpPort" );
		snmpVersion = getValueForParam( "snmpVersion" );
		community = getValueForParam( "snmpCommunity" );
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures( Hashtable hash1 ) {
		try {

			String received2_4 = "";
			String send2_4 = "";
			String send5_0 = "";
			String received5_0 = "";

			// oids for send and received measures
			String associatedOID = ".1.3.6.1.4.1.23695.4.2.2.1.1";
			String associatedOID1 = ".1.3.6.1.4.1.23695.4.2.2.1.2";
			String send2_4oid = ".1.3.6.1.4.1.23695.4.2.2.1.4";
			String received2_4oid = ".1.3.6.1.4.1.23695.4.2.2.1.6";
			String send5_0oid = ".1.3.6.1.4.1.23695.4.2.2.1.3";
			String received5_0oid = ".1.3.6.1.4.1.23695.4.2.2.1.5";

			// all the temp variables used
			String assOIDvalue = "";
			String assOIDvalue1 = "";
			String send2_4oidval = "";
			String received2_4oidval = "";
			String send5_0oidval = "";
			String received5_0oidval = "";
			String interface1 = "";

			// The first column decides which rows exist; when it is empty, the method returns
			// before the swap, so previousHash is kept for the next run.
			Hashtable hash = getMeasures( associatedOID );
			if( hash == null || hash.size() == 0 ){
				if( isFirst ){
					logToErrorFile( "Info :",
							"PEPAPGrpThptTest error occured in getMeasure for "
									+ "targetHost:", targetHost );
					isFirst = false;
				}
				return;
			}

			// These tables are read with the same row keys as the first column; a key missing from
			// any of them yields null, which getValue turns into -5.
			Hashtable hash11 = getMeasures( associatedOID1 );
			Hashtable hash2_4 = getMeasures( send2_4oid );
			Hashtable receive2_4 = getMeasures( received2_4oid );
			Hashtable hash5_0 = getMeasures( send5_0oid );
			Hashtable receive5_0 = getMeasures( received5_0oid );

			Enumeration enum1 = hash.keys();
			while( enum1.hasMoreElements() ){
				interface1 = "";
				String key = ( String ) enum1.nextElement();
				assOIDvalue = ( String ) hash.get( key );
				assOIDvalue1 = ( String ) hash11.get( key );
				send2_4oidval = ( String ) hash2_4.get( key );
				received2_4oidval = ( String ) receive2_4.get( key );
				send5_0oidval = ( String ) hash5_0.get( key );
				received5_0oidval = ( String ) receive5_0.get( key );

				// Band code 1 gives "2.4 GHz/" plus the first column's value and 2 gives "5.0
				// GHZ/"; any other code leaves the key empty, and all such rows share that one
				// entry.
				if( "1".equalsIgnoreCase( assOIDvalue1 ) ){
					interface1 = "2.4 GHz/" + assOIDvalue;
				}
				if( "2".equalsIgnoreCase( assOIDvalue1 ) ){
					interface1 = "5.0 GHZ/" + assOIDvalue;
				}
				double send24value = getValue( send2_4oidval );
				double receive24value = getValue( received2_4oidval );
				double send50value = getValue( send5_0oidval );
				double receive50value = getValue( received5_0oidval );

				// Negative readings, including the -5 from a failed parse, stay -5; otherwise
				// bytes become megabytes, so 2097152 becomes 2.0. The text is parsed back into a
				// Double below.
				if( send24value >= 0 ){
					send2_4 = "" + send24value / byteToMB;
				}
				else{
					send2_4 = -5 + "";
				}
				if( receive24value >= 0 ){
					received2_4 = "" + receive24value / byteToMB;
				}
				else{
					received2_4 = -5 + "";
				}
				if( send50value >= 0 ){
					send5_0 = "" + send50value / byteToMB;
				}
				else{
					send5_0 = -5 + "";
				}
				if( receive50value >= 0 ){
					received5_0 = "" + receive50value / byteToMB;
				}
				else{
					received5_0 = -5 + "";
				}

				ArrayList measureList = new ArrayList();
				measureList.add( new Double( send2_4 ) );
				measureList.add( new Double( received2_4 ) );
				measureList.add( new Double( send5_0 ) );
				measureList.add( new Double( received5_0 ) );
				currentHash.put( interface1, measureList );
			}

			// compare the measures of this run with those of the previous run
			String key1 = "";
			if( currentHash != null && currentHash.size() > 0 ){

				Enumeration enum2 = currentHash.keys();
				while( enum2.hasMoreElements() ){
					key1 = ( String ) enum2.nextElement();
					ArrayList array1 = ( ArrayList ) currentHash.get( key1 );
					if( previousHash != null && previousHash.size() > 0 && previousHash.get( key1 ) != null ){
						ArrayList array2 = ( ArrayList ) previousHash.get( key1 );

						double array1send2_4Hash = ( (Double) array1.get( 0 ) ).doubleValue();
						double array1received2_4Hash = ( (Double) array1.get( 1 ) ).doubleValue();
						double array1send5_0Hash = ( (Double) array1.get( 2 ) ).doubleValue();
						double array1received5_0Hash = ( (Double) array1.get( 3 ) ).doubleValue();
						double array2send2_4Hash = ( (Double) array2.get( 0 ) ).doubleValue();
						double array2received2_4Hash = ( (Double) array2.get( 1 ) ).doubleValue();
						double array2send5_0Hash = ( (Double) array2.get( 2 ) ).doubleValue();
						double array2received5_0Hash = ( (Double) array2.get( 3 ) ).doubleValue();

						// A difference is -5 whenever either run's value is negative, so a missing
						// reading in either run is never subtracted.
						double send2_4diff = ( array1send2_4Hash < 0 || array2send2_4Hash < 0 ) ? -5 : array1send2_4Hash - array2send2_4Hash;
						double received2_4diff = ( array1received2_4Hash < 0 || array2received2_4Hash < 0 ) ? -5 : array1received2_4Hash - array2received2_4Hash;
						double send5_0diff = ( array1send5_0Hash < 0 || array2send5_0Hash < 0 ) ? -5 : array1send5_0Hash - array2send5_0Hash;
						double received5_0diff = ( array1received5_0Hash < 0 || array2received5_0Hash < 0 ) ? -5 : array1received5_0Hash - array2received5_0Hash;

						// The 2.4 GHz differences are divided by timeSinceLastTest, so 6.0 now,
						// 4.0 before and 60 give 2.0/60; the 5.0 GHz differences below are
						// reported without that division.
						if( send2_4diff >= 0 ){
							send2_4diff = send2_4diff / timeSinceLastTest;
						}
						else{
							send2_4diff = -5;
						}
						if( received2_4diff >= 0 ){
							received2_4diff = received2_4diff / timeSinceLastTest;
						}
						else{
							received2_4diff = -5;
						}
						if( send5_0diff < 0 )
							send5_0diff = -5;
						if( received5_0diff < 0 )
							received5_0diff = -5;

						ArrayList measureList = new ArrayList();
						measureList.add( new Double( send2_4diff ) );
						measureList.add( new Double( received2_4diff ) );
						measureList.add( new Double( send5_0diff ) );
						measureList.add( new Double( received5_0diff ) );

						System.out.println( this.entity + "_" + "MeasureList1===>" + measureList );
						addNewMeasure( key1, measureList );
					}
					else{
						ArrayList measureList = new ArrayList();
						measureList.add( new Double( -5 ) );
						measureList.add( new Double( -5 ) );
						measureList.add( new Double( -5 ) );
						measureList.add( new Double( -5 ) );
						System.out.println( this.entity + "_" + "MeasureList2===>" + measureList );
						addNewMeasure( key1, measureList );
					}
				}
				// The swap runs only when at least one row was read.
				previousHash = currentHash;
				currentHash = new Hashtable();
			}

		}
		catch ( Exception e ) {
			logToErrorFile( "Error:", "PEPAPGrpThptTest " + "error occured in getMeasure", e.toString() );
			e.printStackTrace();
		}

	}

	/*
	 * converts the String to double value
	 */
	private double getValue( String value ){
		// Returns -5 when the text is null or not a number, because parseDouble throws and the
		// exception is caught.
		double faiedAllocReqStd = -5;
		try{
			faiedAllocReqStd = Double.parseDouble( value );
		}
		catch ( Exception e ){
			e.printStackTrace();
		}
		return faiedAllocReqStd;
	}

	/*
	 * This method gets the measures from the snmp calls and store them in the
	 * hashtable which will be returned later
	 */
	public Hashtable getMeasures( String associatedOID ){
		// On success each lhs entry becomes a key and the matching rhs entry its value, with null
		// or blank values stored as "-5"; when the command fails an empty table is returned rather
		// than null.
		boolean isOk = runSnmpCmdForOid( associatedOID );
		Hashtable ht1 = new Hashtable();
		String oID = "";
		String value = "";
		try{
			if( isOk ){
				for( int h = 0; h < lhs.length; h++ ){
					oID = lhs[ h ].trim();
					value = "";
					if( rhs[ h ] == null || rhs[ h ].trim().length() <= 0 ){
						value = "-5";
					}
					else{
						value = rhs[ h ].trim();
					}
					ht1.put( oID, value );
				}
			}
		}
		catch ( Exception e ) {
			logToErrorFile( "Error:", "PEPAPGrpThptTest " + "error occured in getMeasure", e.toString() );
			e.printStackTrace();
		}
		return ht1;
	}

	public static void main( String[] args ){
		Hashtable hash = new Hashtable();

		PEPAPGrpThptTest cpstaticTest = new PEPAPGrpThptTest( args );
		cpstaticTest.computeMeasures( hash );
	}
}
