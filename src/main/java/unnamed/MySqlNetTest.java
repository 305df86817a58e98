/*
 * Reports MySQL network throughput in KB per second from two cumulative byte counters sampled on
 * each call. The first successful call stores the counters and emits -5; later calls divide the
 * counter growth by timeSinceLastTest. A failed fetch emits -1 and clears the stored state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlNetTest extends EGMySqlStatTest {
    private String st_db                          = null;
    private String st_userName                    = null;
    private String st_password                    = null;
    /**
     * Counters from the previous sample; -1 in both means no sample has been stored yet.
     */
    private double d_prevBytesSent          = -1;
    private double d_prevBytesRevd          = -1;

    public MySqlNetTest(String[] argv) {
        super(argv);
        setMeasureCount(2);

        st_db   = this.getValueForParam("db");
        st_userName   = this.getValueForParam("userName");
        st_password   = this.getValueForParam("password");
    }

    public void computeMeasures(Hashtable globals) {
        double   d_bytesSent                   = -1;
        double   d_bytesRevd                   = -1;

        ArrayList  arlists = new ArrayList();
        arlists = this.getMySqlStatusMeasures(targetHost, portNo, st_db, st_userName, st_password,"SqlNetTest",measurePeriod);

        ArrayList retdata = new ArrayList();

        if(arlists == null){
                d_prevBytesRevd = -1;
                d_prevBytesSent = -1;
                retdata.add(new Double(-1));
                retdata.add(new Double(-1));
                addNewMeasure(retdata);
                return;
        }

        // Index 0 holds bytes received and index 1 bytes sent.
        if(d_prevBytesRevd == -1 && d_prevBytesSent == -1 ){
                retdata.add(new Double(-5));
                retdata.add(new Double(-5));
                d_prevBytesRevd = (Double)arlists.get(0);
                d_prevBytesSent = (Double)arlists.get(1);
        }
        else {
                // If no time has passed, both rates keep their initial -1 and are emitted as -1.
                if(timeSinceLastTest > 0) {
                        // Growth divided by seconds times 1024. For example, 2,048,000→3,072,000
                        // bytes over 10 seconds gives 1,024,000/10240 = 100 KB/s.
                        d_bytesRevd = ((Double)arlists.get(0) -d_prevBytesRevd)/(timeSinceLastTest*1024);
                        d_bytesSent = ((Double)arlists.get(1) -d_prevBytesSent)/(timeSinceLastTest*1024);
                }

                // Output order is sent first and received second, the reverse of the input order;
                // negative rates become -1.
                if(d_bytesSent >= 0)
                        retdata.add(new Double(d_bytesSent));
                else
                        retdata.add(new Double(-1));
                if(d_bytesRevd >= 0)
                        retdata.add(new Double(d_bytesRevd));
                else
                        retdata.add(new Double(-1));

             // Stored only after output, so each rate always spans exactly one interval.
             d_prevBytesRevd = (Double)arlists.get(0);
             d_prevBytesSent = (Double)arlists.get(1);
        }
        addNewMeasure(retdata);

        arlists = null;
        retdata = null;
   }
}
