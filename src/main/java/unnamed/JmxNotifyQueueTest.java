/*
 * Reads two notification queue values, active threads and queue size, through the inherited
 * storeMeasures and getMeasures calls, and either reports them as measures or only prints them.
 * The constructor fills keysList with the two quoted descriptor paths. computeMeasures and
 * displayMeasures both call storeMeasures before getMeasures(keysList, 0), then run procList on
 * each returned list. main picks one of these two paths from the debug parameter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class JmxNotifyQueueTest extends SapWasGenericTest {
	/**
	 * Descriptor paths handed to getMeasures, with their surrounding double quotes kept.
	 */
	ArrayList keysList;
	private static final String ACTIVE_THREADS = "\"/Services/JMX Adapter/NotificationQueue/ActiveThreads\"";
	private static final String QUEUE_SIZE = "\"/Services/JMX Adapter/NotificationQueue/Size\"";
	public JmxNotifyQueueTest(String[] args){
		super(args);
		setMeasureCount(2);
		isDynamicInfoTest = true;
		if(keysList==null){
			keysList = new ArrayList();				
			keysList.add(ACTIVE_THREADS);
			keysList.add(QUEUE_SIZE);
		}
	}
	/**
	 * The table argument is not read. Each key of the table returned by getMeasures becomes the
	 * descriptor name under which its processed list is added.
	 */
	public void computeMeasures(Hashtable h){
		storeMeasures();
		Hashtable measures = getMeasures(keysList,0);
		Enumeration measures_enum = measures.keys();
		while(measures_enum.hasMoreElements()){
			String fileName = (String) measures_enum.nextElement();
			ArrayList measureList = (ArrayList) measures.get(fileName);
			procList(measureList,true);
			addNewMeasure(fileName,measureList);
			printOut("Added new measure for descriptor "+fileName+" measures : "+measureList);
		}
	}
	/**
	 * Same steps as computeMeasures, but the lists are only printed and no measure is added.
	 */
	public void displayMeasures(){
		storeMeasures();
		Hashtable measures = getMeasures(keysList,0);
		Enumeration measures_enum = measures.keys();
		while(measures_enum.hasMoreElements()){
			String fileName = (String) measures_enum.nextElement();
			ArrayList measureList = (ArrayList) measures.get(fileName);
			procList(measureList,true);
			printOut("Got new measure for descriptor "+fileName+" measures : "+measureList);
		}
	}
	public static void main(String args[]){
		JmxNotifyQueueTest jmxNotifyQ = new JmxNotifyQueueTest(args);
		jmxNotifyQ.decryptPassword();
		int measureCount = 0;
		String duration ="false";
		// Boolean.valueOf gives true only for the text true in any letter case, so a missing or
		// different debug value takes the computeMeasures path.
		boolean debug = Boolean.valueOf(jmxNotifyQ.getValueForParam("debug")).booleanValue();
		jmxNotifyQ.printOut("debug value is "+debug);
		if(debug){
			jmxNotifyQ.displayMeasures(); 
			jmxNotifyQ.printOut("Keys : "+jmxNotifyQ.keysList);
		}
		else jmxNotifyQ.computeMeasures(new Hashtable());
	}
}
