/*
 * Picks and launches a splash ad. fetchConfig sends the app, project and channel ids to a remote
 * endpoint on a background task and caches the response text in preferences. loadAdapterNames
 * reads XML files from an assets folder and maps each agent name to an adapter class name.
 * openSplashAd uses the loaded AdConfig, or else the cached text, to find the "splash" position,
 * roll its rate, choose a sid from its strategy and find the agent that owns that sid.
 * startSplashAdapter then builds that agent's adapter by reflection and calls its openSplash.
 * Failure paths report OPEN_FAIL through ADManagerNative.openResult.
 */
package com.brilavan.ad.common;

import android.content.Context;
import android.text.TextUtils;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.net.HttpClient;
import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.singleton.SingletonBase;
import com.brilavan.core.common.task.Task;
import com.brilavan.core.common.task.TaskManager;
import com.brilavan.core.common.utils.CodecUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.PrefsUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.config.AdConfig;
import com.brilavan.core.kinetic.settings.ConfigValues;
import com.brilavan.tj.TJManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Holds one AdConfig and one agent-to-adapter map for the process; getSplashManager returns the
 * shared instance through SingletonBase.getInstance.
 */
public class SplashAdManager extends SingletonBase {
    private String tag = "SplashADManager";
    /**
     * Keys are lowercased agent names and values are class names that are later handed to
     * Class.forName.
     */
    private HashMap<String, String> agentAdapterNames = new HashMap();

    private AdConfig config = null;
    /**
     * Set before parsing starts, so a load that fails partway is never retried on this instance.
     */
    private boolean loaded = false;

    public static SplashAdManager getSplashManager() {
        return getInstance(SplashAdManager.class);
    }

    public AdConfig getConfig(Context context) {
        // The field stays null if AdConfig.load returns null, so the next call tries the load
        // again.
        if (this.config == null) {
            this.config = AdConfig.load(context);
        }

        return this.config;
    }

    /**
     * Stores the response text without parsing it; openSplashAd reads it back from the same prefs
     * file and key only when AdConfig.load gives null.
     */
    public void fetchConfig(Context context) {
        TJManager.getInstance().event(context, "sdk_splash_cfg_req_new");

        JSONObject query = new JSONObject();

        // A JSONException from put is ignored, so the query can go out with fields missing.
        try {
            query.put("appid", Utils.get_appid());
            query.put("pid", Utils.get_prjid());
            query.put("cha_id", Utils.getChannel());
        } catch (JSONException e) {
        }

        // The JSON query text is passed through CodecUtil.encode and sent as the single value
        // parameter.
        final String configUrl = "https://cfg.adconfig.example/v1/splash?value=" + CodecUtil.encode(query.toString());
        TaskManager.getInstance().submit(new Task() {
            @Override
            public void doTask() {
                // Runs on a TaskManager thread, and the body is cached without looking at anything
                // else in the response.
                HttpResponse response = new HttpClient().get(configUrl, "");
                String configStr = response.getBody();

                TJManager.getInstance().event(context, "sdk_splash_cfg_resp_new");

                // Replaces whatever config text was cached before.
                PrefsUtil.putString("evtevel_adCfg2", "config", configStr);
            }
        });
    }

    /**
     * The key is lowercased to match how loadAdapterNames stores it. agentName must not be null.
     */
    public String getAdapterName(String agentName) {
        return this.agentAdapterNames.get(agentName.toLowerCase());
    }

    /**
     * The agents read by loadAdapterNames, lowercased as they are stored.
     */
    public java.util.Set<String> getAgentNames() {
        // This is the map's own key view, not a copy.
        return this.agentAdapterNames.keySet();
    }

