package unnamed;

public class OSChecksumTest extends AppChecksumTest {

    public OSChecksumTest(String[] params) {
        super(params);

        // set the total number of measures supported by the subclass test
        setMeasureCount(measureCount);

        // marks this test for dynamic instance discovery processing
        isNewDynamicInfoTest = true;
    }
    
    
}
