/*
 * Holds one disk's sample values as text, which HpP2kDiskHandler fills from the XML. Each field
 * starts as "-5.0", so a property missing from the response still holds that marker. validData is
 * false when any field is null or only whitespace.
 */
package unnamed;

class HpP2kDisk
{
	String bytesPerSecNumeric="-5.0";
	String iops="-5.0";
	String numReads="-5.0";
	String numWrites="-5.0";
	String dataRead="-5.0";
	String dataWrites="-5.0";
	String queueDepth="-5.0";

  boolean validData()
  {
    if (bytesPerSecNumeric==null || bytesPerSecNumeric.trim().length()==0 ||
        iops==null || iops.trim().length()==0 ||
        numReads==null || numReads.trim().length()==0 ||
        numWrites==null || numWrites.trim().length()==0 ||
        dataRead==null || dataRead.trim().length()==0 ||
        dataWrites==null || dataWrites.trim().length()==0 ||
        queueDepth==null || queueDepth.trim().length()==0)
      return false;

    return true;
  }
}
