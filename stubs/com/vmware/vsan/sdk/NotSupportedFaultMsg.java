// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; the fault the vSAN health service answers to an unsupported call.
package com.vmware.vsan.sdk;

public class NotSupportedFaultMsg extends Exception {
}
