package spider.solitaire.card.games.free.no.ads.klondike.solitare.patience.king;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "spider.solitaire.card.games.free.no.ads.klondike.solitare.patience.king";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.17.8.20260717";
    public static final int VERSION_CODE = 11708;
}
