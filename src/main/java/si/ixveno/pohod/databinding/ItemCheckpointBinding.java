/*
 * Declares the typed binding for the item_checkpoint layout. It exposes the check icon, the number
 * block and the title block as final fields, and it holds one bindable KT item. The static inflate
 * and bind overloads each resolve to a ViewDataBinding library call for R.layout.item_checkpoint.
 * The overloads without a component argument pass DataBindingUtil.getDefaultComponent() along. The
 * subclass implementing setItem decides how the item reaches the views.
 */
package si.ixveno.pohod.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import si.ixveno.pohod.R;
import si.ixveno.pohod.models.KT;

public abstract class ItemCheckpointBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final RelativeLayout layoutNumber;

  @NonNull
  public final RelativeLayout layoutTitle;

  /**
   * Backing field for the item variable. It is assigned only through the subclass's setItem, and
   * getItem returns it unchanged.
   */
  @Bindable
  protected KT mItem;

  /**
   * The three views arrive already located, in the order ivCheck, layoutNumber, layoutTitle;
   * _localFieldCount sets how many observable fields the base class tracks.
   */
  protected ItemCheckpointBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCheck, RelativeLayout layoutNumber, RelativeLayout layoutTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCheck = ivCheck;
    this.layoutNumber = layoutNumber;
    this.layoutTitle = layoutTitle;
  }

  public abstract void setItem(KT item);

  public KT getItem() {
    return mItem;
  }

  @NonNull
  public static ItemCheckpointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean,
   * DataBindingComponent) where the last parameter accepts your DataBindingComponent
   */
  @Deprecated
  @NonNull
  public static ItemCheckpointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCheckpointBinding>inflateInternal(inflater, R.layout.item_checkpoint, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent container, so the root view has no parent layout parameters until it
   * is attached.
   */
  @NonNull
  public static ItemCheckpointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, DataBindingComponent)
   * where the last parameter accepts your DataBindingComponent
   */
  @Deprecated
  @NonNull
  public static ItemCheckpointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCheckpointBinding>inflateInternal(inflater, R.layout.item_checkpoint, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_checkpoint, using the default binding component.
   */
  public static ItemCheckpointBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
   * where the second paramter accepts your DataBindingComponent.
   */
  @Deprecated
  public static ItemCheckpointBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemCheckpointBinding)bind(component, view, R.layout.item_checkpoint);
  }
}
