/*
 * Static store of per-JVM data keyed by node id and then by entity name, each entity holding an
 * ArrayList. setData merges a table of entity lists into the node's inner table and replaces any
 * list with the same entity name. getData returns an entity's list once and removes it, so a
 * second read gets null until setData supplies it again. getData first asks
 * APMComponentIDRepository.isOffloadComponentID and returns null without reading the store when
 * the answer is false. A separate table maps component ids to property tables, which the remaining
 * methods register, read, test and remove.
 */
package com.eg.apm;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

///////////////////////JVM  Repository////////////////////////////
public final class JVMDataRepository {
    /**
     * Outer table maps node id to a Hashtable of entity name to ArrayList; it is public, so other
     * classes can read or change it directly.
     */
    public final static Hashtable dataTable = new Hashtable();
    private final static Hashtable jvmPropsTable = new Hashtable();
    public static Logger logger = JavaBTMLogger.btmLogger;
    protected static String loggerDispStr = "[JVMDataRepository]";

    private JVMDataRepository() {
    }

    public static void setData(final String nodeId, final Hashtable htable) {
        // The loop casts each key to String, so a table with a non-String key throws
        // ClassCastException part way through the merge.
        final Set<String> keys = htable.keySet();
        for (final String key : keys) {
            ArrayList al = (ArrayList) htable.get(key);
            // The check runs for every key, so the first key creates the inner table and later
            // keys go into it: {a:[1], b:[2]} for a new node gives one inner table holding both.
            if (dataTable.containsKey(nodeId)) {
                final Hashtable innerTable = (Hashtable) dataTable.get(nodeId);
                innerTable.put(key, al);
            } else {
                final Hashtable h = new Hashtable();
                h.put(key, al);
                dataTable.put(nodeId, h);
            }
        }
        logger.trace("{} {} JVM data added into repository : {}", loggerDispStr, nodeId, htable);
    }

    /**
     * Drops the node's whole entry; a null id is skipped because Hashtable.remove throws on null.
     */
    public static void clearData(final String jvmGuid) {
        try {
            if (jvmGuid != null) {
                JVMDataRepository.dataTable.remove(jvmGuid);
            }
        } catch (Exception e) {
            logger.warn("{} {} Unable to clear data for JVM data repository : {}", loggerDispStr, jvmGuid);
        }
    }

    public static ArrayList getData(final String nodeId, final String entity) {
        ArrayList al = null;

        // A component that fails this check gets null and an info log, even if data is stored for
        // it.
        boolean res = APMComponentIDRepository.isOffloadComponentID(nodeId);
        if (!res) {
            logger.info("{}  This Component {} data not available in JAR mode repository . Ensure JAR mode running or Please enable JMX mode for this component. Entity : {} ",
                    loggerDispStr, nodeId,entity);
            return al;
        }

        if (dataTable.containsKey(nodeId)) {
            final Hashtable innerTable = (Hashtable) dataTable.get(nodeId);
            if (innerTable.containsKey(entity)) {
                al = (ArrayList) innerTable.get(entity);
                // Removing right after reading makes each stored list a one-time delivery.
                innerTable.remove(entity);
            }
        }
        logger.trace("{} {} JVM data retrived from repository : {}", loggerDispStr, nodeId, al);

        return al;
    }


    public static void registerJvmNewProps(String componentID, Hashtable modifiedPropsTable){
        logger.debug("{}  {}={} registered in Agent jvmPropsTable   ", loggerDispStr,
                componentID,modifiedPropsTable );
        // Replaces any earlier table for the same component; Hashtable.put throws on a null id or
        // table.
        jvmPropsTable.put(componentID, modifiedPropsTable);
    }
    public static void unregisterJvmProps(String componentID){
        logger.debug("{} {} Props Unregistered in Agent jvmPropsTable   ", loggerDispStr,
                componentID );
        jvmPropsTable.remove(componentID);
    }
    /**
     * Returns null when nothing is registered for the component.
     */
    public static Hashtable getNewJvmProps(String componentID){
        return (Hashtable) jvmPropsTable.get(componentID);
    }
    /**
     * Same as testing for the key; reads do not remove a registered table, so this stays true
     * until unregisterJvmProps is called.
     */
    public static boolean isNewJvmPropsAvailable(String componentID){
        boolean result = false ;
        if(jvmPropsTable.containsKey(componentID)){
            result = true ;
        }
        return result ;
    }

}
