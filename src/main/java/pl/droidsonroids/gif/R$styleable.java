package pl.droidsonroids.gif;

/**
 * Attribute IDs; the arrays hold the IDs in the order given by the index constants.
 */
public final class R$styleable {
  private R$styleable() {}

  public static final int GifTextureView_gifSource = 0;

  public static final int GifTextureView_isOpaque = 1;

  /**
   * Each index constant points into its array. Reordering an array means updating its index
   * constants to match.
   */
  public static final int[] GifTextureView = { 0x7f0200ea, 0x7f02010c };

  /**
   * Index 0 is freezesAnimation (0x7f0200e7) and index 1 is loopCount (0x7f02016a).
   */
  public static final int[] GifView = { 0x7f0200e7, 0x7f02016a };

  public static final int GifView_freezesAnimation = 0;

  public static final int GifView_loopCount = 1;
}
