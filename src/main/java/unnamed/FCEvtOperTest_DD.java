/*
 * Supplies detailed-diagnosis uploaders for five event severities of a CustEvtLogTest. Each method
 * strips the first character of info to form a key and fetches that key's event lines from the
 * matching severity hash. It rewrites the default "~*~" separator to fieldSep, adds the lines, and
 * uploads them in one call. The methods differ only in the hash they read, and all of them write
 * the shared uploadStatus field.
 */
package unnamed;

import java.util.Vector;

public class FCEvtOperTest_DD extends EgTest_DD {
	
	/**
	 * Written only when an upload happens, so a lookup that finds no lines keeps the value from an
	 * earlier call.
	 */
	boolean uploadStatus = false;
	
	public FCEvtOperTest_DD(String _type){
		super(_type);
	}
    
	/**
	 * The first character of info is dropped to form the key into the test's information
	 * hash, so the pattern must be at least one character long.
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost,
      		String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest egt) {
    	// egt must be a CustEvtLogTest, or the cast throws, because the diagnosis hashes belong to
    	// that class.
    	CustEvtLogTest test = (CustEvtLogTest)egt;
    	// For example, info "xApp" becomes the key "App"; an empty info string throws.
    	String hashKey = info.substring(1, info.length());
		Vector eventData = (Vector) test.ddInformationHash
				.get(hashKey);
		String _e = null;
		// A missing key or an empty list ends the call without an upload.
		if (eventData == null || eventData.size() == 0) {
			return;
		}
		int size = eventData.size();
		for (int i = 0; i < size; i++) {
			_e = (String) eventData.get(i);
			if (!fieldSep.equals("~*~"))// Replace the fieldSep string with a regular one
			{
				// Stored lines use "~*~" between fields; no rewrite is needed when fieldSep is
				// that same string.
				_e = findAndReplace(_e, "~*~", fieldSep);
			}
			addLine(_e);
		}
		// One upload covers every line added in the loop above.
		this.uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime,
					state);
		if (!this.uploadStatus)
		{
			return;
		}

    }
	

	 /**
	  * Mirrors the information handler but reads ddWarningHash, with the same one-character
	  * minimum for info.
	  */
	 public void Warning_count_dd(String methodName, String measureName, String targetHost,
	      		String reportingName, String portNo, String siteName,
				String info, String msmtHost, String msmtTime,
				String state, EgTest egt) {
	    	CustEvtLogTest test = (CustEvtLogTest)egt;
	    	// The key is formed the same way in every handler, so one pattern reaches the same key
	    	// in each hash.
	    	String hashKey = info.substring(1, info.length());
			Vector eventData = (Vector) test.ddWarningHash
					.get(hashKey);
			String _e = null;
			if (eventData == null || eventData.size() == 0) {
				return;
			}
			int size = eventData.size();
			for (int i = 0; i < size; i++) {
				_e = (String) eventData.get(i);
				if (!fieldSep.equals("~*~"))// Replace the fieldSep string with a regular one
				{
					_e = findAndReplace(_e, "~*~", fieldSep);
				}
				addLine(_e);
			}
			this.uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime,
						state);
			if (!this.uploadStatus)
			{
				return;
			}

	    }

	/**
	 * Same steps, reading ddErrorHash; all of its lines go out in a single upload.
	 */
	public void Error_count_dd(String methodName, String measureName, String targetHost,
       		String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest egt) {
	    	CustEvtLogTest test = (CustEvtLogTest)egt;
	    	String hashKey = info.substring(1, info.length());
			Vector eventData = (Vector) test.ddErrorHash
					.get(hashKey);
			String _e = null;
			if (eventData == null || eventData.size() == 0) {
				return;
			}
			int size = eventData.size();
			for (int i = 0; i < size; i++) {
				_e = (String) eventData.get(i);
				if (!fieldSep.equals("~*~"))// Replace the fieldSep string with a regular one
				{
					_e = findAndReplace(_e, "~*~", fieldSep);
				}
				addLine(_e);
			}
			this.uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime,
						state);
			if (!this.uploadStatus)
			{
				return;
			}

	}
	
	 /**
	  * Same steps, reading ddCriticalHash; an absent key leaves uploadStatus untouched.
	  */
	 public void Critical_count_dd(String methodName, String measureName, String targetHost,
		      		String reportingName, String portNo, String siteName,
					String info, String msmtHost, String msmtTime,
					String state, EgTest egt) {
		    	CustEvtLogTest test = (CustEvtLogTest)egt;
		    	String hashKey = info.substring(1, info.length());
				Vector eventData = (Vector) test.ddCriticalHash
						.get(hashKey);
				String _e = null;
				if (eventData == null || eventData.size() == 0) {
					return;
				}
				int size = eventData.size();
				for (int i = 0; i < size; i++) {
					_e = (String) eventData.get(i);
					if (!fieldSep.equals("~*~"))// Replace the fieldSep string with a regular one
					{
						_e = findAndReplace(_e, "~*~", fieldSep);
					}
					addLine(_e);
				}
				this.uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime,
							state);
				if (!this.uploadStatus)
				{
					return;
				}

			}
	 /**
	  * Same steps, reading ddVerboseHash; each line is rewritten to fieldSep before being added.
	  */
	 public void Verbose_count_dd(String methodName, String measureName, String targetHost,
		      		String reportingName, String portNo, String siteName,
					String info, String msmtHost, String msmtTime,
					String state, EgTest egt) {
		    	CustEvtLogTest test = (CustEvtLogTest)egt;
		    	String hashKey = info.substring(1, info.length());
				Vector eventData = (Vector) test.ddVerboseHash
						.get(hashKey);
				String _e = null;
				if (eventData == null || eventData.size() == 0) {
					return;
				}
				int size = eventData.size();
				for (int i = 0; i < size; i++) {
					_e = (String) eventData.get(i);
					if (!fieldSep.equals("~*~"))// Replace the fieldSep string with a regular one
					{
						_e = findAndReplace(_e, "~*~", fieldSep);
					}
					addLine(_e);
				}
				this.uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime,
							state);
				if (!this.uploadStatus)
				{
					return;
				}

			}
	
}
