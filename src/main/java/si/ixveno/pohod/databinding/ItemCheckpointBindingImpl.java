/*
 * Binds one KT checkpoint into the item_checkpoint row. setItem stores the item, sets dirty bit
 * 0x1, notifies observers and schedules a rebind. executeBindings then takes a snapshot of the
 * flags and computes every view value from the item: the id shown as text, the name and its
 * colour, three drawables picked by the finished state, and the visibility of two views chosen by
 * whether the id is 1 or 9. It applies all of these in one block. The flag word is read and
 * written only under the object's lock.
 */
package si.ixveno.pohod.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import si.ixveno.pohod.R;
import si.ixveno.pohod.models.KT;

public class ItemCheckpointBindingImpl extends ItemCheckpointBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // layout_number is the only view found by resource ID, and it goes to slot 8; the other slots
    // come from views the layout marks for binding.
    sViewsWithIds.put(R.id.layout_number, 8);
  }

  // views
  @NonNull
  private final RelativeLayout mboundView0;

  /**
   * Hidden when the item id is 1 and visible otherwise.
   */
  @NonNull
  private final View mboundView1;

  /**
   * Hidden when the item id is 9 and visible otherwise.
   */
  @NonNull
  private final View mboundView2;

  /**
   * Shows ic_number_check for a finished item and ic_number otherwise.
   */
  @NonNull
  private final ImageView mboundView3;

  /**
   * Shows the item id as text.
   */
  @NonNull
  private final TextView mboundView4;

  /**
   * Shows the item's ime text, in green_dark when the item is finished and in text_main when it is
   * not.
   */
  @NonNull
  private final TextView mboundView6;

  public ItemCheckpointBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills nine slots, 0 to 8. Slot 0 is the root, and the other slots are the views
    // listed in the constructor below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ItemCheckpointBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot order matters: 7 is ivCheck, 8 is layoutNumber and 5 is layoutTitle, and the private
    // fields take slots 0 to 4 and 6.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[7]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.RelativeLayout) bindings[5]
        );
    // Clears the tags that were used to locate the bound views once the views are captured.
    this.ivCheck.setTag(null);
    this.layoutTitle.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.view.View) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.view.View) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.ImageView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView6 = (android.widget.TextView) bindings[6];
    this.mboundView6.setTag(null);
    // Stores the binding on the root, so a later bind(view) on this row returns the same instance.
    setRootTag(root);
    // Schedules the first executeBindings, even when no item has been set yet.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 requests a full rebind. executeBindings treats it the same as an item change,
        // because both fall under mask 0x3.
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
    // Id 1 is the only variable; every other id returns false, so callers can tell the variable is
    // not in this layout.
    boolean variableSet = true;
      // 1 is the binding id of the item variable
      if (1 == variableId) {
        setItem((si.ixveno.pohod.models.KT) variable);
      }
      else {
        variableSet = false;
      }
          return variableSet;
  }

  @Override
  public void setItem(@Nullable KT Item) {
    this.mItem = Item;
    synchronized(this) {
      // Bit 0x1 marks the item as changed. It is ORed in, so several setItem calls before the next
      // frame merge into one pending rebind.
      mDirtyFlags |= 0x1L;
    }
    // Tells listeners registered on this binding that property 1, the item, changed.
    notifyPropertyChanged(1);
    // Queues executeBindings instead of writing the views right away.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Takes a copy of the flags and resets them under the lock, so a setItem call that arrives
    // during binding sets fresh bits and schedules another pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int id = 0;
    boolean isFirst = false;
    boolean finished = false;
    java.lang.String imeJavaLangStringMItemIme = null;
    boolean isLast = false;
    java.lang.String stringValueOfIdMItemId = null;
    Drawable androidxAppcompatContentResResourcesGetDrawableIvCheckContextIvCheckMFinishedRIdDrawableIcQrCheckRIdDrawableIcQrScan = null;
    // Reads the field into a local once, so the whole pass uses a single item even if setItem
    // replaces it at the same time.
    si.ixveno.pohod.models.KT mItem = this.mItem;
    Drawable androidxAppcompatContentResResourcesGetDrawableLayoutTitleContextLayoutTitleMFinishedRIdDrawableBackgroundCheckpointTitleAchievedRIdDrawableBackgroundCheckpointTitle = null;
    int mboundView6MFinishedMboundView6AndroidColorColorGreenDarkMboundView6AndroidColorColorTextMainInt0Int2131034129Int2131034122 = 0;
    Drawable androidxAppcompatContentResResourcesGetDrawableMboundView3ContextMboundView3MFinishedRIdDrawableIcNumberCheckRIdDrawableIcNumber = null;
    int mboundView1AndroidVisibilityIsFirstViewVISIBLEViewGONE = 0;
    boolean mFinished = false;
    int mboundView2AndroidVisibilityIsLastViewVISIBLEViewGONE = 0;

    // Runs when the item changed (0x1) or when a full invalidation (0x2) is pending.
    if ((dirtyFlags & 0x3L) != 0) {



        // With a null item the defaults stay in place: id 0, finished false, ime null. The row
        // then shows "0", the unfinished drawables and text_main, and both connector views are
        // visible.
        if (mItem != null) {
          // read item.id
          id = mItem.getId();
          // read item.finished
          finished = mItem.getFinished();
          // read item.ime
          imeJavaLangStringMItemIme = mItem.getIme();
        }
        if((dirtyFlags & 0x3L) != 0) {
          if(finished) {
                  dirtyFlags |= 0x8L;
                  dirtyFlags |= 0x80L;
                  dirtyFlags |= 0x200L;
              }
              else {
                  dirtyFlags |= 0x4L;
                  dirtyFlags |= 0x40L;
                  dirtyFlags |= 0x100L;
              }
              if(finished) {
                  dirtyFlags |= 0x2000L;
              }
              else {
                  dirtyFlags |= 0x1000L;
              }
        }


        // read item.id == 1
        isFirst = (id) == (1);
        // read item.finished
        mFinished = finished;
        // read item.id == 9
        isLast = (id) == (9);
        // read String.valueOf(item.id)
        stringValueOfIdMItemId = java.lang.String.valueOf(id);
        // read AppCompatResources.getDrawable(ivCheck.getContext(), item.finished ? @drawable/ic_qr_check : @drawable/ic_qr_scan)
        androidxAppcompatContentResResourcesGetDrawableIvCheckContextIvCheckMFinishedRIdDrawableIcQrCheckRIdDrawableIcQrScan = androidx.appcompat.content.res.AppCompatResources.getDrawable(ivCheck.getContext(), mFinished ? R.drawable.ic_qr_check : R.drawable.ic_qr_scan);
        // read AppCompatResources.getDrawable(layoutTitle.getContext(), item.finished ? @drawable/background_checkpoint_title_achieved : @drawable/background_checkpoint_title)
        androidxAppcompatContentResResourcesGetDrawableLayoutTitleContextLayoutTitleMFinishedRIdDrawableBackgroundCheckpointTitleAchievedRIdDrawableBackgroundCheckpointTitle = androidx.appcompat.content.res.AppCompatResources.getDrawable(layoutTitle.getContext(), mFinished ? R.drawable.background_checkpoint_title_achieved : R.drawable.background_checkpoint_title);
        // read item.finished ? getColorFromResource(mboundView6, @color/green_dark) : getColorFromResource(mboundView6, @color/text_main)
        mboundView6MFinishedMboundView6AndroidColorColorGreenDarkMboundView6AndroidColorColorTextMainInt0Int2131034129Int2131034122 = ((mFinished) ? (getColorFromResource(mboundView6, R.color.green_dark)) : (getColorFromResource(mboundView6, R.color.text_main)));
        // read AppCompatResources.getDrawable(mboundView3.getContext(), item.finished ? @drawable/ic_number_check : @drawable/ic_number)
        androidxAppcompatContentResResourcesGetDrawableMboundView3ContextMboundView3MFinishedRIdDrawableIcNumberCheckRIdDrawableIcNumber = androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView3.getContext(), mFinished ? R.drawable.ic_number_check : R.drawable.ic_number);
    if((dirtyFlags & 0x3L) != 0) {
      if(isFirst) {
              dirtyFlags |= 0x20L;
          }
          else {
              dirtyFlags |= 0x10L;
          }
    }
    if((dirtyFlags & 0x3L) != 0) {
      if(isLast) {
              dirtyFlags |= 0x800L;
          }
          else {
              dirtyFlags |= 0x400L;
          }
    }
        // read isFirst ? View.GONE : View.VISIBLE
        mboundView1AndroidVisibilityIsFirstViewVISIBLEViewGONE = ((isFirst) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        // read isLast ? View.GONE : View.VISIBLE
        mboundView2AndroidVisibilityIsLastViewVISIBLEViewGONE = ((isLast) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }
    // All view writes happen together after every value is computed, and only when bit 0x1 or 0x2
    // was set.
    if ((dirtyFlags & 0x3L) != 0) {

        this.ivCheck.setImageDrawable(androidxAppcompatContentResResourcesGetDrawableIvCheckContextIvCheckMFinishedRIdDrawableIcQrCheckRIdDrawableIcQrScan);
        // Sets the title block's background through the binding adapter, not through a direct call
        // on the view.
        androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.layoutTitle, androidxAppcompatContentResResourcesGetDrawableLayoutTitleContextLayoutTitleMFinishedRIdDrawableBackgroundCheckpointTitleAchievedRIdDrawableBackgroundCheckpointTitle);
      this.mboundView1.setVisibility(mboundView1AndroidVisibilityIsFirstViewVISIBLEViewGONE);
      this.mboundView2.setVisibility(mboundView2AndroidVisibilityIsLastViewVISIBLEViewGONE);
      this.mboundView3.setImageDrawable(androidxAppcompatContentResResourcesGetDrawableMboundView3ContextMboundView3MFinishedRIdDrawableIcNumberCheckRIdDrawableIcNumber);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, stringValueOfIdMItemId);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, imeJavaLangStringMItemIme);
      this.mboundView6.setTextColor(mboundView6MFinishedMboundView6AndroidColorColorGreenDarkMboundView6AndroidColorColorTextMainInt0Int2131034129Int2131034122);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): null
    flag mapping end*/
}
