/*
 * Shows one guide page whose layout resource id is supplied through newInstance and inflated in
 * onCreateView.
 */
package com.ixrefen.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrefen.app.base.BaseFragment;

public class LoginGuideFragment extends BaseFragment {
    final static String LAYOUT_ID = "layoutId";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments must be set as newInstance sets them; without them getArguments() is null, and
        // a missing id yields -1.
        int layout = getArguments().getInt(LAYOUT_ID, -1);
        return inflater.inflate(layout, container, false);
    }

    public static LoginGuideFragment newInstance(int id) {
        LoginGuideFragment sampleSlide = new LoginGuideFragment();

        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, id);
        sampleSlide.setArguments(args);

        return sampleSlide;
    }
}
