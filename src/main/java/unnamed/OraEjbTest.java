/*
 * Collects EJB method counters per component through getMetrics, turns cumulative counts into
 * per-interval changes, and reports one row of fifteen values per application. getEjbsFinalMetrics
 * builds a fifteen-value list per component, using returnMetricValues to subtract the value kept
 * from the previous call. processMetrics averages the lists of all components of one application.
 * ht_ejb_previous_metrics persists across calls and holds those earlier values. ht_compStatus
 * lives only within one computeMeasures call and marks which components were seen, so values of
 * vanished components can be dropped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraEjbTest extends FEgO9iAS {
    /**
     * Five groups of active, completed and time names; a name's position here is its position in
     * every reported row.
     */
    private String beanMeasures[] = {
            "ejbCreate.client.active","ejbCreate.client.completed","ejbCreate.client.time",
            "ejbActivate.client.active","ejbActivate.client.completed","ejbActivate.client.time",
            "ejbPassivate.client.active","ejbPassivate.client.completed","ejbPassivate.client.time",
            "ejbRemove.client.active","ejbRemove.client.completed","ejbRemove.client.time",
            "ejbPostCreate.active","ejbPostCreate.completed","ejbPostCreate.time"
    };
    /**
     * Keyed by home dir + component key + ":" + counter name; holds the last cumulative value, or
     * -5.0 when the last value was missing or invalid.
     */
    private Hashtable ht_ejb_previous_metrics = new Hashtable();
    private static final double SECS = 1000.0;
    /**
     * Filled by getEjbsFinalMetrics and cleared at the end of each computeMeasures call.
     */
    private Hashtable ht_compStatus = new Hashtable();
    private String s_oraHomeDir = null;
    private String requestPort = null;
    private String autoStr = null;
    private String opmnUrl = null;

    public OraEjbTest(String args[]) {
        super(args);
        setMeasureCount(15);
        s_oraHomeDir = getValueForParam("homeDir");
        autoStr = getValueForParam("autoDiscovery");
        // Auto discovery is on only for a case-insensitive "true"; any other value or a missing
        // argument leaves isAuto unchanged.
        if(autoStr != null && autoStr.equalsIgnoreCase("true")) {
            isAuto = true;
        }
        if(!isAuto) {
            needToStoreMeasuresForDD = true;
        }

        // These numbers are the zero-based positions of the completed and time measures in
        // beanMeasures, i.e. 1,2 then 4,5 and so on up to 13,14.
        doNotTakeAverageList.add( new Integer(1) );
        doNotTakeAverageList.add( new Integer(2) );
        doNotTakeAverageList.add( new Integer(4) );
        doNotTakeAverageList.add( new Integer(5) );
        doNotTakeAverageList.add( new Integer(7) );
        doNotTakeAverageList.add( new Integer(8) );
        doNotTakeAverageList.add( new Integer(10) );
        doNotTakeAverageList.add( new Integer(11) );
        doNotTakeAverageList.add( new Integer(13) );
        doNotTakeAverageList.add( new Integer(14) );

        requestPort = getValueForParam("request_port");

        if(requestPort != null && !requestPort.equalsIgnoreCase("NULL") && !requestPort.equalsIgnoreCase("none")) {
            opmnUrl = "opmn://" + targetHost + ":" +requestPort;
        }
        else {
            opmnUrl = "";
        }
    }

    public static void main(String args[]) {
        OraEjbTest mainObj = new OraEjbTest(args);
        Hashtable hFakeVar = new Hashtable();
        mainObj.computeMeasures(hFakeVar);
    }

    /**
     * Compute EJB metrics
     */
    @Override
    public void  computeMeasures(Hashtable save_this)   {
        // The result maps each component key to a Hashtable of metric name to Double. On null both
        // tables are emptied, so the next successful call treats every counter as a first sample
        // and reports -5 for it.
        Hashtable virtualServerDOM = getMetrics(s_oraHomeDir, "ejbs", beanMeasures, measurePeriod, opmnUrl);
        if(virtualServerDOM == null) {
            Enumeration enu = ht_compStatus.keys();
            while(enu.hasMoreElements())
                ht_compStatus.remove(enu.nextElement());
            enu = ht_ejb_previous_metrics.keys();
            while(enu.hasMoreElements())
                ht_ejb_previous_metrics.remove(enu.nextElement());

 	    return;
        }

        // Every component is converted before pruning because getEjbsFinalMetrics is what marks
        // components as seen in ht_compStatus.
        Enumeration enu = virtualServerDOM.keys();
        Hashtable ejbs_data = new Hashtable();
        while(enu.hasMoreElements()) {
            Object obj = enu.nextElement();
            ArrayList alist = getEjbsFinalMetrics((Hashtable)virtualServerDOM.get((String)obj),(String)obj);
            ejbs_data.put((String)obj, alist);
        }

        // drop the previous values of components that were not reported this time
        enu = ht_ejb_previous_metrics.keys();
        while (enu.hasMoreElements()) {

            String objName = (String) enu.nextElement();
            // Cutting at the last colon removes the ":counter" suffix and leaves home dir +
            // component key, the same form used as the ht_compStatus key.
            String compName = objName.substring(0,objName.lastIndexOf(":"));
            if(!ht_compStatus.containsKey(compName))
                ht_ejb_previous_metrics.remove(objName);
        }

        // group the beans by application and report one averaged row per application
        while( !ejbs_data.isEmpty() ) {
            // keys() is re-read on each pass because the previous pass removed its group; the
            // first key found starts a new group.
            enu = ejbs_data.keys();
            String ejbKey = (String)enu.nextElement();
            // The application name is the text after the first colon. Keys "A:shop" and "B:SHOP"
            // fall into one group, since the match ignores case, and the row is named after the
            // first key's text.
            String AppName = ejbKey.substring(ejbKey.indexOf(":")+1);
            ArrayList vec= new ArrayList();
            ArrayList eaList = (ArrayList)ejbs_data.remove(ejbKey);
            vec.add(eaList);
            while(enu.hasMoreElements()) {
                String tempKey = (String)enu.nextElement();
                String tempAN = tempKey.substring(tempKey.indexOf(":") + 1);
                if(AppName.equalsIgnoreCase(tempAN)) {
                    eaList= (ArrayList) ejbs_data.remove(tempKey);
                    vec.add(eaList);
                }
            }
            // Every group holds at least one list, the one removed first, which processMetrics
            // relies on.
            ArrayList finalList = processMetrics(vec);
            addNewMeasure(AppName, finalList);
        }
        enu = ht_compStatus.keys();
        while(enu.hasMoreElements())
            ht_compStatus.remove(enu.nextElement());

    }

    /**
     * Returns the change of a cumulative counter since the previous call and stores the current
     * value for the next call. Example: stored 100, now 130, gives 30 and stores 130. A first
     * sample returns -5 and stores the value as the baseline. A missing current value counts as 0.
     */
    private Double returnMetricValues( Hashtable compMetrics , String param, String ht_key) {
        Double mValue = new Double(-5.0); // default null value.
        Double invocationCount = (Double) compMetrics.get(param);

        if (ht_ejb_previous_metrics.containsKey( ht_key) ) {
            double currentCnt =0l;
            if (invocationCount != null) {
                currentCnt = invocationCount.doubleValue();
            }
            Double doubo = (Double) ht_ejb_previous_metrics.get( ht_key);
            double prevCnt = 0l;
            if( doubo != null )
                prevCnt = doubo.doubleValue( );
            double diff= 0l;
            // A stored -5 means the last value was invalid, so diff stays 0. The call returns 0
            // and the current value becomes the new baseline.
            if(prevCnt>=0)
                diff = currentCnt - prevCnt;
            // The counter went down, e.g. 100 to 90, or the value disappeared. The result is -5,
            // and -5 is stored so the next call restarts at 0.
            if(diff < 0) {
                ht_ejb_previous_metrics.put( ht_key, new Double(-5.0));
            } else {
                mValue = new Double(diff);
                if (invocationCount != null) {
                    ht_ejb_previous_metrics.put( ht_key, invocationCount);
                } else {
                    ht_ejb_previous_metrics.put( ht_key, new Double(-5.0));
                }
            }
        } else {

            if (invocationCount != null) {
                ht_ejb_previous_metrics.put( ht_key, invocationCount);
            } else {
                ht_ejb_previous_metrics.put( ht_key, new Double(-5.0));
            }
        }
        return mValue;
    }

    //	Calculates EJB metrics and returns final value
    private ArrayList getEjbsFinalMetrics(Hashtable ejbmetrics, String fName){
        // Marks this component as reported in this call so its stored counters survive the pruning
        // in computeMeasures.
        ht_compStatus.put(s_oraHomeDir+fName,new String("y"));	// to remove the components which are no longer reported
        ArrayList avmetrics = new ArrayList();
        Double metric = null;
        // Active gauges are reported as read, with -5 when the metric is absent; a stored 0 is
        // kept as 0.
        double value = -5.0;
        double currentCnt = 0;
        // 1 ejbCreate.client.active  ejbCreate.client.completed ejbCreate.client.time
        metric = (Double)ejbmetrics.get(beanMeasures[0]);
        //metric can be 0 also
        if(metric != null){
            value = metric.doubleValue();
        }
        avmetrics.add(new Double(value));
        //ejbCreate.client.completed
        currentCnt = 0;
        // Completed values are changes since the last call, never raw totals; returnMetricValues
        // always returns a non-null Double.
        metric = returnMetricValues(ejbmetrics, beanMeasures[1], s_oraHomeDir+fName+":"+"ejbCreate.client.completed");
        if(metric != null)
            currentCnt = metric.doubleValue();
        avmetrics.add(metric);
        //ejbCreate.client.time
        value = -5;
        metric = returnMetricValues(ejbmetrics, beanMeasures[2], s_oraHomeDir+fName+":"+"ejbCreate.client.time");
        if(metric != null)
            value = metric.doubleValue();
        // Time becomes time change per completed call, then is divided by SECS. Example: a time
        // change of 4000 over 8 completions gives 500, then 0.5. With zero or -5 completions the
        // undivided positive time is only divided by SECS, and values of zero or below pass
        // through unchanged.
        if (currentCnt > 0 && value > 0)
            value = value / currentCnt;
        if (value > 0)
            value = value/SECS;
        avmetrics.add(new Double(value));

        // 2 ejbActivate.client.active   ejbActivate.client.completed ejbActivate.client.time
        metric = (Double)ejbmetrics.get(beanMeasures[3]);
        value = -5;
        if(metric != null) {
            value = metric.doubleValue();
        }
        avmetrics.add(new Double(value));

        //ejbActivate.client.completed
        metric = returnMetricValues( ejbmetrics, beanMeasures[4], s_oraHomeDir+fName+":"+"ejbActivate.client.completed");
        currentCnt = 0;
        if(metric != null)
            currentCnt = metric.doubleValue();
        avmetrics.add(metric);
        //ejbActivate.client.time
        metric = returnMetricValues(ejbmetrics, beanMeasures[5], s_oraHomeDir+fName+":"+"ejbActivate.client.time");
        value = -5;
        if(metric != null)
            value = metric.doubleValue();
        if (currentCnt > 0 && value > 0)
            value = value / currentCnt ;
        if (value > 0)
            value = value/SECS;
        avmetrics.add(new Double(value));

        // 3 ejbPassivate.client.active   ejbPassivate.client.completed ejbPassivate.client.time
        metric = (Double)ejbmetrics.get(beanMeasures[6]);
        value = -5;
        if(metric != null) {
            value = metric.doubleValue();
        }
        avmetrics.add(new Double(value));

        //ejbPassivate.client.completed
        metric = returnMetricValues(ejbmetrics, beanMeasures[7], s_oraHomeDir+fName+":"+"ejbPassivate.client.completed");
        currentCnt = 0;
        if(metric != null)
            currentCnt = metric.doubleValue();
        avmetrics.add(metric);
        //ejbPassivate.client.time
        metric = returnMetricValues(ejbmetrics, beanMeasures[8], s_oraHomeDir+fName+":"+"ejbPassivate.client.time");
        value = -5;
        if(metric != null)
            value = metric.doubleValue();
        if (currentCnt > 0 && value > 0)
            value = value / currentCnt ;
        if (value > 0)
            value = value/SECS;
        avmetrics.add(new Double(value));

        // 4 ejbRemove.client.active   ejbRemove.client.completed ejbRemove.client.time
        metric = (Double)ejbmetrics.get(beanMeasures[9]);
        value = -5;
        if(metric != null) {
            value = metric.doubleValue();
        }
        avmetrics.add(new Double(value));

        //ejbRemove.client.completed
        metric = returnMetricValues(ejbmetrics, beanMeasures[10], s_oraHomeDir+fName+":"+"ejbRemove.client.completed");
        currentCnt = 0;
        if(metric != null)
            currentCnt = metric.doubleValue();
        avmetrics.add(metric);
        //ejbRemove.client.time
        metric = returnMetricValues(ejbmetrics, beanMeasures[11], s_oraHomeDir+fName+":"+"ejbRemove.client.time");
        value = -5;
        if(metric != null)
            value = metric.doubleValue();
        if (currentCnt > 0 && value > 0)
            value = value / currentCnt ;
        if (value > 0)
            value = value/SECS;
        avmetrics.add(new Double(value));

        // 5 ejbPostCreate.active   ejbPostCreate.completed ejbPostCreate.time
        metric = (Double)ejbmetrics.get(beanMeasures[12]);
        value = -5;
        if(metric != null) {
            value = metric.doubleValue();

        }
        avmetrics.add(new Double(value));

        //ejbPostCreate.completed
        metric = returnMetricValues(ejbmetrics, beanMeasures[13], s_oraHomeDir+fName+":"+"ejbPostCreate.client.completed");
        currentCnt = 0;
        if(metric != null)
            currentCnt = metric.doubleValue();
        avmetrics.add(metric);
        //ejbPostCreate.time
        metric = returnMetricValues(ejbmetrics, beanMeasures[14], s_oraHomeDir+fName+":"+"ejbPostCreate.client.time");
        value = -5;
        if(metric != null)
            value = metric.doubleValue();
        if (currentCnt > 0 && value > 0)
            value = value / currentCnt ;
        if (value > 0)
            value = value/SECS;
        avmetrics.add(new Double(value));
        // The list always has fifteen entries in beanMeasures order.
        return avmetrics;
    }


    // returns the average of each of the 15 measures over all the given beans
    private ArrayList processMetrics(ArrayList vec) {
        // vec holds one fifteen-value list per component of an application; alist[0] requires at
        // least one list.
        ArrayList alist[] = new ArrayList[vec.size()];
        int j = alist.length;
        for (int i=0; i<j;i++) {
            alist[i] = (ArrayList)vec.get(i);
        }
        int len = alist[0].size();
        ArrayList finalMetrics = new ArrayList(len);
        int l = alist.length;
        double avg = 0d;
        double sum = 0;
        // Each of the fifteen positions is a plain mean over the components, and -5 markers are
        // averaged in as well. Example: values 2.0 and -5.0 give -1.5.
        for (int i=0;i< 15; i++) {
            sum = 0;
            for (int ii=0; ii<l; ii++) {
                sum += ((Double)alist[ii].get(i)).doubleValue();
            }
            avg = 0d;
            if(l > 0)
                avg = sum/l;

            finalMetrics.add(new Double(avg));
        }
        return finalMetrics;
    }

}
