package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports .NET CLR loading counters per instance, either locally or from a remote host through
 * perfmon, and keeps previous totals per instance name.
 */
public class AspClrLoadTest extends GenericTest{

	/**
	 * Performance monitor handle
	 */
	EgJNIUtil egPerfUtil=null;

	/**
	 * Windows performance monitor specific data,
	 * object name, counter names
	 */
	private static String object=".NET CLR Loading";
	/**
	 * Counter order fixes the column order of counterValues: indexes 0-5 are posted as read, 6 is
	 * converted to MB, and 7-10 are totals reported as change since the last sample.
	 */
	private static String counters[]=new String[]{"Current Classes Loaded","Rate of Assemblies","Rate of Classes Loaded","Rate of Load Failures","Current appdomains",
													"Current Assemblies","Bytes in Loader Heap","Total # of Load Failures","Total Appdomains","Total Assemblies","Total Classes Loaded"};

	//Holds previous snapshot data for computing the change in total counters
	private Hashtable prevTotalNoLoadFailures,prevTotalAppDomains,prevTotalAssemblies,prevTotalClassesLoaded;

	//Number of bytes in a megabyte
	private static double  bToMb=1024*1024;

	/**
	 * Constructor
	 */
	public AspClrLoadTest(String args[])	{
		super(args);
		isDynamicInfoTest =true;
		//caching for total counters
		prevTotalNoLoadFailures=new Hashtable();
		prevTotalAppDomains=new Hashtable();
		prevTotalAssemblies=new Hashtable();
		prevTotalClassesLoaded=new Hashtable();

		setMeasureCount(11);
	}

	/**
	 * Gets the available instances of performance monitor object
	 * @return Array of performance monitor instance names.
	 */
	private String[] getInstances(){
		// Returns null for both a null and an empty discovery, so callers need only one check
		// before stopping the test.
		String []discoveArray=EgJNIUtil.discoverInstances(object);
		//if instances are not found
		if(discoveArray==null || discoveArray.length==0) return null;

		//convert instances array to string array
		ArrayList list=new ArrayList();
		for(int i=0;i<discoveArray.length;i++){
			list.add(discoveArray[i]);
		}

		int size=list.size();
		if (size == 0) return null;

		String []instances=new String[size];
		for(int i=0;i<size;i++){
			instances[i]=(String)list.get(i);
		}
		return instances;
	}

	/**
	 * Gets the instances of the remote performance monitor object
	 * @return  list of performance monitor instance names.
	 */
	private String[] getRemoteInstances(String nbName){
		String []discoveArray=EgJNIUtil.discoverPdhInstancesWithTotal(object,nbName);
		//if instances are not found
		if(discoveArray==null || discoveArray.length==0) return null;

		//convert instances array to string array
		ArrayList list=new ArrayList();
		for(int i=0;i<discoveArray.length;i++){
			list.add(discoveArray[i]);
		}

		int size=list.size();
		if (size == 0) return null;

		String []instances=new String[size];
		for(int i=0;i<size;i++){
			instances[i]=(String)list.get(i);
		}
		return instances;
	}


	/**
	 * Computes Measurements
	 * @param snapshot Object ,Snspshot of Templates that are going to be populated
	 */

