// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; the fault the vSAN health service answers when a call times out.
package com.vmware.vsan.sdk;

public class TimedoutFaultMsg extends Exception {
}
