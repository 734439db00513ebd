package com.ixrefen.app.fragment;

import com.ixrefen.app.base.BaseFragment;

/**
 * The project's information. Holds whether the user takes part in the current project as a user of a
 * second (participating) company, which the document screens read for the upload permission.
 */
public class ProjectInfoFragment extends BaseFragment {
    private static boolean isSecondUser;

    public static boolean getIsSecondUser() {
        return isSecondUser;
    }
}
