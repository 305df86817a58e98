/*
 * Counts the desktops of one pool by machine state and by desktop state, and reports ten totals as
 * a single measure row. After collectMeasures, computeMeasures reads the table stored under
 * "PoolDesktopDetails:" plus reportingName in measureHashTable. It walks each key's list of
 * colon-separated rows and tallies the third and fourth fields. Rows that are running, powered
 * off, available or unresponsive are also copied into the four public lists, which
 * OraVdiDeskStaTest_DD reads later; freeTest swaps those lists for empty ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraVdiDeskStaTest extends OraVdiTestBase {
	
	/**
	 * Each list holds whole trimmed rows as added by computeMeasures; rows keep piling up across
	 * calls until freeTest replaces the lists.
	 */
	public ArrayList runDesk_DD = new ArrayList();  // desktops which are running
	public ArrayList notAssUser_DD = new ArrayList(); // desktops which are not assigned to any user
	public ArrayList errorDesk_DD = new ArrayList(); // desktops which are unresponsive
	public ArrayList powerOffDesk_DD = new ArrayList(); // desktops which are in powerd off state
	
	public OraVdiDeskStaTest( String[] args ) {
		
		super(args);
		
		setMeasureCount( 10 );
	}
	

	public void freeTest( ) {
		
		// Fresh lists drop the rows of the previous computeMeasures call; the DD class reads
		// whatever these fields hold at the time it runs.
		runDesk_DD = new ArrayList();  // desktops which are running
		notAssUser_DD = new ArrayList(); // desktops which are not assigned to any user
		errorDesk_DD = new ArrayList(); // desktops which are unresponsive
		powerOffDesk_DD = new ArrayList(); // desktops which are in powerd off state
	}

	public void computeMeasures( Hashtable entityParams ) {
		
		// The -5 start values become 0 only once pool data is found; on every early return, and on
		// any exception before the final add, computeMeasures itself adds no measure row.
		double totalCount = -5;
		double runningCount = -5;
		double powerOffCount = -5;
		double suspendedCount = -5;
		double unknownState = -5;
		double availableCount = -5;
		double usedCount = -5;
		double idleCount = -5;
		double unResponCount = -5;
		double reservedCount = -5;

		try
		{
			collectMeasures( );				
				
			if( measureHashTable == null || measureHashTable.size( ) == 0  ) {

				return;
			} 

			// A missing key ends the run silently, while a table that is present but empty is
			// logged as an error below.
			if( !measureHashTable.containsKey( "PoolDesktopDetails:" + reportingName ) ) {

				return;
			}
			
			Hashtable poolDesktops = (Hashtable) measureHashTable.get( "PoolDesktopDetails:" + reportingName );

			if( poolDesktops == null || poolDesktops.size() == 0 ) {
				
				String msg = " Desktops not available in " + targetHost;
				
				logToErrorFile( "ERROR", entity, msg ); 
				
				return;				
			}

			totalCount = 0;
			runningCount = 0;
			powerOffCount = 0;
			suspendedCount = 0;
			unknownState = 0;
			
			availableCount = 0;
			usedCount = 0;
			idleCount = 0;
			unResponCount = 0;
			reservedCount = 0;			
			
			Enumeration oDeskKeys = poolDesktops.keys( );
			
			for( ; oDeskKeys.hasMoreElements(); ) {
				
				String key = (String) oDeskKeys.nextElement();
	
				if( key == null || key.trim().length( ) == 0 ) {
					
					continue;
				}
				
				ArrayList desktops = (ArrayList) poolDesktops.get( key.trim() );

				if( desktops == null || desktops.size() == 0 ) {
					
					continue;
				}
				
				int iDsize = desktops.size();
				
				for( int i=0; i < iDsize; i++ ) {
					
					String deskDetails = (String) desktops.get(i);
					
					if( deskDetails == null || deskDetails.trim().length() == 0 ) {
						
						continue;
					}
					
					deskDetails = deskDetails.trim();
					
					// Rows beginning with NAME are column headers, not desktops.
					if( deskDetails.startsWith("NAME") ) { // i.e header
						
						continue;
					}
					
					StringTokenizer sToken = new StringTokenizer( deskDetails , ":" );
					
					// Five tokens are enough for the reads below.
					if( sToken.countTokens() <= 4 ) {

						continue;
					}
					
					// Example: the row vm1:u1:Running:Available:ip:Flexible counts once in total,
					// once in running and once in available, and is added to runDesk_DD and to
					// notAssUser_DD.
					String machineName = sToken.nextToken();  // machine name
					sToken.nextToken();
					machineName = sToken.nextToken(); // machine state
					machineName = machineName.trim();
					
					// A row counts toward the total even when its machine state matches none of
					// the four names below.
					totalCount = totalCount + 1;
					
					if( machineName.equalsIgnoreCase("Running") ) {					
						
						runningCount = runningCount + 1;
						
						runDesk_DD.add( deskDetails );			

					}else if( machineName.equalsIgnoreCase("Powered Off") ) {					
						
						powerOffCount = powerOffCount + 1;
						
						powerOffDesk_DD.add( deskDetails );

					}else if( machineName.equalsIgnoreCase("Suspended") ) {					
						
						suspendedCount = suspendedCount + 1;
						
					}else if( machineName.equalsIgnoreCase("Unknown") ) {					
						
						unknownState = unknownState + 1;
					
					}
					
					// The desktop state is checked independently of the machine state, so one row
					// can land in two of the lists.
					machineName = sToken.nextToken(); // Desktop state
					machineName = machineName.trim();
					
					if( machineName.equalsIgnoreCase("Available") ) {					
						
						availableCount = availableCount + 1;
						
						notAssUser_DD.add( deskDetails );

					}else if( machineName.equalsIgnoreCase("Used") ) {					
						
						usedCount = usedCount + 1;
						
					}else if( machineName.equalsIgnoreCase("Idle") ) {					
						
						idleCount = idleCount + 1;
						
					}else if( machineName.equalsIgnoreCase("Unresponsive") ) {					
						
						unResponCount = unResponCount + 1;
						
						errorDesk_DD.add( deskDetails );
						
					}else if( machineName.equalsIgnoreCase("Reserved") ) {					
						
						reservedCount = reservedCount + 1;
						
					}
				}
			}
			
//			Add measures to framwework
			
			ArrayList measures = new ArrayList();

			// The position of each value is its measure slot: total, running, powered off,
			// suspended, unknown, available, used, idle, unresponsive, reserved; ten values match
			// setMeasureCount(10).
			measures.add( new Double(totalCount) );		
			measures.add( new Double(runningCount) );		
			measures.add( new Double(powerOffCount) );		
			measures.add( new Double(suspendedCount) );
			measures.add( new Double(unknownState) );
			measures.add( new Double(availableCount) );
			measures.add( new Double(usedCount) );		
			measures.add( new Double(idleCount) );		
			measures.add( new Double(unResponCount) );
			measures.add( new Double(reservedCount) );			

			addNewMeasure( measures );
		}
		catch ( Exception e ) {

			// Any exception, such as a list entry that is not a String, ends the run after logging
			// its stack trace, and no partial counts are added.
			String errStack = EgInstallInfo.getStackTraceAsString( e );

			logToErrorFile( "ERROR", entity, errStack ); 				
		}
	}	
	
	public static void main( String[] args ) {

		// Runs one collection from the command line with an empty parameter table.
		OraVdiDeskStaTest oPoolTest = new OraVdiDeskStaTest( args );

		Hashtable hResult = new Hashtable();
		
		oPoolTest.computeMeasures( hResult);
	}	
	
}