	public void computeMeasures(Hashtable snapshot){

		double [][] counterValues=null;
		String[] instances=null;


		//Get performance data locally
		if(!meAgentless){
			if(egPerfUtil==null) egPerfUtil=new EgJNIUtil();
			instances=getInstances();
			if(instances==null || instances.length==0){
				stopTest();
				return;
			}
			counterValues=egPerfUtil.getCounterValue(object,instances,counters);
		}//End of local
		else{
			//Fetching perfmon data from the remote host
			if(isPerfmon) {
				checkNbt();
				// Without a NetBIOS name the run is skipped without stopping the test, so cached
				// totals survive.
				if(nbtName == null) return;

				//Initialize Egurkha PerfMon object
				if(egPerfUtil==null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil=new EgJNIUtil();
				}
				instances=getRemoteInstances(nbtName);
				if(instances==null || instances.length==0) {
					stopTest();
					return;
				}
				counterValues=egPerfUtil.getCounterValue(object,instances,counters,nbtName,"perfmon");
			}
		}

		//Stop Test and return if  values are not found
		if(counterValues==null){
			stopTest();
			return;
		}

		/**
		 *  if first time data is not available or snapshot is empty do not post data
		 */
		if( timeSinceLastTest <= 0 || prevTotalNoLoadFailures.size() == 0 ) {
			//if current values are available then store = total (no. of failures,no.of appdomains etc)
			for(int i=0;i<counterValues.length;i++){
				ArrayList curVal=new ArrayList();
				// Totals are cached on the first run so the next run can post deltas; this run
				// posts -5.0 for the four total measures.
				prevTotalNoLoadFailures.put(instances[i],new Double(counterValues[i][7]));
				prevTotalAppDomains.put(instances[i],new Double(counterValues[i][8]));
				prevTotalAssemblies.put(instances[i],new Double(counterValues[i][9]));
				prevTotalClassesLoaded.put(instances[i],new Double(counterValues[i][10]));
				/* Current Classes Loaded */
				curVal.add(new Double(counterValues[i][0]));
				/* Rate of Assemblies */
				curVal.add(new Double(counterValues[i][1]));
				/* Rate of Classes Loaded */
				curVal.add(new Double(counterValues[i][2]));
				/* Rate of Load Failures */
				curVal.add(new Double(counterValues[i][3]));
				/* Current appdomains */
				curVal.add(new Double(counterValues[i][4]));
				/* Current Assemblies */
				curVal.add(new Double(counterValues[i][5]));
				/* Bytes in Loader Heap */
				double loaderHeap=counterValues[i][6];
				// Only positive heap sizes are scaled, so a negative marker value passes through
				// unchanged; 2097152 bytes becomes 2.0 MB.
				if(loaderHeap>0)
					loaderHeap=loaderHeap/bToMb;
				curVal.add(new Double(loaderHeap));
				//* Average(Total no of load failures) */
				curVal.add(new Double(-5.0));
				//* Average(Total appdomains) */
				curVal.add(new Double(-5.0));
				//* Average(Total Assemblies) */
				curVal.add(new Double(-5.0));
				//* Average(Total Classes Loaded) */
				curVal.add(new Double(-5.0));
				//populate snapshot data to track  history data
				addNewMeasure(instances[i],curVal);
			}
			return;
		}
		/**
		 * Post data to database
		 * 1.Total counters need 2 samples.
		 * 2.current counters need current value
		 */
		double value=0.0;

		for(int i=0;i< counterValues.length;i++){
			ArrayList curVal=new ArrayList();
			/* Current Classes Loaded */
			curVal.add(new Double(counterValues[i][0]));
			/* Rate of Assemblies */
			curVal.add(new Double(counterValues[i][1]));
			/* Rate of Classes Loaded */
			curVal.add(new Double(counterValues[i][2]));
			/* Rate of Load Failures */
			curVal.add(new Double(counterValues[i][3]));
			/* Current appdomains */
			curVal.add(new Double(counterValues[i][4]));
			/* Current Assemblies */
			curVal.add(new Double(counterValues[i][5]));
			/* Bytes in Loader Heap */
			double loaderHeap=counterValues[i][6];
			if(loaderHeap>0)
				loaderHeap=loaderHeap/bToMb;
			curVal.add(new Double(loaderHeap));

			/* Computing changes since the last sample */
			//* Average(Total no of load failures) */
			if(prevTotalNoLoadFailures.containsKey(instances[i])){
				double prevVal=((Double)prevTotalNoLoadFailures.get(instances[i])).doubleValue();
				value= 0;
				// A negative cached total means there was no usable previous sample, so the change
				// is reported as -5.0.
				if(prevVal<0)
					value=-5.0;
				else{
					value=counterValues[i][7]-prevVal;
					// A total that fell since the last sample (for example after a counter reset)
					// gives a negative delta, which is posted as -5.0 and not as a negative count.
					if(value<0)
						value=-5.0;
				}
				curVal.add(new Double(value));
			}
			else curVal.add(new Double(-5.0));//*NA*/

			//* Average(Total appdomains) */
			if(prevTotalAppDomains.containsKey(instances[i])){
				double prevVal=((Double)prevTotalAppDomains.get(instances[i])).doubleValue();
				value= 0;
				if(prevVal<0)
					value=-5.0;
				else {
					value=counterValues[i][8]-prevVal;
					if(value<0)value=-5.0;
				}
				curVal.add(new Double(value));
			}
			else curVal.add(new Double(-5.0));//*NA*/

			//* Average(Total Assemblies) */
			if(prevTotalAssemblies.containsKey(instances[i])){
				double prevVal=((Double)prevTotalAssemblies.get(instances[i])).doubleValue();
				value= 0;
				if(prevVal<0)
					value=-5.0;
				else {
					value=counterValues[i][9]-prevVal;
					if(value<0)value=-5.0;
				}
				curVal.add(new Double(value));
			}
			else curVal.add(new Double(-5.0));//*NA*/

			//* Average(Total Classes Loaded) */
			if(prevTotalClassesLoaded.containsKey(instances[i])){
				double prevVal=((Double)prevTotalClassesLoaded.get(instances[i])).doubleValue();
				value= 0;
				if(prevVal<0)
					value=-5.0;
				else{
					value=counterValues[i][10]-prevVal;
					if(value<0)
						value=-5.0;
				}
				curVal.add(new Double(value));
			}
			else curVal.add(new Double(-5.0));//*NA*/

			//Posting data to database
			addNewMeasure(instances[i],curVal);

			//update hashtable with latest counter values
			prevTotalNoLoadFailures.put(instances[i],new Double(counterValues[i][7]));
			prevTotalAppDomains.put(instances[i],new Double(counterValues[i][8]));
			prevTotalAssemblies.put(instances[i],new Double(counterValues[i][9]));
			prevTotalClassesLoaded.put(instances[i],new Double(counterValues[i][10]));

		}

	}

	/**
	 * Stops the test by releasing performance monitor native memory
	 */
	public void stopTest(){
		if(egPerfUtil!=null) egPerfUtil.stop();
		egPerfUtil=null;

		//clear the cache
		prevTotalNoLoadFailures=new Hashtable();
		prevTotalAppDomains=new Hashtable();
		prevTotalAssemblies=new Hashtable();
		prevTotalClassesLoaded=new Hashtable();
	}

	public static void main(String args[]){
		new AspClrLoadTest(args).computeMeasures(new Hashtable());
	}

}
