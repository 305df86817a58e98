/*
 * Sets up the shared per-server collector object for Proxmox monitoring from this test's
 * connection settings and its configured properties. The static tables keyed by reportingName give
 * all tests for the same server one lock string, one generated display name and one ESX3iInfo.
 * globalSync guards creating those entries, and the per-server lock guards reading the collector
 * back. The constructor then sets node, root and admin credentials, host, SSH port, ignore and
 * exclude lists, and the inside-view method on that shared object. Most of these settings are
 * skipped when their value is null, empty, "none" or "null".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ProxmoxTestBase extends GenericTest {
    /**
     * Maps each reportingName to the string object used as that server's lock; esxHash and vmHash
     * use the same key.
     */
    public static Hashtable syncHash = new Hashtable();
    public static Hashtable esxHash = new Hashtable();

    public static Hashtable vmHash = new Hashtable();

    /**
     * Numbers the generated server names and grows by one for each new reportingName.
     */
    public static int proxmoxcount = 0;

    //from properties
    public String Proxmox_node_name = "";

    public ESX3iInfo esx = null;

    /**
     * Replaced in the constructor by the shared lock for this reportingName.
     */
    public String sync = new String("Proxmox"); //to synch on reportingName

    private static String globalSync = new String("ProxmoxServer");


    boolean isToIgnoreWinNt = false;

    public ProxmoxTestBase(String[] domainPasswordStruct) {
        super(domainPasswordStruct);
        needAgentlessDD=true;
        String domain = aluser;
        String username = alpassword;
        int lport2 = sshPort;

        synchronized (globalSync) {
            // Only the first instance for a reportingName creates the entries; later ones reuse
            // them, so two distinct servers get proxmox_server_0 and proxmox_server_1.
            if (syncHash.get(reportingName) == null) {
                // new String gives each server a distinct lock object instead of an interned
                // string that other code could also lock on.
                String NewSync = new String(reportingName);
                syncHash.put(reportingName, NewSync);
                String NewvmName = new String("proxmox_server_" + proxmoxcount);
                proxmoxcount++;
                vmHash.put(reportingName, NewvmName);
                esxHash.put(reportingName,new ESX3iInfo(reportingName));
            }
            sync = (String) syncHash.get(reportingName);
        }
        //This sync refers only to reportingName
        synchronized (sync) {
            esx = (ESX3iInfo) esxHash.get(reportingName);
        }
        //from properties
        String Admin_Domain = getValueForParam("domain");
        String adminUserName = getValueForParam("admin_user");
        String adminPassword = getValueForParam("admin_password");
        String IgnoreVms = getValueForParam("ignore_vms");
        String ignoreWinNt = getValueForParam("ignore_winNT");
        String Inside_view_using = getValueForParam("Inside_view_using");
        String Exclude_VMS_using = getValueForParam("exclude_vms");
        Proxmox_node_name = getValueForParam("Proxmox_node_name");

        // Falls back to ignore_vms_inside_view when ignore_vms is null, empty or "none".
        if (IgnoreVms == null || IgnoreVms.length() == 0 || IgnoreVms.equalsIgnoreCase("none"))
            IgnoreVms = getValueForParam("ignore_vms_inside_view");

        // The older Inside_view_by key is read only when Inside_view_using is null, not when it is
        // empty.
        if (Inside_view_using == null)
            Inside_view_using = getValueForParam("Inside_view_by");

        //set Proxmox node details
        if (this.Proxmox_node_name != null && this.Proxmox_node_name.trim().length() > 0 && !this.Proxmox_node_name.equalsIgnoreCase("none")) {
            // A usable node name switches the shared object into Proxmox mode and passes along the
            // agentless flag.
            esx.isProxmox = true;
            esx.setNodeName(this.Proxmox_node_name);
            esx.setESX3i(true);
            esx.meAgentless = this.meAgentless;
        } else
            esx.setESX3i(false);
        //to set the Root authentication to esx ( this is required in case of agentless esx)
        if (domain != null && domain.length() > 0 && !domain.equalsIgnoreCase("none") && !domain.equalsIgnoreCase("null")) {
            domain = domain.trim();
            esx.setRootUser(domain);
        }

        if (username != null && username.length() > 0 && !username.equalsIgnoreCase("none") && !username.equalsIgnoreCase("null")) {
            username = username.trim();
            esx.setRootPassword(username);
        }
        if (targetHost != null && targetHost.length() > 0 && !targetHost.equalsIgnoreCase("none")) {
            esx.setEsxHostIp(targetHost);
        }
        // A port of 0 leaves the port already held by the shared object unchanged.
        if (lport2 != 0)
            esx.setSSHPort(lport2);

        //set esx authentication details of admin
        if (Admin_Domain != null && Admin_Domain.length() != 0 && !Admin_Domain.equalsIgnoreCase("none") && !Admin_Domain.equalsIgnoreCase("null")) {
            Admin_Domain = Admin_Domain.trim();
            esx.setAdminDomain(Admin_Domain);

        }
        if (adminUserName != null && adminUserName.length() > 0 && !adminUserName.equalsIgnoreCase("none") && !adminUserName.equalsIgnoreCase("null")) {
            adminUserName = adminUserName.trim();
            esx.setAdminUser(adminUserName);
        }
        if (adminPassword != null && adminPassword.length() != 0 && !adminPassword.equalsIgnoreCase("none") && !adminPassword.equalsIgnoreCase("null")) {
            adminPassword = adminPassword.trim();
            esx.setAdminPassword(adminPassword);
        }

        if (IgnoreVms != null && IgnoreVms.length() > 0 && !IgnoreVms.equalsIgnoreCase("none") && !IgnoreVms.equalsIgnoreCase("null")) {
            IgnoreVms = IgnoreVms.trim();
            esx.setIgnoreVms(IgnoreVms);
        }

        // With no usable value the flag defaults to true; any value other than yes or true sets it
        // to false.
        if (ignoreWinNt != null && ignoreWinNt.length() > 0 && !ignoreWinNt.equalsIgnoreCase("none") && !ignoreWinNt.equalsIgnoreCase("null")) {
            esx.setToIgnoreWindowsNt(ignoreWinNt);

            if (ignoreWinNt.equalsIgnoreCase("yes") || ignoreWinNt.equalsIgnoreCase("true")) {
                isToIgnoreWinNt = true;
            } else {
                isToIgnoreWinNt = false;
            }
        } else {
            isToIgnoreWinNt = true;
        }

        // check exclude vm's flag set in properties file.
        if (Exclude_VMS_using != null && Exclude_VMS_using.length() > 0 && !Exclude_VMS_using.equalsIgnoreCase("none")) {
            // Tokens are lowercased and then trimmed, so "VM1, Web2" becomes ["vm1", "web2"].
            ArrayList arr = new ArrayList();
            StringTokenizer vms = new StringTokenizer(Exclude_VMS_using, ",");
            if (vms.countTokens() > 0) {
                while (vms.hasMoreTokens()) {
                    String temp = vms.nextToken();
                    if (temp != null && temp.length() > 0 && !temp.equalsIgnoreCase("none")) {
                        temp = temp.toLowerCase();
                        temp = temp.trim();
                        arr.add(temp);
                    }
                }
            }
            // set esx exclude vm's.
            esx.setExcludeVms(arr);
        }

        // Set esx property to specify InsideView using which method ( tcp, wmi, etc.. )
        if (Inside_view_using != null) {
            // Only exe, wmi and tcp are accepted, case-insensitively; any other value leaves the
            // inside-view setting as it was.
            if (Inside_view_using.equalsIgnoreCase("exe")) {
                esx.setInsideView("exe");
            } else if (Inside_view_using.equalsIgnoreCase("wmi")) {
                esx.setInsideView("wmi");
            } else if (Inside_view_using.equalsIgnoreCase("tcp")) {
                esx.setInsideView("tcp");
            }
        }

    }
}
