/*
 * Holds the text and options of one command, set by the caller before the object is handed to
 * VsCommand. VsCommand reads hasToCheckAvailability, hasToOverwrite and hasToGetOutputFromError to
 * decide whether to copy a file and rerun the command.
 */
package unnamed;

public class VsCommandInfo
{
 private String strCommand="";
 private String strCommandFileName="";
 /**
  * By default availability is checked, nothing is overwritten, commands are prepared, and output
  * is not taken from errors.
  */
 private boolean bCheckAvailability=true;
 private boolean bOverwrite=false;
 /**
  * The value is copied once, when the object is built, so later changes to VsInfo.commandTimeOut
  * do not affect it.
  */
 private int commandTimeOut=VsInfo.commandTimeOut;
 private boolean bPrepareCommand=true;
 private boolean bOutputFromError=false;

 public void setCommand(String strCommand)
 {
   this.strCommand=strCommand;
 }

 public String getCommand()
 {
    return strCommand;
 }

 public void setCommandFileName(String strCommandFileName)
 {
    this.strCommandFileName=strCommandFileName;
 }

 public String getCommandFileName()
 {
    return strCommandFileName;
 }

 public void checkAvailability(boolean bCheckAvailability)
 {
	this.bCheckAvailability=bCheckAvailability;
 }

 public boolean hasToCheckAvailability()
 {
	return bCheckAvailability;
 }

 public void prepareCommand(boolean bPrepareCommand)
 {
    this.bPrepareCommand=bPrepareCommand;
 }

 public boolean hasToPrepareCommand()
 {
    return bPrepareCommand;
 }

 public void outputFromError(boolean bOutputFromError)
 {
	this.bOutputFromError=bOutputFromError;
 }

 public boolean hasToGetOutputFromError()
 {
	return this.bOutputFromError;
 }

 public void overwrite(boolean bOverwrite)
 {
	this.bOverwrite=bOverwrite;
 }

 public boolean hasToOverwrite()
 {
	return bOverwrite;
 }

 public void setCommandTimeOut(int commandTimeOut)
 {
	this.commandTimeOut=commandTimeOut;
 }

 public int getCommandTimeOut()
 {
	return commandTimeOut;
 }

 public static void main(String args[]){
    System.out.println("Hello World!");
    }
}
