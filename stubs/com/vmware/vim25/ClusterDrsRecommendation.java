// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a DRS recommendation, a data object the code only checks the type of or prints.
package com.vmware.vim25;

public class ClusterDrsRecommendation {
}
