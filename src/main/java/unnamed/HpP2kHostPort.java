/*
 * Holds seven host-port counters as text, each defaulting to "-5.0"; HpP2kHostPortHandler fills
 * one per object and HpP2kHostPortTest diffs them between samples.
 */
package unnamed;

class HpP2kHostPort
{
	String bytesPerSecNumeric="-5.0";
	String iops="-5.0";
	String numReads="-5.0";
	String numWrites="-5.0";
	String dataRead="-5.0";
	String dataWrites="-5.0";
	String queueDepth="-5.0";		

	/**
	 * Returns true only when all seven strings are non-null and non-blank.
	 */
	boolean validData()
	{
		if(bytesPerSecNumeric == null || bytesPerSecNumeric.trim().length() == 0 ||
		   iops == null || iops.trim().length() == 0 ||
		   numReads == null || numReads.trim().length() == 0 ||
		   numWrites == null || numWrites.trim().length() == 0 ||
           dataRead == null || dataRead.trim().length() == 0 ||
		   dataWrites == null || dataWrites.trim().length() == 0 ||
		   queueDepth == null || queueDepth.trim().length() == 0)
			return false;
		else
			return true;
	}
}
