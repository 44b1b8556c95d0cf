/*
 * Runs Runnables in one of three places: the main looper through a Handler, one background thread
 * that runs tasks one at a time in submission order, or a shared worker pool.
 */
package com.talrarex.whiteboard.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @ClassName ThreadUtil
 * @Description 线程工具类
 */
public class ThreadUtil {


    //主线程
    private static Handler handler = new Handler(Looper.getMainLooper());

    //工作线程
    private static Executor singleThreadExecutor = Executors.newSingleThreadExecutor();//单线程
    /**
     * The pool size is processors times two plus one, so with 4 processors it has 9 core threads.
     */
    private static Executor scheduledThreadExecutor = Executors.newScheduledThreadPool(
            Runtime.getRuntime().availableProcessors() * 2 + 1);//多线程


    public static void runOnSingleThread(Runnable r) {
        singleThreadExecutor.execute(r);
    }

    public static void runOnScheduledThread(Runnable r) {
        scheduledThreadExecutor.execute(r);
    }

    public static void runOnMainThread(Runnable r) {
        handler.post(r);
    }

}
