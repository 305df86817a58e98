package unnamed;

import com.eg.IPV6Helper;

import java.net.URL;

/**
 * Description: Thread that connects to the ESX server and collects performance data
 */
public class VmEsxConnectionThread extends Thread {
    /**
     * Polled by the caller across threads; volatile so the writes are visible to the caller.
     * done is set after status so the result is in place first.
     */
    public volatile boolean done = false;
    public volatile boolean status = false;
    public ESX3iInfo esx = null;
    private boolean exec = false;
    GenericTest test = null;


    /**
     * The thread starts from the constructor, so the fields must be assigned before start().
     */
    public VmEsxConnectionThread(ESX3iInfo e, GenericTest iTest, boolean isExec) {
        esx = e;
        test = iTest;
        exec = isExec;

        start();
    }

    public VmEsxConnectionThread(ESX3iInfo e, GenericTest iTest) {
        esx = e;
        test = iTest;
        exec = false;

        start();
    }

    @Override
    public void run() {
        try {
            status = isConnectedToEsx();
            done = true;
        } catch (Exception ex) //just in case..added catch to avoid complete failure of applications due to ESX failure
        {
            System.out.println("Failed to connect to esxserver " + ex);
            status = false;
            done = true;
        }
    }

    public boolean isConnectedToEsx() {
        boolean esxConnected = false;
        URL hst = null;
        String ipaddress = "";
        String urlStr = "";
        try {

            String vcenterUrlPort = "";
            String tempIpaddr = "";

            // A configured virtual center address takes priority over the ESX host address.
            tempIpaddr = esx.getVirtualCenterHostIp();
            vcenterUrlPort = esx.getWebPort();

            if (vcenterUrlPort == null || vcenterUrlPort.length() == 0) {
                // An empty port becomes "default", which leaves the port out of the URL so the
                // scheme's standard port is used.
                vcenterUrlPort = "default";
            }

            if (tempIpaddr != null && tempIpaddr.length() > 0) {
                ipaddress = tempIpaddr;
            } else {
                ipaddress = esx.getEsxHostIp();
            }

            ipaddress = IPV6Helper.getValidIPAddress(ipaddress);

            //build the vimService url of the esx host or virtual center
            if (esx.isSsl()) {
                if (vcenterUrlPort.equalsIgnoreCase("default")) {
                    urlStr = "https://" + ipaddress + "/sdk/vimService";

                    hst = new URL(urlStr);
                } else {
                    urlStr = "https://" + ipaddress + ":" + vcenterUrlPort + "/sdk/vimService";
                    hst = new URL(urlStr);
                }
            } else {
                if (vcenterUrlPort.equalsIgnoreCase("default")) {
                    urlStr = "http://" + ipaddress + "/sdk/vimService";
                    hst = new URL(urlStr);
                } else {
                    urlStr = "http://" + ipaddress + ":" + vcenterUrlPort + "/sdk/vimService";
                    hst = new URL(urlStr);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            // Performance collection and disconnect happen only after a successful login. On an
            // exception, disconnect is called only if the connection was made.
            esxConnected = test.getEsxConnection(hst, esx.getRootUser(), esx.getRootPassword());

            if (esxConnected) {
                test.toMonitorVmPerformance(exec); //collecting performance data
                test.disconnectEsx();
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (esxConnected)  //disconnect only if connected
            {
                test.disconnectEsx();
            }
            System.out.println("Error in establishing connection to server [" + urlStr + "] " + e);
            return false;
        }

    }
}
