// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; the level of a shares setting (values come only from a vSphere host).
package com.vmware.vim25;

public enum SharesLevel {
}
