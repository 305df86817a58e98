package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TrexQueueTest with its scripts answered from lines: QSgetQueues lists the queues, QSgetEntries
 * answers the test's own sample of a queue's documents. No include or exclude patterns, so each
 * queue is its own descriptor.
 */
public class TrexQueueJobTest {

	/** The test with each script answered as [output lines, no error lines]. */
	static class Scripted extends TrexQueueTest {
		ArrayList queues = new ArrayList();

		Scripted() {
			super(new String[] {"-host", "127.0.0.1", "-port", "30101", "-Trex_directory", "/trex",
				"-Include_queue_group_patterns", "none", "-Exclude_queue_patterns", "none"});
			egPrint = false;
			descMeasures = new Hashtable();
		}

		/** A queue in state, with failedDocs documents whose preprocessing failed. */
		void queue(String name, String state, int failedDocs) {
			queues.add("[1, 0.1] <fuzzypy.QueueStateReturn object at 0x01>");
			queues.add("[1, 0.1]   key '" + name + "'");
			queues.add("[1, 0.1]   queueState 1 (" + state + ")");
			queues.add("[1, 0.1]   last index/deindex '2016-01-22 15:34:15'");
			queues.add("[1, 0.1]   <fuzzypy.DocStateReturn object at 0x02>");
			String[] docStates = {"TREX_QDOC_STATE_PREPROCESS_FAILED", "TREX_QDOC_STATE_TRANSMIT_FAILED",
				"TREX_QDOC_STATE_SYNCHRONIZE_FAILED"};
			for (int i = 0; i < docStates.length; i++) {
				queues.add("[1, 0.1]     docStateSum " + (i == 0 ? failedDocs : 0));
				queues.add("[1, 0.1]     docState 2 (" + docStates[i] + ")");
			}
		}

		@Override
		public ArrayList execScript(String cmd, boolean printOutput) {
			ArrayList lines = new ArrayList();
			if (cmd.startsWith("QSgetQueues.py")) {
				lines.addAll(queues);
				lines.add("[1, 0.2] << ending QSgetQueues, rc = 0 (RC_TEST_OK), after 0.1 secs");
			} else {
				lines.addAll(refMeasList);
			}
			return new ArrayList(Arrays.asList(lines, new ArrayList()));
		}
	}

	@Test
	void queuesSuspendingTheirIndexingAndOptimizingAreCounted(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Scripted test = new Scripted();
		test.queue("ses:q1", "TREX_QUEUE_STATE_INDEXING_SUSPEND_IN_PROGRESS", 0);
		test.queue("ses:q2", "TREX_QUEUE_STATE_OPTIMIZING", 0);
		test.computeMeasures(new Hashtable());
		ArrayList summary = (ArrayList)test.descMeasures.get("Summary");
		// idle, indexing, optimizing, suspend in progress
		assertEquals(Arrays.asList(-5.0, -5.0, 1.0, 1.0), summary.subList(0, 4), summary.toString());
	}

	@Test
	void everyDocumentWhosePreprocessingFailedIsListed(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Scripted test = new Scripted();
		test.queue("ses:q1", "TREX_QUEUE_STATE_IDLE", 4);
		test.computeMeasures(new Hashtable());
		ArrayList failed = (ArrayList)((Hashtable)test.measHT.get("ses:q1")).get("DD_PREPROCESS_FAIL");
		assertEquals(4, failed.size(), failed.toString());
		assertEquals("000000000000004675EN", ((String)failed.get(3)).substring(0, 20));
	}
}
