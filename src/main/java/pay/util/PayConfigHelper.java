/*
 * Turns channel settings into feature switches and also offers helpers for network state and for
 * sleeping. Each is*Enabled method logs and returns hasFlag for its key. hasFlag relies on
 * readIntConfig, which reads the core manager's channel config, or else builds one from the MMChnl
 * text stored in an XML file in the app's files directory.
 */
package pay.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ChannelConfig;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PayConfigHelper {

    public static boolean isAuthEnabled() {
        boolean enabled = hasFlag("auth");
        LogUtil.d("pay-", "auth = " + enabled);
        return enabled;
    }

    public static boolean isIndulgeEnabled() {
        boolean enabled = hasFlag("indulge");
        LogUtil.d("pay-", "indulge = " + enabled);
        return enabled;
    }

    public static boolean isCloginEnabled() {
        boolean enabled = hasFlag("clogin");
        LogUtil.d("pay-", "clogin = " + enabled);
        return enabled;
    }

    public static boolean isMoreEnabled() {
        boolean enabled = hasFlag("more");
        LogUtil.d("pay-", "more = " + enabled);
        return enabled;
    }

    private static boolean hasFlag(String key) {
        // Any value other than zero counts as on, and that includes the -1 returned for a missing
        // or non-numeric value. For example, a key that is absent gives -1 and so true, while only
        // an explicit "0" turns the feature off.
        return readIntConfig(key) != 0;
    }

    // Returns the channel config value for the key as int, or -1 if missing or not a number
    public static int readIntConfig(String key) {
        // Core's channel config comes first. The MMChnl string saved in EvtevelPrefs.xml is used
        // only when core has none.
        ChannelConfig mmc = CoreManager.getInstance().getChannelConfig();

        // The XML fallback runs only when core has no config. A missing or empty MMChnl leaves mmc
        // null, and the method returns -1.
        if (mmc == null) {
            String mmChnl = readPrefsXmlValue("MMChnl");
            if (mmChnl != null && mmChnl.length() > 0) {
                mmc = ChannelConfig.fromString(mmChnl);
            }
        }

        if (mmc != null) {
            // An absent key gives the "" default, which the next check turns into -1.
            String value = mmc.getValue(key, "");
            LogUtil.d("pay-", "key = " + key + " mmc-value = " + value);

            if (TextUtils.isEmpty(value)) {
                return -1;
            } else {
                int ret = -1;
                try {
                    // For example, "1" returns 1, while "abc" or " 1" (with a leading space)
                    // throws and returns -1.
                    ret = Integer.parseInt(value);
                    return ret;
                } catch (Exception e) {
                    return ret;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the text of the first element named key in EvtevelPrefs.xml in the files dir. Returns
     * null when the file is missing or unparsable, or the element is absent.
     */
    private static String readPrefsXmlValue(String key) {
        String xmlPath = CoreManager.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "EvtevelPrefs.xml";
        File xmlFile = new File(xmlPath);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // This forbids DOCTYPE declarations where the parser supports the feature; otherwise
            // parsing goes on with the defaults.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // feature not supported by this parser
        }
        String result = null;
        // Try-with-resources closes the stream. A missing file or a parse error is caught below,
        // so result stays null.
        try (FileInputStream input = new FileInputStream(xmlFile)) {
            Document doc = dbf.newDocumentBuilder().parse(input);
            Element root = doc.getDocumentElement();
            // The search covers every descendant in document order, so the first match anywhere
            // under the root wins, not only a direct child.
            NodeList nodes = root.getElementsByTagName(key);
            Node node = nodes.item(0);
            if (node != null) {
                result = node.getTextContent();
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isNetworkAvailable(Activity activity) {
        if (activity == null) {
            return false;
        } else {
            ConnectivityManager cm = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // This is null when there is no active network, and that case reports false.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            } else {
                return false;
            }
        }
    }

    public static void sleep(int time) {
        try {
            // This blocks the calling thread for time milliseconds. An interrupt ends the wait
            // early, and its stack trace is printed.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
