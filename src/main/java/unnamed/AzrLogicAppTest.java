package unnamed;

public class AzrLogicAppTest {
}
