// Stand-in for CameraX (androidx.camera 1.0, served by no registry): plain classes whose calls
// succeed; there is no camera device.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    /**
     * CameraX's CameraControl also has zoom and focus calls.
     */
    ListenableFuture<Void> enableTorch(boolean torch);
}
