/*
 * Checks whether TCP ports accept connections and reports availability and response time for each
 * port. computeMeasures parses the targetPorts list, resolves each entry's host and port, and
 * calls doesSocketExist. That method creates a TcpHelperThread and polls its done and status
 * fields until it finishes or the timeout passes. A successful connect reports 100 and the elapsed
 * seconds. A failure reports 0 and -1, or -5 for both when the test is passive.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TcpConnectionTest extends GenericTest {
    String strhost = null;
    String strport = null;
    boolean isInstance = false;
    private int i_availability;
    private double  responseTime;
    private int intPort= 0;
    /**
     * Connect timeout in milliseconds; on each run the timeout parameter, given in seconds,
     * replaces it when it parses.
     */
    private int timeOut = 15 * 1000;
    TcpHelperThread ph = null;
    private static int measureCount = 2;
    private int defValue = 0;

    public TcpConnectionTest(String[] args) {
        super(args);
        setMeasureCount (measureCount);
        real_sid = getValueForParam ("info");
        String instance=getValueForParam("instance");
                    // Any instance value other than empty, none or default marks an instance run,
                    // which computeMeasures skips entirely.
                    if(instance ==null || instance.length()==0 || instance.equalsIgnoreCase("none") || instance.equalsIgnoreCase("default"))
                        isInstance=false;
                    else
                        isInstance=true;
        if (isInstance) {
            isDynamicInfoTest=true;
        }
        if (isPassive)
            defValue = - 5;
        else
           defValue = 0;
    }
    public static void main (String []s) throws Exception{
        Hashtable ht = new Hashtable();
        TcpConnectionTest ct = new TcpConnectionTest(s);
        ct.computeMeasures(ht);
    }
    @Override
    public void computeMeasures(Hashtable params) {
            if (isInstance) return;
            if (targetHost == null || portNo == null || targetHost.equals("") || portNo.equals("")) {
                setErrorMessage ("Unexpected values for target host or target port");
                return;
            }

            // Derive  a list of all targetPorts eg  report1:9998,report2:9997
            String tPorts = (String)params.get("targetPorts");
            // Without a targetPorts list nothing is measured.
            if (tPorts == null || tPorts.equals(""))
                return;

            String alParam = null;
            long eTime;

            alParam = (String) params.get("timeout");
            if (alParam != null) {
                // Example: a timeout of 10 becomes 10000 ms; unparseable text keeps the current
                // value.
                try { this.timeOut = Integer.parseInt (alParam) * 1000;}
                catch (Exception e) {}
            }

            StringTokenizer st = new StringTokenizer (tPorts, ",");
            String ar[] = new String [st.countTokens()];
            String arName[] = new String [st.countTokens()];
            String tmp;
            int ind;

            // ar now has all the ports
            for (int i=0; i < ar.length; i++ ) {
                tmp = st.nextToken();
                tmp = tmp.trim();
                ind = tmp.indexOf (':');
                if (ind < 0){
                    ar[i]= tmp;
                    arName[i] = tmp;
                }
                else {
                    arName[i]= tmp.substring (0, ind);
                    ar [i] = tmp.substring (ind+1);
            }
            }
            String ipAdr;
            long ct = 0;
            for (int i=0; i < ar.length; i++ ) {
                ind = ar[i].lastIndexOf (':');
                if (ind < 0)
                    ipAdr = this.targetHost;
                else {
                    ipAdr = ar[i].substring (0, ind);
                    ar[i]= ar[i].substring (ind+1);
            }
                try {
                    intPort = Integer.parseInt (ar[i]);
                } catch (Exception e) {
                    // An entry whose port text is not a number gets no measure at all.
                    continue;
        }
                ct = System.currentTimeMillis();
                if (doesSocketExist (ipAdr, intPort)) {
                    eTime = System.currentTimeMillis ();
                    i_availability = 100;
                    responseTime = (eTime - ct);
                    ArrayList al = new ArrayList();
                    al.add(new Double(i_availability));
                    // Response time is reported in seconds, so 250 ms becomes 0.25.
                    al.add(new Double(responseTime/1000));
                    addNewMeasure (arName[i], al);
            }
            else {
                    if (isPassive) {
                        i_availability = defValue;
                        responseTime = defValue;
                    }
                    else {
                        i_availability = 0;
                        responseTime = -1;
                    }
                    ArrayList al = new ArrayList();
                    al.add(new Double(i_availability));
                    al.add(new Double(responseTime));
                    addNewMeasure (arName[i], al);
                }
            }
    }

    /**
     * Polls every 3 ms instead of blocking. Each round adds 3 ms to an estimate of elapsed time,
     * and every fifth round replaces the estimate with the real elapsed time, since sleeps can
     * overrun. With a 15000 ms timeout it gives up after about 15 s, interrupts the helper and
     * returns false.
     */
    private boolean doesSocketExist(String hostName, int portNo) {
        ph = new TcpHelperThread(hostName, portNo, timeOut);
        long aSum = 0;
        long dif = 3;
        long ct = System.currentTimeMillis();
        int ct1 = 0;
        // dif = is the period to sleep as if we leave as is cpu goes into loop.
        // aSum = accumulative sum of the period used
        while (true) {
            suspendForPeriod(dif);
        if (ph.done)
           return ph.status;

           ct1 ++;
           if (ct1>=5)
           {
                ct1 = 0;
                aSum = System.currentTimeMillis() - ct;
           } else
             aSum  = aSum + dif;
           if (aSum >= timeOut) {
                // Interrupts the helper and yields so the helper can react before its reference is
                // dropped.
                ph.interrupt();
                Thread.currentThread().yield();
                ph = null;
                return false;
           }

            // Shortens the last sleep so polling does not run past the timeout.
            if ((timeOut - aSum) < dif)
                dif = timeOut - aSum;

            if (dif<=0)
                 break;
        }
        ph.interrupt();
        Thread.currentThread().yield();
        ph = null;
        return false;

    }

    /**
     * Sleeps for the whole period even when sleep returns early or is interrupted, by recomputing
     * the time left until endTime.
     */
    private void suspendForPeriod(long period){
        long sleepTime = period;
        long endTime = System.currentTimeMillis() + sleepTime;
        while (sleepTime>0) {
            try {
        Thread.currentThread().sleep(sleepTime);
        } catch (Exception e) {}
        sleepTime = endTime - System.currentTimeMillis();
        }
    }
}
