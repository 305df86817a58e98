/*
 * Samples two counters for each instance of the Citrix Delivery Services Web Application object
 * and reports one measure row per instance. With an agent it discovers instances locally and reads
 * them through an EgJNIUtil handle kept across polls. Agentless with perfmon, it calls checkNbt,
 * discovers instances on targetHost every poll and reads them remotely. A null result, including
 * when neither branch runs, calls stopTest, which drops the handle so the next poll builds a new
 * one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFWebAppTest extends GenericTest
{
	private int checkCt = 0;
	private static int maxCheckCt = 10;
	private String[] instanceValues = null;
	private EgJNIUtil egPerfUtil = null;

	private static final String obj = "Citrix Delivery Services Web Application";

	private static final String[] counters = new String[] {
		"Controller Action  Calls / second",
		"Controller Action Average Time (Microseconds)"
	};

    public CtxSFWebAppTest( String[] args )
    {
        super( args );
        setMeasureCount( measureCount );
		isDynamicInfoTest = true;
    }
 
	public void computeMeasures( Hashtable input )
	{
		double[][] result = null;

		if ( !meAgentless ) 
		{
			// Discovery runs only when checkCt is 0. The count rises each poll and wraps at
			// maxCheckCt, so with 10 the list is refreshed on polls 1, 11, 21 and so on. A null
			// list resets the count, so the next poll retries.
			if ( checkCt == 0 ) {
				instanceValues = EgJNIUtil.discoverInstances( obj );
			}

			checkCt++;
			if( checkCt >= maxCheckCt ) {
                checkCt = 0;
            }

			if ( instanceValues == null ) {
				checkCt = 0;
				return;
			}

			if( egPerfUtil == null ) {
				egPerfUtil = new EgJNIUtil();
			}

			result = egPerfUtil.getCounterValue( obj, instanceValues, counters );	
		}
		else if ( isPerfmon ) 
		{
			checkNbt();
			if( nbtName == null ) {
				System.out.println( "Failed to get NbtName for " + targetHost );
				stopTest();
				return;
			}

			instanceValues = EgJNIUtil.discoverPdhInstances(obj,targetHost);
			if(instanceValues == null) {
				return;
			}

			if(egPerfUtil == null) {
                EgJNIUtil.isHostAvailable( nbtName );
                egPerfUtil = new EgJNIUtil();
            }

			result = egPerfUtil.getCounterValue(obj,instanceValues,
					counters,targetHost,"perfmon");
		}

		if( result == null ) {
			stopTest();
			return; 
		}

		for( int inst = 0; inst < instanceValues.length; inst++ ) 
		{
			double[] singleResult = result[inst];
			int colCount = singleResult.length;
			ArrayList measureList = new ArrayList();
			for( int col = 0; col < colCount; col++ ) 
			{
				double val = singleResult[col];

				// data conversion as required
				if ( col == 1 && val >= 0 ) {
					val = val / 1000000;
				}

                measureList.add( new Double(val));
            }
   
			addNewMeasure( instanceValues[inst], measureList );
        }
	}

	public void stopTest()
	{
		if( egPerfUtil != null ) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	public static void main(String args[] )
	{
		CtxSFWebAppTest cm = new CtxSFWebAppTest( args );
		cm.computeMeasures( new Hashtable() );
	}
}
