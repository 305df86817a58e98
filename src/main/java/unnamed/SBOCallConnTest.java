/*
 * Runs SBOCallConnectivity.ps1 synchronously each cycle and parses its output lines into eight
 * call and connection values. It adds a derived voice-quality band and records all nine as one
 * measure row. Lines tagged as detail rows are gathered into three lists, which SBOCallConnTest_DD
 * reads by field when uploading detailed diagnosis. freeTest swaps in empty lists for the next
 * cycle.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class SBOCallConnTest extends GenericTest
{
	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Detail rows from CallErrorDD, ConnchkDD and NetworkItreationsDD lines, in that order; they
	 * keep growing across computeMeasures calls until freeTest replaces them.
	 */
	ArrayList callFailed_DD = new ArrayList();
	ArrayList connChkFailed_DD = new ArrayList();
	ArrayList nkMeasures_DD = new ArrayList();

	public SBOCallConnTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;
	}

	public void computeMeasures(Hashtable hashtable)
	{
		try
		{
			// The class lock keeps instances from running the script at the same time.
			synchronized (SBOCallConnTest.class)
			{
				Object o = null;
				String scriptPath = EgInstallInfo.getInstallDir() + "/" + "lib/" + "SBOCallConnectivity.ps1";
				if (EgMainAgent.isPSSignedScriptEnabled) {
					scriptPath = EgInstallInfo.getInstallDir() + "/" + "bin/" + "PSSignedScripts/lib/" + "SBOCallConnectivity.ps1";
				}
				String command = "powershell.exe \"" + scriptPath;

				ArrayList syncExecOP = egUtil.getSyncExecOutputLinesForPSCommand(command);

				String metric0 = "";
				String metric1 = "";
				String metric2 = "";
				String successFlag = "";
				String metric4 = "";
				String metric5 = "";
				String metric6 = "";
				String metric7 = "";
				String[] mosValues = new String[3];
				// Element 0 is read as output lines and element 1 as error lines; any other shape
				// leaves every metric empty.
				if ((syncExecOP != null) && (syncExecOP.size() == 2))
				{
					ArrayList<String> err = (ArrayList)syncExecOP.get(1);
					if ((err != null) && (err.size() > 0)) {
						logToErrorFile("Error:", entity, err.toString());
					}
					ArrayList<String> am1 = (ArrayList)syncExecOP.get(0);
					for (int k = 0; k < am1.size(); k++)
					{
						String data1 = am1.get(k).toString();
						String x[] = data1.split("#");
						if (data1.startsWith("SBOCallConnMeas"))
						{
							// The -1 limit keeps trailing empty fields, so a blank field becomes
							// "-5" instead of shortening the array; at least eight fields are
							// needed. For example, "SBOCallConnMeas#10~2~8~Failed~2~40~1~0" yields
							// 10, 2, 8, successFlag 0.0, then 2, 40, 1, 0.
							String mtrics[] = x[1].split("~", -1);
							metric0 = ((mtrics[0] != null) && (mtrics[0].length() > 0) ? mtrics[0].trim() : "-5");
							metric1 = ((mtrics[1] != null) && (mtrics[1].length() > 0) ? mtrics[1].trim() : "-5");
							metric2 = ((mtrics[2] != null) && (mtrics[2].length() > 0) ? mtrics[2].trim() : "-5");
							String cnnctn = (mtrics[3] != null) && (mtrics[3].length() > 0) ? mtrics[3].trim() : "-5";
							if (cnnctn.equals("Success")) {
								successFlag = "1.0";
							} else {
								successFlag = "0.0";
							}
							metric4 = ((mtrics[4] != null) && (mtrics[4].length() > 0) ? mtrics[4].trim() : "-5");
							metric5 = ((mtrics[5] != null) && (mtrics[5].length() > 0) ? mtrics[5].trim() : "-5");
							metric6 = ((mtrics[6] != null) && (mtrics[6].length() > 0) ? mtrics[6].trim() : "-5");
							if (!metric4.equals("-5"))
							{
								// Raw fields 4 to 6 reach calculateMOS as jitter, latency in ms
								// and packet-loss rate.
								mosValues[0] = mtrics[4];mosValues[1] = mtrics[5];mosValues[2] = mtrics[6];
							}
							metric7 = ((mtrics[7] != null) && (mtrics[7].length() > 0) ? mtrics[7].trim() : "-5");
						}
						if (data1.startsWith("CallErrorDD")) {
							callFailed_DD.add(x[1].trim());
						}
						if (data1.startsWith("ConnchkDD")) {
							connChkFailed_DD.add(x[1].trim());
						}
						if (data1.startsWith("NetworkItreationsDD")) {
							nkMeasures_DD.add(x[1].trim());
						}
					}
				}
				double mos = 0.0D;
				double quality = 0.0D;
				// The band is -5 when field 4 was missing or when metric0 equals metric2; in the
				// example above, 10 and 8 differ, so it is computed.
				if ((mosValues[0] != "") && (mosValues[0] != null)) {
					if (!metric0.equals(metric2)) {
						mos = calculateMOS(mosValues);
					} else {
						mos = -5.0D;
					}
				} else {
					mos = -5.0D;
				}
				// Nine values in fixed order. If no SBOCallConnMeas line arrived, the metrics are
				// still empty, so new Double("") throws and the catch logs it without adding a
				// measure.
				ArrayList am = new ArrayList();
				am.add(new Double(metric0));
				am.add(new Double(metric1));
				am.add(new Double(metric2));
				am.add(new Double(successFlag));
				am.add(new Double(metric4));
				am.add(new Double(metric5));
				am.add(new Double(metric6));
				am.add(new Double(metric7));
				am.add(new Double(mos));
				addNewMeasure(am);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in SPOSitUsageSumTest");
		}
	}

	/**
	 * Traced with jitter 2, latency 40 and loss 1: effective latency is 40+2+10=52, which is below
	 * 160, so r = 93.2-52/40 = 91.9. Subtracting 2.5*2 gives 86.9, and quality = 1+3.0415+0.2144 ≈
	 * 4.26. That falls in (4.0, 4.3], so the method returns 5.
	 */
	private double calculateMOS(String[] mosValues)
	{
		Double jitter = Double.parseDouble(mosValues[0]);
		Double msec = Double.parseDouble(mosValues[1]);
		Double pktLossRate = Double.parseDouble(mosValues[2]);
		Double r_factor = Double.valueOf(0.0D);
		Double quality = Double.valueOf(0.0D);
		Double eff_latency = Double.valueOf(msec.doubleValue() + 2.0D * pktLossRate.doubleValue() + 10.0D);
		if (eff_latency.doubleValue() < 160.0D) {
			r_factor = Double.valueOf(93.200000000000003D - eff_latency.doubleValue() / 40.0D);
		} else if (eff_latency.doubleValue() >= 160.0D) {
			r_factor = Double.valueOf(93.200000000000003D - (eff_latency.doubleValue() - 120.0D) / 10.0D);
		}
		Double r_adjusted = Double.valueOf(r_factor.doubleValue() - 2.5D * jitter.doubleValue());
		if (r_adjusted.doubleValue() < 0.0D) {
			quality = Double.valueOf(1.0D);
		} else if ((0.0D < r_adjusted.doubleValue()) && (r_adjusted.doubleValue() < 100.0D)) {
			quality = Double.valueOf(1.0D + 0.035D * r_adjusted.doubleValue() + 7.0E-006D * r_adjusted.doubleValue() * (r_adjusted.doubleValue() - 60.0D) * (100.0D - r_adjusted.doubleValue()));
		} else if (r_adjusted.doubleValue() >= 100.0D) {
			quality = Double.valueOf(4.5D);
		}
		double mosVal = 0.0D;
		// ROOT symbols force a dot separator, so the formatted string parses back with new Double
		// under any default locale.
		DecimalFormat df = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
		Double rounded = new Double(df.format(quality));
		// Every band is open at its lower end. A quality of exactly 1.0 (r_adjusted below 0), or
		// 0.0 (r_adjusted exactly 0, which no branch above sets), therefore returns 0.
		if ((rounded.doubleValue() > 1.0D) && (rounded.doubleValue() <= 2.6D)) {
			mosVal = 1.0D;
		} else if ((rounded.doubleValue() > 2.6D) && (rounded.doubleValue() <= 3.1D)) {
			mosVal = 2.0D;
		} else if ((rounded.doubleValue() > 3.1D) && (rounded.doubleValue() <= 3.6D)) {
			mosVal = 3.0D;
		} else if ((rounded.doubleValue() > 3.6D) && (rounded.doubleValue() <= 4.0D)) {
			mosVal = 4.0D;
		} else if ((rounded.doubleValue() > 4.0D) && (rounded.doubleValue() <= 4.3D)) {
			mosVal = 5.0D;
		} else if ((rounded.doubleValue() > 4.3D) && (rounded.doubleValue() <= 5.0D)) {
			mosVal = 6.0D;
		}
		return mosVal;
	}

	public void freeTest()
	{
		// New lists mean the next cycle's detail rows start empty.
		this.callFailed_DD = new ArrayList();
		this.connChkFailed_DD = new ArrayList();
		this.nkMeasures_DD = new ArrayList();
	}
}
