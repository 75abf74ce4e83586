/*
 * A base Glide module with no-op hooks; isPlainModule is false only for MyGlideModule.
 */
package app.glide;

import com.prisario.mix.image.MyGlideModule;

public abstract class BaseGlideModule extends BaseComponentRegistrar implements GlideInitializer {

  @Override
  public void onInit() {

  }

  public boolean isPlainModule() {
    return !(this instanceof MyGlideModule);
  }
}
