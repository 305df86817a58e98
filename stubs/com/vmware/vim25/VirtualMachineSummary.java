// Stand-in for the VMware vSphere Web Services SDK, JAX-WS client (com.vmware.vim25): not served by any registry; skeleton.
package com.vmware.vim25;

public class VirtualMachineSummary {
}
