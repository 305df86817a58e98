// Stand-in for the JEUS management API (jeus.management.j2ee.statistics): not served by any registry; the class of the JDBC statistics a JEUS server sends.
package jeus.management.j2ee.statistics;

import javax.management.j2ee.statistics.JDBCStats;

public abstract class JDBCStatsImpl implements JDBCStats {
}
