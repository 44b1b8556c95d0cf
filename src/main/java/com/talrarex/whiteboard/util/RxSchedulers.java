package com.talrarex.whiteboard.util;

import io.reactivex.FlowableTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx helpers: work on the io threads with the result on the main thread, and disposal.
 */
public class RxSchedulers {
	public static <T> ObservableTransformer<T, T> observableIoMain() {
		return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	public static <T> FlowableTransformer<T, T> ioMain() {
		return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	public static void dispose(Disposable disposable) {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}
}
