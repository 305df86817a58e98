package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ClientTcpTest extends ServicePerformance {

  public ClientTcpTest (String[] parameters) {
    super(parameters);
	// Ten measures per key, matching the ten values computeMeasures adds in a fixed order.
	setMeasureCount(10);
    fixedTestPeriod = true;
	isDynamicInfoTest = true;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Availability after each test run:
  //   a. if no operations were counted, availability is 100;
  //   b. if the operation count is positive, availability is the percentage
  //      of successful operations, capped at 100;
  //   c. if the operation count is negative, availability is -5.
  //////////////////////////////////////////////////////////////////////////////
  public void computeMeasures(Hashtable threadResults) {
    Hashtable hashTcpResult = getAllMeasures ();

    //////////////////////////////////////////////////////////////////////////
    // If there aren't any results, do nothing
    //////////////////////////////////////////////////////////////////////////
    if (hashTcpResult == null || hashTcpResult.size () <= 0)
	    return;

      Enumeration enumi = hashTcpResult.keys();
      String key;

      while(enumi.hasMoreElements())
      {
          key = (String)enumi.nextElement();
          long[] res = (long[])hashTcpResult.get (key);
			if (res == null || res.length == 0)
				continue;

			ArrayList measuresList = new ArrayList();

			// res[0] counts successes and res[4] failures. When their sum is positive it replaces
			// res[1], so 8 successes and 2 failures give a test count of 10 and an availability of
			// 80.
			long totalTestCount = res[0] + res[4];
			if (totalTestCount > 0)
				//////////////////////////////////////////////////////////////
				// testCount holds the actual number of tests, immaterial of
				// the values in attemptedTestCount
				//////////////////////////////////////////////////////////////
				res[1] = totalTestCount;
			double testCount = (double) res[1] ;
			double successTestCount = (double) res[0];
			double failedTestCount = (double) res[4];
			measuresList.add(new Double(testCount));
			measuresList.add(new Double(successTestCount));
			measuresList.add(new Double(failedTestCount));
			//	The availability is 100% in case you don't make any requests
			double availability;
			if (res[1]==0) {
				availability= 100.0;
			} else if (res[1] > 0) {
				availability= 100*(double)res[0] /(double)res[1];
				if (availability > 100.0) {
					availability = 100;
				}
			} else {
				availability= -5.0;
			}
			measuresList.add(new Double(availability));
			//////////////////////////////////////////////////////////////////
			// Stays 0 if there were no successful connections
			//////////////////////////////////////////////////////////////////
			double meanTime = 0.0;
			// res[2] is divided by 1000 per success, so res[2]=5000 with 5 successes gives 1.0. A
			// negative result is reported as -5.
			if (res[0] > 0)
				meanTime = res[2] / (1000.0 * res[0]);
			if (meanTime < 0.0)
				meanTime = -5.0;
			measuresList.add(new Double(meanTime));
			double minTime = -5.0;
			    // A negative res[3] leaves the -5 marker in place of a minimum.
			    if (res[3] >= 0)
					minTime = (double)res[3] /1000;

			measuresList.add(new Double(minTime));
			measuresList.add(new Double(res[9]));
			double K1Success = -5.0;
			// res[9] as a percentage of res[5], clamped to 0..100. For example, 3 of 4 gives 75. A
			// zero res[5] gives 0, not -5.
			K1Success =((res[5] == 0) ? 0.0 : ((double)res[9] * 100) /
                                              (double)res[5]);
			if (K1Success < 0)
				K1Success = -5.0;
			else if (K1Success> 100.0)
				K1Success = 100.0;
			measuresList.add(new Double(K1Success));
			measuresList.add(new Double(res[10]));
			double K2Success = -5.0;
			K2Success =((res[6] == 0) ? 0.0 : ((double)res[10] * 100) /
                                              (double)res[6]);
			if (K2Success < 0)
				K2Success = -5.0;
			else if (K2Success> 100.0)
				K2Success = 100.0;
			measuresList.add(new Double(K2Success));

	      // Order per key: count, successes, failures, availability, mean, minimum, res[9], K1,
	      // res[10], K2.
	      addNewMeasure(key,measuresList);
      }
  }
}
