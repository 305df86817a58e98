/*
 * Computes three state measures per port record for the component named by reportingName, and
 * keeps per-port detail strings for diagnosis. computeMeasures calls collectMetrics, takes that
 * component's list from equipmentChassisIOMFPHash and turns it into a dn-to-record map with
 * getValueAsHashtable. For each record it stores nine display strings in chassisIOModuleFPDDHash
 * and adds a three-value measure under the same key. freeTest empties the detail table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSCsIOMFPTest extends UCSTestBase {

    /**
     * Maps a port key (the dn after its first slash) to nine display strings. It is rebuilt on
     * each computeMeasures run that finds data.
     */
    public Hashtable chassisIOModuleFPDDHash = new Hashtable();

    public UCSCsIOMFPTest(String aimsId[]){
        super(aimsId);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        chassisIOModuleFPDDHash = new Hashtable();
    }
    /*
     * This method contains actual code to generate performance information
     */
    public void computeMeasures(Hashtable ht1){
		try{

                        collectMetrics();
			Hashtable value 					= null;
			ArrayList equipmentChassisIOMFPList 	= null;
			if(equipmentChassisIOMFPHash.containsKey(reportingName))
				equipmentChassisIOMFPList 		= (ArrayList)equipmentChassisIOMFPHash.get(reportingName);
			if (equipmentChassisIOMFPList != null && equipmentChassisIOMFPList.size() > 0)
				value = getValueAsHashtable(equipmentChassisIOMFPList);

			// With no list or no records, the method returns before the table is reset, so entries
			// from the previous run stay readable.
			if(value==null || value.size()==0)
				return;

			String operState 		= null;
			String ack 	= null;
			String discovery 			= null;
			String portId 			= null;
			String slotId 			= null;
			String chassisId 		= null;
			String switchId 		= null;
			String ifType 			= null;
			String ifRole 			= null;
			String type 			= null;
			String transport 		= null;
			String peerDn 			= null;

			String dn               = null;
			ArrayList list 			= null;
			Hashtable specHash 		= null;
			double temp 			= 0.0;
			double equipment 			= 0.0;
			double io 			= 0.0;

			String key = "";
			// Reset here so that ports gone since the last run leave no detail behind.
			chassisIOModuleFPDDHash = new Hashtable();
			Enumeration enu = value.keys();
			while(enu.hasMoreElements()){
				dn = (String)enu.nextElement();
				if(dn==null || dn.length()==0)
					continue;
				specHash = (Hashtable)value.get(dn);
				if(specHash==null || specHash.size()==0)
					continue;
				 
				// operState, ack and discovery feed only the measures; they are not copied into
				// the detail list.
				operState 			= (String)specHash.get("operState");
				ack 		= (String)specHash.get("ack");
				discovery 				= (String)specHash.get("discovery");
				portId 				= (String)specHash.get("portId");
				slotId 				= (String)specHash.get("slotId");
				chassisId 			= (String)specHash.get("chassisId");
				switchId 			= (String)specHash.get("switchId");
				ifType 				= (String)specHash.get("ifType");
				ifRole 				= (String)specHash.get("ifRole");
				type 				= (String)specHash.get("type");
                                transport 		    = (String)specHash.get("transport");
                                peerDn 				= (String)specHash.get("peerDn");

				/*------------ operState ---------------------------------*/
				temp = getNetworkPortOperState(operState);

				// ack is mapped through getEquipmentChassisConfigState and discovery through
				// getEtherSatelliteConnDiscoveryState. Each returns a double that goes into the
				// measure list.
				equipment = getEquipmentChassisConfigState(ack);

				io = getEtherSatelliteConnDiscoveryState(discovery);


				// The key is everything after the first slash; for example, "sys/chassis-2/port-5"
				// gives "chassis-2/port-5". A dn without a slash is used whole, and dns sharing a
				// suffix overwrite each other's detail entry.
				if(dn.indexOf("/")>-1)
					key = dn.substring(dn.indexOf("/")+1);
				else 
					key = dn;


				// detailed diagnosis values for this port
				list = new ArrayList();

				// A null or empty field becomes "-", so every detail list holds exactly nine
				// non-empty strings.
				portId = portId!=null && portId.length() >0 ?portId:"-";
				slotId = slotId!=null && slotId.length()>0?slotId:"-";
				chassisId = chassisId!=null && chassisId.length()>0?chassisId:"-";
				switchId = switchId!=null && switchId.length()>0?switchId:"-";
				ifType = ifType!=null && ifType.length()>0?ifType:"-";
				ifRole = ifRole!=null && ifRole.length()>0?ifRole:"-";
				type = type!=null && type.length()>0?type:"-";
                                transport = transport!=null && transport.length()>0?transport:"-";
				peerDn = peerDn!=null && peerDn.length()>0?peerDn:"-";
				

				
				list.add(portId);
				list.add(slotId);
				list.add(chassisId);
				list.add(switchId);
				list.add(ifType);
				list.add(ifRole);
				list.add(type);
                                list.add(transport);
				list.add(peerDn);
				chassisIOModuleFPDDHash.put(key,list);

				list = new ArrayList();
				// Measure order is fixed: oper state, then the value from ack, then the value from
				// discovery.
				list.add(new Double(temp));
				list.add(new Double(equipment));
				list.add(new Double(io));
				addNewMeasure(key,list);
			}

		}
		catch(Exception e){
			// A failure is printed and its stack trace is logged against entity. The method then
			// returns, keeping any measures already added.
			System.out.println("[UCSCsIOMFPTest] Exception occured while calling the computeMeasures : " +e);
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,error);
			e.printStackTrace();
		}
	}
	public static void main(String[] agr) {

	}

}
