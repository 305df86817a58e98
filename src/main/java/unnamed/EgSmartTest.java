package unnamed;

public class EgSmartTest {
}
