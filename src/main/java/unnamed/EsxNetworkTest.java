/*
 * Turns the host's network performance counters, fetched through the inherited getData and
 * getPerformanceData calls, into one row of numbers per network instance, and hands each row to
 * addNewMeasure. computeMeasures can first collect the physical NICs attached to standard and
 * distributed switches. It then folds every host "net" counter into a per-instance list, adds
 * utilization and host info from getHostNetworkDetails, derives drop deltas, drop percentages and
 * totals, and finally emits rows for host entries that no counter matched. parseOutput separately
 * fills five public per-switch tables with positive per-instance rates. prevHash and isFirstTime
 * carry drop data between calls, and stopTest clears prevHash; throughout, -5 marks a measure with
 * no value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Relies on VmEsx3iBase for getData, the data fetchers, measureCount, hostName, reportingName and
 * addNewMeasure.
 */
public class EsxNetworkTest extends VmEsx3iBase{

    /**
     * Set from the reportActiveOnly parameter; when true, counters and host rows for NICs not
     * linked to any switch are skipped, provided at least one linked NIC was found.
     */
    boolean b_switchConnectedNics = false;	
    /**
     * Divisor that turns packet counts into per-second rates, e.g. 400 packets divided by 20 gives
     * 20 per second.
     */
    int measureTime = 20; // 20 seconds
    /**
     * Maps each network key to [droppedTx, droppedRx] from the previous computeMeasures call, the
     * basis for delta reporting.
     */
    private Hashtable prevHash = new Hashtable();
    /**
     * Set to false once a network row has been processed; while true, drop deltas in delta mode
     * and drop percentages are reported as -5.
     */
    boolean isFirstTime = true;
    /**
     * Copied from EgMainAgent.esxnetwork_reportDelta at the start of each computeMeasures call;
     * when true, dropped packets are reported as the change since the previous call.
     */
    boolean reportDeltaMeasure = false;
    
    /**
     * These five tables hold per-switch lists of [instance, value] pairs filled by parseOutput;
     * they are replaced with empty tables at the start of every computeMeasures call and by
     * freeTest.
     */
    public Hashtable Nwk_pck_trans=new Hashtable();
    public Hashtable Nwk_data_trans=new Hashtable();
    public Hashtable Nwk_pck_recvd=new Hashtable();
    public Hashtable Nwk_data_recvd=new Hashtable();
    public Hashtable Nwk_usage=new Hashtable();
    
    public EsxNetworkTest(String[] args) {
        super(args);
        // Any value other than true or yes, ignoring case, leaves the NIC filter off; that
        // includes none and a missing parameter.
        String temp = getValueForParam("reportActiveOnly");
        if(temp!=null && !temp.equalsIgnoreCase("none") ){
        	if(temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("yes")){
        		b_switchConnectedNics=true;
        	}else{
        		b_switchConnectedNics=false;
        	}
        }else{
        	b_switchConnectedNics=false;
        }
        isNewDynamicInfoTest=true;;
        // Registers the inherited measureCount, which decides how many of the 20 row slots are
        // built below: 5 always, 3 more from 6, 3 more from 9, 2 more from 12 and 7 more from 14.
        setMeasureCount(measureCount);
    }
    
    public void stopTest() {
    	// Dropping the stored drop counts means the next delta pass finds no previous value for
    	// any network and reports -5 deltas.
    	prevHash.clear();
    }
    
