// SKELETON
package jeus.management.j2ee.statistics;

public class StatefulSessionBeanStats {
}
