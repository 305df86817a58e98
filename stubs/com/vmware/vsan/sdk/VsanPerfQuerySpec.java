// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a query spec of the vSAN performance manager (the type of the specs vsanPerfQueryPerf takes).
package com.vmware.vsan.sdk;

public class VsanPerfQuerySpec {
}
