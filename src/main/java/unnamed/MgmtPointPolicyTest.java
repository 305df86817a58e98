/*
 * Reads two performance counters of the "SMS MP Get Policy" object on each computeMeasures call
 * and reports them unchanged as one measure. The counters come from a local EgJNIUtil when the
 * test runs with an agent, or from perfmon on the remote host found by checkNbt when agentless.
 * Any failed read calls stopTest, which releases the reader so that the next run builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MgmtPointPolicyTest extends GenericTest 
{
	
	 private static final String obj = "SMS MP Get Policy";
	  private static final String counters[] = { "Cache Hits/second", "Requests/second"};
	  private EgJNIUtil egPerfUtil = null;
	  
	  double p_tot_req = -5;

	  public MgmtPointPolicyTest(String[] args) {
	    super(args);
	    setMeasureCount(2);
	    isDynamicInfoTest = true;
	  }

	  @Override
	  public void computeMeasures(Hashtable previousMetrices)
	  {

	    Double tmpDouble = null;
	    
	    double[] result = null;
	    double c_tot_req = -5;
	    
	    // With an agent the reader is created once and then reused across runs until stopTest
	    // clears it.
	    if (!this.meAgentless) {
	      if (this.egPerfUtil == null) {
	          this.egPerfUtil = new  EgJNIUtil();
	      }
	      result = this.egPerfUtil.getCounterValue("SMS MP Get Policy", counters);

	    }
	    else if (this.isPerfmon) {
	      checkNbt();

	      if (nbtName == null) {
	        System.out.println("Failed to get NbtName for " + this.targetHost);
	        stopTest();
	        return;
	      }

	      if (this.egPerfUtil == null) {
	          EgJNIUtil.isHostAvailable(nbtName);
	          this.egPerfUtil = new  EgJNIUtil();
	      }
	      
	      if (this.egPerfUtil != null) {
	    	  result = this.egPerfUtil.getCounterValue("SMS MP Get Policy", counters, this.nbtName, "perfmon");
	      }

	    }

	    // Agentless runs without perfmon also leave result null, so they stop here.
	    if (result == null) {
	      stopTest();
	      return;
	    }

	    ArrayList res = new ArrayList();
	    // The counter list has two names, and a measure is added only when one value per name
	    // comes back, so any other length reports nothing.
	    if (result.length == counters.length) {
	      tmpDouble = new Double(result[0]);
	      res.add(tmpDouble);

	      tmpDouble = new Double(result[1]);
	      res.add(tmpDouble);

	      addNewMeasure(res);
	    }
	  }

	  @Override
	  public void stopTest() {
	    if (this.egPerfUtil != null) {
	      this.egPerfUtil.stop();
	      this.egPerfUtil = null;
	    }
	  }

	}
