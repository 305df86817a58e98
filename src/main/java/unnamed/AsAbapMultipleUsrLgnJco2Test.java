package unnamed;

public class AsAbapMultipleUsrLgnJco2Test {
}
