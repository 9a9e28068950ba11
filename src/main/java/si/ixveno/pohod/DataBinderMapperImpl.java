package si.ixveno.pohod;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import si.ixveno.pohod.databinding.AdapterAboutGalleryBindingImpl;
import si.ixveno.pohod.databinding.ItemCheckpointBindingImpl;
import si.ixveno.pohod.databinding.ItemCheckpointMedalBindingImpl;

/**
 * Maps each data-binding layout of the app to its binding class. DataBindingUtil loads this class
 * by name, so it must stay at si.ixveno.pohod.DataBinderMapperImpl with a no-argument constructor.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // R.layout values are not used as switch labels, so this does not rely on them being
    // compile-time constants.
    if (layoutId == R.layout.item_checkpoint) {
      checkTag(view, "item_checkpoint");
      return new ItemCheckpointBindingImpl(component, view);
    }
    if (layoutId == R.layout.item_checkpoint_medal) {
      checkTag(view, "item_checkpoint_medal");
      return new ItemCheckpointMedalBindingImpl(component, view);
    }
    if (layoutId == R.layout.adapter_about_gallery) {
      checkTag(view, "adapter_about_gallery");
      return new AdapterAboutGalleryBindingImpl(component, view);
    }
    // Any other layout has no binding.
    return null;
  }

  /**
   * The root of a processed layout carries the tag "layout/<name>_0". A view inflated from
   * another layout, or a root whose tag was already cleared, is rejected.
   */
  private static void checkTag(View view, String name) {
    final Object tag = view.getTag();
    if (!("layout/" + name + "_0").equals(tag)) {
      throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
    }
  }
}
