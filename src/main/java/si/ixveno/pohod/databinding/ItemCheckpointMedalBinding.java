/*
 * Declares the typed binding for the item_checkpoint_medal layout. It exposes the medal image and
 * its caption text as final fields, and it holds one bindable item of type
 * CheckpointAdapter.MedalInfo. Callers reach it through the static inflate overloads, which create
 * the views, or the bind overloads, which wrap an existing view. Each path ends in a
 * ViewDataBinding library call keyed by R.layout.item_checkpoint_medal, and the overloads without
 * a component use DataBindingUtil.getDefaultComponent(). The subclass that supplies setItem
 * decides what the medal item writes into the two views.
 */
package si.ixveno.pohod.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import si.ixveno.pohod.R;
import si.ixveno.pohod.checkpoints.CheckpointAdapter;

public abstract class ItemCheckpointMedalBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCheckpointMedal;

  @NonNull
  public final TextView tvCheckpointMedal;

  /**
   * Backing field for the medal item. Only the subclass's setItem assigns it, so getItem returns
   * null until then.
   */
  @Bindable
  protected CheckpointAdapter.MedalInfo mItem;

  /**
   * The image and text views arrive already located, and _localFieldCount sets how many observable
   * fields the base class watches.
   */
  protected ItemCheckpointMedalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCheckpointMedal, TextView tvCheckpointMedal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCheckpointMedal = ivCheckpointMedal;
    this.tvCheckpointMedal = tvCheckpointMedal;
  }

  public abstract void setItem(CheckpointAdapter.MedalInfo item);

  public CheckpointAdapter.MedalInfo getItem() {
    return mItem;
  }

  @NonNull
  public static ItemCheckpointMedalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean,
   * DataBindingComponent) where the last parameter accepts your DataBindingComponent
   */
  @Deprecated
  @NonNull
  public static ItemCheckpointMedalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCheckpointMedalBinding>inflateInternal(inflater, R.layout.item_checkpoint_medal, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view carries no container layout parameters until it is
   * attached.
   */
  @NonNull
  public static ItemCheckpointMedalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, DataBindingComponent)
   * where the last parameter accepts your DataBindingComponent
   */
  @Deprecated
  @NonNull
  public static ItemCheckpointMedalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCheckpointMedalBinding>inflateInternal(inflater, R.layout.item_checkpoint_medal, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_checkpoint_medal, using the default component.
   */
  public static ItemCheckpointMedalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
   * where the second paramter accepts your DataBindingComponent.
   */
  @Deprecated
  public static ItemCheckpointMedalBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for this view through the library, keyed by the medal
    // layout, and casts the result to this type.
    return (ItemCheckpointMedalBinding)bind(component, view, R.layout.item_checkpoint_medal);
  }
}
