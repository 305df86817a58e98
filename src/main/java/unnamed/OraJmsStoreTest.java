/*
 * Collects JMS store metrics from OPMN through getMetrics and reports one set of eleven values per
 * store name. Each component's raw values become a list in which the store size is converted to
 * megabytes and the other ten values are changes since the previous run, tracked in
 * ht_jms_previous_metrics. Components whose keys share the text after the first colon are then
 * averaged element by element. ht_compStatus records which components appeared in the current run,
 * is used to drop stale previous values and is emptied at the end of computeMeasures. -5 marks a
 * value that is not available.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraJmsStoreTest extends EgO9iAS { 
 	/**
 	 * Bytes per megabyte, used to scale storeSize.value.
 	 */
 	private static final double MB = 1024 * 1024;
    
    // metric names 
    private String[] jmsMeasures = {"storeSize.value", 
                                          "messageCount.value",
                                          "messageDequeued.count",
                                          "messageDiscarded.count",
                                          "messageEnqueued.count",
                                          "messageExpired.count",
                                          "messagePagedIn.count",
                                          "messagePagedOut.count",             
                                          "messageRecovered.count",
                                          "messageRolledBack.count",
                                          "pendingMessageCount.value"};                                         
    /**
     * Holds the last raw value seen for each component:metric key, or -5 after a missing value or
     * a drop. It persists across runs so deltas can be taken.
     */
    private Hashtable ht_jms_previous_metrics = new Hashtable();
    /**
     * Component names seen in the current run; getJmsFinalMetrics fills it and computeMeasures
     * empties it at the end.
     */
    private Hashtable ht_compStatus = new Hashtable();
    private static final String colon = ":"; 
    private String s_oraHomeDir;
    private String requestPort; 
    private String opmnUrl;
    
    public OraJmsStoreTest(String args[]) {
        super(args);
        // Eleven measures, one per entry of jmsMeasures.
        setMeasureCount(11);

        s_oraHomeDir = getValueForParam("homeDir");

        requestPort = getValueForParam("request_port");
        if((requestPort == null) || ((requestPort.equalsIgnoreCase("NULL") || requestPort.equalsIgnoreCase("none")))){
            opmnUrl = "";
        }else{
            opmnUrl = "opmn://"+targetHost+":"+requestPort;
        }
        
    }
   
    public static void main(String args[]) {
        OraJmsStoreTest opmduration = new OraJmsStoreTest(args);
        Hashtable ht = new Hashtable();
        opmduration.computeMeasures(ht);
    }        
   

	public void computeMeasures(Hashtable h_jvm_general_details) {
        String [] strList =null;
        
        // First get the metrics from the OPMN
        Hashtable hash_metrics = getMetrics(s_oraHomeDir, "JMS", jmsMeasures, measurePeriod,opmnUrl);
        // When OPMN gives nothing, all remembered state is dropped, so the next successful run
        // treats every metric as new and reports -5 for each delta.
        if(hash_metrics == null) {
            // Remove previous metrics for this entity 
            for (Enumeration comp = ht_compStatus.keys() ; comp.hasMoreElements() ;) {
                ht_compStatus.remove(comp.nextElement());
            }
            for (Enumeration jms_comp = ht_jms_previous_metrics.keys() ; jms_comp.hasMoreElements() ;) {
                ht_jms_previous_metrics.remove(jms_comp.nextElement());
            }            
            return;
        }

        Enumeration jms_comp = hash_metrics.keys();
        // Collect final metrics for each jms store
        Hashtable finalMetrics = new Hashtable();
        ArrayList temp = null;
        while(jms_comp.hasMoreElements()) {
            String  key = (String)jms_comp.nextElement();
            // This must run for every component before the pruning below, because it fills
            // ht_compStatus.
            temp = getJmsFinalMetrics((Hashtable)hash_metrics.get(key),key);
            finalMetrics.put(key,temp);
        }
        jms_comp = null;
        temp = null;

        // Drop previous metrics of components that opmn no longer lists
        for (Enumeration comp = ht_jms_previous_metrics.keys() ; comp.hasMoreElements() ;) {            
            String s_comp = (String)comp.nextElement();
            // Previous-value keys have the form component:metric, and no metric name holds a
            // colon, so cutting at the last colon gives the component name.
            String s_compName = s_comp.substring(0,s_comp.lastIndexOf(colon));    
            if(!ht_compStatus.containsKey(s_compName)) {
                ht_jms_previous_metrics.remove(s_comp);
            }
        }
        
        // Each pass takes one key, removes it together with every other key that has the same text
        // after the first colon (ignoring case), and averages them. Example: keys a:Store1 and
        // b:store1 are reported once, under the name taken from whichever key comes first.
        while (!finalMetrics.isEmpty()) {
            Enumeration jms_compmnts = finalMetrics.keys();
            
            String  component = (String)jms_compmnts.nextElement();
            String  component1 = component.substring(component.indexOf(":") + 1);
            ArrayList al_final_store = new ArrayList();

            al_final_store.add(finalMetrics.remove(component));
            
            while (jms_compmnts.hasMoreElements())
            {
                String  component2 = (String)jms_compmnts.nextElement();
                if (component1.equalsIgnoreCase(component2.substring(component2.indexOf(":") + 1) )) {
                    al_final_store.add(finalMetrics.remove(component2));
                }
            }          
            
            addNewMeasure(component1,processMetrics(al_final_store));
            component = null;
            component1 = null;
            al_final_store = null;
        }
        // Emptied last so that the next run's pruning sees only components present in that run.
        Enumeration comp_store = ht_compStatus.keys();
        while (comp_store.hasMoreElements() ){
            ht_compStatus.remove(comp_store.nextElement());
        }
    }

    private Double returnMetricValues(Hashtable hash_store,String s_jms_metrics) {
        
        // Change of the metric since the last snapshot, -5 when not available.
        Double currentNo;
        Double previousNo;
        Double finalJmsMetric = null;
        finalJmsMetric = new Double(-5);
        currentNo = (Double)hash_store.get(s_jms_metrics);
        
        // On first sight the value is remembered (or -5 if it is missing) and -5 is reported.
        if(!ht_jms_previous_metrics.containsKey(s_jms_metrics)) {
            if(currentNo != null) {
                ht_jms_previous_metrics.put(s_jms_metrics,currentNo);
            } else {
                ht_jms_previous_metrics.put(s_jms_metrics,new Double(-5));
            }
        } else {
            double dbl_current = 0;
            double dbl_previous = 0;
            double dbl_diff = 0;
            
            if(currentNo != null) {
                dbl_current = currentNo.doubleValue();
            }
            
            previousNo = (Double)ht_jms_previous_metrics.get(s_jms_metrics);
            if (previousNo != null){
                dbl_previous = previousNo.doubleValue();
            }
            
            // A previous -5 leaves dbl_diff at 0, so the run after a reset reports 0 and stores
            // the new value. Example: previous 100, current 130 gives 30; previous -5, current 130
            // gives 0.
            if(dbl_previous >= 0) {
                dbl_diff = dbl_current - dbl_previous;
            }
            
            // A fall, such as a counter going from 100 to 20 or a missing current value against a
            // positive previous one, reports -5 and stores -5.
            if (dbl_diff >= 0) {
                finalJmsMetric = new Double(dbl_diff);
                if(currentNo != null) {
                    ht_jms_previous_metrics.put(s_jms_metrics,currentNo);
                } else {
                    ht_jms_previous_metrics.put(s_jms_metrics,new Double(-5));
                }
            } else {
                ht_jms_previous_metrics.put(s_jms_metrics,new Double(-5));
            }
        }
        return finalJmsMetric;
    }    

	private ArrayList getJmsFinalMetrics(Hashtable st_details,String s_name) {        
        // Marks the component as present in this run for the pruning in computeMeasures.
        ht_compStatus.put(s_name, new String("y"));
        
        ArrayList final_al = new ArrayList();
    
        double storeSize = -5;

        Double storeDbl = (Double)st_details.get(jmsMeasures[0]);
        if(storeDbl != null) {
            storeSize = storeDbl.doubleValue();
        }

        // Only positive sizes are scaled, so the -5 marker for a missing size is kept as is;
        // 2097152 bytes becomes 2.0 MB.
        if(storeSize >0 ){
            storeSize = storeSize / MB;
        } 
        
        final_al.add(new Double(storeSize));
        // The other ten entries follow the jmsMeasures order and are deltas keyed by
        // component:metric, so the same metric is tracked separately for each component.
        final_al.add(returnMetricValues(st_details,s_name+colon+jmsMeasures[1]));
        final_al.add(returnMetricValues(st_details,s_name+colon+jmsMeasures[2]));
        final_al.add(returnMetricValues(st_details,s_name+colon+jmsMeasures[3]));
        final_al.add(returnMetricValues(st_details,s_name+colon+jmsMeasures[4]));
        final_al.add(returnMetricValues(st_details,s_name+colon+jmsMeasures[5]));
        final_al.add(returnMetricValues(st_details,s_name+colon+jmsMeasures[6]));
        final_al.add(returnMetricValues(st_details,s_name+colon+jmsMeasures[7]));   
        final_al.add(returnMetricValues(st_details,s_name+colon+jmsMeasures[8]));
        final_al.add(returnMetricValues(st_details,s_name+colon+jmsMeasures[9]));      
        final_al.add(returnMetricValues(st_details,s_name+colon+jmsMeasures[10])); 
        
        return final_al;        
    }   
    
    /**
     * Each input list comes from getJmsFinalMetrics and holds eleven values; computeMeasures
     * always passes at least one list.
     */
    private ArrayList processMetrics(ArrayList metrics) {
        // Arraylist consists of jms store values from each opmn
        
        int  al_size = metrics.size();
        
        ArrayList[] metricArrayList = new ArrayList[al_size];
        
        for (int index = 0 ; index < al_size ; index++) {
            metricArrayList[index] = (ArrayList) metrics.get(index);
        }
     
    	int rowsNumber = metricArrayList[0].size();
    	ArrayList averages = new ArrayList(rowsNumber);
        
        // Averages each position across all lists, -5 markers included: values 30 and -5 average
        // to 12.5. The row count is fixed at 11, and rowsNumber only sets the list's initial
        // capacity.
        for(int rowIndex = 0; rowIndex < 11; rowIndex++)
        {
            double sum = 0;
            for(int columnIndex = 0; columnIndex < al_size; columnIndex++)
            {
                sum = sum + ((Double)metricArrayList[columnIndex].get(rowIndex)).doubleValue();
            }
    		double average;
    		if(al_size > 0)
    		    average = sum / al_size;
    		else
    		    average = 0;		
    		averages.add(new Double(average));
        }
    	return averages;
    }
}
