package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class LtmVSrvDetailsTest extends EgSnmpGenericTest
{
	private Hashtable prevBytesIn = new Hashtable();
	private Hashtable prevBytesOut = new Hashtable();
	private Hashtable prevPktsIn = new Hashtable();
	private Hashtable prevPktsOut = new Hashtable();
	private Hashtable prevTotConns = new Hashtable();
	private Hashtable prevTotReq = new Hashtable();
	private static final double BYTE_TO_MB = 1024.0 * 1024.0;
	private static int numMeasures = 12;
	public static boolean ft = true;

	public LtmVSrvDetailsTest(String args[])
	{
		super(args);
		if(ft)
		{
			ft = false;
			EgThresholdInfo egthresholdinfo = new EgThresholdInfo("agent");
			String as[] = egthresholdinfo.getMeasurementsForTest("LtmVSrvDetailsTest");
			if(as != null)
				numMeasures = as.length;
			egthresholdinfo = null;
		}
		setMeasureCount(numMeasures);
		double ad[] = new double[numMeasures];
		for(int i = 0; i < ad.length; i++)
			ad[i] = -5D;

		setDefaultFinalValues(ad);
		eg_default_value = -5L;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashtable)
	{
		try
		{
			Hashtable hashtable1 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.1");
			Hashtable hashtable2 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.7");
			Hashtable hashtable3 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.9");
			Hashtable hashtable4 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.6");
			Hashtable hashtable5 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.8");
			Hashtable hashtable6 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.12");
			Hashtable hashtable7 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.11");
			Hashtable hashtable8 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.10");
			Hashtable hashtable9 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.27");
			Hashtable hashtable10 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.4");
			Hashtable hashtable11 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.32");
			if(hashtable1 == null || hashtable1.size() == 0)
				logToErrorFile("Error :", "LtmVSrvDetailsTest error occured in Compute Measures for ", targetHost);
			Hashtable hashtable12 = getDiff(hashtable2, prevBytesIn, true);
			Hashtable hashtable13 = getDiff(hashtable3, prevBytesOut, true);
			Hashtable hashtable14 = getDiff(hashtable4, prevPktsIn, false);
			Hashtable hashtable15 = getDiff(hashtable5, prevPktsOut, false);
			Hashtable hashtable16 = getDiff(hashtable9, prevTotReq, false);
			Enumeration enumeration = hashtable1.keys();
			do
			{
				if(!enumeration.hasMoreElements())
					break;
				String s = (String)enumeration.nextElement();
				String s1 = (String)hashtable1.get(s);
				String s2 = (String)hashtable7.get(s);
				String s3 = (String)hashtable6.get(s);
				String s4 = (String)hashtable8.get(s);
				String s5 = (String)prevTotConns.get(s);
				String s6 = (String)hashtable10.get(s);
				String s7 = (String)hashtable11.get(s);
				if(s2 == null || s2.length() == 0)
					s2 = "-5";
				if(s3 == null || s3.length() == 0)
					s3 = "-5";
				if(s4 == null || s4.length() == 0)
					s4 = "-5";
				if(s6 == null || s6.length() == 0)
					s6 = "-5";
				if(s7 == null || s7.length() == 0)
					s7 = "-5";
				double d = getDoubleValue(s5);
				double d1 = getDoubleValue(s3);
				double d2 = getDoubleValue(s2);
				double d3 = -5D;
				double d4 = -5D;
				if(d2 >= 0.0D && d >= 0.0D)
					d3 = d2 - d;
				if(d3 > 0.0D && d3 >= d1)
					d4 = (d1 / d3) * 100D;
				if(d4 < 0.0D)
					d4 = -5D;
				ArrayList arraylist = new ArrayList();
				arraylist.add(getValue(hashtable13, s));
				arraylist.add(getValue(hashtable12, s));
				arraylist.add(getValue(hashtable15, s));
				arraylist.add(getValue(hashtable14, s));
				arraylist.add(new Double(d1));
				arraylist.add(new Double(d2));
				arraylist.add(new Double(d3));
				arraylist.add(new Double(d4));
				arraylist.add(new Double(s4));
				arraylist.add(getValue(hashtable16, s));
				if(numMeasures > 10)
				{
					arraylist.add(new Double(s7));
					arraylist.add(new Double(s6));
				}
				System.out.println("[LtmVSrvDetailsTest]info===>" + s1 + "  measure===>" + arraylist);
				addNewMeasure(s1, arraylist);
			} while(true);
			prevBytesIn = hashtable2;
			prevBytesOut = hashtable3;
			prevPktsIn = hashtable4;
			prevPktsOut = hashtable5;
			prevTotConns = hashtable7;
			prevTotReq = hashtable9;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	private Hashtable getDiff(Hashtable hashtable, Hashtable hashtable1, boolean flag)
	{
		Hashtable hashtable2 = new Hashtable();
		if(hashtable == null || hashtable1 == null)
			return hashtable2;
		Enumeration enumeration = hashtable.keys();
		do
		{
			if(!enumeration.hasMoreElements())
				break;
			String s = (String)enumeration.nextElement();
			String s1 = (String)hashtable.get(s);
			String s2 = (String)hashtable1.get(s);
			if(s2 == null)
				hashtable2.put(s, new Double(-5D));
			else
			if(s1 != null)
				try
				{
					double d = -5D;
					double d1 = getDoubleValue(s1);
					double d2 = getDoubleValue(s2);
					if(d1 >= 0.0D && d2 >= 0.0D)
					{
						d1 -= d2;
						if(flag)
							d1 /= 1024D * 1024D;
						if(timeSinceLastTest > 0.0D && d1 >= 0.0D)
							d = d1 / timeSinceLastTest;
						else
							d = -5D;
					}
					hashtable2.put(s, new Double(d));
				}
				catch(Exception exception)
				{
					exception.printStackTrace();
				}
		} while(true);
		return hashtable2;
	}

	public Hashtable getMeasure(String s)
	{
		boolean flag = runSnmpCmdForOid(s);
		Hashtable hashtable = new Hashtable();
		String s1 = "";
		String s2 = "";
		try
		{
			if(flag)
			{
				int i = 0;
				do
				{
					if(i >= lhs.length)
						break;
					if(!lhs[i].startsWith("."))
						hashtable.put(lhs[i], rhs[i]);
					i++;
				} while(true);
			}
		}
		catch(Exception exception)
		{
			logToErrorFile("Error :", "LtmVSrvDetailsTest error occured in getMeasures", exception.toString());
			exception.printStackTrace();
		}
		return hashtable;
	}

	private double getDoubleValue(String s)
	{
		double d = -5D;
		try
		{
			if(s != null && s.trim().length() > 0)
				d = Double.parseDouble(s);
			else
				d = -5D;
		}
		catch(Exception exception)
		{
			System.out.println("Exception in getDoubleValue Method:" + exception);
			exception.printStackTrace();
		}
		return d;
	}

	private Double getValue(Hashtable hashtable, String s)
	{
		Double double1 = new Double(-5D);
		if(hashtable == null)
			return double1;
		try
		{
			Double double2 = (Double)hashtable.get(s);
			if(double2 != null)
				double1 = double2;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		return double1;
	}

	public static void main(String args[])
	{
		String args1[] = {"-host","10.1.1.5","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
		LtmVSrvDetailsTest serversnmptest = new LtmVSrvDetailsTest(args);
		serversnmptest.computeMeasures(new Hashtable());
	}
}
