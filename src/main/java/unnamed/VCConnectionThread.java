/*
 * Runs a vCenter login and data collection on a background thread that starts inside the
 * constructor. Callers poll done and then read status and respTime. isConnectedToVC builds the SDK
 * URL from the ESX3iInfo details, then dispatches on the runtime type of testReference to one of
 * five base types. Each type logs in, runs its own collection call and disconnects. ind marks an
 * open session so that the error path disconnects it.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.net.URL;

class VCConnectionThread extends Thread {
	private ESX3iInfo esx = null;
	private Object testReference = null;
	/**
	 * Written before done is set. Because done is volatile, a caller that sees done as true also
	 * sees this value.
	 */
	public boolean status = false;
	public volatile boolean done = false;
	public final double SECS = 1000.0;
	/**
	 * Set only on the VCTestBase and vSAN paths, so it stays 0.0 for task/event and config
	 * references.
	 */
	public double respTime = 0.0;
	volatile boolean isThreadStopped = false;
	/**
	 *
	 * @param esx connection details of the virtual center
	 * @param testReference Can be an instance of VCTestBase/VCTaskAndEventBase/VCConfigBase/VsanTestBase/VsanConfigBase
	 */
    public VCConnectionThread(final ESX3iInfo esx, final Object testReference) {
        this.esx = esx;
        this.testReference = testReference;
        // start is called after both fields are assigned, so run sees them. Callers must not call
        // start again, or Thread throws.
        this.start();
    }

    public void stopThread() {
        this.isThreadStopped = true;
    }

    public void run() {
        try {
            this.status = this.isConnectedToVc();
            // done is set on both the success and exception paths, so a poller is released either
            // way.
            this.done = true;
        }
        catch (Exception e2) {
            System.out.println("Failed to connect to Virtualcenter " + e2);
            this.status = false;
            this.done = true;
        }
    }

    /**
     * Returns true after a successful login and collection. For the two vSAN types it returns the
     * result of collectData instead. It returns false when the login fails or when testReference
     * matches none of the five types.
     */
    public boolean isConnectedToVc() {
        boolean status = false;
        URL webHost = null;
        String fullWebHost = "";

        try
        {
    		final String ip1 = this.esx.getVirtualCenterHostIp();
    		String port1 = this.esx.getWebPort();
    		final String validIp1 = IPV6Helper.getValidIPAddress(ip1);
    		if (port1 == null || port1.length() == 0) {
    			port1 = "default";
    		}
        	// The URL is first built with http and then rebuilt with https when SSL is on. The
        	// port is omitted when it is "default" or blank.
        	if (port1.equalsIgnoreCase("default")) {
        		fullWebHost = "http://" + validIp1 + "/sdk/vimService";
        	}
        	else {
        			fullWebHost = "http://" + validIp1 + ":" + port1 + "/sdk/vimService";
        	}
        	if (this.esx.isSsl()) {
        		if (port1.equalsIgnoreCase("default")) {
        					fullWebHost = "https://" + validIp1 + "/sdk/vimService";
        		}
        	else {
        					fullWebHost = "https://" + validIp1 + ":" + port1 + "/sdk/vimService";
        	}
        	}
        	webHost = new URL(fullWebHost);
        }
        	catch (Exception ex){
        	ex.printStackTrace();
        	}

        // set while connected, so a failure disconnects before returning
        int ind = 0;
        try {
            // The first matching instanceof check decides the path. Each path sets ind to 1
            // between login and disconnect.
            if (this.testReference instanceof VCTestBase) {
                final VCTestBase tTestReference = (VCTestBase)this.testReference;
                // Only this path and the two vSAN paths time the login, in seconds.
                long starttime = System.currentTimeMillis();
                status = tTestReference.getVCConnection(webHost, this.esx.getRootUser(), this.esx.getRootPassword());
                long connectedTime = System.currentTimeMillis();
                this.respTime = (connectedTime - starttime) / 1000.0;
                if (!status) {
                    boolean b3 = false;
                    return b3;
                }
                ind = 1;
                tTestReference.toMonitorVcPerformance();
                tTestReference.disconnectVC();
                ind = 0;
                return true;
            }
            if (this.testReference instanceof VCTaskAndEventBase) {
                final VCTaskAndEventBase tTestReference2 = (VCTaskAndEventBase)this.testReference;
                status = tTestReference2.getVCConnection(webHost, this.esx.getRootUser(), this.esx.getRootPassword());
                if (!status) {
                    boolean b3 = false;
                    return b3;
                }
                ind = 1;
                tTestReference2.toMonitorVcEvents();
                tTestReference2.disconnectVC();
                ind = 0;
                return true;
            }
            if (this.testReference instanceof VCConfigBase) {
                final VCConfigBase tTestReference3 = (VCConfigBase)this.testReference;
                status = tTestReference3.getVCConnection(webHost, this.esx.getRootUser(), this.esx.getRootPassword());
                if (!status) {
                    boolean b3 = false;
                    return b3;
                }
                ind = 1;
                tTestReference3.toGetVCConfigDetails();
                tTestReference3.disconnectVC();
                ind = 0;
                return true;
            }

            if (this.testReference instanceof VsanTestBase) {
                final VsanTestBase vcTestBase = (VsanTestBase)this.testReference;
                long starttime = System.currentTimeMillis();
                status = vcTestBase.getVCConnection(webHost, this.esx.getRootUser(), this.esx.getRootPassword());
                long connectedTime = System.currentTimeMillis();
                this.respTime = (connectedTime - starttime) / 1000.0;
                if (!status) {
                    boolean b3 = false;
                    return b3;
                }
                ind = 1;
                // Here the collection result, not just the login, decides the return value.
                boolean collected = vcTestBase.collectData();
                vcTestBase.disconnectVC();
                ind = 0;
                return collected;
            }
            if (this.testReference instanceof VsanConfigBase) {
                final VsanConfigBase v = (VsanConfigBase)this.testReference;
                long starttime = System.currentTimeMillis();
                status = v.getVCConnection(webHost, this.esx.getRootUser(), this.esx.getRootPassword());
                long connectedTime = System.currentTimeMillis();
                this.respTime = (connectedTime - starttime) / 1000.0;
                if (!status) {
                    boolean b3 = false;
                    return b3;
                }
                ind = 1;
                boolean collected = v.collectData();
                v.disconnectVC();
                ind = 0;
                return collected;
            }
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error in establishing connection to virtual center [" + this.esx.getVirtualCenterHostIp() + "] with " + this.esx.getRootUser() + "\t" + e);
            // ind is nonzero only when the exception came from the collection or disconnect step,
            // so a session is open and is closed again here.
            if (ind != 0) {
                if (this.testReference instanceof VCTestBase) {
                    final VCTestBase tTestReference = (VCTestBase)this.testReference;
                    tTestReference.disconnectVC();
                }
                else if (this.testReference instanceof VCTaskAndEventBase) {
                    final VCTaskAndEventBase tTestReference2 = (VCTaskAndEventBase)this.testReference;
                    tTestReference2.disconnectVC();
                }
                else if (this.testReference instanceof VCConfigBase) {
                    final VCConfigBase tTestReference3 = (VCConfigBase)this.testReference;
                    tTestReference3.disconnectVC();
                }
                else if (this.testReference instanceof VsanTestBase) {
                    final VsanTestBase vcTestBase = (VsanTestBase)this.testReference;
                    vcTestBase.disconnectVC();
                }
                else if (this.testReference instanceof VsanConfigBase) {
                    final VsanConfigBase v2 = (VsanConfigBase)this.testReference;
                    v2.disconnectVC();
                }
            }
            // Returns the login result, so an exception after a successful login still yields
            // true.
            return status;
        }
    }
}
