// Stand-in for the JEUS management API (jeus.management.j2ee.statistics): not served by any registry; the JSR-77 stateful session bean statistics with JEUS's EJB object and bean counts.
package jeus.management.j2ee.statistics;

import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.RangeStatistic;

public interface StatefulSessionBeanStats extends javax.management.j2ee.statistics.StatefulSessionBeanStats {

	public RangeStatistic getActiveEJBObjectCount();

	public CountStatistic getAutoRemovedEJBObjectCount();

	public RangeStatistic getTotalEJBObjectCount();

	public RangeStatistic getActiveEJBBeanCount();

	public RangeStatistic getTotalEJBBeanCount();
}
