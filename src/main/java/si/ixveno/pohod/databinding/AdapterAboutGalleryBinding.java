/*
 * Declares the typed binding for the adapter_about_gallery layout. It exposes the layout's image
 * view and its root linear layout as final fields, and it holds one bindable AboutInfo item.
 * Callers get an instance through the static inflate or bind methods. Each of those ends in a
 * ViewDataBinding library call keyed by R.layout.adapter_about_gallery, and the object returned is
 * the subclass that implements setItem. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() along.
 */
package si.ixveno.pohod.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import si.ixveno.pohod.R;
import si.ixveno.pohod.models.AboutInfo;

public abstract class AdapterAboutGalleryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAboutItem;

  @NonNull
  public final LinearLayout promoItem;

  /**
   * Backing field for the item variable. Subclasses assign it in setItem, and getItem returns it
   * as stored, so it stays null until an item is set.
   */
  @Bindable
  protected AboutInfo mItem;

  /**
   * The subclass locates the views and passes them in. _localFieldCount tells the base class how
   * many observable fields it watches for changes.
   */
  protected AdapterAboutGalleryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAboutItem, LinearLayout promoItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAboutItem = ivAboutItem;
    this.promoItem = promoItem;
  }

  public abstract void setItem(AboutInfo item);

  public AboutInfo getItem() {
    return mItem;
  }

  @NonNull
  public static AdapterAboutGalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean,
   * DataBindingComponent) where the last parameter accepts your DataBindingComponent
   */
  @Deprecated
  @NonNull
  public static AdapterAboutGalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AdapterAboutGalleryBinding>inflateInternal(inflater, R.layout.adapter_about_gallery, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no layout parameters from a container until it
   * is added somewhere.
   */
  @NonNull
  public static AdapterAboutGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, DataBindingComponent)
   * where the last parameter accepts your DataBindingComponent
   */
  @Deprecated
  @NonNull
  public static AdapterAboutGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AdapterAboutGalleryBinding>inflateInternal(inflater, R.layout.adapter_about_gallery, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from adapter_about_gallery, using the default
   * component.
   */
  public static AdapterAboutGalleryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
   * where the second paramter accepts your DataBindingComponent.
   */
  @Deprecated
  public static AdapterAboutGalleryBinding bind(@NonNull View view, @Nullable Object component) {
    return (AdapterAboutGalleryBinding)bind(component, view, R.layout.adapter_about_gallery);
  }
}
