/*
 * Reports configuration details of each Docker container as one measure row per container.
 * computeMeasures gets a table of container key to output lines from getDockerContainerInfo and
 * hands it to getInfoDetails. That method joins each container's lines into one JSON array text
 * and parses it with Gson. It then pulls a fixed sequence of fields from each element's top level
 * and its Config, HostConfig and NetworkSettings objects into a list, and the position of a value
 * in the list is its column. computeMeasures then cleans each value and passes the list to
 * addNewMeasure under the container key.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DockContInfoTest_cf extends DockerBase {
	
	public DockContInfoTest_cf(String[] args) {
		super(args);
		super.setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	/**
	 * The ht argument is not read; all input comes from getDockerContainerInfo.
	 */
	public void computeMeasures(Hashtable ht) {
		//results
		Hashtable ht_infoDetails = getDockerContainerInfo();
		Hashtable ht_results = null;
		
		if(ht_infoDetails == null || ht_infoDetails.size() == 0) {
			System.out.println("[DockContInfoTest_cf] ht_infoDetails Hashtable is null, so return");
			return;
		}

		ht_results = getInfoDetails(ht_infoDetails);
			
		for(Enumeration en = ht_results.keys(); en.hasMoreElements(); ) {
			ArrayList al_key_values = new ArrayList();
			String s_key = (String) en.nextElement();
			ArrayList al_det_list = (ArrayList) ht_results.get(s_key);
			
			// Skips a container with no details; the remaining containers are still reported.
			if(al_det_list == null || al_det_list.size() == 0) {
				System.out.println(reportingName + "[DockContInfoTest_cf]" +
					" det_list is null, So skip it");
				continue;
			}
			
			String s_item = "";
			for(Iterator it = al_det_list.iterator(); it.hasNext(); ) {
				s_item = (String) it.next();
				// Gson's toString keeps the quotes of a JSON string, so "\"bridge\"" becomes
				// bridge here. Numbers, arrays and the text null have no outer quotes and pass
				// through unchanged.
				if(s_item.startsWith("\"") && s_item.endsWith("\"")) {
					s_item = s_item.substring(1, s_item.length()-1);
				}
				// A value that was an empty JSON string ("\"\"" becomes "") is reported as "-" so
				// no column is left blank.
				if(s_item == null || s_item.length() == 0) {
					s_item = "-";
				}
				al_key_values.add(new String(s_item));
			}
			
			addNewMeasure(s_key, al_key_values);
		
		}
	}

						
	/**
	 * Returns a table mapping each input key to the flat list of field values. Parse or cast
	 * errors are not caught here and propagate to computeMeasures.
	 */
	public Hashtable getInfoDetails(Hashtable ht) {
		Hashtable ht_results = new Hashtable();

		for(Enumeration en = ht.keys(); en.hasMoreElements(); ) {
			ArrayList al_results = new ArrayList();
			Hashtable ht_local = new Hashtable();
		    
		    String s_key = (String) en.nextElement();
		    ArrayList al_cnameDetails = (ArrayList) ht.get(s_key);
		    
		    if(s_key == null || al_cnameDetails.size() == 0) {
		    	System.out.println("[DockContInfoTest_cf] Container name or command output is null, so return");
		    }
		    
		    String s_list = "", s_cnametitle = "", s_res = "";
		    // Lines are joined with no separator, so the parser sees the whole output as one text.
		    for(int i = 0; i < al_cnameDetails.size(); i++) {
		    	s_res = (String) al_cnameDetails.get(i);
		    	s_list = s_list + s_res;
		    }
		    
		    
		    JsonParser parser = new JsonParser();
			// The cast requires the output to be a JSON array; each element is handled as one
			// container object below.
			JsonArray mydata =  (JsonArray)parser.parse(s_list);

			
					
			Iterator iterator = mydata.iterator();
			// These values are reset once per container key, not per array element, so a field
			// missing from a later element keeps the previous element's value. Each element
			// appends its values to the same list.
			String s_hostname="", s_id = "", s_config_image="", s_image="", s_created=""
					, s_networkDisabled = "", s_labels = "",  s_driver = "", s_execDriver = ""
					, s_binds = "", s_devices = "", s_memory = "", s_memorySwap = "", s_volume = ""
					, s_networkMode = "", s_bridge = "", s_gateway = "", s_global_ipv6 = ""
					, s_ip_address = "", s_ip_ipv6 = "", s_localIPv6address = "", s_macAddress = "", 
					s_path = "", s_processLabel = "", s_resolvConf = "", s_name = "",
					s_hostnamePath = "", s_hostsPath = "", s_mountLabel = "";
			
			JsonObject jsonobj_config = null, jsonobj_hostconfig = null, jsonobj_network = null, jsonobj_volume = null;
			JsonArray jsonarray = null;
			JsonElement element = null;
			List keys = null;
			String s_keys = "", s_cpuset = "", s_cpushares = "", s_portIP = "", s_portNo = "";

			while(iterator.hasNext()) {
				JsonObject mydata1 = (JsonObject) iterator.next();
				
				jsonobj_config = mydata1.getAsJsonObject("Config");
				jsonobj_hostconfig = mydata1.getAsJsonObject("HostConfig");
				jsonobj_network = (JsonObject) mydata1.get("NetworkSettings");
				
				
				if(mydata1.has("Name")) {
					s_name =  mydata1.get("Name").toString();
					// The JSON string of Name keeps its quotes, e.g. "\"/web\"", so char 1 is the
					// leading slash. Removing the first '/' gives "\"web\"", whose quotes
					// computeMeasures strips later.
					if(s_name.charAt(1) == '/') {
						int index = s_name.indexOf("/");
						s_name = s_name.substring(0, index) + s_name.substring(index+1);
					}
				}
				al_results.add(new String(s_name));

				
				if(mydata1.has("Id"))
					s_id     = mydata1.get("Id").toString();
				al_results.add(new String(s_id));
				

				// The image value under Config and the top-level Image are kept as two separate
				// columns.
				if(jsonobj_config.has("Image"))
				    s_config_image = jsonobj_config.get("Image").toString();
				al_results.add(new String(s_config_image));
				

				if(mydata1.has("Image"))
			        s_image = mydata1.get("Image").toString();
				al_results.add(new String(s_image));

				
				if(mydata1.has("Created"))
    				s_created = mydata1.get("Created").toString();
				al_results.add(new String(s_created));

				
				if(mydata1.has("MountLabel"))
					s_mountLabel = mydata1.get("MountLabel").toString();
				al_results.add(new String(s_mountLabel));

				
				if(mydata1.has("ProcessLabel"))
    				s_processLabel = mydata1.get("ProcessLabel").toString();
				al_results.add(new String(s_processLabel));

				if(jsonobj_config.has("Hostname"))
    				s_hostname = jsonobj_config.get("Hostname").toString();
				al_results.add(new String(s_hostname));

				
				if(mydata1.has("HostnamePath"))
					s_hostnamePath = mydata1.get("HostnamePath").toString();
				al_results.add(new String(s_hostnamePath));

				
				if(mydata1.has("HostsPath"))
					s_hostsPath = mydata1.get("HostsPath").toString();
				al_results.add(new String(s_hostsPath));

				
				if(mydata1.has("Path"))
    				s_path = mydata1.get("Path").toString();
				al_results.add(new String(s_path));

				
				if(mydata1.has("ResolvConfPath"))
    				s_resolvConf = mydata1.get("ResolvConfPath").toString();
				al_results.add(new String(s_resolvConf));
				
				
                
				if(mydata1.has("Driver"))
    				s_driver = mydata1.get("Driver").toString();
				al_results.add(new String(s_driver));

				
				if(mydata1.has("ExecDriver"))
    				s_execDriver = mydata1.get("ExecDriver").toString();
				al_results.add(new String(s_execDriver));
              				
				
				if(jsonobj_config.has("Volumes"))
    				s_volume = jsonobj_config.get("Volumes").toString();
				al_results.add(new String(s_volume));

				
                // A JSON null Binds gives the text null; otherwise the array items are joined with
                // commas, and an empty array leaves the value empty.
                if(jsonobj_hostconfig.has("Binds")) {
                	if(jsonobj_hostconfig.get("Binds").isJsonNull()) {
                		s_binds = jsonobj_hostconfig.get("Binds").toString();
                	} else {
                		jsonarray = jsonobj_hostconfig.getAsJsonArray("Binds");
                		for(int i = 0; i < jsonarray.size(); i++) {
                			if(i == 0) 
                				s_binds = jsonarray.get(i).toString();
                			else
                			    s_binds = s_binds + "," + jsonarray.get(i);
                		}
                	}
                }
                al_results.add(new String(s_binds));

                
                // Both CPU fields are read before either is added, so they always occupy two
                // adjacent columns, shares first.
                if(jsonobj_config.has("CpuShares"))
                	s_cpushares = jsonobj_config.get("CpuShares").toString();
				
				if(jsonobj_config.has("Cpuset"))
					s_cpuset = jsonobj_config.get("Cpuset").toString();
				al_results.add(new String(s_cpushares));
				al_results.add(new String(s_cpuset));

				
                if(jsonobj_hostconfig.has("Devices")) {
                	if(jsonobj_hostconfig.get("Devices").isJsonNull()) {
                		s_devices = jsonobj_hostconfig.get("Devices").toString();
                	} else {
                		jsonarray = jsonobj_hostconfig.getAsJsonArray("Devices");
                		for(int i = 0; i < jsonarray.size(); i++) {
                			if(i == 0) 
                				s_devices = jsonarray.get(i).toString();
                			else
                				s_devices = s_devices + "," + jsonarray.get(i);
                		}
                	}
                }
                al_results.add(new String(s_devices));

                
                if(jsonobj_config.has("Memory")) {
                	s_memory = jsonobj_config.get("Memory").toString();
				}
				if(jsonobj_config.has("MemorySwap")) {
					s_memorySwap = jsonobj_config.get("MemorySwap").toString();
				}
				al_results.add(new String(s_memory));
				al_results.add(new String(s_memorySwap));
                

				if(jsonobj_hostconfig.has("NetworkMode")) {
					s_networkMode = jsonobj_hostconfig.get("NetworkMode").toString();
				}
				al_results.add(new String(s_networkMode));

				
				// PortBindings maps a container port key such as "80/tcp" to an array of host
				// bindings. Only the first binding of each key is used.
				if(jsonobj_hostconfig.has("PortBindings")) {
					element = jsonobj_hostconfig.get("PortBindings");
					if(!element.isJsonNull()) {
						jsonobj_volume =  (JsonObject) element;
						Gson gson = new Gson();
						// Gson converts the object to a plain Java Map only to get its key set.
						// The Object class is looked up once and cached in objectClass.
						Object o_cont = gson.fromJson(jsonobj_volume, objectClass == null ? (objectClass = DockContInfoTest_cf.loadClass("java.lang.Object")) : objectClass);
						keys = new ArrayList();
						if(o_cont instanceof Map)  {
							keys.addAll(((Map)o_cont).keySet());
						}
			
						// An empty map gives NA for both values; the loop below then has nothing
						// to add.
						if(keys == null || keys.size() == 0) {
							s_portIP = "NA";
							s_portNo = "NA";
						}
			
			 
						Iterator iter = keys.iterator(); 
						int i_counter = 0;
						while(iter.hasNext()) {
							String s_fields = (String) iter.next();
							
							// A key whose binding is JSON null replaces both accumulated strings
							// with key:NA and does not advance i_counter.
							if(jsonobj_volume.get(s_fields).isJsonNull()) {
								s_portIP = s_fields + ":" + "NA" ;
								s_portNo = s_fields + ":" + "NA";
							} else {
								jsonarray = (JsonArray) jsonobj_volume.get(s_fields);
				
								JsonObject jsonobj = jsonarray.get(0).getAsJsonObject();
								if(jsonobj.has("HostIp")) {
									// For {"80/tcp":[{"HostIp":"","HostPort":"8080"}]} this builds
									// 80/tcp:"" here and 80/tcp:"8080" below. Later keys are
									// appended after a comma.
									if(i_counter == 0)
										s_portIP = s_fields + ":" + jsonobj.get("HostIp").toString();
									else
										s_portIP = s_portIP + "," + s_fields + ":" + jsonobj.get("HostIp").toString();
								}

			    				if(jsonobj.has("HostPort")) {
			    					if(i_counter == 0)
			    						s_portNo = s_fields + ":" + jsonobj.get("HostPort").toString(); 
			    					else
			    						s_portNo = s_portNo + "," + s_fields + ":" + jsonobj.get("HostPort").toString();
			    				}

				    			i_counter++;
							}
						}
					}
				}else {
					// Only an absent PortBindings gives NA; a JSON null one leaves both values
					// empty.
					s_portIP = "NA";
					s_portNo = "NA";
				}

				al_results.add(new String(s_portIP));
				al_results.add(new String(s_portNo));

                
				
				if(jsonobj_network.has("Bridge"))
					s_bridge = jsonobj_network.get("Bridge").toString();
				al_results.add(new String(s_bridge));

				
				if(jsonobj_network.has("Gateway"))
				    s_gateway = jsonobj_network.get("Gateway").toString();
				al_results.add(new String(s_gateway));

				
				if(jsonobj_network.has("GlobalIPv6Address"))
					s_global_ipv6 = jsonobj_network.get("GlobalIPv6Address").toString();
				al_results.add(new String(s_global_ipv6));

				
				if(jsonobj_network.has("IPAddress"))
    				s_ip_address = jsonobj_network.get("IPAddress").toString();
				al_results.add(new String(s_ip_address));

				
				if(jsonobj_network.has("IPv6Gateway"))
					s_ip_ipv6 = jsonobj_network.get("IPv6Gateway").toString();
				al_results.add(new String(s_ip_ipv6));

				
				if(jsonobj_network.has("LinkLocalIPv6Address"))
					s_localIPv6address = jsonobj_network.get("LinkLocalIPv6Address").toString();
				al_results.add(new String(s_localIPv6address));

				
				if(jsonobj_network.has("MacAddress"))
					s_macAddress = jsonobj_network.get("MacAddress").toString();
				al_results.add(new String(s_macAddress));
				

				if(jsonobj_config.has("NetworkDisabled"))
					s_networkDisabled = jsonobj_config.get("NetworkDisabled").toString();
				al_results.add(new String(s_networkDisabled));

				//End of reterieving data
	            
			}
			
			// The list holds the fields of every element in the array in sequence, all under this
			// one key.
			ht_results.put(s_key, al_results);
		}
	    
	    return ht_results;
	}
	
	/** 
	 * Cached Object class, passed to Gson when converting the port bindings.
	 */ 
	static Class objectClass; 
	
	/**
	 * Turns the checked ClassNotFoundException into an Error, so the inline lookup in the Gson
	 * call needs no try block.
	 */
	static Class loadClass(String className) {	
		try{
			return Class.forName(className);
		} catch(ClassNotFoundException e) {	
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
