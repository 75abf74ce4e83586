/*
 * Gives ComponentRegistrar an empty registerComponents, so subclasses override it only when
 * needed.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class BaseComponentRegistrar implements ComponentRegistrar {

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {

  }
}
