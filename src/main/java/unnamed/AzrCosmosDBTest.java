package unnamed;

public class AzrCosmosDBTest {
}
