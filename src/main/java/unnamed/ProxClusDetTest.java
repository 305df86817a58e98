/*
 * Gathers cluster health figures by running pvesh queries, either locally through EgUtilities or,
 * in agentless Linux mode, over an EgJavaSSH session, and reports them as one measure row keyed by
 * the cluster name. computeMeasures first reads the cluster status. It then uses the node names
 * found there to query each node's qemu and lxc listings, and also reads the users, the configured
 * nodes and the groups. The output lines of each command are trimmed and joined into one JSON
 * text, which a matching parseJsonOut method turns into a Hashtable or ArrayList with Gson. Along
 * the way the public detail lists are filled with "~!~"-joined rows, some by computeMeasures and
 * some as a side effect of parseJsonOut2 and parseJsonOut4, so these lists must be reset before
 * each poll.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

//##------------------------------------dynamic info-----------------------------------------------------

public class ProxClusDetTest extends GenericTest{

	/**
	 * Detail rows, one list per measure, each row a "~!~"-joined string. This list is replaced
	 * outright by the parseJsonOut3 result, whose rows are
	 * node~!~nodeid~!~quorum_votes~!~ring0_addr.
	 */
	public ArrayList Total_node_list_DD = new ArrayList();
	/**
	 * Rows nodeid~!~node~!~ip for status entries whose online value is exactly "1".
	 * Offline_node_DD gets the same row shape for every other value, empty included.
	 */
	public ArrayList Online_node_DD = new ArrayList();
	public ArrayList Offline_node_DD = new ArrayList();
	/**
	 * Rows vmid~!~name. A qemu guest goes to Stopped_vms_DD only when its status is "stopped" in
	 * any case. Every other non-empty status counts as running.
	 */
	public ArrayList Running_vms_DD = new ArrayList();
	public ArrayList Stopped_vms_DD = new ArrayList();
	/**
	 * Filled inside parseJsonOut2 and parseJsonOut4 rather than in computeMeasures:
	 * user~!~realm~!~enabled~!~expiry rows and groupid~!~comment rows.
	 */
	public ArrayList Total_user_DD = new ArrayList();
	public ArrayList Total_group_DD = new ArrayList();
	/**
	 * Rows vmid~!~name for lxc containers, split between running and stopped by the same "stopped"
	 * rule as the VM lists.
	 */
	public ArrayList Running_container_DD = new ArrayList();
	public ArrayList Stopped_container_DD = new ArrayList();
	
	//------------------------------------------------------------------------------------
	public static boolean isDebugOn = false;
	//------------------------------------------------------------------------------------
	public ProxClusDetTest(String[] Testargs){
		super(Testargs);
	
		// The row built at the end of computeMeasures always holds ten values in a fixed order, so
		// the count registered here has to match that row.
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	
	/**
	 * Drops all detail rows by giving each field a fresh list. Lists handed out earlier keep their
	 * rows, because nothing is cleared in place.
	 */
	public void freeTest(){
	
	Total_node_list_DD = new ArrayList();
	Online_node_DD = new ArrayList();
	Offline_node_DD = new ArrayList();
	Running_vms_DD = new ArrayList();
	Stopped_vms_DD = new ArrayList();
	Total_user_DD = new ArrayList();
	Total_group_DD = new ArrayList();
	Running_container_DD = new ArrayList();
	Stopped_container_DD = new ArrayList();
	}
			
	
	/**
	 * Runs every query and parse for one poll and ends with a single addNewMeasure call. Any
	 * exception that escapes the steps below is logged with its stack trace, and no measure is
	 * added for that poll. The parse helpers catch their own errors, so a bad JSON reply only
	 * gives empty or partial results.
	 */
	public void computeMeasures(Hashtable dependantTestDataHash){
		
		//----------------------------------------------------------------------------------------
		
		Total_node_list_DD = new ArrayList();
	        // Fresh lists for each poll, so rows from the previous poll do not pile up.
	        // parseJsonOut2 and parseJsonOut4 append to Total_user_DD and Total_group_DD, so this
	        // reset must stay ahead of them.
	        Online_node_DD = new ArrayList();
	        Offline_node_DD = new ArrayList();
	        Running_vms_DD = new ArrayList();
	        Stopped_vms_DD = new ArrayList();
	        Total_user_DD = new ArrayList();
	        Total_group_DD = new ArrayList();
		    Running_container_DD = new ArrayList();
	        Stopped_container_DD = new ArrayList();
		
		//----------------------------------------------------------------------------------------
		
		try{
			
			// node names taken from the cluster status output
			ArrayList cluster_node_names = new ArrayList();
			// Raw result of each command: a list whose first element is itself the list of output
			// lines. Only that first element is used.
			ArrayList cluster_status_output = new ArrayList();
			ArrayList qemu_output = new ArrayList();
			ArrayList pvesh_user_output = new ArrayList();
			ArrayList node_output = new ArrayList();
			ArrayList group_output = new ArrayList();
			ArrayList lxc_output = new ArrayList();
			//----------------------------------------------------------
			ArrayList final_cluster_status_output = new ArrayList();
			ArrayList final_qemu_output = new ArrayList();
			ArrayList final_pvesh_user_output = new ArrayList();
			ArrayList final_node_output = new ArrayList();
			ArrayList final_group_output = new ArrayList();
			ArrayList final_lxc_output = new ArrayList();
			// One lxc line list per queried node, an empty list when that node gave no output.
			// These are parsed only after the users and groups.
			ArrayList all_lxc_outputs = new ArrayList();
			//----------------------------------------------------------
			String cluster_name = "";
			// Counters are doubles because they go straight into the Double measure row. Each
			// starts at 0, so a failed or empty query reports zero.
			double pve_clus_node_number_doub = 0.0;
			double pve_clus_quorate_doub = 0.0;
			double pve_clus_online_nodes = 0.0;
			double pve_clus_offline_nodes = 0.0;
			double pve_clus_running_vm = 0.0;
			double pve_clus_stopped_vm = 0.0;
			double pve_clus_running_container = 0.0;
			double pve_clus_stopped_container = 0.0;
			double pve_clus_user_doub = 0.0;
			double pve_clus_group_doub = 0.0;
            //----------------------------------------------------------------------
            String cluster_command = "pvesh get /cluster/status";
            String pvesh_user_command = "pvesh get /access/users";
            String node_command = "pvesh get /cluster/config/nodes";
            String group_command = "pvesh get /access/groups";
			//----------------------------------------------------------------------
			//------------------------------for windows and local/remote linux----------------
			if(!meAgentless){
				// Agent mode: each command runs on the local host and its lines are taken from
				// element 0 of the result.
				EgUtilities util = EgUtilities.createInstance();
				
				cluster_status_output = util.getExecOutputLines(cluster_command);
				pvesh_user_output = util.getExecOutputLines(pvesh_user_command);
				node_output = util.getExecOutputLines(node_command);
				group_output = util.getExecOutputLines(group_command);
				if(cluster_status_output != null &&  cluster_status_output.size() > 0)
				final_cluster_status_output = (ArrayList)cluster_status_output.get(0);
                
				if(pvesh_user_output != null &&  pvesh_user_output.size() > 0) 
				final_pvesh_user_output = (ArrayList)pvesh_user_output.get(0);
				
				if(node_output != null &&  node_output.size() > 0)
				final_node_output = (ArrayList)node_output.get(0);
				
				if(group_output != null &&  group_output.size() > 0)
				final_group_output = (ArrayList)group_output.get(0);

				}else if((isSSH || isRexec) && alos.equalsIgnoreCase("LINUX")){
						// Agentless Linux over SSH or rexec needs real credentials. A user or
						// password of "none" in any case logs an error and ends the poll with no
						// measure. When agentless mode is neither SSH/rexec nor Linux, no command
						// runs, and the row below is still added with an empty cluster name and
						// all zeros.
						if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){
						errorMsg = "ProxClusDetTest is configured in Agentless and os/aluser can't  be NONE for " + reportingName;
						logToErrorFile("ERROR", entity, errorMsg);
						return;
					}
		
					String execType = "";
					if (isSSH){
						execType = "ssh";
					}else if(isRexec){
						execType = "rexec";
					}
					
					// The SSH and rexec settings both use this EgJavaSSH session. executeCommand
					// results are read with the same element-0 shape as getExecOutputLines.
					EgJavaSSH sshObj = new EgJavaSSH(targetHost, sshPort, aluser, alpassword);
					cluster_status_output = sshObj.executeCommand(cluster_command);
					pvesh_user_output = sshObj.executeCommand(pvesh_user_command);
					node_output = sshObj.executeCommand(node_command);
					group_output = sshObj.executeCommand(group_command);
					
                    if(cluster_status_output != null &&  cluster_status_output.size() > 0)
					final_cluster_status_output = (ArrayList)cluster_status_output.get(0);
		
					if(pvesh_user_output != null &&  pvesh_user_output.size() > 0) 
					final_pvesh_user_output = (ArrayList)pvesh_user_output.get(0);

					if(node_output != null &&  node_output.size() > 0)
					final_node_output = (ArrayList)node_output.get(0);
					
					if(group_output != null &&  group_output.size() > 0)
					final_group_output = (ArrayList)group_output.get(0);
				}
                
                //-------------------------------------------------------------------------------------------
                  
                 if(final_cluster_status_output != null && final_cluster_status_output.size() > 0){
			     
				 Hashtable cluster_status = new Hashtable();
				 
				 int final_cluster_status_output_size=final_cluster_status_output.size();
	             String data = "";
	          
	   // Trims each non-blank line and joins them with no separator, so JSON printed over many
	   // lines becomes one string. For example "[", "{\"id\":\"cluster\"," and "...}]" become
	   // "[{\"id\":\"cluster\",...}]".
	   for(int i1=0 ; i1<final_cluster_status_output_size ; i1++){
		     
			String s = (String) final_cluster_status_output.get(i1);
				
			if(s != null && s.trim().length() != 0){
			s = s.trim();
			
			data = data + s; 
			}
			
			}
	  
	          // The result has the key "cluster" for the cluster entry and one key per node name
	          // for the node entries.
	          cluster_status = parseJsonOut(data);
			 
			 if(cluster_status != null && cluster_status.size() > 0){
			
              // Hashtable enumeration has no set order, so node rows reach the detail lists in no
              // particular order.
              Enumeration keys_cluster_status = cluster_status.keys();

                 while (keys_cluster_status.hasMoreElements()) {
             String ky = (String)keys_cluster_status.nextElement(); 		
          if(ky != null && ky.trim().length() != 0){
            ky = ky.trim();	
       if(ky.equalsIgnoreCase("cluster")){
		ArrayList keys = new ArrayList();
		keys = (ArrayList)cluster_status.get("cluster");
      //--------------------------------------------
        if(keys != null && keys.size()>0){
		// The cluster entry list is [name, nodes, quorate] as built by parseJsonOut. nodes and
		// quorate go through EgLangInfo.getDoubleValue, so "3" gives 3.0.
		cluster_name = (String)keys.get(0);
		
	   String number_node = (String)keys.get(1);
	   if(number_node != null && number_node.trim().length()>0)
	   pve_clus_node_number_doub = EgLangInfo.getDoubleValue(number_node.trim());
	   
	   String quorate = (String)keys.get(2);
       if(quorate != null && quorate.trim().length()>0)
       pve_clus_quorate_doub = EgLangInfo.getDoubleValue(quorate.trim());

        }
        }else{
		
			// Every other key is a node name. It is kept for the per-node qemu and lxc queries
			// further down.
			cluster_node_names.add(ky);
			
			ArrayList node_out = (ArrayList)cluster_status.get(ky);
           //---------------------------------------------------------------
		    
		if(node_out != null && node_out.size() > 0){
			
			// A node entry list is [online, nodeid, name, ip].
			String online = (String)node_out.get(0);
			String nodeid = (String)node_out.get(1);
			String node = (String)node_out.get(2);
			String nodeip = (String)node_out.get(3);
			
			String data2 = nodeid + "~!~" +node + "~!~" +nodeip;
			
		// Only an exact "1" counts as online. For example, three nodes with online values 1, 1 and
		// 0 give 2.0 online and 1.0 offline.
		if(online != null && online.trim().length()>0 && online.equalsIgnoreCase("1")){
				pve_clus_online_nodes = pve_clus_online_nodes + 1;
				
				Online_node_DD.add(data2);
				
				}else{
					pve_clus_offline_nodes = pve_clus_offline_nodes + 1;
					
					Offline_node_DD.add(data2);
				}			
	        	}
              }
		    }
		}
	 }
    }		
			
            if(cluster_node_names != null && cluster_node_names.size() > 0){	
				int node_size = cluster_node_names.size();
				// One pass per node name from the cluster status. Each pass runs that node's qemu
				// and lxc listings.
				for(int y1=0; y1<node_size; y1++){
				
					String s = (String)cluster_node_names.get(y1);
					
             if(s != null && s.trim().length()!=0){
				     s = s.trim();
			
				     // Per-node listing paths. Node pve1, for example, gives "pvesh get
				     // /nodes/pve1/qemu".
				     String vms_command = "pvesh get /nodes/" +s+ "/qemu";
				     String lxc_command = "pvesh get /nodes/" +s+ "/lxc";
				     // Reset for each node, so a node with no output does not reuse the previous
				     // node's lines.
				     final_qemu_output = new ArrayList();
				     final_lxc_output = new ArrayList();
			 
			   //------------------------for win and linux----------------------
			 if(!meAgentless){
			    EgUtilities util = EgUtilities.createInstance();
				qemu_output = util.getExecOutputLines(vms_command);
				lxc_output = util.getExecOutputLines(lxc_command);
					if(qemu_output != null && qemu_output.size() > 0){
				    final_qemu_output = (ArrayList)qemu_output.get(0);
					}
					if(lxc_output != null && lxc_output.size() > 0){
					final_lxc_output = (ArrayList)lxc_output.get(0);
					}
				}else if((isSSH || isRexec) && alos.equalsIgnoreCase("LINUX")){
				
					if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){
						errorMsg = "ProxClusDetTest is configured in Agentless and os/aluser can't  be NONE for " + reportingName;
						logToErrorFile("ERROR", entity, errorMsg);
						return;
					}
		
					String execType = "";
					if (isSSH){
						execType = "ssh";
					}else if(isRexec){
						execType = "rexec";
					}
					
					// A new session is opened for each node and serves both of that node's
					// commands.
					EgJavaSSH sshObj = new EgJavaSSH(targetHost, sshPort, aluser, alpassword);
					qemu_output = sshObj.executeCommand(vms_command);
					lxc_output = sshObj.executeCommand(lxc_command);
					
					if(qemu_output != null && qemu_output.size() > 0){
					final_qemu_output = (ArrayList)qemu_output.get(0);
					}
					if(lxc_output != null && lxc_output.size() > 0){
					final_lxc_output = (ArrayList)lxc_output.get(0);
					}
				}
				// Added even when empty, so all_lxc_outputs holds one entry per node that reached
				// this point.
				all_lxc_outputs.add(final_lxc_output);
                //---------------------------running and stopped vms-----------------------------------
               if(final_qemu_output != null && final_qemu_output.size() != 0){
				int final_qemu_output_size = final_qemu_output.size();
				String data3 = "";
				for(int j=0; j<final_qemu_output_size; j++){
					
					String s1 = (String)final_qemu_output.get(j);
					
					if(s1 != null && s1.trim().length() != 0){
					
						s1 = s1.trim();
						data3 = data3 + s1;
					}
					
				}
				  
				  Hashtable RunnStopVMs = new Hashtable();
				  
				  // Keyed by vmid, each value is [status, vmid, name].
				  RunnStopVMs = parseJsonOut1(data3);
				  
		              if(RunnStopVMs != null && RunnStopVMs.size() > 0){
		
                      Enumeration keys_RunnStopVMs = RunnStopVMs.keys();
	
	                  while (keys_RunnStopVMs.hasMoreElements()) {
	
	                      String ky1 = (String)keys_RunnStopVMs.nextElement();  
		//-----------------------------------------------------------------------------------------------
	                      if(ky1 != null && ky1.trim().length() != 0){
		
		ArrayList out = new ArrayList();
		out = (ArrayList) RunnStopVMs.get(ky1.trim());
		//--------------------------------------------
		if(out != null && out.size()>0){
		
		String status = (String)out.get(0);
		String vmid = (String) out.get(1);
		String vm_name = (String) out.get(2);
		
		String vms_status_name = vmid+"~!~"+vm_name;
		
		if(status != null && status.trim().length()>0){
			// Any non-empty status other than "stopped" counts as running. An empty status is
			// counted in neither list.
			if(status.trim().equalsIgnoreCase("Stopped")){
		     pve_clus_stopped_vm = pve_clus_stopped_vm + 1;
		     
		     Stopped_vms_DD.add(vms_status_name);
		}else{
             pve_clus_running_vm = pve_clus_running_vm + 1;
             
             Running_vms_DD.add(vms_status_name);
		   }
		 }
		}
	  }
	}
   }
  }
			}
				}
			}
				
			//-------------------------------------------------------------------------------------------------------	
				if(final_pvesh_user_output != null && final_pvesh_user_output.size() > 0){
				
				ArrayList final_user_availability = new ArrayList();
			
				int final_pvesh_user_output_size=final_pvesh_user_output.size();
			    String data5 = "";
			  
			   for(int N2=0 ; N2<final_pvesh_user_output_size ; N2++){
		     
				String s2 = (String) final_pvesh_user_output.get(N2);
				
				if(s2 != null && s2.trim().length() != 0){
				s2 = s2.trim();

				data5 = data5 + s2; 
				}	
			}
				// parseJsonOut2 returns one entry per non-empty userid and fills Total_user_DD as
				// it goes. The user measure is that entry count.
				final_user_availability = parseJsonOut2(data5);
				
				if(final_user_availability != null && final_user_availability.size() > 0){
				
				// Users root@pam and ops@pve, for example, give 2.0. A user id without "@" is
				// still counted here but gets no detail row.
				pve_clus_user_doub = final_user_availability.size();
				}	
				}
			//-----------------------------------------------------------------------------------------------
			    if(final_node_output != null && final_node_output.size() > 0){	
				 int final_node_output_size = final_node_output.size();
				 
				 String data6 = "";
				 
				 for(int N3=0; N3<final_node_output_size; N3++){
				
					String s3 = (String)final_node_output.get(N3);
					
					if(s3 != null && s3.trim().length() != 0){
				    s3 = s3.trim();
				
				    data6 = data6 + s3; 
				    }
		         }
		             ArrayList node_avail = new ArrayList();
		        
		             // Total_node_list_DD becomes the parsed list itself. The node config
		             // therefore adds detail rows but no measure value.
		             node_avail = parseJsonOut3(data6);
				    
				     Total_node_list_DD = node_avail;
				}
			//-------------------------------------------------------------------------------------------	
				if(final_group_output != null && final_group_output.size() > 0){	
				 
				 int final_group_output_size = final_group_output.size();
				 String data7 = "";
				 
				 for(int N4=0; N4<final_group_output_size; N4++){
				
					String s4 = (String)final_group_output.get(N4);
					
					if(s4 != null && s4.trim().length() != 0){
				    s4 = s4.trim();
				
				    data7 = data7 + s4;
				    }
		         }
		             ArrayList grp_out = new ArrayList();
		        
		             // parseJsonOut4 returns one groupid per array element and also appends
		             // groupid~!~comment rows to Total_group_DD. The group measure is the size of
		             // the returned list.
		             grp_out = parseJsonOut4(data7);
		  
                     if(grp_out != null && grp_out.size()>0){
                        pve_clus_group_doub = grp_out.size();	
				     }
				}
               //---------------------------running and stopped container-----------------------------------
               for(int lx=0; lx<all_lxc_outputs.size(); lx++){
                // Each node's lxc lines are joined and parsed on their own, because each node
                // returns a separate JSON array. Counts add up across nodes.
                final_lxc_output = (ArrayList)all_lxc_outputs.get(lx);
                if(final_lxc_output != null && final_lxc_output.size() > 0){
				int final_lxc_output_size = final_lxc_output.size();
				String container_dt = "";
				for(int j=0; j<final_lxc_output_size; j++){
					
					String s1 = (String)final_lxc_output.get(j);
					
					if(s1 != null && s1.trim().length() != 0){
					
						s1 = s1.trim();
						container_dt = container_dt + s1;
					}
					
				}
				  
				  Hashtable RunnStopCont = new Hashtable();
				  
				  // Keyed by vmid, each value is [status, name]. The key supplies the vmid part of
				  // the detail row.
				  RunnStopCont = parseJsonOut5(container_dt);
				  
		              if(RunnStopCont != null && RunnStopCont.size() > 0){
		
                      Enumeration keys_RunnStopCont = RunnStopCont.keys();
	
	                  while (keys_RunnStopCont.hasMoreElements()) {
	
	                      String ky2 = (String)keys_RunnStopCont.nextElement();  
		//-----------------------------------------------------------------------------------------------
	                      if(ky2 != null && ky2.trim().length() != 0){
		                      ky2 = ky2.trim();
		ArrayList out2 = new ArrayList();
		out2 = (ArrayList) RunnStopCont.get(ky2);
		//--------------------------------------------
		if(out2 != null && out2.size()>0){
		
		String status = (String)out2.get(0);
		String vm_name = (String) out2.get(1);
		
		String cont_status_name = ky2 + "~!~"+vm_name;
		
		if(status != null && status.trim().length()>0){
			// Same split as for VMs: only "stopped" in any case counts as stopped, and any other
			// non-empty status counts as running.
			if(status.trim().equalsIgnoreCase("Stopped")){
		     pve_clus_stopped_container = pve_clus_stopped_container + 1;
		     
		     Stopped_container_DD.add(cont_status_name);
		}else{
             pve_clus_running_container = pve_clus_running_container + 1;
             
             Running_container_DD.add(cont_status_name);
		   }
		 }
		}
	  }
	}
   }
  }		
			       
             
				 
               }
				 // Fixed measure order: quorate, node count, online nodes, offline nodes, running
				 // VMs, stopped VMs, running containers, stopped containers, users, groups.
				 ArrayList measure_list = new ArrayList();
				  
                  measure_list.add(new Double(pve_clus_quorate_doub));
				  measure_list.add(new Double(pve_clus_node_number_doub));
				  measure_list.add(new Double(pve_clus_online_nodes));
				  measure_list.add(new Double(pve_clus_offline_nodes));
				  measure_list.add(new Double(pve_clus_running_vm));
				  measure_list.add(new Double(pve_clus_stopped_vm));
				  measure_list.add(new Double(pve_clus_running_container));
				  measure_list.add(new Double(pve_clus_stopped_container));
			      measure_list.add(new Double(pve_clus_user_doub));
				  measure_list.add(new Double(pve_clus_group_doub));
				 
			//-----------------------------------------------------------------------------------------------
			
			if(isDebugOn)
	         System.out.println("["+entity+"] info ->"+cluster_name+" and measure_list ->"+measure_list+" and size ->"+measure_list.size());
	       //--------------------------------------------------------------------------
	       
	          addNewMeasure(cluster_name,measure_list);
	}catch(Exception e){
		// Logs the full stack trace. addNewMeasure was skipped, so this poll reports nothing.
		String s = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity,"Error",s);		
		}	
	}
	
	//----------------------------------for cluster status------------------------------------------
	
    private Hashtable parseJsonOut(String monitorObj)
   {
    // Parses the cluster status array. The element whose id starts with "cluster" becomes key
    // "cluster" with value [name, nodes, quorate]. Each element whose id starts with "node"
    // becomes key name with value [online, nodeid, name, ip].
    Hashtable object = new Hashtable();
    try{
	        JsonArray jsonArr = null;
	        String node = "";
	        String id = "";
	        String online = "";
	        String ip = "";
	        String nodeid = "";
	        String name = "";
	        String nodes = "";
	        String quorate = "";
	        
	        JsonParser parser = new JsonParser();
	        ArrayList node_list = new ArrayList();
	        // The cast requires a top-level JSON array. Anything else throws, the exception is
	        // caught below, and the map gathered so far is returned.
	        jsonArr = (JsonArray)parser.parse(monitorObj);
        
	        if(jsonArr == null || jsonArr.size() == 0){
		               if(isDebugOn) 
		               System.out.println("["+entity+"] parseJsonOut(-) jsonArr object is null. So return empty hash");
		                return object;
	        }
	        int jsonArrSize = jsonArr.size();
		for (int x1 = 0; x1 < jsonArrSize; x1++){
		    ArrayList clus_list = new ArrayList();
		    JsonObject jsonOb1 = (JsonObject)jsonArr.get(x1);
			if (jsonOb1 != null){
		    if(jsonOb1.has("name")){
			    // replace strips every double quote from a value's JSON text, so "\"pve1\""
			    // becomes pve1 and a number such as 1 stays 1.
			    name = replace(jsonOb1.get("name").toString(),"\"","");
		   }
		  if(jsonOb1.has("nodes")){
			    nodes = replace(jsonOb1.get("nodes").toString(),"\"","");
		   }
		   if(jsonOb1.has("quorate")){
			    quorate = replace(jsonOb1.get("quorate").toString(), "\"", "");
			}
			if(jsonOb1.has("id")){
			    id = replace(jsonOb1.get("id").toString(), "\"", "");
			    // The id prefix decides the entry type. An id starting with "node" gives a node
			    // entry, one starting with "cluster" gives the cluster entry, and any other id
			    // adds nothing.
			    if(id != null && id.trim().length() > 0 && id.startsWith("node")){
					if(jsonOb1.has("online")){
			        online = replace(jsonOb1.get("online").toString(), "\"", "");
			    }
			    if(jsonOb1.has("ip")){
			        ip = replace(jsonOb1.get("ip").toString(), "\"", "");
			    }
			    if(jsonOb1.has("nodeid")){
			        nodeid = replace(jsonOb1.get("nodeid").toString(), "\"", "");
			    }
			    	clus_list.add(online);
			    	clus_list.add(nodeid);
			    	clus_list.add(name);
			    	clus_list.add(ip);
					// Nodes are keyed by name, so when two elements share a name only the later
					// one is kept.
					object.put(name,clus_list);
					}else if(id != null && id.trim().length() > 0 && id.startsWith("cluster")){
			    	clus_list.add(name);
				    clus_list.add(nodes);
				    clus_list.add(quorate);
					object.put("cluster",clus_list);
				  }
				}
			}
		}
	}catch(Exception e){
		String s = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity,"Error",s);		
	}
			
    return object;
	
  }
    //----------------------------for running and stopped vms-------------------------------------
  
  
   private Hashtable parseJsonOut1(String monitorObj)
   {
    // Turns one node's qemu listing array into vmid mapped to [status, vmid, name]. A repeated
    // vmid keeps the last element.
    Hashtable object = new Hashtable();
    try{
	        JsonArray jsonArr = null;
	        String status = "";
	        String vmid = "";
	        String name = "";
	        
	        JsonParser parser = new JsonParser();
			
	        // Needs a top-level array. Any other JSON, or a parse error, is caught below and gives
	        // an empty or partial map.
	        jsonArr = (JsonArray)parser.parse(monitorObj);
        
	        if(jsonArr == null || jsonArr.size() == 0){
		               if(isDebugOn) 
		               System.out.println("["+entity+"] parseJsonOut(-) jsonArr object is null. So return empty hash");
		                return object;
	        }
	        int jsonArrSize = jsonArr.size();
				for (int x1 = 0; x1 < jsonArrSize; x1++){
		    ArrayList vm_list = new ArrayList();
		    JsonObject jsonOb1 = (JsonObject)jsonArr.get(x1);
			if (jsonOb1 != null){
		    if(jsonOb1.has("status")){
			    status = replace(jsonOb1.get("status").toString(),"\"","");
		   }
		  if(jsonOb1.has("vmid")){
			    vmid = replace(jsonOb1.get("vmid").toString(),"\"","");
		   }
		   if(jsonOb1.has("name")){
			    name = replace(jsonOb1.get("name").toString(), "\"", "");
			}
			vm_list.add(status);
			vm_list.add(vmid);
			vm_list.add(name);
			object.put(vmid,vm_list);
			}
	     }
				
    }catch(Exception e){
		String s = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity,"Error",s);		
	}
			
    return object;
	
  }
    
    //----------------------------for user availability------------------------------------------
	  
   private ArrayList parseJsonOut2(String monitorObj)
   {
    // Returns the non-empty user ids in array order. As a side effect it appends one
    // user~!~realm~!~enabled~!~expiry row per id that contains "@".
    ArrayList object = new ArrayList();
    try{
	        JsonArray jsonArr = null;
	        String userid = "";
			String comment = "";
	        String email = "";
	        String enable = "";
	        String expire = "";

	        JsonParser parser = new JsonParser();

	        jsonArr = (JsonArray)parser.parse(monitorObj);
        
	        if(jsonArr == null || jsonArr.size() == 0){
		               if(isDebugOn) 
		               System.out.println("["+entity+"] parseJsonOut(-) jsonArr object is null. So return empty list");
		                return object;
	        }
	        int jsonArrSize = jsonArr.size();
				for (int x1 = 0; x1 < jsonArrSize; x1++){
		    
		    JsonObject jsonOb1 = (JsonObject)jsonArr.get(x1);
			if (jsonOb1 != null){
		    if(jsonOb1.has("userid")){
			    userid = replace(jsonOb1.get("userid").toString(),"\"","");
				
				if(userid != null && userid.trim().length() > 0){
				object.add(userid);
			
            String component1;
			String component2;
		
		   if(jsonOb1.has("enable")){
			    enable = replace(jsonOb1.get("enable").toString(), "\"", "");
			}
		   if(jsonOb1.has("expire")){
			    expire = replace(jsonOb1.get("expire").toString(), "\"", "");
			}
			// An enable value of "1" becomes Yes and anything else becomes No. An expire value of
			// "0" becomes Never and anything else becomes Yes.
			if(enable != null && enable.trim().length() > 0 && enable.equalsIgnoreCase("1")){
				enable = "Yes";
			}else{
				
				enable = "No";
				}
				
			if(expire != null && expire.trim().length() > 0 && expire.equalsIgnoreCase("0")){
				expire = "Never";
			}else{
				
				expire = "Yes";
				}
			
				// Splits the user id at "@". root@pam, for example, gives root and pam, so an
				// enabled user with expire 0 yields root~!~pam~!~Yes~!~Never. Ids with fewer than
				// two parts get no row, and any token after the second is dropped.
				StringTokenizer strPname = new StringTokenizer(userid, "@");
                 if(strPname.countTokens() >= 2){

    	         component1 = strPname.nextToken();
                 component2 = strPname.nextToken();
			
                 String user_output = component1 + "~!~" + component2 + "~!~" + enable + "~!~" + expire;
				
				 Total_user_DD.add(user_output);
				 }
				}
			}
     }
				}
    }catch(Exception e){
		String s = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity,"Error",s);		
	}
			
    return object;
	
  }
    
    //----------------------------for total node name------------------------------------------
	  
   private ArrayList parseJsonOut3(String monitorObj)
   {
    // Builds one node~!~nodeid~!~quorum_votes~!~ring0_addr row per array element, in array order.
    // computeMeasures uses the result directly as Total_node_list_DD.
    ArrayList object = new ArrayList();
    try{
	        JsonArray jsonArr = null;
	        String node = "";
	        String nodeid = "";
	        String quorum_votes = "";
	        String ring0_addr = "";
			
	        JsonParser parser = new JsonParser();

	        jsonArr = (JsonArray)parser.parse(monitorObj);
        
	        if(jsonArr == null || jsonArr.size() == 0){
		               if(isDebugOn) 
		               System.out.println("["+entity+"] parseJsonOut(-) jsonArr object is null. So return empty list");
		                return object;
	        }
	        int jsonArrSize = jsonArr.size();
				for (int x1 = 0; x1 < jsonArrSize; x1++){
		    
		    JsonObject jsonOb1 = (JsonObject)jsonArr.get(x1);
			if (jsonOb1 != null){
		    if(jsonOb1.has("node")){
			    node = replace(jsonOb1.get("node").toString(),"\"","");
		   }
		  if(jsonOb1.has("nodeid")){
			    nodeid = replace(jsonOb1.get("nodeid").toString(),"\"","");
		   }
		   if(jsonOb1.has("quorum_votes")){
			    quorum_votes = replace(jsonOb1.get("quorum_votes").toString(), "\"", "");
			}
		   if(jsonOb1.has("ring0_addr")){
			    ring0_addr = replace(jsonOb1.get("ring0_addr").toString(), "\"", "");
			}
			
             // For example, node pve1 with nodeid 1, quorum_votes 1 and ring0_addr A gives
             // pve1~!~1~!~1~!~A.
             String output = node + "~!~" + nodeid + "~!~" + quorum_votes + "~!~" + ring0_addr;
				
			 object.add(output);
			}
     }
				
    }catch(Exception e){
		String s = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity,"Error",s);		
	}
			
    return object;
	
  }
  
   //----------------------------for group availability------------------------------------------
	  
   private ArrayList parseJsonOut4(String monitorObj)
   {
    // Returns one groupid per array element and appends a groupid~!~comment row to Total_group_DD
    // for each. The size of the returned list is the group count.
    ArrayList object = new ArrayList();
    try{
	 JsonArray jsonArr = null;
     String grpid = "";
	 String comment = "";
	        
	 JsonParser parser = new JsonParser();

	 jsonArr = (JsonArray)parser.parse(monitorObj);
        
	 if(jsonArr == null || jsonArr.size() == 0){
		 if(isDebugOn) 
		 System.out.println("["+entity+"] parseJsonOut(-) jsonArr object is null. So return empty list");
            return object;
	    }
	 int jsonArrSize = jsonArr.size();
		for (int x1 = 0; x1 < jsonArrSize; x1++){
		    JsonObject jsonOb1 = (JsonObject)jsonArr.get(x1);
			if (jsonOb1 != null){
		    if(jsonOb1.has("groupid")){
			    grpid = replace(jsonOb1.get("groupid").toString(), "\"", "");
			}
			if(jsonOb1.has("comment")){
			    comment = replace(jsonOb1.get("comment").toString(), "\"", "");
				}
			object.add(grpid);
            
			String grp_output = grpid + "~!~" + comment;
			Total_group_DD.add(grp_output);
		  }
		}
				
    }catch(Exception e){
		String s = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity,"Error",s);		
	}
			
    return object;
	
  }
  
   //----------------------------for running and stopped container-------------------------------------
  
  
   private Hashtable parseJsonOut5(String monitorObj)
   {
    // Works like parseJsonOut1 for lxc listings, but each value is [status, name], because
    // computeMeasures takes the vmid from the key.
    Hashtable object = new Hashtable();
    try{
	        JsonArray jsonArr = null;
	        String status = "";
	        String vmid = "";
	        String name = "";
	        
	        JsonParser parser = new JsonParser();

            ArrayList container_list = new ArrayList();
	        jsonArr = (JsonArray)parser.parse(monitorObj);
        
	        if(jsonArr == null || jsonArr.size() == 0){
		               if(isDebugOn) 
		               System.out.println("["+entity+"] parseJsonOut(-) jsonArr object is null. So return empty hash");
		                return object;
	        }
	        int jsonArrSize = jsonArr.size();
				for (int x1 = 0; x1 < jsonArrSize; x1++){
		    container_list = new ArrayList();
		    JsonObject jsonOb1 = (JsonObject)jsonArr.get(x1);
			if (jsonOb1 != null){
		    if(jsonOb1.has("status")){
			    status = replace(jsonOb1.get("status").toString(),"\"","");
		   }
		  if(jsonOb1.has("vmid")){
			    vmid = replace(jsonOb1.get("vmid").toString(),"\"","");
		   }
		   if(jsonOb1.has("name")){
			    name = replace(jsonOb1.get("name").toString(), "\"", "");
		   }
		   container_list.add(status);
		   container_list.add(name);
		   // Keyed by vmid, so a repeated vmid keeps the last element.
		   object.put(vmid,container_list);
	      }
		  
	    }				
    }catch(Exception e){
		String s = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile(entity,"Error",s);		
	}
			
    return object;
	
  }
  
  /**
   * Returns str with every occurrence of pattern replaced, scanning left to right, so matches
   * never overlap. Used here only to drop double quotes from Gson element text.
   */
  public static String replace(String str, String pattern, String replace) {        

    StringBuffer result = new StringBuffer();


    int s = 0; 

    int e = 0; 

    // e is the next match at or after s. The text between the previous match's end and this match
    // is copied, followed by the replacement.
    while((e = str.indexOf(pattern, s)) >= 0) { 

        result.append(str.substring(s,e)+replace); 

        // Moves s past the match so it is not found again. For "\"pve1\"" with pattern "\"", the
        // matches at 0 and 5 append "" and then "pve1", which leaves s at 6.
        s=e+pattern.length(); 

    } 


    // Copies whatever follows the last match. For an empty str nothing is appended, and the result
    // is empty.
    if(str.length()>0)

    result.append(str.substring(s, str.length())); 

    return result.toString(); 

   } 
}
