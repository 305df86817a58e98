/*
 * Turns per-key rows held by a BitBuktReposTest into detail lines, then uploads them for one
 * measure. Each public *_dd method casts the given test, takes one of its Hashtables into ddHash
 * and picks the key from info. It then hands the matching row list to getBranchDD (five string
 * columns) or getDDline (eight columns), or joins the columns itself with fieldSep before calling
 * addLine. Only after the lines are added does it call uploadResults and keep the outcome in
 * uploadStatus. A null or empty table returns before any upload, while a failed lookup or bad row
 * is swallowed and the upload still runs with whatever lines were already added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BitBuktReposTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call; it starts false and keeps its
	 * earlier value when uploadResults throws, because the assignment then never happens.
	 */
	public boolean uploadStatus = false;

 	/**
 	 * Both fields are reassigned at the start of every *_dd call and read only within that call,
 	 * so they carry no data from one call to the next.
 	 */
 	private BitBuktReposTest obj = null;
	private Hashtable ddHash = null;


	/**
	 * Passes arg straight to the EgTest_DD constructor; the lookup fields stay null until the
	 * first *_dd call.
	 */
	public BitBuktReposTest_DD(String arg) {
		super(arg);
	}

//Release Branch////////////////////////////////////////////////

	public void releaseBranch_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost,String msmtTime, String state, EgTest test) {
		String branch = "";
		try {
			// A test that is not a BitBuktReposTest, or a null info, throws inside this block and
			// lands in the empty catch below, so the upload step still runs with no lines added.
			obj = (BitBuktReposTest)test;
			ddHash = obj.releaseHash;
			// A missing or empty releaseHash returns from the whole method, skipping uploadResults
			// too, whereas a key with no entry only yields null lines and still uploads.
			if ( ddHash == null ||ddHash.size() == 0) return;
			
			// Only an info starting with "+" selects a key, e.g. "+main" looks up "main"; any
			// other info keeps branch empty and looks up the "" key.
			if ( info.startsWith("+"))
				branch = info.substring(1, info.length());

			// A key with no entry gives null, which getBranchDD treats as no rows; otherwise each
			// row of five or more columns becomes one line.
			ArrayList lines = (ArrayList)ddHash.get(branch);
			getBranchDD(lines);
		}
		catch (Exception e) {
		} //DD is not configured, go on

		
		// Runs even when the lookup above failed, so the measure is uploaded with zero detail
		// lines rather than not at all.
		try {

			// The targetHost argument is never passed on; the upload is keyed only by the remaining
			// descriptors.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
						{
							}
	}
		catch (Exception e) {
			// The stack trace goes to standard error and a fixed message to the error file;
			// nothing is rethrown, so the caller only has uploadStatus, which still holds its
			// earlier value.
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}
////Hotfix Branch//////////////////////////////////////////

	public void hotfixBranch_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost,String msmtTime, String state, EgTest test) {
		String branch = "";
		try {
			obj = (BitBuktReposTest)test;
			// Same flow as releaseBranch_dd over hotfixHash: a null or empty table ends the call
			// with no upload, and rows need five string columns.
			ddHash = obj.hotfixHash;
			if ( ddHash == null ||ddHash.size() == 0) return;
			
			if ( info.startsWith("+"))
				branch = info.substring(1, info.length());

			ArrayList lines = (ArrayList)ddHash.get(branch);
			getBranchDD(lines);
		}
		catch (Exception e) {
		} //DD is not configured, go on

		
		try {

			// Runs whether or not any hotfix line was added, including when the cast or key lookup
			// above threw.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
						{
					}
			  
	}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}
////Feature Branch//////////////////////////////////////////

	public void featureBranch_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost,String msmtTime, String state, EgTest test) {
		String branch = "";
		try {
			obj = (BitBuktReposTest)test;
			// Same flow over featureHash; the "+" prefix on info selects the key exactly as in
			// releaseBranch_dd.
			ddHash = obj.featureHash;
			if ( ddHash == null ||ddHash.size() == 0) return;
			
			if ( info.startsWith("+"))
				branch = info.substring(1, info.length());

			ArrayList lines = (ArrayList)ddHash.get(branch);
			getBranchDD(lines);
		}
		catch (Exception e) {
		} //DD is not configured, go on

		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
						{
					}
			  
	}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}
