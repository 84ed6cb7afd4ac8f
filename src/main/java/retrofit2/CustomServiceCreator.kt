/*
 * Builds a dynamic proxy for a Retrofit service interface and routes each service method through
 * its own adapter instead of Retrofit's call adapter. The adapter reads private flags from the
 * RxJava2 call adapter by reflection. It builds an observable of the HTTP response, then reshapes
 * it into Result, body, Flowable, Single, Maybe or Completable form as those flags direct. When
 * the last argument is null and a Firebase user is signed in, the call waits until a freshly
 * fetched ID token has been written into that argument slot.
 */
package retrofit2

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult

import com.google.android.gms.tasks.Task

import io.reactivex.BackpressureStrategy
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.Observable

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.Callable

import retrofit2.adapter.rxjava2.CustomServiceHelper

class CustomServiceCreator {
    private val helper = CustomServiceHelper()

    fun <T> create(retrofit: Retrofit, service: Class<T>): T {
        return Proxy.newProxyInstance(
                service.classLoader, Array<Class<*>>(1) { service },
                object : InvocationHandler {

                    private val platform = Platform.get()

                    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any {
                        // If the method is a method from Object then defer to normal invocation.
                        if (method.declaringClass == Any::class.java) {
                            // Methods declared by Object, such as equals and hashCode, run on the
                            // handler object itself rather than on the proxy.
                            return method.invoke(this, *args.orEmpty())
                        }
                        return if (platform.isDefaultMethod(method)) {
                            // The !! turns a null result into a NullPointerException, because
                            // invoke must return a non-null Any.
                            platform.invokeDefaultMethod(method, service, proxy, *args.orEmpty())!!
                        } else this@CustomServiceCreator.adapt(retrofit.loadServiceMethod(method), args)
                    }
                }) as T
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    private fun <R, T> adapt(method: ServiceMethod<R, T>, args: Array<Any?>?): Any {
        // The names read below must match private fields of the adapter class. A missing name
        // throws NoSuchFieldException, and a non-Boolean value throws ClassCastException.
        val callAdapter = method.callAdapter

        // common private fields
        val isAsync = getPrivateBooleanFieldValue(callAdapter, "isAsync")
        val isResult = getPrivateBooleanFieldValue(callAdapter, "isResult")
        val isBody = getPrivateBooleanFieldValue(callAdapter, "isBody")
        val isFlowable = getPrivateBooleanFieldValue(callAdapter, "isFlowable")
        val isSingle = getPrivateBooleanFieldValue(callAdapter, "isSingle")
        val isMaybe = getPrivateBooleanFieldValue(callAdapter, "isMaybe")
        val isCompletable = getPrivateBooleanFieldValue(callAdapter, "isCompletable")
        val scheduler = getPrivateFieldValue(callAdapter, "scheduler") as Scheduler?
        val responseObservable = getResponseObservable(scheduler, args, method, isAsync)

        var observable: Observable<*> = responseObservable
        // isResult wins over isBody. If neither is set, the raw Response objects are emitted.
        if (isResult) {
            observable = helper.getResultObservable(responseObservable)
        } else if (isBody) {
            observable = helper.getBodyObservable(responseObservable)
        }
        // subscribeOn is applied after the Result or body mapping, so the whole chain subscribes
        // on the given scheduler.
        if (scheduler != null) {
            observable = observable.subscribeOn(scheduler)
        }
        // The first true flag decides the shape. For example, with isFlowable and isSingle both
        // true, a Flowable is returned. LATEST keeps only the newest item while downstream lags.
        if (isFlowable) {
            return observable.toFlowable(BackpressureStrategy.LATEST)
        }
        if (isSingle) {
            // singleOrError signals an error if the source emits no item or more than one.
            return observable.singleOrError()
        }
        if (isMaybe) {
            return observable.singleElement()
        }
        return if (isCompletable) {
            observable.ignoreElements()
        } else observable
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    private fun getPrivateBooleanFieldValue(obj: Any, name: String): Boolean {
        val field = obj.javaClass.getDeclaredField(name)
        field.isAccessible = true
        return field.get(obj) as Boolean
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    private fun getPrivateFieldValue(obj: Any, name: String): Any {
        val field = obj.javaClass.getDeclaredField(name)
        field.isAccessible = true
        return field.get(obj)
    }

    private fun <R, T> getResponseObservable(scheduler: Scheduler?, args: Array<Any?>?, method: ServiceMethod<R, T>, isAsync: Boolean): Observable<Response<R>> {
        val firebaseUser = FirebaseAuth.getInstance().currentUser
        // A null last argument is filled with the signed-in user's token before the call is made
        return if (args != null && args[args.size - 1] == null && firebaseUser != null) {
            // Deferring means each subscription fetches its own token and builds its own call.
            Observable.defer(Callable<Observable<Response<R>>> {
                var observable = getAuthToken(firebaseUser).toObservable()
                if (scheduler != null) {
                    // With a scheduler, the token is handled and the call is created on that
                    // scheduler instead of on the token task's callback thread.
                    observable = observable.observeOn(scheduler)
                }
                observable.flatMap { getTokenResult ->
                    args[args.size - 1] = "Token token=" + getTokenResult.token
                    val call = OkHttpCall(method, args)
                    if (isAsync) helper.getCallEnqueueObservable(call) else helper.getCallExecuteObservable(call)
                }
            })

        } else {
            // This path is taken when there are no args, the last arg is already set, or nobody is
            // signed in.
            val call = OkHttpCall(method, args)
            if (isAsync) helper.getCallEnqueueObservable(call) else helper.getCallExecuteObservable(call)
        }
    }

    fun getAuthToken(user: FirebaseUser): Single<GetTokenResult> {
        return Single.create<Task<GetTokenResult>> { emitter ->
            val task = user.getIdToken(true)
            // The task is emitted even if it failed. Reading result in the map then throws, so the
            // failure reaches subscribers as an error.
            task.addOnCompleteListener { emitter.onSuccess(it) }
        }.map { it.result }
    }
}
