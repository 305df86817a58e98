// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; the fault the vSAN health service answers when a call fails on its side.
package com.vmware.vsan.sdk;

public class RuntimeFaultFaultMsg extends Exception {
}
