package brilavan.libPay.common;

/**
 * Layouts of the auth dialogs, equal to the app's generated ids.
 */
public final class R$layout {
  private R$layout() {}

  public static final int activity_huawei_auth_dialog = org.prireno.demo.R.layout.activity_huawei_auth_dialog;

  public static final int activity_mi_auth_dialog = org.prireno.demo.R.layout.activity_mi_auth_dialog;

  public static final int activity_vivo_auth_dialog = org.prireno.demo.R.layout.activity_vivo_auth_dialog;
}
