/*
 * Polls per-class QoS counters over SNMP, groups them by interface name and policy name, and
 * reports each group's change since the previous call. computeMeasures first calls collectMetrics,
 * then maps each class-map key to an "ifName^policyName" label, reads eight values per key and
 * sums them into one eight-slot list per label. Those totals are compared with the ones kept in
 * prevHash from the last call and passed to addNewMeasure. They are then stored in prevHash for
 * the next call, so the first call reports only placeholders.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisQosClasMapStTest extends CiscoQosStatBase{
	
	private boolean isFirst=true;
	/**
	 * Grouped totals from the previous call, keyed by "ifName^policyName" in the same eight-slot
	 * order as currentHash; it stays empty until a first call finishes, and that emptiness selects
	 * the placeholder branch.
	 */
	private Hashtable prevHash=new Hashtable();
	
	/**
	 * Reads the SNMP port, version and community from the arguments and declares eight measures,
	 * matching the eight slots of every list passed to addNewMeasure.
	 */
	public CisQosClasMapStTest(String args[]){
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;	
		 setMeasureCount(8);
	}
	
	/**
	 * Runs one poll; because prevHash is still empty, every group found is reported with -5
	 * placeholders.
	 */
	public static void main(String args[]){
		CisQosClasMapStTest cqc=new CisQosClasMapStTest(args);
		cqc.computeMeasures(new Hashtable());
	}
	
	public void computeMeasures(Hashtable StateHash){
		try{
			
    	     collectMetrics();
    	     
    	     Hashtable currentHash=null;
    	     // totalHash must hold a table for reportingName with "ClassMap" and "InterfaceName"
    	     // entries; if any is missing, the NullPointerException is caught at the bottom, so
    	     // the call adds no measures and leaves prevHash unchanged.
    	     Hashtable h1=(Hashtable)totalHash.get(reportingName);
    	     Hashtable classHash=(Hashtable)h1.get("ClassMap");
    	     Hashtable ifNameHash=(Hashtable)h1.get("InterfaceName");
    	     Hashtable classIfMapHash=new Hashtable();
    	     Enumeration classHashE=classHash.keys();
    	     while(classHashE.hasMoreElements()){
    	    	 String key=(String)classHashE.nextElement();
    	    	 String value=(String)classHash.get(key);
    	    	 // The part of the key before its first dot is the interface index, e.g. key
    	    	 // "5.77" gives "5"; a key without a dot makes substring throw and ends the whole
    	    	 // call in the catch.
    	    	 String ifIndex=key.substring(0,key.indexOf("."));
    	    	 String ifName=(String)ifNameHash.get(ifIndex);
    	    	 String polName=getStrFromOID(".1.3.6.1.4.1.9.9.166.1.7.1.1.1."+value);
    	    	 // Label example: interface name "Gi0/1" and policy string "voice" give
    	    	 // "Gi0/1^voice"; an index missing from ifNameHash yields "null^voice".
    	    	 polName=ifName+"^"+polName;
    	    	 classIfMapHash.put(key,polName);
    	     }
    	     System.out.println("classIfMapHash :"+classIfMapHash);
    	     
    	     // values of all classes sharing the same interface/class name are summed up
    	     currentHash=new Hashtable();
    	     Enumeration E=classIfMapHash.keys();
    	     while(E.hasMoreElements()){
    	    	 
    	    	 // A counter whose SNMP read fails stays NaN, so it does not become a zero baseline;
    	    	 // getDiffValue reports 0 for it this poll and the next.
    	    	 double oct1=Double.NaN;
    	    	 double oct2=Double.NaN;
    	    	 // Unlike the NaN slots, pack1, pack2 and speed5 start at 0, so a failed read of
    	    	 // one of these adds nothing to the group sum.
    	    	 double pack1=0;
    	    	 double pack2=0;
    	    	 double pkt=Double.NaN;
    	    	 double dropPackPer=Double.NaN;
    	    	 double speed1=Double.NaN;
    	    	 double speed5=0;
    	    	 String key=(String)E.nextElement();
    	    	 String key1=(String)classIfMapHash.get(key);
    	    	 String pktStr=getStrFromOID(".1.3.6.1.4.1.9.9.166.1.15.1.1.2."+key);
    	    	 String oct1Str=getStrFromOID(".1.3.6.1.4.1.9.9.166.1.15.1.1.5."+key);
    	    	 String oct2Str=getStrFromOID(".1.3.6.1.4.1.9.9.166.1.15.1.1.9."+key);
    	    	 String pack1Str=getStrFromOID(".1.3.6.1.4.1.9.9.166.1.15.1.1.7."+key);
    	    	 String pack2Str=getStrFromOID(".1.3.6.1.4.1.9.9.166.1.15.1.1.11."+key);
    	    	 String drop1Str=getStrFromOID(".1.3.6.1.4.1.9.9.166.1.15.1.1.13."+key);
    	    	 String speed1Str=getStrFromOID(".1.3.6.1.4.1.9.9.166.1.15.1.1.16."+key);
    	    	 String speed5Str=getStrFromOID(".1.3.6.1.4.1.9.9.166.1.15.1.1.18."+key);
    	    	 if(pktStr!=null&&pktStr.trim().length()>0)
    	    		 pkt=getDoubleValue(pktStr);
    	    	 if(oct1Str!=null&&oct1Str.trim().length()>0){
    	    		 oct1=getDoubleValue(oct1Str);
    	    		 // Only positive readings are scaled; octet-type values are divided by
    	    		 // 1024*1024, so 2097152 becomes 2.0, while zero or negative readings pass
    	    		 // through unchanged.
    	    		 if(oct1>0)
    	    			 oct1=oct1/(1024*1024);
    	    	 }
    	    	 if(oct2Str!=null&&oct2Str.trim().length()>0){
    	    		 oct2=getDoubleValue(oct2Str);
    	    		 if(oct2>0)
    	    			 oct2=oct2/(1024*1024);
    	    	 }
    	    	 if(pack1Str!=null&&pack1Str.trim().length()>0){
    	    		 pack1=getDoubleValue(pack1Str);
    	    		 // Packet-type values are divided by 1000, e.g. 5000 becomes 5.0.
    	    		 if(pack1>0)
    	    			 pack1=pack1/1000;
    	    	 }
    	    	 if(pack2Str!=null&&pack2Str.trim().length()>0){
    	    		 pack2=getDoubleValue(pack2Str);
    	    		 if(pack2>0)
    	    			 pack2=pack2/1000;
    	    	 }
    	    	 if(drop1Str!=null&&drop1Str.trim().length()>0){
    	    		 dropPackPer=getDoubleValue(drop1Str);
    	    	 }
    	    	 if(speed1Str!=null&&speed1Str.trim().length()>0){
    	    		 speed1=getDoubleValue(speed1Str);
    	    		 if(speed1>0)
    	    			 speed1=speed1/(1024*1024);
    	    	 }
    	    	 if(speed5Str!=null&&speed5Str.trim().length()>0){
    	    		 speed5=getDoubleValue(speed5Str);
    	    		 if(speed5>0)
    	    			 speed5=speed5/1000;
    	    	 }
    	    	 // Slot-by-slot addition into a fresh list; a NaN from any class in the group
    	    	 // makes that slot of the group total NaN, so getDiffValue later reports 0 for it.
    	    	 if(currentHash.containsKey(key1)){
    	    		 ArrayList al=(ArrayList)currentHash.get(key1);
    	    		 double d1=((Double)al.get(0)).doubleValue()+oct1;
    	    		 double d2=((Double)al.get(1)).doubleValue()+oct2;
    	    		 double d3=((Double)al.get(2)).doubleValue()+pack1;
    	    		 double d4=((Double)al.get(3)).doubleValue()+pack2;
    	    		 double d5=((Double)al.get(4)).doubleValue()+pkt;
    	    		 double d6=((Double)al.get(5)).doubleValue()+dropPackPer;
    	    		 double d7=((Double)al.get(6)).doubleValue()+speed1;
    	    		 double d8=((Double)al.get(7)).doubleValue()+speed5;
    	    		 ArrayList al1=new ArrayList();
    	    		 al1.add(new Double(d1));
    	    		 al1.add(new Double(d2));
    	    		 al1.add(new Double(d3));
    	    		 al1.add(new Double(d4));
    	    		 al1.add(new Double(d5));
    	    		 al1.add(new Double(d6));
    	    		 al1.add(new Double(d7));
    	    		 al1.add(new Double(d8));
    	    	     currentHash.put(key1,al1);
    	    	 }
    	    	 else{
    	    		 ArrayList al1=new ArrayList();
    	    		 al1.add(new Double(oct1));
    	    		 al1.add(new Double(oct2));
    	    		 al1.add(new Double(pack1));
    	    		 al1.add(new Double(pack2));
    	    		 al1.add(new Double(pkt));
    	    		 al1.add(new Double(dropPackPer));
    	    		 al1.add(new Double(speed1));
    	    		 al1.add(new Double(speed5));
    	    		 currentHash.put(key1,al1);
    	    	 }
    	     }
    	     System.out.println("Current Hash :"+currentHash);
    	     
    	     if(currentHash!=null&&currentHash.size()>0){
    	    	
    	    	Enumeration e=currentHash.keys();
    	    	while(e.hasMoreElements()){
    	    		
        	    	 double oct1=0;
        	    	 double oct2=0;
        	    	 double oct1P=0;
        	    	 double oct2P=0;
        	    	 double pack1=0;
        	    	 double pack2=0;
        	    	 double pkt=0;
        	    	 double pktP=0;
        	    	 double dropPackPer=0;
        	    	 double dropPackPerP=0;
        	    	 double speed1=0;
        	    	 double speed1P=0;
        	    	 double speed5=0;
    	    		
    	    		String key=(String)e.nextElement();
    	    		ArrayList al=(ArrayList)currentHash.get(key);
    	    		// Taken only on calls after the first; a label with no entry in prevHash gets
    	    		// no measure this call but is stored at the end for the next one.
    	    		if(prevHash!=null&&prevHash.size()>0){
    	    			if(prevHash.containsKey(key)){
    	    				ArrayList alNew=(ArrayList)prevHash.get(key);
    	    				oct1=((Double)al.get(0)).doubleValue();
    	    				oct2=((Double)al.get(1)).doubleValue();
    	    				pack1=((Double)al.get(2)).doubleValue();
    	    				pack2=((Double)al.get(3)).doubleValue();
    	    				pkt=((Double)al.get(4)).doubleValue();
    	    				dropPackPer=((Double)al.get(5)).doubleValue();
    	    				speed1=((Double)al.get(6)).doubleValue();
    	    				speed5=((Double)al.get(7)).doubleValue();
    	    				
    	    				oct1P=((Double)alNew.get(0)).doubleValue();
    	    				oct2P=((Double)alNew.get(1)).doubleValue();
    	    				// Slots 2, 3 and 7 of the previous list are not read, so pack1, pack2
    	    				// and speed5 are reported as their current values rather than as
    	    				// differences.
    	    				pktP=((Double)alNew.get(4)).doubleValue();
    	    				dropPackPerP=((Double)alNew.get(5)).doubleValue();
    	    				speed1P=((Double)alNew.get(6)).doubleValue();
    	    				
    	    				// counters are reported as the increase since the previous poll
    	    				oct1=getDiffValue(oct1,oct1P);
    	    				oct2=getDiffValue(oct2,oct2P);
    	    				pkt=getDiffValue(pkt,pktP);
    	    				dropPackPer=getDiffValue(dropPackPer,dropPackPerP);
    	    				speed1=getDiffValue(speed1,speed1P);
    	    				ArrayList al1=new ArrayList();
    	    				al1.add(new Double(oct1));
    	    				al1.add(new Double(oct2));
    	    				al1.add(new Double(pack1));
    	    				al1.add(new Double(pack2));
    	    				al1.add(new Double(pkt));
    	    				al1.add(new Double(dropPackPer));
    	    				al1.add(new Double(speed1));
    	    				al1.add(new Double(speed5));
    	    				System.out.println(entity+" MeasureList :"+al1);
    	    				addNewMeasure(key,al1);
    	    				
    	    			}
    	    		}
    	    		else{
    	    			// no previous poll yet, so no differences can be computed
    	    			ArrayList al1=new ArrayList();
    	    			// The -5 placeholders are only reported; prevHash still receives the real
    	    			// totals at the end, so the next call diffs against them.
    	    			for(int i=0;i<8;i++){
    	    				al1.add(new Double(-5));
    	    			}
    	    			
    	    			System.out.println(entity+" MeasureList :"+al1);
    	    			addNewMeasure(key,al1);
    	    		}
    	    	}
    	     }
    	     // Hashtable.clone is shallow, but currentHash and its lists are rebuilt on every
    	     // call, so later calls do not change the stored lists.
    	     prevHash=(Hashtable)currentHash.clone();
    	    
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	private double getDoubleValue(String str){
		double d=0;
		try{
			// Blank, unparsable or null input turns into 0; the caller does not pass a failed (blank)
			// SNMP read here.
			d=Double.parseDouble(str.trim());
		}
		catch(Exception e){
			
			d=0;
		}
		return d;
	}
	/**
	 * Returns current minus previous when the previous value is non-negative and the current is
	 * not below it, e.g. 10 and 4 give 6; a drop such as 3 after 4, or a NaN on either side, gives
	 * 0.
	 */
	private double getDiffValue(double i,double j){
		double okt=0;
		try{
			if((j>=0)&&(i>=j))
				okt=i-j;
			else
				okt=0;
		}
		catch(Exception e){
			okt=0;
			e.printStackTrace();
		}
		return okt;
	}
	

}