////Bugfix Branch////////////////////////////////////////

	public void bugfixBranch_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost,String msmtTime, String state, EgTest test) {
		String branch = "";
		try {
			obj = (BitBuktReposTest)test;
			// Same flow over bugfixHash, again with rows passed to getBranchDD.
			ddHash = obj.bugfixHash;
			if ( ddHash == null ||ddHash.size() == 0) return;
			
			if ( info.startsWith("+"))
				branch = info.substring(1, info.length());

			ArrayList lines = (ArrayList)ddHash.get(branch);
			getBranchDD(lines);
		}
		catch (Exception e) {
		} //DD is not configured, go on

		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
						{
					}
			  
	}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}
////Other Branch /////////////////////////////////////////

	public void otherBranch_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost,String msmtTime, String state, EgTest test) {
		String branch = "";
		try {
			obj = (BitBuktReposTest)test;
			// Same flow over otherbranchHash; an info such as "+dev" looks up "dev", and any other
			// info looks up "".
			ddHash = obj.otherbranchHash;
			if ( ddHash == null ||ddHash.size() == 0) return;
			
			if ( info.startsWith("+"))
				branch = info.substring(1, info.length());

			ArrayList lines = (ArrayList)ddHash.get(branch);
			getBranchDD(lines);
		}
		catch (Exception e) {
		} //DD is not configured, go on

		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
						{
					}
			  
	}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}

////Tags////////////////////////////////////////////////////

	public void tags_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost,String msmtTime, String state, EgTest test) {
		String branch = "";
		try {
			obj = (BitBuktReposTest)test;
			// Unlike the branch methods, rows here are joined inline and need at least seven
			// columns; columns past the seventh are dropped.
			ddHash = obj.tagDDHash;
			if ( ddHash == null ||ddHash.size() == 0) return;
			
			if ( info.startsWith("+"))
				branch = info.substring(1, info.length());
				
			ArrayList lines = (ArrayList)ddHash.get(branch);  
			if ( lines != null ) {
				int len = lines.size();
				for ( int i=0; i<len; i++) {
					ArrayList cols = (ArrayList)lines.get(i);
					int ncols = cols.size();
					// A row with fewer than seven columns adds nothing, while the loop carries on
					// with the rows after it.
					if ( cols != null && ncols>= 7) {

				// Every column must be a String; any other type throws ClassCastException, caught
				// below, which also ends the loop so later rows are not added, though the upload
				// still runs.
				String col0 = (String)(cols.get(0));
				String col1 = (String)(cols.get(1));
				String col2 = (String)(cols.get(2));
				String col3 = (String)(cols.get(3));
				String col4 = (String)(cols.get(4));
				String col5 = (String)(cols.get(5));
				String col6 = (String)(cols.get(6));
				
				// For columns a to g the line is a, fieldSep, b, and so on up to g: seven values
				// with six separators, and a null column appears as the text null.
				addLine(col0+fieldSep+col1+fieldSep+col2+fieldSep+col3+fieldSep+col4+fieldSep+col5+fieldSep+col6);} 
				}
			}
			}
			catch (Exception e) {
		} //User specific DD is not configured, go on

			  

		try {

			// Uploads even when no tag row matched or the loop stopped early on a bad column.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
					{
							}

		}
	
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}
////Forks/////////////////////////////////////////////
	public void Forks_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost,String msmtTime, String state, EgTest test) {
		String branch = "";			  
		try {
			obj = (BitBuktReposTest)test;
			// Same lookup over forksddHash, but each row needs only two columns.
			ddHash = obj.forksddHash;
			if ( ddHash == null ||ddHash.size() == 0) return;

			if ( info.startsWith("+"))
				branch = info.substring(1, info.length());
				
			ArrayList lines = (ArrayList)ddHash.get(branch);  
			if ( lines != null ) {
				int len = lines.size();
				for ( int i=0; i<len; i++) {
					ArrayList cols = (ArrayList)lines.get(i);
					int ncols = cols.size();
					// Only the first two columns are used; a row ["x","y","z"] yields
					// x+fieldSep+y.
					if ( cols!= null && ncols >= 2) {
						

					String col0 = (String)(cols.get(0));
					String col1 = (String)(cols.get(1));
					addLine(col0+fieldSep+col1);
			  
				}
			 }
			 }

			 }		

				catch (Exception e) {

		} //DD is not configured, go on

		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
					{
							}
	}
	 
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			}

	}
