/*
 * Turns the server and desktop listings gathered by collectMeasures() into one numeric measure row
 * per named server. computeMeasures reads the "ResourceOutput:" list for reportingName and decodes
 * each server's string fields into numbers. For each server that has an id, getDesktopsDetails
 * scans the "InstanceOutput:" list and counts that server's desktops by state. Both lists come
 * from the shared measureHashTable, so they are read only after collectMeasures() has run. Fields
 * that are missing or unparsable stay at -5, while desktop counts stay at 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * this class collects all the core measures for:<br>
 * <ul>
 * <li style='list-style-type:circle;'>Management Server Health
 * </ul>
 */
public class VDIBoxServerTest extends VDIinBoxTestBase{



	/**
	 * constructor
	 */
	public VDIBoxServerTest(String []args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	  * initiates creating the measure values
	  * @param hashTable not used; the data is read from measureHashTable<br>
	  */
	public void computeMeasures(Hashtable hashTable){

		// -5 marks a value the server did not report. Desktop counts start at 0 because an absent
		// desktop list means none were counted.
		String measureName = "";
		double present = -5;
		double type = -5;
		double mem = -5;
		double cores = -5;
		double cpu = -5;
		double dstore_size = -5;
		double dstore_free = -5;
		double dstore_used = -5;
		double pct_used_storage = -5;
		double desktops_conn = 0;
		double desktops_loggingIn = 0;
		double desktops_ready = 0;
		double desktops_StartingConn = 0;

		try {
			// measureHashTable is read only after this call, so it must come first.
			collectMeasures();
			if (measureHashTable == null || measureHashTable.size() == 0){
				return;
			}

			if (!measureHashTable.containsKey("ResourceOutput:"+reportingName)){
				return;
			}
			ArrayList servers = (ArrayList)measureHashTable.get("ResourceOutput:"+reportingName);
			if (servers == null || servers.size() ==0){
				return;
			}
			int count = servers.size();
			for (int i=0;i<count;i++){
		       Hashtable data = (Hashtable)servers.get(i);
		       if (data == null || data.size() ==0){
		        	continue;
		        }
			   // Every server starts from the defaults again, so a field absent on this server
			   // never carries over a value from the previous one.
			   measureName = "";
			   present = -5;
			   type = -5;
			   mem = -5;
			   cores = -5;
			   cpu = -5;
			   dstore_size = -5;
			   dstore_free = -5;
			   dstore_used = -5;
			   pct_used_storage = -5;
			   desktops_conn = 0;
			   desktops_loggingIn = 0;
			   desktops_ready = 0;
			   desktops_StartingConn = 0;
			   String resourceId = "";

			   // Hashtable keys come out in no fixed order, so each key is decoded on its own and
			   // no branch relies on another key.
			   Enumeration keys = data.keys();
			   while (keys.hasMoreElements()){
			   	  String key = (String)keys.nextElement();
				  if (key == null || key.trim().length() == 0){
				  	  continue;
				  }
				  key = key.trim();
				  // The lookup uses the trimmed key, so a key stored with surrounding spaces
				  // usually finds nothing and is skipped. Blank values are skipped too and leave
				  // the default.
				  String tmpValue = (String)data.get(key);
				  if (tmpValue == null || tmpValue.trim().length() == 0){
				  	  continue;
				  }
				  tmpValue = tmpValue.trim();
				  if (key.equalsIgnoreCase("name")){
				  	  measureName = tmpValue;
				  }else if (key.equalsIgnoreCase("status")){
				  	  if (tmpValue.equalsIgnoreCase("ACTIVATED")){
				  	  	  present = 1;
				  	  }else if (tmpValue.equalsIgnoreCase("QUIESCING")){
				  	  	  present = 2;
				  	  }else if (tmpValue.equalsIgnoreCase("DEACTIVATING")){
				  	  	  present = 3;
				  	  }else if (tmpValue.equalsIgnoreCase("SHUTTINGDOWN")){
                              present = 4;
                          }else if (tmpValue.equalsIgnoreCase("SHUTDOWN")){
                          	  present = 5;
                          }else if (tmpValue.equalsIgnoreCase("MISSING")){
                          	  present = 6;
                          }else if (tmpValue.equalsIgnoreCase("BROKEN")){
                          	  present = 7;
                          }else{
				  	  	  present = 0;
				  	  }
				  }else if (key.equalsIgnoreCase("type")){
				  	  // The exact match ignores case, but the substring match does not, so "VMware
				  	  // ESXi" fails both tests and maps to 0.
				  	  if (tmpValue.equalsIgnoreCase("vmware") || tmpValue.indexOf("vmware") > -1){
				  	  	  type = 1;
				  	  }else if (tmpValue.equalsIgnoreCase("xen") || tmpValue.indexOf("xen") > -1){
                          	  type = 2;
					  }else if (tmpValue.equalsIgnoreCase("hyper-v") || tmpValue.indexOf("hyper-v") > -1){
                          	  type = 3;
				  	  }else{
				  	  	  type = 0;
				  	  }
				  }else if (key.equalsIgnoreCase("mem")){
				  	  try{
				  	  	  mem = Double.parseDouble(tmpValue);
				  	  }catch(Exception e){
				  	  	  mem = -5;
				  	  }
					  // Only positive values are divided, so the -5 marker survives. For example,
					  // 8192 becomes 8.0.
					  if (mem > 0){
						  mem = mem/(double)1024;
					  }
				  }else if (key.equalsIgnoreCase("cores")){
				  	  try{
				  	  	  cores = Double.parseDouble(tmpValue);
				  	  }catch(Exception e){
				  	  	  cores = -5;
				  	  }
				  }else if (key.equalsIgnoreCase("cpu")){
				  	  try{
				  	  	  // For example, 2400 becomes 2.4. An unparsable value becomes -5 before
				  	  	  // any division.
				  	  	  cpu = Double.parseDouble(tmpValue)/(double)1000;
				  	  }catch(Exception e){
				  	  	  cpu = -5;
				  	  }
				  }else if (key.equalsIgnoreCase("datastoresize")){
				  	  try{
				  	  	  dstore_size = Double.parseDouble(tmpValue);
				  	  }catch(Exception e){
				  	  	  dstore_size = -5;
				  	  }
				  }else if (key.equalsIgnoreCase("datastorefree")){
				  	  try{
				  	  	  dstore_free = Double.parseDouble(tmpValue);
				  	  }catch(Exception e){
				  	  	  dstore_free = -5;
				  	  }
				  }else if (key.equalsIgnoreCase("id")){
				  	  resourceId = tmpValue;
                  }
			   } //while resourceDetails
			   // Without an id, the desktop counts stay 0. getDesktopsDetails returns an empty
			   // list on every early exit and on failure, and the size check keeps the counts at 0
			   // in those cases.
			   if (resourceId != null && resourceId.trim().length() > 0){
			   	   ArrayList instalDetails = getDesktopsDetails(resourceId);
			   	   if (instalDetails != null && instalDetails.size() > 0){
			   	   	   // Indices 0 to 3 follow the order getDesktopsDetails fills: connected,
			   	   	   // logging in, ready, starting.
			   	   	   desktops_conn = ((Double)instalDetails.get(0)).doubleValue();
			   	   	   desktops_loggingIn = ((Double)instalDetails.get(1)).doubleValue();
			   	   	   desktops_ready = ((Double)instalDetails.get(2)).doubleValue();
			   	   	   desktops_StartingConn = ((Double)instalDetails.get(3)).doubleValue();
			   	   }
			   }
			   // Servers with no name are dropped here, even after their desktop counts were
			   // looked up.
			   if (measureName == null || measureName.trim().length() <= 0){
			   	   continue;
			   }

			   // Example: a size of 500 with 200 free gives used 300, and 300*100/500 gives 60
			   // percent. If free exceeds size, used and the percentage stay -5.
			   if (dstore_size >= dstore_free){
			   	   dstore_used = dstore_size - dstore_free;
			   	   if (dstore_size >= dstore_used){
			   	   	   pct_used_storage = dstore_used*100/dstore_size;
			   	   }
			   }

			   ArrayList tmp = new ArrayList();

			   // This 13-value order is the order of the measures and must stay in step with them.
			   tmp.add(new Double(present));
			   tmp.add(new Double(desktops_conn));
			   tmp.add(new Double(desktops_loggingIn));
			   tmp.add(new Double(desktops_ready));
			   tmp.add(new Double(desktops_StartingConn));
			   tmp.add(new Double(type));
			   tmp.add(new Double(mem));
			   tmp.add(new Double(cores));
			   tmp.add(new Double(cpu));
			   tmp.add(new Double(dstore_size));
			   tmp.add(new Double(dstore_free));
			   tmp.add(new Double(dstore_used));
			   tmp.add(new Double(pct_used_storage));
			   addNewMeasure(measureName,tmp);
		    } //foreach server details
		}catch(Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,error);
		}
	}

