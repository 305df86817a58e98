/*
 * Turns the "locks" table into per-second rates for each pair of lock mode and resource. Each poll
 * builds a fresh table from getInfoList and fills three counters per key from entries named like
 * "acquireCount:W:Global". It then compares them through getDiff with prevLockHash from the
 * previous poll. The first poll, and any poll after one with no lock data, reports a single list
 * of four -5 values. prevLockHash is replaced at the end of each poll that gets past the
 * empty-data check.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MongoLockTest extends MongoDbBaseTest{
	
	/**
	 * Counters from the last poll, keyed "mode:resource"; empty until a poll stores one.
	 */
	private Hashtable prevLockHash= new Hashtable();
	private boolean isFirstTime = true;
	private double versionNumber = 1;
	private String engineType = "";
	private boolean isMMAPEngineType = true;


	public  MongoLockTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable measureInfo){
		try{
			Hashtable metricsHash = null;
			double lockPrevTotal		= 0;
			double lockTotal			= 0;
			double timeLockedMicros		= 0;
			double timeAcquiringMicros	= 0;
			double prevTimeLockedMicros		= 0;
			double prevTimeAcquiringMicros	= 0;

			Hashtable lockHash = new Hashtable();

			collectMetrics();
			metricsHash = getData();

			if(metricsHash == null || metricsHash.size() == 0)
				return;

		    if(isFirstTime){
		           
		             if(!metricsHash.containsKey("version")){
		            	 isFirstTime = true;
		            	 return;
		             }

		           else{
		        	   String versionStrFull = "";
					   String versionStr = "";
					   
					   versionStrFull = (String)metricsHash.get("version");
					   engineType = (String)metricsHash.get("storageEngine");
					   
					   
					   if(versionStrFull != null && versionStrFull.length() > 0){
						   versionStr = versionStrFull.substring(0, versionStrFull.lastIndexOf(".") );
						   
						   try{
						       versionNumber = Double.parseDouble(versionStr);
						   }catch(Exception ee){
							   isFirstTime = true;
							   return;
						   }
					   }
		        	   
		        	  
		        	   // A 3.2 or later server without a storageEngine entry has no engine known yet, so the
		        	   // read is retried on the next poll.
		        	   if(versionNumber >= 3.2 && engineType == null){
		        	   	isFirstTime = true;
		        	   	return;
		        	   }
		        	   isFirstTime = false;
		         }
		    }
            
		    // the MMAPV1Journal lock resource is only tracked for the MMAPv1 storage engine
            if(versionNumber >= 3.2 && !engineType.equalsIgnoreCase("MMAPv1") )
            	isMMAPEngineType = false;
			Hashtable lockedHash	= (Hashtable)metricsHash.get("locks");

			if(lockedHash != null && lockedHash.size() > 0){
				// Each known key starts at three zeros, so a counter absent from this poll's data
				// reads as 0.
				lockHash = getInfoList();
				Enumeration lockedEnum = lockedHash.keys();
				while(lockedEnum.hasMoreElements()){

					String keyValue = (String)lockedEnum.nextElement();
					
					// "acquireCount:W:Global" splits into type acquireCount, mode W and resource
					// Global, giving lockKey "EXCLUSIVE LOCK:Global".
					StringTokenizer st = new StringTokenizer(keyValue,":");
					while(st.hasMoreTokens()){
						String lockType = st.nextToken();
						String modeKey	= st.nextToken();
						String resource = st.nextToken();

						String modeName = getMode(modeKey);
						
						// Mode letters other than R, W, r and w give an empty name, and the entry
						// is ignored.
						if(modeName == null || modeName.length() == 0)
							continue;
						
						String lockKey = modeName + ":" +resource;

						String value = (String)lockedHash.get(keyValue);

						double d_value = -5;
						try{
							d_value =   Double.parseDouble(value);
						}catch(Exception ee){
						}

						if(lockHash != null && lockHash.size() > 0){
							// Resources that getInfoList did not create, such as MMAPV1Journal
							// once isMMAPEngineType is false, are dropped here.
							if(lockHash.containsKey(lockKey)){
								ArrayList list = (ArrayList)lockHash.get(lockKey);
								if(lockType.equalsIgnoreCase("acquireCount")){
									list.set(0,new Double(d_value));
								}
								else if(lockType.equalsIgnoreCase("acquireWaitCount")){
									list.set(1,new Double(d_value));
								}
								else if(lockType.equalsIgnoreCase("timeAcquiringMicros")){
									if(d_value > 0){
										// Microseconds become seconds, so 2500000 gives 2.5. Lock
										// types other than these three leave the list unchanged.
										d_value = d_value / 1000000f;
									}
									list.set(2,new Double(d_value));
								}
	
								lockHash.put(lockKey, list);
							}
						}
					}
				}

				if(lockHash != null && lockHash.size() > 0){
					Enumeration lockHashEnum = lockHash.keys();
					if(prevLockHash != null && prevLockHash.size() > 0){
						while(lockHashEnum.hasMoreElements()){
							String keyStr = (String)lockHashEnum.nextElement();

							ArrayList list = (ArrayList)lockHash.get(keyStr);
							ArrayList prevList = (ArrayList)prevLockHash.get(keyStr);
							// A key with no previous entry is skipped, so a resource first seen
							// this poll reports nothing until the next poll.
							if(prevList == null || prevList.size() == 0)
								continue;

							lockTotal	= ((Double)list.get(0)).doubleValue();
							timeLockedMicros = ((Double)list.get(1)).doubleValue();
							timeAcquiringMicros	 = ((Double)list.get(2)).doubleValue();

							lockPrevTotal = ((Double)prevList.get(0)).doubleValue();
							prevTimeLockedMicros = ((Double)prevList.get(1)).doubleValue();
							prevTimeAcquiringMicros	 = ((Double)prevList.get(2)).doubleValue();

							double dt_locks_total		 = 0;
							double dt_timeLockedMicros	 = 0;
							double dt_timeAcquiringMicros= 0;
							double timeAcquiringRatio    = 0;

							dt_locks_total			= getDiff(lockTotal,lockPrevTotal);
							dt_timeLockedMicros		= getDiff(timeLockedMicros,prevTimeLockedMicros);
							dt_timeAcquiringMicros	= getDiff(timeAcquiringMicros,prevTimeAcquiringMicros);
							// The ratio divides the rate in slot 2 by the rate in slot 1, and
							// stays 0 when the slot 2 rate is not positive.
							if(dt_timeAcquiringMicros > 0)
								timeAcquiringRatio	= dt_timeAcquiringMicros / dt_timeLockedMicros;

							ArrayList lockMeasureList = new ArrayList();
							lockMeasureList.add(new Double(dt_locks_total));
							lockMeasureList.add(new Double(dt_timeLockedMicros));
							lockMeasureList.add(new Double(dt_timeAcquiringMicros));
							lockMeasureList.add(new Double(timeAcquiringRatio));

							addNewMeasure(keyStr,lockMeasureList);
						}
					}
					else{
						// With no previous poll there are no rates, so one list of four -5 values
						// is reported without a key.
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						addNewMeasure(measureList);
					}
				}
			}

			// Taken even when lockedHash was empty; lockHash is then empty and the next poll
			// reports -5 again. The clone shares its lists with lockHash, but the next poll builds
			// new lists, so these lists stay unchanged.
			prevLockHash	= (Hashtable)lockHash.clone();
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Maps a one-letter mode to the name used in keys. Any other value returns "", which the
	 * caller skips.
	 */
	private String getMode(String value){
		String lock_modeName 			= "";

		/*
		 * R -> SHARED LOCK
		 * W -> EXCLUSIVE LOCK
		 * r -> INTENT SHARED LOCK
		 * w -> INTENT EXCLUSIVE LOCK
		 */

		if(value.equals("R"))
			lock_modeName = "SHARED LOCK";
		else if(value.equals("W"))
			lock_modeName = "EXCLUSIVE LOCK";
		else if(value.equals("r"))
			lock_modeName = "INTENT SHARED LOCK";
		else if(value.equals("w"))
			lock_modeName = "INTENT EXCLUSIVE LOCK";

		return lock_modeName;
	}

	/**
	 * Builds 4 modes by 6 resources, which is 24 keys, or 20 when isMMAPEngineType is false. Each
	 * key holds acquireCount at slot 0, acquireWaitCount at 1 and acquiring time at 2, all
	 * starting at 0.
	 */
	private Hashtable getInfoList(){

		/*
		 * Mode - Intent.. 
		 * Global
		 * Database
		 * Collection
		 * Metadata
		 * oplog
		 * MMAPV1Journal
			 */

		Hashtable htLockList = new Hashtable();

		ArrayList modeList 				= new ArrayList();
		ArrayList lockList				= new ArrayList();

		modeList.add("SHARED LOCK"); 
		modeList.add("EXCLUSIVE LOCK"); 
		modeList.add("INTENT SHARED LOCK");
		modeList.add("INTENT EXCLUSIVE LOCK");

		lockList.add("Global");
		lockList.add("Database");
		lockList.add("Collection");
		lockList.add("Metadata");
    lockList.add("oplog");
    if(isMMAPEngineType)
    	lockList.add("MMAPV1Journal");
		
		for(int i=0;i<modeList.size();i++){

			String modeName = (String)modeList.get(i);
			for(int j=0;j<lockList.size();j++){

				String lockType = (String)lockList.get(j);
				ArrayList list	= new ArrayList();
				list.add(new Double(0));
				list.add(new Double(0));
				list.add(new Double(0));

				htLockList.put(modeName + ":" + lockType, list);
			}
		}

		return htLockList;
	}

	/**
	 * Returns -5 when the string is null or not a number.
	 */
	private double getDoubleValue(String value)
	{
		double d_value = -5;
		try{
			d_value = Double.parseDouble(value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return d_value;
	}

	 /**
	  * With prev 1000, curr 1300 and timeSinceLastTest 60, the result is 5. A negative prev or a
	  * counter that fell gives -5. A timeSinceLastTest of 0 or less leaves the raw difference.
	  */
	 public double getDiff(double curr,double prev){

			double d_diff = -5;
			try{
				if(prev < 0 || curr < prev )
					return d_diff;

				d_diff = (curr - prev);

				if(  timeSinceLastTest > 0 )
					d_diff = d_diff / timeSinceLastTest;

				if(d_diff < 0)
					d_diff = -5;

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			return d_diff;
		}

	/**
	 * Runs a single poll.
	 */
	public static void main(String args[]){

		new MongoLockTest(args).computeMeasures(new Hashtable());

	}
}
