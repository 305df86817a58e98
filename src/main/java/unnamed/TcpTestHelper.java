/*
 * Reads four TCP connection counters from a target host through an EgJNIUtil handle, trying one of
 * two performance object names, "TCP" or "TCPv4". The os string picks which name is tried first.
 * When that name returns nothing, getTcpMeasures stops the handle, builds a new one and tries the
 * other name. On success it flips isWin2003, so later calls start with the name that worked.
 * initHandles creates the handle lazily; removeHandles stops and clears it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

public class TcpTestHelper {


    String targetHost = null;
    String os = null;
    EgJNIUtil egUtil1 = null;
    String tcpObject = "TCP";
    String[] tcpCounters = new String[]{"Connections Active", "Connections Passive", "Connections Established", "Connections Reset"};
    String tcpObject2003 = "TCPv4";
    boolean isWin2003 = false;

    public TcpTestHelper(String targetHost,String os){
        this.targetHost = targetHost;
        this.os = os;
        initHandles();
        // An os value of "2003", in any case, makes the first attempt use "TCPv4".
        if(this.os.equalsIgnoreCase("2003")){
            isWin2003 = true;
        }
    }

    public void initHandles(){
        if (egUtil1 == null) {
            egUtil1 = new EgJNIUtil();
            if (targetHost != null) {
                EgJNIUtil.isHostAvailable(targetHost);
            }
        }

    }

    public double[] getTcpMeasures(){
        double[] tdata = null;
        initHandles();

        if(isWin2003){
            tdata = egUtil1.getCounterValue(tcpObject2003, tcpCounters, targetHost,
                    "perfmon");
            if (tdata == null || tdata.length == 0) {
                // The handle is rebuilt before the retry, so the second name is read on a fresh
                // handle.
                removeHandles();
                initHandles();
                tdata = egUtil1.getCounterValue(tcpObject, tcpCounters, targetHost,
                        "perfmon");
                if (tdata != null && tdata.length > 0) {
                    isWin2003 = false;
                }
            }
        }else{
            tdata = egUtil1.getCounterValue(tcpObject, tcpCounters, targetHost,
                    "perfmon");
            if (tdata == null || tdata.length == 0) {
                removeHandles();
                initHandles();
                tdata = egUtil1.getCounterValue(tcpObject2003, tcpCounters, targetHost,
                        "perfmon");
                if (tdata != null && tdata.length > 0) {
                    isWin2003 = true;
                }
            }
        }

        return tdata;
    }

    public void removeHandles(){
        if (egUtil1 != null) {
            egUtil1.stop();
        }
        egUtil1 = null;
    }
}
