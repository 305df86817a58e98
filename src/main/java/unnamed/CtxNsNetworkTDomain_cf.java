/*
 * Turns the per-entity traffic-domain table into one row of three string measures per entry.
 * computeMeasures calls collectMetrics(), finds this.reportingName in the inherited
 * networkTrafficDomainHash, and walks the inner Hashtable of String keys to ArrayLists. Null or
 * empty fields are replaced with "-" before each row goes to addNewMeasure under its key. An
 * exception stops the pass, prints a line and sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsNetworkTDomain_cf extends CtxNsConfigTestBase {


    public CtxNsNetworkTDomain_cf(String[] testInputArgs) {
        super( testInputArgs );
        this.setMeasureCount(measureCount);
        setConfigInfoTestFlag(true); // Turn on config test flag
    }

    /**
     * A missing or empty inner table prints a message and returns with no rows added.
     */
    public void computeMeasures(Hashtable AppInfo) {

    	try {    		
    		this.collectMetrics();

            Hashtable tdHash =  null;
            if((networkTrafficDomainHash != null) && networkTrafficDomainHash.containsKey(this.reportingName))
            	tdHash  = (Hashtable) networkTrafficDomainHash.get(this.reportingName);

              if((tdHash == null) || (tdHash.size() == 0)){
              	System.out.println("[" + entity + "] tdHash is null or tdHash " +
 	                      "Size is zero, So return!");
    				    return ;
              }

            // Retrieve the values from hashtable
              Enumeration enum2 = tdHash.keys();
              while(enum2.hasMoreElements())
  				    {
            	String key = (String) enum2.nextElement();
                ArrayList value = (ArrayList) tdHash.get(key);
                
                /* Check out the elements in the ArrayList */
                if(value == null || value.size() < 3 )
                    continue;

               // Fields are read by position 0, 1 and 2, all as Strings. A list of fewer than
               // three was skipped above, and a non-String element throws and ends the whole loop.
               String statId  = (String) value.get(0);
               String tdId    = (String) value.get(1);
               String tdStatus= (String) value.get(2);

               /* Sanitize the values of configuration data */
               if(statId  != null && statId.length() > 0)
                	statId  = statId;
                else
                	statId  = "-";

               if(tdId  != null && tdId.length() > 0)
                	tdId  = tdId;
                else
                	tdId  = "-";

                if(tdStatus  != null && tdStatus.length() > 0)
                	tdStatus  = tdStatus;
                else
                	tdStatus  = "-";

                              
            // Insert data to measure array list
                    ArrayList measureList = new ArrayList();
                    measureList.add(statId);
                    measureList.add(tdId);
                    measureList.add(tdStatus);
  
                   // Rows are added in the Hashtable's key enumeration order, which is
                   // unspecified.
                   this.addNewMeasure(key, measureList);
    		   } // end of while
    	} catch (Exception e) {
    				System.out.println("[" + entity + "] Exception " +
    						"occur at computeMeasures() method runnning time " + e);
    				 configError = true;
                }
    } //end of method
     public static void main(String[] args) {
        CtxNsNetworkTDomain_cf mddf = new CtxNsNetworkTDomain_cf(args);
        Hashtable ht = new Hashtable();
        mddf.computeMeasures(ht);
    }
 }
