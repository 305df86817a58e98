package unnamed;

import com.vmware.vim.ManagedObjectReference;
import com.vmware.vim.ServiceContent;
import com.vmware.vim.VimPortType;
import com.vmware.vim.VimServiceLocator;

import java.net.URL;

/**
 * Wraps one logged-in vSphere API session; startTime 0 means not connected or disconnected, and
 * pools age connections from it.
 */
public class VmConnection {

    public long startTime;
    public VimServiceLocator _locator;
    public ServiceContent _sic;
    public VimPortType _service;
    public ManagedObjectReference _svcRef;
    public boolean isServerConnected = false;
    public boolean isAnyTimeout = false;

    /**
     * <p> This is the connection method to connect to an Esx server / virtual
     * center. </p>
     *
     * @param url The url of the Esx server / virtual center to which the
     * connection is tried.
     * @param user Username used to connect to the Esx server / virtual center.
     * @param pwd Password used to connect to the Esx server / virtual center.
     */
    public boolean getEsxConnection(URL url, String user,
            String pwd) {

        try {

            _svcRef = new ManagedObjectReference();
            _svcRef.setType("ServiceInstance");
            _svcRef.set_value("ServiceInstance");

            _locator = new VimServiceLocator();

            // Keeps the session cookie so calls after login stay in the same session.
            _locator.setMaintainSession(true);

            _service = _locator.getVimPort(url);

            if (_service == null) {
                return false;
            }
            _sic = _service.retrieveServiceContent(_svcRef);

            if (_sic == null) {
                return false;
            }
            if (_sic.getSessionManager() != null) {
                // Login is skipped when no session manager is returned, yet the connection is
                // still reported as connected.
                _service.login(_sic.getSessionManager(), user, pwd, null);
            }

            this.startTime = System.currentTimeMillis();
            this.isServerConnected = true;
            return true;
        } catch (Exception e) {
            System.out.println(
                    "Exception occured while connecting to the Esx/VC server url=" + url + "\tusername=" + user);
            e.printStackTrace();
            this.isServerConnected = false;

            return false;
        }
    }

    public void disconnectEsx() {
        // Zeroing startTime first makes pool timeout checks ignore this connection even if logout
        // fails.
        this.startTime = 0;
        try {
            if (_service != null && _sic != null) {
                _service.logout(_sic.getSessionManager());
                _service = null;
                _sic = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
