package unnamed;

public class AzureTestBase {
}
