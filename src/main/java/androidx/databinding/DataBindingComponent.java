package androidx.databinding;

/**
 * The app's binding component (written in the shape of the generated one); no layout uses binding
 * adapters with a component, so it has no members.
 */
public interface DataBindingComponent {
}
