/*
 * Reports a file count and size for each database in the content server's disk-usage reply, plus a
 * Summary row. It also keeps per-file lines keyed by database name for CSDatabaseSpace_DD.
 * computeMeasures resets the stored lines, fetches the reply and hands it to parseOutput, which
 * sends each database block to parseDatabase.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class CSDatabaseSpace extends ContentServerBase
{
	/**
	 * Maps each database name, and Summary, to a Vector of detail lines; CSDatabaseSpace_DD casts
	 * the test object and reads this table after a run.
	 */
	public Hashtable ht_DD = new Hashtable();
	public Vector totalfilelist = new Vector();

	public CSDatabaseSpace (String[] args)
	{
		super(args);
		setMeasureCount (2);
		isDynamicInfoTest = true;
		String str = getValueForParam("user");
		String pstr = getValueForParam("password");
		
		if ((targetHost != null) && (!targetHost.equalsIgnoreCase("NULL"))
				&& (!targetHost.equalsIgnoreCase("none")))
		{
			host = targetHost;
		}

		if ((portNo != null) && (!portNo.equalsIgnoreCase("NULL"))
				&& (!portNo.equalsIgnoreCase("none")))
		{
			port = Integer.parseInt(portNo);
		}

		if ((str != null) && (!str.equalsIgnoreCase("NULL"))
				&& (!str.equalsIgnoreCase("none")))
		{
			user = str;
		}
		
		if ((pstr != null) && (!pstr.equalsIgnoreCase("NULL"))
				&& (!pstr.equalsIgnoreCase("none")))
		{
			passwd = pstr;
		}
	}

	public void computeMeasures (Hashtable params)
	{
		// Both are cleared first so that lines from an earlier run do not pile up; totalfilelist
		// is the same Vector stored under Summary, so clearing it also empties that entry.
		totalfilelist.clear();
		ht_DD.clear();
		String output = executeQuery("/database/diskUsage");
		parseOutput(output);
	}

	private void parseDatabase (String msg)
	{
		long fileCount;
		long totalSize;
		String block[] = parse(msg, "file");		
		// The first file block gives the database name and the last gives its totals, so the reply
		// must hold at least one block; with exactly one, both reads use it and the loop below
		// adds no lines.
		String firstFile = block[0];
		String lastFile = block[block.length-1];
		String name = select(firstFile, "name", 2);
		String fileCountStr = select(lastFile, "fileCount", 2);
		fileCount = Integer.parseInt(fileCountStr);
		String totalSizeStr = select(lastFile, "totalSize", 2);
		totalSize = Long.parseLong(totalSizeStr);
		ArrayList vecServer = new ArrayList ();
		vecServer.add(new Double(fileCount));
		// Integer division by 1024*1024 truncates, so a totalSize of 5000000 is reported as 4.
		vecServer.add(new Double(totalSize/(1024*1024)));
		addNewMeasure(name, vecServer);

		Vector gml=new Vector();
		gml.clear();
		// Only the blocks between the first and last are single files; each becomes a name and
		// size/1024 line, so a size of 3000 is written as 2.
		for(int fileind=1;fileind < (block.length-1);fileind++)
		{
			String file = block[fileind];
			String dbfile = select(file, "name", 1);
			long size = Long.parseLong(select(file, "size", 2));
			gml.add(dbfile+ EgTest_DD.fieldSep + size/1024L);
			totalfilelist.add(dbfile+ EgTest_DD.fieldSep + size/1024L);
		}
		ht_DD.put(name,gml);
	}

	private void parseOutput (String msg)
	{	
		long fileCount;
		long totalSize;
		String name;
		String block[] = parse(msg, "database");
		for (int i=0;i<block.length;i++)
		{
			// Blocks that start with neither tag are skipped.
			if (block[i].startsWith("<type>"))
			{				
				parseDatabase(block[i]);
			}
			else if (block[i].startsWith("<summary>"))
			{
				name = "Summary";
				String summaryStr = select(block[i], "summary", 1);
				String fileCountStr = select(summaryStr, "fileCount", 1);
				fileCount = Integer.parseInt(fileCountStr);
				String totalSizeStr = select(select(summaryStr, "fileCount", 2), "totalSize", 1);
				totalSize = Long.parseLong(totalSizeStr);
				ArrayList vecServer = new ArrayList ();
				vecServer.add(new Double(fileCount));
				vecServer.add(new Double(totalSize/(1024*1024)));
				addNewMeasure(name, vecServer);				
			}
		}	
		// The Summary key holds the file lines of every database in this reply combined.
		ht_DD.put("Summary",totalfilelist);
	}

	public static void main(String[] args) {
                new CSDatabaseSpace(args).computeMeasures(new Hashtable());
	}

}
