// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; the criteria of a DV port query (the code passes none).
package com.vmware.vim25;

public class DistributedVirtualSwitchPortCriteria {
}