    public void freeTest() {
    // Replaces rather than clears the tables, so a caller still holding a reference to an old
    // table keeps its contents.
    Nwk_pck_trans= new Hashtable();
    Nwk_data_trans= new Hashtable();
    Nwk_pck_recvd= new Hashtable();
    Nwk_data_recvd= new Hashtable();
    Nwk_usage= new Hashtable();
    }
    /**
     * Returns without reporting anything when getData fails. Otherwise it builds rows with this
     * slot layout: 0 packets sent/s, 1 data sent, 2 packets received/s, 3 data received, 4 usage,
     * 5-6 dropped tx/rx, 7 utilization, 8 host value, 9-10 drop percentages, 11-12 totals, 13-19
     * unknown-protocol, multicast, broadcast and error rates.
     */
    public void computeMeasures(Hashtable jobArgs) {
    Nwk_pck_trans=new Hashtable();
    Nwk_data_trans=new Hashtable();
    Nwk_pck_recvd=new Hashtable();
    Nwk_data_recvd=new Hashtable();
    Nwk_usage=new Hashtable();
    // Read once per call, so a change to the agent-wide flag takes effect on the next run.
    reportDeltaMeasure = EgMainAgent.esxnetwork_reportDelta;
    	
    
    // Instance name -> value list, filled only from the host net counters.
    Hashtable jobNetwork = new Hashtable();
    Hashtable chartData;
    Hashtable hostDetails;
    Hashtable switchNicDetails;
    Hashtable distVSwitchNicDetails;
    if (getData()) { //retrieve performance data
        chartData = getPerformanceData(); //retrieve get chart data and parse
        hostDetails=getHostNetworkDetails();
        switchNicDetails=getHostSwitchDetails();
        distVSwitchNicDetails=getHostDistributedSwitchDetails();
        Hashtable vswitch_vm_map = getVmNetworkPerfDetails();
        // parseOutput must run after the five tables were reset above, since it only adds keys.
        parseOutput(vswitch_vm_map);
    }else{
    	return ;
    }
    
    
    ArrayList temp;
    
    // Working values for the instance row being built; -5 marks no value.
    double usage=-5.0;
    double packetsRec_sec=-5.0;
    double packetsTr_sec=-5.0;
    double dataTrans_sec=-5.0;
    double dataRec_sec=-5.0;
    double dataRate=-5;
    double droppedRx = -5;
    double droppedTx =-5;
    
    double unknownProtoFrames = -5;
    double multicastReceive =-5;
    double multicastTransmit =-5;
    double broadcastReceive =-5;
    double broadcastTransmit =-5;
    double packetRxErrors = -5;
    double packetTxErrors = -5;
    
    ArrayList physicalNics = new ArrayList();
    // Collects NIC names from both standard and distributed switches into one deduplicated list;
    // each switch value is a list whose element 1 holds NIC keys.
    if(b_switchConnectedNics ){
    	//code to retrieve active nics. if it is specified to report for only used nics
    	if(switchNicDetails!=null && switchNicDetails.size()>0){
    		Enumeration hkeys = switchNicDetails.keys();
    		ArrayList nics=null;
    		String vswitch=null;
    		while(hkeys.hasMoreElements()){
    			vswitch = (String) hkeys.nextElement();
    			if(vswitch == null) continue;
    			temp = (ArrayList)switchNicDetails.get(vswitch);
    			// Entries with fewer than two elements have no NIC list and are skipped.
    			if(temp !=null && temp.size() >= 2){
    				nics = (ArrayList)temp.get(1); //get physical nics list
    				if(nics != null && nics.size()!=0 ){
    					
    					int count =	nics.size() ;
    					String nec ;
    					for(int i=0; i < count ; i++ ){
    						nec= (String)nics.get(i);
    						// The name is the part after the prefix, e.g.
    						// key-vim.host.PhysicalNic-vmnic0 yields vmnic0; keys without the
    						// prefix are ignored.
    						if(nec != null && nec.startsWith("key-vim.host.PhysicalNic-")){
    							String nicName="";
    							int startPos = "key-vim.host.PhysicalNic-".length();
    							int len = nec.length();
    							if(len > 0 && len > startPos  ){
    								nicName = nec.substring(startPos, len) ;	
    							}
    							if(nicName !=null &&	!physicalNics.contains(nicName)){
    								physicalNics.add(nicName);
    							}
    						}
    					}
    					
    				}
    			}
    			
    		}
    	}
    	
    	// Same extraction as above, for distributed switches; the contains check keeps a NIC
    	// linked to both kinds of switch from being listed twice.
    	if(distVSwitchNicDetails!=null && distVSwitchNicDetails.size()>0){
    		Enumeration hkeys = distVSwitchNicDetails.keys();
    		ArrayList nics=null;
    		String vswitch=null;
    		while(hkeys.hasMoreElements()){
    			vswitch = (String) hkeys.nextElement();
    			if(vswitch == null) continue;
    			temp = (ArrayList)distVSwitchNicDetails.get(vswitch);
    			if(temp !=null && temp.size() >= 2){
    				nics = (ArrayList)temp.get(1); //get physical nics list
    				if(nics != null && nics.size()!=0 ){
    					
    					int count =	nics.size() ;
    					String nec ;
    					for(int i=0; i < count ; i++ ){
    						nec= (String)nics.get(i);
    						if(nec != null && nec.startsWith("key-vim.host.PhysicalNic-")){
    							String nicName="";
    							int startPos = "key-vim.host.PhysicalNic-".length();
    							int len = nec.length();
    							if(len > 0 && len > startPos  ){
    								nicName = nec.substring(startPos, len) ;	
    							}
    							if(nicName !=null &&	!physicalNics.contains(nicName)){
    								physicalNics.add(nicName);
    							}
    						}
    					}
    					
    				}
    			}
    			
    		}
    	}
    	
    	
    	
    }
    
    // Counters live under chartData host -> net, each name mapped to a Double; chartData is
    // narrowed step by step to that inner table.
    if (chartData != null && chartData.containsKey("host")) { //get Data for "host"
        chartData = (Hashtable) chartData.get("host");
        if (chartData != null && chartData.size() > 0 && chartData.containsKey("net")) {
            chartData = (Hashtable) chartData.get("net");
            if (chartData != null && chartData.size() > 0) {
                Enumeration e1 = chartData.keys();
                
                while (e1.hasMoreElements()) {
                    String chartNm = (String) e1.nextElement(); //each counter
                    double fl = ((Double) chartData.get(chartNm)).doubleValue(); 
                 
                    // Any negative reading becomes the -5 marker, so the later >= 0 checks skip
                    // its scaling.
                    if(fl  < -0 ) fl = -5.0;
                    
                    //"net" stat counter has extra info which needs to be removed to set the correspond value in the corresponding network column
                    String str = "";
                    String info = "";
                    // The instance is the text after the last '#', e.g. Network Usage#vmnic1 gives
                    // vmnic1. With no '#' at all, pos is -1 and the whole name is used; only a
                    // name ending in '#' falls back to hostName.
                    int pos = chartNm.lastIndexOf("#");
                    int len  = chartNm.length();
                    if((pos+1) < len ) str = chartNm.substring(pos+1, len);
                    
                    info =str; //use for hash key
                    
                    if(str.length()==0) {
                    	str = hostName; //in case counter is not folowed by info, then use default
                    	info = hostName;
                    }
                    //skip host nics that are not connected with any switch
                    if(b_switchConnectedNics && physicalNics!=null&& physicalNics.size()>0){
                    	//physical nic data exists
                    	boolean er = false;
                    	int count = physicalNics.size();
                    	String nec ;
                    	
                    	for(int i = 0 ; i < count; i++){
                    		nec = (String)physicalNics.get(i);
                    		if(nec != null && nec.equalsIgnoreCase(str)){
                    			er = true;
                    			break;
                    		}
                    		
                    	}
                    	if(er == false  && hostDetails!=null && hostDetails.containsKey(str) ) {
                    		continue;
                    	}
                    	
                    }
                    // Several counters share one instance, so the row is rebuilt from the values
                    // already stored for it; a first-seen instance starts with every value at -5.
                    if (!jobNetwork.containsKey(info) ) { //use info as key
                        usage = -5;
                        packetsRec_sec = -5;
                        packetsTr_sec = -5;
                        dataTrans_sec = -5;
                        dataRec_sec = -5;
                        dataRate=-5;
                        
                        droppedRx = -5;
                        droppedTx = -5;
                        
                        multicastReceive = -5;
                        multicastTransmit = -5;
                        packetRxErrors = -5;
                        packetTxErrors = -5;
                        
                        unknownProtoFrames = -5;
                        broadcastReceive = -5;
                        broadcastTransmit = -5;
             
                    } else {
                        //network already available
                        temp = (ArrayList) jobNetwork.get(info); //use info as network name
                        // Reads back only the slots the stored list is long enough to hold, using
                        // the same size thresholds as when it was built.
                        if ((temp != null && temp.size()>=5)) { //if it has 5 elements attached with the object then get each of them
                            packetsTr_sec = ((Double) temp.get(0)).doubleValue();
                            dataTrans_sec = ((Double) temp.get(1)).doubleValue();
                            packetsRec_sec = ((Double) temp.get(2)).doubleValue();
                            dataRec_sec = ((Double) temp.get(3)).doubleValue();
                            usage = ((Double) temp.get(4)).doubleValue();
                            if(temp.size() >=7 ){
                            	droppedTx = ((Double) temp.get(5)).doubleValue();
                                droppedRx = ((Double) temp.get(6)).doubleValue();
                            }
                            if(temp.size() >=12 ){
                            	dataRate = ((Double) temp.get(11)).doubleValue();
	                            dataRate = ((Double) temp.get(12)).doubleValue();
                            }
                            if(temp.size() >=20 ){
                            	unknownProtoFrames = ((Double) temp.get(13)).doubleValue();
                                multicastReceive = ((Double) temp.get(14)).doubleValue();
                                multicastTransmit = ((Double) temp.get(15)).doubleValue();
                                broadcastReceive	= ((Double) temp.get(16)).doubleValue();
                                broadcastTransmit= ((Double) temp.get(17)).doubleValue();
                                packetRxErrors= ((Double) temp.get(18)).doubleValue();
                                packetTxErrors= ((Double) temp.get(19)).doubleValue();
                            }
                        }
                    }
                    // Lower-cased so the substring tests match whatever the case. Only the first
                    // matching branch applies, so a name containing usage counts as usage only if
                    // no earlier phrase matched.
                    chartNm = chartNm.toLowerCase();
                   
                  
                    
                    if (chartNm.indexOf("network data transmit rate") >=0 || chartNm.indexOf("data transmit rate")>=0) { //setting correct value depending on prop
                        // Data rates are multiplied by 8 and divided by 1024, e.g. 128 becomes
                        // 1.0; the -5 marker is left as is.
                        if(fl >=0 ) fl=(fl*8)/1024; //convert to bits and scale by 1024
                        dataTrans_sec = fl;
                    } else if (chartNm.indexOf("network data receive rate")>=0 || chartNm.indexOf("data receive rate")>=0) {
                        if(fl >=0  )fl=(fl*8)/1024; //convert to bits and scale by 1024
                        dataRec_sec = fl;
                    } else if (chartNm.indexOf("network packets transmitted")>=0 || chartNm.indexOf("packets transmitted")>=0) {
                        // Counts are divided by measureTime, e.g. 400 becomes 20 per second; the
                        // same rule applies to every count branch below.
                        if(fl  >=0 ) fl=(fl/measureTime); // packets per sec
                        packetsTr_sec = fl;
                    } else if (chartNm.indexOf("network packets received")>=0 || chartNm.indexOf("packets received")>=0 ) {
                        if(fl  >=0 ) fl=(fl)/measureTime; // packets per sec
                        packetsRec_sec = fl;
                    } else if (chartNm.indexOf("network usage") >=0  || chartNm.indexOf("usage") >=0 ) {
                        if(fl >=0 ) fl=(fl*8)/1024; //convert to bits and scale by 1024
                        usage = fl;
                    }else if (chartNm.indexOf("droppedtx")>=0 || chartNm.indexOf("transmit packets dropped")>=0 ) {
                        if(fl >=0 ) fl=(fl)/(double)measureTime; // packets per sec
                        droppedTx= fl;
                    } else if (chartNm.indexOf("droppedrx")>= 0 || chartNm.indexOf("receive packets dropped")>= 0 ) {
                        if(fl >=0 ) fl=(fl)/(double)measureTime; // packets per sec
                        droppedRx= fl;
                    }else if (chartNm.indexOf("multicast receives") >= 0) {
                        if(fl >=0 ) fl=(fl)/(double)measureTime; // packets per sec
                        multicastReceive = fl;
                    }else if (chartNm.indexOf("multicast transmits") >= 0) {
                        if(fl >=0 ) fl=(fl)/(double)measureTime; // packets per sec
                        multicastTransmit = fl; 
                    }else if (chartNm.indexOf("unknown protocol frames") >= 0) {
                        if(fl >=0 ) fl=(fl)/(double)measureTime; // packets per sec
                        unknownProtoFrames = fl;
                    }else if (chartNm.indexOf("broadcast receives") >= 0) {
                        if(fl >=0 ) fl=(fl)/(double)measureTime; // packets per sec
                        broadcastReceive = fl;
                    }else if (chartNm.indexOf("broadcast transmits") >= 0) {
                        if(fl >=0 ) fl=(fl)/(double)measureTime; // packets per sec
                    	broadcastTransmit = fl;
                    }else if (chartNm.indexOf("packet receive errors") >= 0) {
                        if(fl >=0 ) fl=(fl)/(double)measureTime; // packets per sec
                    	packetRxErrors = fl;
                    }else if (chartNm.indexOf("packet transmit errors") >= 0) {
                        if(fl >=0 ) fl=(fl)/(double)measureTime; // packets per sec
                    	packetTxErrors = fl;
                    }

                    // A fresh list is built for every counter from the current values, so the last
                    // counter seen for an instance leaves a complete row. Slots 7 to 12 are
                    // placeholders filled in the second pass.
                    temp = new ArrayList(measureCount);
                    temp.add(new Double(packetsTr_sec));  //0
                    temp.add(new Double(dataTrans_sec));   //1
                    temp.add(new Double(packetsRec_sec)); //2
                    temp.add(new Double(dataRec_sec));    //3
                    temp.add(new Double(usage));        //4
                    if(measureCount >=6 ){
                    	temp.add(new Double(droppedTx));    	//5
                        temp.add(new Double(droppedRx));        //6
                        temp.add(new Double(-5));				//7 UTILIZATION - Set from computed array
                    }
                    if(measureCount >=9 ){
                        temp.add(new Double(-5));//8 host info - Set from host details
                    	temp.add(new Double(-5));//9 Percentage of packets that was dropped in transmit side
                        temp.add(new Double(-5));//10 Percentage of packets that was dropped in receive side
                    }
                    if(measureCount >=12 ){
                    	temp.add(new Double(-5));//11 Packets that went through 
                    	temp.add(new Double(-5));//12 Data that went through
                    	
                    }
                    if(measureCount >=14 ){
                    	temp.add(new Double(unknownProtoFrames));	//13
                        temp.add(new Double(multicastReceive));		//14
                        temp.add(new Double(multicastTransmit));	//15
                        temp.add(new Double(broadcastReceive));		//16
                        temp.add(new Double(broadcastTransmit));	//17
                        temp.add(new Double(packetRxErrors));	//18
                        temp.add(new Double(packetTxErrors));	//19
                    }
                    
                    // Overwrites the row stored for this instance.
                    jobNetwork.put(info, temp); //put data for each network
                }//while hasMoreElements
            }//if chartData has"net"
        }//if chartData has"host"
    }
    
    // Second pass: completes each instance row with host data, drops, percentages and totals, then
    // reports it.
    if(jobNetwork!=null && jobNetwork.size() >0){
    	Enumeration jobNtenum = jobNetwork.keys(); //netwrok data
    	String network_used="";
    	while(jobNtenum.hasMoreElements()){
    		network_used = (String)jobNtenum.nextElement();
    		temp = (ArrayList) jobNetwork.get(network_used) ;//get the already existing to modify
            //get the usage for the network
    		double fl = -5;
    		// Looks for a hostDetails entry with the same name, ignoring case, to fill utilization
    		// (slot 7) and host value (slot 8).
    		if(measureCount >5){
    			boolean isFound =false;
        		if(hostDetails!=null && hostDetails.size()>0){
    	    	   Enumeration hdenum = hostDetails.keys(); //
    	    	   String str ;
    	    	   Double dbl;
    	    	   double hostValue;
    	    	   while(hdenum.hasMoreElements()){
    	    		  fl=-5;
    	    		  hostValue=-5;
    	    		   //each host counter
    	    		   str = (String)hdenum.nextElement();
    	    		   if(str.equalsIgnoreCase(network_used)){
    	    			   dbl = (Double)hostDetails.get(str);
    	    			   if(dbl != null){
    	    				   fl = dbl.doubleValue();
    	    				   hostValue = fl;
    	    				   // Utilization is binary: a non-negative host value gives 100, and a
    	    				   // negative or null one gives 0.
    	    				   if(fl >= 0  ) fl =100;
    	    				   else fl =0;
    	    			   }else{
    	    				   fl = 0;
    	    				   
    	    			   }
    	    			   // With 0 utilization the counter values are discarded and a row of -5
    	    			   // is built that keeps only slot 7 = 0 and slot 8 = the host value.
    	    			   if(fl == 0 ){
    	    				   temp = new ArrayList(measureCount) ;//since it is a newly calculated data , no need to append to existing data
    	    				   temp.add(new Double(-5)); //assign -5; since vm this network is not pushing any data for this network
    	    	               temp.add(new Double(-5)); //assign -5; since vm this network is not pushing any data for this network
    	    	               temp.add(new Double(-5)); //assign -5; since vm this network is not pushing any data for this network
    	    	               temp.add(new Double(-5)); //assign -5; since vm this network is not pushing any data for this network   
    	    	               temp.add(new Double(-5)); //assign -5; since vm this network is not pushing any data for this network
    	    	               if(measureCount >=6 ){
    	    	            	    temp.add(new Double(-5));				//5
    	    	    		        temp.add(new Double(-5));        		//6
    	    	    		        temp.add(new Double(fl));				//7
    	    	               }
    	    	               if(measureCount >=9 ){
    	    	                    temp.add(new Double(hostValue));    		//8
    	    	                    temp.add(new Double(-5));        	//9
    	    	                    temp.add(new Double(-5));        	//10
    	    	               }
    	    	               if(measureCount >=12 ){
    	    	            	   temp.add(new Double(-5));//
    	    	            	   temp.add(new Double(-5));
    	    	               }
    	    	               if(measureCount >=14 ){
    	    	            	   temp.add(new Double(-5));
    	    	            	   temp.add(new Double(-5));
    	    	            	   temp.add(new Double(-5));
    	    	            	   temp.add(new Double(-5));
    	    	            	   temp.add(new Double(-5));
    	    	            	   temp.add(new Double(-5));
    	    	            	   temp.add(new Double(-5));
    	    	               }
    	    	               
    	    			   }else{
    	    				   if(measureCount >=6 ){
	    	    				   temp.set(7, new Double(fl)); //utilization
	    	    			   }
    	    				   if(measureCount >=9 ){
		    					    temp.set(8,  new Double(hostValue)); //send info as well	
    	    				   }
    	    	               
    	    				   
    	    			   }
    	    			   // Removing the matched entry stops the final loop from emitting a
    	    			   // second row for it; the break right after ends the enumeration at the
    	    			   // removal.
    	    			   hostDetails.remove(str);// remove host details from table
    	    			   isFound = true;
    	    			   break;
    	    		   }
    	    	   }
    	       }	
    		// Instances with no host entry get -5 in both slots.
    		if(isFound == false){
    		//set -5 for host utilization and -5 for host info
    		   fl=-5;
    		   if(measureCount >=6 ){
			    	temp.set(7, new Double(fl)); //utilization
    			}
    		   if(measureCount >=9 ){
					temp.set(8,  new Double(fl)); //send info as well	
    		   }
    		}
    	}
    	//handle for all host here
    	double percentageDropRx=-5,percentageDropTx=-5;
    	//dropped values as reported (delta or raw)
    	double reportedDroppedTx=-5, reportedDroppedRx=-5;
    	
    	// Slots 5 and 6 hold per-second drop rates. In delta mode they are replaced by the change
    	// since the last call, e.g. 3.0 now and 1.0 before reports 2.0; if either side is
    	// negative, -5 is reported.
    	if(measureCount >=6 ){
    			droppedTx = ((Double) temp.get(5)).doubleValue();
                droppedRx = ((Double) temp.get(6)).doubleValue();
                
    			if(reportDeltaMeasure ){
            		//handle for delta
            		if (isFirstTime) {
            			//set -5 in both the dropped packets
            			temp.set(5, new Double(-5));//droppedTx
            			temp.set(6, new Double(-5));//droppedRx
            		}else{
            			double prevDroppedRx=-5;
            			double prevDroppedTx=-5;
            			if(prevHash != null && prevHash.containsKey(network_used)){
            				ArrayList tem2 = (ArrayList)prevHash.get(network_used);
            				if(tem2!=null && tem2.size()>= 2 ){
            					 prevDroppedTx = ((Double)tem2.get(0)).doubleValue();
            					 prevDroppedRx = ((Double)tem2.get(1)).doubleValue();
            				}
            			}
            			if(droppedTx  >=0 && prevDroppedTx >=0) reportedDroppedTx = droppedTx - prevDroppedTx;
            			if(droppedRx  >=0 && prevDroppedRx >=0) reportedDroppedRx = droppedRx - prevDroppedRx;
            			
            			temp.set(5, new Double(reportedDroppedTx));//droppedTx
            			temp.set(6, new Double(reportedDroppedRx));
            		}
            		
            	}else{
            		// Without delta mode the reported drops equal the stored ones, and the row is
            		// left as built.
            		reportedDroppedTx = droppedTx;
            		reportedDroppedRx = droppedRx;
            	}
    	}
    	if(measureCount >=9 ){
    		percentageDropRx=-5;
        	percentageDropTx=-5;
        	
    		double packetsTx = ((Double) temp.get(0)).doubleValue();
            double packetsRx = ((Double) temp.get(2)).doubleValue();
    		if (isFirstTime) {
    			temp.set(9, new Double(percentageDropTx));//percentageDropTx
    			temp.set(10, new Double(percentageDropRx));//percentageDropRx
    		}else{
    			// The percentage is drops over drops plus packets, e.g. 1 dropped and 19 sent
    			// gives 5. A negative input or a zero total leaves -5.
    			if(reportedDroppedTx  >=0 && packetsTx >=0 && (reportedDroppedTx + packetsTx) >0   ) percentageDropTx = (reportedDroppedTx /(reportedDroppedTx + packetsTx)) * 100 ;
    			if(reportedDroppedRx  >=0 && packetsRx >=0 &&  (reportedDroppedRx +packetsRx) >0   ) percentageDropRx = (reportedDroppedRx /(reportedDroppedRx +packetsRx)) * 100 ;
    			temp.set(9, new Double(percentageDropTx));//droppedTx
    			temp.set(10, new Double(percentageDropRx));//droppedRx
    		}
    	}
    	if(measureCount >=12 ){
    		double packetsRec = ((Double) temp.get(2)).doubleValue();
    		double packetsTr = ((Double) temp.get(0)).doubleValue();
    		
    		double dataRx = ((Double) temp.get(3)).doubleValue();
    		double dataTrans = ((Double) temp.get(1)).doubleValue();
    		
    		double totalDataRate=-5;
    		double packetRate =-5;
    		
    		// Totals need both directions present, e.g. 10 received and 5 sent per second give 15;
    		// otherwise the total is -5.
    		if(packetsRec>=0 && packetsTr>=0){
    			packetRate = packetsRec + packetsTr;
    		}
    		if(dataRx >=0 && dataTrans>=0){
    			totalDataRate = dataRx + dataTrans;
    		}
    		temp.set(11,new Double(packetRate));
    		temp.set(12,new Double(totalDataRate));
    		
    	}
    	
    		// Cleared on every row, so only rows processed before this point take the first-time
    		// branches above.
    		isFirstTime = false;
    		ArrayList tem3 = new ArrayList();
    		// Stores the drop rates as read from the row before any delta replacement, so the next
    		// call takes its difference against those values.
    		tem3.add(new Double(droppedTx));
    		tem3.add(new Double(droppedRx));
    		prevHash.put(network_used, tem3);
    		
    	
    	
    	// Reports the completed row under the instance name.
    	addNewMeasure(network_used, temp);	//send the modified object again

    	}//if has more elements
    }
    
    // Emits one row per hostDetails entry left after the matching above, for host NICs that no
    // counter reported.
    if(measureCount >=6 ){
    	//handle for all the hosts here
    	if(hostDetails!=null && hostDetails.size()>0){
		   	Enumeration hdenum = hostDetails.keys(); //
		   	String str;
		   	Double dbl;
		   	double fl =-5;
		   	double hostValue;
		   	while(hdenum.hasMoreElements()){
		   		 fl = -5;
		   		 hostValue = -5;
		   		 str = (String)hdenum.nextElement();
		   		 if(b_switchConnectedNics && physicalNics!=null && physicalNics.size()>0){
		         	//physical nic data exists
		         	boolean er = false;
		         	int count = physicalNics.size();
		         	String nec;
		         	for(int i = 0 ; i < count; i++){
		         		nec = (String)physicalNics.get(i);
		         		if(nec != null && nec.equalsIgnoreCase(str)){
		         			er = true;
		         			break;
		         		}	
		         	}
		         	// In filter mode, a host NIC not found among the switch-linked NICs is logged
		         	// to standard output and not reported.
		         	if(er == false ) {
		         		System.out.println(reportingName+"\tEsxNetworkTest\t"+str+"\tis not connected with any vswitch");
		         		continue;
		         	}
		         }
		   		 dbl = (Double)hostDetails.get(str); //has uitlization for that host
		   		 if(dbl != null) {
		   			fl=dbl.doubleValue(); 
		   			hostValue = fl;
		   			// Same binary utilization rule as in the second pass: non-negative gives 100,
		   			// otherwise 0.
		   			if(fl >=0  ) fl =100;
		   			else fl =0;
		   		 }else{
		   			fl=0; 
		   		 }
		   		 
		   		 // Slots 5 to 7 are added unconditionally because this block only runs when
		   		 // measureCount is 6 or more.
		   		 temp = new ArrayList();
		   		 
		   		 temp.add(new Double(-5)); //assign -5; since vm this network is not pushing any data for this network
	             temp.add(new Double(-5)); //assign -5; since vm this network is not pushing any data for this network
	             temp.add(new Double(-5)); //assign -5; since vm this network is not pushing any data for this network
	             temp.add(new Double(-5)); //assign -5; since vm this network is not pushing any data for this network   
	             temp.add(new Double(-5)); //assign -5; since vm this network is not pushing any data for this network
	             temp.add(new Double(-5));				//5
		         temp.add(new Double(-5));        		//6
		         temp.add(new Double(fl));				//7
		         if(measureCount>=9){
		        	 temp.add(new Double(hostValue)); 		//8
		        	 
		        	 temp.add(new Double(-5)); 		//9
		        	 
		        	 temp.add(new Double(-5)); 		//10
		         }
		         if(measureCount>=12){
		        	 temp.add(new Double(-5));//
	            	 temp.add(new Double(-5));
				}
	             if(measureCount >=14 ){
	            	 temp.add(new Double(-5));
	            	 temp.add(new Double(-5));
	            	 temp.add(new Double(-5));
	            	 temp.add(new Double(-5));
	            	 temp.add(new Double(-5));
	            	 temp.add(new Double(-5));
	            	 temp.add(new Double(-5));
	             }
		         addNewMeasure(str, temp);
		   	}
	    }
    }
    }
    
    
    /**
     * Reads a map of switch key -> instance -> counter name -> Double. For each switch it stores
     * five lists of [instance, value] pairs: per-second packet rates, data rates on the same
     * x8/1024 scale, and usage.
     */
    public void parseOutput(Hashtable vswitch_vm_map){
		if(vswitch_vm_map != null && vswitch_vm_map.size() > 0){
			Enumeration venum =  vswitch_vm_map.keys();
			String key;
			while(venum.hasMoreElements()){
				ArrayList num = new ArrayList();
				ArrayList np = new ArrayList();
				ArrayList nd = new ArrayList();
				ArrayList ndr = new ArrayList();
				ArrayList usag = new ArrayList();
				double packets_Tx=0, data_Tx =0, packets_Rx=0,data_Rx=0, usage =0;

				key = (String)venum.nextElement();
				// Null or empty keys and instances, and empty counter tables, are skipped.
				if (key == null || key.length() ==0) continue;
				
				Hashtable ntwk_usage = (Hashtable)vswitch_vm_map.get(key);
				if (ntwk_usage == null || ntwk_usage.size() ==0 ) continue;
				
				Enumeration nhenum = ntwk_usage.keys();
				while(nhenum.hasMoreElements()){
					// Values restart at 0 for every instance, so an absent counter leaves 0 and
					// the instance is left out of that list.
					packets_Tx=0; data_Tx =0; packets_Rx=0;data_Rx=0; usage =0;
					String instance = (String)nhenum.nextElement(); //instance
					if (instance == null || instance.length() == 0 ) continue;
					Hashtable nwkPair = (Hashtable)ntwk_usage.get(instance);
					if (nwkPair == null || nwkPair.size() == 0 ) continue;
					
					Enumeration pairenum = nwkPair.keys();
					while(pairenum.hasMoreElements()){
						String nwKey = (String)pairenum.nextElement(); //nwkKey
						if(nwKey ==null) continue;
						nwKey = nwKey.trim();
						Double dV = (Double)nwkPair.get(nwKey);
						// A null value becomes -5 and is then scaled like any other value, giving
						// a negative result that the > 0 checks below discard.
						double fl=dV!=null?dV.doubleValue():-5;
						if(nwKey.toLowerCase().indexOf("network packets transmitted") >=0 || nwKey.toLowerCase().indexOf("packets transmitted")>=0 ){
							 packets_Tx=fl/measureTime;
						}else if ( nwKey.toLowerCase().indexOf("network data receive rate") >=0 || nwKey.toLowerCase().indexOf("data receive rate")>=0 ){
							data_Rx=(fl*8)/(1024); //convert to bits and scale by 1024
							
						}else if (nwKey.toLowerCase().indexOf("network data transmit rate") >=0 || nwKey.toLowerCase().indexOf("data transmit rate")>=0  ){
							data_Tx=(fl*8)/(1024); //convert to bits and scale by 1024
							
						}else if ( nwKey.toLowerCase().indexOf("network packets received")>=0 || nwKey.toLowerCase().indexOf("packets received")>=0){
							packets_Rx=fl/measureTime;
						}else if ( nwKey.toLowerCase().indexOf("network usage")>=0 || nwKey.toLowerCase().indexOf("usage")>=0 ){
							usage=(fl*8)/1024; //convert to bits and scale by 1024
						}
					}
					
					// Only positive rates are kept, so instances with no traffic do not appear.
					if(packets_Tx>0){
						ArrayList pck = new ArrayList();
						pck.add(instance);
						pck.add(new Double(packets_Tx));
						np.add(pck);
					}
					
					if(data_Rx>0){
						ArrayList pck = new ArrayList();
						pck.add(instance);
						pck.add(new Double(data_Rx));
						ndr.add(pck);
					}
					if(data_Tx>0){
						ArrayList pck = new ArrayList();
						pck.add(instance);
						pck.add(new Double(data_Tx));
						nd.add(pck);
					}
					if(packets_Rx>0){
						ArrayList pck = new ArrayList();
						pck.add(instance);
						pck.add(new Double(packets_Rx));
						num.add(pck);
					}
					if(usage>0){
						ArrayList pck = new ArrayList();
						pck.add(instance);
						pck.add(new Double(usage));
						usag.add(pck);
					}
				}
				// Each switch gets an entry in all five tables, possibly with empty lists.
				Nwk_pck_trans.put(key,np);
				Nwk_data_recvd.put(key,ndr);
				Nwk_data_trans.put(key,nd);
				Nwk_pck_recvd.put(key,num);
				Nwk_usage.put(key,usag);
			}		
		}
	}
    
    
   
    
     /**
      * Runs one computation with the command-line arguments as test parameters.
      */
     public static void main(String[] args) {
        EsxNetworkTest test = new EsxNetworkTest(args);
        Hashtable jobArgs = new Hashtable();
        test.computeMeasures(jobArgs);
    }
}
