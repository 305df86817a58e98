// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; the fault a vSphere host answers when a call fails on its side.
package com.vmware.vim25;

public class RuntimeFaultFaultMsg extends Exception {
}
