/*
 * Concrete binding for adapter_about_gallery. The constructor locates the two views, stores the
 * binding on the root view and schedules a first bind. setItem only stores the item, and
 * executeBindings only clears the pending flags, so nothing on the views is written from the item.
 */
package si.ixveno.pohod.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import si.ixveno.pohod.R;
import si.ixveno.pohod.models.AboutInfo;

public class AdapterAboutGalleryBindingImpl extends AdapterAboutGalleryBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Only iv_about_item is looked up by resource ID, and it goes to slot 1 of the bindings array;
    // slot 0 holds the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_about_item, 1);
  }

  public AdapterAboutGalleryBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills a two-slot array: slot 0 is the root linear layout and slot 1 is the image
    // view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private AdapterAboutGalleryBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[0]
        );
    this.promoItem.setTag(null);
    // Attaches this binding to the root view, so a later bind(view) on the same root can find it
    // again.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks a full invalidation. hasPendingBindings reports true until executeBindings
        // resets the flags to zero.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Any id other than 1 returns false, which tells the caller that this layout has no such
    // variable.
    boolean variableSet = true;
      // 1 is the binding id of the item variable
      if (1 == variableId) {
        setItem((si.ixveno.pohod.models.AboutInfo) variable);
      }
      else {
        variableSet = false;
      }
          return variableSet;
  }

  @Override
  public void setItem(@Nullable AboutInfo Item) {
    this.mItem = Item;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
