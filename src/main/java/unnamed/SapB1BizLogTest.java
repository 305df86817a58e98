package unnamed;

/**
 * Log test that adds nothing to SapB1LogTest beyond a standalone entry point.
 */
public class SapB1BizLogTest extends SapB1LogTest
{
 public SapB1BizLogTest(String argv[])
 {
  super(argv);
 }

 @Override
 public boolean executeTest()
 {
  return super.executeTest();
 }

 /**
  * The same instance is reused for both runs, so any state it keeps carries over from the first
  * run to the second.
  */
 public static void main(String argv[])
 {
  SapB1BizLogTest sapB1BizLogTest = new SapB1BizLogTest(argv);
  /** Run the test twice, 10 seconds apart. */
  int nTimes=2;
   for(int i=0;i<nTimes;i++)
   {
    try
    {
     // A failed run is printed and does not stop the next one.
     sapB1BizLogTest.executeTest();
    }
    catch(Exception exception)
    {
     exception.printStackTrace();
    }
    try
    {
    // The sleep also happens after the last run, so main ends about 10 seconds after the second
    // run finishes.
    Thread.sleep(10000);
    }
    catch(Exception exception)
    {
 
    }
   }
 }
}
