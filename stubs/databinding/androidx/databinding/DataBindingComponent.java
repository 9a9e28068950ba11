// Stands in for androidx.databinding:databinding-runtime's DataBindingComponent, which no registry
// here serves. The app never supplies a component, so this stays empty.
package androidx.databinding;

public interface DataBindingComponent {
}
