// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; the fault the vSAN health service answers to an invalid argument.
package com.vmware.vsan.sdk;

public class InvalidArgumentFaultMsg extends Exception {
}
