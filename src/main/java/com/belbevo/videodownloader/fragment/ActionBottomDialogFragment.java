package com.belbevo.videodownloader.fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The bottom sheet that DrawerActivity shows on Back when its field is set.
 */
public class ActionBottomDialogFragment extends BottomSheetDialogFragment {
}
