// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a SCSI disk of a host; the code reads the ScsiLun values it holds.
package com.vmware.vim25;

public class HostScsiDisk extends ScsiLun {
}
