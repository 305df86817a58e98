/*
 * Counts each host's hardware sensors in warning (yellow) and error (red) state and reports five
 * measures per host: total, yellow count and percent, red count and percent. computeMeasures walks
 * the per-host table from getVCSensorData and splits each host's sensors by the status in the
 * first slot of their reading. It keeps the matching sensors in WarningSensorsDD and
 * ErrorSensorsDD under the host's display name. VCSensorTest_DD reads those two public maps to
 * list the sensors, so it depends on computeMeasures having run first; freeTest and each new
 * computeMeasures replace them with empty maps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCSensorTest extends EsxHealthBaseReal {

	public Hashtable WarningSensorsDD = new Hashtable();
	public Hashtable ErrorSensorsDD = new Hashtable();
	
	public VCSensorTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void freeTest() {
		WarningSensorsDD = new Hashtable();
		ErrorSensorsDD = new Hashtable();
	}

	public void computeMeasures(Hashtable ht) {

		if (!isDataCollected()) {
			return;
		}
		
		String hostKey = "";
		String primkeyval = "";
		String displayname = "";		
		
		// Fresh maps each run, so hosts from an earlier poll do not linger in the detail data.
		WarningSensorsDD = new Hashtable();
		ErrorSensorsDD = new Hashtable();

		Hashtable h_AllSensors = getVCSensorData();

		double totalsensor = -5.0;
		double yellow = -5.0;
		double yellowpct = -5.0;
		double red = -5.0;
		double redpct = -5.0;

		if ( (h_AllSensors != null)	&& (h_AllSensors.size() > 0) ) {
			
			Enumeration enumer = h_AllSensors.keys();
			
			while (enumer.hasMoreElements()) {

				hostKey = (String) enumer.nextElement();
				ArrayList mylist = new ArrayList();
				
				Vector vtSensors_temp = (Vector) h_AllSensors.get(hostKey);

				// Reset per host, so a host with no sensor data reports zero counts instead of the
				// previous host's values.
				totalsensor = 0;
				yellow = 0;
				yellowpct = 0;
				red = 0;
				redpct = 0;

				primkeyval = "";
				displayname = "";

				Hashtable yellowSensors = new Hashtable();
				Hashtable redSensors = new Hashtable();

				if ( (vtSensors_temp != null) && (vtSensors_temp.size() > 0) ) {
					
		            // Only the first element of the host's vector is read. It holds TotalSensors
		            // as a Double, Sensors mapping each sensor name to its reading list, and
		            // HostDisplayName.
		            Hashtable ht_sensors = (Hashtable) vtSensors_temp.get(0);
					
		            if (ht_sensors != null) {
		            	
			            if (ht_sensors.containsKey("TotalSensors")) {
			    			Double temp = (Double) ht_sensors.get("TotalSensors");
			    			totalsensor = temp.doubleValue();
			            }
			            
		            	if (ht_sensors.containsKey("Sensors")) {
		            		Hashtable minisensors = (Hashtable) ht_sensors.get("Sensors");
			    			
			    			if ( (minisensors != null) && (minisensors.size() > 0) ) {
			    				
			    			    Enumeration ee = minisensors.keys();
			    			    
			    			    while (ee.hasMoreElements()) {
			    			    	
			    			        String minisensorname = (String) ee.nextElement();
									ArrayList mlist = (ArrayList) minisensors.get(minisensorname);
									
									if ( (mlist != null) && (mlist.size() > 0) ) {
				    			        String status = (String) mlist.get(0);
				    			        
				    			        // Statuses other than yellow or red (compared ignoring
				    			        // case) are dropped and count toward neither number.
				    			        if (status.equalsIgnoreCase("yellow")) {
				    			        	yellowSensors.put(minisensorname, mlist);
				    			            continue;
				    			        }
				    			        
				    			        if (status.equalsIgnoreCase("red")) {
				    			        	redSensors.put(minisensorname, mlist);
				    			            continue;
				    			        }
				    			    }
			    			    }
			    			}
			            }
			            if (ht_sensors.containsKey("HostDisplayName")) {
			            	primkeyval = (String) ht_sensors.get("HostDisplayName");
			            }
		            }
				}

				if (redSensors != null) {
					red = redSensors.size();
				}

				if (yellowSensors != null) {
					yellow = yellowSensors.size();
				}

				displayname = "";

				// prefer the host display name, fall back to the host key
				if ( (primkeyval != null) && (primkeyval.length() > 0) ) {
					displayname = primkeyval;
				} else {
					displayname = hostKey;
				}
				
				// Example: 20 total sensors with 3 yellow gives (3 / 20) * 100 = 15.0 percent.
				yellowpct = ( yellow / totalsensor ) * 100;
				redpct = ( red / totalsensor ) * 100;

				ErrorSensorsDD.put(displayname, redSensors);
				WarningSensorsDD.put(displayname, yellowSensors);

				//add results
				mylist.add(new Double(totalsensor));
				mylist.add(new Double(yellow));
				mylist.add(new Double(yellowpct));
				mylist.add(new Double(red));
				mylist.add(new Double(redpct));

				addNewMeasure(displayname, mylist);			
			}
		}
	}

	public static void main(String args[]) {
        VCSensorTest sensorTest;
		sensorTest = new VCSensorTest(args);
        sensorTest.computeMeasures(new Hashtable());
	}
}
