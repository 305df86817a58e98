/*
 * Runs a cscript script against the target host and splits its output into queue groups. It
 * reports two measures: the number of message lines and their total size in KB. Each message line
 * is also stored in currentQ under its queue key, where XchgQueueTest_DD reads it afterwards to
 * build detail rows.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XchgQueueTest extends GenericTest
{

	private static int i_measures_count = 2;
	
	/**
	 * The constructor appends targetHost to this command, so the host is fixed once the object is
	 * built.
	 */
	private String cmd = "cmd /c cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/eg_xchgq.vbs ";

	public Hashtable currentQ = new Hashtable();

	private int checkCt = 0;
	private static int maxCheckCt = 4;

	/**
	 * Constructor
	 */
	public XchgQueueTest(String args[])
	{
		super(args);
		setMeasureCount(i_measures_count);
		isDynamicInfoTest = true;

		cmd = cmd + targetHost;
	}

	public void computeMeasures(Hashtable config)
	{
		Hashtable c = null;
		ArrayList aProcLines = null;

		// Replaced on every call so that queues from an earlier run do not reach the detail rows.
		currentQ = new Hashtable();
		
		long bytesCt = 0;
		long itemsCt = 0;
		
		String queueName = "";

		aProcLines = EgUtilities.createInstance().getExecOutputLines(cmd);
		// Fewer than two result lists means no measure is reported at all; only the first list is
		// parsed.
		if(aProcLines == null || aProcLines.size()<2)
		{
			return;
		}

		ArrayList currOut = (ArrayList) aProcLines.get(0);
		// Empty script output is reported as zero items and zero KB.
		if(currOut == null || currOut.size()==0)
		{
			ArrayList measures = new ArrayList();
			measures.add(new Double(0));
			measures.add(new Double(0));
			addNewMeasure(measures);
			return;
		}

		for(int i=0; i<currOut.size(); i++)
		{
            String line = (String) currOut.get(i);

			// A header line "#server^queue^..." with at least four fields sets the current queue
			// key to "queue:server", e.g. "#SRV^Q1^a^b" gives "Q1:SRV". Message lines seen before
			// any header are skipped.
			if(line.startsWith("#"))
			{
				line = line.substring(1);
				if(line.indexOf("^")>=0)
				{
					StringTokenizer st = new StringTokenizer(line,"^");
					if(st == null || st.countTokens()<4) continue;

					String serverName = st.nextToken();
					queueName = st.nextToken() + ":" + serverName;

				}
			}
			else
			{
				
				if(queueName == null || queueName.length()<=0)
				{
					continue;
				}
				
				// A message line needs at least five fields, and the fourth is its byte count. A
				// line whose count does not parse is skipped entirely and is neither counted nor
				// stored.
				StringTokenizer st = new StringTokenizer(line,"^");
				if(st == null || st.countTokens()<5) continue;

				st.nextToken();
				st.nextToken();
				st.nextToken();

				long tmpBytesCt = -5;
				try
				{
					tmpBytesCt = Long.parseLong(st.nextToken());
				}
				catch(Exception e)
				{
					continue;
				}
				bytesCt += tmpBytesCt;
				itemsCt += 1;
			
				ArrayList measure = (ArrayList) currentQ.get(queueName);

                if(measure == null) measure = new ArrayList();
				
				measure.add(line);
				currentQ.put(queueName,measure);
			}
		}
		
		ArrayList m = new ArrayList();
		m.add(new Double(itemsCt));
		// Bytes are converted to KB, e.g. 3072 gives 3.0.
		m.add(new Double(bytesCt/1024.0));
		
		addNewMeasure(m);
	}
}
