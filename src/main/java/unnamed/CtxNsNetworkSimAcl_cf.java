/*
 * Turns the per-entity ACL statistics table into one row of five string measures per entry, each
 * passed to addNewMeasure under the entry's key. computeMeasures first calls collectMetrics(),
 * then looks up this.reportingName in the inherited networkSimpleAclHash, whose value must itself
 * be a Hashtable of String keys to ArrayLists. Each list is read by position, blank or missing
 * text becomes "-", and the two numeric fields are turned into decimal text. Any exception ends
 * the pass, prints a line and sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsNetworkSimAcl_cf extends CtxNsConfigTestBase {

    public CtxNsNetworkSimAcl_cf(String[] testInputArguments) {
        super( testInputArguments );
        this.setMeasureCount(measureCount);
        setConfigInfoTestFlag(true); // Turn on config test flag

    }

    /**
     * The try covers the whole loop, so a bad cast in one entry skips that entry and every entry
     * not yet handled, while rows already added stay.
     */
    public void computeMeasures(Hashtable AppInfo) {

    	try {
    		
    		this.collectMetrics();

            Hashtable aclHash =  null;
            if((networkSimpleAclHash != null) && networkSimpleAclHash.containsKey(this.reportingName))
            	aclHash  = (Hashtable) networkSimpleAclHash.get(this.reportingName);
            
            if((aclHash == null) || (aclHash.size() == 0)){
            	System.out.println("[" + entity + "] aclHash is null or aclHash Size is zero, So return!");
    				return ;
            }
            
            // Start parsing Hash
            Enumeration  enum1 = aclHash.keys();
            // Hashtable key enumeration order is unspecified, so rows are added in no fixed order.
            while(enum1.hasMoreElements())
    				{
            	String key = (String) enum1.nextElement();
            	ArrayList value = (ArrayList) aclHash.get(key);
                           
            	/* Check out the elements in the ArrayList */
                    if(value == null || value.size() < 5 )
                    	continue;

                    // Positions 0 to 4 are fixed: three Strings, an Integer count and a Long time.
                    // Lists shorter than five were skipped by the check above, and a wrong type
                    // here throws into the catch.
                    String statId     = (String) value.get(0);
                    String aclId      = (String) value.get(1);
                    String aclEntryId = (String) value.get(2);
                    Integer numMatches = (Integer) value.get(3);
                    Long statTime          = (Long) value.get(4);
                    
                                   
           /* Sanitize the values of configuration data */
                   
                    if(statId != null && statId.length() > 0)
                    	statId  = statId;
                    else
                    	statId  = "-";
                             
                    if(aclId != null && aclId.length() > 0)
                    	aclId  = aclId;
                    else
                    	aclId  = "-";

                    if(aclEntryId != null && aclEntryId.length() > 0)
                    	aclEntryId = aclEntryId;
                    else
                    	aclEntryId = "-";

                    // Convert Long to String
                    String timeStr = "-";
                 	// Null and any negative value both end as "-", because the -5 only sends the
                 	// null case through the same test. For example 1700 gives "1700" and 0 gives
                 	// "0".
                 	long time = (statTime != null) ? statTime.longValue() : -5;
                    if(time >= 0)
                     	timeStr =  time + "";
                    
                    String matchesStr = "-";
                    int matches = (numMatches != null) ? numMatches.intValue() : -5;
                    if(matches >= 0)
                    	matchesStr = matches + "";
                    
            // Insert data to measure array list
                    ArrayList measureList = new ArrayList();
                    measureList.add(statId);
                    measureList.add(aclId);
                    measureList.add(aclEntryId);
                    measureList.add(matchesStr);
                    measureList.add(timeStr);
                    
                    this.addNewMeasure(key, measureList);
    		   } // end of while
              } catch (Exception e) {
    				System.out.println("[" + entity + "] Exception " +
    						"occur at computeMeasures() method runnning time " + e);
    				configError = true;
                }
    } //end of method
    
    public static void main(String[] args) {
        CtxNsNetworkSimAcl_cf mddf = new CtxNsNetworkSimAcl_cf(args);
        Hashtable ht = new Hashtable();
        mddf.computeMeasures(ht);
    }
}
