// Stands in for androidx.databinding:databinding-runtime's DataBindingUtil, which no registry here
// serves. The layout-to-binding mapping is the app's own DataBinderMapperImpl.
package androidx.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
  private static DataBinderMapper sMapper;

  private DataBindingUtil() {
  }

  /**
   * Always null: the app sets no default component.
   */
  public static DataBindingComponent getDefaultComponent() {
    return null;
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
  }

  /**
   * Inflates layoutId and binds its root. When attached, inflate returns the parent, so the root
   * is the child it just added last.
   */
  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent, DataBindingComponent component) {
    View view = inflater.inflate(layoutId, parent, attachToParent);
    if (parent != null && attachToParent) {
      view = parent.getChildAt(parent.getChildCount() - 1);
    }
    return bind(component, view, layoutId);
  }

  public static <T extends ViewDataBinding> T bind(View root) {
    return bind(root, getDefaultComponent());
  }

  /**
   * Returns the root's existing binding, or binds it by the layout named in its
   * "layout/<name>_0" tag.
   */
  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T bind(View root, DataBindingComponent component) {
    ViewDataBinding existing = ViewDataBinding.getBinding(root);
    if (existing != null) {
      return (T) existing;
    }
    Object tag = root.getTag();
    int layoutId = 0;
    if (tag instanceof String) {
      String text = (String) tag;
      if (text.startsWith("layout/") && text.endsWith("_0")) {
        String name = text.substring("layout/".length(), text.length() - 2);
        Context context = root.getContext();
        layoutId = context.getResources().getIdentifier(name, "layout", context.getPackageName());
      }
    }
    if (layoutId == 0) {
      throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
    }
    return bind(component, root, layoutId);
  }

  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root,
      int layoutId) {
    ViewDataBinding existing = ViewDataBinding.getBinding(root);
    if (existing != null) {
      return (T) existing;
    }
    ViewDataBinding binding = getMapper(root.getContext()).getDataBinder(component, root, layoutId);
    if (binding == null) {
      throw new IllegalArgumentException("Layout " + layoutId + " has no binding");
    }
    return (T) binding;
  }

  /**
   * Loads <package>.DataBinderMapperImpl once, the package being the app's.
   */
  private static synchronized DataBinderMapper getMapper(Context context) {
    if (sMapper == null) {
      String name = context.getPackageName() + ".DataBinderMapperImpl";
      try {
        sMapper = (DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot load the binding mapper " + name, e);
      }
    }
    return sMapper;
  }
}
