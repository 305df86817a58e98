/*
 * Reports one row per partition entry for reportingName, taken from adminPartitionsHash after
 * collectMetrics. The first four elements of each entry are Longs; each becomes a decimal string,
 * or "-" when null, and the row is added under the partition's key. Short entries are skipped. An
 * exception, such as an element that is not a Long, sets configError and ends the loop.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsSysPartitions_cf extends CtxNsConfigTestBase
{
	public CtxNsSysPartitions_cf(String args[])
	{
		super(args);

		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable threshHash)
	{
		try{
			collectMetrics();

			Hashtable partitionInfoHash = null;
			if(adminPartitionsHash != null && adminPartitionsHash.containsKey(reportingName)){
				partitionInfoHash = (Hashtable)adminPartitionsHash.get(reportingName);
			}

			if(partitionInfoHash == null || partitionInfoHash.size() == 0){
				return;
			}

			Enumeration e = partitionInfoHash.keys();
			while(e.hasMoreElements()){
				String partitionName = (String)e.nextElement();
				ArrayList vals = (ArrayList)partitionInfoHash.get(partitionName);
				
				// Indices 0–3 are read, so entries with fewer elements are skipped without any
				// error flag.
				if(vals == null || vals.size() < 4){
					continue;
				}

				Long partitionId = (Long)vals.get(0);
				Long parentPartitionId = (Long)vals.get(1);
				Long homeNodeId = (Long)vals.get(2);
				Long childNodeId = (Long)vals.get(3);
				
				String partitionIdStr = "-";
				String parentPartitionIdStr = "-";
				String homeNodeIdStr = "-";
				String childNodeIdStr = "-";

				// Only null becomes "-". Zero and negative ids are printed as numbers, so -1 gives
				// "-1".
				if(partitionId != null){
					partitionIdStr = partitionId.longValue() + "";
				}
				if(parentPartitionId != null){
					parentPartitionIdStr = parentPartitionId.longValue() + "";
				}
				if(homeNodeId != null){
					homeNodeIdStr = homeNodeId.longValue() + "";
				}
				if(childNodeId != null){
					childNodeIdStr = childNodeId.longValue() + "";
				}

				ArrayList al = new ArrayList();
				al.add(partitionIdStr);
				al.add(parentPartitionIdStr);
				al.add(homeNodeIdStr);
				al.add(childNodeIdStr);

				addNewMeasure(partitionName, al);
			}
		}
		catch(Exception e){
			configError = true;
		}
	}

	public static void main(String args[])
	{
		CtxNsSysPartitions_cf cf = new CtxNsSysPartitions_cf(args);
		cf.computeMeasures(new Hashtable());
	}
}
