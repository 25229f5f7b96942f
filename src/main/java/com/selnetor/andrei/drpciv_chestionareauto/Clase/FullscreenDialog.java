/*
 * Shows a full-screen dialog. It applies the FullscreenDialog style when created and uses the
 * dialog_photoview layout as its content.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selnetor.andrei.drpciv_chestionareauto.R;

public class FullscreenDialog extends DialogFragment {

    /**
     * Package-private, so only classes in this package can create the dialog this way.
     */
    static FullscreenDialog newInstance() {
        return new FullscreenDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set here, in onCreate, because DialogFragment applies it only if it is set
        // before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.FullscreenDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_photoview, container, false);
    }

}
