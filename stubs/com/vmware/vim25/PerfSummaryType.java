// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; the rollup type of a performance counter (values come only from a vSphere host).
package com.vmware.vim25;

public enum PerfSummaryType {
}
