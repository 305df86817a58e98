/*
 * Hands out one shared IniFile per file name and acts as a per-file reentrant lock with a
 * stale-holder timeout. Four Hashtables keyed by file name hold the acquisition time in
 * milliseconds, the instance, the owning thread and the hold count, with the numbers stored as
 * strings. They are filled and cleared together under the sync monitor. Each getInstance is paired
 * with a releaseInstance. Repeat calls by the owner raise the count, while other threads poll
 * until the entry is gone or is over two minutes old, then take ownership with a fresh IniFile.
 */
package com.eg.apm;

import com.eg.IniFile;

import java.util.Enumeration;
import java.util.Hashtable;

public class EgApmFilesSync {
    private static Hashtable aliveFileInstances = new Hashtable();
    private static Hashtable aliveFileTime = new Hashtable();
    private static Hashtable aliveThreads = new Hashtable();
    private static Hashtable aliveInstanceCount = new Hashtable();
    /**
     * A distinct String object rather than the interned literal, so only this class locks on it.
     */
    private static String sync = new String("sync");
    // Lock age in milliseconds (two minutes) after which the holding thread is assumed to be dead
    private static long timeOutPeriod = 120 * 1000;
    // thread sleep period
    private static long threadSleepPeriod = 75;

    public static IniFile getInstance(String filename) {
        return getInstance(filename,true);
    }

    /**
     * The local sync flag shadows the static monitor, which is why locking names
     * EgApmFilesSync.sync. The flag is set when the synchronized block below finds the file
     * already held, which sends the next pass into the waiting branch.
     */
    public static IniFile getInstance(String filename, boolean delete) {
        IniFile instance = null;
        boolean sync = false;
        while(true) {
            if (sync || aliveFileTime.containsKey(filename)) {
                sync = false;
                // Reentrant path: the owner gets the same instance back and the count rises, for
                // example from "1" to "2", so two releases are then needed.
                if (aliveThreads.containsKey(filename) &&
                        (Thread) aliveThreads.get(filename) == Thread.currentThread()) {
                    instance = (IniFile) aliveFileInstances.get(filename);
                    int cnt = Integer.parseInt((String) aliveInstanceCount.get(filename));
                    cnt ++;
                    aliveInstanceCount.put(filename, cnt + "");
                    break;
                }
                String tmpTime = (String) aliveFileTime.get(filename);
                if (tmpTime != null) {
                    long tmpVal = Long.parseLong(tmpTime);
                    // Example: for a file taken at time t, a waiter acts only once now exceeds t +
                    // 120000 ms. The time is read again under the lock because the holder may have
                    // released, or another waiter may have taken over, in the meantime.
                    if (System.currentTimeMillis() > tmpVal + timeOutPeriod) {
                        // Some other thread has taken the connection
                        // Before a lock is released, same thread can ask for more instances.
                        // So a simple timeout check is not good to release another instance
                        synchronized (EgApmFilesSync.sync) {
                            tmpTime = (String) aliveFileTime.get(filename);
                            if (tmpTime == null) {
                                aliveFileTime.put(filename, System.currentTimeMillis() + "");
                                instance = new IniFile(filename,delete);
                                aliveFileInstances.put(filename, instance);
                                aliveThreads.put(filename, Thread.currentThread());
                                aliveInstanceCount.put(filename, "1");
                                break;
                            } else {
                                tmpVal = Long.parseLong(tmpTime);
                                if (System.currentTimeMillis() > tmpVal + timeOutPeriod) {
                                    aliveFileTime.put(filename, System.currentTimeMillis() + "");
                                    instance = new IniFile(filename,delete);
                                    aliveFileInstances.put(filename, instance);
                                    aliveThreads.put(filename, Thread.currentThread());
                                    aliveInstanceCount.put(filename, "1");
                                    break;
                                }
                            }
                        }
                    }
                    // sleep time
                    try {
                        Thread.sleep(threadSleepPeriod);
                    } catch (Exception e) {
                    }
                    continue;
                }
            }
            // Reached when the file is not held, or when its entry vanished before tmpTime was
            // read. The check is repeated under the lock so that two threads cannot both create an
            // instance.
            synchronized (EgApmFilesSync.sync) {
                if (aliveFileTime.containsKey(filename)) {
                    sync = true;
                    continue;
                }
                aliveFileTime.put(filename, System.currentTimeMillis() + "");
                instance = new IniFile(filename,delete);
                aliveFileInstances.put(filename, instance);
                aliveThreads.put(filename, Thread.currentThread());
                aliveInstanceCount.put(filename, "1");
                break;
            }
        }
        return instance;
    }

    /**
     * Does not check the calling thread. Each call lowers the count, and at zero all four entries
     * are dropped so the next getInstance builds a new IniFile. For an untracked name cnt stays 0
     * and the removals do nothing.
     */
    public static void releaseInstance(String filename) {
        synchronized (sync) {
            int cnt = 0;
            if (aliveInstanceCount.containsKey(filename)) {
                cnt = Integer.parseInt((String) aliveInstanceCount.get(filename));
                cnt--;
                aliveInstanceCount.put(filename, cnt + "");
            }
            if (cnt == 0) {
                aliveFileTime.remove(filename);
                aliveFileInstances.remove(filename);
                aliveInstanceCount.remove(filename);
                aliveThreads.remove(filename);
            }
        }

    }

    /**
     * Finds the file name by instance identity with a linear scan, and an instance not held here
     * changes nothing. On a match the count is lowered; at zero the entries are removed before the
     * loop ends.
     */
    public static void releaseInstance(IniFile instance) {
        synchronized (sync) {
            int cnt = 0;
            Enumeration aliveFiles = aliveFileInstances.keys();
            String filename;
            IniFile _instance;
            boolean found = false;
            while (aliveFiles.hasMoreElements()) {
                filename = (String) aliveFiles.nextElement();
                _instance = (IniFile) aliveFileInstances.get(filename);
                found = false;
                if (instance == _instance) {

                    if (aliveInstanceCount.containsKey(filename)) {
                        cnt = Integer.parseInt((String) aliveInstanceCount.get(filename));
                        cnt--;
                        aliveInstanceCount.put(filename, cnt + "");
                        found = true;
                    }
                    if (cnt == 0) {
                        IniFile tmpInstance = (IniFile) aliveFileInstances.get(filename);
                        if (tmpInstance != null && instance != null && tmpInstance == instance) {
                            aliveFileTime.remove(filename);
                            aliveFileInstances.remove(filename);
                            aliveThreads.remove(filename);
                            aliveInstanceCount.remove(filename);
                            break;
                        }
                    }
                    if (found)
                        break;
                }
            }
        }
    }

    public static void main(String args[]) {

    }
}
