/*
 * Runs SAP system-log checks by handing the work to a JCo 2 or JCo 3 helper, chosen once from the
 * Jco_version parameter. A null version or one starting with "2" picks JCo 2, and a version
 * starting with "3" picks JCo 3. computeMeasures copies the helper's measures into this test, and
 * each getter returns the matching detail table from the same helper.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapSyslgTest extends GenericTest {

	AsAbapSyslgJco2Test jco2Support=null;
	AsAbapSyslgJco3Test jco3Support=null;
	private Hashtable measureHashtable=new Hashtable();
	String jcoVersion=null;



		public AsAbapSyslgTest(String []arg)
	{
		super(arg);
		// For any other version string neither helper is created, so the getters return null and
		// computeMeasures finds no measures.
		jcoVersion=getValueForParam("Jco_version");
		if(jcoVersion==null || jcoVersion.startsWith("2"))
			jco2Support=new AsAbapSyslgJco2Test(arg);
		else if(jcoVersion.startsWith("3"))
			jco3Support=new AsAbapSyslgJco3Test(arg);
	}
	@Override
	public void computeMeasures(Hashtable hashT)
	{
		if(jcoVersion==null || jcoVersion.startsWith("2"))
		{
				jco2Support.computeMeasures(hashT);
				 measureHashtable=jco2Support.getMeasureHashtable();
		}
		else if(jcoVersion.startsWith("3"))
		{
				jco3Support.computeMeasures(hashT);
				measureHashtable=jco3Support.getMeasureHashtable();
		}
		// Each helper entry becomes one measure, with its key as the row name and its list as the
		// values.
		Enumeration enumeration=measureHashtable.keys();
			while(enumeration!=null && enumeration.hasMoreElements())
			{
				String key=(String)enumeration.nextElement();
				addNewMeasure(key,(ArrayList)measureHashtable.get(key));
			}
			

	}
	
	public Hashtable getSyslogWarningTable()
	{
		if(jcoVersion==null || jcoVersion.startsWith("2"))
			return jco2Support.asAbapSyslogWarningDDHashtable;
		else if(jcoVersion.startsWith("3"))
			return jco3Support.asAbapSyslogWarningDDHashtable;
		return null;
	}

	public Hashtable getSyslogTransactionsTable()
	{
		if(jcoVersion==null || jcoVersion.startsWith("2"))
			return jco2Support.asAbapSyslogTransactionsDDHashtable;
			else if(jcoVersion.startsWith("3"))
			return jco3Support.asAbapSyslogTransactionsDDHashtable;
		return null;
	}

	public Hashtable getSyslogDumpsTable()
	{
		if(jcoVersion==null || jcoVersion.startsWith("2"))
		return jco2Support.asAbapSyslogDumpsDDHashtable;
		else if(jcoVersion.startsWith("3"))
		return jco3Support.asAbapSyslogDumpsDDHashtable;
		return null;
	}

	public Hashtable getSyslogASProblemTable()
	{
		if(jcoVersion==null || jcoVersion.startsWith("2"))
		return jco2Support.asAbapSyslogASProblemDDHashtable;
		else if(jcoVersion.startsWith("3"))
		return jco3Support.asAbapSyslogASProblemDDHashtable;
		return null;
	}
	
	public Hashtable getSyslogMemoryProblemTable()
	{
		if(jcoVersion==null || jcoVersion.startsWith("2"))
			return jco2Support.asAbapSyslogMemoryProblemDDHashtable;
		else if(jcoVersion.startsWith("3"))
			return jco3Support.asAbapSyslogMemoryProblemDDHashtable;
		return null;
	}

	public Hashtable getSyslogErrorsTable()
	{
		if(jcoVersion==null || jcoVersion.startsWith("2"))
			return jco2Support.asAbapSyslogErrorsDDHashtable;
		else if(jcoVersion.startsWith("3"))
			return jco3Support.asAbapSyslogErrorsDDHashtable;
		return null;
	}
	@Override
	public void freeTest()
	{
		if(jcoVersion==null || jcoVersion.startsWith("2"))
			jco2Support.freeTest();
		if(jcoVersion!=null && jcoVersion.startsWith("3"))
			jco3Support.freeTest();

	}


	public static void main(String[] args) {
		for (int i = 0; i < args.length; ++i) {
			// The argument after "-password" is replaced in place with its decrypted value before
			// any test object reads the arguments.
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}

		AsAbapSyslgTest test = new AsAbapSyslgTest(args);
		// The helper's main does the actual debug run with the same, already decrypted, arguments.
		if(test.jcoVersion==null || test.jcoVersion.startsWith("2"))
			AsAbapSyslgJco2Test.main(args);
	    else if(test.jcoVersion.startsWith("3"))
			AsAbapSyslgJco3Test.main(args);
	}

}//end of class
