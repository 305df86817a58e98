// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; the vSAN fault the vSAN health service answers.
package com.vmware.vsan.sdk;

public class VsanFaultFaultMsg extends Exception {
}
