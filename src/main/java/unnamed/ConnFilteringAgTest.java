/*
 * Samples four Exchange connection filtering agent counters through EgJNIUtil and reports how much
 * each grew since the previous run. A run where timeSinceLastTest is not positive only stores
 * baselines in the prev fields and reports -5.0 for all four; later runs report the differences
 * and move the baselines. stopTest releases the counter reader, and computeMeasures creates a new
 * one when it next runs.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This Test is used to monitor the Connection Filtering Agent Stats.
 */
public class ConnFilteringAgTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;

	private static String object = "MSExchange Connection Filtering Agent";
	/**
	 * Array order fixes the indexes used below: 0 block list providers, 1 allow list providers, 2
	 * block list, 3 allow list.
	 */
	private static String[] counters = { "Connections on IP Block List Providers",
			"Connections on IP Allow List Providers", "Connections on IP Block List",
			"Connections on IP Allow List" };

	private boolean debug = false;

	private double prevIPAllowList = 0.0;
	private double prevIPAllowListProv = 0.0;
	private double prevIPBlockList = 0.0;
	private double prevIPBlockListProv = 0.0;

	public ConnFilteringAgTest( String args[] ) {
		super( args );
		setMeasureCount( 4 );
		String x = getValueForParam( "debug" );
		// Any value other than false, in any letter case, turns debug on; a missing parameter
		// leaves it off.
		if( ( x != null ) && ( ! "false".equalsIgnoreCase( x ) ) ) {
			debug = true;
		} else {
			debug = false;
		}
		isDynamicInfoTest = true;
	}

	public void computeMeasures( Hashtable result ) {

		// create the object.
		if( !meAgentless ) {
			if( egPerfUtil == null ) {
				egPerfUtil = new EgJNIUtil();
			}
		} else { // agentless mode.
			
			if( isPerfmon ) {
				
				checkNbt();
				
				if( nbtName == null ) {
					errorMsg = "Failed to get the NETBios name for  " + targetHost;
					setErrorMessage( errorMsg );
					stopTest();
					return;
				}
				
				if( egPerfUtil == null ) {
					EgJNIUtil.isHostAvailable( nbtName );
					egPerfUtil = new EgJNIUtil();
				}
			}
		}
		
		double counterValues[] = null;
		
		// In agentless mode without perfmon, counterValues stays null, which leads to the error
		// branch below.
		if( !meAgentless ) {
			counterValues = egPerfUtil.getCounterValue( object, counters );
		} else {
			if( isPerfmon ) {
				counterValues = egPerfUtil.getCounterValue( object, counters, nbtName, "perfmon" );
			}
		}

		if( ( counterValues != null ) && ( counterValues.length != 0 ) ) {

			ArrayList values1 = new ArrayList();

			if( timeSinceLastTest <= 0 ) {
				
				prevIPBlockListProv = counterValues[ 0 ];
				prevIPAllowListProv = counterValues[ 1 ];
				prevIPBlockList     = counterValues[ 2 ];
				prevIPAllowList     = counterValues[ 3 ];

				for( int i = 0; i < counters.length; i++ ) {
					values1.add( new Double( -5.0 ) );
				}

				addNewMeasure( values1 );
				return;
			}

			// E.g. a block list provider reading of 130 after a stored 100 reports 30, and 130
			// becomes the new baseline.
			values1.add( new Double( counterValues[ 0 ] - prevIPBlockListProv ) );
			values1.add( new Double( counterValues[ 1 ] - prevIPAllowListProv ) );
			values1.add( new Double( counterValues[ 2 ] - prevIPBlockList ) );
			values1.add( new Double( counterValues[ 3 ] - prevIPAllowList ) );
			
			prevIPBlockListProv = counterValues[ 0 ];
			prevIPAllowListProv = counterValues[ 1 ];
			prevIPBlockList     = counterValues[ 2 ];
			prevIPAllowList     = counterValues[ 3 ];

			addNewMeasure( values1 );
			
		} else {
			setErrorMessage( "No counter values are available in ConnFilteringAgTest for " + targetHost );
			stopTest();
			return;
		}
	}
	
	public void stopTest() {
		if( egPerfUtil != null ) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
}
