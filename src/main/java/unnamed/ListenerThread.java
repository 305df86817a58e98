package unnamed;

import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Responsible for adding the GC notification listener to the target java application.
 */
public class ListenerThread implements Runnable {

    private MBeanServerConnection mbsc;

    private String nodeId = null;

    private long measurePeriod = 0;

    private GCNotificationListener gcListener = null;
    
    /**
     * Set when the listener could not be added to a collector, so callers can tell that GC
     * notifications will not arrive.
     */
    boolean isListenerFaildToAttach = false;

    public ListenerThread(String appNodeId, MBeanServerConnection appMbsc, long measurePeriod) {
        this.nodeId = appNodeId;
        this.mbsc = appMbsc;
        this.measurePeriod = measurePeriod;
    }

    public void run() {
        try {
            gcListener = new GCNotificationListener(nodeId, measurePeriod);

            try {
                // Calling queryNames method of MBeanServerConnection with searching criteria for GC related objects.
                Set gcNames = mbsc.queryNames(new ObjectName("java.lang:type=GarbageCollector,*"), null);
                for (Object gcName : gcNames) {
                    String ctr = gcName.toString();
                    try {
                        ObjectName oName = new ObjectName(ctr);
                        // If oName is available , then use it to register the GC Listener for the oName (Object name.)
                        // oName will be such as, 	java.lang:type=GarbageCollector,name=Copy
                        mbsc.addNotificationListener(oName, gcListener, null, null);
                        System.out.println("GCNotificationListener added for the " + nodeId + " successfully for the Object Name " + oName);
                    } catch (InstanceNotFoundException e) {
                        System.out.println("ListenerThread - InstanceNotFoundException for the " + nodeId + " & ObjectName " + ctr);
                        isListenerFaildToAttach = true;
                        return;
                    } catch (IllegalArgumentException e) {
                        System.out.println("ListenerThread - Exception occured while attaching the Listener for the " + nodeId + " & ObjectName  " + ctr + " due to "+e.getMessage());
                        System.out.println("ListenerThread - GCNotificationListener is not available for the target application Java version");
                        isListenerFaildToAttach = true;
                        return;
                    } catch (Exception e) {
                        System.out.println("ListenerThread - Exception occured while attaching the Listener inside run method , for the " + nodeId + " & ObjectName  " + ctr );
                        e.printStackTrace();
                        isListenerFaildToAttach = true;
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception occured while calling listener class - " + e.getMessage());
        }
    }

    /**
     * This method is used to remove existing notification listeners attached to target Java application
     */
    public void removeExistingNotification() {
        if(gcListener !=null && mbsc != null){
            try {
                // Calling queryNames method of MBeanServerConnection with searching criteria for GC related objects.
                Set gcNames = mbsc.queryNames(new ObjectName("java.lang:type=GarbageCollector,*"), null);
                for (Object gcName : gcNames) {
                    String ctr = gcName.toString();
                    try {
                        ObjectName oName = new ObjectName(ctr);
                        // If oName is available , then use it to unregister the GC Listener attached for the oName (Object name.)
                        // oName will be such as, 	java.lang:type=GarbageCollector,name=Copy
                       mbsc.removeNotificationListener(oName, gcListener);
                      
                    } catch (InstanceNotFoundException e) {
                        System.out.println("InstanceNotFoundException for the ObjectName "+ctr);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception Occured while removeExistingNotification :"+e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public boolean isListenerFaildToAttach() {
        return isListenerFaildToAttach;
    }
}
