// SKELETON
package jeus.management.j2ee.thread;

public class ThreadPoolStatsImpl {
}
