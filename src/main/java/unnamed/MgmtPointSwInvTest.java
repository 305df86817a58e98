/*
 * Reads four counters of the "SMS MP Sinv Mgr" perf object, locally with an agent or through
 * perfmon when agentless, and adds one four-value measure per run. Delta Reports, Report Size and
 * Total Reports are each reported as the change since the previous run, with the baselines kept in
 * the p_ fields between calls. The per-second rate is passed on raw. A null read calls stopTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MgmtPointSwInvTest extends GenericTest 
{
	private static final String obj = "SMS MP Sinv Mgr";
	  private static final String counters[] = { "Delta Reports", "Report Size (kB)", "Total Reports", "Total Reports/sec" };
	  private EgJNIUtil egPerfUtil = null;
	  double p_delta_rep = -5.0D;

	  double p_fail_rep = -5.0D;

	  double p_rej_rep = -5.0D;

	  double p_rep_size = -5.0D;

	  double p_tot_rep = -5.0D;
	  /**
	   * Divisor that turns the kB counter into MB.
	   */
	  private static double mb = 1024.0D;

	  public MgmtPointSwInvTest(String[] args) {
	    super(args);
	    setMeasureCount(4);
	    isDynamicInfoTest = true;
	  }

	  @Override
	  public void computeMeasures(Hashtable previousMetrices)
	  {
	    Double tmpDouble = null;
	    
	    double[] result = null;
	    double c_delta_rep = -5.0D;
	    double c_rep_size = -5.0D;
	    double c_tot_rep = -5.0D;
	    
	    
	    if (!this.meAgentless) {
	      if (this.egPerfUtil == null) 
	      {
	          this.egPerfUtil = new  EgJNIUtil();
	      }
	      result = this.egPerfUtil.getCounterValue("SMS MP Sinv Mgr", counters);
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
	          this.egPerfUtil = new EgJNIUtil();
	      }
	      if (this.egPerfUtil != null) {
	        result = this.egPerfUtil.getCounterValue("SMS MP Sinv Mgr", counters, this.nbtName, "perfmon");
	      }
	    }

	    if (result == null) {
	      stopTest();
	      return;
	    }

	    ArrayList res = new ArrayList();
	    // The array must hold exactly one value per counter; otherwise nothing is reported and no
	    // baseline moves.
	    if (result.length == 4) {
	      
	      // Each difference follows the same rule: the first run, when the baseline is still -5,
	      // reports the raw value, and any negative difference becomes -5.
	      if (this.p_delta_rep >= 0.0D)
	        c_delta_rep = result[0] - this.p_delta_rep;
	      else {
	        c_delta_rep = result[0];
	      }
	      this.p_delta_rep = result[0];
	      c_delta_rep = c_delta_rep >= 0.0D ? c_delta_rep : -5.0D;

	      tmpDouble = new Double(c_delta_rep);
	      res.add(tmpDouble);

	      // Report size is compared in MB: 2048 kB becomes 2.0, and with a previous 1.5 the
	      // reported change is 0.5.
	      c_rep_size = result[1] / mb;
	      if (this.p_rep_size >= 0.0D)
	      {
	        c_rep_size -= this.p_rep_size;
	      }
	      // Like the other counters, this stores the raw MB value, so each run's difference is
	      // taken against the previous run's size.
	      this.p_rep_size = result[1] / mb;
	      c_rep_size = c_rep_size >= 0.0D ? c_rep_size : - 5.0D;

	      tmpDouble = new Double(c_rep_size);
	      res.add(tmpDouble);
	     
	      if (this.p_tot_rep >= 0.0D)
	        c_tot_rep = result[2] - this.p_tot_rep;
	      else {
	        c_tot_rep = result[2];
	      }
	      this.p_tot_rep = result[2];
	      c_tot_rep = c_tot_rep >= 0.0D ? c_tot_rep : -5.0D;
	      tmpDouble = new Double(c_tot_rep);
	      res.add(tmpDouble);
	      
	      // The fourth counter is a rate, so it goes out unchanged.
	      tmpDouble = new Double(result[3]);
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
