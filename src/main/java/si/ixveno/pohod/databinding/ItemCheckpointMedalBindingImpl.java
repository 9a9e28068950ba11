/*
 * Binds a CheckpointAdapter.MedalInfo item to a row made of a medal image and a text label.
 * Setting the item through setItem or setVariable with id 1, or calling invalidateAll, marks low
 * dirty bits and requests a rebind. executeBindings later snapshots and clears those bits under
 * the object lock. It expands them into branch bits for achieved, gold, silver or otherwise
 * bronze. From those bits it picks a drawable, a text size and a formatted string for the two
 * views.
 */
package si.ixveno.pohod.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import si.ixveno.pohod.R;
import si.ixveno.pohod.checkpoints.CheckpointAdapter;

public class ItemCheckpointMedalBindingImpl extends ItemCheckpointMedalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both stay null, so there are no included layouts and no extra id-mapped views for
        // mapBindings to resolve.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Bit 0x1 marks a new item and 0x2 a full invalidation; the constructor's invalidateAll
     * replaces the initial all-ones value with 0x2.
     */
    private long mDirtyFlags = -1;
    /**
     * @param bindingComponent The {@link DataBindingComponent} with which to perform binding
     * @param root             The root View for this binding, used to access the rest of the Views
     */
    public ItemCheckpointMedalBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                          @NonNull View root) {
        // The 3 slots filled by mapBindings hold the root LinearLayout at index 0, the medal
        // ImageView at 1 and the TextView at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemCheckpointMedalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        this.ivCheckpointMedal.setTag(null);
        // evaluate view fields
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCheckpointMedal.setTag(null);
        setRootTag(root);
        // Without this call the row would show nothing until an item is set.
        invalidateAll();
    }

    /**
     * Marks all bindings dirty and schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so earlier bits are dropped; 0x2 alone still passes
            // every 0x3 test in executeBindings.
            mDirtyFlags = 0x2;
        }
        requestRebind();
    }

    /**
     * @return {@code true} if there are dirty flags waiting for a rebind, {@code false} otherwise.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * @param variableId The variable id for which to set the value.
     * @param variable The variable value.
     * @return {@code true} if the variable is set, {@code false} if the variableId was not valid.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only variable id 1, the item, is accepted; any other id leaves the binding unchanged
            // and returns false.
            if (1 == variableId) {
                setItem((CheckpointAdapter.MedalInfo) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the item before setting 0x1 under the lock, so a rebind that snapshots the flags
     * afterwards reads the new item; null is allowed and renders as a not achieved bronze medal
     * with zero laps.
     */
    @Override
    public void setItem(@Nullable CheckpointAdapter.MedalInfo Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, so no field change ever triggers a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Every output is derived from the flag snapshot, and the views are only touched when 0x1 or
     * 0x2 was set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing in one locked step means a setItem arriving mid-bind re-marks
            // the flags for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CheckpointAdapter.MedalInfo item = mItem;
        boolean itemIsAchieved = false;
        float textSize = 0f;
        String achievedText = null;
        int itemMedal = 0;
        boolean itemIsGold = false;
        int itemLapsLeft = 0;
        String goldText = null;
        boolean itemIsSilver = false;
        Drawable achievedDrawable = null;
        Drawable pendingDrawable = null;
        String silverText = null;
        String bronzeText = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                // read item.achieved
                itemIsAchieved = item.getAchieved();
            }
            // Achieved sets 0x80 and 0x20000, not achieved sets 0x40 and 0x10000; exactly one side
            // holds after any real change.
            if(itemIsAchieved) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x20000L;
                    dirtyFlags |= 0x80000L;
            }
            else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x40000L;
            }
            // read @dimen/text_big or @dimen/text_small
            textSize = itemIsAchieved ? tvCheckpointMedal.getResources().getDimension(R.dimen.text_big)
                    : tvCheckpointMedal.getResources().getDimension(R.dimen.text_small);
        }
        if ((dirtyFlags & 0x300c0L) != 0) {
            if ((dirtyFlags & 0x20000L) != 0) {
                // read item.lapsDone
                int itemLapsDone = (item != null) ? item.getLapsDone() : 0;
                achievedText = tvCheckpointMedal.getResources().getString(R.string.checkpoint_medal_achieved, itemLapsDone);
            }
            if ((dirtyFlags & 0x100c0L) != 0) {
                if (item != null) {
                    // read item.medal
                    itemMedal = item.getMedal();
                }
                // Gold is medal 1; achieved items record gold or not gold in 0x800 or 0x400,
                // pending items in 0x8 or 0x4 and in 0x8000 or 0x4000.
                itemIsGold = itemMedal == 1;
                if((dirtyFlags & 0x40L) != 0) {
                    dirtyFlags |= itemIsGold ? 0x8L : 0x4L;
                }
                if((dirtyFlags & 0x80L) != 0) {
                    dirtyFlags |= itemIsGold ? 0x800L : 0x400L;
                }
                if((dirtyFlags & 0x10000L) != 0) {
                    dirtyFlags |= itemIsGold ? 0x8000L : 0x4000L;
                }
            }
        }
        // Only a pending gold medal formats the gold string, filled with the laps still left.
        if ((dirtyFlags & 0x8000L) != 0) {
            if (item != null) {
                // read item.lapsLeft
                itemLapsLeft = item.getLapsLeft();
            }
            goldText = tvCheckpointMedal.getResources().getString(R.string.checkpoint_medal_gold, itemLapsLeft);
        }
        if ((dirtyFlags & 0x4404L) != 0) {
            // Silver is medal 2; any other value that is not gold, including 0 for a null item,
            // falls to bronze.
            itemIsSilver = itemMedal == 2;
            if((dirtyFlags & 0x4000L) != 0) {
                dirtyFlags |= itemIsSilver ? 0x20L : 0x10L;
            }
            if((dirtyFlags & 0x400L) != 0) {
                dirtyFlags |= itemIsSilver ? 0x200L : 0x100L;
            }
            if((dirtyFlags & 0x4L) != 0) {
                dirtyFlags |= itemIsSilver ? 0x2000L : 0x1000L;
            }
            achievedDrawable = (dirtyFlags & 0x400L) != 0
                    ? AppCompatResources.getDrawable(ivCheckpointMedal.getContext(),
                    itemIsSilver ? R.drawable.ic_medalja_srebrna : R.drawable.ic_medalja_bron) : null;
            // Pending medals use the separate silver or bronze _t drawables rather than the
            // achieved ones.
            pendingDrawable = (dirtyFlags & 0x4L) != 0
                    ? itemIsSilver
                    ? AppCompatResources.getDrawable(ivCheckpointMedal.getContext(), R.drawable.ic_medalja_srebrna_t)
                    : AppCompatResources.getDrawable(ivCheckpointMedal.getContext(), R.drawable.ic_medalja_bron_t)
                    : null;
        }
        // Gold overrides the silver or bronze choice; for achieved items pendingDrawable is
        // cleared here before achievedDrawable replaces it below.
        if ((dirtyFlags & 0x40L) != 0) {
            if (itemIsGold) {
                pendingDrawable = AppCompatResources.getDrawable(ivCheckpointMedal.getContext(), R.drawable.ic_medalja_zlata_t);
            }
        } else {
            pendingDrawable = null;
        }
        if ((dirtyFlags & 0x80L) != 0) {
            if (itemIsGold) {
                achievedDrawable = AppCompatResources.getDrawable(ivCheckpointMedal.getContext(), R.drawable.ic_medalja_zlata);
            }
        } else {
            achievedDrawable = null;
        }
        // pendingDrawable ends as the drawable actually shown, since achieved items take
        // achievedDrawable at this step.
        if ((dirtyFlags & 0x3L) != 0) {
            if (itemIsAchieved) {
                pendingDrawable = achievedDrawable;
            }
        } else {
            pendingDrawable = null;
        }
        if ((dirtyFlags & 0x30L) != 0) {
            if (item != null) {
                // read item.lapsLeft
                itemLapsLeft = item.getLapsLeft();
            }
            silverText = (dirtyFlags & 0x20L) != 0
                    ? tvCheckpointMedal.getResources().getString(R.string.checkpoint_medal_silver, itemLapsLeft) : null;
            bronzeText = (dirtyFlags & 0x10L) != 0
                    ? tvCheckpointMedal.getResources().getString(R.string.checkpoint_medal_bronze, itemLapsLeft) : null;
        }
        // Text falls back from bronze to silver to gold; for example, pending medal 2 sets 0x4 and
        // 0x4000, then 0x20, so silverText gets lapsLeft and is copied into goldText.
        if ((dirtyFlags & 0x4000L) != 0) {
            if (!itemIsSilver) {
                silverText = bronzeText;
            }
        } else {
            silverText = null;
        }
        if ((dirtyFlags & 0x10000L) != 0) {
            if (!itemIsGold) {
                goldText = silverText;
            }
        } else {
            goldText = null;
        }
        // Achieved items show the laps-done string in the big text size, pending ones the medal
        // string in the small size.
        String medalText = ((dirtyFlags & 0x3L) != 0) ? (itemIsAchieved ? achievedText : goldText) : null;
        if ((dirtyFlags & 0x3L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.ivCheckpointMedal, pendingDrawable);
            TextViewBindingAdapter.setTextSize(this.tvCheckpointMedal, textSize);
            TextViewBindingAdapter.setText(this.tvCheckpointMedal, medalText);
        }
    }
}
