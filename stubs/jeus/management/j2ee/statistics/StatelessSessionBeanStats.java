// Stand-in for the JEUS management API (jeus.management.j2ee.statistics): not served by any registry; the JSR-77 stateless session bean statistics with JEUS's bean counts.
package jeus.management.j2ee.statistics;

import javax.management.j2ee.statistics.RangeStatistic;

public interface StatelessSessionBeanStats extends javax.management.j2ee.statistics.StatelessSessionBeanStats {

	public RangeStatistic getActiveEJBBeanCount();

	public RangeStatistic getTotalEJBBeanCount();
}
