// Stand-in for CameraX (androidx.camera 1.0, served by no registry): plain classes whose calls
// succeed; there is no camera device.
// The provider binds use cases to a lifecycle owner and answers that both lenses exist.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /**
     * Ignores owner and selector; torch calls complete at once.
     */
    public synchronized Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        bound.addAll(Arrays.asList(useCases));
        final CameraControl control = torch -> Futures.immediateFuture(null);
        return () -> control;
    }

    public synchronized void unbindAll() {
        bound.clear();
    }

    public boolean hasCamera(CameraSelector cameraSelector) {
        // Always true; CameraX checks for a matching camera.
        return true;
    }
}
