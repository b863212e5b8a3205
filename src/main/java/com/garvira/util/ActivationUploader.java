/*
 * Reports a one-time new-user activation as a signed JSON POST to a remote endpoint, only from the
 * main process and only on the calendar day the app was installed. uploadWithInstallTime validates
 * the key and channel, maps the channel and sub-channel to numbers and calls sendActivation when
 * needUpload allows. sendActivation runs the request on an RxJava io thread. handleResponse or
 * handleError then either records success in SharedPreferences or goes through retryOrReport,
 * which waits two seconds before each retry until the shared retry budget runs out. Two statistics
 * are sent on success or after the last failed attempt.
 */
package com.garvira.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.garvira.statistic.Statistic103;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新用户激活上报
 */
public class ActivationUploader {
    /**
     * SharedPreferences file holding the SP_ATTRIBUTED flag; markUploaded sets it and shouldUpload
     * reads it, so after one success later calls skip the upload.
     */
    private static final String PREFS_NAME = "SnsSdkApi";
    private static final String SP_ATTRIBUTED = "uploaded";
    private static final String TAG = "SnsSdkApi";

    /**
     * Lowercase digits indexed by a 4-bit value 0 to 15, used by sha1Hex.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    private static final String ACTIVATION_URL = "https://is.snssdk.com/api/ad/union/activate_event/";

    /**
     * Read only by the constructor; after that, setDebug changes the instance flag instead.
     */
    private static boolean DEBUG_DEFAULT = false;

    /**
     * Created during class initialization after the fields above, so the constructor sees
     * DEBUG_DEFAULT's assigned value.
     */
    private static final ActivationUploader INSTANCE = new ActivationUploader();

    private OkHttpClient httpClient;
    private boolean debugEnabled;
    /**
     * Retries left, shared by every upload through the singleton; uploadWithInstallTime resets it
     * to 5 before the first attempt, and retryOrReport decrements it.
     */
    private int retryCount;


    public static ActivationUploader getInstance() {
        return INSTANCE;
    }

    private ActivationUploader() {
        debugEnabled = DEBUG_DEFAULT;
        retryCount = 5; // 默认重试5次
        httpClient = new OkHttpClient.Builder().build();
    }

