package pl.droidsonroids.gif;

/**
 * Resource IDs of the gif view attributes.
 */
public final class R$attr {
  private R$attr() {}

  /**
   * These values must equal the entries of the GifView and GifTextureView arrays in R$styleable.
   */
  public static final int freezesAnimation=0x7f0200e7;

  public static final int gifSource=0x7f0200ea;

  public static final int isOpaque=0x7f02010c;

  public static final int loopCount = 0x7f02016a;
}
