/*
 * Turns ad configuration JSON, from the asset file or from text, into an object that is only read
 * afterwards. load reads the asset's bytes and passes the UTF-8 text to parse, which builds a new
 * AdConfig in one pass. A position refers to a strategy by name, and a strategy refers to ad
 * sources by sid. AgentConfig.getSidConfig and findAdSource then turn a sid or a code into its
 * AdSourceItem. Every lookup returns the first match, so a later entry with a repeated name, sid
 * or code is never returned.
 */
package com.brilavan.core.kinetic.config;

import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad config: positions, strategies, agents with their ad sources (sids), and an optional
 * "supd" object. JSON form (assets/adconfig.json, or a server copy):
 * <pre>
 * {"positions":[{"name":"splash","type":"splash","rate":100,"strategy":"splash_rate"}],
 *  "strategies":[{"name":"splash_rate","rates":[100],"sids":["hw_natsplash"]}],
 *  "agents":[{"name":"Huawei","appid":"...","appkey":"...",
 *             "sids":[{"sid":"hw_natsplash","code":"...","type":"natSplash",
 *                      "adsource_type":"natSplash","ecpm":0}]}],
 *  "supd":{...}}
 * </pre>
 * A missing section or field reads as empty ("" for text, 0 for numbers). An entry that is not a
 * JSON object is skipped.
 */
public class AdConfig {
    private static final String TAG = "AdConfig";
    public static final String ASSET_FILE = "adconfig.json";

    /**
     * These collections are filled only inside parse. The getters below return them directly, so a
     * change a caller makes also shows in this config.
     */
    private final PositionList positions = new PositionList();
    private final StrategyList strategies = new StrategyList();
    private final ArrayList<AgentConfig> agents = new ArrayList<>();
    private JSONObject supdInfo;

    /**
     * Private, so an AdConfig can only come from parse, directly or through load.
     */
    private AdConfig() {
    }

    /**
     * Reads assets/adconfig.json; null when the file is missing or not a valid config.
     */
    public static AdConfig load(Context context) {
        // A null context gives null, the same result as a missing file, and the asset manager is
        // never touched.
        if (context == null) {
            return null;
        }
        try {
            InputStream in = context.getAssets().open(ASSET_FILE);
            try {
                // The whole file is collected before decoding, so a multi-byte UTF-8 character
                // split across two 4096-byte reads still decodes correctly.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } finally {
                // The finally block closes the stream even when a read throws partway through.
                in.close();
            }
        } catch (Exception e) {
            // Every failure, including an absent asset, ends here and gives null, so a caller
            // cannot tell the causes apart.
            LogUtil.error(TAG, "cannot read " + ASSET_FILE + ": " + e);
            return null;
        }
    }

