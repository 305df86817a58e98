// SKELETON
package jeus.management.j2ee.thread.stats;

public class ThreadPoolStats {
}
