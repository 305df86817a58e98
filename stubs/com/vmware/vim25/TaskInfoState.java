// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; the state of a task (values come only from a vSphere host).
package com.vmware.vim25;

public enum TaskInfoState {
}
