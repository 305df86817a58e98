package unnamed;

public class AsAbapBGJobJco2Test {
}
