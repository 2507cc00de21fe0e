package app.filter2;

public class OFEditStickerEffectFilter extends BaseFilter {
}
