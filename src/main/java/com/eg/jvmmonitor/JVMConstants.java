/*
 * Holds string constants used as property keys for JVM metrics: class loading counts, runtime
 * identity and paths, garbage collection, heap and non-heap memory, threads, deadlocks,
 * processors, process id and uptime. Most constants equal their own names, so a key can usually be
 * found by searching for its text. The class has only static fields.
 */
package com.eg.jvmmonitor;

public final class JVMConstants {
	/**
	 * These two keys differ from their constant names, so search by value to find where they are
	 * read.
	 */
	public static final String classesLoadedCount="NumberOfClassesLoaded";
	public static final String classesUnloadedCount="NumberOfClassesUnloaded";
	public static final String TotalNumberOfClassesLoaded="TotalNumberOfClassesLoaded";
	
	/**
	 * Keys are case-sensitive, so jvm here and JVM below are distinct keys.
	 */
	public static final String jvm = "jvm";
	public static final String version = "version";
	public static final String vendor = "vendor";
	public static final String JITCompiler = "JITCompiler";
	public static final String vmArguments = "vmArguments";
	public static final String classPath = "classPath";
	public static final String libraryPath = "libraryPath";
	public static final String bootClassPath = "bootClassPath";
	public static final String max_heap_size = "max_heap_size";
	public static final String javaVersion = "javaVersion";
	public static final String javaArch = "javaArch";
	public static final String startTime = "startTime";
	/**
	 * Garbage collection keys follow: collector name, collection count and time, memory pool names
	 * and uptime.
	 */
	public static final String collectionName = "collectionName";
	public static final String gcCount = "gcCount";
	public static final String collectionTime = "collectionTime";
	public static final String memoryPoolNames = "memoryPoolNames";
	public static final String gcUptime = "gcUptime";
	public static final String HeapMemoryUsage = "HeapMemoryUsage";
	public static final String NonHeapMemoryUsage = "NonHeapMemoryUsage";
	public static final String memDetailspidName = "memDetailspidName";
	/**
	 * Thread keys follow, including deadlock count and ids and the flags for CPU time and
	 * contention monitoring.
	 */
	public static final String totalThreadCount = "totalThreadCount";
	public static final String peakThreadCount = "peakThreadCount";
	public static final String daemonThreadCount = "daemonThreadCount";
	public static final String totalStartedThreadCount = "totalStartedThreadCount";
	public static final String DeadLockThreadCount = "DeadLockThreadCount";
	public static final String ThreadValues = "ThreadValues";
	public static final String isCpuTimeEnabled = "isCpuTimeEnabled";
	public static final String isContentionMonitoringEnabled = "isContentionMonitoringEnabled";
	public static final String uptimeth = "uptimeth";
	public static final String availableProcess = "availableProcess";
	public static final String threadids = "threadids";
	public static final String DeadLockThreadIds = "DeadLockThreadIds";
	public static final String threadprocessor = "threadprocessor";
	public static final String threadpidName = "threadpidName";
	public static final String collectorNames = "collectorNames";
	public static final String processtime = "processtime";
	public static final String isIBMJvm = "isIBMJvm";
	public static final String cpuUptime = "cpuUptime";
	public static final String processors = "processors";
	public static final String pid = "pid";
	public static final String uptime = "uptime";
	public static final String HeapDumpSuccess = "HeapDumpSuccess";
	public static final String memoryPool_cf = "memoryPool_cf";	
	/**
	 * This key's text differs from the constant's name: the constant is SITEID but the key is
	 * siteID.
	 */
	public static final String SITEID = "siteID";
	public static final String JVM = "JVM";


}
