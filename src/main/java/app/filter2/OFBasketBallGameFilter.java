package app.filter2;

public class OFBasketBallGameFilter extends BaseFilter {
}