    /**
     * Runs at most once per instance and reads the folder named by the ConfigValues key
     * "wbADFiles"; only the first agent element and the first adaptername element of each XML file
     * are used.
     */
    public void loadAdapterNames(final Context context) {
        if (!this.loaded) {
            this.loaded = true;
            this.agentAdapterNames.clear();

            // An IO or parse error stops all remaining files, while entries already added stay and
            // loaded stays true.
            try {
                String adaptersDir = ConfigValues.getInstance().getValue("wbADFiles");
                // Files that do not end in ".xml" are skipped.
                String[] fileNames = context.getAssets().list(adaptersDir);
                if (fileNames != null && fileNames.length > 0) {
                    for (String fileName : fileNames) {
                        if (fileName.endsWith(".xml")) {
                            InputStream inputStream = context.getAssets().open(adaptersDir + "/" + fileName);
                            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                            Document doc;
                            try {
                                doc = dBuilder.parse(inputStream);
                            } finally {
                                // The stream is closed even when parsing throws.
                                inputStream.close();
                            }
                            Element root = doc.getDocumentElement();
                            if (root != null) {
                                Node node = root.getElementsByTagName("agent").item(0);
                                String agent = null;
                                // A file without an agent element, or later without an adaptername
                                // element, adds no entry.
                                if (node != null) {
                                    agent = node.getTextContent();
                                }

                                if (agent != null && !this.agentAdapterNames.containsKey(agent)) {
                                    node = root.getElementsByTagName("adaptername").item(0);
                                    if (node != null) {
                                        // For example, agent "Foo" with adaptername
                                        // "a.b.FooAdapter" is stored as "foo" mapped to
                                        // "a.b.FooAdapter".
                                        this.agentAdapterNames.put(agent.toLowerCase(), node.getTextContent());
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
            } catch (ParserConfigurationException e) {
            } catch (SAXException e) {
            }

        }
    }

    /**
     * Returns true only when an adapter's openSplash was invoked without throwing; every other
     * path reports failure through openResult and returns false.
     */
    public boolean openSplashAd() {
        LogUtil.info(this.tag, "cool openSplash");
        // Loads the adapter map on first use so getAdapterName can find a class later.
        if (!this.loaded) {
            this.loadAdapterNames(AdSdk.getInstance().getApplication());
        }

        AdConfig.AdPosition adPosition = null;
        ArrayList<AdConfig.AgentConfig> adGlobal = null;
        AdConfig.StrategyList adStrategies = null;
        String configStr = "";
        boolean loadedFromCache = false;
        // getConfig assigns this.config, so the check below sees its result.
        this.getConfig(AdSdk.getInstance().getApplication());
        if (this.config == null) {
            // The cache is read only when no AdConfig could be loaded; configStr then becomes the
            // first argument of the failure reports.
            configStr = PrefsUtil.getString("evtevel_adCfg2", "config", "");
            if (!TextUtils.isEmpty(configStr)) {
                AdConfig configTemp = AdConfig.parse(configStr);
                // Cached text is used only if it parses and has at least one position.
                if (configTemp != null && configTemp.getPositions().size() > 0) {
                    adPosition = configTemp.getPositions().find("splash");
                    adGlobal = configTemp.getAgents();
                    adStrategies = configTemp.getStrategies();
                    loadedFromCache = true;
                }
            }
        } else {
            adPosition = this.config.getPositions().find("splash");
            adGlobal = this.config.getAgents();
            adStrategies = this.config.getStrategies();
            this.config.getSupdInfo();
        }

        // If any of the three is missing, for example with no config and no cache, the final
        // report sends an empty first argument.
        if (adPosition != null && adGlobal != null && adStrategies != null) {
            LogUtil.info(this.tag, "cool openSplash Utils.getAFlag():" + Utils.getAFlag() + "-adPosition.getRate():" + adPosition.getRate() + "-adPosition.getType()：" + adPosition.getType());
            // Math.random()*100 lies in [0, 100), so a rate of 30 passes about 30% of the time and
            // a rate of 100 always passes; the type must equal "splash" exactly.
            if (adPosition.getType().equals("splash") && adPosition.getRate() >= Math.random() * 100.0D) {
                int sidIndex = 0;
                AdConfig.AdStrategy currentStrategy = adStrategies.find(adPosition.getStrategy());
                LogUtil.info(this.tag, "cool openSplash adStrategy.getStrategy():" + adPosition.getStrategy());
                if (currentStrategy == null) {
                    LogUtil.info(this.tag, "cool openSplash adStrategy为null");
                    // configStr is the cached text when the fallback ran and empty when the loaded
                    // config was used.
                    ADManagerNative.openResult(configStr, ADManager.OPEN_FAIL);
                    return false;
                }

                // A weighted pick is used when the strategy name contains "rate" and rates exist.
                // With rates [20, 30, 50] the total is 100; for rand 35 the running sum goes 20
                // (below 35), then 50 (at least 35), so sidIndex becomes 1.
                if (adPosition.getStrategy().contains("rate") && currentStrategy.getRates().size() > 0) {
                    int total = 0;

                    int tempIndex;
                    for(tempIndex = 0; tempIndex < currentStrategy.getRates().size(); ++tempIndex) {
                        total += currentStrategy.getRates().get(tempIndex);
                    }

                    tempIndex = 0;
                    // When all rates sum to 0, rand is 0 and the first running sum of 0 already
                    // matches, which selects index 0.
                    double rand = Math.random() * total;

                    for(int rank = 0; rank < currentStrategy.getRates().size(); ++rank) {
                        tempIndex += currentStrategy.getRates().get(rank);
                        if (tempIndex >= rand) {
                            sidIndex = rank;
                            break;
                        }
                    }

                    LogUtil.debug(this.tag, "splashmanager   rand = " + rand + "   tempIndex = " + sidIndex + "  total = " + tempIndex);
                } else {
                    // Otherwise takes the first sid that is non-empty and does not contain "bid".
                    // For ["bid_1", "", "s3"] this gives index 2; if none qualify the loop ends at
                    // the list size.
                    for(sidIndex = 0; sidIndex < currentStrategy.getSids().size(); ++sidIndex) {
                        String tempSid = currentStrategy.getSids().get(sidIndex);
                        if (!TextUtils.isEmpty(tempSid) && !tempSid.contains("bid")) {
                            break;
                        }
                    }
                    // No usable sid found: fall back to the first one
                    if (sidIndex >= currentStrategy.getSids().size()) {
                        sidIndex = 0;
                    }
                }

                LogUtil.debug(this.tag, "cool openSplash adStrategy.getSids().size():" + currentStrategy.getSids().size());
                LogUtil.debug(this.tag, "cool openSplash tempIndex:" + sidIndex);
                // Rejects an index outside the sid list, such as an empty list or a weighted index
                // beyond the sids, and falls through to the failure report.
                if (currentStrategy.getSids().size() > sidIndex) {
                    String sid = currentStrategy.getSids().get(sidIndex);
                    String adAgentName = "";
                    String appid = "";
                    String appKey = "";
                    String code = "";
                    String splashType = "";

                    // The first agent in list order that has a SidConfig for the sid wins. If none
                    // has one, every string stays empty and startSplashAdapter fails on the empty
                    // agent name.
                    for(int i = 0; i < adGlobal.size(); ++i) {
                        if (adGlobal.get(i) != null && adGlobal.get(i).getSidConfig(sid) != null) {
                            adAgentName = adGlobal.get(i).getAgentName();
                            appid = adGlobal.get(i).getAppId();
                            appKey = adGlobal.get(i).getAppKey();
                            code = adGlobal.get(i).getSidConfig(sid).getCode();
                            splashType = adGlobal.get(i).getSidConfig(sid).getType();
                            break;
                        }
                    }

                    LogUtil.debug(this.tag, "cool openSplash openSplash");
                    return this.startSplashAdapter(adAgentName, appid, appKey, code, splashType, loadedFromCache);
                }
            }
            ADManagerNative.openResult(configStr, ADManager.OPEN_FAIL);
            return false;
        }
        ADManagerNative.openResult("", ADManager.OPEN_FAIL);
        return false;
    }

    /**
     * Needs a non-empty agent name, a non-empty code, an adapter name registered for that agent,
     * and an adapter whose openSplash runs. Otherwise it reports openResult -1 and returns false.
     */
    public boolean startSplashAdapter(String adAgentName, String appid, String appKey, String code, String splashType, boolean fromCache) {
        LogUtil.debug(this.tag, "splashmanager   adAgentName = " + adAgentName);
        if (adAgentName.length() > 0 && code.length() > 0) {
            String adapterName = this.getAdapterName(adAgentName);
            if (adapterName != null && adapterName.length() > 0) {
                try {
                    // The class name comes from the assets map, and newInstance needs an
                    // accessible no-argument constructor.
                    Class<?> cls = Class.forName(adapterName);
                    Object instance = cls.newInstance();
                    // LOADING is tracked before either openSplash attempt, so it is recorded even
                    // when the call below then fails.
                    AdParam2.trackEvent(adAgentName, AdParam2.AdStatus.LOADING, code);
                    // For natSplash, openSplash(AdParam2, String) is tried first, and loaded data
                    // is shown through NativeDispatchProxy. If that method is missing or throws,
                    // the call falls through to the four-string openSplash below.
                    if (TextUtils.equals(splashType, "natSplash")) {
                        final HashMap<String, String> splashParams = new HashMap();
                        splashParams.put("code", code);
                        splashParams.put("appid", appid);
                        splashParams.put("appkey", appKey);
                        splashParams.put("type", splashType);
                        splashParams.put("adAgentName", adAgentName);
                        splashParams.put("id", "-1");

                        final AdParam2 adParam = new AdParam2(splashParams);
                        // A load failure is only logged, and success hands the data to
                        // NativeDispatchProxy.showNatSplash.
                        adParam.setLoadListener(new AdParam2.LoadListener() {
                            @Override
                            public void onLoaded(NativeData data) {
                                NativeDispatchProxy.getInstance().showNatSplash(data);
                                LogUtil.info("ad-manager", " onDataLoadSuccess  id : " + adParam.getId());
                            }

                            @Override
                            public void onLoadFail(String reason, String msg) {
                                LogUtil.info("ad-manager", " onDataLoadFailed  id : " + adParam.getId());
                            }
                        });
                        try {
                            cls.getMethod("openSplash", AdParam2.class, String.class).invoke(instance, adParam, splashType);
                            // The start event is sent only after the invoked method returns
                            // normally.
                            TJManager.getInstance().event(AdSdk.getInstance().getApplication(), "app_splash_start");
                            return true;
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }

                    // Any exception not caught by the natSplash block, and any from this call,
                    // reaches the catches below and ends in the failure report.
                    cls.getMethod("openSplash", String.class, String.class, String.class, String.class).invoke(instance, code, appid, appKey, splashType);
                    TJManager.getInstance().event(AdSdk.getInstance().getApplication(), "app_splash_start");
                    return true;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                }

                // The class could not be loaded or the reflective call failed.
                ADManagerNative.openResult(adAgentName, ADManager.OPEN_FAIL);
                return false;
            } else {
                // Reached when no adapter class is registered for the agent, for example when no
                // asset XML named it.
                ADManagerNative.openResult(adAgentName, ADManager.OPEN_FAIL);
                return false;
            }
        } else {
            // Reached when the sid lookup found no agent or the sid config had an empty code.
            ADManagerNative.openResult(adAgentName, ADManager.OPEN_FAIL);
            return false;
        }
    }
}
