/*
 * Tracks render job files in configured folders. Per folder it counts files marked succeeded or
 * failed since the previous run and files still queued, and keeps a detail line for each file.
 * computeMeasures reports zeros for every folder on the first run. On later runs it resets the
 * shared counters, fills them through getInFolderStats and adds them as that folder's three
 * measures. l_lastTestTime carries the previous run's time between calls.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ATRenderTest extends GenericTest {
	private final int num_Measures = 3;
	ArrayList al_folders = new ArrayList();
	private String logFilePath = null;
	private int i_jobsSucceeded = 0;
	private int i_jobsFailed = 0;
	private int i_jobsInQ = 0;
	/**
	 * Entries have the form folder@file|date; these lists keep growing across runs until freeTest
	 * replaces them.
	 */
	public ArrayList ddSucceededList = new ArrayList();
	public ArrayList ddFailedList = new ArrayList();
	public ArrayList ddInQList = new ArrayList();
	public boolean runningFirstTime = true;
	
	public long l_lastTestTime = -1;
	
	public  void freeTest()
	{
		ddSucceededList = new ArrayList();
		ddFailedList = new ArrayList();
		ddInQList= new ArrayList();
	}
	public ATRenderTest(String[] args) {
		super(args);
		String folders = getValueForParam("inFolders");
		StringTokenizer st = new StringTokenizer(folders, ",|;");
		int noOfTokens = st.countTokens();
		for (int i = 0; i < noOfTokens; i ++ )
		{
			String folder = st.nextToken();
			folder = findAndReplaceString(folder, "\\", "/");
			System.out.println("Folders = "+folder);
			al_folders.add(folder);
		}
		setMeasureCount(num_Measures);
	}

	/**
	 * Replaces every occurrence by cutting off the text before the first match, e.g. C:\in\jobs
	 * with \ to / appends C:/, then in/, then the leftover jobs. The pattern must be non-empty,
	 * since indexOf of an empty string stays 0.
	 */
	public String findAndReplaceString(String sString, String sPattern, String replaceWith) {
		StringBuffer sb = new StringBuffer();
		while (sString.indexOf(sPattern) > -1) {
			sb.append(sString.substring(0, sString.indexOf(sPattern)) + replaceWith);
			sString = sString.substring(sString.indexOf(sPattern) + sPattern.length(), sString.length());
		}
		if (sString.length() > 0)
			sb.append(sString);
		return sb.toString();
	}	

	public static void main (String[] args) {
		ATRenderTest pt = new ATRenderTest(args);
		pt.computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable hashTable) {
		System.out.println("compute measure from ATRenderTest called");
		
		if (al_folders == null || al_folders.size() == 0)
		{
			logToErrorFile("ERROR", "ATRenderTest", "IN Folders not configured. Please configure in the eG admin console.");
			return;
		}
		int noOfFolders = al_folders.size();
		
		// The first run only reports zeros and sets the baseline time, so .good and .died files
		// modified before it are never counted.
		if (runningFirstTime)
		{
			for (int i = 0; i < noOfFolders; i ++)
			{
				String folder = (String)al_folders.get(i);
				ArrayList al_measures = new ArrayList();
				al_measures.add(new Double(0.0));
				al_measures.add(new Double(0.0));
				al_measures.add(new Double(0.0));
				addNewMeasure(folder, al_measures);
			}
			runningFirstTime = false;
			l_lastTestTime = System.currentTimeMillis();
			return;
		}
		for (int i = 0; i < noOfFolders; i ++)
		{
			String folder = (String)al_folders.get(i);
			System.out.println("IN Folder = " + folder);
			try {
				File f = new File(folder);
				if (!f.exists()) {
					logToErrorFile("ERROR", "ATRenderTest", "Configured IN folder - " + folder + " - doesn't exist.");
					ArrayList al_measures = new ArrayList();
					// -5 marks a folder that is missing, is not a directory, or failed while being
					// scanned; all three values get it.
					al_measures.add(new Double(-5));
					al_measures.add(new Double(-5));
					al_measures.add(new Double(-5));
					addNewMeasure(folder, al_measures);
				} else {
					if (!f.isDirectory()) {
						logToErrorFile("ERROR", "ATRenderTest", "Configured IN folder - " + folder + " - is not a folder.");
						ArrayList al_measures = new ArrayList();
						al_measures.add(new Double(-5));
						al_measures.add(new Double(-5));
						al_measures.add(new Double(-5));
						addNewMeasure(folder, al_measures);
					} else {
						// The counters are fields that getInFolderStats increments, so they are
						// zeroed before each folder; otherwise one folder's counts would add to
						// the next.
						i_jobsSucceeded = 0;
						i_jobsFailed = 0;
						i_jobsInQ = 0;
						getInFolderStats(folder);
						ArrayList al_measures = new ArrayList();
						al_measures.add(new Double(i_jobsSucceeded));
						al_measures.add(new Double(i_jobsFailed));
						al_measures.add(new Double(i_jobsInQ));
						System.out.println("Measures from within try = " + folder + " --> " + al_measures);
						addNewMeasure(folder, al_measures);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ArrayList al_measures = new ArrayList();
				al_measures.add(new Double(-5));
				al_measures.add(new Double(-5));
				al_measures.add(new Double(-5));
				System.out.println("Measures from within catch = " + folder + " --> " + al_measures);
				addNewMeasure(folder, al_measures);
			}
		}
		l_lastTestTime = System.currentTimeMillis();
	} //-- end of ComputeMeasures

	private void getInFolderStats(String inFolder) {
		File f = new File(inFolder);
		try {
			// listFiles gives null when the folder cannot be read, which throws on files.length;
			// the catch prints it, and the counters keep what was counted before.
			File[]	files = f.listFiles();
			for (int i = 0; i < files.length; i ++)
			{
				File file = files[i];
				if (file.isFile())
				{
					String fileName = file.getName();
					long fileLastModifiedTime = file.lastModified();
					// The name checks run in order, so a name holding both .good and .died counts
					// as succeeded. .good and .died files need a modification time after the last
					// run, while .job files count whenever present, e.g. an old x.job.died lands
					// in the queue count.
					if (fileName.indexOf(".good") != -1 && fileLastModifiedTime > l_lastTestTime)
					{
						i_jobsSucceeded ++;
						ddSucceededList.add(inFolder + "@" + fileName+"|"+new Date(fileLastModifiedTime).toString());
					}
					else if (fileName.indexOf(".died") != -1 && fileLastModifiedTime > l_lastTestTime)
					{
						i_jobsFailed ++;
						ddFailedList.add(inFolder + "@" + fileName+"|"+new Date(fileLastModifiedTime).toString());
					}
					else if (fileName.indexOf(".job") != -1)
					{
						i_jobsInQ ++;
						ddInQList.add(inFolder + "@" + fileName+"|"+new Date(fileLastModifiedTime).toString());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
