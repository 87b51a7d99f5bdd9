/*
 * Fetches the SDK's server configuration, saves it to a local JSON file, and applies each section
 * to static settings across the SDK. syncSystemConfig requests "system.config". On success,
 * parseSystemConfig starts an asynchronous save and passes the data to setSystemConfig.
 * setSystemConfig takes the clientConfig object, or the whole response if that key is absent, and
 * runs a fixed chain of parsers ending with si. readSystemConfigFromLocal replays the same chain
 * from the saved file or a bundled asset. requestState and pendingCallback let waitForSystemConfig
 * block until an asyncSyncSystemConfig run finishes, and syncSystemConfigByKey fetches single keys
 * with a retry count.
 */
package cn.uc.gamesdk.core.config;

import android.text.TextUtils;

import cn.uc.gamesdk.stat.tenrai.TenraiLogConfig;
import cn.uc.gamesdk.bridge.TrustDomain;
import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.core.setting.LoginConfig;
import cn.uc.gamesdk.core.setting.FloatMenuState;
import cn.uc.gamesdk.core.config.module.ModuleFlags;
import cn.uc.gamesdk.core.config.module.ModuleInitializer;
import cn.uc.gamesdk.core.config.project.ProjectManager;
import cn.uc.gamesdk.core.account.PasswordUpdateController;
import cn.uc.gamesdk.core.msg.tips.MsgTipsController;
import cn.uc.gamesdk.core.view.advert.AdvertisementController;
import cn.uc.gamesdk.core.view.floatmenu.FloatMenuView;
import cn.uc.gamesdk.core.view.tips.LoginTipsView;
import cn.uc.gamesdk.core.view.notice.NoticeHelper;
import cn.uc.gamesdk.core.view.widget.config.ThirdPartyLoginConfig;
import cn.uc.gamesdk.core.view.widget.exdialog.control.ExitDialogController;
import cn.uc.gamesdk.core.view.widget.exdialog.ExitDialogData;
import cn.uc.gamesdk.lib.app.ClientConfigApplier;
import cn.uc.gamesdk.lib.app.SwitchRegistry;
import cn.uc.gamesdk.lib.app.AppContext;
import cn.uc.gamesdk.lib.app.UrlParamRegistry;
import cn.uc.gamesdk.lib.app.UrlPostParamRegistry;
import cn.uc.gamesdk.lib.rex.project.RexProject;
import cn.uc.gamesdk.lib.consts.UCLoginFaceType;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.log.EventReporter;
import cn.uc.gamesdk.lib.net.request.NetRequestParams;
import cn.uc.gamesdk.lib.net.NetClient;
import cn.uc.gamesdk.lib.net.NetResponse;
import cn.uc.gamesdk.lib.net.NetManager;
import cn.uc.gamesdk.lib.state.ConfigCache;
import cn.uc.gamesdk.lib.state.SdkState;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.util.FileUtil;
import cn.uc.gamesdk.lib.util.codec.SecurityKeyStore;
import cn.uc.gamesdk.lib.util.codec.StreamTextReader;
import cn.uc.gamesdk.lib.util.StreamWrapper;
import cn.uc.gamesdk.lib.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the request state, the waiter fields and the settings written by the
 * parsers are shared by all callers and all the worker threads started here.
 */
public class SystemConfigController {
    private static final String TAG = "SystemConfigCtrl";
    /**
     * Starts at STATE_IDLE. syncSystemConfig sets it to STATE_REQUESTING on entry and STATE_DONE
     * on exit, and nothing shown sets it back to idle, so after the first request it stays done or
     * requesting.
     */
    private static int requestState = 0;
    private static final int STATE_REQUESTING = 1;
    private static final int STATE_DONE = 2;
    private static final int STATE_IDLE = 0;
    /**
     * Monitor that waitForSystemConfig waits on. A new object is assigned each time a wait is set
     * up, and the callback built with it reads the field again when it locks, so both sides use
     * the current object.
     */
    private static Object waitLock = new Object();
    /**
     * Set by waitForSystemConfig before it waits. The asyncSyncSystemConfig thread invokes it and
     * clears it once syncSystemConfig returns, which is how a waiter is woken.
     */
    private static UniversalCallback<Boolean> pendingCallback = null;
    private static final String LOCAL_FILE_NAME = "uc_systemConfig.json";
    /**
     * Computed when the class is loaded, so GlobalVars.context must already be set before this
     * class is first used; otherwise class initialization throws.
     */
    private static final String LOCAL_FILE_PATH = GlobalVars.context.getFilesDir().getAbsolutePath()
            + File.separator + LOCAL_FILE_NAME;
    /**
     * The %s is filled in by readLocalFile; for example "config" gives
     * ucgamesdk/config/uc_systemConfig.json when the separator is "/".
     */
    private static final String RESOURCE_PATH_FORMAT = "ucgamesdk" + File.separator + "%s"
            + File.separator + LOCAL_FILE_NAME;

    // 异步任务：获取悬浮菜单配置
    public static void asyncGetFloatMenuConfig(final int count) {
        // count is the number of request attempts passed to syncSystemConfigByKey. A count of 3
        // allows up to three requests, and a count of 0 or less makes none.
        Logger.log(TAG, "asyncGetFloatMenuConfig", "启动用于获取悬浮菜单配置的异步任务，尝试次数限制：" + count);
        new Thread("asyncGetFloatMenuConfigThread") {
            @Override
            public void run() {
                // The result is null when every attempt fails or count is not positive; in that
                // case nothing is applied and the thread ends.
                JSONObject jsonResult = syncSystemConfigByKey("floatConfig", count);
                if (jsonResult != null) {
                    Logger.log(TAG, "asyncGetFloatMenuConfig", "syncSystemConfigByKey获取成功，内容："
                            + jsonResult.toString());
                    try {
                        // Only the clientConfig sub-object is passed on, because parseFloatConfig
                        // looks for a floatConfig key inside the object it receives.
                        if (jsonResult.has("clientConfig")) {
                            parseFloatConfig(jsonResult.optJSONObject("clientConfig"));
                        }
                    } catch (Exception e) {
                        // Parse errors, including a NumberFormatException from the rotation
                        // values, are logged here and not rethrown, so the float menu keeps
                        // whatever settings it had.
                        Logger.log(TAG, "asyncGetFloatMenuConfig", "json", "数据解析错误", e,
                                3, "core_3.4.18");
                    }
                }
            }
        }.start();
    }

