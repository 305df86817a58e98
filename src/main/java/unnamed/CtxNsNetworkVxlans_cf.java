/*
 * Converts each VXLAN entry in the inherited networkVxlansHash, found under this.reportingName
 * after collectMetrics(), into a row of six string measures. Each row is passed to addNewMeasure
 * under its String key. Each entry is a list read by position: an Integer, four Strings and a
 * Long, with getLongAsString doing the Long-to-text step for the last. Blank strings and null or
 * negative numbers become "-". An exception anywhere in the loop stops the pass, prints a line and
 * sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsNetworkVxlans_cf extends CtxNsConfigTestBase {

    public CtxNsNetworkVxlans_cf(String[] testInputArgs) {
        super( testInputArgs );
        this.setMeasureCount(measureCount);
        setConfigInfoTestFlag(true); // Turn on config test flag
    }

    public void computeMeasures(Hashtable AppInfo) {

        try {

            this.collectMetrics();

            Hashtable vxlansHash =  null;
            if((networkVxlansHash != null) && networkVxlansHash.containsKey(this.reportingName))
            	vxlansHash  = (Hashtable) networkVxlansHash.get(this.reportingName);

            if((vxlansHash == null) || (vxlansHash.size() == 0)){
            	System.out.println("[" + entity + "] vxlansHash is null or vxlansHash " +
	                      "Size is zero, So return!");
    				return ;
            }


            // Retrieve the values from hashtable
            Enumeration enum1 = vxlansHash.keys();
            while(enum1.hasMoreElements())
  				{
            	String key = (String) enum1.nextElement();
            	ArrayList value = (ArrayList) vxlansHash.get(key);
                
                /* Check out the elements in the ArrayList */
                if(value == null || value.size() < 6 )
                    continue;

               // The cast of position 5 to Long happens here, before getLongAsString runs. A wrong
               // type therefore throws into the outer catch and abandons the remaining entries.
               Integer ifIndex  = (Integer) value.get(0);
               String type      = (String)  value.get(1);
               String channeldId= (String)  value.get(2);
               String extlanId  = (String)  value.get(3);
               String mode      = (String)  value.get(4);
               String  mcastAddr = getLongAsString((Long) value.get(5));

                // Convert Integer to String
                String ifIndexStr = "-";
                // The -5 fallback makes null fail the non-negative test, so null and negatives
                // both give "-", while 42 gives "42".
                int intValue = (ifIndex != null) ? ifIndex.intValue() : -5;
                if(intValue >= 0)
                	ifIndexStr =  intValue + "";

                if(type != null && type.length() > 0)
                	type  = type;
                else
                	type  = "-";

                if(channeldId != null && channeldId.length() > 0)
                	channeldId  = channeldId;
                else
                	channeldId  = "-";

                if(extlanId != null && extlanId.length() > 0)
                	extlanId  = extlanId;
                else
                	extlanId  = "-";

                if(mode != null && mode.length() > 0)
                	mode  = mode;
                else
                	mode  = "-";

 
            // Insert data to measure array list
                    ArrayList measureList = new ArrayList();
                    measureList.add(ifIndexStr);
                    measureList.add(type);
                    measureList.add(channeldId);
                    measureList.add(extlanId);
                    measureList.add(mode);
                    measureList.add(mcastAddr);

                   // Row order follows the Hashtable key enumeration, which is unspecified.
                   this.addNewMeasure(key, measureList);
    		   } // end of while

    	} catch (Exception e) {
    				System.out.println("[" + entity + "] Exception " +
    						"occur at computeMeasures() method runnning time " + e);
    			    configError = true;
                }
    } //end of method

/**
 * Returns the decimal text of a non-negative Long, or "-" for null or a negative value. For
 * example 4096 gives "4096" and -1 gives "-".
 */
private String getLongAsString(Long longVal) {
    String  mcastAddrStr = "-";
	try {
      	long lngValue = (longVal != null) ? longVal.longValue() : -5;
        if(lngValue >= 0) mcastAddrStr =  lngValue + "";
	} catch (Exception e){
		System.out.println("[" + entity + "] Exception occur will running " +
			"getLongAsString() method. \n" + e);
	}
	// A String is returned on every path, never null, so the measure list always gets six entries.
	return  mcastAddrStr;
  }



    public static void main(String[] args) {
        CtxNsNetworkVxlans_cf mddf = new CtxNsNetworkVxlans_cf(args);
        Hashtable ht = new Hashtable();
        mddf.computeMeasures(ht);
    }
 }
