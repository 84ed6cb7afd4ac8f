/*
 * Wraps Retrofit calls and response streams in the RxJava 2 adapter's observables, and sits in
 * that package so it can construct them directly.
 */
package retrofit2.adapter.rxjava2

import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Response

class CustomServiceHelper {

    fun <T> getBodyObservable(upstream: Observable<Response<T>>): Observable<T> = BodyObservable(upstream)

    fun <T> getCallEnqueueObservable(call: Call<T>): Observable<Response<T>> = CallEnqueueObservable(call)

    /**
     * Runs the call synchronously on the subscribing thread, unlike the enqueue variant, which
     * uses Retrofit's asynchronous callback.
     */
    fun <T> getCallExecuteObservable(call: Call<T>): Observable<Response<T>> = CallExecuteObservable(call)

    fun <T> getResultObservable(upstream: Observable<Response<T>>): Observable<Result<T>> =
        ResultObservable(upstream)
}
