/*
 * Walks an SNMP sensor table: the index column supplies row keys, and the type, description and
 * status columns are looked up by the same key. Rows of type 1, 2 and 3 are grouped as
 * temperature, fan and power sensors. Each such row gets a status name, raises its group's counts
 * and appends an (index, description, status) triple to its group list. Counts become one measure
 * per group present, and the lists are placed in sensorDD for detailed-diagnosis readers to fetch
 * after computeMeasures. Each runSnmpCmdForOid call refills the inherited lhs and rhs arrays, so
 * one query's results must be copied out before the next call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SensorTest extends EgSnmpGenericTest {

	private static String sensorIndexOid = ".1.3.6.1.4.1.1588.2.1.1.1.1.22.1.1";
	private static String sensorTypeOid = ".1.3.6.1.4.1.1588.2.1.1.1.1.22.1.2";
	private static String sensorInfoOid = ".1.3.6.1.4.1.1588.2.1.1.1.1.22.1.5";
	private static String sensorStatusOid = ".1.3.6.1.4.1.1588.2.1.1.1.1.22.1.3";
	/**
	 * Flat lists holding three entries per sensor, read back in steps of three.
	 */
	ArrayList tempSensor_infoDD=new ArrayList();
   	ArrayList fanSensor_infoDD=new ArrayList();
   	ArrayList powerSensor_infoDD=new ArrayList();
	/**
	 * Maps "TempSensor", "FanSensor" and "PowerSensor" to the matching triple lists.
	 */
	public Hashtable sensorDD;
	
	/**
	 * Replaces the lists and the map so a later run starts from empty collections.
	 */
	public void freeTest(){
		tempSensor_infoDD=new ArrayList();
		fanSensor_infoDD=new ArrayList();
		powerSensor_infoDD=new ArrayList();
		sensorDD=new Hashtable();
	}


	public SensorTest(String[] args) {
		super(args);
		// Each group measure carries five values: total, up, unknown, down, others.
		setMeasureCount(5);
	}


	public void computeMeasures(Hashtable threshDC) {

		String statusName="";
    	Hashtable names=new Hashtable();
    	sensorDD=new Hashtable();

		Hashtable tempSensor_infoDD_ht=new Hashtable();
		Hashtable fanSensor_infoDD_ht=new Hashtable();
		Hashtable powerSensor_infoDD_ht=new Hashtable();

		Hashtable sensorTotal=new Hashtable();
		Hashtable sensorUp=new Hashtable();
		Hashtable sensorDown=new Hashtable();
		Hashtable sensorUnknown=new Hashtable();
		Hashtable sensorOthers=new Hashtable();

		int totalTempSensor=0;
		int totalFanSensor=0;
		int totalPowerSensor=0;

		int tempSensorUp=0;
		int tempSensorDown=0;
		int tempSensorUnknown=0;
		int tempSensorOthers=0;

		int fanSensorUp=0;
		int fanSensorDown=0;
		int fanSensorUnknown=0;
		int fanSensorOthers=0;

		int powerSensorUp=0;
		int powerSensorDown=0;
		int powerSensorUnknown=0;
		int powerSensorOthers=0;

		// If the index query fails or returns no rows, no measure is added.
		if (runSnmpCmdForOid(sensorIndexOid)) {
			if (lhs == null || lhs.length == 0) {
			   	return;
			}

			// lhs holds the row keys and rhs the index column values at the same positions.
			for (int i=  0; i< lhs.length; i++ ) {
				names.put(lhs[i], rhs[i]);
			}

			Hashtable sensorType = getFromSnmp(sensorTypeOid);
			Hashtable sensor_info = getDDInfoFromSnmp(sensorInfoOid);
  			Hashtable sensorStatus = getFromSnmp(sensorStatusOid);

			// Every key from the index column is expected in the type and status maps as well.
			for(Enumeration enumeration = names.keys(); enumeration.hasMoreElements(); ) {
				String index = (String) enumeration.nextElement();
     			String sensorName = (String) names.get(index);
				String stype=(String) sensorType.get(index);
				stype=stype.trim();
				System.out.println("SensorType  :"+stype);
				String sensorinfo=(String) sensor_info.get(index);
				String status=(String) sensorStatus.get(index);
				status=status.trim();
				System.out.println("Sensor Status  :"+status);
				int iStatus=Integer.parseInt(status);
				System.out.println("iStatus\t:"+iStatus);

				// Rows of any other type are skipped and appear in no count or list.
				if(stype.equals("1") || stype.equals("2") || stype.equals("3")){
					statusName="";
					// Maps the numeric status to a name, e.g. 4 to "Normal"; codes outside 1 to 6
					// leave an empty name.
					switch (iStatus) {
                    	case 1: statusName="UnKnown";
								break;
						case 2: statusName="Faulty";
								break;
						case 3: statusName="BelowMinimum";
								break;
						case 4: statusName="Normal";
								break;
						case 5: statusName="AboveMaximum";
								break;
						case 6: statusName="Absent";
								break;
						default: break;
					}

					if(stype.equals("1")){
						totalTempSensor++;
						tempSensor_infoDD.add(index);
						tempSensor_infoDD.add(sensorinfo);
						tempSensor_infoDD.add(statusName);

						// Normal counts as up, UnKnown as unknown, Faulty as down and Absent as
						// others. BelowMinimum, AboveMaximum and empty names raise only the total.
						// Statuses 4, 2 and 5 give total 3, up 1, down 1, unknown 0 and others 0.
						if(statusName.equalsIgnoreCase("Normal")){
							tempSensorUp++;
						}else if(statusName.equalsIgnoreCase("UnKnown")){
							tempSensorUnknown++;
						}else if(statusName.equalsIgnoreCase("Faulty")){
							tempSensorDown++;
						}else if(statusName.equalsIgnoreCase("Absent")){
							tempSensorOthers++;
						}

						// Rewritten for every sensor so the maps end with the final counts; a key
						// exists only if the group had at least one sensor.
						sensorTotal.put("TempSensor", new Double(totalTempSensor));
						sensorUp.put("TempSensor", new Double(tempSensorUp));
						sensorDown.put("TempSensor", new Double(tempSensorDown));
						sensorUnknown.put("TempSensor", new Double(tempSensorUnknown));
						sensorOthers.put("TempSensor", new Double(tempSensorOthers));
					}else if(stype.equals("2")){
						totalFanSensor++;
						fanSensor_infoDD.add(index);
						fanSensor_infoDD.add(sensorinfo);
						fanSensor_infoDD.add(statusName);

						if(statusName.equalsIgnoreCase("Normal")){
							fanSensorUp++;
						}else if(statusName.equalsIgnoreCase("UnKnown")){
							fanSensorUnknown++;
						}else if(statusName.equalsIgnoreCase("Faulty")){
							fanSensorDown++;
						}else if(statusName.equalsIgnoreCase("Absent")){
							fanSensorOthers++;
						}

						sensorTotal.put("FanSensor", new Double(totalFanSensor));
						sensorUp.put("FanSensor", new Double(fanSensorUp));
						sensorDown.put("FanSensor", new Double(fanSensorDown));
						sensorUnknown.put("FanSensor", new Double(fanSensorUnknown));
						sensorOthers.put("FanSensor", new Double(fanSensorOthers));						
					}else if(stype.equals("3")){
						totalPowerSensor++;
						powerSensor_infoDD.add(index);
						powerSensor_infoDD.add(sensorinfo);
						powerSensor_infoDD.add(statusName);

						if(statusName.equalsIgnoreCase("Normal")){
							powerSensorUp++;
						}else if(statusName.equalsIgnoreCase("UnKnown")){
							powerSensorUnknown++;
						}else if(statusName.equalsIgnoreCase("Faulty")){
							powerSensorDown++;
						}else if(statusName.equalsIgnoreCase("Absent")){
							powerSensorOthers++;
						}

						sensorTotal.put("PowerSensor", new Double(totalPowerSensor));
						sensorUp.put("PowerSensor", new Double(powerSensorUp));
						sensorDown.put("PowerSensor", new Double(powerSensorDown));
						sensorUnknown.put("PowerSensor", new Double(powerSensorUnknown));
						sensorOthers.put("PowerSensor", new Double(powerSensorOthers));						
					}

				}
			}
		
		System.out.println(" Names - SensorTypeTest : "+names);
		System.out.println("SensorType - SensorTypeTest : "+sensorType);
		System.out.println("Temperature Sensor Info :"+tempSensor_infoDD);
		System.out.println("Fan Sensor Info  :"+fanSensor_infoDD);
		System.out.println("Power Sensor Info :"+powerSensor_infoDD);

		// All three keys are always stored, even when a list is empty.
		sensorDD.put("TempSensor", tempSensor_infoDD);
		sensorDD.put("FanSensor", fanSensor_infoDD);
		sensorDD.put("PowerSensor", powerSensor_infoDD);

  		// Adds one measure per group seen. The value order is total, up, unknown, down, others,
  		// which is not the order the maps were filled.
  		for (Enumeration enu = sensorTotal.keys(); enu.hasMoreElements(); ) {
			String sKey = (String) enu.nextElement();

         	Double total_sensor = (Double) sensorTotal.get(sKey);
         	Double up_sensor = (Double) sensorUp.get(sKey);
         	Double unknown_sensor = (Double) sensorUnknown.get(sKey);
         	Double down_sensor = (Double) sensorDown.get(sKey);
         	Double others_sensor = (Double) sensorOthers.get(sKey);

        	ArrayList list = new ArrayList();
         	list.add(total_sensor);
         	list.add(up_sensor);
         	list.add(unknown_sensor);
         	list.add(down_sensor);
        	list.add(others_sensor);

			System.out.println("info"+sKey+""+" ArrayList "+""+list);
		 	addNewMeasure(sKey, list);
       	}


		}
	}

	/**
	 * Builds row key to trimmed value, giving an empty map on query failure or no rows; a row that
	 * throws is printed and skipped.
	 */
	private Hashtable getFromSnmp(String oid) {

		Hashtable sInfo = new Hashtable();

		if (runSnmpCmdForOid(oid)) {
        	if (lhs == null || lhs.length == 0) {
           		return sInfo;
        	}
        	for (int i = 0; i < lhs.length; i++) {
           		try {
					String str = rhs[i];	
					str = str.trim();
               		sInfo.put(lhs[i], str);
            	} catch (Exception e) {
					e.printStackTrace();
            	}
        	}
		
        	return sInfo;
		}
    	return sInfo;
	}

	/**
	 * Same as getFromSnmp but keeps values untrimmed and drops failing rows without output.
	 */
	private Hashtable getDDInfoFromSnmp(String oid) {

    	Hashtable sInfo = new Hashtable();
    	if (runSnmpCmdForOid(oid)) {
        	if (lhs == null || lhs.length == 0) {
            	return sInfo;
        	}
        	for (int i = 0; i < lhs.length; i++) {
            	try {
                    sInfo.put(lhs[i], rhs[i]);
                } catch (Exception e) { }
        	}
        	return sInfo;
    	}
    	return sInfo;
	}


	/**
	 * Runs one measurement pass with an empty threshold table.
	 */
	public static void main(String[] args){
		SensorTest st=new SensorTest(args);
		Hashtable hs=new Hashtable();
		st.computeMeasures(hs);
	}

}
