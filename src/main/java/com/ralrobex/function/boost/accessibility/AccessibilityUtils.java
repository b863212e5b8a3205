/*
 * Holds helpers for an accessibility service and for opening system settings screens. The node
 * finders search under a source node and return the first match. They pass the source and every
 * other match to a NodeInfoRecycler that the caller supplies, so the caller owns only the returned
 * node. The list variants wrap the recycler so the source stays live until every id or text has
 * been tried. Other methods read string resources from another installed package by name, open the
 * accessibility or app-details settings, and open the settings page for this app's accessibility
 * service directly, probing the settings APK for the fragment class when the version flags require
 * it.
 */
package com.ralrobex.function.boost.accessibility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ralrobex.util.PackageUtils;
import com.ralrobex.util.device.SdkVersionInfo;
import com.ralrobex.util.log.Logger;
import com.garvira.R;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AccessibilityUtils {

	public static AccessibilityNodeInfo findNodeByViewId(AccessibilityNodeInfo source, String id, NodeInfoRecycler recycler) {
		if (source == null) {
			return null;
		}

		// The source is handed to the recycler right after the search, so the caller must not use
		// it afterwards unless the recycler skips it, as the one from keeping does.
		List<AccessibilityNodeInfo> nodeInfos = source.findAccessibilityNodeInfosByViewId(id);
		recycler.recycle(source);
		Logger.logDebug(TAG, "findAccessibilityNodeInfoByViewId-> nodeInfos.size():" + nodeInfos.size() + ", " + id);
		if (nodeInfos != null && nodeInfos.size() != 0) {
			// remove(0) takes the first match out of the list, so the loop below recycles only the
			// other matches and the returned node stays live.
			AccessibilityNodeInfo target = nodeInfos.remove(0);
			Logger.logDebug(TAG, "findAccessibilityNodeInfoByViewId-> target:" + target);

			for (AccessibilityNodeInfo nodeInfo : nodeInfos) {
				recycler.recycle(nodeInfo);
				Logger.logDebug(TAG, "findAccessibilityNodeInfoByViewId-> nodeInfo:" + nodeInfo);
			}
			return target;
		}
		return null;
	}

	/**
	 * Tries the ids in order and the first hit wins. The source is handed to the recycler only
	 * after the last attempt, so every attempt searches a live node.
	 */
	public static AccessibilityNodeInfo findNodeByViewIds(AccessibilityNodeInfo source, List<String> ids, NodeInfoRecycler recycler) {
		if (source == null) {
			return null;
		}
		AccessibilityNodeInfo result = null;
		NodeInfoRecycler keepSource = keeping(source, recycler);
		for(String id : ids){
			result = findNodeByViewId(source,id,keepSource);
			if(result!=null){
				break;
			}
		}
		// The caller's recycler gets the source exactly once here, whether or not a match was
		// found.
		recycler.recycle(source);
		return result;
	}

	/**
	 * Hands every node but the source on to the recycler.
	 */
	private static NodeInfoRecycler keeping(final AccessibilityNodeInfo source, final NodeInfoRecycler recycler) {
		return new NodeInfoRecycler() {
			@Override
			public void recycle(AccessibilityNodeInfo node) {
				if (node != source) {
					recycler.recycle(node);
				}
			}
		};
	}


	public static AccessibilityNodeInfo findNodeByText(AccessibilityNodeInfo source, String text, NodeInfoRecycler recycler) {
		if (source == null) {
			return null;
		}

		List<AccessibilityNodeInfo> nodeInfos = source.findAccessibilityNodeInfosByText(text);
		Logger.logDebug(TAG, "findAccessibilityNodeInfoByText-> nodeInfos.size():" + nodeInfos.size() + ", " + text);
		recycler.recycle(source);
		if (nodeInfos != null && nodeInfos.size() != 0) {
			AccessibilityNodeInfo target = nodeInfos.remove(0);
			Logger.logDebug(TAG, "findAccessibilityNodeInfoByText-> target:" + target);

			for (AccessibilityNodeInfo nodeInfo : nodeInfos) {
				recycler.recycle(nodeInfo);
				Logger.logDebug(TAG, "findAccessibilityNodeInfoByText-> nodeInfo:" + nodeInfo);
			}
			return target;
		}
		return null;
	}

	/**
	 * Follows the same pattern as findNodeByViewIds but searches by text: texts are tried in
	 * order, the first non-null result stops the loop, and an empty list returns null after the
	 * source is recycled.
	 */
	public static AccessibilityNodeInfo findNodeByTexts(AccessibilityNodeInfo source, List<String> texts, NodeInfoRecycler recycler) {
		if (source == null) {
			return null;
		}
		AccessibilityNodeInfo result = null;
		NodeInfoRecycler keepSource = keeping(source, recycler);
		for(String text : texts){
			result = findNodeByText(source,text,keepSource);
			if(result!=null){
				break;
			}
		}
		recycler.recycle(source);
		return result;
	}



	/**
	 * Looks up each name as a string resource of packageName. Names that are missing or resolve to
	 * empty text are skipped, so the result can be shorter than names or empty, but it is never
	 * null.
	 */
	public static List<String> getStringsFromPackage(Context context, List<String> names, String packageName) {
		List<String> result = new ArrayList<String>();

		Context packageContext = getPackageContext(context, packageName);
		if (packageContext == null) {
			return result;
		}
		try {
			Resources resources = packageContext.getResources();
			for (String name : names) {
				String value = getStringResource(resources, name, packageName);
				if (!TextUtils.isEmpty(value)) {
					result.add(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String getStringResource(Resources resources, String name, String packageName) throws Resources.NotFoundException {
		int resourceId = resources.getIdentifier(name, "string", packageName);
		// getIdentifier returns 0 when no such resource exists; that maps to null here, and the
		// caller then skips it.
		if (resourceId > 0) {
			return resources.getString(resourceId);
		} else {
			return null;
		}
	}

	private static Context getPackageContext(Context context, String packageName) {
		Context packageContext = context;
		// For this app's own package the given context is reused; for another package a package
		// context is created, and any failure, such as a package that is not installed, yields
		// null.
		if (!context.getPackageName().equals(packageName)) {
			try {
				packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			} catch (Exception e) {
				e.printStackTrace();
				packageContext = null;
			}
		}
		return packageContext;
	}

	public static boolean openAccessibilitySettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Logger.logMessage(e.toString());
		}
		return false;
	}

	public static void openAppDetails(Context context, String packName) {

		Intent intent = new Intent();

		// Newer SDKs use the public app-details action with a package: URI. Otherwise the
		// InstalledAppDetails activity is started by class name, with the package passed under the
		// extra key that SdkVersionInfo.USE_PKG_EXTRA selects.
		if (SdkVersionInfo.SUPPORT_APP_DETAILS_SETTINGS) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + packName));
		} else {
			final String apkPackageName = "com.android.settings";
			String appPkgName = "com.android.settings.ApplicationPkgName";
			if (SdkVersionInfo.USE_PKG_EXTRA) {
				appPkgName = "pkg";
			}

			intent.setAction("android.intent.action.VIEW");
			intent.setClassName(apkPackageName, "com.android.settings.InstalledAppDetails");
			intent.putExtra(appPkgName, packName);
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		// Failures are only logged; the caller is not told whether the page opened.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.logMessage(e.toString());
		} catch (Exception e) {
			Logger.logMessage(e.toString());
		}
	}

	/**
	 * 直接开启已安装系统应用中具有该Fragment的Activity
	 */
	@SuppressWarnings("deprecation")
	public static boolean openAccessibilityToggle(Context context){

		// The branches are checked in order and the first matching one decides; the probe branch
		// and the last branch exclude each other. If none matches, or the probe finds neither
		// class, the result is false so the caller can fall back.
		if(SdkVersionInfo.IS_LEGACY_SETTINGS_SDK && SdkVersionInfo.HAS_LEGACY_TOGGLE_FRAGMENT){
			return openToggleFragment(context, "com.android.settings.AccessibilitySettings$ToggleAccessibilityServicePreferenceFragment");
		}
		// 当前系统版本，有该Activity的即开启
		if(SdkVersionInfo.IS_NEW_SETTINGS_SDK && SdkVersionInfo.NEEDS_TOGGLE_PROBE){
			// Probing tries the class under the accessibility package first and the class nested
			// in AccessibilitySettings second.
			if(BoostAccessibilityManager.getInstance().isToggleSupported()){
				if(hasActivityClass(context,"com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment")){
					return openToggleFragment(context, "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
				}
                if(hasActivityClass(context,"com.android.settings.AccessibilitySettings$ToggleAccessibilityServicePreferenceFragment")){
                    return openToggleFragment(context, "com.android.settings.AccessibilitySettings$ToggleAccessibilityServicePreferenceFragment");
                }
			}
		}else if(SdkVersionInfo.isAboveLegacySdk() && SdkVersionInfo.IS_NEW_SETTINGS_SDK && SdkVersionInfo.HAS_NEW_TOGGLE_FRAGMENT){
			return openToggleFragment(context, "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
		}
		return false;
	}

	private static boolean hasActivityClass(Context context, String className){
		// 从系统设置应用的apk中加载指定类，判断其是否存在
		try {
			PackageInfo info = PackageUtils.getPackageInfo(context, "com.android.settings");
			String path = info.applicationInfo.sourceDir;
			String libPath = info.applicationInfo.nativeLibraryDir;
			// The settings APK is loaded with a DexClassLoader that writes its optimized output to
			// this app's private dex directory; whether loadClass succeeds is the only result
			// used.
			final File optimizedDirectory = context.getDir("dex", 0);
			DexClassLoader classLoader = new DexClassLoader(path, optimizedDirectory.getAbsolutePath(),libPath,context.getClass().getClassLoader());
			classLoader.loadClass(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Logger.logError("chenyufan",className+"  not exist");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} catch (Error e){
			e.printStackTrace();
			return false;
		}
		Logger.logError("chenyufan",className+"  exist");
		return true;
	}

	private static boolean openToggleFragment(Context context, String settingNameFragment){
		Resources resources = context.getResources();
		// The bundle names this app's accessibility service by its flattened component name under
		// several keys, with the app name as title and the service description as summary.
		ComponentName cn = new ComponentName("com.xingyun.security.master", "com.ralrobex.function.boost.accessibility.BoostAccessibilityService");
		Bundle args = new Bundle();
		args.putString("preference_key", cn.flattenToString());
		args.putBoolean("checked",false);
		args.putString("title", resources.getString(R.string.app_name));
		args.putString(
				"summary",
				resources.getString(R.string.boost_accessibility_service_description));
		final String settingsTitle = "";
		if (!TextUtils.isEmpty(settingsTitle)) {
			args.putString("settings_title", resources.getString(R.string.app_name));
			ComponentName settingsCn = new ComponentName(
					"com.xingyun.security.master",
					"");
			args.putString("settings_component_name", settingsCn.flattenToString());
		}
		args.putString("service_component_name", cn.flattenToString());
		args.putParcelable("component_name", cn);

		Intent i = new Intent();
		// Launches the Settings main activity and asks it, through the :android:show_fragment
		// extras, to open the given fragment class with the bundle as its arguments.
		i.setClassName("com.android.settings", "com.android.settings.Settings");
		i.setAction("android.intent.action.MAIN");

		// CLEAR_TASK together with NEW_TASK starts the settings task afresh, so the requested
		// fragment is shown instead of any settings screen that was already open.
		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(":android:show_fragment", settingNameFragment);
		i.putExtra(":android:show_fragment_args", args);
		try {
            context.startActivity(i);
            // A true result only means that startActivity did not throw, not that the fragment was
            // found.
            return true;
		} catch (Exception e) {
			Logger.logMessage(e.toString());
			return false;
		}
	}

	private static final String TAG = "AccessibilityUtils";

}