////Watchers////////////////////////////////////////
	public void Watchers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost,String msmtTime, String state, EgTest test) {
		String branch = "";			  
		try {
			obj = (BitBuktReposTest)test;
			// Same shape as Forks_dd, reading watchersddHash.
			ddHash = obj.watchersddHash;
			if ( ddHash == null ||ddHash.size() == 0) return;

			if ( info.startsWith("+"))
				branch = info.substring(1, info.length());
				
			ArrayList lines = (ArrayList)ddHash.get(branch);  

			if ( lines != null ) {
				int len = lines.size();
				for ( int i=0; i<len; i++) {
					ArrayList cols = (ArrayList)lines.get(i);

					int ncols = cols.size();
					// Rows shorter than two columns are skipped, and the first two columns of
					// longer rows must be Strings.
					if ( cols!= null && ncols >= 2) {
						

					String col0 = (String)(cols.get(0));
					String col1 = (String)(cols.get(1));
					addLine(col0+fieldSep+col1);
				}
			 }
			 }

			 }		

				catch (Exception e) {

		} //DD is not configured, go on

		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
					{
							}
	}
	 
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			}

	}
////Downloads///////////////////////////////////////////////	  
	public void Downloads_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost,String msmtTime, String state, EgTest test) {
		String branch = "";			  
		try {
			obj = (BitBuktReposTest)test;
			// Same lookup over downloadsddHash; rows need five columns with mixed types.
			ddHash = obj.downloadsddHash;
			if ( ddHash == null ||ddHash.size() == 0) return;

			if ( info.startsWith("+"))
				branch = info.substring(1, info.length());
				
			ArrayList lines = (ArrayList)ddHash.get(branch);  
			if ( lines != null ) {
				int len = lines.size();
				for ( int i=0; i<len; i++) {
					ArrayList cols = (ArrayList)lines.get(i);
					int ncols = cols.size();
					if ( cols!= null && ncols >= 5) {
						

					String col0 = (String)(cols.get(0));
					// Columns 1 and 3 must be a Double and a Long; concatenation prints them
					// through their text form, so a Double 2.5 appears as 2.5 and a Long 15 as 15.
					Double col1 = (Double)(cols.get(1));
					String col2 = (String)(cols.get(2));
					Long col3 = (Long)(cols.get(3));
					String col4 = (String)(cols.get(4));
					addLine(col0+fieldSep+col1+fieldSep+col2+fieldSep+col3+fieldSep+col4);
			  
				}
			 }
			 }

			 }		

				catch (Exception e) {

		} //DD is not configured, go on

		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
					{
							}
	}
	 
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			}

	}
////Source file//////////////////////////////////////////////	  
	public void Source_file_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost,String msmtTime, String state, EgTest test) {
		String branch = "";			  
		try {
			obj = (BitBuktReposTest)test;
			// Same lookup over sourcehashDD; rows need four columns.
			ddHash = obj.sourcehashDD;
			if ( ddHash == null ||ddHash.size() == 0) return;

			if ( info.startsWith("+"))
				branch = info.substring(1, info.length());
				
			ArrayList lines = (ArrayList)ddHash.get(branch);  

			if ( lines != null ) {
				int len = lines.size();
				for ( int i=0; i<len; i++) {
					ArrayList cols = (ArrayList)lines.get(i);
					int ncols = cols.size();
					if ( cols!= null && ncols >= 4) {
						

					String col0 = (String)(cols.get(0));
					// Column 1 must be a Double; a String there throws ClassCastException and
					// stops the remaining rows.
					Double col1 = (Double)(cols.get(1));
					String col2 = (String)(cols.get(2));
					String col3 =  (String)cols.get(3);
					addLine(col0+fieldSep+col1+fieldSep+col2+fieldSep+col3);
				}
			 }
			 }

			 }		

				catch (Exception e) {

		} //DD is not configured, go on

		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
					{
							}
	}
	 
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			}

	}
////Commits//////////////////////////////////////////////
	public void Commits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost,String msmtTime, String state, EgTest test) {
		String branch = "";			  
		try {
			obj = (BitBuktReposTest)test;
			// Same lookup over commitHashDD; rows need five String columns, joined inline in the
			// same layout that getBranchDD builds.
			ddHash = obj.commitHashDD;
			if ( ddHash == null ||ddHash.size() == 0) return;

			if ( info.startsWith("+"))
				branch = info.substring(1, info.length());
				
			ArrayList lines = (ArrayList)ddHash.get(branch);  

			if ( lines != null ) {
				int len = lines.size();
				for ( int i=0; i<len; i++) {
					ArrayList cols = (ArrayList)lines.get(i);
					int ncols = cols.size();
					if ( cols!= null && ncols >= 5) {
						

					String col0 = (String)(cols.get(0));
					String col1 = (String)(cols.get(1));
					String col2 = (String)(cols.get(2));
					String col3 = (String)(cols.get(3));
					String col4 = (String)(cols.get(4));
					addLine(col0+fieldSep+col1+fieldSep+col2+fieldSep+col3+fieldSep+col4);
			  
				}
			 }
			 }

			 }		

				catch (Exception e) {

		} //DD is not configured, go on

		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
					{
							}
	}
	 
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			}

	}
