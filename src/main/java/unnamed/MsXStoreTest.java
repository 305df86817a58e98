/*
 * Reads counters from three MSExchangeIS performance objects and combines them into eight measures
 * per poll, remotely over perfmon by NetBIOS name or locally when not agentless. Each object has
 * its own reader, so a failed object can be stopped and recreated on the next poll without
 * touching the others. Measures an object did not supply stay -1, or become -5 when the test is
 * passive. stopTest releases all three readers.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * XChg Store test. Gets the performance counter values for
 * MSExchangeIS Performance object
 */

public class MsXStoreTest extends GenericTest {

	/**
	 * One reader per performance object: 1 supplies the user count, 2 the queue and delivery
	 * counters, and 3 folder opens.
	 */
	EgJNIUtil egPerfUtil1 = null;
	EgJNIUtil egPerfUtil2 = null;
	EgJNIUtil egPerfUtil3 = null;

	private static final String obj1= "MSExchangeIS";
	private static final String obj2= "MSExchangeIS Private";
	private static final String obj3= "MSExchangeIS Public";

	private static final String[] ctrs1 = {
		"User Count"
	};

    private static final String[] ctrs2 = {
	    "Send Queue Size",
        "Receive Queue Size",
        "Messages Sent/min",
        "Message Opens/sec",
        "Average Delivery Time",
        "Average Local Delivery Time"
    };

	private static final String[] ctrs3 = {
		"Folder opens/sec"
	};

	private final int numMeasures = 8;

	public MsXStoreTest(String[] params) {

	 	super(params);
		setMeasureCount(numMeasures);
	}


	public void computeMeasures(Hashtable mf){

		//initialize the array with no data found type response
        ArrayList stats = new ArrayList();

		//Read all the data at one go
        double[] data1 = null;
        double[] data2 = null;
        double[] data3 = null;
		if(isPerfmon){
            checkNbt();
            if(nbtName==null) {
                errorMsg = "MsXStoreTest: Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                for (int i=0;i<numMeasures;i++){
                    stats.add(new Double(-1));
                }
                addNewMeasure(stats);
                stopTest();
                return;
            }
      		// Only missing readers are recreated; the others keep running between polls.
      		if(egPerfUtil1==null || egPerfUtil2==null || egPerfUtil3==null) {
      		EgJNIUtil.isHostAvailable(nbtName);
      			if (egPerfUtil1 == null)
      				egPerfUtil1 = new EgJNIUtil();
      			if (egPerfUtil2 == null)
      				egPerfUtil2 = new EgJNIUtil();
      			if (egPerfUtil3 == null)
      				egPerfUtil3 = new EgJNIUtil();
      		}
			data1 = egPerfUtil1.getCounterValue(obj1,ctrs1,nbtName,"perfmon");
			data2 = egPerfUtil2.getCounterValue(obj2,ctrs2,nbtName,"perfmon");
			data3 = egPerfUtil3.getCounterValue(obj3,ctrs3,nbtName,"perfmon");
		}
		else if(!meAgentless) {
			if (egPerfUtil1 == null)
				egPerfUtil1 = new EgJNIUtil();
			if (egPerfUtil2 == null)
				egPerfUtil2 = new EgJNIUtil();
			if (egPerfUtil3 == null)
				egPerfUtil3 = new EgJNIUtil();

			data1 = egPerfUtil1.getCounterValue(obj1,ctrs1);
			data2 = egPerfUtil2.getCounterValue(obj2,ctrs2);
			data3 = egPerfUtil3.getCounterValue(obj3,ctrs3);
        }

		//Check whether all or some data is read
		double[] data = new double[numMeasures];
		for (int i=0;i<numMeasures;i++){
			data[i] = -1;
		}
		if(data1!=null && data1.length >= ctrs1.length){
			data[0] = data1[0]; //User Count
		}
		else {
            if(isPassive){
                data[0] = -5;
            }
            // Stopping and dropping the failed reader makes the next poll create a fresh one.
            if(egPerfUtil1 != null)
                egPerfUtil1.stop();
            egPerfUtil1 = null;
        }

		if(data2 !=null && data2.length >= ctrs2.length){
			data[1] = data2[0];	//Send Queue Size
            data[2] = data2[1]; //Receive Queue Size
            data[3] = data2[2]; //Messages Sent/min
            data[4] = data2[3]; //Message Opens/sec
            // Both delivery times are divided by 100, so a raw value of 250 is reported as 2.5.
            data[6] = data2[4]/100; //Average Delivery Time
            data[7] = data2[5]/100; //Average Local Delivery Time
		}
		else {
            // This sets slots 1 through 7 to -5, including slot 5, which belongs to object 3; a
            // successful read of object 3 below overwrites slot 5 again.
            if(isPassive){
                for (int i=1;i<=7;i++){
                    data[i] = -5;
                }
            }
            if(egPerfUtil2 != null)
                egPerfUtil2.stop();
            egPerfUtil2 = null;
        }

		if(data3 !=null && data3.length >= ctrs3.length){
			data[5] = data3[0];	//Folder opens/sec
		}
		else {
            if(isPassive){
                data[5] = -5;
            }
            if(egPerfUtil3 != null)
                egPerfUtil3.stop();
            egPerfUtil3 = null;
        }

        //Add the values retrieved above to the measure
		for (int i=0;i<numMeasures;i++){
			stats.add(new Double(data[i]));
		}
        addNewMeasure(stats);
	}

    /**
     * Stops each reader that exists and clears all three, so the next poll recreates them.
     */
    public void stopTest(){
        if(egPerfUtil1 != null)
            egPerfUtil1.stop();
        egPerfUtil1 = null;

        if(egPerfUtil2 != null)
            egPerfUtil2.stop();
        egPerfUtil2 = null;

        if(egPerfUtil3 != null)
            egPerfUtil3.stop();
        egPerfUtil3 = null;
    }


}
