// Stand-in for the JEUS management API (jeus.management.j2ee.thread): not served by any registry; the class of the thread pool statistics a JEUS server sends.
package jeus.management.j2ee.thread;

import jeus.management.j2ee.thread.stats.ThreadPoolStats;

public abstract class ThreadPoolStatsImpl implements ThreadPoolStats {
}
