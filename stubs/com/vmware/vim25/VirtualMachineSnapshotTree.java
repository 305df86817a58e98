// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;
import javax.xml.datatype.XMLGregorianCalendar;

public class VirtualMachineSnapshotTree {
	private ManagedObjectReference snapshot;
	private ManagedObjectReference vm;
	private String name;
	private int id;
	private XMLGregorianCalendar createTime;
	private VirtualMachinePowerState state;
	private boolean quiesced;
	private List<VirtualMachineSnapshotTree> childSnapshotList;

	public ManagedObjectReference getSnapshot() {
		return snapshot;
	}

	public ManagedObjectReference getVm() {
		return vm;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public XMLGregorianCalendar getCreateTime() {
		return createTime;
	}

	public VirtualMachinePowerState getState() {
		return state;
	}

	public boolean isQuiesced() {
		return quiesced;
	}

	public List<VirtualMachineSnapshotTree> getChildSnapshotList() {
		if (childSnapshotList == null) {
			childSnapshotList = new ArrayList<VirtualMachineSnapshotTree>();
		}
		return childSnapshotList;
	}
}
