/*
 * Reads "Total Events" and "Total Events/sec" from the "SMS MP Status Mgr" perf object, locally
 * with an agent or through perfmon when agentless, and reports one measure per run. The event
 * total is turned into a per-run difference, so p_tot_eve carries the last raw reading from one
 * call to the next. A null read calls stopTest to drop the reader.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MgmtPointStatusMgrTest extends GenericTest 
{
	
	private static final String obj = "SMS MP Status Mgr";
	private static final String counters[] = {"Total Events", "Total Events/sec" };
	
	  private EgJNIUtil egPerfUtil = null;
	  
	  double p_fail_eve = -5.0;
	  double p_num_files = -5.0;
	  double p_rej_eve = -5.0;
	  double p_tot_eve = -5.0;
	  
	   public MgmtPointStatusMgrTest(String[] args) {
		    super(args);
		    setMeasureCount(2);
		    isDynamicInfoTest = true;
		  }

		  @Override
		  public void computeMeasures(Hashtable previousMetrices) 
		  {
		    Double tmpDouble = null;
		    
		    double[] result = null;
		    double c_tot_eve = -5.0D;
		    double c_fail_eve = -5.0D;
		    double c_rej_eve;
		    double c_num_files;
		    
		    if (!this.meAgentless) {
		      if (this.egPerfUtil == null) {
		          this.egPerfUtil = new  EgJNIUtil();
		      }
		      result = this.egPerfUtil.getCounterValue("SMS MP Status Mgr", counters);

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
		        result = this.egPerfUtil.getCounterValue("SMS MP Status Mgr", counters, this.nbtName, "perfmon");
		      }

		    }

		    if (result == null) {
		      stopTest();
		      return;
		    }

		    ArrayList res = new ArrayList();
		    if (result.length == 2) {

		    	// p_tot_eve starts at -5, so the first run reports the raw total. After that, 100
		    	// then 130 gives 30. 130 then 90 gives -40, which is clamped to -5, while 90 is
		    	// still kept as the new baseline.
		    	if (this.p_tot_eve >= 0.0D)
		        c_tot_eve = result[0] - this.p_tot_eve;
		      else {
		        c_tot_eve = result[0];
		      }
		      this.p_tot_eve = result[0];
		      c_tot_eve = c_tot_eve >= 0.0D ? c_tot_eve : -5.0D;

		      tmpDouble = new Double(c_tot_eve);
		      res.add(tmpDouble);
		      
		      // The per-second value is passed on as read, with no difference taken.
		      tmpDouble = new Double(result[1]);
		      res.add(tmpDouble);

		      addNewMeasure(res);
		    }
		  }

		  @Override
		  public void stopTest()
		  {
		    if (this.egPerfUtil != null) {
		      this.egPerfUtil.stop();
		      this.egPerfUtil = null;
		    }
		  }

}