    /**
     * Parses the JSON form; null for null, empty or malformed text, or text that is not a JSON
     * object.
     */
    public static AdConfig parse(String json) {
        // Whitespace-only text such as "  \n" counts as empty and gives null without parsing.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            // Malformed text, or text that is valid JSON but not an object (for example "[1]"),
            // throws JSONException here.
            JSONObject root = new JSONObject(json);
            AdConfig config = new AdConfig();
            JSONArray array = root.optJSONArray("positions");
            // The null check in the loop condition makes an absent "positions" key, or one that is
            // not an array, produce zero iterations.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    // Absent fields take defaults. For example, {"name":"splash"} yields type "",
                    // rate 0 and strategy "".
                    config.positions.items.add(new AdPosition(o.optString("name", ""), o.optString("type", ""),
                            o.optInt("rate", 0), o.optString("strategy", "")));
                }
            }
            array = root.optJSONArray("strategies");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    AdStrategy strategy = new AdStrategy(o.optString("name", ""));
                    JSONArray rates = o.optJSONArray("rates");
                    for (int j = 0; rates != null && j < rates.length(); j++) {
                        // A rate that is not a number becomes 0 instead of being skipped, so
                        // rates[j] still lines up with sids[j].
                        strategy.rates.add(rates.optInt(j, 0));
                    }
                    JSONArray sids = o.optJSONArray("sids");
                    for (int j = 0; sids != null && j < sids.length(); j++) {
                        strategy.sids.add(sids.optString(j, ""));
                    }
                    config.strategies.items.add(strategy);
                }
            }
            array = root.optJSONArray("agents");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    // Agents are added without checking for duplicate names; findAdSource searches
                    // all of them.
                    AgentConfig agent = new AgentConfig(o.optString("name", ""), o.optString("appid", ""),
                            o.optString("appkey", ""));
                    JSONArray sids = o.optJSONArray("sids");
                    for (int j = 0; sids != null && j < sids.length(); j++) {
                        JSONObject s = sids.optJSONObject(j);
                        if (s != null) {
                            // Each source stores its agent's name, so an item found on its own
                            // still knows which agent it belongs to.
                            agent.sources.add(new AdSourceItem(agent.name, s.optString("sid", ""),
                                    s.optString("code", ""), s.optString("type", ""),
                                    s.optString("adsource_type", ""), s.optInt("ecpm", 0)));
                        }
                    }
                    config.agents.add(agent);
                }
            }
            // optJSONObject gives null when "supd" is absent or is not an object.
            config.supdInfo = root.optJSONObject("supd");
            return config;
        } catch (JSONException e) {
            // Only the root JSONObject constructor can throw here, because the opt readers return
            // defaults instead of throwing.
            LogUtil.error(TAG, "bad ad config: " + e.getMessage());
            return null;
        }
    }

    public PositionList getPositions() {
        return positions;
    }

    public ArrayList<AgentConfig> getAgents() {
        return agents;
    }

    public StrategyList getStrategies() {
        return strategies;
    }

    /**
     * The "supd" object, or null when the config has none.
     */
    public JSONObject getSupdInfo() {
        return supdInfo;
    }

    /**
     * The first ad source with this code under an agent of this name (name compared ignoring
     * case); null when none.
     */
    public AdSourceItem findAdSource(String agentName, String code) {
        // Agent names are compared ignoring case ("huawei" matches "Huawei"), while codes must
        // match exactly.
        if (agentName == null || code == null) {
            return null;
        }
        // If the first agent with a matching name has no source with the code, the search
        // continues with later agents of the same name.
        for (AgentConfig agent : agents) {
            if (agentName.equalsIgnoreCase(agent.name)) {
                for (AdSourceItem item : agent.sources) {
                    if (code.equals(item.code)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public static class PositionList {
        /**
         * parse adds to this list directly, since the enclosing class can reach its private
         * members.
         */
        private final List<AdPosition> items = new ArrayList<>();

        public int size() {
            return items.size();
        }

        /**
         * The first position with this name; null when none.
         */
        public AdPosition find(String name) {
            for (AdPosition position : items) {
                // Names from parse are never null (absent reads as ""), so find(null) matches
                // nothing and returns null.
                if (position.name.equals(name)) {
                    return position;
                }
            }
            return null;
        }
    }

    public static class AdPosition {
        private final String name;
        private final String type;
        private final int rate;
        private final String strategy;

        AdPosition(String name, String type, int rate, String strategy) {
            this.name = name;
            this.type = type;
            this.rate = rate;
            this.strategy = strategy;
        }

        /**
         * Percentage (0..100) of opens that go ahead.
         */
        public int getRate() {
            return rate;
        }

        public String getType() {
            return type;
        }

        /**
         * The name of the position's strategy in the strategy list.
         */
        public String getStrategy() {
            return strategy;
        }
    }

    public static class StrategyList {
        private final List<AdStrategy> items = new ArrayList<>();

        /**
         * The first strategy with this name; null when none.
         */
        public AdStrategy find(String name) {
            for (AdStrategy strategy : items) {
                // A position whose strategy is "" matches a strategy whose name was also absent in
                // the JSON.
                if (strategy.name.equals(name)) {
                    return strategy;
                }
            }
            return null;
        }
    }

    public static class AdStrategy {
        private final String name;
        /**
         * Entries line up by index with sids, in JSON order. The two lists may differ in length.
         */
        private final List<Integer> rates = new ArrayList<>();
        private final List<String> sids = new ArrayList<>();

        AdStrategy(String name) {
            this.name = name;
        }

        /**
         * Weights of the sids, by index.
         */
        public List<Integer> getRates() {
            return rates;
        }

        public List<String> getSids() {
            return sids;
        }
    }

    public static class AgentConfig {
        private final String name;
        private final String appId;
        private final String appKey;
        private final List<AdSourceItem> sources = new ArrayList<>();

        AgentConfig(String name, String appId, String appKey) {
            this.name = name;
            this.appId = appId;
            this.appKey = appKey;
        }

        public String getAgentName() {
            return name;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        /**
         * This agent's ad source with the sid; null when the agent has none.
         */
        public AdSourceItem getSidConfig(String sid) {
            for (AdSourceItem item : sources) {
                // Stored sids are never null, so getSidConfig(null) returns null.
                if (item.sid.equals(sid)) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * One ad source (sid) of an agent.
     */
    public static class AdSourceItem {
        private final String agent;
        private final String sid;
        private final String code;
        private final String type;
        private final String adsourceType;
        /**
         * Read with optInt, so a missing or non-numeric "ecpm" gives 0.
         */
        private final int ecpm;

        AdSourceItem(String agent, String sid, String code, String type, String adsourceType, int ecpm) {
            this.agent = agent;
            this.sid = sid;
            this.code = code;
            this.type = type;
            this.adsourceType = adsourceType;
            this.ecpm = ecpm;
        }

        public String getAgent() {
            return agent;
        }

        public String getSid() {
            return sid;
        }

        /**
         * The agent's ad unit code.
         */
        public String getCode() {
            return code;
        }

        public String getType() {
            return type;
        }

        public String getAdsourceType() {
            return adsourceType;
        }

        public int getEcpm() {
            return ecpm;
        }
    }
}
