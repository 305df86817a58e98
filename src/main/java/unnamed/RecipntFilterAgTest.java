/*
 * Reads two per-second counters of the "MSExchange Recipient Filter Agent" object through
 * EgJNIUtil and reports them as one measure row in counters order. The values are read locally
 * when meAgentless is false, or remotely through perfmon using the NetBIOS name when agentless
 * with isPerfmon. egPerfUtil is created on demand, and stopTest releases it so the next run
 * creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Class RecipntFilterAgTest for Agent side checks For Class Name-
 * Recipient Filter Agent
 *
 */

public class RecipntFilterAgTest extends GenericTest {

	private EgJNIUtil egPerfUtil	= null;
	private static String object 	= "MSExchange Recipient Filter Agent";
	private static String counters[] = { "Recipients Rejected by Recipient Validation/sec",
			                             "Recipients Rejected by Block List/sec"};
	private boolean debug 			= false;


	/*
	* Constructor to initialize global variable
	*
	*/
	public RecipntFilterAgTest(String rapIn[]) {
		super(rapIn);
		setMeasureCount(2);
		String tempDebug	= getValueForParam ("debug");
		// Any value other than "false", ignoring case, turns debug on; a missing parameter leaves
		// it off.
		if  (tempDebug != null && !"false".equalsIgnoreCase (tempDebug)){
			debug 			= true;
		} else {
			debug			= false;
		}
		isDynamicInfoTest 	= true;
	}


	/*
     * Method computeMeasures
     *
     */
	public void computeMeasures(Hashtable rapIn) {

		// When agentless without isPerfmon, no util is created and counterVal stays null, so the
		// error branch runs.
		if(!meAgentless) {		
			if( egPerfUtil == null ){
				egPerfUtil = new EgJNIUtil();
			}
		} else if (isPerfmon) {
			checkNbt();
			if(nbtName == null)	{
				errorMsg = "Failed to get the NETBios name for  "+targetHost;
				setErrorMessage (errorMsg);
				stopTest();
				return;
			}

			if( egPerfUtil == null )
		    {
		    	// The availability result is not used; the util is created either way.
		    	EgJNIUtil.isHostAvailable(nbtName);
		    	egPerfUtil = new EgJNIUtil();
		    }
		}
		double counterVal[] = null;

		//calling getCounterValue method of egPerfUtil object to fetch the counter values
		if(!meAgentless) {		
			counterVal	= egPerfUtil.getCounterValue(object,counters);
		} else if (isPerfmon) {
			counterVal 	= egPerfUtil.getCounterValue(object,counters,nbtName,"perfmon");
		}
		

		if(counterVal != null && counterVal.length != 0) {

			ArrayList arList = new ArrayList();
			Double temp = null;

			// Reads counterVal by counters index, so at least two values are needed.
			for(int a = 0; a < counters.length; a++) {
				temp = new Double(counterVal[a]);

				arList.add(temp);

			}

			addNewMeasure(arList);
		}

		else {
			setErrorMessage ("No counter values are available in RecipientFilterAgentTest_ex for "+targetHost);
			// Releases the util so the next run starts fresh.
			stopTest();
		}
	}

	/*
	* Override method stopTest
	*
	*/
	public void stopTest(){
		if( egPerfUtil != null ){
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
}
