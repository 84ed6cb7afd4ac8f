// Part of the RxActivityResult stand-in: the headless fragment that starts the intent for result
// and hands the result back, then removes itself.
package rx_activity_result2;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class ResultFragment extends Fragment {
    static final String TAG = "rx_activity_result2.ResultFragment";
    private static final int REQUEST_CODE = 0x5253;

    interface OnResult {
        void onResult(int resultCode, Intent data);
    }

    Intent request;
    OnResult onResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (request == null) {
            // Re-created by the system without its request: nothing to wait for.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        startActivityForResult(request, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) return;
        OnResult callback = onResult;
        onResult = null;
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (callback != null) callback.onResult(resultCode, data);
    }
}
