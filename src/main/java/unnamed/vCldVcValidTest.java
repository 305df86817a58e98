/*
 * Reads the VcValidation diagnostics over JMX and reports four values for each validation
 * instance. collectMbeanData groups each MBean's dump lines under the quoted value of its key
 * property. computeMeasures then parses four counters from each group. Two of these,
 * totalInvocations and duplicatesDiscarded, are reported as the change since the previous run. The
 * previous values are kept per instance in preTotInvocations and preDupicateDiscarded, which
 * persist across calls on the same object. An instance's first run therefore reports -5 for both
 * deltas.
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

public class vCldVcValidTest extends EgJMXBase{

	/**
	 * Holds the last totalInvocations per instance key, written after each measure is added.
	 */
	public Hashtable preTotInvocations = new Hashtable();
	/**
	 * Holds the last duplicatesDiscarded per instance key, kept in step with preTotInvocations.
	 */
	public Hashtable preDupicateDiscarded = new Hashtable();
	public vCldVcValidTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
	      	isNewDynamicInfoTest = true;
	}

	/**
	 * Returns null when nothing matches the pattern. Otherwise it maps each instance name to the
	 * trimmed dump lines of its MBean, left as whole "name=value" text for computeMeasures to
	 * split.
	 */
	public Hashtable collectMbeanData( String query ) {

        Hashtable ht_temp = new Hashtable();

        try{
            JmxMBeanData data=new JmxMBeanData(beanServerConnection,"agent");
            ObjectName o = new ObjectName( query );

            if( o == null )
                return null;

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

                    String intKey = "";
                    // Only a value that starts with a double quote yields an instance name: the
                    // text between that quote and the last one. For example, "vc1" in quotes gives
                    // vc1. Unquoted values are skipped.
                    if( prop.startsWith("\"") && (prop.lastIndexOf("\"") != -1)  ){
                        intKey = prop.substring(1,prop.lastIndexOf("\"") );
                    }

                    if( intKey == null || intKey.length() == 0 )
                        continue;

                    StringTokenizer data_values = new StringTokenizer( tempString.trim(), "\n");
                    ArrayList al_temp = new ArrayList();
                    while( data_values.hasMoreTokens() ){
                        String temp_val = data_values.nextToken().trim();
                        if( temp_val == null || temp_val.length() <= 0 )
                            continue;
                        al_temp.add( temp_val.trim() );
                    }

                    // A repeated instance name keeps only the last list stored.
                    ht_temp.put( intKey.trim(), al_temp );                                                
		}
            }

        }catch(Exception e){
           e.printStackTrace();
        }
        return ht_temp;
    }

	public void computeMeasures(Hashtable pHashTable)
    {
        try{
            if(connect()==false){
                return;
            }

            Hashtable ht = collectMbeanData("com.vmware.vcloud.diagnostics:type=VcValidation,*");
            if( ht == null || ht.size() == 0 )
                return;

            Enumeration keys = ht.keys();

            while( keys.hasMoreElements() ){
                    String key = (String)keys.nextElement();
                    if( key == null || key.length() == 0 )
                        continue;
                    ArrayList al_value = (ArrayList)ht.get( key.trim() );
                    if( al_value == null || al_value.size() == 0 )
                        continue;

                    // -5 stays for a counter that is absent. A counter whose value cannot be
                    // parsed becomes 0.
                    double totalInvocations = -5;
                    double objectsInQueue = -5;
                    double objectBusyRequeueCount = -5;
                    double duplicatesDiscarded = -5;

                    int count = al_value.size();
                    for( int arr_count = 0; arr_count < count; arr_count++ ){

                        String dataVal = (String)al_value.get( arr_count );
                        if( dataVal == null || dataVal.length() == 0 )
                            continue;

                        // Any line containing totalInvocations matches, except one that starts
                        // with totalInvocations_Inv. This branch is tested first, so it wins over
                        // the others when a line contains several names.
                        if((dataVal.indexOf("totalInvocations") != -1) 
				&& !dataVal.startsWith("totalInvocations_Inv") ){
                            // The value is everything after the first '='. For example,
                            // "objectsInQueue = 12" gives 12.
                            int pos = dataVal.indexOf( "=" );
                            if( pos >= 0 ){
                                String val = dataVal.substring( pos+1 );
                                if( val == null || val.length() == 0 )
                                    continue;
                                try{
                                    totalInvocations = Double.parseDouble( val.trim() );
                                }catch(Exception e){
                                    totalInvocations = 0;
                                }
                            }
                        }
                        else if( dataVal.indexOf("objectsInQueue") != -1 ){
                            int pos = dataVal.indexOf( "=" );
                            if( pos >= 0 ){
                                String val = dataVal.substring( pos+1 );
                                if( val == null || val.length() == 0 )
                                    continue;
                                try{
                                    objectsInQueue = Double.parseDouble( val.trim() );
                                }catch(Exception e){
                                    objectsInQueue = 0;
                                }
                            }
                        }
                        else if( dataVal.indexOf("objectBusyRequeueCount") != -1 ){
                            int pos = dataVal.indexOf( "=" );
                            if( pos >= 0 ){
                                String val = dataVal.substring( pos+1 );
                                if( val == null || val.length() == 0 )
                                    continue;
                                try{
                                    objectBusyRequeueCount = Double.parseDouble( val.trim() );
                                }catch(Exception e){
                                    objectBusyRequeueCount = 0;
                                }
                            }
                        }
                        else if( dataVal.indexOf("duplicatesDiscarded") != -1 ){
                            int pos = dataVal.indexOf( "=" );
                            if( pos >= 0 ){
                                String val = dataVal.substring( pos+1 );
                                if( val == null || val.length() == 0 )
                                    continue;
                                try{
                                    duplicatesDiscarded = Double.parseDouble( val.trim() );
                                }catch(Exception e){
                                    duplicatesDiscarded = 0;
                                }
                            }
                        }
                    }            

		double objectAdd = -5;
		double objectCompleted = -5;
		double previous_totalInvocations = -5;
		double previous_duplicatesDiscarded = -5;

		// The previous values are read before this run's values overwrite them, so an instance
		// seen for the first time keeps -5.
		if( preTotInvocations != null && preTotInvocations.containsKey( key ) ){
			Double d_temp = (Double)preTotInvocations.get( key );
			if( d_temp != null )
				previous_totalInvocations = d_temp.doubleValue();
		}
		if( preDupicateDiscarded != null && preDupicateDiscarded.containsKey( key ) ){
			Double d_temp = (Double)preDupicateDiscarded.get( key );
                        if( d_temp != null )
                                previous_duplicatesDiscarded = d_temp.doubleValue();
		}

		// deltas against the values stored in the previous run
		if( previous_totalInvocations >= 0 && totalInvocations > 0 )
			objectAdd = totalInvocations - previous_totalInvocations;
		// This delta is also gated on totalInvocations being positive, not on duplicatesDiscarded.
		// For example, a previous value of 4 and a current value of 9 give 5.
		if( previous_duplicatesDiscarded >= 0 && totalInvocations > 0 )
                	objectCompleted = duplicatesDiscarded - previous_duplicatesDiscarded;

        	// The order is the totalInvocations delta, objectsInQueue, objectBusyRequeueCount,
        	// then the duplicatesDiscarded delta.
        	ArrayList a = new ArrayList();

        	a.add( new Double(objectAdd));

        	a.add( new Double(objectsInQueue));

        	a.add( new Double(objectBusyRequeueCount));

        	a.add( new Double(objectCompleted));

		addNewMeasure( key, a );	
		// The current values are stored even when they are -5 or 0. A stored -5 fails the previous
		// >= 0 check on the next run, so that run reports -5 for the delta.
		preTotInvocations.put( key, new Double(totalInvocations) );
		preDupicateDiscarded.put( key, new Double(duplicatesDiscarded) );
            }

        }catch(Exception e){
            System.out.println( e );
        }finally{
            // This runs after every outcome, including the early returns above.
            disconnect();
        }
    }

	public static void main( String args[] ) throws Exception
    	{
        	// Runs one collection. A single call always reports -5 for both deltas, because no
        	// previous values exist yet.
        	vCldVcValidTest t = new vCldVcValidTest( args );
        	Hashtable h = new Hashtable();
        	t.computeMeasures( h );
    	}

}
