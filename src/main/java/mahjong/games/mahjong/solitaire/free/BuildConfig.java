package mahjong.games.mahjong.solitaire.free;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mahjong.games.mahjong.solitaire.free";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.18.5016";
  public static final int VERSION_CODE = 1185016;
}
