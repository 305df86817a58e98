/*
 * Turns disk and NFS read and write IOPS counts from the base class into offload percentages: 100
 * minus the disk-to-NFS ratio times 100, clamped at 0, and 100 when the ratio is NaN. The
 * constructor loads the last saved totals from a file named per reportingName. computeMeasures
 * uses them as offsets across counter resets and writes the adjusted totals back each poll. Six
 * measures are reported: interval read, write and total offload from changes since the previous
 * poll, then the same three from running totals. The first poll of an instance only stores its
 * values as the baseline.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class IopsOffloadTest extends AtlantisILIOBase {

	/**
	 * This is separate from the firstTime flag used to gate the offset merge. This flag is cleared
	 * after the first computeMeasures call, before which no previous readings exist.
	 */
	boolean isFirstime=true;

	/**
	 * Each list holds reads then writes from the last poll, after offset adjustment, and feeds the
	 * next poll's deltas.
	 */
	private ArrayList Prev_diskIOPs = new ArrayList();
	private ArrayList Prev_nfsIOPs = new ArrayList();

	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File f1 = null;
	private String installdir = null;
	/**
	 * Maps DiskReads, DiskWrites, NfsReads and NfsWrites to the last adjusted totals. It is filled
	 * from the file at construction and rewritten on every poll that gets data.
	 */
	private Hashtable htDiskIopsValues = new Hashtable();
	/**
	 * An offset takes the saved total when a current reading plus the offset falls below it, and
	 * is then added to later readings. Offsets live only in memory and start at 0 for each new
	 * instance.
	 */
	private double diskReadOffset = 0.0;
	private double diskWriteOffset = 0.0;
	private double nfsReadOffset = 0.0;
	private double nfsWriteOffset = 0.0;


	public IopsOffloadTest(String [] valAttr)
	{
		super(valAttr);
		// Each reportingName gets its own file of key=value lines.
		installdir = EgInstallInfo.getInstallDir() + "/agent/logs/IopsOffload_"+ reportingName +".log";
		f1 = new File(installdir);
		// f1 must be assigned before this read.
		readDoubleFromFile();
		setMeasureCount(measureCount);
	}

	/**
	 * Parses each line as key=value into htDiskIopsValues, and a missing file leaves the table
	 * empty. A line without '=' makes nextToken throw, and the outer catch prints it, so lines
	 * already read are kept and the rest are skipped.
	 */
	private void readDoubleFromFile()
	{
		try
		{
			if (!f1.exists())
			{
				return;
			}


			String str = null;
			dis = new DataInputStream(new FileInputStream(f1));
			String returnStr = null;
			double value=-5.0;
			String key;
			while((str = dis.readLine())!= null)
			{
				StringTokenizer st = new StringTokenizer(str,"=");
				key = st.nextToken();
				returnStr = st.nextToken();
				if(returnStr != null)
					try
				{
						value = Double.parseDouble(returnStr.trim());
				}catch(Exception ee){}
				// A value that is not a number makes this Double constructor throw, which ends the
				// read at this line.
				htDiskIopsValues.put(key,new Double(returnStr));
			}
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				dis.close();
			}
			catch(Exception ff){}

			dis = null;
		}	

	}

	/**
	 * Overwrites f1 with one key=value line per table entry, in Hashtable enumeration order, the
	 * format readDoubleFromFile expects. A failure is printed and may leave the file partly
	 * written.
	 */
	private void writeDoubleToFile()

	{
		try
		{
			dos = new DataOutputStream(new FileOutputStream(f1));

			Enumeration e = htDiskIopsValues.keys();
			String key = null;
			while(e.hasMoreElements()){
				key = (String)e.nextElement();
				Double value = (Double) htDiskIopsValues.get(key);
				String line = key+"="+value;
				dos.writeBytes(line);
				dos.writeBytes("\n");
				dos.flush();
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}finally
		{
			try
			{
				dos.close();
			}catch(Exception ff)
			{

			}

			dos = null;
		}

	}


	public void computeMeasures(Hashtable counterTable) {

		double readOffload=-5.0;
		double writeOffload=-5.0;
		double totalOffload=-5.0;
		double cumulativeReadOffload=-5.0;
		double cumulativeWriteOffload=-5.0;
		double cumulativeTotOffload=-5.0;

		ArrayList diskIOPs = getIOPSOffLoad();
		// When either source is null or empty, no measure is added and no stored state changes.
		if(diskIOPs==null || diskIOPs.size()==0)
		{
			System.out.println(reportingName+" [IopsOffloadTest] diskIOPs is =" +diskIOPs +"\t"+" null or empty so return");
			return;
		}
		ArrayList nfsIOPs = getNFSIOPSUtilization();
		if(nfsIOPs==null || nfsIOPs.size()==0)
		{
			System.out.println(reportingName+" [IopsOffloadTest] nfsIOPs is =" +nfsIOPs +"\t"+" null or empty so return");
			return;
		}


		double curr_diskreads=-5.0;
		double curr_diskWrites=-5.0;
		double curr_nfsreads=-5.0;
		double curr_nfswrites=-5.0;               


		// A list shorter than two entries leaves -5.0, which every >=0 check below treats as
		// unavailable.
		if(diskIOPs!=null && diskIOPs.size()>=2)
		{                
			curr_diskreads=((Double)diskIOPs.get(0)).doubleValue();                
			curr_diskWrites=((Double)diskIOPs.get(1)).doubleValue();                
		}                
		if(nfsIOPs!=null && nfsIOPs.size()>=2)                
		{                
			curr_nfsreads=((Double)nfsIOPs.get(0)).doubleValue();                
			curr_nfswrites=((Double)nfsIOPs.get(1)).doubleValue();                
		}

		double diskReadValue=-5.0;
		double diskWriteValue=-5.0;
		double nfsReadValue=-5.0;
		double nfsWriteValue=-5.0;

		// The saved totals are merged only when firstTime is false. Otherwise the raw readings are
		// used unadjusted.
		if(!firstTime)
		{

			Double diskRead=(Double)htDiskIopsValues.get("DiskReads");
			Double diskWrite=(Double)htDiskIopsValues.get("DiskWrites");
			Double nfsRead=(Double)htDiskIopsValues.get("NfsReads");
			Double nfsWrite=(Double)htDiskIopsValues.get("NfsWrites");

			if(diskRead!=null)
				try
				{
					diskReadValue=diskRead.doubleValue();
					//Sending the Accumulative value
					if(isDebugOn)
						System.out.println(reportingName+" [IopsOffloadTest] diskReadValue = "+diskReadValue +"\t"+"curr_diskreads ="+curr_diskreads);
					// A current reading that, with the offset of the last reset, falls below the
					// saved total is treated as a counter reset, and the saved total becomes the
					// offset. For example, a saved 1000 and a current 40 give 1040, and a later 60
					// gives 1060.
					if(diskReadValue>=0 && curr_diskreads>=0 && curr_diskreads+diskReadOffset<diskReadValue)
						diskReadOffset=diskReadValue;
					if(curr_diskreads>=0)
						curr_diskreads=diskReadOffset+curr_diskreads;
				}
			catch(Exception err){}

			// Writes and both NFS values follow the same reset rule as disk reads, each with its
			// own offset.
			if(diskWrite!=null)
				try
				{
					diskWriteValue=diskWrite.doubleValue();
					//Sending the Accumulative value
					if(isDebugOn)
						System.out.println(reportingName+" [IopsOffloadTest] diskWriteValue = "+diskWriteValue + "\t"+"curr_diskWrites ="+curr_diskWrites);
					if(diskWriteValue>=0 && curr_diskWrites>=0 && curr_diskWrites+diskWriteOffset<diskWriteValue)
						diskWriteOffset=diskWriteValue;
					if(curr_diskWrites>=0)
						curr_diskWrites=diskWriteOffset+curr_diskWrites;
				}
			catch(Exception err){}

			if(nfsRead!=null)
				try
				{
					nfsReadValue=nfsRead.doubleValue();    
					//Sending the Accumulative value
					if(isDebugOn)
						System.out.println(reportingName+" [IopsOffloadTest] nfsReadValue = "+nfsReadValue + "\t"+"curr_nfsreads ="+curr_nfsreads);
					if(nfsReadValue>=0 && curr_nfsreads>=0 && curr_nfsreads+nfsReadOffset<nfsReadValue)
						nfsReadOffset=nfsReadValue;
					if(curr_nfsreads>=0)
						curr_nfsreads=nfsReadOffset+curr_nfsreads;
				}
			catch(Exception err){}


			if(nfsWrite!=null)
				try
				{
					nfsWriteValue=nfsWrite.doubleValue();
					//Sending the Accumulative value

					if(isDebugOn)
						System.out.println(reportingName+" [IopsOffloadTest] nfsWriteValue = "+nfsWriteValue + "\t"+"curr_nfswrites ="+curr_nfswrites);
					if(nfsWriteValue>=0 && curr_nfswrites>=0 && curr_nfswrites+nfsWriteOffset<nfsWriteValue)
						nfsWriteOffset=nfsWriteValue;
					if(curr_nfswrites>=0)
						curr_nfswrites=nfsWriteOffset+curr_nfswrites;
				}
			catch(Exception err){}
		}


		//cumulative values

		if(curr_diskreads>=0 && curr_nfsreads>=0)                
		{                
			double readRatio=0.0;                
			try{                
				// Double division never throws, so the catch cannot run. An nfs value of 0 gives
				// Infinity or NaN instead. Infinity is clamped to 0 below, and NaN (0/0) is
				// reported as 100.
				readRatio=curr_diskreads/curr_nfsreads;                
			}catch(Exception e){                
				readRatio=0.0;                
			}                
			// For example, 30 disk reads against 120 NFS reads give a ratio of 0.25 and an offload
			// of 75. A disk count of 150 against 100 gives -50, clamped to 0.
			cumulativeReadOffload=(100.0-((readRatio)*100));                
			if(Double.isNaN(cumulativeReadOffload))
				cumulativeReadOffload=100.0;
			if(isDebugOn)
				System.out.println(reportingName+" [IopsOffloadTest] cumulativeReadOffload ="+cumulativeReadOffload);
			if(cumulativeReadOffload<0)              
				cumulativeReadOffload=0.0;                
		}

		if(curr_diskWrites>=0 && curr_nfswrites>=0)                
		{                
			double writeRatio=0.0;                
			try{                
				writeRatio=curr_diskWrites/curr_nfswrites;                
			}catch(Exception e){                
				writeRatio=0.0;                
			}                

			cumulativeWriteOffload=(100.0-((writeRatio)*100));                
			if(Double.isNaN(cumulativeWriteOffload))
				cumulativeWriteOffload=100.0;
			if(isDebugOn)
				System.out.println(reportingName+" [IopsOffloadTest] cumulativeWriteOffload ="+cumulativeWriteOffload);
			if(cumulativeWriteOffload<0)              
				cumulativeWriteOffload=0.0;                
		}                

		// The total uses summed reads and writes, not an average of the two percentages. Reads of
		// 30/120 and writes of 90/80 give 120/200, an offload of 40.
		if(curr_diskreads>=0 && curr_nfsreads>=0 && curr_diskWrites>=0 && curr_nfswrites>=0)            
		{            
			double totDiskIops=-5.0;            
			double totNfsIops=-5.0;            

			totDiskIops=curr_diskreads+curr_diskWrites;            
			totNfsIops=curr_nfsreads+curr_nfswrites;            

			double totalRatio=0.0;                
			try{                
				totalRatio=totDiskIops/totNfsIops;                
			}catch(Exception e){                
				totalRatio=0.0;                
			}            
			cumulativeTotOffload = (100.0 - (totalRatio)*100);            
			if(Double.isNaN(cumulativeTotOffload))
				cumulativeTotOffload=100.0;
			if(isDebugOn)
				System.out.println(reportingName+" [IopsOffloadTest] cumulativeTotOffload ="+cumulativeTotOffload);
			if(cumulativeTotOffload<0)
				cumulativeTotOffload=0.0;            
		}

		// The first poll has no previous readings for interval deltas, so it only records the
		// baseline and returns.
		if(isFirstime)
		{	

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(-5.0));
			measureList.add(new Double(-5.0));
			measureList.add(new Double(-5.0));
			measureList.add(new Double(cumulativeReadOffload));
			measureList.add(new Double(cumulativeWriteOffload));
			measureList.add(new Double(cumulativeTotOffload));

			// The reset-adjusted values are stored here, so the next poll's deltas compare
			// adjusted values on both sides.
			Prev_diskIOPs=toPrevList(curr_diskreads, curr_diskWrites);
			Prev_nfsIOPs=toPrevList(curr_nfsreads, curr_nfswrites);

			// Saving here lets a later instance continue from these totals after a restart.
			htDiskIopsValues.put("DiskReads",new Double(curr_diskreads));
			htDiskIopsValues.put("DiskWrites",new Double(curr_diskWrites));
			htDiskIopsValues.put("NfsReads",new Double(curr_nfsreads));
			htDiskIopsValues.put("NfsWrites",new Double(curr_nfswrites));
			writeDoubleToFile();
			isFirstime=false;
			return;
		}

		double Prev_curr_diskreads=-5.0;
		double Prev_curr_diskWrites=-5.0;
		double Prev_curr_nfsreads=-5.0;
		double Prev_curr_nfswrites=-5.0;


		if(isDebugOn){
			System.out.println(reportingName+" [IopsOffloadTest] diskIOPs =" +diskIOPs);
			System.out.println(reportingName+" [IopsOffloadTest] Prev_diskIOPs =" +Prev_diskIOPs);
			System.out.println(reportingName+" [IopsOffloadTest] nfsIOPs =" +nfsIOPs);
			System.out.println(reportingName+" [IopsOffloadTest] Prev_nfsIOPs =" +Prev_nfsIOPs);
		}

		if(Prev_diskIOPs!=null && Prev_diskIOPs.size()>=2)
		{	
			// Values may be -5.0 if the previous poll lacked them, which leaves the matching delta
			// at -5.0.
			Prev_curr_diskreads=((Double)Prev_diskIOPs.get(0)).doubleValue();	
			Prev_curr_diskWrites=((Double)Prev_diskIOPs.get(1)).doubleValue();	
		}

		if(Prev_nfsIOPs!=null && Prev_nfsIOPs.size()>=2)
		{
			Prev_curr_nfsreads=((Double)Prev_nfsIOPs.get(0)).doubleValue();
			Prev_curr_nfswrites=((Double)Prev_nfsIOPs.get(1)).doubleValue();
		}

		double diskreads=-5.0;
		double diskWrites=-5.0;
		double nfsreads=-5.0;
		double nfswrites=-5.0;

		// A previous adjusted 1000 and a current 1060 give an interval count of 60.
		if(curr_diskreads>=0 && Prev_curr_diskreads>=0)
			diskreads=curr_diskreads-Prev_curr_diskreads;

		if(curr_diskWrites>=0 && Prev_curr_diskWrites>=0)
			diskWrites=curr_diskWrites-Prev_curr_diskWrites;


		if(curr_nfsreads>=0 && Prev_curr_nfsreads>=0)
			nfsreads=curr_nfsreads-Prev_curr_nfsreads;

		if(curr_nfswrites>=0 && Prev_curr_nfswrites>=0)
			nfswrites=curr_nfswrites-Prev_curr_nfswrites;

		if(isDebugOn){
			System.out.println(reportingName+" [IopsOffloadTest] diskreads =" +diskreads +"\t"+"nfsreads ="+nfsreads);
			System.out.println(reportingName+" [IopsOffloadTest] diskWrites =" +diskWrites +"\t"+"nfswrites ="+nfswrites);
		}

		// The same NaN and clamp rules as the cumulative block apply here, using only this
		// interval's counts. Disk 6 against NFS 24 gives 75.
		if(diskreads>=0 && nfsreads>=0)                  
		{                
			double readRatio=0.0;                
			try{                
				readRatio=diskreads/nfsreads;                
			}catch(Exception e){                
				readRatio=0.0;                
			}                
			readOffload=(100.0-((readRatio)*100));                
			if(Double.isNaN(readOffload))
				readOffload=100.0;
			if(isDebugOn)
				System.out.println(reportingName+" [IopsOffloadTest] readOffload ="+readOffload);
			if(readOffload<0)              
				readOffload=0.0;                
		}

		if(diskWrites>=0 && nfswrites>=0)                  
		{
			double writeRatio=0.0;
			try{
				writeRatio=diskWrites/nfswrites;
			}catch(Exception e){
				writeRatio=0.0;
			}
			writeOffload=(100.0-((writeRatio)*100));
			if(Double.isNaN(writeOffload))
				writeOffload=100.0;
			if(isDebugOn)
				System.out.println(reportingName+" [IopsOffloadTest] writeOffload ="+writeOffload);
			if(writeOffload<0)              
				writeOffload=0.0;
		}      

		if(diskreads>=0 && nfsreads>=0 && diskWrites>=0 && nfswrites>=0)            
		{            
			double totDiskIops=-5.0;            
			double totNfsIops=-5.0;            

			totDiskIops=diskreads+diskWrites;            
			totNfsIops=nfsreads+nfswrites;            

			double totalRatio=0.0;                
			try{                
				totalRatio=totDiskIops/totNfsIops;                
			}catch(Exception e){                
				totalRatio=0.0;                
			}                


			totalOffload = (100.0 - (totalRatio)*100);            
			if(Double.isNaN(totalOffload))
				totalOffload=100.0;
			if(isDebugOn)
				System.out.println(reportingName+" [IopsOffloadTest] totalOffload ="+totalOffload);
			if(totalOffload<0)
				totalOffload=0.0;            
		}

		// These must be updated after the deltas above are taken, or the deltas would compare a
		// value with itself.
		Prev_diskIOPs=toPrevList(curr_diskreads, curr_diskWrites);
		Prev_nfsIOPs=toPrevList(curr_nfsreads, curr_nfswrites);

		// The measure order must stay interval read, write and total, then cumulative read, write
		// and total.
		ArrayList measureList = new ArrayList();
		measureList.add(new Double(readOffload));
		measureList.add(new Double(writeOffload));
		measureList.add(new Double(totalOffload));
		measureList.add(new Double(cumulativeReadOffload));
		measureList.add(new Double(cumulativeWriteOffload));
		measureList.add(new Double(cumulativeTotOffload));


		if(isDebugOn)		
			System.out.println(reportingName+" [IopsOffloadTest] measureList ="+measureList);

		addNewMeasure(measureList);



		// Persisting the adjusted totals each poll makes them the reset reference for the next
		// poll and the next instance.
		htDiskIopsValues.put("DiskReads",new Double(curr_diskreads));
		htDiskIopsValues.put("DiskWrites",new Double(curr_diskWrites));
		htDiskIopsValues.put("NfsReads",new Double(curr_nfsreads));
		htDiskIopsValues.put("NfsWrites",new Double(curr_nfswrites));

		writeDoubleToFile();



	}

	/**
	 * Builds the two-entry list of reads then writes that the delta code indexes at 0 and 1.
	 */
	private ArrayList toPrevList(double first, double second)
	{
		ArrayList list = new ArrayList();
		list.add(new Double(first));
		list.add(new Double(second));
		return list;
	}

	/**
	 * Runs a single poll with an empty table. As the first poll of a new instance, it at most
	 * stores a baseline and writes the file.
	 */
	public static void main(String[] args) {

		IopsOffloadTest ii = new IopsOffloadTest(args);
		ii.isDebugOn=false;
		ii.computeMeasures(new Hashtable());

	}	

}
