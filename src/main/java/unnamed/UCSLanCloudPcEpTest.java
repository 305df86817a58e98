/*
 * Turns the port-channel endpoint records that collectMetrics gathers for the current
 * reportingName into per-endpoint measures, and keeps matching descriptive text for the detail
 * writer. computeMeasures reads the list from lanFabricEthLanPcEpHash and converts it with
 * getValueAsHashtable. For each endpoint it passes operational state and admin state codes to
 * addNewMeasure under a nickname, and stores the text items in pcDDHash under the same nickname.
 * UCSLanCloudPcEpTest_DD later reads that table from this object, so both classes must agree on
 * the nickname and on the item order.
 */
package unnamed;

public class UCSLanCloudPcEpTest extends UCSTestBase{
	
	
	/**
	 * Maps each endpoint nickname to eleven strings in a fixed order: portId, slotId, switchId,
	 * membership, type, ifRole, ifType, transport, epDn, locale, name. The detail class reads them
	 * by index.
	 */
	public java.util.Hashtable pcDDHash=new java.util.Hashtable();
	
	public UCSLanCloudPcEpTest(String testArgs[]){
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
			if(super.lanFabricEthLanPcEpHash.containsKey(super.reportingName)){
				listLanPc=(java.util.ArrayList)super.lanFabricEthLanPcEpHash.get(super.reportingName);
			}
			java.util.Hashtable lanPcHash=null;
			if(listLanPc!=null && listLanPc.size()>0){
				lanPcHash=getValueAsHashtable(listLanPc);
			}
			// With no records the method returns before pcDDHash is replaced, so the previous
			// table stays until freeTest clears it.
			if(lanPcHash==null || lanPcHash.size()==0){
				return;
			}
			pcDDHash=new java.util.Hashtable();
			String dcPcEpNickName=null;
			String id=null;
			java.util.Enumeration keys=lanPcHash.keys();
			while(keys.hasMoreElements()){
				String pcEpKey=(String)keys.nextElement();
				if(pcEpKey==null || pcEpKey.length()==0){
					continue;
				}
				java.util.Hashtable lanPcVals=(java.util.Hashtable)lanPcHash.get(pcEpKey);
				if(lanPcVals==null || lanPcVals.size()==0){
					continue;
				}
				String adminState = (String)lanPcVals.get("adminState");
				String operState = (String)lanPcVals.get("operState");
				String portId = (String)lanPcVals.get("portId");
				String slotId = (String)lanPcVals.get("slotId");
				String switchId = (String)lanPcVals.get("switchId");
				String membership = (String)lanPcVals.get("membership");
				String type = (String)lanPcVals.get("type");
				String ifRole = (String)lanPcVals.get("ifRole");
				String ifType = (String)lanPcVals.get("ifType");
				String transport = (String)lanPcVals.get("transport");
				String epDn = (String)lanPcVals.get("epDn");
				String locale = (String)lanPcVals.get("locale");
				String name = (String)lanPcVals.get("name");
				double A1=getFCAdminState(adminState);
				double A2=getFabricOperState(operState);
				// The nickname is the text after the first slash, so key "a/b/c" becomes "b/c"; a
				// key without a slash is used whole. When two keys share a tail, the one
				// enumerated later replaces the earlier detail entry.
				if(pcEpKey.indexOf("/")>-1){
					dcPcEpNickName=pcEpKey.substring(pcEpKey.indexOf("/")+1);
				}else{
					dcPcEpNickName=pcEpKey;
				}
				java.util.ArrayList itemsList=new java.util.ArrayList();
				// Missing or empty attributes become "-", so every stored item is non-null text.
				portId = (portId!=null && portId.length()>0)?portId:"-";
				slotId = (slotId!=null && slotId.length()>0)?slotId:"-";
				switchId = (switchId!=null && switchId.length()>0)?switchId:"-";
				membership = (membership!=null && membership.length()>0)?membership:"-";
				type = (type!=null && type.length()>0)?type:"-";
				ifRole = (ifRole!=null && ifRole.length()>0)?ifRole:"-";
				ifType = (ifType!=null && ifType.length()>0)?ifType:"-";
				transport = (transport!=null && transport.length()>0)?transport:"-";
				epDn = (epDn!=null && epDn.length()>0)?epDn:"-";
				locale = (locale!=null && locale.length()>0)?locale:"-";
				name = (name!=null && name.length()>0)?name:"-";
				itemsList.add(portId);
				itemsList.add(slotId);
				itemsList.add(switchId);
				itemsList.add(membership);
				itemsList.add(type);
				itemsList.add(ifRole);
				itemsList.add(ifType);
				itemsList.add(transport);
				itemsList.add(epDn);
				itemsList.add(locale);
				itemsList.add(name);
				pcDDHash.put(dcPcEpNickName, itemsList);
				java.util.ArrayList computedArray=new java.util.ArrayList();
				// Operational state is added first and admin state second.
				computedArray.add(new Double(A2));
				computedArray.add(new Double(A1));
				addNewMeasure(dcPcEpNickName, computedArray);
			}// WHILE end
			
		}catch(Exception e){
			System.out.println("[UCSLanCloudPcEpTest] Exception occured while calling the computeMeasures method "+e);
			String trace= EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, trace);
			e.printStackTrace();
		}
	}
}
