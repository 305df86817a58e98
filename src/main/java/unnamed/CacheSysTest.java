/*
 * Polls per-instance cache system figures over SNMP and reports six measures per instance: users,
 * routine size, database size, licenses in use, peak licenses in use and an error-change flag.
 * runSnmpCmdForOid fills lhs and rhs, used here as parallel arrays of row keys and values. Each
 * OID is read into a table keyed by row, and rows are matched across tables by that key. The error
 * message table is kept for the next run, so a changed message sets the flag and is stored in
 * ddHash under the instance name for the details display.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CacheSysTest extends EgSnmpGenericTest
{
	private static String nameOid = ".1.3.6.1.4.1.16563.1.1.1.1.2";
	private static String nousersOid = ".1.3.6.1.4.1.16563.1.1.1.1.6";
	private static String sizeOfRoutineOid = ".1.3.6.1.4.1.16563.1.1.1.1.7";
	private static String sizeOfDbOid = ".1.3.6.1.4.1.16563.1.1.1.1.8";
	private static String licensesUseOid = ".1.3.6.1.4.1.16563.1.1.1.1.10";
	private static String licenseUsePeakOid = ".1.3.6.1.4.1.16563.1.1.1.1.11";
	private static String errormsgOid = ".1.3.6.1.4.1.16563.1.1.1.1.9";
	/**
	 * Error messages per row from the previous run, replaced as a whole at the end of
	 * computeMeasures.
	 */
	private Hashtable prevErrorMsg =new Hashtable();
	private String instance = "none";
	public Hashtable ddHash = new Hashtable();

	public CacheSysTest( String args[] ) {
		super( args );
		setMeasureCount( 6 );
		// An empty or absent instanceName becomes "all"; "all" and "none" both report every row.
		instance = getValueForParam( "instanceName" );
		if( instance == null  || instance.equals( "" ) ) {
			instance = "all";
		}
	}

	public void freeTest( ) {
		ddHash = new Hashtable();
	}

	public void computeMeasures( Hashtable tempArgTable ) {
		// ddHash is rebuilt on each run, so it holds only the messages that changed since the
		// previous poll.
		ddHash = new Hashtable();
		Hashtable hTable = new Hashtable();

		//info table is used to store the peak license usage
		Hashtable infoTable = new Hashtable();
		Hashtable nousersTable  = new Hashtable();
		Hashtable sizeOfRoutineTable  = new Hashtable();
		Hashtable sizeOfDbTable  = new Hashtable();
		Hashtable licensesUseTable = new Hashtable();
		Hashtable errorDescTable = new Hashtable();
		String sysInst = null;

		// Without the name column there is nothing to key the other tables by, so the run reports
		// nothing.
		if ( !runSnmpCmdForOid( nameOid ) || lhs==null || lhs.length==0 ) {
			return;
		}

		//this gives the host and Instance Names
		for( int k=0; k<lhs.length; k++ ) {
			 hTable.put( lhs[ k ], rhs[ k ] );
		}
		//this gives the No.of users details
		nousersTable = getFromSnmp( nousersOid );
		//this gives the size of Routine details
		sizeOfRoutineTable =getFromSnmp(sizeOfRoutineOid);
		//this gives the size of Db details
		sizeOfDbTable =getFromSnmp(sizeOfDbOid);
		// this gives the # of licenses in use
		licensesUseTable=getFromSnmp(licensesUseOid);
		// this gives the peak # of licenses in use
		infoTable=getFromSnmp(licenseUsePeakOid);
		//this gives the error description
		errorDescTable=getErrorFromSnmp(errormsgOid);

		Enumeration instances = hTable.keys();
		while( instances.hasMoreElements() ) {
			String host = ( String )instances.nextElement();
			// When a specific instance name is configured, only the row of that instance is reported.
			if (!this.instance.equalsIgnoreCase("all") && !this.instance.equalsIgnoreCase("none")) {
				sysInst = this.instance;
				if (!this.instance.equalsIgnoreCase((String) hTable.get(host))) continue;
			}
			else {
				sysInst = ( String )hTable.get(host);
			}
			if (sysInst == null)
				continue;

			double nousers = getDouble( nousersTable, host );
			double sizeOfRoutineUsed = getDouble( sizeOfRoutineTable, host );
			double sizeOfDbUsed = getDouble( sizeOfDbTable, host );
			double numofDialup = getDouble( licensesUseTable, host );
			double numofDialUpPeak = getDouble( infoTable ,host );
			String errorDesc=getString(errorDescTable,host);
			String prevError=(String)prevErrorMsg.get(host);
			int  errorFlag =0;
			// The flag is 0 when the row has no earlier message or the message is unchanged, and 1
			// otherwise; for example "ok" then "disk full" gives 1 and stores "disk full".
			if (prevError == null || prevError.equals(errorDesc))
			{
				errorFlag = 0;
			}
			else if (prevError != null || !prevError.equals(errorDesc))
			{
         		errorFlag =1;
         		ddHash.put(sysInst,errorDesc);
			}
			// Six values, matching setMeasureCount(6); rows lacking a value carry -5 from
			// getDouble.
			ArrayList measuresList = new ArrayList();
			measuresList.add( new Double( nousers) );
			measuresList.add( new Double( sizeOfRoutineUsed) );
			measuresList.add( new Double( sizeOfDbUsed) );
			measuresList.add( new Double( numofDialup) );
			measuresList.add( new Double( numofDialUpPeak) );
			measuresList.add( new Double( errorFlag) );
			addNewMeasure( sysInst, measuresList);
		}
      	prevErrorMsg = errorDescTable;
	}

	/**
	 * Returns -5 when the table is empty, the row is missing or the entry is not a Double.
	 */
	private double getDouble( Hashtable tempTable, String tempString ) {
		if( tempTable== null || tempTable.size() == 0) {
			return -5;
		}
		try {
			Double val = (Double)tempTable.get( tempString );
			if( val != null ) {
				return val.doubleValue();
			}
		}
		catch( Exception ex ) {
		}
	   return -5;
	}

	private String getString( Hashtable tempTable, String tempString ) {
		if( tempTable== null || tempTable.size() == 0) {
			return null;
		}
		try {
			String val = (String)tempTable.get( tempString );
			if( val != null ) {
				return val;
			}
		}
		catch( Exception ex ) {
		}
	   return null;
	}

	private Hashtable getFromSnmp( String tempOid ) {
		Hashtable tempTable = new Hashtable();
		// A failed poll yields an empty table, which getDouble then turns into -5 for every row;
		// values that do not parse are stored as -5 too.
		if ( !runSnmpCmdForOid( tempOid ) || lhs==null || lhs.length==0 ) {
			return tempTable;
		}
		for( int k=0; k<lhs.length; k++ ) {
			try {
				double val = Double.parseDouble( rhs[ k ] );
				tempTable.put( lhs[ k ], new Double( val ) );
				}
			catch( Exception ex ) {
					tempTable.put( lhs[ k ], new Double( -5 ) );
					System.out.println(ex);
				}
		 }
		return tempTable;
	}
private Hashtable getErrorFromSnmp( String tempOid ) {
		Hashtable tempTable = new Hashtable();
		// Messages are stored as read, so a failed poll leaves every row without a message.
		if ( !runSnmpCmdForOid( tempOid ) || lhs==null || lhs.length==0 ) {
			return tempTable;
		}
		for( int k=0; k<lhs.length; k++ ) {
			try {
				String val =  rhs[ k ];
				System.out.println("Error Message : " +val );
				tempTable.put( lhs[ k ], val );
				}
			catch( Exception ex ) {
				}
		 }
		return tempTable;
	}

	 public static void main( String args[] ) {
         CacheSysTest userTest= new CacheSysTest( args );
		 Hashtable tempArgTable = new Hashtable();
		 userTest.computeMeasures( tempArgTable );
	}
}
