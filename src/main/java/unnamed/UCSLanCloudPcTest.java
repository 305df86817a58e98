/*
 * Turns the port-channel records that collectMetrics gathers for the current reportingName into
 * five measures per port channel, and keeps matching descriptive text for the detail writer.
 * computeMeasures reads the list from lanFabricEthLanPcHash and converts it with
 * getValueAsHashtable. For each entry it codes operational state, admin state, both speeds and
 * VLAN status, and passes them to addNewMeasure under a nickname. It stores seven text items in
 * pcDDHash under the same nickname, which UCSLanCloudPcTest_DD reads by index.
 */
package unnamed;

public class UCSLanCloudPcTest extends UCSTestBase{
	
	
	/**
	 * Maps each port-channel nickname to seven strings in a fixed order: portId, switchId, type,
	 * ifType, transport, flowCtrlPolicy, name.
	 */
	public java.util.Hashtable pcDDHash=new java.util.Hashtable();
	
	public UCSLanCloudPcTest(String testArgs[]){
		super(testArgs);
		setMeasureCount(super.measureCount);
		isNewDynamicInfoTest=true;
	}
	
	public void freeTest(){
		pcDDHash=new java.util.Hashtable();
	}
	
	public void computeMeasures(java.util.Hashtable paramHash)  {
		try{
			collectMetrics();
			java.util.ArrayList listLanPc=null;
			if(super.lanFabricEthLanPcHash.containsKey(super.reportingName)){
				listLanPc=(java.util.ArrayList)super.lanFabricEthLanPcHash.get(super.reportingName);
			}
			java.util.Hashtable lanPcHash=null;
			if(listLanPc!=null && listLanPc.size()>0){
				lanPcHash=getValueAsHashtable(listLanPc);
			}
			// With no records the method returns before pcDDHash is replaced, so the old table
			// stays until freeTest clears it.
			if(lanPcHash==null || lanPcHash.size()==0){
				return;
			}
			pcDDHash=new java.util.Hashtable();
			String dcPcNickname=null;
			String id=null;
			java.util.Enumeration keys=lanPcHash.keys();
			while(keys.hasMoreElements()){
				String pcKey=(String)keys.nextElement();
				if(pcKey==null || pcKey.length()==0){
					continue;
				}
				java.util.Hashtable lanPcVals=(java.util.Hashtable)lanPcHash.get(pcKey);
				if(lanPcVals==null || lanPcVals.size()==0){
					continue;
				}
				String adminState=(String)lanPcVals.get("adminState");
				String operState=(String)lanPcVals.get("operState");
				String operSpeed=(String)lanPcVals.get("operSpeed");
				String adminSpeed=(String)lanPcVals.get("adminSpeed");
				String vlanStatus=(String)lanPcVals.get("vlanStatus");
				String portId=(String)lanPcVals.get("portId");
				String switchId=(String)lanPcVals.get("switchId");
				String type=(String)lanPcVals.get("type");
				String ifType=(String)lanPcVals.get("ifType");
				String transport=(String)lanPcVals.get("transport");
				String flowCtrlPolicy=(String)lanPcVals.get("flowCtrlPolicy");
				String name=(String)lanPcVals.get("name");
				double A1=getFCAdminState(adminState);
				double A2=getNetworkPortOperState(operState);
				// Both speeds go through getEthPortSpeed.
				double A3=getEthPortSpeed(adminSpeed);
				double A4=getEthPortSpeed(operSpeed);
				double A5=getvLanStatus(vlanStatus);
				// The nickname is the text after the first slash, so key "a/b" becomes "b"; a key
				// without a slash is used whole.
				if(pcKey.indexOf("/")>-1){
					dcPcNickname=pcKey.substring(pcKey.indexOf("/")+1);
				}else{
					dcPcNickname=pcKey;
				}
				java.util.ArrayList itemsList=new java.util.ArrayList();
				// Missing or empty attributes become "-", so every stored item is non-null text.
				portId = (portId!=null && portId.length()>0)?portId:"-";
				switchId = (switchId!=null && switchId.length()>0)?switchId:"-";
				type = (type!=null && type.length()>0)?type:"-";
				ifType = (ifType!=null && ifType.length()>0)?ifType:"-";
				transport = (transport!=null && transport.length()>0)?transport:"-";
				flowCtrlPolicy = (flowCtrlPolicy!=null && flowCtrlPolicy.length()>0)?flowCtrlPolicy:"-";
				name = (name!=null && name.length()>0)?name:"-";
				itemsList.add(portId);
				itemsList.add(switchId);
				itemsList.add(type);
				itemsList.add(ifType);
				itemsList.add(transport);
				itemsList.add(flowCtrlPolicy);
				itemsList.add(name);
				pcDDHash.put(dcPcNickname, itemsList);
				java.util.ArrayList computedArray=new java.util.ArrayList();
				// The measure order is oper state, admin state, admin speed, oper speed, VLAN
				// status.
				computedArray.add(new Double(A2));
				computedArray.add(new Double(A1));
				computedArray.add(new Double(A3));
				computedArray.add(new Double(A4));
				computedArray.add(new Double(A5));
				addNewMeasure(dcPcNickname, computedArray);
			}// WHILE end
			
		}catch(Exception e){
			System.out.println("[UCSLanCloudPcTest] Exception occured while calling the computeMeasures method "+e);
			String trace= EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, trace);
			e.printStackTrace();
		}
	}
}
