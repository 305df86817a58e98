package unnamed;

public class AsAbapBGJobJco3Test {
}
