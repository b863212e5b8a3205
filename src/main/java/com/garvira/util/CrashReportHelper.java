/*
 * Sets up the crash-report library with a fixed app channel, letting reports upload only from the
 * process whose name equals the package name, or from any process when the name can't be read.
 */
package com.garvira.util;

import android.content.Context;

import com.garvira.application.SecureAppUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashReportHelper {

    public static void init(Context context) {
        String packageName = context.getPackageName(); //获取当前包名
        String processName = SecureAppUtil.getProcessName(context); //获取当前进程名
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(processName == null || processName.equals(packageName)); //只在主进程上报
        strategy.setAppChannel("huawei");
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

}
