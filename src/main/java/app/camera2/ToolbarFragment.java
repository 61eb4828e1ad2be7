package app.camera2;

/**
 * A tab page that sits below the main screen's toolbar.
 */
public abstract class ToolbarFragment extends BaseFragment {
}
