package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This is a test class.
* TP has counters for monitoring performance data
* This class fetchs the performance data of this object using JNI
*/
public class TpReqTest extends GenericTest{
        private final static String obj1="TP";
        private final static String [] counters1={
					   "Active Requests",
					   "Current Requests",
					   "Current Audit Log Requests",
					   "Total Requests",
					   "Waiting Requests",
					   "Timed Out Requests",
					   "Requests Past Minute",
					   "Current HTML Response threads",
					   "Current HTML Transactions on TP",
					   "Number of Transaction in Queue",
					   "Average Request Wait Time",
					   "Avg. HostServer response time past minute",
					   "Avg. TP response time past minute",
					   "Request Execution Time Past Minute"};

        private static double sec=0.001;
        private EgJNIUtil util1=null;
        /**
         * This flag is held per TpReqTest instance. An instance's first sample or stop resets
         * the delta logic for that instance only.
         */
        private boolean bool1=true;
        private double totalReq=-5;

	/**
	 * This constructor intialise the attribute of super class.
	 * Calls setMeasureCount(int) to set the required no of measure count.
	 * @param localInfo passed on to the super class
	 * @see GenericTest#GenericTest(String[])
	 */
        public TpReqTest(String []localInfo){
                super(localInfo);
                // Must match the fourteen entries of counters1.
                this.setMeasureCount(14);
        }

	/**
	 * Computes measures for the counters.
	 * Make JNI call and then converts it into to common type double
	 */
        public void computeMeasures(Hashtable dynaInfo){
                double measure[];
                ArrayList measureData;
                if(util1==null)
			util1=new EgJNIUtil();//Create the common JNI utility object

		measure=util1.getCounterValue(obj1,counters1);
                if(measure==null){
                        stopTest();//Release all the object resources
                        return;
                }

                measureData=new ArrayList();//will store measure values
                for(int index=0;index<measure.length;index++){


			// Total Requests is reported as the change since the last sample: 150 after 100 gives
			// 50. The first sample and any decrease, such as a counter reset, report -5.
			if(index==3){
				if(bool1){		/* First time Total Request Count */
                                        totalReq=measure[index];
                                        measureData.add(new Double (-5.0));
                                        bool1=false;
				}
				else{
                                        totalReq=measure[index]-totalReq;
					if(totalReq<0)totalReq=-5.0;
                                        measureData.add(new Double (totalReq));
                                        // The raw total is kept, not the delta, so the next sample
                                        // is compared with this reading.
                                        totalReq=measure[index];
					}
			}
			else{

                                // Indexes 10 to 13, the wait and response times, are scaled, for
                                // example 3000 becomes 3.0; non-positive values are unchanged.
                                if(index>9){
                                        if(measure[index]>0){
                                                measure[index]=(measure[index])*sec;//scale down by 1000
                                        }
                                }measureData.add(new Double(measure[index]));
			}

                }
        addNewMeasure(measureData);// update local measure
        }

	/**
	 * Call to stop the test.
	 * Used to release resources
	 */
        public void stopTest(){
                // Resetting the flag makes the next sample after a restart report -5 instead of a
                // delta taken across the gap.
                bool1=true;
                if(util1!=null){
                        util1.stop();
                        util1=null;
                }
        }
}
