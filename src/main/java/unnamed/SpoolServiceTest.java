/*
 * Reads "Spool System" data lines whose first field is SpoolService and reports nine spool values
 * as a single measure. getOutput, run after setData, splits each line on '|' into service, name
 * and value and parses the value to a Double. debugComputeMeasures then picks nine names in a
 * fixed order through getValue and adds them as one measure with no info name. With no matching
 * lines, nine -5.0 values are added instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SpoolServiceTest extends EgSapGenericTest{
     
    public static final Double NaDbl = new Double(-5.0);
     
    /**
     * Nine entries, one per value in the measure list built below, shared by all instances.
     */
    public static final ArrayList dummyMeasList = new ArrayList();
     
    static {
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
    }
     
    public SpoolServiceTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
    }
 
    public void computeMeasures(Hashtable uniqueNameInfo) {
        debugComputeMeasures(uniqueNameInfo,true);
    }
     
    /**
     * computeMeasures passes true here; main passes false.
     */
    public void debugComputeMeasures(Hashtable uniqueNameInfo,boolean addMeas) {
         
        setData();
        Hashtable oneServiceHash             = getOutput("SpoolService","Spool System");
         
        if(oneServiceHash == null || oneServiceHash.size() == 0) {
         
            printOut("Adding dummy measures : " + dummyMeasList);
            if(addMeas)
            addNewMeasure(dummyMeasList);
            return;
        }
         
         
        ArrayList oneMeasList           = new ArrayList();
         
        // A name absent from the parsed data comes back as -5.0 from getValue, so the list always
        // holds nine entries in this order.
        Double Utilisation              = getValue("Utilisation",oneServiceHash);
        Double NumberOfWpSPO            = getValue("NumberOfWpSPO",oneServiceHash);
        Double QueueLength              = getValue("QueueLength",oneServiceHash);
        Double ServiceQueue             = getValue("ServiceQueue",oneServiceHash);
        Double ServiceQueuePriv         = getValue("ServiceQueuePriv",oneServiceHash);
        Double ServiceQueuePages        = getValue("ServiceQueuePages",oneServiceHash);
        Double DeviceCacheUsed          = getValue("DeviceCacheUsed",oneServiceHash);
        Double DeviceCacheFixed         = getValue("DeviceCacheFixed",oneServiceHash);
        Double HostspoolListUsed        = getValue("HostspoolListUsed",oneServiceHash);
 
        oneMeasList.add(Utilisation);
        oneMeasList.add(NumberOfWpSPO);
        oneMeasList.add(QueueLength);
        oneMeasList.add(ServiceQueue);
        oneMeasList.add(ServiceQueuePriv);
        oneMeasList.add(ServiceQueuePages);
        oneMeasList.add(DeviceCacheUsed);
        oneMeasList.add(DeviceCacheFixed);
        oneMeasList.add(HostspoolListUsed);
         
 
         
        printOut("Adding measures : " + oneMeasList);

        addNewMeasure(oneMeasList);
 
    }
 
    private Double getValue(String valName,        Hashtable oneHash) {
        Double ret = (Double)oneHash.get(valName);
        if(ret == null) ret = new Double("-5.0");
        return ret;
    }
     
    /**
     * The first token must equal serviceName ignoring case, not just contain it, and the result is
     * one flat table of name to Double. A line needs exactly three non-empty '|' tokens.
     */
    private Hashtable getOutput(String serviceName,String key){
        ArrayList whatever      = getData(key);
         
        Hashtable ret           = new Hashtable();
 
        if(whatever != null) {
            for(int i=0;i<whatever.size();i++) {
                String j            = (String)whatever.get(i);
                 
                if(j == null) continue;
                 
                StringTokenizer toki    = new StringTokenizer(j,"|");
                 
                if(toki.countTokens() != 3) continue;
                 
                String first = toki.nextToken();
                 
                if(first == null) continue;

                if(!first.equalsIgnoreCase(serviceName)) continue;

                String second = toki.nextToken();
                String third  = toki.nextToken();
                 
                if(second == null) continue; 
                
                boolean alreadyExists = false;
                
                // The first line for a name wins and later duplicates are skipped:
                // "SpoolService|QueueLength|3" followed by "SpoolService|QueueLength|7" keeps 3.
                if(ret.containsKey(second)) alreadyExists = true;
                
                if(alreadyExists) continue;
                 
                   
                double thirdval         = -5.0;
                 
                // A value that doesn't parse is stored as -5.0 instead of dropping the name.
                try { thirdval = Double.parseDouble(third); } 
                catch(NumberFormatException e) {thirdval = -5.0;}
                 
                Double thirdDbl         = new Double(thirdval);
                 
                ret.put(second,thirdDbl);
            }//for
             
            // An empty table comes back when nothing matches, null only when getData returns null;
            // debugComputeMeasures treats both as no data.
            return ret;
        }//if whatever
         
        printOut("ArrayList is null");
        return null;
         
    }
     
    public static void main(String a[]) {
         
 
        // The argument after "-password" is swapped for its decrypted form before construction;
        // only the first such flag is handled.
        for(int k=0;k<a.length;k++) {
            if(a[k].equalsIgnoreCase("-password")) {
                a[k+1] = EgCrypt.decrypt(a[k+1]);
                break;
            }
        }
 
        SpoolServiceTest     toRun      = new SpoolServiceTest(a);
 
        toRun.debugComputeMeasures(new Hashtable(),false);
 
 
    }
     
 
}
