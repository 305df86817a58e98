/*
 * Holds garbage-collection data batches per module name in static tables shared by all callers.
 * JVMSetRepository appends each non-empty batch, and JVMGetRepository hands back everything
 * collected since its last call while recording the call time. If a module that has been read
 * before goes unread for timePeriod ms, the next JVMSetRepository removes its listener's
 * notification and drops its pending batches.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JVMGCDataRepository {

    private static final Hashtable dataSourceTable = new Hashtable();
    private static final Hashtable lastCallTime = new Hashtable();

    /**
     * The staleness check runs before the empty-input return, so even an empty batch can trigger
     * cleanup; a module that has never been read has no recorded time and is never cleaned.
     */
    public static void JVMSetRepository(String moduleName, ArrayList gcDataList,long timePeriod){
        try{
            long currentTime = System.currentTimeMillis();
            Long time = (Long)lastCallTime.get(moduleName);

            long invokationTime=0;
            if(time!=null) {
                invokationTime=time.longValue();
            }

            if(time!=null && (currentTime-invokationTime)>=timePeriod) {
                // not polled within the period: drop the listener and its pending data
                ListenerThread listener=JVMInstrumentation.getGCNotificationListenerTable(moduleName);
                if(listener != null) {
                    listener.removeExistingNotification();
                    listener=null;
                    dataSourceTable.remove(moduleName);
                }
            }

            if (gcDataList==null || gcDataList.size()<=0) {
                return;
            }

            synchronized(dataSourceTable) {
                ArrayList dataList=(ArrayList)dataSourceTable.get(moduleName);

                if(dataList!=null) {
                    // The whole list is added as one element, so readers get a list of batches.
                    dataList.add(gcDataList);
                }
                else{
                    dataList=new ArrayList();
                    dataList.add(gcDataList);
                    dataSourceTable.put(moduleName, dataList);
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            System.out.println("Exception occured while parsing the data in repository - "+ex.getMessage());
        }
    }

    public static ArrayList JVMGetRepository(String moduleName) {
        long currentTime = System.currentTimeMillis();

        lastCallTime.put(moduleName, new Long(currentTime));
        synchronized(dataSourceTable) {
            if(dataSourceTable.containsKey(moduleName)){
                // Swaps in an empty list so the next read returns only newer batches; null means
                // no batch was ever stored for the module.
                ArrayList dataList = (ArrayList)dataSourceTable.remove(moduleName);
                dataSourceTable.put(moduleName,new ArrayList());
                return dataList;
            }
        }
        return null;
    }

    public static void removeGCNotificationDatas(String moduleName) {
        dataSourceTable.remove(moduleName);
    }


}
