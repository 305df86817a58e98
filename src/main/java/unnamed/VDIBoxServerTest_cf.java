/*
 * Builds one text configuration row per named server from the "ResourceOutput:" list that
 * collectMeasures() puts in measureHashTable under reportingName. Each field is trimmed, and most
 * are passed through findAndReplaceAllString. Numeric fields get a unit suffix, and any field the
 * server does not report shows "-". A server without a name produces no row.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * collects the configuration details of the servers
 */
public class VDIBoxServerTest_cf extends VDIinBoxConfigBase {


	/**
	 * Creates an object
	 */
	public VDIBoxServerTest_cf(String []args) {
		super(args);
		// Sets a fixed count of 13.
		setMeasureCount(13);
		setConfigInfoTestFlag(true);
	}

	/**
	 * implements the populating of measures
  	 * @param hashtable not used; the data is read from measureHashTable
	 */
	public void computeMeasures(Hashtable hashtable){
		String measureName = "";
		String hostname = "";
		String mem = "";
		String cores = "";
		String cpu = "";
		String host_hw = "";
		String host_ver = "";
		String network = "";
		String dstore = "";
		String manager = "";
		String status = "";
		String manager_ip = "";
		String ver = "";

		try{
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
			   // Fields reset to "-" for each server so a missing key shows as "-" instead of the
			   // previous server's value. The name resets to "" so an unnamed server is skipped.
			   measureName = "";
			   hostname = "-";
			   mem = "-";
			   cores = "-";
			   cpu = "-";
			   host_hw =  "-";
			   host_ver = "-";
			   network =  "-";
			   dstore =  "-";
			   manager =  "-";
			   status =  "-";
			   manager_ip =  "-";
			   ver =  "-";

			   Enumeration keys = data.keys();
			   while (keys.hasMoreElements()){
			   	  String key = (String)keys.nextElement();
				  if (key == null || key.trim().length() == 0){
				  	  continue;
			      }
			      key = key.trim();
				  String tmpValue = (String)data.get(key);
				  if (tmpValue == null || tmpValue.trim().length() == 0){
				  	  continue;
				  }
				  tmpValue = tmpValue.trim();
				  // Key matching ignores case, and each key is handled on its own because
				  // Hashtable order is not fixed.
				  if (key.equalsIgnoreCase("name")){
				  	  measureName = findAndReplaceAllString(tmpValue);
				  }else if (key.equalsIgnoreCase("hostname")){
				  	  hostname = findAndReplaceAllString(tmpValue);
				  }else if (key.equalsIgnoreCase("mem")){
				  	  // The value is divided by 1024 and rounded to two places. For example, 8192
				  	  // gives 8 before rounding and is then labelled GB.
				  	  String rounded = round(EgLangInfo.getDoubleValue(tmpValue)/(double)1024,2);
				  	  mem = rounded + " GB";
				  }else if (key.equalsIgnoreCase("cores")){
				  	  cores = tmpValue + " Cores";
				  }else if (key.equalsIgnoreCase("cpu")){
				  	  // The value is divided by 1000. For example, 2400 gives 2.4, labelled GHz.
				  	  String rounded = round(EgLangInfo.getDoubleValue(tmpValue)/(double)1000,2);
				  	  cpu = rounded + " GHz";
				  }else if (key.equalsIgnoreCase("hosthardware")){
				  	  host_hw = findAndReplaceAllString(tmpValue);
				  	  // Only the hardware field falls back to "-" when the replacement leaves it
				  	  // blank.
				  	  if (host_hw == null || host_hw.trim().length() == 0){
				  	  	  host_hw = "-";
				  	  }
				  }else if (key.equalsIgnoreCase("hostversion")){
                      host_ver = findAndReplaceAllString(tmpValue);
                  }else if (key.equalsIgnoreCase("network")){
				  	  network = findAndReplaceAllString(tmpValue);
                  }else if (key.equalsIgnoreCase("datastore")){
                      dstore = findAndReplaceAllString(tmpValue);
                  }else if (key.equalsIgnoreCase("manager")){
                      // Manager and status are kept as trimmed raw text, without
                      // findAndReplaceAllString.
                      manager = tmpValue;
                  }else if (key.equalsIgnoreCase("status")){
                      status = tmpValue;
                  }else if (key.equalsIgnoreCase("managermac")){
                      // The manager_ip column is filled from the "managermac" key.
                      manager_ip = findAndReplaceAllString(tmpValue);
                  }else if (key.equalsIgnoreCase("version")){
                      ver = findAndReplaceAllString(tmpValue);
				  }
			   } //while resourceDetails
			   if (measureName == null || measureName.trim().length() <= 0){
				    continue;
			   }
			   //create a measure here
			   ArrayList tmp = new ArrayList();
			   // The name is the row key, not a column. The 12 values follow in this fixed column
			   // order.
			   tmp.add(hostname);
			   tmp.add(mem);
			   tmp.add(cores);
			   tmp.add(cpu);
			   tmp.add(host_hw);
			   tmp.add(host_ver);
			   tmp.add(network);
			   tmp.add(dstore);
			   tmp.add(manager);
			   tmp.add(status);
			   tmp.add(manager_ip);
			   tmp.add(ver);
			   addNewMeasure(measureName,tmp);
		    } //foreach server details
		}catch(Exception e){
			// Any exception stops the loop. Rows already added remain, and the trace is logged.
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,error);
		}
	}
}
