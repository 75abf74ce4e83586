/*
 * A deprecated contract for registering components on a Glide Registry.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

@Deprecated
public interface ComponentRegistrar {

  void registerComponents(Context context, Glide glide, Registry registry);
}
