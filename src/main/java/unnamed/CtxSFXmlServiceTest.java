/*
 * Samples two counters for each instance of the Citrix Xml Service Communication object and
 * reports one measure row per instance. With an agent it discovers instances locally and reads
 * them through an EgJNIUtil handle kept across polls. Agentless with perfmon, it calls checkNbt,
 * rediscovers instances on targetHost every poll and reads them remotely. A null result, including
 * when neither branch runs, calls stopTest, which drops the handle so the next poll builds a new
 * one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

// Total 2 measures
public class CtxSFXmlServiceTest extends GenericTest
{
	private int checkCt = 0;
	private static int maxCheckCt = 12;
	private EgJNIUtil egPerfUtil = null;

	private String[] instanceValues = null;
	private static final String obj = "Citrix Xml Service Communication";

	private static final String [] counters = new String[] {
		"Network Traffic  Calls / second", 			// 0 : double
		"Network Traffic Average Time (Microseconds)"	// 1 : double
	};

    public CtxSFXmlServiceTest( String[] args )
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
			// maxCheckCt, so with 12 the list is refreshed on polls 1, 13, 25 and so on. A null
			// list resets the count, so the next poll retries.
			if ( checkCt == 0) {
				instanceValues = EgJNIUtil.discoverInstances( obj);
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

			result = egPerfUtil.getCounterValue( obj, instanceValues, counters);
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
			if( instanceValues == null ) {
				return;
			}

			if( egPerfUtil == null ) {
                EgJNIUtil.isHostAvailable( nbtName );
                egPerfUtil = new EgJNIUtil();
            }

			result = egPerfUtil.getCounterValue(obj,instanceValues,counters,
					targetHost,"perfmon");
		}

		if( result == null ) {
			stopTest();
			return; 
		}

		// Expects result to hold one row per discovered instance, in the same order, because each
		// row is reported under instanceValues[inst].
		for( int inst = 0; inst < instanceValues.length; inst++ )
		{
			double[] singleResult = result[inst];
			int colCount = singleResult.length;
			ArrayList measureList = new ArrayList();
			for( int col = 0; col < colCount; col++ ) 
			{
				double val = singleResult[col];

				// data conversion as required
				if( col == 1 && val > 0 ) {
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
		CtxSFXmlServiceTest cm = new CtxSFXmlServiceTest( args );
		cm.computeMeasures( new Hashtable() );
	}
}
