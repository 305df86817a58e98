/*
 * Reports each server record collected by CtxServer as a measure named after that server, with one
 * value per comma-separated entry. It declares nine measures and marks itself as a configuration
 * test.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/* --------- Server Info ---------
*
* Reports the server details collected by CtxServer
* 
* 
* */

public class CtxServerInfo_cf extends CtxServer {

    private int measureCount = 9;
    
    public CtxServerInfo_cf(String[] saLinkInfo) {
        super(saLinkInfo);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
    }

    
    /**
     * Nothing is added when computeValues fails; otherwise each property name becomes a measure,
     * and its value string is split on commas in order, so Z,- gives Z and -.
     */
    public void computeMeasures(Hashtable ht) {
        if(!computeValues()) {
            return;
        }

        Enumeration sEnu = (serverProp.propertyNames());
        String prop = "";
        String valueStr = "";
        StringTokenizer st = null;
        String token = "";
        while(sEnu.hasMoreElements()) {
            prop = (String) sEnu.nextElement();
            valueStr = serverProp.getProperty(prop);
            st = new StringTokenizer(valueStr, ",");
            ArrayList valAr = new ArrayList();
            while(st.hasMoreTokens()) {
                token = st.nextToken();
                valAr.add(token);
            }
            addNewMeasure(prop, valAr);
        }
    }


    //Just for testing
    public static void main(String[] args) {
        CtxServerInfo_cf test = new CtxServerInfo_cf(args);
        Hashtable ht = new Hashtable();
        test.computeMeasures(ht);
    }

}
