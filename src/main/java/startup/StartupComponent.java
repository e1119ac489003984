/* A component that AppInitializer builds: the classes it needs first, then its create result. */
package startup;

import android.content.Context;

import java.util.List;

public interface StartupComponent {
    Object create(Context context);

    List<Class> dependencies();
}
