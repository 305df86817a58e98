// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; the fault the vSAN health service answers when an object is not found.
package com.vmware.vsan.sdk;

public class NotFoundFaultMsg extends Exception {
}
