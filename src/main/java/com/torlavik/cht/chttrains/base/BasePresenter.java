/*
 * Base of presenters that run RxJava requests for a view. attachView and detachView bracket the
 * presenter's link to its view. toSubscrible subscribes on the io scheduler, delivers results on
 * the main thread, and keeps each subscription in one CompositeDisposable, so detachView can
 * cancel all pending work.
 */
package com.torlavik.cht.chttrains.base;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * MVP 中 Presenter 的基类：持有视图，请求在 io 线程执行，结果回到主线程。
 */
public class BasePresenter<V extends IBaseView> {
    private V view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        this.view = view;
    }

    /**
     * 解绑视图并取消未完成的请求
     */
    public void detachView() {
        view = null;
        // clear disposes the subscriptions but, unlike dispose, leaves the container usable, so
        // the presenter can be attached again.
        disposables.clear();
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }

    protected <T> void toSubscrible(Observable<T> observable, final OnSubscribeCallBack<T> callBack) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the Disposable here is what lets detachView cancel this request.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(T t) {
                        callBack.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the message reaches the callback, and Throwable.getMessage can be
                        // null.
                        callBack.onFailed(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        callBack.onComplete();
                    }
                });
    }

    public interface OnSubscribeCallBack<T> {
        void onNext(T t);

        void onFailed(String errorMsg);

        void onComplete();
    }
}
