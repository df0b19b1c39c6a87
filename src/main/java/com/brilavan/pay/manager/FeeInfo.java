package com.brilavan.pay.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fee items of an agent, read from its assets fee file (BasePayAgent.initFeeInfo).
 */
public class FeeInfo {
    private final List<FeeItem> feeItems;

    FeeInfo(List<FeeItem> feeItems) {
        this.feeItems = Collections.unmodifiableList(new ArrayList<>(feeItems));
    }

    /**
     * The item with this id and this price (in fen), or null when the file holds none.
     */
    public FeeItem getFeeItem(int id, int price) {
        for (FeeItem item : feeItems) {
            if (item.getId() == id && item.getPrice() == price) {
                return item;
            }
        }
        return null;
    }

    public List<FeeItem> getFeeItems() {
        return feeItems;
    }

    public static class FeeItem {
        private final int id;
        private final int price;
        private final String code;
        private final String desc;

        FeeItem(int id, int price, String code, String desc) {
            this.id = id;
            this.price = price;
            this.code = code;
            this.desc = desc;
        }

        public int getId() {
            return id;
        }

        /** In fen (1/100 yuan). */
        public int getPrice() {
            return price;
        }

        /** The product id in the store. */
        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }
}