    /**
     * 是否打开调试
     *
     * @param enabled true：打开调试日志，false：关闭调试
     */
    public void setDebug(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * 上报新用户激活
     *
     * @param context       上下文
     * @param appId         上报的 app_id
     * @param clickId       上报的 user_id
     * @param user          签名用的 SecureKey
     * @param channel       渠道名
     * @param sub_channelId 子渠道
     */
    public void upload(Context context, int appId, int clickId, String user, String channel, String sub_channelId) {
        // -1 makes shouldUpload, which treats any value not above 0 this way, read the package's
        // firstInstallTime instead.
        this.uploadWithInstallTime(context, appId, clickId, user, channel, sub_channelId, -1);
    }

    /**
     * 上报新用户激活
     *
     * @param context              上下文
     * @param appId                上报的 app_id
     * @param clickId              上报的 user_id
     * @param user                 签名用的 SecureKey
     * @param channel              渠道名
     * @param sub_channelId        子渠道
     * @param installFirstLaunchMS 安装时间，以毫秒为单位；不大于 0 时取应用的首次安装时间
     */
    public void uploadWithInstallTime(Context context, int appId, int clickId, String user, String channel, String sub_channelId, long installFirstLaunchMS) {
        // 处于非主进程时不进行激活上报
        String pkname = context.getPackageName();
        // If neither lookup finds a name this is null, the comparison fails and nothing is
        // reported.
        String curProcess = getCurrentProcessName(context);
        if (!TextUtils.equals(pkname, curProcess)) {
            return;
        }
        // SecureKey为空时直接退出
        if (TextUtils.isEmpty(user)) {
            logDebug(": SecureKey为空, 退出");
            return;
        }

        logDebug(": 渠道名 = " + channel);
        logDebug(": 子渠道 = " + sub_channelId);
        int channelNumber = -1;
        // Matching is by substring and the first branch wins: an empty channel maps to 1, and a
        // channel containing neither substring stops here with a warning.
        if (TextUtils.isEmpty(channel)) {
            channelNumber = 1;
        } else if (channel.contains("bytedance")) {
            channelNumber = 4;
        } else if (channel.contains("baidu")) {
            channelNumber = 41;
        } else {
            // 不予上报
            logWarning("不支持的渠道: " + channel);
            return;
        }

        if (channelNumber <= 0) {
            logWarning("上报新用户激活: 渠道信息错误, 不进行上报操作");
            return;
        }

        // For example "abc" maps to 1355; an empty sub-channel maps to 0, which buildRequestBody
        // then leaves out.
        int hashSubChannel = hashToSubChannel(sub_channelId);
        logDebug(": 转换渠道号 = " + channelNumber);
        logDebug(": 转换子渠道号 = " + hashSubChannel);

        if (needUpload(context, installFirstLaunchMS)) {
            // Resets the budget so this upload gets the first attempt plus up to five retries.
            retryCount = 5;
            this.sendActivation(context, appId, clickId, user, channel, sub_channelId, channelNumber, hashSubChannel, false);
        }
    }

    private void sendActivation(final Context context, final int appId, final int clickId, final String user, final String channel, final String sub_channel, final int mappingChannel, final int mappingSubChannel, boolean retry) {

        if (retry) {
            logDebug("上报新用户激活: 重试");
        }

        // Emits a single 0, which requestActivation receives as type. The request runs on
        // Schedulers.io(), and the result goes to handleResponse or to handleError.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Function<Integer, Response>() {
                    @Override
                    public Response apply(Integer type) throws Exception {
                        // execute is synchronous and blocks this io thread; an exception thrown
                        // here reaches the error consumer and so handleError.
                        return requestActivation(context, appId, clickId, user, mappingChannel, mappingSubChannel, type);
                    }
                })
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        handleResponse(context, appId, clickId, user, channel, sub_channel, mappingChannel, mappingSubChannel, response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(context, appId, clickId, user, channel, sub_channel, mappingChannel, mappingSubChannel, throwable);
                    }
                });
    }

    private Response requestActivation(Context context, int appId, int clickId, String user, int mappingChannel, int mappingSubChannel, Integer type) throws Exception {
        // 拼接数据
        String jsonData = buildRequestBody(context, appId, clickId, user, mappingChannel, mappingSubChannel);
        logDebug("上报新用户激活: 请求数据: ");
        logDebug(jsonData);

        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonData);
        // 系统属性 activation.url 可改指本机地址（测试用），默认为 ACTIVATION_URL
        Request request = new Request.Builder()
                .url(System.getProperty("activation.url", ACTIVATION_URL))
                .post(body)
                .build();

        // The returned Response must be closed or fully read; handleResponse closes it on a
        // non-200 code or reads it through string().
        return httpClient.newCall(request).execute();
    }

    private void handleResponse(Context context, int appId, int clickId, String user, String channel, String sub_channel, int mappingChannel, int mappingSubChannel, Response response) throws Exception {

        // 处理结果
        int resultCode = response.code();

        logDebug("上报新用户激活: " + "返回结果码: " + response.code());
        // Any status other than 200 counts as failure; the response is closed before the retry
        // since its body is not read.
        if (resultCode != 200) {
            // 上报失败
            logWarning("上报新用户激活: " + "返回结果码不为 200");
            response.close();

            retryActivation(context, appId, clickId, user, channel, sub_channel, mappingChannel, mappingSubChannel, resultCode);
            return;
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            logWarning("上报新用户激活: " + "返回数据为 null");
            retryActivation(context, appId, clickId, user, channel, sub_channel, mappingChannel, mappingSubChannel, resultCode);
            return;
        }

        // string() reads the whole body and closes it.
        String respData = responseBody.string();
        if (TextUtils.isEmpty(respData)) {
            logWarning("上报新用户激活: " + "返回数据内容为 null");
            retryActivation(context, appId, clickId, user, channel, sub_channel, mappingChannel, mappingSubChannel, resultCode);
            return;
        }

        JSONObject jsonObj = new JSONObject(respData);
        String respCode = jsonObj.getString("code");
        // Counts as success only if code is "20000". If the code field is missing, getString throws.
        if (!TextUtils.equals(respCode, "20000")) {
            logDebug("上报新用户激活: " + "失败: " + respData);

            // 上报失败
            retryOrReport(context, appId, clickId, user, channel, sub_channel, mappingChannel, mappingSubChannel, resultCode, respCode);

        } else {
            logDebug("上报新用户激活: " + "成功!");

            // 上报成功, 记录
            markUploaded(context);

            //上报统计点
            reportStatistic(channel, sub_channel, mappingChannel, mappingSubChannel, resultCode, respCode);
        }
    }

    private void handleError(Context context, int appId, int clickId, String user, String channel, String sub_channel, int mappingChannel, int mappingSubChannel, Throwable throwable) throws Exception {
        // 上报失败
        logWarning("execute error : " + throwable.getMessage());
        // Passes 0 as the result code because no HTTP status exists when the call itself failed.
        retryActivation(context, appId, clickId, user, channel, sub_channel, mappingChannel, mappingSubChannel, 0);
    }

    private void retryActivation(Context context, int appId, int clickId, String user, String channel, String sub_channel, int mappingChannel, int mappingSubChannel, int resultCode) {

        // respCode is null because no server code was read on these paths.
        retryOrReport(context, appId, clickId, user, channel, sub_channel, mappingChannel, mappingSubChannel, resultCode, null);
    }

    private void retryOrReport(Context context, int appId, int clickId, String user, String channel, String sub_channel, int mappingChannel, int mappingSubChannel, int resultCode, String respCode) {
        // With the budget of 5 this gives at most six attempts and about ten seconds of waiting;
        // at 0 only the statistics are sent.
        if (retryCount > 0) {
            retryCount--;
            try {
                // 等待两秒进行重试
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
                // An interrupt only cuts the wait short; the retry still runs.
                e.printStackTrace();
            }
            sendActivation(context, appId, clickId, user, channel, sub_channel, mappingChannel, mappingSubChannel, true);
        } else {
            reportStatistic(channel, sub_channel, mappingChannel, mappingSubChannel, resultCode, respCode);
        }
    }

    private void reportStatistic(String channel, String sub_channel, int mappingChannel, int mappingSubChannel, int resultCode, String respCode) {
        // Both statistics are keyed by the mapped sub-channel as text plus the raw sub-channel id;
        // respCode may be null.
        Statistic103.uploadActivationResponse(String.valueOf(mappingSubChannel), sub_channel, respCode);
        Statistic103.uploadActivationResultCode(String.valueOf(mappingSubChannel), sub_channel, String.valueOf(resultCode));
    }


    private boolean needUpload(Context context, long installFirstLaunchMS) {
        // Adds only a debug log to shouldUpload's decision.
        if (shouldUpload(context, installFirstLaunchMS)) {
            return true;
        }
        logDebug("上报新用户激活: " + "无需上传");
        return false;
    }

    private boolean shouldUpload(Context context, long install) {

        long firstInstallTime;
        try {
            // 以用户安装时间戳为准
            if (install <= 0) {
                // Used when the caller passes no install time; a lookup failure lands in the catch
                // and skips the upload.
                firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } else {
                firstInstallTime = install;
            }
        } catch (Exception e) {
            logDebug("获取上传记录: " + "无法获取安装时间");
            return false;
        }

        long time = System.currentTimeMillis();

        // Compares day of year and year in the default calendar and time zone, so an install at
        // 23:50 checked at 00:10 counts as a different day and is not reported.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        int today = cal.get(Calendar.DAY_OF_YEAR);
        int year = cal.get(Calendar.YEAR);
        cal.setTime(new Date(firstInstallTime));
        // 安装时间与当前时间为同一天才算是新激活用户
        if (today != cal.get(Calendar.DAY_OF_YEAR) || year != cal.get(Calendar.YEAR)) {
            logDebug("获取上传记录: " + "安装时间与当前时间不为同一天");
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to false when the flag was never written.
        boolean upload = sp.getBoolean(SP_ATTRIBUTED, false);
        if (upload) {
            logDebug("获取上传记录: " + "已有上传记录");
        }
        return !upload;
    }

    private void markUploaded(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(SP_ATTRIBUTED, true);
        // apply writes to disk asynchronously; the in-memory value is visible to later reads at
        // once.
        edit.apply();
    }

    private void logDebug(String msg) {
        // Messages are dropped unless debug is on, and empty messages are always skipped.
        if (debugEnabled && !TextUtils.isEmpty(msg))
            Log.i(TAG, msg);
    }

    private void logWarning(String msg) {
        if (debugEnabled && !TextUtils.isEmpty(msg))
            Log.i(TAG, msg);
    }

    /**
     * Tries the running-process list first and falls back to parsing ps output; returns null if
     * both fail.
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        Process p = null;
        BufferedReader in = null;
        try {
            // Expects a header line followed by the row for this pid, whose last
            // whitespace-separated column is the process name.
            p = Runtime.getRuntime().exec("ps " + pid);
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // This readLine consumes the header, and the next one reads the process row.
            if (in.readLine() != null) {
                String processName = in.readLine();
                if (processName != null) {
                    String[] temp = processName.split("\\s+", Integer.MAX_VALUE);
                    return temp[temp.length - 1];
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (p != null) {
                // Ends the ps child process whether or not parsing succeeded.
                p.destroy();
            }
        }
        return null;
    }


    private static String getImei(Context context) {
        try {
            // Any Throwable, such as a SecurityException without phone-state permission or a null
            // manager, yields an empty string.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String buildRequestBody(Context context, int appId, int clickId, String user, int mappingChannel, int mappingSubChannel) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_id", appId);
        jsonObject.put("user_id", clickId);
        jsonObject.put("channel", mappingChannel);
        // hashToSubChannel returns 0 only for an empty sub-channel, so this range check leaves out
        // exactly that case.
        if (mappingSubChannel > 0 && mappingSubChannel <= 5000) {
            // sub_channel 只在 1~5000 范围内时上报
            jsonObject.put("sub_channel", mappingSubChannel);
        }

        long timestampS = currentTimestampSeconds();
        int nonce = randomNonce();
        // Signs the key, timestamp and nonce concatenated as decimal text, e.g. key "k", timestamp
        // 12344 and nonce 7 give the SHA-1 of "k123447".
        String signature = sha1Hex(user, Long.toString(timestampS), Integer.toString(nonce));

        jsonObject.put("timestamp", timestampS);
        jsonObject.put("nonce", nonce);
        jsonObject.put("sign", signature);

        JSONObject device = new JSONObject();
        device.put("os", 1);
        // Android固定为1
        device.put("imei", getImei(context));
        device.put("android_id", getAndroidId(context));

        jsonObject.put("device", device);

        return jsonObject.toString();
    }

    private static long currentTimestampSeconds() {
        // 秒级时间戳，提前1秒
        return System.currentTimeMillis() / 1000 - 1;
    }

    private static int randomNonce() {
        // Seeded with the current milliseconds, so nextInt(10)+1 yields 1 to 10, and two calls in
        // the same millisecond give the same nonce.
        Random r = new Random(System.currentTimeMillis());
        return r.nextInt(10) + 1;
    }

    private static String sha1Hex(String user, String timestamp, String nonce) {
        String concat = user + timestamp + nonce;
        byte[] array;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            // getBytes uses the platform default charset; a missing SHA1 algorithm becomes an
            // unchecked RuntimeException.
            messageDigest.update(concat.getBytes());
            array = messageDigest.digest();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        StringBuilder sb = new StringBuilder(2 * array.length);
        for (byte item : array) {
            // The shift sign-extends negative bytes, so the mask keeps only the high 4 bits, e.g.
            // byte 0xAF gives 'a' then 'f'; 20 digest bytes give 40 characters.
            sb.append(HEX_DIGITS[(item >> 4) & 0x0f]);
            sb.append(HEX_DIGITS[item & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * 字符串转一个数字，范围是在1到5000之间(如果遇见0,则按照1计算；如果遇到5000以上的，则取模)
     *
     * @param str 多字节还是的宽字符，可以是中文，可以是英文或者数字
     * @return 返回一个1到5000之间的数字；字符串为空时返回0
     */
    private static int hashToSubChannel(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        // 按 UTF-8 字节重新编码为 ISO-8859-1 字符
        try {
            // Each UTF-8 byte becomes one char from 0 to 255, so the hash runs over bytes and
            // non-ASCII text hashes by its encoding; if this throws, str is left unchanged.
            str = new String(str.getBytes("UTF-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        int h = 0;
        int len = str.length();
        if (len <= 0) {
            return 0;
        }
        for (int i = 0; i < len; i++) {
            // Same recurrence as String.hashCode, wrapping on int overflow.
            h = 31 * h + str.charAt(i);
        }
        // Keeps the low 30 bits, so num is never negative.
        int num = h & 0x3fffffff;
        if (num == 0) {
            return 1;
        }
        if (num <= 5000) {
            return num;
        }
        // Maps values above 5000 into 1 to 5000, e.g. 96354 % 5000 + 1 = 1355.
        return (num % 5000) + 1;
    }
}
