/*
 * Reaches vendor display classes through reflection, so the code runs on devices that lack them.
 * One method adds a notch-support flag to a window's layout attributes; the other asks whether the
 * screen has a notch. Any lookup or call failure is logged and treated as no support.
 */
package app.pay.huawei;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.brilavan.core.common.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class DeviceUtils {
    /**
     * Passed unchanged to the vendor addHwFlags method.
     */
    private static final int FLAG_NOTCH_SUPPORT = 65536;

    public static void addNotchSupportFlag(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        try{
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            // The wrapper is built around the window's own attributes object, and the flag is
            // added through it.
            Object layoutParamsExObj = con.newInstance(attrs);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (Exception e) {
            LogUtil.log("pay-huawei", "other Exception : " + e.getMessage());
        }
    }
    public static boolean hasNotch(Context context) {
        try {
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the class object passed as receiver is ignored; the result
            // is unboxed to a boolean.
            boolean ret = (boolean) get.invoke(HwNotchSizeUtil);
            return ret;
        } catch (ClassNotFoundException e) {
            LogUtil.log("pay-huawei", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.log("pay-huawei", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.log("pay-huawei", "hasNotchInScreen Exception");
        } catch (Throwable throwable) {

        }
        // Reached only when reflection fails; Errors caught as Throwable are swallowed without
        // logging.
        return false;
    }
}
