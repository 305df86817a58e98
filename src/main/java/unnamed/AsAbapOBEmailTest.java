package unnamed;

public class AsAbapOBEmailTest {
}
