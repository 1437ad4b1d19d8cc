/*
 * Application subclass that turns on multidex support and keeps static references to itself and
 * its context for global access. On start it loads a native library, then sets up the photo
 * picker, the toast helper and the preferences store named "guangyin". The static getters return
 * null until onCreate has run.
 */
package com.ixvatra.guangyin.base;

import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.huantansheng.easyphotos.EasyPhotos;
import com.ixvatra.guangyin.bean.PhoneBean;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.baseutils.UUIDUtils;

public class MyApp extends MultiDexApplication {
    private static MyApp myApp;
    private static Context mContext;
    private static String oaid;
    private static boolean isSupportOaid;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes from the secondary dex files can load
        // before onCreate and any component runs.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        myApp=this;
        // System.loadLibrary throws UnsatisfiedLinkError if the library is missing, which stops
        // the application from starting.
        System.loadLibrary("msaoaidsec");
        EasyPhotos.preLoad(this);
        ToastHelper.init(this);
        // The other screens read cached values such as user id, VIP state and the SDK flag from
        // this store, so it must be initialised here, before any activity runs.
        SharePManager.init(this,"guangyin");
        //未捕获异常写入崩溃日志
        CrashHandler.getInstance().init(this);
    }

    /**
     * Gathers OS release plus SDK level, manufacturer, model and CPU ABI into a PhoneBean and logs
     * them. The bean is not stored or returned.
     */
    private void getDeviceInfo() {
        String os= Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
        String vendor=Build.MANUFACTURER;
        String model=Build.MODEL;
        String cpu=android.os.Build.CPU_ABI;
        PhoneBean phoneBean=new PhoneBean();
        phoneBean.setPhone_cpu(cpu);
        phoneBean.setPhone_model(model);
        phoneBean.setPhone_os(os);
        phoneBean.setPhone_vendor(vendor);
        LogUtil.log("OS:"+os+"\nvendor:"+vendor+"\nmodel:"+model+"\ncpu:"+cpu);
        LogUtil.log("IP:"+ UUIDUtils.getPsdnIp());
    }
    /**
     * The value is set in onCreate, so it is null for any code that runs earlier.
     */
    public static Context getContext(){
        return mContext;
    }

    public static MyApp getMyApp() {
        return myApp;
    }

}
