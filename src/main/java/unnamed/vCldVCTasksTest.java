/*
 * Reads the VcTasks diagnostic counters over JMX and reports them as a single measure of ten
 * values. computeMeasures connects first and then calls collectMbeanData. That method flattens the
 * text dump of every matching MBean into one name-to-value table. The ten known counter names are
 * picked out of this table by substring match and parsed as numbers. The two wait times are
 * converted from milliseconds to seconds before the list goes to addNewMeasure. disconnect runs in
 * a finally block, so it follows every path after the connect attempt, including early returns.
 */
package unnamed;

import com.eg.JmxMBeanData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.ObjectName;

public class vCldVCTasksTest  extends EgJMXBase{
	public vCldVCTasksTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Returns null when no MBean matches the pattern. It returns an empty or partly filled table
	 * when a dump yields no pairs or an exception interrupts the scan. All matching MBeans share
	 * one table, so a pair name seen twice keeps the last value written.
	 */
	public Hashtable collectMbeanData( String query ) {

            Hashtable ht_temp = new Hashtable();

            try{
                JmxMBeanData data=new JmxMBeanData(beanServerConnection,"agent");
                // A malformed pattern makes this constructor throw. The catch below then returns
                // the still-empty table rather than null.
                ObjectName o = new ObjectName( query );

                if( o == null )
                    return null;

                // A null query expression means every name matching the pattern is returned.
                Set mBeans = beanServerConnection.queryNames(o, null);
                if( mBeans == null || mBeans.size() == 0 )
                    return null;

                Iterator it = mBeans.iterator();
                while( it.hasNext() ){
                    ObjectName temp = (ObjectName)it.next();
                    if( temp == null )
                        continue;
                    String tempString = data.toString(temp);
                    if( tempString == null || tempString.length() == 0 )
                        continue;

                    // An MBean adds nothing unless it has at least one non-empty key property. Its
                    // dump is parsed once for each such property, which rewrites the same pairs
                    // each time.
                    Hashtable ht_MBeanProps = temp.getKeyPropertyList();
                    if( ht_MBeanProps == null || ht_MBeanProps.size() == 0 )
                        continue;

                    Enumeration keys = ht_MBeanProps.keys();
                    while( keys.hasMoreElements() ){
                        String key = (String)keys.nextElement();
                        if( key == null || key.length() == 0 )
                            continue;
                        String prop = (String)ht_MBeanProps.get(key.trim());
                        if( prop == null || prop.length() == 0 )
                            continue;
                        prop = prop.trim();

                        StringTokenizer data_values = new StringTokenizer( tempString.trim(), "\n");
                        while( data_values.hasMoreTokens() ){
                            String temp_val = data_values.nextToken();
                            if( temp_val == null || temp_val.length() <= 0 )
                                continue;

                            // StringTokenizer skips empty tokens, so only the first two non-empty
                            // pieces are used. "a=b=c" stores b under a, "a==b" also gives b, and
                            // a line without '=' is ignored.
                            StringTokenizer pair = new StringTokenizer(temp_val, "=");
                            if( pair.countTokens() >= 2 ){
                                String key_s = pair.nextToken();
                                String val = pair.nextToken();
                                if( key_s == null || val == null )
                                    continue;
                                ht_temp.put( key_s.trim(), val.trim() );
                            }
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return ht_temp;
	}

	public void computeMeasures(Hashtable pHashTable )
	{
            try{
                // Returning here still runs the finally block, so disconnect is called even after
                // a failed connect.
                if(connect()==false){
                    return;
                }
                Hashtable ht = collectMbeanData("com.vmware.vcloud.diagnostics:type=VcTasks,*");
                // No data means no measure is added for this run.
                if( ht == null || ht.size() == 0 )
                    return;

                Enumeration keys = ht.keys();
                // -5 stays for a counter that is never seen. A counter that is seen but cannot be
                // parsed becomes 0 instead.
                double startedCount = -5;
                double completedCount = -5;
                double elapsedEnqueueTime = -5;
                double elapsedQueueWaitingTime = -5;
                double objectsInQueue = -5;
                double objectExpiredCount = -5;
                double objectErroredCount = -5;
                double objectAdd = -5;
                double objectCompleted = -5;
                double elapsedBusyTime = -5;

                // Names are matched by substring, and the first matching branch wins. If several
                // names contain the same counter, the last one enumerated sets the value, and
                // Hashtable order is undefined.
                while( keys.hasMoreElements() ){
                    String key = (String)keys.nextElement();
                    if( key == null || key.length() == 0 )
                        continue;
                    String value = (String)ht.get( key.trim() );
                    if( value == null || value.length() == 0 )
                        continue;

                    if( key.indexOf("successfulTasksCount") >= 0 ){
                        try{
                            startedCount = Double.parseDouble( value.trim() );
                        }catch(Exception e){
                            startedCount = 0;
                        }
                    }
                    else if( key.indexOf("failedTasksCount") >= 0 ){
                        try{
                            completedCount = Double.parseDouble( value.trim() );
                        }catch(Exception e){
                            completedCount = 0;
                        }
                    }
                    else if( key.indexOf("waitForTaskInvocationsCount") >= 0 ){
                        try{
                            elapsedEnqueueTime = Double.parseDouble( value.trim() );
                        }catch(Exception e){
                            elapsedEnqueueTime = 0;
                        }
                    }
                    else if( key.indexOf("completedWaitForTasksCount") >= 0 ){
                        try{
                            elapsedQueueWaitingTime = Double.parseDouble( value.trim() );
                        }catch(Exception e){
                            elapsedQueueWaitingTime = 0;
                        }
                    }
                    else if( key.indexOf("historicalTasksCount") >= 0 ){
                        try{
                            objectsInQueue = Double.parseDouble( value.trim() );
                        }catch(Exception e){
                            objectsInQueue = 0;
                        }
                    }
                    else if( key.indexOf("vcRetrievedTaskCompletionsCount") >= 0 ){
                        try{
                            objectExpiredCount = Double.parseDouble( value.trim() );
                        }catch(Exception e){
                            objectExpiredCount = 0;
                        }
                    }
                    else if( key.indexOf("taskCompletionMessagesPublishedCount") >= 0 ){
                        try{
                            objectErroredCount = Double.parseDouble( value.trim() );
                        }catch(Exception e){
                            objectErroredCount = 0;
                        }
                    }
                    else if( key.indexOf("taskCompletionMessagesReceivedCount") >= 0 ){
                        try{
                            objectAdd = Double.parseDouble( value.trim() );
                        }catch(Exception e){
                            objectAdd = 0;
                        }
                    }
                    else if( key.indexOf("success_elapsedTaskWaitTime") >= 0 ){
                        try{
                            objectCompleted = Double.parseDouble( value.trim() );
                        }catch(Exception e){
                            objectCompleted = 0;
                        }
                    }
                    else if( key.indexOf("failed_elapsedTaskWaitTime") >= 0 ){
                        try{
                            elapsedBusyTime = Double.parseDouble( value.trim() );
                        }catch(Exception e){
                            elapsedBusyTime = 0;
                        }
                    }    
                }

                // wait times are reported in milliseconds, convert to seconds
                if( objectCompleted >= 0 ){
                        objectCompleted = objectCompleted/1000;
                }
                if( elapsedBusyTime >= 0 ){
                         elapsedBusyTime = elapsedBusyTime/1000;
                }    

        	// The order of the adds sets each counter's position in the list: successfulTasksCount
        	// first, failed_elapsedTaskWaitTime tenth.
        	ArrayList a = new ArrayList();
        	
        	//startedCount
        	a.add( new Double(startedCount));
        	
        	//completedCount
        	a.add( new Double(completedCount));
        	
        	//elapsedEnqueueTime
        	a.add( new Double(elapsedEnqueueTime));
        	
        	//elapsedQueueWaitingTime
        	a.add( new Double(elapsedQueueWaitingTime));
        	
        	//objectsInQueue
        	a.add( new Double(objectsInQueue));
        	
        	//objectExpiredCount
        	a.add( new Double(objectExpiredCount));
        	
        	//objectErroredCount
        	a.add( new Double(objectErroredCount));
        	
        	//objectAdd
        	a.add( new Double(objectAdd));
        	
        	//objectCompleted
        	a.add( new Double(objectCompleted));
        	
        	//elapsedBusyTime
        	a.add( new Double(elapsedBusyTime));

		// This call passes no instance name, unlike the keyed calls in the other tests, so one
		// value set covers all VcTasks MBeans.
		addNewMeasure( a );
            }catch(Exception e){
                // Any exception before this point means no measure is added for the run.
                System.out.println( e );
            }finally{
                disconnect();
            }
        }
	
	public static void main( String args[] ) throws Exception
    	{
		// Runs one collection with an empty parameter table.
		vCldVCTasksTest t = new vCldVCTasksTest( args );
		Hashtable h = new Hashtable();
        	t.computeMeasures( h );
    	}

}
