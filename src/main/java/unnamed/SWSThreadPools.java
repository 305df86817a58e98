/*
 * Reports four values for the first thread pool in the sampled table, tagged with that pool's
 * name. computeMeasures reads only the threadPool.1 keys: idle threads, threads, queued and peak
 * queued. An empty table or any exception reports four -5 values without a pool name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SWSThreadPools extends SWSBaseTest {
	

	public Hashtable ThreadPoolInfo=null;

	public SWSThreadPools (String args[])	{
		super (args);
		setMeasureCount (4);
		isDynamicInfoTest = true;
	}

	public void computeMeasures (Hashtable metrics)  {
		try {
			getMetrics(metrics);
			ThreadPoolInfo= this.getThreadPoolInfo();
			if(ThreadPoolInfo == null || ThreadPoolInfo.size() == 0){
				ArrayList newmets= new ArrayList();
				newmets.add(new Double(-5.0d));
				newmets.add(new Double(-5.0d));
				newmets.add(new Double(-5.0d));
				newmets.add(new Double(-5.0d));
				addNewMeasure(newmets);
			}
			else {
				// countThreadsIdle
				int countThreadsIdle=Integer.parseInt(ThreadPoolInfo.get("process.1.threadPool.1.countThreadsIdle").toString());
				// The data path adds to the inherited measures list, while the fallback paths
				// build a local list.
				measures.add(new Double(countThreadsIdle));
				
				// countThreads
				int countThreads=Integer.parseInt(ThreadPoolInfo.get("process.1.threadPool.1.countThreads").toString());
				measures.add(new Double(countThreads));
				
				// countQueued
				int countQueued=Integer.parseInt(ThreadPoolInfo.get("process.1.threadPool.1.countQueued").toString());
				measures.add(new Double(countQueued));
				
				// peakQueued
				int peakQueued=Integer.parseInt(ThreadPoolInfo.get("process.1.threadPool.1.peakQueued").toString());
				measures.add(new Double(peakQueued));
				
				
				// The pool name becomes the instance label sent with the four values.
				String instance=ThreadPoolInfo.get("process.1.threadPool.1.name").toString();
			
				System.out.println("SWSThreadPools = "+instance+" "+ measures );
			
				// This overload takes the instance name; both fallback paths use the one-argument
				// form.
				addNewMeasure (instance, measures);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace ();
			ArrayList newmets= new ArrayList();
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			System.out.println("SWSThreadPools = "+ newmets );
			addNewMeasure (newmets);
			
		}
	}

}
