/*
 * Receives messaging-server events and, for the memory, thread, point-to-point and
 * publish-subscribe kinds, turns each event's figures into a list of Doubles. The list is put in
 * the shared map EgFMQMetrics.ht_measures under a fixed key, and the matching EgFMQMetrics flag is
 * then set to true. onEvent is the entry point, and handleEvent does the dispatch by numeric event
 * type.
 */
package unnamed;

import fiorano.jms.events.JMSEvent;
import fiorano.jms.events.system.JMSMemoryEvent;
import fiorano.jms.events.system.JMSPTPEvent;
import fiorano.jms.events.system.JMSPubSubEvent;
import fiorano.jms.events.system.JMSThreadEvent;
import fiorano.jms.runtime.events.JMSEventListener;

import java.util.ArrayList;

/*==========================================================================
 * Class EgFmqEventListerner
 *==========================================================================
 * EgFmqEventListerner implements JMSEventListener and gets
 * various events concerned with memory, thread, PTP and PubSub. The
 * metrics of these events are stored in EgFMQMetrics
 *==========================================================================
 */
class EgFmqEventListerner implements JMSEventListener {
    
    /**
     * Any Throwable from handleEvent is caught and printed as an "ERROR: " line on standard
     * output, so a failed cast or a null event never propagates back to the caller.
     */
    public void onEvent(JMSEvent e) {
        try{
            handleEvent(e);
        }
        catch(Throwable th){
            String str=th.toString();
            str="ERROR: "+str;
            System.out.println(str);
        }
        
    }
    
    private void handleEvent(JMSEvent ev){
        // Only the four codes below are handled; any other code reaches default and leaves the map
        // and flags untouched.
        int eventtype=ev.getEventType();
        switch(eventtype){
            // memory event
            case 1024:
                
                // The cast relies on code 1024 always arriving with a memory event; otherwise the
                // ClassCastException is caught in onEvent.
                JMSMemoryEvent me=(JMSMemoryEvent)ev;
                
                double consmemory=me.getConsumedMemory();
                double freemem=me.getFreeMemory();
                double tmem=me.getTotalMemory();
                
                ArrayList memlist=new ArrayList();
                
                // values in MB
                memlist.add(new Double(consmemory/(1024*1024)));
                // List order is consumed, free, total at indices 0, 1, 2; for example 2097152 /
                // 1048576 stores 2.0.
                memlist.add(new Double(freemem/(1024*1024)));
                memlist.add(new Double(tmem/(1024*1024)));
                
                // put replaces any earlier list under "memory", so only the latest event's values
                // are kept.
                EgFMQMetrics.ht_measures.put(new String("memory"), memlist);
                
                memlist=null;
                // The flag is set only after the new list is stored in the map.
                EgFMQMetrics.b_mem=true;
                
                break;
               
            // thread event
            case 2048:
                
                JMSThreadEvent te=(JMSThreadEvent)ev;

                // Index 0 holds the total thread count and index 1 the idle count, widened to
                // double.
                double noofthreads=te.getNumberOfThreads();
                double noofidlethreads=te.getIdleNoOfThreads();
                
                ArrayList threadlist=new ArrayList();
                
                threadlist.add(new Double(noofthreads));
                threadlist.add(new Double(noofidlethreads));
                
                EgFMQMetrics.ht_measures.put(new String("thread"), threadlist);
                
                threadlist=null;
                EgFMQMetrics.b_thread=true;
                
                break;
                
            // PTP event
            case 8192:
                
                JMSPTPEvent pe=(JMSPTPEvent)ev;
                
                double mread=pe.getMessageRead();
                double mwrite=pe.getMessageWrite();
                
                ArrayList ptplist=new ArrayList();
                
                ptplist.add(new Double(mread));
                // Index 0 is messages read and index 1 is messages written.
                ptplist.add(new Double(mwrite));
                
                EgFMQMetrics.ht_measures.put(new String("ptp"), ptplist);
                
                ptplist=null;
                EgFMQMetrics.b_ptp=true;
                
                break;
                
            // PubSub event
            case 4096:
                
                JMSPubSubEvent ps=(JMSPubSubEvent)ev;
                
                double psmread=ps.getMessageRead();
                double psmwrite=ps.getMessageWrite();
                
                ArrayList pslist=new ArrayList();
                
                pslist.add(new Double(psmread));
                pslist.add(new Double(psmwrite));
                
                // The same read-then-write order is used, stored under its own "pubsub" key.
                EgFMQMetrics.ht_measures.put(new String("pubsub"), pslist);
                
                pslist=null;
                EgFMQMetrics.b_pubsub=true;
                
                
                break;
            
            default:
                
                break;
        }
    }
}
