// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; the base type of a HA admission control policy; the code reads its subtypes.
package com.vmware.vim25;

public class ClusterDasAdmissionControlPolicy {
}
