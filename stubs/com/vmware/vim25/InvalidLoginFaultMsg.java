// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; the fault a vSphere host answers to a login with wrong credentials.
package com.vmware.vim25;

public class InvalidLoginFaultMsg extends Exception {
}
