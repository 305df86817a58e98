/*
 * Reads per-disk columns over SNMP and reports five values per disk: size divided by 1024, status,
 * and the error, read and write counters. computeMeasures fetches each column with getMeasure into
 * an OID-to-value table. It names each disk from the index column, or from the size column when
 * the index is empty, plus the member names if any. The per-disk lists from each call are kept in
 * prevhash, so from the second call on the three counters are reported as differences since the
 * previous call. On the first call they are -5, and a disk absent from the previous call is not
 * reported on the current one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

class EqlDiskStatusTest extends EgSnmpGenericTest {

	/**
	 * Reads the SNMP port, version and community from the parameters; debug becomes true only for
	 * "true" or "yes" in any case, and any other non-null value leaves debug as it already was.
	 */
	public EqlDiskStatusTest(String args[]){
		super(args);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");  
		community = getValueForParam("snmpCommunity");
		String cmdline = getValueForParam("debug");
		if(cmdline==null)
			debug=false;
		
		if (cmdline!=null && (cmdline.equalsIgnoreCase("true") ||  cmdline.equalsIgnoreCase("yes")))
			debug=true;
		
		// Five values go into every list passed to addNewMeasure, in the order size, status,
		// errors, bytes read, bytes written.
		setMeasureCount(5);
	}
	
	/**
	 * Per-disk lists from the previous call, keyed by disk name; it starts empty, which sends the
	 * first call down the branch that reports -5 for all three counters.
	 */
	public Hashtable prevhash = new Hashtable();
	
