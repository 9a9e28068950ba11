// Stands in for androidx.databinding:databinding-runtime's ViewDataBinding, which no registry here
// serves. Only the members the generated bindings in si.ixveno.pohod.databinding and BaseAdapter
// call are here.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {
  /**
   * The binding of each bound root. The bindings clear every view tag, so the root tag can't hold
   * it. The value is weak as well, because a binding holds its root and a strong value would keep
   * every entry alive.
   */
  private static final Map<View, WeakReference<ViewDataBinding>> sBindings = new WeakHashMap<>();

  private final View mRoot;

  /**
   * True from the moment a rebind is posted until it runs, so repeated requests post only once.
   */
  private boolean mPendingRebind;

  private final Runnable mRebindRunnable = new Runnable() {
    @Override
    public void run() {
      synchronized (ViewDataBinding.this) {
        mPendingRebind = false;
      }
      executePendingBindings();
    }
  };

  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mRoot = root;
  }

  public View getRoot() {
    return mRoot;
  }

  public abstract boolean setVariable(int variableId, Object value);

  public abstract boolean hasPendingBindings();

  public abstract void invalidateAll();

  protected abstract void executeBindings();

  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  /**
   * Writes pending changes to the views now. With nothing pending it does nothing, so a rebind
   * that was posted earlier and runs later is then a no-op.
   */
  public void executePendingBindings() {
    if (hasPendingBindings()) {
      executeBindings();
    }
  }

  /**
   * Posts executePendingBindings to the main thread, at most once until that post has run.
   */
  protected void requestRebind() {
    synchronized (this) {
      if (mPendingRebind) {
        return;
      }
      mPendingRebind = true;
    }
    new Handler(Looper.getMainLooper()).post(mRebindRunnable);
  }

  /**
   * No observers are ever registered, so there is nobody to tell.
   */
  protected void notifyPropertyChanged(int fieldId) {
  }

  protected void setRootTag(View view) {
    synchronized (sBindings) {
      sBindings.put(view, new WeakReference<>(this));
    }
  }

  /**
   * The binding that setRootTag stored for this root, or null.
   */
  static ViewDataBinding getBinding(View view) {
    synchronized (sBindings) {
      WeakReference<ViewDataBinding> ref = view == null ? null : sBindings.get(view);
      return ref == null ? null : ref.get();
    }
  }

  protected static int getColorFromResource(View view, int resourceId) {
    return view.getContext().getColor(resourceId);
  }

  protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater,
      int layoutId, ViewGroup parent, boolean attachToRoot, Object bindingComponent) {
    return DataBindingUtil.inflate(inflater, layoutId, parent, attachToRoot,
        (DataBindingComponent) bindingComponent);
  }

  protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
    return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
  }

  /**
   * Finds the bound views under root. A view tagged "layout/<name>_N" or "binding_N" goes into
   * slot N, and a view whose id is a key of viewsWithIds goes into the slot it maps to.
   */
  protected static Object[] mapBindings(Object bindingComponent, View root, int numBindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    mapBindings(root, bindings, viewsWithIds);
    return bindings;
  }

  private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
    int index = -1;
    Object tag = view.getTag();
    if (tag instanceof String) {
      String text = (String) tag;
      if (text.startsWith("layout/") || text.startsWith("binding_")) {
        index = parseIndex(text);
      }
    }
    if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
      index = viewsWithIds.get(view.getId(), -1);
    }
    if (index >= 0 && index < bindings.length && bindings[index] == null) {
      bindings[index] = view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        mapBindings(group.getChildAt(i), bindings, viewsWithIds);
      }
    }
  }

  /**
   * The number after the last underscore, or -1 when there is none. "binding_7" gives 7.
   */
  private static int parseIndex(String tag) {
    int start = tag.lastIndexOf('_') + 1;
    if (start == 0 || start == tag.length()) {
      return -1;
    }
    int value = 0;
    for (int i = start; i < tag.length(); i++) {
      char c = tag.charAt(i);
      if (c < '0' || c > '9') {
        return -1;
      }
      value = value * 10 + (c - '0');
    }
    return value;
  }

  /**
   * The app's layouts include no other binding layouts, so this holds nothing.
   */
  protected static class IncludedLayouts {
  }
}
