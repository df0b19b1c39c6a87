package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A store's pay agent. PayManager calls init with the activity, pay for each payment and the
 * activity's lifecycle; the agent hands each result back through onPayFinish.
 *
 * The fee file (assets/getFeeInfoFileName()) lists the items that may be bought:
 * <pre>
 * &lt;feedata&gt;
 *     &lt;feeitem&gt;&lt;id&gt;1&lt;/id&gt;&lt;price&gt;600&lt;/price&gt;&lt;code&gt;...&lt;/code&gt;&lt;desc&gt;...&lt;/desc&gt;&lt;/feeitem&gt;
 * &lt;/feedata&gt;
 * </pre>
 * price in fen (1/100 yuan), code the product id in the store.
 */
public abstract class BasePayAgent {
    private static final String TAG = "pay-agent";

    /** Read from the fee file by initFeeInfo; null until then. */
    public FeeInfo mFeeInfo;
    private boolean inited;

    /**
     * Sets the agent up; true when it is ready to pay.
     */
    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayParams payParams);

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public abstract String getFeeInfoFileName();

    public abstract int getPayAttribute();

    public abstract int getPayType();

    /** The store app's package, null when there is none. */
    public String getMarketPackage() {
        return null;
    }

    /**
     * Reads the fee file named by getFeeInfoFileName from the assets into mFeeInfo. False when the
     * file is missing or not well formed; mFeeInfo is then left as it was.
     */
    public boolean initFeeInfo(Context context) {
        String fileName = getFeeInfoFileName();
        if (context == null || TextUtils.isEmpty(fileName)) {
            LogUtil.e(TAG, "initFeeInfo: no context or no fee file");
            return false;
        }
        try (InputStream input = context.getAssets().open(fileName)) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
            NodeList nodes = doc.getDocumentElement().getElementsByTagName("feeitem");
            List<FeeInfo.FeeItem> items = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element item = (Element) nodes.item(i);
                items.add(new FeeInfo.FeeItem(
                        Integer.parseInt(childText(item, "id")),
                        Integer.parseInt(childText(item, "price")),
                        childText(item, "code"),
                        childText(item, "desc")));
            }
            mFeeInfo = new FeeInfo(items);
            LogUtil.i(TAG, "initFeeInfo: " + fileName + " items = " + items.size());
            return true;
        } catch (Exception e) {
            LogUtil.errorWithException(TAG, "initFeeInfo failed: " + fileName, e);
            return false;
        }
    }

    private static String childText(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        Node node = nodes.item(0);
        return node == null ? "" : node.getTextContent().trim();
    }

    /**
     * Called by the agent once its setup is done.
     */
    public void onInitFinish() {
        inited = true;
        LogUtil.i(TAG, "onInitFinish: payType = " + getPayType());
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Hands the result of a payment to PayManager, which gives it to the game.
     */
    public void onPayFinish(PayParams payParams) {
        PayManager.getInstance().onPayFinish(payParams);
    }
}