	/**
	 * counts the desktops of the given resource by state
	 * @return connected, logging in, ready and starting counts, or an empty list
	 */
	private ArrayList getDesktopsDetails(String resourceId){
		// The empty list is returned on every early exit and when an exception occurs.
		ArrayList desktopDetails = new ArrayList();
		double desktops_conn = 0;
		double desktops_loggingIn = 0;
		double desktops_ready = 0;
		double desktops_StartingConn = 0;
		try{
			if (resourceId == null || resourceId.trim().length() == 0){
				return desktopDetails;
			}

			if (!measureHashTable.containsKey("InstanceOutput:"+reportingName)){
				return desktopDetails;
			}

			ArrayList instances = (ArrayList)measureHashTable.get("InstanceOutput:"+reportingName);
			if (instances == null || instances.size() ==0){
				return desktopDetails;
			}
			int count = instances.size();
			for (int i=0;i<count;i++){
				Hashtable data = (Hashtable)instances.get(i);
				if (data == null || data.size() ==0){
					continue;
				}
				String resource = (String)data.get("resource");
				// Only desktops whose trimmed "resource" equals resourceId, ignoring case, are
				// counted.
				if (resource == null || resource.trim().length() == 0 || !resource.trim().equalsIgnoreCase(resourceId)){
					continue;
				}
				if (!data.containsKey("status")){
					continue;
				}
				String status = (String)data.get("status");
				if (status == null){
					continue;
				}
				status = status.trim();
				// The branches are exclusive and tested in order. A running desktop that has
				// location, remoting and HDX keys is only ever tested for a connection, counted
				// when remoting is hdx or rdp. If remoting has another value, it is not tried
				// against the later branches.
				if (status.equalsIgnoreCase("running") && data.containsKey("location") && data.containsKey("remoting") && data.containsKey("HDX")){
					String remoting = (String)data.get("remoting");
					if (remoting != null && remoting.trim().length() > 0 && (remoting.trim().equalsIgnoreCase("hdx") || remoting.trim().equalsIgnoreCase("rdp"))){
					     desktops_conn ++ ;
					}
				}else if (status.equalsIgnoreCase("running") && !data.containsKey("location") && data.containsKey("inPrep")){
					String inPrep = (String) data.get("inPrep");
					if (inPrep != null && inPrep.trim().length() > 0 && inPrep.trim().equalsIgnoreCase("false")){
						   desktops_ready ++ ;
						}
				}else if (status.equalsIgnoreCase("running") && data.containsKey("location") && data.containsKey("remoting")){
					if (data.containsKey("remarks")){
						String remarks = (String)data.get("remarks");
						if (remarks.equalsIgnoreCase("Logging+in...") || remarks.equalsIgnoreCase("Kiosk+ready...")){
							desktops_loggingIn ++ ;
							}
					}
				}else if (status.equalsIgnoreCase("starting") || status.equalsIgnoreCase("STARTINGCONN")){
					   desktops_StartingConn ++;
				}
			}// for each details
		    // The order here is the order the caller reads back by index.
		    desktopDetails = new ArrayList();
		    desktopDetails.add(new Double(desktops_conn));
		    desktopDetails.add(new Double(desktops_loggingIn));
		    desktopDetails.add(new Double(desktops_ready));
		    desktopDetails.add(new Double(desktops_StartingConn));
		}catch(Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,error);
		}
		return desktopDetails;
	}

	/**
	 * Runs one collection from the command line. The empty table is ignored by computeMeasures.
	 */
	public static void main(String []args){
		Hashtable hashTable = new Hashtable();
		VDIBoxServerTest mysql = new VDIBoxServerTest(args);
		mysql.computeMeasures(hashTable);
	}

}
