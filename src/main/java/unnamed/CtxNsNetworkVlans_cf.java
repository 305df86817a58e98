/*
 * Builds one row of eight string measures per VLAN entry from the inherited networkVlansHash,
 * looked up by this.reportingName after collectMetrics() has been called. Unlike the sibling
 * tables, the inner Hashtable is keyed by Long, and each key is turned into text for
 * addNewMeasure. Arrays, Booleans, Longs and Strings in the entry are each rendered to a display
 * string, with "-" or "none" standing for missing data. Any exception ends the pass by setting
 * configError, with nothing printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsNetworkVlans_cf extends CtxNsConfigTestBase {

    public CtxNsNetworkVlans_cf(String[] testInputArgs) {
        super( testInputArgs );
        this.setMeasureCount(measureCount);
        setConfigInfoTestFlag(true); // Turn on config test flag
    }

    public void computeMeasures(Hashtable AppInfo) {

    	try {
    		
    		this.collectMetrics();

            Hashtable vlansHash =  null;
            if((networkVlansHash != null) && networkVlansHash.containsKey(this.reportingName))
                    vlansHash = (Hashtable) networkVlansHash.get(this.reportingName);

            // Unlike the other config tests, an absent or empty table returns without printing
            // anything.
            if((vlansHash == null) || (vlansHash.size() == 0))
    			return ;

            // Retrieve the values from hashtable
            Enumeration enum2 = vlansHash.keys();
            while(enum2.hasMoreElements())
  				{
            	Long key = (Long) enum2.nextElement();
            	if(key == null)
            		continue;

            	ArrayList value = (ArrayList) vlansHash.get(key);
                
                /* Check out the elements in the ArrayList */
                if(value == null || value.size() < 8 )
                    continue;

               // There are eight fixed positions: a String array of ports, a Boolean, a Long, four
               // Strings and a Long. Lists shorter than eight were skipped above.
               String[] ports = (String[]) value.get(0);
               Boolean disable= (Boolean) value.get(1);
               Long lvId      = (Long) value.get(2);
               String vlanName= (String) value.get(3);
               String vlanTag = (String) value.get(4);
               String ifIndex = (String) value.get(5);
               String ifType  = (String) value.get(6);
               Long mtu       = (Long) value.get(7);

               /* Sanitize the values of configuration data */
                String portList = "-";
                if((ports != null) && (ports.length >= 0)){
                	// Joins the ports with commas, so {"1/1","1/2"} gives "1/1,1/2". An empty
                	// array never enters the loop and leaves portList as "-".
                	for(int i=0, len=ports.length; i < len; i++)
                        if(i == 0)
                            portList = ports[i];
                        else
                            portList = portList + "," + ports[i];
                }

                // A null flag is shown as "none", not "-", so this column's placeholder differs
                // from the rest.
                String disableStr = "none";
                if(disable != null ){
                    disableStr =  disable.toString();
                }

                // Convert Long to String
                String lvIdStr = "-";
                // Null and negative values both fall to "-", while zero stays "0".
                long lvidLong = (lvId != null) ? lvId.longValue() : -5;
                if(lvidLong >= 0)
                    lvIdStr =  lvidLong + "";


                if(vlanName != null && vlanName.length() > 0)
                    vlanName  = vlanName;
                else
                    vlanName  = "-";

                if(vlanTag != null && vlanTag.length() > 0)
                    vlanTag  = vlanTag;
                else
                    vlanTag  = "-";

                if(ifIndex != null && ifIndex.length() > 0)
                	ifIndex  = ifIndex;
                else
                	ifIndex  = "-";


                if(ifType != null && ifType.length() > 0)
                	ifType  = ifType;
                else
                	ifType  = "-";

                // Convert Long to String
                 String mtuStr = "-";
                 long mtuLong = (mtu != null) ? mtu.longValue() : -5;
                 if(mtuLong >= 0)
                     mtuStr =  mtuLong + "";
            // Insert data to measure array list
                    ArrayList measureList = new ArrayList();
                    measureList.add(portList);
                    measureList.add(disableStr);
                    measureList.add(lvIdStr);
                    measureList.add(vlanName);
                    measureList.add(vlanTag);
                    measureList.add(ifIndex);
                    measureList.add(ifType);
                    measureList.add(mtuStr);

                   // The Long key becomes its decimal text, so 100 becomes "100".
                   this.addNewMeasure(key.toString(), measureList);
    		   } // end of while
    		
    	} catch (Exception e) {
    		
    				 // Failures set configError without any log line, unlike the other config
    				 // tests.
    				 configError = true;
                }
    } //end of method
    
    public static void main(String[] args) {
        CtxNsNetworkVlans_cf mddf = new CtxNsNetworkVlans_cf(args);
        Hashtable ht = new Hashtable();
        mddf.computeMeasures(ht);
    }
 }
