/*
 * Holds the details of one failed load or open and joins them into a single line for the logs;
 * ADManager writes getDescription to the log in onLoadFail and openFail.
 */
package com.brilavan.ad.common;

/**
 * Why an ad failed to load or open, with the ad it belongs to once setAdInfo is called.
 */
public class AdError {
    private String deviceId;
    private String hasSupport;
    private String errorNumber;
    private String message;
    /**
     * These defaults stay in the description until setAdInfo runs, so an error not yet tied to an
     * ad reads "id=-1 agent= type= sid= ...".
     */
    private String sid = "";
    private String agent = "";
    private String type = "";
    private int id = -1;

    public AdError(String deviceId, String hasSupport, String errorNumber, String message) {
        this.deviceId = deviceId;
        this.hasSupport = hasSupport;
        this.errorNumber = errorNumber;
        this.message = message;
    }

    public void setAdInfo(String sid, String agent, String type, int id) {
        this.sid = sid;
        this.agent = agent;
        this.type = type;
        this.id = id;
    }

    public String getDescription() {
        return "id=" + id + " agent=" + agent + " type=" + type + " sid=" + sid
                + " deviceId=" + deviceId + " hasSupport=" + hasSupport
                + " errorNumber=" + errorNumber + " message=" + message;
    }
}