@Override
public void computeMeasures(Hashtable ht){
	
	Hashtable diskhash = new Hashtable();
	
	Hashtable diskindex = new Hashtable();		//index
	Hashtable disktotalsize = new Hashtable();       //size
	Hashtable diskhealth = new Hashtable();		//status
	Hashtable diskerror = new Hashtable();		//errors
	Hashtable readbytes = new Hashtable();		//bytesread
	Hashtable writebytes = new Hashtable();		//byteswritten
	Hashtable diskname = new Hashtable();
	
	// -5 marks a missing value throughout; this variable is shared by all disks in the loop and is
	// only replaced when a disk's size string is non-empty.
	double disksizegb = -5;
	
	diskindex = getMeasure(".1.3.6.1.4.1.12740.3.1.1.1.1");			//index
	disktotalsize = getMeasure(".1.3.6.1.4.1.12740.3.1.1.1.6");			//size
	diskhealth = getMeasure(".1.3.6.1.4.1.12740.3.1.1.1.8");		//status
	diskerror = getMeasure(".1.3.6.1.4.1.12740.3.1.1.1.9");			//errors
	readbytes = getMeasure(".1.3.6.1.4.1.12740.3.1.2.1.2");			//bytesread
	writebytes = getMeasure(".1.3.6.1.4.1.12740.3.1.2.1.3");		//byteswritten
	diskname = getMeasure(".1.3.6.1.4.1.12740.2.1.1.1.9");
	
	if(debug){
	System.out.println("[EqlDiskStatusTest]index===>"+diskindex);
	System.out.println("[EqlDiskStatusTest]size===>"+disktotalsize);
	System.out.println("[EqlDiskStatusTest]status===>"+diskhealth);
	System.out.println("[EqlDiskStatusTest]errors===>"+diskerror);
	System.out.println("[EqlDiskStatusTest]bytesRead===>"+readbytes);
	System.out.println("[EqlDiskStatusTest]byteswrite===>"+writebytes);
	}
	
	// Keys of the member-name table are collected; an empty list means disk names are built from
	// the disk index alone.
	Iterator membervalue = diskname.keySet().iterator();
	
	ArrayList nameList = new ArrayList();
	String key="";
	String value="";
	
	 while (membervalue.hasNext()) {
		 key =(String) membervalue.next();  
		 if(!nameList.contains(key))
		 	nameList.add(key);
	 }
		
	String parentOid = "";
	String name = "";
	String index = "";
	String diskstatus = "";
	String curdiskerror = "";
	String curbytesread = "";
	String curbyteswrite = "";
	
	int isDiskSubIndex = 0;
	
	Enumeration sizeoids;
	
	// When the index column returned nothing, disks are enumerated from the size column and named
	// from their last OID component instead of from the index value.
	if(diskindex ==null || diskindex.size()==0){
		sizeoids = disktotalsize.keys();
		isDiskSubIndex = 1;
		
	}else{
		sizeoids = diskindex.keys();
	}
	
	 while(sizeoids.hasMoreElements()){
		
		key = "";
		value = "";
		parentOid = "";
		name = "";
		index = "";
		ArrayList measureList = new ArrayList();
		String oid = (String)sizeoids.nextElement();
		
		
			// parentOid drops the last OID component and instance keeps it, e.g. x.y.7 gives
			// parent x.y and instance 7.
			parentOid = oid.substring(0,oid.lastIndexOf("."));
			String instance = oid.substring(oid.lastIndexOf(".")+1,oid.length());
			
			if(nameList.isEmpty() || nameList==null){
				
				index = oid.substring(oid.lastIndexOf(".")+1,oid.length());
				
				if(isDiskSubIndex == 1){
					 name = "Disk_"+index;
					isDiskSubIndex=1;
				}else{
					String disksubindex = "";
					disksubindex = (String)diskindex.get(oid);
					name = "Disk_"+disksubindex;
				}
			}else if(nameList !=null && nameList.size() > 0){
				name = "";
				index = instance;
				value = "Disk_"+index;
				// Example: with instance 7 and a member key equal to the parent OID whose name is
				// m1, name becomes m1:Disk_7; if the full OID itself is a member key the suffix
				// becomes 7_Disk; with no match at all name is 7:Disk_7.
				for(int j=0;j<nameList.size();j++){
					key = (String)nameList.get(j);
					if(parentOid.equals(key)){
						index = (String)diskname.get(key); 
						break;
					}else if(oid.equals(key)){
						value = index+"_Disk";
						index = (String)diskname.get(key);
						break;
				    }
			  } 
				name = index+":"+value;
			} 
			  
			
				
				String tmp1 = (String)disktotalsize.get(oid);
				if(tmp1 != null && tmp1.length() > 0){
					// The size is divided by 1024, so a reading of 2048 becomes 2.0.
					disksizegb = Double.parseDouble(tmp1)/1024;
				}
				
				
				diskstatus = (String)diskhealth.get(oid);
				if(diskstatus == null  || diskstatus.length() == 0){
					diskstatus = "-5";
				}
				
				curdiskerror = (String)diskerror.get(oid);
				if(curdiskerror == null  || curdiskerror.length() == 0){
					curdiskerror = "-5";
				}
				
				curbytesread = (String)readbytes.get(oid);
				if(curbytesread == null  || curbytesread.length() == 0){
					curbytesread = "-5";
				}
				
				curbyteswrite = (String)writebytes.get(oid);
				if(curbyteswrite == null  || curbyteswrite.length() == 0){
					curbyteswrite = "-5";
				}
				
				
				// new Double on a non-numeric string throws NumberFormatException, which ends
				// computeMeasures before anything is reported.
				measureList.add(new Double(disksizegb));
				measureList.add(new Double(diskstatus));
				measureList.add(new Double(curdiskerror));
				measureList.add(new Double(curbytesread));
				measureList.add(new Double(curbyteswrite));
							
			System.out.println("[EqlDiskStatusTest]info :"+name+" "+"measurelist :"+measureList);
			// Two disks that end up with the same name share one entry, and the later one replaces
			// the earlier.
			diskhash.put(name,measureList);
		
	 }
	 
	
	
	 if(diskhash  !=null &&  diskhash.size() > 0){
		 key = "";
   	  	value = "";
   	  	Enumeration diskVal = diskhash.keys();
   	  	
   	  	while(diskVal.hasMoreElements()){
   	  	
   	  		ArrayList tempList = new ArrayList();
   	  		ArrayList a = new ArrayList();
   	  		
   	  		key = (String)diskVal.nextElement();
   	  		a = (ArrayList)diskhash.get(key);
   	  		
   	  		// Size and status are reported as read; only the three counters at positions 2 to 4
   	  		// become differences.
   	  		double curDiskSize = (Double)a.get(0);
			double curDiskStatus = (Double)a.get(1);
   	  		
   	  		
   	  		// error and byte counters are reported as the change since the previous run
   	  		if(prevhash!=null && prevhash.size()>0){
   	  			
   	  			ArrayList b = new ArrayList();
   	  			b = (ArrayList)prevhash.get(key);
   	  			
   	  			// A disk not present in the previous call's table is skipped now, so it is first
   	  			// reported on the following call.
   	  			if(b==null || a==null){
   	  			continue; 
   	  			}
   				  			
   	  			double curDiskError = -5;
   	  			double diffDiskError = -5;
   	  			double prevDiskError = -5;
				double diffBytesRead = -5;
				double diffBytesWrite = -5;
				
   	  			curDiskError = (Double)a.get(2);
   				double curBytesRead = (Double)a.get(3);
   				double curBytesWrite = (Double)a.get(4);
   				
   	  			prevDiskError = (Double)b.get(2);
				double preBytesRead = (Double)b.get(3);
				double preBytesWrite = (Double)b.get(4);
   				
   				// A difference is taken only when both readings are non-negative, e.g. 150 now and
   				// 100 before gives 50; a -5 on either side keeps -5.
   				if( curDiskError>=0 && prevDiskError >=0 ){
   					diffDiskError = curDiskError - prevDiskError;
   				}
   				
   				if( curBytesRead >=0 && preBytesRead >=0){
   					diffBytesRead = curBytesRead - preBytesRead;
   				}
   					
   				if( curBytesWrite >=0 && preBytesWrite >=0){
   					diffBytesWrite = curBytesWrite - preBytesWrite;
   				}
   				
			tempList.add(new Double(curDiskSize));
			tempList.add(new Double(curDiskStatus));
			tempList.add(new Double(diffDiskError));
			tempList.add(new Double(diffBytesRead));
			tempList.add(new Double(diffBytesWrite));
				
			if(debug){	
				System.out.println("[EqlDiskStatusTest]disksizegb===>"+disksizegb);
				System.out.println("[EqlDiskStatusTest]diskStatus===>"+diskstatus);
				System.out.println("[EqlDiskStatusTest]curDiskError===>"+curDiskError);
				System.out.println("[EqlDiskStatusTest]preDiskError===>"+prevDiskError);
				System.out.println("[EqlDiskStatusTest]diffDiskError===>"+diffDiskError);
				System.out.println("[EqlDiskStatusTest]curBytesRead===>"+curBytesRead);
				System.out.println("[EqlDiskStatusTest]preBytesRead===>"+preBytesRead);
				System.out.println("[EqlDiskStatusTest]diffBytesRead===>"+diffBytesRead);
				System.out.println("[EqlDiskStatusTest]curBytesWrite===>"+curBytesWrite);
				System.out.println("[EqlDiskStatusTest]preBytesWrite===>"+preBytesWrite);
				System.out.println("[EqlDiskStatusTest]diffBytesWrite===>"+diffBytesWrite);
				
				System.out.println("[EqlDiskStatusTest]info===>"+key+"     value====>"+tempList);
			}
			
				
			System.out.println("[EqlDiskStatusTest]info===>"+key+"     tempList====>"+tempList);
				addNewMeasure(key, tempList);
				
   	  		} 
   	  	
   	  	else{
   				// With no earlier table there is no baseline, so -5 is reported for all three
   				// counters.
   				ArrayList tempList1 = new ArrayList();
   				tempList1.add(new Double(curDiskSize));
				tempList1.add(new Double(curDiskStatus));
				tempList1.add(new Double(-5));
				tempList1.add(new Double(-5));
				tempList1.add(new Double(-5));
				System.out.println("[EqlDiskStatusTest else]info===>"+key+"     a====>"+tempList1);
				if(debug)
					System.out.println("[EqlDiskStatusTest else]info===>"+key+"     value====>"+tempList1);
   				addNewMeasure(key, tempList1);
   			}
   	  	
		}
	
	 // The snapshot is a shallow clone that shares the lists; this holds because each call builds
	 // new lists instead of changing old ones.
	 prevhash = (Hashtable)diskhash.clone();
	}
	
}

/*	maps each OID returned for the given OID to its value
 */
	public Hashtable getMeasure(String oid)
	  {
	  	boolean responseReceived  = runSnmpCmdForOid(oid); 
	    Hashtable measure = new Hashtable();
	 	String poolname = "",humidity = "";
	    
	    if(responseReceived)
	    {
	      // lhs and rhs are read as parallel arrays after runSnmpCmdForOid; only rows whose key
	      // does not start with a dot are stored.
	      for(int i=0;i<lhs.length;i++){
	      String s = lhs[i];
	      if(s.startsWith(".")){
	      } else {
			measure.put(lhs[i], rhs[i]);
	      }
	      }
	    }
	    // An empty table is returned when no response arrives.
	    return measure;  
	  }



/**
 * Builds the test from the command-line arguments and runs one collection with an empty table.
 */
public static void main(String args[])
{ 
	
    String[] p = { "-host", "192.168.8.57", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
    
	EqlDiskStatusTest e = new EqlDiskStatusTest(args);
    Hashtable h = new Hashtable();
    e.computeMeasures(h);
    
}

}
