/*
 * Builds detail rows for the vSwitch measures from lists that an EsxVSwitchTest instance keeps in
 * its hashtables, keyed by entity name. Each method casts the passed test object, cuts the first
 * character off info to get the key, and appends one line per list entry through addLine. It then
 * calls uploadResults with the caller's arguments. The VM method writes two real columns per row,
 * while the port group and NIC methods write a dash placeholder and a name. Any exception,
 * including a failed cast, is printed and logged instead of propagating.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxVSwitchTest_DD extends EgTest_DD {

	/**
	 * Overwritten by every method with the result of its latest uploadResults call.
	 */
	boolean uploadStatus = false;
	public EsxVSwitchTest_DD(String emName) {
		super(emName);
	}

	/**
	 * The entity name carries a one-character prefix that is cut off before lookup, so an empty
	 * info throws and lands in the catch below without uploading.
	 */
	public void Number_of_portgroup_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
			String msmtHost, String msmtTime,String state,EgTest egobj){
		try{
			EsxVSwitchTest esxVswitchObj = (EsxVSwitchTest)egobj;
			String dd = info.substring(1);
			
			Hashtable ddhash = esxVswitchObj.ht_PortGroupDD;
			// A missing table or key skips the row loop but still falls through to the upload, so
			// the measure is uploaded with no detail lines.
			if(ddhash != null && ddhash.containsKey(dd)){
				ArrayList portGrpNameList = (ArrayList)ddhash.get(dd);
				if(portGrpNameList != null && portGrpNameList.size() > 0){
					int size = portGrpNameList.size();
					String portgrp = null;

					for(int i=0; i<size;i++){
						portgrp = (String)portGrpNameList.get(i);
						if(portgrp == null)
							continue;
						// Only non-null names get here, and each is passed through getValidValue
						// with a limit of 256 before it is written.
						portgrp =  EgTest.getValidValue(portgrp, 256);
						// The first column is a fixed dash, so a row is "-", then fieldSep, then
						// the port group name.
						this.addLine("-" + fieldSep + portgrp);
					}
				}
			}

			// The upload runs whether or not any line was added; the return on success has nothing
			// after it to skip.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) return;
		} catch(Exception ex){
			ex.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading For EsxVSwitchTest_DD");
		}
	}

	/**
	 * Each entry in the list for the key is itself a list holding a VM name and a network name;
	 * entries shorter than two are skipped, and null parts become empty strings.
	 */
	public void Number_of_vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
			String msmtHost, String msmtTime,String state,EgTest egobj){
		try{
			EsxVSwitchTest esxVswitchObj = (EsxVSwitchTest)egobj;
			String dd = info.substring(1);
			
			Hashtable ddhash = esxVswitchObj.ht_VmsDD;
			if(ddhash != null && ddhash.containsKey(dd)){
				ArrayList vmNameList = (ArrayList)ddhash.get(dd);
				if(vmNameList != null && vmNameList.size() > 0){
					int size = vmNameList.size();
					ArrayList vmNameInfo = null;
					String vmName = null;
					String vmNetName = null;

					for(int i =0; i<size;i++){
						vmNameInfo = (ArrayList)vmNameList.get(i);
						if(vmNameInfo == null || vmNameInfo.size() < 2)
							continue;
						vmName = (String) vmNameInfo.get(0);
						vmNetName = (String)vmNameInfo.get(1);
						if(vmName == null) vmName = "";
						if(vmNetName == null) vmNetName = "";
						// VM names are limited with 128 and network names with 256, and the VM
						// name also goes through getValidIndex because it forms the first column
						// of the row.
						vmName = EgTest.getValidValue(vmName,128);
						vmNetName = EgTest.getValidValue(vmNetName,256);
						vmName = EgTest.getValidIndex(vmName);
						this.addLine(vmName + fieldSep + vmNetName);
					}
				}
			}
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) return;
		} catch(Exception ex){
			ex.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading For EsxVSwitchTest_DD");
		}
	}

	/**
	 * Lists physical NICs from ht_PhysicalNicsDD in the same dash-plus-name form as the port group
	 * rows.
	 */
	public void Number_of_phynics_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
			String msmtHost, String msmtTime,String state,EgTest egobj){
		try{
			EsxVSwitchTest esxVswitchObj = (EsxVSwitchTest)egobj;
			String dd = info.substring(1);
			
			Hashtable ddhash = esxVswitchObj.ht_PhysicalNicsDD;
			if(ddhash != null && ddhash.containsKey(dd)){
				ArrayList phyNicList = (ArrayList)ddhash.get(dd);
				if(phyNicList != null && phyNicList.size() > 0){
					int size = phyNicList.size();
					String nic = null;

					for(int i=0; i<size;i++){
						nic = (String)phyNicList.get(i);
						if(nic == null)
							continue;
						nic =  EgTest.getValidValue(nic, 256);
						this.addLine("-" + fieldSep + nic);
					}
				}
			}

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) return;
		} catch(Exception ex){
			ex.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading For EsxVSwitchTest_DD");
		}
	}

	/**
	 * Same row form as the NIC list above, but reads ht_PhysicalNicsUpDD.
	 */
	public void Number_of_phynics_up_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
			String msmtHost, String msmtTime,String state,EgTest egobj){
		try{
			EsxVSwitchTest esxVswitchObj = (EsxVSwitchTest)egobj;
			String dd = info.substring(1);
			
			Hashtable ddhash = esxVswitchObj.ht_PhysicalNicsUpDD;
			if(ddhash != null && ddhash.containsKey(dd)){
				ArrayList phyNicList = (ArrayList)ddhash.get(dd);
				if(phyNicList != null && phyNicList.size() > 0){
					int size = phyNicList.size();
					String nic = null;

					for(int i=0; i<size;i++){
						nic = (String)phyNicList.get(i);
						if(nic == null)
							continue;
						nic =  EgTest.getValidValue(nic, 256);
						this.addLine("-" + fieldSep + nic);
					}
				}
			}

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) return;
		} catch(Exception ex){
			ex.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading For EsxVSwitchTest_DD");
		}
	}

	/**
	 * Same row form again, reading ht_PhysicalNicsDownDD.
	 */
	public void Number_of_phynics_down_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
			String msmtHost, String msmtTime,String state,EgTest egobj){
		try{
			EsxVSwitchTest esxVswitchObj = (EsxVSwitchTest)egobj;
			String dd = info.substring(1);
			
			Hashtable ddhash = esxVswitchObj.ht_PhysicalNicsDownDD;
			if(ddhash != null && ddhash.containsKey(dd)){
				ArrayList phyNicList = (ArrayList)ddhash.get(dd);
				if(phyNicList != null && phyNicList.size() > 0){
					int size = phyNicList.size();
					String nic = null;

					for(int i=0; i<size;i++){
						nic = (String)phyNicList.get(i);
						if(nic == null)
							continue;
						nic =  EgTest.getValidValue(nic, 256);
						this.addLine("-" + fieldSep + nic);
					}
				}
			}

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) return;
		} catch(Exception ex){
			ex.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading For EsxVSwitchTest_DD");
		}
	}

}
