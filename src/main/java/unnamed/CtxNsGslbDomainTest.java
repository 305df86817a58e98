package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class fetches Gslb Domain Hit Rates
 *
 */

public class CtxNsGslbDomainTest extends CtxNsTestBase{
    /**
     * Last seen counter per domain name, carried between runs to compute deltas; it is replaced as
     * a whole on every successful pass.
     */
    private Hashtable prevValueHash = new Hashtable();
    public CtxNsGslbDomainTest(String args[]){
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /** 
     * Retrieve data; currently all work is done in collectMetrics() method.
     *
     * @param ht Hashtable     */
    @Override
    public void computeMeasures(Hashtable ht){
        try{
            collectMetrics();        
            // collectMetrics() fills the cached hashes,
            // so we only need to copy from cached metric information to our local measure structure            
            Hashtable gslbDomainHash = null;
            if(this.gslbDomainHash != null && this.gslbDomainHash.containsKey(reportingName)){
                gslbDomainHash = (Hashtable) this.gslbDomainHash.get(reportingName); // get the hashtable of gslb domain hits for this entity
            }
            // Clearing the history means domains that reappear later first report -1 rather than a
            // delta spanning the gap.
            if(gslbDomainHash == null || gslbDomainHash.size() == 0){
                // Reset prevValueHash so no stale GSLB domain entries remain
                this.prevValueHash = new Hashtable();
		return;
            }

            Hashtable newHash = new Hashtable();
            Enumeration gslbEnum = gslbDomainHash.keys();
            while(gslbEnum.hasMoreElements()){
                String name = (String)gslbEnum.nextElement();
                Long currLongObj = (Long) gslbDomainHash.get(name);
                // -5 marks an invalid counter, -1 marks a missing previous value
                double curr  = (currLongObj != null)? currLongObj.doubleValue(): -5.0;
                double prev  = -1.0; 
                if(this.prevValueHash != null && this.prevValueHash.containsKey(name)){
                    Double prevDoubleObj = (Double) this.prevValueHash.get(name);
                    if(prevDoubleObj != null){
                        prev = prevDoubleObj.doubleValue();
                    }
                }

                double hit = -5.0;
                // -1 is reported on the first sighting of a domain or when no earlier test run
                // exists. Example: prev 100, curr 130 gives 30.
                if( (timeSinceLastTest < 0) || (prev < 0) ){
                    hit = -1.0;
                }else{
                    // No reset check is made: a counter that drops, such as from 130 to 10, yields
                    // a negative delta; a null current value of -5 is also used as is.
                    hit  = curr - prev;
                }
                // Only domains seen in this pass are kept, so vanished domains drop out of the
                // history.
                newHash.put(name ,new Double(curr));
                ArrayList nRow = new ArrayList();
                nRow.add(new Double(hit));
                addNewMeasure( name, nRow );
            }                    
            this.prevValueHash = newHash;
        }catch(Exception e){
            System.out.println("[CtxNsGslbDomainTest] Exception occured while calling the computeMeasures method " + e);
            logToErrorFile("ERROR","CtxNsGslbDomainTest",EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
}
