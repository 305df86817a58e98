/*
 * Builds the detailed breakdown rows for the EJB transaction test and uploads them.
 * Tx_rollback_rate_dd takes the per-component lines saved by a WLEJBTransTest for the given info
 * key, keeps only the rows that show some activity, and uploads them. Tx_timeout_rate_dd runs the
 * same routine.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

public class WLEJBTransTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    public WLEJBTransTest_DD(String key) {
        super(key);
    }

    /*
     * Uploads the detailed EJB transaction rates of the monitored components
     */
    public void Tx_rollback_rate_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
        String info, String msmtHost, String msmtTime, String state, EgTest test) {


       // Only a WLEJBTransTest has the saved lines this routine reads, so any other caller is
       // logged and ignored.
       if (!(test instanceof WLEJBTransTest)) {
          logToErrorFile("Error", "WLEJBTransTest_DD.Tx_rollback_rate_dd: WLEJBTransTest_DD is called by a test other than WLEJBTransTest");
          return;
       }

       if ( ((WLEJBTransTest)test).isAuto ) {
           // Do not insert the DEs in case of auto discovery
          return;
       }


       // Each line is expected to read "item,a,b,c", where a, b and c are the three rates.
       Vector measureList = ((WLEJBTransTest)test).getMeasuresForDD(info);

       if ( measureList == null || measureList.size()  == 0 ) {
            return;
       }

        double val;

       Iterator it = measureList.iterator();
       String line;
       while (it.hasNext()) {
           line = (String)it.next();
           // A line whose text contains "-1.0" anywhere is skipped completely.
           if ( line.indexOf("-1.0") > -1 ) continue;
           StringBuffer dyndesc = new StringBuffer();

           int pos1 = line.indexOf(",");
           dyndesc.append( line.substring( 0, pos1 ) ).append( fieldSep ) ;

           int counter = 0;

           String subString = line.substring( pos1 + 1 );
           int pos2 = subString.indexOf(",");
           val = Double.parseDouble ( subString.substring( 0, pos2 ) ) ;
           // counter counts how many of the three rates are positive. A row where all three are
           // zero or negative is dropped. For example, "ejb,0.5,0.0,0.0" gives counter 1 and is
           // added as ejb, 0.5, 0.0 and 0.0 joined by fieldSep.
           if( val > 0d ) {
              ++counter;
           }

           dyndesc.append( round(val,4) ).append( fieldSep );

           subString = subString.substring(pos2 + 1);
           pos2 = subString.indexOf(",");
           val = Double.parseDouble ( subString.substring(0, pos2 ) ) ;
           if( val > 0d ) {
              ++counter;
           }

           dyndesc.append( round(val,4) ).append( fieldSep );

           subString = subString.substring(pos2 + 1);
           val = Double.parseDouble ( subString ) ;
           if( val > 0d ) {
              ++counter;
           }

           dyndesc.append( round(val,4) );

           if( counter == 0 ) {
              // ignore this
           } else {
              addLine(dyndesc.toString() ) ;
           }
       }

       try {
           // The upload runs even when no line was added. A failure is logged, and the method
           // returns normally.
           uploadStatus = uploadResults( methodName,  measureName,  reportingName,  portNo ,  siteName,info ,msmtHost, msmtTime, state);
           System.out.println("Upload status is " + uploadStatus);
           if(!uploadStatus) {

           }
       } catch (Exception e) {
           logToErrorFile("Error", "WLEJBTransTest_DD.Tx_rollback_rate_dd: "+e.toString());
           e.printStackTrace();
       }
   }

    /*
     * Uploads the same detailed rates as Tx_rollback_rate_dd
     */
    public void Tx_timeout_rate_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
        String info, String msmtHost, String msmtTime, String state, EgTest test){


        if (!(test instanceof WLEJBTransTest)) {
          logToErrorFile("Error", "WLEJBTransTest_DD.Tx_timeout_rate_dd: WLEJBTransTest_DD is called by a test other than WLEJBTransTest");
          return;
       }
       // The timeout breakdown uploads exactly the same rows as the rollback breakdown.
       Tx_rollback_rate_dd(methodName, measureName,  targetHost,  reportingName,portNo,siteName,info,msmtHost,msmtTime,state,test);

    }
}
