/*
 * Builds one row of five display strings per NTP server listed under reportingName.
 * computeMeasures reads ntpServersHash after collectMetrics and walks the per-server Hashtable.
 * Counts are turned into decimal text and strings are kept as they are, with "-" for null,
 * negative or empty values. Each row is added keyed by the server name, and any exception just
 * sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsNTPServers_cf extends CtxNsConfigTestBase {

	public CtxNsNTPServers_cf(String[] argv) {
		super(argv);
        this.setMeasureCount(this.measureCount);
        this.setConfigInfoTestFlag(true);
	}
	public void computeMeasures(Hashtable parameters) {
        try {
            this.collectMetrics();
            Hashtable serversHash = null;
            if(ntpServersHash != null && ntpServersHash.containsKey(reportingName)){
                serversHash = (Hashtable) ntpServersHash.get(reportingName);
            }

            if(serversHash == null || serversHash.size() == 0) {
                return;
            }
            // Hashtable enumeration order is unspecified, so rows are added in no fixed server
            // order.
            Enumeration keys = serversHash.keys();
            while(keys.hasMoreElements()) {
                String ntpServer = (String) keys.nextElement();
                ArrayList csList  = (ArrayList)serversHash.get(ntpServer);
                // A server whose list is null or shorter than five gets no row; entries past the
                // fifth are ignored.
                if(csList != null && csList.size() >= 5) {
                    Long   stratum        = (Long)   csList.get(0);
                    Long   noOfPeers      = (Long)   csList.get(1);
                    String refServer      = (String) csList.get(2);
                    String mode           = (String) csList.get(3);
                    Long   time           = (Long)   csList.get(4);

                    long   iStratum       = 0;
                    long   iNoOfPeers     = 0;
                    long   iTime          = 0;

                    String sStratum       = "-";
                    String sNoOfPeers     = "-";
                    String sRefServer     = "-";
                    String sMode          = "-";
                    String sTime          = "-";

                    // A null count maps to -5 so the >= 0 checks below leave "-". For example,
                    // stratum 3 gives "3", 0 gives "0", and null gives "-".
                    iStratum     = (stratum != null)   ? stratum.longValue()   : -5;
                    iNoOfPeers   = (noOfPeers != null) ? noOfPeers.longValue() : -5;
                    iTime        = (time != null)      ? time.longValue()      : -5;

                    if(iStratum >= 0)     sStratum    = iStratum+"";
                    if(iNoOfPeers >= 0)   sNoOfPeers  = iNoOfPeers+"";

                    sRefServer  = (refServer != null && refServer.length() > 0)? refServer : "-";
                    sMode       = (mode != null && mode.length() > 0)? mode : "-";

                    if(iTime >= 0)        sTime       = iTime+"";
                    ArrayList array = new ArrayList();
                    array.add(sStratum);
                    array.add(sNoOfPeers);
                    array.add(sRefServer);
                    array.add(sMode);
                    array.add(sTime);
                    this.addNewMeasure(ntpServer, array);

                }
            }
          }
          catch(Exception e) {
        	  configError = true;
          }
    }
	/**
	 * Builds the test from the command-line arguments and runs one pass with an empty parameter
	 * table.
	 */
	public static void main(String[] args){
		CtxNsNTPServers_cf obj = new CtxNsNTPServers_cf(args);
		obj.computeMeasures(new Hashtable());
	}
}
