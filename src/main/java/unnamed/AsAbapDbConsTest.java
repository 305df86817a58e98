/*
 * Fetches the system-wide "Database" lines, each in the form group|item|value, and groups them
 * into one table per group. For each of three known groups it reports four numbers: primary
 * indexes, secondary indexes, tables and views. A count that is missing or cannot be parsed is
 * reported as -5, and any other group is ignored. main replaces the value following -password with
 * its decrypted form before building the test.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapDbConsTest extends EgSapGenericTest
{
	/**
	 * These are the same three group names that computeMeasures matches.
	 */
	private static final ArrayList descArrayList = new ArrayList();
	static
	{
		descArrayList.add("Objects missing in the database");
		descArrayList.add("Inconsistent objects");
		descArrayList.add("Other checks");
	}
	double defValue = -1;

	public AsAbapDbConsTest(String[] argv)
	{
		super(argv);
		setMeasureCount(4);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable results)
	{
		setDataForSystem(true);
		ArrayList altemp = getSystemWideData("Database");
		printOut("altemp "+altemp);
		// getOutput returns null only when altemp is null, in which case nothing is reported.
		Hashtable output = getOutput(altemp);
		printOut("output "+output);
		if(output!= null)
		{
			Enumeration enumer = output.keys();
			int i = 0;
			while(enumer.hasMoreElements())
			{
				int flag = 0;
				String key = (String)enumer.nextElement();
				Hashtable tempHash = (Hashtable)output.get(key);
				ArrayList measureLit = new ArrayList();
				// Groups are compared ignoring case; Hashtable enumeration order decides the order
				// in which measures are added.
				if(key.equalsIgnoreCase("Objects missing in the database"))
				{
					measureLit = getMeasureArrayList(key,tempHash);
					flag = 1;
				}
				else if(key.equalsIgnoreCase("Inconsistent objects"))
				{
					measureLit = getMeasureArrayList(key,tempHash);
					flag = 1;
				}
				else if(key.equalsIgnoreCase("Other checks"))
				{
					measureLit = getMeasureArrayList(key,tempHash);
					flag = 1;
				}
				if (flag == 1)
				{
					printOut("DEBUG" + " :  " + "Key   :" + key + ",  "+"ArrayList  :" + measureLit  );
					addNewMeasure(key,measureLit);
				}
				i++;
			}
		}
	}

	private ArrayList getMeasureArrayList(String key,Hashtable hash)
	{
		// Returns null for a missing or empty group table.
		if (hash == null || hash.size() == 0)
         {
		
            return null;
         }

		Enumeration keys = hash.keys();
		ArrayList finallist = new ArrayList();

		// A group holding only Tables=12 gives [-5.0, -5.0, 12.0, -5.0].
		double PrimaryIndexes = getFromHash(hash,"Primary indexes");
		double SecondaryIndexes = getFromHash(hash,"Secondary indexes");
		double Tables = getFromHash(hash,"Tables");
		double Views = getFromHash(hash,"Views");

		finallist.add(new Double(PrimaryIndexes));
		finallist.add(new Double(SecondaryIndexes));
		finallist.add(new Double(Tables));
		finallist.add(new Double(Views));
		return finallist;
	}

	private double getFromHash(Hashtable tempHash, String key)
	{
		// -5 marks a count that is absent or not numeric.
		double retVal = -5;
		if (tempHash == null)
         {
		  return retVal;
         }

		String data = (String) tempHash.get(key);
		if (data == null)
         {
		  return retVal;
         }
		try{
			retVal = Double.parseDouble(data);


		}
		catch(Exception e)
		{
			retVal = -5;
		}
		return retVal;
	}

	private Hashtable getOutput(ArrayList temp)
	{
		Hashtable output = new Hashtable();
		StringTokenizer st;
		int tokens;
		if(temp!=null)
		{
			for(int i = 0; i < temp.size(); i++)
			{
				String tempStr = (String)temp.get(i);
				if(tempStr!=null)
				{
					st = new StringTokenizer(tempStr,"|");
					tokens = st.countTokens();
					// StringTokenizer skips empty tokens, so a line such as "a||5" counts two
					// tokens and is dropped.
					if(tokens == 3)
					{
						String key = st.nextToken();
						if (key != null)
			            {
							String mid = st.nextToken();
							if (mid != null)
				            {
							String value = st.nextToken();
							if(value == null)
								value = "-5";
							// Later lines with the same group and item overwrite the earlier
							// value.
							Hashtable tempHas = (Hashtable)output.get(key);
							if(tempHas == null)
								tempHas = new Hashtable();
							tempHas.put(mid,value);
							output.put(key,tempHas);
				            }
			            }
					}
				}
			}
			return output;
		}
		else
		{
			printOut("DEBUG" + " :  " + "ArrayList is null" );
			return null;
		}
	}

	public static void main(String[] argv)
    {
		// If -password is the last argument, argv[n+1] throws ArrayIndexOutOfBoundsException
		// before the test is built.
		for (int n=0; n<argv.length; n++)
        {
			if (argv[n].equalsIgnoreCase("-password"))
            {
				argv[n+1] = EgCrypt.decrypt(argv[n+1]);
				break;
			}
		}
		AsAbapDbConsTest obj = new AsAbapDbConsTest(argv);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
	}
}
