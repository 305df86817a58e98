/*
 * Reports four values for each SAP buffer from the "Buffers" data of EgSapGenericTest. getOutput
 * groups lines of the form name|resource|value into one table per buffer name. computeMeasures
 * reads DirectoryUsed, SpaceUsed, HitRatio and Swap from each table and adds them as one measure
 * row under the buffer name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class R3BufferTest extends EgSapGenericTest {
	double	defValue = -1;

	public R3BufferTest (String [] args) {
		super(args);
		// Four, matching the four values added to omList for each buffer.
		setMeasureCount(4);
		if (isPassive) {
			defValue = -5;
		}
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void computeMeasures(Hashtable ip) {
		
			setData();
			ArrayList ab =  getData("Buffers");
			System.out.println("Get Data value in altemp  is :"+ab );
			int i = 0;
			Hashtable bufDetails = getOutput(ab);
			if (bufDetails != null) {
				Enumeration keys = bufDetails.keys();
				while (keys.hasMoreElements()) {
					String bufferName = (String)keys.nextElement();
					Hashtable cachedObjectDetails = (Hashtable)bufDetails.get(bufferName);
					// Buffers with no resources are skipped and get no measure row.
					if (cachedObjectDetails == null || cachedObjectDetails.size() == 0) {
						i++;
						continue;
					}
					Enumeration keys1 = cachedObjectDetails.keys();
					ArrayList omList =new  ArrayList();
					
					double	directoryRatio		= getFromHash(cachedObjectDetails, "DirectoryUsed");
					double	spaceUsedIfSLab		= getFromHash(cachedObjectDetails, "SpaceUsed");
					double	hitRatio			= getFromHash(cachedObjectDetails, "HitRatio");
					// A parsed hit ratio of 0 is reported as 100, while a missing or unparsable
					// one stays -5.
					if (hitRatio == 0)
						hitRatio = 100;
					double	swapFramesToFBS		= getFromHash(cachedObjectDetails, "Swap");
					
					omList.add(new Double(directoryRatio));
					omList.add(new Double(spaceUsedIfSLab));
					omList.add(new Double(hitRatio));
					omList.add(new Double(swapFramesToFBS));

					addNewMeasure(bufferName, omList);
				}
				i++;
			}


			
				
		}
	/**
	 * Returns -5 for a null table, a missing key or an unparsable value, e.g. "12.5" gives 12.5
	 * and "n/a" gives -5.
	 */
	private double getFromHash(Hashtable bufferDetails, String key) {
		double returnVal = -5;
		if (bufferDetails == null)
			return returnVal;
		String v = (String)bufferDetails.get(key);
		if (v == null)
			return returnVal;
		try {
			returnVal = Double.parseDouble(v);
		} catch (Exception e) {
			returnVal = -5;
		}
		return returnVal;
	}
			
	private Hashtable getOutput(ArrayList ab) {
		Hashtable opHash = new Hashtable();
		StringTokenizer	st = null;
		if(ab != null){
		for (int count =0 ; count <ab.size() ; count++) {
			String line = (String)ab.get(count);
			if (line == null)
				continue;
			// Lines need exactly three fields, e.g. "PXA|HitRatio|98.1" stores "98.1" under
			// HitRatio in PXA's table; StringTokenizer drops empty tokens, so "PXA||98.1" has two
			// and is skipped.
			st = new StringTokenizer(line, "|");
			if (st.countTokens() != 3)
				continue;
			String bufferName = st.nextToken();
			if (bufferName == null)
				continue;
			String	resourceName = st.nextToken();
			if (resourceName == null)
				continue;
			String	value	= st.nextToken();
			if (value == null) {
				value	= "-5";
			}
			Hashtable bufferDetails = (Hashtable)opHash.get(bufferName);
			if (bufferDetails == null) {
				bufferDetails = new Hashtable();
			}
			// A repeated buffer and resource pair overwrites the earlier value.
			bufferDetails.put(resourceName, value);
			opHash.put(bufferName, bufferDetails);
		}}
		else
		{System.out.println("ArrayList is null");
		// Null input gives null, so computeMeasures adds no rows.
		return null;
		}
		return opHash;
	}
	public static void main(String[] args) {
		for (int i=0;i <args.length ;i++ ) {
			if (args[i].equalsIgnoreCase("-password")) {
				// Replaces the value that follows -password with its decrypted form before the
				// test is built.
				args[i+1]	= EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		R3BufferTest	test = new R3BufferTest (args);
		test.computeMeasures(new Hashtable());
	}
}
