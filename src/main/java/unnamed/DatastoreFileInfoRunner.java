/*
 * Refreshes one ESX host's datastore file data on its own thread and records the outcome in shared
 * tables of DatastoreFileInfo. run hands the work to an EsxMapConnThread through checkForTimeout.
 * On every path it stamps ht_lastUpdateHash for the index and removes the index from
 * processingHosts. Only when the worker finished, reported done and no vCenter timeout applies is
 * ht_DsFileInfo stored into Hash_DsFileInfo. All of these updates run under a lock on syncV when
 * one is given.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

class DatastoreFileInfoRunner extends Thread {

    ESX3iInfo esx = null;
    DatastoreFileInfo dsFileInfo = null;
    boolean force = false;
    String index = null;
    Vector syncV = null;

    public DatastoreFileInfoRunner(ESX3iInfo esx, DatastoreFileInfo dsFileInfo, boolean force, String index, Vector v) {
        this.esx = esx;
        this.dsFileInfo = dsFileInfo;
        this.force = force;
        this.index = index;
        this.syncV = v;
        // The thread starts at the end of construction, after every field is set, so run sees all
        // of them.
        start();
    }

    @Override
    public void run() {
        EsxMapConnThread esxThread = new EsxMapConnThread(esx, dsFileInfo, force);
        // A false result goes to the timeout branch below.
        boolean finished = dsFileInfo.checkForTimeout(esxThread);
        boolean vcTimeout = false;
        Hashtable ht_DsFileInfoBkup = (Hashtable) dsFileInfo.Hash_DsFileInfo.get(index);
        // a vCenter timeout counts as a timeout when earlier data is cached
        if (ht_DsFileInfoBkup != null && ht_DsFileInfoBkup.size() > 0 && dsFileInfo.vc != null && dsFileInfo.vc.isAnyTimeout) {
            vcTimeout = true;
        }
        if (finished && !vcTimeout) {

            // If the worker finished but did not report done, the cached table for this index is
            // kept and only the timestamp and processing entry are updated.
            if (esxThread.done) {
                if (syncV != null) {
                    // Locking on syncV keeps these table updates in step with other code
                    // synchronizing on the same vector.
                    synchronized (syncV) {
                        long now = System.currentTimeMillis();
                        dsFileInfo.ht_lastUpdateHash.put(index, new java.lang.Long(now));
                        dsFileInfo.processingHosts.remove(index);
                        // A null result leaves the earlier cached table in place.
                        if (dsFileInfo.ht_DsFileInfo != null) {
                            dsFileInfo.Hash_DsFileInfo.put(index, dsFileInfo.ht_DsFileInfo);
                        }
                    }
                } else {
                    long now = System.currentTimeMillis();
                    dsFileInfo.ht_lastUpdateHash.put(index, new java.lang.Long(now));
                    dsFileInfo.processingHosts.remove(index);
                    if (dsFileInfo.ht_DsFileInfo != null) {
                        dsFileInfo.Hash_DsFileInfo.put(index, dsFileInfo.ht_DsFileInfo);
                    }
                }
            } else {
                if (syncV != null) {
                    synchronized (syncV) {
                        long now = System.currentTimeMillis();
                        dsFileInfo.ht_lastUpdateHash.put(index, new java.lang.Long(now));
                        dsFileInfo.processingHosts.remove(index);
                    }
                } else {
                    long now = System.currentTimeMillis();
                    dsFileInfo.ht_lastUpdateHash.put(index, new java.lang.Long(now));
                    dsFileInfo.processingHosts.remove(index);
                }
            }

        } else {
            // Even on timeout the index is stamped and released from processingHosts, so it is not
            // left marked as in progress.
            System.out.println("[" + this.getClass().getName() + "] Connection timedout with the Esxserver [" + index + "] ");
            if (syncV != null) {
                synchronized (syncV) {
                    long now = System.currentTimeMillis();
                    dsFileInfo.ht_lastUpdateHash.put(index, new java.lang.Long(now));
                    dsFileInfo.processingHosts.remove(index);
                }
            } else {
                long now = System.currentTimeMillis();
                dsFileInfo.ht_lastUpdateHash.put(index, new java.lang.Long(now));
                dsFileInfo.processingHosts.remove(index);
            }
        }
    }
}
