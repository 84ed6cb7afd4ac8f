package retrofit2

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.i_2
import com.google.firebase.auth.k_2

import com.google.android.gms.tasks.g_2

import g.a.a
import g.a.a0
import g.a.b0
import g.a.s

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
                            // Object methods such as equals, hashCode and toString run on the
                            // handler itself, not on the proxy.
                            return method.invoke(this, *args.orEmpty())
                        }
                        return if (platform.isDefaultMethod(method)) {
                            platform.invokeDefaultMethod(method, service, proxy, *args.orEmpty())!!
                        } else this@CustomServiceCreator.adapt(retrofit.loadServiceMethod(method), args)
                    }
                }) as T
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    private fun <R, T> adapt(method: ServiceMethod<R, T>, args: Array<Any?>?): Any {
        val callAdapter = method.callAdapter

        // common private fields
        val isAsync = getPrivateBooleanFieldValue(callAdapter, "isAsync")
        val isResult = getPrivateBooleanFieldValue(callAdapter, "isResult")
        val isBody = getPrivateBooleanFieldValue(callAdapter, "isBody")
        val isFlowable = getPrivateBooleanFieldValue(callAdapter, "isFlowable")
        val isSingle = getPrivateBooleanFieldValue(callAdapter, "isSingle")
        val isMaybe = getPrivateBooleanFieldValue(callAdapter, "isMaybe")
        val isCompletable = getPrivateBooleanFieldValue(callAdapter, "isCompletable")
        // A missing scheduler leaves the call on the subscriber's thread, both for the token fetch
        // and the HTTP call.
        val scheduler = getPrivateFieldValue(callAdapter, "scheduler") as a0?
        val responseObservable = getResponseObservable(scheduler, args, method, isAsync)

        // Result or Body wrapping is applied before subscribeOn and before the Flowable, Single,
        // Maybe or Completable conversion, so those conversions see the unwrapped element type.
        var observable: s<*> = responseObservable
        if (isResult) {
            observable = helper.getResultObservable(responseObservable)
        } else if (isBody) {
            observable = helper.getBodyObservable(responseObservable)
        }
        if (scheduler != null) {
            observable = observable.subscribeOn(scheduler)
        }
        if (isFlowable) {
            return observable.toFlowable(a.LATEST)
        }
        if (isSingle) {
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
        // getDeclaredField only searches the call adapter's own class, so these field names must
        // be declared there and not in a superclass; a missing one throws NoSuchFieldException.
        val field = obj.javaClass.getDeclaredField(name)
        field.isAccessible = true
        // A null field value throws a cast exception here, since Boolean is non-null.
        return field.get(obj) as Boolean
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    private fun getPrivateFieldValue(obj: Any, name: String): Any {
        val field = obj.javaClass.getDeclaredField(name)
        field.isAccessible = true
        return field.get(obj)
    }

    private fun <R, T> getResponseObservable(scheduler: a0?, args: Array<Any?>?, method: ServiceMethod<R, T>, isAsync: Boolean): s<Response<R>> {
        val firebaseUser = FirebaseAuth.getInstance().f()
        // A null last argument is filled with the signed-in user's token before the call is made
        return if (args != null && args[args.size - 1] == null && firebaseUser != null) {
            s.defer(Callable<s<Response<R>>> {
                // The token is requested with forced refresh; the success listener converts the
                // task's result before emitting.
                var observable = getAuthToken(firebaseUser).G()
                if (scheduler != null) {
                    observable = observable.observeOn(scheduler)
                }
                observable.flatMap { getTokenResult ->
                    args[args.size - 1] = "Token token=" + getTokenResult.c()
                    val call = OkHttpCall(method, args)
                    if (isAsync) helper.getCallEnqueueObservable(call) else helper.getCallExecuteObservable(call)
                }
            })

        } else {
            val call = OkHttpCall(method, args)
            if (isAsync) helper.getCallEnqueueObservable(call) else helper.getCallExecuteObservable(call)
        }
    }

    fun getAuthToken(user: i_2): b0<k_2> {
        return b0.d<g_2<k_2>> { emitter ->
            val task = user.x(true)
            task.c { emitter.onSuccess(it) }
        }.t { it.n() }
    }
}
