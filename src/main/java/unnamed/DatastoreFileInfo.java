package unnamed;

import com.vmware.vim25.ArrayOfVirtualMachineFileLayoutExFileInfo;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.VirtualMachineFileLayoutExFileInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Collects the files that the virtual machines of an ESX server (or vCenter) keep on each
 * datastore, from their "layoutEx.file" property. The result of one collection is ht_DsFileInfo:
 * datastore name -> (file path -> [vm name, file type, size in bytes]); DatastoreFileInfoRunner
 * publishes it in Hash_DsFileInfo under the host's index.
 */
public class DatastoreFileInfo {

	public static Hashtable Hash_DsFileInfo = new Hashtable();
	public static Hashtable ht_lastUpdateHash = new Hashtable();
	public static Vector processingHosts = new Vector();

	public Hashtable ht_DsFileInfo = null;
	public long lastRunTime = System.currentTimeMillis();

	URL up;
	String username;
	String password;
	String reportingName = "";
	Vm25Connection vc;
	VCHelper vcHelper;

	public DatastoreFileInfo() {
	}

	public DatastoreFileInfo(String reportingName) {
		this.reportingName = reportingName;
	}

	public boolean getEsxConnection(URL url, String username, String pass) {
		this.up = url;
		this.username = username;
		this.password = pass;
		vc = Vm25ConnectionPool.getConnection(url, username, pass);
		if (vc == null) {
			return false;
		}
		vcHelper = new VCHelper(vc);
		lastRunTime = System.currentTimeMillis();
		return true;
	}

	public void disconnectEsx() {
		Vm25ConnectionPool.freeConnection(up, vc);
		vc = null;
		vcHelper = null;
	}

	/**
	 * Reads the file layout of every virtual machine and groups the files by the datastore
	 * named in their "[datastore] path" names.
	 */
	public void toGetDsFileDetails() {
		Hashtable dsFiles = new Hashtable();
		try {
			if (vcHelper == null) {
				return;
			}
			ObjectContent[] oc = vcHelper.getObjectContent("VirtualMachine", new String[] { "name", "layoutEx.file" });
			lastRunTime = System.currentTimeMillis();
			Hashtable vmProps = vcHelper.getObjectContentProperty(oc);
			if (vmProps == null) {
				ht_DsFileInfo = dsFiles;
				return;
			}
			Enumeration morefs = vmProps.keys();
			while (morefs.hasMoreElements()) {
				Hashtable props = (Hashtable) vmProps.get(morefs.nextElement());
				if (props == null || props.size() == 0) {
					continue;
				}
				ArrayList names = (ArrayList) props.get("name");
				if (names == null || names.size() == 0) {
					continue;
				}
				String vmName = "" + names.get(0);
				ArrayList files = (ArrayList) props.get("layoutEx.file");
				if (files == null || files.size() == 0) {
					continue;
				}
				ArrayOfVirtualMachineFileLayoutExFileInfo fileInfoArray = (ArrayOfVirtualMachineFileLayoutExFileInfo) files.get(0);
				if (fileInfoArray == null) {
					continue;
				}
				List fileInfoList = fileInfoArray.getVirtualMachineFileLayoutExFileInfo();
				for (int i = 0; i < fileInfoList.size(); i++) {
					VirtualMachineFileLayoutExFileInfo fileInfo = (VirtualMachineFileLayoutExFileInfo) fileInfoList.get(i);
					if (fileInfo == null || fileInfo.getName() == null) {
						continue;
					}
					String fileName = fileInfo.getName();
					String dsName = "";
					// "[datastore1] vm1/vm1.vmdk"
					int start = fileName.indexOf("[");
					int end = fileName.indexOf("]");
					if (start >= 0 && end > start) {
						dsName = fileName.substring(start + 1, end).trim();
					}
					String fileType = fileInfo.getType();
					if (fileType == null) {
						fileType = "";
					}
					Hashtable thisDs = (Hashtable) dsFiles.get(dsName);
					if (thisDs == null) {
						thisDs = new Hashtable();
						dsFiles.put(dsName, thisDs);
					}
					ArrayList details = new ArrayList();
					details.add(vmName);
					details.add(fileType);
					details.add(new Long(fileInfo.getSize()));
					thisDs.put(fileName, details);
				}
				lastRunTime = System.currentTimeMillis();
			}
			ht_DsFileInfo = dsFiles;
		} catch (Exception e) {
			System.out.println("[DatastoreFileInfo] Error while collecting the datastore files of " + reportingName + " : " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Returns true once the connector is done, false after the wait expires.
	 */
	public boolean checkForTimeout(EsxMapConnThread connector) {
		// TIME_OUT_VmAPI is read as seconds; zero or a negative value falls back to five minutes.
		long maxBlock = EgMainAgent.TIME_OUT_VmAPI * 1000L;
		if (maxBlock <= 0) {
			maxBlock = EgConfigInfo.msecPerMin * 5L;
		}
		// The deadline counts from lastRunTime, which the collection refreshes while it makes
		// progress.
		while (true) {
			suspendForPeriod(50);
			if (connector.done) {
				return true;
			}
			if (System.currentTimeMillis() - lastRunTime >= maxBlock) {
				break;
			}
		}
		connector.interrupt();
		Thread.yield();
		if (vc != null) {
			vc.isAnyTimeout = true;
		}
		return false;
	}

	private void suspendForPeriod(long waitPeriod) {
		long targetTime = System.currentTimeMillis() + waitPeriod;
		while (waitPeriod > 0) {
			if (waitPeriod < EgAgentCommon.minimumSleep) {
				waitPeriod = EgAgentCommon.minimumSleep;
			}
			try {
				Thread.sleep(waitPeriod);
			} catch (Exception e) {
				System.out.println(e);
			}
			waitPeriod = targetTime - System.currentTimeMillis();
		}
	}
}
