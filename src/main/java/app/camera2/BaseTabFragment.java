package app.camera2;

import androidx.fragment.app.Fragment;

/**
 * A page of the main screen's bottom tabs. FourDActivity hands each one its "is_vip_user" argument.
 */
public abstract class BaseTabFragment extends Fragment {
}
