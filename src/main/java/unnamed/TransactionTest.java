/*
 * Turns cumulative begin, commit and rollback counters from ejbTransactionStatistics into
 * per-period differences divided by 1000. After getTheMeasures, only entries keyed exactly
 * host-port-name are used. For each name, populateLastMeasures loads the previous counters into
 * the three *_last fields, three values are reported, and saveLastMeasures writes the current
 * counters back. Those fields are shared scratch state, so each load must come before its use and
 * each save after.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This test reports the change of the begin, commit and rollback values since the
 * previous measure period for each transaction statistics entry of the target.
 *
 */
class TransactionTest extends BaseClass4BESTests
{

    /**
     * Static so that earlier counters outlive each run and instance; keyed by host-port-name, each
     * value is "begin,commit,rollback" as written by saveLastMeasures.
     */
    private static Hashtable lastMeasures = new Hashtable();
    /**
     * -1 marks that no earlier reading exists for the current name.
     */
    private double begin_last=-1;
    private double commit_last=-1;
    private double rollback_last=-1;

    public TransactionTest(String[] sArr)
    {
        super(sArr);

        setMeasureCount(3);
    }

    /*
     * This method generates the measures.
     */    
    @Override
    public void computeMeasures(Hashtable htEmpty) {

        getTheMeasures();
        
        String hostKey = targetHost+"-"+portNo;
        Vector v = new Vector();
        String ejbMeasurenameKey;
        for(Enumeration enumKeys = ejbTransactionStatistics.keys();enumKeys.hasMoreElements();)
        {
            ejbMeasurenameKey=(String)enumKeys.nextElement();
            // Keys must be exactly host-port-name. A name containing "-" is skipped.
            String name = ejbMeasurenameKey.startsWith(hostKey+"-") ? ejbMeasurenameKey.substring(hostKey.length()+1) : "";
            // The statistic's string form follows the name after a comma, and must be three
            // comma-separated numbers to pass the four-token check below.
            if ((name.length() > 0) && (name.indexOf('-') < 0))
                v.add(name+","+ejbTransactionStatistics.get(ejbMeasurenameKey));
        }
        for(Enumeration enumNames = v.elements();enumNames.hasMoreElements();)
        {
            ArrayList measureList = new ArrayList();
            String measureNameValue = (String)enumNames.nextElement();
            StringTokenizer tempST = new StringTokenizer(measureNameValue,",");
            String measureName = null;
            double begin_curr;
            double commit_curr;
            double rollback_curr;
           
            // An entry that is not exactly a name plus three values is skipped and its stored
            // counters are left unchanged.
            if (tempST.countTokens() != 4)
                continue;
                
            measureName = tempST.nextToken();
            populateLastMeasures(hostKey+"-"+measureName);
                
            double begin_tot=0;
            double commit_tot=0;
            double rollback_tot=0;
            double begin_dispValue=0;
            double commit_dispValue=0;
            double rollback_dispValue=0;

            try {
              begin_curr = Double.parseDouble(tempST.nextToken());
              commit_curr = Double.parseDouble(tempST.nextToken());
              rollback_curr = Double.parseDouble(tempST.nextToken());
            } catch(NumberFormatException nfe)
            {
              //Values that are not numbers are skipped for this measure
              continue;
            }                 

            // The first reading of a name reports -1 for all three values. Only begin_last is
            // tested because all three are loaded together.
            if(begin_last == -1)
            {
                measureList.add(new Double(-1));
                measureList.add(new Double(-1));
                measureList.add(new Double(-1));

            }
            else
            {
               begin_tot = begin_curr;
               commit_tot = commit_curr;
               rollback_tot = rollback_curr;

               // A counter lower than last time, for example after a reset, reports -1 for that
               // value alone.
               if(begin_tot < begin_last)
                   begin_dispValue=-1;
                
               if(commit_tot < commit_last)
               	commit_dispValue = -1;
                
               if(rollback_tot < rollback_last)
               	rollback_dispValue = -1;

               // A begin counter of 5000 last time and 8000 now gives 3.0.
               if(begin_dispValue != -1)
                   begin_dispValue = (begin_tot - begin_last)/1000.0;

               if(commit_dispValue != -1)
                   commit_dispValue = (commit_tot - commit_last)/1000.0;

               if(rollback_dispValue != -1)
                   rollback_dispValue = (rollback_tot - rollback_last)/1000.0;

               measureList.add(new Double(begin_dispValue));
               measureList.add(new Double(commit_dispValue));
               measureList.add(new Double(rollback_dispValue));
            }
            addNewMeasure(measureName, measureList);
              
            // The current counters become the last ones and are saved under this name for the next
            // period.
            begin_last = begin_curr;
            commit_last = commit_curr;
            rollback_last = rollback_curr;
              
            saveLastMeasures(hostKey+"-"+measureName);            
        }
    }
        
    /*
     * This method reads the values of previous measures from static hashtable.
     */
    private void populateLastMeasures(String key){
            
            // A name with nothing saved resets all three fields to -1, so values from the previous
            // name never carry over.
            if(!lastMeasures.isEmpty() && lastMeasures.containsKey(key)){
                
                    String value = (String)lastMeasures.get(key);
                    StringTokenizer st = new StringTokenizer(value, ",");
                    
                    begin_last = Double.parseDouble(st.nextToken());
                    commit_last= Double.parseDouble(st.nextToken());
                    rollback_last=Double.parseDouble(st.nextToken());
            }else {
                    begin_last = -1;
                    commit_last= -1;
                    rollback_last=-1;
            }
    }
    
    /*
     * This method saves the values of previous measures to a static hashtable.
     */
    private void saveLastMeasures(String key){
            
            lastMeasures.put(key, begin_last + "," +commit_last+","+rollback_last);
    }
}
