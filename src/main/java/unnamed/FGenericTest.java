package unnamed;

public class FGenericTest {
}
