/*
 * Reads two counters of one performance object through a lazily created EgJNIUtil and reports the
 * raw values as one row. It reads locally or, in agentless perfmon mode, by the host's NetBIOS
 * name. A missing NetBIOS name or an empty result sets an error and releases the reader through
 * stopTest, so the next call builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSProvisionTest extends GenericTest{


	private static final String object = "LS:Provision - Provision";

	private static final String []  counters = {

			"- Provision failures",
			"- Failed publish calls"

	};

	private  EgJNIUtil egutil = null;
	private  boolean isDebugMode = false;

	public LSProvisionTest(String[] args) {

		super(args);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;

	}

	@Override
	public void stopTest(){

		// Only a live reader is stopped; nulling it makes computeMeasures create a fresh one.
		if(egutil != null){
			egutil.stop();

			egutil = null;
		}

	}

	@Override
	public void computeMeasures(Hashtable table){

		ArrayList l = new ArrayList();
		double [] currVal = null;

		if(!meAgentless){
			if (egutil == null) {
				egutil = new EgJNIUtil();
			}

			currVal = egutil.getCounterValue(object,counters);
		}else if(isPerfmon){
			checkNbt();
			if(nbtName == null){

				errorMsg = reportingName + " Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			if(egutil == null){
				EgJNIUtil.isHostAvailable(nbtName);
				egutil = new EgJNIUtil();
			}

			currVal = egutil.getCounterValue(object, counters,nbtName,"perfmon");

		}
		if(isDebugMode)System.out.println(reportingName + " LSProvisionTest counter values = " + currVal);
		// A null or empty result sends no row, including the agentless case without perfmon, where
		// nothing is read.
		if(currVal != null && currVal.length != 0){
			// Copies the first measureCount entries of the returned array in counter order.
			for (int i = 0; i < measureCount; i++) {

				l.add(new Double(currVal[i]));

			}
		}else{
			setErrorMessage(reportingName + " No counter values are available in LSProvisionTest for " + targetHost);
			stopTest();
			return;
		}

		addNewMeasure(l);
	}

	public static void main(String[] args){

		LSProvisionTest test = new LSProvisionTest(args);
		Hashtable ht =  new Hashtable();
		test.computeMeasures(ht);
	}

}
