// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; the fault the vSAN health service answers when the node is not the stats master.
package com.vmware.vsan.sdk;

public class VsanNodeNotMasterFaultMsg extends Exception {
}
