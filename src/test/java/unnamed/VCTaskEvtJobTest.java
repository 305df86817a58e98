package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VCTaskEvtTest on the completed tasks of one period put in the tables shared for its virtual
 * center, as the task collection leaves them, with no task groups in eg_tests.ini.
 */
public class VCTaskEvtJobTest {

	private static Hashtable task(String key, String state) {
		Hashtable task = new Hashtable();
		task.put("Key", key);
		task.put("State", state);
		task.put("DescriptionId", "VirtualMachine.powerOn");
		return task;
	}

	@Test
	void threeSuccessfulTasksAndOneFailedGiveASuccessRateOf75(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VCTaskEvtTest test = new VCTaskEvtTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "vctask-a"});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // no connection is made, the shared tables below are read
		HashMap tasks = new HashMap();
		tasks.put("task-1", task("task-1", "success"));
		tasks.put("task-2", task("task-2", "success"));
		tasks.put("task-3", task("task-3", "success"));
		tasks.put("task-4", task("task-4", "error"));
		Hashtable completed = new Hashtable();
		completed.put("VirtualMachine.powerOn", tasks);
		VCTaskAndEventBase.hash_Completed_Task_Details.put("vctask-a", completed);
		VCTaskAndEventBase.isConnectedHash.put("vctask-a", Boolean.TRUE);
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// started, completed, successes, failures, success rate, average, longest, outstanding
		assertEquals("[0.0, 4.0, 3.0, 1.0, 75.0, 0.0, 0.0, 0.0]", String.valueOf(test.descMeasures.get("Others")));
		assertEquals("[0.0, 4.0, 3.0, 1.0, 75.0, 0.0, 0.0, 0.0]", String.valueOf(test.descMeasures.get("All")));
	}
}
