/*
 * Frameless dialog fragment that inflates a container layout and wires one of its views to dismiss
 * the fragment. It hosts a HotBannerFragment in its fragment container. Outside taps do not cancel
 * it.
 */
package app.ads.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.norvenor.live.wallpapers.R;

import app.camera2.HotBannerFragment;

public class ContainerDialogFragment extends DialogFragment {

    /**
     * The fragment framework uses this no-argument constructor when it re-creates the fragment.
     */
    public ContainerDialogFragment() {
    }

    public ContainerDialogFragment(Context context) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it is called in onCreate;
        // this applies the no-frame style and the container theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Container);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_container, container);
        // The close view is looked up by a numeric ID, not an R constant; a layout without that
        // view would make the next line throw.
        View closeButton = view.findViewById(2131296580);
        closeButton.setOnClickListener(v -> ContainerDialogFragment.this.dismiss());

        // The banner is added through the child fragment manager, which ties it to this fragment's
        // lifecycle, and restores it when the dialog is re-created.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            FragmentTransaction transaction =  getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, new HotBannerFragment());
            transaction.commit();
        }

        return view;
    }

    @Override
    public void onResume() {
        // getDialog() is non-null by the time onResume runs for a fragment shown as a dialog. The
        // setting is applied again on every resume.
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }
}
