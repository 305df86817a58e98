// Stand-in for the JEUS management API (jeus.management.j2ee.thread.stats): not served by any registry; the statistics of a JEUS thread pool.
package jeus.management.j2ee.thread.stats;

import javax.management.j2ee.statistics.RangeStatistic;
import javax.management.j2ee.statistics.Stats;
import javax.management.j2ee.statistics.TimeStatistic;

public interface ThreadPoolStats extends Stats {

	public TimeStatistic getThreadExecutionTime();

	public TimeStatistic getQueueWaitingTime();

	public RangeStatistic getWaitingQueueSize();
}
