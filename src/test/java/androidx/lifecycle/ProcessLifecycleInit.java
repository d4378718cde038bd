package androidx.lifecycle;

import android.content.Context;

/** Android's part on a device: the manifest's InitializationProvider starts ProcessLifecycleOwner. */
public class ProcessLifecycleInit {
    public static void init(Context context) {
        ProcessLifecycleOwner.init(context);
    }
}
