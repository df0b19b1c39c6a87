package brilavan.libPay.common;

/**
 * View ids of the auth dialogs, equal to the app's generated ids.
 */
public final class R$id {
  private R$id() {}

  public static final int huawei_auth_confirm = org.prireno.demo.R.id.huawei_auth_confirm;

  public static final int mi_auth_confirm = org.prireno.demo.R.id.mi_auth_confirm;

  public static final int mi_auth_dialog_close_btn = org.prireno.demo.R.id.mi_auth_dialog_close_btn;

  public static final int vivo_auth_confirm = org.prireno.demo.R.id.vivo_auth_confirm;
}
