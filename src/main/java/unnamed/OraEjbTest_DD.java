/*
 * Uploads the measure lines stored by an OraEjbTest for one bean, for detailed diagnosis.
 * Bean_creations_dd takes the bean name from the info text, turns the commas of each stored line
 * into fieldSep with findAndReplace, adds the lines and uploads them. findAndReplace is a plain
 * replace-all on strings.
 */
package unnamed;

import java.util.Vector;

/**
 * Uploads the stored EJB measures of a bean
 * for detailed diagnosis.
 */
public class OraEjbTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public OraEjbTest_DD(String args)  {
		super( args );
		
	}
	
	/**
	 * Sends the stored measure lines of the bean named after the first info separator in info;
	 * nothing is sent when there is no separator or nothing is stored.
	 */
	public void Bean_creations_dd( 	String methodName,
									String measureName,
									String targetHost,
									String reportingName,
									String portNo,
									String siteName,
									String info,
									String msmtHost,
									String msmtTime,
									String state,
									EgTest eT) {
		OraEjbTest oT = (OraEjbTest)eT;
		// The bean name is the text after the first separator; info without one ends the call
		// before anything is added or uploaded.
		int beanStartIndex = info.indexOf(com.eg.EgConfigInfo.infoFieldSeparator);
		if( beanStartIndex < 0 ) return;
		String beanName = info.substring(beanStartIndex + 1);
		Vector entry = oT.getMeasuresForDD( beanName );
                if( entry != null && entry.size() > 0 ) {
                    for( int i = 0; i < entry.size(); i++ ) {
                        // Stored lines are comma separated and are converted to fieldSep before
                        // they are added.
                        addLine( findAndReplace((String)(entry.get(i)), ",", fieldSep) );
		    }
                
		// The upload happens only when at least one line was stored; failures end the call, and
		// exceptions are logged rather than rethrown.
		try {
			 uploadStatus = uploadResults(	methodName,
											measureName,
											reportingName,
											portNo,
											siteName,
											info,
											msmtHost,
											msmtTime,
											state );

			if(!uploadStatus){
				return;
			}
		}
		catch ( Exception iex ) {
			logToErrorFile(	"Error",
							"Exception while uploading");
			return;
		}
		}
	}
		
	/**
	 * Replaces every occurrence of srcEntry from left to right, without overlaps. Example:
	 * "a,b,,c" with "," and "|" becomes "a|b||c"; the text after the last match is appended as is.
	 */
	@Override
	public String findAndReplace(String actualEntry, String srcEntry, String replaceWith) {
		String returnVal = "";
		StringBuffer finalStr = new StringBuffer();
		while(actualEntry.indexOf( srcEntry ) > -1) {
			finalStr.append(actualEntry.substring(0,actualEntry.indexOf(srcEntry))+replaceWith);
			actualEntry = actualEntry.substring( (actualEntry.indexOf(srcEntry)+srcEntry.length()) , actualEntry.length());
		}
		if( actualEntry.length() > 0 )
			finalStr.append(actualEntry);
		returnVal = finalStr.toString();
		finalStr = null;
		return returnVal;
	}
}