////Open Pull request ///////////////////////////////////////
	 
	public void Open_Pullrequest_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost,String msmtTime, String state, EgTest test) {
		String branch = "";
		try {
			obj = (BitBuktReposTest)test;
			// Same lookup over openpullHash, but rows go to getDDline and so need eight columns
			// with a Double at index 5.
			ddHash = obj.openpullHash;
			if ( ddHash == null ||ddHash.size() == 0) return;
			
			if ( info.startsWith("+"))
				branch = info.substring(1, info.length());

			ArrayList lines = (ArrayList)ddHash.get(branch);
			getDDline(lines);
		}
		catch (Exception e) {
		} //DD is not configured, go on

		
		try {

			// Uploads whether or not getDDline added any line.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
						{
					}
			  
	}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}
////////Merged pull request ///////////////////////////////////////
	 
	public void Merged_Pullrequest_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost,String msmtTime, String state, EgTest test) {
		String branch = "";
		try {
			obj = (BitBuktReposTest)test;
			// Same flow over mergedpullHash, using the eight-column layout of getDDline.
			ddHash = obj.mergedpullHash;
			if ( ddHash == null ||ddHash.size() == 0) return;
			
			if ( info.startsWith("+"))
				branch = info.substring(1, info.length());

			ArrayList lines = (ArrayList)ddHash.get(branch);
			getDDline(lines);
		}
		catch (Exception e) {
		} //DD is not configured, go on

		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
						{
					}
			  
	}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}
/////////Declined pull request ///////////////////////////////////////
	 
	public void Declined_Pullrequest_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost,String msmtTime, String state, EgTest test) {
		String branch = "";
		try {
			obj = (BitBuktReposTest)test;
			// Same flow over declinedpullHash, using the eight-column layout of getDDline.
			ddHash = obj.declinedpullHash;
			if ( ddHash == null ||ddHash.size() == 0) return;
			
			if ( info.startsWith("+"))
				branch = info.substring(1, info.length());

			ArrayList lines = (ArrayList)ddHash.get(branch);
			getDDline(lines);
		}
		catch (Exception e) {
		} //DD is not configured, go on

		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
						{
					}
			  
	}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}




	 

/**
 * Adds one line per row of five or more columns, built from its first five columns as Strings, and
 * returns the last line built, or "" when lines is null, empty or has no such row. A cast failure
 * prints the stack trace and ends the loop, leaving lines added before it in place and returning
 * the last one built.
 */
public  String getBranchDD (ArrayList lines ) {
		String line = "";
		try {
			if ( lines != null ) {
				int len = lines.size();
				for ( int i=0; i<len; i++) {
					ArrayList cols = (ArrayList)lines.get(i);
					int ncols = cols.size();

					if ( cols != null && ncols >= 5) {
					String col0 = (String)(cols.get(0));
					String col1 = (String)(cols.get(1));
					String col2 = (String)(cols.get(2));
					String col3 = (String)(cols.get(3));
					String col4 = (String)(cols.get(4));
					// For a row ["a","b","c","d","e","f"] the line is a, fieldSep, b, fieldSep, c,
					// fieldSep, d, fieldSep, e; the sixth column is ignored.
					line = col0+fieldSep+col1+fieldSep+col2+fieldSep+col3+fieldSep+col4;
					addLine(line); }
					}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return line;
	}

/**
 * Same pattern as getBranchDD for rows of eight or more columns, where index 5 must be a Double
 * and the others Strings; it returns the last line built or "" if none.
 */
public  String getDDline (ArrayList lines ) {
		String line = "";
		try {
			if ( lines != null ) {
				int len = lines.size();
				for ( int i=0; i<len; i++) {
					ArrayList cols = (ArrayList)lines.get(i);
					int ncols = cols.size();

					if ( cols != null && ncols >= 8) {
					String col0 = (String)(cols.get(0));
					String col1 = (String)(cols.get(1));
					String col2 = (String)(cols.get(2));
					String col3 = (String)(cols.get(3));
					String col4 = (String)(cols.get(4));
					// Concatenation turns the Double into text, so 4.0 appears as 4.0 and a null
					// entry as null.
					Double col5= (Double)(cols.get(5));
					String col6 = (String)(cols.get(6));
					String col7 = (String)(cols.get(7));
					line = col0+fieldSep+col1+fieldSep+col2+fieldSep+col3+fieldSep+col4+fieldSep+col5+fieldSep+col6+fieldSep+col7;
					addLine(line); }
					}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return line;
	}



}
