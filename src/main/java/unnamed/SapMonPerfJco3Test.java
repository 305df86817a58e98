package unnamed;

public class SapMonPerfJco3Test {
}
