package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * OVMMgrJobTest over the job table that its base shares between the tests of one manager, as a
 * collection from the manager leaves it; polls within one period reuse it.
 */
public class OVMMgrJobJobTest {

	@Test
	void theDrillDownHoldsOnlyTheJobsOfTheLatestPoll() {
		OVMMgrJobTest test = new OVMMgrJobTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "ovmm2"});
		test.computeMeasures(new Hashtable());
		Hashtable job = new Hashtable();
		job.put("Jobname", "Start VM");
		job.put("Runstate", "SUCCESS");
		job.put("StartTime", 1000L);
		job.put("EndTime", 5000L);
		Hashtable jobs = new Hashtable();
		jobs.put("job1", job);
		OVMMgrEventsBase.hash_ht_Job_Details.put(test.reportingName, jobs);
		test.computeMeasures(new Hashtable());
		test.computeMeasures(new Hashtable());
		assertEquals(List.of(job), test.ht_SuccessJobDD);
	}
}
