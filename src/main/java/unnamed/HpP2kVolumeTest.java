/*
 * Reports thirteen performance measures per volume from counter data, most of them as differences
 * between the current and previous collection. Each computeMeasures call fetches the VOLUME data
 * and compares every key with its entry in prevhash, the copy kept from the last pass that
 * completed. Keys with nothing to compare against get placeholder values from setDefaultMeasures.
 * Byte counts are scaled to megabytes (1024*1024), and most counts are spread over
 * measurePeriodInSec, so the first call yields mostly -5 values and real deltas appear from the
 * second call on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HpP2kVolumeTest extends HpP2kHelper{

	private static final int VOLUME_MEASURE_COUNT = 13;
	/**
	 * Keyed like the VOLUME data, holding the entries of the last pass that finished without an
	 * exception; empty until then.
	 */
	private Hashtable prevhash = new Hashtable();
    private double measurePeriodInSec = 1.0;

	public HpP2kVolumeTest(String[] commandVector) {
		super(commandVector);

		setMeasureCount(VOLUME_MEASURE_COUNT);

		// measurePeriod divided by 1000, e.g. 300000 gives 300.0; this is the divisor for the
		// per-second rates below.
		measurePeriodInSec = measurePeriod/1000.0;
	}


	public void computeMeasures(Hashtable keyValueImportantNotHashtable) {

		try {

			Hashtable currhash = new Hashtable();
			Hashtable dataHash = null;
			double currIOPS;
			double currNumReads;
			double currHitsPerSecond;
			double currMissesPerSecond;
			double currNumWrites;
			double currWriteHitsPerSecond;
			double currWriteMissesPerSecond;
			double currDataNumeric;
			double currDataWriteNumeric;
			double currSmallDestages;
			double currFullStripeWriteDestages;
			double currWriteCachePercent;
		    double currBytesPerSecNumeric;

			setData();
			dataHash = getData("VOLUME");
			// Returning here leaves prevhash unchanged, so the next pass still compares against
			// the last data that arrived.
			if (dataHash == null || dataHash.size() == 0){
				return;
			}

			for(Enumeration e = dataHash.keys(); e.hasMoreElements();) {
				String key = (String)e.nextElement();
				if(debug)System.out.println("["+entity +"]Hp2   key  :"+key);

				HpP2kVolume p2kVolume = (HpP2kVolume)dataHash.get(key);
				if(p2kVolume == null) {
					setDefaultMeasures(key,-5,-5);
					continue;
				}

				// With no earlier pass, only the current byte rate and write cache percent can be
				// reported; every delta becomes -5.
				if(prevhash == null||prevhash.isEmpty()||prevhash.size()==0){
					setDefaultMeasures(key,validMeasure(p2kVolume.bytesPerSecNumeric),validMeasure(p2kVolume.writeCachePercent));
					continue;
				}

				HpP2kVolume prestatdata = (HpP2kVolume) prevhash.get(key);
				// A volume that was absent last time is treated like a first pass.
				if(prestatdata == null){
					setDefaultMeasures(key,validMeasure(p2kVolume.bytesPerSecNumeric),validMeasure(p2kVolume.writeCachePercent));
					continue;
				}

				currBytesPerSecNumeric=validMeasure(p2kVolume.bytesPerSecNumeric);
				// IOPS and the two destage counts are reported as raw deltas without dividing by
				// the period, unlike the read, write and hit counts.
				currIOPS = diffMeasures(prestatdata.iops,p2kVolume.iops);
				currNumReads = diffMeasures(prestatdata.numReads,p2kVolume.numReads);
				currHitsPerSecond = diffMeasures(prestatdata.readCacheHits,p2kVolume.readCacheHits);
				currMissesPerSecond = diffMeasures(prestatdata.readCacheMisses,p2kVolume.readCacheMisses);
				currNumWrites = diffMeasures(prestatdata.numWrites,p2kVolume.numWrites);
				currWriteHitsPerSecond = diffMeasures(prestatdata.writeCacheHits,p2kVolume.writeCacheHits);
				currWriteMissesPerSecond = diffMeasures(prestatdata.writeCacheMisses,p2kVolume.writeCacheMisses);
				currDataNumeric = diffMeasures(prestatdata.dataRead,p2kVolume.dataRead);
				currDataWriteNumeric = diffMeasures(prestatdata.dataWrites,p2kVolume.dataWrites);
				currSmallDestages   = diffMeasures(prestatdata.smallDestages,p2kVolume.smallDestages);
				currFullStripeWriteDestages  = diffMeasures(prestatdata.fullStripeWriteDestages,p2kVolume.fullStripeWriteDestages);
				currWriteCachePercent = validMeasure(p2kVolume.writeCachePercent);

				// The list order must match the measure order: byte rate, IOPS, reads, read hits,
				// read misses, writes, write hits, write misses, data read, data written, small
				// destages, full stripe destages and write cache percent.
				ArrayList vlist = new ArrayList();

				// The byte rate is only scaled to megabytes; it is not divided by the period.
				double a = divide(currBytesPerSecNumeric,1024*1024);
				vlist.add(new Double(a));
				vlist.add(new Double(currIOPS));

				double b = divide (currNumReads,measurePeriodInSec);
				vlist.add(new Double(b));

				double c = divide (currHitsPerSecond,measurePeriodInSec);
				vlist.add(new Double(c));

				double d = divide (currMissesPerSecond,measurePeriodInSec);
				vlist.add(new Double(d));

				double e1 = divide (currNumWrites,measurePeriodInSec);
				vlist.add(new Double(e1));

				double f  = divide (currWriteHitsPerSecond,measurePeriodInSec);
				vlist.add(new Double(f));

				double g = divide (currWriteMissesPerSecond,measurePeriodInSec);
				vlist.add(new Double(g));

				// Data deltas become megabytes per second; e.g. a read delta of 629145600 bytes is
				// 600 MB, and over 300.0 seconds that gives 2.0.
				double h = divide(currDataNumeric,1024*1024);
				h = divide(h,measurePeriodInSec);
				vlist.add(new Double(h));

				double i = divide(currDataWriteNumeric,1024*1024);
				i = divide(i,measurePeriodInSec);
				vlist.add(new Double(i));

				double j = currSmallDestages;
				vlist.add(new Double(j));

				double k = currFullStripeWriteDestages;
				vlist.add(new Double(k));

				vlist.add(new Double(currWriteCachePercent));

				if(debug){
				    System.out.println("["+entity +"]Key ========>"+key);
				    System.out.println("["+entity +"]currBytesPerSecNumeric ======>"+a);
				    System.out.println("["+entity +"]Diff diffIOPS======>"+currIOPS);
				    System.out.println("["+entity +"]Diff diffNumReads======>"+b);
				    System.out.println("["+entity +"]Diff diffReadCacheHits ==========>"+c);
				    System.out.println("["+entity +"]Diff diffReadCacheMisses ======>"+d);
				    System.out.println("["+entity +"]Diff diffNumWrites======>"+e1);
				    System.out.println("["+entity +"]Diff diffWriteCacheHits======>"+f);
				    System.out.println("["+entity +"]Diff diffWriteCacheMisses======>"+g);
				    System.out.println("["+entity +"]Diff diffDataRead ==========>"+h);
					System.out.println("["+entity +"]Diff diffDataWrites ==========>"+i);
					System.out.println("["+entity +"]Diff diffDataWrites ==========>"+j);
					System.out.println("["+entity +"]Diff diffDataWrites ==========>"+k);
				    System.out.println("["+entity +"]currWriteCachePercent ==========>"+currWriteCachePercent);
				   }

				if(debug)System.out.println("["+entity +"] key1====>"+key+" value1===>"+vlist);

				addNewMeasure(key, vlist);

			}
			// A shallow clone of the table. It is skipped when an exception is thrown above, so a
			// failed pass keeps the previous baseline, although measures already added for earlier
			// keys remain.
			prevhash = (Hashtable)dataHash.clone();

		} catch(Exception e) {
			logToErrorFile("ERROR:", entity, " Unable to collect measures " + e.toString());
			e.printStackTrace();
		}
	}



    /**
     * Builds the same thirteen-value list as computeMeasures, with -5 in every slot except the
     * first and last. val1 is scaled by 1024*1024 and val2 is used as-is, unless either equals -5,
     * which passes through unscaled.
     */
    private void setDefaultMeasures(String key,double val1,double val2){

    	    ArrayList vlist = new ArrayList();
			if (val1 ==-5){
				vlist.add(new Double(-5));
			}else{
				vlist.add(new Double(divide(val1,1024*1024)));
			}
			vlist.add(new Double(-5));//currIOPS

			vlist.add(new Double(-5));//currNumReads

			vlist.add(new Double(-5));//currHitsPerSecond

			vlist.add(new Double(-5));//currMissesPerSecond

			vlist.add(new Double(-5));//currNumWrites
			vlist.add(new Double(-5));//currWriteHitsPerSecond

			vlist.add(new Double(-5));//currWriteMissesPerSecond

			vlist.add(new Double(-5));//currDataNumeric
			vlist.add(new Double(-5));

			vlist.add(new Double(-5));
			vlist.add(new Double(-5));
			if (val2 ==-5){
			vlist.add(new Double(-5));
			}else{
				 vlist.add(new Double(val2));
			}
			if(debug)System.out.println("["+entity +"]NotAvaliablevalue key==>"+key+" value===>"+vlist);

			addNewMeasure(key, vlist);
	}
	public static void main(String[] args) {
		final int TIME_DELAY =5000;
		final int NUM_TIME=2;

		HpP2kVolumeTest p2kVolumeTest = new HpP2kVolumeTest(args);
		// a run only counts once it has completed without an exception
		int i=0;
		// computeMeasures catches its own exceptions, so a failure here mostly comes from the
		// sleep. The second pass uses the first as its baseline and so yields deltas.
		while(i<NUM_TIME){
			try{
				p2kVolumeTest.computeMeasures(new Hashtable());
				Thread.sleep(TIME_DELAY);
				i++;
			}catch(Exception ex){
				System.out.println(ex.toString());
			}
		}
	}

}
