package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the ticket validation rates of the Secure Gateway from its perfmon counters.
 * If unsuccessful, defaults to -1 as the Stat values.
 */
public class CsgValidationTest extends GenericTest {
  /*
   * Using instance of EgJNIUtil class for getting the counter values.
   */
  EgJNIUtil egPerfUtil = null;
  private static final String perfmonObj = "Secure Gateway";
  private static final String[] perfmonCounters = {
    "Total Failed Ticket Validations",
    "Total Failed Validations",
    "Total Successful Ticket Validations",
    "Total Successful Validations (Cached)",
    "Total Successful Validations (Requests)"};


  private static final int numMeasures = 5;
  // Previous values for the five counters.
  private double prevTickFailed = -1.0;
  private double prevFailed = -1.0;
  private double prevTickSuccess = -1.0;
  private double prevTickSuccessCach = -1.0;
  private double prevTickSuccessReq = -1.0;

  /**
   * Constructs the test from the arguments passed to the agent.
   */
  public CsgValidationTest(String[] args) {
    super(args);
    /** Initialize the measure count */    
    setMeasureCount(numMeasures);
    isDynamicInfoTest=true;
    }

  /**
   * Resets measures to -1
   */
  private void returnDefaults() {
    ArrayList measures=new ArrayList();
    for(int i=0; i<numMeasures; i++) {
		measures.add(new Double( -1.0));
	}
     addNewMeasure(measures);
     prevTickFailed = -1.0;
     prevFailed = -1.0;
     prevTickSuccess = -1.0;
     prevTickSuccessCach = -1.0;
     prevTickSuccessReq = -1.0;


  }

  @Override
  public void computeMeasures(Hashtable configInfo) {        
    if (isPerfmon) {
      if (nbtName == null) {
        errorMsg = "CsgValidationTest : Failed to get the NETBios name for  "
                    + targetHost;
        setErrorMessage(errorMsg);
        returnDefaults();
        stopTest();
        return;
      }
      if (egPerfUtil == null) {
        EgJNIUtil.isHostAvailable(nbtName);
        egPerfUtil = new EgJNIUtil();
      }
    } else if (!this.meAgentless && (egPerfUtil == null)) {
      egPerfUtil = new EgJNIUtil();
    }



    double values[] = null;
    if (isPerfmon) {
    	values = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters, nbtName, "perfmon");
    } else if (!meAgentless) {
        values = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters);
    }
	
    if (values == null) {
		isDynamicInfoTest=true;
		stopTest();
		return;
    }

    // Sanity check on the values returned.
    if ((values.length < perfmonCounters.length) || (values[0] < 0) || (values[1] < 0) || (values[2] < 0) || (values[3] < 0) || (values[4] < 0) || (timeSinceLastTest <= 0)
        || (prevTickFailed < 0) || (prevFailed < 0) || (prevTickSuccess < 0) || (prevTickSuccessCach < 0) || (prevTickSuccessReq < 0)) {
	  // Defaults.
      returnDefaults();
      // After defaults the totals are stored again only when the reply is complete, so the next
      // run can compute a rate.
      if (values.length == perfmonCounters.length) {
        storeValues(values);
      }
      stopTest();
      return;
    }

   // Now that all the checks out of the way, compute the rate for each of the five counters.
	
   
     double diffTickFailed = values[0] - prevTickFailed;
     double diffFailed = values[1] - prevFailed;
     double diffTickSuccess = values[2] - prevTickSuccess;
     double diffTickSuccessCach = values[3] - prevTickSuccessCach;
   	double diffTickSuccessReq = values[4] - prevTickSuccessReq;

   	// Example: 30 more failed validations over 60 seconds gives a rate of 0.5 per second.
   	double rateTickFailed = diffTickFailed/ timeSinceLastTest;
   	double rateFailed = diffFailed / timeSinceLastTest;
   	double rateTickSuccess = diffTickSuccess/ timeSinceLastTest;
   	double rateTickSuccessCach = diffTickSuccessCach/ timeSinceLastTest;
   	double rateTickSuccessReq = diffTickSuccessReq / timeSinceLastTest;

   	// Make sure we don't deal with negative values.
   	rateTickFailed = returnCorrectedValue(rateTickFailed);
   	rateFailed = returnCorrectedValue(rateFailed);
   	rateTickSuccess = returnCorrectedValue(rateTickSuccess);
   	rateTickSuccessCach = returnCorrectedValue(rateTickSuccessCach);
   	rateTickSuccessReq = returnCorrectedValue(rateTickSuccessReq);

	// Set the previous values to the ones returned for the next time.
	storeValues(values);

	ArrayList measures=new ArrayList(numMeasures);
   	measures.add(new Double(rateTickFailed));
   	measures.add(new Double(rateFailed));
   	measures.add(new Double(rateTickSuccess));
   	measures.add(new Double(rateTickSuccessCach));
   	measures.add(new Double(rateTickSuccessReq));
   	addNewMeasure(measures);
   	stopTest();
 }

  /**
   * Negative rates, for example when a counter went backwards, are reported as -1.
   */
  private double returnCorrectedValue(double rate) {
      if (rate >= 0) {
        return rate;
      } else {
        return -1;
      }
  }

  private void storeValues(double[] values) {
    prevTickFailed = values[0];
    prevFailed = values[1];
    prevTickSuccess = values[2];
    prevTickSuccessCach = values[3];
    prevTickSuccessReq = values[4];
  }


  @Override
  public void stopTest(){
    if (egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;
  }


  public static void main(String[] args) throws InterruptedException {
    CsgValidationTest test = new CsgValidationTest(args);
    test.computeMeasures(new Hashtable());
  }
}
