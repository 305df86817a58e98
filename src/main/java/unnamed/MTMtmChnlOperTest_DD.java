/*
 * Uploads lists of text lines for a set of measures, each stored in the ddlist table of an
 * MTMtmChnlOperTest under a fixed key. Every public _dd method follows the same steps: it casts
 * the given EgTest, looks up its own key, returns early when the table or the list is missing or
 * empty, and otherwise hands the list to upload. The method names differ from their keys; for
 * example, TabAddtoClCnt_dd reads TabAdded. upload adds each non-empty string as a line through
 * the inherited addLine and then calls uploadResults once. The result of that call is kept in
 * uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MTMtmChnlOperTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the latest uploadResults call made by upload. It stays false until an
	 * upload returns true, and a call that throws leaves the earlier value in place.
	 */
	boolean uploadStatus = false;

	public MTMtmChnlOperTest_DD(String className) {
		super(className);

	}

	/**
	 * Reads the BotAdded list. When ddlist is null or empty, or BotAdded has no non-empty list, it
	 * returns before upload, so uploadResults is not called for this measure. The other _dd
	 * methods below work the same way with their own keys.
	 */
	public void botsAdditnCnt_dd(String tnamel, String t, String data,
			String egid, String build, String servername, String egname,
			String cpuname, String yname, String testgid, EgTest object) {

		// The object must be an MTMtmChnlOperTest; any other EgTest makes this cast throw
		// ClassCastException, which nothing in this method catches.
		MTMtmChnlOperTest test = (MTMtmChnlOperTest) object;
		Hashtable datadict = test.ddlist;
		if (datadict == null || datadict.size() == 0) {
			return;
		}
		ArrayList arrdata = (ArrayList) datadict.get("BotAdded");

		if (arrdata == null || arrdata.size() == 0) {
			return;
		}

		// Passes the caller's strings to upload by position, in the order listed here.
		upload(arrdata, tnamel, t, egid, build, servername, egname, cpuname,
				yname, testgid);

	}

	public void botsRemvedCnt_dd(String tname, String t, String data,
			String egid, String build, String servername, String egname,
			String cpuname, String yname, String testgid, EgTest object) {

		MTMtmChnlOperTest test = (MTMtmChnlOperTest) object;
		Hashtable datadict = test.ddlist;
		if (datadict == null || datadict.size() == 0) {
			return;
		}
		ArrayList arrdata = (ArrayList) datadict.get("BotRemoved");

		if (arrdata == null || arrdata.size() == 0) {
			return;
		}

		upload(arrdata, tname, t, egid, build, servername, egname, cpuname,
				yname, testgid);
	}

	public void chanlsAdtCnt_dd(String tname, String t, String data,
			String egid, String build, String servername, String egname,
			String cpuname, String yname, String testgid, EgTest object) {

		MTMtmChnlOperTest test = (MTMtmChnlOperTest) object;
		Hashtable datadict = test.ddlist;
		if (datadict == null || datadict.size() == 0) {
			return;
		}
		ArrayList arrdata = (ArrayList) datadict.get("ChannelAdded");

		if (arrdata == null || arrdata.size() == 0) {
			return;
		}

		upload(arrdata, tname, t, egid, build, servername, egname, cpuname,
				yname, testgid);
	}

	public void chanlsDelCnt_dd(String tname, String t, String data,
			String egid, String build, String servername, String egname,
			String cpuname, String yname, String testgid, EgTest object) {

		MTMtmChnlOperTest test = (MTMtmChnlOperTest) object;
		Hashtable datadict = test.ddlist;
		if (datadict == null || datadict.size() == 0) {
			return;
		}
		ArrayList arrdata = (ArrayList) datadict.get("ChannelDeleted");

		if (arrdata == null || arrdata.size() == 0) {
			return;
		}

		upload(arrdata, tname, t, egid, build, servername, egname, cpuname,
				yname, testgid);
	}

	public void temCreatCnt_dd(String tname, String t, String data,
			String egid, String build, String servername, String egname,
			String cpuname, String yname, String testgid, EgTest object) {

		MTMtmChnlOperTest test = (MTMtmChnlOperTest) object;
		Hashtable datadict = test.ddlist;
		if (datadict == null || datadict.size() == 0) {
			return;
		}
		ArrayList arrdata = (ArrayList) datadict.get("TeamCreated");

		if (arrdata == null || arrdata.size() == 0) {
			return;
		}

		upload(arrdata, tname, t, egid, build, servername, egname, cpuname,
				yname, testgid);
	}

	public void CnctAdtsClCnt_dd(String tname, String t, String data,
			String egid, String build, String servername, String egname,
			String cpuname, String yname, String testgid, EgTest object) {

		MTMtmChnlOperTest test = (MTMtmChnlOperTest) object;
		Hashtable datadict = test.ddlist;
		if (datadict == null || datadict.size() == 0) {
			return;
		}
		ArrayList arrdata = (ArrayList) datadict.get("ConnectorAdded");

		if (arrdata == null || arrdata.size() == 0) {
			return;
		}

		upload(arrdata, tname, t, egid, build, servername, egname, cpuname,
				yname, testgid);
	}

	public void TabAddtoClCnt_dd(String tname, String t, String data,
			String egid, String build, String servername, String egname,
			String cpuname, String yname, String testgid, EgTest object) {

		MTMtmChnlOperTest test = (MTMtmChnlOperTest) object;
		Hashtable datadict = test.ddlist;
		if (datadict == null || datadict.size() == 0) {
			return;
		}
		ArrayList arrdata = (ArrayList) datadict.get("TabAdded");

		if (arrdata == null || arrdata.size() == 0) {
			return;
		}

		upload(arrdata, tname, t, egid, build, servername, egname, cpuname,
				yname, testgid);
	}

	public void CnctrRmdClCnt_dd(String tname, String t, String data,
			String egid, String build, String servername, String egname,
			String cpuname, String yname, String testgid, EgTest object) {

		MTMtmChnlOperTest test = (MTMtmChnlOperTest) object;
		Hashtable datadict = test.ddlist;
		if (datadict == null || datadict.size() == 0) {
			return;
		}
		ArrayList arrdata = (ArrayList) datadict.get("ConnectorRemoved");

		if (arrdata == null || arrdata.size() == 0) {
			return;
		}

		upload(arrdata, tname, t, egid, build, servername, egname, cpuname,
				yname, testgid);
	}

	public void TabRmdClCnt_dd(String tname, String t, String data,
			String egid, String build, String servername, String egname,
			String cpuname, String yname, String testgid, EgTest object) {

		MTMtmChnlOperTest test = (MTMtmChnlOperTest) object;
		Hashtable datadict = test.ddlist;
		if (datadict == null || datadict.size() == 0) {
			return;
		}
		ArrayList arrdata = (ArrayList) datadict.get("TabRemoved");

		if (arrdata == null || arrdata.size() == 0) {
			return;
		}

		upload(arrdata, tname, t, egid, build, servername, egname, cpuname,
				yname, testgid);
	}

	public void CnctMfInClCnt_dd(String tname, String t, String data,
			String egid, String build, String servername, String egname,
			String cpuname, String yname, String testgid, EgTest object) {

		MTMtmChnlOperTest test = (MTMtmChnlOperTest) object;
		Hashtable datadict = test.ddlist;
		if (datadict == null || datadict.size() == 0) {
			return;
		}
		// The key is spelled ConnectorUpdted. Lookups are exact, so it must match the key under
		// which the list was stored in ddlist.
		ArrayList arrdata = (ArrayList) datadict.get("ConnectorUpdted");

		if (arrdata == null || arrdata.size() == 0) {
			return;
		}

		upload(arrdata, tname, t, egid, build, servername, egname, cpuname,
				yname, testgid);
	}

	public void TabMfInClCnt_dd(String tname, String t, String data,
			String egid, String build, String servername, String egname,
			String cpuname, String yname, String testgid, EgTest object) {

		MTMtmChnlOperTest test = (MTMtmChnlOperTest) object;
		Hashtable datadict = test.ddlist;
		if (datadict == null || datadict.size() == 0) {
			return;
		}
		ArrayList arrdata = (ArrayList) datadict.get("TabUpdated");

		if (arrdata == null || arrdata.size() == 0) {
			return;
		}

		upload(arrdata, tname, t, egid, build, servername, egname, cpuname,
				yname, testgid);
	}

	/**
	 * Adds every non-null, non-empty element of arrdata as one line, then calls uploadResults once
	 * with the nine strings in the order received. For example, a list of three strings, one of
	 * them empty, adds two lines and makes one upload call.
	 */
	private void upload(ArrayList arrdata, String tname, String t, String data,
			String egid, String build, String servername, String egname,
			String cpuname, String yname) {

		for (int i = 0; i < arrdata.size(); i++) {

			// Each element must be a String. Any other type throws ClassCastException here,
			// outside the try, so the exception reaches the caller and nothing is uploaded.
			String rwstr = (String) arrdata.get(i);
			if (rwstr != null && rwstr.length() > 0) {
				addLine(rwstr);

			}
		}

		// Lines are added before this call so that uploadResults sees all of them. An exception is
		// printed and written to the error file rather than passed to the caller.
		try {
			uploadStatus = uploadResults(tname, t, data, egid, build,
					servername, egname, cpuname, yname);
			if (uploadStatus) {

			} else {

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

}
