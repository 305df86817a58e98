// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; the fault the vSAN health service answers when the object is in the wrong state.
package com.vmware.vsan.sdk;

public class InvalidStateFaultMsg extends Exception {
}
