package com.brilavan.pay.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * One payment: the fee item the game asks for (id, price, code, desc), the order id PayManager
 * gives it, and the result the agent writes back (payResult 0 paid, 1 failed, -2 agent not
 * ready; reason and the store's return code). HuaweiAgent keeps it under the developer payload
 * with toMap and reads it back with PayParams(Map), so every field goes through a string.
 */
public class PayParams {
    private static final String KEY_ID = "id";
    private static final String KEY_PRICE = "price";
    private static final String KEY_CODE = "code";
    private static final String KEY_DESC = "desc";
    private static final String KEY_ORDER_ID = "orderId";
    private static final String KEY_PAY_RESULT = "payResult";
    private static final String KEY_REASON = "reason";
    private static final String KEY_RETURN_CODE = "returnCode";

    private int id;
    /** In fen (1/100 yuan), as the price of the fee item. */
    private int price;
    private String code;
    private String desc;
    private String orderId;
    /** -1 until an agent sets the result. */
    private int payResult = -1;
    private String reason;
    private String returnCode;

    public PayParams() {
    }

    public PayParams(Map<String, String> map) {
        if (map == null) {
            return;
        }
        id = parseInt(map.get(KEY_ID), 0);
        price = parseInt(map.get(KEY_PRICE), 0);
        code = map.get(KEY_CODE);
        desc = map.get(KEY_DESC);
        orderId = map.get(KEY_ORDER_ID);
        payResult = parseInt(map.get(KEY_PAY_RESULT), -1);
        reason = map.get(KEY_REASON);
        returnCode = map.get(KEY_RETURN_CODE);
    }

    /**
     * The fields as strings; fields never set (null) are left out.
     */
    public static Map<String, String> toMap(PayParams params) {
        Map<String, String> map = new HashMap<>();
        if (params == null) {
            return map;
        }
        map.put(KEY_ID, String.valueOf(params.id));
        map.put(KEY_PRICE, String.valueOf(params.price));
        putIfSet(map, KEY_CODE, params.code);
        putIfSet(map, KEY_DESC, params.desc);
        putIfSet(map, KEY_ORDER_ID, params.orderId);
        map.put(KEY_PAY_RESULT, String.valueOf(params.payResult));
        putIfSet(map, KEY_REASON, params.reason);
        putIfSet(map, KEY_RETURN_CODE, params.returnCode);
        return map;
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOrderId() {
        return orderId;
    }

    void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    @Override
    public String toString() {
        return "PayParams" + toMap(this);
    }
}
