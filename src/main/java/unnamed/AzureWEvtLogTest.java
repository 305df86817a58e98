package unnamed;

public class AzureWEvtLogTest {
}
