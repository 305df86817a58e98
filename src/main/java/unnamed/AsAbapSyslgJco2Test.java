package unnamed;

public class AsAbapSyslgJco2Test {
}
