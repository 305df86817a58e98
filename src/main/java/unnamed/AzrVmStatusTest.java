/*
 * Polls Azure Resource Manager for the virtual machines in each resource group whose table key
 * contains the reporting name, builds one delimited record per VM, and turns those records into
 * six measures per key. computeMeasures drives the flow. getVmDetails lists and enriches the VMs
 * of each matching resGrpTable entry, and the records collect in vmHash. Each vmHash key's records
 * are then split by power state into the shared list fields. addMeasures reads those fields and
 * compares them with the list kept in prevHash to count added and removed VMs. addMeasures
 * therefore must run only after the lists for the same key have been filled.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AzrVmStatusTest extends AzureARMTestBase {
	public Hashtable vmTable = new Hashtable();
	/**
	 * Maps "authToken:reportingName" to VM records. computeMeasures only appends, and the list is
	 * mutated in place, so records from earlier calls stay until freeTest replaces the table.
	 */
	public Hashtable vmHash = new Hashtable();
	public Hashtable vmStatus_dd = new Hashtable();
	public Hashtable vmMetricTable = new Hashtable();
	
	/**
	 * Maps "regionKey:reportingName" to the five-field identity list from the last non-empty
	 * addMeasures run for that key. It is the baseline for the added and removed counts and
	 * survives freeTest.
	 */
	public Hashtable prevHash = new Hashtable();
	/**
	 * Filled by addMeasures with "key:category" entries that point at the same list objects as the
	 * fields. The fields are replaced, not cleared, for each key, so stored lists stay intact.
	 */
	public Hashtable vmHash_dd = new Hashtable();
	/**
	 * Holds identity strings of name, location, OS type, country and city for the current key.
	 * Power state and IPs are excluded, so a VM that only changes state or address is not counted
	 * as added or removed.
	 */
	public ArrayList regVMSList = new ArrayList();
	/**
	 * Holds full seven-field records for every key in one call. It is not reset between keys, so
	 * its "regVMS" entry in vmHash_dd includes earlier keys' VMs.
	 */
	public ArrayList regVMSList_dd = new ArrayList();
	public ArrayList powerOnVMSList = new ArrayList();
	public ArrayList powerOffVMSList = new ArrayList();
	public ArrayList addedVMSList = new ArrayList();
	public ArrayList removedVMSList = new ArrayList();
	public ArrayList otherVMSList = new ArrayList();
	boolean isFirst = true;

    /**
     * Replaces the per-call lists and both VM tables. prevHash and prevRegVMSList are left alone,
     * so the added and removed comparison continues across the reset.
     */
    public void freeTest()
    {
		regVMSList = new ArrayList();
		regVMSList_dd = new ArrayList();

		powerOnVMSList = new ArrayList();
		powerOffVMSList = new ArrayList();
		addedVMSList = new ArrayList();
		removedVMSList = new ArrayList();
		otherVMSList = new ArrayList();
		
		vmHash = new Hashtable();
		vmHash_dd = new Hashtable();
    }

	/**
	 * Passes the arguments to the base class, registers the inherited measure count and sets
	 * isNewDynamicInfoTest.
	 */
	public AzrVmStatusTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable result) {
		regVMSList = new ArrayList();
		regVMSList_dd = new ArrayList();

		powerOnVMSList = new ArrayList();
		powerOffVMSList = new ArrayList();
		addedVMSList = new ArrayList();
		removedVMSList = new ArrayList();
		otherVMSList = new ArrayList();
		
		vmHash_dd = new Hashtable();
		try {
			getAuthendication();
			
			if(isDebugOn) System.out.println("["+ entity +"] resGrpTable-->" + resGrpTable);
			
			// With no resource-group entries nothing is emitted, not even the first-run row of -5
			// values.
			if (resGrpTable == null || resGrpTable.size() == 0) return;
			
			/* 리전 -> 리소스 그룹 리스트로 정의 */
			String key = "";
			String authToken = "";
			String resourceGroup = "";
			int size = 0;

			Enumeration keys = resGrpTable.keys();
			while (keys.hasMoreElements()) { 
				key = (String)keys.nextElement();
				/* 지정된 리전만 처리하도록 기능 추가 */
				if (key == null || key.length() == 0 || key.indexOf(reportingName) < 0) continue;

				ArrayList resourceGroupList = (ArrayList)resGrpTable.get(key);

				/* 리소스 그룹명 리스트가 정의 되지 않았다면, Skip 처리하도록 수정 */
				if (resourceGroupList == null || resourceGroupList.size() == 0) continue;

				// Index 0 is the token and index 1 the resource group. A one-element list throws
				// there, and the outer catch then ends the whole call.
				authToken = (String)resourceGroupList.get(0);
				resourceGroup = (String)resourceGroupList.get(1);

				//리전 기반의 VM 정보 및 상태
				String method = "resourcegroups/" + resourceGroup + "//providers/Microsoft.Compute/" + "virtualmachines?api-version=2015-05-01-preview";
				String data = connectHttpClientAndExecuteCmd(method, authToken);

				ArrayList vmList = null;
				if (data != null && data.length() > 0) {
					vmList = getVmDetails(data.trim(), resourceGroup, authToken);	
				}
				// A resource group whose listing is empty or fails adds nothing; getVmDetails
				// returns null on any error.
				if(vmList == null || vmList.size() == 0) continue;
				
				// Records from several resource groups that share a token are merged under one
				// key. Because vmHash persists, they are appended to whatever that key already
				// holds.
				if(vmHash != null && vmHash.containsKey(authToken + ":" + reportingName)){
					ArrayList prevVmList = (ArrayList)vmHash.get(authToken + ":" + reportingName);
					if(prevVmList != null && prevVmList.size() > 0){
						prevVmList.addAll(vmList);
						vmHash.put(authToken + ":" + reportingName, prevVmList);
					}else{
						vmHash.put(authToken + ":" + reportingName, vmList);
						
					}
				}else{
					vmHash.put(authToken + ":" + reportingName, vmList);
				}

			}
			
			Enumeration keys_dd = vmHash.keys();
			while (keys_dd.hasMoreElements()) { 
				// These lists are reset for each key so addMeasures sees only that key's VMs.
				// regVMSList_dd is deliberately not among them.
				regVMSList = new ArrayList();
				powerOnVMSList = new ArrayList();
				powerOffVMSList = new ArrayList();
				addedVMSList = new ArrayList();
				removedVMSList = new ArrayList();
				otherVMSList = new ArrayList();
				
				key = (String)keys_dd.nextElement();
				/* 지정된 리전만 처리하도록 기능 추가 */
				if (key == null || key.length() == 0 || key.indexOf(reportingName) < 0) continue;
								
				ArrayList vmList = (ArrayList)vmHash.get(key);
				/* 리전별 VM  리스트가 정의 되지 않았다면, Skip 처리하도록 수정 */
				if (vmList == null || vmList.size() == 0) continue;
				
				// regionKey is the text before the first ":", which is the authToken value taken
				// from resGrpTable.
				ArrayList keyList = myTokenizer(key, ":");
				String regionKey = (String)keyList.get(0);
				if(regionKey == null || regionKey.length() == 0) continue;

				size = vmList.size();
				
				for(int i=0; i< size; i++){
					//Name,PowerStatus,Location, OsType, PrivateIP, Country, City
					String vmInfo = (String)vmList.get(i);
					
					if(vmInfo == null || vmInfo.length() == 0) continue;
					regVMSList_dd.add(vmInfo);
					
					// A record has seven fields: name, power state, location, OS type, private
					// IPs, country and city. A record with fewer fields still goes into
					// regVMSList_dd but is neither classified nor counted.
					ArrayList vmInfoList = myTokenizer(vmInfo, "~!~");
					
					String vmName,powerSta, location,osType,privateIp,country, city;
					vmName = powerSta = location = osType = privateIp = country = city = "";
					if(vmInfoList != null && vmInfoList.size() >= 7){
						vmName = (String)vmInfoList.get(0);
						powerSta = (String)vmInfoList.get(1);
						location = (String)vmInfoList.get(2);
						osType = (String)vmInfoList.get(3);
						privateIp = (String)vmInfoList.get(4);
						country = (String)vmInfoList.get(5);
						city = (String)vmInfoList.get(6);
						
						String regVmInfo = vmName + "~!~" + location + "~!~" + osType + "~!~" + country + "~!~" + city;
						regVMSList.add(regVmInfo);
						
						// Only code 2 ("running") counts as on and code 6 ("deallocated") as off.
						// For example, "deallocating" yields 4 and "stopped" yields 5, so both
						// land in otherVMSList.
						double status = getInstanceStatus(powerSta.trim());
						if( status == 2){
							powerOnVMSList.add(vmInfo);
						}else if(status == 6)
						{
							powerOffVMSList.add(vmInfo);
						}else
						{
							otherVMSList.add(vmInfo);
						}
					}
				}
				
				addMeasures(regionKey);

				
			}
		} catch (Exception e) {
			// Any exception ends the call, and keys not yet reached emit nothing this round.
			String errMesg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMesg);
		}
	}
	/**
	 * This is only a working copy; the stored baseline lives in prevHash.
	 */
	private ArrayList prevRegVMSList = new ArrayList();
	/**
	 * Emits six values in order: registered, powered on, powered off, added, removed and other,
	 * with -5 marking unavailable. firstTime is shared by all keys and is cleared by the first key
	 * handled. Later keys in that same first call therefore take the non-first path, find no
	 * prevHash entry and report added and removed as 0.
	 */
	private void addMeasures(String key) {

		addedVMSList = new ArrayList();
		removedVMSList = new ArrayList();
		ArrayList measureList = new ArrayList();
		
		if(isDebugOn)
		{
			System.out.println("[AzrVmStatusTest] regVMSList ==>" + regVMSList);
			System.out.println("[AzrVmStatusTest] prevRegVMSList ==>" + prevRegVMSList);
		}

		if(regVMSList == null) return;
		
		if(firstTime)
		{
			prevRegVMSList = new ArrayList();
		}else{
			prevRegVMSList = (ArrayList)prevHash.get(key + ":" + reportingName);
		}
		
		// computeMeasures skips keys with no records. This branch is reached only when every
		// record for the key had fewer than seven fields.
		if ( regVMSList.size() == 0) {
			if(firstTime){
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				
				if(isDebugOn) System.out.println("["+ entity +"] measureList if there is no vms at first time ==>" + measureList);
				addNewMeasure(key, measureList);
				firstTime = false;
				return;
			}else{
				// After the first run this emits zeros, except that removed is the baseline size,
				// or -5 without one. For example, a baseline of 3 VMs gives [0,0,0,0,3,0].
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				if(prevRegVMSList == null)
				{
					measureList.add(new Double(-5));
				}else{
					measureList.add(new Double(prevRegVMSList.size()));
				}
				measureList.add(new Double(0));
	
				if(isDebugOn) System.out.println("["+ entity +"] measureList if there is no vms ==>" + measureList);
				if(isDebugOn) System.out.println("["+ entity +"] measureList if there is no vms prevRegVMSList ==>" + prevRegVMSList);
				addNewMeasure(key, measureList);
	
				// removedVMSList is filled after the measure is sent and is not put into vmHash_dd
				// here. Only the local prevRegVMSList is reset, so prevHash keeps the earlier list
				// for the next comparison.
				if(prevRegVMSList != null)
				{
					int size = prevRegVMSList.size();
					for(int i=0; i< size; i++){
						String vmInfo = (String)prevRegVMSList.get(i);
						if(vmInfo != null && vmInfo.length() !=0){
							vmInfo = vmInfo.trim();
							removedVMSList.add(vmInfo);
						}
					}					
				}
				
				prevRegVMSList = new ArrayList();
				return;
				
			}
		}

		/* 정의된 VM 정보가 모두 없는 경우 Return */
		if ((regVMSList == null || regVMSList.size() == 0) && (prevRegVMSList == null || prevRegVMSList.size() == 0)) return;

		if(regVMSList != null && regVMSList.size() > 0)
		{						
			int size = regVMSList.size();
			int powerOnVmsCount = powerOnVMSList.size();
			int powerOffVmsCount = powerOffVMSList.size();
			// Added and removed are reported as -5 on the first run because there is no baseline
			// yet.
			int addedVmsCount =  -5;
			int removedVmsCount = -5;
			int otherVmStatus = otherVMSList.size();
			
			if(firstTime == false)
			{
				addedVmsCount = 0;
				removedVmsCount = 0;
			}
			
			if(prevRegVMSList != null)
			{
				double prevSize = prevRegVMSList.size();
				if(firstTime == false)
				{
					// The two containsAll checks detect any difference before counting. Equal
					// contents skip both loops and leave the counts at 0. For example, a baseline
					// of [A,B] and current [B,C] gives added 1 (C) and removed 1 (A).
					boolean currentContainsPrev = regVMSList.containsAll(prevRegVMSList);
					boolean prevContainsCurrent = prevRegVMSList.containsAll(regVMSList);
		
					if (!currentContainsPrev || !prevContainsCurrent) {
						addedVmsCount = 0;
						removedVmsCount = 0;
					    for (int i = 0; i < size; i++) {
							String cacheData = (String)regVMSList.get(i);
							
							if (!prevRegVMSList.contains(cacheData)) {
								addedVmsCount += 1;
								addedVMSList.add(cacheData);
							}
						}
					    for (int i = 0; i < prevSize; i++) {
							String cacheData = (String)prevRegVMSList.get(i);
							
							if (!regVMSList.contains(cacheData)) {
								removedVmsCount += 1;
								removedVMSList.add(cacheData);
							}
						}
					}
				}
			}

			
			vmHash_dd.put(key + ":regVMS", regVMSList_dd);
			vmHash_dd.put(key + ":powerOnVMS", powerOnVMSList);
			vmHash_dd.put(key + ":powerOffVMS", powerOffVMSList);
			vmHash_dd.put(key + ":addedVMS", addedVMSList);
			vmHash_dd.put(key + ":removedVMS", removedVMSList);
			vmHash_dd.put(key + ":otherVMS", otherVMSList);
			
			measureList.add(new Double(size));
			measureList.add(new Double(powerOnVmsCount));
			measureList.add(new Double(powerOffVmsCount));
			measureList.add(new Double(addedVmsCount));
			measureList.add(new Double(removedVmsCount));
			measureList.add(new Double(otherVmStatus));

			addNewMeasure(key, measureList);

			/* 현재 VM 리스트를 '이전 VM 리스트'로 변경 */
			prevRegVMSList = new ArrayList();
			prevRegVMSList.addAll(regVMSList);
			prevHash.put(key + ":" + reportingName, prevRegVMSList);
			// Cleared only after a non-empty list is recorded, or in the first-run empty branch
			// above.
			firstTime = false;
		}
	}


	/*
	1) getVmDetails 
	- 해당 Region 및 ResourceGroup 별 VM 리스트 정보를 가져와야 함. 
	- 상세정보(Status, IP, Location, OS etc..)는 단일 VM 별로 조회하는 기능 별도 수행. 
	
	2) getVmStatus
	- VM 별 상세정보 즉 vmStatus 데이터 정보. PowerStatus 인 running, deallocated, deallocating, stopping,.. 와 같은 항목을 조회. 
	*/
	

	private ArrayList getVmDetails(String vmvalue, String resourceGroup, String authToken) {
		// These values are declared outside the VM loop; name, location and osDiskType keep the
		// previous VM's value when the next VM lacks that field.
		String result, privateIpAddr, name, location, privateIPaddress, vmStatus, osDiskType;
		result = privateIpAddr = name = location = privateIPaddress = vmStatus = osDiskType = "";
		
		// Returns seven-field "~!~" records for the VMs in the listing. It returns null when the
		// listing's value array is empty or when any exception occurs. A VM whose power state
		// comes back empty is left out.
		ArrayList vmList = new ArrayList();
		try {
			JsonObject obj = getParsedJsonObject(vmvalue); 
			JsonArray tmpObject = (JsonArray)obj.get("value");
	
			if( tmpObject == null || tmpObject.size() == 0) return null;
			
			JsonObject tmpobj;
			JsonElement element = null;
			JsonObject VmPropObj = null;
			JsonObject networkProfileObj = null;
			JsonArray interfaceArray = null;
			JsonObject interfaceObj = null;
			JsonObject storageProfileObj = null;
			JsonObject osDiskObj = null;	
			
			int networkInterSize = 0;
			int size = tmpObject.size();
			for (int i = 0; i < size; i++) {
				// The per-VM IP and status values are reset here. name, location and osDiskType
				// are not reset.
				privateIpAddr = privateIPaddress = vmStatus = "";
				tmpobj = (JsonObject)tmpObject.get(i);
				if (tmpobj.has("name")) {
					name = replace(tmpobj.get("name").toString(), "\"", "");
				}

				if (tmpobj.has("location")) {
					location = replace(tmpobj.get("location").toString(), "\"", "");
				}
				
				/* 리전 정보로부터 Country, City 정보를 기준으로 그룹핑을 하면, 해당 VM 이 속한 지역 정보를 알 수 있기 때문에, 해당 지역에 대한 Country, City 처리 기능 추가 */
				ArrayList locationInfoList = getLocationDetail(authToken,location); 
				String countryName = "";
				String cityName = "";
				
				if(locationInfoList != null && locationInfoList.size() >= 3){
					location = (String)locationInfoList.get(0);
					countryName = (String)locationInfoList.get(1);
					cityName = (String)locationInfoList.get(2);
				}else{
					location = "N/A";
					countryName = "N/A";
					cityName = "N/A";
				}

				if (tmpobj.has("properties")) {
					element = tmpobj.get("properties");
				}

				VmPropObj = element.getAsJsonObject();
			
				storageProfileObj = VmPropObj.get("storageProfile").getAsJsonObject(); 
				osDiskObj = storageProfileObj.get("osDisk").getAsJsonObject();
				if (osDiskObj.has("osType")){
					osDiskType = replace(osDiskObj.get("osType").toString(), "\"", "");
				}
				
				
				// The public-IP listing is fetched once per VM, and the address it yields does not
				// enter the record.
				String method = "resourceGroups/" + resourceGroup + "/providers/Microsoft.Network/publicIPAddresses?api-version=2016-03-30";
				String data = connectHttpClientAndExecuteCmd(method, authToken);

				if (data != null && data.length() > 0) {
					getPublicIpAddress(resourceGroup,name,data);	
				}				

					JsonElement profileElement = null;
					if(VmPropObj.has("networkProfile")){
						profileElement = VmPropObj.get("networkProfile");
					}
					
					if(profileElement != null){
						networkProfileObj = profileElement.getAsJsonObject();
						if(networkProfileObj != null){
							interfaceArray =  (JsonArray) networkProfileObj.get("networkInterfaces");
							if (interfaceArray.size() != 0) {
								networkInterSize = interfaceArray.size();
								for (int i1 = 0; i1 < networkInterSize; i1++) {
									interfaceObj = (JsonObject)interfaceArray.get(i1);
									if (interfaceObj != null && interfaceObj.has("id")) {

										String interfaceId = replace(interfaceObj.get("id").toString(), "\"", "");

										if(interfaceId != null && interfaceId.trim().length() > 0){
											String command = "";
											//For example, command = "/subscriptions/{guid}/resourceGroups/{group}/providers/Microsoft.Network/networkInterfaces/{nic}/ipConfigurations/ipconfig1?api-version=2016-03-30";
											command = interfaceId.trim() + "/ipConfigurations/ipconfig1?api-version=2016-03-30";
		
											/*
											   결과는 다음과 같이 나옴. ipConfiguration/ipconfig1 밑에 있는 properties.privateIPAddress 정보 
												"properties": {
												  "provisioningState": "Succeeded",
												  "privateIPAddress": "192.168.1.6",
												  "privateIPAllocationMethod": "Dynamic",
												  "subnet": {
													"id": "/subscriptions/{guid}/resourceGroups/{group}/providers/Microsoft.Network/virtualNetworks/{vnet}/subnets/{subnet}"
												  }
												}			
											*/
											
											if(command.startsWith("/")){
												// The resource id starts with "/"; the slash is
												// dropped before the path is passed on.
												command = command.substring(1);
											}

											// This call goes through executeCmdForSubscription
											// without the authToken, unlike the other requests
											// here.
											result = executeCmdForSubscription(command);
											
											if(result != null && result.length() > 0){
												privateIPaddress = getPrivateIpAddress(result);

												if(privateIPaddress !=null && privateIPaddress.trim().length() > 0){
													privateIPaddress = privateIPaddress.trim();
													
													if(privateIpAddr != null && privateIpAddr.trim().length() > 0 ){
														privateIpAddr = privateIpAddr + "," + privateIPaddress;	
													}else{
														privateIpAddr = privateIPaddress;
													}
												}
												
											}
											
										}
									}
								}
							}
						}
					}
				
				// The instanceView response carries the statuses from which getVmStatus extracts
				// the power state.
				String command = "resourcegroups/" + resourceGroup + "//providers/Microsoft.Compute/" + "virtualmachines/"+ name + "/instanceView?api-version=2015-05-01-preview"; 
				data = connectHttpClientAndExecuteCmd(command, authToken);
				if (data != null && data.length() > 0) {
					vmStatus = getVmStatus(resourceGroup,name,data);		
				}
				
				if(vmStatus != null && vmStatus.length() != 0)
				vmList.add(name + "~!~" + vmStatus + "~!~" + location + "~!~" + osDiskType + "~!~" + privateIpAddr + "~!~" + countryName + "~!~" + cityName);
			}
		} catch (Exception e) {
			String errMesg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMesg);
			// A partial list is not returned as complete; the caller skips this resource group.
			return null;
		}

		if(isDebugOn) System.out.println("[" + entity + "] vmHash -->" + vmHash);
		return vmList;
	}
	
	/**
	 * Scans the statuses array for codes containing "PowerState" and returns the text after the
	 * first "/". For example, "PowerState/running" gives "running", and the last match wins. It
	 * returns "" for unparsable JSON or when no code matches, and null for a missing or empty
	 * array.
	 */
	private String getVmStatus(String resourceGroup, String vmName,  String vmCode) {
		
		JsonObject obj = getParsedJsonObject(vmCode);
		if(obj == null) return "";
		
		JsonArray tmpObject = (JsonArray)obj.get("statuses");
		
		if(tmpObject == null || tmpObject.size() == 0) return null;
		
		JsonObject tmpobj;

		String code, vmStat;
		code = vmStat = "";
		
		int size = tmpObject.size();
		for (int i = 0; i < size; i++) {
			
			tmpobj = (JsonObject)tmpObject.get(i);
			if(tmpobj == null) continue;
			
			if (tmpobj.has("code")) {
				code = replace(tmpobj.get("code").toString(), "\"", "");
			}

			// An entry without a code reuses the previous entry's code. A code with no "/" gives
			// index -1, so the whole code is returned.
			int index = code.indexOf("/");

			if(code.indexOf("PowerState") > -1){
				vmStat = code.substring(index+1);	
			}
			
		}

		return vmStat;
	}
	
	/**
	 * Returns the ipAddress of the last public-IP resource whose name contains vmName as a
	 * substring. For example, "web1" matches both "web1-ip" and "web10-ip". It returns "" when
	 * nothing matches and null for an empty value array.
	 */
	public String getPublicIpAddress(String resourceGroup, String vmName, String data) {
		JsonObject obj = getParsedJsonObject(data);
		if(obj == null) return "";
		
		JsonArray tmpObject = (JsonArray)obj.get("value");
		
		if(tmpObject == null || tmpObject.size() == 0) return null;
		
		JsonObject tmpobj;
		JsonObject ipPropObj;
		
		String name, publicIPaddress;
		name = publicIPaddress = "";
		
		int size = tmpObject.size();
		for (int i = 0; i < size; i++) {
			
			tmpobj = (JsonObject)tmpObject.get(i);
			if(tmpobj == null) continue;
			
			if (tmpobj.has("name")) {
				name = replace(tmpobj.get("name").toString(), "\"", "");
			}

			if(name.indexOf(vmName) > -1){
				ipPropObj = tmpobj.get("properties").getAsJsonObject();
				if (ipPropObj.has("ipAddress")) {
					publicIPaddress = replace(ipPropObj.get("ipAddress").toString(), "\"", "");
				}
			}
		}

		if(isDebugOn) System.out.println("[" + entity + "] PublicIpAddress -->" + publicIPaddress);
		return publicIPaddress;
	}
	
	/**
	 * Reads properties.privateIPAddress from an ipConfiguration response and returns "" when the
	 * object or field is absent. The local variable holds the private address despite its name.
	 */
	public String getPrivateIpAddress(String data) {
		JsonObject obj = getParsedJsonObject(data);
		if(obj == null) return "";
		
		JsonElement element = null;
		if(obj.has("properties")){
			element = obj.get("properties");
		}
		
		if(element == null) return "";

		JsonObject ipPropObj = element.getAsJsonObject();
		
		String publicIPaddress = "";
		if(ipPropObj != null){
			if (ipPropObj.has("privateIPAddress")) {
				publicIPaddress = replace(ipPropObj.get("privateIPAddress").toString(), "\"", "");
			}
		}		

		if(isDebugOn) System.out.println("[" + entity + "] PrivateIpAddress -->" + publicIPaddress);
		return publicIPaddress;
	}



	/**
	 * Splits on the literal delimiter, not a regex, and trims each token while keeping empty ones.
	 * For example, "a~!~~!~b" gives [a, "", b], and a trailing delimiter adds a final "". Null or
	 * empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String str, String delimiter) {
		if(str == null || str.length() == 0) return new ArrayList();
		
		ArrayList stringList = new ArrayList();
		int pos = 0, n_pos = 0;

		String token = null;
		try {
			n_pos = str.indexOf(delimiter);

			while (n_pos >= 0) {
				token = str.substring(pos, n_pos);
				stringList.add(token.trim());
				pos = n_pos + delimiter.length();
				n_pos = str.indexOf(delimiter, pos);
			}

			token = str.substring(pos);
			stringList.add(token.trim());
		} catch (Exception e) {
			String errMesg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[CtxXcXAEuemTest_DD] error message ->" + errMesg);
		}
		return stringList;
	}	 

	/**
	 * Matching is by substring in a fixed order, so earlier phrases take priority. Text matching
	 * none of them gives 0. An empty string also ends at 0, because the chain below overrides the
	 * -5. Only an exception, such as null input at toLowerCase, leaves -5.
	 */
	private double getInstanceStatus(String status) {
		double statusCode = -5;
		try {
			String statusText = status.toLowerCase();
			
			if(statusText == null || statusText.length() == 0) statusCode = -5;
			
			statusText = statusText.trim();
			
			if(statusText.indexOf("provisioning succeeded") > -1) statusCode = 1;
			else if(statusText.indexOf("running") > -1) statusCode = 2;
			else if(statusText.indexOf("deleting") > -1) statusCode = 3;
			else if(statusText.indexOf("deallocating") > -1) statusCode = 4;
			else if(statusText.indexOf("stopped") > -1) statusCode = 5;
			else if(statusText.indexOf("deallocated") > -1) statusCode = 6;
			else statusCode = 0;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusCode;
	}

	
}
