/*
 * Adds stored description lines for one of six message handlers and then uploads the measurement
 * results. All six *_dd methods follow the same path. Each derives a channel key from siteName,
 * casts the passed test to AsAbapOBEmailTest and picks one of three lists from it (Internet, Fax
 * or Pager). It gives each entry of that list to addLine, then passes its own arguments on to
 * uploadResults. The lists must already be filled on that test object, and a handler whose list is
 * missing or empty returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapOBEmailTest_DD extends EgTest_DD
{
	/**
	 * Result of the most recent uploadResults call from any handler. It is false before the first
	 * upload and keeps its old value when a handler returns early without uploading.
	 */
	boolean uploadStatus=false;
	Hashtable ddHashtable=null;
	/**
	 * Runtime class name, so log messages from a subclass instance name the subclass rather than
	 * this class.
	 */
	String className=this.getClass().getName();
	public AsAbapOBEmailTest_DD(String testName)
	{
		super(testName);
		System.out.println("AsAbapOBEmailTest_DD"+" constructor called");
	}

	/**
	 * Precondition: et must be an AsAbapOBEmailTest and siteName non-null; otherwise the cast or
	 * startsWith throws, is caught and printed, and the upload below still runs.
	 */
	public void TotalMsg_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest et) {

		try{
			String realInfo = siteName;
			// A leading "+" is stripped only when siteName does not end with "*", so "+Fax" matches Fax
			// while "+Fax*" matches nothing and no lines are added.
			if(siteName.startsWith("+")&&!siteName.endsWith("*"))
				realInfo = siteName.substring(1, siteName.length());
			System.out.println("realinfo "+siteName);
			AsAbapOBEmailTest asOBTest=(AsAbapOBEmailTest) et;

			Hashtable htable=asOBTest.measTbl;
			ArrayList list=asOBTest.allInfoarr;

			String str =("");
			str = ("");

			ArrayList arr = null;
			// Matching is case-insensitive, so "fax" and "FAX" both pick totDD1. Any other key,
			// such as "Email" or the unstripped "+Fax*", leaves arr null.
			if(realInfo.equalsIgnoreCase("Internet"))
			{
				arr=asOBTest.totDD;
			}
			else if(realInfo.equalsIgnoreCase("Fax"))
			{
				arr=asOBTest.totDD1;
			}
			else if(realInfo.equalsIgnoreCase("Pager"))
			{
				arr=asOBTest.totDD2;
			}


			// Returning here also skips the upload below, so a site with no description lines, or
			// with an unrecognised name, uploads nothing from this call.
			if(arr==null|| arr.size()<1)
			{
				return;//when there is no dynamic description
			}

			// Entries are added in list order. A non-String entry throws at the cast, which keeps
			// the lines already added and moves on to the upload.
			for(int i=0; i<arr.size(); i++){

				str=(String)arr.get(i);
				addLine(str);

			}
			arr=null;

		}
		catch(Exception e)
		{
			System.out.println("Exception in "+className+".TotalMsg_dd():"+e.toString());
			e.printStackTrace();
		}
		try{
			// The upload gets the original siteName, with any "+" prefix kept, not realInfo.
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			// Both branches return, so the upload outcome survives only in uploadStatus and the
			// caller never sees it.
			if(uploadStatus){
				return;
			}else
				return;

		}catch (Exception e) {

			// Upload failures go to the error file, while failures while adding lines only reach
			// standard output.
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
			return;

		}
	}

	/**
	 * Same flow as TotalMsg_dd, using initDD, initDD1 or initDD2. If et is not an
	 * AsAbapOBEmailTest, the cast throws and is printed, and the upload still runs.
	 */
	public void InitProg_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest et) {
		try{
			String realInfo = siteName;
			if(siteName.startsWith("+")&&!siteName.endsWith("*"))
				realInfo = siteName.substring(1, siteName.length());
			System.out.println("realinfo "+siteName);
			AsAbapOBEmailTest asOBTest=(AsAbapOBEmailTest) et;

			Hashtable htable=asOBTest.measTbl;
			ArrayList list=asOBTest.allInfoarr;

			String str =("");
			str = ("");

			ArrayList arr = null;
			if(realInfo.equalsIgnoreCase("Internet"))
			{
				arr=asOBTest.initDD;
			}
			else if(realInfo.equalsIgnoreCase("Fax"))
			{
				arr=asOBTest.initDD1;
			}
			else if(realInfo.equalsIgnoreCase("Pager"))
			{
				arr=asOBTest.initDD2;
			}


			if(arr==null|| arr.size()<1)
			{
				return;//when there is no dynamic description
			}

			for(int i=0; i<arr.size(); i++){

				str=(String)arr.get(i);
				addLine(str);

			}
			arr=null;

		}
		catch(Exception e)
		{
			System.out.println("Exception in "+className+".InitProg_dd():"+e.toString());
			e.printStackTrace();
		}
		try{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}else
				return;

		}catch (Exception e) {

			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
			return;

		}
	}

	/**
	 * Same flow as TotalMsg_dd, using warningDD, warningDD1 or warningDD2. An empty selected list
	 * returns without uploading.
	 */
	public void WarningMsg_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest et) {
		try{
			String realInfo = siteName;
			if(siteName.startsWith("+")&&!siteName.endsWith("*"))
				realInfo = siteName.substring(1, siteName.length());
			System.out.println("realinfo "+siteName);
			AsAbapOBEmailTest asOBTest=(AsAbapOBEmailTest) et;

			Hashtable htable=asOBTest.measTbl;
			ArrayList list=asOBTest.allInfoarr;

			String str =("");
			str = ("");

			ArrayList arr = null;
			if(realInfo.equalsIgnoreCase("Internet"))
			{
				arr=asOBTest.warningDD;
			}
			else if(realInfo.equalsIgnoreCase("Fax"))
			{
				arr=asOBTest.warningDD1;
			}
			else if(realInfo.equalsIgnoreCase("Pager"))
			{
				arr=asOBTest.warningDD2;
			}


			if(arr==null|| arr.size()<1)
			{
				return;//when there is no dynamic description
			}

			for(int i=0; i<arr.size(); i++){

				str=(String)arr.get(i);
				addLine(str);

			}
			arr=null;

		}
		catch(Exception e)
		{
			System.out.println("Exception in "+className+".WarningMsg_dd():"+e.toString());
			e.printStackTrace();
		}
		try{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}else
				return;

		}catch (Exception e) {

			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
			return;

		}
	}

	/**
	 * Same flow as TotalMsg_dd, using errorDD, errorDD1 or errorDD2. It also prints the Internet
	 * list, the number of lines added and a confirmation after a successful upload.
	 */
	public void ErrorMsg_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest et) {
		try{
			String realInfo = siteName;
			if(siteName.startsWith("+")&&!siteName.endsWith("*"))
				realInfo = siteName.substring(1, siteName.length());
			System.out.println("realinfo "+siteName);
			AsAbapOBEmailTest asOBTest=(AsAbapOBEmailTest) et;

			Hashtable htable=asOBTest.measTbl;
			ArrayList list=asOBTest.allInfoarr;

			String str =("");
			str = ("");

			ArrayList arr = null;
			if(realInfo.equalsIgnoreCase("Internet"))
			{
				arr=asOBTest.errorDD;
				System.out.println("Got error ddList : "+arr);
			}
			else if(realInfo.equalsIgnoreCase("Fax"))
			{
				arr=asOBTest.errorDD1;
			}
			else if(realInfo.equalsIgnoreCase("Pager"))
			{
				arr=asOBTest.errorDD2;
			}


			if(arr==null|| arr.size()<1)
			{
				return;//when there is no dynamic description
			}

			for(int i=0; i<arr.size(); i++){

				str=(String)arr.get(i);
				addLine(str);

			}
			// Reached only when at least one line was added, because an empty list returned
			// earlier.
			System.out.println("addline of ddList row count "+arr.size());
			arr=null;

		}
		catch(Exception e)
		{
			System.out.println("Exception in "+className+".ErrorMsg_dd():"+e.toString());
			e.printStackTrace();
		}
		try{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				System.out.println("Uploaded error DD");
				return;
			}else
				return;

		}catch (Exception e) {

			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
			return;

		}
	}

	/**
	 * Same flow as TotalMsg_dd, using infoDD, infoDD1 or infoDD2. The "+" stripping and the
	 * case-insensitive key match work the same way.
	 */
	public void InfoMsg_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest et) {
		try{
			String realInfo = siteName;
			if(siteName.startsWith("+")&&!siteName.endsWith("*"))
				realInfo = siteName.substring(1, siteName.length());
			System.out.println("realinfo "+siteName);
			AsAbapOBEmailTest asOBTest=(AsAbapOBEmailTest) et;

			Hashtable htable=asOBTest.measTbl;
			ArrayList list=asOBTest.allInfoarr;

			String str =("");
			str = ("");

			ArrayList arr = null;
			if(realInfo.equalsIgnoreCase("Internet"))
			{
				arr=asOBTest.infoDD;
			}
			else if(realInfo.equalsIgnoreCase("Fax"))
			{
				arr=asOBTest.infoDD1;
			}
			else if(realInfo.equalsIgnoreCase("Pager"))
			{
				arr=asOBTest.infoDD2;
			}


			if(arr==null|| arr.size()<1)
			{
				return;//when there is no dynamic description
			}

			for(int i=0; i<arr.size(); i++){

				str=(String)arr.get(i);
				addLine(str);

			}
			arr=null;

		}
		catch(Exception e)
		{
			System.out.println("Exception in "+className+".InfoMsg_dd():"+e.toString());
			e.printStackTrace();
		}
		try{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}else
				return;

		}catch (Exception e) {

			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
			return;

		}
	}

	/**
	 * Same flow as TotalMsg_dd, using transmittedDD, transmittedDD1 or transmittedDD2. A
	 * non-String entry stops adding lines, and the upload still follows.
	 */
	public void Transmitted_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest et) {
		try{
			String realInfo = siteName;
			if(siteName.startsWith("+")&&!siteName.endsWith("*"))
				realInfo = siteName.substring(1, siteName.length());
			System.out.println("realinfo "+siteName);
			AsAbapOBEmailTest asOBTest=(AsAbapOBEmailTest) et;

			Hashtable htable=asOBTest.measTbl;
			ArrayList list=asOBTest.allInfoarr;

			String str =("");
			str = ("");

			ArrayList arr = null;
			if(realInfo.equalsIgnoreCase("Internet"))
			{
				arr=asOBTest.transmittedDD;
			}
			else if(realInfo.equalsIgnoreCase("Fax"))
			{
				arr=asOBTest.transmittedDD1;
			}
			else if(realInfo.equalsIgnoreCase("Pager"))
			{
				arr=asOBTest.transmittedDD2;
			}


			if(arr==null|| arr.size()<1)
			{
				return;//when there is no dynamic description
			}

			for(int i=0; i<arr.size(); i++){

				str=(String)arr.get(i);
				addLine(str);

			}
			arr=null;

		}
		catch(Exception e)
		{
			System.out.println("Exception in "+className+".transmittedMsg_dd():"+e.toString());
			e.printStackTrace();
		}
		try{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}else
				return;

		}catch (Exception e) {

			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
			return;

		}
	}

}
