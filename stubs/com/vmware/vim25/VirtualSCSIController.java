// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a virtual SCSI controller, a data object the code only checks the type of or prints.
package com.vmware.vim25;

public class VirtualSCSIController extends VirtualController {
}
