/*
 * Builds detailed-diagnosis lines for a subscription test, one measure per call. Each of the six
 * diagnosis methods casts the EgTest argument to AzrSubcripTest and reads one of its prepared
 * hashtables: status_DD, geoLoc_DD or resourceHash_DD. It looks up the entry for the descriptor in
 * info, with any leading "+" removed, and passes the stored strings to addLine. It then calls
 * uploadResults in a separate try block, so a failure while reading the table is only printed and
 * the upload is still attempted. A missing or empty table or entry returns straight away, before
 * any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrSubcripTest_DD extends EgTest_DD
{
	/**
	 * Result of the latest uploadResults call; all methods write it, so it only reflects the most
	 * recent one.
	 */
	boolean uploadStatus = false;
	/**
	 * Test object from the latest call, cast from the EgTest argument; every method except
	 * No_of_res_grp_dd overwrites it and reads isDebugOn from it.
	 */
	AzrSubcripTest myAzrSubcripTest_dd = null;
	public Hashtable res_dd = new Hashtable();

	public AzrSubcripTest_DD(String productpath)
	{
		super(productpath);
	} // end of constructor

	/**
	 * Emits one line, the subscription id and status joined by the inherited fieldSep, taken from
	 * the status_DD list stored for the descriptor.
	 */
	public void Subscrip_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,String info, String msmtHost, String msmtTime, String state, EgTest myTestObj)
	{
		try
		{
			myAzrSubcripTest_dd = (AzrSubcripTest) myTestObj;
			Hashtable details = myAzrSubcripTest_dd.status_DD;
			// Returning here leaves the whole method, so no upload happens for this call.
			if (details == null || details.size() == 0)
			{
				if(myAzrSubcripTest_dd.isDebugOn) System.out.println("[AzrSubcripTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			String custName = info;
			// Descriptors may arrive as "+name" while the table keys are plain names, so the "+"
			// is stripped before the lookup.
			if (custName.startsWith("+"))
			{
				custName = custName.substring(1);
			} // end of if (custName.startsWith("+"))
			ArrayList al = (ArrayList) details.get(custName);
			if(myAzrSubcripTest_dd.isDebugOn) System.out.println("[AzrSubcripTest_DD] Subscrip_status_dd list -->"+al);
			// Indices 2 and 3 are read below, so a list needs at least four entries; a shorter
			// list produces no output and no upload.
			if (al == null || al.size() < 4)
			{
				if(myAzrSubcripTest_dd.isDebugOn) System.out.println("[AzrSubcripTest_DD] Subscrip_status_dd al is null so return!");
				return;
			} // end of if (al == null || al.size() < 4)
			String sub_id = (String) al.get(2);
			// A null or blank id becomes "N/A", so the line always has both fields.
			if (sub_id == null || sub_id.trim().length() == 0)
			{
				sub_id = "N/A";
			} else
			{
				sub_id = sub_id.trim();
			}
			
			String sub_status = (String) al.get(3);
			if (sub_status == null || sub_status.trim().length() == 0)
			{
				sub_status = "N/A";
			} else
			{
				sub_status = sub_status.trim();
			}
			// For example, a list whose entries 2 and 3 are " ab12 " and "" gives "ab12" +
			// fieldSep + "N/A".
			String temp = sub_id+fieldSep+sub_status;
			if(myAzrSubcripTest_dd.isDebugOn) System.out.println("[AzrSubcripTest_DD] Subscrip_status_dd temp==>"+temp);
			addLine(temp);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
				return;
			} // end of if (uploadStatus)
		} catch (Exception ex)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Adds every non-blank string from the geoLoc_DD list for the descriptor; unlike the resource
	 * methods, the strings are added untrimmed.
	 */
	public void No_of_geo_loc_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,	String info, String msmtHost, String msmtTime, String state, EgTest myTestObj)
	{
		try
		{
			myAzrSubcripTest_dd = (AzrSubcripTest) myTestObj;
			Hashtable details = myAzrSubcripTest_dd.geoLoc_DD;
			if (details == null || details.size() == 0)
			{
				if(myAzrSubcripTest_dd.isDebugOn) System.out.println("[AzrSubcripTest_DD] No_of_geo_loc_dd details is null so return!");
				return;
			}

			String custName = info;
			if (custName.startsWith("+"))
			{
				custName = custName.substring(1);
			} // end of if (custName.startsWith("+"))
			ArrayList al = (ArrayList) details.get(custName);
			if(myAzrSubcripTest_dd.isDebugOn) System.out.println("[AzrSubcripTest_DD] No_of_geo_loc_dd list: "+al);
			
			// A missing or empty list simply adds nothing; execution still falls through to the
			// upload.
			if (al != null && al.size() > 0)
			{
				int siz = al.size();
				for (int A=0;A<siz;A++)
				{
					String str = (String) al.get(A);
					// Null or whitespace-only entries are skipped rather than ending the loop.
					if(str == null || str.trim().length() == 0) continue;
					addLine(str);
				}// end of for (int A=0;A<siz;A++)
			} // end of if (al != null && al.size() > 0)
			
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
				return;
			} // end of if (uploadStatus)
		} catch (Exception ex)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reads resourceHash_DD under a key built from a category prefix and the descriptor, and adds
	 * each non-blank entry trimmed.
	 */
	public void No_of_active_resources_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,	String info, String msmtHost, String msmtTime, String state, EgTest myTestObj)
	{
		try
		{
			myAzrSubcripTest_dd = (AzrSubcripTest) myTestObj;
			Hashtable details = myAzrSubcripTest_dd.resourceHash_DD;
			if (details == null || details.size() == 0)
			{
				return;
			}

			String custName = info;
			if (custName.startsWith("+"))
			{
				custName = custName.substring(1);
			} // end of if (custName.startsWith("+"))
			// For example, info "+abc" gives the key "Active:abc"; the same table also holds
			// "InActive:", "ResGrp:" and "Other:" entries.
			StringBuffer key = new StringBuffer("Active:").append(custName);
				
			ArrayList al = (ArrayList) details.get(key.toString());
			
			if(myAzrSubcripTest_dd.isDebugOn) System.out.println("[No_of_active_resources_dd] details: "+al);
			
			if (al == null || al.size() == 0)
			{
				return;
			} // end of if (al == null || al.size() == 0)

			int siz = al.size();
			for (int A=0;A<siz;A++)
			{
				String str = (String) al.get(A);
				if(str == null || str.trim().length() == 0) continue;
				addLine(str.trim());
			}// end of for (int A=0;A<siz;A++)
				
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
				return;
			} // end of if (uploadStatus)
		} catch (Exception ex)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same flow as No_of_active_resources_dd, but with the "InActive:" prefix.
	 */
	public void No_of_inActive_resources_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,	String info, String msmtHost, String msmtTime, String state, EgTest myTestObj)
	{
		try
		{
			myAzrSubcripTest_dd = (AzrSubcripTest) myTestObj;
			Hashtable details = myAzrSubcripTest_dd.resourceHash_DD;
			if (details == null || details.size() == 0)
			{
				return;
			}

			String custName = info;
			if (custName.startsWith("+"))
			{
				custName = custName.substring(1);
			} // end of if (custName.startsWith("+"))
			StringBuffer key = new StringBuffer("InActive:").append(custName);
				
			ArrayList al = (ArrayList) details.get(key.toString());
			
			if(myAzrSubcripTest_dd.isDebugOn) System.out.println("[No_of_Inactive_resources_dd] details: "+al);
			
			if (al == null || al.size() == 0)
			{
				return;
			} // end of if (al == null || al.size() == 0)

			int siz = al.size();
			for (int A=0;A<siz;A++)
			{
				String str = (String) al.get(A);
				if(str == null || str.trim().length() == 0) continue;
				addLine(str.trim());
			}// end of for (int A=0;A<siz;A++)
				
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
				return;
			} // end of if (uploadStatus)
		} catch (Exception ex)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * The "ResGrp:" entry is a list of lists: every non-blank string of each inner list is added
	 * trimmed, in order.
	 */
	public void No_of_res_grp_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,	String info, String msmtHost, String msmtTime, String state, EgTest myTestObj)
	{
		ArrayList alist 	= null;
		StringBuffer key 	= null;
		String custName = info;
		
		try
		{
			// The cast result is used directly and not stored in myAzrSubcripTest_dd, so this
			// method prints no debug output.
			Hashtable details = ((AzrSubcripTest) myTestObj).resourceHash_DD;
			if (details == null || details.size() == 0)
			{
				return;
			}

			if (custName.startsWith("+"))
			{
				custName = custName.substring(1);
			} // end of if (custName.startsWith("+"))
			key = new StringBuffer("ResGrp:").append(custName);
				
			alist = (ArrayList) details.get(key.toString());
			
			if (alist == null || alist.size() == 0)
			{
				return;
			} // end of if (alist == null || alist.size() == 0)

			int siz = alist.size();
			
			// each entry is itself a list of lines
			for (int A=0;A<siz;A++)
			{
				ArrayList al = (ArrayList) alist.get(A);
				
				// Null or empty inner lists are skipped, so later groups are still processed.
				if(al == null|| al.size() == 0) continue;
				
				int total = al.size();
				for(int B=0; B<total;B++)
				{
					String str = (String) al.get(B);
					if(str == null || str.trim().length() == 0) continue;
					addLine(str.trim());
				}
			}// end of for (int A=0;A<siz;A++)
				
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
				return;
			} // end of if (uploadStatus)
		} catch (Exception ex)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same flow as No_of_active_resources_dd, but with the "Other:" prefix.
	 */
	public void No_of_other_resources_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,	String info, String msmtHost, String msmtTime, String state, EgTest myTestObj)
	{
		try
		{
			myAzrSubcripTest_dd = (AzrSubcripTest) myTestObj;
			Hashtable details = myAzrSubcripTest_dd.resourceHash_DD;
			if (details == null || details.size() == 0)
			{
				return;
			}

			String custName = info;
			if (custName.startsWith("+"))
			{
				custName = custName.substring(1);
			} // end of if (custName.startsWith("+"))
			StringBuffer key = new StringBuffer("Other:").append(custName);
				
			ArrayList al = (ArrayList) details.get(key.toString());
			
			if(myAzrSubcripTest_dd.isDebugOn) System.out.println("[No_of_other_resources_dd] details: "+al);
			
			if (al == null || al.size() == 0)
			{
				return;
			} // end of if (al == null || al.size() == 0)

			int siz = al.size();
			for (int A=0;A<siz;A++)
			{
				String str = (String) al.get(A);
				if(str == null || str.trim().length() == 0) continue;
				addLine(str.trim());
			}// end of for (int A=0;A<siz;A++)
				
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
				return;
			} // end of if (uploadStatus)
		} catch (Exception ex)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
		
	/**
	 * Splits line on the literal substring del (no regex), trims each piece and keeps empty
	 * pieces, so the field positions stay stable. For example, "a ; b;;c" with ";" gives ["a",
	 * "b", "", "c"], and a trailing delimiter gives a final "" field.
	 */
	public ArrayList myTokenizer(String line, String del)
	{
		// A null or empty line yields an empty list rather than a list holding one empty field.
		if (line == null || line.length() == 0)
		{
			return new ArrayList();
		} else
		{
			ArrayList fields = new ArrayList();
			String field = null;
			int start = 0;
			try
			{
				int dpos = line.indexOf(del);
				while (dpos >= 0)
				{
					String tempStr = line.substring(start, dpos);
					field = tempStr.trim();
					fields.add(field);
					// Advancing by del.length() lets multi-character delimiters work and skips the
					// whole delimiter.
					start = dpos + del.length();
					dpos = line.indexOf(del, start);
				} // end of while (dpos >= 0)
				// Takes the text after the last delimiter, or the whole line when del does not
				// occur.
				field = line.substring(start);
				fields.add(field.trim());
			} // end of try
			catch (Exception e)
			{
				String errMsg = EgInstallInfo.getStackTraceAsString(e);
				System.err.println("[CtxXcXAEuemTest_DD] error message ->" + errMsg);
			} // end of catch (Exception e)
			return fields;
		} // end of else
	} // end of myTokenizer(String line, String del)

	
} // end of class AzrSubcripTest_DD
