// Stand-in for RxActivityResult (com.github.VictorAlbertos:RxActivityResult 0.5.0-2.x, served by no
// registry). on(activity).startIntent(intent) starts the intent for result from a headless
// fragment added to the activity (from any thread, as the library allows), and emits the Result
// when the activity result comes back, then completes.
package rx_activity_result2;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public final class RxActivityResult {
    private static Application application;

    private RxActivityResult() {
    }

    /**
     * Only stores the app; the library also registers activity lifecycle callbacks here.
     */
    public static void register(Application app) {
        application = app;
    }

    public static <T extends FragmentActivity> Builder<T> on(T activity) {
        return new Builder<>(activity);
    }

    public static final class Builder<T extends FragmentActivity> {
        private final T activity;

        Builder(T activity) {
            this.activity = activity;
        }

        public Observable<Result<T>> startIntent(final Intent intent) {
            return Observable.create(emitter -> {
                ResultFragment fragment = new ResultFragment();
                fragment.request = intent;
                fragment.onResult = (resultCode, data) -> {
                    // Always the activity given to on(); the library passes its current, possibly
                    // re-created instance.
                    emitter.onNext(new Result<>(activity, resultCode, data));
                    emitter.onComplete();
                };
                activity.getSupportFragmentManager().beginTransaction()
                        .add(fragment, ResultFragment.TAG + System.identityHashCode(fragment))
                        .commitAllowingStateLoss();
            });
        }
    }
}
