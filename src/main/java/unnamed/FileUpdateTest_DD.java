/*
 * Writes the detail report for FileUpdateTest: one line per collected file, holding its path,
 * formatted modification time and size in KB joined by fieldSep. It then uploads the lines along
 * with the measurement context passed in.
 */
package unnamed;

import java.util.List;

public class FileUpdateTest_DD extends EgTest_DD
{

	public FileUpdateTest_DD(String _dd_type) {
		
		super(_dd_type);
		
	}
	
	public void FileCount_dd(String methodName, String measureName, String targetHost,  String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		FileUpdateTest ti = (FileUpdateTest) test;
		List fileList = ti.fileList;
		
		if (fileList != null && fileList.size() > 0) 
		{
			for (FileUpdateTest file : (List<FileUpdateTest>)fileList) 
			{
				addLine(file.getFileName() + fieldSep + file.getModifiedTime() + fieldSep + file.getFileSize());
			}
		}
		
		System.out.println("FileUpdateTest_DD Size>>" + fileList.size());
		uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	}
}
