// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a DPM automation level (values come only from a vSphere host).
package com.vmware.vim25;

public enum DpmBehavior {
}
