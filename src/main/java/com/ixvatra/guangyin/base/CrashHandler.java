/*
 * Acts as the process-wide handler for uncaught exceptions: a single eager instance installs
 * itself in init and keeps the handler it replaces. On a crash it closes all activities through
 * AppManager and writes a text log of the time, app and device details, and the stack trace to
 * external storage. It then hands the exception to the replaced handler, or kills the process if
 * there was none. Every crash writes to the same file name.
 */
package com.ixvatra.guangyin.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.ixvatra.guangyin.utils.baseutils.AppManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final boolean DEBUG = true;
    /**
     * Built once when the class loads, from the external storage root.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + "/CrashLog/log/";
    private static final String FILE_NAME = "crash_dou";
    //log文件的后缀名
    private static final String FILE_NAME_SUFFIX = ".txt";
    /**
     * Created eagerly, so getInstance never returns null; the handler is not active until init
     * runs.
     */
    private static CrashHandler sInstance = new CrashHandler();
    //系统默认的异常处理（默认情况下，系统会终止当前的异常程序）
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private Context mContext;
    public static CrashHandler getInstance() {
        return sInstance;
    }
    /**
     * The application context is kept so that it outlives any activity; dumpPhoneInfo needs it to
     * look up package info while the crash is being handled.
     */
    public void init(Context context) {
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();//获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);//设置该CrashHandler为程序的默认处理器
        mContext = context.getApplicationContext();
    }
    /**
     * 这个是最关键的函数，当程序中有未被捕获的异常，系统将会自动调用#uncaughtException方法
     * thread为出现未捕获异常的线程，e为未捕获的异常，有了这个e，我们就可以得到异常信息。
     */
    @Override
    public void uncaughtException(Thread thread, final Throwable e) {
        // A failed package lookup in dumpPhoneInfo is caught here, so the stack trace is still
        // printed and the exception still reaches the delegation step below.
        try {
            AppManager.getInstance().finishAllActivity();
            //导出异常信息到SD卡中
            dumpExceptionToSDCard(e);
            //这里可以上传异常信息到服务器，便于开发人员分析日志从而解决bug
            uploadExceptionToServer(e);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        //打印出当前调用栈信息
        e.printStackTrace();
        // Passing the exception on lets the previous handler end the process the usual way;
        // killProcess is the fallback only when no earlier handler existed.
        if (mDefaultCrashHandler != null) {
            //如果系统提供了默认的异常处理器，则交给系统去结束我们的程序，否则就由我们自己结束自己
            mDefaultCrashHandler.uncaughtException(thread, e);
        } else {
            Process.killProcess(Process.myPid());
        }
    }
    private void dumpExceptionToSDCard(Throwable ex) throws PackageManager.NameNotFoundException {
        //如果SD卡不存在或无法使用，则无法把异常信息写入SD卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (DEBUG) {
                return;
            }
        }
        File dir = new File(PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long current = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(current));
        // FileWriter opened without append replaces the file, so only the most recent crash is
        // kept.
        File file = new File(PATH + FILE_NAME + FILE_NAME_SUFFIX);
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(time);
            dumpPhoneInfo(pw);
            pw.println();
            ex.printStackTrace(pw);
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取一些简单的信息:
     * 软件版本号,手机版本，厂商,CPU信息
     */
    private void dumpPhoneInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        // The version name and version code come from this app's own package entry; if the package
        // is not found, the exception goes up to uncaughtException.
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        pw.print("App version:");
        pw.print(pi.versionName);
        pw.print("-");
        pw.println(pi.versionCode);
        //android版本号
        pw.print("OS Version:");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);
        //手机制造商
        pw.print("Vendor:");
        pw.println(Build.MANUFACTURER);
        //手机型号
        pw.print("Model:");
        pw.println(Build.MODEL);
        //CPU架构
        pw.print("CPU ABI:");
        pw.println(Build.CPU_ABI);
    }
    /**
     * 上传错误日志到服务器（暂未实现）
     */
    private void uploadExceptionToServer(Throwable ex) {
    }
}
