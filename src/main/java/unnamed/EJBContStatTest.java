/*
 * Turns cumulative EJB container counters into per-interval rates, reporting one nine-value list
 * for each container descriptor found under the current host and port. computeMeasures picks the
 * matching entries out of ejbContainerStatistics, splits each into a descriptor and nine numbers,
 * and loads that descriptor's previous reading into the nine *_last fields with
 * populateLastMeasures. It then reports the differences and writes the new reading back with
 * saveLastMeasures. The *_last fields are scratch space reused for every descriptor, while the
 * static lastMeasures table holds each descriptor's last reading between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class EJBContStatTest extends BaseClass4BESTests {
	
	/**
	 * Static, so every instance shares it. Each key is "host-port-descriptor" and each value is
	 * nine doubles joined by commas, in the order saveLastMeasures writes them.
	 */
	private static Hashtable lastMeasures = new Hashtable();	
	
	/**
	 * -1.0 marks "no earlier reading". populateLastMeasures overwrites these fields for each
	 * descriptor, so they never carry one descriptor's values into the next.
	 */
	private double dispatchPOA_last=-1.0;
	private double dispatchHome_last=-1.0;
	
	private double dispatchRemote_last=-1.0;
	private double dispatchBean_last=-1.0;
	
	private double resourceCommit_last=-1.0;
	private double synchronization_last=-1.0;
	
	private double loadClass_last=-1.0;
	private double orbActivate_last=-1.0;
	
	private double orbDeactivate_last=-1.0;
	
	
	
	public EJBContStatTest(String[] args){
		super(args);
		// Nine matches the nine rates in every list that computeMeasures passes to addNewMeasure.
		setMeasureCount(9);
	}
	
	/** 
	 *   measure1=dispatchPOA_rate
	 *   measure2=dispatchHome_rate
	 *   measure3=dispatchRemote_rate
	 *   measure4=dispatchBean_rate
	 *   measure5=resourceCommit_rate
	 *   measure6=synchronization_rate
	 *   measure7=loadClass_rate
	 *   measure8=orbActivate_rate
	 *   measure9=orbDeactivate_rate
	 **/
	
	public void computeMeasures(Hashtable measures){
		String statString;
		String hostPort=null;
		// ejbContainerStatistics is enumerated only after this call returns.
		getTheMeasures();	
		String portNo = this.portNo;
		hostPort=targetHost+"-"+portNo;
		Vector hostVector=new Vector();
		Enumeration ejbStatsEnum=ejbContainerStatistics.keys();
		while(ejbStatsEnum.hasMoreElements()){
			statString=(String)ejbStatsEnum.nextElement();
			// statString is of the form host-port-<descriptor>
			// Keys whose descriptor contains "-" or is empty are skipped.
			if(!statString.startsWith(hostPort+"-"))
				continue;
			// With hostPort "h-8080", the key "h-8080-Pool" gives the descriptor "Pool", while
			// "h-8080-a-b" gives "a-b" and is dropped by the test below.
			String descriptor=statString.substring(hostPort.length()+1);
			if(descriptor.length()>0 && descriptor.indexOf('-')<0)
				hostVector.add(descriptor+","+ejbContainerStatistics.get(statString));
		}

		Enumeration hostVectorEnum=hostVector.elements();
		ArrayList fixedSizeList=null;
		double dispatchPOA_current=0,dispatchHome_current=0,dispatchRemote_current=0,dispatchBean_current=0;
		double resourceCommit_current=0,synchronization_current=0,loadClass_current=0,orbActivate_current=0,orbDeactivate_current=0;
		while(hostVectorEnum.hasMoreElements()){
			fixedSizeList=new ArrayList();
			statString=(String)hostVectorEnum.nextElement();
			StringTokenizer hostNameST=new StringTokenizer(statString,",");
			// Ten tokens means the descriptor plus nine counters; StringTokenizer skips empty
			// fields, so ",," counts as one separator. Other shapes are skipped without touching
			// lastMeasures.
			if(hostNameST.countTokens()!=10)
				continue;
			String measureOf=hostNameST.nextToken();
			// Must run before the rates are computed, because it decides whether this descriptor
			// has a previous reading.
			populateLastMeasures(hostPort+"-"+measureOf);	
			try{
				dispatchPOA_current=Double.parseDouble(hostNameST.nextToken());
				dispatchHome_current=Double.parseDouble(hostNameST.nextToken());
				dispatchRemote_current=Double.parseDouble(hostNameST.nextToken());
				dispatchBean_current=Double.parseDouble(hostNameST.nextToken());
				resourceCommit_current=Double.parseDouble(hostNameST.nextToken());
				synchronization_current=Double.parseDouble(hostNameST.nextToken());
				loadClass_current=Double.parseDouble(hostNameST.nextToken());
				orbActivate_current=Double.parseDouble(hostNameST.nextToken());
				orbDeactivate_current=Double.parseDouble(hostNameST.nextToken());
			}catch(NumberFormatException nfe){
				// A bad number skips the descriptor without saving, so the next call still
				// compares against the older stored reading.
				continue;
			}
			// populateLastMeasures sets all nine fields together, so testing the first one decides
			// the case for all of them.
			if(dispatchPOA_last==-1.0){
				// This happens for the first time when we have no earlier reading
				fixedSizeList.add(new Double(-1.0));
				fixedSizeList.add(new Double(-1.0));
				fixedSizeList.add(new Double(-1.0));
				fixedSizeList.add(new Double(-1.0));
				fixedSizeList.add(new Double(-1.0));
				fixedSizeList.add(new Double(-1.0));
				fixedSizeList.add(new Double(-1.0));
				fixedSizeList.add(new Double(-1.0));
				fixedSizeList.add(new Double(-1.0));
			}else{
				// A counter lower than its previous value reports -1.0. Otherwise the difference
				// is divided by 1000.0; for example, last 5000 and current 7000 gives 2.0.
				fixedSizeList.add(new Double(dispatchPOA_current < dispatchPOA_last 
						? -1.0 : (dispatchPOA_current-dispatchPOA_last)/1000.0));
				fixedSizeList.add(new Double(dispatchHome_current < dispatchHome_last 
						? -1.0 : (dispatchHome_current-dispatchHome_last)/1000.0));
				fixedSizeList.add(new Double(dispatchRemote_current < dispatchRemote_last 
						? -1.0 : (dispatchRemote_current-dispatchRemote_last)/1000.0));
				fixedSizeList.add(new Double(dispatchBean_current < dispatchBean_last 
						? -1.0 : (dispatchBean_current-dispatchBean_last)/1000.0));
				fixedSizeList.add(new Double(resourceCommit_current < resourceCommit_last 
						? -1.0 : (resourceCommit_current-resourceCommit_last)/1000.0));
				fixedSizeList.add(new Double(synchronization_current < synchronization_last 
						? -1.0 : (synchronization_current-synchronization_last)/1000.0));
				fixedSizeList.add(new Double(loadClass_current < loadClass_last 
						? -1.0 : (loadClass_current-loadClass_last)/1000.0));
				fixedSizeList.add(new Double(orbActivate_current < orbActivate_last 
						? -1.0 : (orbActivate_current-orbActivate_last)/1000.0));
				fixedSizeList.add(new Double(orbDeactivate_current < orbDeactivate_last 
						? -1.0 : (orbDeactivate_current-orbDeactivate_last)/1000.0));
			}
			// The list is reported under the descriptor, in the order given by the javadoc above
			// computeMeasures.
			addNewMeasure(measureOf,fixedSizeList);
			// Current values become the last ones and are then saved, so the next call works from
			// this reading.
			dispatchPOA_last=dispatchPOA_current;
			dispatchHome_last=dispatchHome_current;
			dispatchRemote_last=dispatchRemote_current;
			dispatchBean_last=dispatchBean_current;
			resourceCommit_last=resourceCommit_current;
			synchronization_last=synchronization_current;
			loadClass_last=loadClass_current;
			orbActivate_last=orbActivate_current;
			orbDeactivate_last=orbDeactivate_current;
			saveLastMeasures(hostPort+"-"+measureOf);
		}
	}
	
	/**
	 * Loads the saved nine values for server into the *_last fields by splitting them at commas in
	 * saveLastMeasures' order. If no entry exists, it sets all nine fields to -1.0.
	 */
	private void populateLastMeasures(String server){
		if((!lastMeasures.isEmpty())&&(lastMeasures.containsKey(server))){
			String values=(String)lastMeasures.get(server);
			int firstIndexOfComma=-1;
			firstIndexOfComma=values.indexOf(",");
			dispatchPOA_last=Double.parseDouble(values.substring(0,firstIndexOfComma));
			values=values.substring(firstIndexOfComma+1);
			firstIndexOfComma=values.indexOf(",");
			dispatchHome_last=Double.parseDouble(values.substring(0,firstIndexOfComma));
			values=values.substring(firstIndexOfComma+1);
			firstIndexOfComma=values.indexOf(",");
			dispatchRemote_last=Double.parseDouble(values.substring(0,firstIndexOfComma));
			values=values.substring(firstIndexOfComma+1);
			firstIndexOfComma=values.indexOf(",");
			dispatchBean_last=Double.parseDouble(values.substring(0,firstIndexOfComma));
			values=values.substring(firstIndexOfComma+1);
			firstIndexOfComma=values.indexOf(",");
			resourceCommit_last=Double.parseDouble(values.substring(0,firstIndexOfComma));
			values=values.substring(firstIndexOfComma+1);
			firstIndexOfComma=values.indexOf(",");
			synchronization_last=Double.parseDouble(values.substring(0,firstIndexOfComma));
			values=values.substring(firstIndexOfComma+1);
			firstIndexOfComma=values.indexOf(",");
			loadClass_last=Double.parseDouble(values.substring(0,firstIndexOfComma));
			values=values.substring(firstIndexOfComma+1);
			firstIndexOfComma=values.indexOf(",");
			orbActivate_last=Double.parseDouble(values.substring(0,firstIndexOfComma));
			values=values.substring(firstIndexOfComma+1);
			// The ninth value has no comma after it, so the rest of the string is parsed whole.
			orbDeactivate_last=Double.parseDouble(values);
		}else{
			// Resetting every field keeps values left over from the descriptor handled before in
			// the same loop from being used as this one's history.
			dispatchPOA_last=-1.0;
			dispatchHome_last=-1.0;
			dispatchRemote_last=-1.0;
			dispatchBean_last=-1.0;
			
			resourceCommit_last=-1.0;
			synchronization_last=-1.0;
			
			loadClass_last=-1.0;
			orbActivate_last=-1.0;
			orbDeactivate_last=-1.0;
		}
	}
	
	private void saveLastMeasures(String server){
		// Java's text form of a double, such as "-1.0" or "7000.0", parses back unchanged with
		// Double.parseDouble in populateLastMeasures.
		String value=dispatchPOA_last+","+dispatchHome_last+","+dispatchRemote_last+","+dispatchBean_last+","+resourceCommit_last+","+synchronization_last+","+loadClass_last+","+orbActivate_last+","+orbDeactivate_last;
		lastMeasures.put(server,value);
	}	
}
