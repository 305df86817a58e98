// Stand-in for the JEUS management API (jeus.management.j2ee.statistics): not served by any registry; the class of the stateless session bean statistics a JEUS server sends.
package jeus.management.j2ee.statistics;

public abstract class StatelessSessionBeanStatsImpl implements StatelessSessionBeanStats {
}
