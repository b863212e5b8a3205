// Stand-in for the GDT (Tencent) ad SDK's splash ad object.
package com.qq.e.ads.splash;

public class SplashAD {
}
