/*
 * Reads the twelve counters of one performance object for every instance of it and reports them as
 * measures per instance, with the two stream byte rates converted to KB. Counters are read through
 * EgJNIUtil either locally or, when meAgentless and isPerfmon are set, through the host's NetBIOS
 * name. When no instances or no values come back, stopTest releases the reader and the run ends.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CagDataLayerTest extends GenericTest
{

	EgJNIUtil  egPerfUtil = null;
	private static String object = "Citrix Data Layer V0.1";
	private String[] instances = null;
	/**
	 * count cycles from 0 to maxCount-1 across calls; it is reset to 0 once it reaches maxCount.
	 */
	private int maxCount = 5;
	private int count = 0;
	private static String[] counters = { "Number of Contexts in the pool",
						   "Number of context requests waiting",
						   "Commits/sec",
						   "Updates/sec",
						   "Deletes/sec",
						   "Inserts/sec",
						   "Contexts/sec",
						   "Streams created/sec",
						   "Read streams created/sec",
						   "Write streams created/sec",
						   "Stream bytes read/sec",
						   "Stream bytes written/sec"
	 					};

	// Constructor
    public CagDataLayerTest( String args[] )
    {
		super( args );
		setMeasureCount( counters.length);
		isDynamicInfoTest = true;
	}

   	public void computeMeasures( Hashtable tempArgTable )
   	{
         String[] iname = null;
         double[][] values = null;
         if(!meAgentless){
             if( egPerfUtil == null) {
                egPerfUtil = new EgJNIUtil( );
             }
             if((iname == null) || (count >=  maxCount)){
                iname = EgJNIUtil.discoverInstances( object );
             }
         }else if(isPerfmon){
             checkNbt();
             // Remote reads need the NetBIOS name; without it the run fails with an error message.
             if(nbtName == null){
                 errorMsg = "Failed to get the NETBios name for  "+ targetHost;
                 setErrorMessage(errorMsg);
                 stopTest();
                 return;
             }
             if( egPerfUtil == null) {
                //  GET THE STATUS OF THE GIVEN HOST VIA COMPUTERNAME
                EgJNIUtil.isHostAvailable(nbtName);

                egPerfUtil = new EgJNIUtil( );
            }
            if((iname == null) || (count >=  maxCount)){
                iname = EgJNIUtil.discoverPdhInstancesWithTotal( object, nbtName );
            }
         }

		// In agentless mode without isPerfmon neither branch runs, so iname stays null and the
		// test stops here.
		if ( iname == null || iname.length == 0 )
        {
			stopTest();
			return;
        }
		count++;
		if(count >= maxCount){
			count = 0;
		}

		if(!meAgentless){
 			values = egPerfUtil.getCounterValue(object, iname, counters );
 		}else if(isPerfmon){
 			values = egPerfUtil.getCounterValue(object, iname, counters, nbtName, "perfmon" );
 		}

         if ( values == null || values.length == 0 )
         {
           	String errMsg = "No counter values are available in CagDataLayerTest for " + targetHost;
           	setErrorMessage( errMsg );
		    stopTest();
		    return;
         }

         // values holds one row per instance and one column per counter, in the order of counters.
         for( int i = 0; i < iname.length ; i++)
         {
                ArrayList measuresList = new ArrayList();
               	for ( int j = 0; j < counters.length; j++ )
			{
				//  a negative value signifies that a value was not available for the given
				//  counter/instance.
				if ( values[i][j] < 0 )
                		{
					measuresList.add(new Double(-5));
				}
				else
				{
					// Columns 10 and 11 are the stream byte rates; 2048 bytes/sec becomes 2.0
					// KB/sec.
					if(	j == 10	|| j == 11 ) //counters "Stream bytes read/sec" and "Stream bytes written/sec"
					{
						//it is in bytes. convert into KB;
						values[i][j] = values[i][j]/1024;
					}
					measuresList.add(new Double(values[i][j]));
				}
			}
			addNewMeasure(iname[i], measuresList);
                }
	}

	public void stopTest()
	{
		// egPerfUtil is nulled after stop so the next computeMeasures creates a new reader.
		if(egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
		instances = null;
	}

     //Run the test as a stand alone
 public static void main( String args[] ) throws Exception
 {
	// Standalone mode polls once a second until the process is killed.
	CagDataLayerTest cagDatTest = new CagDataLayerTest( args );
	Hashtable tempArgTable = new Hashtable();
     while(true) {
	cagDatTest.computeMeasures( tempArgTable );
	Thread.sleep(1000);
     }

 }

}
