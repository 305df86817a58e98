package unnamed;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class EgDb2Tester extends EgTester
{
	public static int db2MeasurePeriod = 0;
	public static long lastFreqWrittenTime = 0L;
	public static Vector arrPort = new Vector();
	private static EgConfigInfo configInfo = new EgConfigInfo();

	public EgDb2Tester(ThreadGroup group, String targetIP, String targetPort, EgMainAgent appl)
	{
		super(group, targetPort, targetIP, appl);

	}

	@Override
	public EgTest generateTest(String targetPort)
	{
		return null;
	}

	/**
	 * Stores three quarters of the measure period in seconds, for example 300000 ms gives 225.
	 * Files are rewritten only when that value changes.
	 */
	public synchronized void writeDb2Frequency(int measurePeriod)
	{
		// Integer division truncates, so periods that round to the same value skip the rewrite.
		if(EgDb2Tester.db2MeasurePeriod == ( (measurePeriod * 3) / 4000))
		{
			return;
		}
		String dir = EgDb2Tester.configInfo.egAgentConfigDir;

		EgDb2Tester.db2MeasurePeriod = ( (measurePeriod * 3) / 4000);
		int iSize = arrPort.size();
		for(int i = 0; i < iSize; i++)
		{
			String port = (String)arrPort.get(i);
			FileWriter fout = null;
			String fname = dir + "db2" + port + ".frq";
			try
			{
				fout = new FileWriter(fname);
				fout.write( ("" + EgDb2Tester.db2MeasurePeriod));
				fout.close();
			}
			catch(IOException ioe)
			{
				System.out.println(ioe);
				try
				{
					if(fout != null)
						fout.close();
				}
				catch(Exception ex)
				{
				}
			}
		}
	}

	/**
	 * Keeps one result line per reporting name, port, site and info in a cycle: when the line just
	 * added (result, the last entry of results) repeats those four leading fields of an earlier
	 * line of the same cycle, the earlier line is dropped, so the latest values are sent once.
	 * target, port, tests and lastInfo (previous cycle's lines, may be null) are only read.
	 */
	public void verifyResults(String target, String port, EgTest[] tests, ArrayList results, String result, String[] lastInfo)
	{
		if (results == null || result == null || results.size() < 2)
			return;
		String key = leadingFields(result, 4);
		if (key == null)
			return;
		for (int i = results.size() - 2; i >= 0; i--)
		{
			String line = (String) results.get(i);
			if (line != null && key.equals(leadingFields(line, 4)))
				results.remove(i);
		}
	}

	/** The first n tab separated fields of a line, or null when it has fewer. */
	private String leadingFields(String line, int n)
	{
		int pos = -1;
		for (int i = 0; i < n; i++)
		{
			pos = line.indexOf('\t', pos + 1);
			if (pos < 0)
				return null;
		}
		return line.substring(0, pos);
	}
}
