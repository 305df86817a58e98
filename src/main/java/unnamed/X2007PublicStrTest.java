/*
 * Collects fourteen performance counters of the 'MSExchangeIS Public' object for each discovered
 * instance. It reads them locally, or in agentless perfmon mode from the host named by nbtName.
 * computeMeasures first discovers instances, then reads all counters for them in one call and adds
 * one measure list per instance. When instances or values are missing, it calls stopTest, which
 * releases the counter helper so the next run builds a new one. main repeats the test every 300000
 * ms.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Test class to calculate the different public stats counter
 */

public class X2007PublicStrTest extends GenericTest {
	private static final String obj = "MSExchangeIS Public" ;
	/**
	 * Order matters: computeMeasures finds each value by its index here, and index 1 is scaled.
	 */
	private static final String counters[] = {
	    "Active Client Logons"
	    ,
	    "Average Delivery Time"
	    ,
	    "Categorization Count"
	    ,
	    "Client Logons"
	    ,
	    "Message Opens/sec"
	    ,
	    "Messages Delivered/sec"
	    ,
	    "Messages Queued for Submission"
	    ,
	    "Messages Sent/sec"
	    ,
	    "Messages Submitted/sec"
	    ,
	    "Receive Queue Size"
		,
        "Replication Receive Queue Size"
		,
        "Search Task Rate"
		,
        "Slow FindRow Rate"
		,
    	"RPC Average Latency"
	};
	
	private String instances[] = null ;
	private EgJNIUtil egPerfUtil = null ;

	public X2007PublicStrTest(String tArgs[]) {
		super(tArgs);
		setMeasureCount(measureCount);
	}
	

	public void computeMeasures(Hashtable params) {
	    // Cleared on each run and set again only on failure in passive mode.
	    isDynamicInfoTest = false ;
	    if( !meAgentless ){
	    	if( egPerfUtil == null )
				egPerfUtil = new EgJNIUtil();
	    	// Instances come from local counters here, or in perfmon mode from the remote host
	    	// including _Total. If neither branch runs, instances keeps its value from the
	    	// previous call, which is null on the first call.
	    	instances = EgJNIUtil.discoverInstances( obj ) ;	
	    }	
	    else if( isPerfmon ){
            checkNbt();
            if( nbtName == null ){
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage( errorMsg ) ;
                stopTest();
                return;
            }
            if( egPerfUtil == null ){
                EgJNIUtil.isHostAvailable( nbtName );
                egPerfUtil = new EgJNIUtil();
            }
            instances = EgJNIUtil.discoverPdhInstancesWithTotal( obj, nbtName ) ;
	    }
	    
	    if( instances == null || instances.length == 0  ){
	    	if( isPassive )
	    		isDynamicInfoTest = true;
	    	stopTest();
	    	setErrorMessage("Instances are null");
	    	return ;
	    }
	
		double vals[][] = null ;
		if( !meAgentless ){ 
	       vals = egPerfUtil.getCounterValue(obj, instances, counters);
		}
	    else if( isPerfmon ){
    		vals = egPerfUtil.getCounterValue( obj, instances, counters, nbtName, "perfmon" );
	    }
		
	    if( vals == null ){
	    	if( isPassive )
	    		isDynamicInfoTest = true;
	    	stopTest();
			return ;
	    }
		
		for (int i = 0; i < instances.length; i++) {
		    measures = new ArrayList() ;
		    for (int j = 0; j < counters.length; j ++ ) {
				// vals is indexed [instance][counter]. A negative reading becomes -5; otherwise
				// the Average Delivery Time value is divided by 1000, so 2500 gives 2.5.
				double dblValue = vals[i][j];
				if( dblValue < 0 ) 
					dblValue = -5.0 ;
				else if( j == 1 )
				    dblValue = dblValue/1000.0 ;
				
				// Counters at or beyond measureCount are read but not reported.
				if( j < measureCount ){
					measures.add(  new Double( dblValue ) ) ;
				}
			}
            // The _Total instance is reported as Total.
            if (instances[i].equalsIgnoreCase("_Total"))
                instances[i] = "Total";
            
			addNewMeasure( instances[i], measures ) ;
		}

	}
	
	public void stopTest(){
	    if( egPerfUtil != null ){
	    	egPerfUtil.stop();
	    	egPerfUtil = null ;
	    }
	}
	
	public static void main(String args[]){
		X2007PublicStrTest x = new X2007PublicStrTest( args ) ;
		while( true ){
			Hashtable hs = new Hashtable ();
			x.computeMeasures( hs ) ;
			try{
				Thread.sleep( 300000 ) ;
			}
			catch( Exception e ){}
		}	
    }
    
    
}
