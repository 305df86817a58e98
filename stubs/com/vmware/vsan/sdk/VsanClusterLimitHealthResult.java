// Stand-in for the VMware vSAN Management SDK, JAX-WS client (com.vmware.vsan.sdk): not served by any registry; skeleton.
package com.vmware.vsan.sdk;

public class VsanClusterLimitHealthResult {
}