    /**
     * Saving comes before applying, but the save runs on its own thread, so the file may be
     * written after setSystemConfig has already applied the data. A getData value that is not a
     * JSONObject fails the cast and is only logged.
     */
    private static void parseSystemConfig(NetResponse response) {
        JSONObject jsonData;
        try {
            jsonData = (JSONObject) response.getData();
            saveSystemConfigLocally(jsonData);
            setSystemConfig(jsonData);
        } catch (Exception e) {
            Logger.log(TAG, "parseSystemConfig", "json", "数据解析错误", e, 3,
                    "core_3.4.18");
        }
    }

    /**
     * Makes a single attempt. The callback is always invoked on the worker thread with -2 and
     * either the text of the clientConfig.notice.data array or null, so callback must be non-null.
     */
    public static void asyncGetNoticeConfig(final UniversalCallback<String> callback) {
        new Thread() {
            @Override
            public void run() {
                String noticeConfig = null;
                JSONObject jsonResult = syncSystemConfigByKey("notice", 1);
                if (jsonResult != null) {
                    try {
                        if (jsonResult.has("clientConfig")) {
                            // getJSONObject and getJSONArray throw when a value has the wrong
                            // type; the catch below then leaves noticeConfig null, and the
                            // callback still runs.
                            JSONObject clientCfg = jsonResult.getJSONObject("clientConfig");
                            if ((clientCfg != null) && clientCfg.has("notice")) {
                                JSONObject noticeObj = clientCfg.getJSONObject("notice");
                                if ((noticeObj != null) && noticeObj.has("data")) {
                                    noticeConfig = noticeObj.getJSONArray("data").toString();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Logger.warn(TAG, "asyncGetAdvertiseConfig", "解析Notice配置失败");
                    }
                }

                Logger.log(TAG, "asyncGetAdvertiseConfig", "noticeConfig：" + noticeConfig);
                callback.callback(-2, noticeConfig);
            }
        }.start();

    }

    // 异步将systemConfig写入本地文件，并记录写入后的文件内容
    public static void saveSystemConfigLocally(final JSONObject systemConfig) {

        // 异步保存
        new Thread("writeToLocalFile") {
            @Override
            public void run() {
                // Writes the JSON text, then reads the file back and records that text with
                // SdkState.setSiContent. isFileModified later compares the file on disk with this
                // recorded text to decide whether readLocalFile may trust the file.
                InputStream inputstream = null;

                // 写入到本地文件
                FileUtil.writeString(SystemConfigController.LOCAL_FILE_PATH,
                        systemConfig.toString());
                try {
                    inputstream = new FileInputStream(new File(LOCAL_FILE_PATH));
                    // Recording what was actually read from disk means the later comparison in
                    // isFileModified matches the file's exact bytes-as-text.
                    SdkState.setSiContent(StreamTextReader.read(inputstream));
                } catch (FileNotFoundException e) {
                    // If the file cannot be opened after the write, the path is deleted, a failed
                    // delete is logged, and the recorded content is left as it was.
                    if (!new File(LOCAL_FILE_PATH).delete()) {
                        Logger.log(TAG, "writeToLocalFile", "resource", LOCAL_FILE_PATH
                                + "文件删除失败", e, 3, "core_3.4.18");
                    }
                } finally {
                    try {
                        // The stream is closed in finally so it is released whether the read
                        // succeeded or threw.
                        if (inputstream != null) {
                            inputstream.close();
                        }
                    } catch (IOException e) {
                        Logger.warn(TAG, "writeToLocalFile", "关闭文件流时出现异常");
                    }
                }
            }
        }.start();
    }

    // 初始化域名
    private static void parseHostConfig(JSONObject systemConfigResponse, JSONObject clientConfig)
            throws JSONException {
        // A host array under clientConfig wins over the top-level one. If neither exists,
        // getJSONArray throws, which stops setSystemConfig before trust domains, log, appCache and
        // si are parsed.
        JSONArray hostArray = null;
        // HostConfig在ClientConfig中存在，就优先解析
        if (clientConfig.has("host")) {
            hostArray = clientConfig.getJSONArray("host");
        } else {
            // 没有才去第一层找一下
            hostArray = systemConfigResponse.getJSONArray("host");
        }

        // In debug mode a host_debug array, if present, replaces whichever host array was chosen
        // above.
        if (GlobalVars.debugMode) {
            if (clientConfig.has("host_debug")) {
                Logger.log(TAG, "parseHostConfig", "使用hostDebug参数");
                hostArray = clientConfig.getJSONArray("host_debug");
            }
        }

        int len = hostArray.length();
        for (int i = 0; i < len; ++i) {
            JSONObject jo = hostArray.getJSONObject(i);
            // Each entry needs string scope and url fields. A missing field throws partway
            // through, leaving the entries before it already registered.
            NetManager.putHost(jo.getString("scope"), jo.getString("url"));
        }
    }

    /**
     * 等待system config结果返回
     * 
     * @return 判断是否成功获取si
     */
    public static synchronized boolean waitForSystemConfig() {
        // Returns at once when si is already known. The method is static synchronized, sharing the
        // class monitor with syncSystemConfig and syncSystemConfigByKey, so those cannot run at
        // the same time as this method.
        if (SdkState.isSiExist()) {
            return true;
        } else {
            Logger.log(TAG, "waitSystemConfigResult", "尚未获得si");
        }

        // When a request is in progress, installs a callback that notifies waitLock and then waits
        // for the asyncSyncSystemConfig thread to call it.
        if (isSystemConfigRequesting()) {
            try {
                Logger.log(TAG, "waitSystemConfigResult", "SystemConfig 请求正在进行中");
                waitLock = new Object();
                pendingCallback = new UniversalCallback<Boolean>() {
                    @Override
                    public void callback(Integer result, Boolean data) {
                        synchronized (waitLock) {
                            waitLock.notify();
                        }
                    }
                };
                // 等待正在进行的请求结束
                synchronized (waitLock) {
                    // The state is checked again while holding waitLock, so the wait is skipped if
                    // the request already finished after the earlier check.
                    if (isSystemConfigRequesting()) {
                        waitLock.wait();
                    }
                }
                // After waking without si, the full request is repeated synchronously on the
                // calling thread.
                if (!SdkState.isSiExist()) {

                    // TODO 这里为什么要调用两遍？？？？？？？？
                    syncSystemConfig();
                }
            } catch (Exception e) {
                Logger.log(TAG, "waitSystemConfigResult", "INNER", e.getMessage(), e, 3,
                        "core_3.4.18");
            }
        } else {
            // With no request in progress, the request runs synchronously on the caller's thread,
            // which blocks on the network call.
            Logger.log(TAG, "waitSystemConfigResult", "没有正在进行的 SystemConfig 请求");

            // TODO 这里为什么调用这个没有加异步？
            syncSystemConfig();
        }

        // Success is judged only by whether si now exists, not by the network result.
        boolean flag = SdkState.isSiExist();
        Logger.log(TAG, "waitSystemConfigResult", "已完成 SystemConfig 请求, isExistSi=" + flag);
        return flag;
    }

    // 请求失败时递归重试，直到次数用尽
    private synchronized static JSONObject syncSystemConfigByKey(String key, int count) {
        // Each failure recurses with count - 1 and no delay. For example, count 3 makes attempts
        // at 3, 2 and 1; after three failures the call at 0 returns null. So at most count
        // requests are made, with recursion as deep as count.
        JSONObject jsonResult = null;
        if (count <= 0) {
            Logger.log(TAG, "syncSystemConfigByKey", "syncSystemConfigByKey失败尝试次数已经超出限制，结束任务");
        } else {
            Logger.log(TAG, "syncSystemConfigByKey", "尝试syncSystemConfigByKey：" + count);
            NetRequestParams requestParams = new NetRequestParams();
            requestParams.setDebug(GlobalVars.debugMode);
            requestParams.setKey(key);
            // Passes false in the argument position where syncSystemConfig passes the
            // ConfigCache.shouldUseCache result.
            NetResponse response = NetClient.request(NetManager.getInstance(),
                    "system.configByKey", requestParams, false, "core_3.4.18");
            if (response.isSuccess()) {
                jsonResult = (JSONObject) response.getData();
            } else {
                jsonResult = syncSystemConfigByKey(key, count - 1);
            }
        }
        return jsonResult;
    }

    /**
     * Runs syncSystemConfig on a new thread and then wakes any waiter with -2 and true whatever
     * the outcome. The waiter checks si itself to learn whether the request succeeded.
     */
    public static void asyncSyncSystemConfig() {
        new Thread("asyncSystemConfigThread") {
            @Override
            public void run() {
                syncSystemConfig();
                // Only this path notifies waiters; a direct call to syncSystemConfig never touches
                // pendingCallback.
                if (pendingCallback != null) {
                    // 通知等待中的调用者，可以继续执行
                    pendingCallback.callback(-2, true);
                    pendingCallback = null;
                }
            }
        }.start();
    }

    /**
     * optJSONArray returns null when the key is absent or is not an array; in that case the
     * current trust list is kept unchanged.
     */
    private static void parseTrustDomainConfig(JSONObject systemConfigResponse,
            JSONObject clientConfig) throws JSONException {
        JSONArray trustDomain = null;
        // 去ClientConfig下解析
        if (clientConfig.has("trustDomain")) {
            trustDomain = clientConfig.optJSONArray("trustDomain");
        } else {
            // 没有才去第一层找一下
            trustDomain = systemConfigResponse.optJSONArray("trustDomain");
        }
        if (null != trustDomain) {
            // 清空配置
            TrustDomain.trustDomainList.clear();
            int len = trustDomain.length();
            for (int i = 0; i < len; ++i) {
                String url = trustDomain.getString(i);
                TrustDomain.trustDomainList.add(url);
            }
        }
    }

    // 同步方式获取完整的system config
    public static synchronized void syncSystemConfig() {
        // 标记请求进行中
        requestState = STATE_REQUESTING;

        NetRequestParams requestParams = new NetRequestParams();
        requestParams.setDebug(GlobalVars.debugMode);
        // The cache decision is made before the request, and its result is passed to
        // NetClient.request.
        boolean useCache = ConfigCache.shouldUseCache(AppContext.getContext());
        NetResponse response = NetClient.request(NetManager.getInstance(), "system.config",
                requestParams, useCache, "core_3.4.18");
        // On failure nothing is parsed or saved and si stays unset. requestState still moves to
        // STATE_DONE below.
        if (response.isSuccess()) {
            // A successful response answered with the cache in use clears ConfigCache afterwards.
            if (useCache) {
                ConfigCache.clear();
            }
            parseSystemConfig(response);
            // Module initialization needs both a zero response code and ModuleFlags.enabled,
            // checked in addition to isSuccess.
            if (response.getCode() == 0 && ModuleFlags.enabled) {
                ModuleInitializer.init(0);
            }
        }

        // finish
        requestState = STATE_DONE;
    }

    private static void setSystemConfig(JSONObject systemConfigResponse) {
        JSONObject clientConfig = null;
        // Every parser below runs in this order inside one try, and the first exception ends the
        // chain. For example, a malformed host array skips trust domains, log, appCache, si,
        // advertisements and the notice switches.
        try {
            if (null != systemConfigResponse) {
                // 配置可能存在ClientConfig内，先做区分
                if (systemConfigResponse.has("clientConfig")) {
                    // When there is no clientConfig key, the whole response serves as
                    // clientConfig, so the clientConfig-first lookups in the parsers then read the
                    // same object twice.
                    clientConfig = systemConfigResponse.optJSONObject("clientConfig");
                } else {
                    clientConfig = systemConfigResponse;
                }
            } else {
                // 记录一条log
                String msg = "systemConfig 返回的data为null";
                // A null response is logged and returns before any parser runs, leaving all
                // settings as they were.
                Logger.log(TAG, "setSystemConfig", "resource", msg, null,
                        63,
                        "core_3.4.18");
                return;
            }
            // tenrai配置
            parseTenraiConfig(clientConfig);

            // ClientConfig
            parseClientConfig(clientConfig);
            // HostConfig
            parseHostConfig(systemConfigResponse, clientConfig);

            // 解析trustDomain配置
            parseTrustDomainConfig(systemConfigResponse, clientConfig);

            // 解析trustDownloadDomain配置
            parseTrustDownloadDomainConfig(systemConfigResponse, clientConfig);

            // 解析Log配置
            parseLogConfig(systemConfigResponse, clientConfig);

            // 解析appCache配置
            parseAppCacheConfig(systemConfigResponse, clientConfig);

            // si最后处理
            parseSi(systemConfigResponse);

            // These two run after si and catch their own JSON errors, but they are still skipped
            // if any earlier parser threw.
            parseAdvertisementConfig(clientConfig);
            parseNoticeSwitch(clientConfig);
        } catch (Exception e) {
            // systemConfigResponse cannot be null here, because the null case returned before the
            // try body could throw.
            Logger.log(TAG, "setSystemConfig", "json", systemConfigResponse.toString(), null,
                    62,
                    "core_3.4.18");
        }

    }

    // 解析trustDownloadDomain配置
    private static void parseTrustDownloadDomainConfig(JSONObject systemConfigResponse,
            JSONObject clientConfig) throws JSONException {
        // Uses the same clientConfig-first lookup as parseTrustDomainConfig, but this list is
        // cleared on every call.
        JSONArray trustDownloadDomain = null;
        // 去ClientConfig下解析
        if (clientConfig.has("trustDownloadDomain")) {
            trustDownloadDomain = clientConfig.optJSONArray("trustDownloadDomain");
        } else {
            // 没有才去第一层找一下
            trustDownloadDomain = systemConfigResponse.optJSONArray("trustDownloadDomain");
        }

        // 清空配置
        TrustDomain.trustDownloadDomainList.clear();
        // Because of the clear, the list ends up holding either exactly the sent array or the two
        // built-in hosts below, never a mix with earlier entries.
        if (null != trustDownloadDomain) {
            // 如果有配置
            int len = trustDownloadDomain.length();
            for (int i = 0; i < len; ++i) {
                String url = trustDownloadDomain.getString(i);
                TrustDomain.trustDownloadDomainList.add(url);
            }
        } else {
            // 如果没有，设置默认值
            TrustDomain.trustDownloadDomainList.add("vendor.example");
            TrustDomain.trustDownloadDomainList.add("gamecenter.example");
        }
    }

    // 读取本地SystemConfig
    public static void readSystemConfigFromLocal() {
        // The local copy goes through the same setSystemConfig chain as a network response.
        Logger.log(TAG, "readSystemConfigFromLocal", "read systemConfig from local");
        JSONObject systemConfigJSON = readLocalFile();
        if (systemConfigJSON != null) {
            setSystemConfig(systemConfigJSON);
        } else {
            // A null result from readLocalFile (no readable file or asset, or invalid JSON) marks
            // initialization as failed and reports an event.
            GlobalVars.initSucceeded = false;
            EventReporter.report("LW_INIT_FAIL_SYSTEMCONFIG_LOCAL");
        }
    }

    private static void parseNoticeSwitch(JSONObject clientConfig) {
        Logger.log(TAG, "parseNoticeSwitch", "");
        // Each value must be a boolean. One value that is not makes getBoolean throw, and
        // NoticeHelper.setExistence is then not called at all. An empty object passes an empty
        // map.
        if (clientConfig.has("noticeSwitch")) {
            try {
                JSONObject noticeSwitchObj = clientConfig.getJSONObject("noticeSwitch");
                @SuppressWarnings("unchecked")
                Iterator<String> keys = noticeSwitchObj.keys();
                HashMap<String, Boolean> configs = new HashMap<String, Boolean>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    configs.put(key, noticeSwitchObj.getBoolean(key));
                }
                NoticeHelper.setExistence(configs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void parseLogConfig(JSONObject systemConfigResponse, JSONObject clientConfig)
            throws JSONException {
        JSONObject logCfg = null;

        // 去ClientConfig下解析
        if (clientConfig.has("log")) {
            logCfg = clientConfig.optJSONObject("log");
        } else {
            // 没有才去第一层找一下
            logCfg = systemConfigResponse.optJSONObject("log");
        }
        Logger.log(TAG, "parseLogConfig", "logCfg = " + (logCfg == null ? "" : logCfg.toString()));
        // With no log object anywhere, LogController is not touched.
        if (null != logCfg) {
            // Defaults apply per field: size 10, upload 1, level 0. For example,
            // {"upload":0,"level":3} sets level 0, while {"level":2} sets level 2 because upload
            // defaults to 1.
            int size = logCfg.optInt("size", 10);
            // upload为0时日志级别取0，否则使用level的值
            int upload = logCfg.optInt("upload", 1);
            int level = logCfg.optInt("level", 0);
            // 以upload的状态快速判断下要使用的level
            if (0 == upload) {
                LogController.setLevel(upload);
            } else {
                LogController.setLevel(level);
            }
            LogController.setSize(size);
            // apply runs only after both level and size are set.
            LogController.apply();
        }
    }

    private static void parseAdvertisementConfig(JSONObject clientConfig) {
        // The array is passed on as-is. A value that is not an array throws JSONException, which
        // is printed here and does not stop setSystemConfig.
        if (clientConfig.has("advertisementConfig")) {
            try {
                JSONArray data = clientConfig.getJSONArray("advertisementConfig");
                AdvertisementController.setAdvertisements(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // 空节点
            Logger.log(TAG, "parseExitDialogConfig", "exitDialog 节点未下发");
            return;
        }
    }

    private static void parseAppCacheConfig(JSONObject systemConfigResponse,
            JSONObject clientConfig) throws JSONException {
        // Nothing happens unless the top-level response has appCache. A clientConfig value then
        // overrides it; for example, top level 0 and clientConfig 1 gives 1.
        if (systemConfigResponse.has("appCache")) {
            int appCache = systemConfigResponse.optInt("appCache", 0);

            // 去ClientConfig下解析
            if (clientConfig.has("appCache")) {
                appCache = clientConfig.optInt("appCache", 0);
            }

            Logger.log(TAG, "parseAppCacheConfig", "appCache = " + appCache);
            SdkState.setAppCache(appCache);

            // Only the value 1 clears the WebView cache; any other value is just stored. A failure
            // to clear is logged and does not stop parsing.
            if (appCache == 1) {
                try {
                    // 清除webview缓存
                    WebBridge.clearWebviewCache(AppContext.getContext());
                } catch (Exception e) {
                    Logger.log(TAG, "parseAppCacheConfig", "INNER", e.getMessage(), e, 3,
                            "core_3.4.18");
                }
            }
        }
    }

    // 是否正在请求SystemConfig
    public static boolean isSystemConfigRequesting() {
        // True only while syncSystemConfig is running, from its first line until its last.
        return requestState == STATE_REQUESTING;
    }

    // 解析ClientConfig
    private static void parseClientConfig(JSONObject clientConfig) throws JSONException {
        // ClientConfigApplier runs first. Each numeric key below, when present, overwrites its
        // GlobalVars value only if it is positive; the current value is the fallback for
        // non-numbers. For example, apiLimitPeriod 0 is logged and the old period is kept.
        ClientConfigApplier.apply(clientConfig);
        if (clientConfig.has("apiLimitPeriod")) {
            int newPeriod = clientConfig.optInt("apiLimitPeriod", GlobalVars.apiLimitPeriod);
            if (newPeriod > 0) {
                GlobalVars.apiLimitPeriod = newPeriod;
            } else {
                Logger.log(TAG, "parseClientConfig", "json", "apiLimitPeriod = " + newPeriod, null,
                        62,
                        "core_3.4.18");
            }
        }
        if (clientConfig.has("apiLimitCount")) {
            int newLimitCount = clientConfig.optInt("apiLimitCount", GlobalVars.apiLimitCount);
            if (newLimitCount > 0) {
                GlobalVars.apiLimitCount = newLimitCount;
            } else {
                Logger.log(TAG, "parseClientConfig", "json", "apiLimitCount = " + newLimitCount,
                        null, 62,
                        "core_3.4.18");
            }
        }
        if (clientConfig.has("firstTipsDispalyTime")) {
            int newDelay = clientConfig.optInt("firstTipsDispalyTime",
                    GlobalVars.firstTipsDispalyDelay);
            if (newDelay > 0) {
                GlobalVars.firstTipsDispalyDelay = newDelay;
            } else {
                Logger.log(TAG, "parseClientConfig", "json", "firstTipsDispalyTime = " + newDelay,
                        null, 62,
                        "core_3.4.18");
            }
        }
        if (clientConfig.has("getTipsInfoTime")) {
            int newInfoDelay = clientConfig
                    .optInt("getTipsInfoTime", GlobalVars.getTipsInfoDelay);
            if (newInfoDelay > 0) {
                GlobalVars.getTipsInfoDelay = newInfoDelay;
            } else {
                Logger.log(TAG, "parseClientConfig", "json", "getTipsInfoTime = " + newInfoDelay,
                        null, 62,
                        "core_3.4.18");
            }
        }
        if (clientConfig.has("getMsgInterval")) {
            int newMsgInterval = clientConfig.optInt("getMsgInterval", GlobalVars.getMsgInterval);
            // Unlike the other intervals, zero is accepted here; only negative values are
            // rejected.
            if (newMsgInterval >= 0) {
                GlobalVars.getMsgInterval = newMsgInterval;
            } else {
                Logger.log(TAG, "parseClientConfig", "json", "getMsgInterval = " + newMsgInterval,
                        null, 62,
                        "core_3.4.18");
            }
        }
        if (clientConfig.has("tipsShowBlankPeriod")) {
            // The key tipsShowBlankPeriod is stored into GlobalVars.tipsShowInterval.
            int newBlank = clientConfig.optInt("tipsShowBlankPeriod",
                    GlobalVars.tipsShowInterval);
            if (newBlank > 0) {
                GlobalVars.tipsShowInterval = newBlank;
            } else {
                Logger.log(TAG, "parseClientConfig", "json", "tipsShowBlankPeriod = " + newBlank,
                        null, 62,
                        "core_3.4.18");
            }
        }
        if (clientConfig.has("loginUISwitchByUC")) {
            int widgetSwitch = clientConfig.optInt("loginUISwitchByUC", 0);
            // The number is compared with enum ordinals. Any value matching neither USE_STANDARD
            // nor USE_WIDGET selects DEFAULT, and an absent key leaves faceType unchanged.
            if (UCLoginFaceType.USE_STANDARD.ordinal() == widgetSwitch) {
                LoginConfig.faceType = UCLoginFaceType.USE_STANDARD;
            } else if (UCLoginFaceType.USE_WIDGET.ordinal() == widgetSwitch) {
                LoginConfig.faceType = UCLoginFaceType.USE_WIDGET;
            } else {
                LoginConfig.faceType = UCLoginFaceType.DEFAULT;
            }
        }
        // 是否需要重新加载页面，没有该项默认为0
        if (clientConfig.has("resetUI")) {
            // getInt throws on a non-numeric value, which ends parseClientConfig and the rest of
            // setSystemConfig. An absent key resets the flag to 0.
            SdkState.setResetUI(clientConfig.getInt("resetUI"));
        } else {
            SdkState.setResetUI(0);
        }
        if (clientConfig.has("sendUserAliveInterval")) {
            // 60 is used only when the key is present but not numeric; without the key, the
            // interval comes from SdkState.
            int interval = clientConfig.optInt("sendUserAliveInterval", 60);
            UserAliveTimer.setInterval(interval);
        } else {
            UserAliveTimer.setInterval(SdkState.getUserAliveInterval());
        }
        // A non-empty key is saved and then loaded by init. An empty value is logged and the store
        // is left as it was. An absent key is logged and the store is cleared.
        if (clientConfig.has("securityKey")) {
            String key = clientConfig.optString("securityKey", "");
            if (!TextUtils.isEmpty(key)) {
                SecurityKeyStore.save(key);
                SecurityKeyStore.init();
            } else {
                Logger.log(TAG, "parseClientConfig", "unknown", "密钥未下发", null, 62,
                        "core_3.4.18");
            }
        } else {
            Logger.log(TAG, "parseClientConfig", "unknown", "密钥未下发", null, 62,
                    "core_3.4.18");
            SecurityKeyStore.clear();
        }
        if (clientConfig.has("floatHidden")) {
            // A negative or non-numeric value becomes 0. The button is hidden only when the value
            // is exactly 1, so 2 leaves it shown. An absent key leaves the state unchanged.
            int hidden = clientConfig.optInt("floatHidden", -1);
            if (hidden < 0) {
                Logger.log(TAG, "parseClientConfig", "", "是否隐藏悬浮按钮配置错误", null,
                        62,
                        "core_3.4.18");
                hidden = 0;
            }
            FloatMenuState.hidden = hidden == 1;
        }
        if (clientConfig.has("loginTipsShowTime")) {
            // A negative or non-numeric value falls back to 3; zero is accepted.
            int showTime = clientConfig.optInt("loginTipsShowTime", -1);
            if (showTime < 0) {
                Logger.log(TAG, "parseClientConfig", "", "自动登录tips显示时间配置错误", null,
                        62,
                        "core_3.4.18");
                showTime = 3;
            }
            LoginTipsView.setShowTime(showTime);
        }
        // These sub-parsers run in order. Any that declares JSONException, or throws while
        // casting, ends parseClientConfig and every parser after it.
        parsePasswordUpdateConfig(clientConfig);

        parseSwitchConfig(clientConfig);

        parseUrlAppendParams(clientConfig);

        parseThirdPartyConfig(clientConfig);

        parseExitDialogConfig(clientConfig);

        parseMsgTips(clientConfig);
        parseFloatConfig(clientConfig);
        parseTenraiLogConfig(clientConfig);
        parseUrlPostParams(clientConfig);
    }

    private static void parseExitDialogConfig(JSONObject clientConfig) {
        // The same array is stored in both ExitDialogData and ExitDialogController before refresh.
        // A value that is not an array is logged, and the previous configuration is kept.
        if (clientConfig.has("exitDialogConfig")) {
            JSONArray array = clientConfig.optJSONArray("exitDialogConfig");
            if (null != array) {
                ExitDialogData.configArray = array;
                ExitDialogController.configs = array;
                // 刷新展示按钮
                ExitDialogController.refresh();
                Logger.log(TAG, "parseExitDialogConfig", array.toString());
            } else {
                Logger.log(TAG, "parseExitDialogConfig", "json",
                        "parseExitDialogConfig key is null", null, 62, "core_3.4.18");
                return;
            }
        } else {
            // 空节点
            Logger.log(TAG, "parseExitDialogConfig", "exitDialog 节点未下发");
            return;
        }
    }

    private static void parsePasswordUpdateConfig(JSONObject clientConfig) {
        if (clientConfig.has("randomPasswdUpdate")) {
            JSONObject cfg = clientConfig.optJSONObject("randomPasswdUpdate");
            if (null != cfg) {
                // Defaults are disable 0, remind 6 and force 12. Only disable exactly 1 turns
                // random updates off; any other value turns them on. An absent or non-object node
                // leaves the controller unchanged.
                int disable = cfg.optInt("disable", 0);
                int remind = cfg.optInt("remind", 6);
                int force = cfg.optInt("force", 12);
                Logger.log(TAG, "parsePasswordUpdateConfig", cfg.toString());
                // 开关
                if (1 == disable) {
                    PasswordUpdateController.setRandomUpdateEnabled(false);
                } else {
                    PasswordUpdateController.setRandomUpdateEnabled(true);
                }

                // 强制修改间隔
                PasswordUpdateController.setForceTimes(force);
                // 提示修改间隔
                PasswordUpdateController.setRemindTimes(remind);
            } else {
                Logger.log(TAG, "parsePasswordUpdateConfig", "json",
                        "parsePasswordUpdateConfig key is null", null, 62, "core_3.4.18");
                return;
            }
        } else {
            // 空节点
            Logger.log(TAG, "parsePasswordUpdateConfig", "randomPasswdUpdate 节点未下发");
            return;
        }
    }

    private static JSONObject readLocalFile() {
        String jsonString = "";
        JSONObject jsonObject = null;
        InputStream in = null;

        try {
            // 如果本地文件有修改
            if (isFileModified()) {
                // 优先读取渠道的配置 Project
                try {
                    RexProject curProject = ProjectManager.getCurrentProject();
                    if (null != curProject) {
                        String pathWithProjectName = "ui" + File.separator + curProject.getName()
                                + File.separator + "conf";
                        in = AppContext.openAsset(String.format(RESOURCE_PATH_FORMAT,
                                pathWithProjectName));
                    } else {
                        // Throwing here lets a missing project fall through to the default asset
                        // path in the catch below.
                        throw new IOException("no curRexProject");
                    }
                } catch (IOException e) {
                    // If the default asset also fails to open, its IOException goes to the outer
                    // catch and the method returns null.
                    Logger.log(TAG, "readLocalFile", "从渠道资源读取默认systemConfig信息失败，改从默认位置读取");
                    in = AppContext.openAsset(String.format(RESOURCE_PATH_FORMAT, "config"));
                }
            } else {
                // 如果本地文件未修改，则采用本地文件
                in = new FileInputStream(new File(LOCAL_FILE_PATH));
            }
            // jsonObject stays null when no stream was opened or parsing fails.
            if (in != null) {
                jsonString = StreamTextReader.read(StreamWrapper.wrap(in));
                jsonObject = new JSONObject(jsonString);
            }
        } catch (FileNotFoundException e) {
            // Each of these failures is logged and gives a null result, which
            // readSystemConfigFromLocal treats as an initialization failure.
            Logger.log(TAG, "readLocalFile", "io", LOCAL_FILE_NAME + " 文件不存在", e, 2,
                    "core_3.4.18");
        } catch (IOException e) {
            Logger.log(TAG, "readLocalFile", "io", LOCAL_FILE_NAME + " 文件不存在", e, 2,
                    "core_3.4.18");
        } catch (JSONException e) {
            Logger.log(TAG, "readLocalFile", "json", "读取" + LOCAL_FILE_NAME + "文件后，转换成JSON对象错误，"
                    + "转化前的内容为 = " + jsonString, null, 2,
                    "core_3.4.18");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Logger.warn(TAG, "readLocalFile", "关闭文件流时出现异常");
            }
        }
        return jsonObject;
    }

    private static void parseSwitchConfig(JSONObject clientConfig) throws JSONException {
        if (clientConfig.has("switch")) {
            JSONArray switchArray = clientConfig.getJSONArray("switch");
            // Elements must be JSON objects; any other element fails the cast with an exception
            // that setSystemConfig's catch handles.
            for (int i = 0; i < switchArray.length(); ++i) {
                JSONObject switchItem = (JSONObject) switchArray.get(i);
                @SuppressWarnings("unchecked")
                Iterator<String> keys = switchItem.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!StringUtil.isBlank(key)) {
                        // 取值必须是 0或1之一，否则无效
                        int v = switchItem.optInt(key, 0);
                        if (v == 0 || v == 1) {
                            SwitchRegistry.put(key, v != 0);
                        } else {
                            // 默认该项关闭
                            SwitchRegistry.put(key, false);
                            Logger.log(TAG, "parseSwitchConfig", "json", key + " = " + v, null,
                                    62,
                                    "core_3.4.18");
                        }
                    }
                }
            }
        }
        if (clientConfig.has("initstat")) {
            // Any non-zero number turns the switch on. getInt throws on a non-numeric value.
            int initstat = clientConfig.getInt("initstat");
            SdkState.setInitStat(initstat);
            SwitchRegistry.put("initstat", initstat != 0);
        }
    }

    private static void parseUrlAppendParams(JSONObject clientConfig) throws JSONException {
        // The registry is cleared first, so a response without urlAppendParams leaves it empty.
        UrlParamRegistry.clear();
        if (clientConfig.has("urlAppendParams")) {
            JSONObject appendParams = clientConfig.getJSONObject("urlAppendParams");
            @SuppressWarnings("unchecked")
            Iterator<String> keys = appendParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (StringUtil.isBlank(key)) {
                    Logger.log(TAG, "parseUrlAppendParams", "json", "putURLAppendParams key is null",
                            null, 62,
                            "core_3.4.18");
                    // A blank group key stops processing: groups read before it are kept, and
                    // later ones are dropped.
                    return;
                }
                // A group whose value is not an object throws and ends parseClientConfig. A group
                // with no entries or a blank inner key yields null and is skipped.
                JSONObject paramsJson = appendParams.getJSONObject(key);
                Map<String, String> params = parseKeyValueMap(paramsJson);
                if (params != null) {
                    UrlParamRegistry.put(key, params);
                }
            }
        }
    }

    /**
     * 本地文件内容与记录的值不一致，或文件不存在时，视为已修改
     */
    private static boolean isFileModified() {
        // The file counts as modified unless it exists and its full text equals the text recorded
        // when it was saved, SdkState.getSiContent().
        boolean isFileModified = true;
        File file = new File(LOCAL_FILE_PATH);
        InputStream in = null;
        // With no file, reading is skipped and the method reports true, so readLocalFile falls
        // back to the assets.
        if (file.exists()) {
            try {
                in = new FileInputStream(file);
                isFileModified = !(StringUtil.isEqual(StreamTextReader.read(in),
                        SdkState.getSiContent()));
            } catch (FileNotFoundException e) {
                Logger.log(TAG, "isFileModified", LOCAL_FILE_PATH + "文件不存在");
            } finally {

                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    Logger.warn(TAG, "isFileModified", "关闭文件流时出现异常");
                }
            }
        }
        return isFileModified;
    }

    private static void parseUrlPostParams(JSONObject clientConfig) throws JSONException {
        // Follows the same rules as parseUrlAppendParams, but fills the POST parameter registry.
        UrlPostParamRegistry.clear();
        if (clientConfig.has("urlPostParams")) {
            JSONObject postParams = clientConfig.getJSONObject("urlPostParams");
            @SuppressWarnings("unchecked")
            Iterator<String> keys = postParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (StringUtil.isBlank(key)) {
                    Logger.log(TAG, "parseUrlPostParams", "json",
                            "putURLPostParams key is null", null, 62,
                            "core_3.4.18");
                    return;
                }
                JSONObject paramsJson = postParams.getJSONObject(key);
                Map<String, String> params = parseKeyValueMap(paramsJson);
                if (params != null) {
                    UrlPostParamRegistry.put(key, params);
                }
            }
        }
    }

    private static Map<String, String> parseKeyValueMap(JSONObject json) {
        // Returns null for an empty object. A blank key also returns null, discarding entries
        // already collected.
        Map<String, String> params = null;
        @SuppressWarnings("unchecked")
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (StringUtil.isBlank(key)) {
                return null;
            }
            if (params == null) {
                params = new HashMap<String, String>();
            }
            // Each value is stored as its toString text, so {"a":1,"b":"x"} becomes a=1 and b=x,
            // both as strings.
            params.put(key,
                    json.opt(key) instanceof Object ? json.opt(key).toString() : json.optString(key));
        }
        return params;
    }

    private static void parseThirdPartyConfig(JSONObject clientConfig) throws JSONException {
        if (clientConfig.has("thirdPartyConfig")) {
            // A value that is not an array is passed on as null.
            ThirdPartyLoginConfig.setConfig(clientConfig.optJSONArray("thirdPartyConfig"));
        }
    }

    private static void parseTenraiConfig(JSONObject clientConfig) throws JSONException {
        if (clientConfig.has("tenrai")) {
            // A value that is not an array fails the cast. Since this is the first parser in
            // setSystemConfig, that stops all parsing. A new list replaces tenraiList rather than
            // being added to it.
            JSONArray jsonArray = (JSONArray) clientConfig.get("tenrai");
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
            TenraiLogConfig.tenraiList = list;
        }
    }

    private static void parseFloatConfig(JSONObject jsonObject) throws JSONException {
        JSONObject floatJsonObject = null;
        // Called with clientConfig from parseClientConfig and from asyncGetFloatMenuConfig; it
        // does nothing without a floatConfig object.
        if (jsonObject.has("floatConfig")) {
            floatJsonObject = jsonObject.optJSONObject("floatConfig");
        }
        // 如果floatConfig节点不为空且含有switch节点
        if (null != floatJsonObject) {
            // Switch values follow the same rule as parseSwitchConfig: 0 or 1 are stored as given,
            // anything else is stored as false and logged, and blank keys are skipped.
            if (floatJsonObject.has("switch")) {
                JSONObject switchJSONObject = floatJsonObject.optJSONObject("switch");
                if (null != switchJSONObject) {
                    @SuppressWarnings("unchecked")
                    Iterator<String> keys = switchJSONObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!StringUtil.isBlank(key)) {
                            // 取值必须是 0或1之一，否则无效
                            int v = switchJSONObject.optInt(key, 0);
                            if (v == 0 || v == 1) {
                                FloatMenuView.putSwitch(key, v != 0);
                            } else {
                                // 默认该项关闭
                                FloatMenuView.putSwitch(key, false);
                                Logger.log(TAG, "parseFloatConfig", "json", key + " = " + v, null,
                                        62,
                                        "core_3.4.18");
                            }
                        }
                    }
                }
            }

            // 旋转配置
            FloatMenuView.setRotate(
                    // 默认300
                    floatJsonObject.optInt("rotateUpwardHold", 300),
                    Float.parseFloat(floatJsonObject.optString("rotateUpwardZ", "7.0")),
                    Float.parseFloat(floatJsonObject.optString("rotateDownwardZ", "-7.0")));

            // 靠边距离
            FloatMenuView.setMinToSide(floatJsonObject.optInt("minToSide", 10));
            // 自动靠边时间
            FloatMenuView.setTimeToSide(floatJsonObject.optInt("timeToSide", 8));
            // 变为半透明时间
            FloatMenuView.setTimeToTransparent(floatJsonObject.optInt("timeToTransparent", 8));

            // The rotation and timing values above are set on every call that has a floatConfig.
            // They fall back to 300, 7.0, -7.0, 10, 8 and 8. A rotation string that is not a
            // number throws NumberFormatException. Only a non-empty array replaces the menu items.
            if (floatJsonObject.has("showMenuItemsConfig")) {
                JSONArray menuArray = floatJsonObject.optJSONArray("showMenuItemsConfig");
                if (null != menuArray && menuArray.length() > 0) {
                    FloatMenuView.setMenuItems(menuArray);
                }
            }

        }
    }

    private static void parseTenraiLogConfig(JSONObject jsonObject) throws JSONException {
        JSONObject tenraiLogJSONObject = null;
        // A value that is not an object gives null, so no switches change; otherwise each key
        // follows the 0-or-1 rule above.
        if (jsonObject.has("openTenraiLog")) {
            tenraiLogJSONObject = jsonObject.optJSONObject("openTenraiLog");
        }
        if (null != tenraiLogJSONObject) {
            @SuppressWarnings("unchecked")
            Iterator<String> keys = tenraiLogJSONObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!StringUtil.isBlank(key)) {
                    // 取值必须是 0或1之一，否则无效
                    int v = tenraiLogJSONObject.optInt(key, 0);
                    if (v == 0 || v == 1) {
                        TenraiLogConfig.putSwitch(key, v != 0);
                    } else {
                        // 默认该项关闭
                        TenraiLogConfig.putSwitch(key, false);
                        Logger.log(TAG, "parseTenraiLogConfig", "json", key + " = " + v, null,
                                62,
                                "core_3.4.18");
                    }
                }
            }
        }
    }

    private static void parseSi(JSONObject systemConfigResponse) {
        // si is set at most once per process state: once it exists, values in later responses are
        // ignored, and a blank value is never stored.
        if (!SdkState.isSiExist()) {
            String si = systemConfigResponse.optString("si", "");
            if (StringUtil.isNotBlank(si)) {
                SdkState.setSi(si);
            }
        }
    }

    private static void parseMsgTips(JSONObject clientConfig) throws JSONException {
        if (clientConfig.has("msgTips")) {
            // getJSONObject throws on a non-object value. Since this runs before parseFloatConfig,
            // parseTenraiLogConfig and parseUrlPostParams, those would then be skipped.
            JSONObject msgTipsObj = clientConfig.getJSONObject("msgTips");
            if (null != msgTipsObj) {
                MsgTipsController.handleMsgTips(msgTipsObj);
            }
        }
    }

}
